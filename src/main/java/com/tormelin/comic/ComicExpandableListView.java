/*
 * An ExpandableListView that lets an ExpandableRenderer, held as a TouchHandler, see each touch
 * first and draw under the list rows. The measured size is passed to the handler before the list
 * measures itself, and size changes go to an optional SizeChangeListener. The handler is given a
 * ListViewListener built on this view, and the click and scroll listeners set here are kept on
 * this view for that use.
 */
package com.tormelin.comic;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ExpandableListView;

import androidx.annotation.NonNull;

import com.tormelin.comicreader.ExpandableRenderer;
import com.tormelin.comicreader.SizeChangeListener;
import com.tormelin.comicreader.TouchHandler;
import com.tormelin.comicreader.layer.DrawLayer;
import com.tormelin.comicreader.layer.Invalidatable;

public class ComicExpandableListView extends ExpandableListView implements Invalidatable {

    private TouchHandler touchHandler;

    /**
     * True only when the point lies strictly inside the middle third on both axes; with width 900
     * and height 1000, x must be above 300 and below 600, and y above 333 and below 666 after
     * integer division.
     */
    final boolean isCenterArea(int x, int y) {
        return x < (2 * getWidth() / 3) && x > getWidth() / 3 && y < (2 * getHeight() / 3) && y > getHeight() / 3;
    }

    public ComicExpandableListView(Context context) {
        super(context);
        initRenderer(context);
    }

    public ComicExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initRenderer(context);
    }

    DrawLayer.ClickListener clickListener;        // 点击事件接口

    DrawLayer.ScrollListener scrollListener;      // 滚动事件接口

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When the handler returns true, the list's own scrolling and item clicks never run for
        // that event.
        if (this.touchHandler.onTouchEvent(event)) {
            return true;
        }

        return super.onTouchEvent(event);
    }

    private void initRenderer(Context context) {
        // The renderer gets this view as its Invalidatable, so its redraw requests arrive at
        // onInvalidate.
        this.touchHandler = new ExpandableRenderer(context, this);
        touchHandler.setListener(new ListViewListener(this));
    }

    private SizeChangeListener sizeChangeListener;

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        if (null != sizeChangeListener) {
            sizeChangeListener.onSizeChanged(w, h);
        }
    }

    public void setOnViewSizeChangeListener(SizeChangeListener listener) {
        sizeChangeListener = listener;
    }

    /**
     * 设置点击事件接口
     */
    public void setClickListener(DrawLayer.ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * 设置滚动事件接口
     */
    public void setScrollListener(DrawLayer.ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    @Override
    protected void dispatchDraw(@NonNull Canvas canvas) {
        canvas.save();
        // The handler draws before the children, so its content sits under the rows; save and
        // restore wrap both calls, so a transform the handler leaves on the canvas also applies to
        // the rows and is undone afterwards.
        this.touchHandler.draw(canvas);
        super.dispatchDraw(canvas);
        canvas.restore();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // The raw spec sizes are passed whatever the measure mode, so an UNSPECIFIED spec can hand
        // the handler a size of 0.
        touchHandler.setViewSize(width, height);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * 刷新显示画面
     */
    @Override
    public void onInvalidate() {
        // invalidate must be called on the UI thread, unlike postInvalidate.
        invalidate();
    }
}
