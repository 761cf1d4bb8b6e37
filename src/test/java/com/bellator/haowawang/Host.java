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

import com.bellator.haowawang.data.ConstantsConfig;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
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

    private static android.app.Application app;

    /** The stand-in back end, started once per test JVM. */
    public static synchronized Backend backend() {
        if (org.robolectric.RuntimeEnvironment.getApplication() != app) {
            app = org.robolectric.RuntimeEnvironment.getApplication();
            forgetEarlierTests();
        }
        if (backend == null) {
            try {
                backend = Backend.start();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("haowawang.server", backend.base());
        }
        // One phone: the app's folders (ConstantsConfig) are taken from the external storage the
        // first time they are used in this process, so every test's external storage is that folder
        // (the FileProvider's roots are counted from it too).
        File external = new File(ConstantsConfig.XUNDIAN_PIC_FOLDER).getParentFile().getParentFile().getParentFile();
        external.mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(external.toPath());
        return backend;
    }

    /**
     * A new test, as a new start of the app: the screens and events of earlier tests, which the
     * host never destroyed, stop hearing the events of this one (the app's bus is a process-wide
     * static), or their handlers would answer this test's replies with requests of their own. What
     * the app keeps for the whole process (an object held in a static field of its class) stays.
     * The menu's cart, a static list the menu empties when it closes, is empty again.
     */
    private static void forgetEarlierTests() {
        com.bellator.haowawang.event.el_men.ElMenEvents.orderList.clear();
        net.duohuo.dhroid.eventbus.EventBus bus = net.duohuo.dhroid.ioc.IocContainer.getShare()
                .get(net.duohuo.dhroid.eventbus.EventBus.class);
        java.util.Set<Object> targets = java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<Object, Boolean>());
        try {
            java.lang.reflect.Field handlers = bus.getClass().getDeclaredField("handlers");
            handlers.setAccessible(true);
            synchronized (bus) {
                for (Object byKey : ((java.util.Map<?, ?>) handlers.get(bus)).values()) {
                    for (Object stack : ((java.util.Map<?, ?>) byKey).values()) {
                        for (Object registration : (java.util.List<?>) stack) {
                            java.lang.reflect.Field target = registration.getClass().getDeclaredField("target");
                            target.setAccessible(true);
                            targets.add(target.get(registration));
                        }
                    }
                }
            }
            for (Object target : targets) {
                if (!keptForTheProcess(target)) {
                    net.duohuo.dhroid.eventbus.EventInjectUtil.unInject(target);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean keptForTheProcess(Object target) throws IllegalAccessException {
        for (java.lang.reflect.Field field : target.getClass().getDeclaredFields()) {
            if (java.lang.reflect.Modifier.isStatic(field.getModifiers()) && !field.getType().isPrimitive()) {
                field.setAccessible(true);
                if (field.get(null) == target) {
                    return true;
                }
            }
        }
        return false;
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
     * no new request reached the back end, none is still being answered, no AsyncTask is queued
     * or running, and the looper stayed idle for a while, at least QUIET_MILLIS of real time (a
     * busy machine is slow to start the app's background threads).
     */
    public static void settle() {
        int quiet = 0;
        int seen = -1;
        long changed = System.currentTimeMillis();
        for (int i = 0; i < 120; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(15);
                int requests = backend().server().log().size();
                boolean still = requests == seen && !backend().server().busy() && !asyncTaskRunning()
                        && !appWorking() && Shadows.shadowOf(android.os.Looper.getMainLooper()).isIdle();
                quiet = still ? quiet + 1 : 0;
                changed = still ? changed : System.currentTimeMillis();
                seen = requests;
                long wait = QUIET_MILLIS - (System.currentTimeMillis() - changed);
                if (quiet >= 10 && wait <= 0) {
                    return;
                } else if (quiet >= 10) {
                    Thread.sleep(wait);
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    private static final long QUIET_MILLIS = 100;

    /** An AsyncTask of the app is queued or still in its background part. */
    private static boolean asyncTaskRunning() {
        java.util.concurrent.ThreadPoolExecutor pool = (java.util.concurrent.ThreadPoolExecutor) android.os.AsyncTask.THREAD_POOL_EXECUTOR;
        return pool.getActiveCount() > 0 || !pool.getQueue().isEmpty();
    }

    /**
     * True while an OkHttp call is under way (its thread carries the call's address in its name) or
     * a background thread runs the app's own code (or dhroid's) and is not waiting in a native call
     * (socket, poll): a task still on its way to its request, however long its first start takes.
     */
    private static boolean appWorking() {
        for (java.util.Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
            StackTraceElement[] stack = t.getValue();
            if (t.getKey().getName().startsWith("OkHttp http") && !waitingForFrame(stack)) {
                return true;
            }
            if (t.getKey() == Thread.currentThread() || t.getKey().getState() != Thread.State.RUNNABLE
                    || stack.length == 0 || stack[0].isNativeMethod()) {
                continue;
            }
            for (StackTraceElement frame : stack) {
                if (frame.getClassName().startsWith("com.bellator.haowawang.")
                        || frame.getClassName().startsWith("net.duohuo.dhroid.")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * An open websocket (Workman's long connection) keeps the thread of the call that opened it,
     * waiting in a socket read for its next frame: no call under way.
     */
    private static boolean waitingForFrame(StackTraceElement[] stack) {
        for (StackTraceElement frame : stack) {
            if (frame.getClassName().equals("okhttp3.internal.ws.WebSocketReader")) {
                return stack[0].isNativeMethod();
            }
        }
        return false;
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

    /** Back on this activity after the one above it closed: paused and resumed, as the system does. */
    public static void resume(Activity activity) {
        android.app.Instrumentation instrumentation = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(activity);
        instrumentation.callActivityOnResume(activity);
        settle();
    }

    /** Taps the view showing this text in the dialog shown last (an alert's or picker's button). */
    public static void tap(String text) {
        java.util.List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            View root = dialogs.get(i).getWindow().getDecorView();
            if (dialogs.get(i).isShowing() && shownText(root, text) != null) {
                tap(root, text);
                return;
            }
        }
        throw new IllegalStateException("no dialog shows " + text);
    }

    /**
     * Taps the shown text under root as a finger would: the nearest view that listens for clicks,
     * or the row of the list or grid that holds it.
     */
    public static void tap(View root, String text) {
        View view = shownText(root, text);
        if (view == null) {
            throw new IllegalStateException("no text " + text);
        }
        while (true) {
            android.view.ViewParent parent = view.getParent();
            if (view.hasOnClickListeners()) {
                view.performClick();
                break;
            }
            if (parent instanceof android.widget.AdapterView) {
                android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) parent;
                int position = list.getPositionForView(view);
                list.performItemClick(view, position, list.getItemIdAtPosition(position));
                break;
            }
            if (!(parent instanceof View)) {
                throw new IllegalStateException("nothing to tap at " + text);
            }
            view = (View) parent;
        }
        settle();
    }

    /** The shown TextView under root whose text is the given one, or null. */
    public static TextView shownText(View root, String text) {
        if (root instanceof TextView && root.isShown() && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = shownText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Turns the wheel of the picker shown last to this label and confirms it (确定). */
    public static void pick(String label) {
        java.util.List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        android.widget.NumberPicker wheel = dialogs.isEmpty() ? null
                : findWheel(dialogs.get(dialogs.size() - 1).getWindow().getDecorView());
        if (wheel == null) {
            throw new IllegalStateException("no picker shown");
        }
        wheel.setValue(java.util.Arrays.asList(wheel.getDisplayedValues()).indexOf(label) + wheel.getMinValue());
        tap("确定");
    }

    private static android.widget.NumberPicker findWheel(View view) {
        if (view instanceof android.widget.NumberPicker) {
            return (android.widget.NumberPicker) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                android.widget.NumberPicker found = findWheel(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Hands the result a finished activity set back to the activity that started it for a result,
     * which then comes back to the front (paused, given the result, resumed) as on a device.
     */
    public static void deliverResult(Activity caller, Activity finished) {
        org.robolectric.shadows.ShadowActivity done = Shadows.shadowOf(finished);
        android.app.Instrumentation instrumentation =
                androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(caller);
        Shadows.shadowOf(caller).receiveResult(finished.getIntent(), done.getResultCode(), done.getResultIntent());
        instrumentation.callActivityOnResume(caller);
        settle();
    }

    /** The phone's contacts, as its contacts provider gives them: name, number, name, number... */
    public static void phoneContacts(final String... nameThenNumber) {
        android.content.ContentProvider provider = new android.content.ContentProvider() {
            @Override
            public boolean onCreate() {
                return true;
            }

            @Override
            public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection,
                                                 String[] args, String sortOrder) {
                String[] cols = projection != null ? projection : new String[]{
                        android.provider.ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                        android.provider.ContactsContract.CommonDataKinds.Phone.NUMBER};
                android.database.MatrixCursor rows = new android.database.MatrixCursor(cols);
                for (int i = 0; i + 1 < nameThenNumber.length; i += 2) {
                    Object[] row = new Object[cols.length];
                    for (int c = 0; c < cols.length; c++) {
                        row[c] = android.provider.ContactsContract.CommonDataKinds.Phone.NUMBER.equals(cols[c])
                                ? nameThenNumber[i + 1] : nameThenNumber[i];
                    }
                    rows.addRow(row);
                }
                return rows;
            }

            @Override
            public String getType(android.net.Uri uri) {
                return null;
            }

            @Override
            public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
                return null;
            }

            @Override
            public int delete(android.net.Uri uri, String selection, String[] args) {
                return 0;
            }

            @Override
            public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) {
                return 0;
            }
        };
        org.robolectric.shadows.ShadowContentResolver.registerProviderInternal(android.provider.ContactsContract.AUTHORITY, provider);
    }
}
