/*
 * Handles any uncaught exception by printing its stack trace and logging its message. It then
 * builds a text of the full trace, followed by each chained cause, and both prints and records
 * that text through Logger. It then waits three seconds before ending the process with killProcess
 * and System.exit(1).
 */
package app.hostui;

import android.content.Context;
import android.os.Process;

import app.callback.Logger;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.ref.WeakReference;

public final class CrashHandler implements Thread.UncaughtExceptionHandler {

  public static volatile CrashHandler instance;
  public WeakReference contextRef;

  @Override
  public final void uncaughtException(Thread t, Throwable ex) {

    ex.printStackTrace();
    Logger.print("BoxSettings", "CrashHandler,handleException: " + ex.getMessage());

    StringBuilder builder = new StringBuilder();
    StringWriter stringWriter = new StringWriter();
    PrintWriter printWriter = new PrintWriter(stringWriter);

    ex.printStackTrace(printWriter);

    // Walks the cause chain to its end and appends each cause's trace after the top one.
    Throwable cause = ex.getCause();
    while (cause != null) {
      cause.printStackTrace(printWriter);
      cause = cause.getCause();
    }

    printWriter.close();
    String result = stringWriter.toString();
    builder.append(result);

    Logger.print("CrashHandler", "CrashInfo: \n\n" + builder.toString());
    Logger.record(builder.toString());

    // Blocks the crashing thread for 3000 ms before the process ends; an interrupt only prints its
    // trace and cuts the wait short.
    try {
      Thread.sleep(3000L);
    } catch (InterruptedException e) {
      e.printStackTrace();
    }

    Context context = (Context) contextRef.get();

    try {
      // always throws, so the process is killed below
      throw null;
    } catch (Exception e) {
      Process.killProcess(Process.myPid());
      System.exit(1);
    }
  }
}
