// Stand-in for the Weibo SDK (not served here): receives Weibo's answer to a share.
package com.sina.weibo.sdk.share;

public interface WbShareCallback {
    void onWbShareSuccess();

    void onWbShareCancel();

    void onWbShareFail(String message);
}
