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

    /**
     * The file of the book key in the folder dirName of the cache dir (inCache) or of the files
     * dir; null without a key or a context.
     */
    public static File fileFor(String key, boolean inCache, String dirName) {
        if (key == null || ApplicationInit.appContext == null) {
            return null;
        }
        File dir = new File(inCache ? ApplicationInit.appContext.getCacheDir() : ApplicationInit.appContext.getFilesDir(), dirName);
        return new File(dir, Integer.toHexString(key.hashCode()) + "_" + key.length());
    }

    public static void save(String key, PageCache cache) {
        write(fileFor(key, true, "pagecache"), cache);
    }

    /** Writes the object over the file; a failed write leaves no file, a null file or object nothing. */
    public static void write(File file, Object object) {
        if (file == null || object == null) {
            return;
        }
        file.getParentFile().mkdirs();
        ObjectOutputStream out = null;
        try {
            out = new ObjectOutputStream(new FileOutputStream(file));
            out.writeObject(object);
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
        File file = fileFor(key, true, "pagecache");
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
