package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the maker's file service, http://file.example: {@code /feedback/upload} keeps a
 * feedback picture or video (fields uuid and type image/video, one file part) under a new name,
 * answers {"err":0,"path":"/feedback/files/<name>","name":"<name>"} and serves it back at that path.
 * An upload without a file, an empty file, no uuid or another type is refused with err 1.
 */
public final class Feedback implements HttpHandler {
    public final List<Request> requests = new CopyOnWriteArrayList<>();
    /** name to the upload that holds it. */
    public final Map<String, Request> files = new ConcurrentHashMap<>();

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Request r = new Request(exchange);
        requests.add(r);
        String type = r.params.get("type");
        if (r.path.startsWith("/feedback/files/") && files.containsKey(r.path.substring(16))) {
            Request.reply(exchange, 200, "application/octet-stream", files.get(r.path.substring(16)).file);
        } else if (!r.path.equals("/feedback/upload")) {
            Request.json(exchange, 404, Request.map("err", 404, "msg", "no " + r.path));
        } else if (r.file == null || r.file.length == 0 || r.params.get("uuid") == null || !("image".equals(type) || "video".equals(type))) {
            Request.json(exchange, 200, Request.map("err", 1, "msg", "a non-empty file, uuid and type image/video needed"));
        } else {
            String name = "fb" + (files.size() + 1) + "_" + r.fileName.replaceAll("[^A-Za-z0-9._-]", "_");
            files.put(name, r);
            Request.json(exchange, 200, Request.map("err", 0, "path", "/feedback/files/" + name, "name", name));
        }
    }
}
