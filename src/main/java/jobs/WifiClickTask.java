/*
 * A Runnable carrying the tapped network's SSID and BSSID. When run with kind 3, it logs the pair
 * and asks the callback's activity to connect. Any other kind does nothing.
 */
package jobs;

import android.util.Log;

import app.callback.Logger;
import app.hostui.WifiListCallback;

/**
 * Kind 3: a tap on an access point while a box is connected, posted at most once per 3000 ms; it
 * joins the tapped access point.
 */
public final class WifiClickTask implements Runnable {

  public final WifiListCallback callback;
  public final String ssid;
  public final String bssid;
  public final int kind;

  public WifiClickTask(WifiListCallback callback, String ssid, String bssid, int kind) {
    this.callback = callback;
    this.ssid = ssid;
    this.bssid = bssid;
    this.kind = kind;
  }

  @Override
  public final void run() {
    switch (this.kind) {
      case 3:
        Logger.log(Log.DEBUG, "MainActivity", "wifiListFragmentCallback->onClickWifi: " + ssid + ",mac=" + bssid);
        // callback.activity is read when the task runs, not when it is built, so it must be set by
        // then.
        this.callback.activity.connectWifi(this.ssid, this.bssid);
        break;
      default:
        break;
    }
  }
}
