// Stand-in for the ad SDK's full-screen (interstitial) ad: loadFullScreenAD loads a placeholder ad
// (onNoAD for an empty placement id); showFullScreenAD shows it full screen over the activity until
// its close control is used.
package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.app.Dialog;

import com.qq.e.comm.compliance.DownloadConfirmListener;
import com.qq.e.comm.managers.AdBlock;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;

public class UnifiedInterstitialAD {
    private final Activity activity;
    private final String posId;
    private final UnifiedInterstitialADListener listener;
    private Dialog dialog;
    private DownloadConfirmListener confirmListener;

    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
        this.activity = activity;
        this.posId = posId;
        this.listener = listener;
    }

    public void loadFullScreenAD() {
        GDTAdSdk.request(activity, posId, new Runnable() {
            public void run() {
                listener.onADReceive();
            }
        }, new GDTAdSdk.NoAd() {
            public void onNoAD(AdError error) {
                listener.onNoAD(error);
            }
        });
    }

    public void setDownloadConfirmListener(DownloadConfirmListener listener) {
        confirmListener = listener;
    }

    public void showFullScreenAD(Activity activity) {
        dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setCancelable(false);
        AdBlock block = new AdBlock(activity) {
            @Override
            protected void onClose() {
                destroy();
                listener.onADClosed();
            }
        };
        block.confirmListener = confirmListener;
        dialog.setContentView(block);
        dialog.show();
    }

    public void destroy() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
