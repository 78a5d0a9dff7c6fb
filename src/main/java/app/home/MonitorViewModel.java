package app.home;

import androidx.lifecycle.F_2;
import androidx.lifecycle.u_2;

import app.concurrent.NamedThreadFactory;
import app.task.PollTask;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

public final class MonitorViewModel extends F_2 {

    public final u_2 title;
    public final u_2 message;
    public final u_2 detail;
    public final u_2 hint;
    public ScheduledFuture pollTask;
    public UpdateListener listener;
    public ScheduledThreadPoolExecutor scheduler;

    public MonitorViewModel() {
        new u_2(false);
        new u_2(0);
        this.title = new u_2("");
        this.message = new u_2("");
        this.detail = new u_2("");
        this.hint = new u_2("");
        ThreadFactory defaultFactory = Executors.defaultThreadFactory();
        AtomicLong atomicLong = new AtomicLong(0);
        NamedThreadFactory namedThreadFactory = new NamedThreadFactory(defaultFactory, "monitor-%d", atomicLong);
        this.scheduler = new ScheduledThreadPoolExecutor(5, namedThreadFactory);
        startPolling();
    }

    public final void startPolling() {
        if (this.scheduler == null || this.scheduler.isShutdown() || this.scheduler.isTerminated()) {
            ThreadFactory defaultFactory = Executors.defaultThreadFactory();
            AtomicLong atomicLong = new AtomicLong(0);
            NamedThreadFactory namedThreadFactory = new NamedThreadFactory(defaultFactory, "monitor-%d", atomicLong);
            this.scheduler = new ScheduledThreadPoolExecutor(5, namedThreadFactory);
        }
        this.pollTask = this.scheduler.scheduleAtFixedRate(new PollTask(22, this), 0L, 5L, TimeUnit.SECONDS);
    }
}
