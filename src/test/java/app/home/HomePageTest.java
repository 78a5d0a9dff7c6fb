/*
 * Drives MainActivity to the home tab of GuideFragment in one of two ways. openHome sends a
 * NETWORK_STATE_CHANGED broadcast. openHomeOverSocket calls connectWifi and then fires
 * ConnectivityManager's network callbacks. Both start with startApp, which waits for BoxManager's
 * address list, and both end in awaitHome, which searches GuideFragment's children for a resumed
 * HomeFragment. reset and close bracket every test: standIns and LoadingDialog are reset, the
 * phone address property is set and cleared, and settle drains the app's requests before the
 * activity is destroyed. Dialogs are located by their exact message through a search of nested
 * fragment managers.
 */
package app.home;

import static app.TestSupport.connectedWifi;
import static app.TestSupport.sleep;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.TestSupport;
import app.box.BoxManager;
import app.dialog.LoadingDialog;
import app.dialog.MessageDialog;

import cn.quamemex.boxsettings.MainActivity;
import cn.quamemex.boxsettings.R;

import guide.GuideFragment;

import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;

import stubs.Request;
import stubs.StandIns;
import stubs.Updates;

/**
 * The box's home page as the app opens it: MainActivity, the phone on the box's Wi-Fi (the stand-in
 * box at 127.0.0.1, the phone at 127.0.0.23 through boxsettings.phoneAddress), GuideFragment and its
 * home tab. The page asks for the box's info each time it is shown (when it opens, and after a tap on
 * another tab and back), and with the answer checks the activation and the firmware.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class HomePageTest {
    /**
     * Rebuilt in reset before each test.
     */
    private static StandIns standIns;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void reset() {
        standIns = TestSupport.resetStandIns();
        // Clearing the singleton keeps the loading title and state of an earlier test out of
        // checks such as the 75% title.
        LoadingDialog.instance = null;
        System.setProperty(TestSupport.PHONE_ADDRESS, TestSupport.PHONE);
    }

    @After
    public void close() {
        System.clearProperty(TestSupport.PHONE_ADDRESS);
        // controller is set only by startApp, so there is nothing to settle or destroy if a test
        // never got that far.
        if (controller != null) {
            settle(); // the page's last requests end in this test, not in the next one
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void boxInfoIsShown() {
        HomeFragment home = openHome();
        // O2W with Wi-Fi chip 2.
        await(() -> home.binding.productCodeView.getText().toString().equals("AA4035400"));
        assertEquals("5f2c8e71a94b4d03b6e1c7a2d8f05b39", home.binding.uuidView.getText().toString());
        assertEquals("V2", home.binding.hwVersionView.getText().toString());
        assertEquals("20240101", home.binding.mfdView.getText().toString());
        assertEquals("CarBox-5E", home.binding.wifiNameView.getText().toString());
        assertEquals("CarBox", home.binding.boxNameView.getText().toString());
        assertEquals("2024.05.20.1530", home.binding.boxVersionView.getText().toString());
        assertEquals("O2W_A1", home.binding.boxModelView.getText().toString());
        // The new name can only appear through a new info answer, so seeing it after showHomeAgain
        // proves the page asks again each time it is shown.
        standIns.box.info.put("boxName", "Renamed");
        showHomeAgain();
        await(() -> home.binding.boxNameView.getText().toString().equals("Renamed"));
    }

    @Test
    public void activatedBoxIsCountedAndWrittenBack() {
        openHome();
        // Activation and the statistics record both follow the info answer, so the wait needs
        // both.
        await(() -> standIns.box.activated && !standIns.stats.records.isEmpty());
        Request record = standIns.stats.records.get(0);
        assertEquals("5f2c8e71a94b4d03b6e1c7a2d8f05b39", record.params.get("uuid"));
        assertEquals("AA4035400", record.params.get("HW2"));
        // initime must equal the time standIns.activation holds for this uuid.
        assertEquals(standIns.activation.boxes.get(record.params.get("uuid")).get("time"), record.params.get("initime"));
        assertEquals("5G", record.params.get("wififreq"));
        // A firmware check to check2Box follows once the box is activated.
        await(() -> standIns.updates.requests.stream().anyMatch(r -> r.path.equals("/a/upgrade/check2Box")));
    }

    @Test
    public void boxNotActivatedShowsTheDealerMessage() {
        // With no activation records the uuid is unknown, which leads to the dealer message.
        standIns.activation.boxes.clear();
        openHome();
        awaitDialog("请联系经销商激活后使用");
        // A cmd=a request still reaches the box, while the box stays unactivated and no statistics
        // record is sent.
        await(() -> standIns.box.requests.stream().anyMatch(r -> "a".equals(r.params.get("cmd"))));
        assertFalse(standIns.box.activated);
        assertTrue(standIns.stats.records.isEmpty());
    }

    @Test
    public void updateConfirmedIsDownloadedAndInstalled() {
        // The release is later than the box's reported 2024.05.20.1530, so the check finds it.
        Updates.Release firmware = standIns.updates.addFirmware("O2W", "2024.09.01.1000");
        openHome();
        MessageDialog offer = awaitDialog(RuntimeEnvironment.getApplication().getString(R.string.msg_car_connection_suggest_update));
        assertEquals("更新", offer.binding.secondaryButton.getText().toString());
        // The secondary button is the one that starts the download and install.
        offer.binding.secondaryButton.performClick();
        awaitDialog(RuntimeEnvironment.getApplication().getString(R.string.msg_updated));
        // The box now reports the release's version, and its first upload has the release's
        // length.
        assertEquals(firmware.ver, standIns.box.info.get("ver"));
        assertEquals(firmware.data.length, standIns.box.uploads.get(0).file.length);
        // The loading dialog showed the box's progress up to its last step.
        assertEquals("75%", LoadingDialog.getInstance().title);
    }

    @Test
    public void ignoredVersionIsNotOfferedAgain() {
        standIns.updates.addFirmware("O2W", "2024.09.01.1000");
        openHome();
        MessageDialog offer = awaitDialog(RuntimeEnvironment.getApplication().getString(R.string.msg_car_connection_suggest_update));
        assertEquals("取消", offer.binding.primaryButton.getText().toString());
        offer.binding.primaryButton.performClick();
        // Clearing the log leaves only the check made by the second showing for the await below to
        // find.
        standIns.updates.requests.clear();
        showHomeAgain();
        await(() -> standIns.updates.requests.stream().anyMatch(r -> r.path.equals("/a/upgrade/check2Box")));
        // settle gives any offer time to appear. No offer and no upload means the ignored version
        // is not offered again.
        settle();
        assertNull(dialog(activity.getSupportFragmentManager(), RuntimeEnvironment.getApplication().getString(R.string.msg_car_connection_suggest_update)));
        assertTrue(standIns.box.uploads.isEmpty());
    }

    @Test
    public void monitorIsPolledWhileThePageIsShown() {
        standIns.box.monitor.put("CpuTemp", 71);
        HomeFragment home = openHome();
        await(() -> home.binding.cpuTempView.getText().toString().equals("60℃"));
        assertEquals("12%", home.binding.cpuRateView.getText().toString());
        assertEquals("35%", home.binding.memRateView.getText().toString());
        // After leaving the tab and settling, the poll count is sampled. It stays unchanged across
        // the sleep, so polling stopped with the page.
        click(R.id.tab_settings);
        settle();
        long polls = polls();
        sleep(6_000); // more than the poll's period
        assertEquals(polls, polls());
        // The new CpuRate can only be shown by a fresh poll, so seeing 40% proves polling resumes
        // on return.
        standIns.box.monitor.put("CpuRate", 40);
        click(R.id.tab_home);
        await(() -> home.binding.cpuRateView.getText().toString().equals("40%"));
    }

    @Test
    public void updateOverTheSocketIsInstalled() {
        Updates.Release firmware = standIns.updates.addFirmware("O2W", "2024.09.01.1000");
        openHomeOverSocket();
        awaitDialog(RuntimeEnvironment.getApplication().getString(R.string.msg_car_connection_suggest_update))
                .binding.secondaryButton.performClick();
        awaitDialog(RuntimeEnvironment.getApplication().getString(R.string.msg_updated));
        assertEquals(firmware.ver, standIns.box.info.get("ver"));
        // Over the socket, the install is confirmed by a message carrying the new version, and no
        // HTTP request reached the box.
        assertTrue(standIns.socket.received.stream().anyMatch(m -> m.optString("version").equals(firmware.ver)));
        assertTrue(standIns.box.requests.isEmpty());
    }

    @Test
    public void boxThatStopsAnsweringAsksForARePlug() {
        openHomeOverSocket();
        // After unplug the box gives no answer, and showing the page again, which asks for info,
        // leads to the re-plug dialog.
        standIns.socket.unplug();
        showHomeAgain();
        awaitDialog("请拔插盒子");
    }

    /** How many times the box was asked for its load. */
    private static long polls() {
        // Counts boxMonitor commands among all the box's requests.
        return standIns.box.requests.stream().filter(r -> "boxMonitor".equals(r.params.get("cmd"))).count();
    }

    /** Starts the app, the phone already on the box's Wi-Fi, and waits for the home page. */
    private HomeFragment openHome() {
        NetworkInfo wifi = startApp();
        // Sends the connected NetworkInfo under the networkInfo extra, as in the system's own
        // broadcast.
        activity.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra("networkInfo", wifi));
        return awaitHome();
    }

    /**
     * Starts the app, taps a box whose BSSID the app speaks to over its WebSocket, and waits for the
     * home page once the system reports the joined Wi-Fi.
     */
    private HomeFragment openHomeOverSocket() {
        NetworkInfo wifi = startApp();
        // The SSID and the BSSID given here are the ones the app speaks to over the WebSocket.
        activity.connectWifi("CarBox-5E", "68:8F:C9:12:34:56");
        Network network = new Network(100);
        // Registers the network with the shadow's Wi-Fi info, so queries made from the callbacks
        // see a connected Wi-Fi.
        shadowOf(activity.connectivityManager).addNetwork(network, wifi);
        // Calls onAvailable on every registered callback, as the system does when the requested
        // network comes up.
        for (ConnectivityManager.NetworkCallback callback : shadowOf(activity.connectivityManager).getNetworkCallbacks()) {
            callback.onAvailable(network);
        }
        return awaitHome();
    }

    /** Starts MainActivity, waits for the box address list and returns a connected Wi-Fi's info. */
    private NetworkInfo startApp() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // The box's address list must be ready before the Wi-Fi is reported, or there is no box to
        // reach.
        await(() -> !BoxManager.getInstance().ipAddresses.isEmpty());
        return connectedWifi();
    }

    /** The home page, once GuideFragment shows it. */
    private HomeFragment awaitHome() {
        // A one-element array lets the lambda hand back the fragment it found, since a lambda
        // cannot assign a local variable.
        HomeFragment[] home = new HomeFragment[1];
        await(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (f instanceof GuideFragment) {
                    for (Fragment page : f.getChildFragmentManager().getFragments()) {
                        // isResumed picks the page actually being shown, not one that is only
                        // created.
                        if (page instanceof HomeFragment && page.isResumed()) {
                            home[0] = (HomeFragment) page;
                        }
                    }
                }
            }
            return home[0] != null;
        });
        return home[0];
    }

    /** Another tab, then the home tab again. */
    private void showHomeAgain() {
        click(R.id.tab_settings);
        click(R.id.tab_home);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // Ten milliseconds of looper time let the tab switch's transactions and first requests
        // start.
        TestSupport.idleFor(Duration.ofMillis(10));
    }

    private MessageDialog awaitDialog(String message) {
        MessageDialog[] found = new MessageDialog[1];
        // The match is assigned inside the condition, so the dialog found on the last poll is the
        // one returned.
        await(() -> (found[0] = dialog(activity.getSupportFragmentManager(), message)) != null);
        return found[0];
    }

    /** The message dialog showing message, in manager or a fragment under it. */
    private static MessageDialog dialog(FragmentManager manager, String message) {
        for (Fragment f : manager.getFragments()) {
            // Only a resumed dialog with exactly this message counts, so a closed offer does not
            // match.
            if (f instanceof MessageDialog && f.isResumed() && message.equals(((MessageDialog) f).message)) {
                return (MessageDialog) f;
            }
            // Child managers are searched only for added fragments, because
            // getChildFragmentManager throws for a fragment that is not attached.
            MessageDialog inner = f.isAdded() ? dialog(f.getChildFragmentManager(), message) : null;
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    /** Waits until the app's requests have ended and the main looper has handled their results. */
    private static void settle() {
        ThreadPoolExecutor requests = BoxManager.getInstance().httpManager.threadPool;
        // Requires no running or queued request in the shared thread pool and an idle main looper,
        // so answers still on their way are handled too.
        await(() -> requests.getActiveCount() == 0 && requests.getQueue().isEmpty()
                && shadowOf(Looper.getMainLooper()).isIdle());
    }

    /** Runs the main looper (its clock too, for the app's delayed tasks) until done. */
    private static void await(BooleanSupplier done) {
        // Hands a 100 ms step to TestSupport.await with the condition.
        TestSupport.await(Duration.ofMillis(100), done);
    }
}
