package com.welvolor.android.ui;

import com.welvolor.android.data.ApiResponse;
import com.welvolor.android.event.BRHttpListener;
import com.welvolor.android.utils.BRShared;
import com.welvolor.android.utils.BRUtils;

/**
 * Callback for the verification code request. On failure it re-enables the request button and
 * shows the page. On success it marks the code as sent, shows the server message and starts the
 * countdown.
 */
class RegAccountSubmitListener extends BRHttpListener {

    final RegAccountPage page;

    RegAccountSubmitListener(RegAccountPage page, String msg) {
        super(msg);
        this.page = page;
    }

    @Override protected void onFailure(Throwable cause, String content) {
        super.onFailure(cause, content);
        RegAccountPage.requestButtonOf(page).setEnabled(true);
        page.show();// 重新显示页面
    }

    @Override protected void onSuccess(String post) throws Throwable {
        ApiResponse response = checkSuccess(post);
        BRShared.getInstance().markCodeSent();
        BRUtils.shortToast(response.getMsg());
        RegAccountPage.updateCountdown(page);
        page.show();
    }
}
