/*
 * Wraps a server reply as a JSON object and reads its envelope: a "code" of 1 means success, "msg"
 * holds the message and "data" holds an object or array payload.
 */
package com.welvolor.android.data;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiResponse extends JSONObject {

    public static final int CODE_SUCCESS = 1;

    public ApiResponse(String json) throws JSONException {
        super(json);
    }

    public boolean isOk() {
        // optInt gives 0 when code is missing or not a number, so such replies count as failures.
        return optInt("code") == CODE_SUCCESS;
    }

    public String getMsg() {
        return optString("msg");
    }

    public JSONObject getDataObject() {
        return optJSONObject("data");
    }

    public JSONArray getDataArray() {
        return optJSONArray("data");
    }
}
