/*
 * A static hook for the host activity; its body is empty, so calls do nothing.
 */
package app.bridge;

import android.app.Activity;

/**
 * Given the host activity once its base context is attached; nothing here keeps or reads it.
 */
public class ContextInitializer {

    public static void install(Activity activity) {
    }
}
