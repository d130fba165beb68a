/*
 * An authorization dialog that hides its UserSession while visible. After the base handling, it
 * forwards the authorized url and text to the session, and it shows the session again on dismiss.
 */
package com.welvolor.android.ui;

import android.content.DialogInterface;

class LoadingAuthorizeDialog extends AuthorizeDialog {

    final UserSession dialog;

    LoadingAuthorizeDialog(UserSession dialog, String htmlText) {
        super(htmlText);
        this.dialog = dialog;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        this.dialog.hide();
        super.onShow(dialog);
    }

    @Override
    void onAuthorized(String url, String text) {
        super.onAuthorized(url, text);
        // The session gets the result only after the base class has handled it.
        this.dialog.onAuthorized(url, text);
    }

    @Override
    public void onDismiss(DialogInterface dia) {
        super.onDismiss(dia);
        this.dialog.show();
    }

}
