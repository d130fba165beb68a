/*
 * Holds a payment status reply: status, a report flag, the order number and three amounts, where
 * status 1 means paid and adType 1 means the amount should be reported.
 */
package com.welvolor.android.data;

public class PayQueryResult {
    private int payStatus; //支付状态 1支付成功
    private int adType; // 是否上传 1上传
    private String orderNumber; // 订单号
    private int adMoneyFen;// 上报金额
    private int payMoneyFen; // 实际支付金额
    private int orderMoneyFen; // 订单金额

    public boolean isSuccess() {
        return payStatus == 1;
    }

    public boolean needUpload() {
        return adType == 1;
    }

    /**
     * The reported amount in fen, not yuan: 600 means 6.00.
     */
    public int getAdMoney() {
        return adMoneyFen;
    }

    @Override
    public String toString() {
        return "BRPayQuery{" +
                "payStatus='" + payStatus + '\'' +
                ", adType='" + adType + '\'' +
                ", orderNumber='" + orderNumber + '\'' +
                ", adMoneyFen='" + adMoneyFen + '\'' +
                ", payMoneyFen='" + payMoneyFen + '\'' +
                ", orderMoneyFen='" + orderMoneyFen +
                '}';
    }
}
