/*
 * Base LinearLayout that reads the display's pixel size once at construction and records its short
 * side, long side and orientation. Its helpers convert sizes designed for a 1080- or 720-pixel
 * short side into pixels for this display. Using the short side makes the result independent of
 * rotation.
 */
package app.alraro;

import android.app.Activity;
import android.widget.LinearLayout;

public abstract class ScaledLayout extends LinearLayout {
    public int shortSide;
    public int longSide;
    public boolean landscape;

    public ScaledLayout(Activity activity) {
        super(activity);
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        shortSide = Math.min(height, width);
        longSide = Math.max(height, width);
        landscape = width > height;
    }

    public int scaleFrom1080(int size) {
        if (size == 0) {
            return 0;
        } else if (shortSide == 1080) {
            return size;
        }
        // Example: at shortSide 720, 72 becomes 48. A size of 1 would truncate to 0, so any
        // non-zero input returns at least 1.
        int scaledSize = (int) (size / 1080f * shortSide);
        return scaledSize == 0 ? 1 : scaledSize;
    }

    public int scaleFrom720(int size) {
        if (size == 0) {
            return 0;
        } else if (shortSide == 720) {
            return size;
        }
        // Example: at shortSide 1080, 14 becomes 21.
        int scaledSize = (int) (size / 720f * shortSide);
        return scaledSize == 0 ? 1 : scaledSize;
    }

}
