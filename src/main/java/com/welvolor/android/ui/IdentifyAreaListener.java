package com.welvolor.android.ui;

import com.welvolor.android.bean.BRSdkState;
import com.welvolor.android.core.ConfigStore;
import com.welvolor.android.core.SdkManager;
import com.welvolor.android.data.AreaCode;
import com.welvolor.android.data.ApiResponse;
import com.welvolor.android.event.BRHttpListener;

class IdentifyAreaListener extends BRHttpListener {

    final IdentifyDialog dialog;
    final ApiResponse response;

    IdentifyAreaListener(IdentifyDialog dialog, InitDialog creator, ApiResponse response) {
        super(creator);
        this.dialog = dialog;
        this.response = response;
    }

    @Override
    protected void onFailure(Throwable e, String httpError) {
        super.onFailure(e, httpError);
        dialog.showError(e, httpError);
        SdkManager.getPlatform().dispatchInit(BRSdkState.error(httpError));
    }

    @Override
    protected void onSuccess(String result) throws Throwable {
        ApiResponse res = checkSuccess(result);
        ConfigStore.getInstance().parseAreaCodes(res.getDataArray());
        ConfigStore.getAreaCodes().add(AreaCode.otherArea());
        SdkManager.getPlatform().dispatchInit(BRSdkState.success(response.getMsg()));
    }

}
