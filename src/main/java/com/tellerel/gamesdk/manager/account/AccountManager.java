/*
 * Turns a channel login into an SDK account. onLoginSuccess extracts the channel token and posts
 * it to the login endpoint through BackendRequest. On success it stores the account and writes
 * player_id to ConfigManager; onLogout clears both. Every outcome goes to all registered listeners
 * via onSuccess, as an AccountCallBackBean holding event 100, 101 or 103 and code 1000 or 1001.
 * The switching flag that prepareSwitchAccount sets is consumed by the next onLoginSuccess.
 */
package com.tellerel.gamesdk.manager.account;

import android.app.Activity;

import com.google.gson.Gson;
import com.tellerel.gamesdk.bean.AccountBean;
import com.tellerel.gamesdk.bean.AccountCallBackBean;
import com.tellerel.gamesdk.bean.SdkLoginBean;
import com.tellerel.gamesdk.common.data.config.ConfigManager;
import com.tellerel.gamesdk.common.utils_base.callback.CallBackListener;
import com.tellerel.gamesdk.common.utils_base.net.api.UrlConstants;
import com.tellerel.gamesdk.common.utils_base.parse.channel.Channel;
import com.tellerel.gamesdk.manager.init.BackendRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 账号：渠道登录结果经聚合后台校验后成为当前账号，事件交给已注册的监听
 */
public class AccountManager {

    private static final AccountManager instance = new AccountManager();

    /**
     * Listeners are kept in registration order, and contains rejects duplicates by equals.
     */
    private final List<CallBackListener> listeners = new ArrayList<>();
    /**
     * Set only in the backend login success callback and cleared by onLogout; isLoggedIn checks
     * it.
     */
    private AccountBean account;
    private boolean switching;

    public static AccountManager getInstance() {
        return instance;
    }

    public void addAccountCallBackListener(CallBackListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /** 下一次登录成功若渠道答复为切换账号（101），按切换账号通知 */
    public void prepareSwitchAccount(Activity activity) {
        switching = true;
    }

    /**
     * 用渠道令牌向聚合后台登录
     */
    public void onLoginSuccess(Activity activity, HashMap<String, Object> result) {
        // 取消或失败的切换不影响之后的普通登录
        final int event = switching && Integer.valueOf(101).equals(result.get(Channel.PARAMS_OAUTH_TYPE)) ? 101 : 100;
        // For example, switching true with type 101 gives event 101, while type 100 or switching
        // false gives 100. Clearing the flag here, before any early return, limits it to this one
        // login.
        switching = false;
        HashMap<String, Object> params = new HashMap<>();
        try {
            // The channel data must be a JSON object string. A missing token becomes an empty
            // string via optString rather than failing.
            JSONObject channel = new JSONObject(String.valueOf(result.get(Channel.PARAMS_OAUTH_URL)));
            params.put("token", channel.optString("game_channel_user_token"));
        } catch (Exception e) {
            // A parse failure is reported as code 1001 without contacting the backend.
            notify(event, 1001, "channel login data error", null);
            return;
        }
        // game_channel_id is read from the result map itself, not from the channel JSON; if it is
        // absent, null is stored.
        params.put("game_channel_id", result.get("game_channel_id"));
        BackendRequest.post(UrlConstants.LOGIN_PATH, params, new CallBackListener<String>() {
            @Override
            public void onSuccess(String data) {
                // data is the reply's data object as JSON text; BackendRequest has already checked
                // that code is "1".
                SdkLoginBean user = new Gson().fromJson(data, SdkLoginBean.class);
                account = new AccountBean(user.getUser_uid(), user.getToken(), user.getName(), user.getIdcard(), user.getPi());
                // OrderManager sends player_id as user_uid with each order.
                ConfigManager.getInstance().put("player_id", user.getUser_uid());
                // Qualified because, inside the anonymous class, the simple name notify resolves
                // to Object.notify, which would hide this overload.
                AccountManager.this.notify(event, 1000, "success", account);
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                AccountManager.this.notify(event, 1001, msg, null);
            }
        });
    }

    public void onLogout(Activity activity) {
        // Logout is local only: no backend call is made, and listeners get event 103 with code
        // 1000.
        account = null;
        ConfigManager.getInstance().put("player_id", null);
        notify(103, 1000, "success", null);
    }

    public boolean isLoggedIn() {
        return account != null;
    }

    private void notify(int event, int errorCode, String msg, AccountBean accountBean) {
        AccountCallBackBean bean = new AccountCallBackBean();
        bean.setEvent(event);
        bean.setErrorCode(errorCode);
        bean.setMsg(msg);
        bean.setAccountBean(accountBean);
        // Failures also arrive through listener.onSuccess; the code inside the bean tells them
        // apart.
        for (CallBackListener listener : listeners) {
            listener.onSuccess(bean);
        }
    }
}
