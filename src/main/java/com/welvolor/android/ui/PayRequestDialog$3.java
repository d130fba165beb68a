package com.welvolor.android.ui;

import com.welvolor.android.event.BRHttpListener;
import com.welvolor.android.utils.BRUtils;

class PayRequestDialog$3 extends BRHttpListener {
    final PayRequestDialog dialog;

    PayRequestDialog$3(final PayRequestDialog owner, final String loadingText) {
        super(loadingText);
        this.dialog = owner;
    }

    @Override
    protected void onFailure(final Throwable throwable, final String message) {
        super.onFailure(throwable, message);
        this.dialog.show();
    }

    @Override
    protected void onSuccess(final String s) throws Throwable {
        BRUtils.shortToast(this.checkSuccess(s).getMsg());
        this.dialog.dismiss();
    }
}
