/*
 * Loads the chapter at viewer.chapterIndex on a background thread and reports the outcome to the
 * viewer's autoScrollHelper handler. run first looks the chapter up through BookmarkDao, and a
 * valid, non-empty local file is posted at once as a what-1 message. Anything else falls through
 * to handleLoadResult, which calls viewer.loadChapter and maps the result state to a chapterIndex
 * change and a message. For state 1 it opens a confirm dialog whose PullResultCallback builds the
 * buy dialog and its listeners. The thread writes chapterIndex, the cached fields and pageRenderer
 * on the shared viewer.
 */
package com.tormelin.bookread.text;

import android.database.Cursor;
import android.os.Message;

import com.tormelin.bookread.text.textpanel.TextDraw;
import com.tormelin.chapterbuy.ChapterBuyResult;
import com.tormelin.changdulib.util.storage.StoragePaths;
import com.tormelin.database.BookmarkDao;
import com.tormelin.database.BookshelfManager;
import com.tormelin.util.file.FileOps;
import com.tormelin.zone.style.StyleUtils;

import java.io.File;

/**
 * 加载下一页
 */
class NextPageLoader extends Thread {
    final TextViewerActivity viewer;
    /**
     * Copied into each ChargeState except the one for state 13, and read back by DismissCallback.
     */
    final boolean paid;
    final boolean reloadFirst;
    final boolean silent;

    NextPageLoader(TextViewerActivity viewer, boolean paid, boolean reloadFirst, boolean silent) {
        this.viewer = viewer;
        this.paid = paid;
        this.reloadFirst = reloadFirst;
        this.silent = silent;
    }

    @Override
    public void run() {
        BookmarkDao bookmarkDao = BookshelfManager.getBookmarkDao();
        // Only the first row is read: column 0 holds the path checked below, and columns 10, 12
        // and 14 are copied onto the viewer.
        Cursor cur = bookmarkDao.queryChapterCursor(viewer.bookId, viewer.chapterIndex);
        if (cur != null && cur.getCount() > 0) {
            cur.moveToFirst();
            String s = cur.getString(0);
            // An invalid path skips the cache and goes straight to loading; a valid one is mapped
            // to a local path before the file is opened.
            if (StoragePaths.isPathValid(s)) {
                s = StoragePaths.toLocalPath(s);
                File file = new File(s);
                // File.length() is 0 for a missing file too, so missing and empty files both fail
                // this test; an existing empty file is deleted and the chapter is loaded afresh.
                if (file.length() >= 1) {
                    viewer.cachedPath = cur.getString(10);
                    viewer.cachedFlag = cur.getInt(12);
                    viewer.localPath = cur.getString(14);
                    Message msg = new Message();
                    ChargeState state = new ChargeState();
                    state.markFailed();
                    state.setPaid(paid);
                    state.setLabel(s);
                    if (viewer.pageRenderer != null)
                        state.setSelected(viewer.pageRenderer.getPageSelection());
                    viewer.pageRenderer = null;
                    msg.obj = state;
                    msg.what = 1;
                    viewer.autoScrollHelper.sendMessage(msg);

                    if (cur != null)
                        cur.close();
                    return;
                } else {
                    FileOps.deleteFile(file);
                }
            }
        }
        if (cur != null)
            cur.close();
        // When the text panel is not in STATE_NORMAL, a what-4 message is queued on viewer.handler
        // 500 ms ahead; the (Handler, int, Object) overload puts 1 in obj as a boxed Integer.
        if (viewer.textDraw != null && viewer.textDraw.getDrawState() != TextDraw.STATE_NORMAL)
            viewer.handler.sendMessageDelayed(Message.obtain(viewer.handler,
                    4, 1), 500);

        handleLoadResult(false);
    }

    private void handleLoadResult(boolean loginSuccess) {
        ChapterBuyResult result;
        if (loginSuccess) {
            ChargeState state = new ChargeState();
            state.markFailed();
            state.setPaid(paid);
            result = viewer.loadChapter(0, true, reloadFirst, false, viewer.isTextDrawReady(), silent, viewer.autoScrollHelper, state);
        } else
            result = viewer.loadChapter(0, true, reloadFirst, false, viewer.isTextDrawReady(), silent, null, null);
        // Every outcome except state 6 moves chapterIndex forward by one, and so does a
        // null result.
        if (result != null) {
            switch (result.getState()) {
                case 1:
                    // The dialog's PullResultCallback keeps this loader and the result, so its
                    // listeners can reach the viewer and the paid flag later.
                    StyleUtils.showConfirmDialog(viewer.dataPuller, false, new PullResultCallback(this, result));
                    viewer.chapterIndex++;
                    viewer.updateChapterView();
                    break;
                case 2:
                case 3:
                case 4:
                case 15:
                    viewer.chapterIndex++;
                    viewer.updateChapterView();
                    viewer.autoScrollHelper.sendMessage(viewer.autoScrollHelper.obtainMessage(2, result));
                    break;
                case 6:
                    // A cost of zero or less posts the file path as a what-1 message; a positive
                    // cost posts the whole result as what 8, and chapterIndex is left as is in
                    // both.
                    if (result.getCost() <= 0) {
                        ChargeState state = new ChargeState();
                        state.markFailed();
                        state.setLabel(result.getFilePath());
                        state.setPaid(paid);
                        viewer.autoScrollHelper.sendMessage(viewer.autoScrollHelper.obtainMessage(1, state));
                    } else {
                        ChargeState state = new ChargeState();
                        state.markFailed();
                        state.setInfo(result);
                        state.setPaid(paid);
                        viewer.autoScrollHelper.sendMessage(viewer.autoScrollHelper.obtainMessage(8, state));
                    }
                    break;
                case 13:
                    viewer.chapterIndex++;
                    viewer.updateChapterView();
                    ChargeState state = new ChargeState();
                    state.markFailed();
                    // This ChargeState carries action "-1" and no paid flag, posted as what 4.
                    state.setAction("-1");
                    viewer.autoScrollHelper.sendMessage(viewer.autoScrollHelper.obtainMessage(4, state));
                    break;
                case 14:
                    viewer.chapterIndex++;
                    viewer.updateChapterView();
                    viewer.autoScrollHelper.sendEmptyMessage(6);
                    break;
                default:
                    viewer.chapterIndex++;
                    viewer.updateChapterView();
                    viewer.autoScrollHelper.sendEmptyMessage(3);
                    break;
            }
        } else {
            viewer.chapterIndex++;
            viewer.updateChapterView();
            viewer.autoScrollHelper.sendEmptyMessage(3);
        }
    }
}
