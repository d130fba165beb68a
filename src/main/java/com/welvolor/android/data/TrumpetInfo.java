/*
 * Extends the SDK user record with a trumpet's remark and token; the remark has a setter so it can
 * be changed locally, and toString appends the parent's text.
 */
package com.welvolor.android.data;

import com.welvolor.android.bean.BRSdkUser;

public class TrumpetInfo extends BRSdkUser {
    private String remark; // 小号备注
    private String trumpetToken;

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getRemark() {
        return remark;
    }

    public String getTrumpetToken() {
        return trumpetToken;
    }

    @Override
    public String toString() {
        return "BRTrumpet{" +
                "remark='" + remark + '\'' +
                ", trumpetToken='" + trumpetToken + '\'' +
                "} " + super.toString();
    }
}
