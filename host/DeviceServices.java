/*
 * Plays the parts of the device outside the app through Robolectric shadows. install adds or
 * removes a package by name in the shadow package manager. permissions gives the user's answer to
 * the front activity's permission dialog. Both return the line that run prints.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

/**
 * What the device offers besides the app: other apps installed or removed by package name, the
 * user's answer to a permission request, and the photo library.
 */
public class DeviceServices {
    /**
     * Intent extras of a permission request: the requested names, and in the reply the grant
     * results.
     */
    private static final String NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";
    private static final String RESULTS = "android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS";

    public static String install(Application app, boolean install, String packageName) {
        if (install) {
            // The PackageInfo carries only the package name.
            PackageInfo info = new PackageInfo();
            info.packageName = packageName;
            shadowOf(app.getPackageManager()).installPackage(info);
        } else {
            shadowOf(app.getPackageManager()).removePackage(packageName);
        }
        return packageName + (install ? " installed" : " removed");
    }

    /**
     * Answers the front activity's pending permission request; allowing with none pending grants
     * every permission the app declares.
     */
    public static String permissions(Application app, Activity front, boolean allow) throws Exception {
        // Drains every activity the front activity started for a result and keeps the last
        // permission request; other entries are used up and dropped. With no front activity the
        // loop does not run.
        ShadowActivity.IntentForResult request = null;
        for (ShadowActivity.IntentForResult started; front != null
                && (started = shadowOf(front).getNextStartedActivityForResult()) != null; ) {
            if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(started.intent.getAction())) {
                request = started;
            }
        }
        // With no pending request, the names are all the permissions the app's manifest requests.
        String[] names = request != null ? request.intent.getStringArrayExtra(NAMES)
                : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        if (allow) {
            // Grants are recorded in the shadow application before the reply, so checks made in
            // the result callback see them.
            shadowOf(app).grantPermissions(names);
        }
        if (request != null) {
            // One result per name, all granted or all denied.
            int[] results = new int[names.length];
            Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
            // Delivers the reply under the request's code with the framework's requestPermissions
            // marker, which routes it to the activity's permission result callback.
            shadowOf(front).internalCallDispatchActivityResult("@android:requestPermissions:", request.requestCode,
                    Activity.RESULT_OK, new Intent().putExtra(NAMES, names).putExtra(RESULTS, results));
        }
        return (allow ? "allowed " : "denied ") + Arrays.toString(names);
    }
}
