// Stand-in for React Native's com.facebook.react.modules.core.DeviceEventManagerModule: the JS
// module that receives device events.
package com.facebook.react.modules.core;

/**
 * A plain class here, not a native module as in React Native.
 */
public class DeviceEventManagerModule {

    public interface RCTDeviceEventEmitter {
        void emit(String eventName, Object data);
    }
}
