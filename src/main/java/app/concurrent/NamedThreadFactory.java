/*
 * Decorates another ThreadFactory: base builds each thread, and the thread is then renamed by
 * filling format from a shared counter.
 */
package app.concurrent;

import java.util.Locale;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Makes threads with base and names them by format with the next number of count, e.g.
 * "http-pool-0", "http-pool-1".
 */
public final class NamedThreadFactory implements ThreadFactory {
    private final ThreadFactory base;
    private final String format;
    /**
     * The counter comes from the caller, so factories that share one AtomicLong number their
     * threads in one sequence.
     */
    private final AtomicLong count;

    public NamedThreadFactory(ThreadFactory base, String format, AtomicLong count) {
        this.base = base;
        this.format = format;
        this.count = count;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        Thread thread = base.newThread(runnable);
        // Locale.ROOT keeps the digits ASCII in any phone locale. format needs one slot that
        // accepts a long, such as %d.
        thread.setName(String.format(Locale.ROOT, format, count.getAndIncrement()));
        return thread;
    }
}
