/* Stand-in for QQ's open SDK (com.tencent.tauth, not served): share result callback. */
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError e);

    void onCancel();
}
