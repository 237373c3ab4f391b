package com.tormelin.bookread.text.advertise;

import android.os.SystemClock;

import com.tormelin.advertise.AdRequestHelper;
import com.tormelin.storage.AppStorage;

/**
 * Paces the rewarded ads of the reading task (ReadTaskPopupWindow): after an ad was watched the
 * next one can be asked for only when a wait has passed. Two waits exist, both given in seconds by
 * the server through AppStorage:
 * <ul>
 * <li>type 0, "WATCH_AD_FREEZE_TIME": the short freeze after each ad request (the same wait the pay
 * page's watch-ad panel shows); shown as a mask that shrinks on the button;</li>
 * <li>type 1, "WATCH_AD_COLD_TIME": a longer cold time after a watched ad, when the server sets
 * one; shown as a mm:ss count.</li>
 * </ul>
 * Times are on the elapsedRealtime clock, so changing the wall clock does not shorten them.
 */
public class ReadAdManager {
    public static final String KEY_FREEZE_TIME = "WATCH_AD_FREEZE_TIME";
    public static final String KEY_COLD_TIME = "WATCH_AD_COLD_TIME";
    private static final String KEY_COLD_START = "WATCH_AD_COLD_START";

    public static final ReadAdManager instance = new ReadAdManager();

    /** A running wait: its type, when it started and how long it lasts (ms). */
    public static class AdProgress {
        /** 0 = freeze after a request, 1 = cold time. */
        public int type;
        public long start;
        public long total;

        public AdProgress(int type, long start, long total) {
            this.type = type;
            this.start = start;
            this.total = total;
        }
    }

    private long freezeMillis;
    private long coldMillis;
    private long coldStart = -1;

    private ReadAdManager() {
    }

    /** Reads the waits the server set; called when the task window opens. */
    public void prepare() {
        AppStorage storage = AppStorage.getInstance();
        freezeMillis = storage.getInt(KEY_FREEZE_TIME, 0) * 1000L;
        coldMillis = storage.getInt(KEY_COLD_TIME, 0) * 1000L;
        coldStart = storage.getLong(KEY_COLD_START, -1L);
        // A start from before the device booted (elapsedRealtime restarted) is void.
        if (coldStart > SystemClock.elapsedRealtime()) {
            coldStart = -1;
        }
    }

    /** The wait running now, or null when an ad can be asked for. */
    public AdProgress getCurrentAd() {
        long now = SystemClock.elapsedRealtime();
        if (coldMillis > 0 && coldStart >= 0 && now - coldStart < coldMillis) {
            return new AdProgress(1, coldStart, coldMillis);
        }
        long lastRequest = AdRequestHelper.lastRequestTime;
        if (freezeMillis > 0 && lastRequest > 0 && now - lastRequest < freezeMillis) {
            return new AdProgress(0, lastRequest, freezeMillis);
        }
        return null;
    }

    /** The time left of a wait, 0 when it is over. */
    public long getRemainingMillis(AdProgress adProgress) {
        if (adProgress == null) {
            return 0;
        }
        long left = adProgress.start + adProgress.total - SystemClock.elapsedRealtime();
        return Math.max(0, left);
    }

    /** The time left of the wait running now, -1 when none runs. */
    public long getColdTimeMillis() {
        AdProgress current = getCurrentAd();
        return current == null ? -1 : getRemainingMillis(current);
    }

    /** An ad was watched to its reward: the cold time (if the server set one) starts now. */
    public void onProgressAdvanced() {
        if (coldMillis > 0) {
            coldStart = SystemClock.elapsedRealtime();
            AppStorage.getInstance().putLong(KEY_COLD_START, coldStart);
        }
    }

    /** The task window closed: a cold time that is over is forgotten. */
    public void release() {
        if (coldStart >= 0 && SystemClock.elapsedRealtime() - coldStart >= coldMillis) {
            coldStart = -1;
            AppStorage.getInstance().putLong(KEY_COLD_START, -1L);
        }
    }
}
