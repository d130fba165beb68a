package com.welvolor.android.ui;

import com.welvolor.android.data.PayQueryResult;
import com.welvolor.android.event.BRHttpListener;
import com.welvolor.android.event.BRValueListener;
import com.welvolor.android.utils.BRJson;

import org.json.JSONObject;

class PayQueryListener extends BRHttpListener {

    final NetworkCheckDialog dialog;
    final BRValueListener listener;

    PayQueryListener(NetworkCheckDialog dialog, InitDialog parent, BRValueListener buy) {
        super(parent);
        this.dialog = dialog;
        this.listener = buy;
    }

    @Override
    protected void onFailure(Throwable error, final String response) {
        listener.onValue(null);
    }

    @Override
    protected void onSuccess(String response) throws Throwable {
        JSONObject object = checkSuccess(response).getDataObject();
        listener.onValue(BRJson.toBean(object, new PayQueryResult()));
    }

}
