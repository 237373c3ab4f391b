package com.tormelin.bookread.text.readfile;

import com.tormelin.bookread.text.PayFilePaths;
import com.tormelin.changdulib.util.StringUtils;

import java.io.File;

public class ChapterFile extends com.tormelin.changdulib.reader.BookLoader implements LayoutSource {
    BookFileInfo info;

    @Override
    public BookFileInfo getLayout() {
        return info;
    }

    ParaItemManager paraItems;

    private ChapterInfo chapterInfo;

    private String filePath;

    private boolean hasMainFile = false;
    private boolean hasAltFile = false;

    /**
     * The buy and action response files are checked once, here. The flags are never refreshed, so
     * files written after construction are not seen by this instance.
     */
    public ChapterFile(String path, long size,
                       String type, String realType,
                       int lws, String msg) {
        super(path, size);

        filePath = path;

        info = new BookFileInfo(path, realType, type, lws, msg);

        String fileName = PayFilePaths.getBuyResponsePath(filePath);
        hasMainFile = new File(fileName).exists();

        fileName = PayFilePaths.getActionResponsePath(filePath);
        hasAltFile = new File(fileName).exists();

        chapterInfo = new ChapterInfo(lws);

        paraItems = new ParaItemManager(this);

        paraItems.showPayItem();
    }

    public ParaItemManager getParaItems() {
        return paraItems;
    }

    public boolean isMainFileReady() {
        return hasMainFile;
    }

    /** A chapter with a buy or action response beside it is not bought yet. */
    @Override
    public boolean isPayRequired() {
        return hasMainFile || hasAltFile;
    }

    public boolean isMainFileExists() {
        return hasMainFile;
    }

    /**
     * Usable only with a non-empty chapter name and at least one of the two response files present
     * at construction.
     */
    public boolean isAvailable() {
        return info != null && !StringUtils.isEmpty(info.name) &&
                (hasMainFile || hasAltFile);
    }

    public void setFileKey(String fileKey) {
        info.setFileKey(fileKey);
    }

    public String getFileKey() {
        return info.getFileKey();
    }

    /** The file this chapter was read from (path, name, chapter index as type). */
    public BookFileInfo getBookInfo() {
        return info;
    }

    public BookFileInfo getFileInfo() {
        return info;
    }

    /** Index and id of the chapter; the index is the one given at construction. */
    public ChapterInfo getChapterInfo() {
        return chapterInfo;
    }

    public void setChapterId(String chapterId) {
        chapterInfo.chapterId = chapterId;
    }

    /** The paragraphs added after the chapter text (author's word, links, shop goods). */
    public ParaItemManager getExtraPanel() {
        return paraItems;
    }

    /** The chapter's text file is there, or its buy response is (a pay chapter shows a pay page). */
    public boolean isLoaded() {
        return new File(filePath).exists() || hasMainFile || hasAltFile;
    }

    /** Loading the chapter gave neither its text nor a buy response. */
    public boolean isFailed() {
        return !isLoaded();
    }

    /** A chapter not bought yet: menus that move inside it are off. */
    public boolean isLocked() {
        return isPayRequired();
    }

    /** A chapter not bought yet cannot be read aloud. */
    public boolean isListenForbidden() {
        return isPayRequired();
    }

    /** A pay page always opens at its start, whatever position was saved. */
    public boolean isReadFromStart() {
        return isPayRequired();
    }
}
