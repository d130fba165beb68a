/*
 * Builds filled background drawables: a ShapeDrawable with its own radius for each corner, and
 * GradientDrawables with one radius for every corner, optionally with a stroke border.
 * StateDrawables uses these as its per-state layers.
 */
package app.util;

import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;

public class ShapeDrawables {

    public static Drawable createRoundRectShape(int color, float tl, float bl, float tr, float br) {
        // RoundRectShape takes x and y radius pairs clockwise from the top-left corner, so the
        // array order is top-left, top-right, bottom-right, bottom-left, which differs from the
        // parameter order tl, bl, tr, br.
        float[] radii = { tl, tl, tr, tr, br, br, bl, bl};
        RoundRectShape rr = new RoundRectShape(radii, null, null);
        ShapeDrawable drawable = new ShapeDrawable(rr);
        drawable.getPaint().setColor(color);
        drawable.getPaint().setStyle(Paint.Style.FILL);

        return drawable;
    }

    public static Drawable createStrokedRoundedDrawable(int color, float radius, int stroke, int strokeColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(radius);
        drawable.setStroke(stroke, strokeColor);

        return drawable;
    }

    public static Drawable createRoundedDrawable(int color, float radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(radius);

        return drawable;
    }
}
