package com.welvolor.android.ui;

import com.welvolor.android.data.ApiResponse;
import com.welvolor.android.event.BRHttpListener;

/**
 * Callback for a registration request. It keeps the account and password that were sent, so
 * handleJsonError gets those values even if the fields change later.
 */
class RegAccountResultListener extends BRHttpListener {

    final RegAccountPage page;
    final String account;
    final String password;

    RegAccountResultListener(RegAccountPage page, String msg, String account, String password) {
        super(msg);
        this.page = page;
        this.account = account;
        this.password = password;
    }

    @Override protected void onFailure(Throwable e, String m) {
        super.onFailure(e, m);
        // Only the page is shown again here; no button is re-enabled.
        page.show();// 重新显示页面
    }

    @Override protected void onSuccess(String post) throws Throwable {
        ApiResponse response = checkSuccess(post);
        page.handleJsonError(response.getDataObject(), account, password);
    }
}
