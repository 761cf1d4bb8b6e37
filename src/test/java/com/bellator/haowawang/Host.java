package com.bellator.haowawang;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import backend.Backend;

/**
 * The host's part, as a device would do it: the back-end stand-in on 127.0.0.1 with the
 * haowawang.server setting pointing at it, activities started when the app asks for them, the
 * main looper run while the app's background work finishes, and screenshots.
 */
public class Host {

    private static Backend backend;

    /** The stand-in back end, started once per test JVM. */
    public static synchronized Backend backend() {
        if (backend == null) {
            try {
                backend = Backend.start();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("haowawang.server", backend.base());
        }
        return backend;
    }

    public static <T extends Activity> T launch(Class<T> type) {
        return launch(type, new Intent(org.robolectric.RuntimeEnvironment.getApplication(), type));
    }

    public static <T extends Activity> T launch(Class<T> type, Intent intent) {
        backend();
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        settle();
        return controller.get();
    }

    /** Starts the activity the app asked for last (as the system would), or returns null. */
    @SuppressWarnings("unchecked")
    public static Activity follow() {
        Intent next = Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next == null) {
            return null;
        }
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            return launch(type, next);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Runs the main looper, with time passing, until the app's background work has answered:
     * no new request reached the back end and the looper stayed idle for a while.
     */
    public static void settle() {
        int quiet = 0;
        int seen = -1;
        for (int i = 0; i < 120 && quiet < 10; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(15);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
            int requests = backend().server().log().size();
            quiet = requests == seen && Shadows.shadowOf(android.os.Looper.getMainLooper()).isIdle() ? quiet + 1 : 0;
            seen = requests;
        }
    }

    /** Lets the given time pass on the main looper (timers, delayed posts). */
    public static void pass(long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
        settle();
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        if (view == null) {
            throw new IllegalStateException("no view " + activity.getResources().getResourceEntryName(id));
        }
        view.performClick();
        settle();
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** The dialog on screen that holds the given view, or null. */
    public static Dialog shownDialog(int viewId) {
        Dialog found = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(viewId) != null) {
                found = d;
            }
        }
        return found;
    }

    /** The fragment the activity shows (the first one not hidden), or null. */
    public static Fragment shownFragment(FragmentActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f != null && !f.isHidden()) {
                return f;
            }
        }
        return null;
    }

    public static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Saves a PNG of the activity's window under target/screens/NAME.png. */
    public static File screenshot(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        int w = root.getWidth() > 0 ? root.getWidth() : 320;
        int h = root.getHeight() > 0 ? root.getHeight() : 470;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File(System.getProperty("screenshot.dir", "target"), "screens");
        dir.mkdirs();
        File file = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Hands the result a finished activity set to the activity that started it for a result, as the system does. */
    public static void deliverResult(Activity finished, Activity caller) {
        org.robolectric.shadows.ShadowActivity shadow = Shadows.shadowOf(finished);
        Shadows.shadowOf(caller).receiveResult(finished.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
        settle();
    }
}
