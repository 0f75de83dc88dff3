package app.bridge;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.widget.FrameLayout;

/**
 * Runs the JS app's main component in its activity: shows the root view (the JS UI draws into it;
 * that UI is not part of this build, so it stays empty), starts the React Native instance and
 * passes the activity's lifecycle, results and new intents on to it.
 */
public class ActivityDelegate {
    private final Activity activity;
    private final String mainComponentName;

    public ActivityDelegate(Activity activity, String mainComponentName) {
        this.activity = activity;
        this.mainComponentName = mainComponentName;
    }

    public ReactInstanceManager getReactInstanceManager() {
        return ((ReactApplication) activity.getApplication()).getReactNativeHost().getReactInstanceManager();
    }

    public void onCreate() {
        activity.setContentView(new FrameLayout(activity));
        getReactInstanceManager().createReactContextInBackground();
        Log.i("ReactNative", "Running \"" + mainComponentName + "\"");
    }

    public void onResume() {
        getReactInstanceManager().onHostResume(activity);
    }

    public void onPause() {
        getReactInstanceManager().onHostPause(activity);
    }

    public void onDestroy() {
        getReactInstanceManager().onHostDestroy(activity);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        getReactInstanceManager().onActivityResult(activity, requestCode, resultCode, data);
    }

    public void onNewIntent(Intent intent) {
        getReactInstanceManager().onNewIntent(activity, intent);
    }
}
