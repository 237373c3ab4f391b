/*
 * Holds a serializable set of page and header layout values: line and character coordinates,
 * chapter and page titles, a start offset and several progress numbers. The constructor fills most
 * fields from a PageHeaderPainter, and the setters let callers fill or override them one at a
 * time. The chapter name and page title getters replace a null or empty value with "Loading" and
 * store it, so later reads return that too.
 */
package com.tormelin.bookread.text.layout;

import android.text.TextUtils;

import com.tormelin.bookread.text.textpanel.PageHeaderPainter;

import java.io.Serializable;

public class PageSnapshot implements Serializable {
    private static final long serialVersionUID = 1L;


    private float[]lineYs;

    private float baseline;
    private float lineHeight;

    private long startOffset;

    private float[]charXs;
    private float[]lineXs;
    private String lineText;
    private String chapterName;
    private String pageTitle;
    private int pageIndex;
    private float pageHeight;
    private int paragraphIndex;
    private boolean finished = false;

    public PageSnapshot() {
    }

    /**
     * Fields are filled from these getters: textWidth from getScale, startOffset from
     * getTotalLength, baseline from getProgressRatio, finished from isShowing, paragraphIndex from
     * getMode, pageIndex from getWidth and pageHeight from getLineSpacing. lineHeight is not set
     * here and stays 0 until setLineHeight.
     */
    public PageSnapshot(PageHeaderPainter helper) {
        this.textWidth = helper.getScale();
        this.chapterName = helper.getPrimaryText();
        this.pageTitle = helper.getFallbackText();
        this.startOffset = helper.getTotalLength();
        this.baseline = helper.getProgressRatio();
        this.finished = helper.isShowing();
        this.paragraphIndex = helper.getMode();
        this.lineText = helper.getHeaderText();
        this.charXs = helper.getCharPositions();
        this.lineYs = helper.getLinePositions();
        this.lineXs = helper.getFirstCharPositions();

        this.pageIndex = helper.getWidth();
        this.pageHeight = helper.getLineSpacing();
    }

    /**
     * Declared after the constructor but still assigned by it, since field defaults are in place
     * before the constructor body runs.
     */
    private float textWidth;

    public float getTextWidth() {
        return textWidth;
    }

    public String getChapterName() {
        // TextUtils.isEmpty treats null and "" alike. There is no setter for chapterName, so once
        // replaced it stays "Loading".
        if(TextUtils.isEmpty(chapterName)){
            chapterName = "Loading";
        }
        return chapterName;
    }

    public String getPageTitle() {
        // Unlike chapterName, a later setPageTitle can replace the stored "Loading".
        if(TextUtils.isEmpty(pageTitle)){
            pageTitle = "Loading";
        }
        return pageTitle;
    }

    public int getParagraphIndex() {
        return paragraphIndex;
    }
    public float[] getLineXs() {
      return lineXs;
    }

    public float[] getCharXs() {
      return charXs;
    }
    public float[] getLineYs() {
      return lineYs;
    }
    public float getLineHeight() {
        return lineHeight;
    }

    public float getBaseline() {
      return baseline;
    }

    public long getStartOffset() {
        return startOffset;
    }

    public String getLineText() {
        return lineText;
    }

    public float getPageHeight() {
        return pageHeight;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public boolean isFinished() {
       return finished;
    }

    public void setTextWidth(float textWidth) {
      this.textWidth = textWidth;
    }

    public void setPageTitle(String pageTitle) {
      this.pageTitle = pageTitle;
    }

    public void setParagraphIndex(int paragraphIndex) {
      this.paragraphIndex = paragraphIndex;
    }

    public void setLineXs(float[] lineXs) {
      this.lineXs = lineXs;
    }

    public void setCharXs(float[] charXs) {
      this.charXs = charXs;
    }

    public void setLineYs(float[] lineYs) {
      this.lineYs = lineYs;
    }

    public void setFinished(boolean finished) {
      this.finished = finished;
    }

    public void setLineHeight(float lineHeight) {
      this.lineHeight = lineHeight;
    }

    public void setBaseline(float baseline) {
      this.baseline = baseline;
    }

    public void setStartOffset(long startOffset) {
      this.startOffset = startOffset;
    }

    public void setLineText(String lineText) {
      this.lineText = lineText;
    }

    public void setPageHeight(float pageHeight) {
      this.pageHeight = pageHeight;
    }

    public void setPageIndex(int pageIndex) {
      this.pageIndex = pageIndex;
    }
}
