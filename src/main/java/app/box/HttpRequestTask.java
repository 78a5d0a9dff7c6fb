/*
 * Runs one box HTTP request on the calling thread, with type choosing a form post (0) or a request
 * that yields a download (any other value). The listener is added to the client's shared listeners
 * list, and its index there is how HttpClient.sendResult and DownloadCallback route the outcome
 * back to it. Downloads take one of three routes. Box requests go over the box WebSocket when
 * useWebSocket is set. Otherwise they go through the OkHttp wifiClient when one exists. Every
 * other request, including any plain URL, uses an HttpURLConnection. The WebSocket route keys its
 * listener by the "cmd" parameter instead of an index.
 */
package app.box;

import android.util.Log;

import app.callback.DownloadCallback;

import cn.quamemex.boxsdk.Tools;

import java.net.HttpURLConnection;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import util.LogHelper;
import app.net.tls2.Logger;
import app.websocket.WebSocketClient;

public final class HttpRequestTask implements Runnable {
    /**
     * 0 selects the post branch; any other value selects the download branch.
     */
    public final int type;
    public final HttpClient client;
    public final String url;
    /**
     * Type 0 requires a ConcurrentHashMap; the download branch reads "cmd", may add "ts" and
     * "sign", and sends every entry.
     */
    public final AbstractMap params;
    /**
     * Type 0 sends this as the post body; the download branch passes it on as the save path or to
     * the download handlers.
     */
    public final String payload;
    /**
     * Type 0 requires a BoxSdkCallback and the download branch a DownloadListener; the casts fail
     * otherwise.
     */
    public final ResponseListener listener;

    public HttpRequestTask(HttpClient client, String url, AbstractMap params, String payload,
            ResponseListener listener, int type) {
        this.type = type;
        this.client = client;
        this.url = url;
        this.params = params;
        this.payload = payload;
        this.listener = listener;
    }

    @Override
    public final void run() {
        switch (type) {
            case 0: {
                HttpClient client = this.client;
                String url = this.url;
                ConcurrentHashMap params = (ConcurrentHashMap) this.params;
                String payload = this.payload;
                BoxSdkCallback listener = (BoxSdkCallback) this.listener;
                // Locking the client runs posts on it one at a time. The listener is added first,
                // and its index is where it stands: downloads add theirs without this lock.
                synchronized (client) {
                    client.listeners.add(listener);
                    int index = client.listeners.lastIndexOf(listener);
                    Logger.info("HttpRequest", "postInner:" + url + "?" + payload);
                    // A relative url such as "cgi-bin/x.cgi" is joined to baseUrl; a url already
                    // starting with "http" is used unchanged.
                    if (!url.startsWith("http")) {
                        url = client.baseUrl + url;
                    }
                    // The body uses the platform default charset, and a null payload throws here,
                    // outside the try.
                    byte[] bytes = payload.getBytes();
                    HttpURLConnection connection = null;
                    try {
                        connection = client.openConnection(url);
                        client.doPost(connection, params, bytes, index);
                    } catch (Exception exception) {
                        Logger.error("HttpRequest", "postInner: \n" + Log.getStackTraceString(exception));
                        client.sendResult(index, exception.getMessage(), false);
                    } finally {
                        // The connection is always closed, whether doPost succeeded or threw.
                        if (connection != null) {
                            connection.disconnect();
                        }
                    }
                }
                return;
            }
            default: {
                HttpClient client = this.client;
                String url = this.url;
                Logger.debug("HttpRequest", "downloadInner: url:".concat(url));
                AbstractMap params = this.params;
                Logger.debug("HttpRequest", "downloadInner: " + HttpClient.buildFormData(url, params));
                // Requests to the box are .cgi calls or relative paths; anything else is a plain URL.
                int boxRequest;
                if (!url.contains(".cgi") && (url.startsWith("http://") || url.startsWith("https://"))) {
                    boxRequest = 0;
                } else {
                    boxRequest = 1;
                }
                DownloadListener listener = (DownloadListener) this.listener;
                String payload = this.payload;
                if (boxRequest != 0 && client.useWebSocket) {
                    WebSocketClient webSocket = client.boxConnection;
                    // A later request with the same "cmd" replaces this listener, and savePath
                    // holds only the most recent payload.
                    webSocket.pendingCallbacks.put((String) params.get("cmd"), listener);
                    webSocket.savePath = payload;
                    // The random number, as text, fills "seq" in the message.
                    double random = Math.random();
                    JSONObject object = new JSONObject();
                    try {
                        object.put("action", "ap");
                        object.put("category", "update");
                        object.put("seq", Double.toString(random));
                        // Every parameter is copied into the message, so a parameter named action,
                        // category or seq overrides the value set above.
                        for (String key : (Set<String>) params.keySet()) {
                            object.put(key, params.get(key));
                        }
                    } catch (Exception ignored) {
                    }
                    // With no socket client nothing is sent, and the listener stays registered
                    // and is told so on the main thread.
                    if (webSocket.webSocket != null) {
                        String message = object.toString();
                        Logger.logJoined("request: ", message, "WebSocketUtil");
                        webSocket.webSocket.send(message);
                    } else {
                        webSocket.handler.post(() -> listener.onFailure("webSocket==null"));
                    }
                } else {
                    CopyOnWriteArrayList listeners = client.listeners;
                    // Unlike the post branch, this branch takes no lock on the client, so
                    // downloads may add their listeners while a post is running.
                    if (boxRequest != 0 && client.wifiClient != null) {
                        listeners.add(listener);
                        int index = listeners.lastIndexOf(listener);
                        if (!url.startsWith("http")) {
                            if (client.baseUrl == null) {
                                Logger.error("HttpRequest", "downloadInner: baseUrl=null");
                                // The failure is reported by index, so the listener hears of it
                                // before the method returns.
                                client.sendResult(index, "baseUrl=null", false);
                                return;
                            }
                            url = LogHelper.build(new StringBuilder(), client.baseUrl, url);
                        }
                        // Sign the sorted parameters together with a timestamp.
                        if (url.contains(".cgi") && !params.containsKey("sign")) {
                            params.put("ts", String.valueOf(System.currentTimeMillis()));
                            Set set = params.keySet();
                            ArrayList keys = new ArrayList<>(set);
                            Collections.sort(keys);
                            StringBuilder signBuilder = new StringBuilder();
                            for (int i = 0; i < keys.size(); i++) {
                                // "&" goes only between pairs, never before the first.
                                if (signBuilder.length() > 0) {
                                    signBuilder.append("&");
                                }
                                String value = (String) params.get(keys.get(i));
                                if ("sg".equals(keys.get(i))) {
                                    value.replaceAll("\\+", "%2B");
                                }
                                signBuilder.append((String) keys.get(i));
                                signBuilder.append("=");
                                signBuilder.append(value);
                            }
                            // The form below is built from the same map, so "sign" and "ts" travel
                            // in the body.
                            params.put("sign", Tools.sign(signBuilder.toString()));
                        }
                        FormBody.Builder formBuilder = new FormBody.Builder();
                        StringBuilder query = new StringBuilder();
                        // The form follows the map's own order, not the sorted order, and the
                        // query string is used only for the log line.
                        for (String name : (Set<String>) params.keySet()) {
                            String value = (String) params.get(name);
                            formBuilder.add(name, value);
                            if (query.length() > 1) {
                                query.append("&");
                                query.append(name);
                                query.append("=");
                                query.append(value);
                            } else {
                                query.append(name);
                                query.append("=");
                                query.append(value);
                            }
                        }
                        Logger.debug("HttpRequest", "getRequest: " + url + "?" + query);
                        FormBody formBody = formBuilder.build();
                        Request.Builder requestBuilder = new Request.Builder();
                        requestBuilder.url(url);
                        requestBuilder.method("POST", formBody);
                        Request request = requestBuilder.build();
                        OkHttpClient okHttpClient = client.wifiClient;
                        // The call is queued and this method returns at once; DownloadCallback
                        // receives the client, the index and the payload to handle the reply
                        // later.
                        okHttpClient.newCall(request).enqueue(new DownloadCallback(client, index, payload));
                    } else {
                        listeners.add(listener);
                        int index = listeners.lastIndexOf(listener);
                        if (!url.startsWith("http")) {
                            if (client.baseUrl == null) {
                                Logger.error("HttpRequest", "downloadInner: baseUrl=null");
                                client.sendResult(index, "baseUrl=null", false);
                                return;
                            }
                            url = LogHelper.build(new StringBuilder(), client.baseUrl, url);
                            if (url.contains("carlogo.png")) {
                                url = url.replace("cgi-bin/", "");
                            }
                            Logger.logJoined("downloadInner: ", url, "HttpRequest");
                        }
                        // The body is built from the final URL and the same parameters that were
                        // logged above.
                        byte[] bytes = HttpClient.buildFormData(url, params).getBytes();
                        HttpURLConnection connection = null;
                        try {
                            connection = client.openConnection(url);
                            // The payload goes to doDownload together with this request's listener
                            // index.
                            client.doDownload(connection, bytes, payload, index);
                        } catch (Exception exception) {
                            // The error goes to this request's listener.
                            client.sendResult(index, exception.getMessage(), false);
                        } finally {
                            // The connection is closed after the download whether it succeeded or
                            // threw.
                            if (connection != null) {
                                connection.disconnect();
                            }
                        }
                    }
                }
                return;
            }
        }
    }
}
