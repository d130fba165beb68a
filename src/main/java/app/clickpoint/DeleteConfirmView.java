package app.clickpoint;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.callback.OpenCloseListener;
import app.alraro.ScaledLayout;
import app.theme.ThemeColors;
import app.util.DensityUtils;
import app.util.ShapeDrawables;

/**
 * Delete confirmation card with a title, a warning text and a cancel/confirm button row on a white
 * rounded background.
 */
public class DeleteConfirmView extends ScaledLayout {
    public OpenCloseListener callback;

    public DeleteConfirmView(Activity activity, OpenCloseListener callback) {
        super(activity);
        this.callback = callback;
        setOrientation(LinearLayout.VERTICAL);
        setBackground(ShapeDrawables.createRoundedDrawable(Color.parseColor("#FFFFFF"), DensityUtils.dpToPx(activity, 10)));
        TextView title = new TextView(activity);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        title.setGravity(Gravity.CENTER);
        title.setTextColor(Color.parseColor("#36454F"));
        title.setText("温馨提示");
        LinearLayout.LayoutParams titleParam = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleParam.topMargin = DensityUtils.dpToPx(activity, 20);
        titleParam.leftMargin = DensityUtils.dpToPx(activity, 15);
        titleParam.rightMargin = DensityUtils.dpToPx(activity, 15);
        addView(title, titleParam);

        TextView text = new TextView(activity);
        text.setGravity(Gravity.CENTER);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        text.setTextColor(Color.parseColor("#36454F"));
        text.setText("删除后点位和方案数据无法恢复，是否要继续删除");
        // The message reuses the title's params, so it gets the same 20dp top margin and 15dp side
        // margins.
        addView(text, titleParam);

        LinearLayout btns = new LinearLayout(activity);
        btns.setPadding(0, 0, 0, DensityUtils.dpToPx(activity, 20));
        btns.setOrientation(LinearLayout.HORIZONTAL);
        TextView cancel = new TextView(activity);
        cancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        cancel.setTextColor(Color.parseColor("#FFFFFF"));
        cancel.setGravity(Gravity.CENTER);
        cancel.setPadding(0, DensityUtils.dpToPx(activity, 5), 0, DensityUtils.dpToPx(activity, 5));
        cancel.setBackground(ShapeDrawables.createRoundedDrawable(Color.parseColor("#E4E4E4"), DensityUtils.dpToPx(activity, 10)));
        cancel.setText("取消");
        // Cancel reports through callback.onOpen(); callers rely on this mapping.
        cancel.setOnClickListener(v -> {
            callback.onOpen();
        });
        TextView ensure = new TextView(activity);
        ensure.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        ensure.setTextColor(Color.parseColor("#FFFFFF"));
        ensure.setGravity(Gravity.CENTER);
        ensure.setPadding(0, DensityUtils.dpToPx(activity, 5), 0, DensityUtils.dpToPx(activity, 5));
        // The confirm color is read from the theme accent once, at construction.
        ensure.setBackground(ShapeDrawables.createRoundedDrawable(Color.parseColor(ThemeColors.getAccentColor(getContext())), DensityUtils.dpToPx(activity, 10)));
        ensure.setText("确定");
        // Confirm reports through callback.onClose().
        ensure.setOnClickListener(v -> {
            callback.onClose();
        });
        // Zero width with weight 1 splits the row equally between the two buttons, after their
        // 15dp margins.
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        params1.leftMargin = DensityUtils.dpToPx(activity, 15);
        params1.rightMargin = DensityUtils.dpToPx(activity, 15);
        params1.weight = 1;
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        params2.rightMargin = DensityUtils.dpToPx(activity, 15);
        params2.leftMargin = DensityUtils.dpToPx(activity, 15);
        params2.weight = 1;
        btns.addView(cancel, params1);
        btns.addView(ensure, params2);
        LayoutParams btnsParam = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        btnsParam.topMargin = DensityUtils.dpToPx(activity, 20);
        btnsParam.bottomMargin = DensityUtils.dpToPx(activity, 15);
        addView(btns, btnsParam);
    }
}
