package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Starts the stand-ins of the outside world on this machine ({@link #ADDRESS}) and gives tests
 * their state. {@code StandIns s = StandIns.start();} (static, idempotent) starts them once and
 * returns the instance:
 * <ul>
 * <li>{@link #box} ({@link Box}) — the box at http://127.0.0.1 (port 80): {@code /cgi-bin/server.cgi},
 * {@code /cgi-bin/upload.cgi}. State: {@code info} (BoxInfo), {@code appInfo}, {@code carInfo},
 * {@code devices}, {@code modules}, {@code settings}, {@code langs}, {@code channels},
 * {@code monitor}, {@code activated}; {@code requests}, {@code uploads}; the files {@code logFile},
 * {@code appLogFile}; {@code command(Map)} and {@code upload(fileName, bytes)} answer as server.cgi
 * and upload.cgi do (for a WebSocket side).</li>
 * <li>{@link #socket} ({@link BoxSocket}) — the box's WebSocket side, ws://127.0.0.1:8022, on the same
 * state: {@code received}, {@code proxyAnswers}, {@code fingerprint}; {@code connectServer(url)} and
 * {@code talkToServer(url, message)} push the box's proxy requests to the connected phone; {@code unplug()}
 * makes the box stop answering and break the connection off at the next {@code infos}.</li>
 * <li>{@link #vendor} ({@link Vendor}) — api.vendor.example (https and http): {@code lan}, {@code requests}.</li>
 * <li>{@link #updates} ({@link Updates}) — https://api.updates.example: {@code firmware}, {@code apps},
 * {@code modules} ({@code addFirmware(platform, ver)}, {@code addFirmware(platform, ver, image)},
 * {@code addApp(ver, apk)}, {@code addModule(name, ver)}), {@code logs}, {@code requests}.</li>
 * <li>{@link #activation} ({@link Activation}) — https://api.activation.example: {@code boxes},
 * {@code activate(uuid)}, {@code requests}. The box's uuid starts activated.</li>
 * <li>{@link #feedback} ({@link Feedback}) — http://file.example: {@code files}, {@code requests}.</li>
 * <li>{@link #stats} ({@link Stats}) — http://stats.example:8610: {@code records}.</li>
 * <li>{@link #policy} ({@link Policy}) — https://policy.example: {@code pages}, {@code requests}.</li>
 * </ul>
 * {@link #reset()} gives them all their first state again (e.g. in a test's {@code @Before}).
 * Kept requests are {@link Request}s ({@code params}, {@code headers}, {@code body}, {@code fileName},
 * {@code file}, {@code secure}). The runs map the host names to 127.0.0.1 with {@code -Djdk.net.hosts.file=stubs/hosts}
 * and trust the HTTPS certificate with {@code -Djavax.net.ssl.trustStore=target/stand-ins.p12}; the
 * HTTPS server takes its key from that same store. The box's files are in target/stand-ins/box.
 * Ports 80, 443, 8022 and 8610 of 127.0.0.1 must be free: one JVM (and one Robolectric sandbox) at a time.
 */
public final class StandIns {
    public static final String ADDRESS = "127.0.0.1";

    public volatile Box box;
    public volatile BoxSocket socket;
    public volatile Vendor vendor;
    public volatile Updates updates;
    public volatile Activation activation;
    public volatile Feedback feedback;
    public volatile Stats stats;
    public volatile Policy policy;

    private static StandIns instance;

    private StandIns() throws Exception {
        reset();
        ExecutorService threads = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-ins");
            t.setDaemon(true);
            return t;
        });
        HttpsServer https = HttpsServer.create();
        https.setHttpsConfigurator(new HttpsConfigurator(tls()));
        HttpServer[] servers = {HttpServer.create(), https, HttpServer.create()};
        int[] ports = {80, 443, 8610};
        for (int i = 0; i < servers.length; i++) {
            try {
                servers[i].bind(new InetSocketAddress(ADDRESS, ports[i]), 0);
            } catch (BindException e) {
                throw new IllegalStateException(ADDRESS + ":" + ports[i] + " is taken (stand-ins of another run?)", e);
            }
            servers[i].createContext("/", this::dispatch);
            servers[i].setExecutor(threads);
        }
        for (HttpServer server : servers) {
            server.start();
        }
        socket = new BoxSocket(this);
    }

    /** Gives every stand-in its first state (the box's log files start again); returns this. */
    public synchronized StandIns reset() {
        try {
            box = new Box(Paths.get("target", "stand-ins", "box"));
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
        updates = new Updates();
        vendor = new Vendor(updates, ADDRESS);
        activation = new Activation();
        activation.activate((String) box.info.get("uuid"));
        feedback = new Feedback();
        stats = new Stats();
        policy = new Policy();
        if (socket != null) {
            socket.reset();
        }
        return this;
    }

    /** Starts the stand-ins once (later calls return the same instance). */
    public static synchronized StandIns start() {
        if (instance == null) {
            try {
                instance = new StandIns();
            } catch (RuntimeException e) {
                throw e;
            } catch (Exception e) {
                throw new IllegalStateException("stand-ins did not start: " + e, e);
            }
        }
        return instance;
    }

    /** Runs the stand-ins alone until killed (same -D options as the tests). */
    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("stand-ins running on " + ADDRESS + ": 80, 443, 8022, 8610");
        Thread.currentThread().join();
    }

    /** Hands an exchange to the service of its port and Host header (port 80: the box for any other host). */
    private void dispatch(HttpExchange exchange) throws IOException {
        try {
            String host = String.valueOf(exchange.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
            HttpHandler service;
            switch (exchange.getLocalAddress().getPort() + " " + host) {
                case "80 api.vendor.example":
                case "443 api.vendor.example":
                    service = vendor;
                    break;
                case "80 file.example":
                    service = feedback;
                    break;
                case "443 api.updates.example":
                    service = updates;
                    break;
                case "443 api.activation.example":
                    service = activation;
                    break;
                case "443 policy.example":
                    service = policy;
                    break;
                default:
                    int port = exchange.getLocalAddress().getPort();
                    service = port == 80 ? box : port == 8610 ? stats : null;
            }
            if (service == null) {
                Request.json(exchange, 404, Request.map("err", 404, "msg", "no host " + host));
            } else {
                service.handle(exchange);
            }
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            throw e;
        } finally {
            exchange.close();
        }
    }

    /** TLS with the stand-in key from the trust store that the runs use (made by stubs/build.sh). */
    private static SSLContext tls() throws Exception {
        String path = System.getProperty("javax.net.ssl.trustStore", "target/stand-ins.p12");
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "stand-ins").toCharArray();
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(path)) {
            store.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, password);
        // The first TLS provider: in Robolectric's sandbox that is Conscrypt, and the JDK's own then
        // fails (its EC set-up meets Conscrypt's EC parameters).
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), null, null);
        return tls;
    }
}
