/*
 * Row of dots showing page position. setCount, setCurrent and setColors each store a value and
 * redraw. onDraw sizes the dots from the view height and centers the row horizontally.
 */
package com.welvolor.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 页码圆点：当前页一种颜色，其余页另一种颜色
 */
public class BRIndicator extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int normalColor;
    private int selectedColor;
    private int count;
    private int current;

    public BRIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColors(int normal, int selected) {
        normalColor = normal;
        selectedColor = selected;
        invalidate();
    }

    public void setCount(int count) {
        this.count = count;
        invalidate();
    }

    public void setCurrent(int current) {
        this.current = current;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The radius is a quarter of the height, so each dot is half the height across, and
        // centers sit two diameters apart.
        float radius = getHeight() / 4f;
        float step = radius * 4;
        // Centers the row: width 200, height 20 and 3 dots give radius 5, step 20 and centers at
        // 80, 100 and 120. A count of 0 draws nothing.
        float x = (getWidth() - step * (count - 1)) / 2f;
        for (int i = 0; i < count; i++) {
            // A current value outside 0 to count - 1 leaves every dot in the normal color.
            paint.setColor(i == current ? selectedColor : normalColor);
            canvas.drawCircle(x + i * step, getHeight() / 2f, radius, paint);
        }
    }
}
