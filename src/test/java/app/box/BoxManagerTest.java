/*
 * Drives BoxManager against the StandIns box and update service inside the Robolectric sandbox.
 * Before each test the StandIns are reset and the BoxManager instance is fetched; after each test
 * its HTTP client is closed. Most tests first run connect: it posts the LAN-list request so that
 * ipAddresses fills and isMyWifi points httpManager at the box, then queues a Listener and calls
 * requestInfo so that boxInfo, deviceInfo and settings are filled. Callbacks set volatile fields
 * in Listener and Progress, which TestSupport.await polls, and assertions check both what
 * BoxManager reports and what the StandIns recorded.
 */
package app.box;

import static app.TestSupport.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.TestSupport;
import app.action.RunnableAction;
import app.callbacks.StateListener;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;

import stubs.Activation;
import stubs.Request;
import stubs.StandIns;
import stubs.Updates;

/**
 * The box and the maker's services as the app reaches them through BoxManager. Conscrypt is off:
 * as a provider in the sandbox it breaks the JDK's TLS, which the HTTPS stand-ins and
 * HttpsURLConnection use.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class BoxManagerTest {
    /**
     * Reassigned from TestSupport.resetStandIns before every test, so assertions read the set
     * returned for that test.
     */
    private static StandIns standIns;
    private BoxManager manager;

    @Before
    public void newManager() {
        standIns = TestSupport.resetStandIns();
        // Tests reach the package-visible fields of this instance (httpManager, ipAddresses,
        // boxInfo, pendingQueue) directly.
        manager = BoxManager.getInstance();
    }

    @After
    public void closeClient() {
        // Runs after every test, failed ones included, so the client held by httpManager is closed
        // before the next test.
        manager.httpManager.close();
    }

    @Test
    public void lanListMakesIsMyWifiPickTheBox() {
        askLanList();
        assertEquals(List.of(StandIns.ADDRESS), new ArrayList<>(manager.ipAddresses));
        assertFalse(manager.isMyWifi("10.1.2.3"));
        assertTrue(manager.isMyWifi("127.0.0.23"));
        assertEquals("http://127.0.0.1/cgi-bin/", manager.httpManager.baseUrl);
    }

    @Test
    public void lanEntryThatIsNoNumberIsSkipped() {
        // Feeds the answer straight into BoxInfoListener, with no network. The empty LAN entry and
        // the word "box" are not numbers, so they are skipped rather than failing the parse, and
        // only the numeric entry's address is kept.
        new BoxInfoListener(manager, 0).onSuccess("{\"err\":0,\"LAN\":\"2130706433,,box\"}");
        assertEquals(List.of(StandIns.ADDRESS), new ArrayList<>(manager.ipAddresses));
    }

    @Test
    public void boxInfoIsReadAndParsed() {
        Listener listener = connect();
        assertTrue(listener.finished);
        // The uuid must match what the StandIns box reports, while the other fields are fixed
        // values from its info answer.
        assertEquals(standIns.box.info.get("uuid"), manager.boxInfo.uuid);
        assertEquals("2024.05.20.1530", manager.boxInfo.ver);
        assertEquals("O2W", manager.boxInfo.platform);
        assertEquals("20230110180000", manager.boxInfo.cgiVerTime);
        assertEquals("1024x600", manager.boxInfo.resolution);
        assertEquals("5C:F9:38:CC:DD:02", manager.boxInfo.devices.get(1).id);
        assertEquals(4, manager.boxInfo.languages.size());
        assertEquals(5, manager.boxInfo.wifiChannels.size());
        // deviceInfo comes from the box's appInfo, which is a separate object from its info.
        assertEquals(standIns.box.appInfo.get("uuid"), manager.deviceInfo.uuid);
        assertEquals(1002, manager.deviceInfo.code);
        assertEquals(36, manager.settings.getValue(42));
    }

    @Test
    public void settingChangedIsReadBack() {
        connect();
        assertEquals(1, manager.settings.getValue(6));
        Listener listener = new Listener();
        // The assertion on box.settings below shows that setting id 6 is stored on the box as
        // "gps".
        manager.setSettingById(6, 0, listener);
        await(() -> listener.result != null);
        assertTrue(listener.ok);
        assertEquals(0, (int) standIns.box.settings.get("gps"));
        // After a success the box info is read again.
        await(() -> manager.settings.getValue(6) == 0);
    }

    @Test
    public void signedActivationWriteBackIsAccepted() {
        connect();
        // Builds the same parameters the activation service answers with, signed for this box's
        // uuid.
        ConcurrentHashMap<String, String> params = activationAnswer();
        manager.sendSignedCommand(params, new RunnableAction(23));
        await(() -> standIns.box.activated);
        // With the default cgiVer, the last request the box received carries a ts parameter.
        assertTrue(standIns.box.requests.get(standIns.box.requests.size() - 1).params.containsKey("ts"));
    }

    @Test
    public void oldBoxGetsTheActivationSignatureAsSign() {
        // A cgiVer older than the default one makes BoxManager send the activation command without
        // ts, as the next assertion checks.
        standIns.box.info.put("cgiVer", "Dec 01 2022 10:00:00");
        connect();
        ConcurrentHashMap<String, String> params = activationAnswer();
        manager.sendSignedCommand(params, new RunnableAction(23));
        await(() -> standIns.box.activated);
        assertFalse(standIns.box.requests.get(standIns.box.requests.size() - 1).params.containsKey("ts"));
    }

    @Test
    public void boxLogIsUploaded() throws Exception {
        connect();
        File log = File.createTempFile("box", ".log");
        Files.write(log.toPath(), "cgi cmd=infos\n".getBytes(StandardCharsets.UTF_8));
        ConcurrentHashMap<String, String> extra = new ConcurrentHashMap<>();
        // Non-ASCII values in both the notes and the extra map must reach the update service
        // unchanged.
        extra.put("loc", "上海");
        Listener listener = new Listener();
        // Uploads the log to the update service, together with the notes, the picture name and the
        // extra parameters.
        manager.uploadLog(1, log.getPath(), "没有声音", "a.png", extra, listener);
        await(() -> listener.result != null);
        assertTrue(listener.result, listener.ok);
        Request kept = standIns.updates.logs.get(0);
        // The kept name does not come from the temp file's random name.
        assertEquals("001A2B3C4D5E_box_1A2B3C.log", kept.fileName);
        assertArrayEquals(Files.readAllBytes(log.toPath()), kept.file);
        assertEquals("没有声音", kept.params.get("notes"));
        assertEquals("上海", kept.params.get("loc"));
        assertEquals(manager.boxInfo.uuid, kept.params.get("uuid"));
    }

    @Test
    public void firmwareIsDownloadedThenUploadedToTheBox() {
        connect();
        // Registers a release for platform O2W, the platform the box reported, so that its id and
        // token are accepted by the download below.
        Updates.Release firmware = standIns.updates.addFirmware("O2W", "2024.09.01.1000");
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "firmware.img");
        Progress progress = new Progress();
        // Downloads the release into image and then uploads it to the box, reporting each stage to
        // progress.
        manager.downloadUpdate(image.getPath(), firmware.ver, firmware.id, firmware.token, progress);
        await(() -> progress.succeeded != null);
        assertEquals(Boolean.TRUE, progress.succeeded);
        Request download = standIns.updates.requests.get(standIns.updates.requests.size() - 1);
        // The release token is sent as the authorization header of the download.
        assertEquals(firmware.token, download.headers.get("authorization"));
        assertEquals(firmware.data.length, progress.total);
        assertEquals(100, progress.percent);
        assertTrue(progress.started);
        // These install percentages come from the box after the upload, not from the download.
        assertEquals(List.of(25, 50, 75), progress.upgradePercents);
        // The box receives the image under the platform name followed by "_Update.img".
        assertEquals("O2W_Update.img", standIns.box.uploads.get(0).fileName);
        assertArrayEquals(firmware.data, standIns.box.uploads.get(0).file);
        // After installing, the box reports the new version.
        assertEquals("2024.09.01.1000", standIns.box.info.get("ver"));
    }

    @Test
    public void refusedFirmwareDownloadEndsTheUpdate() {
        connect();
        Updates.Release firmware = standIns.updates.addFirmware("O2W", "2024.09.01.1000");
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "firmware.img");
        Progress progress = new Progress();
        // A wrong token makes the service refuse the download: the update ends with
        // onUpgradeEnd(false) and nothing is uploaded to the box.
        manager.downloadUpdate(image.getPath(), firmware.ver, firmware.id, "not-the-token", progress);
        await(() -> progress.succeeded != null);
        assertEquals(Boolean.FALSE, progress.succeeded);
        assertTrue(standIns.box.uploads.isEmpty());
    }

    @Test
    public void boxThatDoesNotAnswerReachesOnFailure() throws Exception {
        int port;
        // Binds a free port and closes it again, so that nothing listens on it when the request is
        // made.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        // Sets the address directly and skips the LAN list, so the request below can only end in
        // onFailure.
        manager.httpManager.setBaseUrlByIp(StandIns.ADDRESS + ":" + port);
        Listener listener = new Listener();
        manager.setItem("gps", "0", listener);
        await(() -> listener.result != null);
        assertFalse(listener.ok);
    }

    /** The LAN list from the maker's service, then isMyWifi for the phone's address on the box's Wi-Fi. */
    private void askLanList() {
        // Asks the maker's config service with no parameters; BoxInfoListener parses the LAN list
        // from the answer into ipAddresses.
        manager.httpManager.postAsync("https://api.vendor.example/a/box/config/wifi", new ConcurrentHashMap<>(),
                new BoxInfoListener(manager, 0));
        await(() -> !manager.ipAddresses.isEmpty());
    }

    /** Finds the box as MainActivity does and reads its info. */
    private Listener connect() {
        askLanList();
        assertTrue(manager.isMyWifi("127.0.0.23"));
        Listener listener = new Listener();
        // The listener is queued before requestInfo, so that BoxManager calls its onFinished once
        // the info has been read.
        manager.pendingQueue.add(listener);
        manager.requestInfo();
        await(() -> listener.finished);
        return listener;
    }

    private ConcurrentHashMap<String, String> activationAnswer() {
        ConcurrentHashMap<String, String> params = new ConcurrentHashMap<>();
        params.put("is", "1");
        params.put("tabId", "3");
        params.put("code", "");
        params.put("burnType", "");
        // The signature covers the uuid and the same four values put above, in that order, so
        // connect must have filled boxInfo first.
        params.put("sg", Activation.signature(manager.boxInfo.uuid, "1", "3", "", ""));
        return params;
    }

    /**
     * Records callbacks in volatile fields, because they are set on callback threads while await
     * polls them on the test thread.
     */
    static final class Listener implements ResultCallback, ResultListener {
        volatile String result;
        volatile boolean ok;
        volatile boolean finished;

        @Override
        public void onSuccess(String data) {
            // ok is set only here, so a failure leaves it false.
            ok = true;
            result = data;
        }

        @Override
        public void onFailure(String data) {
            // String.valueOf turns a null message into "null", so a failure with no message still
            // ends a wait on result.
            result = String.valueOf(data);
        }

        @Override
        public void onFinished() {
            finished = true;
        }

        /**
         * Exceptions are not recorded and do not end a wait on result.
         */
        @Override
        public void onException(String message) {
        }
    }

    /**
     * Collects update callbacks. succeeded stays null until onUpgradeEnd, which is what tests wait
     * on.
     */
    static final class Progress implements StateListener {
        volatile Boolean succeeded;
        volatile long total;
        volatile long percent;
        volatile boolean started;
        /**
         * Keeps every install percentage in the order received, so tests can compare the whole
         * sequence.
         */
        final List<Integer> upgradePercents = new ArrayList<>();

        @Override
        public void onUpgradeEnd(boolean success) {
            succeeded = success;
        }

        @Override
        public void onDownloadStart(long totalBytes) {
            total = totalBytes;
        }

        @Override
        public void onDownloadProgress(long percent) {
            this.percent = percent;
        }

        @Override
        public void onUpgradeStart() {
            started = true;
        }

        @Override
        public void onUpgradeProgress(int percent) {
            upgradePercents.add(percent);
        }
    }
}
