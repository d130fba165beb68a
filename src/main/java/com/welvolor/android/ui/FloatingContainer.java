/*
 * Draggable 48dp floating ball view that starts at the top-left corner of its parent, moved a
 * third of the way down the screen. onTouchEvent moves the view with the finger and, on release
 * after a drag, snaps it to the nearer parent edge. A release without a drag becomes a click,
 * which opens a ControlDialog. That dialog is remembered so that detach can dismiss it along with
 * removing the view.
 */
package com.welvolor.android.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.welvolor.android.R;
import com.welvolor.android.utils.BRUtils;

/**
 * 悬浮球容器：可拖动，松手后贴到较近的一侧
 */
@SuppressLint("ViewConstructor")
public class FloatingContainer extends FrameLayout {

    private final ImageView ball;
    /**
     * Last dialog registered through attachDialog; only one is kept, and a later call replaces it.
     */
    private BaseDialog attached;
    /**
     * Raw finger position and view position captured on ACTION_DOWN; each move is applied as an
     * offset from these.
     */
    private float downX, downY, startX, startY;
    private boolean dragged;
    /**
     * Starts true because the view begins at the left edge.
     */
    private boolean onLeft = true;

    public FloatingContainer(Context context) {
        super(context);
        ball = new ImageView(context);
        ball.setImageResource(R.drawable.welvolor_float);
        ball.setContentDescription(context.getString(R.string.welvolor_float_text));
        int size = BRUtils.dp2px(48);
        addView(ball, new LayoutParams(size, size));
        // The container sizes itself to the ball and pins to the top-start corner of the parent it
        // is added to.
        setLayoutParams(new LayoutParams(size, size, Gravity.START | Gravity.TOP));
        setY(BRUtils.getScreenHeight() / 3f);
        // 点击打开用户中心
        setOnClickListener(v -> {
            ControlDialog dialog = new ControlDialog();
            attachDialog(dialog);
            dialog.show();
        });
    }

    /** 记录从悬浮球打开的窗口，悬浮球移除时一并关闭 */
    public void attachDialog(BaseDialog dialog) {
        attached = dialog;
    }

    public boolean isOnLeft() {
        return onLeft;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                startX = getX();
                startY = getY();
                dragged = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downX;
                float dy = event.getRawY() - downY;
                // Movement beyond 4dp on either axis marks the gesture as a drag. Once set, the
                // flag stays set for the rest of the gesture, so moving back does not turn the
                // gesture into a click.
                dragged |= Math.abs(dx) > BRUtils.dp2px(4) || Math.abs(dy) > BRUtils.dp2px(4);
                setX(startX + dx);
                setY(startY + dy);
                return true;
            case MotionEvent.ACTION_UP:
                if (dragged) {
                    View parent = (View) getParent();
                    // Falls back to the screen width when the view has no parent.
                    int width = parent == null ? BRUtils.getScreenWidth() : parent.getWidth();
                    // Compares the ball's centre with the parent's centre. For example, with width
                    // 1080 and a 144px ball at x 500, the centre is 572, which is not below 540,
                    // so the ball snaps right to x 936.
                    onLeft = getX() + getWidth() / 2f < width / 2f;
                    setX(onLeft ? 0 : width - getWidth());
                } else {
                    // A tap without a drag fires the click listener set in the constructor.
                    performClick();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    void detach() {
        // Dismisses the attached dialog only while it is still showing.
        if (attached != null && attached.isShowing()) {
            attached.dismiss();
        }
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
