// Stand-in for the QQ open SDK (not served here): receives QQ's answer to a login or a share.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(String message);

    void onCancel();
}
