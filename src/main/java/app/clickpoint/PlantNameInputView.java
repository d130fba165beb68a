package app.clickpoint;

import android.app.Activity;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.callback.DismissListener;
import app.alraro.ScaledLayout;
import app.plant.PlantManager;
import app.util.DensityUtils;
import app.util.ShapeDrawables;

/**
 * Plan name editor with a title, a 20-character input and cancel/done buttons; results go to the
 * callback.
 */
public class PlantNameInputView extends ScaledLayout {

    public String initialName;
    public DismissListener callback;
    public String title;

    public PlantNameInputView(Activity activity, String initialName, String title,
                              DismissListener callback) {
        super(activity);
        this.initialName = initialName;
        this.title = title;
        this.callback = callback;
        setBackground(ShapeDrawables.createRoundedDrawable(Color.parseColor("#A0000000"), DensityUtils.dpToPx(activity, 10)));
        setOrientation(LinearLayout.VERTICAL);
        TextView titleView = new TextView(activity);
        titleView.setTextColor(Color.parseColor("#FFFFFF"));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        titleView.setGravity(Gravity.CENTER);
        titleView.setText(title);
        LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                        , ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = DensityUtils.dpToPx(activity, 15);
        addView(titleView, params);
        View line1 = new View(activity);
        line1.setBackground(ShapeDrawables.createRoundedDrawable(Color.parseColor("#E4E4E4"), DensityUtils.dpToPx(activity, 1)));
        LinearLayout.LayoutParams line1Param =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(activity, 1));
        line1Param.leftMargin = DensityUtils.dpToPx(activity, 15);
        line1Param.rightMargin = DensityUtils.dpToPx(activity, 15);
        line1Param.topMargin = DensityUtils.dpToPx(activity, 10);
        addView(line1, line1Param);

        EditText inputView = new EditText(activity);
        inputView.setFocusable(true);
        inputView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        inputView.setText(initialName);
        inputView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        inputView.setTextColor(Color.parseColor("#36454F"));
        // The length filter is added after setText, so a longer initial name is shown in full; the
        // 20-character cap applies to later edits.
        inputView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        inputView.setBackground(ShapeDrawables.createStrokedRoundedDrawable(Color.parseColor("#FFFFFF"),
                DensityUtils.dpToPx(activity, 3), DensityUtils.dpToPx(activity, 1.5f), Color.parseColor("#E4E4E4")));
        LinearLayout.LayoutParams inputParams =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                        , ViewGroup.LayoutParams.WRAP_CONTENT);
        inputParams.rightMargin = DensityUtils.dpToPx(activity, 15);
        inputParams.topMargin = DensityUtils.dpToPx(activity, 15);
        inputParams.leftMargin = DensityUtils.dpToPx(activity, 15);
        addView(inputView, inputParams);

        View line2 = new View(activity);
        line2.setBackground(ShapeDrawables.createRoundedDrawable(Color.parseColor("#E4E4E4"), DensityUtils.dpToPx(activity, 1)));
        LinearLayout.LayoutParams line2Param =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(activity, 1));
        line2Param.leftMargin = DensityUtils.dpToPx(activity, 15);
        line2Param.rightMargin = DensityUtils.dpToPx(activity, 15);
        line2Param.topMargin = DensityUtils.dpToPx(activity, 10);
        addView(line2, line2Param);

        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = DensityUtils.dpToPx(activity, 10);
        addView(layout, layoutParams);

        TextView cancel = new TextView(activity);
        cancel.setPadding(0, DensityUtils.dpToPx(activity, 10), 0, DensityUtils.dpToPx(activity, 10));
        cancel.setGravity(Gravity.CENTER);
        cancel.setTextColor(Color.parseColor("#FFFFFF"));
        cancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        cancel.setText("取消");
        cancel.setOnClickListener(v -> {
            callback.onDismiss();
        });
        LinearLayout.LayoutParams params1 =
                new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Weight 1 with zero width makes cancel and done share the row equally on either side of
        // the divider.
        params1.weight = 1;
        layout.addView(cancel, params1);

        // Vertical 1.5dp divider between the two buttons.
        View jie = new View(activity);
        jie.setBackgroundColor(Color.parseColor("#E4E4E4"));
        LinearLayout.LayoutParams jieParams =
                new LinearLayout.LayoutParams(DensityUtils.dpToPx(activity, 1.5f), ViewGroup.LayoutParams.MATCH_PARENT);
        jieParams.topMargin = DensityUtils.dpToPx(activity, 2);
        jieParams.bottomMargin = DensityUtils.dpToPx(activity, 2);
        layout.addView(jie, jieParams);

        TextView ensure = new TextView(activity);
        ensure.setPadding(0, DensityUtils.dpToPx(activity, 10), 0, DensityUtils.dpToPx(activity, 10));
        ensure.setGravity(Gravity.CENTER);
        ensure.setTextColor(Color.parseColor("#FFFFFF"));
        ensure.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        ensure.setText("完成");
        // Done validates the input before anything is reported; cancel reports onDismiss without
        // any checks.
        ensure.setOnClickListener(v -> {
            onConfirm(inputView, activity, callback, initialName, v);
        });
        LinearLayout.LayoutParams params2 =
                new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        params2.weight = 1;
        layout.addView(ensure, params2);
    }

    /**
     * 处理输入完成业务
     *
     * @param inputView    输入框
     * @param activity     activity
     * @param callback     结果回调
     * @param initialName  初始方案名称
     * @param v            点击view
     */
    public static void onConfirm(EditText inputView, Activity activity, DismissListener callback, String initialName, View v) {
        // Only an empty field is rejected; a name of only spaces passes because the text is not
        // trimmed.
        if (TextUtils.isEmpty(inputView.getText().toString())) {
            Toast.makeText(activity, "请输入方案名称", Toast.LENGTH_SHORT).show();
            return;
        }

        // The duplicate check uses the current plant's num, so PlantManager must have a current
        // plant when done is pressed.
        if (PlantManager.getInstance().isNameTakenByOther(activity,
                PlantManager.INSTANCE.getCurrentPlant().num, inputView.getText().toString())) {
            Toast.makeText(activity, "已有相同名字的方案", Toast.LENGTH_SHORT).show();
            return;
        }


        // Any exception from the callback, including its save and rename work, is caught and shown
        // as this toast.
        try {
            callback.onResult(inputView.getText().toString(), initialName);
        } catch (Throwable e) {
            e.printStackTrace();
            Toast.makeText(activity, "请设置正确数字", Toast.LENGTH_SHORT).show();
        }
    }
}
