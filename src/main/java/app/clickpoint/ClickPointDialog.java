/*
 * Opens a modal dialog for editing a click point and passes the editor's result to the caller. The
 * dialog is shown first and then given a ClickPointEditView as content, at the width returned by
 * DisplayUtils.getScreenWidth. A cancel or schedule result dismisses the dialog and then reaches
 * the caller's TimerListener.
 */
package app.clickpoint;

import app.util.DisplayUtils;
import app.callback.TimerListener;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.obrevex.gamescript.bean.ClickPointBean;

public class ClickPointDialog {
    public AlertDialog dialog;
    public ClickPointBean point;

    public ClickPointDialog(Activity ctx,
                            ClickPointBean point,
                            TimerListener listener) {
        // The dialog is shown before setContentView because an AlertDialog installs its own layout
        // when it is first shown, and that layout would replace any content set earlier.
        this.dialog = new AlertDialog.Builder(ctx).create();
        this.dialog.setCanceledOnTouchOutside(false);
        // Returning false consumes no key, so the back key still cancels the dialog; only touches
        // outside it are blocked.
        this.dialog.setOnKeyListener((d, keyCode, event) -> false);
        this.dialog.show();
        int usableWidth = DisplayUtils.getScreenWidth(ctx);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                usableWidth, ViewGroup.LayoutParams.WRAP_CONTENT,
                0, 0, 0);
        dialog.setContentView(new ClickPointEditView(ctx, point,
                new TimerListener() {
                    @Override
                    public void onCancel() {
                        dialog.dismiss();
                        listener.onCancel();
                    }

                    @Override
                    public void onSchedule(int repeat, int interval, int duration) {
                        dialog.dismiss();
                        listener.onSchedule(repeat, interval, duration);
                    }

                    // A delete from the edit view is ignored and leaves the dialog open.
                    @Override
                    public void onDelete() {}
                }), lp);
        dialog.getWindow().setGravity(Gravity.CENTER);
        // AlertDialog windows can carry these flags, and they stop a text field in custom content
        // from raising the soft keyboard; clearing them lets the input method attach.
        dialog.getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.getWindow()
                .setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }
}
