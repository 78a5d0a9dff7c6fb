/*
 * Uploads one file by one of three routes, chosen from the URL and the client's settings. A URL
 * containing "192.168." or ".cgi" goes over the box WebSocket when useWebSocket is set, as a
 * single JSON message with the file Base64-encoded. Other URLs go as an OkHttp multipart POST when
 * mobileClient exists. Every remaining case hands an open stream to client.uploadFile. Failures
 * found here reach progressListener directly, through the handler, or through client.sendResult
 * with the listener's index in client.listeners; the WebSocket route also leaves the listener in
 * pendingCallbacks under its command name.
 */
package app.box;

import android.util.Base64;
import android.util.Log;

import app.net.tls2.Logger;
import app.ui.DialogHelper;
import app.websocket.WebSocketClient;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.AbstractMap;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

// Runnable worker for uploading files, over the box WebSocket, OkHttp or a plain HTTP stream.
public final class UploadTask implements Runnable {
    public final HttpClient client;
    public final String url;
    public final HashMap params;
    /**
     * Sent as the "item" value on the WebSocket route, and used as the file part's filename on the
     * multipart route.
     */
    public final String itemId;
    /**
     * Form field name for the file part on the multipart route and in uploadFile; the WebSocket
     * route does not use it.
     */
    public final String fileField;
    public final String filePath;
    public final DownloadListener progressListener;

    public UploadTask(HttpClient client, String url, HashMap params,
                       String fileField, String filePath,
                       String itemId, DownloadListener progressListener) {
        this.client = client;
        this.url = url;
        // May be null. On the WebSocket route a non-null map is changed in place and gains the
        // cmd, item and val entries.
        this.params = params;
        this.itemId = itemId;
        this.fileField = fileField;
        this.filePath = filePath;
        this.progressListener = progressListener;
    }

    @Override
    public void run() {
        Logger.info("HttpRequest", "uploadInner: " + this.url);
        // Files go over the box WebSocket only when the URL looks local ("192.168." or ".cgi") and
        // useWebSocket is set. The whole file is then read into memory and sent as one JSON
        // message.
        if ((this.url.contains("192.168.") || this.url.contains(".cgi")) && this.client.useWebSocket) {
            WebSocketClient wsUtil = this.client.boxConnection;
            byte[] fileBytes = null;
            try (FileInputStream input = new FileInputStream(this.filePath)) {
                // The buffer is sized by available() and filled by a single read; the count that
                // read returns is only logged.
                fileBytes = new byte[input.available()];
                int len = input.read(fileBytes);
                Logger.info("WebSocketUtil", "uploadFile: len=" + len);
                input.close();
            } catch (Exception e) {
                // A file that cannot be opened leaves fileBytes null and is reported below.
            }
            if (fileBytes == null) {
                this.progressListener.onFailure("file err");
                return;
            }
            AbstractMap map = this.params != null ? this.params : new ConcurrentHashMap();
            map.put("cmd", "uploadfile");
            map.put("item", this.itemId);
            // The listener is registered under "uploadfile" before anything is sent, so a reply to
            // that command can find it.
            wsUtil.pendingCallbacks.put((String) map.get("cmd"), this.progressListener);
            map.put("val", Base64.encodeToString(fileBytes, 0));
            double random = Math.random();
            JSONObject requestParams = new JSONObject();
            try {
                requestParams.put("action", "ap");
                requestParams.put("category", "update");
                // seq is a fresh random number written as text, such as "0.42...".
                requestParams.put("seq", Double.toString(random));
                // Map entries are added after action, category and seq, so a params key with one
                // of those names replaces that value.
                for (Object next : map.keySet()) {
                    requestParams.put((String) next, map.get(next));
                }
            } catch (Exception exception) {
            }
            if (wsUtil.webSocket != null) {
                String requestBody = requestParams.toString();
                Logger.logJoined("request: ", requestBody, "WebSocketUtil");
                wsUtil.webSocket.send(requestBody);
            } else {
                // Posting to the handler makes the listener run on the handler's thread instead of
                // this worker thread.
                wsUtil.handler.post(() -> this.progressListener.onFailure("webSocket==null"));
            }
            return;
        }
        // The multipart route needs a mobileClient. Its listener is appended to
        // client.listeners, and its index is where it stands there afterwards.
        if (!(this.url.contains("192.168.") || this.url.contains(".cgi")) && this.client.mobileClient != null) {
            this.client.listeners.add(this.progressListener);
            int index = this.client.listeners.lastIndexOf(this.progressListener);
            File file = new File(this.filePath);
            if (file.exists()) {
                MultipartBody.Builder builder = new MultipartBody.Builder();
                builder.setType(MultipartBody.FORM);
                builder.addFormDataPart(this.fileField, this.itemId, RequestBody.create(file, MediaType.get("multipart/form-data")));
                if (this.params != null) {
                    Iterator it = this.params.keySet().iterator();
                    while (it.hasNext()) {
                        String name = (String) it.next();
                        // Each value is cast to String, so a non-String value in params throws
                        // ClassCastException here.
                        String value = (String) this.params.get(name);
                        builder.addFormDataPart(name, value);
                    }
                }
                MultipartBody multipartBody = builder.build();
                Request.Builder requestBuilder = new Request.Builder();
                requestBuilder.url(this.url);
                requestBuilder.method("POST", multipartBody);
                Request build = requestBuilder.build();
                Logger.info("HttpRequest", "uploadInnerByOkHttp: start");
                // enqueue returns at once, so run() ends without waiting for the response; the
                // callback gets the listener's index and the client.
                this.client.mobileClient.newCall(build).enqueue(new DialogHelper(index, this.client));
                return;
            }
            // The listener was already appended, so the missing file is reported at that same
            // index.
            this.client.sendResult(index, "no file", false);
            return;
        }
        // This route is reached for a local URL when useWebSocket is off, or for any other URL
        // when mobileClient is null.
        try {
            FileInputStream fileStream = new FileInputStream(this.filePath);
            Logger.debug("HttpRequest", "uploadInner: path=" + this.filePath);
            this.client.uploadFile(this.url, this.params, this.fileField, fileStream, this.itemId, this.progressListener);
        } catch (FileNotFoundException exception) {
            Logger.error("HttpRequest", "uploadInner: \n" + Log.getStackTraceString(exception));
            // uploadFile never ran, so the listener is added here to get the failure.
            this.client.listeners.add(this.progressListener);
            this.client.sendResult(this.client.listeners.lastIndexOf(this.progressListener), exception.getMessage(), false);
        }
    }
}
