/*
 * Offers to recalculate the screen scale by shrinking a text until it fits on one line. The
 * negative button stores -1 as the scale and closes the dialog. The positive button disables both
 * buttons and starts adjustTextSize, which lowers the message font by one pixel every 100 ms. When
 * the text fits one line, the scale is derived from how much it shrank and saved to BRShared, and
 * the app restarts after 500 ms.
 */
package com.welvolor.android.ui;

import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.welvolor.android.R;
import com.welvolor.android.event.BRValueListener;
import com.welvolor.android.utils.BRShared;
import com.welvolor.android.utils.BRUtils;

/**
 * 屏幕缩放提示窗口<br/>
 *
 */
public class ScaleNoticeDialog extends ConfirmDialog {

    /** 构造 */
    public ScaleNoticeDialog() {
        super(R.string.welvolor_notice_text);
        // The listeners are passed as null; direct click listeners on the two button views take
        // over below.
        this.setNegativeButton(R.string.welvolor_cancel_text, (BRValueListener) null);
        this.setPositiveButton(R.string.welvolor_scale_define, null);
        findViewById(R.id.brNegative).setOnClickListener(view -> this.onNegativeClick(view));
        findViewById(R.id.brPositive).setOnClickListener(view -> this.onPositiveClick(view));

        this.setMessage(getString(R.string.welvolor_scale_notice));
        this.setCanceledOnTouchOutside(true);
        this.setCancelable(true);
    }

    /**
     * 取消调整
     *
     * @param view 当前控件
     */
    private void onNegativeClick(View view) {
        BRShared.getInstance().setScreenScale(-1);
        this.dismiss();
    }

    /**
     * 确认调整缩放
     *
     * @param view 当前控件
     */
    private void onPositiveClick(View view) {
        this.startScaling();
    }

    /**
     * 开始调整屏幕缩放
     */
    private void startScaling() {
        TextView messageView = findViewById(R.id.brMessage);
        messageView.setText(R.string.welvolor_scaling_notice);
        TextView positiveView = findViewById(R.id.brPositive);
        positiveView.setText(R.string.welvolor_scaling_define);

        // 禁止点击取消及确认按钮
        findViewById(R.id.brNegative).setEnabled(false);
        // Both buttons are disabled so the adjustment cannot be cancelled or started a second time
        // midway.
        positiveView.setEnabled(false);

        // 递归调整文本对象直至只占一行
        this.adjustTextSize(messageView, messageView.getTextSize());
    }


    /**
     * 递归调整文本大小<br/>
     * <p>
     * 递归缩小字体直至文本只占一行<br/>
     * 根据文本初始的size与最终的size计算屏幕缩放值（按20取整）并保存，
     * 随后重启应用
     *
     * @param textView 文本对象
     * @param basicSize 文本默认的字体大小
     */
    private void adjustTextSize(TextView textView, final float basicSize) {
        final float increment = -1;
        final float initialSize = textView.getTextSize();
        if (textView.getLineCount() > 1) {
            // Each step shrinks the text by 1 px. The 100 ms delay gives the view time to lay out
            // again, so getLineCount reflects the new size.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, initialSize + increment);
            BRUtils.postDelayed(new BRUtils.Worker() {
                @Override
                protected void onRunning() throws Throwable {
                    adjustTextSize(textView, basicSize);
                }
            }, 100);
        } else {
            DisplayMetrics dm = this.getContext().getResources().getDisplayMetrics();
            // Example: a base size of 40 px shrunk to 30 px gives 50, a ratio of 1.25. On a screen
            // 360 dp wide that is 450, which truncates to 440 as a multiple of 20. Text already on
            // one line gives a ratio of 1, so the result is the screen width in dp rounded down to
            // a multiple of 20.
            float sizeScope = 2 * basicSize - initialSize;
            int sizeResult = (int) (sizeScope / basicSize * (dm.widthPixels / dm.density) / 20) * 20;
            BRShared.getInstance().setScreenScale(sizeResult);
            BRUtils.postDelayed(new BRUtils.Worker() {
                @Override
                protected void onRunning() throws Throwable {
                    // The app is restarted half a second after the new scale has been saved.
                    BRUtils.restartApp(getContext());
                }
            }, 500);
        }
    }
}
