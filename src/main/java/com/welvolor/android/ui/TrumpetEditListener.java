/*
 * Handles the /trumpet/check reply for an entered trumpet. On failure it shows the hidden picker
 * again. On success it maps the response data onto the given TrumpetInfo with BRJson.toBean and
 * passes the result to onTrumpetEdited, which closes the picker and notifies its listener.
 */
package com.welvolor.android.ui;

import com.welvolor.android.data.ApiResponse;
import com.welvolor.android.data.TrumpetInfo;
import com.welvolor.android.event.BRHttpListener;
import com.welvolor.android.utils.BRJson;

class TrumpetEditListener extends BRHttpListener {

    final SplashDialog splash;
    final TrumpetInfo trumpet;

    TrumpetEditListener(SplashDialog splash, TrumpetInfo trumpet) {
        super();
        this.splash = splash;
        this.trumpet = trumpet;
    }

    @Override protected void onFailure(Throwable cause, String content) {
        super.onFailure(cause, content);
        splash.show();
    }

    @Override
    protected void onSuccess(String post) throws Throwable {
        ApiResponse response = checkSuccess(post);
        splash.onTrumpetEdited(BRJson.toBean(response.getDataObject(), trumpet));
    }
}
