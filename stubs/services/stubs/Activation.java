package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the maker's activation service, https://api.activation.example/a/activate/v2/is:
 * answers for a box uuid from {@link #boxes} (is, tabId, code, burnType, time; a uuid not there
 * gets is 0, "contact your dealer"), with {@code sign} = {@link #signature}, which the box
 * stand-in checks when the app writes the answer back (cmd=a).
 */
public final class Activation implements HttpHandler {
    /** uuid to its record: "is" ("1"/"0"), "tabId", "code", "burnType", "time". */
    public final Map<String, Map<String, String>> boxes = new ConcurrentHashMap<>();
    public final List<Request> requests = new CopyOnWriteArrayList<>();

    /** Registers uuid as activated now (tabId 0, no code) and returns its record. */
    public Map<String, String> activate(String uuid) {
        Map<String, String> record = new ConcurrentHashMap<>(Map.of("is", "1", "tabId", "0", "code", "", "burnType", "",
                "time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())));
        boxes.put(uuid, record);
        return record;
    }

    /** The activation signature: SHA-256 hex of "burnType=..&code=..&is=..&tabId=..&uuid=..". */
    public static String signature(String uuid, String is, String tabId, String code, String burnType) {
        return Request.sha256("burnType=" + burnType + "&code=" + code + "&is=" + is + "&tabId=" + tabId + "&uuid=" + uuid);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Request r = new Request(exchange);
        requests.add(r);
        String uuid = r.params.get("uuid");
        if (!r.path.equals("/a/activate/v2/is")) {
            Request.json(exchange, 404, Request.map("err", 404, "msg", "no " + r.path));
        } else if (uuid == null || uuid.length() < 32) {
            Request.json(exchange, 200, Request.map("err", 1, "msg", "bad uuid"));
        } else {
            Map<String, String> b = boxes.getOrDefault(uuid, Map.of("is", "0", "tabId", "0", "code", "", "burnType", "", "time", ""));
            Request.json(exchange, 200, Request.map("err", 0, "is", Integer.parseInt(b.get("is")),
                    "tabId", Integer.parseInt(b.get("tabId")), "code", b.get("code"),
                    "sign", signature(uuid, b.get("is"), b.get("tabId"), b.get("code"), b.get("burnType")),
                    "burnType", b.get("burnType"), "time", b.get("time")));
        }
    }
}
