/*
 * Immutable result of an SDK operation: one of three codes plus a message. Instances are made only
 * through the static factories. Each factory puts in a default message when the caller gives none.
 * The boolean checks compare the code by identity, which holds because Code is an enum.
 */
package com.welvolor.android.bean;

import com.welvolor.android.utils.BRUtils;

public class BRSdkState {

    public static BRSdkState success(String msg) {
        // BRUtils.fmtNull supplies "success" as the fallback message for a null input, and the
        // other two factories do the same with "cancel" and "error".
        msg = BRUtils.fmtNull(msg, "success");
        return new BRSdkState(Code.success, msg);
    }

    public static BRSdkState cancel(String msg) {
        msg = BRUtils.fmtNull(msg, "cancel");
        return new BRSdkState(Code.cancel, msg);
    }

    public static BRSdkState error(String msg) {
        msg = BRUtils.fmtNull(msg, "error");
        return new BRSdkState(Code.error, msg);
    }


    /**
     * Both fields are final and set once by the private constructor, so a state never changes
     * after creation.
     */
    private final Code code;

    private final String msg;

    private BRSdkState(Code code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public Code getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * Exactly one of the three checks is true for any state, because code is always one of the
     * three enum values.
     */
    public boolean isSuccess() {
        return getCode() == Code.success;
    }

    public boolean isCancel() {
        return getCode() == Code.cancel;
    }

    public boolean isError() {
        return getCode() == Code.error;
    }

    @Override
    public String toString() {
        return "BRSdkState{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                '}';
    }

    public enum Code {

        /**
         * 成功
         */
        success,
        /**
         * 取消
         */
        cancel,
        /**
         * 失败
         */
        error
    }

}
