/*
 * Receives network broadcasts for MainActivity in one of two modes fixed at construction. Mode 0
 * handles wifi scan results: when location permission is granted, it looks for the saved wifi name
 * among them and posts a ScanResultTask through the activity's throttled scan handler. Any other
 * mode handles connectivity and wifi state changes: a connected network schedules a delayed wifi
 * check, and a wifi that drops sends a disconnect message to the activity's handler. All other
 * information is only logged.
 */
package app.hostui;

import android.content.pm.PackageManager;
import android.util.Log;
import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Parcelable;

import app.callback.DispatchHolder;
import app.callback.Logger;
import app.callback.TaskRegistry;
import util.LogHelper;
import androidx.core.content.ContextCompat;
import throttle.ThrottledHandler;
import task.ScanResultTask;

import cn.quamemex.boxsettings.MainActivity;

import java.util.Iterator;
import java.util.List;

public final class NetworkReceiver extends BroadcastReceiver {

  public final int mode;
  public final MainActivity activity;

  public NetworkReceiver(MainActivity activity, int mode) {
    super();
    this.mode = mode;
    this.activity = activity;
  }

  @Override
  public final void onReceive(Context context, Intent intent) {

    switch (mode) {
      case 0: {
        // Any action other than scan results is ignored in this mode.
        if (!WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(intent.getAction())) {
          return;
        }
        // Reading scan results needs fine location permission; without it the broadcast is
        // dropped, and no permission is requested here.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
          return;
        }

        List scanResults = activity.wifiManager.getScanResults();
        Logger.log(Log.DEBUG, "MainActivity", "mWifiScanReceiver->onReceive: " + scanResults);

        if (scanResults != null) {
          // The preferences object is taken from DispatchHolder's target; if it is absent, the
          // literal text "null" is compared instead, so only an SSID spelled that way could match.
          SharedPreferences preferences = (SharedPreferences) DispatchHolder.getInstance().target;
          String wifiName = "null";
          if (preferences != null) {
            wifiName = preferences.getString("WifiName", "null");
          }

          for (Iterator iterator = scanResults.iterator(); iterator.hasNext(); ) {
            ScanResult result = (ScanResult) iterator.next();
            // The comparison ignores case, so "Box" and "BOX" both match a saved name of "box".
            if (result.SSID.equalsIgnoreCase(wifiName)) {
              ScanResultTask task = new ScanResultTask(this, result, 10);
              ThrottledHandler handler = activity.scanRetryHandler;
              long now = System.currentTimeMillis();
              // The throttle is shared through activity.scanRetryHandler: a task posts only if
              // more than 3000 ms have passed since lastRun. For example, with lastRun at 10000,
              // now = 12500 is skipped and now = 13001 posts. Because lastRun is updated here,
              // later matches in the same loop pass are normally skipped.
              if (now - handler.lastRun > 3000L) {
                handler.lastRun = now;
                Handler mainHandler = handler.handler;
                mainHandler.removeCallbacks(task);
                mainHandler.post(task);
              }
            }
          }
        }

        break;
      }

      default: {
        String action = intent.getAction();
        LogHelper.log("NetworkConnectReceiver->onReceive: action=", action, Log.DEBUG, "MainActivity");

        // For the connectivity broadcast, only an active wifi network that is connected schedules
        // the check.
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {

          ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(
              Context.CONNECTIVITY_SERVICE);

          // With no active network the info is null, and nothing further happens for this action.
          NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();

          if (mNetworkInfo != null) {
            int activeNetworkType = mNetworkInfo.getType();
            Logger.log(Log.DEBUG, "MainActivity", "NetworkConnectReceiver->onReceive: activeNetworkType=" + activeNetworkType +
                "(" +
                "TYPE_MOBILE=0,TYPE_WIFI=1), isConnected=" + mNetworkInfo.isConnected());
            if (mNetworkInfo.isConnected() && ConnectivityManager.TYPE_WIFI == activeNetworkType) {
              MainActivity activity = this.activity;
              // Schedules under the "checkWifi2" name with a 200 ms delay; the mode 0 task calls
              // MainActivity.checkWifi.
              TaskRegistry.schedule("checkWifi2", 200L, new WifiCheckTask(activity, 0));
            }
            Logger.print("MainActivity", "info.getTypeName()---" + mNetworkInfo.getTypeName());
            Logger.print("MainActivity", "getSubtypeName()-----" + mNetworkInfo.getSubtypeName());
            Logger.print("MainActivity", "getState()-----------" + mNetworkInfo.getState());
            Logger.print("MainActivity", "getDetailedState()---" + mNetworkInfo.getDetailedState().name());
            Logger.print("MainActivity", "getDetailedState()---" + mNetworkInfo.getExtraInfo());
          }
        } else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {

          // The wifi state broadcast carries its NetworkInfo as the "networkInfo" extra; if the
          // extra is missing, handling ends.
          Parcelable netInfo = intent.getParcelableExtra("networkInfo");

          if (netInfo != null) {
            NetworkInfo info = (NetworkInfo) netInfo;
            boolean connected = info.getState() == NetworkInfo.State.CONNECTED;
            Logger.log(Log.INFO, "MainActivity", "NetworkConnectReceiver->isConnected: " + connected + ",name=" + info.getTypeName());
            // Any connected state schedules the check. A wifi that is not connected sends message
            // 1 to disconnectHandler.
            if (connected) {
              MainActivity activity = this.activity;
              TaskRegistry.schedule("checkWifi2", 200L, new WifiCheckTask(activity, 0));
            } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
              String name = info.getTypeName();
              Logger.print("MainActivity", "info.getTypeName()---" + name);
              Logger.print("MainActivity", "info.getTypeName()---" + info.getTypeName());
              Logger.print("MainActivity", "getSubtypeName()-----" + info.getSubtypeName());
              Logger.print("MainActivity", "getState()-----------" + info.getState());
              Logger.print("MainActivity", "getDetailedState()---" + info.getDetailedState().name());
              Logger.print("MainActivity", "getDetailedState()---" + info.getExtraInfo());
              Logger.print("MainActivity", "getType()------------" + info.getType());
              activity.disconnectHandler.sendEmptyMessage(1);
            }
          }
        }
        break;
      }
    }
  }
}
