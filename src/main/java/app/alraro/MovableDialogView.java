/*
 * A linear layout that sends every touch event to its own drag handler and exposes that handler
 * through the provider interface.
 */
package app.alraro;

import app.callback.DialogManagerProvider;
import app.touch.TouchDragHandler;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class MovableDialogView extends LinearLayout implements DialogManagerProvider {

    public final TouchDragHandler dialogManager;

    public MovableDialogView(Context context) {
        super(context);
        dialogManager = new TouchDragHandler(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Super is not called, so child views get no touches through this path, and returning true
        // reports each event as consumed.
        getMovableDialogManager().onTouchEvent(ev);
        return true;
    }


    @Override
    public TouchDragHandler getMovableDialogManager() {
        return dialogManager;
    }
}
