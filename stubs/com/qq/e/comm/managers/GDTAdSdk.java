// Stand-in for the ad SDK's entry point (the SDK can't be had here): a plain ad service. Once
// initialised, any non-empty placement id is served a placeholder ad; an empty one gets no ad.
package com.qq.e.comm.managers;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.util.AdError;

public class GDTAdSdk {
    public static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static Context app;
    public static String appId;

    public static void init(Context context, String appId) {
        app = context.getApplicationContext();
        GDTAdSdk.appId = appId;
    }

    /** Answers a request for posId on the main thread: with an ad, or with the reason for none. */
    public static void request(final Context context, final String posId, final Runnable loaded, final NoAd noAd) {
        MAIN.post(new Runnable() {
            public void run() {
                if (context.getApplicationContext() != app) {
                    noAd.onNoAD(new AdError(2001, "SDK not initialized"));
                } else if (posId == null || posId.isEmpty()) {
                    noAd.onNoAD(new AdError(5004, "no ad for placement"));
                } else {
                    loaded.run();
                }
            }
        });
    }

    public interface NoAd {
        void onNoAD(AdError error);
    }
}
