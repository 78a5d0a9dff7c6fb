/*
 * Every public method funnels into log at a fixed priority, and the variants that take prefix,
 * value and tag join prefix and value first. The only state is sink, read on every line, so
 * attaching it switches routing at once for all threads.
 */
package app.net.tls2;

import android.util.Log;

import java.util.Map;

/**
 * The box SDK's log. Each line goes to logcat under its tag until the app's file log is attached
 * as the sink; from then on it goes through that log, tagged "SDK-" + tag.
 */
public final class Logger {

    /** Set by app.callback.Logger.init; null until then, and SDK lines stay in logcat only. */
    public static volatile Object sink;

    private Logger() {
    }

    public static void verbose(String tag, String msg) {
        log(Log.VERBOSE, tag, msg);
    }

    public static void debug(String tag, String msg) {
        log(Log.DEBUG, tag, msg);
    }

    public static void info(String tag, String msg) {
        log(Log.INFO, tag, msg);
    }

    public static void warn(String tag, String msg) {
        log(Log.WARN, tag, msg);
    }

    public static void error(String tag, String msg) {
        log(Log.ERROR, tag, msg);
    }

    /** Logs prefix + value at debug level. */
    public static void debug(String prefix, String value, String tag) {
        // The argument order differs from the two-argument methods: the tag comes last.
        log(Log.DEBUG, tag, prefix + value);
    }

    /** Logs prefix + value at debug level. */
    public static void logJoined(String prefix, String value, String tag) {
        log(Log.DEBUG, tag, prefix + value);
    }

    /** Logs prefix + value at info level. */
    public static void logValue(String prefix, String value, String tag) {
        log(Log.INFO, tag, prefix + value);
    }

    /** Logs prefix + value at info level. */
    public static void infoValue(String prefix, String value, String tag) {
        log(Log.INFO, tag, prefix + value);
    }

    /** Puts two entries into map: key1 to value1 and key2 to value2. */
    public static void putPair(int key1, Map map, String value1, int key2, String value2) {
        // map is a raw Map, so the int keys are boxed as Integers. An existing key is replaced, as
        // Map.put does.
        map.put(key1, value1);
        map.put(key2, value2);
    }

    private static void log(int level, String tag, String msg) {
        // Only nullness is tested; the object is not used beyond this check here, so any value
        // turns the routing on.
        if (sink != null) {
            // Through the app log, the line also obeys that log's enabled flag and reaches its
            // file.
            app.callback.Logger.log(level, "SDK-" + tag, msg);
        } else {
            // String.valueOf keeps Log.println from getting a null message.
            Log.println(level, tag, String.valueOf(msg));
        }
    }
}
