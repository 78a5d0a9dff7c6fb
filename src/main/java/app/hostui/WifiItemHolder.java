/*
 * Caches one wifi row's views so that WifiListAdapter can reuse them through the row's tag without
 * looking them up again.
 */
package app.hostui;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

public final class WifiItemHolder {

  public TextView nameView;
  public TextView bssidView;
  public ImageView signalIcon;
  public CheckBox selectedBox;
}
