// Stand-in for the WeChat open SDK (not served here): a request the app sends to the WeChat app.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
    public String transaction;

    /** Whether the request carries what the WeChat app needs to act on it. */
    public abstract boolean checkArgs();

    protected static boolean has(String s) {
        return s != null && s.length() > 0;
    }
}
