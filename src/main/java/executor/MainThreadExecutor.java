/*
 * Keeps one process-wide instance through double-checked locking on a volatile field.
 * executeOnMainThread uses the delegate's lock and handler field, so the main-looper Handler is
 * built by DefaultTaskExecutor.createHandler.
 */
package executor;

import android.os.Looper;

import app.net.tls2.Logger;

/**
 * Posts tasks to the main thread through a lazily created handler.
 */
public final class MainThreadExecutor extends Logger {

    public static volatile MainThreadExecutor instance;

    public final DefaultTaskExecutor delegate = new DefaultTaskExecutor();

    public static MainThreadExecutor getInstance() {
        if (instance != null) {
            return instance;
        }
        synchronized (MainThreadExecutor.class) {
            if (instance == null) {
                instance = new MainThreadExecutor();
            }
        }
        return instance;
    }

    public void executeOnMainThread(Runnable runnable) {
        DefaultTaskExecutor delegate = this.delegate;
        // Double-checked under mLock: the unlocked read skips the lock once the handler exists,
        // and the second check stops two racing threads from creating two handlers.
        if (delegate.mMainHandler == null) {
            Object lock = delegate.mLock;
            synchronized (lock) {
                if (delegate.mMainHandler == null) {
                    delegate.mMainHandler = DefaultTaskExecutor.createHandler(Looper.getMainLooper());
                }
            }
        }
        delegate.mMainHandler.post(runnable);
    }
}
