/*
 * Opens the book the user read most recently. show3 is the entry point: it checks the activity and
 * thread, builds a fresh instance bound to that activity, fills recentItems with up to three
 * entries from the bookshelf history cursor, then opens the first one. openItem chooses a viewer
 * from the Bookmark in currentItem. An online URL goes to NdActionHandler; otherwise the local
 * file must exist, and its extension or suffix array selects a text, archive, UMD, comic or PDF
 * viewer. loadRecentItems must run before openLatestItem, which sets currentItem before openItem
 * reads it.
 */
package com.tormelin.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import com.tormelin.R;
import com.tormelin.bookread.ndb.ComicActivity;
import com.tormelin.bookread.pdf.view.PdfViewActivity;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.bookread.umd.UMDContents;
import com.tormelin.bookshelf.BookShelfUtils;
import com.tormelin.browser.compressfile.CompressFile;
import com.tormelin.browser.compressfile.CompressedFileReader;
import com.tormelin.browser.iconifiedText.IconifiedTextItem;
import com.tormelin.changdulib.util.storage.StoragePaths;
import com.tormelin.common.widget.dialog.LoadingDialog;
import com.tormelin.database.BookmarkDao;
import com.tormelin.database.BookshelfManager;
import com.tormelin.favorite.data.Bookmark;
import com.tormelin.filebrowser.sort.FileNameComparator;
import com.tormelin.util.AppHelper;
import com.tormelin.util.ZipExtractor;
import com.tormelin.zone.ndaction.NdActionHandler;
import com.tormelin.zone.novelzone.NovelZoneHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * 打开最近阅读文件类
 */
public class RecentFileOpener {
    private Activity activity;
    private Bundle savedArgs;
    private Resources resources;
    /**
     * Fetched when the instance is created and used by loadRecentItems for the history query.
     */
    private BookmarkDao bookDatabase = BookshelfManager.getDatabase();
    /**
     * Filled by loadRecentItems with at most three entries, ordered from the cursor's last row
     * backwards.
     */
    private ArrayList<Bookmark> recentItems;
    /**
     * Set by openLatestItem to the first loaded entry. openItem dereferences it, so it must be
     * non-null before openItem runs.
     */
    private Bookmark currentItem = null;

    /**
     * Private, so instances come only from show3, which sets the activity and drives the
     * load-then-open order.
     */
    private RecentFileOpener() {
    }

    private void openLatestItem() {
        // An empty or null list shows a long toast and opens nothing.
        if (recentItems != null && recentItems.isEmpty() == false) {
            currentItem = recentItems.get(0);
            openItem();
        } else {
            // 没有阅读记录
            ToastUtils.postLongResToast(R.string.no_history_label);
        }
    }

    /**
     * 获取打开最近文件时的Activity；未设置时使用当前顶层的Activity。
     */
    private Activity getActivity() {
        // show3 always sets activity, so the fallback to the top of the stack only applies to an
        // instance without one.
        return activity == null ? ActivityStackManager.getInstance().getTopActivity() : activity;
    }

    /**
     * 从历史记录里读取最近阅读的三条记录
     */
    private void loadRecentItems(Activity activity, Bundle savedArgs) {
        recentItems = new ArrayList<Bookmark>();
        Cursor cursor = bookDatabase.queryHistory(false);
        // At most three rows are read: with 5 rows resultCount is 3, with 2 rows it is 2, and with
        // 0 rows the loop body never runs.
        int rawCount = cursor.getCount(), resultCount;
        if (rawCount > 3) {
            resultCount = 3;
        } else {
            resultCount = rawCount;
        }
        // Starting at the last row and stepping back makes recentItems[0] the cursor's final row.
        // With 5 rows, rows 4, 3 and 2 are read in that order.
        cursor.moveToLast();
        for (int i = 0; i < resultCount; i++) {
            Bookmark item = new Bookmark();
            String path = cursor.getString(0);
            // The stored path is replaced only when StoragePaths.resolve yields a non-null path;
            // otherwise the database value is kept.
            String rootPath = StoragePaths.resolve(path, 0L).getPath();
            if (rootPath != null) {
                path = rootPath;
            }
            item.setAbsolutePath(path);
            // Column indices are positional and must match the history query's column order: 0
            // path, 1 book name, 2 location, 3 section offset, 5 read time, 7 actual offset, 8
            // chapter name, 9 chapter index, 14 online URL, 15 book type.
            item.setActualOffset(cursor.getInt(7));
            item.setReadTime(cursor.getLong(5));
            item.setLocation(cursor.getLong(2));
            item.setBookName(cursor.getString(1));
            item.setSectOffset(cursor.getInt(3));
            item.setChapterName(cursor.getString(8));
            item.setChapterIndex(cursor.getInt(9));
            item.setOnlineUrl(cursor.getString(14));
            item.setBookType(cursor.getInt(15));
            recentItems.add(item);
            cursor.moveToPrevious();
        }
        cursor.close();
    }

    /**
     * 打开最近观看的文件
     */
    private void openItem() {
        String path = currentItem.getAbsolutePath();
        // The bookshelf is notified before any check, so a missing file or an online entry is
        // still reported as opened.
        BookShelfUtils.notifyBookOpened(path);
        // 网络小说
        if (currentItem.getOnlineUrl() != null && !currentItem.getOnlineUrl().equals("")) {
            // Online entries skip the file-existence check and every extension branch below.
            NdActionHandler.getHandler(getActivity()).openHistory(currentItem);
            return;
        }
        File oFile = new File(path);
        // A local file that no longer exists ends with a short toast and no viewer. The branches
        // below are tried in order, and a path that matches none of them opens nothing.
        if (oFile.exists() == false) {
            Toast.makeText(getActivity(), R.string.common_message_fileNotExist,
                    Toast.LENGTH_SHORT).show();
            return;
        }
        // TXT
        if (path.toLowerCase().endsWith(".txt")) {
            // 阅读TXT本地小说
            Intent intent = new Intent(getActivity(), TextViewerActivity.class);
            // The text viewer gets the path plus the three saved position values. The HTML, CHM
            // and EPUB branches send the same keys, with CHM and EPUB adding chapterIndex.
            Bundle bundle = new Bundle();
            bundle.putString("absolutePath", currentItem.getAbsolutePath());
            bundle.putLong("location", currentItem.getLocation());
            bundle.putInt("sectOffset", currentItem.getSectOffset());
            bundle.putInt("actualOffset", currentItem.getActualOffset());
            // NovelZoneHelper.init runs only in this TXT branch, not in the other text-viewer
            // branches.
            NovelZoneHelper.init();
            intent.putExtras(bundle);
            getActivity().startActivity(intent);
        }// Compressed multi TXT
        else if (path.toLowerCase().endsWith(".zip")) {
            // On this one device model the archive branch returns without opening anything.
            if ("SM-N7507".equalsIgnoreCase(Build.MODEL)) {
                return;
            }
            CompressFile compressFile = CompressedFileReader.open(currentItem.getAbsolutePath());
            ArrayList<IconifiedTextItem> iconifiedTextItems = new ArrayList<IconifiedTextItem>();
            ArrayList<String> fileList = new ArrayList<String>();
            ArrayList<String> compressEntryIdList = new ArrayList<String>();
            ArrayList<String> fileNames = compressFile.getFileNames();
            ArrayList<String> filePathList = compressFile.getFilePaths();
            // If the archive reader returns null for either list, the method ends with no viewer
            // and no message.
            if (fileNames == null) {
                return;
            }
            if (filePathList == null) {
                return;
            }
            // The full name list is sorted on its own and is not filtered by suffix like the
            // entries below.
            Collections.sort(fileNames, new FileNameComparator(getActivity()));
            for (int i = 0; i < filePathList.size(); i++) {
                String entryPath = filePathList.get(i);
                // Only HTML and text entries are kept. Each is tagged with its index in
                // filePathList, so the original position survives the sort below.
                if (AppHelper.matchesSuffixArray(entryPath, R.array.fileEndingHTML)
                        || AppHelper.matchesSuffixArray(entryPath, R.array.fileEndingText)) {
                    IconifiedTextItem item = new IconifiedTextItem(entryPath);
                    item.setEntryId(i);
                    iconifiedTextItems.add(item);
                }
            }
            Collections.sort(iconifiedTextItems, new FileNameComparator(getActivity()));

            // filePosition becomes the sorted index of the entry whose id equals the saved chapter
            // index, or stays -1 if none matches. Example: paths [a.jpg, c.txt, b.txt] give items
            // c.txt (id 1) and b.txt (id 2). If the comparator orders them b.txt, c.txt, the id
            // list is ["2", "1"], and a saved chapter index of 1 gives filePosition 1.
            int filePosition = -1;
            for (int i = 0; i < iconifiedTextItems.size(); i++) {
                fileList.add(iconifiedTextItems.get(i).getText());
                int id = iconifiedTextItems.get(i).getEntryId();
                compressEntryIdList.add(Integer.toString(id));
                if (id == currentItem.getChapterIndex()) {
                    filePosition = i;
                }
            }
            Intent intent = new Intent(getActivity(), TextViewerActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("chapterName", currentItem.getChapterName());
            bundle.putInt("chapterIndex", currentItem.getChapterIndex());
            bundle.putString("absolutePath", currentItem.getAbsolutePath());
            bundle.putLong("location", currentItem.getLocation());
            bundle.putInt("sectOffset", currentItem.getSectOffset());
            bundle.putInt("actualOffset", currentItem.getActualOffset());
            bundle.putString("from", "RARBrowser");
            bundle.putStringArrayList("filePathList", fileList);
            bundle.putStringArrayList("fileList", fileNames);
            bundle.putStringArrayList("compressEntryIdList", compressEntryIdList);
            bundle.putInt("filePosition", filePosition);
            bundle.putString("compressFileAbsolutePath", currentItem.getAbsolutePath());
            intent.putExtras(bundle);
            getActivity().startActivity(intent);
        } else if (path.toLowerCase().endsWith(".rar")) {
            // The chapter name is held in a final local so the callback can use it. On success the
            // history row for this path is updated with that chapter; a failure changes nothing.
            final String name = currentItem.getChapterName();
            ZipExtractor.extract(getActivity(), currentItem.getAbsolutePath(), currentItem.getChapterName(),
                    new ZipExtractor.ExtractCallback() {
                        @Override
                        public void onFailure() {
                        }

                        @Override
                        public void onSuccess() {
                            BookshelfManager.getDatabase().updateHistoryChapter(path, name);
                        }
                    });
        } else if (AppHelper.matchesSuffixArray(path, R.array.fileEndingUMD)) {
            // UMD
            Intent intent = new Intent(getActivity(), UMDContents.class);
            // UMD files open their contents screen with only the path and a "FileBrowser" source
            // marker, so the saved positions are not passed.
            intent.putExtra("absolutePath", currentItem.getAbsolutePath());
            intent.putExtra("from", "FileBrowser");
            getActivity().startActivity(intent);
        }// Comics
        else if (AppHelper.matchesSuffixArray(path, R.array.fileEndingCBR)
                || AppHelper.matchesSuffixArray(path, R.array.fileEndingCBZ)) {
            Intent intent = new Intent(getActivity(), ComicActivity.class);
            // Comic archives are passed as a file URI in the intent data rather than as extras.
            intent.setData(Uri.fromFile(new File(path)));
            getActivity().startActivity(intent);
        }// HTML
        else if (AppHelper.matchesSuffixArray(path, R.array.fileEndingHTML)) {
            // HTML is reached only after the UMD and comic suffix arrays fail to match. It sends
            // the TXT extras but does not call NovelZoneHelper.init.
            Intent intent = new Intent(getActivity(), TextViewerActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("absolutePath", currentItem.getAbsolutePath());
            bundle.putLong("location", currentItem.getLocation());
            bundle.putInt("sectOffset", currentItem.getSectOffset());
            bundle.putInt("actualOffset", currentItem.getActualOffset());
            intent.putExtras(bundle);
            getActivity().startActivity(intent);
        }// CHM
        else if (path.toLowerCase().endsWith(".chm")) {
            Intent intent = new Intent(getActivity(), TextViewerActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("absolutePath", currentItem.getAbsolutePath());
            bundle.putLong("location", currentItem.getLocation());
            bundle.putInt("sectOffset", currentItem.getSectOffset());
            bundle.putInt("actualOffset", currentItem.getActualOffset());
            bundle.putInt("chapterIndex", currentItem.getChapterIndex());
            intent.putExtras(bundle);
            getActivity().startActivity(intent);
        }// EPUB
        else if (path.toLowerCase().endsWith(".epub")) {
            Intent intent = new Intent(getActivity(), TextViewerActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("absolutePath", currentItem.getAbsolutePath());
            bundle.putLong("location", currentItem.getLocation());
            bundle.putInt("sectOffset", currentItem.getSectOffset());
            bundle.putInt("actualOffset", currentItem.getActualOffset());
            bundle.putInt("chapterIndex", currentItem.getChapterIndex());
            intent.putExtras(bundle);
            getActivity().startActivity(intent);
        } else if (path.toLowerCase().endsWith(".pdf")) {
            // PDF passes the path and the saved chapter index to PdfViewActivity.openPdf.
            PdfViewActivity.openPdf(getActivity(), currentItem.getAbsolutePath(), currentItem.getChapterIndex());
        }
    }

    /**
     * 打开最近阅读文件
     */
    public static void show3(Activity activity, Bundle savedArgs) {
        // Does nothing off the main thread or with a null activity. Screens start from the given
        // activity (the stack's top holds only BaseActivity screens, not the main tab host).
        if (null == activity || !AppHelper.isCurrentThreadMain()) {
            return;
        }
        // A new instance for each call keeps recentItems and currentItem from carrying over
        // between calls.
        RecentFileOpener instance = new RecentFileOpener();
        instance.activity = activity;
        instance.loadRecentItems(activity, savedArgs);
        instance.openLatestItem();
    }

    /**
     * Builds a loading dialog on the activity from getActivity, with progress shown and cancelling
     * turned off.
     */
    protected Dialog createLoadingDialog(int id) {
        LoadingDialog result = new LoadingDialog(getActivity());
        result.setLoadingText(resources.getString(R.string.common_message_isLoading));
        result.setShowProgress(true);
        result.setCancelable(false);
        return result;
    }

}
