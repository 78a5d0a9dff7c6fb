/*
 * Wraps a context that the only factory always reduces to the application context. Holding a
 * PlatformTools therefore never keeps an Activity reachable.
 */
package platform;

import android.content.Context;

/**
 * The application context that the Wi-Fi list page hands to its UpdateChecker.
 */
public final class PlatformTools {
    public final Context context;

    private PlatformTools(Context context) {
        this.context = context;
    }

    public static PlatformTools forContext(Context context) {
        return new PlatformTools(context.getApplicationContext());
    }
}
