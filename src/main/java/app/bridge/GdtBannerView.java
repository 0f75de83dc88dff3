/*
 * Keeps a banner ad refreshing on the main thread. setSource stores the refresh interval and
 * close-button choice, sizes the ad to the container's width with automatic height, and restarts
 * one self-repeating reload task. Each time the ad view is rendered, the close control is shown or
 * hidden to match showCloseBtn. cleanUp stops the timer before the base class tears the view down.
 */
package app.bridge;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.facebook.react.uimanager.ThemedReactContext;
import com.qq.e.ads.nativ.ADSize;

/**
 * The banner: an ad view as wide as its container that loads a new ad every `interval` seconds and
 * shows the ad's close control only when showCloseBtn is set.
 */
public class GdtBannerView extends AdView {
    /**
     * Refresh period in seconds; zero or less means setSource schedules no reload.
     */
    public int interval;
    public boolean showCloseBtn;
    /**
     * Bound to the main looper, so reloads run on the UI thread that owns the ad view.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Loads one ad, then posts itself again, so it repeats every interval seconds until removed or
     * until expressAD is null. For example, interval 30 posts it again after 30000 ms.
     */
    private final Runnable reload = new Runnable() {
        @Override
        public void run() {
            if (expressAD != null) {
                expressAD.loadAD(1);
                // Multiplying by 1000L keeps the delay a long, so a large interval cannot overflow
                // int arithmetic.
                handler.postDelayed(this, interval * 1000L);
            }
        }
    };

    public GdtBannerView(ThemedReactContext context) {
        super(context);
    }

    public void setSource(String appId, String placementId, int interval, boolean showCloseBtn) {
        this.interval = interval;
        this.showCloseBtn = showCloseBtn;
        setSource(appId, placementId, ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT, ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT);
        // Removes any pending reload first, so calling setSource again never leaves two reload
        // loops running.
        handler.removeCallbacks(reload);
        if (interval > 0) {
            handler.postDelayed(reload, interval * 1000L);
        }
    }

    @Override
    public void renderAdView() {
        super.renderAdView();
        // The close control is looked up by its "close" tag inside the rendered view; if there is
        // no rendered view or no such tag, nothing changes.
        View close = adView == null ? null : adView.findViewWithTag("close");
        if (close != null) {
            close.setVisibility(showCloseBtn ? VISIBLE : GONE);
        }
    }

    @Override
    public void cleanUp() {
        // Stopped before super.cleanUp so a queued reload cannot fire against a torn-down ad.
        handler.removeCallbacks(reload);
        super.cleanUp();
    }
}
