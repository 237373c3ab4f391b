package com.tormelin.comicreader.core;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;

import com.tormelin.comicreader.core.frame.BitmapFrame;
import com.tormelin.comicreader.layer.DrawLayer;
import com.tormelin.comicreader.layer.Invalidatable;

import java.util.ArrayList;
import java.util.List;

/**
 * Page-by-page comic reading: holds the pages of the open chapter, draws the current one fitted
 * to the view and turns taps into clicks (middle third: menu; left third: back; else forward).
 */
public class PageRenderer extends DrawLayer implements Invalidatable {

    /** Told when another page is shown (0-based page of count). */
    public interface Callback {
        void onPageChanged(int page, int count);
    }

    private static final int TAP_SLOP = 24;

    private final Callback callback;
    private final ComicRenderer renderer = new ComicRenderer(null, this);
    private final List<Bitmap> pages = new ArrayList<>();
    private Invalidatable target;
    private ClickListener clickListener;
    private int page;
    private int width;
    private int height;
    private float downX;
    private float downY;

    public PageRenderer(Callback callback) {
        this.callback = callback;
    }

    public void setTarget(Invalidatable target) {
        this.target = target;
    }

    public void setClickListener(ClickListener listener) {
        clickListener = listener;
    }

    public void setViewSize(int width, int height) {
        this.width = width;
        this.height = height;
        onInvalidate();
    }

    /** The open chapter's pages; shows the given one (clamped). */
    public synchronized void setPages(List<Bitmap> bitmaps, int showPage) {
        recycle();
        pages.addAll(bitmaps);
        showPage(showPage);
    }

    public synchronized int getPageCount() {
        return pages.size();
    }

    public synchronized int getPageIndex() {
        return page;
    }

    public synchronized Bitmap getPage(int index) {
        return index >= 0 && index < pages.size() ? pages.get(index) : null;
    }

    /** Shows the page (clamped to the chapter); false when there are no pages. */
    public synchronized boolean showPage(int index) {
        if (pages.isEmpty()) {
            page = 0;
            renderer.setBitmapFrame(null);
            return false;
        }
        page = Math.max(0, Math.min(index, pages.size() - 1));
        renderer.setBitmapFrame(new BitmapFrame(pages.get(page)));
        if (callback != null) {
            callback.onPageChanged(page, pages.size());
        }
        return true;
    }

    /** False at the chapter's last page (nothing changes). */
    public synchronized boolean nextPage() {
        return page + 1 < pages.size() && showPage(page + 1);
    }

    /** False at the chapter's first page (nothing changes). */
    public synchronized boolean previousPage() {
        return page > 0 && showPage(page - 1);
    }

    @Override
    public synchronized void draw(Canvas canvas) {
        renderer.draw(canvas, width > 0 ? width : canvas.getWidth(), height > 0 ? height : canvas.getHeight());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_UP && clickListener != null
                && Math.abs(event.getX() - downX) < TAP_SLOP && Math.abs(event.getY() - downY) < TAP_SLOP) {
            float x = event.getX();
            float y = event.getY();
            if (x > width / 3f && x < width * 2 / 3f && y > height / 3f && y < height * 2 / 3f) {
                clickListener.onCenterClick();
            } else if (x < width / 3f) {
                clickListener.onPreviousClick();
            } else {
                clickListener.onNextClick();
            }
            return true;
        }
        return event.getAction() == MotionEvent.ACTION_MOVE;
    }

    @Override
    public void onInvalidate() {
        if (target != null) {
            target.onInvalidate();
        }
    }

    private void recycle() {
        for (Bitmap b : pages) {
            if (b != null && !b.isRecycled()) {
                b.recycle();
            }
        }
        pages.clear();
    }

    /** Frees the pages; the renderer draws nothing after. */
    public synchronized void release() {
        renderer.setBitmapFrame(null);
        recycle();
    }
}
