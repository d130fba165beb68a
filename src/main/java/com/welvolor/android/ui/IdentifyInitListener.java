package com.welvolor.android.ui;

import com.welvolor.android.core.ConfigStore;
import com.welvolor.android.data.ApiResponse;
import com.welvolor.android.event.BRHttpListener;

class IdentifyInitListener extends BRHttpListener {

    final IdentifyDialog dialog;

    IdentifyInitListener(IdentifyDialog dialog, InitDialog creator) {
        super(creator);
        this.dialog = dialog;
    }

    @Override
    protected void onFailure(Throwable e, String httpError) {
        super.onFailure(e, httpError);
        dialog.showError(e, httpError);
    }

    @Override
    protected void onSuccess(String result) throws Throwable {
        ApiResponse response = checkSuccess(result);
        ConfigStore store = ConfigStore.getInstance();
        store.parseInitResult(response.getDataObject());
        dialog.onIdentified(response);
    }

}
