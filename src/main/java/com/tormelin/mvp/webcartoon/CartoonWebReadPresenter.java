/*
 * Drives the web comic reader from init to detach. init fixes the book, action, name and starting
 * chapter, and onCreated loads that chapter's page. loadBookInfo fetches the chapter list on a
 * worker thread and posts it back to the main thread. Each page the view starts loading reaches
 * onPageLoaded, which takes the chapter from the address, refreshes the bottom bar and saves
 * progress. Previous, next and progress jumps pick a chapter from the list by index, while a
 * contents pick gives an id directly, and both end in readUrl and loadUrl. The view is shared
 * state that detach clears, and the shelf question on exit is asked at most once per presenter.
 */
package com.tormelin.mvp.webcartoon;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.tormelin.R;
import com.tormelin.bookshelf.BookshelfHelper;
import com.tormelin.cartoon.CartoonConfig;
import com.tormelin.cartoon.view.CartoonBottomBar;
import com.tormelin.common.data.CacheType;
import com.tormelin.common.data.DataPuller;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.util.ToolUtils;
import com.tormelin.zone.ndaction.NdAction;
import com.tormelin.zone.ndaction.PushToShelfNdAction;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the web comic reader's page: the read page of R.string.cartoon_read_url for the book and
 * chapter (the chapter asked for, else the last one read, else the server's first). The chapter
 * list (117) gives the chapters for previous/next and the progress bar; each page shown is saved
 * as the place read. Leaving a comic that is not on the shelf asks to add it.
 */
public class CartoonWebReadPresenter implements CartoonWebContract.IPresenter {
    /**
     * readUrl writes these names into the read address and onPageLoaded reads the chapter back
     * from them, so the page must keep its chapter in this parameter for progress to follow.
     */
    static final String PARAM_BOOK_ID = "bookid";
    static final String PARAM_CHAPTER_ID = "chapterid";

    private CartoonWebReadActivity view;
    /**
     * The chapter list is fetched on a worker thread and posted through this handler, so chapters
     * and the view are only touched on the main thread.
     */
    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * Filled only by loadBookInfo and empty until that answer arrives; a chapter's position here
     * is its index for the bar, navigation and saved progress.
     */
    private final List<ProtocolData.PandaChapterInfo> chapters = new ArrayList<>();
    private String bookId;
    private String chapterId;
    private String bookName;
    private String action;
    /**
     * Set on the first exit attempt that shows the join-shelf question, after which canExit
     * returns true.
     */
    private boolean askedShelf;

    public CartoonWebReadPresenter(CartoonWebReadActivity view) {
        this.view = view;
    }

    @Override
    public void init(String bookId, String action, String chapterId, String bookName, String fromId) {
        this.bookId = bookId;
        this.action = action;
        this.bookName = bookName;
        // An empty chapter with a known book falls back to ToolUtils.getChapterId(bookId); with a
        // null book the given empty or null chapter is kept.
        this.chapterId = TextUtils.isEmpty(chapterId) && bookId != null ? ToolUtils.getChapterId(bookId) : chapterId;
    }

    @Override
    public void setMode(int mode) {
        // Only mode 0 re-applies the frame colour; any other mode is ignored.
        if (mode == 0) {
            applyDayNightMode();
        }
    }

    @Override
    public void loadBookInfo(final String bookId) {
        if (TextUtils.isEmpty(bookId)) {
            return;
        }
        // The shelf mark comes from the local shelf record at once, before any network answer.
        if (BookshelfHelper.isInShelf(bookId)) {
            view.showCollected();
        }
        NetWriter writer = new NetWriter();
        writer.append("BookId", bookId);
        writer.append("pi", 1);
        writer.append("ps", 0);
        // Action 117 with BookId, pi 1 and ps 0; readOnlineUrl builds the same request for the
        // shelf action.
        final String url = writer.url(117);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ProtocolData.GetChaptersResponse response = new DataPuller().fetch(CacheType.ACT, 117, url,
                        ProtocolData.GetChaptersResponse.class);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        // A detached view, a failed fetch or a result state other than 10000
                        // leaves the previous list and menu untouched.
                        if (view == null || response == null || response.resultState != 10000 || response.pandanotes == null) {
                            return;
                        }
                        // The list is replaced, not appended, so a second call leaves no
                        // duplicates.
                        chapters.clear();
                        chapters.addAll(response.pandanotes);
                        if (TextUtils.isEmpty(bookName)) {
                            bookName = response.caption;
                        }
                        updateMenu();
                    }
                });
            }
        }, "cartoon-web-chapters").start();
    }

    @Override
    public void loadCommentCount(String bookId) {
        // the comment count comes with the book's comments page; none is known before it
    }

    @Override
    public void onCreated() {
        view.loadUrl(readUrl(chapterId));
    }

    /** The read page of the chapter; an http read action is the page itself. */
    String readUrl(String chapter) {
        String base = null;
        // A read action only replaces the read page when no chapter is asked for and it resolves
        // to an http address: an ndaction: action is parsed and its URL taken, any other action is
        // used as it is.
        if (!TextUtils.isEmpty(action)) {
            NdAction.ActionData data = action.startsWith("ndaction:") ? NdAction.ActionData.parse(action) : null;
            String url = data != null ? data.getUrl() : action;
            if (url != null && url.startsWith("http") && TextUtils.isEmpty(chapter)) {
                return url;
            }
        }
        base = view.getString(R.string.cartoon_read_url);
        // A null book still adds an empty bookid parameter, and the chapter parameter is left out
        // when empty.
        Uri.Builder b = Uri.parse(base).buildUpon().appendQueryParameter(PARAM_BOOK_ID, bookId == null ? "" : bookId);
        if (!TextUtils.isEmpty(chapter)) {
            b.appendQueryParameter(PARAM_CHAPTER_ID, chapter);
        }
        return b.build().toString();
    }

    @Override
    public void applyDayNightMode() {
        if (view != null) {
            // the page's pictures stay as they are; the frame around them darkens at night
            view.findViewById(R.id.main_group).setBackgroundColor(CartoonConfig.isNightMode() ? Color.BLACK : Color.WHITE);
        }
    }

    @Override
    public boolean onPageUrl(String url) {
        if (url != null && url.startsWith(NdAction.PREFIX)) {
            view.executeAction(url);
            return true;
        }
        return false;
    }

    @Override
    public void onPageLoaded(String url) {
        // The chapter comes from the chapterid query parameter of the address being loaded; a null
        // address or one without it gives null.
        String chapter = url == null ? null : Uri.parse(url).getQueryParameter(PARAM_CHAPTER_ID);
        if (!TextUtils.isEmpty(chapter)) {
            chapterId = chapter;
        } else if (TextUtils.isEmpty(chapterId) && !chapters.isEmpty()) {
            // With no chapter in the address and none known yet, the first listed chapter is
            // taken, once the list has arrived.
            chapterId = chapters.get(0).id;
        }
        updateMenu();
        if (bookId != null && chapterId != null) {
            // A chapter not in the list, for example before the list arrives, is saved with index
            // 0.
            ToolUtils.saveReadProgress(bookId, Math.max(0, indexOf(chapterId)), chapterId, 0);
        }
    }

    private int indexOf(String id) {
        for (int i = 0; i < chapters.size(); i++) {
            if (TextUtils.equals(chapters.get(i).id, id)) {
                return i;
            }
        }
        return -1;
    }

    private void updateMenu() {
        int index = indexOf(chapterId);
        if (index < 0 && !chapters.isEmpty()) {
            index = 0;
        }
        // index is 0 or more only when the list is non-empty, so chapters.get(index) stays in
        // range.
        if (index >= 0 && view != null) {
            CartoonBottomBar bar = (CartoonBottomBar) view.findViewById(R.id.bottom_bar);
            bar.setChapterName(chapters.get(index).name);
            bar.setCurrentChapterNum(index + 1, chapters.size());
            // The multiplication comes before the integer division: with 20 chapters, index 4 and
            // a maximum of 100, this gives 100 * 5 / 20 = 25, and the last chapter gives the full
            // maximum.
            view.menu.setReadProgress(view.menu.getMaxProgress() * (index + 1) / chapters.size());
        }
    }

    @Override
    public void previousChapter() {
        int index = indexOf(chapterId);
        // An unknown chapter (-1) counts as the first, so it shows the first-chapter tip too.
        if (index <= 0) {
            Toast.makeText(view, R.string.comic_tip_first, Toast.LENGTH_SHORT).show();
            return;
        }
        open(index - 1);
    }

    @Override
    public void nextChapter() {
        // An unknown chapter counts as index 0, so next opens the second chapter; with an empty
        // list 0 + 1 >= 0 shows the end tip.
        int index = Math.max(indexOf(chapterId), 0);
        if (index + 1 >= chapters.size()) {
            Toast.makeText(view, R.string.comic_tip_end, Toast.LENGTH_SHORT).show();
            return;
        }
        open(index + 1);
    }

    @Override
    public void jumpToProgress(int progress, int max) {
        if (chapters.isEmpty() || max <= 0) {
            return;
        }
        // progress * size is integer arithmetic before the float division. With 10 chapters and
        // max 100, progress 35 gives round(3.5) - 1 = 3 (the fourth chapter), and progress 0 gives
        // -1, clamped to 0.
        open(Math.max(0, Math.min(chapters.size() - 1, Math.round(progress * chapters.size() / (float) max) - 1)));
    }

    private void open(int index) {
        // The caller must pass an index inside the list; previousChapter, nextChapter and
        // jumpToProgress bound it first.
        chapterId = chapters.get(index).id;
        view.loadUrl(readUrl(chapterId));
    }

    @Override
    public void collect() {
        view.executeAction(PushToShelfNdAction.buildActionUrl(bookId, bookName, readOnlineUrl()));
        // The shelf mark shows only if the shelf already has the book once executeAction returns.
        if (BookshelfHelper.isInShelf(bookId)) {
            view.showCollected();
        }
    }

    private String readOnlineUrl() {
        NetWriter writer = new NetWriter();
        writer.append("BookId", bookId);
        writer.append("pi", 1);
        writer.append("ps", 0);
        return writer.url(117);
    }

    @Override
    public void openCatalog() {
        long id;
        try {
            // A null or non-numeric book id throws here, and the contents page is then not opened.
            id = Long.parseLong(bookId);
        } catch (Exception e) {
            return;
        }
        // The position passed is 1-based, and an unknown chapter gives 1.
        com.tormelin.comic.category.ComicCategoryActivity.startFromRead(view, id, Math.max(indexOf(chapterId), 0) + 1,
                bookName, chapterId, false);
    }

    @Override
    public boolean canExit() {
        // The question is asked once; an empty book id or a book already on the shelf lets the
        // reader leave at once.
        if (!askedShelf && !TextUtils.isEmpty(bookId) && !BookshelfHelper.isInShelf(bookId)) {
            askedShelf = true;
            view.showJoinShelfDialog(bookId, chapterId);
            return false;
        }
        return true;
    }

    /** The join-shelf answer: yes puts the comic on the shelf; either way the reader closes. */
    void onJoinShelfAnswer(boolean join) {
        if (join) {
            collect();
        }
        view.exitActivity();
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void detach() {
        // After this, the posted chapter result and updateMenu see a null view and do nothing.
        view = null;
    }

    @Override
    public String getBookId() {
        return bookId;
    }

    @Override
    public String getChapterId() {
        return chapterId;
    }

    /** A chapter picked in the contents opens its page. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result from the contents page with data is handled; a cancel or any other
        // request leaves the current chapter.
        if (requestCode != com.tormelin.comic.category.ComicCategoryActivity.REQUEST_CODE || data == null
                || resultCode != android.app.Activity.RESULT_OK) {
            return;
        }
        String id = data.getStringExtra(com.tormelin.comic.category.ComicCategoryActivity.EXTRA_CHAPTER_ID);
        if (!TextUtils.isEmpty(id)) {
            chapterId = id;
            view.loadUrl(readUrl(id));
        }
    }
}
