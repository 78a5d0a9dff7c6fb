package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the maker's update service, https://api.updates.example: the box firmware check
 * ({@code /a/upgrade/check2Box}), the firmware and app downloads ({@code /a/upgrade/down}; a
 * firmware download needs its release's token in the {@code Authorization} header, else 401) and
 * the log upload ({@code /a/upload/log}, kept in {@link #logs}). It answers from the releases a
 * test puts in {@link #firmware}, {@link #apps} and {@link #modules}; a download whose id lists
 * module ids ("mod1,mod2") gets those module files one after the other.
 */
public final class Updates implements HttpHandler {
    /** A firmware image or an app file that the service offers. */
    public static final class Release {
        public final String platform;
        public final String ver;
        public final String id;
        public final String token;
        public final String notes;
        public final byte[] data;

        Release(String platform, String ver, String id, String notes, byte[] data) {
            this.platform = platform;
            this.ver = ver;
            this.id = id;
            this.token = UUID.randomUUID().toString().replace("-", "");
            this.notes = notes;
            this.data = data;
        }
    }

    public final List<Release> firmware = new CopyOnWriteArrayList<>();
    public final List<Release> apps = new CopyOnWriteArrayList<>();
    /** Box modules: platform holds the module's name ("Upg", "Net"). */
    public final List<Release> modules = new CopyOnWriteArrayList<>();
    public final List<Request> requests = new CopyOnWriteArrayList<>();
    /** The uploaded logs (params and file). */
    public final List<Request> logs = new CopyOnWriteArrayList<>();

    /** A firmware image that the box stand-in installs: "BOXFW platform ver" then 48 KiB. */
    public Release addFirmware(String platform, String ver) {
        ByteArrayOutputStream image = new ByteArrayOutputStream();
        image.writeBytes(("BOXFW " + platform + " " + ver + "\n").getBytes(StandardCharsets.ISO_8859_1));
        for (int i = 0; i < 48 * 1024; i++) {
            image.write(i * 31 + ver.hashCode());
        }
        return addFirmware(platform, ver, image.toByteArray());
    }

    public Release addFirmware(String platform, String ver, byte[] image) {
        Release r = new Release(platform, ver, "fw" + (firmware.size() + 1), "firmware " + ver, image);
        firmware.add(r);
        return r;
    }

    public Release addApp(String ver, byte[] apk) {
        Release r = new Release("android", ver, "app" + (apps.size() + 1), "app " + ver, apk);
        apps.add(r);
        return r;
    }

    /**
     * A box module that the box stand-in installs: "BOXMOD name ver length", a line feed, then length
     * bytes of the module.
     */
    public Release addModule(String name, String ver) {
        byte[] body = new byte[16 * 1024];
        for (int i = 0; i < body.length; i++) {
            body[i] = (byte) (i * 17 + name.hashCode() + ver.hashCode());
        }
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        file.writeBytes(("BOXMOD " + name + " " + ver + " " + body.length + "\n").getBytes(StandardCharsets.ISO_8859_1));
        file.writeBytes(body);
        Release r = new Release(name, ver, "mod" + (modules.size() + 1), "module " + name + " " + ver, file.toByteArray());
        modules.add(r);
        return r;
    }

    /** The module files that ids ("mod1,mod2") name, joined; null unless each id is a module. */
    private byte[] moduleFiles(String ids) {
        ByteArrayOutputStream files = new ByteArrayOutputStream();
        for (String id : ids.split(",")) {
            Release m = byId(modules, id);
            if (m == null) {
                return null;
            }
            files.writeBytes(m.data);
        }
        return files.toByteArray();
    }

    /** The newest release above ver (or exactly to, when given) for the platform, or null. */
    static Release newest(List<Release> releases, String platform, String ver, String to) {
        Release best = null;
        for (Release r : releases) {
            boolean wanted = to != null && !to.isEmpty() ? r.ver.equals(to) : compare(r.ver, ver) > 0;
            if ((platform == null || platform.equals(r.platform)) && wanted && (best == null || compare(r.ver, best.ver) > 0)) {
                best = r;
            }
        }
        return best;
    }

    /** Compares dotted versions number by number ("2024.10.1" > "2024.9.30"). */
    static int compare(String a, String b) {
        String[] x = a.split("\\D+");
        String[] y = (b == null ? "" : b).split("\\D+");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long u = i < x.length && !x[i].isEmpty() ? Long.parseLong(x[i]) : 0;
            long v = i < y.length && !y[i].isEmpty() ? Long.parseLong(y[i]) : 0;
            if (u != v) {
                return Long.compare(u, v);
            }
        }
        return 0;
    }

    private static Release byId(List<Release> releases, String id) {
        for (Release r : releases) {
            if (r.id.equals(id)) {
                return r;
            }
        }
        return null;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Request r = new Request(exchange);
        requests.add(r);
        switch (r.path) {
            case "/a/upgrade/check2Box": {
                if (!r.params.containsKey("uuid") || !r.params.containsKey("ver")) {
                    Request.json(exchange, 200, Request.map("err", 1, "msg", "uuid and ver needed"));
                    return;
                }
                Release f = newest(firmware, r.params.get("ptype"), r.params.get("ver"), r.params.get("to"));
                Request.json(exchange, 200, Request.map("err", 0, "notes", f == null ? "" : f.notes,
                        "size", f == null ? "" : String.valueOf(f.data.length), "ver", f == null ? "" : f.ver,
                        "id", f == null ? "" : f.id, "path", f == null ? "" : "/a/upgrade/down", "token", f == null ? "" : f.token));
                return;
            }
            case "/a/upgrade/down": {
                // The box download sends the release's ver and id, possibly the one in the other's place.
                String id = r.params.getOrDefault("id", "");
                Release f = byId(firmware, id) != null ? byId(firmware, id) : byId(firmware, r.params.get("ver"));
                Release app = byId(apps, id) != null ? byId(apps, id) : byId(apps, r.params.get("ver"));
                byte[] moduleFiles = moduleFiles(id);
                if (f != null && !f.token.equals(r.headers.get("authorization"))) {
                    Request.json(exchange, 401, Request.map("err", 401, "msg", "bad token"));
                } else if (f != null || app != null) {
                    Request.reply(exchange, 200, "application/octet-stream", f != null ? f.data : app.data);
                } else if (moduleFiles != null) {
                    Request.reply(exchange, 200, "application/octet-stream", moduleFiles);
                } else {
                    Request.json(exchange, 404, Request.map("err", 404, "msg", "no release " + id));
                }
                return;
            }
            case "/a/upload/log":
                if (r.file == null || !"log".equals(r.fileField)) {
                    Request.json(exchange, 200, Request.map("err", 1, "msg", "no log file"));
                    return;
                }
                logs.add(r);
                Request.json(exchange, 200, Request.map("err", 0, "msg", "log " + logs.size() + " kept"));
                return;
            default:
                Request.json(exchange, 404, Request.map("err", 404, "msg", "no " + r.path));
        }
    }
}
