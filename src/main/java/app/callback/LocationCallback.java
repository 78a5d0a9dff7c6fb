/*
 * Listens for locations on behalf of a Request. Each new fix starts a new thread running a kind 11
 * ScanResultTask with the request and that location. When a provider is enabled again, the request
 * is asked to register for updates again. Both modes currently run the same code.
 */
package app.callback;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import task.ScanResultTask;

public final class LocationCallback implements LocationListener {
    public final int mode;
    public final Request owner;

    public LocationCallback(Request request, int mode) {
        this.mode = mode;
        this.owner = request;
    }

    @Override
    public final void onLocationChanged(Location location) {
        int mode = this.mode;
        Request request = this.owner;
        switch (mode) {
            case 0:
                request.getClass();
                // A new thread is started for every fix, so the work stays off the listener's
                // thread, and fixes that arrive close together may be processed at the same time.
                new Thread(new ScanResultTask(request, location, 11)).start();
                return;
            default:
                request.getClass();
                new Thread(new ScanResultTask(request, location, 11)).start();
                return;
        }
    }

    @Override
    public final void onProviderDisabled(String provider) {
    }

    @Override
    public final void onProviderEnabled(String provider) {
        switch (this.mode) {
            case 0:
                this.owner.requestLocationUpdates();
                return;
            default:
                this.owner.requestLocationUpdates();
                return;
        }
    }

    @Override
    public final void onStatusChanged(String provider, int status, Bundle bundle) {
    }
}
