/*
 * Holds the native-setup step that runs after SoLoader. init does nothing.
 */
package app.bridge;

import android.content.Context;

/**
 * Runs after SoLoader is set up. The native libraries it would load belong to React Native's
 * runtime, which is not part of this build, so there is nothing to load.
 */
public class NativeInitializer {

    public static void init(Context context) {
    }
}
