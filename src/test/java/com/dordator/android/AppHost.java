package com.dordator.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.belrevio.ecloud.manager.IMManager;
import com.belrevio.ecloud.service.CommunicationService;
import com.dordator.android.db.DatabaseHelper;
import com.dordator.android.utility.AssetsDatabaseManager;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import imserver.ImServer;
import stub.imhttp.ImHttpServer;
import stub.oa.OaServer;

/**
 * The host's part of running the app under Robolectric, as Android does it: it starts the activities
 * the app asks for (and pauses, stops, destroys the ones it finishes, handing their result back), hands CommunicationService's own
 * binder to bindService, and lets a test act as the user (type, click) and look at a screen (its texts,
 * a PNG). The stand-in servers run once per JVM ({@link StandIns}, before any app class loads).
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
            ImHttpServer.start();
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
    /** Activities started for a result: their result goes to the one below when they finish, as Android does. */
    private final Set<ActivityController<? extends Activity>> forResult = new HashSet<>();
    private int shots;
    private long clock = System.nanoTime();

    /** This sandbox's previous run of the app: its IM service ends when a new run starts, as with its process. */
    private static CommunicationService previous;

    /**
     * A new run of the app: the app's own process-wide singletons of the previous test (its OA database
     * helpers, IMManager) are dropped, and CommunicationService is created for binding.
     */
    public AppHost() {
        standIns();
        if (previous != null) {
            previous.onDestroy();
        }
        for (Class<?> c : new Class<?>[] {DatabaseHelper.class, AssetsDatabaseManager.class, IMManager.class}) {
            for (Field f : c.getDeclaredFields()) {
                if (f.getType() == c && Modifier.isStatic(f.getModifiers())) {
                    try {
                        f.setAccessible(true);
                        if (f.get(null) instanceof DatabaseHelper) {
                            ((DatabaseHelper) f.get(null)).close();
                        }
                        f.set(null, null);
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
        service = previous = Robolectric.buildService(CommunicationService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, CommunicationService.class),
                service.onBind(new Intent(app, CommunicationService.class)));
    }

    /** Launches the manifest's launcher activity, as a tap on the app icon does. */
    public Activity launch() {
        return launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    public Activity launch(Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            live.add(Robolectric.buildActivity(c, intent).setup());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        return top();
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
     * activity starts (started in turn) and finishes (ended in turn).
     */
    public boolean run(BooleanSupplier done, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            // the app's clock follows the real one (animations, delayed messages)
            long now = System.nanoTime();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofNanos(now - clock));
            clock = now;
            Intent next = shadowOf(app).getNextStartedActivity();
            ShadowActivity.IntentForResult started = next == null || live.isEmpty() ? null
                    : shadowOf(live.get(0).get()).getNextStartedActivityForResult();
            if (next != null && next.getComponent() != null && next.getComponent().getPackageName().equals(app.getPackageName())) {
                ActivityController<? extends Activity> front = live.isEmpty() ? null : live.get(live.size() - 1);
                if (front != null && !stopped.contains(front)) {
                    front.pause();
                }
                launch(next);
                if (started != null && started.requestCode >= 0) {
                    forResult.add(live.get(live.size() - 1));
                }
                if (front != null && stopped.add(front)) {
                    front.stop();
                }
                continue;
            }
            for (int i = live.size() - 1; i >= 0; i--) {
                if (live.get(i).get().isFinishing()) {
                    ActivityController<? extends Activity> gone = live.remove(i);
                    (stopped.remove(gone) ? gone : gone.pause().stop()).destroy();
                    ActivityController<? extends Activity> back = live.isEmpty() ? null : live.get(live.size() - 1);
                    if (back != null && stopped.remove(back)) {
                        back.restart();
                        if (forResult.remove(gone)) {
                            shadowOf(back.get()).receiveResult(gone.get().getIntent(), shadowOf(gone.get()).getResultCode(),
                                    shadowOf(gone.get()).getResultIntent());
                        }
                        back.resume();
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

    /** Runs the app until an activity of that class is in front; fails after 20 s. */
    public <T extends Activity> T until(Class<T> screen) {
        if (!run(() -> screen.isInstance(top()), 20000)) {
            throw new AssertionError("expected " + screen.getSimpleName() + ", in front: " + top());
        }
        return screen.cast(top());
    }

    /** The dialog showing over the activity (the latest; made with the activity as its context), null when none. */
    public static Dialog dialog(Activity a) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog d = shown.get(i);
            Context c = d.getContext();
            while (c instanceof ContextWrapper && !(c instanceof Activity)) {
                c = ((ContextWrapper) c).getBaseContext();
            }
            if (d.isShowing() && (d.getOwnerActivity() == a || c == a)) {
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

    public static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /** The texts a user sees on the screen (and its dialog): shown text views, empty fields by their hint in []. */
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
        System.out.println("== " + a.getClass().getSimpleName() + " (" + name + "): " + String.join(" | ", texts(a)));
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
