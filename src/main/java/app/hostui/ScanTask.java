/*
 * Runnable whose kind picks one fragment action, scheduled by WifiListFragment through
 * TaskRegistry. Kind 0 drops the box connection and selection, 1 rescans, 2 clicks the refresh
 * button and 3 stops its spinner. Any other kind rebuilds the list from the latest scan results,
 * keeping only box access points and auto-connecting to the remembered network on a different
 * BSSID.
 */
package app.hostui;

import android.content.pm.PackageManager;
import android.util.Log;
import android.net.wifi.ScanResult;
import android.text.TextUtils;

import java.util.List;

import app.box.BoxManager;
import app.callback.Logger;
import androidx.core.content.ContextCompat;
import util.LogHelper;

public final class ScanTask implements Runnable {
    public final int kind;
    public final WifiListFragment fragment;

    public ScanTask(WifiListFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                BoxManager.getInstance().disconnect();
                WifiListFragment wifiListFragment = this.fragment;
                wifiListFragment.wifiName = "";
                WifiListAdapter adapter = wifiListFragment.adapter;
                // Clearing the selected BSSID and notifying redraws the list with no entry
                // selected.
                adapter.selectedBssid = "";
                adapter.notifyDataSetChanged();
                return;
            }
            case 1:
                this.fragment.refresh();
                return;
            case 2: {
                WifiListFragment wifiListFragment = this.fragment;
                wifiListFragment.refreshButton.callOnClick();
                return;
            }
            case 3: {
                WifiListFragment wifiListFragment2 = this.fragment;
                // Stops the endless spin that refresh() started; refresh schedules this 3000 ms
                // after requesting a scan.
                wifiListFragment2.refreshButton.clearAnimation();
                return;
            }
            default: {
                WifiListFragment wifiListFragment = this.fragment;
                // Only fine location is checked here; without it the list stays as it is.
                if (wifiListFragment.getContext() != null
                        && ContextCompat.checkSelfPermission(wifiListFragment.getContext(), "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED) {
                    String current = BoxManager.getInstance().bssid;
                    LogHelper.log("adjustWifiList->run: current=", current, Log.DEBUG, "WifiListFragment");
                    wifiListFragment.adapter.selectedBssid = current;
                    // Reads the last completed scan rather than starting one; a null result leaves
                    // the list and adapter untouched.
                    List<ScanResult> results = wifiListFragment.wifiManager.getScanResults();
                    if (results != null) {
                        Logger.log(Log.DEBUG, "WifiListFragment", "adjustWifiList->run: list " + results.size());
                        // The list is cleared before the loop, so it holds only boxes from this
                        // scan, and one notify after the loop redraws it.
                        wifiListFragment.wifiList.clear();
                        for (ScanResult scanResult : results) {
                            // Auto-connect fires for a result whose SSID matches the stored name,
                            // ignoring case, but whose BSSID differs from the current one. An
                            // empty name or a null connector turns it off. This runs before the
                            // box filter, so a matching non-box network is also connected to.
                            if (!TextUtils.isEmpty(wifiListFragment.wifiName) && scanResult.SSID.equalsIgnoreCase(wifiListFragment.wifiName)
                                    && wifiListFragment.connector != null
                                    && !scanResult.BSSID.equalsIgnoreCase(BoxManager.getInstance().bssid)) {
                                Logger.log(Log.WARN, "WifiListFragment", "adjustWifiList: auto connect SSID=" + scanResult.SSID
                                        + ",BSSID=" + scanResult.BSSID + "," + this);
                                wifiListFragment.connector.onWifiClicked(scanResult.SSID, scanResult.BSSID);
                            }
                            String bssid = scanResult.BSSID;
                            // Box access points are recognised by the vendor prefix of their BSSID
                            boolean isBox = bssid.toUpperCase().startsWith("00:E0:4C")
                                    || bssid.toUpperCase().startsWith("68:4E:05")
                                    || bssid.toUpperCase().startsWith("02:E0:4C")
                                    || bssid.toUpperCase().startsWith("68:8F:C9");
                            Logger.log(Log.DEBUG, "WifiListFragment", "adjustWifiList->run: BSSID=" + scanResult.BSSID + ", isBox=" + isBox);
                            if (isBox) {
                                wifiListFragment.wifiList.add(scanResult);
                            }
                        }
                        wifiListFragment.adapter.notifyDataSetChanged();
                    }
                }
                return;
            }
        }
    }
}
