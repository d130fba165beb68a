/*
 * Builds, in code, an edit panel for one click point. The panel stacks a header, three numeric
 * rows (repeat count, interval, duration) split by thin dividers, and a cancel/confirm button row.
 * The three inputs are filled from the bean when the panel is built. Confirm parses the current
 * text of all three and hands the numbers to the listener's onSchedule, and cancel calls onCancel.
 * The class never writes edited values back into the bean, so a caller gets the result only
 * through the listener callbacks.
 */
package app.clickpoint;

import app.callback.TimerListener;
import app.util.ShapeDrawables;

import android.app.Activity;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.alraro.ScaledLayout;

import com.obrevex.gamescript.bean.ClickPointBean;

import static app.util.DensityUtils.dpToPx;

public class ClickPointEditView extends ScaledLayout {

    /**
     * pointBean and clickPoint are both set to the same constructor argument, so they point at one
     * object; the constructor reads its values only through clickPoint.
     */
    public ClickPointBean pointBean;
    /**
     * Stores the constructor's listener, but both button handlers capture the pointListener
     * parameter directly, so assigning a different object to this field later does not change
     * where clicks go.
     */
    public TimerListener listener;
    public ClickPointBean clickPoint;
    /**
     * The three inputs are created inside the constructor and read later by submit, so they are
     * non-null by the time any button can be tapped.
     */
    public EditText countInput;
    public EditText intervalInput;
    public EditText durationInput;

    /**
     * Builds the whole view tree at once. The bean must be non-null, because num, repeat, interval
     * and duration are read during construction; a null bean throws NullPointerException before
     * the view is usable.
     */
    public ClickPointEditView(Activity context, ClickPointBean bean, TimerListener pointListener) {
        super(context);
        pointBean = bean;
        listener = pointListener;
        // Rounded background with 10dp corners, converted to pixels for the current screen
        // density.
        setBackground(ShapeDrawables.createRoundedDrawable(Color.parseColor("#A0000000"), dpToPx(context, 10)));
        // One white text color shared by the header, titles, unit labels and buttons.
        int main_text_color = Color.parseColor("#FFFFFF");
        clickPoint = bean;
        // Vertical orientation makes each addView below sit under the previous one, so the order
        // of the blocks is the on-screen order: header, count row, divider, interval row, divider,
        // duration row, divider, buttons.
        setOrientation(LinearLayout.VERTICAL);
        // head aread
        {
            TextView head = new TextView(context);
            head.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            head.setGravity(Gravity.CENTER);
            head.setTextColor(main_text_color);
            // The point's num is concatenated into the header label, so a point with num 3 shows
            // "3" inside the title.
            head.setText("点位" + clickPoint.num + "设置");
            LinearLayout.LayoutParams aim = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            aim.topMargin = dpToPx(context, 10);
            addView(head, aim);
            // A view 1dp tall with 15dp side margins serves as a horizontal divider; the same
            // pattern repeats between every pair of rows.
            View spi = new View(context);
            spi.setBackground(ShapeDrawables.createRoundedDrawable(Color.parseColor("#E4E4E4"), dpToPx(context, 1)));
            aim = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dpToPx(context, 1));
            aim.leftMargin = dpToPx(context, 15);
            aim.rightMargin = dpToPx(context, 15);
            aim.topMargin = dpToPx(context, 10);
            addView(spi, aim);
        }
        // timer count
        {
            // Each setting row is horizontal: a weighted title column, a fixed-width input, then a
            // unit label.
            LinearLayout line = new LinearLayout(context);
            line.setOrientation(LinearLayout.HORIZONTAL);
            line.setGravity(Gravity.CENTER);
            // title
            {
                LinearLayout title = new LinearLayout(context);
                title.setOrientation(LinearLayout.VERTICAL);
                TextView title_big = new TextView(context);
                title_big.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                title_big.setTextColor(main_text_color);
                title_big.setText("点击次数");
                TextView title_small = new TextView(context);
                title_small.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                title_small.setTextColor(main_text_color);
                title_small.setText("当前点位连续点击多少次");
                LinearLayout.LayoutParams wrap = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                title.addView(title_big, wrap);
                title.addView(title_small, wrap);
                // Width 0 with weight 1 lets the title column take whatever width remains after
                // the 60dp input and the unit label, so a long description wraps instead of
                // pushing the input off the row.
                LinearLayout.LayoutParams aim = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
                aim.leftMargin = dpToPx(context, 15);
                aim.weight = 1;
                line.addView(title, aim);
            }
            // content
            {
                countInput = new EditText(context);
                countInput.setFocusable(true);
                countInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                // Appending "" turns the int into its decimal text, so a repeat of 5 shows as "5".
                countInput.setText(clickPoint.repeat + "");
                countInput.setGravity(Gravity.CENTER);
                countInput.setTextColor(Color.parseColor("#36454F"));
                // Installed after setText, the 4-character filter limits later edits only; a
                // prefilled value longer than four characters stays whole. Typed input is digits
                // only, so edited values range from 0 to 9999, but the field can still be emptied.
                countInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
                countInput.setInputType(InputType.TYPE_CLASS_NUMBER);
                countInput.setBackground(ShapeDrawables.createStrokedRoundedDrawable(Color.parseColor("#FFFFFF"), dpToPx(context, 3), dpToPx(context, 1.5f), Color.parseColor("#E4E4E4")));
                // The fixed 60dp width keeps the three inputs lined up in a column across rows.
                LinearLayout.LayoutParams aim = new LinearLayout.LayoutParams(dpToPx(context, 60), LinearLayout.LayoutParams.WRAP_CONTENT);
                line.addView(countInput, aim);
                TextView content_unit = new TextView(context);
                content_unit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                content_unit.setTextColor(main_text_color);
                content_unit.setText("次 ");
                aim = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                aim.leftMargin = dpToPx(context, 8);
                aim.rightMargin = dpToPx(context, 15);
                line.addView(content_unit, aim);
            }
            // The count row has a 15dp top gap below the header divider, while the later rows use
            // 10dp.
            LinearLayout.LayoutParams aim = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            aim.topMargin = dpToPx(context, 15);
            addView(line, aim);
        }
        // sperlator
        {
            View spi = new View(context);
            spi.setBackground(ShapeDrawables.createRoundedDrawable(Color.parseColor("#E4E4E4"), dpToPx(context, 1)));
            LinearLayout.LayoutParams aim = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dpToPx(context, 1));
            aim.leftMargin = dpToPx(context, 15);
            aim.rightMargin = dpToPx(context, 15);
            aim.topMargin = dpToPx(context, 10);
            addView(spi, aim);
        }
        // timer interval
        {
            LinearLayout line = new LinearLayout(context);
            line.setOrientation(LinearLayout.HORIZONTAL);
            line.setGravity(Gravity.CENTER);
            // title
            {
                LinearLayout title = new LinearLayout(context);
                title.setOrientation(LinearLayout.VERTICAL);
                TextView title_big = new TextView(context);
                title_big.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                title_big.setTextColor(main_text_color);
                title_big.setText("点击间隔");
                TextView title_small = new TextView(context);
                title_small.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                title_small.setTextColor(main_text_color);
                title_small.setText("多次点击之间的间隔时间");
                LinearLayout.LayoutParams wrap = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                title.addView(title_big, wrap);
                title.addView(title_small, wrap);
                LinearLayout.LayoutParams aim = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
                aim.leftMargin = dpToPx(context, 15);
                aim.weight = 1;
                line.addView(title, aim);
            }
            // content
            {
                // Built the same way as the count input, but prefilled from clickPoint.interval.
                intervalInput = new EditText(context);
                intervalInput.setFocusable(true);
                intervalInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                intervalInput.setTextColor(main_text_color);
                intervalInput.setText(clickPoint.interval + "");
                intervalInput.setGravity(Gravity.CENTER);
                // This later call replaces the white set a few lines above, so the digits show in
                // the same dark color as the count input against the white box.
                intervalInput.setTextColor(Color.parseColor("#36454F"));
                intervalInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
                intervalInput.setInputType(InputType.TYPE_CLASS_NUMBER);
                intervalInput.setBackground(ShapeDrawables.createStrokedRoundedDrawable(Color.parseColor("#FFFFFF"), dpToPx(context, 3), dpToPx(context, 1.5f), Color.parseColor("#E4E4E4")));
                LinearLayout.LayoutParams aim = new LinearLayout.LayoutParams(dpToPx(context, 60), LinearLayout.LayoutParams.WRAP_CONTENT);
                line.addView(intervalInput, aim);
                TextView content_unit = new TextView(context);
                content_unit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                content_unit.setTextColor(main_text_color);
                content_unit.setText("ms");
                aim = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                aim.leftMargin = dpToPx(context, 8);
                aim.rightMargin = dpToPx(context, 15);
                line.addView(content_unit, aim);
            }
            LinearLayout.LayoutParams aim = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            aim.topMargin = dpToPx(context, 10);
            addView(line, aim);
        }
        // sperlator
        {
            View spi = new View(context);
            spi.setBackground(ShapeDrawables.createRoundedDrawable(Color.parseColor("#E4E4E4"), dpToPx(context, 1)));
            LinearLayout.LayoutParams aim = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dpToPx(context, 1));
            aim.leftMargin = dpToPx(context, 15);
            aim.rightMargin = dpToPx(context, 15);
            aim.topMargin = dpToPx(context, 10);
            addView(spi, aim);
        }
        //timer duration
        {
            LinearLayout line = new LinearLayout(context);
            line.setOrientation(LinearLayout.HORIZONTAL);
            line.setGravity(Gravity.CENTER);
            // title
            {
                LinearLayout title = new LinearLayout(context);
                title.setOrientation(LinearLayout.VERTICAL);
                TextView title_big = new TextView(context);
                title_big.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                title_big.setTextColor(main_text_color);
                title_big.setText("点击时长");
                TextView title_small = new TextView(context);
                title_small.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                title_small.setTextColor(main_text_color);
                title_small.setText("单次点击持续时间");
                LinearLayout.LayoutParams wrap = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                title.addView(title_big, wrap);
                title.addView(title_small, wrap);
                LinearLayout.LayoutParams aim = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
                aim.leftMargin = dpToPx(context, 15);
                aim.weight = 1;
                line.addView(title, aim);
            }
            // content
            {
                // Built the same way as the other two inputs, but prefilled from
                // clickPoint.duration.
                durationInput = new EditText(context);
                durationInput.setFocusable(true);
                durationInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                durationInput.setTextColor(main_text_color);
                durationInput.setText(clickPoint.duration + "");
                durationInput.setGravity(Gravity.CENTER);
                durationInput.setTextColor(Color.parseColor("#36454F"));
                durationInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
                durationInput.setInputType(InputType.TYPE_CLASS_NUMBER);
                durationInput.setBackground(ShapeDrawables.createStrokedRoundedDrawable(Color.parseColor("#FFFFFF"), dpToPx(context, 3), dpToPx(context, 1.5f), Color.parseColor("#E4E4E4")));
                LinearLayout.LayoutParams aim = new LinearLayout.LayoutParams(dpToPx(context, 60), LinearLayout.LayoutParams.WRAP_CONTENT);
                line.addView(durationInput, aim);
                TextView content_unit = new TextView(context);
                content_unit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                content_unit.setTextColor(main_text_color);
                content_unit.setText("ms");
                aim = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                aim.leftMargin = dpToPx(context, 8);
                aim.rightMargin = dpToPx(context, 15);
                line.addView(content_unit, aim);
            }
            LinearLayout.LayoutParams aim = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            aim.topMargin = dpToPx(context, 10);
            // Only the duration row adds a bottom margin, which leaves extra space above the last
            // divider.
            aim.bottomMargin = dpToPx(context, 10);
            addView(line, aim);
        }
        // sperlator
        {
            View spi = new View(context);
            spi.setBackground(ShapeDrawables.createRoundedDrawable(Color.parseColor("#E4E4E4"), dpToPx(context, 1)));
            LinearLayout.LayoutParams aim = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dpToPx(context, 1));
            aim.leftMargin = dpToPx(context, 15);
            aim.rightMargin = dpToPx(context, 15);
            aim.topMargin = dpToPx(context, 10);
            addView(spi, aim);
        }
        // btns
        {
            // The button row holds two text buttons with equal weight and a thin vertical divider
            // between them, so each gets half of the width left over by the divider.
            LinearLayout line = new LinearLayout(context);
            line.setOrientation(LinearLayout.HORIZONTAL);
            addView(line, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

            TextView cancel = new TextView(context);
            cancel.setPadding(0, dpToPx(context, 10), 0, dpToPx(context, 10));
            cancel.setGravity(Gravity.CENTER);
            cancel.setTextColor(main_text_color);
            cancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            cancel.setText("取消");
            // Cancel only calls onCancel on the listener. None of the typed values are read.
            cancel.setOnClickListener(v -> pointListener.onCancel());
            LinearLayout.LayoutParams aim = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
            aim.weight = 1;
            line.addView(cancel, aim);

            View split = new View(context);
            split.setBackgroundColor(Color.parseColor("#E4E4E4"));
            // 1.5dp wide and as tall as the row, minus 2dp top and bottom, so it separates the
            // buttons without touching the row edges.
            aim = new LinearLayout.LayoutParams(dpToPx(context, 1.5f), LinearLayout.LayoutParams.MATCH_PARENT);
            aim.topMargin = dpToPx(context, 2);
            aim.bottomMargin = dpToPx(context, 2);
            line.addView(split, aim);

            TextView submit = new TextView(context);
            submit.setPadding(0, dpToPx(context, 10), 0, dpToPx(context, 10));
            submit.setGravity(Gravity.CENTER);
            submit.setTextColor(main_text_color);
            submit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            submit.setText("完成");
            // submit reads the inputs when the button is tapped, so what is sent is whatever is
            // typed at that moment, not the values that were prefilled.
            submit.setOnClickListener(v -> submit(pointListener, context, v));
            aim = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
            aim.weight = 1;
            line.addView(submit, aim);
        }
    }

    /**
     * Parses count, interval and duration in that order and passes them to onSchedule in the same
     * order. Java evaluates the arguments left to right, so the first field that fails to parse
     * stops the call, and the listener is not called at all. Example: "10", "0500", "50" gives
     * onSchedule(10, 500, 50), with the leading zero dropped; "10", "0500", "" throws on the third
     * parse and shows the toast. This method neither closes the view nor updates the bean; that is
     * left to the listener.
     */
    private void submit(TimerListener listener, Activity context, View target) {
        // The try covers the onSchedule call as well, so an exception thrown inside the listener
        // is caught here and reported with the same toast as a bad number.
        try {
            listener.onSchedule(Integer.parseInt(countInput.getText().toString()),
                    Integer.parseInt(intervalInput.getText().toString()),
                    Integer.parseInt(durationInput.getText().toString())
            );
        } catch (Throwable e) {
            // The stack trace goes to standard error before the user sees the toast.
            e.printStackTrace();
            // A short toast built with the Activity; its message is the same whichever field
            // failed, so the user is not told which row to correct.
            Toast.makeText(context, "请设置正确数字", Toast.LENGTH_SHORT).show();
        }
    }
}
