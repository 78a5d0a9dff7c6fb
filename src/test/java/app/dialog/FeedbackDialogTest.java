/*
 * Opens the feedback dialog from a SettingsFragment hosted in a bare AppCompatActivity, after
 * BoxManager has read the box's info. The tests then fill the form through small helpers and check
 * what reaches standIns.feedback, standIns.updates and standIns.box. Setup order matters: the uuid
 * is read before anything is sent, the fragment is attached with commitNow before openFeedback,
 * and LoadingDialog gets a fragment manager before it is shown. BoxManager is a shared singleton,
 * so closeClient closes its HTTP client after every test.
 */
package app.dialog;

import static app.TestSupport.await;
import static app.TestSupport.idle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.TestSupport;
import app.box.BoxManager;
import app.settings.SettingsFragment;

import cn.quamemex.boxsettings.R;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import stubs.Request;
import stubs.StandIns;

/**
 * The feedback dialog as the settings page opens it, with the box and the maker's services as
 * stand-ins: the form, the send chain (pictures, box log, app log, result) and the car info.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class FeedbackDialogTest {
    /**
     * Fresh for each test through TestSupport.resetStandIns.
     */
    private static StandIns standIns;
    private AppCompatActivity activity;
    private SettingsFragment settings;
    private FeedbackDialog dialog;

    /** The box found and read, the settings page shown, the feedback dialog opened from it. */
    @Before
    public void openFeedback() {
        standIns = TestSupport.resetStandIns();
        // Dropping the LoadingDialog singleton keeps an earlier test's loading flag and fragment
        // manager from carrying over.
        LoadingDialog.instance = null;
        BoxManager manager = BoxManager.getInstance();
        // Points the shared client at StandIns.ADDRESS, so requestInfo and the later sends reach
        // standIns.box.
        manager.httpManager.setBaseUrlByIp(StandIns.ADDRESS);
        manager.requestInfo();
        // A non-empty uuid means the info answer has been parsed. The picture requests later carry
        // this value.
        await(() -> !manager.boxInfo.uuid.isEmpty());
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        settings = new SettingsFragment();
        // commitNow attaches the fragment synchronously, so openFeedback runs on an added fragment
        // that has a fragment manager.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, settings).commitNow();
        // As the Wi-Fi list page's TaskDispatcher does when the app starts.
        LoadingDialog.getInstance().fragmentManager = activity.getSupportFragmentManager();
        settings.openFeedback();
        // Lets the dialog's show transaction run. The dialog is visible only after this.
        idle();
        dialog = settings.feedbackDialog;
        assertTrue(dialog.isVisible());
    }

    @After
    public void closeClient() {
        BoxManager.getInstance().httpManager.close();
    }

    @Test
    public void feedbackWithPicturesReachesTheServicesAndShowsTheResult() throws Exception {
        fillCar("Volkswagen", "Passat", "2019");
        byte[] first = "picture one".getBytes(StandardCharsets.UTF_8);
        byte[] second = "picture two".getBytes(StandardCharsets.UTF_8);
        pickPicture(first);
        // The copy is named after the second it is made in.
        Thread.sleep(1100);
        pickPicture(second);
        setText(R.id.feedback_text, "没有声音");
        click(R.id.btn_ok);
        // The settings page clearing its feedbackDialog field is the point this test treats as the
        // end of the submit.
        await(() -> settings.feedbackDialog == null);

        List<Request> pictures = standIns.feedback.requests;
        // Pictures go up in the order they were picked, one request each.
        assertEquals(2, pictures.size());
        assertArrayEquals(first, pictures.get(0).file);
        assertArrayEquals(second, pictures.get(1).file);
        assertEquals("image", pictures.get(0).params.get("type"));
        assertEquals(standIns.box.info.get("uuid"), pictures.get(1).params.get("uuid"));
        // The stored names in natural sort order, joined with commas, must equal the box log's
        // attach value. For example, two stored names a and b give the value "a,b".
        List<String> names = new ArrayList<>(standIns.feedback.files.keySet());
        names.sort(null);

        // Exactly two logs arrive, the box log first and the app log second.
        assertEquals(2, standIns.updates.logs.size());
        Request boxLog = standIns.updates.logs.get(0);
        assertEquals("001A2B3C4D5E_box_1A2B3C.log", boxLog.fileName);
        // The box log is expected to contain the logFile command the app sent to the box.
        assertTrue(new String(boxLog.file, StandardCharsets.UTF_8).contains("cgi cmd=logFile"));
        assertEquals("没有声音", boxLog.params.get("notes"));
        assertEquals(String.join(",", names), boxLog.params.get("attach"));
        assertEquals("Volkswagen", boxLog.params.get("manufacturer"));
        assertEquals("Passat", boxLog.params.get("model"));
        // The year typed in the form arrives under the key android, not under a year key.
        assertEquals("2019", boxLog.params.get("android"));
        assertEquals("", boxLog.params.get("loc"));
        Request appLog = standIns.updates.logs.get(1);
        assertEquals("001A2B3C4D5E_app_1A2B3C.xlog", appLog.fileName);
        // The app log's bytes must match the file at standIns.box.appLogFile exactly.
        assertArrayEquals(Files.readAllBytes(standIns.box.appLogFile), appLog.file);
        assertEquals("没有声音", appLog.params.get("notes"));
        // Only the box log lists the pictures. The app log's attach is empty.
        assertEquals("", appLog.params.get("attach"));

        // After the chain, the loading flag is off and the check_updates toast is the latest one
        // shown.
        assertFalse(LoadingDialog.getInstance().loading);
        assertEquals(activity.getString(R.string.check_updates), ShadowToast.getTextOfLatestToast());
        SimpleDialog result = (SimpleDialog) activity.getSupportFragmentManager().findFragmentByTag("FeedbackResultDialog");
        TextView message = result.requireView().findViewById(R.id.message_text);
        assertTrue(message.getText().toString().contains("log 1 kept"));
        // The action button copies the result text to the clipboard and closes the result dialog,
        // as the next checks show.
        result.requireView().findViewById(R.id.btn_action).performClick();
        idle();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(message.getText().toString(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("FeedbackResultDialog"));
    }

    @Test
    public void formRefusesAMissingCarFieldOrText() {
        // An empty year is refused with the about_error toast.
        fillCar("Volkswagen", "Passat", "");
        setText(R.id.feedback_text, "没有声音");
        click(R.id.btn_ok);
        assertEquals(activity.getString(R.string.about_error), ShadowToast.getTextOfLatestToast());
        // A year of 0 is refused too: the toast count reaches 2, one toast per refused tap.
        fillCar("Volkswagen", "Passat", "0");
        click(R.id.btn_ok);
        assertEquals(2, ShadowToast.shownToastCount());
        fillCar("Volkswagen", "Passat", "2019");
        setText(R.id.feedback_text, "");
        click(R.id.btn_ok);
        // Empty problem text gets its own toast, different from the car-field one.
        assertEquals("请输入问题", ShadowToast.getTextOfLatestToast());

        // One second of looper time lets any delayed work run. The form still stands, nothing is
        // loading, and the box was never asked for logFile.
        TestSupport.idleFor(Duration.ofSeconds(1));
        assertFalse(LoadingDialog.getInstance().loading);
        assertTrue(dialog.isVisible());
        assertTrue(standIns.box.requests.stream().noneMatch(r -> "logFile".equals(r.params.get("cmd"))));
    }

    @Test
    public void refusedPictureEndsTheLoadingAndSaysSo() throws Exception {
        fillCar("Volkswagen", "Passat", "2019");
        // A zero-byte picture is the case the feedback service refuses.
        pickPicture(new byte[0]);
        setText(R.id.feedback_text, "没有声音");
        click(R.id.btn_ok);
        await(() -> settings.feedbackDialog == null);

        // The service is asked once and stores nothing. The chain then stops: the loading ends,
        // the Loading fragment is removed, a failure toast is shown and no logs are sent.
        assertEquals(1, standIns.feedback.requests.size());
        assertTrue(standIns.feedback.files.isEmpty());
        assertFalse(LoadingDialog.getInstance().loading);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("Loading"));
        assertEquals(activity.getString(R.string.feedback_submission_failed), ShadowToast.getTextOfLatestToast());
        assertTrue(standIns.updates.logs.isEmpty());
    }

    @Test
    public void changedCarInfoReachesTheBoxAfterTheDelay() {
        fillCar("Toyota", "Corolla", "2021");
        // Five seconds of looper time after the last edit are not enough for the car info to be
        // written. The extra second plus the await let the write and its answer through.
        TestSupport.idleFor(Duration.ofSeconds(5));
        assertEquals("", standIns.box.carInfo.get("brand"));
        TestSupport.idleFor(Duration.ofSeconds(1));
        await(() -> "Toyota".equals(standIns.box.carInfo.get("brand")));
        assertEquals("Corolla", standIns.box.carInfo.get("model"));
        // The year typed as text reaches the box as the number 2021.
        assertEquals(2021, standIns.box.carInfo.get("year"));
    }

    /** Types brand, model and year into the form's car row. */
    private void fillCar(String brand, String model, String year) {
        // The car row's first three children are the brand, model and year fields, in that order.
        ViewGroup row = dialog.requireView().findViewById(R.id.car_info_row);
        String[] values = {brand, model, year};
        for (int i = 0; i < values.length; i++) {
            ((EditText) row.getChildAt(i)).setText(values[i]);
        }
        // Runs whatever the text changes posted to the main looper.
        idle();
    }

    /**
     * Does not idle, unlike click, so a following click handles both steps in one idle.
     */
    private void setText(int id, String text) {
        ((EditText) dialog.requireView().findViewById(id)).setText(text);
    }

    /**
     * Idles after the tap so the click's posted work, such as toasts and transactions, is visible
     * to the checks.
     */
    private void click(int id) {
        dialog.requireView().findViewById(id).performClick();
        idle();
    }

    /** Taps the add tile (the last thumbnail) and answers the picker with a picture of these bytes. */
    private void pickPicture(byte[] picture) {
        ViewGroup thumbnails = dialog.requireView().findViewById(R.id.image_row);
        // The add tile is always the row's last child, so it stays findable as pictures are added
        // before it.
        ViewGroup addTile = (ViewGroup) thumbnails.getChildAt(thumbnails.getChildCount() - 1);
        addTile.getChildAt(0).performClick();
        ShadowActivity shadowActivity = shadowOf((Activity) activity);
        // The tap must have started an activity for result with ACTION_GET_CONTENT.
        ShadowActivity.IntentForResult picker = shadowActivity.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        // Picture length plus nanoTime makes each URI distinct, so two picks never share a
        // registered stream.
        Uri uri = Uri.parse("content://media/external/images/media/" + picture.length + System.nanoTime());
        shadowOf(activity.getContentResolver()).registerInputStream(uri, new java.io.ByteArrayInputStream(picture));
        // Delivers RESULT_OK with the URI as data, the way a picker answers, and the app then
        // reads the registered bytes.
        shadowActivity.receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(uri));
        idle();
    }
}
