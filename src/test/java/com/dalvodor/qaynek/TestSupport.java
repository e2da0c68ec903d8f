package com.dalvodor.qaynek;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import com.dalvodor.qaynek.ui.activity.MainActivity;

import app.core.AdStateTracker;
import app.core.AppConfig;
import app.core.ClickGuard;
import bus.EventBus;
import io.reactivex.subjects.PublishSubject;
import standin.server.StandInServer;

/**
 * What the tests share: one stand-in server for the JVM (the app's base URL points at it before any app
 * class reads it), a bounded wait that runs the main looper while RxJava's threads and the server work,
 * and the app's static state put back between tests.
 */
public final class TestSupport {
    public static final StandInServer server = StandInServer.start(0);
    private static final Map<Field, Object> initial = new HashMap<>();
    private static Application lastApp;

    static {
        System.setProperty("qaynek.baseUrl", server.url());
        for (Field f : AppConfig.class.getDeclaredFields()) {
            int m = f.getModifiers();
            if (Modifier.isStatic(m) && !Modifier.isFinal(m)) {
                try {
                    initial.put(f, f.get(null));
                } catch (IllegalAccessException e) {
                    throw new AssertionError(e);
                }
            }
        }
    }

    private TestSupport() {
    }

    /**
     * The app's static state as a fresh process has it: AppConfig's values, and a bus without the
     * observers of earlier tests' screens.
     */
    public static void reset() {
        Application app = RuntimeEnvironment.getApplication();
        if (app != lastApp) {
            // a new test: the replies to the last test's requests, still on their way, land now, and
            // the preferences, started activities and toasts they leave go
            lastApp = app;
            settle();
            app.getSharedPreferences("qaynek", Context.MODE_PRIVATE).edit().clear().commit();
            while (shadowOf(app).getNextStartedActivity() != null) {
            }
            ShadowToast.reset();
        }
        try {
            for (Map.Entry<Field, Object> e : initial.entrySet()) e.getKey().set(null, e.getValue());
            Field bus = EventBus.class.getDeclaredField("bus");
            bus.setAccessible(true);
            bus.set(EventBus.getDefault(), PublishSubject.create().toSerialized());
            Field click = ClickGuard.class.getDeclaredField("lastClick");   // the clock starts again in each test
            click.setAccessible(true);
            click.set(null, -500L);
            AdStateTracker.getInstance().dismiss();   // no ad wait box left up by an earlier test
            // utilcodex's network receiver: without the listeners of earlier tests' screens it
            // registers again on this test's application
            Class<?> receiver = Class.forName("com.blankj.utilcode.util.NetworkUtils$NetworkChangedReceiver");
            Method instance = receiver.getDeclaredMethod("getInstance");
            instance.setAccessible(true);
            Field listeners = receiver.getDeclaredField("mListeners");
            listeners.setAccessible(true);
            ((Set<?>) listeners.get(instance.invoke(null))).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper (and its clock, in small steps) until the condition holds, for at most 15 s. */
    public static void await(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            sleep(5);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The device loses or gets back (Wi-Fi) its network, as the system tells it; utilcodex reports it 1 s later. */
    public static void setOnline(boolean on) {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                NetworkInfo.State.CONNECTED) : null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        runFor(Duration.ofMillis(1100));
    }

    /**
     * MainActivity, started and settled: its answers to the update check and to the start-up data each
     * switch to the home tab, so a tab tapped before them is left again.
     */
    public static ActivityController<MainActivity> startMain() {
        String report = "/qakqakapi/adMatch/reportUserInfo";
        int reports = server.received(report).size();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        await("the start-up", () -> server.received(report).size() >= reports + 2 && !main.get().pendingHomeTab
                && !main.get().firstLaunch);
        return main;
    }

    /** Lets the replies to the requests made so far land (the stand-in server answers in a few ms). */
    public static void settle() {
        runFor(Duration.ZERO);
        sleep(200);
        runFor(Duration.ZERO);
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Lets the main looper's clock run on by the given time. */
    public static void runFor(Duration time) {
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }

    /** Waits until the app has started an activity of this type (passing over others it started) and gives its intent. */
    public static Intent awaitStarted(Class<? extends Activity> type) {
        Intent[] found = new Intent[1];
        await(type.getSimpleName() + " to be started", () -> {
            for (Intent i; found[0] == null && (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && type.getName().equals(i.getComponent().getClassName())) found[0] = i;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The next activity the app started, created and resumed as the system would. */
    public static <T extends Activity> T started(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null) throw new AssertionError("no activity was started, expected " + type.getSimpleName());
        if (!type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("started " + intent.getComponent().getClassName() + ", expected " + type.getName());
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The texts shown under a view, in layout order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
        }
    }
}
