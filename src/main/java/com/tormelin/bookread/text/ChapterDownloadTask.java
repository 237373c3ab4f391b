/*
 * Loads one novel chapter in the background and hands it to the reader. onPreExecute shows a
 * waiting box on the UI thread. doInBackground then loads the chapter-list page that holds the
 * chapter, deletes the chapter's cached text file, loads the chapter (retrying when asked to) and
 * clears cachePath when the content fails validation. onPostExecute hides the waiting box, opens
 * the result in a TextViewerActivity and shows a toast. The static path helpers build the download
 * directory and the cache file names that the delete step relies on.
 */
package com.tormelin.bookread.text;

import android.os.AsyncTask;

import com.tormelin.R;
import com.tormelin.changdulib.utils.Logger;
import com.tormelin.changdulib.utils.StringUtils;
import com.tormelin.changdulib.utils.storage.StoragePaths;
import com.tormelin.chapterbuy.ChapterBuyResult;
import com.tormelin.common.ToastUtils;
import com.tormelin.common.data.DataCacheManager;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.util.ResourceUtil;
import com.tormelin.zone.novelzone.NovelChapterList;
import com.tormelin.zone.novelzone.NovelZoneItem;

import java.io.File;

public class ChapterDownloadTask extends AsyncTask<Void, Void, ChapterBuyResult> {
    private String bookId;
    private String cachePath;
    private String imageUrl;
    private String sourceUrl;
    private int chapterIndex;
    private int loadMode;
    private String tag;
    private final boolean forceReload;
    private ViewerActivity viewer;
    protected NovelChapterList chapterProvider;
    /**
     * Bit 0x10 turns on the retry loop in doInBackground, and onPostExecute checks for the exact
     * value 1 to pick the reload-success toast. With flags == 1 the bit test is 1 & 0x10 = 0, so a
     * reload never retries.
     */
    private final int flags;

    public ChapterDownloadTask(String bookId, String cachePath, String imageUrl, String sourceUrl, int chapterIndex,
                               int loadMode, String tag, NovelChapterList chapterProvider, boolean forceReload,
                               ViewerActivity viewer, int flags) {
        this.bookId = bookId;
        this.cachePath = cachePath;
        this.imageUrl = imageUrl;
        this.sourceUrl = sourceUrl;
        this.chapterIndex = chapterIndex;
        this.loadMode = loadMode;
        this.tag = tag;
        this.chapterProvider = chapterProvider;
        this.forceReload = forceReload;
        this.viewer = viewer;
        this.flags = flags;
    }

    /**
     * Runs off the UI thread. The page index groups chapters a hundred to a page, so chapterIndex
     * 250 gives 250 / 100 + 1 = page 3, which is loaded before getChapter is asked for the item. A
     * null return means onPostExecute only hides the waiting box.
     */
    @Override
    protected ChapterBuyResult doInBackground(Void[] voids) {
        ChapterBuyResult result = null;
        IDrawablePullover drawablePuller = DataCacheManager.getDrawablePullover();

        // 计算章节所在的页(每页100章)
        int pageIndex = chapterIndex / 100 + 1;

        // Without a provider nothing can be loaded, so the task ends with a null result before
        // touching any file.
        if (chapterProvider == null) {
            return null;
        }

        // 抓取列表中包含所要下载的这一页
        chapterProvider.loadPage(pageIndex, loadMode);

        // 删除之前下载的章节文件
        NovelZoneItem novelZoneItem = chapterProvider.getChapter(chapterIndex);
        // Uses the text path (index 1 of getChapterFilePaths) so that the text file left by an
        // earlier download is removed before the chapter is loaded again. When no item exists at
        // that index, the delete is skipped.
        if (novelZoneItem != null) {
            String[] cachePaths = getChapterFilePaths(novelZoneItem);
            String textCache = cachePaths[1];
            File file = new File(StoragePaths.getFullPath(textCache));
            if (file.exists()) {
                file.delete();
            }
        }

        result = chapterProvider.loadChapter(viewer, chapterIndex, false, loadMode, true, tag,
                forceReload, true, false, false, drawablePuller, null, null, flags);
        // 失败时最多重试4次
        if ((flags & 0x10) == 16) {
            // Counts the first retry as 1. The loop stops after four retries, as soon as a retry
            // returns null, or when needRetry no longer accepts the content. It sleeps one second
            // after every retry, including the last.
            int index = 1;
            while (null != result && UserSettings.needRetry(result.getContent()) && index < 5) {
                result = chapterProvider.loadChapter(viewer, chapterIndex, false, loadMode, true, tag,
                        forceReload, true, false, false, drawablePuller, null, null, flags);
                index++;
                try {
                    Thread.sleep(1000);
                } catch (Throwable e) {
                }
            }
        }

        // Content that isValid rejects makes the whole cachePath be cleared; any exception from
        // the check is only logged, so the result is still returned.
        if ((viewer instanceof TextViewerActivity) && null != result) {
            try {
                if (!UserSettings.isValid(result.getContent())) {
                    UserSettings.clearCache(cachePath);
                }
            } catch (Throwable e) {
                Logger.d(e);
            }
        }

        return result;
    }

    /**
     * Runs on the UI thread after doInBackground. The waiting box is hidden before the null check,
     * so it is closed even when nothing was loaded.
     */
    @Override
    protected void onPostExecute(ChapterBuyResult result) {
        super.onPostExecute(result);

        // 隐藏等待框
        if (null != viewer) {
            viewer.hideWaiting();
        }

        if (result == null) {
            return;
        }

        if (viewer instanceof TextViewerActivity) {
            ((TextViewerActivity) viewer).openBookData(result);

            // Only the exact flag value 1 shows the reload-success string, and only when that
            // string is non-empty. Any other value toasts the result's error message when it has
            // one.
            if (flags == 1) {
                String successMessage = ResourceUtil.getString(R.string.success_chapter_reload);
                if (!StringUtils.isEmpty(successMessage)) {
                    ToastUtils.postShortToast(successMessage);
                }
            } else if (!StringUtils.isEmpty(result.getErrorMessage())) {
                // 显示提示
                ToastUtils.postShortToast(result.getErrorMessage());
            }
        }
    }

    /**
     * Shows the waiting box on the UI thread before the background work starts; onPostExecute
     * hides it again.
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        if (null != viewer) {
            viewer.showWaiting(0);
        }
    }

    /**
     * The book key is passed through toSafeName before it becomes a directory name under
     * "/download/".
     */
    public static String getDownloadDir(NovelZoneItem novelZoneItem) {
        return "/download/" + com.tormelin.util.file.FileNameHelper.toSafeName(novelZoneItem.getBookKey());
    }

    // 章节缓存文件的路径
    public static String[] getChapterFilePaths(NovelZoneItem novelZoneItem) {
        // Returns {image path, text path}. Both paths start as the bare directory and are always
        // overwritten by one of the branches below.
        String dir = getDownloadDir(novelZoneItem);
        String imgCache = dir;
        String textCache = dir;
        String cachePath = novelZoneItem.getFileName();

        // For a non-gif name the extension is appended and ".zip" is swapped for ".txt" in the
        // whole path. For example, "ch1" with ".zip" gives "/download/<key>/ch1.zip" and
        // "/download/<key>/ch1.txt". With any other extension both paths are equal.
        if (!cachePath.endsWith(".gif")) {
            cachePath = cachePath + novelZoneItem.getFileExtension();
            imgCache = dir + "/" + cachePath;
            textCache = imgCache.replace(".zip", ".txt");
        } else {
            // A name already ending in ".gif" gets no extension, and the image and text paths are
            // the same file.
            imgCache = dir + "/" + cachePath;
            textCache = imgCache;
        }

        return new String[]{imgCache, textCache};
    }
}
