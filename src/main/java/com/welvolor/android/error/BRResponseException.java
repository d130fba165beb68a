/*
 * Checked exception carrying the whole server response, with the server's msg as the exception
 * message.
 */
package com.welvolor.android.error;

import com.welvolor.android.data.ApiResponse;

/**
 * 服务端返回 code 不为 1 时抛出，消息为服务端的 msg
 */
public class BRResponseException extends Exception {

    private final ApiResponse response;

    public BRResponseException(ApiResponse response) {
        // response must be non-null, because its message is read before the field is set.
        super(response.getMsg());
        this.response = response;
    }

    public ApiResponse getResponse() {
        return response;
    }
}
