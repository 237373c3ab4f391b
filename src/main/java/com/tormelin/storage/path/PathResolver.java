/*
 * Builds absolute paths under the app's files folder from a stored book name and a chapter name;
 * nothing is created on disk.
 */
package com.tormelin.storage.path;

import com.tormelin.ApplicationInit;

import java.io.File;

/**
 * Where a book's downloaded chapters are kept: <files>/download/<book name>/<chapter name>.zip.
 */
public class PathResolver {
    private String bookName = "";

    public void setBookName(String bookName) {
        this.bookName = bookName == null ? "" : bookName;
    }

    public String getBookDir() {
        return new File(new File(ApplicationInit.appContext.getFilesDir(), "download"), safe(bookName)).getAbsolutePath();
    }

    public String getChapterPath(String chapterName) {
        return new File(getBookDir(), safe(chapterName) + ".zip").getAbsolutePath();
    }

    private static String safe(String name) {
        // Each of \ / : * ? " < > | becomes an underscore, so "a/b" gives "a_b".
        return name == null ? "" : name.replaceAll("[\\\\/:*?\"<>|]", "_");
    }
}
