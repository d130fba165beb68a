/*
 * A dialog that shows one message in the loading layout and wraps its content in both directions.
 * Neither back nor a touch outside can dismiss it.
 */
package com.welvolor.android.ui;

import android.view.WindowManager;

import com.welvolor.android.R;

public class LoadingDialog extends BaseDialog {

    public LoadingDialog(int messageId) {
        // Resolves the string resource, then uses the String constructor.
        this(getString(messageId));
    }

    public LoadingDialog(String message) {
        setContentView(R.layout.welvolor_loading);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        setMessage(message);
    }

    @Override
    protected void applyLayoutParams(WindowManager.LayoutParams params) {
        super.applyLayoutParams(params);
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
    }

}
