package com.tormelin.bookread.text.cache;

import com.tormelin.ApplicationInit;
import com.tormelin.changdulib.util.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Page caches kept on storage (the app's cache dir), one file per book key. A cache is read once:
 * loading removes the file.
 */
public class PageCacheStore {

    private PageCacheStore() {
    }

    private static File fileFor(String key) {
        if (key == null || ApplicationInit.appContext == null) {
            return null;
        }
        File dir = new File(ApplicationInit.appContext.getCacheDir(), "pagecache");
        return new File(dir, Integer.toHexString(key.hashCode()) + "_" + key.length());
    }

    public static void save(String key, PageCache cache) {
        File file = fileFor(key);
        if (file == null || cache == null) {
            return;
        }
        file.getParentFile().mkdirs();
        ObjectOutputStream out = null;
        try {
            out = new ObjectOutputStream(new FileOutputStream(file));
            out.writeObject(cache);
        } catch (Exception e) {
            Logger.d(e);
            file.delete();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /** The cache saved under key, or null; the stored copy is removed either way. */
    public static PageCache load(String key) {
        File file = fileFor(key);
        if (file == null || !file.exists()) {
            return null;
        }
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(new FileInputStream(file));
            Object o = in.readObject();
            return o instanceof PageCache ? (PageCache) o : null;
        } catch (Exception e) {
            Logger.d(e);
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
            file.delete();
        }
    }
}
