/*
 * Order reply fields, exposed as two yes/no flags and a payment URL.
 */
package com.welvolor.android.data;

import android.text.TextUtils;

/**
 * 下单结果（/game/init）
 */
public class BROrderResult {
    private String orderNum;
    private String orderMoneyFen;
    private String payUrl;
    private String isPaid; // 1 已支付
    private String payRequest; // 1 需要查单

    public boolean isPaid() {
        // TextUtils.equals accepts null, so a missing isPaid reads as false; only the exact text
        // "1" counts.
        return TextUtils.equals(isPaid, "1");
    }

    public boolean needsPayRequest() {
        // Same rule: only "1" asks for a follow-up order query.
        return TextUtils.equals(payRequest, "1");
    }

    public String getPayUrl() {
        return payUrl;
    }

    @Override
    public String toString() {
        return "BROrderResult{" +
                "orderNum='" + orderNum + '\'' +
                ", orderMoneyFen='" + orderMoneyFen + '\'' +
                ", payUrl='" + payUrl + '\'' +
                '}';
    }
}
