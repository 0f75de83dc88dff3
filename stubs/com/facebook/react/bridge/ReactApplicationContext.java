// Stand-in for React Native's com.facebook.react.bridge.ReactApplicationContext: the app context the
// native modules share, their registry, the host's lifecycle and activity events, and the way to
// the JS side (calls to JS modules are printed and kept in jsEvents, since no JS engine runs here).
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;

import com.facebook.react.common.LifecycleState;

import org.json.JSONObject;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class ReactApplicationContext extends ContextWrapper {
    private final List<LifecycleEventListener> lifecycleListeners = new CopyOnWriteArrayList<>();
    private final List<ActivityEventListener> activityListeners = new CopyOnWriteArrayList<>();
    private final Map<String, Object> nativeModules = new LinkedHashMap<>();
    public final List<String> jsEvents = Collections.synchronizedList(new ArrayList<>());
    private NativeModuleCallExceptionHandler exceptionHandler;
    private LifecycleState lifecycleState = LifecycleState.BEFORE_CREATE;
    /**
     * Held strongly here, where React Native keeps the current activity through a weak reference.
     */
    private Activity currentActivity;
    private boolean active;

    public ReactApplicationContext(Context context) {
        super(context.getApplicationContext());
    }

    public void initialize(NativeModuleCallExceptionHandler exceptionHandler) {
        this.exceptionHandler = exceptionHandler;
        active = true;
    }

    public void addNativeModule(String name, Object module) {
        nativeModules.put(name, module);
    }

    public Object getNativeModule(String name) {
        return nativeModules.get(name);
    }

    /**
     * Searches the registry here, where React Native looks the module up through its catalyst
     * instance.
     */
    public <T> T getNativeModule(Class<T> type) {
        for (Object module : nativeModules.values()) {
            if (type.isInstance(module)) return type.cast(module);
        }
        return null;
    }

    public boolean hasActiveCatalystInstance() {
        return active;
    }

    /** A JS module: each call goes to the JS side as "method arg...". */
    public <T> T getJSModule(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            StringBuilder call = new StringBuilder(method.getName());
            if (args != null) for (Object arg : args) call.append(' ').append(toJsonText(arg));
            sendToJS(call.toString());
            return null;
        }));
    }

    public void sendToJS(String call) {
        jsEvents.add(call);
        System.out.println("JS <- " + call);
    }

    public static String toJsonText(Object value) {
        return value instanceof String ? JSONObject.quote((String) value) : String.valueOf(Arguments.toJson(value));
    }

    public void handleException(Exception e) {
        if (exceptionHandler == null) throw new RuntimeException(e);
        exceptionHandler.handleException(e);
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public boolean hasCurrentActivity() {
        return currentActivity != null;
    }

    public void addLifecycleEventListener(LifecycleEventListener listener) {
        lifecycleListeners.add(listener);
        // Called at once on the adding thread here; React Native posts this catch-up onHostResume
        // to the UI thread.
        if (lifecycleState == LifecycleState.RESUMED) listener.onHostResume();
    }

    public void addActivityEventListener(ActivityEventListener listener) {
        activityListeners.add(listener);
    }

    public void onHostResume(Activity activity) {
        lifecycleState = LifecycleState.RESUMED;
        currentActivity = activity;
        for (LifecycleEventListener listener : lifecycleListeners) listener.onHostResume();
    }

    public void onHostPause() {
        lifecycleState = LifecycleState.BEFORE_RESUME;
        for (LifecycleEventListener listener : lifecycleListeners) listener.onHostPause();
    }

    public void onHostDestroy() {
        lifecycleState = LifecycleState.BEFORE_CREATE;
        for (LifecycleEventListener listener : lifecycleListeners) listener.onHostDestroy();
        currentActivity = null;
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        for (ActivityEventListener listener : activityListeners) {
            listener.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    public void onNewIntent(Activity activity, Intent intent) {
        currentActivity = activity;
        for (ActivityEventListener listener : activityListeners) listener.onNewIntent(intent);
    }
}
