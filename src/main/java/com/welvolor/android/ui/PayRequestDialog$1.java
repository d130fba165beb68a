package com.welvolor.android.ui;

import com.welvolor.android.data.ApiResponse;
import com.welvolor.android.event.BRHttpListener;
import com.welvolor.android.utils.BRShared;
import com.welvolor.android.utils.BRUtils;

class PayRequestDialog$1 extends BRHttpListener {
    final PayRequestDialog dialog;

    PayRequestDialog$1(final PayRequestDialog owner, final String loadingText) {
        super(loadingText);
        this.dialog = owner;
    }

    @Override
    protected void onFailure(final Throwable throwable, final String message) {
        super.onFailure(throwable, message);
        PayRequestDialog.requestView(this.dialog).setEnabled(true);
        this.dialog.show();
    }

    @Override
    protected void onSuccess(final String s) throws Throwable {
        ApiResponse apiResponse = this.checkSuccess(s);
        BRShared.getInstance().c();
        BRUtils.shortToast(apiResponse.getMsg());
        PayRequestDialog.refreshCountdown(this.dialog);
        this.dialog.show();
    }
}
