/*
 * Raw HTTP result callback; BackendRequest parses the success response's toString as a JSON
 * object.
 */
package com.tellerel.gamesdk.common.utils_base.net.callback;

/**
 * 请求结果：成功时为应答内容（toString 即 JSON），失败时为错误码和说明
 */
public interface RequestCallback {

    void onSuccess(Object response);

    void onFailure(int errorCode, String msg);
}
