/*
 * Runs HTTP form posts, multipart file uploads and file downloads over HttpURLConnection, and
 * openConnection picks the Wi-Fi or mobile Network for each URL. A caller first registers a
 * listener in listeners, and its position becomes the index that every later Message carries, so
 * outcomes go through sendResult and sendProgress, never to the listener directly. The what value
 * is 0 for failure and 1 for success, with the text in obj; 2 carries a total size, 3 the bytes
 * done so far and 4 elapsed milliseconds. postAsync and downloadAsync queue work on threadPool,
 * while uploadFile runs on the caller's thread. close tears down the pool, the listener list and
 * the WebSocket connection.
 */
package app.box;

import android.net.Network;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import app.concurrent.NamedThreadFactory;

import app.net.tls2.Logger;

import app.websocket.AppMessageHandler;
import app.websocket.WebSocketClient;

import cn.quamemex.boxsdk.Tools;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UTFDataFormatException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import okhttp3.OkHttpClient;

/**
 * Shared client for the box: requests run on threadPool and outcomes go to handler as Messages.
 * arg1 is the index its listener got when it was added to listeners, so each result reaches the
 * listener of its own request.
 */
public final class HttpClient {

    public OkHttpClient mobileClient;
    public OkHttpClient wifiClient;

    public String baseUrl;
    public boolean useWebSocket = false;

    /**
     * These are the networks that openConnection binds requests to; while one of them is null,
     * requests of that kind go over the default route.
     */
    public Network wifiNetwork;
    public Network mobileNetwork;
    public final AppMessageHandler handler;
    public final CopyOnWriteArrayList<ResponseListener> listeners;
    /**
     * Extra request headers that applyHeaders copies onto each download connection; null means
     * none are added.
     */
    public ConcurrentHashMap<String, String> headers = null;
    /**
     * close shuts this connection, and setBaseUrlByIp points it at a new IP when useWebSocket is
     * set.
     */
    public WebSocketClient boxConnection;

    public ThreadPoolExecutor threadPool;

    public HttpClient() {
        handler = new AppMessageHandler(this);

        listeners = new CopyOnWriteArrayList<>();

        ThreadFactory defaultFactory = Executors.defaultThreadFactory();
        AtomicLong counter = new AtomicLong(0);

        java.util.concurrent.ThreadFactory threadFactory =
                new NamedThreadFactory(defaultFactory, "http-pool-%d", counter);
        // The pool keeps 3 threads alive and starts up to 2 more only once the queue of 50 is
        // full; those extra threads end after 1 second idle. With 5 threads busy and 50 tasks
        // queued, execute throws RejectedExecutionException, since no other rejection handler is
        // set.
        threadPool = new ThreadPoolExecutor(3, 5, 1, TimeUnit.SECONDS, new LinkedBlockingQueue<>(50), threadFactory);
    }

    /**
     * Joins params into key=value pairs separated by &, with no URL encoding. For a .cgi URL
     * without a sign entry it adds ts to the caller's map, sorts the keys and appends a sign that
     * Tools.sign computes over the raw pairs; e.g. {b=2, a=1} for x.cgi yields
     * "a=1&b=2&ts=<millis>&sign=<sign>". Any other URL keeps the map's iteration order and adds
     * nothing. A null map returns "".
     */
    public static String buildFormData(String url, AbstractMap<String, String> params) {
        // 1.无参数
        if (params == null) {
            Logger.infoValue("getFormData: ", url, "HttpRequest");
            return "";
        }
        // 2.Cgi缺参自动加sign
        if (url.contains(".cgi") && !params.containsKey("sign")) {
            // ts is put into the map before the keys are copied and sorted, so it is both signed
            // and sent, and the caller's map still holds it afterwards.
            params.put("ts", String.valueOf(System.currentTimeMillis()));
            final Set<String> keySets = params.keySet();
            final List<String> keys = new ArrayList<>(keySets);
            Collections.sort(keys);
            final StringBuilder signedSb = new StringBuilder();
            final StringBuilder sentSb = new StringBuilder();

            for (int i = 0; i < keys.size(); i++) {
                // Both builders receive the same pairs in step, so checking one of them decides
                // the & for both.
                if (signedSb.length() > 0) {
                    signedSb.append("&");
                    sentSb.append("&");
                }
                String value = params.get(keys.get(i));
                if ("sg".equals(keys.get(i))) {
                    // replaceAll takes a regex, hence the escaped +. Only the sent copy is
                    // escaped, so the signature still covers the raw sg value.
                    String formatValue = value.replaceAll("\\+", "%2B");  //替换"+" 为%2B
                    sentSb.append(keys.get(i)).append("=").append(formatValue);
                } else {
                    sentSb.append(keys.get(i)).append("=").append(value);
                }
                signedSb.append(keys.get(i)).append("=").append(value);
            }
            String sign = Tools.sign(signedSb.toString());// service sign 加密

            // sign is appended after signing, so it is never part of its own input.
            sentSb.append("&").append("sign").append("=").append(sign);
            return sentSb.toString();
        } else {
            // 非cgi
            final StringBuilder strBuf = new StringBuilder();
            Set<String> keys = params.keySet();
            for (String key : keys) {
                String value = params.get(key);
                if (strBuf.length() > 0) {
                    strBuf.append("&");
                }
                strBuf.append(key).append("=").append(value);
            }
            return strBuf.toString();
        }
    }

    /**
     * Posts a non-final event for the listener at index, where obj is a Number whose meaning
     * depends on what: a size, a byte count or a time in milliseconds.
     */
    public final void sendProgress(int index, int what, Number value) {
        Message msg = Message.obtain();
        msg.what = what;
        msg.arg1 = index;
        msg.obj = value;
        handler.sendMessage(msg);
    }

    /**
     * Posts the final outcome as what 1 for success or 0 for failure, with data as obj; doUpload,
     * doPost and doDownload all report their results through here.
     */
    public final void sendResult(int index, String data, boolean result) {

        Message msg = Message.obtain();
        if (result) {
            msg.what = 1;
        } else {
            msg.what = 0;
        }
        msg.arg1 = index;
        msg.obj = data;
        handler.sendMessage(msg);
    }

    /**
     * Runs on the calling thread, so it blocks until the server answers or a 60-second timeout
     * expires. The outcome still reaches listener only through handler Messages.
     */
    public final void uploadFile( String url, HashMap<String, String> postData, String fieldName, FileInputStream inputFile, String filename,
                            DownloadListener listener) {
        // The listener must be added first; every later result uses its index.
        listeners.add(listener);
        // lastIndexOf finds the entry just added even if the same listener was added earlier.
        // Indexes stay valid because the list only grows until close clears it.
        int index = listeners.lastIndexOf(listener);
        // Relative paths get baseUrl in front. If baseUrl is unset, the string starts with "null",
        // new URL fails, and the catch reports a failure.
        if (!url.startsWith("http")) {
            url = this.baseUrl + url;
        }
        Logger.info( "HttpRequest", "uploadInner: " + url);
        // formData is used only for the log, but for a .cgi URL buildFormData puts ts into
        // postData, so ts is then also sent as a multipart field. sign is not sent, since it
        // exists only in the returned string.
        String formData = buildFormData(url, postData);
        Logger.infoValue("uploadInner: FormData:", formData, "HttpRequest");
        HttpURLConnection conn = null;

        try {
            conn = openConnection(url);
            doUpload(conn, postData, fieldName, inputFile, filename, index);
        } catch ( Exception e) {
            // Errors from openConnection land here, and their failure text has no # prefix, unlike
            // errors caught inside doUpload.
            Logger.error("HttpRequest", "uploadInner: \n" + Log.getStackTraceString( e ));
            sendResult(index, e.getMessage(), false);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Copies every entry of headers onto conn; doDownload uses this, while doPost takes its
     * headers as a parameter.
     */
    public final void applyHeaders(HttpURLConnection conn) {
        if (this.headers != null) {
            Set<String> keys = headers.keySet();
            for (String key : keys) {
                conn.setRequestProperty(key, headers.get(key));
            }
        }
    }

    public final HttpURLConnection openConnection(String url) throws IOException {
        HttpURLConnection conn;
        // Parsing comes first, so a malformed URL throws MalformedURLException, an IOException,
        // before any network is chosen.
        URL remoteUrl = new URL(url);

        if (url.contains("192.168.") || url.contains(".cgi")) {
            conn = (this.wifiNetwork == null) ? (HttpURLConnection) remoteUrl.openConnection() : (HttpURLConnection) this.wifiNetwork.openConnection(remoteUrl);
        } else {
            conn = (this.mobileNetwork == null) ? (HttpURLConnection) remoteUrl.openConnection() : (HttpURLConnection) this.mobileNetwork.openConnection(remoteUrl);
        }
        return conn;
    }

    /**
     * Writes a multipart body: the postData fields, then one file part under fieldName, the file
     * bytes and the closing boundary. Only one progress event is sent, what 2 with the file size;
     * the final result then depends on the response code.
     */
    public final void doUpload(HttpURLConnection conn, HashMap<String, String> postData, String fieldName, FileInputStream inputFile, String fileName, int index) {

        DataOutputStream dos = null;
        InputStream responseStream = null;
        try {
            String end = "\r\n";
            String flag = "--";
            String boundary = "*******";
             
            conn.setReadTimeout(60 * 1000); 
            conn.setConnectTimeout(60 * 1000); 
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
             
            conn.setRequestMethod("POST"); 
            //  Content-Type的multipart/form-data实际上就是Content-Type的multipart/*的一种应用.
            conn.setRequestProperty("Charset", "utf-8"); 
            conn.setRequestProperty("connection", "keep-alive"); 
            // This boundary must match the one written in writeMultipartFields, or the server
            // cannot split the field parts.
            conn.setRequestProperty("Content-Type","multipart/form-data;boundary=" + boundary);
             
            // Getting the output stream opens the connection, so every request property has to be
            // set before this line.
            dos = new DataOutputStream(conn.getOutputStream()); 
            // 写入模拟 HTTP 请求中的 MIME 内容
            writeMultipartFields(dos, postData);
            dos.writeBytes(flag + boundary + end);
            // fileName: 文件的实际名称
            dos.writeBytes("Content-Disposition: form-data; name=\"" + fieldName + "\";" + "filename=\"" + fileName + "\"" + end);
            dos.writeBytes(end);
             
            byte[] buffer = new byte[4096];
            // On a FileInputStream, available() gives the bytes left to read, and that number is
            // the size reported with what 2.
            int fileSize = inputFile.available();
            Logger.info( "HttpRequest", "uploadInner: fileSize=" + fileSize + ", fileName=" + fileName);
            sendProgress(index, 2, fileSize);
            long startSec = SystemClock.elapsedRealtime();
             //读入文件
            int len;
            while ((len = inputFile.read(buffer)) != -1) {
                dos.write(buffer, 0, len);
            }
            dos.writeBytes(end);
            // 写入最后的 boundary 界定符
            dos.writeBytes(flag + boundary + flag + end);// flag:--
            inputFile.close();
            dos.flush();

            // Asking for the response code ends the request body and waits for the server's reply.
            int code = conn.getResponseCode();
            Logger.info( "HttpRequest", "uploadInner: code=" + code);
            // Any of 200, 201 or 202 counts as success; any other code fails with the code as
            // text, e.g. "500".
            if (code == 202 || code == 200 || code == 201) {
                StringBuilder responseText = new StringBuilder();
                Logger.info("HttpRequest", "uploadInner: time=" + (SystemClock.elapsedRealtime() - startSec) + "ms, " + conn.getURL().toString());
                responseStream = conn.getInputStream();
                int ch;
                while ((ch = responseStream.read()) != -1) {
                    // Each byte becomes the char of the same value, 0 to 255, with no charset
                    // decoding.
                    responseText.append((char) ch);
                }
                String backData = responseText.toString();
                sendResult(index, backData, true);
            } else {
                sendResult(index, "" + code, false);
            }
        } catch (Exception e) {
            Logger.error("HttpRequest", "uploadInner: \n" + Log.getStackTraceString( e ));
            // The # prefix marks failures thrown during the upload itself.
            sendResult(index, "#" + e.getMessage(), false);
        } finally {
            try {
                if (dos != null) {
                    dos.close();
                }
                if (responseStream != null) {
                    responseStream.close();
                }
            }
            catch (Exception e) {
                e.printStackTrace();;
            }
        }
    }

    public final void postAsync( String url, AbstractMap<String, String> postData, final ResponseListener callback) {
        // After close the request is only logged, and callback is never called.
        if (threadPool == null) {
            Logger.error( "HttpRequest", "post: threadPool = null");
        } else {
            threadPool.execute(new RequestTask(this, url, postData, callback));
        }
    }

    /**
     * Sends data as a raw POST body with the given headers, not this.headers, and 10-second
     * timeouts. Only 200 counts as success: the body is decoded as UTF-8 and sent as the result,
     * followed by what 4 with the elapsed milliseconds.
     */
    public final void doPost(final HttpURLConnection conn, ConcurrentHashMap<String, String> headers, byte[] data, int index) {
        DataOutputStream dos = null;
        InputStreamReader is = null;

        try {
            long s = 0;
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.setRequestProperty("Charset", "UTF-8");
             
            if (headers != null) {
                for (String key : headers.keySet()) {
                    conn.setRequestProperty(key, headers.get(key));
                }
            }
            conn.setConnectTimeout(10 * 1000);
            conn.setReadTimeout(10 * 1000);
            // Timing starts before connect, so the reported time covers connecting, sending and
            // waiting for the status code, but not reading the body.
            s = SystemClock.elapsedRealtime();
            conn.connect();

            dos = new DataOutputStream(conn.getOutputStream());
            dos.write(data);
            dos.flush();
            // The stream is closed before the response code is asked for, which completes the
            // request body.
            dos.close();
            int code = conn.getResponseCode();
               
            if (code == 200) {
                long time = SystemClock.elapsedRealtime() - s;
                Logger.info( "HttpRequest", "postInner: time=" + time + "ms, " + conn.getURL().toString());
                is = new InputStreamReader(conn.getInputStream(), StandardCharsets.UTF_8);
                StringBuilder buffer = new StringBuilder();
                int ch;
                while ((ch = is.read()) != -1) {
                    buffer.append((char) ch);
                }
                    
                String backData = buffer.toString();
                // The success result is posted before the timing message, so the handler receives
                // them in that order.
                sendResult(index, backData, true);
                sendProgress(index, 4, time);
            } else {
                sendResult(index, "" + conn.getResponseCode(), false);
            }
        } catch (Exception e) {
            Logger.error("HttpRequest", "postInner: \n" + Log.getStackTraceString( e ));
            sendResult(index, e.getMessage(), false);
        } finally {
            try {
                if (dos != null) {
                    dos.close();
                }
            }
            catch (Exception e) {
                e.printStackTrace();;
            }

            try {
                if (is != null) {
                    is.close();
                }
               }
            catch (Exception e) {
                e.printStackTrace();;
            }
        }
    }

    /**
     * Writes each entry as its own part: a boundary line, Content-Disposition with the key, a
     * blank line, then the value, each line ended by CRLF. For example, a=1 becomes "--*******",
     * "Content-Disposition: form-data; name="a"", "" and "1". Null postData writes nothing, and a
     * null value is written as the text null.
     */
    public static void writeMultipartFields(DataOutputStream dos, HashMap<String, String> postData) throws IOException {
        if (postData == null) {
            return;
        }
        String lineEnd = "\r\n";
        String flag = "--";
        String boundary = "*******";

        for (String key : postData.keySet()) {
            String value = postData.get(key);
            // 分割符开始
            dos.writeBytes(flag + boundary + lineEnd);
            dos.writeBytes("Content-Disposition: form-data; name=\"" + key + "\"" + lineEnd);
            dos.writeBytes(lineEnd);
            // loc, model, notes and manufacturer go through writeModifiedUtf, so non-ASCII text
            // keeps all its bits; writeBytes for any other key keeps only the low 8 bits of each
            // char.
            if ("loc".equals(key)) {
                writeModifiedUtf(value + lineEnd, dos);
            } else if ("model".equals(key)) {
                writeModifiedUtf(value + lineEnd, dos);
            } else if ("notes".equals(key)) {
                writeModifiedUtf(value + lineEnd, dos);
            } else if ("manufacturer".equals(key)) {
                writeModifiedUtf(value + lineEnd, dos);
            } else {
                dos.writeBytes(value + lineEnd);
            }
        }

    }

    /**
     * Writes source in modified UTF-8, as DataOutputStream.writeUTF would, but without its
     * two-byte length prefix. A first pass sums the encoded size, so an over-long string throws
     * UTFDataFormatException before anything is written. A second pass fills a byte array of
     * exactly that size.
     */
    public static void writeModifiedUtf(String source, DataOutputStream dos) throws IOException {
        int strLen = source.length();
        int utfLen = 0;
        int dstOffset;

        for (dstOffset = 0; dstOffset < strLen; ++dstOffset) {
            char c = source.charAt(dstOffset);
            // Chars 1 to 127 take one byte, char 0 and chars 128 to 2047 take two, and anything
            // higher takes three; e.g. "aé" counts 1 + 2 = 3.
            if (c < 1 || c > 127) {
                if (c > 2047) {
                    utfLen += 3;
                } else {
                    utfLen += 2;
                }
            } else {
                ++utfLen;
            }
        }

        if (utfLen > 65535) {
            throw new UTFDataFormatException("encoded string too long: " + utfLen + " bytes");
        } else {
            byte[] bytes = new byte[utfLen];

            // 前导 ASCII 字符逐字节复制
            for (dstOffset = 0; dstOffset < strLen; ++dstOffset) {
                char c = source.charAt(dstOffset);
                if (c < 1 || c > 127) {
                    break;
                }

                bytes[dstOffset] = (byte) c;
            }

            // byteIndex starts where the ASCII run ended, then moves ahead of dstOffset by each
            // extra byte written.
            for (int byteIndex = dstOffset; dstOffset < strLen; ++dstOffset) {
                char ch = source.charAt(dstOffset);
                if (ch >= 1 && ch <= 127) {
                    bytes[byteIndex++] = (byte) ch;
                } else if (ch > 2047) {
                    // The three-byte form 1110xxxx 10xxxxxx 10xxxxxx holds all 16 bits of the
                    // char, and each half of a surrogate pair is encoded separately this way.
                    bytes[byteIndex++] = (byte) (224 | ch >> 12 & 15);
                    bytes[byteIndex++] = (byte) (128 | ch >> 6 & 63);
                    bytes[byteIndex++] = (byte) (128 | ch & 63);
                } else {
                    // The two-byte form is 110xxxxx 10xxxxxx; e.g. é (233) becomes 0xC3 0xA9, and
                    // char 0 becomes 0xC0 0x80 instead of a zero byte.
                    bytes[byteIndex++] = (byte) (192 | ch >> 6 & 31);
                    bytes[byteIndex++] = (byte) (128 | ch & 63);
                }
            }

            dos.write(bytes, 0, utfLen);
        }
    }

    /**
     * 请求资源文件并保存到本地
     */
    public final void doDownload(HttpURLConnection conn, byte[] data, String filename, int index) {
        // Posts data, then on 200 streams the response into filename. what 2 carries the
        // Content-Length, or -1 when it is absent, and what 3 carries the running byte total after
        // each chunk of up to 1024 bytes.
        DataOutputStream dos = null;
        InputStream is = null;
        try {
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.setRequestProperty("Charset", "UTF-8");
            // Unlike doPost, the headers here come from this.headers.
            applyHeaders(conn);
            conn.setConnectTimeout(20 * 1000);
            conn.setReadTimeout(20 * 1000);
            long s = SystemClock.elapsedRealtime();
            conn.connect();

            dos = new DataOutputStream(conn.getOutputStream());
            dos.write(data);
            dos.flush();
            dos.close();
            // 服务器返回的一个状态码
            if (conn.getResponseCode() == 200) {
                long time = SystemClock.elapsedRealtime() - s;
                Logger.info( "HttpRequest", "downloadInner: time=" + time + "ms, " + conn.getURL().toString());
                 // 从 Web 服务器获取数据，并将它存储到文件中
                is = conn.getInputStream();
                 // 获取远程文件的大小
                int length = conn.getContentLength();
                sendProgress(index, 2, length);
               //需要保存数据的文件名
                File file = new File(filename);
                is = conn.getInputStream();
                // The file is created or truncated; a missing parent directory throws
                // FileNotFoundException, which the outer catch reports as a failure.
                FileOutputStream fos = new FileOutputStream(file);
                byte[] buffer = new byte[1024];
                int ch;
                int count = 0;// 记录下载的大小
                // The file is closed also when a read fails partway.
                try {
                    while ((ch = is.read(buffer)) != -1) {
                        fos.write(buffer, 0, ch);
                        count += ch;
                        sendProgress(index, 3, count);
                    }
                } finally {
                    fos.close();
                }
                // 如果二者相等的话表示下载完成。
                boolean result = count == length;
                // 无Content-Length
                if (!result && length < 0 && count > 0) {
                    length = count;
                    result = true;
                }

                sendResult(index, "----" + length, result);
            } else {
                int code = conn.getResponseCode();
                Logger.info("HttpRequest", "downloadInner: ResponseCode " + conn.getResponseCode());
                // The failure text names the status, e.g. "ResponseCode 404".
                sendResult(index, "ResponseCode " + code, false);
            }
        } catch (Exception e) {
            Logger.error("HttpRequest", "downloadInner: \n" + Log.getStackTraceString( e ));
            sendResult(index, e.getMessage(), false);
        } finally {
            try {
                if ( null!=dos) {
                    dos.close();
                }
            }
            catch (Exception e) {
                e.printStackTrace();;
            }

            try {
                if (null!=is) {
                    is.close();
                }
            }
            catch (Exception e) {
                e.printStackTrace();;
            }
        }
    }


    /**
     * close must not have run: unlike postAsync, a null threadPool here throws
     * NullPointerException.
     */
    public final void downloadAsync(String url, AbstractMap<String, String> requests, String fileName, DownloadListener listener) {
        // When the pool is saturated, execute throws RejectedExecutionException on the caller's
        // thread.
        threadPool.execute(new HttpRequestTask(this, url, requests, fileName, listener, 1));
    }

    /**
     * Shuts the pool down first, which interrupts running tasks, and setting threadPool to null
     * makes later postAsync calls only log. Clearing listeners means the next listener added gets
     * index 0 again.
     */
    public final void close() {
        if (threadPool != null) {
            threadPool.shutdownNow();
            threadPool = null;
        }
        if (listeners != null) {
            listeners.clear();
        } // if
        if (boxConnection != null && boxConnection.webSocket != null) {
            // Pending callbacks are dropped before the socket closes with status 1000, normal
            // closure.
            boxConnection.pendingCallbacks.clear();
            boxConnection.webSocket.close(1000, "正常关闭");
            ThreadPoolExecutor service = (ThreadPoolExecutor) boxConnection.connectClient.dispatcher().executorService();
            // shutdown lets the dispatcher's threads end once queued work has run, since it does
            // not interrupt them.
            service.shutdown();
        } // if

    }

    public final void setBaseUrlByIp(String ip) {
        if ( !TextUtils.isEmpty(ip)) {
            this.baseUrl = "http://" + ip + "/cgi-bin/";
            Logger.info("HttpRequest", "setBaseUrlByIp: " + this.baseUrl);
            // The socket is reconnected to the new IP only when useWebSocket is set.
            if (this.useWebSocket && this.boxConnection != null) {
                this.boxConnection.connect( ip, this.wifiNetwork, this.mobileNetwork);
            } // if

        } // if
    }

}
