package com.tormelin.bookread.text.readfile;

import com.tormelin.bookread.AdCacheFiles;
import com.tormelin.bookread.text.chapter.ChapterBundle;
import com.tormelin.changdulib.util.StringUtils;
import com.tormelin.util.AppHelper;

import java.io.File;
import java.io.Serializable;

public class BookFileInfo implements Serializable {
    // 文件路徑
    public String path;
    // 文件名
    public String name;

    public String category;

    public ChapterBundle bookInfo;

    public int type;

    public long size;

    public String displayName;

    private String fileKey;

    /** The same as path and displayName, under the names the reader's record code reads. */
    public String filePath;

    public String chapterName;

    public BookFileInfo(String path, String name, String category, int type, String displayName) {
        this.path = path;
        this.name = name;
        this.category = category;
        this.type = type;
        this.displayName = displayName;
        if (StringUtils.isEmpty(displayName)) {
            try {
                // "/sdcard/a/My Book.txt" gives "My Book", and a path with no dot keeps the whole
                // name. In "/a.b/c" the dot comes before the slash, so the whole name "c" is
                // kept as well.
                int start = path.lastIndexOf('/') + 1;
                int end = path.lastIndexOf(".");
                this.displayName = AppHelper.stripLeadingSpaceOnce(path.substring(start, end < start ? path.length() : end).trim());
            } catch (Throwable e) {

            }
        }

        try {
            // File.length() gives 0 for a missing file.
            this.size = new File(path).length();
        } catch (Throwable e) {

        }
        this.filePath = this.path;
        this.chapterName = this.displayName;
        // fileKey is still null at this point. setFileKey binds again only if this lookup found
        // nothing.
        bindBookInfo(name, getFileKey());
    }

    private void bindBookInfo(String name, String fileKey) {
        this.bookInfo = AdCacheFiles.readAdMode(name, fileKey);
    }

    public String getPath() {
        return path;
    }

    /** A chapter read from an online source (its path is a web address). */
    public boolean isWebSource() {
        return path != null && (path.startsWith("http://") || path.startsWith("https://"));
    }

    public String getFileKey() {
        return fileKey;
    }

    public void setFileKey(String fileKey) {
        this.fileKey = fileKey;
        if (bookInfo == null) {
            bindBookInfo(name, fileKey);
        }
    }
}
