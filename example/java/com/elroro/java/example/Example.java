/*
 * Runs the real app under Robolectric inside a JUnit run and drives it from a script file, acting
 * as the Dart side of its channels. main runs the nested Run test and turns its result into the
 * process exit code. Run.play sets up App and MainActivity, then handles each script line in two
 * steps: step performs it, and settle runs the main looper, launches activities the app started,
 * tears down those it finished, and prints new toasts, web view loads and log lines. The screens
 * list and views map hold what later steps act on, while the two counters keep settle from
 * reporting anything twice.
 */
package com.elroro.java.example;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.elroro.java.App;
import com.elroro.java.MainActivity;
import com.elroro.java.code.adv.manager.TipsUtils;

import io.flutter.embedding.engine.dart.DartSide;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Starts the app as Android does (the real App, then MainActivity) and plays the Dart side from a
 * script, one step a line:
 * <pre>
 * call CHANNEL METHOD [JSON]      a method call from Dart; prints the reply
 * view TYPE [JSON]                Dart creates a platform view; prints its id
 * dispose ID                      Dart disposes a platform view
 * js ID METHOD [JSON array]       the page in web view ID calls android.METHOD(args)
 * tips SCENE                      TipsUtils.showToast(SCENE)
 * start CLASS [JSON]              starts an activity with extras; without JSON it opens in place
 *                                 of the activity the app has just started, with its extras
 * wait SECONDS                    lets time pass on the main looper
 * tap TEXT                        taps the view on screen that shows TEXT
 * back                            presses back on the top screen
 * screen                          prints the texts that the top screen shows
 * channelconfig JSON              the installed package holds this META-INF/channelconfig.json
 * deviceid TEXT | androidid TEXT  the phone's device id, its ANDROID_ID
 * grant PERMISSION | revoke PERMISSION
 * </pre>
 * It prints every method that Java invokes on a channel, the activities that the app starts
 * (launched as Android would) and finishes, toasts, URLs that web views load, and the stand-ins'
 * logs of what they were given (ATSDK, AppLog, MQManager).
 */
public class Example {

    /**
     * Failure traces are printed before exiting, and the exit code is 0 only when the single test
     * passed.
     */
    public static void main(String[] args) {
        Result result = new JUnitCore().run(Request.aClass(Run.class));
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * Run is a JUnit test so that Robolectric's runner builds the Android environment, including
     * App and its onCreate, before play runs.
     */
    @RunWith(RobolectricTestRunner.class)
    public static class Run {
        /**
         * Activities in launch order; the last one is the top screen, and settle drops those that
         * are finishing.
         */
        private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
        /**
         * Platform views by the id Dart got for them, kept in creation order so that web view
         * loads are reported in that order.
         */
        private final Map<Integer, View> views = new LinkedHashMap<>();
        private Application app;
        private DartSide dart;
        /**
         * How many toasts and log entries have already been printed; settle prints only those past
         * these counts.
         */
        private int toastsShown;
        private int logsShown;

        @Test
        public void play() throws Exception {
            app = (Application) App.getInstance();
            System.out.println("launched MainActivity");
            // setup runs MainActivity through its start-up callbacks, which register the app's
            // channels on the engine before any script line can call them.
            screens.add(Robolectric.buildActivity(MainActivity.class).setup());
            dart = new DartSide(App.getInstance().getFlutterEngine());
            // Every method that Java invokes towards Dart on any channel is printed as it happens.
            dart.listen((channel, method, arguments) -> System.out.println("  <- " + channel + " " + method + " " + arguments));
            // The script path comes from the system property "script", which must be set for the
            // run.
            List<String> lines = Files.readAllLines(Paths.get(System.getProperty("script")), StandardCharsets.UTF_8);
            for (int i = 0; i < lines.size(); i++) {
                String line = lines.get(i).trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                System.out.println("> " + line);
                step(line);
                // When the next line is a bare start with no JSON, settle must leave the intent
                // the app just started in the queue for that step to take. For example, a call to
                // showSplash followed by a bare start line keeps the splash intent, and the start
                // step then reopens it under the given class with its extras.
                settle(i + 1 < lines.size() && lines.get(i + 1).trim().matches("start \\S+"));
            }
        }

        private void step(String line) throws Exception {
            // Splits off the command word; rest is empty when the line has nothing after it.
            String[] words = line.split(" ", 2);
            String rest = words.length > 1 ? words[1] : "";
            switch (words[0]) {
                case "call": {
                    // A limit of 3 keeps JSON that contains spaces whole: a call line naming
                    // channel, method and {"key": "a"} gives those three parts.
                    String[] parts = rest.split(" ", 3);
                    DartSide.Reply reply = dart.call(parts[0], parts[1], parts.length > 2 ? json(parts[2]) : null);
                    // While the reply is not complete, the due tasks on the main looper run first,
                    // so a handler that answers from a posted task can finish before the reply is
                    // printed.
                    if (!reply.done) {
                        idle(0);
                    }
                    System.out.println("  -> " + reply);
                    break;
                }
                case "view": {
                    String[] parts = rest.split(" ", 2);
                    int id = dart.createView(parts[0], parts.length > 1 ? json(parts[1]) : null);
                    // The view is fetched from the engine's platform views controller and kept so
                    // that js steps and settle can search it for its WebView.
                    views.put(id, App.getInstance().getFlutterEngine().getPlatformViewsController().getPlatformViewById(id).getView());
                    System.out.println("  view " + id);
                    break;
                }
                case "dispose":
                    dart.disposeView(Integer.parseInt(rest));
                    break;
                case "js": {
                    String[] parts = rest.split(" ", 3);
                    WebView webView = find(views.get(Integer.parseInt(parts[0])), WebView.class);
                    // The object that the page would reach as window.android is the one registered
                    // on this WebView under that name.
                    Object page = shadowOf(webView).getJavascriptInterface("android");
                    JSONArray params = parts.length > 2 ? new JSONArray(parts[2]) : new JSONArray();
                    Class<?>[] types = new Class<?>[params.length()];
                    Object[] values = new Object[params.length()];
                    // Each argument is passed as a String, and the method is looked up with all
                    // String parameters. For example, ["a", 3] invokes METHOD(String, String) with
                    // "a" and "3".
                    for (int k = 0; k < types.length; k++) {
                        types[k] = String.class;
                        values[k] = params.getString(k);
                    }
                    Method method = page.getClass().getMethod(parts[1], types);
                    method.invoke(page, values);
                    break;
                }
                case "tips":
                    TipsUtils.getInstance().showToast(rest);
                    break;
                case "start": {
                    String[] parts = rest.split(" ", 2);
                    // With JSON a new intent is built; without it, the intent the app last
                    // started, which settle left queued, is reused with its extras.
                    Intent intent = parts.length > 1 ? new Intent() : nextStarted();
                    if (parts.length > 1) {
                        JSONObject extras = new JSONObject(parts[1]);
                        for (String key : iterable(extras.keys())) {
                            Object value = extras.get(key);
                            // Integers stay int extras, and every other value becomes its text:
                            // {"delaySecond":3,"ok":true} gives int 3 and the string "true".
                            if (value instanceof Integer) {
                                intent.putExtra(key, (Integer) value);
                            } else {
                                intent.putExtra(key, String.valueOf(value));
                            }
                        }
                    }
                    // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from the Application
                    // context; settle then launches the recorded intent.
                    intent.setClassName(app, parts[0]).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    app.startActivity(intent);
                    break;
                }
                case "wait":
                    // Seconds may be fractional: "wait 1.5" advances the clock by 1500 ms.
                    idle((long) (Double.parseDouble(rest) * 1000));
                    break;
                case "tap":
                    tap(rest);
                    break;
                case "back":
                    // If this finishes the top activity, the following settle removes it and
                    // prints that it finished.
                    top().get().onBackPressed();
                    break;
                case "screen":
                    System.out.println("  screen " + top().get().getClass().getSimpleName() + ": "
                            + texts(top().get().getWindow().getDecorView(), new ArrayList<>()));
                    break;
                case "channelconfig": {
                    // Writes a package file with only the config entry and points the app's
                    // sourceDir at it, so code that reads its own package finds this JSON there.
                    File apk = File.createTempFile("installed", ".apk");
                    try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
                        zip.putNextEntry(new ZipEntry("META-INF/channelconfig.json"));
                        zip.write(rest.getBytes(StandardCharsets.UTF_8));
                    }
                    app.getApplicationInfo().sourceDir = apk.getPath();
                    break;
                }
                case "deviceid":
                    shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(rest);
                    break;
                case "androidid":
                    Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, rest);
                    break;
                case "grant":
                    // Short names are expanded by permission before being granted or denied.
                    shadowOf(app).grantPermissions(permission(rest));
                    break;
                case "revoke":
                    shadowOf(app).denyPermissions(permission(rest));
                    break;
                default:
                    throw new IllegalArgumentException("unknown step: " + line);
            }
        }

        /** Runs what is due, launches what the app started and closes what it finished, then reports. */
        private void settle(boolean nextStartClaims) throws Exception {
            // Repeats until a whole pass neither closes nor launches anything, because a newly
            // launched or closed activity can start or finish another; each pass first runs what
            // is due on the looper.
            boolean changed = true;
            while (changed) {
                idle(0);
                changed = false;
                // Loops over a copy because screens is changed inside the loop.
                for (ActivityController<? extends Activity> screen : new ArrayList<>(screens)) {
                    if (screen.get().isFinishing()) {
                        screens.remove(screen);
                        // Drives the finishing activity through its remaining lifecycle callbacks
                        // before it is reported.
                        screen.pause().stop().destroy();
                        System.out.println("finished " + screen.get().getClass().getSimpleName());
                        changed = true;
                    }
                }
                // At most one started intent is launched per pass, and the loop goes round again
                // for any others. While nextStartClaims is true, nothing queued is launched.
                if (!nextStartClaims && shadowOf(app).peekNextStartedActivity() != null) {
                    Intent intent = nextStarted();
                    // The intent must name its component explicitly, for example through
                    // setClassName; its class is loaded and must be an Activity.
                    Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                    System.out.println("launched " + type.getSimpleName() + " " + intent.getExtras());
                    // Building the activity with the intent gives it the extras that the app sent.
                    screens.add(Robolectric.buildActivity(type, intent).setup());
                    changed = true;
                }
            }
            Toast toast = ShadowToast.getLatestToast();
            // Only the latest toast is printed, even when several were shown since the last
            // settle. A toast with a custom view is read from the first TextView in that view.
            if (ShadowToast.shownToastCount() > toastsShown) {
                toastsShown = ShadowToast.shownToastCount();
                String text = toast.getView() != null ? find(toast.getView(), TextView.class).getText().toString() : ShadowToast.getTextOfLatestToast();
                System.out.println("toast " + text);
            }
            for (View view : views.values()) {
                // Views without a WebView are skipped.
                WebView webView = find(view, WebView.class);
                String url = webView == null ? null : shadowOf(webView).getLastLoadedUrl();
                if (url != null) {
                    System.out.println("web view loaded " + url);
                    ReflectionHelpers.setField(shadowOf(webView), "lastUrl", null); // to see the next load, even of the same URL
                }
            }
            List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
            // Continues from where the last settle stopped; entries under every tag are counted,
            // but only the three tags are printed.
            for (; logsShown < logs.size(); logsShown++) {
                ShadowLog.LogItem item = logs.get(logsShown);
                if (item.tag.equals("ATSDK") || item.tag.equals("AppLog") || item.tag.equals("MQManager")) {
                    System.out.println("log " + item.tag + ": " + item.msg);
                }
            }
        }

        /**
         * Searches screens from the top down and, within one screen, the children drawn last
         * first. From the matching TextView it climbs to the nearest view with a click listener;
         * if there is none, it tries the screen below.
         */
        private void tap(String text) {
            for (int i = screens.size() - 1; i >= 0; i--) {
                View view = findText(screens.get(i).get().getWindow().getDecorView(), text);
                while (view != null && !view.hasOnClickListeners()) {
                    view = view.getParent() instanceof View ? (View) view.getParent() : null;
                }
                if (view != null) {
                    view.performClick();
                    return;
                }
            }
            throw new IllegalArgumentException("nothing on screen shows " + text);
        }

        private ActivityController<? extends Activity> top() {
            return screens.get(screens.size() - 1);
        }

        /**
         * Unlike peekNextStartedActivity in settle, this removes the intent from the queue.
         */
        private Intent nextStarted() {
            return shadowOf(app).getNextStartedActivity();
        }

        private static String permission(String name) {
            // "CAMERA" becomes "android.permission.CAMERA"; names that contain a dot are kept as
            // they are.
            return name.contains(".") ? name : "android.permission." + name;
        }

        private static void idle(long millis) {
            // Advances the main looper's clock by millis and runs everything due by then; 0 runs
            // only what is due now.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        }

        /** JSON as Flutter's codec hands it to Java: whole numbers as Integer, others as Double, objects as HashMap. */
        private static Object json(String text) throws Exception {
            // nextValue accepts any JSON value, not only objects: "3" gives 3 and "\"x\"" gives x.
            return dart(new JSONTokener(text).nextValue());
        }

        /**
         * Converts recursively: objects become HashMaps, arrays become ArrayLists, JSON null
         * becomes null, and other values are kept as they are.
         */
        private static Object dart(Object value) throws Exception {
            if (value instanceof JSONObject) {
                HashMap<String, Object> map = new HashMap<>();
                for (String key : iterable(((JSONObject) value).keys())) {
                    map.put(key, dart(((JSONObject) value).get(key)));
                }
                return map;
            }
            if (value instanceof JSONArray) {
                List<Object> list = new ArrayList<>();
                for (int i = 0; i < ((JSONArray) value).length(); i++) {
                    list.add(dart(((JSONArray) value).get(i)));
                }
                return list;
            }
            return value == JSONObject.NULL ? null : value;
        }

        /**
         * The Iterable hands out the same iterator each time, so it can be looped over only once.
         */
        private static <T> Iterable<T> iterable(java.util.Iterator<T> iterator) {
            return () -> iterator;
        }

        /**
         * Depth-first search that returns the first match, checking the view itself first; returns
         * null when nothing matches.
         */
        private static <T extends View> T find(View view, Class<T> type) {
            if (type.isInstance(view)) {
                return type.cast(view);
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    T found = find(((ViewGroup) view).getChildAt(i), type);
                    if (found != null) {
                        return found;
                    }
                }
            }
            return null;
        }

        private static View findText(View view, String text) {
            // Matches only shown TextViews whose text contains the given text, so "OK" also
            // matches "OK!".
            if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().contains(text)) {
                return view;
            }
            if (view instanceof ViewGroup) {
                // Children are checked last to first, so that among overlapping views the one
                // drawn on top is found.
                for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
                    View found = findText(((ViewGroup) view).getChildAt(i), text);
                    if (found != null) {
                        return found;
                    }
                }
            }
            return null;
        }

        private static List<String> texts(View view, List<String> into) {
            // Empty and hidden text views are left out; texts are added in drawing order.
            if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
                into.add(((TextView) view).getText().toString());
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    texts(((ViewGroup) view).getChildAt(i), into);
                }
            }
            return into;
        }
    }
}
