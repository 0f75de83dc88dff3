// Stand-in for the WeChat open SDK (not served here): the channel to the WeChat app.
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public interface IWXAPI {
    boolean isWXAppInstalled();

    /** False when the request can't go out; otherwise the WeChat app answers to handler. */
    boolean sendReq(BaseReq req, IWXAPIEventHandler handler);
}
