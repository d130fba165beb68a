/*
 * Default channel bridge between the game-facing SDK calls and SdkManager: the constructor records
 * the platform, payment and channel codes in ConfigStore, and each public dispatch method calls a
 * protected on hook. By default those hooks either show the SDK's own dialogs (protocol, login
 * session, exit) or pass a result straight to the matching SdkManager end callback. A subclass
 * changes a step by overriding its hook while callers keep using the dispatch methods. Protocol
 * agreement is saved in BRShared before SdkManager is told.
 */
package com.welvolor.android.platform;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import com.welvolor.android.bean.BRSdkPay;
import com.welvolor.android.bean.BRSdkRole;
import com.welvolor.android.bean.BRSdkState;
import com.welvolor.android.bean.BRSdkUser;
import com.welvolor.android.core.ConfigStore;
import com.welvolor.android.core.SdkManager;
import com.welvolor.android.data.BRLoginResult;
import com.welvolor.android.data.BRSdkConfig;
import com.welvolor.android.ui.BRUIFloating;
import com.welvolor.android.ui.ExitDialog;
import com.welvolor.android.ui.ProtocolDialog;
import com.welvolor.android.ui.UserSession;
import com.welvolor.android.utils.BRShared;
import com.welvolor.android.utils.BRUtils;

public class BaseChannel {
	public BaseChannel() {
		this("yxchannelmain", "boRan");
	}

	public BaseChannel(String sdkCode, String paymentCode) {
		setSdkCode(sdkCode, paymentCode);
	}

	/**
	 * Platform and payment are stored first; the channel code may then be replaced. With the
	 * defaults ("yxchannelmain", "boRan") and a packed Walle channel "abc", platform stays
	 * yxchannelmain, payment is boRan and the channel code becomes abc. On Google Play both
	 * platform and channel code end up as googleplay, overriding any packed value.
	 */
	protected void setSdkCode(String channel, String payment) {
		ConfigStore.getInstance().setSdkPlatform(channel);
		ConfigStore.getInstance().setPaymentCode(payment);

		if (TextUtils.equals(channel, "yxchannelmain")) {
			String walleChannel = BRUtils.getWalleChannel(getContext(), BRSdkConfig.walleChannel);

			if (!TextUtils.isEmpty(walleChannel)) {
				channel = walleChannel;
			}
		}

		if (BRUtils.isGooglePlay()) {
			channel = "googleplay";

			ConfigStore.getInstance().setSdkPlatform(channel);
		}

		ConfigStore.getInstance().setChannelCode(channel);
	}

	protected static Application getContext() {
		return SdkManager.getApplication();
	}

	public void showMainUi() {
		new ProtocolDialog().showSafely();
	}

	/**
	 * Only a success code saves the agreement; any other code is still forwarded unchanged to
	 * SdkManager.
	 */
	@Deprecated
	public void onProtocolEnd(BRSdkState s) {
		if (s.getCode() == BRSdkState.Code.success) {
			BRShared.getInstance().setProtocolAgreed(true);
		}

		SdkManager.getInstance().onProtocolEnd(s);
	}

	public void onProtocolEnd(boolean isAgreement) {
		if (isAgreement) {
			BRShared.getInstance().setProtocolAgreed(true);

			SdkManager.getInstance().onProtocolEnd(BRSdkState.success(""));
		} else {
			SdkManager.getInstance().onProtocolEnd(BRSdkState.cancel(""));
		}
	}

	/**
	 * The activity argument is ignored; only the visibility flag reaches the hook.
	 */
	public void doFloating(Activity activity, boolean isShow) {
		onFloating(isShow);
	}

	protected void onFloating(boolean isShow) {
		BRUIFloating.getInstance().setVisible(isShow);
	}

	public void dispatchInit(BRSdkState s) {
		onInit(s);
	}

	protected void onInit(BRSdkState s) {
		SdkManager.getInstance().onInitEnd(s);
	}

	public void dispatchLogin(boolean manual) {
		onLogin(manual);
	}

	protected void onLogin(boolean manual) {
		UserSession.newInstance(manual).showSafely();
	}

	public void onLogin(BRSdkState s, BRSdkUser user) {
		SdkManager.getInstance().onLoginEnd(s, user);
	}

	public void dispatchUpRole(BRSdkState s, BRSdkRole r) {
		onUpRole(s, r);
	}

	protected void onUpRole(BRSdkState s, BRSdkRole r) {
		SdkManager.getInstance().onUpRoleEnd(s, r);
	}

	public void dispatchPayment(BRSdkState s, BRSdkPay p) {
		onPayment(s, p);
	}

	protected void onPayment(BRSdkState s, BRSdkPay p) {
		SdkManager.getInstance().onPayEnd(s, p);
	}

	public void dispatchLogout(BRSdkState state) {
		onLogout(state);
	}

	protected void onLogout(BRSdkState state) {
		SdkManager.getInstance().onLogoutEnd(state);
	}

	public void dispatchExit() {
		onExit();
	}

	protected void onExit() {
		new ExitDialog().showSafely();
	}

	public void onExit(BRSdkState state) {
		SdkManager.getInstance().onExitEnd(state);
	}

	public void doNothing() {

	}

	public void onRegister(BRLoginResult user) {

	}
}
