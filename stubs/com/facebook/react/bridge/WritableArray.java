// Stand-in for React Native's com.facebook.react.bridge.WritableArray.
package com.facebook.react.bridge;

/**
 * Of React Native's push methods, only pushString and pushMap are offered here.
 */
public class WritableArray extends ReadableArray {

    public void pushString(String value) {
        values.add(value);
    }

    public void pushMap(ReadableMap value) {
        values.add(value);
    }
}
