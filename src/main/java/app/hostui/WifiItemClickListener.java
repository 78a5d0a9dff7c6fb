/*
 * Maps a tapped row to the same index in the fragment's wifiList and saves that entry's SSID. It
 * then passes the SSID and BSSID to the fragment's connector if one is set.
 */
package app.hostui;

import android.net.wifi.ScanResult;
import android.view.View;
import android.widget.AdapterView;

import app.callback.DispatchHolder;

/**
 * A tap on a box access point in the list joins it. The SSID is saved as WifiName, so a later scan
 * that finds it again joins it by itself.
 */
public final class WifiItemClickListener implements AdapterView.OnItemClickListener {

  public final WifiListFragment fragment;

  public WifiItemClickListener(WifiListFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // The row position indexes wifiList directly, so the list must hold exactly the rows the
    // adapter shows.
    ScanResult result = this.fragment.wifiList.get(position);
    DispatchHolder.getInstance().putPreference(result.SSID, "WifiName");
    // Without a connector, the SSID is still saved.
    if (this.fragment.connector != null) {
      this.fragment.connector.onWifiClicked(result.SSID, result.BSSID);
    }
  }
}
