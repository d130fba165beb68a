/*
 * Stores the game's credentials and fetches the channel configuration. init writes game_id,
 * game_key and pay_key into ConfigManager; BackendRequest reads game_id and game_key for every
 * signature, so init has to run before any backend call. requestConfig posts the channel id and,
 * on success, stores is_login and channel_id before passing the parsed ConfigInfo on. The
 * initialized flag changes only through setInitialized.
 */
package com.tellerel.gamesdk.manager.init;

import android.app.Activity;

import com.google.gson.Gson;
import com.tellerel.gamesdk.bean.ConfigInfo;
import com.tellerel.gamesdk.common.data.config.ConfigManager;
import com.tellerel.gamesdk.common.utils_base.callback.CallBackListener;
import com.tellerel.gamesdk.common.utils_base.net.api.UrlConstants;
import com.tellerel.gamesdk.common.utils_base.net.callback.RequestCallback;

import java.util.HashMap;

/**
 * 初始化：游戏的 id 和密钥，渠道配置，初始化状态
 */
public class InitManager {

    private static final InitManager instance = new InitManager();

    private boolean initialized;

    public static InitManager getInstance() {
        return instance;
    }

    public void init(Activity activity, String gameId, String gameKey, String payKey, CallBackListener callBackListener) {
        ConfigManager.getInstance().put("game_id", gameId);
        ConfigManager.getInstance().put("game_key", gameKey);
        ConfigManager.getInstance().put("pay_key", payKey);
        // Success is reported synchronously with a null payload. Arguments are not checked and are
        // stored as given.
        callBackListener.onSuccess(null);
    }

    /**
     * 取渠道配置；登录开关存为 is_login，渠道 id 存为 channel_id
     */
    public void requestConfig(String channelId, RequestCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("channel_id", channelId);
        BackendRequest.post(UrlConstants.CONFIG_PATH, params, new CallBackListener<String>() {
            @Override
            public void onSuccess(String data) {
                ConfigInfo config = new Gson().fromJson(data, ConfigInfo.class);
                // These values are written only after a successful reply; on failure the earlier
                // values stay.
                ConfigManager.getInstance().put("is_login", config.getIs_login());
                ConfigManager.getInstance().put("channel_id", channelId);
                // Passes the parsed ConfigInfo object to the callback, not the raw JSON text.
                callback.onSuccess(config);
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                callback.onFailure(errorCode, msg);
            }
        });
    }

    public void setInitialized(boolean initialized) {
        // Nothing in this class sets the flag; isInit reflects only this setter.
        this.initialized = initialized;
    }

    public boolean isInit() {
        return initialized;
    }
}
