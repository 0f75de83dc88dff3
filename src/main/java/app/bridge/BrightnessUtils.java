/*
 * Keeps one app-wide brightness level in static fields and writes it into the activity's window
 * attributes. setBrightness clamps and stores the level. dimScreen remembers the current level
 * before switching to DIM_LEVEL, and restoreScreen puts the remembered level back.
 * onActivityResumed writes the stored level again; a level of -1 hands control back to the system
 * setting.
 */
package app.bridge;

import android.app.Activity;
import android.provider.Settings;
import android.view.WindowManager;

/**
 * The window's brightness (0..255). The level the app set is applied again when the activity
 * comes back.
 */
public class BrightnessUtils {
    /** The level dimScreen uses. */
    private static final int DIM_LEVEL = 10;
    /** The app's level, or -1 to follow the system's. */
    private static int level = -1;
    /** The level before dimScreen, for restoreScreen. */
    private static int levelBeforeDim = -1;

    public static int getBrightness(Activity activity) {
        // A negative window value means no override, so the system setting is read instead, with
        // 128 if it is absent.
        float brightness = activity.getWindow().getAttributes().screenBrightness;
        if (brightness >= 0) {
            // The window's 0..1 value is scaled to 0..255: 0.5 gives 128, since 127.5 rounds up.
            return Math.round(brightness * 255);
        }
        return Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 128);
    }

    public static void setBrightness(Activity activity, int brightness) {
        // Clamped: 300 stores 255 and -5 stores 0, so setBrightness itself never stores -1.
        level = Math.max(0, Math.min(255, brightness));
        apply(activity);
    }

    public static void dimScreen(Activity activity) {
        // When the screen is already dim, the earlier remembered level is kept, so dimming twice
        // still restores the original level.
        if (level != DIM_LEVEL) {
            levelBeforeDim = level;
        }
        setBrightness(activity, DIM_LEVEL);
    }

    public static void restoreScreen(Activity activity) {
        // If dimScreen never ran, this is -1 and the system brightness applies again.
        level = levelBeforeDim;
        apply(activity);
    }

    public static void onActivityResumed(Activity activity) {
        apply(activity);
    }

    private static void apply(Activity activity) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        // For example, level 51 becomes 0.2.
        params.screenBrightness = level < 0 ? WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE : level / 255f;
        activity.getWindow().setAttributes(params);
    }
}
