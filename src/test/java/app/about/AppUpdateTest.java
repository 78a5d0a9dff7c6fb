/*
 * Each test starts MainActivity afresh on reset StandIns, an empty FileProvider root cache and no
 * LoadingDialog. It drives the app through performClick, idle and await. It then checks the
 * requests recorded by standIns.vendor, standIns.updates and standIns.box, the dialogs shown, and
 * the intents started. The update-handler tests build the handlers directly and feed them JSON
 * replies made by modules() or inline. Files and installs are checked through the cache directory
 * and the FileProvider content URI.
 */
package app.about;

import static app.TestSupport.await;
import static app.TestSupport.idle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.TestSupport;
import app.actionmode.TaskDispatcher;
import app.box.DownloadCallback;
import app.box.BoxManager;
import app.dialog.LoadingDialog;
import app.dialog.MessageDialog;
import app.settings.SettingsFragment;
import app.update.UpdateChecker;

import cn.quamemex.boxsettings.MainActivity;
import cn.quamemex.boxsettings.R;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;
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
 * The About page, opened from the settings page, and its app update (checkApp, the download into
 * the cache, the installer); then what the Wi-Fi list page's UpdateChecker reaches from the update
 * replies that box/UpdateResponseHandler mode 9 and callback/UpdateResponseHandler parse. No
 * request in the app asks for those replies, so these tests hand them to the handlers.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class AppUpdateTest {
    private static StandIns standIns;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void startApp() throws Exception {
        // Reset before the activity is built, so the app starts against fresh recorded state.
        standIns = TestSupport.resetStandIns();
        // FileProvider keeps each authority's roots in a static cache, but each test gets its own
        // data directory: a root cached by an earlier test of the shared sandbox would miss this one's.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // sCache is private, hence the reflection; get(null) reads it because the field is static.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // Cleared so LoadingDialog.getInstance in the assertions reflects this test's dialog only.
        LoadingDialog.instance = null;
        // setup drives the activity through create, start and resume.
        controller = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("AgreeGetIPAddress", true)).setup();
        activity = controller.get();
        // Runs the tasks posted during start-up before the test acts.
        idle();
    }

    @After
    public void closeApp() {
        // The lifecycle is taken down in reverse order so the app's pause, stop and destroy code
        // runs.
        controller.pause().stop().destroy();
        // MyApplication made its CrashHandler, which ends the process, the JVM's handler of uncaught
        // exceptions; the test classes after this one get the JVM's own back.
        Thread.setDefaultUncaughtExceptionHandler(null);
    }

    @Test
    public void aboutShowsTheVersionAndBackReturns() {
        SettingsFragment settings = openSettings();
        AboutFragment about = openAbout(settings);
        // The label shows the app's version name.
        assertEquals("1.9.8", about.binding.labelView.getText().toString());
        // The icon acts as back: it pops About off the back stack.
        about.binding.iconView.performClick();
        idle();
        // openAbout checked that About sits on the back stack, so one pop leaves it empty.
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
        assertTrue(settings.isVisible());
    }

    @Test
    public void noNewerAppSaysSo() {
        AboutFragment about = openAbout(openSettings());
        // The pager row starts checkApp.
        about.binding.pager.performClick();
        awaitDialog(about.getChildFragmentManager(), R.string.msg_already_latest_version);
        // The check is the last request the vendor recorded.
        Request check = standIns.vendor.requests.get(standIns.vendor.requests.size() - 1);
        assertEquals("/a/upgrade/checkApp", check.path);
        assertEquals("2025.10.10.1029", check.params.get("ver"));
        // The phone's MAC and the box's uuid go out over TLS only.
        assertTrue(check.secure);
    }

    @Test
    public void newerAppIsDownloadedAndHandedToTheInstaller() throws Exception {
        // With installs allowed, the installer is started without going through the permission
        // screen.
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);
        // Past 21 MiB, where the progress times 100 no longer fits an int.
        Updates.Release app = standIns.updates.addApp("2025.11.02.0900", apk(22 << 20));
        AboutFragment about = openAbout(openSettings());
        about.binding.pager.performClick();
        // Waits for the offer dialog in About's own child manager, then accepts it.
        takeOffer(about.getChildFragmentManager());
        assertInstalls(awaitStarted(), app);
        // The loading dialog showed the download up to 100 % and is closed.
        assertEquals("100%", LoadingDialog.getInstance().title);
        assertFalse(LoadingDialog.getInstance().loading);
    }

    @Test
    public void installWaitsForTheUnknownAppsPermission() throws Exception {
        // With installs not allowed, the app must first send the user to the unknown-apps setting.
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(false);
        Updates.Release app = standIns.updates.addApp("2025.11.02.0900", apk(300 << 10));
        AboutFragment about = openAbout(openSettings());
        about.binding.pager.performClick();
        takeOffer(about.getChildFragmentManager());
        Intent ask = awaitStarted();
        assertEquals("android.settings.MANAGE_UNKNOWN_APP_SOURCES", ask.getAction());
        assertEquals("package:" + activity.getPackageName(), ask.getDataString());
        // RESULT_OK arrives while the package manager still reports false, and the install still
        // follows.
        shadowOf(activity).receiveResult(ask, Activity.RESULT_OK, null);
        // Runs the handling of the result before the next intent is awaited.
        idle();
        assertInstalls(awaitStarted(), app);
    }

    /** box/UpdateResponseHandler mode 9: the Wi-Fi list page offers a newer app for this phone and installs it. */
    @Test
    public void checkerOffersANewerAppAndInstallsIt() throws Exception {
        Updates.Release app = standIns.updates.addApp("2025.11.02.0900", apk(300 << 10));
        UpdateChecker checker = activity.wifiListFragment.updateChecker;
        // A reply with err 0 plus the release's ver and id, as mode 9 reads it.
        String reply = new JSONObject().put("err", 0).put("ver", app.ver).put("id", app.id).toString();
        new app.box.UpdateResponseHandler(9, checker).onSuccess(reply);
        // This offer is in the activity's manager, not a fragment's child manager.
        takeOffer(activity.getSupportFragmentManager());
        assertInstalls(awaitStarted(), app);
        assertEquals(R.string.msg_downloading, LoadingDialog.getInstance().tipsResId);
    }

    /** callback/UpdateResponseHandler mode 0: a newer app for the box's head unit goes to the box (DownloadCallback mode 0). */
    @Test
    public void checkerSendsANewerHeadUnitAppToTheBox() throws Exception {
        // The box's info has to be read before an update can be sent to the box.
        connectBox();
        Updates.Release app = standIns.updates.addApp("2024.06.01", apk(300 << 10));
        // size is the byte count sent as a string, and token is passed along with the reply.
        String reply = new JSONObject().put("err", 0).put("notes", app.notes).put("size", String.valueOf(app.data.length))
                .put("token", "t-app").put("ver", app.ver).put("id", app.id).toString();
        new app.callback.UpdateResponseHandler(activity.wifiListFragment.updateChecker, 0).onResult(reply);
        // The report_text dialog marks the end of the transfer to the box.
        awaitDialog(activity.getSupportFragmentManager(), R.string.report_text);
        Request upload = standIns.box.uploads.get(standIns.box.uploads.size() - 1);
        // The file reaches the box named after the release id.
        assertEquals(app.id + ".apk", upload.fileName);
        assertArrayEquals(app.data, upload.file);
    }

    /**
     * callback/UpdateResponseHandler's module mode: the modules newer than the box's are downloaded
     * together and installed on the box as its firmware is (UpdateDownloadCallback mode 0); with the
     * Upg module listed, one newer module alone is not fetched.
     */
    @Test
    public void checkerInstallsNewerModulesOnTheBox() throws Exception {
        // The box starts with Upg 1 and Net 5.
        standIns.box.modules.add(Map.of("name", "Upg", "version", "1"));
        standIns.box.modules.add(Map.of("name", "Net", "version", "5"));
        connectBox();
        Updates.Release upg = standIns.updates.addModule("Upg", "2");
        Updates.Release net = standIns.updates.addModule("Net", "6");
        UpdateChecker checker = activity.wifiListFragment.updateChecker;
        // First reply: only Upg is newer (Net stays 5). By the rule this test checks, nothing is
        // fetched for it.
        new app.callback.UpdateResponseHandler(checker, 3).onResult(modules("Upg:2,Net:5", upg.id + "," + net.id));
        // Two replies come in two turns of the main looper, as they would from the network.
        idle();
        // Second reply: Upg 2 and Net 6, so both are newer.
        new app.callback.UpdateResponseHandler(checker, 3).onResult(modules("Upg:2,Net:6", upg.id + "," + net.id));
        awaitDialog(activity.getSupportFragmentManager(), R.string.report_text);
        // Exactly one download shows that the first reply fetched nothing.
        assertEquals(1, downloads().size());
        // Both ids travel, comma joined, in one request.
        assertEquals(upg.id + "," + net.id, downloads().get(0).params.get("id"));
        // The reply's token becomes the download's authorization header.
        assertEquals("t-mod", downloads().get(0).headers.get("authorization"));
        // The modules reach the box as one image file, as firmware does.
        assertEquals("O2W_Update.img", standIns.box.uploads.get(0).fileName);
        // The box reports the new versions once it has installed them.
        assertTrue(standIns.box.modules.contains(Map.of("name", "Upg", "version", "2")));
        assertTrue(standIns.box.modules.contains(Map.of("name", "Net", "version", "6")));
    }

    /** Module versions compare as numbers (Net 10 is newer than the box's 9); a module the box lacks is newer too. */
    @Test
    public void checkerComparesModuleVersionsAsNumbers() throws Exception {
        standIns.box.modules.add(Map.of("name", "Net", "version", "9"));
        connectBox();
        // Compared as text, "10" sorts before "9". As numbers, 10 > 9, so Net counts as newer.
        Updates.Release net = standIns.updates.addModule("Net", "10");
        // The box has no Cam module, so any version of Cam counts as newer.
        Updates.Release cam = standIns.updates.addModule("Cam", "1");
        new app.callback.UpdateResponseHandler(activity.wifiListFragment.updateChecker, 3).onResult(modules("Net:10,Cam:1", net.id + "," + cam.id));
        awaitDialog(activity.getSupportFragmentManager(), R.string.report_text);
        assertEquals(net.id + "," + cam.id, downloads().get(0).params.get("id"));
        assertTrue(standIns.box.modules.contains(Map.of("name", "Net", "version", "10")));
        assertTrue(standIns.box.modules.contains(Map.of("name", "Cam", "version", "1")));
    }

    /** A module download that the service refuses ends the update with its failure message. */
    @Test
    public void checkerReportsARefusedModuleDownload() throws Exception {
        standIns.box.modules.add(Map.of("name", "Net", "version", "5"));
        connectBox();
        // An id the updates service does not know, so the download is refused.
        new app.callback.UpdateResponseHandler(activity.wifiListFragment.updateChecker, 3).onResult(modules("Net:6", "no-such-module"));
        // contact_group is the failure message.
        awaitDialog(activity.getSupportFragmentManager(), R.string.contact_group);
        // The box never receives a file.
        assertTrue(standIns.box.uploads.isEmpty());
    }

    /** The checker's app download ending after its page is gone still reaches the installer, from the app. */
    @Test
    public void downloadedAppInstallsWhenThePageIsGone() throws Exception {
        TaskDispatcher dispatcher = new TaskDispatcher(activity.wifiListFragment);
        // ready is replaced by an empty WeakReference, so the dispatcher finds its page gone.
        Field ready = TaskDispatcher.class.getField("ready");
        ready.setAccessible(true);
        // get() on this reference returns null.
        ready.set(dispatcher, new WeakReference<Context>(null));
        File apk = new File(activity.getCacheDir(), "gone.apk");
        Files.write(apk.toPath(), apk(1024));
        // The callback is called directly, as a finished 1024-byte download of the file above.
        new DownloadCallback(dispatcher, new int[]{1024}, apk, 1).onSuccess("----1024");
        // The installer is started from the application, so it is read from the application's
        // shadow, not the activity's.
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The URI names the cached file.
        assertTrue(install.getData().getPath().endsWith("/gone.apk"));
    }

    /**
     * The settings page, put on the activity's container by the test (the app opens it as
     * GuideFragment's settings tab). Its About row adds About to the activity's container wherever
     * the page stands.
     */
    private SettingsFragment openSettings() {
        SettingsFragment settings = new SettingsFragment();
        // commitNow attaches the page before its row is clicked.
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.mActivityMain, settings).commitNow();
        idle();
        return settings;
    }

    /** Taps the settings page's About row. */
    private AboutFragment openAbout(SettingsFragment settings) {
        settings.binding.aboutAppPage.performClick();
        idle();
        FragmentManager fm = activity.getSupportFragmentManager();
        // The newest back stack entry must be named "About".
        assertEquals("About", fm.getBackStackEntryAt(fm.getBackStackEntryCount() - 1).getName());
        // findFragmentById returns the fragment added last to that container.
        Fragment top = fm.findFragmentById(R.id.mActivityMain);
        assertTrue(String.valueOf(top), top instanceof AboutFragment);
        return (AboutFragment) top;
    }

    /** Takes the update offered in fm. */
    private void takeOffer(FragmentManager fm) {
        // The secondary button accepts the offer.
        awaitDialog(fm, R.string.app_update_available).binding.secondaryButton.performClick();
    }

    /** The box joined as MainActivity does on its Wi-Fi: the vendor's address list, then the box's info. */
    private void connectBox() {
        BoxManager manager = BoxManager.getInstance();
        // Waits until the vendor's address list has arrived, then checks that PHONE counts as on
        // the box's Wi-Fi.
        await(() -> !manager.ipAddresses.isEmpty());
        assertTrue(manager.isMyWifi("127.0.0.23"));
        manager.requestInfo();
        // uuid starts as "" (BoxInfo.reset), so a non-empty uuid shows the box's info was parsed.
        await(() -> !manager.boxInfo.uuid.isEmpty());
    }

    private static String modules(String modules, String ids) throws Exception {
        // Produces the shape {"token":"t-mod","data":{"modules":..., "ids":...}}, where modules is
        // a comma list of name:version pairs.
        return new JSONObject().put("token", "t-mod").put("data", new JSONObject().put("modules", modules).put("ids", ids)).toString();
    }

    private static List<Request> downloads() {
        List<Request> downloads = new ArrayList<>();
        for (Request r : standIns.updates.requests) {
            // Downloads are told apart from other update requests only by their path ending.
            if (r.path.endsWith("/upgrade/down")) {
                downloads.add(r);
            }
        }
        return downloads;
    }

    private void assertInstalls(Intent install, Updates.Release app) throws Exception {
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        Uri uri = install.getData();
        assertEquals("content", uri.getScheme());
        assertEquals("cn.quamemex.boxsettings.FileProvider", uri.getAuthority());
        // The app saves the download in the cache directory, named after the release id with the
        // .apk ending.
        File file = new File(activity.getCacheDir(), app.id + ".apk");
        assertTrue(uri.getPath(), uri.getPath().endsWith("/" + file.getName()));
        assertArrayEquals(app.data, Files.readAllBytes(file.toPath()));
    }

    private Intent awaitStarted() {
        // peek leaves the intent in place, and get then removes it, so the next call sees the next
        // intent: first the permission screen, then the installer.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Waits for a message dialog in fm that shows the text. */
    private MessageDialog awaitDialog(FragmentManager fm, int text) {
        String wanted = activity.getString(text);
        // A one-element array lets the lambda hand its find back out.
        MessageDialog[] found = new MessageDialog[1];
        await(() -> {
            for (Fragment f : fm.getFragments()) {
                // A dialog whose view does not exist yet has a null binding and is skipped; if
                // several match, the last one is kept.
                if (f instanceof MessageDialog && ((MessageDialog) f).binding != null
                        && wanted.equals(((MessageDialog) f).binding.subtitleView.getText().toString())) {
                    found[0] = (MessageDialog) f;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** An app file of that many bytes. */
    private static byte[] apk(int size) {
        byte[] data = new byte[size];
        // The fixed seed makes the bytes repeatable: two calls with the same size give the same
        // content.
        new Random(9).nextBytes(data);
        return data;
    }
}
