package app.util;

import app.widget.SelectableTextView;

/**
 * Shows one text while a view is unselected and another while it is selected.
 */
public class SelectableTextBinder {

    public void bind(SelectableTextView view, String normalText, String selectedText) {
        // Binding replaces any listener set earlier on the view.
        view.setOnSelectedChange(selected -> view.setText(selected ? selectedText : normalText));
        // The listener fires only on later setSelected calls, so the current text is set here as
        // well.
        view.setText(view.isSelected() ? selectedText : normalText);
    }
}
