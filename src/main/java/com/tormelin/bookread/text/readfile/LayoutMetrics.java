/*
 * A plain mutable holder for a block's content area (left and width), an anchor point, three
 * paddings and an expanded flag. Every value is 0 or false until its setter runs.
 */
package com.tormelin.bookread.text.readfile;

/**
 * Layout metrics holder
 */
public class LayoutMetrics {
    private int contentLeft;
    private int contentWidth;

    private int anchorY;
    private int anchorX;

    private int paddingTop;
    private int paddingLeft;
    private int paddingRight;

    private boolean expanded;

    public int getContentLeft() {
        return contentLeft;
    }

    public int getContentWidth() {
        return contentWidth;
    }

    public int getAnchorY() {
        return anchorY;
    }

    public int getAnchorX() {
        return anchorX;
    }

    public int getPaddingLeft() {
        return paddingLeft;
    }

    public int getPaddingTop() {
        return paddingTop;
    }

    public int getPaddingRight() {
        return paddingRight;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expand) {
        this.expanded = expand;
    }

    public void setContentBounds(int availableStartX, int availableWidth) {
        contentLeft = availableStartX;
        contentWidth = availableWidth;
    }


    /**
     * Takes y before x.
     */
    public void setAnchor(int y, int x) {
        anchorY = y;
        anchorX = x;
    }

    public void setPaddingLeft(int value) {
        paddingLeft = value;
    }

    /**
     * Top and right are set together; left has its own setter.
     */
    public void setPaddingTopRight(int top, int right) {
        paddingTop = top;
        paddingRight = right;
    }
}
