package util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Reads a value the host app sets as manifest meta-data; null when absent.
 */
public class ConfigReader {

    public static String readConfig(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData == null ? null : info.metaData.getString(key);
        } catch (Exception e) {
            // Every failure reads as null, the same result as an absent key.
            return null;
        }
    }
}
