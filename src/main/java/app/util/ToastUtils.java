/*
 * Thin helpers over Toast.makeText that always use the short duration.
 */
package app.util;

import android.content.Context;
import android.widget.Toast;

public final class ToastUtils {

    private ToastUtils() {
    }

    /** A short toast of text, not yet shown. */
    public static Toast makeText(Context context, CharSequence text) {
        // The caller must call show; until then nothing appears.
        return Toast.makeText(context, text, Toast.LENGTH_SHORT);
    }

    /** Shows the string resId as a short toast. */
    public static void show(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }
}
