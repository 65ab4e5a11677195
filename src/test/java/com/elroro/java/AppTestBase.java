package com.elroro.java;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.anythink.core.api.ATSDK;
import com.elroro.java.code.adv.AdvPluginChannel;
import com.elroro.java.code.adv.manager.AdTopManager;
import com.elroro.java.code.adv.manager.AdvPlayerManager;
import com.elroro.java.code.adv.manager.TipsUtils;
import com.elroro.java.code.adv.utils.AdvUtils;

import io.flutter.embedding.engine.dart.DartSide;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Starts the app as Android does and plays the Dart side through the Flutter stand-in. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected MainActivity activity;
    /**
     * Plays Dart over the application's engine. Every call, heard and createView in the tests goes
     * through it.
     */
    protected DartSide dart;

    @Before
    public void startApp() throws Exception {
        // singletons outlive a test in Robolectric's sandbox: every test starts from a new process state
        for (Class<?> c : new Class<?>[]{AdvPluginChannel.class, AdTopManager.class, AdvPlayerManager.class,
                AdvUtils.class, TipsUtils.class, ATSDK.class}) {
            // Only fields declared by each listed class are reset. Inherited statics and the
            // statics of nested classes keep their values.
            for (Field f : c.getDeclaredFields()) {
                // Static final fields are skipped because Field.set throws on them even after
                // setAccessible.
                if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) {
                    f.setAccessible(true);
                    // Boolean fields go back to false and every other type to null. The listed
                    // classes therefore must hold no other primitive static fields, since set
                    // would throw when it tries to unbox null into an int or a long.
                    f.set(null, f.getType() == boolean.class ? false : null);
                }
            }
        }
        // setup() runs create, start, postCreate, resume and visible, so the activity is left as
        // Android leaves a launched one. Among other things, this is what sets AdvPluginChannel's
        // activity, which StartTest checks.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The engine comes from App rather than from the activity; StartTest checks that the two
        // are the same.
        dart = new DartSide(App.getInstance().getFlutterEngine());
    }

    /**
     * Pairs consecutive arguments as key then value, so args("url", "u") gives {url=u}. A repeated
     * key keeps its last value, an odd count throws ArrayIndexOutOfBoundsException, and a
     * non-String key throws ClassCastException.
     */
    protected static Map<String, Object> args(Object... keysAndValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    /** The installed package (ApplicationInfo.sourceDir) holds json as META-INF/channelconfig.json. */
    protected static void installChannelConfig(String json) throws IOException {
        // Writes a zip with a single entry to a temp file. The try block closes the stream before
        // the path is published, so the zip's central directory is already written when the app
        // opens the file.
        File apk = File.createTempFile("installed", ".apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("META-INF/channelconfig.json"));
            zip.write(json.getBytes(StandardCharsets.UTF_8));
        }
        // Only sourceDir changes, so code that reads the installed package opens this zip for the
        // rest of the test.
        RuntimeEnvironment.getApplication().getApplicationInfo().sourceDir = apk.getPath();
    }

    /**
     * The Reply is returned at once. Callers such as oaid() in PluginsTest run idle before reading
     * it, so that answers posted to the main looper are in place.
     */
    protected DartSide.Reply call(String channel, String method, Object arguments) {
        return dart.call(channel, method, arguments);
    }

    protected void initAds() {
        // Sends initSDK on the ad channel with fixed test values and channel c1, for tests that
        // need the ad SDK initialised.
        call("topon.method", "initSDK", args("key", "app1", "sec", "key1", "appChannel", "c1"));
    }

    /** The methods Java has invoked on channel, each as "method arguments". */
    protected List<String> heard(String channel) {
        List<String> list = new ArrayList<>();
        for (DartSide.Invocation invocation : dart.heard(channel)) {
            // Joins the method and its arguments with one space. Arguments whose string form is
            // empty therefore leave a trailing space, as in "onCreaded ".
            list.add(invocation.method + " " + invocation.arguments);
        }
        return list;
    }

    /**
     * Gives method names only, in the order they were heard, for checks that ignore arguments.
     */
    protected List<String> methods(String channel) {
        List<String> list = new ArrayList<>();
        for (DartSide.Invocation invocation : dart.heard(channel)) {
            list.add(invocation.method);
        }
        return list;
    }

    protected static void idle(long millis) {
        // Advances the main looper's clock by millis and runs every task due by then. idle(0) runs
        // only what is due now, which is how posted callbacks and answers get delivered.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Launches the next activity that the app has started, as Android would. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T launchStarted() throws ClassNotFoundException {
        // getNextStartedActivity takes the intent off the shadow's queue, so each call yields the
        // next one. When nothing was started it gives null, and the next line then throws
        // NullPointerException.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The class is read from the intent's component, so an intent without an explicit
        // component can't be launched this way.
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        // The intent is passed to the activity so that it sees the extras the app put there.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static Intent nextStarted() {
        // Uses the same queue as launchStarted, for tests that check the intent before building
        // the activity themselves.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Taps the view showing text, as a touch would (its first ancestor that takes clicks gets it), and lets the looper run. */
    protected static void tap(View root, String text) {
        // find gives the first matching TextView in depth-first order, and it matches by contains,
        // so a short text can hit a longer label.
        View view = find(root, text);
        // Climbs toward the root until it reaches a view with a click listener. The walk ends at
        // the view root, whose parent is not a View.
        while (view != null && !view.hasOnClickListeners()) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        if (view == null) {
            throw new AssertionError("nothing to tap shows " + text);
        }
        // performClick calls the listener directly; it does not check whether the view is shown.
        view.performClick();
        // Runs whatever the click posted to the main looper.
        idle(0);
    }

    protected static TextView find(View root, String text) {
        // Checks the root itself before its children, and the children in index order. An empty
        // text matches the first TextView reached.
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        // Nothing in the tree shows text.
        return null;
    }
}
