/*
 * Debounces and throttles per key on a main-looper Handler. postDelayed swaps the key's pending
 * runnable in a concurrent map and removes the old one from the handler before posting the new
 * one. runThrottled finds or creates one ThrottledRunner per key and hands it the runnable. The
 * static helpers all use the single instance from Shared.registry.
 */
package app.callback;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Runs tasks on the main thread under a key. A task posted under a key replaces the one still
 * pending under it; a throttled key runs at most once per interval. Callers may be on any thread.
 */
public final class TaskRegistry {

    public final Handler handler = new Handler(Looper.getMainLooper());
    public final ConcurrentHashMap<String, Runnable> pending;
    public final ConcurrentHashMap<String, ThrottledRunner> throttled;

    public TaskRegistry(int capacity) {
        this.pending = new ConcurrentHashMap<>(capacity);
        this.throttled = new ConcurrentHashMap<>(capacity);
    }

    /**
     * getInstance and instance return the same object, and schedule and delay do the same thing.
     */
    public static TaskRegistry getInstance() {
        return Shared.registry;
    }

    public static TaskRegistry instance() {
        return Shared.registry;
    }

    public static void schedule(String key, long delayMs, Runnable runnable) {
        getInstance().postDelayed(key, delayMs, runnable);
    }

    public static void delay(String key, long delayMs, Runnable runnable) {
        getInstance().postDelayed(key, delayMs, runnable);
    }

    /**
     * Cancels the task still pending under key, then runs runnable delayMs later.
     */
    public void postDelayed(String key, long delayMs, Runnable runnable) {
        // Example: two posts under one key, 100 ms apart and each with a 500 ms delay, leave only
        // the second, which runs 600 ms after the first post.
        Runnable previous = this.pending.put(key, runnable);
        if (previous != null) {
            this.handler.removeCallbacks(previous);
        }
        this.handler.postDelayed(runnable, delayMs);
    }

    /**
     * Posts runnable unless the same key ran less than minIntervalMs ago.
     */
    public void runThrottled(String key, long minIntervalMs, Runnable runnable) {
        ThrottledRunner runner = this.throttled.get(key);
        if (runner == null) {
            runner = new ThrottledRunner(this);
            // putIfAbsent settles a race between two threads creating a runner for the same key:
            // the thread that loses uses the winner's runner.
            ThrottledRunner raced = this.throttled.putIfAbsent(key, runner);
            if (raced != null) {
                runner = raced;
            }
        }
        // The interval given by the latest call for a key replaces any earlier one.
        runner.minIntervalMs = minIntervalMs;
        runner.postThrottled(runnable);
    }
}
