/*
 * Keeps one WebSocket open to a device and sends plain HTTP POSTs beside it, matching replies to
 * waiting listeners by command name. connect binds a fresh client to the Wi-Fi network and opens
 * the socket. HTTP goes through defaultClient, which is rebuilt on the mobile network when one is
 * given. sendRequest stores a listener under the request's cmd and sends a JSON message; the
 * handle methods later find that listener by the same key, save any payload to savePath, report
 * once and remove it. dispatchCommand turns a server command into a POST whose answer goes to the
 * alive or talk callback.
 */
package app.websocket;

import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.WebSocket;

import android.net.Network;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;

import app.box.ResponseListener;
import app.callbacks.StateListener;

import app.net.tls2.Logger;
import util.Operator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.AbstractMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public final class WebSocketClient {
    public final AppMessageHandler handler;
    public WebSocket webSocket;
    /**
     * Client of the current socket, bound to the Wi-Fi network's sockets; connect stops its
     * dispatcher threads before it replaces it.
     */
    public OkHttpClient connectClient;
    /**
     * Client used by postJson: unbound at first, then rebuilt on the mobile network's sockets
     * whenever connect is given one, and kept as it is otherwise.
     */
    public OkHttpClient defaultClient;
    /**
     * Shared target file for both the car logo and the log file; each write truncates whatever an
     * earlier write left there.
     */
    public String savePath;
    /**
     * connectId is the ip followed by the Wi-Fi network's text, and connectTime is the
     * elapsedRealtime of the last connect that went ahead; together they drop repeated calls.
     */
    public String connectId;
    public long connectTime;

    /**
     * Listeners waiting for a reply, keyed by command name, with one slot per name: a second
     * request with the same cmd replaces the first listener, and connect clears them all.
     */
    public final LinkedHashMap<String, ResponseListener> pendingCallbacks = new LinkedHashMap<>();
    public StateListener updateListener;
    /**
     * The three callbacks share this client and differ only by index: 0 is handed to the socket,
     * and 1 and 2 to the alive and talk POSTs.
     */
    public final ServerResponseCallback wsListener = new ServerResponseCallback(this, 0);
    public double fingerprint = 0;
    public final ServerResponseCallback aliveListener = new ServerResponseCallback(this, 1);
    public final ServerResponseCallback talkListener = new ServerResponseCallback(this, 2);

    public WebSocketClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Every client this class builds uses the same 10-second connect, read and write limits;
        // no socket factory is set here, so sockets use the default one.
        int timeout = 10;
        builder.connectTimeout(timeout, TimeUnit.SECONDS);
        builder.readTimeout(timeout, TimeUnit.SECONDS);
        builder.writeTimeout(timeout, TimeUnit.SECONDS);
        defaultClient = builder.build();
        handler = new AppMessageHandler(this);
    }

    public final void sendMessage(String message) {
        Logger.debug("sendMessage: ", message, "WebSocketUtil");
        WebSocket webSocket = this.webSocket;
        if (webSocket != null) {
            webSocket.send(message);
        } else {
            Logger.warn("WebSocketUtil", "sendMessage: webSocket==null");
        }
    }

    public final void connect(String ip, Network wifiNetwork, Network mobileNetwork) {
        Logger.info("WebSocketUtil", "connect: " + wifiNetwork);
        // Without a Wi-Fi network nothing changes: the old socket, both clients and the
        // repeat-check state stay as they were.
        if (wifiNetwork == null) {
            Logger.warn("WebSocketUtil", "connect: wifiNetwork = null");
            return;
        }
        // This runs before the repeat check below, so even a call dropped there replaces
        // defaultClient. A mobile network only redirects the HTTP posts; the socket always goes
        // over Wi-Fi.
        if (mobileNetwork != null) {

            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            int timeout = 10;
            builder.connectTimeout(timeout, TimeUnit.SECONDS);
            builder.readTimeout(timeout, TimeUnit.SECONDS);
            builder.writeTimeout(timeout, TimeUnit.SECONDS);
            builder.socketFactory(mobileNetwork.getSocketFactory());
            this.defaultClient = builder.build();

        }
        // Example: the same ip and network at 1000 ms and then 2500 ms gives 1500 < 2000, so the
        // second call returns. A dropped call leaves connectTime as it was, so a third call at
        // 3100 ms (2100 ms later) goes ahead. A different ip or network always connects.
        String connectId = ip + wifiNetwork.toString();
        if (!connectId.equals(this.connectId)) {
            this.connectId = connectId;
            this.connectTime = SystemClock.elapsedRealtime();
        } else {
            long currentTime = SystemClock.elapsedRealtime();
            if (currentTime - this.connectTime < 2000) {
                return;  // 2 秒内重复就忽略
            }
            this.connectTime = currentTime;
        }
        Logger.info("WebSocketUtil", "connect: connectId=" + this.connectId + ",connectTs=" + this.connectTime);
        WebSocket realWebSocket = this.webSocket;
        LinkedHashMap<String, ResponseListener> map = this.pendingCallbacks;
        // The old link is torn down first. Waiting listeners are dropped without any callback, the
        // socket is closed with 1000, the WebSocket normal-closure code, and the old client's
        // dispatcher threads are shut down so a reconnect leaves no pool behind.
        if (realWebSocket != null) {
            map.clear();
            this.webSocket.close(1000, "正常关闭");
            ((ThreadPoolExecutor) this.connectClient.dispatcher().executorService()).shutdown();
        }
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        int timeout = 10;
        builder.connectTimeout(timeout, TimeUnit.SECONDS);
        builder.readTimeout(timeout, TimeUnit.SECONDS);
        builder.writeTimeout(timeout, TimeUnit.SECONDS);
        // The Wi-Fi network's socket factory makes the socket use that network even when another
        // network is the default.
        builder.socketFactory(wifiNetwork.getSocketFactory());
        this.connectClient = builder.build();
        String url = Operator.concat("ws://", ip, ":8022");
        Logger.info("WebSocketUtil", "connect: " + url + ", this=" + this);
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(url);
        Request request = requestBuilder.build();
        OkHttpClient client = this.connectClient;
        ServerResponseCallback listener = this.wsListener;
        // newWebSocket returns at once and connects in the background, reporting open, messages
        // and failures to wsListener. The field holds the socket from this point on.
        WebSocket webSocketImpl = client.newWebSocket(request, listener);
        this.webSocket = webSocketImpl;
        map.clear();
        this.fingerprint = 0.0d;
    }

    public final void postJson(String url, String content, Callback callback) {
        if (!url.startsWith("http")) {
            url = "http://" + url;
        }
        Logger.info("WebSocketUtil", "post: " + url + "," + content);
        MediaType mediaType = MediaType.get("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(content, mediaType);
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(url);
        requestBuilder.post(body);
        Request request = requestBuilder.build();
        OkHttpClient client = this.defaultClient;
        client.newCall(request).enqueue(callback);
    }

    public final void sendRequest(AbstractMap map, ResponseListener listener) {
        // The listener is registered before sending, so a reply cannot arrive ahead of it. If the
        // map has no cmd, the listener is stored under a null key.
        pendingCallbacks.put((String) map.get("cmd"), listener);
        // seq is a fresh random double as text, for example "0.73…", not a counter; listeners here
        // are found by command name, not by seq.
        double random = Math.random();
        JSONObject object = new JSONObject();
        try {
            object.put("action", "ap");
            object.put("category", "update");
            object.put("seq", Double.toString(random));
            // Caller keys are written after the three fixed ones, so a caller key named action,
            // category or seq overrides them. A failure from put is swallowed, and the fields
            // added up to then are still sent.
            Iterator iterator = map.keySet().iterator();
            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                object.put(key, map.get(key));
            }
        } catch (Exception e) {
            // ignore
        }
        // When there is no socket the listener is not removed; it stays until a reply for that cmd
        // or the next connect clears it.
        if (this.webSocket != null) {
            String message = object.toString();
            Logger.debug("request: ", message, "WebSocketUtil");
            this.webSocket.send(message);
        } else {
            // Not connected: the listener is told on the main thread, as replies come.
            handler.post(() -> listener.onFailure("webSocket==null"));
        }
    }

    /**
     * Acts only while a carLogo request is waiting. data is Base64 text decoded with the DEFAULT
     * flag. Success reports the path and the length of the Base64 text, not of the bytes: for
     * example 1368 characters for 1024 bytes without line breaks. If decoding or writing throws,
     * the listener is neither told nor removed.
     */
    public final void handleCarLogo(JSONObject payload) throws IOException, JSONException {
        LinkedHashMap<String, ResponseListener> map = this.pendingCallbacks;
        ResponseListener listener = (ResponseListener) map.get("carLogo");
        if (listener == null) {
            return;
        }
        if (payload.has("data")) {
            String string = payload.getString("data");
            byte[] bytes = Base64.decode(string, 0);
            File file = new File(this.savePath);
            FileOutputStream outputStream = new FileOutputStream(file);
            try {
                outputStream.write(bytes);
            } finally {
                outputStream.close();
            }
            listener.onSuccess(this.savePath + "," + string.length());
        } else {
            listener.onFailure("data = null");
        }
        map.remove("carLogo");
    }

    /**
     * job and stat are read only to require them: a missing key throws JSONException before any
     * listener is called. size is "0" for an empty newVersion and "100" otherwise. If no
     * checkUpdate listener is waiting, the reply built here is discarded.
     */
    public final void handleCheckUpdate(JSONObject payload) throws JSONException {
        payload.getString("job");
        payload.getString("stat");
        String newVersion = payload.getString("newVersion");
        JSONObject newJsonObject = new JSONObject();
        newJsonObject.put("notes", "修复一些已知问题");
        newJsonObject.put("size", TextUtils.isEmpty(newVersion) ? "0" : "100");
        newJsonObject.put("ver", newVersion);
        newJsonObject.put("id", "");
        newJsonObject.put("path", "");
        newJsonObject.put("token", "");
        newJsonObject.put("err", 0);
        LinkedHashMap<String, ResponseListener> map = this.pendingCallbacks;
        ResponseListener listener = (ResponseListener) map.get("checkUpdate");
        if (listener != null) {
            listener.onSuccess(newJsonObject.toString());
            map.remove("checkUpdate");
        }
    }

    /**
     * Any other command is ignored, and a missing cmd, url or message throws JSONException before
     * a request goes out. Both posts use defaultClient, so they travel over the mobile network
     * whenever connect set one.
     */
    public final void dispatchCommand(JSONObject payload) throws JSONException {
        String string = payload.getString("cmd");
        if ("ConnectServer".equals(string)) {
            JSONObject newJsonObject = new JSONObject();
            try {
                newJsonObject.put("cmd", "alive?");
            } catch (Exception e) {
                // ignore
            }
            postJson(payload.getString("url"), newJsonObject.toString(), this.aliveListener);
        } else {
            if ("TalkToServer".equals(string)) {
                String message = payload.getString("message");
                String url = payload.getString("url");
                postJson(url, message, this.talkListener);
            }
        }
    }

    /**
     * Same flow as handleCarLogo, but data is plain text encoded by getBytes with the default
     * charset (UTF-8 on Android). The reported length counts characters, so "é" counts 1 but
     * writes 2 bytes.
     */
    public final void handleLogFile(JSONObject payload) throws IOException, JSONException {
        LinkedHashMap<String, ResponseListener> map = this.pendingCallbacks;
        ResponseListener listener = (ResponseListener) map.get("logFile");
        if (listener == null) {
            return;
        }
        if (payload.has("data")) {
            String string = payload.getString("data");
            File file = new File(this.savePath);
            FileOutputStream outputStream = new FileOutputStream(file);
            try {
                outputStream.write(string.getBytes());
            } finally {
                outputStream.close();
            }
            listener.onSuccess(this.savePath + "," + string.length());
        } else {
            listener.onFailure("data = null");
        }
        map.remove("logFile");
    }
}
