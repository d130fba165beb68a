/*
 * Builds a vertical popup menu of three text rows for a click point and routes their taps to an
 * OpenCloseListener. The first row calls onOpen, then opens a ClickPointDialog for editingPoint
 * with the caller's TimerListener. The second row calls onClose, and the last calls onOpen alone.
 * With ClickPointPopup as the callback, onOpen only closes the menu, so both the first and last
 * rows close it and only the first goes on to the dialog.
 */
package app.clickpoint;

import app.util.ShapeDrawables;
import app.util.DensityUtils;
import app.callback.OpenCloseListener;
import app.callback.TimerListener;
import app.alraro.ScaledLayout;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrevex.gamescript.bean.ClickPointBean;

public class ClickPointMenuView extends ScaledLayout {
    /**
     * Both fields start as the same bean. The first row's click reads editingPoint from the field
     * at tap time, so reassigning it later changes which bean the dialog edits.
     */
    public ClickPointBean point, editingPoint;
    public OpenCloseListener callback;
    public TimerListener listener;

    public ClickPointMenuView(final Activity ctx, ClickPointBean point,
                              OpenCloseListener callback, TimerListener listener) {
        super(ctx);
        this.point = point;
        this.callback = callback;
        this.listener = listener;
        this.setOrientation(LinearLayout.VERTICAL);
        editingPoint = point;

        // 设置点位
        Drawable drawable = ShapeDrawables.createRoundedDrawable(Color.parseColor("#A0000000"), DensityUtils.dpToPx(ctx, 10));
        this.setBackground(drawable);
        TextView popupSetView = new TextView(ctx);
        popupSetView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        popupSetView.setTextColor(Color.parseColor("#FFFFFF"));
        popupSetView.setPadding(
                DensityUtils.dpToPx(ctx, 15),
                DensityUtils.dpToPx(ctx, 10),
                DensityUtils.dpToPx(ctx, 15),
                DensityUtils.dpToPx(ctx, 5)
        );
        popupSetView.setText("设置点位");
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        this.addView(popupSetView, p);
        // Inside these handlers, callback and listener are the constructor parameters captured
        // here, not the public fields. Assigning those fields after construction therefore has no
        // effect on clicks.
        popupSetView.setOnClickListener(v -> {
            callback.onOpen();
            new ClickPointDialog(ctx, editingPoint, listener);
        });

        // 删除点位
        TextView popupCloseView = new TextView(ctx);
        popupCloseView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        popupCloseView.setTextColor(Color.parseColor("#F32B0C"));
        popupCloseView.setPadding(
                DensityUtils.dpToPx(ctx, 15),
                DensityUtils.dpToPx(ctx, 10),
                DensityUtils.dpToPx(ctx, 15),
                DensityUtils.dpToPx(ctx, 5)
        );
        popupCloseView.setText("删除点位");
        LinearLayout.LayoutParams p2 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        this.addView(popupCloseView, p2);
        // In ClickPointPopup, onClose dismisses the popup and then reports onDelete to the
        // caller's TimerListener.
        popupCloseView.setOnClickListener(v -> callback.onClose());

        //    取消设置点位菜单
        TextView closeMenuView = new TextView(ctx);
        closeMenuView.setGravity(Gravity.CENTER);
        closeMenuView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        closeMenuView.setTextColor(Color.parseColor("#FFFFFF"));
        closeMenuView.setPadding(
                DensityUtils.dpToPx(ctx, 15),
                DensityUtils.dpToPx(ctx, 5),
                DensityUtils.dpToPx(ctx, 15),
                DensityUtils.dpToPx(ctx, 10)
        );
        closeMenuView.setText("取消");
        // Unlike the wrap-content rows above, this row spans the full panel width, so its centered
        // text sits in the middle of the menu. Its padding mirrors theirs, with the larger gap at
        // the bottom instead of the top.
        LinearLayout.LayoutParams p3 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        this.addView(closeMenuView, p3);
        closeMenuView.setOnClickListener(v -> callback.onOpen());
    }
}
