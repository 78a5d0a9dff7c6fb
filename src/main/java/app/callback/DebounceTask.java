/*
 * Has a single method, so a lambda can supply the work.
 */
package app.callback;

/**
 * The work a CarInfoTimer in mode 0 runs once its time is up without a restart.
 */
public interface DebounceTask {
    void onTimerFinished();
}
