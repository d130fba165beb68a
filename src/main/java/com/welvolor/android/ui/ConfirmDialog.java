/*
 * Builds a titled message dialog with up to two buttons, each hidden until its setter gives it a
 * label and a click handler. The factory methods choose the title. The error variant ignores the
 * back key and outside taps, so its buttons are the only way to close it. Each button click
 * dismisses the dialog and then passes it to the listener.
 */
package com.welvolor.android.ui;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.welvolor.android.R;
import com.welvolor.android.event.BRValueListener;
import com.welvolor.android.utils.BRUtils;

public class ConfirmDialog extends BaseDialog {
    public static ConfirmDialog createNotice(String message) {
        return new ConfirmDialog(R.string.welvolor_notice_text, message);
    }

    public static ConfirmDialog createWarning(String message) {
        return new ConfirmDialog(R.string.welvolor_warning_text, message);
    }

    public static ConfirmDialog createError(String message) {
        ConfirmDialog dialog = new ConfirmDialog(R.string.welvolor_error_text, message);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        return dialog;
    }

    protected ConfirmDialog(int titleId, String message) {
        this(titleId);
        setMessage(message);
    }

    /**
     * The layout has to be set before setTitle and the button setters, because they look up views
     * inside it.
     */
    protected ConfirmDialog(int titleId) {
        setContentView(R.layout.welvolor_confirm);
        setTitle(getString(titleId));
    }

    @Override
    protected void applyLayoutParams(WindowManager.LayoutParams lp) {
        super.applyLayoutParams(lp);

        // The width is the smaller screen side minus 64dp of margin, so 1080x1920 at density 3
        // gives 1080-192=888px. The height follows the content.
        int sw = BRUtils.getScreenWidth() - BRUtils.dp2px(64);
        int sh = BRUtils.getScreenHeight() - BRUtils.dp2px(64);

        int size = Math.min(sw, sh);

        lp.width = size;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
    }

    /**
     * Returns this so calls can be chained. A null listener just dismisses the dialog.
     */
    public ConfirmDialog setNegativeButton(int resId, BRValueListener<ConfirmDialog> listener) {
        TextView btn = findViewById(R.id.brNegative);
        btn.setText(getString(resId));
        btn.setVisibility(View.VISIBLE);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the listener runs, so the listener receives a
                // dialog that is already dismissed.
                dismiss();

                if (BRUtils.isNotEmpty(listener)) {
                    listener.onValue(ConfirmDialog.this);
                }
            }
        });
        return this;
    }

    public ConfirmDialog setPositiveButton(int resId, BRValueListener<ConfirmDialog> listener) {
        TextView btn = findViewById(R.id.brPositive);
        btn.setText(getString(resId));
        btn.setVisibility(View.VISIBLE);
        btn.setOnClickListener(new ConfirmDialogClickListener(this, listener));
        return this;
    }
}
