/*
 * Opens the settings tab of GuideFragment as a person would and works each kind of row: a switch,
 * a radio group, a list, the Wi-Fi channel picker, the Bluetooth name, the two resets and a number
 * field. After each change it checks what lands in standIns.box and what BoxManager reads back.
 * open rebuilds BoxManager, starts MainActivity, reports a connected Wi-Fi and taps the settings
 * tab, then takes the fragment by its tag. sets() lists every set command the box received, so
 * tests can prove that showing the page or entering an unchanged value sends nothing.
 */
package app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import app.TestSupport;
import app.box.BoxManager;
import app.dialog.InputDialog;
import app.dialog.MessageDialog;
import app.dialog.NumberPickerDialog;
import app.model.OptionItem;
import app.settings.binding.SettingsBinding;

import cn.quamemex.boxsettings.MainActivity;
import cn.quamemex.boxsettings.R;

import guide.GuideFragment;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubs.StandIns;

/**
 * The settings page as a person reaches it: the app starts, the phone joins the box's Wi-Fi, the
 * box's screen opens and its settings tab is picked. Each change goes to the box stand-in, whose
 * state is then checked and read back by the app.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class SettingsPageTest {
    /**
     * Rebuilt before each test by resetStandIns.
     */
    private static StandIns standIns;
    private ActivityController<MainActivity> controller;
    private SettingsFragment settings;
    private SettingsBinding page;

    @Before
    public void resetStandIns() {
        standIns = TestSupport.resetStandIns();
        // Set before open, so MainActivity sees the phone address from its first start.
        System.setProperty(TestSupport.PHONE_ADDRESS, TestSupport.PHONE);
    }

    @After
    public void closeApp() {
        run(500); // the app's last answers come back before it closes
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        System.clearProperty(TestSupport.PHONE_ADDRESS);
    }

    @Test
    public void pageShowsTheBoxStateAndSendsNothing() {
        // The box's state is shaped before open, so the page's first read reflects it.
        standIns.box.settings.put("bgMode", 1);
        standIns.box.settings.remove("KnobMode");
        standIns.box.settings.put("wifiChannel", -1);
        open();
        assertTrue(page.bgModeSwitch.isChecked());
        // The checked radio button's tag, as text, must equal the box's mediaSound value of 1.
        assertEquals("1", page.mediaSoundGroup.findViewById(page.mediaSoundGroup.getCheckedRadioButtonId()).getTag().toString());
        assertEquals("160", page.screenDpiInput.getText().toString());
        // The box does not report KnobMode: its row is hidden. Channel -1 shows the band row instead of the channel.
        assertEquals(View.GONE, page.knobModeSwitch.getVisibility());
        assertEquals(View.VISIBLE, page.mouseModeSwitch.getVisibility());
        assertEquals(View.GONE, page.channelPage.getVisibility());
        assertEquals(View.VISIBLE, page.wifiBandGroup.getVisibility());
        run(500); // past the number rows' debounce
        // Showing the page must send no set command at all.
        assertEquals(List.of(), sets());
    }

    @Test
    public void switchReachesTheBox() {
        open();
        page.bgModeSwitch.performClick();
        // The confirmation dialog is closed first, then BoxManager's value at index 8 must read
        // back 1.
        awaitSaved();
        assertEquals(1, (int) standIns.box.settings.get("bgMode"));
        await(() -> BoxManager.getInstance().settings.getValue(8) == 1);
    }

    @Test
    public void radioGroupReachesTheBox() {
        open();
        // findViewWithTag compares with equals, so the Integer 0 must match the button's tag
        // exactly.
        page.mediaSoundGroup.findViewWithTag(0).performClick();
        await(() -> BoxManager.getInstance().settings.getValue(22) == 0);
        assertEquals(0, (int) standIns.box.settings.get("mediaSound"));
    }

    @Test
    public void listPickReachesTheBox() {
        open();
        page.callQualityPage.performClick();
        ListView list = dialog("ListOptionDialog").requireView().findViewById(R.id.list_view);
        // Position 2 and id 2 stand for a tap on the list's third row.
        list.performItemClick(null, 2, 2);
        await(() -> BoxManager.getInstance().settings.getValue(23) == 2);
        assertEquals(2, (int) standIns.box.settings.get("CallQuality"));
        // The row shows the label of the picked option, not its number.
        assertEquals(((OptionItem) list.getAdapter().getItem(2)).label, page.callQualityPage.valueView.getText().toString());
    }

    @Test
    public void channelPickedInTheOtherBandReachesTheBox() {
        open();
        assertEquals("5GHz/36", page.channelPage.valueView.getText().toString());
        page.channelPage.performClick();
        NumberPickerDialog picker = (NumberPickerDialog) dialog("WifiChannelDialog");
        // A 5 GHz channel opens the picker with the second wheel visible and set to 36.
        assertEquals(View.VISIBLE, picker.secondPicker.getVisibility());
        assertEquals("36", picker.highItems.get(picker.secondPicker.getValue()));
        // The low band's items are 1, 6 and 11, so value 2 picks 11, the channel the box must then
        // get.
        picker.requireView().findViewById(R.id.opt_channel_low).performClick();
        picker.firstPicker.setValue(2);
        picker.requireView().findViewById(R.id.opt_confirm).performClick();
        await(() -> BoxManager.getInstance().settings.getValue(42) == 11);
        assertEquals(11, (int) standIns.box.settings.get("wifiChannel"));
        assertEquals("2.4GHz/11", page.channelPage.valueView.getText().toString());
        page.channelPage.performClick();
        picker = (NumberPickerDialog) dialog("WifiChannelDialog");
        // Reopening after the pick lists the same low-band items.
        assertEquals(List.of("1", "6", "11"), picker.lowItems);
    }

    /** A box with 2.4 GHz channels only: the picker opens on them, and its empty 5 GHz group picks nothing. */
    @Test
    public void channelPickerOpensWithOneBandOnly() {
        // Drops every channel at 5000 MHz or above, leaving only 2.4 GHz ones.
        standIns.box.channels.removeIf(c -> (Integer) c.get("wifiFreq") >= 5000);
        standIns.box.settings.put("wifiChannel", 6);
        open();
        page.channelPage.performClick();
        NumberPickerDialog picker = (NumberPickerDialog) dialog("WifiChannelDialog");
        assertEquals(List.of("1", "6", "11"), picker.lowItems);
        // The first wheel opens on the box's channel 6, at index 1.
        assertEquals("6", picker.lowItems.get(picker.firstPicker.getValue()));
        // Choosing the empty high band and confirming closes the dialog, and no set is sent.
        picker.requireView().findViewById(R.id.opt_channel_high).performClick();
        picker.requireView().findViewById(R.id.opt_confirm).performClick();
        assertNull(dialog("WifiChannelDialog"));
        run(500);
        assertEquals(List.of(), sets());
    }

    @Test
    public void nameReachesTheBox() {
        open();
        page.btNamePage.performClick();
        InputDialog input = (InputDialog) dialog("InputDialog");
        // The input opens filled with the box's current Bluetooth name.
        assertEquals("CarBox-BT", input.binding.inputField.getText().toString());
        input.binding.inputField.setText("Kitchen BT");
        input.binding.secondButton.performClick();
        await(() -> "Kitchen BT".equals(BoxManager.getInstance().boxInfo.bt));
        assertEquals("Kitchen BT", standIns.box.info.get("bt"));
    }

    @Test
    public void resetsReachTheBoxAfterTheirConfirm() {
        // Gives both resets something to undo: a custom box name and gps at 0.
        standIns.box.info.put("boxName", "Garage");
        standIns.box.settings.put("gps", 0);
        open();
        page.resetBoxPage.performClick();
        ((MessageDialog) dialog("AlertDialog")).binding.secondaryButton.performClick();
        awaitSaved();
        assertEquals("CarBox", standIns.box.info.get("boxName"));
        // gps is put back to 0 before the app reset, so the await shows that this reset restored
        // it.
        standIns.box.settings.put("gps", 0);
        page.resetAppPage.performClick();
        ((MessageDialog) dialog("AlertDialog")).binding.secondaryButton.performClick();
        await(() -> standIns.box.settings.get("gps") == 1);
    }

    @Test
    public void numberReachesTheBoxAfterItsDebounceOnlyWhenChanged() {
        open();
        // Emptying and retyping gives the same value as the box holds, and the check below
        // requires no set for it.
        type(page.screenDpiInput, "160"); // the box's own DPI
        run(500);
        assertEquals(List.of(), sets());
        type(page.screenDpiInput, "240");
        // 100 ms is inside the debounce, so nothing has been sent yet.
        run(100);
        assertEquals(List.of(), sets());
        await(() -> BoxManager.getInstance().settings.getValue(1) == 240);
        assertEquals(240, (int) standIns.box.settings.get("ScreenDPI"));
        // Typing one character at a time makes 2, 24 and 240, yet only one set is sent, with the
        // final value.
        assertEquals(List.of("ScreenDPI=240"), sets());
    }

    /** Starts the app, joins the box's Wi-Fi and picks the settings tab. */
    private void open() {
        // A fresh BoxManager keeps settings and boxInfo read by an earlier test out of this one.
        BoxManager.instance = null;
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        await(() -> !BoxManager.getInstance().ipAddresses.isEmpty());
        // A connected Wi-Fi NetworkInfo, the same kind the system sends with this broadcast.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        activity.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra("networkInfo", wifi));
        // GuideFragment replaces the start page in mActivityMain once the box is reached.
        await(() -> activity.getSupportFragmentManager().findFragmentById(R.id.mActivityMain) instanceof GuideFragment);
        Fragment guide = activity.getSupportFragmentManager().findFragmentById(R.id.mActivityMain);
        activity.findViewById(R.id.tab_settings).performClick();
        TestSupport.idle();
        // Tab pages are tagged "page" plus the tab's id in GuideFragment's child manager.
        settings = (SettingsFragment) guide.getChildFragmentManager().findFragmentByTag("page" + R.id.tab_settings);
        page = settings.binding;
    }

    /** Types text as a person would: the field emptied, then one character at a time. */
    private static void type(EditText field, String text) {
        // Every append is a separate edit, so text watchers fire once per character, as with real
        // typing.
        field.getText().clear();
        for (char c : text.toCharArray()) {
            field.getText().append(c);
        }
    }

    /** Waits for the dialog that tells that the box took a change, and closes it. */
    private void awaitSaved() {
        // Polls until an AlertDialog with a non-empty title exists, and dialog() idles on each
        // poll.
        await(() -> dialog("AlertDialog") != null && !TextUtils.isEmpty(((MessageDialog) dialog("AlertDialog")).title));
        ((MessageDialog) dialog("AlertDialog")).binding.secondaryButton.performClick();
        TestSupport.idle();
    }

    private DialogFragment dialog(String tag) {
        // Idles first, so pending dialog transactions are committed before the lookup.
        TestSupport.idle();
        return (DialogFragment) settings.getParentFragmentManager().findFragmentByTag(tag);
    }

    /** The box's "set" commands so far, as item=val. */
    private static List<String> sets() {
        // Keeps only set commands and formats them as item=val, for example ScreenDPI=240.
        return standIns.box.requests.stream().map(r -> r.params).filter(p -> "set".equals(p.get("cmd")))
                .map(p -> p.get("item") + "=" + p.get("val")).collect(Collectors.toList());
    }

    /** Runs the main looper, its clock with it, until done. */
    private static void await(BooleanSupplier done) {
        TestSupport.await(Duration.ofMillis(10), done);
    }

    /** Runs the main looper and its clock for millis, while the stand-ins answer in real time. */
    private static void run(long millis) {
        // Steps in pairs of 10 ms of looper time and 10 ms of wall time. For example, 500 gives 50
        // pairs, and a value such as 505 rounds up to 51.
        for (long i = 0; i < millis; i += 10) {
            TestSupport.idleFor(Duration.ofMillis(10));
            TestSupport.sleep(10);
        }
    }
}
