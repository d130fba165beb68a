package app.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Serializable objects kept on the device, one file per key under the app's files folder.
 */
public class ObjectStore {

    /**
     * The store is built from the first Context seen, and later contexts are ignored. Using the
     * application context avoids holding an Activity.
     */
    private static ObjectStore instance;
    private final File folder;

    private ObjectStore(Context context) {
        folder = new File(context.getApplicationContext().getFilesDir(), "objects");
        folder.mkdirs();
    }

    public static synchronized ObjectStore getInstance(Context context) {
        if (instance == null) {
            instance = new ObjectStore(context);
        }
        return instance;
    }

    /** The key's file, its name hex-encoded so that any key is a valid file name. */
    private File file(String key) {
        // For example, key "ab" gives the file name "6162". Distinct keys always give distinct
        // names.
        return new File(folder, HexUtils.toHexString(key.getBytes(java.nio.charset.StandardCharsets.UTF_8)));
    }

    /** Whether an object is stored under the key (null gives false). */
    public boolean exists(String key) {
        return key != null && file(key).exists();
    }

    public void put(String key, Serializable value) {
        // Failures are printed and swallowed, including a null key or a value that cannot be
        // serialized, so the caller cannot tell. A write that fails midway leaves a partial file,
        // and get then returns null for it.
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file(key)))) {
            out.writeObject(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** A fresh copy of the stored object, or null when absent or unreadable. */
    @SuppressWarnings("unchecked")
    public <T> T get(String key) {
        if (!exists(key)) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file(key)))) {
            // The cast is unchecked, so a wrong T throws ClassCastException at the caller, not
            // here.
            return (T) in.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public void remove(String key) {
        // A null key or a missing file is ignored.
        if (key != null) {
            file(key).delete();
        }
    }
}
