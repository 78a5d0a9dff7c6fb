package cn.quamemex.boxsettings;

import static app.TestSupport.await;
import static app.TestSupport.connectedWifi;
import static app.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.TestSupport;
import app.TestSupport.LocalNetwork;
import app.box.BoxManager;
import app.dialog.MessageDialog;
import app.dialog.MessageDialog2;
import app.dialog.PrivacyPolicyDialog;
import app.home.HomeFragment;
import app.hostui.PrivacyPolicyFragment;
import app.hostui.WifiListFragment;
import guide.GuideFragment;
import status.WifiDisabledFragment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowScanResult;

import stubs.StandIns;

/**
 * The start path as a person takes it: the splash's two consents, then MainActivity's screens (Wi-Fi off, the
 * list of box access points, joining one until the box's screen shows, losing it). The test plays the system
 * where a person can't: the Wi-Fi switch, the scan results, and the network the phone joins.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class StartPathTest {
    /**
     * The first scan result's BSSID, expected as row 0; the Office result's BSSID differs from it
     * only in the third octet and is expected to be dropped.
     */
    private static final String BOX_BSSID = "00:E0:4C:1A:2B:3C";
    private static StandIns standIns;
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void reset() {
        standIns = TestSupport.resetStandIns();
    }

    /**
     * The join tests set TestSupport.PHONE_ADDRESS; system properties are shared by the whole JVM,
     * so it is cleared after every test, also one that failed before clearing it itself.
     */
    @After
    public void clearAddress() {
        System.clearProperty(TestSupport.PHONE_ADDRESS);
    }

    /**
     * The privacy dialog's decline closes the splash at once: nothing is saved as agreed, and the
     * IP-consent dialog never shows.
     */
    @Test
    public void declineOnThePrivacyDialogClosesTheApp() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        click(dialog(splash, PrivacyPolicyDialog.class), R.id.decline_btn);
        assertTrue(splash.isFinishing());
        assertFalse(prefs().getBoolean("AgreePrivacyPolicy", false));
        assertNull(dialog(splash, MessageDialog2.class));
    }

    /**
     * Agreeing saves AgreePrivacyPolicy before the second dialog shows and keeps the splash open.
     * OK on the IP-consent dialog then starts MainActivity with the extra, saves the same flag and
     * only then finishes the splash.
     */
    @Test
    public void agreeThenIpConsentStartMainWithTheExtra() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        click(dialog(splash, PrivacyPolicyDialog.class), R.id.agree_privacy_btn);
        assertTrue(prefs().getBoolean("AgreePrivacyPolicy", false));
        assertFalse(splash.isFinishing());
        click(dialog(splash, MessageDialog2.class), R.id.btn_ok);
        Intent main = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(main.getBooleanExtra("AgreeGetIPAddress", false));
        assertTrue(prefs().getBoolean("AgreeGetIPAddress", false));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void decliningTheIpConsentStartsMainWithoutIt() {
        // commit() writes synchronously, so the splash sees the privacy consent on creation and
        // shows the IP-consent dialog first.
        prefs().edit().putBoolean("AgreePrivacyPolicy", true).commit();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        click(dialog(splash, MessageDialog2.class), R.id.btn_cancel);
        // The default of true makes an absent extra fail too: only an extra that is present and
        // false passes.
        assertFalse(shadowOf(splash).getNextStartedActivity().getBooleanExtra("AgreeGetIPAddress", true));
        assertFalse(prefs().getBoolean("AgreeGetIPAddress", false));
    }

    @Test
    public void policyLinkOpensThePageAndBackReturnsToTheDialog() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        PrivacyPolicyDialog dialog = dialog(splash, PrivacyPolicyDialog.class);
        TextView text = dialog.requireView().findViewById(R.id.content_view);
        Spanned spanned = (Spanned) text.getText();
        // Calls the first clickable span as a tap on the link would; it throws if the text holds
        // no span.
        spanned.getSpans(0, spanned.length(), ClickableSpan.class)[0].onClick(text);
        idle();
        PrivacyPolicyFragment page = fragment(splash, PrivacyPolicyFragment.class);
        assertNotNull(page);
        // The dialog fragment stays in the manager but its dialog is hidden while the page shows,
        // so dialog() would now return null for it.
        assertFalse(dialog.getDialog().isShowing());
        WebView web = page.requireView().findViewById(R.id.policy_web);
        // The shadow records the last URL passed to loadUrl.
        assertEquals("https://policy.example/app-privacy-policy.html", shadowOf(web).getLastLoadedUrl());

        // Back pops the page, shows the dialog again and leaves the splash running, so the page
        // takes the back press and the activity does not.
        splash.getOnBackPressedDispatcher().onBackPressed();
        idle();
        assertNull(fragment(splash, PrivacyPolicyFragment.class));
        assertTrue(dialog.getDialog().isShowing());
        assertFalse(splash.isFinishing());
    }

    @Test
    public void wifiOffShowsItsScreenWhoseButtonOpensTheWifiSettings() {
        wifiManager().setWifiEnabled(false);
        ActivityController<MainActivity> controller = startMain();
        MainActivity main = controller.get();
        Fragment shown = shown(main);
        assertTrue(shown instanceof WifiDisabledFragment);
        shown.requireView().findViewById(R.id.btn_open_wifi).performClick();
        // The shadow keeps the started intent, so the test reads its action without leaving the
        // app.
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());

        // Back from the settings with Wi-Fi on, the list shows.
        wifiManager().setWifiEnabled(true);
        // Pausing and resuming stands for the return from the settings screen; with Wi-Fi now on,
        // the list replaces the Wi-Fi-off screen.
        controller.pause().resume();
        idle();
        assertTrue(shown(main) instanceof WifiListFragment);
    }

    @Test
    public void wifiListAsksForItsConsentThenForLocationBeforeScanning() {
        MainActivity main = startMain().get();
        // Advances the main looper by 2.5 s, so the work MainActivity posts within that time has
        // run before the consent dialog is looked up.
        idleFor(2500);
        MessageDialog2 consent = dialog(main, MessageDialog2.class);
        // The two MessageDialog2 instances are told apart by their text:
        // R.string.account_sync_title for the Wi-Fi-list consent, R.string.battery_saver for the
        // location request below.
        assertTrue(texts(consent.requireView()).contains(app.getString(R.string.account_sync_title)));
        click(consent, R.id.btn_ok);
        assertTrue(prefs().getBoolean("AgreeGetWifiList", false));
        MessageDialog2 location = dialog(main, MessageDialog2.class);
        assertTrue(texts(location.requireView()).contains(app.getString(R.string.battery_saver)));
        click(location, R.id.btn_ok);
        // Permission is requested only after both OKs, coarse before fine; List.of equality checks
        // that order too.
        String[] asked = shadowOf(main).getLastRequestedPermission().requestedPermissions;
        assertEquals(List.of(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION),
                List.of(asked));
    }

    @Test
    public void scanListsOnlyTheBoxAccessPoints() {
        // Of the four scan results, the adapter keeps the two boxes in scan order and drops Home
        // and Office. Row 0 also has the stronger signal (−40 against −60 dBm), so this test alone
        // does not tell scan order from signal order.
        MainActivity main = startScanningMain();
        ListView list = shown(main).requireView().findViewById(R.id.list_wifi);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(BOX_BSSID, ((ScanResult) list.getAdapter().getItem(0)).BSSID);
        assertEquals("68:8f:c9:00:00:01", ((ScanResult) list.getAdapter().getItem(1)).BSSID);
    }

    @Test
    public void joiningABoxShowsItsScreenAndLosingTheNetworkGoesBackToTheList() throws Exception {
        System.setProperty(TestSupport.PHONE_ADDRESS, StandIns.ADDRESS);
        MainActivity main = startScanningMain();
        // Waits until BoxManager holds at least one IP address, with the phone address set before
        // MainActivity started.
        await(() -> !BoxManager.getInstance().ipAddresses.isEmpty());
        Network network = new LocalNetwork(7);
        join(main, 0, network);
        // The tapped row's SSID is saved as WifiName.
        assertEquals("Box-1A2B3C", prefs().getString("WifiName", ""));
        // The box's screen is GuideFragment in the main container, and after one more idle it
        // holds HomeFragment in its own R.id.main_content.
        await(() -> shown(main) instanceof GuideFragment);
        idle();
        Fragment home = shown(main).getChildFragmentManager().findFragmentById(R.id.main_content);
        assertTrue(home instanceof HomeFragment);
        assertEquals(standIns.box.info.get("uuid"), BoxManager.getInstance().boxInfo.uuid);

        // The phone leaves the box's Wi-Fi: it has no address there any more.
        System.clearProperty(TestSupport.PHONE_ADDRESS);
        // The property is cleared before onLost, so a later lookup of the phone's address finds
        // none, as after leaving the box's Wi-Fi; the list is then back and BoxManager reports not
        // connected.
        main.wifiNetworkCallback.onLost(network);
        idle();
        assertTrue(shown(main) instanceof WifiListFragment);
        assertFalse(BoxManager.getInstance().connected);
    }

    @Test
    public void refusedBoxSocketAsksToReplugTheBoxAndReconnects() throws Exception {
        System.setProperty(TestSupport.PHONE_ADDRESS, StandIns.ADDRESS);
        MainActivity main = startScanningMain();
        await(() -> !BoxManager.getInstance().ipAddresses.isEmpty());
        LocalNetwork network = new LocalNetwork(7);
        network.hold = new CountDownLatch(1);
        network.refuse = true;
        join(main, 1, network); // 68:8F:C9: the box that speaks over its WebSocket
        // The box refuses once the info request waits on its socket.
        await(() -> !BoxManager.getInstance().httpManager.boxConnection.pendingCallbacks.isEmpty());
        // Released only once a callback is pending, so the refusal meets an info request already
        // waiting on the socket.
        network.hold.countDown();
        await(() -> dialog(main, MessageDialog.class) != null);
        MessageDialog replug = dialog(main, MessageDialog.class);
        assertTrue(texts(replug.requireView()).contains("请重新拔插盒子"));
        idleFor(3000); // read, re-plugged
        // Counted after the dialog and its 3 s, so the await at the end needs an attempt caused by
        // the OK click.
        int attempts = network.attempts.get();
        click(replug, R.id.btn_ok); // 重新连接: forgets the saved name, connects to the box again
        // With a default of null, only a stored empty string passes: the name is overwritten with
        // "", not removed.
        assertEquals("", prefs().getString("WifiName", null));
        await(() -> network.attempts.get() > attempts);
    }

    @Test
    public void listShownAgainScansAgain() {
        MainActivity main = startScanningMain();
        Fragment list = shown(main);
        // commitNow hides the list synchronously, and the idle second passes with the list hidden
        // and the old results.
        main.getSupportFragmentManager().beginTransaction().hide(list).commitNow();
        idleFor(1000);
        // While the list was hidden, the phone moved: one box around now.
        shadowOf(wifiManager()).setScanResults(List.of(
                ShadowScanResult.newInstance("Box-000002", "68:8f:c9:00:00:02", "[WPA2-PSK-CCMP]", -55, 5200)));
        // After showing the list again and one second, the adapter holds only the new result, so
        // showing it leads to a new read of the scan results.
        main.getSupportFragmentManager().beginTransaction().show(list).commitNow();
        idleFor(1000);
        ListView view = list.requireView().findViewById(R.id.list_wifi);
        assertEquals(1, view.getAdapter().getCount());
        assertEquals("68:8f:c9:00:00:02", ((ScanResult) view.getAdapter().getItem(0)).BSSID);
    }

    /** Closed, MainActivity lets go of what holds it: its network requests and the application's font-scale callback. */
    @Test
    public void closedMainReleasesItsCallbacks() {
        ActivityController<MainActivity> controller = startMain();
        MainActivity main = controller.get();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The mobile network callback is registered while the activity is up; after destroy the
        // shadow lists no callbacks at all, the Wi-Fi one included.
        assertTrue(shadowOf(connectivity).getNetworkCallbacks().contains(main.mobileNetworkCallback));
        float base = main.baseScaledDensity;
        controller.pause().stop().destroy();
        assertTrue(shadowOf(connectivity).getNetworkCallbacks().isEmpty());
        // A font scale change after the close reaches no listener of the closed activity.
        app.getResources().getDisplayMetrics().scaledDensity = base * 2;
        Configuration larger = new Configuration(app.getResources().getConfiguration());
        larger.fontScale = 2f;
        ((Application) app).onConfigurationChanged(larger);
        assertEquals(base, main.baseScaledDensity, 0f);
    }

    /** Taps the list's row, then the system joins that access point on the network. */
    private void join(MainActivity main, int row, Network network) {
        ListView list = shown(main).requireView().findViewById(R.id.list_wifi);
        shadowOf(list).performItemClick(row);
        idle();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The tap must have requested a network with wifiNetworkCallback; otherwise no one would
        // be told about the joined network.
        assertTrue(shadowOf(connectivity).getNetworkCallbacks().contains(main.wifiNetworkCallback));
        // Registers the network in the shadow with connected-Wi-Fi state so lookups on it succeed,
        // then calls onAvailable directly in the system's place.
        shadowOf(connectivity).addNetwork(network, connectedWifi());
        main.wifiNetworkCallback.onAvailable(network);
        idle();
    }

    /** MainActivity as the splash starts it, after the IP consent. */
    private ActivityController<MainActivity> startMain() {
        // The extra is what the splash sends after OK on the IP-consent dialog.
        Intent intent = new Intent(app, MainActivity.class).putExtra("AgreeGetIPAddress", true);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        idle();
        return controller;
    }

    /** Consents given and location allowed, a scan finds two boxes and two other access points. */
    private MainActivity startScanningMain() {
        // Both consents are committed before the activity is built, so neither consent dialog
        // shows, and the granted location permissions let the scan run without asking.
        prefs().edit().putBoolean("AgreeGetWifiList", true).putBoolean("AgreeGetIPAddress", true).commit();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        List<ScanResult> results = new ArrayList<>();
        // Two box access points (expected as rows 0 and 1), Home between them and Office last,
        // with signals falling from −40 to −70 dBm.
        results.add(ShadowScanResult.newInstance("Box-1A2B3C", BOX_BSSID, "[WPA2-PSK-CCMP]", -40, 2412));
        results.add(ShadowScanResult.newInstance("Home", "11:22:33:44:55:66", "[WPA2-PSK-CCMP]", -50, 2437));
        results.add(ShadowScanResult.newInstance("Box-000001", "68:8f:c9:00:00:01", "[WPA2-PSK-CCMP]", -60, 5180));
        results.add(ShadowScanResult.newInstance("Office", "00:E0:4D:00:00:02", "[WPA2-PSK-CCMP]", -70, 2462));
        shadowOf(wifiManager()).setScanResults(results);
        MainActivity main = startMain().get();
        // Four seconds of looper time for the scan to be read and the list to be filled.
        idleFor(4000);
        return main;
    }

    private WifiManager wifiManager() {
        return (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
    }

    private SharedPreferences prefs() {
        // The preference file whose consents and WifiName the tests read back.
        return app.getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    private static Fragment shown(MainActivity main) {
        // The fragment in MainActivity's main container, or null if there is none; the tests tell
        // screens apart by its class.
        return main.getSupportFragmentManager().findFragmentById(R.id.mActivityMain);
    }

    /**
     * The first fragment of that type among the activity's own fragments; child fragments are not
     * searched, and null means none.
     */
    private static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    /** The dialog of that type that shows now. */
    private static <T extends DialogFragment> T dialog(FragmentActivity activity, Class<T> type) {
        T dialog = fragment(activity, type);
        // Null unless the fragment exists and its dialog is showing, so a dismissed dialog or one
        // hidden behind a page counts as absent.
        return dialog != null && dialog.getDialog() != null && dialog.getDialog().isShowing() ? dialog : null;
    }

    /** The texts that a view shows. */
    private static List<String> texts(View view) {
        // Unlike printTexts in StartApp, this collects empty texts too and walks on into an
        // invisible group's children; only a TextView's own visibility decides whether its text is
        // added.
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() == View.VISIBLE && view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    private static void click(DialogFragment dialog, int button) {
        // Idles after the click, so the work the click posts has run before the next step.
        dialog.requireView().findViewById(button).performClick();
        idle();
    }

    private static void idleFor(long millis) {
        TestSupport.idleFor(Duration.ofMillis(millis));
    }
}
