/*
 * Acts according to the kind fixed at construction; only kind 1 does anything. For kind 1, owner
 * must be the WifiListFragment, because it is cast and handed to the ScanTask.
 */
package hostbase;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

import app.callback.TaskRegistry;
import app.hostui.ScanTask;
import app.hostui.WifiListFragment;

/**
 * Kind 1: registered by WifiListFragment for scan results; each result broadcast rebuilds the list
 * 500 ms later under the "CheckScanResult" key.
 */
public final class EventReceiver extends BroadcastReceiver {

  public final int kind;
  public final Object owner;

  public EventReceiver(int kind, Object owner) {
    this.kind = kind;
    this.owner = owner;
  }

  @Override
  public final void onReceive(Context context, Intent intent) {
    switch (this.kind) {
      case 1:
        // Any other broadcast action reaching this receiver is ignored.
        if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(intent.getAction())) {
          // The delay is 500 milliseconds, and mode 4 selects the ScanTask's action.
          TaskRegistry.schedule("CheckScanResult", 500L, new ScanTask((WifiListFragment) this.owner, 4));
        }
        break;
      default:
        break;
    }
  }
}
