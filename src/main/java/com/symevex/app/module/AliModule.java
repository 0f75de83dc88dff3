/*
 * Bridges a payment request from JavaScript to the payment SDK's PayTask and hands back its
 * result. pay reads the order string, runs the blocking payV2 call on a new thread, and settles
 * the promise from that thread.
 */
package com.symevex.app.module;

import com.alipay.sdk.app.PayTask;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.module.annotations.ReactModule;

import java.util.Map;

@ReactModule(name = "AliModule")
public class AliModule extends ReactContextBaseJavaModule {
    public static final String NAME = "AliModule";

    @Override
    public String getName() {
        return NAME;
    }

    public AliModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @ReactMethod
    public void pay(ReadableMap options, final Promise promise) {
        final String orderString = options.getString("orderString");
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                try {
                    // The task is built against whatever activity is current when the thread runs,
                    // not when pay was called.
                    PayTask alipay = new PayTask(getCurrentActivity());
                    Map<String, String> result = alipay.payV2(orderString, true);
                    //解析结果并传给RN
                    WritableMap response = Arguments.createMap();
                    // Each entry of the SDK's result map is copied as a string under the same key,
                    // so JavaScript gets exactly the fields the SDK returned.
                    for (String key : result.keySet()) {
                        response.putString(key, result.get(key));
                    }
                    promise.resolve(response);
                } catch (Exception ex) {
                    // Any exception from creating the task or paying rejects the promise, so the
                    // caller is always settled.
                    promise.reject(ex);
                }
            }
        };
        // The bridge method returns at once; the promise settles later from this thread.
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

}
