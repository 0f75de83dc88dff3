package app.bridge;

import android.app.Activity;

public class ActivityDelegateImpl extends ActivityDelegate {

    public ActivityDelegateImpl(Activity activity, String mainComponentName) {
        super(activity, mainComponentName);
    }
}
