/*
 * Maps each key to a file named by the MD5 hash of the key inside the cache folder's ACache
 * subfolder; put writes the value's UTF-8 bytes and getAsString reads them back whole. One shared
 * instance is kept and rebuilt if a context reports another cache folder. Both instance methods
 * are synchronized, so calls on one instance do not interleave.
 */
package com.drareza.common.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Keeps strings across launches, one file per key in the app's cache folder.
 */
public class ACache {
    private static ACache mInstance;
    private final File mCacheDir;

    private ACache(File cacheDir) {
        mCacheDir = cacheDir;
        mCacheDir.mkdirs();
    }

    public static synchronized ACache get(Context ctx) {
        File dir = new File(ctx.getCacheDir(), "ACache");
        // A new instance is made only when none exists or the cache folder path differs, so
        // callers with the same folder share one.
        if (mInstance == null || !mInstance.mCacheDir.equals(dir)) {
            mInstance = new ACache(dir);
        }
        return mInstance;
    }

    private File fileOf(String key) {
        return new File(mCacheDir, MD5.MD5Hash(key));
    }

    public synchronized void put(String key, String value) {
        // Created again before each write in case the cache folder was cleared since construction.
        mCacheDir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(fileOf(key))) {
            // A null value is stored as empty text, so reading it back returns an empty string,
            // not null.
            out.write((value == null ? "" : value).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            // Write errors are only printed; the caller is not told the value was not stored.
            e.printStackTrace();
        }
    }

    /**
     * @return the stored string, or null if the key was never put
     */
    public synchronized String getAsString(String key) {
        File file = fileOf(key);
        if (!file.exists()) {
            return null;
        }
        try (FileInputStream in = new FileInputStream(file)) {
            // Sized from the file length; the loop reads until the buffer is full or the file
            // ends, since one read may return fewer bytes.
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            // Decodes only the bytes actually read, so a file that shrank meanwhile yields its
            // shorter content.
            return new String(data, 0, read, StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
