// Stand-in for the WeChat open SDK (not served here): the WeChat app's answer to a request.
package com.tencent.mm.opensdk.modelbase;

public class BaseResp {
    public int errCode;
    public String errStr;
    public String transaction;
}
