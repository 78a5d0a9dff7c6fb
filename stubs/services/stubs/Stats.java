package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the maker's statistics service, http://stats.example:8610: {@code
 * /Interface/addData.do} keeps each submitted record (form fields, or a JSON body in
 * {@link Request#body}) in {@link #records} and answers {"err":0,"count":<records kept>}.
 */
public final class Stats implements HttpHandler {
    public final List<Request> records = new CopyOnWriteArrayList<>();

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Request r = new Request(exchange);
        if (!r.path.equals("/Interface/addData.do")) {
            Request.json(exchange, 404, Request.map("err", 404, "msg", "no " + r.path));
        } else if (r.params.isEmpty() && r.body.isEmpty()) {
            Request.json(exchange, 200, Request.map("err", 1, "msg", "no data"));
        } else {
            records.add(r);
            Request.json(exchange, 200, Request.map("err", 0, "count", records.size()));
        }
    }
}
