/*
 * Joins message parts with " : " separators and writes the result to the Android log at error
 * level, tagged with this class's simple name.
 */
package app.util;

import android.util.Log;

public class DebugLog {

    public static final boolean DEBUG = true;
    public static final boolean VERBOSE_LOGGING = false;

    public static void log(String... msgs) {
        StringBuilder buf = new StringBuilder();
        if (null != msgs) {
            for (String msg : msgs) {
                // Every part gets a trailing separator, so log("a", "b") writes "a : b : ". A null
                // array writes an empty message.
                buf.append(msg).append(" : ");
            }
        }
        Log.e(DebugLog.class.getSimpleName(), buf.toString());
    }

    public static void logClass(Class<?> clazz) {
    }
}
