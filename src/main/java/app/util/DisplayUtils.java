package app.util;

import android.content.Context;
import android.graphics.PointF;
import android.view.ViewConfiguration;

public class DisplayUtils {

    /**
     * A square screen reports false, because width must be strictly smaller than height.
     */
    public static boolean isPortrait(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels < context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Gets the scaled touch slop which is often used as a threshold for pointer events
     *
     * @param context the context to reference
     * @return the scaled touch slop
     */

    public static int getTouchSlop(Context context) {
        return ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * gets the current display width in pixels
     *
     * @param context reference context
     * @return the display width
     */

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * gets the current display height in pixels
     *
     * @param context reference context
     * @return the display height
     */

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * distance between two points
     *
     * @param pointA first point
     * @param pointB second point
     * @return distance between the two
     */

    public static int distanceBetween (PointF pointA, PointF pointB) {
        // use of the pythagorean theorem on the truncated horizontal and vertical components

        int horizontalLeg = (int) Math.abs(pointA.x - pointB.x);
        int verticalLeg = (int) Math.abs(pointA.y - pointB.y);

        double b = Math.pow(horizontalLeg, 2);
        double a = Math.pow(verticalLeg, 2);

        // Both legs and the result are truncated toward zero. For example, (0,0) to (1.9,1.9)
        // gives legs 1 and 1, and sqrt(2) truncates to 1.
        return (int) Math.sqrt(a + b);
    }


    /**
     * scales the given value relative to a 720 px reference for the smaller screen dimension
     *
     * @param context reference context
     * @param size the value to scale
     * @return 0 for 0, otherwise the scaled value, at least 1
     */
    public static int scaleBy720(Context context, int size) {
        if (size == 0) return 0;
        int screenW = context.getResources().getDisplayMetrics().widthPixels;
        int screenH = context.getResources().getDisplayMetrics().heightPixels;

        // Uses the smaller side, so the result is the same in portrait and landscape.
        int dimension = screenW >= screenH ? screenH : screenW;

        float scaled = (size / 720f) * dimension;

        // For example, size 10 on a 1080x1920 screen gives 10/720*1080 = 15. Any result that
        // truncates to 0 or below, including negative sizes, becomes 1.
        return ((int) scaled) <= 0 ? 1 : ((int) scaled);
    }

    /**
     * scales the given value relative to a 1080 px reference for the smaller screen dimension
     *
     * @param context reference context
     * @param size the value to scale
     * @return 0 for 0, otherwise the scaled value, at least 1
     */

    public static int scaleBy1080(Context context, int size) {
        if (size == 0) return 0;
        int screenW = context.getResources().getDisplayMetrics().widthPixels;
        int screenH = context.getResources().getDisplayMetrics().heightPixels;

        int dimension = screenW >= screenH ? screenH : screenW;

        float scaled = (size / 1080f) * dimension;

        // For example, size 10 on a 720x1280 screen gives 6.67, which truncates to 6. Results of 0
        // or below become 1.
        return ((int) scaled) <= 0 ? 1 : ((int) scaled);
    }
}
