// Stand-in for the ad SDK's template ad view: a placeholder ad; render succeeds, being shown on
// screen is its exposure (once), a tap is a click, its close control closes it. destroy() ends it.
package com.qq.e.ads.nativ;

import com.qq.e.comm.compliance.DownloadConfirmListener;
import com.qq.e.comm.managers.AdBlock;
import com.qq.e.comm.managers.GDTAdSdk;

public class NativeExpressADView extends AdBlock {
    private NativeExpressAD ad;
    private ADSize adSize;
    private boolean exposed;

    NativeExpressADView(NativeExpressAD ad) {
        super(ad.context);
        this.ad = ad;
        this.adSize = ad.size;
    }

    public void setDownloadConfirmListener(DownloadConfirmListener listener) {
        confirmListener = listener;
    }

    public void setAdSize(ADSize size) {
        adSize = size;
    }

    public void render() {
        final float dp = getResources().getDisplayMetrics().density;
        setMinimumWidth(Math.max(0, (int) (adSize.width * dp)));
        setMinimumHeight((int) ((adSize.height > 0 ? adSize.height : 50) * dp));
        GDTAdSdk.MAIN.post(new Runnable() {
            public void run() {
                if (ad != null) {
                    ad.listener.onRenderSuccess(NativeExpressADView.this);
                }
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!exposed && ad != null) {
            exposed = true;
            ad.listener.onADExposure(this);
        }
    }

    @Override
    protected void onTap() {
        if (ad != null) {
            ad.listener.onADClicked(this);
        }
    }

    @Override
    protected void onClose() {
        if (ad != null) {
            ad.listener.onADClosed(this);
        }
    }

    public void destroy() {
        ad = null;
        confirmListener = null;
        removeAllViews();
    }
}
