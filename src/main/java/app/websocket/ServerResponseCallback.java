/*
 * Bridges OkHttp to the WebSocketClient. As an HTTP Callback it wraps a server's response in a
 * LongExsitProxy message and sends it back over the socket. As a WebSocketListener it posts each
 * text frame to the client's handler and fails every pending request when the socket fails. type
 * selects the HTTP behaviour: 1 handles the connect-server reply, and any other value relays the
 * talk-to-server reply.
 */
package app.websocket;

import android.text.TextUtils;
import android.util.Log;

import app.box.ResponseListener;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import app.net.tls2.Logger;

import java.io.IOException;
import java.util.Iterator;

import org.json.JSONObject;

public final class ServerResponseCallback extends WebSocketListener implements Callback {
    /**
     * Fixed at construction and read only by onResponse; the socket methods ignore it.
     */
    public final int type;
    public final WebSocketClient client;

    public ServerResponseCallback(WebSocketClient client, int type) {
        this.type = type;
        this.client = client;
    }

    @Override
    public void onFailure(Call call, IOException exception) {
        // Request failures are not reported here
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        boolean successful;
        // 1: connect-server response, otherwise talk-to-server response
        switch (this.type) {
            case 1: {
                successful = response.isSuccessful();
                WebSocketClient client = this.client;
                // A non-2xx reply is only logged, and it is closed here because its body is never
                // read.
                if (!successful) {
                    Logger.info("WebSocketUtil", "ConnectServerResponse->onResponse: " + response.code());
                    response.close();
                    return;
                }
                ResponseBody body = response.body();
                if (body != null) {
                    // string() reads the whole body and closes it.
                    String result = body.string();
                    Logger.info("WebSocketUtil", "ConnectServerResponse->onResponse: result=".concat(result));
                    // Only an empty body counts as connected and gets a ConnectServer suc reply; a
                    // non-empty result is logged and dropped.
                    if (TextUtils.isEmpty(result)) {
                        JSONObject connectedReply = new JSONObject();
                        try {
                            connectedReply.put("cmd", "LongExsitProxy");
                            connectedReply.put("ConnectServer", "suc");
                            connectedReply.put("action", "ap");
                            connectedReply.put("category", "update");
                            // Double.toString adds a decimal part, so a fingerprint of 0 is sent as
                            // "0.0".
                            connectedReply.put("fingerprint", Double.toString(client.fingerprint));
                            client.sendMessage(connectedReply.toString());
                            return;
                        } catch (Exception ignored) {
                            return;
                        }
                    }
                    return;
                }
                return;
            }
            default: {
                successful = response.isSuccessful();
                WebSocketClient client = this.client;
                if (!successful) {
                    Logger.info("WebSocketUtil", "TalkToServerResponseCallback->onResponse: " + response.code());
                    response.close();
                    return;
                }
                ResponseBody body = response.body();
                if (body != null) {
                    String result = body.string();
                    Logger.info("WebSocketUtil", "TalkToServerResponseCallback->onResponse: result=".concat(result));
                    // Unlike type 1, any body, even an empty one, is wrapped whole under
                    // httpResponse and forwarded.
                    JSONObject responseReply = new JSONObject();
                    try {
                        responseReply.put("cmd", "LongExsitProxy");
                        responseReply.put("httpResponse", result);
                        responseReply.put("action", "ap");
                        responseReply.put("category", "update");
                        responseReply.put("fingerprint", Double.toString(client.fingerprint));
                        client.sendMessage(responseReply.toString());
                        return;
                    } catch (Exception ignored) {
                        return;
                    }
                }
                return;
            }
        }
    }

    /** Instance 0 is the socket's listener: each text frame goes to the client's handler as what 0. */
    @Override
    public void onMessage(WebSocket webSocket, String text) {
        client.handler.obtainMessage(0, text).sendToTarget();
    }

    @Override
    public void onFailure(WebSocket webSocket, Throwable t, Response response) {
        notifyFailure(webSocket, t);
    }

    /**
     * Shared by the socket's onFailure. It collapses two common errors to short codes and
     * otherwise passes the exception's own message, which may be null.
     */
    public void notifyFailure(WebSocket webSocket, Throwable exception) {
        String stackTraceString = Log.getStackTraceString(exception);
        Logger.error("WebSocketUtil", "WebSocketListener->onFailure: \n" + stackTraceString);
        String message = exception.getMessage();
        // Matching runs on the full stack trace text, so a matching cause anywhere in the chain
        // counts.
        if (stackTraceString.contains("java.io.EOFException")) {
            message = "WS:EOFException";
        } else if (stackTraceString.contains("ECONNREFUSED (Connection refused)")) {
            message = "WS:ECONNREFUSED";
        }
        WebSocketClient client = this.client;
        // Every waiting listener gets the same message, then the map is cleared so none of them
        // fires again on a later reply.
        Iterator iterator = client.pendingCallbacks.keySet().iterator();
        while (iterator.hasNext()) {
            ResponseListener responseListener = (ResponseListener) client.pendingCallbacks.get((String) iterator.next());
            if (responseListener != null) {
                responseListener.onFailure(message);
            }
        }
        client.pendingCallbacks.clear();
    }
}
