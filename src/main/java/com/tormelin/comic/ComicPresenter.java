/*
 * Keeps the open book's chapter list and current chapter, loading both on one background thread
 * and applying every answer on the main thread through a Handler. Each load takes a new value of
 * generation, and a posted answer is applied only if no later load or destroy has raised it since.
 * A chapter's pages go from download to zip file to decoded bitmaps in the PageRenderer, which
 * both the page view and the scrolling list adapter read. attachComicView must precede
 * attachRenderer, and a renderer must be attached before any chapter is shown.
 */
package com.tormelin.comic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.tormelin.R;
import com.tormelin.changdulib.util.storage.StoragePaths;
import com.tormelin.comic.category.ComicCategoryActivity;
import com.tormelin.comicreader.core.BuyInfo;
import com.tormelin.comicreader.core.ChapterInfo;
import com.tormelin.comicreader.core.PageRenderer;
import com.tormelin.comicreader.layer.DrawLayer;
import com.tormelin.common.data.CacheType;
import com.tormelin.common.data.DataPuller;
import com.tormelin.download.DownloadFactory;
import com.tormelin.download.DownloadManager;
import com.tormelin.mvp.comic.ComicReadContract;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.util.ToolUtils;
import com.tormelin.zone.ndaction.NdAction;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Loads an online comic for NewComicActivity: its chapters from the chapter list (117), each
 * chapter's pages from the chapter's zip of pictures (a locked chapter first asks the purchase
 * answer, 20002, for its file; unpaid it goes to the buy screen). Taps turn pages; past a
 * chapter's last page the next chapter opens.
 */
public class ComicPresenter implements ComicReadContract.ReadPresenter, DrawLayer.ClickListener {
    /**
     * Used both as the DataPuller action code and as the NetWriter link action for the chapter
     * list.
     */
    private static final int ACTION_CHAPTERS = 117;
    private static final int ACTION_BUY = 20002;
    /**
     * viewMode is kept in this private preferences file under KEY_MODE, read once in the
     * constructor and written by setViewMode.
     */
    private static final String PREFS = "comic_reader";
    private static final String KEY_MODE = "view_mode";
    /** Open a chapter at its last page (turning back into it). */
    private static final int LAST_PAGE = Integer.MAX_VALUE;
    /**
     * Decoded pages are halved until their longest side is at most this many pixels.
     */
    private static final int MAX_SIDE = 2048;

    private final NewComicActivity view;
    /**
     * Worker results are posted here, so chapters, chapterIndex and the views are only changed on
     * the main thread.
     */
    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * One thread runs the loads one after another, in the order they were asked for.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    /**
     * Position i in this list holds the chapter whose index is i, as setChapters builds it.
     */
    private final List<ChapterInfo> chapters = new ArrayList<>();
    private ComicView comicView;
    private ComicExpandableListView listView;
    private ComicPageListAdapter listAdapter;
    private PageRenderer renderer;
    private String bookId;
    private String bookName;
    private String fromId;
    /**
     * Changed only when a chapter is actually shown, so during a load it still names the chapter
     * on screen.
     */
    private int chapterIndex;
    private int viewMode;
    /** Raised by each load: an answer for an older one is dropped. */
    private volatile int generation;
    /**
     * Set by destroy; posted callbacks check it before touching the activity.
     */
    private volatile boolean destroyed;

    public ComicPresenter(NewComicActivity view) {
        this.view = view;
        // MODE_PAGE when nothing has been saved yet.
        viewMode = view.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt(KEY_MODE, ComicReadContract.MODE_PAGE);
    }

    @Override
    public void attachComicView(ComicView comicView) {
        this.comicView = comicView;
    }

    @Override
    public void attachListView(ComicExpandableListView listView) {
        this.listView = listView;
        listAdapter = new ComicPageListAdapter(view);
        listView.setAdapter(listAdapter);
        // A null indicator hides the group's expand arrow; showChapter expands the single group in
        // code.
        listView.setGroupIndicator(null);
        listView.setClickListener(this);
    }

    @Override
    public void attachRenderer(PageRenderer renderer) {
        this.renderer = renderer;
        renderer.setClickListener(this);
        // Without an attached ComicView the renderer gets no target here, so attachComicView must
        // be called first.
        if (comicView != null) {
            renderer.setTarget(comicView);
            comicView.setDrawLayer(renderer);
        }
    }

    @Override
    public void loadBook(String bookId, String bookName, String readAction, final int chapterIndex,
                         final int chapterProgress, String fromId) {
        this.bookId = bookId;
        this.bookName = bookName;
        this.fromId = fromId;
        final String url = chapterListUrl(bookId, readAction);
        // Captured for the worker's callback: an openChapter or destroy before the answer arrives
        // makes it stale.
        final int load = ++generation;
        view.switchContentView(viewMode);
        worker.execute(new Runnable() {
            @Override
            public void run() {
                // Runs on the worker thread; the answer may be null.
                final ProtocolData.GetChaptersResponse response = new DataPuller().fetch(CacheType.ACT, ACTION_CHAPTERS, url,
                        ProtocolData.GetChaptersResponse.class);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (load != generation || destroyed) {
                            return;
                        }
                        // Only resultState 10000 with at least one chapter counts as success.
                        // Otherwise the server's message is shown, or the connection error text
                        // when there is none.
                        if (response == null || response.resultState != 10000 || response.pandanotes == null
                                || response.pandanotes.isEmpty()) {
                            Toast.makeText(view, response != null && !TextUtils.isEmpty(response.errMsg) ? response.errMsg
                                    : view.getString(R.string.net_connect_error), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        setChapters(response);
                        // openChapter clamps the asked index to the list and raises generation
                        // again for the page load.
                        openChapter(chapterIndex, chapterProgress);
                    }
                });
            }
        });
    }

    /** The chapter list link: the read action's address, else all chapters of the book. */
    static String chapterListUrl(String bookId, String readAction) {
        // An ndaction: link is parsed for its address; any other non-empty action is taken as the
        // address itself. Either is used only when it starts with http; otherwise the link is
        // built from the book id.
        if (!TextUtils.isEmpty(readAction)) {
            NdAction.ActionData data = readAction.startsWith("ndaction:") ? NdAction.ActionData.parse(readAction) : null;
            String url = data != null ? data.getUrl() : readAction;
            if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
                return url;
            }
        }
        NetWriter writer = new NetWriter();
        writer.append("BookId", bookId);
        writer.append("pi", 1);
        writer.append("ps", 0);
        return writer.url(ACTION_CHAPTERS);
    }

    private void setChapters(ProtocolData.GetChaptersResponse response) {
        chapters.clear();
        // The answer's caption fills in the name only when the caller gave none.
        if (TextUtils.isEmpty(bookName)) {
            bookName = response.caption;
        }
        String base = response.normalBaseUrl == null ? "" : response.normalBaseUrl;
        for (int i = 0; i < response.pandanotes.size(); i++) {
            ProtocolData.PandaChapterInfo p = response.pandanotes.get(i);
            ChapterInfo c = new ChapterInfo();
            c.bookId = bookId;
            c.index = i;
            c.chapterId = p.id;
            c.chapterName = p.name;
            // Links starting with http are kept; others get the base prepended, e.g. base B and
            // path p.zip give Bp.zip. A null link stays null, and readPages then returns no pages.
            c.url = p.url == null ? null : p.url.startsWith("http") ? p.url : base + p.url;
            // A missing or non-numeric price becomes 0.
            c.coin = parseInt(p.coin);
            // Only isLock equal to 1 locks a chapter.
            c.locked = p.isLock == 1;
            if (!TextUtils.isEmpty(response.buymessageformat)) {
                c.buyTipTemplate = response.buymessageformat;
            }
            chapters.add(c);
        }
        // With a single chapter there is no other chapter to turn into.
        if (chapters.size() < 2) {
            view.disableTurnPage();
        }
    }

    /**
     * Surrounding spaces are trimmed, so " 12 " gives 12. Null, empty or non-numeric text gives 0,
     * because every exception is caught.
     */
    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public void openChapter(final int index, final int page) {
        // Nothing happens before the chapter list has loaded.
        if (chapters.isEmpty()) {
            return;
        }
        // The index is clamped into the list: with 10 chapters, -1 opens chapter 0 and 15 opens
        // chapter 9.
        final ChapterInfo chapter = chapters.get(Math.max(0, Math.min(index, chapters.size() - 1)));
        final int load = ++generation;
        // under the app's storage root, where the downloader writes
        final File dir = new File(StoragePaths.getDirPath("/comic/" + bookId));
        worker.execute(new Runnable() {
            @Override
            public void run() {
                String url = chapter.url;
                // A locked chapter asks for the purchase answer on every open. A successful
                // answer's downloadUrl replaces the chapter's own link.
                if (chapter.locked) {
                    ProtocolData.BuyResponse buy = new DataPuller().fetch(CacheType.ACT, ACTION_BUY, buyUrl(chapter),
                            ProtocolData.BuyResponse.class);
                    if (buy == null || buy.resultState != 10000 || TextUtils.isEmpty(buy.downloadUrl)) {
                        // The coin count is the answer's need when positive, otherwise the
                        // chapter's listed price.
                        final BuyInfo info = new BuyInfo(String.valueOf(buy != null && buy.need > 0 ? buy.need : chapter.coin),
                                buy == null ? null : buy.errMsg, buyUrl(chapter));
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                if (load == generation && !destroyed) {
                                    view.onChapterLocked(chapter, info);
                                }
                            }
                        });
                        return;
                    }
                    url = buy.downloadUrl;
                }
                // The zip is kept as chapterId.zip in the book's folder, so a later open reuses
                // it.
                final List<Bitmap> pages = readPages(url, new File(dir, chapter.chapterId + ".zip"));
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (load != generation || destroyed) {
                            // A superseded load will never be shown, so its bitmaps are recycled
                            // here.
                            recycle(pages);
                            return;
                        }
                        if (pages.isEmpty()) {
                            // The chapter on screen stays as it was.
                            Toast.makeText(view, R.string.comic_open_fail, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        showChapter(chapter, pages, page);
                    }
                });
            }
        });
    }

    private String buyUrl(ChapterInfo chapter) {
        NetWriter writer = new NetWriter();
        writer.append("BookId", bookId);
        writer.append("ChapterId", chapter.chapterId);
        return writer.url(ACTION_BUY);
    }

    /** Downloads the chapter's zip once and decodes its pictures in name order. */
    private static List<Bitmap> readPages(String url, File zip) {
        List<Bitmap> pages = new ArrayList<>();
        // No link means no pages, and the file is not touched.
        if (TextUtils.isEmpty(url)) {
            return pages;
        }
        // A zero-length file counts as missing and is downloaded again.
        if (!zip.exists() || zip.length() == 0) {
            DownloadManager.create(DownloadFactory.RequestMethod.get).download(url, zip.getAbsolutePath(), -1);
        }
        if (!zip.exists()) {
            return pages;
        }
        try (ZipFile file = new ZipFile(zip)) {
            List<String> names = new ArrayList<>();
            for (Enumeration<? extends ZipEntry> e = file.entries(); e.hasMoreElements(); ) {
                ZipEntry entry = e.nextElement();
                // Lower-cased only to test the extension; the original name is kept for getEntry.
                String name = entry.getName().toLowerCase();
                if (!entry.isDirectory() && (name.endsWith(".png") || name.endsWith(".jpg") || name.endsWith(".jpeg")
                        || name.endsWith(".webp") || name.endsWith(".gif") || name.endsWith(".bmp"))) {
                    names.add(entry.getName());
                }
            }
            // Pages follow the plain, case-sensitive string order of the entry names.
            Collections.sort(names);
            for (String name : names) {
                Bitmap b = decode(file, file.getEntry(name));
                // Entries that fail to decode are skipped, so a chapter can have fewer pages than
                // pictures.
                if (b != null) {
                    pages.add(b);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure deletes the zip so the next open downloads it again. Pages decoded
            // before the failure are still returned.
            zip.delete();
        }
        return pages;
    }

    /**
     * Reads each entry twice: first only its size, then the pixels at a power-of-two sample size.
     * A 5000 by 3000 picture gives 5000 > 2048, then 2500 > 2048, then 1250, so inSampleSize is 4.
     */
    private static Bitmap decode(ZipFile file, ZipEntry entry) throws Exception {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        try (InputStream in = file.getInputStream(entry)) {
            BitmapFactory.decodeStream(in, null, bounds);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        // If the size pass fails, the bounds stay negative and the sample size stays 1.
        while (Math.max(bounds.outWidth, bounds.outHeight) / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        try (InputStream in = file.getInputStream(entry)) {
            return BitmapFactory.decodeStream(in, null, options);
        }
    }

    private static void recycle(List<Bitmap> pages) {
        for (Bitmap b : pages) {
            b.recycle();
        }
    }

    private void showChapter(ChapterInfo chapter, List<Bitmap> pages, int page) {
        chapterIndex = chapter.index;
        // LAST_PAGE becomes the last index, e.g. 11 for 12 pages; any other page is passed on as
        // asked.
        renderer.setPages(pages, page == LAST_PAGE ? pages.size() - 1 : page);
        if (listAdapter != null) {
            listAdapter.setPages(renderer);
            // The list shows the same chapter and selects the renderer's current page, so both
            // modes stay in step.
            listView.expandGroup(0);
            listView.setSelectedChild(0, renderer.getPageIndex(), true);
        }
        view.onChapterChanged(chapter.index, chapters.size(), chapter.coin, chapter.chapterName);
        // The update tip shows only on the book's last chapter.
        view.onUpdateTipChanged(chapter.index == chapters.size() - 1);
        view.switchContentView(viewMode);
        // Progress is saved each time a chapter is shown.
        ToolUtils.saveReadProgress(bookId, chapterIndex, chapter.chapterId, renderer.getPageIndex());
    }

    @Override
    public void onCenterClick() {
        view.toggleMenu();
    }

    @Override
    public void onNextClick() {
        view.hideMenu();
        if (viewMode == ComicReadContract.MODE_SCROLL) {
            // The row count includes the chapter header, e.g. 13 rows for 12 pages, so seeing row
            // 12 counts as the end.
            if (listView != null && listView.getLastVisiblePosition() >= listView.getCount() - 1) {
                nextChapter();
            } else if (listView != null) {
                // Otherwise the list moves down by two thirds of its height over 300 ms.
                listView.smoothScrollBy(listView.getHeight() * 2 / 3, 300);
            }
            return;
        }
        // nextPage returning false means the last page was already showing.
        if (renderer != null && !renderer.nextPage()) {
            nextChapter();
        }
    }

    @Override
    public void onPreviousClick() {
        view.hideMenu();
        if (viewMode == ComicReadContract.MODE_SCROLL) {
            // The header row is position 0, so seeing it means the top of the chapter. The
            // previous chapter then opens at its first page, whereas page mode below opens it at
            // its last.
            if (listView != null && listView.getFirstVisiblePosition() == 0) {
                previousChapter();
            } else if (listView != null) {
                listView.smoothScrollBy(-listView.getHeight() * 2 / 3, 300);
            }
            return;
        }
        if (renderer != null && !renderer.previousPage()) {
            if (chapterIndex == 0) {
                view.showFirstTip();
            } else {
                // Turning back past the first page lands on the previous chapter's last page.
                openChapter(chapterIndex - 1, LAST_PAGE);
            }
        }
    }

    @Override
    public void nextChapter() {
        // Past the last chapter only the end tip is shown.
        if (chapterIndex + 1 >= chapters.size()) {
            view.showEndTip();
        } else {
            view.resetProgress();
            openChapter(chapterIndex + 1, 0);
        }
    }

    @Override
    public void previousChapter() {
        if (chapterIndex <= 0) {
            view.showFirstTip();
        } else {
            view.resetProgress();
            openChapter(chapterIndex - 1, 0);
        }
    }

    @Override
    public void jumpToProgress(int progress, int max) {
        if (chapters.isEmpty() || max <= 0) {
            return;
        }
        // Maps the bar position to a 1-based chapter, then to 0-based. With 10 chapters and max
        // 100, progress 35 gives round(3.5) = 4, minus 1 = 3; progress 0 gives -1, which is
        // clamped to 0.
        int index = Math.round(progress * chapters.size() / (float) max) - 1;
        openChapter(Math.max(0, Math.min(index, chapters.size() - 1)), 0);
    }

    @Override
    public void setViewMode(int mode) {
        viewMode = mode;
        // Saved with apply so the next open starts in the same mode.
        view.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putInt(KEY_MODE, mode).apply();
        view.switchContentView(mode);
    }

    @Override
    public int getViewMode() {
        return viewMode;
    }

    @Override
    public void openCatalog() {
        if (chapters.isEmpty()) {
            return;
        }
        long id;
        try {
            // The contents screen takes a numeric id; a book id that is not a number leaves it
            // closed.
            id = Long.parseLong(bookId);
        } catch (NumberFormatException e) {
            return;
        }
        // The chapter is passed 1-based.
        ComicCategoryActivity.startFromRead(view, id, chapterIndex + 1, bookName, chapters.get(chapterIndex).chapterId, false);
    }

    @Override
    public void onLoginDone() {
        reloadChapter();
    }

    @Override
    public void reloadChapter() {
        // The chapter reopens at the page that was on screen.
        openChapter(chapterIndex, renderer == null ? 0 : renderer.getPageIndex());
    }

    @Override
    public void onBuyCancelled() {
        view.hideMenu();
    }

    @Override
    public void saveReadProgress() {
        if (!chapters.isEmpty() && renderer != null && renderer.getPageCount() > 0) {
            ToolUtils.saveReadProgress(bookId, chapterIndex, chapters.get(chapterIndex).chapterId, renderer.getPageIndex());
        }
    }

    @Override
    public boolean canExit() {
        return true;
    }

    @Override
    public void destroy() {
        destroyed = true;
        // Raising generation makes every answer still on its way be ignored; shutdownNow
        // interrupts the running load.
        generation++;
        worker.shutdownNow();
    }

    @Override
    public void onViewSizeChanged(int width, int height) {
        if (renderer != null) {
            renderer.setViewSize(width, height);
        }
    }

    @Override
    public String getBookId() {
        return bookId;
    }

    @Override
    public int getChapterIndex() {
        return chapterIndex;
    }

    @Override
    public int getPageIndex() {
        return renderer == null ? 0 : renderer.getPageIndex();
    }

    @Override
    public void onDestroy() {
        destroy();
    }

    /** A chapter picked in the contents (by id, else by its 1-based index) opens at its first page. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != ComicCategoryActivity.REQUEST_CODE || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        String id = data.getStringExtra(ComicCategoryActivity.EXTRA_CHAPTER_ID);
        for (ChapterInfo c : chapters) {
            if (c.chapterId != null && c.chapterId.equals(id)) {
                openChapter(c.index, 0);
                return;
            }
        }
        // A missing, zero or non-numeric index is ignored; otherwise it is 1-based.
        int index = parseInt(data.getStringExtra(ComicCategoryActivity.EXTRA_CHAPTER_INDEX));
        if (index > 0) {
            openChapter(index - 1, 0);
        }
    }
}
