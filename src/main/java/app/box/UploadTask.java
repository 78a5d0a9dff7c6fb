package app.box;

import android.util.Base64;
import android.util.Log;

import app.net.tls2.Logger;
import app.ui.DialogHelper;
import websocket.WebSocketUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

// Runnable worker for uploading files, over the box WebSocket, OkHttp or a plain HTTP stream.
public final class UploadTask implements Runnable {
    public final HttpClient client;
    public final String url;
    public final HashMap params;
    public final String itemId;
    public final String fileField;
    public final String filePath;
    public final ProgressListener progressListener;

    public UploadTask(HttpClient client, String url, HashMap params,
                       String fileField, String filePath,
                       String itemId, ProgressListener progressListener) {
        this.client = client;
        this.url = url;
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
        // reportOnChange is set. The whole file is then read into memory and sent as one JSON
        // message.
        if ((this.url.contains("192.168.") || this.url.contains(".cgi")) && this.client.reportOnChange) {
            WebSocketUtil wsUtil = this.client.boxConnection;
            byte[] bArr = null;
            try (FileInputStream fis = new FileInputStream(this.filePath)) {
                bArr = new byte[fis.available()];
                int len = fis.read(bArr);
                Logger.info("WebSocketUtil", "uploadFile: len=" + len);
                fis.close();
            } catch (Exception e) {
                // A file that cannot be opened leaves bArr null and is reported below.
            }
            if (bArr == null) {
                this.progressListener.onFailure("file err");
                return;
            }
            // A non-null params map is modified in place: cmd, item and val are added to the
            // caller's map.
            AbstractMap map = this.params != null ? this.params : new ConcurrentHashMap();
            map.put("cmd", "uploadfile");
            map.put("item", this.itemId);
            // The listener is keyed by the cmd value "uploadfile", not by item.
            wsUtil.pendingCallbacks.put((String) map.get("cmd"), this.progressListener);
            // Flag 0 is Base64.DEFAULT, which inserts line breaks into the encoded text.
            map.put("val", Base64.encodeToString(bArr, 0));
            double random = Math.random();
            JSONObject requestParams = new JSONObject();
            try {
                requestParams.put("action", "ap");
                requestParams.put("category", "update");
                requestParams.put("seq", Double.toString(random));
                // Params are copied after the fixed keys, so a param named action, category or seq
                // replaces that value.
                for (Object next : map.keySet()) {
                    requestParams.put((String) next, map.get(next));
                }
            } catch (Exception e2) {
            }
            if (wsUtil.webSocket != null) {
                String requestBody = requestParams.toString();
                Logger.logJoined("request: ", requestBody, "WebSocketUtil");
                wsUtil.webSocket.i(requestBody);
            }
            return;
        }
        // The multipart route needs a responseListener. Its listener is appended to
        // client.listeners, and index size()-1 refers to it afterwards.
        if (!(this.url.contains("192.168.") || this.url.contains(".cgi")) && this.client.responseListener != null) {
            this.client.listeners.add(this.progressListener);
            File file = new File(this.filePath);
            if (file.exists()) {
                String randomUUID = UUID.randomUUID().toString();
                k1.c.d(randomUUID, "randomUUID().toString()");
                C1.l_2 create = R0.e_2.m(randomUUID);
                o1.s_2 form = o1.u_2.e;
                ArrayList arrayList = new ArrayList();
                o1.s_2 form2 = o1.u_2.e;
                k1.c.e(form2, "type");
                if (!form2.b.equals("multipart")) {
                    throw new IllegalArgumentException("multipart != " + form2);
                }
                // The file part uses itemId as its file name, so the server sees itemId rather
                // than the local file name.
                arrayList.add(o1.r_2.e(this.fileField, this.itemId, new o1.y_2(o1.r_2.k("multipart/form-data"), file)));
                if (this.params != null) {
                    Iterator it = this.params.keySet().iterator();
                    while (it.hasNext()) {
                        String str = (String) it.next();
                        // Every param value must be a String, or this cast throws
                        // ClassCastException.
                        String str2 = (String) this.params.get(str);
                        k1.c.e(str, "name");
                        k1.c.e(str2, "value");
                        arrayList.add(o1.r_2.e(str, null, o1.r_2.d(str2, null)));
                    }
                }
                // The file part is added before this check, so the list is never empty when this
                // check runs.
                if (arrayList.isEmpty()) {
                    throw new IllegalStateException("Multipart body must have at least one part.");
                }
                o1.u_2 j8MultipartBody = new o1.u_2(create, form, p1.b_2.y(arrayList));
                G.c requestBuilder = new G.c(3);
                requestBuilder.p(this.url);
                requestBuilder.k("POST", j8MultipartBody);
                m0.h_2 build = requestBuilder.c();
                Logger.info("HttpRequest", "uploadInnerByOkHttp: start");
                new s1.j_2(this.client.responseListener, build, false).e(new DialogHelper(this.client.listeners.size() - 1, this.client));
                return;
            }
            this.client.sendResult(this.client.listeners.size() - 1, "no file", false);
            return;
        }
        // Any other URL is streamed by client.uploadFile, which receives the open stream. The
        // stream is not closed here.
        try {
            FileInputStream fis2 = new FileInputStream(this.filePath);
            Logger.debug("HttpRequest", "uploadInner: path=" + this.filePath);
            this.client.uploadFile(this.url, this.params, this.fileField, fis2, this.itemId, this.progressListener);
        } catch (FileNotFoundException e2) {
            Logger.error("HttpRequest", "uploadInner: \n" + Log.getStackTraceString(e2));
            this.client.sendResult(this.client.listeners.size() - 1, e2.getMessage(), false);
        }
    }
}
