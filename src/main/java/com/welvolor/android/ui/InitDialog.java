/*
 * A loading dialog with no message that drives SDK start-up. showSafely obtains the OAID, stores
 * it and posts to the init endpoint. The init result may swap the platform for a plain
 * BaseChannel. It then reports success at once in Chinese configuration, or first loads SMS area
 * codes. Init failures open an error dialog whose button restarts init through BRSdkApi.
 */
package com.welvolor.android.ui;

import android.text.TextUtils;

import com.brplug.oaid.BROAID;
import com.brplug.oaid.BROAIDListener;
import com.welvolor.android.R;
import com.welvolor.android.bean.BRSdkState;
import com.welvolor.android.core.BRSdkApi;
import com.welvolor.android.core.ConfigStore;
import com.welvolor.android.core.SdkManager;
import com.welvolor.android.data.ApiResponse;
import com.welvolor.android.data.AreaCode;
import com.welvolor.android.event.BRHttpListener;
import com.welvolor.android.platform.BaseChannel;
import com.welvolor.android.utils.BRDevtool;
import com.welvolor.android.utils.BRLogger;
import com.welvolor.android.utils.BRUtils;

public class InitDialog extends LoadingDialog {

    public InitDialog() {
        // The cast picks the String constructor, giving a null message.
        super((String) null);
    }

    @Override
    public void showSafely() {
        super.showSafely();
        // The OAID arrives in a callback, so the init request is only sent once a result string
        // comes back. The result is stored and uploaded whatever event accompanies it.
        BROAID.getInstance().getOAID(SdkManager.getApplication(), new BROAIDListener() {
            @Override
            public void onOAIDResult(String event, String result) {
                BRLogger.d("[%s] %s", event, result);
                ConfigStore.getInstance().setOaid(result);
                BRDevtool.getInstance().log("OAIData", result);
                uploadOaid(result);
            }
        });
    }

    @Override
    public void show() {
        // Stored login is cleared each time this dialog shows, so init never runs with an earlier
        // session still set.
        ConfigStore.getInstance().clearLogin();
        super.show();
    }

    private void uploadOaid(String oaid) {
        BRLogger.d("OAID: %s", oaid);
        String apiUrl = ConfigStore.getUserPhoneUrl("/init");
        BRHttpListener listener = new BRHttpListener(InitDialog.this) {
            @Override
            protected void onFailure(Throwable e, String httpError) {
                super.onFailure(e, httpError);
                // Unlike the area-code failure, no error state is dispatched here; recovery goes
                // through the error dialog's button.
                showInitError(e, httpError);
            }

            @Override
            protected void onSuccess(String result) throws Throwable {
                ApiResponse response = checkSuccess(result);
                ConfigStore store = ConfigStore.getInstance();
                // Init data must be parsed into ConfigStore first, because onInitResult reads it
                // back through getInitResult.
                store.parseInitResult(response.getDataObject());
                InitDialog.this.onInitResult(response);
            }
        };
        BRUtils.httpPost(apiUrl, null, listener);
    }

    private void onInitResult(ApiResponse response) {
        // The "yxchannelmain" platform keeps its channel even when it is marked invalid. For any
        // other platform, an invalid channel is replaced by a BaseChannel built from the platform
        // name and the payment code.
        if (!TextUtils.equals("yxchannelmain", ConfigStore.getSdkPlatform())) {
            if (ConfigStore.getInitResult().isChannelInvalid()) {
                BRLogger.d("The current channel is invalid(%s)", ConfigStore.getSdkPlatform());
                String platform = ConfigStore.getSdkPlatform();
                String channel = ConfigStore.getPaymentCode();
                BaseChannel sdk = new BaseChannel(platform, channel);
                SdkManager.setPlatform(sdk);
            }
        }
        // Chinese configuration skips the area-code request and dispatches success straight away.
        if (ConfigStore.isChinese()) {
            SdkManager.getPlatform().dispatchInit(BRSdkState.success(response.getMsg()));
        } else {
            fetchSmsConfig(response);
        }
    }

    private void fetchSmsConfig(final ApiResponse initResponse) {
        String apiUrl = ConfigStore.getUserApiUrl("/language/sms_code");
        BRHttpListener listener = new BRHttpListener(this) {
            @Override
            protected void onFailure(Throwable e, String httpError) {
                super.onFailure(e, httpError);
                showInitError(e, httpError);
                SdkManager.getPlatform().dispatchInit(BRSdkState.error(httpError));
            }

            @Override
            protected void onSuccess(String result) throws Throwable {
                ApiResponse response = checkSuccess(result);
                ConfigStore.getInstance().parseAreaCodes(response.getDataArray());
                // An "other area" entry is appended after the server list, so it is the last
                // choice.
                ConfigStore.getAreaCodes().add(AreaCode.otherArea());
                // The success message comes from the init response captured in initResponse, not
                // from the area-code response.
                SdkManager.getPlatform().dispatchInit(BRSdkState.success(initResponse.getMsg()));
            }
        };
        BRUtils.httpPost(apiUrl, null, listener);
    }

    private void showInitError(Throwable e, String error) {
        // The error dialog's button re-runs init through BRSdkApi, starting the whole sequence
        // again.
        ConfirmDialog.createError(error)
                .setPositiveButton(R.string.welvolor_close_text, (d) -> initSdk(d))
                .showSafely();
    }

    private static void initSdk(ConfirmDialog dialog) {
        BRSdkApi.getInstance().onInit();
    }

}
