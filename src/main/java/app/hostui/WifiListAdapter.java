/*
 * Feeds a list of wifi scan results to a list view. Each row shows the SSID and BSSID, a signal
 * icon picked from the signal level in dBm, and a checkbox that is ticked only for the row whose
 * BSSID equals selectedBssid. Rows are recycled through WifiItemHolder tags, and each binding also
 * logs the network's level and channel.
 */
package app.hostui;

import android.util.Log;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import app.callback.Logger;
import cn.quamemex.boxsettings.R;

import java.util.ArrayList;

public final class WifiListAdapter extends BaseAdapter {

  public final Context context;
  public final ArrayList<ScanResult> results;
  /**
   * Empty means no row is checked; otherwise the value is compared exactly against each row's
   * BSSID.
   */
  public String selectedBssid = "";

  public WifiListAdapter(Context context, ArrayList<ScanResult> resultList) {
    this.context = context;
    this.results = resultList;
  }

  @Override
  public final int getCount() {
    return this.results.size();
  }

  @Override
  public final Object getItem(int position) {
    return this.results.get(position);
  }

  @Override
  public final long getItemId(int position) {
    // Positions double as ids, so an id refers to a different result if the list changes.
    return position;
  }

  @Override
  public final View getView(int position, View convertView, ViewGroup parent) {

    WifiItemHolder holder;

    // A new row inflates the layout and caches its views in a holder tag; a recycled row reuses
    // that holder.
    if (convertView == null) {

      convertView = LayoutInflater.from(this.context).inflate(R.layout.item_wifi, null);
      holder = new WifiItemHolder();
      holder.nameView = convertView.findViewById(R.id.name_text);
      holder.bssidView = convertView.findViewById(R.id.bssid_text);
      holder.signalIcon = convertView.findViewById(R.id.signal_icon);
      holder.selectedBox = convertView.findViewById(R.id.selected_check);
      convertView.setTag(holder);

    } else {
      holder = (WifiItemHolder) convertView.getTag();
    }

    holder.nameView.setText(this.results.get(position).SSID);
    holder.bssidView.setText(this.results.get(position).BSSID);
    ImageView signalIcon = holder.signalIcon;
    int level = this.results.get(position).level;

    // Thresholds are in dBm: for example, -68 fails -65 but meets -70, giving 4; anything below
    // -90 gives 0.
    int state = level >= -65 ? 5 :
        level >= -70 ? 4 :
            level >= -75 ? 3 :
                level >= -80 ? 2 :
                    level >= -90 ? 1 : 0;

    // Maps states 1 to 5 to the matching icons; state 0 falls through to ic_wifi_signal_0.
    int res = state != 1 ? (state != 2 ? (state != 3 ? (state != 4 ? (state != 5 ? R.drawable.ic_wifi_signal_0 : R.drawable.ic_wifi_signal_5) : R.drawable.ic_wifi_signal_4) : R.drawable.ic_wifi_signal_3) : R.drawable.ic_wifi_signal_2) : R.drawable.ic_wifi_signal_1;
    signalIcon.setImageResource(res);

    String selectedBssid = this.selectedBssid;
    // An empty selection or an empty BSSID leaves the box unchecked, so two empty values never
    // count as a match.
    if (!TextUtils.isEmpty(selectedBssid) && !TextUtils.isEmpty(this.results.get(position)
        .BSSID)) {
      holder.selectedBox.setChecked(selectedBssid.equals(this.results.get
          (position).BSSID));
    } else {
      holder.selectedBox.setChecked(false);
    }


    StringBuilder builder = new StringBuilder();
    builder.append(this.results.get(position).SSID);
    builder.append(" level: ");
    builder.append(this.results.get(position).level);
    builder.append(", Channel:");


    int channelFrequency = this.results.get(position).frequency;
    // On 2.4 GHz, 2437 MHz gives (25 / 5) + 1 = 6; on 5 GHz, 5180 MHz gives (10 / 5) + 34 = 36;
    // other frequencies log -1.
    int channel = channelFrequency >= 2412 && channelFrequency <= 2484 ?
        ((channelFrequency - 2412) / 5) + 1 :
        channelFrequency >= 5170 && channelFrequency <= 5825 ?
            ((channelFrequency - 5170) / 5) + 34 : -1;
    builder.append(channel);
    Logger.log(Log.DEBUG, "WifiListAdapter",
             builder.toString());

    return convertView;
  }
}
