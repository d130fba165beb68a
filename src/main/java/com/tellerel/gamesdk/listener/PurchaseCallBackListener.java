/*
 * Purchase callbacks: order id, the success, failure or cancel outcome, and completion.
 */
package com.tellerel.gamesdk.listener;

public interface PurchaseCallBackListener {

    void onOrderId(String orderId);

    void onSuccess();

    void onFailure(int code, String message);

    void onCancel();

    void onComplete();
}
