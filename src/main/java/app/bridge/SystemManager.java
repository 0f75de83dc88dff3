/*
 * Static helpers that read app facts from PackageManager and manifest meta-data, and keep a
 * per-install device id in AppSetupHelper's preferences. Window flag changes are marshalled onto
 * the activity's UI thread. exit finishes the task's activities and then kills the process.
 */
package app.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Process;
import android.view.WindowManager;

import com.symevex.app.MainActivity;
import com.symevex.app.MainApplication;

import java.util.UUID;

/**
 * The app's and device's facts and the window settings SystemModule offers to JS.
 */
public class SystemManager {

    public static String getVersion(Context context) throws PackageManager.NameNotFoundException {
        // Throws NameNotFoundException if the package cannot be found; the caller must handle it.
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
    }

    public static String getChannel(Context context) {
        return getMetaData(context, "CHANNEL");
    }

    /** A manifest setting (application meta-data). */
    static String getMetaData(Context context, String name) {
        // String.valueOf turns whatever type the value has into text, and a name that is absent
        // comes back as the text "null".
        try {
            // aapt stores a value made of digits as a number.
            return String.valueOf(context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.get(name));
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package should always be found, so this is treated as an unexpected
            // state instead of a checked error.
            throw new IllegalStateException(e);
        }
    }

    /** Made on first use and stored, so it stays the same for this install. */
    public static synchronized String getDeviceId() {
        // Synchronized so two first calls cannot each create and store a different id. commit
        // writes before the id is returned.
        SharedPreferences prefs = AppSetupHelper.prefs(MainApplication.getInstance());
        String id = prefs.getString("device_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("device_id", id).commit();
        }
        return id;
    }

    public static void initSdk() {
        AppSetupHelper.initSdks(MainApplication.getInstance());
    }

    public static void setScreenSecure(Activity activity, boolean secure) {
        setWindowFlag(activity, WindowManager.LayoutParams.FLAG_SECURE, secure);
    }

    public static void setIdleTimerDisabled(Activity activity, boolean disable) {
        setWindowFlag(activity, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, disable);
    }

    private static void setWindowFlag(final Activity activity, final int flag, final boolean on) {
        // Window flags must be changed on the UI thread, so calls from the JS thread are posted
        // there.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (on) {
                    activity.getWindow().addFlags(flag);
                } else {
                    activity.getWindow().clearFlags(flag);
                }
            }
        });
    }

    /** Finishes the app's activities, then ends the process. */
    public static void exit() {
        Activity activity = MainActivity.getInstance();
        if (activity != null) {
            // Finishing first lets the activities close before the process ends. With no activity,
            // the process is killed directly.
            activity.finishAffinity();
        }
        Process.killProcess(Process.myPid());
    }
}
