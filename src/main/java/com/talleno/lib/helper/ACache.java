/*
 * Persists Serializable values on disk, one file per key, under a fixed folder in the app's files
 * directory. get hands out one shared instance per folder path. Because put, getAsObject and
 * remove are synchronized on that instance, reads and writes from different threads of the process
 * do not overlap on a file. Values go through Java serialization, so getAsObject returns the
 * stored class and the caller must cast it.
 */
package com.talleno.lib.helper;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Small file cache: each key is one file holding a serialized object, kept under the app's files
 * directory so it survives restarts.
 */
public class ACache {

    /**
     * Instances keyed by absolute folder path; only touched inside the static synchronized get,
     * which guards it.
     */
    private static final Map<String, ACache> sInstances = new HashMap<>();
    private final File mDir;

    private ACache(File dir) {
        mDir = dir;
        mDir.mkdirs();
    }

    public static synchronized ACache get(Context context) {
        File dir = new File(context.getFilesDir(), "ACache");
        ACache cache = sInstances.get(dir.getAbsolutePath());
        if (cache == null) {
            cache = new ACache(dir);
            sInstances.put(dir.getAbsolutePath(), cache);
        }
        return cache;
    }

    private File fileOf(String key) {
        try {
            // URL-encoding flattens a key into one file name, e.g. "a/b c" becomes "a%2Fb+c", so a
            // slash in a key does not create a subfolder.
            return new File(mDir, URLEncoder.encode(key, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public synchronized void put(String key, Serializable value) {
        // Recreates the folder in case it was deleted after construction; an existing file for the
        // same key is overwritten.
        mDir.mkdirs();
        ObjectOutputStream out = null;
        try {
            out = new ObjectOutputStream(new FileOutputStream(fileOf(key)));
            out.writeObject(value);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Returns the stored object, or null when the key was never put, was removed or cannot be
     * read back.
     */
    public synchronized Object getAsObject(String key) {
        File file = fileOf(key);
        if (!file.exists()) {
            return null;
        }
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(new FileInputStream(file));
            return in.readObject();
        } catch (Exception e) {
            // Unreadable data, such as a class that changed since it was stored, ends up here and
            // is reported as null, like a missing key.
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    public synchronized void remove(String key) {
        // Deleting a key that has no file does nothing.
        fileOf(key).delete();
    }
}
