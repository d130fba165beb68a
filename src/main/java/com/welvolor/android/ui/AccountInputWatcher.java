/*
 * Clears the tip text of a UserSession on every edit of its phone field. Outside Chinese
 * configuration, it also opens the area-code picker when the field holds exactly "+".
 */
package com.welvolor.android.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.TextView;

import com.welvolor.android.core.ConfigStore;
import com.welvolor.android.utils.BRUtils;

class AccountInputWatcher implements TextWatcher {

    final UserSession dialog;

    AccountInputWatcher(UserSession dialog) {
        this.dialog = dialog;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // NOOP
    }

    @Override
    public void afterTextChanged(Editable s) {
        // An empty field that still has focus is left alone. Only a non-empty or unfocused field
        // goes on to the "+" check.
        if (BRUtils.isEmpty(s) && UserSession.getPhoneInput(dialog).hasFocus()) {
            // ignore
        } else if (!ConfigStore.isChinese()) {
            // a lone "+" opens the area code picker
            if (TextUtils.equals(String.valueOf(s), "+")) {
                UserSession.showAreaCodePicker(dialog);
            }
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Any keystroke clears the tip line, so a message from an earlier attempt does not stay on
        // screen after the user edits.
        TextView tv = UserSession.getTipView(dialog);
        tv.setText("");
    }

}
