/*
 * Game-side receiver of SDK results. Each finished operation reports a BRSdkState, together with
 * the user, role or pay object where that operation has one.
 */
package com.welvolor.android.event;

import com.welvolor.android.bean.BRSdkPay;
import com.welvolor.android.bean.BRSdkRole;
import com.welvolor.android.bean.BRSdkState;
import com.welvolor.android.bean.BRSdkUser;

/**
 * 游戏接收 SDK 结果的监听（主线程回调）
 */
public interface BREventListener {

    void onProtocolEnd(BRSdkState state);

    void onInitFinished(BRSdkState state);

    void onLoginFinished(BRSdkState state, BRSdkUser user);

    void onUpRoleFinished(BRSdkState state, BRSdkRole role);

    void onPayFinished(BRSdkState state, BRSdkPay pay);

    void onLogoutFinished(BRSdkState state);

    void onExitFinished(BRSdkState state);
}
