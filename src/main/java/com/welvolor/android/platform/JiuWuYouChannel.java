/*
 * Adapts the channel flow to the third-party game SDK (SDKAPI) plus the AiShouYou speed-up tool.
 * Initialisation registers one account listener that later carries every login and logout result,
 * so onInit has to run before onLogin or onLogout can report anything; those two methods only
 * start the SDK action. Role reports, payments and exit go straight to SDKAPI, and their callbacks
 * are mapped onto the parent's success, failure and cancel reporters. The class also registers
 * itself as a lifecycle listener to forward activity events to SDKAPI, and two inner classes
 * configure the speed-up limits and its online config request.
 */
package com.welvolor.android.platform;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.tellerel.gamesdk.GameInfoSetting;
import com.tellerel.gamesdk.api.SDKAPI;
import com.tellerel.gamesdk.bean.info.AccountEventResultInfo;
import com.tellerel.gamesdk.bean.params.GameRoleParams;
import com.tellerel.gamesdk.bean.params.PayParams;
import com.tellerel.gamesdk.listener.AccountCallBackLister;
import com.tellerel.gamesdk.listener.ExitCallBackLister;
import com.tellerel.gamesdk.listener.InitCallBackLister;
import com.tellerel.gamesdk.listener.PurchaseCallBackListener;
import com.obrevex.speedlib.api.AiShouYou;
import com.obrevex.speedlib.api.InitConfigCallback;
import com.obrevex.speedlib.style.CustomSpeedInterface;
import com.welvolor.android.core.ConfigStore;
import com.welvolor.android.bean.BRSdkPay;
import com.welvolor.android.bean.BRSdkRole;
import com.welvolor.android.bean.BRSdkState;
import com.welvolor.android.event.BRLifecycleListener;
import com.welvolor.android.event.BRValueListener;
import com.welvolor.android.utils.BRJson;
import com.welvolor.android.utils.BRLogger;
import com.welvolor.android.utils.BRUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class JiuWuYouChannel extends BRSdkChannel implements BRLifecycleListener {
	final static String FLAG = "br95y";

	final static String TAG = "95游";

	public JiuWuYouChannel() {
		addOnLifecycleListener(this);

		BRLogger.d("BRSDK.CHANNEL: %s", TAG);
	}

	/**
	 * Ignores both arguments, so this channel always registers platform and channel br95y with
	 * payment code br95y_sdk.
	 */
	protected void setSdkCode(String platform, String paymentCode) {
		super.setSdkCode(FLAG, FLAG + "_sdk");
	}

	/**
	 * Reports agreement straight away without showing any protocol dialog.
	 */
	public void onProtocol() {
		super.onProtocolEnd(true);
	}

	public void onInit(final BRSdkState state) {
		BRLogger.d("onInit...start...");

		// Game id, game key and pay key come from the channel params, each falling back to an
		// empty string when absent.
		GameInfoSetting setting = new GameInfoSetting(
				getParams("JWGameId", ""),
				getParams("JWGameKey", ""),
				getParams("JWPayKey", "")
		);

		SDKAPI.getInstance().init(getActivity(), setting,
				new AccountCallBackLister() {
					@Override
					public void onAccountEventCallBack(final AccountEventResultInfo info) {
						BRLogger.d("%s", info);

						// 1000 signals a login, 1003 and 1006 a logout
						if (info.getEventType() == 1000) {
							// Login success is reported from the identify listener whatever
							// Boolean it receives; the value is only logged.
							onIdentify(
									info.getPlayerInfo().getPlayerId(),
									info.getPlayerInfo().getName(),
									info.getPlayerInfo().getIdcard(),
									info.getPlayerInfo().getPi(),
									PiStatus.unknown,
									new BRValueListener<Boolean>() {
										@Override
										public void onValue(Boolean value) {
											JiuWuYouChannel.super.onLoginSuccess(info.getPlayerInfo().getPlayerId());

											BRLogger.d("%s", value);
										}
									});
						} else if (info.getEventType() == 1006
								|| info.getEventType() == 1003) {
							JiuWuYouChannel.super.onLogoutSuccess();
						} else {
							// Any other event type is treated as a login failure, and the raw info
							// object is passed up.
							JiuWuYouChannel.super.onLoginFailure(info);
						}
					}
				},
				new InitCallBackLister() {
					@Override
					public void onSuccess() {
						BRLogger.d("");

						JiuWuYouChannel.super.onInitSuccess();
					}

					@Override
					public void onFailure(int code, String message) {
						BRLogger.d("%s %s", code, message);

						// Besides reporting failure, the SDK's message is shown to the player
						// under the channel tag.
						JiuWuYouChannel.super.onInitFailure(message);

						showMessage(TAG, message);
					}
				});

		// The SDK gets an onCreate here with an empty bundle, in addition to the lifecycle
		// forwarding below.
		SDKAPI.getInstance().onCreate(getActivity(), new Bundle());

		// The speed-up tool is set up after SDKAPI: first with its remote config request, then
		// with its speed limits.
		AiShouYou.init(getActivity(), new OnlineConfig());

		AiShouYou.setCustomSpeedInterface(new SpeedConfig());

		BRLogger.d("onInit....end....");
	}

	/**
	 * isChange is only logged; the outcome arrives later through the account listener set up in
	 * onInit.
	 */
	public void onLogin(boolean isChange) {
		BRLogger.d("onLogin...start...%s", String.valueOf(isChange));


		SDKAPI.getInstance().login(getActivity());

		BRLogger.d("onLogin....end....");
	}

	public void onUpRole(final BRSdkState state, final BRSdkRole role) {
		BRLogger.d("onUpRole...start...%s", BRJson.toJson(role));

		GameRoleParams params = new GameRoleParams();

		// Online maps to report id 2, create to 4, offline to 7, and every other role event to 5.
		if (role.getRoleEvent() == BRSdkRole.Event.online) {
			params.setReportId(2);
		} else if (role.getRoleEvent() == BRSdkRole.Event.create) {
			params.setReportId(4);
		} else if (role.getRoleEvent() == BRSdkRole.Event.offline) {
			params.setReportId(7);
		} else {
			params.setReportId(5);
		}

		params.setRoleId(fmtNull(role.getRoleId()));
		params.setRoleName(fmtNull(role.getRoleName()));
		params.setRoleLevel(fmtNull(role.getRoleLevel()));
		params.setPower(fmtNull(role.getRolePower()));
		params.setServerId(fmtNull(role.getServerId()));
		params.setServerName(fmtNull(role.getServerName()));

		SDKAPI.getInstance().submitRoleInfo(getActivity(), params);
		// The game is told the role result as soon as submitRoleInfo returns; no SDK callback is
		// awaited.
		super.onUpRole(state, role);

		BRLogger.d("onUpRole....end....");
	}

	public void onPayment(BRSdkState state, final BRSdkPay product) {
		BRLogger.d("onPayment...start...%s", BRJson.toJson(product));

		PayParams params = new PayParams();

		params.setProductName(fmtNull(product.getProductName()));
		params.setProductDesc(fmtNull(product.getProductDesc()));
		params.setProductId(fmtNull(product.getProductId()));
		// The price is divided by 100 as a float and turned into a string, so a price of 648 is
		// sent as 6.48 and 600 as 6.0.
		params.setMoney(BRUtils.fmtInt(product.getProductPrice())
				/ 100.0F + "");
		params.setRoleID(fmtNull(product.getRoleId()));
		params.setRoleName(fmtNull(product.getRoleName()));
		params.setRoleLevel(fmtNull(product.getRoleLevel()));
		params.setServerID(fmtNull(product.getServerId()));
		params.setServerName(fmtNull(product.getServerName()));
		params.setNotifyUrl(getParams("PayNotify", ""));
		// The game's order number is sent both as the extension and as the game order.
		params.setExtension(product.getOrderNum());
		params.setGorder(product.getOrderNum());

		SDKAPI.getInstance().pay(getActivity(), params, new PurchaseCallBackListener() {
			@Override
			public void onOrderId(String s) {
				BRLogger.d("%s", s);
			}

			@Override
			public void onSuccess() {
				BRLogger.d("");

				JiuWuYouChannel.super.onPaymentSuccess();
			}

			@Override
			public void onFailure(int code, String message) {
				BRLogger.d("%d %s", code, message);

				JiuWuYouChannel.super.onPaymentFailure(message);
			}

			@Override
			public void onCancel() {
				BRLogger.d("");

				// Cancel goes through the failure path with an empty message, so callers cannot
				// tell it apart from an empty-message failure.
				JiuWuYouChannel.super.onPaymentFailure("");
			}

			@Override
			public void onComplete() {
				BRLogger.d("");

				JiuWuYouChannel.super.onPaymentFailure("");
			}
		});

		BRLogger.d("onPayment....end....");
	}

	public void onLogout(BRSdkState s) {
		BRLogger.d("onLogout...start...");

		// No result is reported here; completion comes back through the account listener
		// registered in onInit.
		SDKAPI.getInstance().logout(getActivity());

		BRLogger.d("onLogout....end....");
	}

	public void onExit() {
		BRLogger.d("onExit...start...");

		SDKAPI.getInstance().exit(getActivity(), new ExitCallBackLister() {
			@Override
			public void onExitDialogSuccess() {
				BRLogger.d("");

				JiuWuYouChannel.super.onExitSuccess();
			}

			@Override
			public void onExitDialogCancel() {
				BRLogger.d("");

				JiuWuYouChannel.super.onExitCancel();
			}

			@Override
			public void onNotExitDialog() {
				BRLogger.d("");

				// When the SDK shows no exit dialog of its own, the parent's exit handling takes
				// over.
				JiuWuYouChannel.super.onExit();
			}
		});

		BRLogger.d("onExit....end....");
	}

	public void onFloating(boolean isShow) {
		BRLogger.d("onFloating...start...%s", String.valueOf(isShow));

		if (isShow) {
			// Showing uses AiShouYou's delayed variant, while hiding destroys the floating view.
			AiShouYou.showFloatingViewDelay(getActivity());
		} else {
			AiShouYou.destroyFloatingView();
		}
	}

	public void onActivityCreated(Activity activity, Bundle bundle) {
		BRLogger.d("onActivityCreated...start...%s...%s", activity, bundle);

		SDKAPI.getInstance().onCreate(activity, bundle);
	}

	public void onActivityStarted(Activity activity) {
		BRLogger.d("onActivityStarted...start...%s", activity);

		// Every start is also forwarded as a restart, restart first, including the first start
		// after creation.
		SDKAPI.getInstance().onRestart(activity);

		SDKAPI.getInstance().onStart(activity);
	}

	public void onActivityResumed(Activity activity) {
		BRLogger.d("onActivityResumed...start...%s", activity);

		SDKAPI.getInstance().onResume(activity);
	}

	public void onActivityPaused(Activity activity) {
		BRLogger.d("onActivityPaused...start...%s", activity);

		SDKAPI.getInstance().onPause(activity);
	}


	public void onActivityStopped(Activity activity) {
		BRLogger.d("onActivityStopped...start...%s", activity);

		SDKAPI.getInstance().onStop(activity);
	}

	/**
	 * Only logged; the saved state is not passed to SDKAPI.
	 */
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
		BRLogger.d("onActivitySaveInstanceState...start...%s...%s", activity, outState);
	}

	public void onActivityDestroyed(Activity activity) {
		BRLogger.d("onActivityDestroyed...start...%s", activity);

		SDKAPI.getInstance().onDestroy(activity);
	}

	public void onRequestPermissionsResult(int requestCode,
										   String[] permissions, int[] grantResults) {
		BRLogger.d("onRequestPermissionsResult...start...%d...%s...%s", requestCode, Arrays.toString(permissions), Arrays.toString(grantResults));

		SDKAPI.getInstance().onRequestPermissionsResult(getActivity(), requestCode, permissions, grantResults);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		BRLogger.d("onActivityResult...start...%d...%d...%s", requestCode, resultCode, data);

		SDKAPI.getInstance().onActivityResult(getActivity(), requestCode, resultCode, data);
	}

	public void onConfiguration(Configuration newConfig) {
		BRLogger.d("onConfiguration...start...%s", newConfig);

	}

	/**
	 * Speed-up limits for AiShouYou: a maximum of 50 in steps of 0.5, plus a notice in Chinese
	 * warning players that speeding up some games may get accounts banned, cause stutter or
	 * crashes, or have no effect.
	 */
	public class SpeedConfig implements CustomSpeedInterface {

		@Override
		public int maxSpeed() {
			return 50;
		}

		@Override
		public float stepping() {
			return 0.5f;
		}

		@Override
		public String notice() {

			return "部分游戏使用加速器会封号卡顿闪退没有加速效果，请酌情使用";
		}
	}

	/**
	 * Remote config request for the speed-up tool; the query map is filled once with the AppId SDK
	 * config (empty when unset), and the same map instance is returned on every getParams call.
	 */
	public class OnlineConfig implements InitConfigCallback {
		private Map<String,String> query = new HashMap<>();

		OnlineConfig() {
			query.put("appId", getSdkConfig("AppId",""));
		}

		@Override
		public Map<String, String> getParams() {
			return query;
		}

		@Override
		public String getConfigUrl() {
			return ConfigStore.getUserPhoneUrl("check_speed_up_data?");
		}
	}

}
