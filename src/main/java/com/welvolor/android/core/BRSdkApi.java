/*
 * Public SDK facade exposed through the IBRSdkApi interface as one lazily built singleton. Its
 * methods log the call, record it in BRDevtool, and pass the work to SdkManager. Permission and
 * activity results go to ActivityTracker instead. onAttach sets the default locale and returns a
 * context configured for it, and the Application uses that context as its base. The only state
 * kept here is whether onLogin has run before.
 */
package com.welvolor.android.core;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;

import com.brplug.oaid.BROAID;
import com.welvolor.android.bean.BRSdkPay;
import com.welvolor.android.bean.BRSdkRole;
import com.welvolor.android.event.BREventListener;
import com.welvolor.android.event.BROAIDListener;
import com.welvolor.android.event.BRValueListener;
import com.welvolor.android.ui.BRUIPermission;
import com.welvolor.android.utils.BRDevtool;
import com.welvolor.android.utils.BRJson;
import com.welvolor.android.utils.BRLogger;
import com.welvolor.android.utils.BRUtils;

import java.util.Arrays;
import java.util.Locale;

/**
 * 业务接入类
 */
public class BRSdkApi implements IBRSdkApi {

    /**
     * True only until the first onLogin call, which passes it to showSplash and then clears it.
     */
    private boolean firstLogin = true;

    /**
     * Enum holder: the instance is built when the enum is first used. The JVM's class
     * initialisation makes that single construction thread-safe.
     */
    enum Instance {

        INSTANCE;

        BRSdkApi instance;

        Instance() {
            this.instance = new BRSdkApi();
        }
    }

    /**
     * Callers get the interface type, so methods outside IBRSdkApi, such as getSdkCore, stay
     * hidden.
     */
    public static IBRSdkApi getInstance() {
        return Instance.INSTANCE.instance;
    }

    private BRSdkApi() {

    }

    @Override
    public Context onAttach(Context base) {
        // 初始化OAID
        BROAID.getInstance().onAttach(base);
        // 切换语言环境
        Locale.setDefault(BRUtils.getLocale(base));
        // The base context's Configuration is modified to carry the new default locale.
        // createConfigurationContext then returns a new Context that applies it.
        Configuration configuration = base.getResources().getConfiguration();
        configuration.locale = Locale.getDefault();
        configuration.setLocale(configuration.locale);
        return base.createConfigurationContext(configuration);
    }

    @Override
    public void onAppCreate(Application app) {
        BRLogger.d("");
        // 初始化Sdk
        SdkManager.init(app);
    }

    @Override
    public void setEventListener(BREventListener listener) {
        BRLogger.d("");
        BRDevtool.getInstance().logApi("");
        SdkManager.addEventListener(listener);
    }

    @Override
    public void removeListener(BREventListener listener) {
        BRLogger.d("");
        BRDevtool.getInstance().logApi("");
        SdkManager.removeEventListener(listener);
    }

    /**
     * Kept only as an alias that forwards to onProtocol.
     */
    @Deprecated
    @Override
    public void showProtocol() {
        onProtocol();
    }

    /**
     * 显示隐私协议
     */
    @Override
    public void onProtocol() {
        BRLogger.d("");
        BRDevtool.getInstance().logApi("...");
        getSdkCore().checkProtocolState();
    }

    @Override
    public void onPermission(BRUIPermission.Permission[] permissionCodes, BRValueListener<BRUIPermission.Permission[]> listener) {
        // The two-argument form always passes showUi as true.
        onPermission(permissionCodes, listener, true);
    }

    @Override
    public void onPermission(BRUIPermission.Permission[] permissionCodes, BRValueListener<BRUIPermission.Permission[]> listener, boolean showUi) {
        BRLogger.d("%s", Arrays.toString(permissionCodes));
        BRDevtool.getInstance().logTagged("Permission", "");
        getSdkCore().requestPermissions(permissionCodes, listener, showUi);
    }

    @Deprecated
    @Override
    public void onInit(String appId, String appKey) {
        BRLogger.d("%s %s", appId, appKey);
        // appId and appKey are stored in ConfigStore before the regular onInit runs, so
        // checkParams can see them.
        ConfigStore.getInstance().setAppId(appId);
        ConfigStore.getInstance().setAppKey(appKey);
        onInit();
    }

    /**
     * 初始化
     */
    @Override
    public void onInit() {
        BRLogger.d("");
        BRDevtool.getInstance().logApi("...");
        getSdkCore().checkParams();
    }

    /**
     * 登录
     */
    @Override
    public void onLogin() {
        BRLogger.d("");
        BRDevtool.getInstance().logApi("...");
        // The first call passes true to showSplash and every later call passes false, because the
        // flag is cleared right after.
        getSdkCore().showSplash(firstLogin);
        firstLogin = false;
    }

    /**
     * 上报角色信息
     *
     * @param brSdkRole 上报角色所需参数
     */
    @Override
    public void onUpRole(BRSdkRole brSdkRole) {
        BRLogger.d("%s", BRJson.toJson(brSdkRole));
        BRDevtool.getInstance().logData(brSdkRole, "...");
        getSdkCore().showRoleDialog(brSdkRole);
    }

    /**
     * 调起支付接口
     *
     * @param brSdkPay 支付订单信息
     */
    @Override
    public void onPay(BRSdkPay brSdkPay) {
        BRLogger.d("%s", BRJson.toJson(brSdkPay));
        BRDevtool.getInstance().logData(brSdkPay, "...");
        getSdkCore().showPayDialog(brSdkPay);
    }

    /**
     * 登出
     */
    @Override
    public void onLogout() {
        BRLogger.d("");
        BRDevtool.getInstance().logApi("...");
        // Logout is handled by showing the agreement screen.
        getSdkCore().showAgreement();
    }

    /**
     * 退出程序调用
     */
    @Override
    public void onExit() {
        BRLogger.d("");
        BRDevtool.getInstance().logApi("...");
        // Exit is handled by logging out of the platform.
        getSdkCore().logoutPlatform();
    }

    /**
     * 获取oaid
     *
     * @deprecated 已废弃，始终回调空字符串
     */
    @Deprecated
    @Override
    public void getOAID(BROAIDListener listener) {
        Log.w("BRSDK", "接口(getOAID)已废弃，请自行接入相关功能");
        BRDevtool.getInstance().logWarn();
        // Always answers at once with an empty string, and never reads OAID.
        listener.onFinished("");
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        BRLogger.d("%d %s %s", requestCode, Arrays.toString(permissions), Arrays.toString(grantResults));
        // Passed to ActivityTracker, which may first recover the top Activity before delivering
        // the result.
        ActivityTracker.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
        BRDevtool.getInstance().logResult("");
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        BRLogger.d("%d %d %s", requestCode, resultCode, data);
        ActivityTracker.getInstance().onActivityResult(requestCode, resultCode, data);
        BRDevtool.getInstance().logResult("");
    }

    @Override
    public void onConfiguration(Configuration newConfig) {
        BRLogger.d("");
        getSdkCore().onConfigurationChanged(newConfig);
    }

    /**
     * Resolved on every call rather than cached, so each call uses whatever instance SdkManager
     * currently returns.
     */
    SdkManager getSdkCore() {
        return SdkManager.getInstance();
    }

}
