/*
 * A view that hands drawing, touch input and new bitmap frames to a ComicRenderer it creates with
 * itself as the Invalidatable, so the renderer can ask for redraws. The size stored in
 * onSizeChanged is passed into every draw call, and both values stay zero until the first size
 * change.
 */
package com.tormelin.comic;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;

import com.tormelin.comicreader.core.ComicRenderer;
import com.tormelin.comicreader.core.frame.BitmapFrame;
import com.tormelin.comicreader.layer.Invalidatable;

public class ComicDrawView extends View implements Invalidatable{

    /** 使用渲染器进行页面漫画绘制 */
    ComicRenderer renderer;
    private int viewHeight;       //当前页面高
    private int viewWidth;    //当前页面宽

    @Override
    public void onInvalidate()
    {
        // postInvalidate may be called from any thread, so the renderer can request a redraw
        // without being on the UI thread.
        postInvalidate();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public ComicDrawView(Context context) {
        super(context);

        renderer = new ComicRenderer(context,this);
    }

    /** 绘图 */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Uses the size recorded by onSizeChanged, not getWidth and getHeight.
        renderer.draw(canvas,viewWidth,viewHeight);
    }

    /**为绘制器设置一个新Bitmap*/
    public void setBitmapFrame(BitmapFrame frame)
    {
        try
        {
            renderer.setBitmapFrame(frame);
        }
        catch(Exception e)
        {
            // Any exception from the renderer is printed and swallowed, so callers never see it.
            e.printStackTrace();
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Whether the event is consumed is decided by the renderer alone; the base View never sees
        // it.
        return renderer.onTouchEvent(event);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
    }



}
