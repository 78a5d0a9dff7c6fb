/*
 * One Runnable type for three unrelated jobs, chosen by kind. owner and value are cast according
 * to kind, so the constructor's arguments must match: 10 takes a NetworkReceiver and a ScanResult,
 * 11 a Request and a Location, and 12 a ThrottledRunner and a Runnable. An unknown kind does
 * nothing.
 */
package task;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.wifi.ScanResult;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import app.callback.Logger;
import app.callback.Request;
import app.callback.ThrottledRunner;
import app.hostui.NetworkReceiver;

/**
 * Kind 10: a scan found the saved WifiName; joins that access point. Kind 11: a location fix, run
 * on its own thread; its address becomes the location text of Request. Kind 12: a throttled task;
 * the runner counts as running until it returns.
 */
public final class ScanResultTask implements Runnable {

    public final Object owner;
    public final Object value;
    public final int kind;

    public ScanResultTask(Object owner, Object value, int kind) {
        this.owner = owner;
        this.value = value;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 10: {
                // SSID and BSSID are passed on exactly as the scan reported them.
                ScanResult result = (ScanResult) this.value;
                ((NetworkReceiver) this.owner).activity.networkInfoListener.onWifiClicked(result.SSID, result.BSSID);
                break;
            }
            case 11: {
                Request request = (Request) this.owner;
                Location location = (Location) this.value;
                // The activity is held weakly. With no reference, or once the activity is gone,
                // the task ends without geocoding.
                Context context = request.activityRef == null ? null : (Context) request.activityRef.get();
                if (context == null) {
                    return;
                }
                try {
                    // getFromLocation blocks and may use the network, which is why this kind runs
                    // on its own thread. The last argument limits the result to one address.
                    List<Address> addresses = new Geocoder(context, Locale.getDefault())
                            .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                    // An empty list, a null list or a missing first line leaves request.location
                    // as it was.
                    if (addresses != null && !addresses.isEmpty() && addresses.get(0).getAddressLine(0) != null) {
                        request.location = addresses.get(0).getAddressLine(0);
                    }
                } catch (IOException | IllegalArgumentException e) {
                    // Failures are logged and swallowed. IllegalArgumentException is what Geocoder
                    // throws for a latitude or longitude out of range.
                    Logger.error("Request", "getFromLocation: " + e.getMessage());
                }
                break;
            }
            case 12: {
                ThrottledRunner runner = (ThrottledRunner) this.owner;
                // Set before the task runs and cleared in finally, so a task that throws still
                // clears the flag.
                runner.running.set(true);
                try {
                    ((Runnable) this.value).run();
                } finally {
                    runner.running.set(false);
                }
                break;
            }
            default:
                break;
        }
    }
}
