// Stand-in for com.facebook.soloader.SoLoader: the native libraries it would find are React
// Native's, which can't run here, so init only records that loading was set up.
package com.facebook.soloader;

import android.content.Context;

public class SoLoader {
    static Context context;

    public static void init(Context context, boolean nativeExopackage) {
        SoLoader.context = context.getApplicationContext();
    }
}
