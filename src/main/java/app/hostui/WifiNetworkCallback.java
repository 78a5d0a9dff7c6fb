/*
 * Receives system network events for one network type, given as "WIFI" or "MOBILE". When a network
 * of that type becomes available, it is handed to BoxManager with 1 for wifi or 0 for mobile; wifi
 * also triggers MainActivity.checkWifi and swaps in WifiConnectedFragment. Losing and unavailable
 * events are only logged, while a lost network sends the disconnect message.
 */
package app.hostui;

import android.util.Log;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;

import app.box.BoxManager;
import app.callback.Logger;
import util.LogHelper;
import pages.WifiConnectedFragment;

import cn.quamemex.boxsettings.MainActivity;

public final class WifiNetworkCallback extends ConnectivityManager.NetworkCallback {

  public final String targetType;
  public final MainActivity activity;
  public boolean registered = false;

  public WifiNetworkCallback(MainActivity activity, String typeName) {
    super();
    this.activity = activity;
    this.targetType = typeName;
  }

  @Override
  public final void onAvailable(Network network) {

    super.onAvailable(network);
    Logger.log(Log.DEBUG, "MainActivity", "ConnectivityManager.NetworkCallback->onAvailable: " + network.toString());

    MainActivity activity = this.activity;
    // Looks up the network's info through the activity's ConnectivityManager to read its type
    // name.
    NetworkInfo netState = activity.connectivityManager.getNetworkInfo(network);
    String typeName = netState.getTypeName();

    LogHelper.log("ConnectivityManager.NetworkCallback->onAvailable: typeName=", typeName, Log.WARN, "MainActivity");

    // Both the actual type and targetType must match, so a callback built for MOBILE ignores a
    // wifi network, and a callback built for WIFI ignores a mobile one.
    if ("WIFI".equals(typeName) && this.targetType.equals(typeName)) {
      BoxManager.getInstance().setNetwork(network, 1);
      MainActivity.checkWifi(activity);
      activity.replaceContainer(new WifiConnectedFragment());

    } else if ("MOBILE".equals(typeName) && this.targetType.equals(typeName)) {
      BoxManager.getInstance().setNetwork(network, 0);
    }
  }

  @Override
  public final void onLosing(Network network, int maxMsToLive) {
    super.onLosing(network, maxMsToLive);
    Logger.print("MainActivity", "ConnectivityManager.NetworkCallback->onLosing: " + network.toString() + ",typeName=" +
        this.targetType + "," + maxMsToLive);
  }

  @Override
  public final void onLost(Network network) {
    super.onLost(network);
    Logger.print("MainActivity", "ConnectivityManager.NetworkCallback->onLost: " + network.toString() + ",typeName=" +
        this.targetType + "," + this);
    // Any lost network, of either type, sends message 1 to disconnectHandler.
    activity.disconnectHandler.sendEmptyMessage(1);
  }

  @Override
  public final void onUnavailable() {
    super.onUnavailable();
    Logger.print("MainActivity", "ConnectivityManager.NetworkCallback->onUnavailable: typeName=" + this.targetType);
  }
}
