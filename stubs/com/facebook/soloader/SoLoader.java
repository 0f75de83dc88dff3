// Stand-in for com.facebook.soloader.SoLoader: the native libraries it would find are React
// Native's, which can't run here, so there is nothing to set up.
package com.facebook.soloader;

import android.content.Context;

public class SoLoader {

    public static void init(Context context, boolean nativeExopackage) {
    }
}
