// Stand-in for the WeChat open SDK (not served here). The WeChat app itself can't be had, so this
// plays it: it is there only when the package manager has com.tencent.mm, takes requests that carry
// what it needs, logs them, answers a login with a code, a payment as unpaid, the rest as done.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;

import java.util.UUID;

public class WXAPIFactory {
    public static IWXAPI createWXAPI(final Context context, final String appId) {
        return new IWXAPI() {
            @Override
            public boolean isWXAppInstalled() {
                try {
                    context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            @Override
            public boolean sendReq(BaseReq req, final IWXAPIEventHandler handler) {
                if (appId == null || appId.isEmpty() || !isWXAppInstalled() || !req.checkArgs()) {
                    return false;
                }
                Log.i("WeChat", appId + ": " + req);
                final BaseResp resp;
                if (req instanceof SendAuth.Req) {
                    SendAuth.Resp auth = new SendAuth.Resp();
                    auth.code = UUID.randomUUID().toString().replace("-", "");
                    resp = auth;
                } else {
                    resp = new BaseResp();
                }
                if (req instanceof PayReq) {
                    resp.errCode = -1;
                    resp.errStr = "unpaid";
                }
                resp.transaction = req.transaction;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        handler.onResp(resp);
                    }
                });
                return true;
            }
        };
    }
}
