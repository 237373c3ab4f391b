/*
 * Keeps the chapter list's page state for the screen. setBookInfo and setChapterIndex come before
 * loadChapters. Each loadPage pulls one 117 page, and only on success it updates page and
 * pageCount before handing the response to the view. A failure shows a toast and leaves the shown
 * page unchanged.
 */
package com.tormelin.comic.category;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.tormelin.common.data.CacheType;
import com.tormelin.common.data.DataPuller;
import com.tormelin.common.data.DataState;
import com.tormelin.common.data.PullCallback;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;

/**
 * Loads the comic's chapters a page (PAGE_SIZE chapters) at a time from action 117, starting at
 * the page of the chapter being read. A full page means another may follow.
 */
public class ComicCategoryPresenter implements ComicCategoryContract.CategoryPresenter {
    public static final int PAGE_SIZE = 50;

    private final ComicCategoryActivity view;
    private final DataPuller puller = new DataPuller();
    private long bookId;
    private String chapterId;
    private int chapterIndex;
    /**
     * The page last loaded successfully, starting at 1.
     */
    private int page = 1;
    /**
     * The upper bound known so far. The real total is never asked for, so it grows one page at a
     * time.
     */
    private int pageCount = 1;

    public ComicCategoryPresenter(ComicCategoryActivity view) {
        this.view = view;
    }

    @Override
    public void setBookInfo(long bookId, String bookName, String chapterId, String fromId) {
        // The book name and source id are not kept.
        this.bookId = bookId;
        this.chapterId = chapterId;
    }

    @Override
    public void setChapterIndex(int chapterIndex) {
        this.chapterIndex = chapterIndex;
        // The index is 1-based. With PAGE_SIZE 50, indexes 1..50 give page 1, 51 gives 2 and 101
        // gives 3; zero or a negative index gives 1.
        page = chapterIndex > 0 ? (chapterIndex - 1) / PAGE_SIZE + 1 : 1;
    }

    @Override
    public void loadChapters() {
        loadPage(page);
    }

    @Override
    public void loadPage(final int requested) {
        // Page numbers below 1 are dropped without a request.
        if (requested < 1) {
            return;
        }
        NetWriter writer = new NetWriter();
        writer.append("BookId", bookId);
        writer.append("pi", requested);
        writer.append("ps", PAGE_SIZE);
        // The chapter id is sent only when one was given.
        if (!TextUtils.isEmpty(chapterId)) {
            writer.append("ChapterId", chapterId);
        }
        puller.pullData(CacheType.DOM, 117, writer.url(117), ProtocolData.Response_117.class, null, null,
                new PullCallback<ProtocolData.Response_117>() {
                    @Override
                    public void onPulled(int taskId, ProtocolData.Response_117 response, DataState state) {
                        // The screen may have closed while the request ran.
                        if (view.isFinishing()) {
                            return;
                        }
                        if (response == null || response.resultState != 10000) {
                            Toast.makeText(view, response != null && !TextUtils.isEmpty(response.errMsg) ? response.errMsg
                                    : view.getString(com.tormelin.R.string.net_connect_error), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // The page is updated only here, after success, so a failed load keeps the
                        // previous page for the navigator.
                        page = requested;
                        int count = response.Pandanotes == null ? 0 : response.Pandanotes.size();
                        // E.g. page 3 with 50 chapters gives pageCount 4, and with 20 chapters it
                        // gives 3. A last page of exactly 50 still offers a next page.
                        pageCount = count >= PAGE_SIZE ? page + 1 : page;
                        view.onChapterListLoaded(response, chapterIndex, chapterId);
                    }

                    @Override
                    public void onError(int taskId, int errorCode, DataState state) {
                        if (!view.isFinishing()) {
                            Toast.makeText(view, com.tormelin.R.string.net_connect_error, Toast.LENGTH_SHORT).show();
                        }
                    }
                }, true);
    }

    @Override
    public int getCurrentPage() {
        return page;
    }

    @Override
    public int getPageCount() {
        return pageCount;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any successful result from a started screen reloads the page now shown, not the first.
        if (resultCode == android.app.Activity.RESULT_OK) {
            loadPage(page);
        }
    }
}
