package com.welvolor.android.ui;

import android.content.DialogInterface;

import com.welvolor.android.data.AreaCode;

/**
 * Area code picker for the account page. The page is hidden while the picker is open and shown
 * again, with focus on the account field, when it closes.
 */
class RegAccountAreaDialog extends AreaCodeDialog {

    final RegAccountPage page;

    RegAccountAreaDialog(RegAccountPage page) {
        super();
        this.page = page;
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        page.hide();
        super.onShow(dialogInterface);
    }

    @Override public void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        page.show();
        page.accountInput.requestFocus();
    }

    @Override protected void onAreaSelected(AreaCode area) {
        super.onAreaSelected(area);
        // This replaces the whole input, so a code of "86" leaves just "+86" with the cursor after
        // it.
        page.accountInput.setText(String.format("+%s", area.getCode()));
        page.accountInput.setSelection(page.accountInput.getText().length());// 输入光标移动到最后面
    }
}
