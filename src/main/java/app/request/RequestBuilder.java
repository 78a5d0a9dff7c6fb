/*
 * Owns one single-thread scheduler and at most one repeating future. schedule cancels the current
 * future before starting the next, and both steps run under the object lock.
 */
package app.request;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Runs one task again and again, every periodSeconds, on its own thread, until stop.
 */
public final class RequestBuilder {
    private final int periodSeconds;
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
    private ScheduledFuture<?> future;

    public RequestBuilder(int periodSeconds) {
        this.periodSeconds = periodSeconds;
    }

    /** Replaces any task already running. */
    public synchronized void schedule(Runnable task) {
        stop();
        // With a fixed delay, the first run comes one period after scheduling and each later run
        // one period after the previous one finishes, so a slow run never overlaps the next.
        future = executor.scheduleWithFixedDelay(task, periodSeconds, periodSeconds, TimeUnit.SECONDS);
    }

    public synchronized void stop() {
        if (future != null) {
            // false lets a run already in progress finish.
            future.cancel(false);
            future = null;
        }
    }
}
