// Stand-in for the WeChat open SDK (not served here): a payment request.
package com.tencent.mm.opensdk.modelpay;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public class PayReq extends BaseReq {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String packageValue;
    public String nonceStr;
    public String timeStamp;
    public String sign;

    @Override
    public boolean checkArgs() {
        return has(appId) && has(partnerId) && has(prepayId) && has(nonceStr) && has(timeStamp)
                && has(packageValue) && has(sign);
    }

    @Override
    public String toString() {
        return "pay " + prepayId;
    }
}
