/*
 * A lazily created singleton that holds a weak reference to the activity and a LocationManager,
 * both set from outside, plus two LocationCallbacks tagged 0 and 1. startListening checks for a
 * live context and a location permission before requestLocationUpdates registers the callbacks. No
 * method here writes location; getLocation only reads it.
 */
package app.callback;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;

import androidx.core.content.ContextCompat;

import java.lang.ref.WeakReference;

/**
 * Follows the phone's location while MainActivity lives, from the GPS and the network providers,
 * and keeps the address of the latest fix as text for the log and feedback uploads.
 */
public final class Request {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built object.
     */
    public static volatile Request instance;
    /**
     * Weak, so this singleton does not keep a finished activity alive. A cleared reference makes
     * startListening do nothing.
     */
    public WeakReference activityRef;
    public LocationManager locationManager;
    public final LocationCallback primaryListener = new LocationCallback(this, 0);
    public final LocationCallback secondaryListener = new LocationCallback(this, 1);
    /** Address of the latest fix; empty until one is known. */
    public volatile String location = "";

    public static Request getInstance() {
        if (instance == null) {
            synchronized (Request.class) {
                if (instance == null) {
                    instance = new Request();
                }
            }
        }
        return instance;
    }

    /**
     * Starts the updates only when a location permission is granted; MainActivity calls this before
     * any permission has been asked for.
     */
    public void startListening() {
        Context context = this.activityRef == null ? null : (Context) this.activityRef.get();
        if (context == null) {
            return;
        }
        // Either fine or coarse permission is enough; the method returns only when both are
        // denied.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        requestLocationUpdates();
    }

    /**
     * Registers the two listeners with the providers that are on: primary with GPS, secondary with
     * the network provider.
     */
    public void requestLocationUpdates() {
        // locationManager must be assigned first; until then, nothing is registered.
        LocationManager manager = this.locationManager;
        if (manager == null) {
            return;
        }
        try {
            if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                // Asks for a minimum interval of 60000 ms and a minimum distance of 0, so updates
                // come about once a minute however little the phone moves.
                manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 60000L, 0.0f, this.primaryListener);
            }
            if (manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                manager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 60000L, 0.0f, this.secondaryListener);
            }
        } catch (SecurityException e) {
            Logger.error("Request", "requestLocationUpdates: " + e.getMessage());
        }
    }

    public String getLocation() {
        return this.location;
    }
}
