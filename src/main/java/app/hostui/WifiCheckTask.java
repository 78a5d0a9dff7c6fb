/*
 * Runs a delayed wifi check for MainActivity. Mode 0 delegates to MainActivity.checkWifi. Other
 * modes act only when wifi is on and the user agreed to IP access: they convert the connection's
 * IP to text, ask BoxManager whether it belongs to the box's wifi, and request box info when no
 * uuid is known yet.
 */
package app.hostui;

import android.util.Log;
import android.net.wifi.WifiInfo;
import android.text.TextUtils;

import app.box.BoxManager;
import app.callback.Logger;
import app.net.tls2.BindingAdapters;

import cn.quamemex.boxsettings.MainActivity;

public final class WifiCheckTask implements Runnable {

  public final int mode;
  public final MainActivity activity;

  public WifiCheckTask(MainActivity activity, int mode) {
    this.mode = mode;
    this.activity = activity;
  }

  @Override
  public final void run() {

    switch (mode) {

      case 0:
        MainActivity.checkWifi(activity);
        break;

      default: {
        MainActivity activity = this.activity;
        if (!activity.wifiManager.isWifiEnabled()) {
          return;
        }

        WifiInfo connectionInfo = activity.wifiManager.getConnectionInfo();

        if (activity.agreeGetIpAddress) {

          int ipAddress = connectionInfo.getIpAddress();
          Logger.log(Log.WARN, "MainActivity", "checkWifi2: getIpAddress " + ipAddress);
          BoxManager manager = BoxManager.getInstance();
          String ip = BindingAdapters.intToIp(ipAddress);
          boolean myWifi = manager.isMyWifi(ip);

          // Requests info only while the uuid is empty, so a box whose uuid is already known is
          // not asked again.
          if (TextUtils.isEmpty(BoxManager.getInstance().boxInfo.uuid) && myWifi) {
            BoxManager.getInstance().requestInfo();
          }
        }

        break;
      }
    }
  }
}
