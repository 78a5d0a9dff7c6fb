/*
 * Sets up process-wide state before any activity runs. It keeps itself in a static field and hands
 * the private config SharedPreferences to the DispatchHolder singleton that SplashActivity reads.
 * It also installs CrashHandler as the default uncaught-exception handler, initialises Logger, and
 * registers ActivityTracker, whose foreground flag MainActivity reads.
 */
package cn.quamemex.boxsettings;

import android.util.Log;
import android.app.Application;
import android.content.Context;

import app.hostui.ActivityTracker;
import app.hostui.CrashHandler;

import java.lang.ref.WeakReference;

import app.callback.DispatchHolder;
import app.callback.Logger;

public class MyApplication extends Application {

    public static MyApplication instance;

    @Override
    public final void onCreate() {

        super.onCreate();

        MyApplication.instance = this;

        DispatchHolder preferencesHolder = DispatchHolder.getInstance();
        Context applicationContext = getApplicationContext();
        preferencesHolder.target = applicationContext.getSharedPreferences("config", Context.MODE_PRIVATE);

        // 初始化崩溃和异常统一处理工具类
        if (CrashHandler.instance == null) {
            // Creation is checked again under the class lock, so callers racing past the first
            // check still build one CrashHandler.
            synchronized (CrashHandler.class) {
                if (CrashHandler.instance == null) {
                    CrashHandler.instance = new CrashHandler();
                }
            }
        }
        CrashHandler crashHandler = CrashHandler.instance;
        Context crashContext = getApplicationContext();
        // The handler gets the application context only through a WeakReference.
        crashHandler.contextRef = new WeakReference<>(crashContext);
        Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(crashHandler);

        Logger.init(getApplicationContext());

        registerActivityLifecycleCallbacks(ActivityTracker.getInstance());
        Logger.log(Log.INFO, "MyApplication", "onCreate: \n==================\n==================\n==================\n==================20251010102938");


    }
}
