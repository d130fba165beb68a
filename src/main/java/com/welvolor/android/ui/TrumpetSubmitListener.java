/*
 * Handles the /trumpet/set_remark reply for one row. On success it stores the new remark in the
 * TrumpetInfo and rebinds the row, which returns it to display mode. Both outcomes restore the
 * cancel and submit buttons, but a failure leaves the editor open with the typed text.
 */
package com.welvolor.android.ui;

import com.welvolor.android.data.TrumpetInfo;
import com.welvolor.android.event.BRHttpListener;

class TrumpetSubmitListener extends BRHttpListener {

    final SplashDialog splash;
    final SplashDialog.TrumpetViewHolder holder;
    final TrumpetInfo trumpet;
    final String input;

    TrumpetSubmitListener(SplashDialog splash, SplashDialog.TrumpetViewHolder holder, TrumpetInfo trumpet, String input) {
        super();
        this.splash = splash;
        this.holder = holder;
        this.trumpet = trumpet;
        this.input = input;
    }

    @Override protected void onFailure(Throwable cause, String content) {
        super.onFailure(cause, content);
        holder.resetSubmitButton();
    }

    @Override protected void onSuccess(String post) throws Throwable {
        checkSuccess(post);
        trumpet.setRemark(input);
        holder.bind(trumpet);
        holder.resetSubmitButton();
    }
}
