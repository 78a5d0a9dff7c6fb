/*
 * Supplies the main-thread Handler for MainThreadExecutor. createHandler builds a handler for a
 * given Looper, and mLock together with the volatile mMainHandler lets the caller create that
 * handler once and publish it to every thread.
 */
package executor;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import app.net.tls2.Logger;

import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.Executors;

public final class DefaultTaskExecutor extends Logger {

    public final Object mLock = new Object();
    public volatile Handler mMainHandler;

    public DefaultTaskExecutor() {
        Executors.newFixedThreadPool(4, new RequestTask());
    }

    public static Handler createHandler(Looper looper) {
        if (Build.VERSION.SDK_INT >= 28) {
            return HandlerFactory.create(looper);
        }
        // Below API 28 the async handler constructor is only reachable through reflection.
        try {
            // The third argument, true, asks for an asynchronous handler; any reflection failure
            // falls through to the plain synchronous Handler below.
            return Handler.class.getDeclaredConstructor(Looper.class, Handler.Callback.class,
                    boolean.class).newInstance(looper, null, true);
        } catch (IllegalAccessException ignored) {
        } catch (InstantiationException ignored) {
        } catch (NoSuchMethodException ignored) {
        } catch (InvocationTargetException ignored) {
        }
        return new Handler(looper);
    }
}
