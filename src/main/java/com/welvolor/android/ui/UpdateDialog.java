/*
 * Confirm dialog that asks for an update and opens the download URL in the browser from its
 * positive button. Touches outside never close it, and it cannot be cancelled at all when isGameUp
 * is true.
 */
package com.welvolor.android.ui;

import com.welvolor.android.R;
import com.welvolor.android.core.ConfigStore;
import com.welvolor.android.utils.BRUtils;

/**
 * Update dialog class.
 */
public class UpdateDialog extends ConfirmDialog {

    public UpdateDialog() {
        super(R.string.welvolor_update_title);
        setMessage(getString(R.string.welvolor_update_message));
        setCanceledOnTouchOutside(false);
        // A forced update can not be cancelled
        setCancelable(!ConfigStore.getInitResult().isGameUp());
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // The positive button is bound again each time a layout is set.
        setPositiveButton(R.string.welvolor_update_text, dialog -> openUpdateUrl(dialog));
    }

    private static void openUpdateUrl(ConfirmDialog dialog) {
        BRUtils.openBrowser(ConfigStore.getInitResult().getDownloadUrl());
    }
}
