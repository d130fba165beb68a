/*
 * Hosts a ClickPointMenuView in a wrap-content PopupWindow that closes on outside touches and
 * appears below an anchor view. Menu taps close the popup through the OpenCloseListener built
 * here, and a delete also notifies the caller's TimerListener.
 */
package app.clickpoint;

import app.util.ShapeDrawables;
import app.util.DensityUtils;
import app.callback.TimerListener;
import app.callback.OpenCloseListener;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.obrevex.gamescript.bean.ClickPointBean;

/**
 * 点位点击框
 */
public class ClickPointPopup {
    public final PopupWindow popup;

    public ClickPointPopup(Activity ctx, ClickPointBean point, TimerListener listener) {
        // The callbacks read popup only when clicked, after the constructor has assigned it.
        // onOpen only dismisses; onClose also ends through listener.onDelete.
        menuView = new ClickPointMenuView(ctx, point, new OpenCloseListener() {
            @Override
            public void onOpen() {
                ClickPointPopup.this.popup.dismiss();
            }

            @Override
            public void onClose() {
                ClickPointPopup.this.popup.dismiss();
                listener.onDelete();
            }
        }, listener);

        popup = new PopupWindow(menuView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        // The transparent color keeps the menu's own rounded fill visible while still giving the
        // popup a background, which older platform versions need before an outside touch dismisses
        // it.
        Drawable drawable = ShapeDrawables.createRoundedDrawable(Color.parseColor("#00000000"), DensityUtils.dpToPx(ctx, 10));
        popup.setBackgroundDrawable(drawable);
        popup.setOutsideTouchable(true);
    }

    public ClickPointMenuView menuView;

    public void showAt(View anchorView) {
        // Zero offsets place the popup's top-left corner at the anchor's bottom-left corner.
        popup.showAsDropDown(anchorView, 0, 0);
    }
}
