/*
 * Builds and manages on-disk cache files for per-chapter ad responses, stored under a temp
 * directory in app storage and keyed by the current session id, the book path and the chapter file
 * name. get20002FilePath and get20018FilePath both build their paths through getSessionAdDir,
 * getAdTempRoot and getCurrentSessionId. moveAdFile stores a downloaded 20002 response in its
 * slot, and readAdMode reads the slots back into a ChapterBundle. clearCache removes the whole
 * tree.
 */
package com.tormelin.bookread;

import androidx.annotation.NonNull;

import com.tormelin.bookread.text.BookTextUtils;
import com.tormelin.bookread.text.chapter.ChapterBundle;
import com.tormelin.changdulib.util.IoUtils;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.changdulib.util.storage.StoragePaths;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.util.file.FileOps;
import com.tormelin.zone.sessionmanage.SessionManager;
import com.tormelin.zone.sessionmanage.UserSession;

import java.io.File;

public class AdCacheFiles {
    /**
     * Deletes the root of the ad temp tree, so cached responses for every session and every book
     * are removed, not only the current session's.
     */
    public static void clearCache() {
        FileOps.deleteRecursively(new File(
                getAdTempRoot()));
    }

    @NonNull
    private static String getSessionAdDir(String bookFilePath) {
        // Example: with storage root R, session id "abc" and book path "books/x", this yields
        // "R/temp/advertise/abc/books/x/", and get20002FilePath then appends the chapter name and
        // "_20002.nd".
        return getAdTempRoot() + getCurrentSessionId() + bookFilePath + File.separator;
    }

    // Prefers the cached 20002 response and falls back to the cached 20018 response.
    public static ChapterBundle readAdMode(String filePath, String nlbFilePath) {
        // Stays null when neither cache file exists, or when each existing file fails to read or
        // parse, so callers must handle a null result. Only need and adReadMode are copied from
        // either response.
        ChapterBundle bundle = null;

        String fileName20002 = get20002FilePath(filePath, nlbFilePath);
        boolean b20002 = new File(fileName20002).exists();
        if (b20002) {
            try {
                byte[] bytes20002 = IoUtils.readBytes(fileName20002);

                ProtocolData.BuyResponse response = ProtocolData.getInstance().new BuyResponse(bytes20002);
                bundle = new ChapterBundle();
                bundle.need = response.need;
                bundle.adReadMode = response.adReadMode;
            } catch (Exception e) {
                Logger.logError(e);
            }
        }

        // Also reached when the 20002 file exists but throws while reading or parsing, because
        // that exception is logged and swallowed.
        if (null == bundle) {
            String fileName20018 = get20018FilePath(filePath, nlbFilePath);
            boolean b20018 = new File(fileName20018).exists();
            if (b20018) {
                try {
                    byte[] bytes20018 = IoUtils.readBytes(fileName20018);

                    ProtocolData.Action_20018_Response response = ProtocolData.getInstance().new Action_20018_Response(bytes20018);
                    bundle = new ChapterBundle();
                    bundle.need = response.need;
                    bundle.adReadMode = response.adReadMode;
                } catch (Exception e) {
                    Logger.logError(e);
                }
            }
        }

        return bundle;
    }

    public static void resetAdState(int startIndex) {
    }

    private static final String AD_TEMP_DIR = "temp/advertise";

    private static String getAdTempRoot() {
        return StoragePaths.getRootPath()
                + File.separator
                + AD_TEMP_DIR
                + File.separator;
    }

    public static final int ACTION_20002 = 20002;
    private static final String SUFFIX_20002_FILE = "_" + ACTION_20002 + ".nd";

    public static String get20002FilePath(String filePath, String nlbFilePath) {
        return getSessionAdDir(filePath) + nlbFilePath + SUFFIX_20002_FILE;
    }

    public static final String getBookPath(String filePath, String nlbFileName) {
        return BookTextUtils.buildBookPath(filePath, nlbFileName);
    }

    public static final int ACTION_20018 = 20018;
    private static final String SUFFIX_20018_FILE = "_" + ACTION_20018 + ".nd";

    public static String get20018FilePath(String filePath, String nlbFilePath) {
        return getSessionAdDir(filePath) + nlbFilePath + SUFFIX_20018_FILE;
    }

    public static String getCurrentSessionId() {
        UserSession userSession = SessionManager.getCurrentSession();
        // Without a session the id falls back to "0", so all anonymous cache entries share one
        // directory.
        String sessionId = "0";
        if (null != userSession) {
            sessionId = userSession.getSessionId();
        }
        // The trailing separator lets getSessionAdDir append the book path directly.
        return sessionId + File.separator;
    }

    // Moves a downloaded 20002 response into the cache slot of the given book and chapter.
    public static void moveAdFile(String srcPath, String filePath, String nlbFilePath) {
        StoragePaths.getPath(AD_TEMP_DIR);
        File dstFile = new File(get20002FilePath(filePath, nlbFilePath));
        // mkdirs also returns false when the directory already exists, so a logged false does not
        // by itself mean failure.
        Logger.debug("make dir:" + dstFile.getParentFile().mkdirs());
        // Any older cached file is removed before the rename. The rename result is only logged, so
        // a failed move leaves no cached 20002 response for that chapter.
        FileOps.deleteFile(dstFile);
        File srcFile = new File(srcPath);
        Logger.debug("result:" + srcFile.renameTo(dstFile));
    }
}
