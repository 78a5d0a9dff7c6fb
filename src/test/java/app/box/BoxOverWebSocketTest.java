/*
 * Repeats the BoxManager checks for a box whose BSSID makes BoxManager use its WebSocket
 * connection instead of CGI requests over HTTP. connect sets a Wi-Fi Network, then the BSSID, then
 * the box address, and reads the info through pendingQueue and requestInfo. Tests then check that
 * the StandIns socket received the commands while box.requests stays empty, which shows no HTTP
 * request was made. Other tests cover the box calling a server through the socket, an update check
 * and install with the main looper's clock advanced, and how waiting requests fail when the socket
 * is refused or never opened.
 */
package app.box;

import static app.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Network;
import android.os.Looper;

import app.TestSupport;
import app.callbacks.Callback;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;

import stubs.StandIns;
import stubs.Updates;

/**
 * A box whose BSSID starts with 68:8F:C9, which BoxManager speaks to over its WebSocket (port 8022).
 * Same sandbox set-up as BoxManagerTest, so that both share the stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class BoxOverWebSocketTest {
    /**
     * Its prefix is what selects the WebSocket path in BoxManager.
     */
    private static final String BSSID = "68:8F:C9:12:34:56";
    private static StandIns standIns;
    private BoxManager manager;

    @Before
    public void newManager() {
        standIns = TestSupport.resetStandIns();
        manager = BoxManager.getInstance();
    }

    @After
    public void closeClient() {
        manager.httpManager.close();
    }

    @Test
    public void boxInfoIsReadOverTheSocket() {
        connect();
        assertEquals(standIns.box.info.get("uuid"), manager.boxInfo.uuid);
        assertEquals("2024.05.20.1530", manager.boxInfo.ver);
        assertEquals(5, manager.boxInfo.wifiChannels.size());
        assertEquals(36, manager.settings.getValue(42));
        // The first socket message is the infos command sent by requestInfo.
        assertEquals("infos", standIns.socket.received.get(0).optString("cmd"));
        assertTrue(standIns.box.requests.isEmpty());
    }

    @Test
    public void settingIsSetOverTheSocket() {
        connect();
        BoxManagerTest.Listener listener = new BoxManagerTest.Listener();
        manager.setSettingById(6, 0, listener);
        await(() -> listener.result != null);
        assertTrue(listener.result, listener.ok);
        assertEquals(0, (int) standIns.box.settings.get("gps"));
        assertTrue(standIns.box.requests.isEmpty());
    }

    @Test
    public void boxLogIsFetchedToAFile() throws Exception {
        connect();
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "box.log");
        BoxManagerTest.Listener listener = new BoxManagerTest.Listener();
        // Fetches the box log over the socket into file; the result is reported through
        // ProxyCallback to the listener.
        manager.httpManager.downloadAsync("server.cgi", logFile(), file.getPath(), new ProxyCallback(listener, 3));
        await(() -> listener.result != null);
        String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        // The result gives the written path and, after a comma, a length that matches the file's
        // text.
        assertEquals(file.getPath() + "," + text.length(), listener.result);
        // The log holds both commands the box received: infos from connect and this logFile.
        assertTrue(text, text.contains("cgi cmd=infos") && text.contains("cgi cmd=logFile"));
    }

    @Test
    public void updateIsFoundThenInstalledWithItsProgress() throws Exception {
        connect();
        Updates.Release firmware = standIns.updates.addFirmware("O2W", "2024.09.01.1000");
        String[] found = new String[1];
        // onDone writes "done", which is not JSON, so if no update is found the parse below fails
        // the test.
        manager.checkUpdate(0, "", new Callback() {
            @Override
            public void onResult(String json) {
                found[0] = json;
            }

            @Override
            public void onDone() {
                found[0] = "done";
            }
        });
        await(() -> found[0] != null);
        assertEquals(firmware.ver, new JSONObject(found[0]).getString("ver"));
        // The box connection's fingerprint, written as a Double string, is what the socket
        // received with the check.
        assertEquals(Double.toString(manager.httpManager.boxConnection.fingerprint), standIns.socket.fingerprint);

        BoxManagerTest.Progress progress = new BoxManagerTest.Progress();
        // Over the socket the image goes straight to the box, so the path is not used.
        manager.downloadUpdate("unused", firmware.ver, firmware.id, firmware.token, progress);
        // onUpgradeStart has already been called by the time downloadUpdate returns.
        assertTrue(progress.started);
        // The end message re-enables the listener 8 s later.
        await(() -> {
            // Each poll moves the main looper's clock on by one second, so the delayed end message
            // becomes due and runs.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return progress.succeeded != null;
        });
        assertEquals(Boolean.TRUE, progress.succeeded);
        assertEquals(List.of(25, 50, 75), progress.upgradePercents);
        assertEquals(firmware.ver, standIns.box.info.get("ver"));
    }

    @Test
    public void talkToServerIsForwardedAndAnswered() throws Exception {
        connect();
        // The socket asks the app to forward this body to the stats address.
        standIns.socket.talkToServer("stats.example:8610/Interface/addData.do", "{\"uuid\":\"box\"}");
        await(() -> !standIns.socket.proxyAnswers.isEmpty());
        assertEquals("{\"uuid\":\"box\"}", standIns.stats.records.get(0).body);
        JSONObject answer = standIns.socket.proxyAnswers.get(0);
        // The answer carries the stats server's response and the connection's fingerprint.
        assertEquals("{\"err\":0,\"count\":1}", answer.getString("httpResponse"));
        assertEquals(Double.toString(manager.httpManager.boxConnection.fingerprint), answer.getString("fingerprint"));
    }

    @Test
    public void refusedConnectionFailsTheWaitingRequests() {
        TestSupport.LocalNetwork wifi = new TestSupport.LocalNetwork(101);
        // The latch keeps the network from proceeding until both requests are waiting.
        wifi.hold = new CountDownLatch(1);
        manager.setNetwork(wifi, 1);
        manager.setCurrentBssid(BSSID);
        manager.httpManager.setBaseUrlByIp("127.0.0.2"); // nothing listens there on 8022
        BoxManagerTest.Listener setting = new BoxManagerTest.Listener();
        BoxManagerTest.Listener log = new BoxManagerTest.Listener();
        manager.setItem("gps", "0", setting);
        manager.httpManager.downloadAsync("server.cgi", logFile(), "unused", new ProxyCallback(log, 3));
        // Both requests must be in pendingCallbacks before the latch is released, so that both are
        // failed by the refusal.
        await(() -> manager.httpManager.boxConnection.pendingCallbacks.size() == 2);
        wifi.hold.countDown();
        await(() -> setting.result != null && log.result != null);
        // Each waiting request gets the refusal, prefixed with WS.
        assertEquals("WS:ECONNREFUSED", setting.result);
        assertEquals("WS:ECONNREFUSED", log.result);
    }

    @Test
    public void socketNotOpenedFailsTheRequests() {
        manager.setCurrentBssid(BSSID);
        manager.httpManager.setBaseUrlByIp(StandIns.ADDRESS); // no Wi-Fi network yet: no socket is opened
        BoxManagerTest.Listener setting = new BoxManagerTest.Listener();
        BoxManagerTest.Listener log = new BoxManagerTest.Listener();
        manager.setItem("gps", "0", setting);
        manager.httpManager.downloadAsync("server.cgi", logFile(), "unused", new ProxyCallback(log, 3));
        await(() -> setting.result != null && log.result != null);
        // Without a network, every request fails at once with this message, and nothing waits in
        // pendingCallbacks.
        assertEquals("webSocket==null", setting.result);
        assertEquals("webSocket==null", log.result);
    }

    /** Joins the box's Wi-Fi as the app does (BSSID, Wi-Fi network, box address) and reads its info. */
    private void connect() {
        // The network must be set before the BSSID and the address;
        // socketNotOpenedFailsTheRequests shows that with no network no socket is opened.
        manager.setNetwork(new Network(100), 1);
        manager.setCurrentBssid(BSSID);
        manager.httpManager.setBaseUrlByIp(StandIns.ADDRESS);
        BoxManagerTest.Listener listener = new BoxManagerTest.Listener();
        manager.pendingQueue.add(listener);
        manager.requestInfo();
        await(() -> listener.finished);
    }

    /**
     * Parameters asking the box for its log file, used by the fetch and by the failure tests.
     */
    private static HashMap<String, String> logFile() {
        HashMap<String, String> params = new HashMap<>();
        params.put("cmd", "logFile");
        return params;
    }
}
