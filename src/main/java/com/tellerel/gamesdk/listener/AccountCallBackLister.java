/*
 * Receives each account event as an AccountEventResultInfo.
 */
package com.tellerel.gamesdk.listener;

import com.tellerel.gamesdk.bean.info.AccountEventResultInfo;

public interface AccountCallBackLister {

    void onAccountEventCallBack(AccountEventResultInfo info);
}
