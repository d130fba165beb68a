/*
 * A clickable span with no underline. A click becomes the session's onClick, with the span's inner
 * text passed as the view's tag.
 */
package com.welvolor.android.ui;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

class TagClickSpan extends ClickableSpan {

    final UserSession dialog;
    final String text;
    /**
     * start and end bound the span within text, delimiters included; end - start must be at least
     * 2.
     */
    final int start;
    final int end;

    TagClickSpan(UserSession dialog, String text, int s, int e) {
        this.dialog = dialog;
        this.text = text;
        start = s;
        end = e;
    }

    @Override
    public void onClick(View v) {
        // Cancels the view's pending click and long press so they do not fire as well as the span
        // click.
        v.cancelPendingInputEvents();
        // the tag is the span text without its enclosing delimiters
        v.setTag(text.substring(start + 1, end - 1));
        dialog.onClick(v);
    }

    @Override
    public void updateDrawState(TextPaint p) {
        p.setUnderlineText(false);
        p.setAntiAlias(true);
    }

}
