/*
 * Reads the script and hands each line to play, which dispatches on the first word to a view
 * command, a constructor, an activity lifecycle step or a reflective call. After each line it runs
 * the looper and pops any finished screen. Objects made by "= new" are kept by name and later
 * called as name.method. screens is a stack whose top is the current activity.
 */
package engine;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Stand-in for the game engine: a Robolectric run that builds GameActivity and plays the engine's JNI
 * calls from the script named by -Dengine.script, one call a line (see README.md). It prints each call
 * with what it returned; ShadowNativeListener prints each event the Java side sends back.
 */
@RunWith(RobolectricTestRunner.class)
public class Engine {
    private final Map<String, Object> objects = new HashMap<>();
    private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
    private ActivityController<GameActivity> game;

    @Test
    public void run() throws Exception {
        String script = System.getProperty("engine.script");
        if (script == null) throw new IllegalArgumentException("give the script with -Dengine.script=<file>");
        server.StubServer.start();
        game = Robolectric.buildActivity(GameActivity.class).setup();
        screens.push(game);
        for (String line : Files.readAllLines(Paths.get(script))) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            try {
                Object result = play(line);
                if (result != null) System.out.println("< " + result);
            } catch (InvocationTargetException e) {
                System.out.println("! " + e.getCause());
            } catch (Exception e) {
                System.out.println("! " + e);
            }
            idle(0);
            for (String back; (back = finished()) != null; ) System.out.println("< " + back);
        }
    }

    private Object play(String line) throws Exception {
        String[] w = line.split(" ", 2);
        String rest = w.length > 1 ? w[1] : "";
        switch (w[0]) {
            case "wait": idle(Long.parseLong(rest.trim())); return null;
            case "screen": return screen();
            case "type": {
                String[] a = rest.split(" ", 2);
                ((TextView) find(a[0])).setText(a.length > 1 ? a[1] : "");
                return null;
            }
            case "click": find(rest.trim()).performClick(); return finished();
            case "back": current().onBackPressed(); return finished();
            default: break;
        }
        if (rest.startsWith("= new ")) {
            String[] a = rest.substring(6).split(" ");
            Constructor<?> c = Class.forName(a[0]).getConstructor(Activity.class, long.class, int.class);
            Object o = c.newInstance(game.get(), Long.parseLong(a[1]), Integer.parseInt(a[2]));
            objects.put(w[0], o);
            return o.getClass().getName();
        }
        int dot = w[0].indexOf('.');
        String name = w[0].substring(0, dot), method = w[0].substring(dot + 1);
        if (name.equals("activity")) return lifecycle(method, rest);
        Object target = objects.get(name);
        if (target == null) throw new IllegalArgumentException("no object " + name);
        return call(target, method, rest);
    }

    /** A lifecycle method of the game's activity, run through Robolectric's controller. */
    private Object lifecycle(String method, String rest) throws Exception {
        switch (method) {
            case "onStart": game.start(); return null;
            case "onResume": game.resume(); return null;
            case "onPause": game.pause(); return null;
            case "onStop": game.stop(); return null;
            case "onRestart": game.restart(); return null;
            case "onDestroy": game.destroy(); return null;
            default: return call(game.get(), method, rest);
        }
    }

    /** The public method of that name and argument count, called with the arguments converted from text. */
    private static Object call(Object target, String method, String rest) throws Exception {
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                int n = m.getParameterCount();
                if (!m.getName().equals(method) || (n == 0) != rest.isEmpty()) continue;
                String[] a = n == 0 ? new String[0] : rest.split(" ", n);
                if (a.length != n) continue;
                Object[] args = new Object[n];
                Class<?>[] types = m.getParameterTypes();
                for (int i = 0; i < n; i++) args[i] = convert(types[i], a[i]);
                m.setAccessible(true);
                Object r = m.invoke(target, args);
                return m.getReturnType() == void.class ? null : String.valueOf(r);
            }
        }
        throw new NoSuchMethodException(method + " with " + (rest.isEmpty() ? 0 : rest.split(" ").length) + " arguments");
    }

    private static Object convert(Class<?> type, String text) {
        if (type == int.class || type == Integer.class) return Integer.parseInt(text);
        if (type == long.class || type == Long.class) return Long.parseLong(text);
        if (type == boolean.class || type == Boolean.class) return Boolean.parseBoolean(text);
        if (type == float.class || type == Float.class) return Float.parseFloat(text);
        if (type == String.class) return text;
        if (type == Intent.class && text.equals("null")) return null;
        throw new IllegalArgumentException("can't pass text as " + type.getName());
    }

    /** Runs the main looper and the services asked for, and lets background threads work for about ms milliseconds. */
    private static void idle(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        do {
            Services.deliver();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            // The main looper's clock moves 10 ms a round, unlike a device's, where time runs on
            // its own. Background threads get real time only through this sleep, which happens
            // only for a timed wait.
            if (ms > 0) Thread.sleep(10);
        } while (System.currentTimeMillis() < end);
    }

    private Activity current() {
        return screens.peek().get();
    }

    /** Builds the activity the code last started, if any, makes it current and prints what it shows. */
    private String screen() throws Exception {
        Intent next = null;
        // Only the last activity started since the previous call is built; earlier recorded starts
        // are dropped, where Android would start each.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) next = i;
        if (next != null && next.getComponent() != null) {
            Class<? extends Activity> c = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            screens.push(Robolectric.buildActivity(c, next).setup());
            idle(0);
        }
        StringBuilder out = new StringBuilder(current().getClass().getName());
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing()) print(d.getWindow().getDecorView(), out);
        print(current().getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void print(View v, StringBuilder out) {
        if (!v.isShown()) return;
        String id = null;
        try {
            if (v.getId() != View.NO_ID) id = v.getResources().getResourceEntryName(v.getId());
        } catch (Exception e) {
            id = null;
        }
        CharSequence text = v instanceof TextView ? ((TextView) v).getText() : null;
        if (id != null || (text != null && text.length() > 0)) {
            out.append("\n  ").append(id == null ? "-" : id).append(' ').append(v.getClass().getSimpleName());
            if (text != null) out.append(" \"").append(text).append('"');
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) print(g.getChildAt(i), out);
        }
    }

    /** The view of that id name (the app's, else Android's) on the showing dialog, else on the current screen. */
    private View find(String name) {
        int id = current().getResources().getIdentifier(name, "id", current().getPackageName());
        if (id == 0) id = current().getResources().getIdentifier(name, "id", "android");
        Dialog d = ShadowDialog.getLatestDialog();
        View v = d != null && d.isShowing() && id != 0 ? d.findViewById(id) : null;
        if (v == null && id != 0) v = current().findViewById(id);
        if (v == null) throw new IllegalArgumentException("no view " + name + " on this screen");
        return v;
    }

    /** When the current screen has finished, hands its result to the one below and returns to it. */
    private String finished() throws Exception {
        idle(0);
        if (screens.size() < 2 || !current().isFinishing()) return null;
        ActivityController<? extends Activity> done = screens.pop();
        Activity a = done.get();
        try {
            shadowOf(current()).receiveResult(a.getIntent(), shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
        } catch (RuntimeException notForResult) {
            // started without startActivityForResult: there is no result to hand on
        }
        // The finished activity is stepped through pause, stop and destroy here, which Android
        // would do on its own once it finishes.
        done.pause().stop().destroy();
        return "back to " + current().getClass().getName();
    }
}
