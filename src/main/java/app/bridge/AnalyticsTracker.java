/*
 * Writes analytics calls as info lines to the Android log, one line per call. Maps are copied into
 * a TreeMap before printing, so their keys always appear sorted, whatever order the caller's map
 * has.
 */
package app.bridge;

import android.content.Context;
import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

/**
 * Analytics events go to the log (no analytics server can be had).
 */
public class AnalyticsTracker {
    private static final String TAG = "AnalyticsTracker";

    public static void trackEventId(Context context, String eventId) {
        Log.i(TAG, "event " + eventId);
    }

    public static void trackEventWithLabel(Context context, String eventId, String label) {
        Log.i(TAG, "event " + eventId + " label=" + label);
    }

    /**
     * map must be non-null, since new TreeMap<>(null) throws; for example {b=2, a=1} prints as
     * {a=1, b=2}.
     */
    public static void trackEventWithMap(Context context, String eventId, Map<String, String> map) {
        Log.i(TAG, "event " + eventId + " " + new TreeMap<>(map));
    }

    public static void trackEventWithMapAndCount(Context context, String eventId, Map<String, String> map, int count) {
        Log.i(TAG, "event " + eventId + " " + new TreeMap<>(map) + " count=" + count);
    }

    /**
     * Gives the same output as trackEventWithMap.
     */
    public static void track(Context context, String eventId, Map<String, String> map) {
        trackEventWithMap(context, eventId, map);
    }

    public static void trackPage(String pageName) {
        Log.i(TAG, "page " + pageName);
    }

    public static void onActivityPaused(Context context) {
        // Only the simple class name of the context is logged, for example pause MainActivity.
        Log.i(TAG, "pause " + context.getClass().getSimpleName());
    }

    public static void onActivityResumed(Context context) {
        Log.i(TAG, "resume " + context.getClass().getSimpleName());
    }
}
