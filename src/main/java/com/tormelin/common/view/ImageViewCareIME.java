/*
 * Reports where the bottom edge of the on-screen part of this image lands, so a listener can react
 * when the visible area changes. Each draw measures the global visible rectangle, records its
 * bottom, and passes the recorded value to the registered listener.
 */
package com.tormelin.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.widget.ImageView;

public class ImageViewCareIME extends ImageView
{
    /**
     * 上一次可视的底部坐标
     */
    private int             lastVisibleBottom = 0;
    /**
     * ime状态变更回调
     */
    ImeUiChangeListener     imeUiChangeListener;

    public ImageViewCareIME(Context context)
    {
        super(context);
    }

    public void setOnImeUiChangeListener(ImeUiChangeListener listener)
    {
        imeUiChangeListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        Rect rect = new Rect();
        // When the view is fully off screen no rectangle is returned, so the last recorded bottom
        // is kept and passed on unchanged.
        if (getGlobalVisibleRect(rect))
        {
            if (rect.bottom != lastVisibleBottom)
            {
                lastVisibleBottom = rect.bottom;
            }
        }
        if (imeUiChangeListener != null)
        {
            ImeUiChangeListener listener = imeUiChangeListener;
            int bottom = lastVisibleBottom;
            listener.onImeUiChange(bottom);
        }
    }

    /** Hears the bottom of the view's visible area after each draw (it moves when the keyboard shows or hides). */
    public interface ImeUiChangeListener
    {
        void onImeUiChange(int visibleBottom);
    }
}
