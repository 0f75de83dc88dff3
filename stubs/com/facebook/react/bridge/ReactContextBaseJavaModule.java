// Stand-in for React Native's com.facebook.react.bridge.ReactContextBaseJavaModule: a native module.
package com.facebook.react.bridge;

import android.app.Activity;

import java.util.Map;

/**
 * Unlike React Native's, this class extends no BaseJavaModule and implements no NativeModule.
 */
public abstract class ReactContextBaseJavaModule {
    private final ReactApplicationContext reactContext;

    public ReactContextBaseJavaModule(ReactApplicationContext reactContext) {
        this.reactContext = reactContext;
    }

    public abstract String getName();

    public final ReactApplicationContext getReactApplicationContext() {
        return reactContext;
    }

    public final Activity getCurrentActivity() {
        return reactContext.getCurrentActivity();
    }

    /** Constants JS reads from the module; none unless the module gives some. */
    public Map<String, Object> getConstants() {
        return null;
    }

    public boolean canOverrideExistingModule() {
        return false;
    }
}
