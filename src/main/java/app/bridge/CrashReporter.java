/*
 * Logs each reported throwable at error level, together with the user id and custom keys set
 * earlier. All three methods share one lock on the class, so a report never sees a half-applied
 * update.
 */
package app.bridge;

import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

/**
 * Crash reports go to the log (no report server can be had), each with the user id and the
 * custom keys.
 */
public class CrashReporter {
    private static final String TAG = "CrashReporter";
    private static String userId;
    /**
     * The TreeMap keeps keys sorted in the log, and setting a key again replaces its value.
     */
    private static final Map<String, String> customKeys = new TreeMap<>();

    public static synchronized void report(Throwable throwable) {
        // userId prints as null until setUserId is called.
        Log.e(TAG, "user=" + userId + " keys=" + customKeys, throwable);
    }

    public static synchronized void setUserId(String id) {
        userId = id;
    }

    public static synchronized void setCustomKey(String key, String value) {
        customKeys.put(key, value);
    }
}
