// Part of the ad SDK stand-in: the placeholder ad every ad type shows: a solid block with the word
// "AD" (a tap on it is a click: onTap) and a close control ("×", tag "close") that removes it (onClose).
package com.qq.e.comm.managers;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qq.e.comm.compliance.DownloadConfirmListener;

public class AdBlock extends FrameLayout {
    public DownloadConfirmListener confirmListener;

    public AdBlock(Context context) {
        super(context);
        setBackgroundColor(0xFF3F51B5);
        TextView label = new TextView(context);
        label.setText("AD");
        label.setTextColor(Color.WHITE);
        label.setGravity(Gravity.CENTER);
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        TextView closeView = new TextView(context);
        closeView.setText("×");
        closeView.setTag("close");
        closeView.setTextColor(Color.WHITE);
        closeView.setPadding(24, 8, 24, 8);
        addView(closeView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        label.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                onTap();
                // The placeholder advertises an app: downloading it is confirmed first when asked.
                final String app = "AD app";
                Runnable download = new Runnable() {
                    public void run() {
                        Log.i("GDTAdSdk", "download " + app);
                    }
                };
                if (confirmListener != null && getContext() instanceof Activity) {
                    confirmListener.onDownloadConfirm((Activity) getContext(), app, download);
                } else {
                    download.run();
                }
            }
        });
        closeView.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (getParent() != null) {
                    ((ViewGroup) getParent()).removeView(AdBlock.this);
                }
                onClose();
            }
        });
    }

    protected void onTap() {
    }

    protected void onClose() {
    }
}
