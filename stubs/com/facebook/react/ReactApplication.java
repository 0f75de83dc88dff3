// Stand-in for React Native's com.facebook.react.ReactApplication.
package com.facebook.react;

/**
 * An application that hosts a React Native instance.
 */
public interface ReactApplication {
    ReactNativeHost getReactNativeHost();
}
