/*
 * Routes messages on a looper thread to one of five hosts, chosen once by which constructor ran
 * and held only through a weak reference. For a WebSocketClient it parses JSON text frames and
 * hands them to pending callbacks, upgrade listeners or command handlers. With no host it drives
 * dialog button clicks and dismissals. For an HttpClient it relays results and download progress
 * to a listener picked by arg1, for MainActivity it disconnects, and for a FeedbackDialog it
 * fetches logs, uploads images and submits feedback. In each branch msg.what selects the action.
 */
package app.websocket;

import android.content.DialogInterface;
import android.util.Log;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import app.box.BoxManager;
import app.box.DownloadListener;
import app.box.HttpClient;
import app.box.ProxyCallback;
import app.box.ResponseListener;
import app.box.UploadTask;
import app.callback.Request;
import app.callbacks.StateListener;
import app.dialog.FeedbackDialog;
import app.dialog.FeedbackUploadCallback;
import app.dialog.UploadCallback;
import app.feedback.FeedbackSubmitCallback;
import app.home.ActivateCheckListener;
import app.net.tls2.Logger;

import cn.quamemex.boxsettings.MainActivity;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

/**
 * 按创建时的宿主分派消息：WebSocket消息、对话框按钮、HTTP回调、主界面事件以及反馈上传
 */
public final class AppMessageHandler extends Handler {
    /**
     * 0 WebSocketClient, 1 no host, 2 HttpClient, 3 MainActivity, and any other value (4 here)
     * FeedbackDialog; handleMessage switches on it.
     */
    public final int type;
    /**
     * A weak reference, so a queued message does not keep its host from being collected; type 1
     * leaves it null.
     */
    public WeakReference target;

    public AppMessageHandler(WebSocketClient wsClient) {
        // Falls back to the main looper when the calling thread has none, so the socket handler
        // can be built off a looper thread.
        super(Objects.requireNonNull(Looper.myLooper() == null ? Looper.getMainLooper() : Looper.myLooper()));
        this.type = 0;
        this.target = new WeakReference(wsClient);
    }

    /**
     * Binds to the calling thread's looper with no host; dialog messages carry their listener or
     * dialog in msg.obj instead.
     */
    public AppMessageHandler() {
        super();
        this.type = 1;
    }

    public AppMessageHandler(HttpClient httpClient) {
        super(Looper.myLooper());
        this.type = 2;
        this.target = new WeakReference(httpClient);
    }

    public AppMessageHandler(MainActivity mainActivity) {
        super(Looper.myLooper());
        this.type = 3;
        this.target = new WeakReference(mainActivity);
    }

    public AppMessageHandler(FeedbackDialog feedbackDialog) {
        super(Looper.myLooper());
        this.type = 4;
        this.target = new WeakReference(feedbackDialog);
    }

    @Override
    public final void handleMessage(Message msg) {
        int type = this.type;
        WeakReference host = this.target;
        switch (type) {
            case 0:
                super.handleMessage(msg);
                // If the client has been collected, the message is dropped.
                if (host.get() != null) {
                    int what = msg.what;
                    // what 0 carries one text frame from the socket; its keys pick the route,
                    // tested in the order below.
                    if (what == 0) {
                        WebSocketClient webSocketClient = (WebSocketClient) host.get();
                        String text = (String) msg.obj;
                        try {
                            JSONObject json = new JSONObject(text);
                            boolean hasCmd = json.has("cmd");
                            LinkedHashMap callbacks = webSocketClient.pendingCallbacks;
                            // A reply to a request: the listener is looked up by command name
                            // rather than seq, receives the data object as a string, and is
                            // removed so it fires once.
                            if (hasCmd && json.has("seq") && json.has("data")) {
                                String cmd = json.getString("cmd");
                                // carLogo and logFile replies skip pendingCallbacks and go
                                // straight to their own client methods.
                                if ("carLogo".equals(cmd)) {
                                    webSocketClient.handleCarLogo(json);
                                    return;
                                }
                                if ("logFile".equals(cmd)) {
                                    webSocketClient.handleLogFile(json);
                                    return;
                                }
                                JSONObject data = json.getJSONObject("data");
                                String callbackKey = json.getString("cmd");
                                ResponseListener responseListener = (ResponseListener) callbacks.get(callbackKey);
                                if (responseListener != null) {
                                    responseListener.onSuccess(data.toString());
                                    callbacks.remove(callbackKey);
                                    return;
                                }
                                // A reply whose command has no waiting listener is dropped.
                                return;
                            }
                            // An error reply carrying err, data and seq goes to the same log-file
                            // handler as a logFile reply.
                            if (json.has("err") && json.has("data") && json.has("seq")) {
                                webSocketClient.handleLogFile(json);
                                return;
                            }
                            // Without both job and stat the frame is either a pushed command with
                            // a url or a bare acknowledgement of a cmd.
                            if (!json.has("job") || !json.has("stat")) {
                                if (json.has("url") && json.has("cmd")) {
                                    webSocketClient.dispatchCommand(json);
                                    return;
                                }
                                if (json.has("cmd")) {
                                    String command = json.getString("cmd");
                                    Logger.info("WebSocketUtil", "handleMessage: cmd=" + command);
                                    ResponseListener responseListener = (ResponseListener) callbacks.get(command);
                                    if (responseListener != null) {
                                        // A bare acknowledgement has no data, so the listener gets
                                        // an empty string.
                                        responseListener.onSuccess("");
                                        callbacks.remove(command);
                                        return;
                                    }
                                    Logger.error("WebSocketUtil", "handleMessage: callback = null");
                                    return;
                                }
                                return;
                            }
                            // Frames with job and stat report upgrade status: a version check
                            // result, a progress value, or the end of the update job.
                            if (json.has("newVersion")) {
                                webSocketClient.handleCheckUpdate(json);
                                return;
                            }
                            if (json.has("percent")) {
                                // Progress arrives as text such as "45%", which becomes 45.
                                String percent = json.getString("percent").replace("%", "");
                                webSocketClient.updateListener.onUpgradeProgress(Integer.parseInt(percent));
                                return;
                            }
                            String job = json.getString("job");
                            String stat = json.getString("stat");
                            // Only job update with stat end is acted on; other job and stat pairs
                            // fall through to the return.
                            if ("update".equals(job) && "end".equals(stat)) {
                                if ("No err".equals(json.getString("errinfo"))) {
                                    // After a successful update, what 1 fires 8 seconds later to
                                    // end the update as done.
                                    webSocketClient.handler.sendEmptyMessageDelayed(1, 8000L);
                                } else {
                                    webSocketClient.updateListener.onUpgradeEnd(false);
                                }
                            }
                            return;
                        } catch (Exception e) {
                            Logger.error("WebSocketUtil", "handleMessage: " + e.getMessage());
                            return;
                        }
                    }
                    if (what == 1) {
                        WebSocketClient webSocketClient = (WebSocketClient) host.get();
                        StateListener stateListener = webSocketClient.updateListener;
                        // The update listener is cleared once told, so a repeated what 1
                        // does nothing.
                        if (stateListener != null) {
                            stateListener.onUpgradeEnd(true);
                            webSocketClient.updateListener = null;
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            case 1:
                int dialogWhat = msg.what;
                // -3, -2 and -1 are DialogInterface's neutral, negative and positive button ids;
                // obj is the click listener, which gets the same id back as its which argument.
                if (dialogWhat == -3 || dialogWhat == -2 || dialogWhat == -1) {
                    ((DialogInterface.OnClickListener) msg.obj).onClick((DialogInterface) host.get(), msg.what);
                    return;
                } else {
                    // what 1 carries the dialog itself in obj and dismisses it.
                    if (dialogWhat == 1) {
                        ((DialogInterface) msg.obj).dismiss();
                        return;
                    }
                    return;
                }
            case 2:
                super.handleMessage(msg);
                // A collected client or an empty listener list drops the message.
                if (host != null) {
                    HttpClient httpClient = (HttpClient) host.get();
                    if (httpClient != null) {
                        CopyOnWriteArrayList listeners = httpClient.listeners;
                        if (listeners != null && !listeners.isEmpty()) {
                            // arg1 is the listener's index in the client's list, so each message
                            // targets one request's listener.
                            ResponseListener responseListener = (ResponseListener) listeners.get(msg.arg1);
                            if (responseListener != null) {
                                int event = msg.what;
                                // what 0 and 1 carry the response text as a String; 2 and 3 carry
                                // an Integer and reach only DownloadListener instances; 4 carries
                                // a Long time in milliseconds and is only logged, and only for an
                                // ActivateCheckListener.
                                if (event == 0) {
                                    responseListener.onFailure((String) msg.obj);
                                    return;
                                }
                                if (event == 1) {
                                    responseListener.onSuccess((String) msg.obj);
                                    return;
                                }
                                if (event == 2) {
                                    if (responseListener instanceof DownloadListener) {
                                        ((DownloadListener) responseListener).onStart((Integer) msg.obj);
                                        return;
                                    }
                                    return;
                                } else if (event == 3) {
                                    if (responseListener instanceof DownloadListener) {
                                        ((DownloadListener) responseListener).onProgress((Integer) msg.obj);
                                        return;
                                    }
                                    return;
                                } else {
                                    if (event == 4 && (responseListener instanceof ActivateCheckListener)) {
                                        app.callback.Logger.log(Log.DEBUG, "HomeFragment", "responseTime: time=" + ((Long) msg.obj).longValue() + "ms");
                                        return;
                                    }
                                    return;
                                }
                            }
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            case 3:
                super.handleMessage(msg);
                // Only what 1 with a live activity disconnects; anything else is dropped.
                if (msg.what != 1 || host.get() == null) {
                    return;
                }
                ((MainActivity) host.get()).disconnect();
                return;
            default:
                super.handleMessage(msg);
                int feedbackWhat = msg.what;
                // FeedbackDialog messages: 1 uploads an image, 2 downloads the box log, 3 submits
                // the feedback, 4 downloads the app log, 5 submits with an empty file list.
                if (feedbackWhat != 1) {
                    if (feedbackWhat != 2) {
                        if (feedbackWhat == 3) {
                            FeedbackDialog feedbackDialog = (FeedbackDialog) host.get();
                            String info = (String) msg.obj;
                            StringBuilder sb = new StringBuilder();
                            // Joins pending files with commas: [a.png, b.png] becomes
                            // "a.png,b.png"; with none the string stays empty.
                            Iterator it = feedbackDialog.pendingFiles.iterator();
                            while (it.hasNext()) {
                                String pendingFile = (String) it.next();
                                if (sb.length() > 0) {
                                    sb.append(",");
                                }
                                sb.append(pendingFile);
                            }
                            ConcurrentHashMap params = new ConcurrentHashMap();
                            // The current location is sent alongside the typed feedback text and
                            // the joined file list.
                            params.put("loc", Request.getInstance().getLocation());
                            String content = feedbackDialog.binding.feedbackInput.getText().toString();
                            BoxManager.getInstance().uploadLog(1, info, content, sb.toString(), params, new FeedbackSubmitCallback(feedbackDialog, content, sb));
                            return;
                        }
                        if (feedbackWhat == 4) {
                            FeedbackDialog feedbackDialog = (FeedbackDialog) host.get();
                            // Names the file by milliseconds since boot, e.g. 123456 gives
                            // 123456.xlog in the cache directory, so downloads made at different
                            // milliseconds get separate files.
                            String appLogName = SystemClock.elapsedRealtime() + ".xlog";
                            File file = new File(feedbackDialog.requireContext().getCacheDir(), appLogName);
                            app.callback.Logger.log(Log.DEBUG, "FeedbackDialog", "downAppLog: " + file.getAbsolutePath());
                            BoxManager boxManager = BoxManager.getInstance();
                            String absolutePath = file.getAbsolutePath();
                            FeedbackUploadCallback feedbackUploadCallback = new FeedbackUploadCallback(feedbackDialog, file, 1);
                            HashMap map = new HashMap(1);
                            // The server picks which log to return by cmd: appLogFile here,
                            // logFile for the box log under what 2.
                            map.put("cmd", "appLogFile");
                            boxManager.httpManager.downloadAsync("server.cgi", map, absolutePath, new ProxyCallback(feedbackUploadCallback, 1));
                            return;
                        }
                        if (feedbackWhat != 5) {
                            return;
                        }
                        FeedbackDialog feedbackDialog = (FeedbackDialog) host.get();
                        String info = (String) msg.obj;
                        ConcurrentHashMap params = new ConcurrentHashMap();
                        params.put("loc", Request.getInstance().getLocation());
                        String content = feedbackDialog.binding.feedbackInput.getText().toString();
                        BoxManager.getInstance().uploadLog(3, info, content, "", params, new UploadCallback(feedbackDialog, 1));
                        return;
                    }
                    FeedbackDialog feedbackDialog = (FeedbackDialog) host.get();
                    // Same naming scheme as what 4, with a .log suffix.
                    String boxLogName = SystemClock.elapsedRealtime() + ".log";
                    File file = new File(feedbackDialog.requireContext().getCacheDir(), boxLogName);
                    BoxManager boxManager = BoxManager.getInstance();
                    String absolutePath = file.getAbsolutePath();
                    FeedbackUploadCallback feedbackUploadCallback = new FeedbackUploadCallback(feedbackDialog, file, 0);
                    HashMap map = new HashMap(1);
                    map.put("cmd", "logFile");
                    boxManager.httpManager.downloadAsync("server.cgi", map, absolutePath, new ProxyCallback(feedbackUploadCallback, 0));
                    return;
                }
                // Uploads only while fewer files are pending than images chosen; once the counts
                // match, further what 1 messages do nothing.
                if (((FeedbackDialog) host.get()).pendingFiles.size() < ((FeedbackDialog) host.get()).imagePaths.size()) {
                    FeedbackDialog feedbackDialog = (FeedbackDialog) host.get();
                    String path = (String) msg.obj;
                    app.callback.Logger.log(Log.DEBUG, "FeedbackDialog", "uploadFeedbackImage: " + path);
                    BoxManager boxManager = BoxManager.getInstance();
                    UploadCallback uploadCallback = new UploadCallback(feedbackDialog, 0);
                    // Empty paths and paths under 4 characters fail before any network work,
                    // through the same callback that would report the upload.
                    if (TextUtils.isEmpty(path) || path.length() < 4) {
                        uploadCallback.onFailure("path empty");
                        return;
                    }
                    // The file name is the text after the last slash: "/sdcard/a.jpg" gives
                    // "a.jpg", and a path with no slash is used whole.
                    String fileName = path.substring(path.lastIndexOf("/") + 1);
                    // The image suffixes are matched case-sensitively but mp4 is lower-cased
                    // first: "clip.MP4" is video, while "IMG.PNG" gets null and fails as
                    // unsupported.
                    String fileType = path.endsWith(".png") ? "image" : (path.endsWith(".jpeg") || path.endsWith(".jpg")) ? "image" : path.toLowerCase().endsWith(".mp4") ? "video" : null;
                    if (TextUtils.isEmpty(fileType)) {
                        uploadCallback.onFailure("File Not Support");
                        return;
                    }
                    // The box uuid and the derived type go in the parameter map, next to the file
                    // path and name passed to the upload task.
                    HashMap map = new HashMap();
                    map.put("uuid", boxManager.boxInfo.uuid);
                    map.put("type", fileType);
                    ProxyCallback proxyCallback = new ProxyCallback(uploadCallback, 4);
                    HttpClient httpClient = boxManager.httpManager;
                    httpClient.threadPool.execute(new UploadTask(httpClient, "http://file.example/feedback/upload", map, "file", path, fileName, proxyCallback));
                    return;
                }
                return;
        }
    }
}
