package com.dordator.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.IBinder;
import android.os.Looper;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.belrevio.ecloud.manager.IMManager;
import com.belrevio.ecloud.service.CommunicationService;
import com.dordator.android.app.GlobalPamas;
import com.dordator.android.app.HuaXiaMOAVolley;
import com.dordator.android.db.DatabaseHelper;
import com.dordator.android.model.EndFlowEntity;
import com.dordator.android.utility.AssetsDatabaseManager;
import com.dordator.android.utility.Constants;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

import imserver.ImServer;
import stub.imhttp.ImHttpServer;
import stub.oa.OaServer;

/**
 * The host's part of running the app under Robolectric, as Android does it: it starts the activities
 * the app asks for, by their launch modes and flags (and pauses, stops, destroys the ones it finishes),
 * hands CommunicationService's own binder to bindService, and lets a test act as the user (type, click)
 * and look at a screen (its texts, a PNG). The stand-in servers run once per JVM ({@link StandIns},
 * before any app class loads).
 */
public final class AppHost {

    /** Surefire listener (pom): starts the stand-ins before the first test, so BaseGlobalPamas reads their URLs. */
    public static final class StandIns extends RunListener {
        @Override
        public void testRunStarted(Description description) {
            standIns();
        }
    }

    /** Starts the OA, IM and IM HTTP stand-ins once per JVM; returns the OA stand-in's URL. */
    public static String standIns() {
        try {
            ImServer.start();
            try {
                ImHttpServer.start();
            } catch (java.net.BindException e) {
                // its port is fixed by the app's URLs (strings_im_base.xml): another checkout's run answers there
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return OaServer.start();
    }

    public final Application app = RuntimeEnvironment.getApplication();
    /** The IM service, created as Android creates a bound service. */
    public final CommunicationService service;
    private final List<ActivityController<? extends Activity>> live = new ArrayList<>();
    private final Set<ActivityController<? extends Activity>> stopped = new HashSet<>();
    /** The intents the app started for other apps (browser, dialer, home…), oldest first. */
    public final List<Intent> outside = new ArrayList<>();
    /** Activities started for a result, with the one that asked. */
    private final Map<ActivityController<? extends Activity>, ActivityController<? extends Activity>> callers = new HashMap<>();
    private static int shots;
    private long clock = System.nanoTime(), lastClick;

    /** This sandbox's previous run of the app: its IM service ends when a new run starts, as with its process. */
    private static CommunicationService previous;
    /** That run's OA request queue: answers still on their way to it are dropped, as with its process. */
    private static RequestQueue previousQueue;

    /**
     * A new run of the app: the app's own process-wide state of the previous test (its OA database
     * helpers, IMManager, the launch's hand-over values) is dropped, and CommunicationService is created
     * for binding.
     */
    public AppHost() {
        standIns();
        if (previous != null) {
            previous.onDestroy();
        }
        if (previousQueue != null) {
            previousQueue.cancelAll(request -> true);
        }
        previousQueue = HuaXiaMOAVolley.getRequestQueue();
        for (Class<?> c : new Class<?>[] {DatabaseHelper.class, AssetsDatabaseManager.class, IMManager.class}) {
            for (Field f : c.getDeclaredFields()) {
                if (f.getType() == c && Modifier.isStatic(f.getModifiers())) {
                    try {
                        f.setAccessible(true);
                        close(f.get(null));
                        f.set(null, null);
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
        // what a launch hands over (WelcomeActivity), the session and what a login keeps in memory start
        // empty, as in a new process
        GlobalPamas.SCHEME = null;
        GlobalPamas.filePaths = null;
        GlobalPamas.Notification_TAG = false;
        GlobalPamas.Notification_TAB = 1;
        Constants.loginInfo = null;
        GlobalPamas.endFlowEntity = new EndFlowEntity();
        GlobalPamas.level_Min = Integer.MIN_VALUE;
        GlobalPamas.level_Max = Integer.MAX_VALUE;
        service = previous = Robolectric.buildService(CommunicationService.class).create().get();
        ComponentName name = new ComponentName(app, CommunicationService.class);
        IBinder binder = service.onBind(new Intent(app, CommunicationService.class));
        shadowOf(app).setComponentNameAndServiceForBindService(name, binder);
        // ECloudApp bound it in onCreate, before this host was there: it gets the service now
        shadowOf(Looper.getMainLooper()).idle();
        for (ServiceConnection connection : shadowOf(app).getBoundServiceConnections()) {
            connection.onServiceConnected(name, binder);
        }
    }

    /** Closes the databases a dropped singleton holds open (the helper, or the ones in its maps). */
    private static void close(Object o) throws IllegalAccessException {
        if (o instanceof DatabaseHelper) {
            ((DatabaseHelper) o).close();
        }
        for (Field f : o == null ? new Field[0] : o.getClass().getDeclaredFields()) {
            if (Map.class.isAssignableFrom(f.getType())) {
                f.setAccessible(true);
                for (Object v : ((Map<?, ?>) f.get(o)).values()) {
                    if (v instanceof SQLiteDatabase) {
                        ((SQLiteDatabase) v).close();
                    }
                }
            }
        }
    }

    /** Launches the manifest's launcher activity, as a tap on the app icon does. */
    public Activity launch() {
        return launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** Starts one of the app's screens as from outside (a link, a share): the screen in front pauses and stops. */
    public Activity launch(Intent intent) {
        return open(intent).get();
    }

    /** A start of one of the app's screens: the one in front pauses, and stops once another covers it. */
    private ActivityController<? extends Activity> open(Intent intent) {
        ActivityController<? extends Activity> front = live.isEmpty() ? null : live.get(live.size() - 1);
        if (front != null && !stopped.contains(front)) {
            front.pause();
        }
        ActivityController<? extends Activity> started = start(intent);
        if (front != null && front != started && stopped.add(front)) {
            front.stop();
        }
        return started;
    }

    /**
     * The activity manager's part in a start, for the launch modes (manifest) and flags this app uses, in its
     * one task; finishing screens count as gone. CLEAR_TASK with NEW_TASK finishes every screen of the task. A
     * running singleTask activity, or one under CLEAR_TOP, has the screens above it finished; then that one
     * (when singleTask or singleTop), or the front one of a singleTop start, gets the intent (onNewIntent) and
     * resumes. Else a new one is created (CLEAR_TOP finishes the old one). Returns the screen that runs it.
     */
    private ActivityController<? extends Activity> start(Intent intent) {
        Class<? extends Activity> c;
        int mode;
        try {
            c = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        try {
            mode = app.getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode;
        } catch (PackageManager.NameNotFoundException e) {
            mode = ActivityInfo.LAUNCH_MULTIPLE; // a screen of a test, not in the manifest
        }
        int flags = intent.getFlags();
        boolean clearTask = (flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0 && (flags & Intent.FLAG_ACTIVITY_NEW_TASK) != 0;
        boolean singleTop = mode == ActivityInfo.LAUNCH_SINGLE_TOP || (flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0;
        boolean front = true;
        for (int i = live.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> a = live.get(i);
            if (a.get().isFinishing()) {
                continue;
            }
            if (clearTask) {
                a.get().finish();
            } else if (a.get().getClass() == c && (front && singleTop || mode == ActivityInfo.LAUNCH_SINGLE_TASK
                    || (flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0)) {
                for (ActivityController<? extends Activity> above : live.subList(i + 1, live.size())) {
                    if (!above.get().isFinishing()) {
                        above.get().finish();
                    }
                }
                if (singleTop || mode == ActivityInfo.LAUNCH_SINGLE_TASK) {
                    a.newIntent(intent);
                    if (stopped.remove(a)) {
                        a.restart();
                    }
                    a.resume();
                    return a;
                }
                a.get().finish();
                break;
            }
            front = false;
        }
        ActivityController<? extends Activity> created = Robolectric.buildActivity(c, intent).setup();
        live.add(created);
        return created;
    }

    /** Ends the run: every live activity is stopped and destroyed (then a new AppHost starts the app anew). */
    public void end() {
        while (!live.isEmpty()) {
            ActivityController<? extends Activity> gone = live.remove(live.size() - 1);
            (stopped.remove(gone) ? gone : gone.pause().stop()).destroy();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The activity in front, null when none is left. */
    public Activity top() {
        return live.isEmpty() ? null : live.get(live.size() - 1).get();
    }

    /**
     * Runs the app until done holds (true) or timeoutMs passes (false): the main looper, the app's own
     * activity starts (started in turn; intents for other apps are kept in {@link #outside}) and finishes
     * (ended in turn, a result handed to the activity that asked for it).
     */
    public boolean run(BooleanSupplier done, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            // the app's clock follows the real one (animations, delayed messages)
            long now = System.nanoTime();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofNanos(now - clock));
            clock = now;
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                ActivityController<? extends Activity> front = live.isEmpty() ? null : live.get(live.size() - 1);
                boolean ours = next.getComponent() != null && next.getComponent().getPackageName().equals(app.getPackageName());
                int known = live.size();
                ActivityController<? extends Activity> started = ours ? open(next) : null;
                if (!ours) {
                    outside.add(next);
                }
                // the same start as asked for, with its request code (-1: no result wanted)
                IntentForResult asked = top() == null ? null : shadowOf(top()).getNextStartedActivityForResult();
                if (front != null && live.size() > known && asked != null && asked.requestCode >= 0) { // a new screen
                    callers.put(started, front);
                }
                continue;
            }
            for (int i = live.size() - 1; i >= 0; i--) {
                if (live.get(i).get().isFinishing()) {
                    ActivityController<? extends Activity> gone = live.remove(i);
                    (stopped.remove(gone) ? gone : gone.pause().stop()).destroy();
                    ActivityController<? extends Activity> caller = callers.remove(gone);
                    if (caller != null && live.contains(caller)) {
                        // the result goes back to the activity that asked for it, before it resumes
                        shadowOf(caller.get()).receiveResult(gone.get().getIntent(), shadowOf(gone.get()).getResultCode(),
                                shadowOf(gone.get()).getResultIntent());
                    }
                    ActivityController<? extends Activity> back = live.isEmpty() ? null : live.get(live.size() - 1);
                    if (back != null && !back.get().isFinishing() && stopped.remove(back)) {
                        back.restart().resume();
                    }
                }
            }
            if (done.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Runs the app until what the activity shows stays the same for 500 ms (at most 10 s). */
    public void settle(Activity a) {
        long[] since = {System.currentTimeMillis()};
        List<?>[] last = {texts(a)};
        run(() -> {
            List<String> now = texts(a);
            if (!now.equals(last[0])) {
                last[0] = now;
                since[0] = System.currentTimeMillis();
            }
            return System.currentTimeMillis() - since[0] >= 500;
        }, 10000);
    }

    /** Runs the app until an activity of that class is in front; fails after 20 s. */
    public <T extends Activity> T until(Class<T> screen) {
        if (!run(() -> screen.isInstance(top()), 20000)) {
            throw new AssertionError("expected " + screen.getSimpleName() + ", in front: " + top());
        }
        return screen.cast(top());
    }

    /** The dialog showing over the activity (the latest), null when none. */
    public static Dialog dialog(Activity a) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog d = shown.get(i);
            Context c = d.getContext();
            while (c instanceof ContextWrapper && c != a) {
                c = ((ContextWrapper) c).getBaseContext();
            }
            if (d.isShowing() && c == a) {
                return d;
            }
        }
        return null;
    }

    /** Types into a field as a user does: focus, then the text. */
    public static void type(Activity a, int id, String text) {
        EditText field = a.findViewById(id);
        field.requestFocus();
        field.setText(text);
    }

    /** Clicks a view as a user does: not sooner than 600 ms after the previous click (the app filters double clicks). */
    public void click(Activity a, int id) {
        pace();
        View v = a.findViewById(id);
        if (v == null) {
            throw new AssertionError("no view " + a.getResources().getResourceEntryName(id) + " in " + texts(a));
        }
        v.performClick();
    }

    /** Clicks the shown view with that text on the screen or its dialog (e.g. a dialog's 确定). */
    public void press(Activity a, String text) {
        pace();
        List<View> found = new ArrayList<>();
        Dialog d = dialog(a);
        views(d != null ? d.getWindow().getDecorView() : a.getWindow().getDecorView(), text, found);
        if (found.isEmpty()) {
            throw new AssertionError("no " + text + " in " + texts(a));
        }
        // a tap reaches the nearest clickable view, or the list row it lies in
        for (View v = found.get(0); v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                return;
            }
            if (v.isClickable()) {
                v.performClick();
                return;
            }
        }
    }

    private void pace() {
        long wait = lastClick + 600 - System.currentTimeMillis();
        run(() -> false, Math.max(0, wait));
        lastClick = System.currentTimeMillis();
    }

    private static void views(View v, String text, List<View> out) {
        if (v.isShown() && v instanceof TextView && text.equals(((TextView) v).getText().toString().trim())) {
            out.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                views(((ViewGroup) v).getChildAt(i), text, out);
            }
        }
    }

    /**
     * The texts a user sees on the screen (and its dialog): shown, on-screen text views; empty fields by
     * their hint in [], passwords as dots.
     */
    public static List<String> texts(Activity a) {
        List<String> out = new ArrayList<>();
        texts(a.getWindow().getDecorView(), out);
        Dialog d = dialog(a);
        if (d != null) {
            texts(d.getWindow().getDecorView(), out);
        }
        return out;
    }

    private static void texts(View v, List<String> out) {
        if (!v.isShown() || !v.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            String s = t.getText().toString().trim();
            if (t.getTransformationMethod() instanceof PasswordTransformationMethod) {
                s = "•".repeat(s.length());
            }
            if (s.isEmpty() && v instanceof EditText && t.getHint() != null) {
                s = "[" + t.getHint() + "]";
            }
            if (!s.isEmpty()) {
                out.add(s);
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** Prints what the screen shows and saves it (with its dialog) as target/screens/NN-name.png. */
    public File show(Activity a, String name) {
        System.out.println("\n== " + a.getClass().getSimpleName() + " (" + name + "): " + String.join(" | ", texts(a)));
        View decor = a.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        decor.draw(c);
        Dialog d = dialog(a);
        if (d != null) {
            View dv = d.getWindow().getDecorView();
            c.drawColor(Color.argb(100, 0, 0, 0));
            c.translate((b.getWidth() - dv.getWidth()) / 2f, (b.getHeight() - dv.getHeight()) / 2f);
            dv.draw(c);
        }
        File f = new File("target/screens", String.format("%02d-%s.png", ++shots, name));
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return f;
    }
}
