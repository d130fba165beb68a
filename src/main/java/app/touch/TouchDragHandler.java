/*
 * Turns raw touch events into drag callbacks, measured in screen coordinates. A down event records
 * the start point and clears the drag state. Move events become a drag once the pointer has
 * travelled farther than the system touch slop, and from then on each move is passed to the
 * listener. An up event that ends a gesture that never became a drag calls onEnd. The returned
 * flag lets the calling view consume events once dragging has begun.
 */
package app.touch;

import app.callback.DragListener;
import app.util.DisplayUtils;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class TouchDragHandler {

    public final Context context;
    public final PointF downPoint;
    public final PointF currentPoint;
    public boolean dragging;
    public DragListener listener;

    public TouchDragHandler(Context context) {
        this.context = context;
        this.downPoint = new PointF();
        this.currentPoint = new PointF();
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Clearing the flag here means each gesture has to cross the slop again before it
                // counts as a drag.
                dragging = false;
                downPoint.x = event.getRawX();
                downPoint.y = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                currentPoint.x = event.getRawX();
                currentPoint.y = event.getRawY();
                if (dragging) {
                    notifyMove(event);
                } else {
                    float dis = DisplayUtils.distanceBetween(downPoint, currentPoint);
                    // Scaled touch slop keeps small finger jitter on a tap from being reported as
                    // a drag.
                    if (dis > ViewConfiguration.get(context).getScaledTouchSlop()) {
                        dragging = true;
                        notifyMove(event);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // onEnd fires only for a gesture that never dragged; after a drag the up event is
                // not reported.
                if (!dragging && null != listener) {
                    listener.onEnd();
                }
                break;
        }
        // Dragging is not reset on up, so an up that ends a drag still returns true.
        return dragging;
    }

    public final void notifyMove(MotionEvent event) {
        if (null != listener) {
            listener.onDrag(event.getRawX(), event.getRawY());
        }
    }

    public void setListener(DragListener listener) {
        this.listener = listener;
    }
}
