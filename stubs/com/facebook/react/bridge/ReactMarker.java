// Stand-in for React Native's com.facebook.react.bridge.ReactMarker: start-up markers, to the log.
package com.facebook.react.bridge;

import android.util.Log;

public class ReactMarker {

    public static void logMarker(ReactMarkerConstants name) {
        Log.v("ReactMarker", name.name());
    }
}
