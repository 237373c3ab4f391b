package com.tormelin.zone.novelzone;

/**
 * Loading of the novel zone's items.
 */
public class NovelZoneLoader {
    /** Told when the items are in. */
    public interface OnFinishListener {
        void onFinish();
    }
}
