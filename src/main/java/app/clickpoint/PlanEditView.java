/*
 * Builds a vertical form for editing one plan, separated by thin divider lines: a title row with a
 * delete icon, a name field, repeat-count and interval fields prefilled from the PlantBean, and a
 * cancel/done button row. Every outcome goes through the LogListener given to the constructor. The
 * delete icon sends the bean's plantName and num to onDelete, cancel sends onCancel, and done runs
 * savePlant. savePlant reads the three EditText fields at tap time and compares them with the
 * plant field, which holds the same bean, so the bean is the baseline for detecting changes.
 */
package app.clickpoint;

import app.util.ObjectStore;
import app.util.DensityUtils;
import app.util.ResourceLoader;
import app.util.ShapeDrawables;
import app.callback.LogListener;
import app.alraro.ScaledLayout;
import app.plant.PlantManager;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obrevex.gamescript.bean.PlantBean;

/**
 * 方案编辑视图
 */
public class PlanEditView extends ScaledLayout {
    /**
     * These are kept as fields so savePlant can read their current text when done is tapped, long
     * after the constructor has returned.
     */
    public EditText nameEdit;
    public EditText repeatEdit;
    public EditText intervalEdit;
    /**
     * Same reference as the constructor's plantBean. savePlant compares the typed values with its
     * plantName, interval and repeat, passes its num to the duplicate-name check, and uses its
     * pre-edit plantName as the store key.
     */
    public PlantBean plant;
    public LogListener listener;

    /**
     * Builds every row in display order. Each addView on this appends a section below the previous
     * one, so reordering these calls reorders the form.
     */
    public PlanEditView(final Activity ctx, PlantBean plantBean, LogListener logListener) {
        super(ctx);
        this.plant = plantBean;
        this.listener = logListener;
        Drawable drawable = ShapeDrawables.createRoundedDrawable(Color.parseColor("#A0000000"), DensityUtils.dpToPx(ctx, 10));
        this.setBackground(drawable);
        int textColor = Color.parseColor("#FFFFFF");
        this.setOrientation(LinearLayout.VERTICAL);

        // 标题栏
        RelativeLayout titleLayout = new RelativeLayout(ctx);
        // The title row is a RelativeLayout so the delete icon can be pinned to the right edge and
        // centered vertically, while the title text stays centered across the full width.
        RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        rootParams.topMargin = DensityUtils.dpToPx(ctx, 10);

        this.addView(titleLayout, rootParams);

        // 标题
        TextView titleTextView = new TextView(ctx);
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        titleTextView.setTextColor(textColor);
        titleTextView.setGravity(Gravity.CENTER);
        titleTextView.setText("方案设置");
        // The title spans the whole row, so its centered text sits in the middle of the form
        // whatever the icon's position. It is added after the icon and is therefore drawn above
        // it.
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // 删除按钮
        ImageView deleteView = new ImageView(ctx);
        // The icon bitmap is loaded by file name through ResourceLoader. Its size comes from
        // scaleFrom1080 with 54, and a 15 dp right margin insets it from the edge.
        Bitmap deleteBitmap = ResourceLoader.loadBitmap(ctx, "script_delete.png");
        deleteView.setImageBitmap(deleteBitmap);
        RelativeLayout.LayoutParams deleteParams = new RelativeLayout.LayoutParams(scaleFrom1080(54), scaleFrom1080(54));
        deleteParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        deleteParams.addRule(RelativeLayout.CENTER_VERTICAL);
        deleteParams.rightMargin = DensityUtils.dpToPx(ctx, 15);
        // The delete handler set right after this passes plantBean.plantName and plantBean.num as
        // they are at tap time, not the text in the name field, so an unsaved rename does not
        // change which plan is deleted.
        titleLayout.addView(deleteView, deleteParams);
        // 删除事件
        deleteView.setOnClickListener(v -> logListener.onDelete(plantBean.plantName, plantBean.num));

        titleLayout.addView(titleTextView, titleParams);

        // 分割线
        View fenView = new View(ctx);
        // Each divider is a view 1 dp high with a rounded fill, inset 15 dp on both sides and
        // placed 10 dp below the previous section. The same pattern repeats between every pair of
        // sections.
        Drawable fenViewDrawable = ShapeDrawables.createRoundedDrawable(Color.parseColor("#E4E4E4"), DensityUtils.dpToPx(ctx, 1));
        fenView.setBackground(fenViewDrawable);
        LinearLayout.LayoutParams fenViewParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                DensityUtils.dpToPx(ctx, 1));
        fenViewParams.leftMargin = DensityUtils.dpToPx(ctx, 15);
        fenViewParams.rightMargin = DensityUtils.dpToPx(ctx, 15);
        fenViewParams.topMargin = DensityUtils.dpToPx(ctx, 10);
        this.addView(fenView, fenViewParams);

        // 方案名
        LinearLayout nameLayout = new LinearLayout(ctx);
        nameLayout.setOrientation(LinearLayout.HORIZONTAL);
        // Gravity.CENTER vertically centers the label column against the taller input field.
        nameLayout.setGravity(Gravity.CENTER);


        // The name label sits in its own vertical column like the other rows' labels. The other
        // columns also hold a second hint line; this one has just one.
        LinearLayout ll_name = new LinearLayout(ctx);
        ll_name.setOrientation(LinearLayout.VERTICAL);
        TextView nameStatic = new TextView(ctx);
        nameStatic.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        nameStatic.setTextColor(textColor);
        nameStatic.setText("方案名称");
        LinearLayout.LayoutParams nameStaticParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        ll_name.addView(nameStatic, nameStaticParams);

        LinearLayout.LayoutParams ll_nameParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        ll_nameParams.leftMargin = DensityUtils.dpToPx(ctx, 15);
        nameLayout.addView(ll_name, ll_nameParams);

        // The name field starts with the bean's current name. The 20-character filter is set after
        // that text, so it limits later edits and does not shorten the prefilled value.
        nameEdit = new EditText(ctx);
        nameEdit.setFocusable(true);
        nameEdit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        nameEdit.setText(plantBean.plantName);
        nameEdit.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        nameEdit.setTextColor(Color.parseColor("#36454F"));
        nameEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        nameEdit.setBackground(ShapeDrawables.createStrokedRoundedDrawable(Color.parseColor("#FFFFFF"), DensityUtils.dpToPx(ctx, 3),
                DensityUtils.dpToPx(ctx, 1.5f), Color.parseColor("#E4E4E4")));
        // MATCH_PARENT here takes whatever width the label column leaves in the row, because the
        // label is measured first at its wrapped width.
        LinearLayout.LayoutParams nameEditParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        nameEditParams.rightMargin = DensityUtils.dpToPx(ctx, 15);
        nameEditParams.leftMargin = DensityUtils.dpToPx(ctx, 20);
        nameLayout.addView(nameEdit, nameEditParams);

        LinearLayout.LayoutParams nameLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        nameLayoutParams.topMargin = DensityUtils.dpToPx(ctx, 15);
        this.addView(nameLayout, nameLayoutParams);

        // 分割线
        View fenView2 = new View(ctx);
        Drawable fenView2Drawable = ShapeDrawables.createRoundedDrawable(Color.parseColor("#E4E4E4"), DensityUtils.dpToPx(ctx, 1));
        fenView2.setBackground(fenView2Drawable);
        LinearLayout.LayoutParams fenView2Params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                DensityUtils.dpToPx(ctx, 1));
        fenView2Params.leftMargin = DensityUtils.dpToPx(ctx, 15);
        fenView2Params.rightMargin = DensityUtils.dpToPx(ctx, 15);
        fenView2Params.topMargin = DensityUtils.dpToPx(ctx, 10);
        this.addView(fenView2, fenView2Params);

        // 循环次数
        LinearLayout repeatLayout = new LinearLayout(ctx);
        repeatLayout.setOrientation(LinearLayout.HORIZONTAL);
        repeatLayout.setGravity(Gravity.CENTER);

        LinearLayout ll_repeat = new LinearLayout(ctx);
        ll_repeat.setOrientation(LinearLayout.VERTICAL);
        TextView repetStatic = new TextView(ctx);
        repetStatic.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        repetStatic.setTextColor(textColor);
        repetStatic.setText("循环次数");
        TextView repetStatic2 = new TextView(ctx);
        repetStatic2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        repetStatic2.setTextColor(textColor);
        repetStatic2.setText("方案总执行次数,0=无限次数循环");
        LinearLayout.LayoutParams repeatStaticParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        ll_repeat.addView(repetStatic, repeatStaticParams);
        ll_repeat.addView(repetStatic2, repeatStaticParams);

        // The label column gets zero width and weight 1, so it takes the space left after the
        // margins, the 60 dp field and the unit label. For example, in a 300 dp row with a 20 dp
        // unit label, it gets 300 − 15 − 60 − 8 − 20 − 15 = 182 dp.
        LinearLayout.LayoutParams ll_repeatParams = new LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        ll_repeatParams.leftMargin = DensityUtils.dpToPx(ctx, 15);
        ll_repeatParams.weight = 1;
        repeatLayout.addView(ll_repeat, ll_repeatParams);

        // The repeat count is prefilled by string concatenation, so a repeat of 0 shows as 0. The
        // hint line above states that 0 means endless repetition, and savePlant passes 0 on
        // unchanged.
        repeatEdit = new EditText(ctx);
        repeatEdit.setFocusable(true);
        repeatEdit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        repeatEdit.setTextColor(textColor);
        repeatEdit.setText("" + plantBean.repeat);
        repeatEdit.setGravity(Gravity.CENTER);
        repeatEdit.setTextColor(Color.parseColor("#36454F"));
        // The field holds at most four characters and the number input type keeps entry to digits,
        // so a typed count lies between 0 and 9999. An empty field is still possible and savePlant
        // rejects it.
        repeatEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
        repeatEdit.setInputType(EditorInfo.TYPE_CLASS_NUMBER);
        repeatEdit.setBackground(ShapeDrawables.createStrokedRoundedDrawable(Color.parseColor("#FFFFFF"), DensityUtils.dpToPx(ctx, 3),
                DensityUtils.dpToPx(ctx, 1.5f), Color.parseColor("#E4E4E4")));
        LinearLayout.LayoutParams repeatEditParams = new LinearLayout.LayoutParams(
                DensityUtils.dpToPx(ctx, 60),
                LinearLayout.LayoutParams.WRAP_CONTENT);
        repeatLayout.addView(repeatEdit, repeatEditParams);

        // This unit label follows the field, and its right margin keeps the row's right inset at
        // 15 dp, matching the left.
        TextView repeatStatic3 = new TextView(ctx);
        repeatStatic3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        repeatStatic3.setTextColor(textColor);
        repeatStatic3.setText("次 ");
        LinearLayout.LayoutParams repeatStatic3Params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        repeatStatic3Params.leftMargin = DensityUtils.dpToPx(ctx, 8);
        repeatStatic3Params.rightMargin = DensityUtils.dpToPx(ctx, 15);
        repeatLayout.addView(repeatStatic3, repeatStatic3Params);

        LinearLayout.LayoutParams repeatLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        repeatLayoutParams.topMargin = DensityUtils.dpToPx(ctx, 10);
        this.addView(repeatLayout, repeatLayoutParams);

        // 分割线
        View fenView3 = new View(ctx);
        Drawable fenView3Drawable = ShapeDrawables.createRoundedDrawable(Color.parseColor("#E4E4E4"), DensityUtils.dpToPx(ctx, 1));
        fenView3.setBackground(fenView3Drawable);
        LinearLayout.LayoutParams fenView3Params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                DensityUtils.dpToPx(ctx, 1));
        fenView3Params.leftMargin = DensityUtils.dpToPx(ctx, 15);
        fenView3Params.rightMargin = DensityUtils.dpToPx(ctx, 15);
        fenView3Params.topMargin = DensityUtils.dpToPx(ctx, 10);
        this.addView(fenView3, fenView3Params);

        // 循环间隔
        LinearLayout intervalLayout = new LinearLayout(ctx);
        intervalLayout.setOrientation(LinearLayout.HORIZONTAL);
        intervalLayout.setGravity(Gravity.CENTER);

        LinearLayout ll_interval = new LinearLayout(ctx);
        ll_interval.setOrientation(LinearLayout.VERTICAL);
        TextView intervalStatic = new TextView(ctx);
        intervalStatic.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        intervalStatic.setTextColor(textColor);
        intervalStatic.setText("循环间隔");
        TextView intervalStatic2 = new TextView(ctx);
        intervalStatic2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        intervalStatic2.setTextColor(textColor);
        intervalStatic2.setText("方案执行完毕，执行下一次的间隔");
        LinearLayout.LayoutParams intervalStaticParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        ll_interval.addView(intervalStatic, intervalStaticParams);
        ll_interval.addView(intervalStatic2, intervalStaticParams);

        // Same layout as the repeat row: the label column absorbs the leftover width.
        LinearLayout.LayoutParams intervalStaticLayoutParams = new LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        intervalStaticLayoutParams.leftMargin = DensityUtils.dpToPx(ctx, 15);
        intervalStaticLayoutParams.weight = 1;
        intervalLayout.addView(ll_interval, intervalStaticLayoutParams);

        // The interval is entered in milliseconds, as the unit label after it shows. It has the
        // same four-character digit limit, so it can be at most 9999 ms.
        intervalEdit = new EditText(ctx);
        intervalEdit.setFocusable(true);
        intervalEdit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        intervalEdit.setTextColor(textColor);
        intervalEdit.setText("" + plantBean.interval);
        intervalEdit.setGravity(Gravity.CENTER);
        intervalEdit.setTextColor(Color.parseColor("#36454F"));
        intervalEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
        intervalEdit.setInputType(EditorInfo.TYPE_CLASS_NUMBER);
        intervalEdit.setBackground(ShapeDrawables.createStrokedRoundedDrawable(Color.parseColor("#FFFFFF"), DensityUtils.dpToPx(ctx, 3),
                DensityUtils.dpToPx(ctx, 1.5f), Color.parseColor("#E4E4E4")));
        LinearLayout.LayoutParams intervalEditParams = new LinearLayout.LayoutParams(
                DensityUtils.dpToPx(ctx, 60),
                LinearLayout.LayoutParams.WRAP_CONTENT);
        intervalLayout.addView(intervalEdit, intervalEditParams);

        TextView intervalStatic3 = new TextView(ctx);
        intervalStatic3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        intervalStatic3.setTextColor(textColor);
        intervalStatic3.setText("ms");
        LinearLayout.LayoutParams intervalStatic3Params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        intervalStatic3Params.leftMargin = DensityUtils.dpToPx(ctx, 8);
        intervalStatic3Params.rightMargin = DensityUtils.dpToPx(ctx, 15);
        intervalLayout.addView(intervalStatic3, intervalStatic3Params);

        LinearLayout.LayoutParams intervalLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        intervalLayoutParams.topMargin = DensityUtils.dpToPx(ctx, 10);
        // The interval row alone has a bottom margin, which adds 10 dp before the last divider's
        // own 10 dp top margin.
        intervalLayoutParams.bottomMargin = DensityUtils.dpToPx(ctx, 10);
        this.addView(intervalLayout, intervalLayoutParams);

        // 分割线
        View fenView4 = new View(ctx);
        Drawable fenView4Drawable = ShapeDrawables.createRoundedDrawable(Color.parseColor("#E4E4E4"), DensityUtils.dpToPx(ctx, 1));
        fenView4.setBackground(fenView4Drawable);
        LinearLayout.LayoutParams fenView4Params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                DensityUtils.dpToPx(ctx, 1));
        fenView4Params.leftMargin = DensityUtils.dpToPx(ctx, 15);
        fenView4Params.rightMargin = DensityUtils.dpToPx(ctx, 15);
        fenView4Params.topMargin = DensityUtils.dpToPx(ctx, 10);
        this.addView(fenView4, fenView4Params);

        //编辑完成按钮
        LinearLayout doneLayout = new LinearLayout(ctx);
        doneLayout.setOrientation(LinearLayout.HORIZONTAL);
        // The button row holds two equal halves, cancel and done, split by a 1.5 dp vertical line
        // that stops 2 dp short of the top and bottom.
        this.addView(doneLayout, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        TextView doneClose = new TextView(ctx);
        doneClose.setPadding(0, DensityUtils.dpToPx(ctx, 10),0,DensityUtils.dpToPx(ctx, 10));
        doneClose.setGravity(Gravity.CENTER);
        doneClose.setTextColor(textColor);
        doneClose.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        doneClose.setText("取消");

        // Cancel reports onCancel at once, without reading or checking any field.
        doneClose.setOnClickListener(v -> logListener.onCancel());

        LinearLayout.LayoutParams doneCloseParams = new LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        doneCloseParams.weight = 1;
        doneLayout.addView(doneClose, doneCloseParams);

        // 分割线
        View doneFenView = new View(ctx);
        doneFenView.setBackgroundColor(Color.parseColor("#E4E4E4"));
        LinearLayout.LayoutParams doneFenViewParams = new LinearLayout.LayoutParams(
                DensityUtils.dpToPx(ctx, 1.5f),
                LinearLayout.LayoutParams.MATCH_PARENT);
        doneFenViewParams.topMargin = DensityUtils.dpToPx(ctx, 2);
        doneFenViewParams.bottomMargin = DensityUtils.dpToPx(ctx, 2);
        doneLayout.addView(doneFenView, doneFenViewParams);

        TextView doneOk = new TextView(ctx);
        doneOk.setPadding(0, DensityUtils.dpToPx(ctx, 10),0,DensityUtils.dpToPx(ctx, 10));
        doneOk.setGravity(Gravity.CENTER);
        doneOk.setTextColor(textColor);
        doneOk.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        doneOk.setText("完成");

        // Done runs the validation and dispatch in savePlant. A failed check shows a toast and
        // fires no callback.
        doneOk.setOnClickListener(v -> savePlant(ctx, plantBean, logListener, v));

        LinearLayout.LayoutParams doneOkParams = new LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        doneOkParams.weight = 1;
        doneLayout.addView(doneOk, doneOkParams);
    }

    /**
     * Validates in a fixed order and stops at the first failure with a toast: empty name, then a
     * name used by another plan, then numbers that do not parse. After that exactly one callback
     * fires: onAdd when no stored plan exists under the original name, onCancel when one
     * exists and nothing changed, and onChange (old name, then new name) when one exists and
     * something changed.
     */
    private void savePlant(Activity ctx, PlantBean plantBean, LogListener logListener, View v) {
        // Only a truly empty name is rejected here. A name made of spaces passes this check and is
        // passed on as typed, since it is not trimmed.
        if(TextUtils.isEmpty(nameEdit.getText().toString())) {
            Toast.makeText(ctx, "请输入方案名称", Toast.LENGTH_SHORT).show();
            return;
        }

        // This check runs after the empty check and before any parsing. So an empty name never
        // reaches the lookup, and a duplicate name is reported even when the numbers are also
        // invalid.
        if(PlantManager.getInstance().isNameTakenByOther(ctx, plant.num, nameEdit.getText().toString())) {
            Toast.makeText(ctx, "已有相同名字的方案", Toast.LENGTH_SHORT).show();
            return;
        }

        try {
            // Interval is parsed before repeat, and trim allows surrounding spaces, so " 0100"
            // parses to 100. An empty field throws NumberFormatException, which the catch below
            // handles.
            int interval = Integer.parseInt(intervalEdit.getText().toString().trim());
            int repeat = Integer.parseInt(repeatEdit.getText().toString().trim());
            // The name is compared untrimmed, so adding a trailing space counts as a change.
            String plantName = nameEdit.getText().toString();
            // && binds tighter than ||, so this reads as (name, interval and repeat all unchanged)
            // || (no plan stored under the pre-edit name). Example: a stored plan "A" has interval
            // 500 and repeat 3, and repeat is edited to 5. The first group is false and the plan
            // exists, so the else branch calls onChange("A", "A", 5, 500).
            if (TextUtils.equals(plant.plantName, plantName) &&
                    plant.interval == interval &&
                    plant.repeat == repeat
                    || !ObjectStore.getInstance(ctx).exists(plant.plantName)) {
                // Checked again to tell the two reasons apart. A plan not yet stored goes to
                // onAdd even if its fields are unchanged.
                if (!ObjectStore.getInstance(ctx).exists(plant.plantName)) {
                    // The new plan is reported under the typed name, not the bean's pre-edit name.
                    logListener.onAdd(plantName, repeat, interval);
                } else {
                    // 未修改，直接关闭
                    logListener.onCancel();
                }
            } else {
                // 已存在且有修改，提交修改
                logListener.onChange(plant.plantName, plantName, repeat, interval);
            }
        } catch (Throwable e) {
            // Reached when either number field fails to parse. The stack trace is printed, a toast
            // asks for valid numbers, and no listener method is called.
            e.printStackTrace();
            Toast.makeText(ctx, "请设置正确数字", Toast.LENGTH_SHORT).show();
            return;
        }
    }
}
