/*
 * Scaffolding shared by the Robolectric tests. resetStandIns gives back the shared StandIns
 * cleared, with no BoxManager. await drives the main looper until a condition holds or 30 seconds
 * of wall time pass. connectedWifi and LocalNetwork model the box's Wi-Fi. Tests call
 * resetStandIns before building the activity, then use await to wait for results the app posts to
 * the main looper.
 */
package app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Looper;

import app.box.BoxManager;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import javax.net.SocketFactory;

import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import stubs.StandIns;

/** What the Robolectric tests share: the stand-ins' set-up, the main looper's waits, the box's Wi-Fi. */
public final class TestSupport {
    /** The phone's address on the box's Wi-Fi; the app reads it from this system property. */
    public static final String PHONE = "127.0.0.23";
    /**
     * The key under which PHONE is looked up.
     */
    public static final String PHONE_ADDRESS = "boxsettings.phoneAddress";

    private TestSupport() {
    }

    /** The stand-ins (started once, idempotent) reset to their first state, and no BoxManager yet. */
    public static StandIns resetStandIns() {
        StandIns standIns = StandIns.start();
        standIns.reset();
        // BoxManager.instance is static and would otherwise carry one test's manager into the
        // next.
        BoxManager.instance = null;
        return standIns;
    }

    /** Runs the main looper, where the app's results arrive, until done. */
    public static void await(BooleanSupplier done) {
        await(null, done);
    }

    /** Runs the main looper and its clock, step by step, until done (null step: the looper's due tasks only). */
    public static void await(Duration step, BooleanSupplier done) {
        // The deadline is wall-clock time. With a step, the looper's own clock can run far beyond
        // 30 seconds before it is reached.
        long deadline = System.currentTimeMillis() + 30_000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            if (step == null) {
                // Runs only the tasks due at the looper's current time. A task delayed by, say,
                // 500 ms waits until a step moves the clock.
                idle();
            } else {
                // Moves the looper's clock by step and runs everything due by then. A 100 ms step
                // reaches a task delayed by 500 ms on the fifth turn.
                idleFor(step);
            }
            // The short real sleep gives background threads (network, downloads) time to finish
            // and post their results before the next turn.
            sleep(10);
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void idleFor(Duration time) {
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }

    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // An interrupt fails the test rather than letting the wait go on.
            throw new AssertionError(e);
        }
    }

    /** A connected Wi-Fi network's info, as the system reports it. */
    public static NetworkInfo connectedWifi() {
        // The arguments are the detailed state, type, subtype, availability and state.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // getTypeName returns this field, which newInstance leaves unset.
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        return wifi;
    }

    /**
     * The box's Wi-Fi as the system hands it to the app. A JVM can't bind a connection to a network (the
     * framework's own openConnection fails there), so its connections are this machine's; its sockets count
     * their connects, wait for {@link #hold} when set, and a refused connect fails in the words of Android's
     * libcore, which the app looks for.
     */
    public static final class LocalNetwork extends Network {
        /**
         * Counts every connect, including those that end up held or refused.
         */
        public final AtomicInteger attempts = new AtomicInteger();
        /** Set: its sockets wait until it counts down before they connect. */
        public volatile CountDownLatch hold;
        /** Set: its sockets are refused (after the hold) without trying. */
        public volatile boolean refuse;

        public LocalNetwork(int id) {
            super(id);
        }

        @Override
        public URLConnection openConnection(URL url) throws IOException {
            // Opens the connection on the JVM's own network; the Network's id plays no part.
            return url.openConnection();
        }

        @Override
        public SocketFactory getSocketFactory() {
            // Only the no-argument createSocket works; the others throw. Code using this factory
            // must therefore create an unconnected socket and then call connect.
            return new SocketFactory() {
                @Override
                public Socket createSocket() {
                    return new Socket() {
                        @Override
                        public void connect(SocketAddress address, int timeout) throws IOException {
                            // Counted before the hold and the refusal, so a test can see an
                            // attempt that is still waiting.
                            attempts.incrementAndGet();
                            try {
                                if (hold != null) {
                                    // Waits with no timeout. A test that sets hold must count it
                                    // down, or the connecting thread blocks until it is
                                    // interrupted.
                                    hold.await();
                                }
                                if (refuse) {
                                    // This bare exception is caught just below and rethrown with
                                    // the message.
                                    throw new ConnectException();
                                }
                                super.connect(address, timeout);
                            } catch (InterruptedException e) {
                                // Turned into an IOException subtype because connect may only
                                // throw IOException.
                                throw new InterruptedIOException();
                            } catch (ConnectException e) {
                                // Rewraps every ConnectException the same way, the forced one and
                                // a real refusal alike, so the message always carries
                                // ECONNREFUSED.
                                throw new ConnectException("failed to connect to " + address
                                        + ": connect failed: ECONNREFUSED (Connection refused)");
                            }
                        }
                    };
                }

                @Override
                public Socket createSocket(String host, int port) {
                    throw new UnsupportedOperationException();
                }

                @Override
                public Socket createSocket(String host, int port, InetAddress localHost, int localPort) {
                    throw new UnsupportedOperationException();
                }

                @Override
                public Socket createSocket(InetAddress host, int port) {
                    throw new UnsupportedOperationException();
                }

                @Override
                public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) {
                    throw new UnsupportedOperationException();
                }
            };
        }
    }
}
