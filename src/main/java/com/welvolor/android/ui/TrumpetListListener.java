/*
 * Handles the /trumpet/list reply. Each object in the trumpetList array becomes a TrumpetInfo
 * through BRJson.toBean, and the list replaces the adapter's data, which also updates the status
 * text. On failure the status view becomes a retry button labelled with the error text.
 */
package com.welvolor.android.ui;

import com.welvolor.android.R;
import com.welvolor.android.data.ApiResponse;
import com.welvolor.android.data.TrumpetInfo;
import com.welvolor.android.event.BRHttpListener;
import com.welvolor.android.utils.BRJson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

class TrumpetListListener extends BRHttpListener {

    final SplashDialog splash;

    TrumpetListListener(SplashDialog splash) {
        super();
        this.splash = splash;
    }

    @Override protected void onFailure(Throwable cause, String content) {
        super.onFailure(cause, content);
        //noinspection ConstantConditions
        SplashDialog.statusViewOf(splash).setOnClickListener(splash);
        SplashDialog.statusViewOf(splash).setText(R.string.welvolor_error_retry);
    }

    @Override protected void onSuccess(String post) throws Throwable {
        ApiResponse response = checkSuccess(post);
        // optJSONArray returns null when the key is absent or not an array.
        JSONArray data = response.getDataObject().optJSONArray("trumpetList");
        List<TrumpetInfo> trumpets = new ArrayList<>();

        for (int i = 0; i < data.length(); i++) {
            // Entries keep the server's order, so the first entry becomes row 0 and may
            // auto-enter.
            trumpets.add(BRJson.toBean(data.optJSONObject(i), new TrumpetInfo()));
        }
        SplashDialog.TrumpetAdapter.accessSetTrumpets(SplashDialog.adapterOf(splash), trumpets);
    }
}
