/*
 * Assembles StateListDrawables that switch between a normal look and a pressed or selected look,
 * using either named images loaded through ResourceLoader or rounded shapes built by
 * ShapeDrawables. Each method adds the state-specific layers first and an empty state set last as
 * the fallback. A StateListDrawable shows the first entry whose state set matches the view's
 * current state, and an empty set matches every state. Reversing the order would therefore always
 * show the normal layer.
 */
package app.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

public class StateDrawables {

    /**
     * selectedPngName is shown while the view is selected and normalPngName otherwise; each image
     * is loaded once, when the drawable is built.
     */
    public static StateListDrawable createSelectedStateDrawable(Context context, String normalPngName, String selectedPngName) {
        StateListDrawable drawable = new StateListDrawable();

        drawable.addState(
                new int[] {
                        android.R.attr.state_selected
                },
                ResourceLoader.loadDrawable(context, selectedPngName)
        );

        drawable.addState(
                new int[] {
                },
                ResourceLoader.loadDrawable(context, normalPngName)
        );

        return drawable;
    }

    public static StateListDrawable createPressedStateDrawable(Context context, String normalPngName, String selectedPngName) {
        StateListDrawable drawable = new StateListDrawable();

        // This layer matches only when state_selected and state_pressed are both set, so a press
        // on an unselected view, or a selected view that is not pressed, shows the normal image.
        drawable.addState(
                new int[] {
                        android.R.attr.state_selected,
                        android.R.attr.state_pressed
                },
                ResourceLoader.loadDrawable(context, selectedPngName)
        );

        drawable.addState(
                new int[] {
                },
                ResourceLoader.loadDrawable(context, normalPngName)
        );

        return drawable;
    }


    /**
     * Each state gets its own GradientDrawable with only a fill color set, which gives a plain
     * rectangle with square corners and no border.
     */
    public static StateListDrawable createPressedColorSelector(int color, int pressedColor) {
        StateListDrawable states = new StateListDrawable();

        GradientDrawable gdNormal = new GradientDrawable();
        GradientDrawable gdPressed = new GradientDrawable();

        gdNormal.setColor(color);
        gdPressed.setColor(pressedColor);

        states.addState(new int[] {android.R.attr.state_pressed}, gdPressed);
        states.addState(new int[] {}, gdNormal);

        return states;
    }


    public static StateListDrawable createSelectedColorSelector(int color, int selectedColor) {
        StateListDrawable states = new StateListDrawable();

        GradientDrawable gdNormal = new GradientDrawable();
        GradientDrawable gdSelected = new GradientDrawable();

        gdNormal.setColor(color);
        gdSelected.setColor(selectedColor);

        states.addState(new int[] {android.R.attr.state_selected}, gdSelected);
        states.addState(new int[] {}, gdNormal);

        return states;
    }


    /**
     * The first four arguments style the normal layer and the four p-prefixed ones style the
     * pressed layer; the int radii widen to float in ShapeDrawables.createStrokedRoundedDrawable.
     */
    public static StateListDrawable createPressedStrokeSelector(int color, int radius, int stroke, int strokeColor,
                                                                int pColor, int pRadius, int pStroke, int pStrokeColor
    ) {
        StateListDrawable states = new StateListDrawable();

        Drawable normalDrawable = ShapeDrawables.createStrokedRoundedDrawable(color, radius, stroke, strokeColor);
        Drawable pressedDrawable = ShapeDrawables.createStrokedRoundedDrawable(pColor, pRadius, pStroke, pStrokeColor);

        states.addState(new int[] {android.R.attr.state_pressed}, pressedDrawable);

        states.addState(new int[] {}, normalDrawable);

        return states;
    }


    /**
     * Uses the same layering as createPressedStrokeSelector, except that the second set of
     * arguments styles the selected state instead of the pressed one.
     */
    public static StateListDrawable createSelectedStrokeSelector(int color, int radius, int stroke, int strokeColor,
                                                                int pColor, int pRadius, int pStroke, int pStrokeColor
    ) {
        StateListDrawable states = new StateListDrawable();

        Drawable normalDrawable = ShapeDrawables.createStrokedRoundedDrawable(color, radius, stroke, strokeColor);
        Drawable selectedDrawable = ShapeDrawables.createStrokedRoundedDrawable(pColor, pRadius, pStroke, pStrokeColor);

        states.addState(new int[] {android.R.attr.state_selected}, selectedDrawable);

        states.addState(new int[] {}, normalDrawable);

        return states;
    }


    /**
     * The corner radius can differ between states. For example, radius 0 with pRadius 8 gives
     * square corners at rest and rounded ones while pressed.
     */
    public static StateListDrawable createPressedRoundedSelector(int color, int radius,
                                                                 int pColor, int pRadius
    ) {
        StateListDrawable states = new StateListDrawable();

        Drawable normalDrawable = ShapeDrawables.createRoundedDrawable(color, radius);
        Drawable pressedDrawable = ShapeDrawables.createRoundedDrawable(pColor, pRadius);

        states.addState(new int[] {android.R.attr.state_pressed}, pressedDrawable);

        states.addState(new int[] {}, normalDrawable);

        return states;
    }


    public static StateListDrawable createRoundRectSelector(int color, int pColor, float tl, float bl, float tr, float br) {
        StateListDrawable states = new StateListDrawable();
        Drawable normalDrawable = ShapeDrawables.createRoundRectShape(color, tl, bl, tr, br);
        Drawable pressedDrawable = ShapeDrawables.createRoundRectShape(pColor, tl, bl, tr, br);

        // One drawable instance serves both the pressed and the selected entries, so the two
        // states look the same. A view that is both pressed and selected matches the pressed entry
        // first.
        states.addState(new int[] {android.R.attr.state_pressed}, pressedDrawable);
        states.addState(new int[] {android.R.attr.state_selected}, pressedDrawable);
        states.addState(new int[] {}, normalDrawable);

        return states;
    }


    public static StateListDrawable createRoundedSelector(int color, int pColor, float radius) {
        StateListDrawable states = new StateListDrawable();
        Drawable normalDrawable = ShapeDrawables.createRoundedDrawable(color, radius);
        Drawable pressedDrawable = ShapeDrawables.createRoundedDrawable(pColor, radius);

        // As in createRoundRectSelector, the pressed and selected states share one drawable and
        // one radius, so only the fill color changes between states.
        states.addState(new int[] {android.R.attr.state_pressed}, pressedDrawable);
        states.addState(new int[] {android.R.attr.state_selected}, pressedDrawable);
        states.addState(new int[] {}, normalDrawable);

        return states;
    }

}
