package com.tellerel.gamesdk.common.utils_base.callback;

/**
 * 接口层（SDKAPI）交给项目的回调
 */
public abstract class ResultCallback<T> implements CallBackListener<T> {
}
