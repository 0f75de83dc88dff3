// Stand-in for the ad SDK's splash ad: fetchAdOnly loads a placeholder ad (onNoAD for an empty
// placement id); showAd puts it in the container (present, exposure), ticks each second and is
// dismissed after SECONDS, when its close control (skip) is used, or after a tap (a click); it stops
// when its container leaves the window.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.os.SystemClock;
import android.view.ViewGroup;

import com.qq.e.comm.compliance.DownloadConfirmListener;
import com.qq.e.comm.managers.AdBlock;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;

public class SplashAD {
    public static final int SECONDS = 5;
    private final Activity activity;
    private final String posId;
    private final SplashADListener listener;
    private DownloadConfirmListener confirmListener;
    private boolean loaded;
    private AdBlock block;

    public SplashAD(Activity activity, String posId, SplashADListener listener, int fetchDelay) {
        this.activity = activity;
        this.posId = posId;
        this.listener = listener;
    }

    public void fetchAdOnly() {
        GDTAdSdk.request(activity, posId, new Runnable() {
            public void run() {
                loaded = true;
                listener.onADLoaded(SystemClock.elapsedRealtime() + 1800000);
            }
        }, new GDTAdSdk.NoAd() {
            public void onNoAD(AdError error) {
                listener.onNoAD(error);
            }
        });
    }

    public void setDownloadConfirmListener(DownloadConfirmListener listener) {
        confirmListener = listener;
        if (block != null) {
            block.confirmListener = listener;
        }
    }

    public void showAd(final ViewGroup container) {
        // Posted after the fetch's answer, so the ad is there if one loaded.
        GDTAdSdk.MAIN.post(new Runnable() {
            public void run() {
                if (!loaded || block != null) {
                    return;
                }
                block = new AdBlock(activity) {
                    @Override
                    protected void onTap() {
                        listener.onADClicked();
                        GDTAdSdk.MAIN.post(SplashAD.this::dismiss);
                    }

                    @Override
                    protected void onClose() {
                        dismiss();
                    }
                };
                block.confirmListener = confirmListener;
                container.addView(block, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                listener.onADPresent();
                listener.onADExposure();
                tick(SECONDS);
            }
        });
    }

    private void tick(final int left) {
        // An ad whose view has left the window (its dialog dismissed) stops, as a real ad view does.
        if (block == null || !block.isAttachedToWindow()) {
            return;
        }
        if (left == 0) {
            dismiss();
            return;
        }
        listener.onADTick(left * 1000L);
        GDTAdSdk.MAIN.postDelayed(new Runnable() {
            public void run() {
                tick(left - 1);
            }
        }, 1000);
    }

    private void dismiss() {
        if (block == null) {
            return;
        }
        if (block.getParent() != null) {
            ((ViewGroup) block.getParent()).removeView(block);
        }
        block = null;
        listener.onADDismissed();
    }
}
