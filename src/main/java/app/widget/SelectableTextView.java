/*
 * A TextView that calls one listener each time setSelected runs, passing the new state, so bound
 * text can follow selection.
 */
package app.widget;

import android.content.Context;
import android.widget.TextView;

/**
 * A TextView that reports changes of its selected state.
 */
public class SelectableTextView extends TextView {

    public interface OnSelectedChange {
        void onSelected(boolean selected);
    }

    private OnSelectedChange onSelectedChange;

    public SelectableTextView(Context context) {
        super(context);
    }

    public void setOnSelectedChange(OnSelectedChange listener) {
        onSelectedChange = listener;
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // The listener runs after the state is stored, on every call, even when the state is
        // unchanged; with no listener set, nothing extra happens.
        if (onSelectedChange != null) {
            onSelectedChange.onSelected(selected);
        }
    }
}
