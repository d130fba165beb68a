/*
 * Bridges the game-facing Project API to one Channel implementation supplied by ChannelManager,
 * and wraps each call in init, login and argument checks. Initialization is a chain:
 * InitManager.init, then a config request for the channel ID, then channel.init with the keys that
 * config returns. In this class the initialized flag is set true only after channel.init succeeds.
 * Account results pass from the channel into authCallBackListener, then to AccountManager, and
 * back out through projectAccountCallBackListener to the listener given to
 * setAccountCallBackLister. Payments create an order first and then hand its ID to the channel;
 * lifecycle and application hooks are forwarded to the channel.
 */
package com.tellerel.gamesdk.project;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.tellerel.gamesdk.bean.AccountCallBackBean;
import com.tellerel.gamesdk.bean.BaseInfo;
import com.tellerel.gamesdk.bean.ConfigInfo;
import com.tellerel.gamesdk.bean.PurchaseResult;
import com.tellerel.gamesdk.manager.account.AccountManager;
import com.tellerel.gamesdk.manager.init.InitManager;
import com.tellerel.gamesdk.manager.order.OrderManager;
import com.tellerel.gamesdk.common.data.config.ConfigManager;
import com.tellerel.gamesdk.common.utils_base.callback.CallBackListener;
import com.tellerel.gamesdk.common.utils_base.util.LogUtils;
import com.tellerel.gamesdk.common.utils_base.util.MapUtils;
import com.tellerel.gamesdk.common.utils_base.util.SignUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.tellerel.gamesdk.common.utils_base.net.api.UrlConstants;
import com.tellerel.gamesdk.common.utils_base.net.HttpRequest;
import com.tellerel.gamesdk.common.utils_base.net.callback.RequestCallback;
import com.tellerel.gamesdk.common.utils_base.parse.channel.Channel;
import com.tellerel.gamesdk.common.utils_base.parse.channel.ChannelManager;
import com.tellerel.gamesdk.common.utils_base.parse.project.Project;
import com.tellerel.gamesdk.common.utils_ui.ToastUtils;

import java.util.HashMap;

/**
 * 接口实现，渠道调度
 */
public class JuHeProject extends Project {

    /**
     * Log tag taken from the runtime class, so a subclass logs under its own name.
     */
    private final String TAG = getClass().getSimpleName();

    /**
     * Activity from the latest login, switchAccount, float-view or exit call; authCallBackListener
     * passes it to AccountManager, so a logout result reuses whichever activity an earlier call
     * stored.
     */
    private Activity mActivity;
    /**
     * Must be set through setAccountCallBackLister before any account event or failure arrives,
     * since accountOnFailCallBack and projectAccountCallBackListener call it without a null check.
     */
    private CallBackListener apiAccountCallback;    //项目创建者传入的账号回调对象
    /**
     * Resolved lazily from ChannelManager, either in kyzhAppAttachBaseContext or when
     * InitManager.init succeeds; most methods below dereference it, so they depend on one of those
     * having run.
     */
    private Channel channel;

    @Override
    protected void initProject() {
        LogUtils.print(TAG, getClass().getSimpleName() + " has init");
        super.initProject();
    }

    /**
     * Starts the three-stage init chain; each stage reports its failure to callBackListener, while
     * a null activity or listener fails at once with 1004, or silently when the listener itself is
     * null.
     */
    @Override
    public void init(Activity activity, String gameId, String gameKey, String payKey, CallBackListener callBackListener) {
        LogUtils.print(TAG, "init");
        if (activity == null || callBackListener == null) {
            if (callBackListener != null) callBackListener.onFailure(1004, "activity or callBackListener 为空");
            return;
        }
        LogUtils.print(TAG, "init1");
        // This is registered before init, so AccountManager events reach apiAccountCallback
        // through projectAccountCallBackListener.
        AccountManager.getInstance().addAccountCallBackListener(projectAccountCallBackListener);
        LogUtils.print(TAG, "init2");
        // Stage one: core SDK init with the game credentials the caller passed in.
        InitManager.getInstance().init(activity, gameId, gameKey, payKey, new CallBackListener() {
            @Override
            public void onSuccess(Object obj) {
                LogUtils.print(TAG, "init3");
                // Reuses a channel already resolved during application attach; otherwise looks it
                // up now.
                if (channel == null){
                    channel = ChannelManager.getInstance().getChannel();
                }
                LogUtils.print(TAG, "init4");
                // Stage two: fetch server config keyed by the channel ID; the keys it returns, not
                // the ones passed to init, are what the channel receives.
                InitManager.getInstance().requestConfig(channel.getChannelID(), new RequestCallback() {
                    @Override
                    public void onSuccess(Object o) {
                        try {
                            LogUtils.print(TAG, "init5");
                            // Channel init runs only when the response is a ConfigInfo.
                            if (o instanceof ConfigInfo) {
                                LogUtils.print(TAG, "init6");
                                ConfigInfo configInfo = ((ConfigInfo) o);
                                LogUtils.print(TAG, "init7");
                                // Renames the config fields to the gameid, gamekey and paykey
                                // entries handed to channel.init.
                                HashMap<String, Object> map = new HashMap<>();
                                Log.e(TAG, "onSuccess: "+configInfo.getAppid());
                                map.put("gameid", configInfo.getAppid());
                                map.put("gamekey", configInfo.getLogin_key());
                                map.put("paykey", configInfo.getPay_key());
                                LogUtils.print(TAG, "init8");
                                channel.init(activity, map, new CallBackListener() {
                                    @Override
                                    public void onSuccess(Object response) {
                                        LogUtils.print(TAG, "init9");
                                        // The flag is updated before the caller's listener runs,
                                        // on both the success and the failure path.
                                        InitManager.getInstance().setInitialized(true);
                                        LogUtils.print(TAG, "init91");
                                        callBackListener.onSuccess(response);
                                        LogUtils.print(TAG, "init92");
                                    }

                                    @Override
                                    public void onFailure(int errorCode, String msg) {
                                        LogUtils.print(TAG, "init93");
                                        InitManager.getInstance().setInitialized(false);
                                        LogUtils.print(TAG, "init94");
                                        callBackListener.onFailure(errorCode, msg);
                                        LogUtils.print(TAG, "init95");
                                    }
                                });
                            }
                        } catch (Exception e) {
                            // Any exception thrown in the block above clears the flag and is
                            // reported as 1001 with the exception message appended.
                            InitManager.getInstance().setInitialized(false);
                            callBackListener.onFailure(1001, "配置获取失败" + e.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String msg) {
                        // Config request errors pass through unchanged, and the initialized flag
                        // is left as it was.
                        callBackListener.onFailure(errorCode, msg);
                    }
                });
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                callBackListener.onFailure(errorCode, msg);
            }
        });
    }


    /**
     * Stores the game's account listener; it receives both forwarded AccountManager events and the
     * failure beans built locally.
     */
    @Override
    public void setAccountCallBackLister(CallBackListener listener) {
        this.apiAccountCallback = listener;
    }

    /**
     * Account failures are delivered through onSuccess, not onFailure: the bean carries the event
     * (100 login, 101 switch, 103 logout) and the error code, so the game tells them apart by
     * reading the bean.
     */
    private void accountOnFailCallBack(int event, int errorCode, String msg) {
        AccountCallBackBean accountCallBackBean = new AccountCallBackBean();
        accountCallBackBean.setEvent(event);
        accountCallBackBean.setErrorCode(errorCode);
        accountCallBackBean.setMsg(msg);
        apiAccountCallback.onSuccess(accountCallBackBean);
    }


    /**
     * 账号事件回调，包括登录、注销、切换等事件
     * 注册到AccountManager，把事件转交给ApiAccountCallback
     */
    private CallBackListener projectAccountCallBackListener = new CallBackListener() {
        // Casts every payload to AccountCallBackBean; a payload of another type would throw
        // ClassCastException.
        @Override
        public void onSuccess(Object o) {
            AccountCallBackBean accountCallBackBean = ((AccountCallBackBean) o);
            handleSuccess(accountCallBackBean);
        }

        public void handleSuccess(AccountCallBackBean accountCallBackBean){
            apiAccountCallback.onSuccess(accountCallBackBean);
        }

        // Failures reported through this path are ignored and never reach apiAccountCallback.
        @Override
        public void onFailure(int errorCode, String msg) {
        }
    };

    /**
     * 渠道账号操作（登录、切换、注销）的回调
     */
    private CallBackListener authCallBackListener = new CallBackListener() {
        @Override
        public void onSuccess(Object o) {
            // The channel must deliver a HashMap whose Channel.PARAMS_OAUTH_TYPE entry is an
            // Integer, because the comparisons below unbox it.
            HashMap<String, Object> authResult = (HashMap<String, Object>) o;
            handleAuthSuccess(authResult);
        }

        public void handleAuthSuccess(HashMap<String, Object> authResult){
            LogUtils.printError(TAG, channel.getClass().getSimpleName() + " = " + authResult.toString());
            Integer authState = (Integer) authResult.get(Channel.PARAMS_OAUTH_TYPE);
            // 100 登录，101 切换账号，103 注销
            if (authState == 100 || authState == 101) {
                // For a switch, AccountManager is prepared first and the new account is then
                // recorded through the same onLoginSuccess path as a plain login.
                if (authState == 101){
                    AccountManager.getInstance().prepareSwitchAccount(mActivity);
                }
                // Tags the auth result with the channel ID before AccountManager records the
                // login.
                authResult.put("game_channel_id",channel.getChannelID());
                AccountManager.getInstance().onLoginSuccess(mActivity, authResult);
            } else if (authState == 103) {
                // Logout result; state values other than 100, 101 and 103 fall through with no
                // action.
                AccountManager.getInstance().onLogout(mActivity);
            }
        }
        @Override
        public void onFailure(int errorCode, String msg) {
            LogUtils.printError(TAG,channel.getClass().getSimpleName() + msg);
            // Maps channel failure codes to an event and code: 1501 and 1502 are login, 1503 and
            // 1504 switch, 1505 and 1506 logout, the odd code becoming 1001 and the even one 1002.
            // For example 1504 yields event 101 with code 1002. Codes outside 1501 to 1506 are
            // dropped.
            switch (errorCode) {
                case 1501:
                    accountOnFailCallBack(100, 1001, msg);
                    break;
                case 1502:
                    accountOnFailCallBack(100, 1002, msg);
                    break;
                case 1503:
                    accountOnFailCallBack(101, 1001, msg);
                    break;
                case 1504:
                    accountOnFailCallBack(101, 1002, msg);
                    break;
                case 1505:
                    accountOnFailCallBack(103, 1001, msg);
                    break;
                case 1506:
                    accountOnFailCallBack(103, 1002, msg);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Requires init and a non-null activity, then reads the server flag is_login: only the string
     * 1 lets the channel log in, while any other value or a missing entry shows a toast and fires
     * no callback.
     */
    @Override
    public void login(Activity activity, HashMap<String, Object> attributes) {
        LogUtils.print(TAG, "login");
        if (!InitManager.getInstance().isInit()) {
            Toast.makeText(activity, "请先初始化", Toast.LENGTH_SHORT).show();
            return;
        }
        if (activity == null) {
            accountOnFailCallBack(100, 1004, "activity 为空");
            return;
        }
        // Stored for authCallBackListener, which runs when the channel answers.
        this.mActivity = activity;
        if (ConfigManager.getInstance().get("is_login")!=null){
            if (TextUtils.equals(ConfigManager.getInstance().get("is_login").toString(),"1")) {
                channel.login(activity, attributes, authCallBackListener);
            }else {
                ToastUtils.showToast(activity,"渠道禁止登录");
            }
        }else {
            ToastUtils.showToast(activity,"初始化异常");
        }
    }

    /**
     * Checks run in the order init, logged in, activity; a failed login or activity check reports
     * event 101 through accountOnFailCallBack with code 1005 or 1004.
     */
    @Override
    public void switchAccount(Activity activity) {
        LogUtils.print(TAG, "switchAccount");
        if (!InitManager.getInstance().isInit()) {
            Toast.makeText(activity, "请先初始化", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!AccountManager.getInstance().isLoggedIn()) {
            accountOnFailCallBack(101, 1005, "account has not login");
            return;
        }
        if (activity == null) {
            accountOnFailCallBack(101, 1004, "activity 为空");
            return;
        }
        this.mActivity = activity;
        // Capability code 250 asks the channel whether it implements account switching.
        if (isSupport(250)) {
            // AccountManager is prepared before the channel's switch flow starts; a successful
            // switch, state 101, prepares it once more in authCallBackListener.
            AccountManager.getInstance().prepareSwitchAccount(activity);
            channel.switchAccount(activity, authCallBackListener);
        } else {
            Toast.makeText(activity, "没有实现该方法", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same check order as switchAccount but with event 103; mActivity is not updated here, so the
     * logout result is handled with the activity stored by an earlier call.
     */
    @Override
    public void logout(Activity activity) {
        LogUtils.print(TAG, "logout");
        if (!InitManager.getInstance().isInit()) {
            Toast.makeText(activity, "请先初始化", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!AccountManager.getInstance().isLoggedIn()) {
            accountOnFailCallBack(103, 1005, "account has not login");
            return;
        }
        if (activity == null) {
            accountOnFailCallBack(103, 1004, "activity 为空");
            return;
        }
        // Capability code 251 covers logout; unsupported channels get a toast.
        if (isSupport(251)) {
            channel.logout(activity, authCallBackListener);
        } else {
            Toast.makeText(activity, "没有实现该方法", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * 支付方法
     * 1.先创建orderId
     * 2.由orderId和其他信息继续拉起渠道支付
     */
    @Override
    public void pay(Activity activity, HashMap<String, Object> attribute, CallBackListener callBackListener) {
        LogUtils.print(TAG, "pay");
        if (!InitManager.getInstance().isInit()) {
            Toast.makeText(activity, "请先初始化", Toast.LENGTH_SHORT).show();
            return;
        }
        // Unlike the account methods, pay failures go to the caller's own listener: 1005 when not
        // logged in, 1004 for a null activity or listener.
        if (!AccountManager.getInstance().isLoggedIn()) {
            if (callBackListener != null) callBackListener.onFailure(1005, "account has not login");
            return;
        }
        if (activity == null || callBackListener == null) {
            if (callBackListener != null) callBackListener.onFailure(1004, "activity or callBackListener is null");
            return;
        }
        String game_channel_id = channel.getChannelID();
        // Writes into the caller's map, so the same map later also carries orderId when it is
        // passed to the channel.
        attribute.put("game_channel_id", game_channel_id);
        OrderManager.getInstance().createOrder(activity, attribute, new CallBackListener() {
            @Override
            public void onSuccess(Object arg) {
                String orderId = (String) arg;
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("orderId", orderId);
                // The listener hears success twice: status 1 with the new order ID right after
                // creation, then status 2 with no data once the channel reports payment success.
                PurchaseResult purchaseResult = new PurchaseResult(1, jsonObject);
                callBackListener.onSuccess(purchaseResult);
                // Added only after status 1 is reported, and before the channel sees the map.
                attribute.put("orderId", orderId);

                channel.pay(activity, attribute, new CallBackListener() {
                    @Override
                    public void onSuccess(Object payResult) {
                        PurchaseResult purchaseResult = new PurchaseResult(2, null);
                        callBackListener.onSuccess(purchaseResult);
                    }

                    @Override
                    public void onFailure(int errorCode, String msg) {
                        callBackListener.onFailure(errorCode, msg);
                    }
                });
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                // The error code is kept but the message is replaced.
                callBackListener.onFailure(errorCode, "create orderId fail");
            }
        });
    }

    @Override
    public void showFloatView(Activity activity) {
        LogUtils.print(TAG, "showFloatView");
        if (!InitManager.getInstance().isInit()) {
            Toast.makeText(activity, "请先初始化", Toast.LENGTH_SHORT).show();
            return;
        }
        this.mActivity = activity;
        // Capability 252 shows the float view and 253 below dismisses it; unsupported channels get
        // a toast.
        if (isSupport(252)) {
            channel.showFloatView(activity);
        } else {
            Toast.makeText(activity, "没有实现该方法", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void dismissFloatView(Activity activity) {
        LogUtils.print(TAG, "dismissFloatView");
        if (!InitManager.getInstance().isInit()) {
            Toast.makeText(activity, "请先初始化", Toast.LENGTH_SHORT).show();
            return;
        }
        this.mActivity = activity;
        if (isSupport(253)) {
            channel.dismissFloatView(activity);
        } else {
            Toast.makeText(activity, "没有实现该方法", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Runs without the init check; with a null activity it reports 1004 when there is a listener
     * and does nothing when the listener is null.
     */
    @Override
    public void exit(Activity activity, CallBackListener exitCallBackListener) {
        LogUtils.print(TAG, "exit");
        if (activity != null && exitCallBackListener != null) {
            this.mActivity = activity;
            channel.exit(activity, exitCallBackListener);
        } else if (exitCallBackListener != null) {
            exitCallBackListener.onFailure(1004, "activity or callBackListener is null");
        }
    }

    /**
     * Adds appid, author, user_uid and time to the caller's map, validates six role fields, and
     * only when all are present signs and uploads the report; channel.reportData runs in every
     * case that gets past the init, login and activity checks.
     */
    @Override
    public void reportData(Context activity, HashMap<String, Object> param) {
        LogUtils.print(TAG, "reportData");
        if (!InitManager.getInstance().isInit()) {
            Toast.makeText(activity, "请先初始化", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!AccountManager.getInstance().isLoggedIn()) {
            accountOnFailCallBack(101, 1005, "account has not login");
            return;
        }
        if (activity == null) {
            accountOnFailCallBack(101, 1004, "activity 为空");
            return;
        }
        String timestamp = SignUtils.getTimestamp();
        String game_id = ConfigManager.getInstance().get("game_id").toString();
        String game_key = ConfigManager.getInstance().get("game_key").toString();
        Object player_id = ConfigManager.getInstance().get("player_id");
        param.put("appid", game_id);
        param.put("author", channel.getChannelID());
        param.put("user_uid", player_id);
        param.put("time", timestamp);
        // MapUtils reads these from the same param map, so the game must supply them under these
        // keys.
        String charid = MapUtils.get(param, "charid");
        String level = MapUtils.get(param, "level");
        String power = MapUtils.get(param, "power");
        String role_name = MapUtils.get(param, "role_name");
        String server_name = MapUtils.get(param, "server_name");
        String server_id = MapUtils.get(param, "server_id");

        // Only the first missing field is logged, checked in the order role_name, charid, level,
        // power, server_id, server_name, and the upload is then skipped.
        if (TextUtils.isEmpty(role_name)) {
            LogUtils.print("role_name 不能为空");
        } else if (TextUtils.isEmpty(charid)) {
            LogUtils.print("charId 不能为空");
        } else if (TextUtils.isEmpty(level)) {
            LogUtils.print("level 不能为空");
        } else if (TextUtils.isEmpty(power)) {
            LogUtils.print("power 不能为空");
        } else if (TextUtils.isEmpty(server_id)) {
            LogUtils.print("server_id 不能为空");
        } else if (TextUtils.isEmpty(server_name)) {
            LogUtils.print("server_name 不能为空");
        } else {
            // Concatenates the values in a fixed order ending with game_key, which is signed but
            // never put into param; changing the order of any term changes the sign.
            String sign = SignUtils.sign(game_id + channel.getChannelID() + charid + level + power + role_name + server_id + server_name + timestamp + player_id + game_key);
            param.put("sign", sign);
            // Sends the whole param map, sign included, as a GET to sdk_url plus REPORT_PATH.
            new HttpRequest.Builder().url(ConfigManager.getInstance().get("sdk_url").toString() + UrlConstants.REPORT_PATH).method("GET").callback(new RequestCallback() {
                @Override
                public void onSuccess(Object o) {
                    Gson mGsonParser = new Gson();
                    try {
                        BaseInfo baseInfo = mGsonParser.fromJson(o.toString(), BaseInfo.class);
                        // A response code equal to the string 1 is logged as success; every
                        // outcome is only logged and never returned to the game.
                        if (TextUtils.equals(baseInfo.getCode(), "1")) {
                            LogUtils.print("上传成功");
                        } else {
                            LogUtils.print("上传失败");
                        }
                    }catch (Exception e){
                        LogUtils.print("上传失败"+e.getMessage());
                    }
                }

                @Override
                public void onFailure(int errorCode, String msg) {
                    LogUtils.print("上传失败  1"+errorCode+msg);
                }
            }).params(param).build().execute();
        }
        // The channel gets the enriched map whether or not the upload ran, with sign present only
        // when validation passed.
        channel.reportData(activity, param);
    }

    @Override
    public void extendFunction(Activity activity, int extFunCode, Object param, CallBackListener callBackListener) {
        super.extendFunction(activity, extFunCode, param, callBackListener);
    }

    /**
     * Delegates capability checks to the channel; the codes used here are 250 switch, 251 logout,
     * 252 show and 253 dismiss float view.
     */
    public boolean isSupport(int apiCode) {
        return channel.isSupport(apiCode);
    }


    /**
     * Read from ConfigManager rather than from the channel object.
     */
    @Override
    public String getChannelID() {
        return ConfigManager.getInstance().getChannelId();
    }

    /**
     * Activity lifecycle calls here and below reach the channel only after init has completed;
     * before that they return after logging.
     */
    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        LogUtils.print(TAG, "onCreate");
        if (!InitManager.getInstance().isInit()) return;
        super.onCreate(activity, savedInstanceState);
        channel.onCreate(activity, savedInstanceState);
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        LogUtils.print(TAG, "onNewIntent");
        super.onNewIntent(activity, intent);
        if (!InitManager.getInstance().isInit()) return;
        super.onNewIntent(activity, intent);
        channel.onNewIntent(activity, intent);
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration configuration) {
        LogUtils.print(TAG, "onConfigurationChanged");
        super.onConfigurationChanged(activity, configuration);
        if (!InitManager.getInstance().isInit()) return;
        super.onConfigurationChanged(activity, configuration);
        channel.onConfigurationChanged(activity, configuration);
    }

    @Override
    public void onRestart(Activity activity) {
        LogUtils.print(TAG, "onRestart");
        super.onRestart(activity);
        if (!InitManager.getInstance().isInit()) return;
        super.onRestart(activity);
        channel.onRestart(activity);
    }

    @Override
    public void onStart(Activity activity) {
        LogUtils.print(TAG, "onStart");
        if (!InitManager.getInstance().isInit()) return;
        super.onStart(activity);
        channel.onStart(activity);
    }


    @Override
    public void onResume(Activity activity) {
        LogUtils.print(TAG, "onResume");
        if (!InitManager.getInstance().isInit()) return;
        super.onResume(activity);
        channel.onResume(activity);
    }


    @Override
    public void onPause(Activity activity) {
        LogUtils.print(TAG, "onPause");
        if (!InitManager.getInstance().isInit()) return;
        super.onPause(activity);
        channel.onPause(activity);
    }


    @Override
    public void onStop(Activity activity) {
        LogUtils.print(TAG, "onStop");
        if (!InitManager.getInstance().isInit()) return;
        super.onStop(activity);
        channel.onStop(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        LogUtils.print(TAG, "onDestroy");
        if (!InitManager.getInstance().isInit()) return;
        super.onDestroy(activity);
        channel.onDestroy(activity);
    }


    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        LogUtils.print(TAG, "onActivityResult");
        if (!InitManager.getInstance().isInit()) return;
        super.onActivityResult(activity, requestCode, resultCode, data);
        channel.onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        LogUtils.print(TAG, "onRequestPermissionsResult");
        if (!InitManager.getInstance().isInit()) return;
        super.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        channel.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    /**
     * Application attach can run before init, so the channel is resolved here if needed, and the
     * following application hooks rely on it being set by this call.
     */
    @Override
    public void kyzhAppAttachBaseContext(Context base, Application app) {
        LogUtils.print(TAG, "kyzhAppAttachBaseContext");
        if (channel == null){
            channel = ChannelManager.getInstance().getChannel();
        }
        super.kyzhAppAttachBaseContext(base, app);
        channel.kyzhAppAttachBaseContext(base, app);
    }

    /**
     * Assumes kyzhAppAttachBaseContext already resolved the channel; the application hooks run
     * without the init check.
     */
    @Override
    public void kyzhAppOnCreate(Application app) {
        LogUtils.print(TAG, "kyzhAppOnCreate");
        super.kyzhAppOnCreate(app);
        channel.kyzhAppOnCreate(app);
    }

    @Override
    public void kyzhAppOnTerminate(Application app) {
        LogUtils.print(TAG, "kyzhAppOnTerminate");
        super.kyzhAppOnTerminate(app);
        channel.kyzhAppOnTerminate(app);
    }

    @Override
    public void kyzhAppOnConfigurationChanged(Application application, Configuration newConfig) {
        LogUtils.print(TAG, "kyzhAppOnConfigurationChanged");
        super.kyzhAppOnConfigurationChanged(application, newConfig);
        channel.kyzhAppOnConfigurationChanged(application, newConfig);
    }


}
