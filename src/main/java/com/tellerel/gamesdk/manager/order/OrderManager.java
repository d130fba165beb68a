/*
 * Creates an order on the backend. It copies the game's purchase attributes, adds the logged-in
 * user's id and posts through BackendRequest, then returns the order id from the reply.
 */
package com.tellerel.gamesdk.manager.order;

import android.app.Activity;

import com.google.gson.Gson;
import com.tellerel.gamesdk.bean.SdkPayBean;
import com.tellerel.gamesdk.common.data.config.ConfigManager;
import com.tellerel.gamesdk.common.utils_base.callback.CallBackListener;
import com.tellerel.gamesdk.common.utils_base.net.api.UrlConstants;
import com.tellerel.gamesdk.manager.init.BackendRequest;

import java.util.HashMap;

/**
 * 在聚合后台下单，成功时交出订单号
 */
public class OrderManager {

    private static final OrderManager instance = new OrderManager();

    public static OrderManager getInstance() {
        return instance;
    }

    public void createOrder(Activity activity, HashMap<String, Object> attribute, CallBackListener callBackListener) {
        // Copying keeps the appid, time, sign and user_uid additions out of the caller's map.
        HashMap<String, Object> params = new HashMap<>(attribute);
        // player_id is written by AccountManager on login and cleared on logout; a user_uid key in
        // the attributes is overwritten.
        params.put("user_uid", ConfigManager.getInstance().get("player_id"));
        BackendRequest.post(UrlConstants.ORDER_PATH, params, new CallBackListener<String>() {
            @Override
            public void onSuccess(String data) {
                // The success value is the oid string parsed from the data object.
                callBackListener.onSuccess(new Gson().fromJson(data, SdkPayBean.class).getOid());
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                callBackListener.onFailure(errorCode, msg);
            }
        });
    }
}
