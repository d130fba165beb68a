/*
 * Builds a horizontal, centred row holding an add icon and a "create new plan" label. Everything
 * is set up once in the constructor, and no state is kept afterwards.
 */
package app.clickpoint;

import app.theme.ThemeColors;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.alraro.ScaledLayout;

import app.util.ResourceLoader;

public class CreatePlanButton extends ScaledLayout {

    public CreatePlanButton(Activity activity) {
        super(activity);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        ImageView imageView = new ImageView(activity);
        // The image is set as the ImageView background, so it fills the fixed 60-by-60 box sized
        // through scaleFrom1080.
        imageView.setBackgroundDrawable(ResourceLoader.loadDrawable(activity, "wyss_add_script.png"));
        addView(imageView, new LinearLayout.LayoutParams(scaleFrom1080(60),  scaleFrom1080(60)));

        TextView textView = new TextView(activity);
        textView.setText("创建新方案");
        // The tint is a colour string passed to Color.parseColor, which throws
        // IllegalArgumentException if the string is malformed.
        textView.setTextColor(Color.parseColor(ThemeColors.getTintColor(activity, true)));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        LinearLayout.LayoutParams textLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        textLayoutParams.leftMargin = scaleFrom1080(6);
        addView(textView, textLayoutParams);

    }
}
