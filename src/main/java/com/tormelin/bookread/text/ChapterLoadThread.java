/*
 * Loads the next chapter on a background thread and reports the outcome to the activity through
 * its handlers. run first checks chapterIndex against the chapter list, then loadChapter asks the
 * activity for the chapter result and branches on its state. Most outcomes step chapterIndex back,
 * cancel waiting and, in scroll mode near the page end, post an autoScrollHelper message. State 1
 * pulls buy info to open a buy dialog, and state 6 records the local path and posts a ChargeState.
 * The activity's loadingFlag is reset from true to false at the end of loadChapter and in the
 * exception path.
 */
package com.tormelin.bookread.text;

import android.os.Message;

import com.tormelin.chapterbuy.ChapterBuyResult;
import com.tormelin.setting.ReadSettings;
import com.tormelin.zone.style.StyleUtils;

class ChapterLoadThread extends Thread
{
    final TextViewerActivity outer;

    ChapterLoadThread(TextViewerActivity activity)
    {
        super();
        outer = activity;
    }

    /**
     * Every outcome except state 6 and a charge-index mismatch decrements chapterIndex by one.
     */
    private void loadChapter()
    {
        // The result may be null, and that case is handled first.
        ChapterBuyResult buyResult = outer.loadChapterResult(0, true, true, false, true, false, null);
        Message message = null;

        if (buyResult == null)
        {
            // The waiting display is cancelled and message 1 re-posted only while waiting.
            // Removing queued copies first leaves a single message 1 queued from here.
            if (outer.textDraw.isWaiting())
            {
                outer.cancelWaiting();
                outer.progressHandler.removeMessages(1);
                outer.progressHandler.sendEmptyMessage(1);
            }
            outer.chapterIndex--;
            // This scroll condition recurs in each branch: read mode 0 and scroll progress of at
            // least 0.9. For example, 0.95 posts message 5 and 0.85 posts nothing.
            if (ReadSettings.getInstance().getReadMode() == 0 && outer.textDraw.getScrollProgress() >= 0.9F)
            {
                outer.autoScrollHelper.sendEmptyMessage(5);
            }
        }
        else
        {
            // The result counts only if it matches chargeIndex + 1, as judged by
            // isChargeIndexMatch; for a chargeIndex of 4 it must match 5.
            boolean chargeIndexMatch = outer.isChargeIndexMatch(buyResult, outer.chargeIndex + 1);

            // A mismatch returns at once and skips the loadingFlag reset at the end of this
            // method.
            if (!chargeIndexMatch) return;

            int state = buyResult.getState();

            switch (state)
            {
                // Any state not listed below, such as 0 or 7, takes this path. It posts message 3
                // rather than 5 and does not re-post progress message 1.
                default:
                    if (outer.textDraw.isWaiting())
                    {
                        outer.cancelWaiting();
                    }
                    outer.chapterIndex--;
                    if (ReadSettings.getInstance().getReadMode() == 0 && outer.textDraw.getScrollProgress() >= 0.9F)
                    {
                        outer.autoScrollHelper.sendEmptyMessage(3);
                    }
                    break;

                case 2:
                case 3:
                case 4:
                case 14:
                case 15:
                    // State 14 differs from 2, 3, 4 and 15. It posts message 6, twice when both
                    // the scroll condition holds and the view was waiting, and never touches
                    // progressHandler.
                    if (14 == state)
                    {
                        if (ReadSettings.getInstance().getReadMode() == 0 && outer.textDraw.getScrollProgress() >= 0.9F)
                        {
                            outer.autoScrollHelper.sendEmptyMessage(6);
                        }
                        outer.chapterIndex--;
                        if (outer.textDraw.isWaiting())
                        {
                            outer.cancelWaiting();
                            outer.autoScrollHelper.sendEmptyMessage(6);
                        }
                    }
                    else
                    {
                        outer.chapterIndex--;
                        if (ReadSettings.getInstance().getReadMode() == 0 && outer.textDraw.getScrollProgress() >= 0.9F)
                        {
                            // The buy result is carried as the message's obj.
                            message = outer.autoScrollHelper.obtainMessage(2, buyResult);
                            outer.autoScrollHelper.sendMessage(message);
                        }
                        if (outer.textDraw.isWaiting())
                        {
                            outer.cancelWaiting();
                            outer.progressHandler.removeMessages(1);
                            outer.progressHandler.sendEmptyMessage(1);
                        }
                    }
                    break;

                // State 1 starts a buy info pull only under the scroll condition, and
                // PullResponseCallback opens the buy dialog when the response arrives.
                case 1:
                    if (ReadSettings.getInstance().getReadMode() == 0 && outer.textDraw.getScrollProgress() >= 0.9F)
                    {
                        StyleUtils.pullBuyInfo(outer.dataPuller, false, new PullResponseCallback(this, buyResult));
                    }
                    outer.chapterIndex--;
                    if (outer.textDraw.isWaiting())
                    {
                        outer.cancelWaiting();
                        // autoReading is set only on the waiting path, before message 1 is posted.
                        outer.autoReading = true;
                        outer.progressHandler.removeMessages(1);
                        outer.progressHandler.sendEmptyMessage(1);
                    }
                    break;

                case 6:
                    // State 6 keeps chapterIndex as it is, and the ChargeState is marked
                    // successful in both sub-cases.
                    outer.chapterLocalPath = buyResult.getLocalPath();
                    // A cost of zero or less posts message 9 with the file path as label. A
                    // positive cost posts message 10 carrying the whole buy result.
                    if (buyResult.getCost() <= 0)
                    {
                        ChargeState chargeState = new ChargeState();
                        chargeState.markSuccess();
                        chargeState.setLabel(buyResult.getFilePath());
                        message = outer.autoScrollHelper.obtainMessage(9, chargeState);
                        outer.autoScrollHelper.sendMessage(message);
                    } 
                    else
                    {
                        ChargeState chargeState = new ChargeState();
                        chargeState.markSuccess();
                        chargeState.setInfo(buyResult);
                        message = outer.autoScrollHelper.obtainMessage(10, chargeState);
                        outer.autoScrollHelper.sendMessage(message);
                    }
                    break;
                
            }
        }

        if (outer.loadingFlag != null)
        {
            // compareAndSet changes only a true flag, so a flag that is already false stays false.
            outer.loadingFlag.compareAndSet(true, false);
        }
    }

    @Override
    public void run()
    {
        // Loading goes ahead when the list is null or empty, or when chapterIndex is at most the
        // chapter count. With 10 chapters, index 10 loads and index 11 takes the step-back path
        // below.
        if (outer.chapterList == null || outer.chapterList.getChapterCount() == 0 || outer.chapterIndex <= outer.chapterList.getChapterCount())
        {
            try
            {
                loadChapter();
            }
            catch (Exception ex)
            {
                // The exception is printed and handled like a missing result: chapterIndex steps
                // back, waiting ends and the loading flag is cleared.
                ex.printStackTrace();
                outer.chapterIndex--;
                if (outer.textDraw.isWaiting())
                {
                    outer.cancelWaiting();
                    outer.progressHandler.removeMessages(1);
                    outer.progressHandler.sendEmptyMessage(1);
                }
                if (ReadSettings.getInstance().getReadMode() == 0 && outer.textDraw.getScrollProgress() >= 0.9F)
                {
                    outer.autoScrollHelper.sendEmptyMessage(5);
                }
                if (outer.loadingFlag != null)
                {
                    outer.loadingFlag.compareAndSet(true, false);
                }
            }
            return;
        }
        // Index is past the end of the chapter list: step back instead of loading.
        outer.chapterIndex--;
        // The step-back path redraws and posts message 5 without the read-mode check, and it
        // leaves loadingFlag unchanged.
        outer.textDraw.refresh();
        outer.autoScrollHelper.sendEmptyMessage(5);
        if (outer.textDraw.isWaiting())
        {
            outer.cancelWaiting();
        }
    }
}
