/*
 * Shared signed POST to the aggregation backend, used by the init, account and order managers.
 * post adds appid, time and sign to the caller's map and sends it to sdk_url plus path. It then
 * unwraps the JSON envelope, so callers see only the data object's JSON or a failure code and
 * message.
 */
package com.tellerel.gamesdk.manager.init;

import com.tellerel.gamesdk.common.data.config.ConfigManager;
import com.tellerel.gamesdk.common.utils_base.callback.CallBackListener;
import com.tellerel.gamesdk.common.utils_base.net.HttpRequest;
import com.tellerel.gamesdk.common.utils_base.net.callback.RequestCallback;
import com.tellerel.gamesdk.common.utils_base.util.SignUtils;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 聚合后台的签名请求：附加 appid、time 和 sign = md5(appid + time + game_key)；
 * 应答 {"code":"1","msg":…,"data":{…}}，成功时交出 data 的 JSON
 */
public class BackendRequest {

    public static void post(String path, HashMap<String, Object> params, CallBackListener<String> callback) {
        ConfigManager config = ConfigManager.getInstance();
        String time = SignUtils.getTimestamp();
        // The caller's map is modified in place. OrderManager passes a copy, while AccountManager
        // and InitManager pass fresh maps.
        params.put("appid", config.get("game_id"));
        params.put("time", time);
        // For example, game_id "g", time "1700000000" and game_key "k" give md5("g1700000000k").
        // Only these three values enter the signature, and a missing value concatenates as "null".
        params.put("sign", SignUtils.sign(config.get("game_id") + time + config.get("game_key")));
        new HttpRequest.Builder().url(config.get("sdk_url") + path).method("POST").params(params).callback(new RequestCallback() {
            @Override
            public void onSuccess(Object response) {
                try {
                    JSONObject reply = new JSONObject(response.toString());
                    // code is compared as text; optString also turns a numeric 1 into "1".
                    if ("1".equals(reply.optString("code"))) {
                        // A code-1 reply without a data object throws here and is reported as
                        // 1001.
                        callback.onSuccess(reply.getJSONObject("data").toString());
                    } else {
                        callback.onFailure(1001, reply.optString("msg"));
                    }
                } catch (Exception e) {
                    // valueOf turns a null exception message into the text "null".
                    callback.onFailure(1001, String.valueOf(e.getMessage()));
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                // Transport failures pass through with their own code.
                callback.onFailure(errorCode, msg);
            }
        }).build().execute();
    }
}
