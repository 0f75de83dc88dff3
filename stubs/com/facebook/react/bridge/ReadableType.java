// Stand-in for React Native's com.facebook.react.bridge.ReadableType (RN's runtime can't run here).
package com.facebook.react.bridge;

public enum ReadableType {
    Null, Boolean, Number, String, Map, Array
}
