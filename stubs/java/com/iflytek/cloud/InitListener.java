/* Stand-in for iFlytek's speech SDK (com.iflytek.cloud, a cloud speech service, not served): init result, 0 = success. */
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
