package com.welvolor.android.core;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.welvolor.android.bean.BRSdkPay;
import com.welvolor.android.bean.BRSdkRole;
import com.welvolor.android.event.BREventListener;
import com.welvolor.android.event.BROAIDListener;
import com.welvolor.android.event.BRValueListener;
import com.welvolor.android.ui.BRUIPermission;

/**
 * SDK业务接口
 */
public interface IBRSdkApi {
    /**
     * 应用创建时调用
     */
    void onAppCreate(Application app);

    /**
     * BRApplication calls this from attachBaseContext and passes the returned context to super, so
     * the SDK locale applies to the application.
     */
    Context onAttach(Context base);

    /**
     * 添加事件监听
     *
     * @param listener 监听事件
     */
    void setEventListener(BREventListener listener);

    /**
     * 移除事件监听
     *
     * @param listener 监听事件
     */
    void removeListener(BREventListener listener);

    /**
     * 显示隐私协议
     *
     * @deprecated 请使用 {@link #onProtocol()}
     */
    @Deprecated
    void showProtocol();

    /**
     * 请求隐私协议
     */
    void onProtocol();

    /**
     * 请求权限
     *
     * @param permissionCodes 权限列表
     * @param listener        回调
     */
    void onPermission(BRUIPermission.Permission[] permissionCodes, BRValueListener<BRUIPermission.Permission[]> listener);

    /**
     * 请求权限
     *
     * @param permissionCodes 权限列表
     * @param listener        回调
     * @param forceShow       是否需要强制显示
     */
    void onPermission(BRUIPermission.Permission[] permissionCodes, BRValueListener<BRUIPermission.Permission[]> listener, boolean forceShow);

    /**
     * 初始化sdk，需要传入参数
     */
    void onInit(String rid, String appId);

    /**
     * 初始化Sdk
     */
    void onInit();

    /**
     * 登录
     */
    void onLogin();

    /**
     * 上报用户角色信息
     *
     * @param brSdkRole 上报角色所需参数
     */
    void onUpRole(BRSdkRole brSdkRole);

    /**
     * 调起支付接口
     *
     * @param brSdkPay 支付订单信息
     */
    void onPay(BRSdkPay brSdkPay);

    /**
     * 登出
     */
    void onLogout();

    /**
     * 退出程序调用
     */
    void onExit();

    /**
     * 获取OAID
     */
    void getOAID(BROAIDListener brOAIDListener);

    /**
     * BRSdkApi hands this to ActivityTracker, which recovers the top activity before notifying its
     * listener.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    public void onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * BRApplication calls this from onConfigurationChanged before the superclass handles the
     * change.
     */
    void onConfiguration(Configuration newConfig);
}
