/*
 * A plain view that hands drawing and touch input to a DrawLayer set from outside; without a layer
 * it draws nothing, and touches reach only the base View. Size changes go to an optional
 * SizeChangeListener, and the layer's redraw requests arrive through onInvalidate.
 */
package com.tormelin.comic;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.tormelin.comicreader.SizeChangeListener;
import com.tormelin.comicreader.layer.DrawLayer;
import com.tormelin.comicreader.layer.Invalidatable;

public class ComicView extends View implements Invalidatable {

    public void setDrawLayer(DrawLayer drawLayer) {
        this.drawLayer = drawLayer;
    }

    DrawLayer drawLayer;

    public ComicView(Context context) {
        super(context);
    }

    public ComicView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ComicView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // The base View handles the event first, and the layer still receives every event; the
        // event counts as consumed if either returns true.
        boolean isBack = super.onTouchEvent(event);

        boolean isHandle = false;
        if ( null != drawLayer) {
            isHandle = drawLayer.onTouchEvent(event);
        }
        return  isBack | isHandle;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (drawLayer != null) {
            drawLayer.draw(canvas);
        }
    }

    @Override
    public void onInvalidate() {
        // postInvalidate lets the layer request a redraw from a thread other than the UI thread.
        postInvalidate();
    }

    private SizeChangeListener sizeChangeListener;

    public void setOnViewSizeChangeListener(SizeChangeListener listener) {
        sizeChangeListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        if (null != sizeChangeListener) {
            sizeChangeListener.onSizeChanged(w, h);
        }
    }

    @Override
    public void computeScroll() {
        // Adds nothing to the base View behaviour.
        super.computeScroll();
    }

}
