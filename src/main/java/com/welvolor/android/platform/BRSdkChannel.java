/*
 * Adapts a channel SDK to the framework's lifecycle for init, login, role report, payment, logout
 * and exit. Each public final dispatch* method records the call, refreshes the main Activity and
 * hands control to an overridable on* hook. Subclasses report outcomes through the final
 * onXxxSuccess/onXxxFailure helpers, which record the result and forward a BRSdkState to the
 * BaseChannel implementation. The flags initialized, initRequested, loginPending and loggingIn,
 * together with userId, order these calls, so a login requested before init completes is deferred
 * and replayed once init succeeds. Static helpers post identity data, forwarded requests and ad
 * events to endpoints built by ConfigStore.
 */
package com.welvolor.android.platform;

import app.util.Base64Codec;

import android.app.Activity;
import android.text.TextUtils;

import okhttp3.OkHttpClient;
import com.welvolor.android.bean.BRSdkPay;
import com.welvolor.android.bean.BRSdkRole;
import com.welvolor.android.bean.BRSdkState;
import com.welvolor.android.bean.BRSdkUser;
import com.welvolor.android.core.ActivityTracker;
import com.welvolor.android.core.ConfigStore;
import com.welvolor.android.core.SdkManager;
import com.welvolor.android.data.BRLoginResult;
import com.welvolor.android.event.BRHttpListener;
import com.welvolor.android.event.BRLifecycleListener;
import com.welvolor.android.event.BRValueListener;
import com.welvolor.android.ui.BRUIPermission;
import com.welvolor.android.ui.UserSession;
import com.welvolor.android.utils.BRDevtool;
import com.welvolor.android.utils.BRHashMap;
import com.welvolor.android.utils.BRJson;
import com.welvolor.android.utils.BRLogger;
import com.welvolor.android.utils.BRUtils;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import org.json.JSONObject;

public abstract class BRSdkChannel extends BaseChannel {

    /** 上报事件 */
    enum SdkEvent {

        /**
         * The string in event is what onLogEvent sends as adAction, so the constant reg is sent as
         * "register", not as its own name.
         */
        init("init"),
        reg("register"),
        login("login"),
        pay("pay"),
        other("other");

        String event;

        SdkEvent(String _inp) { this.event = _inp; }
    }

    /** 请求模式 */
    enum ReqMode {

        /**
         * The mode string is sent as the "type" field of onRedirect, telling the /handle_request
         * endpoint how to issue the forwarded request.
         */
        postJson("postJson"),
        postForm("postForm"),
        get("get");

        String mode;

        ReqMode(String _inp) { this.mode = _inp; }
    }

    /** 实名认证结果 */
    enum PiStatus {

        /**
         * The numeric code, not the constant name, is what onIdentify posts as piStatus.
         */
        unknown(0),
        success(1),
        process(2),
        failure(3);

        int code;

        PiStatus(int _inp) { this.code = _inp; }
    }

    /**
     * Set to true only by onInitSuccess; dispatchInit and dispatchLogin both branch on it.
     */
    private boolean    initialized;
    /**
     * Set on the first dispatchInit that reaches onInit, so repeated calls while that init is
     * still running do not start a second one.
     */
    private boolean    initRequested;
    /**
     * Marks a dispatchLogin that arrived before init finished; onInitSuccess consumes it and
     * replays the login.
     */
    private boolean    loginPending;
    /**
     * Set when onLogin is started and cleared by onLoginFailure, dispatchLogout and
     * onLogoutSuccess; it stays set after a successful login, which is what makes dispatchLogout
     * route through onLogout.
     */
    private boolean    loggingIn;
    /**
     * Filled by checkMainActivity; getActivity falls back to the tracker's current Activity while
     * this is null.
     */
    private Activity   activity;
    private String     activityName;
    /**
     * A non-empty value means a session is already known, and dispatchLogin then reports it
     * directly without calling onLogin.
     */
    private String     userId;
    /**
     * Kept from the last dispatchPayment so the result helpers, which take no pay argument, can
     * still forward it to the base class.
     */
    private BRSdkPay   pay;
    /**
     * Kept from the last dispatchUpRole for the same reason the pay field is kept.
     */
    private BRSdkRole  role;

    private final OkHttpClient httpClient;

    {
        initialized = false;
        initRequested = false;
        loginPending = false;
        loggingIn = false;
        userId = null;

        // One client per instance, returned by getOkHttp; connect and read each time out after 15
        // seconds, and hostname checks go through verifyHostname.
        httpClient = new OkHttpClient.Builder()
                .hostnameVerifier((hostname,session) -> verifyHostname(hostname, session))
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .build();

    }

    /** 闪屏 */
    @Override
    public final void doNothing() { onSplash(); }

    /** Splash */
    public void onSplash() { super.doNothing(); }

    /** 协议 */
    @Override
    public final void showMainUi() { onProtocol(); }

    /** Protocol */
    public void onProtocol() { super.showMainUi(); }

    /** 浮层显示/隐藏 */
    @Override
    public final void doFloating(Activity _activity, boolean _visible) {
        // Refreshing the main Activity first means onFloating and any code it calls see the
        // current Activity.
        checkMainActivity();
        BRLogger.d("Floating %s", String.valueOf(_visible));
        onFloating(_visible);
    }

    /**
     * The default only logs and delegates, so a subclass that overrides it decides whether the
     * base behaviour still runs.
     */
    @Override
    protected void onFloating(boolean _visible) {
        BRLogger.d("Floating ready...");
        super.onFloating(_visible);
    }

    /***********************************************************************************************
     Init
     **********************************************************************************************/

    /** 初始化 */
    @Override
    public final void dispatchInit(BRSdkState _st) {
        BRLogger.d("%s", String.valueOf(initialized));
        checkMainActivity();
        // Once init has succeeded, later calls report success again without calling onInit; while
        // an init is pending, further calls do nothing.
        if(initialized) onInitSuccess();
        else if(!initRequested) {
            initRequested = true;
            BRDevtool.getInstance().record("doInit", new Object[]{"..."});
            onInit(_st);
        }
    }

    /** 初始化.返回结果 */
    @Override
    protected void onInit(BRSdkState _st) {
        // Default mapping for subclasses that report a ready-made state; a failure carries an
        // empty message.
        if(!_st.isSuccess()) onInitFailure("");
        else onInitSuccess();
    }

    /** 初始化.成功回调 */
    protected final void onInitSuccess() {
        // The flag is set before the base callback and before the login replay, so
        // dispatchLogin(true) below passes its initialized check.
        initialized = true;

        BRSdkState st = BRSdkState.success("");
        BRDevtool.getInstance().record("doInitEnd", new Object[]{st});
        super.onInit(st);

        // loginPending is cleared before the replay so that dispatchLogin does not defer the login
        // again; the replay always passes true for auto.
        if(loginPending) {
            loginPending = false;
            dispatchLogin(true);
        }
    }

    /** 初始化.失败回调 */
    protected final void onInitFailure(Object _err) {
        // String.valueOf turns a null error into the text "null" rather than throwing.
        BRSdkState st = BRSdkState.error(String.valueOf(_err));
        BRDevtool.getInstance().record("doInitEnd", new Object[]{st});
        super.onInit(st);
    }

    /** 初始化.失败回调（兼容） */
    @Deprecated
    protected final void onInitFailure(String _msg) {
        // The cast selects the Object overload; without it this call would resolve to this same
        // String overload and recurse.
        onInitFailure((Object)_msg);
    }


    /***********************************************************************************************
     Register
     **********************************************************************************************/

    @Override
    public void onRegister(BRLoginResult _params) {
        BRDevtool.getInstance().record("doRegister", new Object[]{_params, ""});
        super.onRegister(_params);
    }


    /***********************************************************************************************
     Login
     **********************************************************************************************/

    /** 登录 */
    @Override
    public final void dispatchLogin(boolean _auto) {
        BRLogger.d("%s", userId);
        checkMainActivity();
        // Example: if init has not finished, the call is only flagged; if init is done and userId
        // is "u1", onLoginSuccess("u1") runs at once; otherwise the first call sets loggingIn and
        // starts onLogin, and later calls only log until that attempt fails or a logout clears the
        // flag.
        if(!initialized) loginPending = true;
        else if(BRUtils.isNotEmpty(userId)) onLoginSuccess(userId);
        else if(!loggingIn) {
            loggingIn = true;
            BRDevtool.getInstance().record("doLogin", new Object[]{"..."});
            onLogin(_auto);
        } else BRLogger.d("登录中(重复调用)...");
    }

    /** 登录.返回结果 */
    @Override
    public void onLogin(BRSdkState _st, BRSdkUser _user) {
        super.onLogin(_st, _user);
    }

    /** 登录.成功回调 */
    protected final void onLoginSuccess(String _id) {
        // Storing the id lets later dispatchLogin calls reuse it; the session UI is posted to the
        // main thread through a Worker because it shows UI.
        userId = _id;

        BRSdkState st = BRSdkState.success("");
        BRDevtool.getInstance().record("doLoginEnd", new Object[]{st, _id});

        BRUtils.mainThread(new BRUtils.Worker() {
            @Override
            protected void onRunning() throws Throwable {
                UserSession.of(_id).show();
            }
        });
    }

    /** 登录.失败回调 */
    protected final void onLoginFailure(Object _err) {
        // Clearing the flag lets the next dispatchLogin reach onLogin again; the base class
        // receives a null user.
        loggingIn = false;
        BRSdkState st = BRSdkState.error(String.valueOf(_err));
        BRDevtool.getInstance().record("doLoginEnd", new Object[]{st});
        super.onLogin(st, null);
    }

    /** 登录.失败回调（兼容） */
    @Deprecated
    protected final void onLoginFailure(String _msg) {
        onLoginFailure((Object)_msg);
    }

    /**
     * 切换账号成功后调用
     */
    protected final void onSwitchSuccess(String _openId) {
        // Logging out first clears loggingIn and userId and notifies the base class; the new id is
        // stored afterwards, so the next dispatchLogin reports it directly.
        onLogoutSuccess();
        userId = _openId;
    }


    /***********************************************************************************************
     Up Role
     **********************************************************************************************/

    /** 上报 */
    @Override
    public final void dispatchUpRole(BRSdkState _st, BRSdkRole _role) {
        checkMainActivity();
        BRDevtool.getInstance().record("doUpRole", new Object[]{"..."});
        // The role is cached before the hook runs so that the no-argument result helpers can
        // forward it.
        role = _role;
        onUpRole(_st, _role);
    }

    /** 上报.返回结果 */
    @Override
    protected void onUpRole(BRSdkState _st, BRSdkRole _role) {
        // Default mapping from a ready-made state; a failure is reported with an empty message.
        if(_st.isSuccess()) onUpRoleSuccess();
        else onUpRoleFailure("");
    }

    /** 上报.成功回调 */
    @Deprecated
    protected final void onUpRoleSuccess(BRSdkRole _role) {
        // The argument is ignored; the role cached by dispatchUpRole is the one reported.
        onUpRoleSuccess();
    }

    /** 上报.成功回调 */
    protected final void onUpRoleSuccess() {

        BRSdkState st = BRSdkState.success("");
        BRDevtool.getInstance().record("doUpRoleEnd", new Object[]{st});
        super.onUpRole(st, role);
    }

    /** 上报.失败回调 */
    @Deprecated
    protected final void onUpRoleFailure(BRSdkRole _role) { onUpRoleFailure(""); }

    /** 上报.失败回调 */
    protected final void onUpRoleFailure(Object _err) {

        BRSdkState st = BRSdkState.error(String.valueOf(_err));
        BRDevtool.getInstance().record("doUpRoleEnd", new Object[]{st});
        super.onUpRole(st, role);
    }

    /***********************************************************************************************
     Payment
     **********************************************************************************************/

    /** 支付 */
    @Override
    public final void dispatchPayment(BRSdkState _st, BRSdkPay _pay) {
        checkMainActivity();
        BRDevtool.getInstance().record("doPayment", new Object[]{_pay, "..."});
        // Unlike the other dispatch methods, control passes to the BaseChannel implementation
        // rather than straight to onPayment.
        pay = _pay;
        super.dispatchPayment(_st, _pay);
    }

    /** 支付.返回结果 */
    @Override
    protected void onPayment(BRSdkState _st, BRSdkPay _pay) {
        // Default mapping from a ready-made state; a failure is reported with an empty message.
        if(_st.isSuccess()) onPaymentSuccess();
        else onPaymentFailure("");
    }

    /** 支付.成功回调 */
    @Deprecated
    protected final void onPaymentSuccess(BRSdkPay _pay) {
        onPaymentSuccess();
    }

    /** 支付.成功回调 */
    protected final void onPaymentSuccess() {

        BRSdkState st = BRSdkState.success("");
        BRDevtool.getInstance().record("doPaymentEnd", new Object[]{st});
        // The cached pay is reported, so a second dispatchPayment made before this result arrives
        // changes which order is forwarded.
        super.onPayment(st, pay);
    }

    /** 支付.失败回调 */
    @Deprecated
    protected final void onPaymentFailure(BRSdkPay _pay) { onPaymentFailure(""); }

    /** 支付.失败回调 */
    protected final void onPaymentFailure(Object _err) {

        BRSdkState st = BRSdkState.error(String.valueOf(_err));
        BRDevtool.getInstance().record("doPaymentEnd", new Object[]{st});
        super.onPayment(st, pay);
    }

    /***********************************************************************************************
     Logout
     **********************************************************************************************/

    /** 注销 */
    @Override
    public final void dispatchLogout(BRSdkState _st) {

        BRLogger.d("%s %s", String.valueOf(loggingIn), userId);
        checkMainActivity();

        // With no login in progress or active, the logout completes locally without calling
        // onLogout; otherwise the flag is cleared and the subclass performs the logout.
        if(!loggingIn) onLogoutSuccess();
        else {
            loggingIn = false;
            BRDevtool.getInstance().record("doLogout", new Object[]{"..."});
            onLogout(_st);
        }
    }

    /** 注销.返回结果 */
    @Override
    protected void onLogout(BRSdkState _st) {
        // Default mapping; a failed logout keeps userId, so dispatchLogin can still return the old
        // session.
        if(_st.isSuccess()) onLogoutSuccess();
        else onLogoutFailure();
    }

    /** 注销.成功回调 */
    protected final void onLogoutSuccess() {
        // Clearing both fields means the next dispatchLogin goes through onLogin instead of
        // reusing the old id.
        loggingIn = false;
        userId = null;

        BRSdkState st = BRSdkState.success("");
        BRDevtool.getInstance().record("doLogoutEnd", new Object[]{st});
        super.onLogout(st);
    }

    /** 注销.失败回调 */
    protected final void onLogoutFailure() {

        BRSdkState st = BRSdkState.error("");
        BRDevtool.getInstance().record("doLogoutEnd", new Object[]{st});
        super.onLogout(st);
    }


    /***********************************************************************************************
     Exit
     **********************************************************************************************/

    /** 退出游戏 */
    @Override
    public final void dispatchExit() {
        // This calls the no-argument onExit of the base class; the subclass reports back through
        // onExit(state), onExitSuccess or onExitCancel.
        BRDevtool.getInstance().record("doExit", new Object[]{"..."});
        onExit();
    }

    @Override
    public void onExit(BRSdkState _st) {
        // Anything other than success is reported as a cancel, not as an error.
        if(_st.isSuccess()) onExitSuccess();
        else onExitCancel();
    }

    /** 退出游戏.成功回调 */
    protected final void onExitSuccess() {

        BRSdkState st = BRSdkState.success("");
        BRDevtool.getInstance().record("doExitEnd", new Object[]{st});
        super.onExit(st);
    }

    /** 退出游戏.取消回调 */
    protected final void onExitCancel() {

        // The cancel status tells the base class that exit was not confirmed.
        BRSdkState st = BRSdkState.cancel("");
        BRDevtool.getInstance().record("doExitEnd", new Object[]{st});
        super.onExit(st);
    }

    /***********************************************************************************************
     Privates
    **********************************************************************************************/

    /** 获取上下文 */
    protected Activity getActivity() { return BRUtils.fmtNull(activity, ActivityTracker.getCurrentActivity()); }

    /** 添加监听 */
    protected void addOnLifecycleListener(BRLifecycleListener _l) {
        // Registration goes to the tracker's single instance, so listeners follow Activity events
        // the tracker sees.
        ActivityTracker.getInstance().setListener(_l);
    }

    /** 移除监听 */
    protected void removeLifecycleListener(BRLifecycleListener _l) {
        ActivityTracker.getInstance().clearListener(_l);
    }

    /** HTTP Get */
    protected static void httpGet(String _url, BRHashMap _value, BRHttpListener _callback) {
        // Thin static wrappers so subclasses and the static helpers below share BRUtils' HTTP
        // handling.
        BRUtils.httpGet(_url, _value, _callback);
    }

    /** HTTP Post */
    protected static void httpPost(String _url, BRHashMap _value, BRHttpListener _callback) {
        BRUtils.httpPost(_url, _value, _callback);
    }

    /** 实名认证 */
    protected static void onIdentify(String _openId, String _rn, String _ic, String _pi, PiStatus _st, BRValueListener<Boolean> _callback) {

        // Records the call arguments, with the status as its numeric code.
        BRDevtool.getInstance().recordCall(new Object[]{_openId, _rn, _ic, _pi, _st.code, ""});
        // The callback receives true on any successful HTTP response, without inspecting the body,
        // and false on failure after the error is logged.
        httpPost(ConfigStore.getUserApiUrl("/game/sdk/identify"),
            new BRHashMap("platformOpenId", _openId)
                .put("realName", _rn)
                .put("identify", _ic)
                .put("pi", _pi)
                .put("piStatus", _st.code), new BRHttpListener() {
                @Override protected void onSuccess(String _body) throws Throwable { _callback.onValue(true); }
                @Override protected void onFailure(Throwable _err, String _msg) {
                    _callback.onValue(false); BRLogger.w(_err, _msg);
                }
            });
    }

    /** 实名认证（兼容） */
    @Deprecated
    protected static void onSendIdentify(String _openId, String _rn, String _ic, String _pi, PiStatus _st, BRValueListener<Boolean> _callback) {
        onIdentify(_openId, _rn, _ic, _pi, _st, _callback);
    }

    /** 请求转发 */
    protected static void onRedirect(String _url, ReqMode _mode, Map<String,String> _headers, Map<String,String> _data, BRValueListener<String> _callback, BRValueListener<String> _failure) {
        BRDevtool.getInstance().recordCall(new Object[]{_url, _mode.mode, _headers, _data, "..."});

        // Empty or null header and data maps become an empty string rather than "{}" before
        // encoding.
        String head = "";
        if(!BRUtils.isEmpty(_headers)) head = new JSONObject(_headers).toString();
        String body = "";
        if(!BRUtils.isEmpty(_data)) body = new JSONObject(_data).toString();

        // The target URL, headers, body and mode are each Base64-encoded without line wrapping,
        // using the platform default charset, and posted as form fields to the configured
        // /handle_request endpoint.
        httpPost(ConfigStore.getUserPhoneUrl("/handle_request"),
                new BRHashMap("url", new String(Base64Codec.encodeNoWrap(_url.getBytes())))
                        .put("headers", new String(Base64Codec.encodeNoWrap(head.getBytes())))
                        .put("data", new String(Base64Codec.encodeNoWrap(body.getBytes())))
                        .put("type", _mode.mode),
                new BRHttpListener() {
                    @Override protected void onSuccess(String _res) throws Throwable {
                        // checkSuccess validates the wrapper response; the forwarded response is
                        // read from the urlResData field of its data object and Base64-decoded
                        // back to a string.
                        String body = new String(Base64Codec.decodeBase64(checkSuccess(_res).getDataObject().optString("urlResData").getBytes()));
                        BRDevtool.getInstance().record("onRedirectEnd", new Object[]{body});
                        BRLogger.d(body);
                        _callback.onValue(body);
                    }
                    // Transport or validation failures go to the separate failure listener with
                    // the message, not to _callback.
                    @Override protected void onFailure(Throwable _err, String _msg) {
                        BRDevtool.getInstance().record("onRedirectEnd", new Object[]{_msg});
                        _failure.onValue(_msg);
                        BRLogger.w(_err, _msg);
                    }
        });
    }

    /** 请求转发（兼容） */
    @Deprecated
    protected static void onReqRedirect(String _url, ReqMode _mode, Map<String,String> _headers, Map<String,String> _data, BRValueListener<String> _callback, BRValueListener<String> _failure) {
        // Kept for older subclasses; behaves exactly like onRedirect.
        onRedirect(_url, _mode, _headers, _data, _callback, _failure);
    }

    /** 上报广告数据 */
    protected static void onLogEvent(SdkEvent _action, String _adPlatform, String _adAppId, Object _data) {
        BRDevtool.getInstance().recordCall(new Object[]{_action.event, _adPlatform, _adAppId, _data, ""});
        String data = "";
        // Empty or null data is sent as an empty sendData string; anything else is serialised to
        // JSON by BRJson.
        if(!BRUtils.isEmpty(_data)) data = BRJson.toJson(_data);

        // Fire-and-forget: the result is only logged, and no caller is told whether the report was
        // accepted.
        httpPost(ConfigStore.getUserApiUrl("/ad_sdk_send_info"),
            new BRHashMap().put("adPlatform", _adPlatform)
                .put("adAppId", _adAppId)
                .put("adAction", _action.event)
                .put("sendData", data), new BRHttpListener() {
                @Override
                protected void onSuccess(String _body) throws Throwable { BRLogger.d("%s", _body); }
                @Override
                protected void onFailure(Throwable _err, String _msg) { BRLogger.w(_err, _msg); }
            });
    }

    /** 申请权限 */
    protected void onPermissions(BRUIPermission.Permission[] _permissions, BRValueListener<BRUIPermission.Permission[]> _callback, boolean _force) {
        // Delegates to the SdkManager singleton; _force is passed through unchanged.
        SdkManager.getInstance().requestPermissions(_permissions, _callback, _force);
    }

    /** 主线程执行 */
    protected static void mainThread(BRUtils.Worker _worker) {
        BRUtils.mainThread(_worker);
    }

    /** 获取Activity */
    protected void checkMainActivity() {

        // A configured "Activity" value overrides the current name; because the current name is
        // the default, a name resolved once stays in use on later calls.
        activityName = ConfigStore.getConfigValue("Activity", activityName);
        if(BRUtils.isNotEmpty(activityName)) {
            // The Activity is looked up by name, and the name is then replaced by its actual class
            // name before the Activity becomes the tracker's top Activity.
            activity = ActivityTracker.findActivity(activityName);
            activityName = activity.getClass().getName();
            ActivityTracker.getInstance().setTopActivity(activity);
            BRLogger.d("%s %s", activityName, activity);
            BRDevtool.getInstance().record("MainActivity", new Object[]{activityName, ""});
            return;
        }

        // With no name and no cached Activity, the tracker's current foreground Activity is
        // adopted as the main one.
        if(BRUtils.isEmpty(activity)) {
            activity = ActivityTracker.getCurrentActivity();
            activityName = activity.getClass().getName();
            ActivityTracker.getInstance().setTopActivity(activity);
            BRLogger.d("%s %s", activityName, activity);
            BRDevtool.getInstance().record("MainActivity", new Object[]{activityName, ""});
        } else {
            // With an Activity already cached, it is looked up again only when its class name
            // differs from the stored name.
            String curr = activity.getClass().getName();
            if(!TextUtils.equals(activityName, curr)) {
                activity = ActivityTracker.findActivity(activityName);
                ActivityTracker.getInstance().setTopActivity(activity);
                BRLogger.d("%s -> %s", curr, activityName);
                BRDevtool.getInstance().record("MainActivity", new Object[]{activityName, ""});
            }
        }
    }

    /** 获取配置 */
    protected <T> T getSdkConfig(String _k, T _def) {
        // Reads the static SDK configuration, returning _def when the key is absent.
        return ConfigStore.getConfigValue(_k, _def);
    }

    /** 获取渠道配置 */
    protected <T> T getSdkChannel(String _k, T _def) {
        // Reads remotely delivered channel values; getParams reads from the same source.
        return ConfigStore.getRemoteValue(_k, _def);
    }

    /** 获取环境变量 */
    protected <T> T getEnvironment(String _k, T _def) {
        // Reads device-side values rather than configuration.
        return ConfigStore.getDeviceValue(_k, _def);
    }

    /** 获取渠道配置 */
    protected <T> T getParams(String _k, T _def) {
        // Same lookup as getSdkChannel, kept as a second entry point for subclasses.
        return ConfigStore.getRemoteValue(_k, _def);
    }

    /** 获取配置 */
    protected String getMetaData(String _k, String _def) {return BRUtils.getMetaData(SdkManager.getApplication(), _k, _def); }

    /** 获取Okhttp */
    protected OkHttpClient getOkHttp() { return httpClient; }

    /** 提示消息 */
    protected void showMessage(String _k, Object _val) { BRUtils.shortToast(_k + ":" + _val); }

    /** null 处理 */
    protected String fmtNull(String _s, String _d) { return BRUtils.fmtNull(_s, _d); }

    /** null 处理 */
    protected String fmtNull(String _s, boolean _num) { return fmtNull(_s, _num ? "0" : "无"); }

    /** null 处理 */
    protected String fmtNull(String _s) { return fmtNull(_s, false); }

    /** 校验主机名 */
    private static boolean verifyHostname(String _host, SSLSession _session) {
        // Delegating to the platform default verifier gives the OkHttp client the same hostname
        // check that HttpsURLConnection applies by default.
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(_host, _session);
    }
}
