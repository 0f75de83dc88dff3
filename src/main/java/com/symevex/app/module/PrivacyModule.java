/*
 * Lets JavaScript record privacy consent and ad-personalization choices, query them, and open the
 * privacy policy page. Consent is stored through AppSetupHelper, and agreeing also starts the SDK
 * and ad setup on the UI thread. Each promise method wraps its work in a catch of Throwable and
 * rejects with whatever is thrown.
 */
package com.symevex.app.module;

import android.content.Intent;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.module.annotations.ReactModule;
import com.symevex.app.MainApplication;
import com.symevex.app.WebActivity;

import app.bridge.AppSetupHelper;

@ReactModule(name = "PrivacyModule")
public class PrivacyModule extends ReactContextBaseJavaModule {
    public static final String NAME = "PrivacyModule";

    @Override
    public String getName() {
        return NAME;
    }

    public PrivacyModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @ReactMethod
    public void agree(Promise promise) {
        try {
            // Mode 1 is stored before the SDK starts, so anything the init reads already sees
            // consent given.
            AppSetupHelper.setPrivacyMode(getReactApplicationContext(), 1);
            // Init is only posted to the UI thread here. The promise resolves true right away,
            // possibly before initSdk and initAds have run, and failures inside them do not reach
            // this promise.
            UiThreadUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    MainApplication application = MainApplication.getInstance();
                    AppSetupHelper.initSdk(application);
                    AppSetupHelper.initAds(application);
                }
            });
            promise.resolve(true);
        } catch (Throwable ex) {
            promise.reject(ex);
        }
    }

    @ReactMethod
    public void getMode(Promise promise) {
        try {
            promise.resolve(AppSetupHelper.getMode(getReactApplicationContext()));
        } catch (Throwable ex) {
            promise.reject(ex);
        }
    }

    @ReactMethod
    public void isAgreed(Promise promise) {
        try {
            promise.resolve(AppSetupHelper.isAgreed(getReactApplicationContext()));
        } catch (Throwable ex) {
            promise.reject(ex);
        }
    }

    @ReactMethod
    public void setPersonalizedAdEnabled(boolean enabled, Promise promise) {
        try {
            AppSetupHelper.setPersonalizedAdEnabled(getReactApplicationContext(), enabled);
            promise.resolve(true);
        } catch (Throwable ex) {
            promise.reject(ex);
        }
    }

    @ReactMethod
    public void isPersonalizedAdEnabled(Promise promise) {
        try {
            promise.resolve(AppSetupHelper.isPersonalizedAdEnabled(getReactApplicationContext()));
        } catch (Throwable ex) {
            promise.reject(ex);
        }
    }

    @ReactMethod
    public void openPrivacyPolicy() {
        try {
            Intent intent = new Intent(getReactApplicationContext(), WebActivity.class);
            intent.putExtra("url", "https://www.app-site.example/notice/10116?headerHidden=true");
            // The activity is started from the application context rather than an activity, which
            // Android requires the new-task flag for; any failure is dropped and nothing is
            // reported back.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getReactApplicationContext().startActivity(intent);
        } catch (Throwable ex) {
        }
    }

}
