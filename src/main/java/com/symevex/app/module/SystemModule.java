/*
 * Bridges system-level calls to JavaScript as SystemModule, and each method forwards to
 * SystemManager. Version, channel and device id come back through a promise, and any Throwable
 * becomes a rejection. Screen security, the idle timer and exit report nothing back, and neither
 * does SDK init. Calls bound to an activity pass the one current at call time.
 */
package com.symevex.app.module;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.module.annotations.ReactModule;

import app.bridge.SystemManager;

@ReactModule(name = SystemModule.NAME)
public class SystemModule extends ReactContextBaseJavaModule {
    public static final String NAME = "SystemModule";

    public SystemModule(ReactApplicationContext context){
        super(context);
    }

    @ReactMethod
    public void getVersion(Promise promise){
        // Catching Throwable rather than Exception means even an Error from SystemManager reaches
        // JS as a rejection instead of propagating out of the bridge call.
        try {
            String versionName = SystemManager.getVersion(getCurrentActivity());
            promise.resolve(versionName);
        } catch (Throwable e){
            promise.reject(e);
        }
    }

    @ReactMethod
    public void initSDK(){
        SystemManager.initSdk();
    }

    @ReactMethod
    public void getChannel(Promise promise){
        try {
            promise.resolve(SystemManager.getChannel(getCurrentActivity()));
        } catch (Throwable e){
            promise.reject(e);
        }
    }

    /**
     * JS invokes this under the exact name setScreenScure, so renaming the method changes the
     * JS-facing API.
     */
    @ReactMethod
    public void setScreenScure(boolean secure){
        SystemManager.setScreenSecure(getCurrentActivity(), secure);
    }

    @ReactMethod
    public void getDeviceId(Promise promise){
        try {
            String deviceId = SystemManager.getDeviceId();
            promise.resolve(deviceId);
        } catch (Throwable e){
            promise.reject(e);
        }
    }

    @ReactMethod
    public void setIdleTimerDisabled(boolean disable){
        SystemManager.setIdleTimerDisabled(getCurrentActivity(), disable);
    }

    @ReactMethod
    public void exitApp(){
        SystemManager.exit();
    }

    @Override
    public String getName() {
        return NAME;
    }
}
