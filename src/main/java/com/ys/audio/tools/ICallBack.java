package com.ys.audio.tools;

/**
 * Result callback used by HttpManager.
 */
public interface ICallBack<T> {
    /**
     * @param responseData 回调
     */
    void onResponse(T responseData);

    /**
     * @param e 错误回调
     */
    void onFailure(String e);
}
