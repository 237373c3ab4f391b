/*
 * Pairs the chapter-list screen with its presenter. The presenter loads pages and reports each one
 * through onChapterListLoaded, and the screen's navigators read the page numbers back.
 */
package com.tormelin.comic.category;

import android.widget.ListView;

import com.tormelin.comic.model.ChapterItem;
import com.tormelin.mvp.Presenter;
import com.tormelin.netprotocol.ProtocolData;

/**
 * The chapter list of an online comic: the screen and what loads its pages of chapters (117).
 */
public interface ComicCategoryContract {

    interface CategoryView {
        void onChapterListLoaded(ProtocolData.Response_117 response, int currentIndex, String chapterId);

        ListView getListView();

        void updateChapterItem(ChapterItem<ProtocolData.Response_117_PandaChapterInfoForBinary> item);
    }

    interface CategoryPresenter extends Presenter {
        void setBookInfo(long bookId, String bookName, String chapterId, String fromId);

        /**
         * In ComicCategoryPresenter this also picks the starting page, so it goes before
         * loadChapters.
         */
        void setChapterIndex(int chapterIndex);

        void loadChapters();

        /**
         * Pages are numbered from 1.
         */
        void loadPage(int page);

        int getCurrentPage();

        int getPageCount();
    }
}
