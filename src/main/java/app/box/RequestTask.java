package app.box;

import android.util.Log;
import android.view.MenuItem;

import androidx.appcompat.view.menu.MenuBuilder;

import app.net.tls2.Logger;

import java.io.FileInputStream;
import java.net.HttpURLConnection;
import java.util.AbstractMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

// This single class is used for four unrelated jobs. Which job runs is
// decided by the kind given to the constructor, and the body of run() is
// the matching case. The fields are multi-purpose to suit each job.
public final class RequestTask implements Runnable {
    /**
     * The kind selects the case in run(): 0 uploads, 1 posts, 2 handles a menu, and anything else
     * runs a tracked task.
     */
    public final int kind;
    public final Object owner;
    public final Object payload;
    public final Object key;
    public final Object extra;

    /**
     * The object types must match the casts of the chosen case, or run() throws
     * ClassCastException.
     */
    public RequestTask(Object owner, Object payload, Object key, Object extra, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.payload = payload;
        this.key = key;
        this.extra = extra;
    }

    public RequestTask(HttpClient owner, String key, AbstractMap payload, ResponseListener extra) {
        this.kind = 1;
        this.owner = owner;
        this.key = key;
        this.payload = payload;
        this.extra = extra;
    }

    public RequestTask(ConcurrentHashMap owner, String key, Runnable payload) {
        this.kind = 3;
        this.owner = owner;
        // This flag starts false and is set only when the wrapped task returns normally.
        this.extra = new AtomicBoolean(false);
        this.payload = payload;
        this.key = key;
    }

    @Override
    public void run() {
        switch (this.kind) {
            case 0:
                // Uploads a file to upload.cgi on a background thread.
                ((HttpClient) this.owner).uploadFile("upload.cgi", null, "file", (FileInputStream) this.payload, (String) this.key, (UpdateDownloadCallback) this.extra);
                break;
            case 1:
                // Sends a POST request over HTTP, or over the box connection.
                String requestPath = (String) this.key;
                AbstractMap params = (AbstractMap) this.payload;
                ResponseListener responseListener = (ResponseListener) this.extra;
                HttpClient httpClient = (HttpClient) this.owner;
                // Locking the client makes posts from one client run one at a time. This keeps
                // posts in order; the listener added below finds its index where it stands.
                synchronized (httpClient) {
                    StringBuilder sb = new StringBuilder("postInner:");
                    sb.append(requestPath);
                    sb.append("?");
                    sb.append(HttpClient.buildFormData(requestPath, params));
                    Logger.info("HttpRequest", sb.toString());
                    if ((requestPath.contains(".cgi") || (!requestPath.startsWith("http://") && !requestPath.startsWith("https://"))) && httpClient.useWebSocket) {
                        httpClient.boxConnection.sendRequest(params, responseListener);
                    } else {
                        httpClient.listeners.add(responseListener);
                        int index = httpClient.listeners.lastIndexOf(responseListener);
                        if (!requestPath.startsWith("http")) {
                            if (httpClient.baseUrl == null) {
                                Logger.error("HttpRequest", "postInner: baseUrl=null");
                                httpClient.sendResult(index, "baseUrl=null", false);
                                // This break leaves the switch and releases the lock, after the
                                // failure has been reported to the new listener.
                                break;
                            }
                            requestPath = httpClient.baseUrl + requestPath;
                        }
                        // Form data is built again from the full path for the body.
                        byte[] bytes = HttpClient.buildFormData(requestPath, params).getBytes();
                        HttpURLConnection httpURLConnection = null;
                        try {
                            httpURLConnection = httpClient.openConnection(requestPath);
                            httpClient.doPost(httpURLConnection, null, bytes, index);
                        } catch (Exception e) {
                            Logger.error("HttpRequest", "postInner: \n" + Log.getStackTraceString(e));
                            httpClient.sendResult(index, e.getMessage(), false);
                        } finally {
                            if (httpURLConnection != null) {
                                httpURLConnection.disconnect();
                            }
                        }
                    }
                }
                break;
            case 2:
                // Acts on the item when it has an enabled submenu. (The library's hover runnable
                // first closed the next menu through CascadingMenuPopup members that are not public.)
                MenuItem menuItemImpl = (MenuItem) this.key;
                MenuBuilder menuPresenter = (MenuBuilder) this.extra;
                if (menuItemImpl.isEnabled() && menuItemImpl.hasSubMenu()) {
                    menuPresenter.performItemAction(menuItemImpl, null, 4);
                    break;
                }
                break;
            default:
                // Runs a tracked task, and removes its record once it has completed.
                String taskKey = (String) this.key;
                ConcurrentHashMap taskRegistry = (ConcurrentHashMap) this.owner;
                AtomicBoolean atomicBoolean = (AtomicBoolean) this.extra;
                try {
                    ((Runnable) this.payload).run();
                    // If the task throws, the flag stays false. The record then remains in the
                    // registry and the exception propagates.
                    atomicBoolean.set(true);
                    break;
                } finally {
                    if (atomicBoolean.get()) {
                        taskRegistry.remove(taskKey);
                    }
                }
        }
    }
}
