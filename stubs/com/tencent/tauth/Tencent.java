// Stand-in for the QQ open SDK (not served here). The QQ app itself can't be had, so this plays
// it: it is there only when the package manager has com.tencent.mobileqq; a login answers a token,
// a share that carries what QQ needs is logged and answered; answers come back as activity results.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONObject;

import java.util.UUID;

public class Tencent {
    public static final int REQUEST_LOGIN = 11101;
    public static final int REQUEST_QQ_SHARE = 10103;
    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public boolean isQQInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.tencent.mobileqq", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void login(Activity activity, String scope, IUiListener listener) {
        if (!isQQInstalled(activity) || TextUtils.isEmpty(appId)) {
            listener.onError("QQ is not installed");
            return;
        }
        Log.i("QQ", appId + ": login " + scope);
        String token = UUID.randomUUID().toString().replace("-", "");
        answer(activity, REQUEST_LOGIN, "{\"ret\":0,\"access_token\":\"" + token + "\",\"openid\":\""
                + Integer.toHexString(appId.hashCode()) + "\",\"expires_in\":7776000}");
    }

    /** req_type 5 shares a local picture (imageLocalUrl); others a page: title and targetUrl. */
    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        if (!isQQInstalled(activity) || TextUtils.isEmpty(appId)) {
            listener.onError("QQ is not installed");
        } else if (params.getInt("req_type") == 5 ? TextUtils.isEmpty(params.getString("imageLocalUrl"))
                : TextUtils.isEmpty(params.getString("title")) || TextUtils.isEmpty(params.getString("targetUrl"))) {
            listener.onError("the share lacks what QQ needs");
        } else {
            Log.i("QQ", appId + ": share " + params);
            answer(activity, REQUEST_QQ_SHARE, "{\"ret\":0}");
        }
    }

    private static void answer(final Activity activity, final int requestCode, String response) {
        final Intent data = new Intent().putExtra("key_response", response);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                activity.onActivityResult(requestCode, Activity.RESULT_OK, data, null);
            }
        });
    }

    /** Hands a result of QQ's screens to listener; false when the result is not QQ's. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != REQUEST_LOGIN && requestCode != REQUEST_QQ_SHARE || listener == null) {
            return false;
        }
        if (resultCode != Activity.RESULT_OK || data == null || !data.hasExtra("key_response")) {
            listener.onCancel();
            return true;
        }
        try {
            JSONObject response = new JSONObject(data.getStringExtra("key_response"));
            if (response.optInt("ret", -1) == 0) {
                listener.onComplete(response);
            } else {
                listener.onError(response.optString("msg"));
            }
        } catch (Exception e) {
            listener.onError(e.getMessage());
        }
        return true;
    }
}
