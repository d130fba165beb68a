/*
 * Pairs a pay status code with an untyped message; both fields are public and writable.
 */
package com.tellerel.gamesdk.bean;

/**
 * 支付进度：status 1 下单成功（message 含 orderId），2 支付成功
 */
public class PurchaseResult {
    public int status;
    public Object message;

    public PurchaseResult(int status, Object message) {
        this.status = status;
        this.message = message;
    }
}
