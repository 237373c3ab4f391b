/*
 * Loads the chapter at outer.chapterIndex on a background thread and reports to
 * outer.autoScrollHelper, like NextPageLoader but stepping chapterIndex back instead of forward.
 * run posts a cached file at once when the path from BookmarkDao exists. Otherwise
 * handleLoadResult calls loadChapter, cancels pending what-4 messages, pages in more of the
 * chapter list when chapterIndex runs past it, and maps the result state to a chapterIndex change
 * and a message. Every ChargeState it builds is marked with markSuccess and carries keepPosition,
 * targetIndex and animate. For state 1 it either runs BuyFullBookRunnable on the UI thread or
 * opens a confirm dialog.
 */
package com.tormelin.bookread.text;

import android.database.Cursor;
import android.os.Handler;
import android.os.Message;

import com.tormelin.bookread.text.textpanel.TextDraw;
import com.tormelin.chapterbuy.ChapterBuyResult;
import com.tormelin.database.BookmarkDao;
import com.tormelin.database.BookshelfManager;
import com.tormelin.zone.style.StyleUtils;

import java.io.File;

class PreviousPageLoader extends Thread {
    final TextViewerActivity outer;
    final boolean keepPosition;
    final int targetIndex;
    final boolean animate;
    final boolean reloadFirst;
    final boolean silent;

    /**
     * Arguments are stored under other names: selected becomes keepPosition, count becomes
     * targetIndex and paid becomes animate.
     */
    PreviousPageLoader(TextViewerActivity viewer, boolean selected, int count, boolean paid, boolean reloadFirst, boolean silent) {
        this.outer = viewer;
        this.keepPosition = selected;
        this.targetIndex = count;
        this.animate = paid;
        this.reloadFirst = reloadFirst;
        this.silent = silent;
    }

    @Override
    public void run() {
        // Declared outside the try so the catch block can close it.
        Cursor cur = null;
        try {
            BookmarkDao bookmarkDao = BookshelfManager.getBookmarkDao();
            cur = bookmarkDao.queryChapterCursor(outer.bookId, outer.chapterIndex);
            if (cur != null && cur.getCount() > 0) {
                cur.moveToFirst();
                // Unlike NextPageLoader, the raw path is used without validation or local mapping,
                // and any existing file, even an empty one, counts as cached.
                String s = cur.getString(0);
                File file = new File(s);
                if (file.exists()) {
                    outer.cachedPath = cur.getString(10);
                    outer.cachedFlag = cur.getInt(12);
                    outer.localPath = cur.getString(14);
                    ChargeState state = new ChargeState();
                    state.markSuccess();
                    state.setLabel(s);
                    state.setSelected(keepPosition);
                    state.setCount(targetIndex);
                    state.setPaid(animate);
                    outer.autoScrollHelper.sendMessage(outer.autoScrollHelper.obtainMessage(1, state));

                    if (cur != null)
                        cur.close();
                    return;
                }
            }
            if (cur != null)
                cur.close();
            // Same 500 ms what-4 message as NextPageLoader; handleLoadResult removes pending
            // what-4 messages once loadChapter returns, so it only fires if loading takes longer.
            if (outer.textDraw != null && outer.textDraw.getDrawState() != TextDraw.STATE_NORMAL)
                outer.handler.sendMessageDelayed(Message.obtain(outer.handler,
                        4, 1), 500);
        } catch (Exception ex) {
            // Any exception while checking the cache is printed and the cursor closed, then
            // control still falls through to handleLoadResult.
            ex.printStackTrace();
            if (cur != null)
                cur.close();
        }

        handleLoadResult(false);
    }

    private void handleLoadResult(boolean loginSuccess) {
        ChapterBuyResult result;
        if (loginSuccess) {
            ChargeState state = new ChargeState();
            state.markSuccess();
            state.setSelected(keepPosition);
            state.setCount(targetIndex);
            state.setPaid(animate);
            result = outer.loadChapter(0, true, reloadFirst, false, outer.isTextDrawReady(), silent, outer.autoScrollHelper, state);
        } else {
            result = outer.loadChapter(0, true, reloadFirst, false, outer.isTextDrawReady(), silent, null, null);
            // The waiting indicator is hidden only on this branch.
            outer.hideWaiting();
        }

        Handler handler = outer.handler;
        if (handler != null)
            handler.removeMessages(4);
        try {
            // Runs only when the list is loaded and chapterIndex is past its last entry; for
            // example with 100 chapters and chapterIndex 100, 100 > 99, so pageIndex is 100 / 100
            // + 1 = 2.
            if (outer.chapterList != null && outer.chapterIndex > outer.chapterList.getChapterCount() - 1) {
                // chapter list is loaded in pages of 100 entries
                int pageIndex = outer.chapterIndex / 100 + 1;
                outer.chapterList.loadChapterPage(pageIndex, 1);
                // If the count still does not reach chapterIndex, the index steps back, the text
                // is redrawn and what 5 is posted, with no result dispatched.
                if (outer.chapterIndex > outer.chapterList.getChapterCount() - 1) {
                    outer.chapterIndex--;
                    if (outer.textDraw != null)
                        outer.textDraw.invalidateText();
                    outer.updateChapterView();
                    outer.autoScrollHelper.sendEmptyMessage(5);

                    return;
                }
                if (loginSuccess) {
                    ChargeState state = new ChargeState();
                    state.markSuccess();
                    state.setSelected(keepPosition);
                    state.setCount(targetIndex);
                    state.setPaid(animate);
                    // The retry passes true for the sixth argument, where the first call passed
                    // silent.
                    result = outer.loadChapter(0, true, reloadFirst, false, outer.isTextDrawReady(), true, outer.autoScrollHelper, state);
                } else
                    result = outer.loadChapter(0, true, reloadFirst, false, outer.isTextDrawReady(), true, null, null);

            }
        } catch (NullPointerException e) {
            // A NullPointerException anywhere in this block steps chapterIndex back and returns
            // without posting to autoScrollHelper.
            e.printStackTrace();
            outer.chapterIndex--;
            outer.updateChapterView();
            return;
        }
        // Every outcome except state 6 moves chapterIndex back by one, and so does a null
        // result.
        if (result != null) {
            switch (result.getState()) {
                case 1:
                    // Checked for null first, so a result without a read config always takes the
                    // confirm-dialog branch.
                    if (result.getReadConfig() != null && result.getReadConfig().getPayType() == 3) {
                        outer.runOnUiThread(new BuyFullBookRunnable(this, result));
                    } else
                        StyleUtils.showConfirmDialog(outer.dataPuller, false, new BuyPullResponseCallback(this, result));

                    outer.chapterIndex--;
                    outer.updateChapterView();
                    break;
                case 2:
                case 3:
                case 4:
                case 15:
                    outer.chapterIndex--;
                    outer.updateChapterView();
                    outer.autoScrollHelper.sendMessage(outer.autoScrollHelper.obtainMessage(2, result));
                    break;
                case 6:
                    // Only this loader copies the result's local path onto the viewer before
                    // posting.
                    outer.localPath = result.getLocalPath();
                    // A cost of zero or less posts the file path as what 1; a positive cost posts
                    // the result as what 8.
                    if (result.getCost() <= 0) {
                        ChargeState state = new ChargeState();
                        state.markSuccess();
                        state.setLabel(result.getFilePath());
                        state.setSelected(keepPosition);
                        state.setCount(targetIndex);
                        state.setPaid(animate);
                        outer.autoScrollHelper.sendMessage(outer.autoScrollHelper.obtainMessage(1, state));
                    } else {
                        ChargeState state = new ChargeState();
                        state.markSuccess();
                        state.setInfo(result);
                        state.setSelected(keepPosition);
                        state.setCount(targetIndex);
                        state.setPaid(animate);
                        outer.autoScrollHelper.sendMessage(outer.autoScrollHelper.obtainMessage(8, state));
                    }
                    break;
                case 13:
                    if (result.getState() == 13) {
                        outer.chapterIndex--;
                        outer.updateChapterView();
                    }
                    ChargeState state = new ChargeState();
                    state.markSuccess();
                    state.setSelected(keepPosition);
                    state.setCount(targetIndex);
                    state.setPaid(animate);
                    // Action "1" here, where NextPageLoader sends "-1" for the same state.
                    state.setAction("1");
                    outer.autoScrollHelper.sendMessage(outer.autoScrollHelper.obtainMessage(4, state));
                    break;
                case 14:
                    outer.chapterIndex--;
                    outer.updateChapterView();
                    outer.autoScrollHelper.sendEmptyMessage(6);
                    break;
                default:
                    outer.chapterIndex--;
                    outer.updateChapterView();
                    outer.autoScrollHelper.sendEmptyMessage(3);
                    break;
            }
        } else {
            outer.chapterIndex--;
            outer.updateChapterView();
            outer.autoScrollHelper.sendEmptyMessage(3);
        }
    }
}
