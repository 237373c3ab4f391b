/*
 * Measures reading time for one book and reports it to the server, and polls for a per-chapter
 * reading reward that it shows in a popup. The constructor sends a read-start request at once;
 * startReading then records the start instant and schedules a poll, and pauseReading cancels the
 * pending poll and commits the time read so far. Each commit sends the seconds since lastReadTime
 * and advances lastReadTime only when the server accepts them. The poll runs once, 3 s after each
 * scheduleCheck, for the current chapterIndex; chapters already rewarded are kept in
 * pulledChapters and skipped.
 */
package com.tormelin.bookread.text;

import android.app.Activity;
import android.os.SystemClock;

import com.tormelin.AppConfig;
import com.tormelin.ApplicationInit;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.changdulib.util.StringUtils;
import com.tormelin.common.data.CacheType;
import com.tormelin.common.data.DataPuller;
import com.tormelin.common.data.DataState;
import com.tormelin.common.data.PullCallback;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.netprotocol.parser.CountLinkHashMap;

import java.lang.ref.WeakReference;

/***
 * 根据开始阅读时间计算阅读时长，并发送给服务端记录；
 */
public class ReadTimeReporter2 {
    public static final int REPORT_CODE = 50043;
    private static final String DELIMITER = ",";

    private final WeakReference<TextViewerActivity> activityRef;
    /**
     * 12 h in milliseconds, 43,200,000; a longer span is discarded rather than reported.
     */
    public static final long MAX_VALID_MILLIS = 12 * 60 * 60 * 1000;//最大值为12小时
    /**
     * Elapsed-realtime start of the span not yet reported; 0 means startReading has not run, so
     * nothing is committed.
     */
    long lastReadTime;
    /**
     * Set while a time report is in flight and cleared by either callback, so overlapping commits
     * are skipped instead of sending the same span twice.
     */
    boolean committing = false;
    private ReadingRewardPopup rewardPopup;
    private String bookId;
    private int chapterIndex = 0;
    private ReadTimeReporter reader;
    /**
     * Chapter indexes for which a reward popup has already been shown; the poll skips them.
     */
    private CountLinkHashMap pulledChapters = new CountLinkHashMap();

    public ReadTimeReporter2(TextViewerActivity activity, ReadTimeReporter reader, String bookId) {
        activityRef = new WeakReference<>(activity);
        this.reader = reader;
        // A null id is stored as an empty string, but the start report below receives the argument
        // as it was passed.
        this.bookId = bookId == null ? "" : bookId;
        reportReadStart(bookId);
    }

    /**
     * A popup that is still showing is refreshed in place with the new data; one that exists but
     * is hidden is discarded, with any error from dismiss ignored, and a fresh popup is created
     * and shown.
     */
    private void showRewardPopup(Activity activity, ProtocolData.Response_3907 data) {
        if (rewardPopup != null) {
            if (rewardPopup.isShowing()) {
                rewardPopup.updateReward(data);
                return;
            } else {
                try {
                    rewardPopup.dismiss();
                    rewardPopup = null;
                } catch (Throwable thr) {
                }
            }
        }
        rewardPopup = new ReadingRewardPopup(activity, data);
        rewardPopup.show();
    }

    /**
     * Returns without a request for an empty id; otherwise it sends the book id once, and only
     * failures are logged.
     */
    private void reportReadStart(String bookId) {
        if (StringUtils.isEmpty(bookId)) {
            return;
        }
        PullCallback<ProtocolData.BaseResponse> callback = new PullCallback<ProtocolData
                        .BaseResponse>() {
                            @Override
                            public void onPulled(int cmdId, ProtocolData.BaseResponse response, DataState dataState) {

                                if (10000 != response.resultState) {
                                    Logger.error("reading time commit fail!:" + response.errMsg);
                                }
                            }

                            @Override
                            public void onError(int cmdId, int resultCode, DataState dataState) {
                                Logger.error("reading time commit fail!:" + resultCode);
                            }
                        };
        NetWriter writer = new NetWriter();
        writer.append("BookId", bookId);
        String url = writer.url(50051);
        new DataPuller().pull(CacheType.ACT, 50051, url,
                        ProtocolData.BaseResponse.class, null, null, callback, true);
    }

    /**
     * Sends the seconds under both the Times and Time keys. Success moves lastReadTime to now, so
     * the next commit counts from here; on failure lastReadTime stays put and the next commit
     * reports the whole span again, including the unsent part.
     */
    private void sendReadingTime(String bookId, int time) {
        committing = true;
        PullCallback<ProtocolData.BaseResponse> callback = new PullCallback<ProtocolData
                        .BaseResponse>() {
                            @Override
                            public void onPulled(int cmdId, ProtocolData.BaseResponse response, DataState dataState) {
                                committing = false;
                                if (10000 == response.resultState) {
                                    lastReadTime = SystemClock.elapsedRealtime();
                                    if (AppConfig.flagUnused)
                                        Logger.error("reading time commit succeed!");
                                } else {
                                    if (AppConfig.flagUnused)
                                        Logger.error("reading time commit fail!:" + response
                                                        .errMsg);
                                }
                            }

                            @Override
                            public void onError(int cmdId, int resultCode, DataState dataState) {
                                committing = false;
                                if (AppConfig.flagUnused) {
                                    Logger.error("reading time commit fail!:" + resultCode);
                                }
                            }
                        };
        NetWriter writer = new NetWriter();
        writer.append("BookId", bookId);
        writer.append("Times", time);
        writer.append("Time", time);
        new DataPuller().pull(CacheType.ACT, REPORT_CODE, writer.url(REPORT_CODE), ProtocolData
                        .BaseResponse.class, null, null, callback, true);
    }

    /**
     * Example: lastReadTime set 95,500 ms ago gives delta 95,500 and 95 s sent, the remainder
     * truncated by integer division. A delta above 12 h is dropped without any change to
     * lastReadTime.
     */
    private void commitReadingTime() {
        if (lastReadTime <= 0) {
            return;
        }
        if (committing) {
            return;
        }
        long delta = SystemClock.elapsedRealtime() - lastReadTime;
        if (delta > MAX_VALID_MILLIS) {
            if (AppConfig.flagUnused) {
                Logger.error("time not valid:" + delta);
            }
            return;
        }

        int time2Commit = (int) (delta / 1000);
        // While reader reports it is running, the span is not sent: the start point is moved to
        // now and the elapsed time is not reported.
        if (reader != null && reader.isRunning()) {
            lastReadTime = SystemClock.elapsedRealtime();
        } else {
            try {
                sendReadingTime(bookId, time2Commit);
            } catch (Throwable thr) {
                Logger.error(thr);
            }
        }
    }

    /**
     * The reference is cleared even when dismiss throws, so a later reward creates a new popup.
     */
    public void dismissPopup() {
        if (rewardPopup != null) {
            try {
                rewardPopup.dismiss();
            } catch (Throwable thr) {
            }
            rewardPopup = null;
        }
    }

    public void pauseReading() {
        // The pending poll is removed first, so no reward check fires while reading is paused.
        ApplicationInit.mainHandler.removeCallbacks(pollRunnable);
        commitReadingTime();
    }

    public void startReading() {
        // Restarts the span here, so time spent paused is never counted.
        lastReadTime = SystemClock.elapsedRealtime();
        scheduleCheck();
    }

    /**
     * Commits first, then replaces any pending poll, so at most one poll is ever queued, 3 s after
     * the latest call.
     */
    public void scheduleCheck() {
        commitReadingTime();
        ApplicationInit.mainHandler.removeCallbacks(pollRunnable);
        ApplicationInit.mainHandler.postDelayed(pollRunnable, 3 * 1000);
    }

    /**
     * Queries 3907 for chapterIndex. The chapter is recorded, and a popup shown, only when the
     * result is 10000, isShow is true and the activity is still alive. Other chapters are queried
     * again on the next poll. The index is captured when the poll starts.
     */
    private Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            // Copied so that a chapter change while the request is in flight does not mark the
            // wrong chapter.
            final int queriedIndex = chapterIndex;
            if (pulledChapters.containsKey(queriedIndex)) {
                return;
            }
            DataPuller puller = new DataPuller();
            NetWriter writer = new NetWriter();
            writer.append("ChapterIndex", queriedIndex);
            String url = writer.url(3907);
            puller.pull(CacheType.ACT, 3907, url, ProtocolData
                            .Response_3907.class, null, null, new PullCallback<ProtocolData
                            .Response_3907>() {
                                @Override
                                public void onPulled(int cmdId, ProtocolData.Response_3907 response, DataState dataState) {
                                    if (10000 == response
                                                    .resultState
                                                    && response.isShow) {
                                        TextViewerActivity activity = activityRef.get();
                                        if (activity != null) {
                                            // Marked only after the activity check passes, so a
                                            // reward that arrives after the activity is gone is
                                            // queried again later.
                                            pulledChapters.put(queriedIndex, 1);
                                            showRewardPopup(activity, response);
                                        }
                                    }
                                }

                                @Override
                                public void onError(int cmdId, int resultCode, DataState dataState) {
                                }
                            }, true);
        }
    };

    /**
     * Only stores the index; the next poll reads it.
     */
    public void setChapterIndex(int index) {
        chapterIndex = index;
    }
}
