/*
 * Handles the /trumpet/add reply. Both success and failure clear the in-flight guard, so the add
 * button works again. On success the new entry goes to the top of the list, and the status text is
 * rechecked so an empty-list message disappears.
 */
package com.welvolor.android.ui;

import com.welvolor.android.data.ApiResponse;
import com.welvolor.android.data.TrumpetInfo;
import com.welvolor.android.event.BRHttpListener;
import com.welvolor.android.utils.BRJson;

class TrumpetInfoListener extends BRHttpListener {

    final SplashDialog splash;

    TrumpetInfoListener(SplashDialog splash) {
        super();
        this.splash = splash;
    }

    @Override protected void onFailure(Throwable cause, String content) {
        super.onFailure(cause, content);
        SplashDialog.setRequestDone(splash, true);
    }

    @Override protected void onSuccess(String post) throws Throwable {
        ApiResponse response = checkSuccess(post);
        // Cleared only after checkSuccess returns, so the failure path is what frees the guard for
        // a rejected reply.
        SplashDialog.setRequestDone(splash, true);
        SplashDialog.TrumpetAdapter.accessAddTrumpet(SplashDialog.adapterOf(splash),
                BRJson.toBean(response.getDataObject(), new TrumpetInfo()));
        SplashDialog.onTrumpetAdded(splash);
    }
}
