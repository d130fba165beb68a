/*
 * An area-code picker bound to a UserSession. It hides the session while it is open, then shows it
 * again and refocuses the phone field on dismiss. The chosen code is written into the field with a
 * leading "+".
 */
package com.welvolor.android.ui;

import android.content.DialogInterface;
import android.text.Editable;

import com.welvolor.android.data.AreaCode;
import com.welvolor.android.utils.BRUtils;

class LoadingAreaCodeDialog extends AreaCodeDialog {

    final UserSession dialog;

    LoadingAreaCodeDialog(UserSession dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        this.dialog.hide();
        super.onShow(dialog);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        this.dialog.show();
        // Focus goes back to the phone field so the user can keep typing the number.
        UserSession.getPhoneInput(this.dialog).requestFocus();
    }

    @Override
    protected void onAreaSelected(AreaCode area) {
        super.onAreaSelected(area);
        // An area with an empty code leaves the field untouched.
        if (BRUtils.isNotEmpty(area.getCode())) {
            // Code "86" gives "+86", and the cursor moves to index 3, after the code.
            String code = String.format("+%s", area.getCode());
            UserSession.getPhoneInput(dialog).setText(code);
            Editable editable = UserSession.getPhoneInput(dialog).getText();
            UserSession.getPhoneInput(dialog).setSelection(editable.length());
        }
    }

}
