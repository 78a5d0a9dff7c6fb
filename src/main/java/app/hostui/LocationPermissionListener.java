/*
 * Waits in BoxManager.pendingQueue on behalf of WifiListFragment. When notified as finished, it
 * rechecks the two location permissions and asks the fragment to rescan if at least one is held;
 * exceptions are ignored.
 */
package app.hostui;

import android.content.pm.PackageManager;
import android.util.Log;
import android.content.Context;

import java.util.ArrayList;

import app.box.ResultListener;
import app.callback.Logger;
import androidx.core.content.ContextCompat;

public final class LocationPermissionListener implements ResultListener {

    public final WifiListFragment fragment;

    @Override
    public final void onException(String err) {
    }

    @Override
    public final void onFinished() {
        WifiListFragment wifiListFragment = this.fragment;
        Context context = wifiListFragment.getContext();
        // A detached fragment has no context, so nothing happens then.
        if (context != null) {
            ArrayList<String> unHasPermission = new ArrayList<>();
            if (ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_COARSE_LOCATION") != PackageManager.PERMISSION_GRANTED) {
                unHasPermission.add("android.permission.ACCESS_COARSE_LOCATION");
            }
            if (ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED) {
                unHasPermission.add("android.permission.ACCESS_FINE_LOCATION");
            }
            Logger.log(Log.DEBUG, "WifiListFragment", "requestPermission: " + unHasPermission.size());
            // Refresh once at least one of the two location permissions is granted
            if (unHasPermission.size() < 2) {
                // refresh() itself needs both permissions, so with only one granted it shows the
                // permission dialog instead of scanning.
                wifiListFragment.refresh();
            }
        }
    }

    public LocationPermissionListener(WifiListFragment fragment) {
        this.fragment = fragment;
    }
}
