// Stand-in for the Weibo SDK (not served here). The Weibo app itself can't be had, so this plays
// it: it is there only when the package manager has com.sina.weibo; a post with text or a picture
// is logged and answered; the answer comes back to the activity as an activity result.
package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class WbShareHandler {
    private static final String ERR_CODE = "_weibo_resp_errcode";
    private static final int REQUEST_SHARE = 765;
    private final Activity activity;
    private final String appKey;

    public WbShareHandler(Activity activity, String appKey) {
        this.activity = activity;
        this.appKey = appKey;
    }

    public void shareMessage(WeiboMultiMessage message) {
        boolean text = message.textObject != null && !TextUtils.isEmpty(message.textObject.text);
        boolean image = message.imageObject != null && message.imageObject.imageData != null;
        String error = null;
        try {
            activity.getPackageManager().getPackageInfo("com.sina.weibo", 0);
            if (TextUtils.isEmpty(appKey) || !text && !image) {
                error = "the post lacks text or a picture";
            } else {
                Log.i("Weibo", appKey + ": post " + message.textObject.text
                        + (image ? " with a picture of " + message.imageObject.imageData.length + " bytes" : ""));
            }
        } catch (Exception e) {
            error = "Weibo is not installed";
        }
        final Intent data = new Intent().putExtra(ERR_CODE, error == null ? 0 : 2).putExtra("_weibo_resp_errstr", error);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                activity.onActivityResult(REQUEST_SHARE, Activity.RESULT_OK, data, null);
            }
        });
    }

    /** Hands a result of Weibo's share to callback; results that are not Weibo's are left alone. */
    public void doResultIntent(Intent data, WbShareCallback callback) {
        if (data == null || !data.hasExtra(ERR_CODE) || callback == null) {
            return;
        }
        int code = data.getIntExtra(ERR_CODE, 2);
        if (code == 0) {
            callback.onWbShareSuccess();
        } else if (code == 1) {
            callback.onWbShareCancel();
        } else {
            callback.onWbShareFail(data.getStringExtra("_weibo_resp_errstr"));
        }
    }
}
