/*
 * Answers whether a context can still host work, by checking an activity's finishing and destroyed
 * flags.
 */
package app.bridge;

import android.app.Activity;
import android.content.Context;

/**
 * Whether pictures may still be loaded for a context: not for a finishing or destroyed activity.
 */
public class ContextChecker {
    public static boolean isValid(Context context) {
        // A null context fails instanceof and reaches the last line, which gives false; any other
        // non-activity context counts as valid.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        return context != null;
    }
}
