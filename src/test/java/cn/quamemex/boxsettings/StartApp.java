package cn.quamemex.boxsettings;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command (`mvn -q test -Pstart`): starts the app as the launcher does, through the
 * manifest's launcher activity and its application, then prints the texts that the window shows and
 * writes a picture of it to target/start.png. It is not one of the tests.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        stubs.StandIns.start(); // the outside world: the box and the maker's services
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        // The first matching activity is taken; with no launcher activity for the package, get(0)
        // throws IndexOutOfBoundsException and the run stops here.
        ActivityInfo info = context.getPackageManager().queryIntentActivities(launch, 0).get(0).activityInfo;
        launch.setClassName(info.packageName, info.name);
        Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity.class), launch).setup();
        // Advances the paused main looper by two seconds and runs the posted and delayed work due
        // within that time, so windows opened by that work exist before the roots are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        // Starting at 1 keeps createBitmap's sizes positive when no root has been laid out, since
        // a zero width or height makes it throw.
        int width = 1, height = 1;
        for (String name : windows.getViewRootNames()) {
            View root = windows.getRootView(name);
            width = Math.max(width, root.getWidth());
            height = Math.max(height, root.getHeight());
        }
        Bitmap picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(picture);
        // The activity's own window first, the windows over it (dialogs) after.
        List<String> names = new ArrayList<>(Arrays.asList(windows.getViewRootNames()));
        // The key is false for a base application window and true for any other, and false sorts
        // first; List.sort is stable, so windows of one kind keep their WindowManagerGlobal order.
        names.sort(Comparator.comparing(name -> ((WindowManager.LayoutParams) windows.getRootView(name)
                .getLayoutParams()).type != WindowManager.LayoutParams.TYPE_BASE_APPLICATION));
        for (String name : names) {
            View root = windows.getRootView(name);
            System.out.println("== window " + name);
            printTexts(root);
            canvas.save();
            // Centres each root in the shared bitmap: a 1080×1920 bitmap and an 800×400 dialog
            // give a shift of (140, 760), and save/restore keeps it from adding to the next
            // window's.
            canvas.translate((width - root.getWidth()) / 2f, (height - root.getHeight()) / 2f);
            root.draw(canvas);
            canvas.restore();
        }
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: " + png.getAbsolutePath());
    }

    /**
     * Walks depth-first in child order; an INVISIBLE or GONE view hides its whole subtree, and
     * empty texts are skipped.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
