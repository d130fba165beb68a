/*
 * Horizontal, centred toggle made of a play/pause state icon followed by a text label. Selecting
 * the view updates both the icon's drawable state and the label text. Sizes come from the
 * 1080-based scaling of ScaledLayout.
 */
package app.alraro;

import app.theme.ThemeColors;

import app.util.StateDrawables;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SpeedToggleView extends ScaledLayout {

    public TextView label;
    public ImageView playIcon;

    public SpeedToggleView(Activity activity) {
        super(activity);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);

        LinearLayout box = new LinearLayout(activity);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        addView(box, layoutParams);
        box.setOrientation(HORIZONTAL);

        playIcon = new ImageView(activity);
        Drawable playIconDrawable = StateDrawables.createSelectedStateDrawable(activity, "wyss_play.png", "wyss_pause.png");
        playIcon.setBackgroundDrawable(playIconDrawable);
        // 72 and 24 are sizes for a 1080-pixel short side; on a 720-pixel display they become 48
        // and 16.
        LayoutParams iconLayoutParams = new LayoutParams(scaleFrom1080(72), scaleFrom1080(72));
        playIcon.setLayoutParams(iconLayoutParams);
        addView(playIcon);

        label = new TextView(activity);
        label.setText("暂停");
        label.setTextColor(Color.parseColor(ThemeColors.getTintColor(activity, true)));
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        LayoutParams labelLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        labelLayoutParams.leftMargin = scaleFrom1080(24);
        addView(label, labelLayoutParams);
    }

    /**
     * Copies the selected state to the icon so its state drawable switches. The label reads 暂停
     * when selected and 播放 otherwise; its colour stays the same.
     */
    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        playIcon.setSelected(selected);

        label.setText(selected ? "暂停" : "播放");
    }

}
