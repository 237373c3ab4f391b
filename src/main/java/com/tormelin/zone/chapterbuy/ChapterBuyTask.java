package com.tormelin.zone.chapterbuy;

import android.app.Activity;

import com.tormelin.common.ResultMessage;

/**
 * A purchase of chapters run off the main thread: prepare() checks it may run, start() runs it and
 * tells the listener.
 */
public abstract class ChapterBuyTask {

    /** Told how a chapter purchase goes. */
    public abstract static class ZoneListener {
        public void onStart(String encodedUrl) {
        }

        public void onProgress(int progress) {
        }

        public void onCode(int type, String code) {
        }

        public void onResult(ResultMessage result) {
        }

        public void onFailed(ChapterBuyTask task, boolean cancelled, String message) {
        }

        public void onFinish() {
        }
    }

    protected Activity activity;
    protected ZoneListener listener;

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setListener(ZoneListener listener) {
        this.listener = listener;
    }

    public abstract boolean prepare(boolean isFree);

    public abstract void start();
}
