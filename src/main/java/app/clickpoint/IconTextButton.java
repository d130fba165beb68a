/*
 * Stacks an icon above a small white label in a centred vertical layout. Both children are exposed
 * so callers can set the image, a state background and the text. Overriding setSelected passes the
 * selection flag to the icon and the SelectableTextView explicitly, so state-based drawables on
 * either switch together with the container.
 */
package app.clickpoint;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.alraro.ScaledLayout;

import app.util.ResourceLoader;
import app.widget.SelectableTextView;

// 上下布局一个icon和一个文本，选中状态同步到两者
public class IconTextButton extends ScaledLayout {
    public ImageView iconView;
    public SelectableTextView textView;

    public IconTextButton(Activity activity) {
        super(activity);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        iconView = new ImageView(activity);
        textView = new SelectableTextView(activity);
        textView.setTextColor(Color.parseColor("#FFFFFF"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);

        ViewGroup.LayoutParams iconLayoutParams = new LinearLayout.LayoutParams(scaleFrom1080(42),scaleFrom1080(42));
        ViewGroup.LayoutParams textLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        ((LinearLayout.LayoutParams) textLayoutParams).topMargin = scaleFrom1080(15);
        addView(iconView, iconLayoutParams);
        addView(textView, textLayoutParams);
    }
    public ImageView getImageView(){ return iconView; }
    public SelectableTextView getTextView(){ return textView; }

    public void setImageViewRes(String iconName){
        // This sets the image content, which is drawn above any background installed by
        // setStateDrawable, so both can be used on the same icon.
        iconView.setImageBitmap(ResourceLoader.loadBitmap(getContext(), iconName));
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        iconView.setSelected(selected);
        textView.setSelected(selected);
    }

    public void setStateDrawable(StateListDrawable stateListDrawable){
        iconView.setBackgroundDrawable(stateListDrawable);
    }
    public void setText(String text){ textView.setText(text); }
}
