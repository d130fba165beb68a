package app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.InputStream;

/**
 * Loads images from the assets root by file name; a missing or unreadable asset gives null.
 */
public class ResourceLoader {

    public static Bitmap loadBitmap(Context context, String name) {
        // Catching Throwable turns even an OutOfMemoryError into null. decodeStream also returns
        // null for data it cannot decode.
        try (InputStream in = context.getAssets().open(name)) {
            return BitmapFactory.decodeStream(in);
        } catch (Throwable e) {
            return null;
        }
    }

    public static Drawable loadDrawable(Context context, String name) {
        Bitmap bitmap = loadBitmap(context, name);
        // A null bitmap gives a null drawable rather than an empty one.
        return bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
    }
}
