/*
 * Static hooks for the host activity's creation and pause; both bodies are empty, so calling them
 * has no effect.
 */
package app.bridge;

import android.app.Activity;

/**
 * Told of the host activity's creation and pauses; nothing here keeps or reads them.
 */
public class ActivityLifecycleHelper {

    public static void onActivityCreated(Activity activity) {
    }

    public static void onActivityPaused(Activity activity) {
    }
}
