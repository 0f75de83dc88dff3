/*
 * Forwards push messages and launch data to JavaScript as device events, and exposes push
 * registration calls. The constructor subscribes once to the push manager's message stream and to
 * the launch-event stream. Each message is emitted as a JSON string under one event name, which
 * JavaScript reads from the pushEventName constant. The promise methods wrap PushManager's Rx
 * calls: success resolves and errors reject.
 */
package com.symevex.app.module;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.module.annotations.ReactModule;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import app.bridge.AppInitHelper;
import app.bridge.AppSetupHelper;
import io.reactivex.functions.Consumer;
import app.bridge.CrashReporter;
import app.bridge.PushManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

@ReactModule(name = "PushModule")
public class PushModule extends ReactContextBaseJavaModule {
    public static final String NAME = "PushModule";

    @Override
    public String getName() {
        return NAME;
    }

    public PushModule(ReactApplicationContext reactContext) {
        super(reactContext);
        PushManager.getInstance().subscribe(new Consumer<JSONObject>() {
            @Override
            public void accept(JSONObject jsonObject) throws Exception {
                try {
                    // Events that arrive while no JavaScript instance is active are dropped rather
                    // than queued. Emit errors go to the crash reporter instead of breaking the
                    // subscription.
                    if (getReactApplicationContext().hasActiveCatalystInstance()) {
                        getReactApplicationContext()
                                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                                .emit(PUSH_EVENT, jsonObject.toString());
                    }
                } catch (Throwable ex) {
                    CrashReporter.report(ex);
                }
            }
        });
	   AppInitHelper.getLaunchEvents().subscribe(new Consumer<String>() {
            @Override
            public void accept(String pushData) throws Exception {
                // A null launch value means there is nothing to forward.
                if (pushData == null) {
                    return;
                }
                try {
                    if (getReactApplicationContext().hasActiveCatalystInstance()) {
                        getReactApplicationContext()
                                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                                .emit(PUSH_EVENT, new JSONObject().put("type", "launch").put("url", pushData).toString());
                    }
                } catch (Throwable ex) {
                    CrashReporter.report(ex);
                }
            }
        });
    }

    /**
     * Event name shared by both streams; JavaScript learns it only through getConstants.
     */
    private static final String PUSH_EVENT = "hbb_push_event_name";
    private static final String PUSH_EVENT_KEY = "pushEventName";

    @Override
    public Map<String, Object> getConstants() {
        Map<String, Object> constants = new HashMap<>();
        constants.put(PUSH_EVENT_KEY, PUSH_EVENT);
        return constants;
    }

    @ReactMethod
    public void getDeviceToken(final Promise promise) {
        // Before privacy is agreed the token is never requested, and JavaScript gets an empty
        // string rather than an error.
        if (!AppSetupHelper.isPrivacyAgreed()) {
            promise.resolve("");
            return;
        }
        PushManager.getDeviceToken()
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String deviceToken) throws Exception {
                        promise.resolve(deviceToken);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        promise.reject(throwable);
                    }
                });
    }

    @ReactMethod
    public void setAlias(String alias, String account, final Promise promise) {
        // setAlias, removeAlias, disable and enable all resolve null on success, so JavaScript
        // only learns whether the call finished.
        PushManager.setAlias(getCurrentActivity(), alias, account)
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

    @ReactMethod
    public void removeAlias(String alias, String account, final Promise promise) {
        PushManager.removeAlias(getCurrentActivity(), alias, account)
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

    @ReactMethod
    public void disable(final Promise promise) {
        PushManager.disable(getCurrentActivity())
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

    @ReactMethod
    public void enable(final Promise promise) {
        PushManager.enable(getCurrentActivity())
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
