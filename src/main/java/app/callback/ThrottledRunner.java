/*
 * Posts runnables to the registry's handler, dropping any that arrive while running is true or too
 * soon after the last accepted one. Each accepted runnable is wrapped in a kind 12 ScanResultTask
 * before it is posted.
 */
package app.callback;

import java.util.concurrent.atomic.AtomicBoolean;

import task.ScanResultTask;

public final class ThrottledRunner {
    public final TaskRegistry host;
    public final AtomicBoolean running;
    public long lastRunTime;
    public long minIntervalMs;

    public ThrottledRunner(TaskRegistry taskRegistry) {
        this.host = taskRegistry;
        this.running = new AtomicBoolean(false);
        this.lastRunTime = 0L;
        this.minIntervalMs = 1000L;
    }

    // Posts the runnable only if not running and the minimum interval has passed
    public final void postThrottled(Runnable runnable) {
        if (this.running.get()) {
            return;
        }
        long currentTimeMillis = System.currentTimeMillis();
        long j = currentTimeMillis - this.lastRunTime;
        // With lastRunTime 5000 and the 1000 ms minimum, a call at 6000 gives j = 1000 and is
        // dropped, while 6001 is accepted; a negative gap, from the clock moving back, is also
        // dropped.
        if (j < 0 || j <= this.minIntervalMs) {
            return;
        }
        // The time is recorded when the task is posted, not when it runs.
        this.lastRunTime = currentTimeMillis;
        this.host.handler.post(new ScanResultTask(this, runnable, 12));
    }
}
