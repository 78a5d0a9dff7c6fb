package app.websocket;

import B1.g_2;

import android.net.Network;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;

import app.box.ResponseListener;
import app.callbacks.StateListener;
import app.hostui.InsetsPaddingListener;

import app.net.tls2.Logger;
import util.Operator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.ProtocolException;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import app.callback.h_2;
import app.callback.k_2;

import o1.d_2;
import o1.n_2;
import o1.r_2;
import o1.s_2;
import o1.v_2;
import o1.w_2;
import o1.x_2;
import o1.z_2;

import p1.b_2;

import s1.j_2;

import org.json.JSONException;
import org.json.JSONObject;

public final class WebSocketClient {
    public final AppMessageHandler handler;
    public g_2 webSocket;
    public w_2 connectClient;
    public w_2 defaultClient;
    public String savePath;
    public String connectId;
    public long connectTime;

    public final LinkedHashMap<String, ResponseListener> pendingCallbacks = new LinkedHashMap<>();
    public StateListener pendingRequest;
    public final ServerResponseCallback wsListener = new ServerResponseCallback(this, 0);
    public double lastSeq = 0;
    public final ServerResponseCallback aliveListener = new ServerResponseCallback(this, 1);
    public final ServerResponseCallback talkListener = new ServerResponseCallback(this, 2);

    public WebSocketClient() {
        v_2 builder = new v_2();
        int timeout = 10;
        builder.a(timeout, TimeUnit.SECONDS);
        builder.w = b_2.b(timeout, TimeUnit.SECONDS);
        builder.x = b_2.b(timeout, TimeUnit.SECONDS);
        defaultClient = new w_2(builder);
        handler = new AppMessageHandler(this);
    }

    public final void sendMessage(String message) {
        Logger.debug("sendMessage: ", message, "WebSocketUtil");
        g_2 webSocket = this.webSocket;
        if (webSocket != null) {
            webSocket.i(message);
        } else {
            Logger.warn("WebSocketUtil", "sendMessage: webSocket==null");
        }
    }

    public final void connect(String packageName, Network network, Network network2) {
        String str2;
        Logger.info("WebSocketUtil", "connect: " + network);
        if (network == null) {
            Logger.warn("WebSocketUtil", "connect: wifiNetwork = null");
            return;
        }
        if (network2 != null) {

            v_2 builder = new v_2();
            int timeout = 10;
            builder.a(timeout, TimeUnit.SECONDS);
            builder.w = b_2.b(timeout, TimeUnit.SECONDS);
            builder.x = b_2.b(timeout, TimeUnit.SECONDS);
            builder.b(network2.getSocketFactory());
            this.defaultClient = new w_2(builder);

        }
        String connectId = packageName + network.toString();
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
        g_2 realWebSocket = this.webSocket;
        LinkedHashMap<String, ResponseListener> map = this.pendingCallbacks;
        if (realWebSocket != null) {
            map.clear();
            this.webSocket.b("正常关闭", 1000);
            ((ThreadPoolExecutor) this.connectClient.a_2.c()).shutdown();
        }
        v_2 builder = new v_2();
        int timeout = 10;
        builder.a(timeout, TimeUnit.SECONDS);
        builder.w = b_2.b(timeout, TimeUnit.SECONDS);
        builder.x = b_2.b(timeout, TimeUnit.SECONDS);
        builder.b(network.getSocketFactory());
        this.connectClient = new w_2(builder);
        String url = Operator.concat("ws://", packageName, ":8022");
        Logger.info("WebSocketUtil", "connect: " + url + ", this=" + this);
        G.c requestBuilder = new G.c(3);
        requestBuilder.p(url);
        h_2 request = requestBuilder.c();
        w_2 client = this.connectClient;
        ServerResponseCallback listener = this.wsListener;
        Random random = new Random();
        g_2 webSocketImpl = new g_2(r1.d_2.i, request, listener, random, 0, client.y);
        if (((n_2) request.d).a("Sec-WebSocket-Extensions") != null) {
            webSocketImpl.c(new ProtocolException("Request header not permitted: 'Sec-WebSocket-Extensions'"));
        } else {
            v_2 builder2 = new v_2();
            builder2.a = client.a_2;
            builder2.b = client.b;
            e1.n_2.p0(builder2.c_2, client.c_2);
            e1.n_2.p0(builder2.d, client.d);
            builder2.f = client.f;
            builder2.g = client.g;
            builder2.h = client.h;
            builder2.i = client.i;
            builder2.j = client.j;
            builder2.k = client.k;
            builder2.l = client.l;
            builder2.m = client.m;
            builder2.n = client.n;
            builder2.o = client.o;
            builder2.p = client.p;
            builder2.q = client.q;
            builder2.r = client.r;
            builder2.s = client.s;
            builder2.t = client.t;
            builder2.u = client.u;
            builder2.v = client.v;
            builder2.w = client.w;
            builder2.x = client.x;
            builder2.y = client.y;
            builder2.z = client.z;
            InsetsPaddingListener builder3 = new InsetsPaddingListener(3);
            builder2.e = builder3;
            List list = g_2.w;
            ArrayList copy = new ArrayList(list);
            x_2 protocol = x_2.H2_PRIOR_KNOWLEDGE;
            if (!copy.contains(protocol) && !copy.contains(x_2.HTTP_1_1)) {
                str2 = "protocols must contain h2_prior_knowledge or http/1.1: " + copy;
                IllegalArgumentException illegalArgumentException = new IllegalArgumentException(str2.toString());
                throw illegalArgumentException;
            }
            if (copy.contains(protocol) && copy.size() > 1) {
                str2 = "protocols containing h2_prior_knowledge cannot use other protocols: " + copy;
                IllegalArgumentException illegalArgumentException2 = new IllegalArgumentException(str2.toString());
                throw illegalArgumentException2;
            }
            if (copy.contains(x_2.HTTP_1_0)) {
                str2 = "protocols must not contain http/1.0: " + copy;
                IllegalArgumentException illegalArgumentException3 = new IllegalArgumentException(str2.toString());
                throw illegalArgumentException3;
            }
            if (copy.contains(null)) {
                IllegalArgumentException illegalArgumentException4 = new IllegalArgumentException("protocols must not contain null");
                throw illegalArgumentException4;
            }
            copy.remove(x_2.SPDY_3);
            if (!copy.equals(builder2.r)) {
                builder2.z = null;
            }
            List unmodifiableList = Collections.unmodifiableList(copy);
            builder2.r = unmodifiableList;
            w_2 client2 = new w_2(builder2);
            G.c requestBuilder2 = request.g();
            requestBuilder2.j("Upgrade", "websocket");
            requestBuilder2.j("Connection", "Upgrade");
            requestBuilder2.j("Sec-WebSocket-Key", webSocketImpl.f);
            requestBuilder2.j("Sec-WebSocket-Version", "13");
            requestBuilder2.j("Sec-WebSocket-Extensions", "permessage-deflate");
            h_2 request2 = requestBuilder2.c();
            j_2 realCall = new j_2(client2, request2, true);
            webSocketImpl.g = realCall;
            realCall.e(new k_2(webSocketImpl, request2));
        }
        this.webSocket = webSocketImpl;
        map.clear();
        this.lastSeq = 0.0d;
    }

    public final void postJson(String url, String content, d_2 callback) {
        if (!url.startsWith("http")) {
            url = "http://" + url;
        }
        Logger.info("WebSocketUtil", "post: " + url + "," + content);
        Pattern pattern = s_2.d;
        s_2 mediaType = r_2.k("application/json; charset=utf-8");
        z_2 body = r_2.d(content, mediaType);
        G.c requestBuilder = new G.c(3);
        requestBuilder.p(url);
        requestBuilder.k("POST", body);
        h_2 request = requestBuilder.c();
        w_2 client = this.defaultClient;
        new j_2(client, request, false).e(callback);
    }

    public final void sendRequest(AbstractMap map, ResponseListener listener) {
        pendingCallbacks.put((String) map.get("cmd"), listener);
        double random = Math.random();
        JSONObject object = new JSONObject();
        try {
            object.put("action", "ap");
            object.put("category", "update");
            object.put("seq", Double.toString(random));
            Iterator iterator = map.keySet().iterator();
            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                object.put(key, map.get(key));
            }
        } catch (Exception e) {
            // ignore
        }
        if (this.webSocket != null) {
            String message = object.toString();
            Logger.debug("request: ", message, "WebSocketUtil");
            this.webSocket.i(message);
        }
    }

    public final void handleCarLogo(JSONObject jSONObject) throws IOException, JSONException {
        LinkedHashMap<String, ResponseListener> map = this.pendingCallbacks;
        ResponseListener listener = (ResponseListener) map.get("carLogo");
        if (listener == null) {
            return;
        }
        if (jSONObject.has("data")) {
            String string = jSONObject.getString("data");
            byte[] bytes = Base64.decode(string, 0);
            File file = new File(this.savePath);
            FileOutputStream outputStream = new FileOutputStream(file);
            outputStream.write(bytes);
            outputStream.close();
            listener.onSuccess(this.savePath + "," + string.length());
        } else {
            listener.onFailure("data = null");
        }
        map.remove("carLogo");
    }

    public final void handleCheckUpdate(JSONObject jSONObject) throws JSONException {
        jSONObject.getString("job");
        jSONObject.getString("stat");
        String newVersion = jSONObject.getString("newVersion");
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

    public final void dispatchCommand(JSONObject jSONObject) throws JSONException {
        String string = jSONObject.getString("cmd");
        if ("ConnectServer".equals(string)) {
            JSONObject newJsonObject = new JSONObject();
            try {
                newJsonObject.put("cmd", "alive?");
            } catch (Exception e) {
                // ignore
            }
            postJson(jSONObject.getString("url"), newJsonObject.toString(), this.aliveListener);
        } else {
            if ("TalkToServer".equals(string)) {
                String message = jSONObject.getString("message");
                String url = jSONObject.getString("url");
                postJson(url, message, this.talkListener);
            }
        }
    }

    public final void handleLogFile(JSONObject jSONObject) throws IOException, JSONException {
        LinkedHashMap<String, ResponseListener> map = this.pendingCallbacks;
        ResponseListener listener = (ResponseListener) map.get("logFile");
        if (listener == null) {
            return;
        }
        if (jSONObject.has("data")) {
            String string = jSONObject.getString("data");
            File file = new File(this.savePath);
            FileOutputStream outputStream = new FileOutputStream(file);
            outputStream.write(string.getBytes());
            outputStream.close();
            listener.onSuccess(this.savePath + "," + string.length());
        } else {
            listener.onFailure("data = null");
        }
        map.remove("logFile");
    }
}
