// Stand-in for React Native's com.facebook.react.ReactNativeHost.
package com.facebook.react;

import android.app.Application;

import java.util.List;

/**
 * Holds the application's one React Native instance, made on first use by
 * createReactInstanceManager from the settings below.
 */
public abstract class ReactNativeHost {
    private final Application application;
    private ReactInstanceManager reactInstanceManager;

    protected ReactNativeHost(Application application) {
        this.application = application;
    }

    public Application getApplication() {
        return application;
    }

    public ReactInstanceManager getReactInstanceManager() {
        if (reactInstanceManager == null) {
            reactInstanceManager = createReactInstanceManager();
        }
        return reactInstanceManager;
    }

    /**
     * Abstract here, unlike React Native, where this method builds the instance manager itself
     * from the getters below.
     */
    public abstract ReactInstanceManager createReactInstanceManager();

    public abstract boolean getUseDeveloperSupport();

    public abstract List<ReactPackage> getPackages();

    public String getJSMainModuleName() {
        return "index.android";
    }

    /** A JS bundle file outside the assets; none by default. */
    public String getJSBundleFile() {
        return null;
    }

    public String getBundleAssetName() {
        return "index.android.bundle";
    }

    // The defaults below are RN's: no red box handler, the default executor, UI implementation
    // and JSI modules.
    public Object getRedBoxHandler() {
        return null;
    }

    public Object getJavaScriptExecutorFactory() {
        return null;
    }

    public Object getUIImplementationProvider() {
        return null;
    }

    public Object getJSIModulePackage() {
        return null;
    }
}
