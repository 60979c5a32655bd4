/*
 * Runs the app inside Robolectric's single main looper while the StandInServer answers from its
 * own threads. Each helper therefore either drains the looper (idle) or polls a condition against
 * a wall-clock deadline. server() must run before the app code reads its settings. launch() and
 * newProcess() reset static state that a new process would not have, and start() builds each
 * activity an intent names and follows the chain of started activities. The view walkers read or
 * tap visible text, depth-first.
 */
package com.belnerix.bomtoon.plus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import com.belnerix.bomtoon.lib.AppController;
import com.belnerix.bomtoon.stubs.server.StandInServer;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Hosts the app under Robolectric against the stand-in server of stubs/server: starts the server on a
 * free port of this machine, points the app's host setting and the shared AES setting at it, launches
 * activities the way the system would, and reads what the screen shows. Used by the start and the tests.
 */
final class AppHost {
    /** The AES key and IV that the app and the stand-in server share (test values, set as settings). */
    static final String AES_KEY = "standin-aes-key1";
    /**
     * Read together with AES_KEY; server() sets both as system properties.
     */
    static final String AES_IV = "standin-aes-iv01";
    private static StandInServer server;

    private AppHost() {
    }

    /** Starts the stand-in server once and sets the settings the app reads, before the app loads. */
    static synchronized StandInServer server() {
        // Synchronized and guarded by a null check, so the server starts once per JVM however many
        // test classes call this.
        if (server == null) {
            try {
                // The key and IV properties are set before the server is created.
                System.setProperty("bomtoon.aes.key", AES_KEY);
                System.setProperty("bomtoon.aes.iv", AES_IV);
                server = new StandInServer();
                // Port 0 lets the system pick a free port; the base URL is known, and published,
                // only after start.
                server.start(0);
                System.setProperty("bomtoon.server", server.getBaseUrl());
            } catch (IOException e) {
                // A server that cannot start fails every caller, with the IOException as the
                // cause.
                throw new IllegalStateException(e);
            }
        }
        return server;
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Launches the app through its manifest launcher and follows the activities it starts. */
    static Activity launch() {
        newProcess();
        // The manifest's launcher intent, so the app starts from the same activity that a device
        // would start.
        Intent launcher = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        return start(launcher);
    }

    /** Launches the app and lets it run until the main screen's data has come from the server. */
    static Activity launchHome(long timeoutMillis) {
        Activity main = launch();
        // Polls until the main response is non-null; a slow or failing server ends in a timeout
        // AssertionError.
        runUntil(() -> AppController.getInstance().getMainResponse() != null, timeoutMillis);
        return main;
    }

    /** Sets up a new process of the app, as before the system starts one of its activities or services. */
    static void newProcess() {
        // A new process: the user data an earlier test left in the static field goes.
        AppController.userData = null;
        // Robolectric creates no content provider of the manifest by itself; Picasso's gives it the context.
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        // A device has an ANDROID_ID (the app sends it as device_id); Robolectric's is unset.
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, "standin0device01");
    }

    /** Starts the activity the intent names, then each activity started in turn, and returns the last one. */
    @SuppressWarnings("unchecked")
    static Activity start(Intent intent) {
        // Stays null, and is returned as null, when the first intent is null.
        Activity activity = null;
        while (intent != null) {
            try {
                Class<? extends Activity> type =
                        (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
                // setup() takes the activity through create, start, post-create, resume and
                // becoming visible.
                activity = Robolectric.buildActivity(type, intent).setup().get();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            // Running queued work lets the activity start the next one, if it does, before the
            // queue is checked.
            idle();
            // Taking the intent also removes it from Robolectric's list, so the loop ends once no
            // activity was started.
            intent = shadowOf(app()).getNextStartedActivity();
        }
        return activity;
    }

    /** Runs what the main thread has queued, answers from the server included. */
    static void idle() {
        // Runs the tasks due at the looper's current time; work posted with a delay stays queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the app run until the condition holds (the server answers on other threads). */
    static void runUntil(BooleanSupplier done, long timeoutMillis) {
        // The deadline is in wall-clock time, because the server's work runs on real threads.
        long end = System.currentTimeMillis() + timeoutMillis;
        idle();
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            try {
                // A short real sleep gives the server and network threads time to answer before
                // the looper is drained again.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and stops waiting.
                Thread.currentThread().interrupt();
                return;
            }
            idle();
        }
    }

    /**
     * Like runUntil, but the app's clock moves on with real time, so that what the app or a library
     * posts with a delay (Picasso delivers its images in batches) runs too.
     */
    static void runTimedUntil(BooleanSupplier done, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        idle();
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            // Advances the looper's clock by 50 ms on each pass and runs what became due, so
            // delayed posts fire without a real sleep; the deadline is still measured in
            // wall-clock time.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        }
    }

    /** The texts of the visible text views on the activity's screen, in layout order. */
    static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        // Starts at the decor view, so text anywhere in the window is collected.
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    /** The texts of the visible text views under one view (a fragment's page, a list row), in layout order. */
    static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    /** The activity's first fragment of this type (a tab's page, or a page's sub-tab), or an AssertionError. */
    static <T extends Fragment> T fragment(Activity activity, Class<T> type) {
        T found = fragment(((FragmentActivity) activity).getSupportFragmentManager(), type);
        if (found == null) {
            throw new AssertionError("no " + type.getSimpleName());
        }
        return found;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T fragment(androidx.fragment.app.FragmentManager manager, Class<T> type) {
        for (Fragment f : manager.getFragments()) {
            // Depth-first: each fragment's children are searched before its later siblings, and
            // the first match in that order is returned.
            T found = type.isInstance(f) ? (T) f : fragment(f.getChildFragmentManager(), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the visible text view under root that shows exactly this text (a tab title, a button). */
    static void tapText(View root, String text) {
        View view = find(root, text);
        if (view == null) {
            throw new AssertionError("nothing shows " + text);
        }
        view.performClick();
        // Runs queued work so the click's effects are in place when this returns.
        idle();
    }

    /** Taps the view and opens the activity it started, as the system would. */
    static Activity tapAndOpen(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
        // Null when the tap started nothing, and start then returns null.
        Intent next = shadowOf(app()).getNextStartedActivity();
        return start(next);
    }

    /** Runs what is queued and takes the intent of the activity the app started most recently; fails if none. */
    static Intent opened() {
        idle();
        // Takes the intent off Robolectric's list, so a second call reports the next started
        // activity.
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertNotNull("nothing opened", intent);
        return intent;
    }

    /** Like opened(), and the started activity is this screen. */
    static Intent opened(Class<? extends Activity> screen) {
        Intent intent = opened();
        // Compares class names, since the intent names its target by component.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The first visible text view under view that shows exactly this text, or null. */
    static View find(View view, String text) {
        // A view that is not VISIBLE hides its whole subtree, so nothing under it is searched.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Buttons and other TextView subclasses match too; the text is trimmed before the exact
        // comparison.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString().trim())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Blank texts are skipped and the rest are trimmed; the order is a pre-order walk of
            // the tree.
            if (text != null && text.toString().trim().length() > 0) {
                out.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** Draws the activity's window into a PNG file. */
    static File screenshot(Activity activity, String path) throws IOException {
        View root = activity.getWindow().getDecorView();
        // At least 1 x 1, since Bitmap.createBitmap rejects a zero size, which a window not yet
        // laid out has.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        // Draws the whole view tree into the bitmap, following what the window would render.
        root.draw(new Canvas(bitmap));
        File file = new File(path);
        // The stream is closed whether the PNG write succeeds or fails.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
