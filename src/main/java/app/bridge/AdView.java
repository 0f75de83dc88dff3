/*
 * Hosts a native express ad inside a React Native view and reports what happens to it to
 * JavaScript as events. setSource creates a NativeExpressAD for a new app and position pair and
 * asks for one ad. The shared adListener hands the first loaded ad to setExpressView, which sizes
 * it and starts rendering. onRenderSuccess then attaches it with renderAdView. Each listener
 * callback becomes a React event, sent through emitEvent and dispatchEvent and tagged with this
 * view's id. cleanUp destroys the current ad and drops the loader and listener references.
 */
package app.bridge;

import android.util.Log;
import android.widget.RelativeLayout;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.events.Event;
import com.symevex.app.MainActivity;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.util.List;

public class AdView extends RelativeLayout {
    /**
     * Last app and position ids accepted by setSource; a later call with the same pair does
     * nothing.
     */
    public String appId = "";
    public String posId = "";
    public int expressWidth = 1280;
    public int expressHeight = 720;
    public NativeExpressAD expressAD;
    /**
     * The ad currently shown or being rendered; setExpressView destroys the previous one before
     * replacing it, and cleanUp destroys it.
     */
    public NativeExpressADView adView;
    public ThemedReactContext themedContext;
    public AdView(ThemedReactContext context) {
        super(context);
        themedContext = context;
    }
    /**
     * Adds the current ad as a child that fills this layout; onRenderSuccess calls it so the view
     * is attached only after the SDK has rendered it. A failure goes to CrashReporter instead of
     * escaping into the SDK callback.
     */
    public void renderAdView() {
        if (adView != null) {
            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            try {
                addView(adView, layoutParams);
            } catch (Throwable e) {
                CrashReporter.report(e);
            }
        }
    }
    /**
     * Destroys the ad view and clears the loader and listener fields; any error is only logged.
     */
    public void cleanUp() {
        try {
            if (adView != null) {
                adView.destroy();
                adView = null;
            }
            adListener = null;
            expressAD = null;
        } catch (Throwable e) {
            Log.e("cleanUp", e.toString());
        }
    }
    /**
     * Sends the event through the UIManagerModule event dispatcher of the React context this view
     * was created with.
     */
    public final void dispatchEvent(Event event) {
        ThemedReactContext reactContext = this.getThemedReactContext();
        reactContext.getNativeModule(UIManagerModule.class)
                .getEventDispatcher()
                .dispatchEvent(event);
    }
    /**
     * Static helper for the anonymous listener below, where this refers to the listener rather
     * than the view.
     */
    public static void emitEvent(AdView adView, Event event) {
        adView.dispatchEvent(event);
    }
    /**
     * Passed to every NativeExpressAD that setSource creates; each callback builds a map and emits
     * an event carrying getId(), so JavaScript can match it to this view.
     */
    public NativeExpressAD.NativeExpressADListener adListener = new NativeExpressAD.NativeExpressADListener() {

        @Override
        public void onADLoaded(List<NativeExpressADView> adList) {
            // Only the first ad is used because setSource asks for one; an empty list skips
            // setExpressView, but the loaded event below is still sent.
            if (!adList.isEmpty()) {
                try {
                    NativeExpressADView ad = adList.get(0);
                    ad.setDownloadConfirmListener(DownloadConfirm.listener);
                    setExpressView(ad);
                } catch (Throwable e) {
                    Log.e("setViewError", e.toString());
                }
            }
            WritableMap event = Arguments.createMap();
            emitEvent(AdView.this, new LoadedEvent(getId(), event));
        }
        @Override
        public void onRenderSuccess(NativeExpressADView adView) {
            WritableMap event = Arguments.createMap();
            event.putString("status", "renderSucess");
            // Render success and exposure both arrive as ExposureEvent and differ only in the
            // status string.
            emitEvent(AdView.this, new ExposureEvent(getId(), event));
            try {
                // Rendering was started by render() in setExpressView; this is the point where the
                // ready ad joins the layout.
                renderAdView();
            } catch (Throwable e) {
                Log.e("render", e.toString());
            }
        }

        @Override
        public void onRenderFail(NativeExpressADView adView) {
            WritableMap event = Arguments.createMap();
            event.putString("error", "renderFail");
            emitEvent(AdView.this, new ErrorEvent(getId(), event));
        }

        @Override
        public void onADExposure(NativeExpressADView adView) {
            WritableMap event = Arguments.createMap();
            event.putString("status", "exposure");
            emitEvent(AdView.this, new ExposureEvent(getId(), event));
        }

        @Override
        public void onADClicked(NativeExpressADView adView) {
            WritableMap event = Arguments.createMap();
            emitEvent(AdView.this, new ClickEvent(getId(), event));
        }

        @Override
        public void onADClosed(NativeExpressADView adView) {
            WritableMap event = Arguments.createMap();
            emitEvent(AdView.this, new CloseEvent(getId(), event));
        }

        // Leaving the app sends no event.
        @Override
        public void onADLeftApplication(NativeExpressADView adView) {

        }

        @Override
        public void onNoAD(AdError adError) {
            WritableMap event = Arguments.createMap();
            // The SDK's error message becomes the error field of the ErrorEvent.
            event.putString("error", adError.getErrorMsg());
            emitEvent(AdView.this, new ErrorEvent(getId(), event));
        }
    };
    /**
     * Reloads only when appId or posId differs from the last accepted pair. width and height size
     * the ad request, while adWidth and adHeight size the rendered view. Example: two calls
     * setSource(a, p, 300, 200, 600, 400) load once, and a later call with another posId loads
     * again.
     */
    public void setSource(String appId, String posId, int width, int height, int adWidth, int adHeight) {
        if (!(appId.equals(this.appId) && posId.equals(this.posId))) {
            // With no current activity the stored ids stay unchanged, so a later call with the
            // same pair still tries to load.
            if (!themedContext.hasCurrentActivity()) {
                return;
            }
            this.appId = appId;
            this.posId = posId;
            // adWidth and adHeight replace the 1280 x 720 defaults and are applied to each loaded
            // ad in setExpressView.
            expressWidth = adWidth;
            expressHeight = adHeight;
            try {
                // The SDK gets MainActivity's instance as its context rather than the React
                // context; loadAD(1) requests a single ad.
                expressAD = new NativeExpressAD(MainActivity.getInstance(), new ADSize(width, height), posId, adListener);
                expressAD.loadAD(1);
            } catch(Throwable e) {
                Log.e("setSource", e.toString());
            }
        }
    }

    public ThemedReactContext getThemedReactContext() {
        return themedContext;
    }
    /**
     * Removes and destroys the previous ad before taking the new one, so the old view does not
     * stay attached beside it. render() reports back through onRenderSuccess or onRenderFail.
     */
    public void setExpressView(NativeExpressADView ad) {
        try {
            if (adView != null) {
                removeView(adView);
                adView.destroy();
                adView = null;
            }
            adView = ad;
            if (adView != null) {
                adView.setAdSize(new ADSize(expressWidth, expressHeight));
                adView.render();
            }
        } catch (Throwable e) {
            CrashReporter.report(e);
        }
    }
}
