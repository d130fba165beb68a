/*
 * Asks another installed app for account authorization and waits for its broadcast reply. The
 * constructor registers a receiver for AUTH_ACTION. onShow launches the target package's
 * BRSdkAuthorize activity with a per-instance random flag and this app's package name.
 * handleAuthResult accepts the reply only when the flag, the three credential fields, the
 * signature and the referrer all match, and then calls onAuthorized; every other outcome shows a
 * toast and dismisses. onDismiss unregisters the receiver, and setTargetPackage must be called
 * before the dialog shows.
 */
package com.welvolor.android.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import com.welvolor.android.R;
import com.welvolor.android.utils.BRLogger;
import com.welvolor.android.utils.BRUtils;

/**
 * 通过外部应用获取账号授权
 */
public class AuthorizeDialog extends LoadingDialog {

    /** BR渠道授权标识 */
    private static final String AUTH_ACTION = "com.brgame.store.AUTH_LOGIN";

    /** BR登录页面所属包名（用于打开登录页面） */
    private String packageName = null;

    /** BR渠道授权令牌（仅当前） */
    private final String authFlag = "br" + BRUtils.randomString(18);

    /** 授权结果监听  */
    private final BroadcastReceiver authReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            BRLogger.d("%s", intent);
            // Broadcasts with any other action are ignored; a null extras bundle is handled in
            // handleAuthResult.
            if (TextUtils.equals(intent.getAction(), AUTH_ACTION))
                handleAuthResult(intent.getExtras());
        }
    };

    /** 构造 */
    AuthorizeDialog(String loadingText) {
        super(loadingText);
        this.setCancelable(true);
        // The receiver is registered at construction, before onShow launches the other app, so it
        // exists before any reply can be sent.
        this.getAppContext().registerReceiver(authReceiver, new IntentFilter(AUTH_ACTION));
    }

    AuthorizeDialog setTargetPackage(String packageName) {
        this.packageName = packageName;

        return this;
    }

    /** {@inheritDoc} */
    @Override
    public void showSafely() {
        super.showSafely();
    }

    /** {@inheritDoc} */
    @Override
    public void onShow(DialogInterface dialog) {
        super.onShow(dialog);
        // The activity name is derived from the package: for example, com.example.store gives
        // com.example.store.BRSdkAuthorize.
        final String activityClass = this.packageName + ".BRSdkAuthorize";
        try {
            Intent authIntent = new Intent();
            authIntent.setClassName(this.packageName, activityClass);
            authIntent.putExtra("brAuthFlag", this.authFlag);
            authIntent.putExtra("brReferrer", this.getOwnPackage());
            // NEW_TASK is needed because the activity is started from the application context
            // rather than from an Activity.
            authIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.getAppContext().startActivity(authIntent);
        } catch (Throwable e) {
            BRUtils.shortToast(getString(R.string.welvolor_auth_invalid));
            BRLogger.e(e, "Authorization failed：" + activityClass);
            this.dismiss();
        }
    }

    /**
     * 处理授权result数据
     *
     * @param bundle App授权result数据
     */
    private void handleAuthResult(Bundle bundle) {

        // A missing bundle becomes an empty one, so every lookup below yields null and the flow
        // falls through to the failure path.
        if (BRUtils.isEmpty(bundle))
            bundle = new Bundle();

        String dynamicToken = bundle.getString("brAuthFlag");

        // Only a reply that echoes this instance's random flag is considered; a reply carrying any
        // other flag fails here.
        if (TextUtils.equals(this.authFlag, dynamicToken)) {
            String account = bundle.getString("brAccount");
            String userToken = bundle.getString("brUserToken");
            String signature = bundle.getString("brSignature");
            String referrer = bundle.getString("brReferrer");
            BRLogger.d("%s %s", account, referrer);

            if (BRUtils.isNotEmpty(account) && BRUtils.isNotEmpty(userToken) && BRUtils.isNotEmpty(signature)) {
                if (this.verifySignature(account, userToken, signature)) {
                    // The referrer in the reply must be this app's own package, the same value
                    // sent in the launch intent.
                    if (TextUtils.equals(referrer, this.getOwnPackage())) {
                        this.onAuthorized(account, userToken);
                        return;
                    }
                }
            }

        }
        BRUtils.shortToast(getString(R.string.welvolor_auth_invalid));
        this.dismiss();
    }

    /**
     * 校验App授权返回的数据签名
     *
     * @param account  登录账号名
     * @param userToken 用户登录凭据
     * @param signature   签名信息
     */
    private boolean verifySignature(String account, String userToken, String signature) {
        // The expected signature is getLongMd5 over the flag, account and token joined by commas,
        // for example "brAB…,user1,tok1". fmtNull is applied to the received signature before the
        // two are compared.
        String origin = String.format("%s,%s,%s", this.authFlag, account, userToken);
        return TextUtils.equals(BRUtils.fmtNull(signature), BRUtils.getLongMd5(origin));
    }

    /**
     * 授权成功回调处理
     *
     * @param account 授权成功的账号
     */
    void onAuthorized(String account, String token) {
        // Base behavior only dismisses; the account and token are dropped unless a subclass
        // overrides this.
        this.dismiss();
    }

    /** {@inheritDoc} */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        this.getAppContext().unregisterReceiver(this.authReceiver);
    }

    /**
     * 当前App包名
     *
     * @return App包名
     */
    private String getOwnPackage() {
        return this.getAppContext().getPackageName();
    }

}
