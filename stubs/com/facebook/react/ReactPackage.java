// Stand-in for React Native's com.facebook.react.ReactPackage.
package com.facebook.react;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.uimanager.SimpleViewManager;

import java.util.List;

/**
 * A set of native modules and view managers added to the React Native instance.
 */
public interface ReactPackage {
    /**
     * Gives only ReactContextBaseJavaModule here, where React Native's package gives any
     * NativeModule.
     */
    List<ReactContextBaseJavaModule> createNativeModules(ReactApplicationContext reactContext);

    List<SimpleViewManager<?>> createViewManagers(ReactApplicationContext reactContext);
}
