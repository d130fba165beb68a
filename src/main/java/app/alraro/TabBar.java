/*
 * Two-tab header that splits its width equally between a speed tab (index 0) and a click tab
 * (index 1). Tapping either tab marks it selected and the other unselected, swaps their tint
 * colours, and reports the index to the single registered listener. Each tab's background is a
 * rounded-rect selector built from the divider and accent colours. Its rounded corners depend on
 * the business channel, using the same radius as SpeedDialog's card.
 */
package app.alraro;

import app.util.StateDrawables;

import app.speedmode.SpeedModeProvider;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrevex.commonlib.api.Sppt;

import app.theme.ThemeColors;

public class TabBar extends ScaledLayout {

    public OnTabSelectListener listener;

    public TabBar(Activity activity) {
        super(activity);
        setOrientation(HORIZONTAL);
        // Vertical padding designed for a 720-pixel short side; on a 1080-pixel display 14 becomes
        // 21 px above and below each label.
        int py = scaleFrom720(14);

        TextView speed = new TextView(activity);
        speed.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        speed.setTextColor(Color.parseColor(ThemeColors.getTintColor(activity, true)));
        speed.setGravity(Gravity.CENTER);
        speed.setText("调速器");
        speed.setPadding(0, py, 0, py);

        TextView click = new TextView(activity);
        click.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        click.setTextColor(Color.parseColor(ThemeColors.getTintColor(activity, false)));
        click.setGravity(Gravity.CENTER);
        click.setText("连点器");
        click.setPadding(0, py, 0, py);

        // Both handlers receive the two tab views, so each tap updates both tabs together.
        speed.setOnClickListener((v) -> selectSpeedTab(speed, click, activity, v));

        click.setOnClickListener((v) -> selectClickTab(speed, click, activity, v));

        float lt = 0;
        float rt = 0;
        float lb = 0;
        float rb = 0;

        // Speed tab: the top-left corner is rounded only for wyss and the top-right only for aiqu.
        // Its bottom corners stay square.
        lt = TextUtils.equals(Sppt.getBusinessChannel(activity), "wyss")
                ? SpeedModeProvider.getCornerRadius(activity) : 0;
        rt = TextUtils.equals(Sppt.getBusinessChannel(activity), "aiqu")
                ? SpeedModeProvider.getCornerRadius(activity) : 0;
        Drawable speedDrawable = StateDrawables.createRoundRectSelector(
                Color.parseColor(ThemeColors.getDividerColor(activity)),
                Color.parseColor(ThemeColors.getAccentColor(activity)),
                lt, rt, lb, rb
        );
        speed.setBackground(speedDrawable);

        lt = 0;
        rt = 0;
        // Click tab: the top corners are square, the bottom-left is rounded only for wyss, and the
        // bottom-right for aiqu, bike or jwy.
        lb = TextUtils.equals(Sppt.getBusinessChannel(activity), "wyss")
                ? SpeedModeProvider.getCornerRadius(activity) : 0;
        rb = (TextUtils.equals(Sppt.getBusinessChannel(activity), "aiqu")
                || TextUtils.equals(Sppt.getBusinessChannel(activity), "bike")
                || TextUtils.equals(Sppt.getBusinessChannel(activity), "jwy"))
                ? SpeedModeProvider.getCornerRadius(activity) : 0;
        Drawable clickDrawable = StateDrawables.createRoundRectSelector(
                Color.parseColor(ThemeColors.getDividerColor(activity)),
                Color.parseColor(ThemeColors.getAccentColor(activity)),
                lt, rt, lb, rb
        );
        click.setBackground(clickDrawable);

        // Width 0 with weight 1 on both tabs gives each exactly half the bar. The same params
        // object is shared by both.
        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams1.weight = 1;
        addView(speed, layoutParams1);
        addView(click, layoutParams1);

        // Starts with the speed tab selected, matching the text colours set above. No listener is
        // called here, so SpeedDialog picks its starting content itself.
        speed.setSelected(true);
        click.setSelected(false);
    }

    private void selectSpeedTab(TextView speed, TextView click, Activity activity, View v) {
        speed.setSelected(true);
        click.setSelected(false);

        speed.setTextColor(Color.parseColor(ThemeColors.getTintColor(activity, true)));
        click.setTextColor(Color.parseColor(ThemeColors.getTintColor(activity, false)));

        // Fires even when the tab was already selected, so SpeedDialog re-adds the same content
        // view.
        if (listener != null) {
            listener.onTabSelect(0);
        }
    }

    private void selectClickTab(TextView speed, TextView click, Activity activity, View v) {
        speed.setSelected(false);
        click.setSelected(true);

        if (listener != null) {
            listener.onTabSelect(1);
        }
        speed.setTextColor(Color.parseColor(ThemeColors.getTintColor(activity, false)));
        click.setTextColor(Color.parseColor(ThemeColors.getTintColor(activity, true)));
    }

    /**
     * Holds one listener and replaces any earlier one. While it is null, taps change only the
     * tabs' appearance.
     */
    public void setOnTitleTabSelect(OnTabSelectListener listener) {
        this.listener = listener;
    }

    public interface OnTabSelectListener {
        void onTabSelect(int tab);
    }

}
