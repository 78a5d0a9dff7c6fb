package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the maker's web pages, https://policy.example: serves the pages in {@link #pages}
 * (path to HTML), at first {@code /app-privacy-policy.html}.
 */
public final class Policy implements HttpHandler {
    public final Map<String, String> pages = new ConcurrentHashMap<>(Map.of("/app-privacy-policy.html",
            "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Privacy policy</title></head>"
                    + "<body><h1>Privacy policy</h1><p>Stand-in page of this machine's policy.example.</p></body></html>"));
    public final List<Request> requests = new CopyOnWriteArrayList<>();

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Request r = new Request(exchange);
        requests.add(r);
        String page = pages.get(r.path);
        if (page == null) {
            Request.reply(exchange, 404, "text/html;charset=utf-8", "<html><body>Not found</body></html>".getBytes(StandardCharsets.UTF_8));
        } else {
            Request.reply(exchange, 200, "text/html;charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
        }
    }
}
