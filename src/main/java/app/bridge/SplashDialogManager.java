/*
 * Shows a launch splash over an activity in a non-cancelable dialog that holds either a remote
 * image with a counting skip button or a splash ad. showSplashAd checks a saved preference and
 * posts SplashSetupTask to the UI thread. That task saves the status bar color, turns the bar
 * black, opens the dialog via showDialog and wires up the content. All state sits in static fields
 * shared by every caller. Countdown ticks hop from a Timer thread to the UI thread, and reaching
 * zero calls the skip listener, as does the ad closing or failing. dismissDialog cancels the
 * timer, closes the dialog and restores the color.
 */
package app.bridge;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.symevex.app.MainActivity;
import com.symevex.app.R;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Launch splash dialog: shows either a remote image with a skip countdown or a splash ad.
 */
public class SplashDialogManager {
    /**
     * Fires SkipCountdownTask once a second while an image splash runs, and is set to null once
     * cancelled, so a non-null value means a countdown is still live.
     */
    public static Timer countdownTimer;
    /**
     * The activity that last opened the dialog, held weakly so these static fields do not keep it
     * alive; dismissDialog falls back to it when passed null.
     */
    public static WeakReference<Activity> activityRef;
    /**
     * Seconds left on the skip button, set from the seconds argument in SplashSetupTask and
     * decremented on every tick.
     */
    public static int countdown;
    /**
     * The open splash dialog, or null when none was created or it has been cleared; findDialogView
     * looks up content views in it.
     */
    public static Dialog dialog;
    /**
     * The ad built on the ad path, kept so its load callback can reach it again.
     */
    public static SplashAD splashAD;
    /**
     * The status bar color in place before the splash turned it black, restored by dismissDialog
     * on Lollipop and later.
     */
    public static int savedStatusBarColor;

    public static int getSavedStatusBarColor() {
        return savedStatusBarColor;
    }

    /**
     * Like the other setters here, returns the value just assigned.
     */
    public static int setSavedStatusBarColor(int savedStatusBarColor) {
        return (SplashDialogManager.savedStatusBarColor = savedStatusBarColor);
    }

    public static SplashAD getSplashAd() {
        return SplashDialogManager.splashAD;
    }

    public static SplashAD setSplashAd(SplashAD splashAD) {
        return (SplashDialogManager.splashAD = splashAD);
    }

    public static int getCountdown() {
        return SplashDialogManager.countdown;
    }

    public static int setCountdown(int countdown) {
        return (SplashDialogManager.countdown = countdown);
    }

    @SuppressWarnings("UnusedReturnValue")
    public static int decrementCountdown() {
        // Post-decrement returns the count before it drops, for example 3 while the field becomes
        // 2.
        return SplashDialogManager.countdown--;
    }

    public static Timer getCountdownTimer() {
        return SplashDialogManager.countdownTimer;
    }

    public static Timer setCountdownTimer(Timer countdownTimer) {
        return (SplashDialogManager.countdownTimer = countdownTimer);
    }

    public static Dialog getDialog() {
        return SplashDialogManager.dialog;
    }

    public static Dialog setDialog(Dialog dialog) {
        return (SplashDialogManager.dialog = dialog);
    }

    /**
     * Returns null when no dialog exists yet, so callers must open the dialog first and null-check
     * the result.
     */
    public static View findDialogView(int viewId) {
        return SplashDialogManager.dialog != null ? SplashDialogManager.dialog.findViewById(viewId) : null;
    }

    /**
     * Can be called off the UI thread because the dialog work is posted with runOnUiThread. A null
     * activity falls back to the weakly held one, and if that is gone too, nothing happens, not
     * even cancelling the timer.
     */
    public static void dismissDialog(Activity activity) {
        if (activity == null) {
            activity = SplashDialogManager.activityRef == null ? null : SplashDialogManager.activityRef.get();
        }

        if (activity == null) {
            return;
        }

        // Cancelled at once on the calling thread so no further ticks are scheduled; ticks already
        // posted to the UI thread can still run.
        if (countdownTimer != null) {
            SplashDialogManager.countdownTimer.cancel();
            SplashDialogManager.countdownTimer = null;
        }

        try {
            final Activity act = activity;
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    if (SplashDialogManager.getDialog() != null && SplashDialogManager.getDialog().isShowing()) {
                        boolean ex = false;
                        // isDestroyed exists only from API 17, so older devices rely on
                        // isFinishing alone.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            ex = act.isDestroyed();
                        }

                        // The dialog is dismissed, and the status bar restored, only while the
                        // activity is still alive.
                        if (!act.isFinishing() && !ex) {
                            SplashDialogManager.getDialog().dismiss();
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                act.getWindow().setStatusBarColor(SplashDialogManager.getSavedStatusBarColor());
                            }
                        }

                        // Cleared even when the dismiss was skipped, so onActivityPaused and later
                        // calls treat the splash as over.
                        SplashDialogManager.setDialog(null);
                    }

                }
            });
        } catch (Throwable e) {
            // Failures from posting to the UI thread are reported here instead of reaching the
            // caller.
            CrashReporter.report(e);
        }

    }

    /**
     * Leaving the activity ends the splash.
     */
    public static void onActivityPaused(Activity activity) {
        // Does nothing when no splash dialog was created or it has already been cleared.
        if (dialog != null) {
            dismissDialog(activity);
        }
    }

    /**
     * Always uses the full-screen dialog style.
     */
    public static void showDefaultDialog(Activity activity) {
        SplashDialogManager.showDialog(activity, true);
    }

    public static void showSplashAd(
            Activity activity,
            final String imgUrl,
            int second,
            int adType,
            String adPositionId,
            final OnClickListener imgClicker,
            final OnClickListener skipClicker) {
        // The splash stays off unless this preference was set to true, and when off the skip
        // listener is not called either.
        boolean isEnable = activity.getSharedPreferences("splash_prefs",
                Application.MODE_PRIVATE).getBoolean("hbb_splash_open_key", false);
        if (!isEnable) {
            return;
        }

        // Shows something when there is an image URL or ads are enabled. An empty URL with ads
        // enabled leads to the ad path in SplashSetupTask.
        if ((!imgUrl.isEmpty()) || AppSetupHelper.isAdEnabled()) {
            activity.runOnUiThread(new SplashSetupTask(activity, imgUrl, adType, skipClicker, adPositionId, second, imgClicker));
        } else {
            // With nothing to show, the skip listener runs at once with a null view so the caller
            // can carry on.
            if (skipClicker != null) {
                skipClicker.onClick(null);
            }
        }
    }

    public static void showDialog(Activity activity, boolean fullScreen) {
        if (activity == null) {
            return;
        }

        // Stored before the finishing check, so dismissDialog can fall back to this activity even
        // when no dialog was created.
        SplashDialogManager.activityRef = new WeakReference<>(activity);
        if (!activity.isFinishing()) {
            // Each call builds a new dialog and replaces the static reference; an earlier dialog
            // is not dismissed here.
            SplashDialogManager.dialog = new Dialog(activity, fullScreen ? R.style.hybridge_fullScreenDialog : R.style.hybridge_customDialog);
            SplashDialogManager.dialog.setContentView(R.layout.hybridge_layout_splash_dialog);
            // Back presses cannot close the splash, so it ends only through dismissDialog.
            SplashDialogManager.dialog.setCancelable(false);
            if (!SplashDialogManager.dialog.isShowing()) {
                SplashDialogManager.dialog.show();
            }
        }

    }

    /**
     * Runnable posted to the UI thread by showSplashAd, holding the arguments for one splash and
     * building the dialog's content from them.
     */
    private static class SplashSetupTask implements Runnable {
        final Activity activity;
        private final String imageUrl;
        private final int adType;
        private final OnClickListener skipListener;
        private final String adPosId;
        private final int seconds;
        private final OnClickListener imageClickListener;

        SplashSetupTask(Activity activity, String imageUrl, int adType, OnClickListener skipListener, String adPosId, int seconds, OnClickListener imageClickListener) {
            this.activity = activity;
            this.imageUrl = imageUrl;
            this.adType = adType;
            this.skipListener = skipListener;
            this.adPosId = adPosId;
            this.seconds = seconds;
            this.imageClickListener = imageClickListener;
        }

        public void run() {
            // The status bar color calls exist from API 21, and the old color is saved first so
            // dismissDialog can put it back.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                setSavedStatusBarColor(activity.getWindow().getStatusBarColor());
                activity.getWindow().setStatusBarColor(Color.BLACK);
            }

            // The dialog must exist before the lookups below, since findDialogView returns null
            // without it.
            SplashDialogManager.showDefaultDialog(activity);
            RelativeLayout adLayout = (RelativeLayout) SplashDialogManager.findDialogView(R.id.layout_ad_splash);
            // An empty URL selects the ad path, and a non-empty one the image path.
            if (this.imageUrl.isEmpty()) {
                // The ad is shown only when the layout was found and adType is 7; any other case
                // goes straight to the skip listener.
                if (adLayout != null && this.adType == 7) {
                    adLayout.setVisibility(View.VISIBLE);
                    String id = this.adPosId;
                    // Without a position id, a fixed default id is passed to the ad.
                    if (id.isEmpty()) {
                        id = "YOUR_SPLASH_AD_POSITION_ID";
                    }

                    SplashDialogManager.setSplashAd(new SplashAD(this.activity, id, new SplashADListener() {
                        public void onADClicked() {
                        }

                        // The ad closing and the ad failing to load both end the splash through
                        // the skip listener.
                        public void onADDismissed() {
                            skipListener.onClick(null);
                        }

                        public void onADExposure() {
                        }

                        // Sets the download confirm listener again once the ad has loaded, guarded
                        // against the static ad having been cleared.
                        public void onADLoaded(long aLong) {
                            if (SplashDialogManager.getSplashAd() != null) {
                                SplashDialogManager.getSplashAd().setDownloadConfirmListener(DownloadConfirm.defaultListener);
                            }
                        }

                        public void onNoAD(AdError adError) {
                            skipListener.onClick(null);
                        }

                        public void onADPresent() {
                        }

                        public void onADTick(long aLong) {
                        }
                    }, 0));
                    // Fetches the ad, shows it inside the dialog's ad layout, then sets the
                    // download confirm listener on it.
                    SplashDialogManager.getSplashAd().fetchAdOnly();
                    SplashDialogManager.getSplashAd().showAd(adLayout);
                    SplashDialogManager.getSplashAd().setDownloadConfirmListener(DownloadConfirm.defaultListener);
                } else {
                    skipListener.onClick(null);
                }
            } else {
                // The countdown starts at the given seconds; SkipCountdownTick shows how it
                // reaches the skip call.
                SplashDialogManager.setCountdown(this.seconds);
                SimpleDraweeView imageView = (SimpleDraweeView) SplashDialogManager.findDialogView(R.id.simple_drawee_splash);
                Button skipButton = (Button) SplashDialogManager.findDialogView(R.id.button_skip_splash);
                if (imageView != null && !this.imageUrl.isEmpty()) {
                    ImageRequest imageRequest =
                            ImageRequestBuilder
                                    .newBuilderWithSource(Uri.parse(this.imageUrl))
                                    .setProgressiveRenderingEnabled(true)
                                    .build();

                    // setOldController lets the view reuse its current controller, and animated
                    // images start playing once loaded.
                    DraweeController controller =
                            Fresco.newDraweeControllerBuilder()
                                    .setImageRequest(imageRequest)
                                    .setAutoPlayAnimations(true)
                                    .setOldController(imageView.getController())
                                    .build();

                    imageView.setController(controller);
                    imageView.getHierarchy().setScaleType(Scaling.ScaleType.SPLASH_IMAGE);
                    if (imageClickListener != null) {
                        imageView.setOnClickListener(imageClickListener);
                    }

                    // Records a start_show event keyed by the image URL, but only when the image
                    // view was found.
                    Map<String, String> data = new HashMap<>();
                    data.put("page", this.imageUrl);
                    AnalyticsTracker.track(MainActivity.getInstance(), "start_show", data);
                }

                if (skipButton != null) {
                    // Runs the first tick at once and then every 1000 ms until a tick at zero
                    // cancels the timer.
                    SplashDialogManager.setCountdownTimer(new Timer());
                    SplashDialogManager.getCountdownTimer().schedule(new SkipCountdownTask(this, skipButton), 0, 1000);

                    // Tapping the button skips at once through the same listener the countdown
                    // calls at zero.
                    if (skipListener != null) {
                        skipButton.setOnClickListener(skipListener);
                    }
                }
            }
        }

        /**
         * Runs on the Timer's background thread, so it only posts a tick to the UI thread, where
         * the button may be changed.
         */
        private class SkipCountdownTask extends TimerTask {
            private final Button skipButton;
            private final SplashDialogManager.SplashSetupTask splashSetupTask;

            SkipCountdownTask(SplashSetupTask splashSetupTask, Button skipButton) {
                this.splashSetupTask = splashSetupTask;
                this.skipButton = skipButton;
            }

            public void run() {
                this.splashSetupTask.activity.runOnUiThread(new SkipCountdownTick(this));
            }

            private class SkipCountdownTick implements Runnable {
                private final SplashDialogManager.SplashSetupTask.SkipCountdownTask skipCountdownTask;

                SkipCountdownTick(SplashDialogManager.SplashSetupTask.SkipCountdownTask skipCountdownTask) {
                    this.skipCountdownTask = skipCountdownTask;
                }

                /**
                 * With 3 seconds, ticks show 3, 2 and 1 while the count drops to 0. The fourth
                 * tick cancels the timer, shows 0 and calls the skip listener with the button,
                 * leaving the count at -1. A tick posted before the cancel then finds the timer
                 * null and the count negative, so it changes nothing and does not skip twice.
                 */
                public void run() {
                    if (SplashDialogManager.getCountdown() <= 0 && SplashDialogManager.getCountdownTimer() != null) {
                        SplashDialogManager.getCountdownTimer().cancel();
                        SplashDialogManager.setCountdownTimer(null);
                    }

                    // Only non-negative counts are written, so the label never shows a negative
                    // number; the text is a fixed label followed by the count.
                    if (!this.skipCountdownTask.splashSetupTask.imageUrl.isEmpty() && SplashDialogManager.getCountdown() >= 0) {
                        this.skipCountdownTask.skipButton.setVisibility(View.VISIBLE);
                        this.skipCountdownTask.skipButton.setText("跳过" + SplashDialogManager.getCountdown());
                    }

                    if (SplashDialogManager.getCountdown() <= 0 && this.skipCountdownTask.splashSetupTask.skipListener != null) {
                        this.skipCountdownTask.splashSetupTask.skipListener.onClick(this.skipCountdownTask.skipButton);
                    }

                    // Decremented after the checks, so the value shown is the one tested on this
                    // tick.
                    SplashDialogManager.decrementCountdown();
                }
            }
        }
    }
}
