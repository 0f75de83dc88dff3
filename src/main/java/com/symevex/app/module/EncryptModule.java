/*
 * Signs a JavaScript option map with TokenSigner and resolves with the signature.
 */
package com.symevex.app.module;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.module.annotations.ReactModule;

import app.bridge.TokenSigner;

@ReactModule(name = "EncryptModule")
public class EncryptModule extends ReactContextBaseJavaModule {
    public static final String NAME = "EncryptModule";

    @Override
    public String getName() {
        return NAME;
    }

    public EncryptModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @ReactMethod
    public void getToken(ReadableMap options, final Promise promise) {
        // The options are converted to a HashMap and signed synchronously. The signer's return
        // value is resolved as is, with no separate reject branch.
        promise.resolve(TokenSigner.sign(options.toHashMap()));
    }
}
