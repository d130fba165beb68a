/*
 * Initialization result: success, or failure with a code and a message.
 */
package com.tellerel.gamesdk.listener;

public interface InitCallBackLister {

    void onSuccess();

    void onFailure(int code, String message);
}
