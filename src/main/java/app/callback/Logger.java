/*
 * Every level method goes through log. log drops the line when enabled is false, prints it to
 * logcat, then appends a timestamped copy to logFilePath if one is set. record only appends. The
 * file is opened and closed for each line under the class lock, so lines from different threads do
 * not interleave.
 */
package app.callback;

import android.content.Context;
import android.util.Log;

import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The app's log: each line goes to logcat and, once MainActivity has set logFilePath, is appended
 * to that file as well.
 */
public final class Logger {

    /** Lines are dropped while this is false. */
    public static volatile boolean enabled = true;
    /** The file lines are appended to; null until MainActivity sets it. */
    public static volatile String logFilePath;

    private Logger() {
    }

    /** Attaches this log as the box SDK's sink, so SDK lines reach the log file too. */
    public static void init(Context context) {
        // The SDK logger only checks this for non-null; once it is set, the SDK logger sends its
        // lines back through log here.
        app.net.tls2.Logger.sink = context;
    }

    /** level is an android.util.Log priority (2 verbose to 6 error). */
    public static void log(int level, String tag, String msg) {
        if (!enabled) {
            return;
        }
        // String.valueOf turns a null msg into "null", which Log.println would not accept.
        Log.println(level, tag, String.valueOf(msg));
        append(tag + ": " + msg);
    }

    public static void error(String tag, String msg) {
        log(Log.ERROR, tag, msg);
    }

    public static void print(String tag, String msg) {
        log(Log.INFO, tag, msg);
    }

    public static void write(String tag, String msg) {
        log(Log.DEBUG, tag, msg);
    }

    /** Keeps text, such as a crash report, in the log file even when logging is off. */
    public static void record(String text) {
        append(text);
    }

    private static synchronized void append(String line) {
        // The path is read once, so a concurrent change cannot switch files between the null check
        // and the write.
        String path = logFilePath;
        if (path == null) {
            return;
        }
        // A new formatter is made for each line, using the phone's default time zone.
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        // true opens the file for appending and creates it if it is missing.
        try (FileWriter writer = new FileWriter(path, true)) {
            writer.write(time + " " + line + "\n");
        } catch (IOException e) {
            // A failed write only warns in logcat, and that line is missing from the file.
            Log.w("Logger", "append: " + e.getMessage());
        }
    }
}
