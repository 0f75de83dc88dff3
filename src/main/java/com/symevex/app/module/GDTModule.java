/*
 * Shows interstitial and splash ads, and listens to host lifecycle events to show a splash again
 * after the app has been in the background long enough. onHostPause stamps lastDate. onHostResume
 * compares it with the interval from the options last passed to setAutoSplash. Both show methods
 * do nothing until privacy has been agreed. The interstitial promise settles on close or on load
 * failure, while showSplash resolves right after asking for the splash.
 */
package com.symevex.app.module;

import android.view.View;

import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.module.annotations.ReactModule;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;
import com.symevex.app.MainActivity;

import app.bridge.AppInitHelper;
import app.bridge.AppSetupHelper;
import app.bridge.DownloadConfirm;
import app.bridge.SplashDialogManager;

import java.util.Date;

@ReactModule(name = "GDTModule")
public class GDTModule extends ReactContextBaseJavaModule implements LifecycleEventListener {
    public static final String NAME = "GDTModule";

    @Override
    public String getName() {
        return NAME;
    }

    public GDTModule(ReactApplicationContext reactContext) {
        super(reactContext);
        // Registration is what makes onHostResume and onHostPause fire for this module.
        getReactApplicationContext().addLifecycleEventListener(this);
    }
	@ReactMethod
	public void showInterstitial(ReadableMap options, final Promise promise) {
        // Like showSplash: before privacy is agreed, nothing is shown and the promise resolves null.
        if (!AppSetupHelper.isPrivacyAgreed()) {
            promise.resolve(null);
            return;
        }
        // A one-element array lets the anonymous listener reach the ad object that is still being
        // constructed in the same statement.
        final UnifiedInterstitialAD[] ad = new UnifiedInterstitialAD[1];
        ad[0] = new UnifiedInterstitialAD(MainActivity.getInstance(), options.getString("placementId"), new UnifiedInterstitialADListener() {
            @Override
            public void onADReceive() {
                // The ad is shown as soon as it has loaded; the promise stays pending until
                // onADClosed or onNoAD.
                ad[0].showFullScreenAD(MainActivity.getInstance());
            }

            @Override
            public void onNoAD(AdError adError) {
                promise.reject(new Exception(adError.getErrorMsg()));
            }

            @Override
            public void onADClosed() {
                ad[0].destroy();
                promise.resolve(null);
            }
        });
        ad[0].setDownloadConfirmListener(DownloadConfirm.listener);
        ad[0].loadFullScreenAD();
	}

    /**
     * Options last passed from JavaScript; auto-splash stays off while this is null.
     */
    private ReadableMap autoSplashData;

    @ReactMethod
    public void setAutoSplash(ReadableMap options, Promise promise) {
        autoSplashData = options;
        promise.resolve(null);
    }

    private Date lastDate;

    @Override
    public void onHostResume() {
        // A splash needs both saved options and a prior pause. The first resume after launch has
        // no lastDate, so it shows nothing.
        if (autoSplashData != null && lastDate != null) {
            if (autoSplashData.hasKey("enable") && autoSplashData.getBoolean("enable")) {
                if (autoSplashData.hasKey("interval")) {
                    int interval = autoSplashData.getInt("interval");
                    Date curDate = new Date();
                    long diff = curDate.getTime() - lastDate.getTime();
                    // The interval is in seconds. With an interval of 30 and a resume 45000 ms
                    // after the pause, 45000 >= 30000 and the splash shows. Clearing lastDate
                    // stops further resumes from showing it again until the next pause.
                    if (diff >= interval * 1000) {
                        AppInitHelper.showSplash(MainActivity.getInstance());
                        lastDate = null;
                    }
                }
            }
        }
    }

    @Override
    public void onHostPause() {
        lastDate = new Date();
    }

    @Override
    public void onHostDestroy() {

    }

    @ReactMethod
    public void showSplash(ReadableMap options, Promise promise) {
        if (!AppSetupHelper.isPrivacyAgreed()) {
            // Promise may be null, so the helper can also be called with no caller waiting.
            if (promise != null) {
                promise.resolve(null);
            }
            return;
        }
        String appId = options.getString("appId");
        String posId = options.getString("placementId");
        // appId is read but not passed on; the position id and the fixed arguments drive the
        // splash dialog, and a click dismisses the dialog.
        SplashDialogManager.showSplashAd(MainActivity.getInstance(), "", 0, 7, posId, null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SplashDialogManager.dismissDialog(MainActivity.getInstance());
            }
        });
        if (promise != null) {
            promise.resolve(null);
        }
    }

}
