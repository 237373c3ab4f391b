/*
 * Carries the outcome of resolving one chapter from ChapterBuyer back to the reader. It holds a
 * state code from ChapterBuyer's STATE_ constants, the chapter and its book's chapter list, the
 * file to open, and the payment details when the chapter must be bought. ChapterBuyer fills it in
 * step by step. loadChapterById sets bookId, chapterId and chapterIndex only after loadChapter has
 * returned. Only needsPayment is a public field; every other value goes through accessors.
 */
package com.tormelin.chapterbuy;

import android.widget.PopupWindow;

import com.tormelin.zone.novelzone.UserSettings;
import com.tormelin.zone.novelzone.NovelZoneItem;
import com.tormelin.zone.novelzone.ReadConfig;

import java.io.Serializable;

/**
 * Result of resolving a chapter for reading.
 */
public class ChapterBuyResult implements Serializable {
    private static final long serialVersionUID = 1414126630815712321L;

    /** Payment URL, set when the chapter needs to be paid. */
    private String payUrl;

    private String promptText;

    /** Download URL of the chapter. */
    private String localPath;

    /** Local file of the chapter content. */
    private String filePath;

    /** The chapter being resolved. */
    private NovelZoneItem chapter;

    /** All chapters of the book. */
    private NovelZoneItem[] chapters;

    /**
     * Declared as UserSettings but set from a ReadConfig, so ReadConfig must be assignable to
     * UserSettings. ChapterBuyer sets it only in resolveChapter, so results served from a cached
     * file or a non-chargeable download leave it null.
     */
    private UserSettings readConfig;

    /**
     * Marked transient, so it is not serialized and is null after a result has been deserialized.
     */
    private transient PopupWindow popupWindow;

    /**
     * bookId, chapterId and chapterIndex are filled in by loadChapterById after loading. A result
     * that comes only from loadChapter leaves them null and 0.
     */
    private String bookId;
    private String chapterId;
    private int chapterIndex;

    private String title;
    /**
     * Set only in resolveChapter: 0 when the chapter is in the purchased set, otherwise the
     * chapter's own cost.
     */
    private int cost;
    private boolean freeRead;
    /**
     * Holds one of ChapterBuyer's STATE_ codes. It stays 0 when no branch assigns one, for example
     * when a granted response carries an empty download URL.
     */
    private int state;

    /**
     * True when no ReadConfig was given or the ReadConfig reports a subscription.
     */
    private boolean subscribed;

    /** Set when the chapter needs payment. */
    public boolean needsPayment = false;

    /**
     * Holds the server's errMsg on a first-attempt download or a preview result. It is not set on
     * the cached-file path or by downloadFallback.
     */
    private String errorMessage;

    private String statSource;

    /** The resolved chapter's file, the content the reader opens. */
    public String getContent() {
        return filePath;
    }

    public final void setChapters(NovelZoneItem[] chapters) {
        this.chapters = chapters;
    }

    public final void setState(int state) {
        this.state = state;
    }

    public final void setChapter(NovelZoneItem chapter) {
        this.chapter = chapter;
    }

    public final void setPopupWindow(PopupWindow popupWindow) {
        this.popupWindow = popupWindow;
    }

    public final void setPromptText(String promptText) {
        this.promptText = promptText;
    }

    public void setFreeRead(boolean freeRead) {
        this.freeRead = freeRead;
    }

    public void setPayUrl(String payUrl) {
        this.payUrl = payUrl;
    }

    public final void setReadConfig(ReadConfig readConfig) {
        this.readConfig = readConfig;
    }

    public final void setStatSource(String statSource) {
        this.statSource = statSource;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public final String getBookId() {
        return bookId;
    }

    public final String getTitle() {
        return title;
    }

    public final String getFilePath() {
        return filePath;
    }

    public final String getChapterId() {
        return chapterId;
    }

    public final int getChapterIndex() {
        return chapterIndex;
    }

    public final int getCost() {
        return cost;
    }

    public String getLocalPath() {
        return localPath;
    }

    public final NovelZoneItem[] getChapters() {
        return chapters;
    }

    public final int getState() {
        return state;
    }

    public final NovelZoneItem getChapter() {
        return chapter;
    }

    public final PopupWindow getPopupWindow() {
        return popupWindow;
    }

    public final String getPromptText() {
        return promptText;
    }

    public String getPayUrl() {
        return payUrl;
    }

    public final UserSettings getReadConfig() {
        return readConfig;
    }

    public final String getStatSource() {
        return statSource;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public boolean isSubscribed() {
        return subscribed;
    }

    public boolean isFreeRead() {
        return freeRead;
    }

    public final void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public void setSubscribed(boolean subscribed) {
        this.subscribed = subscribed;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public final void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public final void setChapterIndex(int chapterIndex) {
        this.chapterIndex = chapterIndex;
    }

    public final void setCost(int cost) {
        this.cost = cost;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

}
