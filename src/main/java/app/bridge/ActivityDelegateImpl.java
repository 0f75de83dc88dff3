/*
 * A React Native activity delegate that only passes the activity and main component name to its
 * parent.
 */
package app.bridge;

import android.app.Activity;

import com.facebook.react.ReactActivityDelegate;


public class ActivityDelegateImpl extends ReactActivityDelegate {

    public ActivityDelegateImpl(Activity activity, String mainComponentName) {
        super(activity, mainComponentName);
    }
}
