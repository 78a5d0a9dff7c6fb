/*
 * Drives MainActivity under Robolectric to its help tab and checks two paths from there: the
 * device page's list against the box's device records, and the feedback row against the dialog it
 * opens. openHelpPage runs before each test: it resets the shared standIns, sets the phone-address
 * system property, runs the Wi-Fi check and taps the help tab. close clears the property again.
 * Every check that depends on an answer from the box or on a layout pass polls through await
 * rather than reading views straight away.
 */
package app.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.TestSupport;

import cn.quamemex.boxsettings.MainActivity;
import cn.quamemex.boxsettings.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;

import stubs.StandIns;

/**
 * The help tab of the box's screen as a person reaches it: its connected-devices panel opens the device
 * page, where a device is deleted with its delete icon; its feedback row opens the feedback dialog.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class DeviceListTest {
    /**
     * Replaced by TestSupport.resetStandIns before every test, so each test starts from fresh box
     * records and an empty request log.
     */
    private static StandIns standIns;
    private ActivityController<MainActivity> controller;

    @Before
    public void openHelpPage() {
        standIns = TestSupport.resetStandIns();
        System.setProperty(TestSupport.PHONE_ADDRESS, TestSupport.PHONE);
        // setup takes the activity through create, start and resume, so its views exist before the
        // Wi-Fi check runs.
        controller = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("AgreeGetIPAddress", true))
                .setup();
        MainActivity activity = controller.get();
        // What the network-state broadcast runs once the phone is on the box's Wi-Fi.
        MainActivity.checkWifi(activity);
        // findViewById returns null until the tab is in the hierarchy, and performClick on null
        // would throw, so the setup waits for the view first.
        await(() -> activity.findViewById(R.id.tab_help) != null);
        activity.findViewById(R.id.tab_help).performClick();
        await(() -> activity.findViewById(R.id.help_right) != null);
    }

    @After
    public void close() {
        // Ends the activity's lifecycle inside this test, after which the property is removed.
        controller.pause().stop().destroy();
        System.clearProperty(TestSupport.PHONE_ADDRESS);
    }

    @Test
    public void deletedDeviceLeavesTheBoxAndTheList() {
        controller.get().findViewById(R.id.help_right).performClick();
        // The list is empty until the box's answer arrives and the rows are laid out, so comparing
        // names before two rows exist would see an empty list.
        await(() -> shownNames().size() == 2);
        assertEquals(List.of("iPhone", "Pixel 7"), shownNames());
        // Row 0 is the iPhone, so its id is the only value the box should receive for delDev.
        row(0).findViewById(R.id.ivDelete).performClick();
        // Waits on both sides, the box's record list and the shown rows, so the checks below see
        // both updated.
        await(() -> standIns.box.devices.size() == 1 && shownNames().size() == 1);
        // Other requests (the activation write-back) may come after it.
        List<String> deleted = new ArrayList<>();
        // Keeps only set/delDev requests from everything the box received, so exactly one val
        // means one delete for one tap.
        for (stubs.Request request : standIns.box.requests) {
            if ("set".equals(request.params.get("cmd")) && "delDev".equals(request.params.get("item"))) {
                deleted.add(request.params.get("val"));
            }
        }
        assertEquals(List.of("1C:91:80:AA:BB:01"), deleted);
        // The remaining record is the second device, which shows that the tapped row's device was
        // removed and not another.
        assertEquals("5C:F9:38:CC:DD:02", standIns.box.devices.get(0).get("id"));
        assertEquals(List.of("Pixel 7"), shownNames());
    }

    @Test
    public void feedbackRowOpensTheFeedbackDialog() {
        controller.get().findViewById(R.id.help_page).performClick();
        // The latest dialog must also be showing, not just created, before its content is read.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.feedback_text) != null);
    }

    private RecyclerView list() {
        return controller.get().findViewById(R.id.device_list);
    }

    private View row(int position) {
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, so
        // callers wait for rows before asking.
        return list().findViewHolderForAdapterPosition(position).itemView;
    }

    /** The names in the page's rows, as laid out. */
    private List<String> shownNames() {
        List<String> names = new ArrayList<>();
        RecyclerView list = list();
        // A null list yields an empty result instead of throwing, so await can poll this before
        // the page exists. Only laid-out children are read, which counts rows on screen rather
        // than adapter items.
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.tvDeviceName)).getText().toString());
        }
        return names;
    }

    /** Runs the main looper, where the box's answers and the layout passes arrive, until done. */
    private static void await(BooleanSupplier done) {
        // Hands a 20 ms step to TestSupport.await along with the condition.
        TestSupport.await(Duration.ofMillis(20), done);
    }
}
