/*
 * Drives the app under Robolectric the way a device and the JS side would. run splits one command
 * line and dispatches it to methods that click, press keys, wait, call native modules or mount
 * native views; most of them end with settle and describe. A stack of activity controllers stands
 * in for the task, and a separate set records which of them were made visible. settle drains the
 * main looper, closes finishing activities and launches the intents the app started, repeating
 * until nothing changes. windows, describe and screen read the front activity's window plus the
 * dialog windows tied to it, print their texts and save a PNG.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.IBinder;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.TextView;

import com.facebook.react.ReactApplication;
import com.facebook.react.bridge.JavaModuleWrapper;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import app.bridge.PushManager;
import com.symevex.app.MainActivity;

/**
 * The device and the JS side for the app under Robolectric: starts the launcher activity, shows
 * each activity the app starts, prints the front window and runs the start's commands.
 */
public class Device {
    /**
     * The application Robolectric created; its package manager resolves intents and its shadow
     * records the activities the app starts.
     */
    public final Application app = RuntimeEnvironment.getApplication();
    /**
     * Activity controllers in launch order, with the last one as the front activity; only close
     * removes entries.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /**
     * Controllers that went through start, resume and visible. One that finished inside create
     * stays on the stack but is absent here, so launch and close never pause or stop it.
     */
    private final Set<ActivityController<? extends Activity>> shown = new HashSet<>();
    /**
     * Counts saved screenshots; the first one is screen-1.png.
     */
    private int shots;
    /**
     * Pairs of [view manager, view] in mount order; drop always takes the last pair, so views
     * leave in reverse order.
     */
    private final List<Object[]> mounted = new ArrayList<>();

    /** One command line of the start: the first word picks the command. */
    public String run(String line) throws Exception {
        // words splits off the command word, and rest keeps the remainder whole for wait, touch
        // and constants. args splits rest once more: "tap ok 2" gives words [tap, "ok 2"] and args
        // [ok, 2].
        String[] words = line.trim().split("\\s+", 2);
        String rest = words.length > 1 ? words[1] : "";
        String[] args = rest.split("\\s+", 2);
        switch (words[0]) {
            case "tap":
                // Without a count the first match is clicked.
                return tap(args[0], args.length > 1 ? Integer.parseInt(args[1]) : 1);
            case "back":
                return back();
            case "wait":
                return waitSeconds(Double.parseDouble(rest));
            case "screen":
                return screen();
            case "call":
                return call(args[0], args.length > 1 ? args[1] : "");
            case "constants":
                return print(String.valueOf(constants(rest)));
            case "view":
                return view(args[0], args.length > 1 ? args[1] : "{}");
            case "drop":
                return drop();
            case "touch":
                return touch(rest);
            case "away":
                return away(Double.parseDouble(rest));
            case "media":
                return PlayerDevice.media(rest);
            case "player":
                return PlayerDevice.player(this, rest);
            case "swipe":
                return PlayerDevice.swipe(this, rest);
            case "focus":
                return PlayerDevice.focus(this, rest);
            case "launch":
                return launch(args[0], args.length > 1 ? args[1] : "");
            case "install":
            case "uninstall":
                // install and uninstall share one call, and the command word picks which.
                return print(DeviceServices.install(app, words[0].equals("install"), rest));
            case "photos":
                // The library is registered, then a second passes so that work it triggers can
                // run.
                print(MediaStoreProvider.install());
                return waitSeconds(1);
            case "allow":
            case "deny":
                // front() is null when no activity is up; permissions then finds no pending
                // request.
                print(DeviceServices.permissions(app, front(), words[0].equals("allow")));
                return waitSeconds(1);
            default:
                // Blank lines and lines starting with # print nothing; any other unknown word is
                // reported.
                return words[0].isEmpty() || words[0].startsWith("#") ? "" : print("unknown command: " + line);
        }
    }

    /** Runs these lines of the start; gives what they printed, late promise answers included. */
    public String printed(String... lines) throws Exception {
        // The real standard output is kept so the finally block can restore it even when a command
        // throws.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Auto-flush makes every println reach the buffer at once.
        System.setOut(new PrintStream(printed, true));
        try {
            for (String line : lines) {
                run(line);
            }
        } finally {
            System.setOut(out);
        }
        // The captured text is echoed to the real output as well, so the transcript still shows
        // it. A late promise answer is captured only if it arrives while these lines are still
        // running.
        out.print(printed);
        return printed.toString();
    }

    public String start() {
        // Robolectric's log stream wraps the System.out current at this moment, so a later
        // redirection by printed does not reach log lines.
        ShadowLog.stream = new PrintStream(System.out, true) {
            @Override
            public void println(String line) {
                // Robolectric's own lifecycle bookkeeping is left out.
                if (!line.startsWith("D/LifecycleMonitor") && !line.startsWith("W/WindowOnBackDispatcher")) super.println(line);
            }
        };
        // Starts from the launcher intent, as tapping the app icon does.
        launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        settle();
        // The first screen is also saved as the first screenshot.
        return screen();
    }

    /** Opens the app as its launcher icon would, or MainActivity as a notification (push JSON) or a link (link URI) would. */
    public String launch(String how, String value) {
        // An empty how uses the launcher intent. Any other word targets MainActivity directly, and
        // only push and link add an extra or data, so an unknown word opens MainActivity with
        // neither.
        Intent intent = how.isEmpty() ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                : new Intent(app, MainActivity.class);
        if (how.equals("push")) intent.putExtra(PushManager.EXTRA_PAYLOAD, value);
        if (how.equals("link")) intent.setData(Uri.parse(value));
        launch(intent);
        settle();
        return describe();
    }

    public Activity front() {
        // Null when no activity is on the stack.
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** Clicks the nth view (from 1) with this id name in the top window (a dialog keeps the rest). */
    public String tap(String idName, int n) {
        // Only the topmost window is searched, so while a dialog is open the activity's own views
        // cannot be tapped.
        List<View> windows = windows();
        List<View> found = new ArrayList<>();
        if (!windows.isEmpty()) find(windows.get(windows.size() - 1), idName, found);
        // n counts from 1: "tap ok 2" with a single match prints "no view ok 2".
        if (found.size() < n) return print("no view " + idName + (n > 1 ? " " + n : ""));
        found.get(n - 1).performClick();
        settle();
        return describe();
    }

    /** The back key, to the top window. */
    public String back() {
        List<View> windows = windows();
        if (windows.isEmpty()) return print("nothing on screen");
        View top = windows.get(windows.size() - 1);
        // A full press, down and then up, goes to the top window's root view.
        top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        settle();
        return describe();
    }

    /** Advances the clock in steps, running what falls due; timers on real threads get real time. */
    public String waitSeconds(double seconds) throws InterruptedException {
        // The wait is cut into 100 ms steps: 1.5 s gives 15 steps, 0.05 s still gives one because
        // 0 < 50, and zero gives none. Each step advances the main looper clock, sleeps as long in
        // real time for background threads, and settles.
        for (long ms = 0; ms < seconds * 1000; ms += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
            settle();
        }
        return describe();
    }

    /** What the JS app does: calls Module.method with JSON arguments and waits a while for the promise. */
    public String call(String target, String jsonArgs) throws Exception {
        // Null while React has no current context; the module lookup is then skipped.
        ReactApplicationContext context = reactContext();
        int dot = target.indexOf('.');
        // The module name is the text before the first dot. With no dot, Math.max turns -1 into 0,
        // so an empty module name is looked up, and the method name at the invoke call becomes the
        // whole target.
        Object module = context == null ? null : context.getNativeModule(target.substring(0, Math.max(dot, 0)));
        if (module == null) return print("no module for " + target);
        JSONArray args = new JSONArray();
        // Reads JSON values separated by commas, without brackets: 1, "a", {} gives [1, "a", {}].
        // nextClean returns 0 at the end of input, which stops the loop; commas are skipped, and
        // any other character is pushed back and read as a whole value.
        JSONTokener tokener = new JSONTokener(jsonArgs);
        for (char c = tokener.nextClean(); c != 0; c = tokener.nextClean()) {
            if (c != ',') {
                tokener.back();
                args.put(tokener.nextValue());
            }
        }
        Answer answer = new Answer();
        // When invoke returns false no answer is awaited, and the command prints done after one
        // settle.
        if (!JavaModuleWrapper.invoke(context, module, target.substring(dot + 1), args, answer)) {
            settle();
            return print("done");
        }
        // Polls for up to 5 s in 10 ms steps, settling each time so that main-thread work posted
        // by the method can run.
        for (int ms = 0; answer.text == null && ms < 5000; ms += 10) {
            settle();
            Thread.sleep(10);
        }
        // Shares the Answer monitor with Answer.answer. An answer that came in time is printed
        // here; one that comes after late is set prints itself. So it is printed exactly once.
        synchronized (answer) {
            answer.late = answer.text == null;
            return print(answer.late ? "pending" : answer.text);
        }
    }

    /** What the JS app does to show a native view: made by its manager, given its props, mounted in the front activity's root. */
    @SuppressWarnings("unchecked")
    public String view(String managerName, String props) throws Exception {
        // Looks up the manager by name in the running React instance; the cast expects a
        // SimpleViewManager of View.
        SimpleViewManager<View> manager = (SimpleViewManager<View>) ((ReactApplication) app).getReactNativeHost()
                .getReactInstanceManager().getViewManager(managerName);
        if (manager == null) return print("no view manager " + managerName);
        // The first argument counts from 100 by the number of views mounted so far, giving 100,
        // 101 and so on. After a drop, the next view gets the same number again.
        View view = manager.createView(100 + mounted.size(), new ThemedReactContext(reactContext(), front()));
        manager.updateProperties(view, new JSONObject(props));
        ((ViewGroup) front().findViewById(android.R.id.content)).addView(view,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Kept so that drop can unmount it later.
        mounted.add(new Object[]{manager, view});
        settle();
        return describe();
    }

    /** Leaving the app (home) for this many seconds, then coming back to its front activity. */
    public String away(double seconds) throws InterruptedException {
        // The front activity is stopped, time passes, and the same controller restarts and
        // resumes, as coming back from home does. The activities below are untouched. This throws
        // when the stack is empty.
        ActivityController<? extends Activity> top = stack.get(stack.size() - 1);
        top.pause().stop();
        waitSeconds(seconds);
        top.restart().resume();
        settle();
        return describe();
    }

    /** Clicks the top clickable view that shows this text (views without an id name, e.g. an ad's). */
    public String touch(String text) {
        // Windows are searched from the top down, so a dialog's text wins over the activity
        // beneath it.
        List<View> windows = windows();
        for (int i = windows.size() - 1; i >= 0; i--) {
            View view = findText(windows.get(i), text);
            if (view != null) {
                view.performClick();
                settle();
                return describe();
            }
        }
        return print("no view shows " + text);
    }

    private View findText(View view, String text) {
        // Views that are not shown are skipped together with their whole subtree.
        if (!view.isShown()) return null;
        // Only clickable TextViews whose whole text equals the given text match. The search is
        // depth-first, and the first match in child order wins.
        if (view.isClickable() && view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** JS unmounting the last view it mounted: removed, then dropped by its manager. */
    @SuppressWarnings("unchecked")
    public String drop() {
        if (mounted.isEmpty()) return print("no view to drop");
        // Taken off the list first, so a later drop reaches the view mounted before it.
        Object[] last = mounted.remove(mounted.size() - 1);
        View view = (View) last[1];
        ((ViewGroup) view.getParent()).removeView(view);
        ((SimpleViewManager<View>) last[0]).onDropViewInstance(view);
        settle();
        return describe();
    }

    /**
     * Returns null when React has no context or no module has that name, and run prints that as
     * "null". The cast expects a ReactContextBaseJavaModule.
     */
    public JSONObject constants(String moduleName) {
        ReactApplicationContext context = reactContext();
        Object module = context == null ? null : context.getNativeModule(moduleName);
        return module == null ? null : new JSONObject(((ReactContextBaseJavaModule) module).getConstants());
    }

    /** What reached the JS side so far. */
    public List<String> events() {
        ReactApplicationContext context = reactContext();
        // A copy, so the caller's list does not change as more events arrive.
        return context == null ? new ArrayList<>() : new ArrayList<>(context.jsEvents);
    }

    public ReactApplicationContext reactContext() {
        return ((ReactApplication) app).getReactNativeHost().getReactInstanceManager().getCurrentReactContext();
    }

    /** Prints the front window's texts and saves it as a PNG. */
    public String screen() {
        // The texts are printed before any drawing, so they appear even if saving the picture
        // fails.
        String text = describe();
        List<View> windows = windows();
        if (windows.isEmpty()) return text;
        // The activity window sets the bitmap size, and smaller dialog windows are centred on it.
        // For example, a 600×400 dialog over 1080×1920 is shifted by (240, 760).
        View base = windows.get(0);
        Bitmap bitmap = Bitmap.createBitmap(base.getWidth(), base.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (View window : windows) {
            // Before each dialog is drawn, a translucent colour is painted over everything drawn
            // so far.
            if (window != base) canvas.drawColor(0x99000000);
            // Saving and restoring the canvas keeps each window's translation from adding to the
            // next one's.
            int save = canvas.save();
            canvas.translate((base.getWidth() - window.getWidth()) / 2f, (base.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
            canvas.restoreToCount(save);
        }
        // front() is non-null here because the window list was not empty.
        WindowManager.LayoutParams window = front().getWindow().getAttributes();
        // Prints the status bar colour as eight hex digits, then secure and keepScreenOn when
        // those flags are set. A brightness below zero means no override and is left out.
        text += "\n" + print(String.format(Locale.ROOT, "window: statusBar #%08X", front().getWindow().getStatusBarColor())
                + ((window.flags & WindowManager.LayoutParams.FLAG_SECURE) != 0 ? " secure" : "")
                + ((window.flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0 ? " keepScreenOn" : "")
                + (window.screenBrightness >= 0 ? String.format(Locale.ROOT, " brightness %.2f", window.screenBrightness) : ""));
        // Files are numbered per Device under target/screens relative to the working directory,
        // and a file from an earlier run with the same name is overwritten.
        File file = new File("target/screens/screen-" + (++shots) + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            // On failure only the error line is returned, without the texts.
            return print("screenshot failed: " + e);
        }
        return text + print("(saved " + file + ")");
    }

    /** The front activity's window and the windows shown over it (dialogs). */
    public List<View> windows() {
        List<View> windows = new ArrayList<>();
        Activity front = front();
        if (front == null) return windows;
        View decor = front.getWindow().getDecorView();
        // The decor view always comes first, so index 0 is the activity's own window, which screen
        // and describe rely on.
        windows.add(decor);
        // From all windows in WindowManagerGlobal, keeps the shown ones whose token ties them to
        // the front activity, either through its window attributes or its decor's window token.
        // They keep the order getWindowViews returns.
        for (View view : WindowManagerGlobal.getInstance().getWindowViews()) {
            IBinder token = ((WindowManager.LayoutParams) view.getLayoutParams()).token;
            if (view != decor && view.isShown() && token != null
                    && (token == front.getWindow().getAttributes().token || token == decor.getWindowToken())) {
                windows.add(view);
            }
        }
        return windows;
    }

    private String describe() {
        Activity front = front();
        // With no activity, windows() is empty, so the loop below never reaches front.
        StringBuilder out = new StringBuilder(front == null ? "(no activity)" : "[" + front.getClass().getSimpleName() + "]");
        for (View window : windows()) {
            // Every window other than the activity's own is marked as a dialog.
            if (window != front.getWindow().getDecorView()) out.append("\n  [dialog]");
            texts(window, out);
        }
        return print(out.toString());
    }

    private void texts(View view, StringBuilder out) {
        // Only VISIBLE views count, and an INVISIBLE or GONE parent hides its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        // A WebView reports its URL as its text.
        String text = view instanceof WebView ? ((WebView) view).getUrl()
                : view instanceof TextView ? ((TextView) view).getText().toString() : null;
        String id = idName(view);
        // Prints a line for views with non-empty text, or for clickable views that have an id
        // name. "-" marks a view with no id, and the bracketed class name marks one with no text.
        // A clickable ImageView with id close gives "close: [ImageView]".
        if (text != null && !text.isEmpty() || id != null && view.isClickable()) {
            out.append("\n  ").append(id == null ? "-" : id).append(": ")
                    .append(text == null ? "[" + view.getClass().getSimpleName() + "]" : text);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
    }

    private void find(View view, String idName, List<View> found) {
        // Uses isShown, so a view under a hidden parent cannot be tapped.
        if (!view.isShown()) return;
        // A view matches by its resource entry name or by a tag equal to the given string.
        if (idName.equals(idName(view)) || idName.equals(view.getTag())) found.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) find(((ViewGroup) view).getChildAt(i), idName, found);
        }
    }

    private String idName(View view) {
        // Views without a positive id have no name.
        if (view.getId() <= 0) return null;
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            // An id with no resource entry is shown as # followed by the number.
            return "#" + view.getId();
        }
    }

    /** Runs what is due, closes finished activities and shows started ones, until all is still. */
    public void settle() {
        // Loops until a pass changes nothing. Each pass runs due main-thread tasks, closes
        // finishing activities and launches at most one started intent, since launching can start
        // or finish more.
        boolean changed = true;
        while (changed) {
            shadowOf(Looper.getMainLooper()).idle();
            changed = false;
            // Walking from the top down keeps the remaining indexes valid as entries are removed.
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (stack.get(i).get().isFinishing()) {
                    close(stack.get(i));
                    changed = true;
                }
            }
            // Each call takes the next recorded intent off the shadow's list, so every intent is
            // launched once.
            Intent intent = shadowOf(app).getNextStartedActivity();
            if (intent != null) {
                launch(intent);
                changed = true;
            }
        }
    }

    private void launch(Intent intent) {
        // Resolves through the package manager. An intent that resolves to nothing, or to another
        // package, is printed and not launched.
        ComponentName component = intent.resolveActivity(app.getPackageManager());
        if (component == null || !component.getPackageName().equals(app.getPackageName())) {
            print("started outside the app: " + intent);
            return;
        }
        // A singleTask activity already on the stack is brought to the front: everything above it
        // is finished and closed, and it then receives the intent through newIntent between pause
        // and resume.
        for (ActivityController<? extends Activity> task : stack) {
            if (task.get().getComponentName().equals(component) && singleTask(component)) {
                while (front() != task.get()) {
                    front().finish();
                    close(stack.get(stack.size() - 1));
                }
                task.pause().newIntent(intent).resume();
                return;
            }
        }
        ActivityController<? extends Activity> below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        // The activity below pauses before the new one is created and stops only after the new one
        // is visible. A below that was never shown is left alone.
        if (below != null && shown.contains(below)) below.pause();
        try {
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                    Class.forName(component.getClassName()).asSubclass(Activity.class), intent);
            // The controller is on the stack before create, so settle and describe see it even if
            // it finishes inside create.
            stack.add(controller);
            controller.create();
            // An activity that finishes during create is neither started nor marked shown; the
            // next settle closes it with destroy alone.
            if (controller.get().isFinishing()) {
                // Finished at once (e.g. a splash layout that opens the next screen): printed all the same.
                describe();
                return;
            }
            controller.start().postCreate(null).resume().visible();
            shown.add(controller);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        if (below != null && shown.contains(below)) below.stop();
    }

    private boolean singleTask(ComponentName component) {
        try {
            // Reads the launch mode from the manifest; a component the package manager does not
            // know counts as not singleTask.
            return app.getPackageManager().getActivityInfo(component, 0).launchMode == ActivityInfo.LAUNCH_SINGLE_TASK;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private void close(ActivityController<? extends Activity> controller) {
        // Decided before removal, because front() changes once the controller leaves the stack.
        boolean wasFront = controller.get() == front();
        // Only shown activities are stopped, and only the front one was resumed, so only it is
        // paused.
        if (shown.remove(controller)) {
            if (wasFront) controller.pause();
            controller.stop();
        }
        controller.destroy();
        stack.remove(controller);
        // When the front activity closes, the one below restarts and resumes, but only if it had
        // been shown.
        if (wasFront && !stack.isEmpty() && shown.contains(stack.get(stack.size() - 1))) {
            stack.get(stack.size() - 1).restart().resume();
        }
    }

    /**
     * All command output goes through System.out here, so printed can capture it.
     */
    private static String print(String text) {
        System.out.println(text);
        return text;
    }

    /** The JS side's promise: its answer is printed, also when it comes after call() gave up waiting. */
    private static class Answer implements Promise {
        /**
         * volatile, so the polling loop in call sees an answer set on another thread.
         */
        volatile String text;
        /**
         * Written by call and read by answer, both while holding this object's monitor.
         */
        boolean late;

        @Override
        public void resolve(Object value) {
            // The resolved value is turned into JSON text by ReactApplicationContext.toJsonText.
            answer("resolve: " + ReactApplicationContext.toJsonText(value));
        }

        @Override
        public void reject(Throwable throwable) {
            // Only the throwable's message is kept.
            answer("reject: " + throwable.getMessage());
        }

        private synchronized void answer(String answer) {
            text = answer;
            if (late) print(answer);
        }
    }
}
