/*
 * Lets JavaScript dim the screen or restore it through BrightnessUtils on the main activity. Both
 * calls run on that activity's UI thread and resolve only after the brightness change has run.
 */
package com.symevex.app.module;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.module.annotations.ReactModule;
import com.symevex.app.MainActivity;

import app.bridge.BrightnessUtils;

@ReactModule(name = "ScreenModule")
public class ScreenModule extends ReactContextBaseJavaModule {
    public static final String NAME = "ScreenModule";

    @Override
    public String getName() {
        return NAME;
    }

    public ScreenModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @ReactMethod()
    public void onVideo(final Promise promise) {
        MainActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // onVideo restores the screen and offVideo dims it.
                BrightnessUtils.restoreScreen(MainActivity.getInstance());
                // The promise resolves inside the UI-thread task, so JavaScript waits until the
                // brightness call has finished.
                promise.resolve(null);
            }
        });
    }

    @ReactMethod
    public void offVideo(final Promise promise) {
        MainActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BrightnessUtils.dimScreen(MainActivity.getInstance());
                promise.resolve(null);
            }
        });
    }
}
