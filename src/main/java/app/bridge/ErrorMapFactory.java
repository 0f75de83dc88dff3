/*
 * Builds the error maps returned to JavaScript: each holds a message and, when one is given, the
 * key it concerns. The three named helpers only fix the message text.
 */
package app.bridge;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;

public class ErrorMapFactory {
    public static WritableMap createMap(String key, String reason) {
        WritableMap errorMap = Arguments.createMap();
        errorMap.putString("message", reason);
        // A null key leaves the key entry out of the map instead of writing null.
        if (key != null) {
            errorMap.putString("key", key);
        }
        return errorMap;
    }
    public static WritableMap databaseError(String key) {
        return createMap(key, "Database Error");
    }
    public static WritableMap invalidKey(String key) {
        return createMap(key, "Invalid key");
    }
    public static WritableMap invalidValue(String key) {
        return createMap(key, "Invalid Value");
    }
}
