/*
 * Holds four text values for the resource monitor, each starting empty. It runs a repeating task
 * every five seconds on a five-thread scheduled pool. The constructor starts polling at once, and
 * startPolling can be called again to restart it. A restart replaces the pool if it was shut down
 * and cancels any task already scheduled. HomeFragment cancels pollTask when the page is hidden
 * and shuts down the pool on destroy.
 */
package app.home;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.common.ContextHolder;
import app.concurrent.NamedThreadFactory;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

public final class MonitorViewModel extends ViewModel {

    public final MutableLiveData wifiRx;
    public final MutableLiveData cpuRate;
    public final MutableLiveData memRate;
    public final MutableLiveData cpuTemp;
    /**
     * Null when no poll is scheduled. HomeFragment clears it when hiding the page.
     */
    public ScheduledFuture pollTask;
    public UpdateListener listener;
    public ScheduledThreadPoolExecutor scheduler;

    public MonitorViewModel() {
        this.wifiRx = new MutableLiveData("");
        this.cpuRate = new MutableLiveData("");
        this.memRate = new MutableLiveData("");
        this.cpuTemp = new MutableLiveData("");
        ThreadFactory defaultFactory = Executors.defaultThreadFactory();
        AtomicLong atomicLong = new AtomicLong(0);
        // Thread names follow the monitor-%d pattern, with a counter starting at 0.
        NamedThreadFactory namedThreadFactory = new NamedThreadFactory(defaultFactory, "monitor-%d", atomicLong);
        this.scheduler = new ScheduledThreadPoolExecutor(5, namedThreadFactory);
        startPolling();
    }

    public final void startPolling() {
        // isShutdown is true right after shutdown, even while tasks are still finishing. A fresh
        // pool is therefore built as soon as the old one stops accepting work.
        if (this.scheduler == null || this.scheduler.isShutdown() || this.scheduler.isTerminated()) {
            ThreadFactory defaultFactory = Executors.defaultThreadFactory();
            AtomicLong atomicLong = new AtomicLong(0);
            NamedThreadFactory namedThreadFactory = new NamedThreadFactory(defaultFactory, "monitor-%d", atomicLong);
            this.scheduler = new ScheduledThreadPoolExecutor(5, namedThreadFactory);
        }
        // The poll that runs already (the constructor's, when the page is first shown) stops, so that
        // pollTask is the only poll and hiding the page stops it.
        if (this.pollTask != null) {
            this.pollTask.cancel(true);
        }
        // The first run is immediate and later runs follow every 5 s. If a run throws,
        // scheduleAtFixedRate suppresses all later runs.
        this.pollTask = this.scheduler.scheduleAtFixedRate(new ContextHolder(22, this), 0L, 5L, TimeUnit.SECONDS);
    }
}
