// Stand-in for the QQ connect SDK's IUiListener (the real SDK is not served here).
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onCancel();
}
