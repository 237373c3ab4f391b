package com.tormelin.mvp.comic;

import com.tormelin.comic.ComicExpandableListView;
import com.tormelin.comic.ComicView;
import com.tormelin.comicreader.core.BuyInfo;
import com.tormelin.comicreader.core.ChapterInfo;
import com.tormelin.comicreader.core.PageRenderer;
import com.tormelin.mvp.Presenter;

/**
 * The online comic reader (NewComicActivity) and what loads and turns its chapters.
 */
public interface ComicReadContract {

    /** Page-by-page reading. */
    int MODE_PAGE = 100;
    /** Scrolling reading (a list of all pages). */
    int MODE_SCROLL = 101;

    interface ReadView {
        void showEndTip();

        void showFirstTip();

        void onChapterLocked(ChapterInfo chapter, BuyInfo buyInfo);

        void toggleMenu();

        void disableTurnPage();

        void updateCommentCount(int count);

        void onExecuteNdAction(String ndAction);

        /** order 0-based of count chapters; price of the chapter in coins. */
        void onChapterChanged(int order, int count, int price, String name);

        void resetProgress();

        void hideMenu();

        void onUpdateTipChanged(boolean canRead);

        void switchContentView(int viewMode);
    }

    interface ReadPresenter extends Presenter {
        void attachComicView(ComicView view);

        void attachListView(ComicExpandableListView view);

        void attachRenderer(PageRenderer renderer);

        void loadBook(String bookId, String bookName, String readAction, int chapterIndex, int chapterProgress, String fromId);

        void reloadChapter();

        void onBuyCancelled();

        void saveReadProgress();

        boolean canExit();

        void destroy();

        void onViewSizeChanged(int width, int height);

        void openChapter(int index, int page);

        void nextChapter();

        void previousChapter();

        /** progress of max: a place in the book's chapters. */
        void jumpToProgress(int progress, int max);

        void setViewMode(int mode);

        int getViewMode();

        void openCatalog();

        void onLoginDone();

        String getBookId();

        int getChapterIndex();

        int getPageIndex();
    }
}
