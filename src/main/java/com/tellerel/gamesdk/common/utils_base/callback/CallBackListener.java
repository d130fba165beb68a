/*
 * A callback with one success path that carries typed data and one failure path that carries a
 * code and a message.
 */
package com.tellerel.gamesdk.common.utils_base.callback;

/**
 * 结果回调
 */
public interface CallBackListener<T> {

    void onSuccess(T data);

    void onFailure(int errorCode, String msg);
}
