/*
 * Stateless helpers: size formatting for log lines, dp and IP conversion, the log folder, and the
 * two halves of a two-way text binding. In the binding, setText avoids writing back an unchanged
 * value, and setTextWatcher reports every edit.
 */
package app.net.tls2;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.TextView;

import androidx.databinding.InverseBindingListener;

import java.io.File;
import java.util.Locale;

public final class BindingAdapters {

    private BindingAdapters() {
    }

    /** A byte count for a log line: "512 B", "1.50 KB", "2.00 MB", "1.00 GB". */
    public static String formatSize(long bytes) {
        if (bytes < 1024) {
            return bytes + " B";
        }
        String[] units = {"KB", "MB", "GB"};
        double value = bytes / 1024.0;
        int unit = 0;
        // Stops at GB. Example: 5 TB becomes 5120 after two divisions, giving "5120.00 GB".
        // Rounding can also show 1024, as 1048575 bytes gives "1024.00 KB".
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.ROOT, "%.2f %s", value, units[unit]);
    }

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.625 is
        // 26.25, which gives 26.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** An address from WifiInfo.getIpAddress, whose lowest byte comes first: 0x0132A8C0 is 192.168.50.1. */
    public static String intToIp(int ip) {
        // >> keeps the sign bit, but & 0xFF masks it off, so even the top byte prints as 0 to 255.
        return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >> 24) & 0xFF);
    }

    public static String getTextString(TextView view) {
        return view.getText().toString();
    }

    /** Sets text only when it differs, so a two-way binding does not loop through its watcher. */
    public static void setText(TextView view, CharSequence text) {
        // TextUtils.equals compares characters, so equal text held in a different CharSequence
        // type is also left alone. A null only matches null.
        if (!TextUtils.equals(view.getText(), text)) {
            view.setText(text);
        }
    }

    /** The inverse half of a two-way text binding: each change of the text tells listener. */
    public static void setTextWatcher(TextView view, InverseBindingListener listener) {
        // Each call adds another watcher, and the view keeps every one it is given.
        view.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable text) {
                listener.onChange();
            }
        });
    }

    /** The folder that holds the app's log file (MainActivity puts app.log there). */
    public static File getLogDirectory(Context context) {
        // null asks for the root of the app's external files. The result can be null when external
        // storage is unavailable.
        return context.getExternalFilesDir(null);
    }
}
