/*
 * Runs MainActivity's start sequence: init first publishes the intent's link, then shows the
 * splash. Links pass through a BehaviorSubject held per app, and getLaunchEvents exposes it as an
 * Observable. Any subscriber, early or late, gets the most recent link and then every later one.
 * The splash type is read from shared preferences.
 */
package app.bridge;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.View;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

/**
 * MainActivity's start: the launch link and the splash.
 */
public class AppInitHelper {
    /** Keeps the latest launch link, so a module created later still receives it. */
    private static final PerApp<BehaviorSubject<String>> launchEvents = new PerApp<>(BehaviorSubject::create);

    public static void init(Activity activity) {
        publishLaunchLink(activity);
        showSplash(activity);
    }

    /** Publishes the activity's intent data (a deep link) to getLaunchEvents(). */
    public static void publishLaunchLink(Activity activity) {
        Uri data = activity.getIntent().getData();
        // An intent without data, such as a plain launcher start, publishes nothing, so
        // subscribers keep the previous link if there is one.
        if (data != null) {
            launchEvents.get().onNext(data.toString());
        }
    }

    /** The splash of the type SplashModule.setSplashOpenType saved, dismissed on skip; none while one shows. */
    public static void showSplash(final Activity activity) {
        // Keeps a second splash from stacking when init runs again while one is still on screen.
        if (SplashDialogManager.getDialog() != null && SplashDialogManager.getDialog().isShowing()) {
            return;
        }
        // A missing key gives type 0.
        int type = activity.getSharedPreferences("splash_prefs", Context.MODE_PRIVATE)
                .getInt("hbb_splash_open_type_key", 0);
        SplashDialogManager.showSplashAd(activity, "", 0, type, "", null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SplashDialogManager.dismissDialog(activity);
            }
        });
    }

    /**
     * Subscribers get the latest link at once and then each new one; nothing is emitted if no link
     * was ever published.
     */
    public static Observable<String> getLaunchEvents() {
        return launchEvents.get();
    }
}
