/*
 * An account registration page that hides its UserSession when shown and shows it again on cancel.
 * JSON errors are forwarded to the session.
 */
package com.welvolor.android.ui;

import android.content.DialogInterface;

import org.json.JSONException;
import org.json.JSONObject;

class LoadingRegAccountPage extends RegAccountPage {

    final UserSession dialog;

    LoadingRegAccountPage(UserSession dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onShow(DialogInterface di) {
        dialog.hide();
        super.onShow(di);
    }

    @Override
    void handleJsonError(JSONObject json, String name, String text) throws JSONException {
        super.handleJsonError(json, name, text);
        // Marked with "_register" after the base handling, so the session gets the error flagged
        // as coming from registration.
        json.put("_register", true);
        this.dialog.handleJsonError(json, name, text);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        this.dialog.show();
    }

}
