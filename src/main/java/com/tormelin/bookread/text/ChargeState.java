/*
 * Serializable holder for one chapter-purchase choice: its label and action, selection and paid
 * flags, a count, the purchase result and a three-valued outcome state that callers set with
 * markSuccess or markFailed and read back with isSuccess or isFailed.
 */
package com.tormelin.bookread.text;

import com.tormelin.chapterbuy.ChapterBuyResult;

import java.io.Serializable;

public class ChargeState implements Serializable {

    /**
     * Fixed so that serialized instances still load after edits to this class; changing it makes
     * earlier serialized data unreadable.
     */
    private static final long serialVersionUID = 1414126630815712320L;
    private String label = null;
    private String action = null;
    private boolean selected = false;
    private int count = 0;
    private ChapterBuyResult info = null;
    /**
     * Starts at 0, so a fresh object is neither succeeded nor failed; markSuccess sets 1 and
     * markFailed sets -1, and the last mark wins.
     */
    private int state = 0;
    private boolean paid = false;

    public int getCount() {
        return count;
    }

    public int getState() {
        return state;
    }

    public String getAction() {
        return action;
    }

    public ChapterBuyResult getInfo() {
        return info;
    }

    public String getLabel() {
        return label;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isSuccess() {
        return state == 1;
    }

    public boolean isFailed() {
        return state == -1;
    }

    public boolean isPaid() {
        return paid;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void markSuccess() {
        state = 1;
    }

    public void markFailed() {
        state = -1;
    }

    public void setPaid(boolean value) {
        paid = value;
    }

    public void setInfo(ChapterBuyResult info) {
        this.info = info;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
