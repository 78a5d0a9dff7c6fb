package stubs;

import java.io.EOFException;
import java.io.IOException;
import java.net.InetAddress;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the box's WebSocket server, ws://<box>:8022, which a box whose BSSID starts with
 * 68:8F:C9 speaks in place of server.cgi (on okhttp's MockWebServer). It answers from the state of
 * {@link StandIns#box}, through {@link Box#command}, so both sides share it. One JSON object a frame:
 * <ul>
 * <li>{@code {"action":"ap","seq":S,"cmd":C,...}}: {@code {"cmd":C,"seq":S,"data":D}}, D the JSON
 * object that server.cgi gives for C, or for a file (logFile, appLogFile) its text.</li>
 * <li>{@code {"cmd":"markLongExsit","fingerprint":F}}: F kept in {@link #fingerprint}.</li>
 * <li>{@code {"action":"CheckUpdate"}}: {@code {"job":"check","stat":"end","newVersion":V}}, V the
 * newest firmware of the box's platform in {@link StandIns#updates} above its version, or "".</li>
 * <li>{@code {"action":"upgrade","version":V}}: installs release V as upload.cgi would, pushing each
 * step of its progress as {@code {"job":"update","stat":"run","percent":"N%"}}, then {@code
 * {"job":"update","stat":"end","errinfo":"No err"}} (or the error).</li>
 * <li>{@code {"cmd":"LongExsitProxy",...}}: the phone's answers to the pushes below, kept in
 * {@link #proxyAnswers}.</li>
 * </ul>
 * {@link #connectServer} and {@link #talkToServer} push the box's requests for the phone to
 * forward. Every frame received is in {@link #received}. After {@link #unplug} the box answers no
 * frame, and the phone's next {@code infos} breaks the connection off without a close frame.
 */
public final class BoxSocket extends Dispatcher {
    public static final int PORT = 8022;

    public final List<JSONObject> received = new CopyOnWriteArrayList<>();
    public final List<JSONObject> proxyAnswers = new CopyOnWriteArrayList<>();
    public volatile String fingerprint;

    private final StandIns standIns;
    private volatile WebSocket phone;
    private volatile boolean unplugged;

    BoxSocket(StandIns standIns) throws IOException {
        this.standIns = standIns;
        MockWebServer server = new MockWebServer();
        server.setDispatcher(this);
        server.start(InetAddress.getByName(StandIns.ADDRESS), PORT);
    }

    /** Gives the socket side its first state (the open connection stays). */
    void reset() {
        received.clear();
        proxyAnswers.clear();
        fingerprint = null;
        unplugged = false;
    }

    /** The box is pulled out: no more answers, and the connection breaks when the phone asks for infos. */
    public void unplug() {
        unplugged = true;
    }

    /** Asks the phone to check that it reaches url (it answers "ConnectServer":"suc"). */
    public void connectServer(String url) {
        push(Request.map("cmd", "ConnectServer", "url", url));
    }

    /** Asks the phone to post message to url and send back the answer ("httpResponse"). */
    public void talkToServer(String url, String message) {
        push(Request.map("cmd", "TalkToServer", "url", url, "message", message));
    }

    private void push(Map<String, Object> message) {
        if (phone == null || !phone.send(Request.json(message))) {
            throw new IllegalStateException("no phone connected on " + PORT);
        }
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        return new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                phone = webSocket;
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                JSONObject message;
                try {
                    message = new JSONObject(text);
                    received.add(message);
                    if (!unplugged) {
                        answer(webSocket, message);
                        return;
                    }
                } catch (JSONException | IOException e) {
                    e.printStackTrace();
                    return;
                }
                if (message.optString("cmd").equals("infos")) {
                    // MockWebServer takes an IOException from its listener as a broken connection: it
                    // closes the socket without a close frame, and the phone reads the end of its stream.
                    throw BoxSocket.<RuntimeException>unchecked(new EOFException("unplugged"));
                }
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                webSocket.close(code, reason);
            }
        });
    }

    private void answer(WebSocket webSocket, JSONObject message) throws JSONException, IOException {
        Box box = standIns.box;
        String cmd = message.optString("cmd");
        switch (message.optString("action")) {
            case "CheckUpdate": {
                Updates.Release newest = Updates.newest(standIns.updates.firmware, platform(box), (String) box.info.get("ver"), null);
                send(webSocket, Request.map("job", "check", "stat", "end", "newVersion", newest == null ? "" : newest.ver));
                return;
            }
            case "upgrade":
                upgrade(webSocket, box, message.optString("version"));
                return;
            default:
        }
        if (cmd.equals("markLongExsit")) {
            fingerprint = message.optString("fingerprint");
        } else if (cmd.equals("LongExsitProxy")) {
            proxyAnswers.add(message);
        } else if (!cmd.isEmpty()) {
            Map<String, String> params = new LinkedHashMap<>();
            for (Iterator<String> keys = message.keys(); keys.hasNext(); ) {
                String key = keys.next();
                params.put(key, message.getString(key));
            }
            Box.Reply reply = box.command(params);
            Object data = reply.contentType.contains("json") ? new JSONObject(reply.text()) : reply.text();
            webSocket.send(new JSONObject().put("cmd", cmd).put("seq", message.optString("seq")).put("data", data).toString());
        }
    }

    /** Installs firmware ver of the box's platform as upload.cgi does, reporting each progress step. */
    private void upgrade(WebSocket webSocket, Box box, String ver) throws IOException, JSONException {
        Updates.Release release = null;
        for (Updates.Release r : standIns.updates.firmware) {
            if (r.ver.equals(ver) && r.platform.equals(platform(box))) {
                release = r;
            }
        }
        if (release == null) {
            send(webSocket, Request.map("job", "update", "stat", "end", "errinfo", "no firmware " + ver));
            return;
        }
        box.upload((String) box.info.get("fileName"), release.data);
        while (true) {
            JSONObject progress = new JSONObject(box.command(Map.of("cmd", "getUpdateProgress")).text());
            int err = progress.optInt("err");
            if (err == 1) {
                send(webSocket, Request.map("job", "update", "stat", "run", "percent", progress.optInt("progress") + "%"));
            } else {
                send(webSocket, Request.map("job", "update", "stat", "end", "errinfo", err == 2 ? "No err" : "bad image"));
                return;
            }
        }
    }

    /** The platform that the box's firmware images name (its productType without the suffix). */
    private static String platform(Box box) {
        return ((String) box.info.get("productType")).replaceFirst("_[^_]*$", "");
    }

    /** Lets a checked exception pass where the listener's signature declares none. */
    @SuppressWarnings("unchecked")
    private static <T extends Exception> T unchecked(Exception e) throws T {
        throw (T) e;
    }

    private static void send(WebSocket webSocket, Map<String, Object> message) {
        webSocket.send(Request.json(message));
    }
}
