// Stand-in for React Native's com.facebook.react.ReactActivityDelegate.
package com.facebook.react;

import android.app.Activity;
import android.util.Log;
import android.widget.FrameLayout;

import com.facebook.react.bridge.ReactApplicationContext;

/**
 * Runs the JS app's main component in its activity: shows the root view (the JS UI draws into it;
 * that UI is not part of this build, so it stays empty) and starts the React Native instance.
 */
public class ReactActivityDelegate {
    private final Activity activity;
    private final String mainComponentName;

    public ReactActivityDelegate(Activity activity, String mainComponentName) {
        this.activity = activity;
        this.mainComponentName = mainComponentName;
    }

    public ReactApplicationContext getReactContext() {
        return ((ReactApplication) activity.getApplication()).getReactNativeHost().getReactInstanceManager()
                .getCurrentReactContext();
    }

    public void onCreate() {
        // A plain FrameLayout, not a ReactRootView, so no component is mounted; the Running line
        // below is only a log message.
        activity.setContentView(new FrameLayout(activity));
        ((ReactApplication) activity.getApplication()).getReactNativeHost().getReactInstanceManager()
                .createReactContextInBackground();
        Log.i("ReactNative", "Running \"" + mainComponentName + "\"");
    }
}
