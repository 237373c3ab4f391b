package com.tormelin.mvp.webcartoon;

import com.tormelin.mvp.Presenter;

/**
 * The web comic reader (CartoonWebReadActivity): a web page shows a chapter's pictures; the
 * presenter picks the page, follows the chapters the page moves to and keeps the place read.
 */
public interface CartoonWebContract {

    interface IView {
        void setCommentCount(String count);

        void loadUrl(String url);

        void showCollected();

        void onStateChanged();

        void showMessage(String message);

        void reloadWebView();

        void dismissLoading();

        void showJoinShelfDialog(String bookId, String chapterId);

        void executeAction(String action);
    }

    interface IPresenter extends Presenter {
        void init(String bookId, String action, String chapterId, String bookName, String fromId);

        /** 0: the day/night of the comic settings. */
        void setMode(int mode);

        void loadBookInfo(String bookId);

        void loadCommentCount(String bookId);

        /** Loads the chapter's page (the one asked for, else where the reader left off, else the first). */
        void onCreated();

        void applyDayNightMode();

        /** The page moved to this address; false when the reader handles it itself (an ndaction). */
        boolean onPageUrl(String url);

        void onPageLoaded(String url);

        void previousChapter();

        void nextChapter();

        void jumpToProgress(int progress, int max);

        void collect();

        void openCatalog();

        /** False while the join-shelf question is open (back is then kept). */
        boolean canExit();

        void onFinish();

        void detach();

        String getBookId();

        String getChapterId();
    }
}
