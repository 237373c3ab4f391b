/*
 * Holds mutable state for one touch gesture on the text panel: pointer count, long press,
 * movement, a pending action with its value and message, and fields for a page turn kept for later
 * (type, direction, touch origin, playing). The constructor turns a 40dp threshold into pixels;
 * the other members only read or write fields.
 */
package com.tormelin.bookread.text.textpanel;

import android.content.Context;
import android.os.Message;

public class TouchState {
    private int pointerCount;
    private boolean longPressed;

    private int pendingAction = -1001;     // -1001 代表此值暂未使用
    private Message message;
    private int pendingValue = 0;
    private boolean moved;
    private int slopPixels = 0;
    private static int SCROLL_THRESHOLD_DP = 40;

    public TouchState(Context context) {
        // Without a context the density is taken as 1, giving a 40px threshold; with density 2.75
        // the value is 40*2.75+0.5=110.5, truncated to 110.
        float density = context != null ? context.getResources().getDisplayMetrics().density : 1f;
        int threshold = (int) (SCROLL_THRESHOLD_DP * density + 0.5f);
        slopPixels = threshold;
    }

    public int getPointerCount() {
        return pointerCount;
    }

    public boolean isLongPressed() {
        return longPressed;
    }

    public int getSlopPixels() {
        return slopPixels;
    }

    public int getPendingAction() {
        return pendingAction;
    }

    public Message getMessage() {
        return message;
    }

    public int getPendingValue() {
        return pendingValue;
    }

    public boolean isMoved() {
        return moved;
    }

    /**
     * True only while the pending action holds -1001, the value it starts with and that reset
     * restores.
     */
    public boolean hasNoPendingAction() {
        return pendingAction == -1001;
    }

    /**
     * Always returns 0.
     */
    public int getBaseOffset() {
        return 0;
    }

    /** 重置拖动状态 */
    public void reset() {
        // Only the pending action and value are reset; pointer count, long press, movement,
        // message and the page-turn fields keep their values.
        pendingAction = -1001;
        pendingValue = 0;
    }

    public void setPointerCount(int pointerCount) {
        this.pointerCount = pointerCount;
    }

    public void setLongPressed(boolean longPressed) {
        this.longPressed = longPressed;
    }

    public void setPendingAction(int pendingAction) {
        this.pendingAction = pendingAction;
    }

    public void setMessage(Message message) {
        this.message = message;
    }

    public void setPendingValue(int pendingValue) {
        this.pendingValue = pendingValue;
    }

    public void setMoved(boolean moved) {
        this.moved = moved;
    }

    /** A page turn parked until an end-of-chapter animation finishes: its type and direction. */
    private int type;
    private boolean toNext;
    private boolean fromTouch;
    /** Reading aloud was on when the turn was parked, so it goes on in the next chapter. */
    private boolean playing;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isToNext() {
        return toNext;
    }

    public void setToNext(boolean toNext) {
        this.toNext = toNext;
    }

    public boolean isFromTouch() {
        return fromTouch;
    }

    public void setFromTouch(boolean fromTouch) {
        this.fromTouch = fromTouch;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public boolean isPlaying() {
        return playing;
    }

    /** Whether the parked turn should keep the reading selection (the playing state) going. */
    public boolean getPageSelection() {
        return playing;
    }
}
