// Stand-in for React Native's com.facebook.react.bridge.ReactMarkerConstants (the markers used here).
package com.facebook.react.bridge;

public enum ReactMarkerConstants {
    BUILD_REACT_INSTANCE_MANAGER_START,
    BUILD_REACT_INSTANCE_MANAGER_END
}
