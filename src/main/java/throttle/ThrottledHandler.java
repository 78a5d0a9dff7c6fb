/*
 * Pairs a main-looper Handler with a lastRun time that callers read and write themselves. Nothing
 * here checks the interval, and lastRun is a plain unsynchronized field.
 */
package throttle;

import android.os.Handler;
import android.os.Looper;

/**
 * A main-thread handler with the time of its last throttled post. Callers post only when more than
 * their interval has passed since lastRun, and set lastRun when they do.
 */
public final class ThrottledHandler {

    public final int kind;
    public long lastRun;
    /**
     * Bound to the main looper, so posted runnables run on the UI thread whichever thread posts
     * them.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    public ThrottledHandler(int kind) {
        this.kind = kind;
    }
}
