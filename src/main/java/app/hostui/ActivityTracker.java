/*
 * Tracks the app's activities through lifecycle callbacks and ties the box's web socket connection
 * to whether any activity is started. A counter of started-but-not-stopped activities decides the
 * transitions: the first start connects the socket over the wifi and mobile networks held by the
 * HTTP client, and the last stop closes it. Created activities stay in a list until they are
 * destroyed. updateNetworkBinding reads all its inputs from the BoxManager singleton's HTTP
 * client, so those must be set before an activity starts for binding to happen.
 */
package app.hostui;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import app.box.BoxManager;
import app.box.HttpClient;
import app.websocket.WebSocketClient;

import java.util.LinkedList;
import java.util.concurrent.ThreadPoolExecutor;

public final class ActivityTracker implements Application.ActivityLifecycleCallbacks {

  /**
   * Created lazily by getInstance, which locks on the class and checks for null both before and
   * after taking the lock.
   */
  public static ActivityTracker instance;
  public final LinkedList activities = new LinkedList<>();
  public boolean foreground;
  /**
   * Started minus stopped activities. For example: A starts (1, bind), B starts (2), A stops (1),
   * B stops (0, unbind).
   */
  public int startedCount = 0;

  public static ActivityTracker getInstance() {

    if (instance == null) {
      synchronized (ActivityTracker.class) {
        if (instance == null) {
          instance = new ActivityTracker();
        }
      }
    }

    return instance;
  }

  public static void updateNetworkBinding(boolean bind) {

    HttpClient httpClient = BoxManager.getInstance().httpManager;
    String hostPort;

    if (bind) {
      // Binds only when useWebSocket is on, a connection object exists and baseUrl is set.
      if (!httpClient.useWebSocket || httpClient.boxConnection == null ||
          TextUtils.isEmpty(httpClient.baseUrl)) {
        return;
      }

      hostPort = httpClient.baseUrl.replace("http://", "").replace("/cgi-bin/", "");

      // Both networks must already be known; otherwise nothing connects, and this method does not
      // retry.
      if (!TextUtils.isEmpty(hostPort) && httpClient.mobileNetwork != null &&
          httpClient.wifiNetwork != null) {
        httpClient.boxConnection.connect(hostPort, httpClient.wifiNetwork, httpClient.mobileNetwork);
      }

    } else {

      WebSocketClient boxConnection = httpClient.boxConnection;

      if (boxConnection == null) {
        return;
      }

      if (boxConnection.webSocket == null) {
        return;
      }

      // Pending callbacks are cleared before the close, so none of them stay registered
      // afterwards.
      boxConnection.pendingCallbacks.clear();
      // 1000 is the WebSocket normal-closure status code.
      boxConnection.webSocket.close(1000, "正常关闭");
      ((ThreadPoolExecutor) boxConnection.connectClient.dispatcher().executorService()).shutdown();
    }
  }

  @Override
  public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    activities.add(activity);
  }

  @Override
  public final void onActivityStarted(Activity activity) {

    startedCount++;

    if (!foreground && startedCount > 0) {
      updateNetworkBinding(true);
      foreground = true;
    }
  }

  @Override
  public final void onActivityResumed(Activity activity) {
  }

  @Override
  public final void onActivityPaused(Activity activity) {
  }

  @Override
  public final void onActivityStopped(Activity activity) {

    startedCount--;

    if (foreground && startedCount == 0) {
      updateNetworkBinding(false);
      foreground = false;
    }
  }

  @Override
  public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {
  }

  @Override
  public final void onActivityDestroyed(Activity activity) {
    activities.remove(activity);
  }
}
