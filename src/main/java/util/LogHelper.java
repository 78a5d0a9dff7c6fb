/*
 * Thin static wrappers over string joining and Logger.log. None checks for null: a null part is
 * joined as the text "null", so build(sb, "a", null) appends "anull".
 */
package util;

import app.callback.Logger;

/**
 * Small string and log helpers.
 */
public final class LogHelper {

    private LogHelper() {
    }

    /** Logs prefix + value to the app's log at the given android.util.Log level. */
    public static void log(String prefix, String value, int level, String tag) {
        Logger.log(level, tag, prefix + value);
    }

    /** Appends a and b to sb and returns the whole text. */
    public static String build(StringBuilder sb, String a, String b) {
        return sb.append(a).append(b).toString();
    }

    /**
     * Plain concatenation: ("ws", "s") gives "wss".
     */
    public static String join(String a, String b) {
        return a + b;
    }
}
