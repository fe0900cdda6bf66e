/*
 * Test harness for Robolectric. start builds and sets up an activity, then pauses and stops the
 * one below it, destroying it if it is finishing. settle pumps the main looper, collects new
 * toasts and follows each intent the app started by calling start again, until the app goes quiet
 * or time runs out. controllers and activities grow together, one entry per started activity, and
 * shot saves a window as a PNG named by its start order.
 */
package com.norvarex.dingdatacontact;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Plays the host's part under Robolectric: starts activities as the system would, runs the main looper
 * (real time for the network, looper time for delayed messages) and follows each started activity.
 */
public class AppDriver {

    /**
     * Every activity started, in order, including stopped and destroyed ones; the last entry is
     * the current one.
     */
    public final List<Activity> activities = new ArrayList<>();
    private final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();
    public final List<String> toasts = new ArrayList<>();
    private final File shots;
    /**
     * Counts how many of the shadow's shown toasts have already been copied into toasts, so each
     * toast is recorded once.
     */
    private int toastsSeen;

    public AppDriver(File shots) {
        this.shots = shots;
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts an activity as the system would (the one below is paused and stopped, or destroyed when finishing). */
    public <T extends Activity> T start(Class<T> type, Intent intent) {
        // Only the latest controller is paused and stopped here; older ones were paused and
        // stopped when the one after them started.
        if (!controllers.isEmpty()) {
            ActivityController<? extends Activity> below = controllers.get(controllers.size() - 1);
            below.pause().stop();
            // An activity that called finish is destroyed; any other stays stopped, as a
            // back-stack entry would.
            if (below.get().isFinishing()) {
                below.destroy();
            }
        }
        // setup runs create, start, postCreate, resume and visible, so the returned activity is in
        // the foreground.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        activities.add(controller.get());
        System.out.println("activity: " + type.getName());
        return controller.get();
    }

    /** Runs the looper until nothing new happens for quietMillis, or maxMillis pass. */
    @SuppressWarnings("unchecked")
    public Activity settle(long quietMillis, long maxMillis) throws Exception {
        // Real-time deadlines let network threads make progress, while idleFor advances looper
        // time so delayed messages run too. Each pass sleeps 20 ms of real time and moves the
        // looper 100 ms.
        long end = System.currentTimeMillis() + maxMillis;
        long quietSince = System.currentTimeMillis();
        // Ends when quietMillis pass with no new toast or activity, or when maxMillis is reached.
        // For example, with quiet 4000, roughly 200 passes without news end the run.
        while (System.currentTimeMillis() < end && System.currentTimeMillis() - quietSince < quietMillis) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            List<Toast> shown = shadowOf(app()).getShownToasts();
            for (; toastsSeen < shown.size(); toastsSeen++) {
                // The toast's text is read by reflection from a field of its shadow.
                String text = String.valueOf((Object) ReflectionHelpers.getField(shadowOf(shown.get(toastsSeen)), "text"));
                toasts.add(text);
                System.out.println("toast: " + text);
                quietSince = System.currentTimeMillis();
            }
            // getNextStartedActivity removes the intent from the shadow's queue, so each intent is
            // followed once. Intents without a component, such as implicit ones, are skipped.
            Intent next = shadowOf(app()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                // The screen being left is saved before the next one starts.
                shot(current());
                // The class is loaded by name from the component, and the same intent is passed on
                // so the new activity sees its extras.
                start((Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next);
                quietSince = System.currentTimeMillis();
            }
        }
        // The final screen is saved and returned; the result is null if nothing was ever started.
        shot(current());
        return current();
    }

    public Activity current() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    public String lastToast() {
        // Reads the latest toast straight from Robolectric, whatever settle has copied into
        // toasts.
        return ShadowToast.getTextOfLatestToast();
    }

    /** Writes the activity's window as a PNG into the shots folder (none without a folder). */
    public void shot(Activity activity) throws Exception {
        if (shots == null || activity == null) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        // A window that has not been laid out has zero size, and no bitmap can be made from it, so
        // nothing is written.
        if (decor.getWidth() == 0 || decor.getHeight() == 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        shots.mkdirs();
        // The file name is the start position plus the class name, for example 0-MainActivity.png.
        // A later shot of the same activity overwrites its earlier file.
        File file = new File(shots, activities.indexOf(activity) + "-" + activity.getClass().getSimpleName() + ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + file);
    }
}
