package app.clickpoint;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.Gravity;
import android.view.WindowManager;

import app.callback.OpenCloseListener;
import app.util.DisplayUtils;

public class ConfirmDialog {

    public AlertDialog dialog;

    /**
     * Shows a centered, usable-width delete confirmation; tapping outside does not close it.
     */
    public ConfirmDialog(Activity activity, OpenCloseListener listener) {
        dialog = new AlertDialog.Builder(activity).create();
        dialog.setCanceledOnTouchOutside(false);
        // Returning false leaves key events unhandled, so the back key still cancels the dialog
        // without calling the listener.
        dialog.setOnKeyListener((dialog, keyCode, event) -> false);
        dialog.show();

        int usableWidth = DisplayUtils.getScreenWidth(activity);

        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                usableWidth,
                WindowManager.LayoutParams.WRAP_CONTENT,
                0, 0, 0);
        // Content is set after show() because AlertDialog installs its own layout when first
        // shown, which would replace it.
        dialog.setContentView(new DeleteConfirmView(activity, new OpenCloseListener() {
            @Override
            public void onOpen() {
                // The dialog is dismissed before the listener runs, so the listener sees it
                // already closed.
                dialog.dismiss();
                listener.onOpen();
            }

            @Override
            public void onClose() {
                dialog.dismiss();
                listener.onClose();
            }
        }), params);

        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    public AlertDialog getDialog() {
        return dialog;
    }
}
