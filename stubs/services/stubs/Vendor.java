package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the maker's API host, api.vendor.example: {@code https://.../a/box/config/wifi}
 * gives the box addresses in {@link #lan} (each as the number of its four bytes, big-endian:
 * 127.0.0.1 is 2130706433) and {@code https://.../a/upgrade/checkApp} offers the newest app that
 * the update service ({@link Updates#apps}) holds above the asking app's {@code ver}.
 */
public final class Vendor implements HttpHandler {
    /** The box addresses that the LAN list gives (dotted quads). */
    public final List<String> lan = new CopyOnWriteArrayList<>();
    public final List<Request> requests = new CopyOnWriteArrayList<>();
    private final Updates updates;

    Vendor(Updates updates, String boxAddress) {
        this.updates = updates;
        lan.add(boxAddress);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Request r = new Request(exchange);
        requests.add(r);
        if (r.path.equals("/a/box/config/wifi")) {
            List<String> numbers = new ArrayList<>();
            for (String address : lan) {
                long n = 0;
                for (String part : address.split("\\.")) {
                    n = n * 256 + Integer.parseInt(part);
                }
                numbers.add(String.valueOf(n));
            }
            Request.json(exchange, 200, Request.map("err", 0, "LAN", String.join(",", numbers)));
        } else if (r.path.equals("/a/upgrade/checkApp")) {
            if (!r.params.containsKey("ver")) {
                Request.json(exchange, 200, Request.map("err", 1, "msg", "ver needed"));
                return;
            }
            Updates.Release app = Updates.newest(updates.apps, null, r.params.get("ver"), null);
            Request.json(exchange, 200, Request.map("err", 0, "ver", app == null ? "" : app.ver, "id", app == null ? "" : app.id));
        } else {
            Request.json(exchange, 404, Request.map("err", 404, "msg", "no " + r.path));
        }
    }
}
