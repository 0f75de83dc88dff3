// Stand-in for React Native's com.facebook.react.uimanager.ThemedReactContext.
package com.facebook.react.uimanager;

import android.content.Context;
import android.content.ContextWrapper;

import com.facebook.react.bridge.ReactApplicationContext;

/**
 * The context native views are made with: the current activity (for its theme) or the app, with
 * the React Native context's modules at hand.
 */
public class ThemedReactContext extends ContextWrapper {
    /**
     * A ContextWrapper here, not a ReactContext as in React Native.
     */
    private final ReactApplicationContext reactContext;

    public ThemedReactContext(ReactApplicationContext reactContext, Context base) {
        super(base);
        this.reactContext = reactContext;
    }

    public <T> T getNativeModule(Class<T> type) {
        return reactContext.getNativeModule(type);
    }

    public boolean hasCurrentActivity() {
        return reactContext.hasCurrentActivity();
    }
}
