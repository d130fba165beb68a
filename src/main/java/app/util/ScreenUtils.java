package app.util;

import android.app.Activity;

/**
 * Screen sizes of an Activity's display.
 */
public class ScreenUtils {

    /** The shorter of the display's width and height, in pixels. */
    public static int getScreenShortSide(Activity activity) {
        // For example, 1080 by 1920 gives 1080 in either orientation.
        return Math.min(DisplayUtils.getScreenWidth(activity), DisplayUtils.getScreenHeight(activity));
    }
}
