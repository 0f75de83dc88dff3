/*
 * Connects JavaScript to QqManager for checking whether the app is installed, logging in and
 * sharing. The module registers as an activity-event listener so that onActivityResult results
 * reach QqManager, which auth and share may depend on. auth and share subscribe on the IO
 * scheduler and settle their promises from the resulting stream.
 */
package com.symevex.app.module;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.module.annotations.ReactModule;

import io.reactivex.functions.Consumer;
import app.bridge.QqManager;
import io.reactivex.schedulers.Schedulers;

@ReactModule(name = "QqModule")
public class QqModule extends ReactContextBaseJavaModule implements ActivityEventListener {
    public static final String NAME = "QqModule";

    @Override
    public String getName() {
        return NAME;
    }

    public QqModule(ReactApplicationContext reactContext) {
        super(reactContext);
        // Without this registration, onActivityResult would never be called for this module.
        reactContext.addActivityEventListener(this);
    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Every activity result is passed on unfiltered, whatever the request code.
        QqManager.onActivityResult(requestCode, resultCode, data);
    }

    @ReactMethod
    public void isAppInstalled(Promise promise) {
        // Answered synchronously from the current activity.
        promise.resolve(QqManager.isAppInstalled(getCurrentActivity()));
    }

    @ReactMethod
    public void auth(final Promise promise) {
        QqManager.auth(getCurrentActivity())
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String token) throws Exception {
                        promise.resolve(token);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        promise.reject(throwable);
                    }
                });
    }

    @ReactMethod
    public void share(ReadableMap data, final Promise promise) {
        Bundle bundle = new Bundle();
        // Only an explicit "image" type takes the image branch; a missing or other type falls back
        // to the default request type with a remote image URL.
        if (data.hasKey("type") && data.getString("type").equals("image")) {
            bundle.putInt("req_type", 5);
            bundle.putString("imageLocalUrl", data.getString("imgUrl"));
        } else {
            bundle.putInt("req_type", 1);
            bundle.putString("imageUrl", data.getString("imgUrl"));
        }
        // JS keys differ from bundle keys: desc goes to summary, link to targetUrl, imgUrl to
        // imageUrl (imageLocalUrl for an image).
        bundle.putString("title", data.getString("title"));
        bundle.putString("summary", data.getString("desc"));
        bundle.putString("targetUrl", data.getString("link"));
        // Sharing resolves null on success, so JavaScript only learns whether the share completed
        // or failed.
        QqManager.share(getCurrentActivity(), bundle)
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object object) throws Exception {
                        promise.resolve(null);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        promise.reject(throwable);
                    }
                });
    }
}
