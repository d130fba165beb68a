/*
 * Asks whether to leave the game and reports the answer to the platform's onExit. The exit button
 * reports success. The stay button and the back key call cancel, and a tap outside cancels too, so
 * onCancel reports a cancel result.
 */
package com.welvolor.android.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.welvolor.android.R;
import com.welvolor.android.bean.BRSdkState;
import com.welvolor.android.core.SdkManager;

public class ExitDialog extends ConfirmDialog {
    public ExitDialog() {
        super(R.string.welvolor_exit_game);
        // Exit is on the negative button and staying is on the positive one. The base class
        // dismisses the dialog before either runs.
        setNegativeButton(R.string.welvolor_exit_define, ExitDialog::exitGame);
        setPositiveButton(R.string.welvolor_exit_cancel, this::cancelExit);
        setMessage(getString(R.string.welvolor_exit_message));
        setCanceledOnTouchOutside(true);
        setCancelable(true);
    }

    private static void exitGame(ConfirmDialog dialog) {
        SdkManager.getPlatform().onExit(BRSdkState.success(""));
    }

    private void cancelExit(ConfirmDialog dialog) {
        cancel();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        SdkManager.getPlatform().onExit(BRSdkState.cancel(""));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key cancels, so onCancel reports the cancel result.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            cancel();
        }

        return super.onKeyDown(keyCode, event);
    }
}
