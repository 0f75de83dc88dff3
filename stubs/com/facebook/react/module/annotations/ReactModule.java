// Stand-in for React Native's com.facebook.react.module.annotations.ReactModule.
package com.facebook.react.module.annotations;

/**
 * The name JS knows a native module or view manager by.
 */
public @interface ReactModule {
    /**
     * Lacks React Native's other elements, such as canOverrideExistingModule and needsEagerInit.
     */
    String name();
}
