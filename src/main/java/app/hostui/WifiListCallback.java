/*
 * Handles taps in the wifi list and the disconnect action for MainActivity. When the box is
 * already connected, a tap posts a WifiClickTask through the activity's scanRetryHandler, sharing
 * its 3000 ms throttle with scan-result handling. Otherwise the tap records the BSSID with
 * BoxManager and asks the activity to connect. run clears the saved wifi name and then
 * disconnects.
 */
package app.hostui;

import android.util.Log;
import android.os.Handler;

import app.box.BoxManager;
import app.callback.DispatchHolder;
import app.callback.Logger;
import app.dialog.Action;

import cn.quamemex.boxsettings.MainActivity;

import jobs.WifiClickTask;
import throttle.ThrottledHandler;

public final class WifiListCallback implements Action {

  public final MainActivity activity;

  public WifiListCallback(MainActivity activity) {
    this.activity = activity;
  }

  public void onWifiClicked(String ssid, String bssid) {
    if (BoxManager.getInstance().connected) {
      MainActivity activity = this.activity;
      ThrottledHandler handler = activity.scanRetryHandler;
      // With no handler, or within 3000 ms of the last post, the tap is dropped.
      if (handler != null) {
        WifiClickTask wifiClickTask = new WifiClickTask(this, ssid, bssid, 3);
        long now = System.currentTimeMillis();
        if (now - handler.lastRun > 3000L) {
          handler.lastRun = now;
          Handler postHandler = handler.handler;
          postHandler.removeCallbacks(wifiClickTask);
          postHandler.post(wifiClickTask);
        }
      }
    } else {
      Logger.log(Log.DEBUG, "MainActivity", "wifiListFragmentCallback->onClickWifi: " + ssid + ",mac=" + bssid);
      BoxManager.getInstance().setCurrentBssid(bssid);
      MainActivity mainActivity = this.activity;
      mainActivity.connectWifi(ssid, bssid);
    }
  }

  @Override
  public void run() {
    DispatchHolder.getInstance().putPreference("", "WifiName");
    this.activity.disconnect();
  }
}
