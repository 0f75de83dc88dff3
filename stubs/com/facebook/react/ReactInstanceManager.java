// Stand-in for React Native's com.facebook.react.ReactInstanceManager.
package com.facebook.react;

import android.app.Application;

import com.facebook.react.bridge.NativeModuleCallExceptionHandler;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.UIManagerModule;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The React Native instance: started once, it makes every package's native modules and view
 * managers.
 */
public class ReactInstanceManager {
    private final Application application;
    private final List<ReactPackage> packages;
    private final NativeModuleCallExceptionHandler exceptionHandler;
    private final Map<String, SimpleViewManager<?>> viewManagers = new LinkedHashMap<>();
    private ReactApplicationContext reactContext;

    public static ReactInstanceManagerBuilder builder() {
        return new ReactInstanceManagerBuilder();
    }

    ReactInstanceManager(Application application, List<ReactPackage> packages, NativeModuleCallExceptionHandler exceptionHandler) {
        this.application = application;
        this.packages = packages;
        this.exceptionHandler = exceptionHandler;
    }

    /**
     * Builds the context at once on the calling thread, unlike React Native, which builds it on a
     * background thread.
     */
    public void createReactContextInBackground() {
        if (reactContext != null) {
            return;
        }
        reactContext = new ReactApplicationContext(application);
        reactContext.initialize(exceptionHandler);
        reactContext.addNativeModule("UIManager", new UIManagerModule(reactContext));
        for (ReactPackage reactPackage : packages) {
            for (ReactContextBaseJavaModule module : reactPackage.createNativeModules(reactContext)) {
                reactContext.addNativeModule(module.getName(), module);
            }
            for (SimpleViewManager<?> viewManager : reactPackage.createViewManagers(reactContext)) {
                viewManagers.put(viewManager.getName(), viewManager);
            }
        }
    }

    public ReactApplicationContext getCurrentReactContext() {
        return reactContext;
    }

    public SimpleViewManager<?> getViewManager(String name) {
        return viewManagers.get(name);
    }
}
