/*
 * Abstract base that places an Android View in the text page as one paragraph. A subclass makes
 * the view in createView and fills it in bindView. layout() binds, measures the view at an exact
 * width with free height, places it top- or bottom-aligned and records top, bottom and height.
 * draw2() shifts the canvas down by top and draws the view there. Taps and hit tests convert page
 * Y into view space by subtracting top and walk a ChildViewsHolder's children with summed offsets.
 * Image callbacks and data changes invalidate the paragraph and ask the reader to refresh.
 */
package com.tormelin.bookread.text.readfile;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import com.tormelin.bookread.text.BookReadReceiver;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.os.ViewUtil;
import com.tormelin.util.AppHelper;

public abstract class ViewParagraph<T extends View> extends TextElement implements LineElement, HitTestable, IDrawablePullover.OnPullDrawableListener {

    T view;

    /**
     * Y physical offset of drawing
     */
    private float top, bottom;

    private float height = 0, width = 0;

    /**
     * With the default false, layout() never measures a second time.
     */
    protected boolean isRemeasureNeeded() {
        return false;
    }

    public ViewParagraph(Context context, StringBuffer text, int width) {
        super(text);
        this.width = width;
        // createView runs inside this superclass constructor, before the subclass's own field
        // initializers, so it must not depend on the subclass's fields.
        view = createView(context);
        try {
            ViewUtil.prepareView(view);
            view.setLayerType(View.LAYER_TYPE_NONE, null);
            view.setVisibility(View.INVISIBLE);
        } catch (Throwable e) {
            Logger.d(e);
        }
    }

    abstract T createView(Context context);

    abstract void bindView(T view);

    /**
     * 累积 view 及其所有祖先（直到 ancestor，包含 ancestor）的 X/Y 偏移到 rect 中。
     *
     * @param view     起始 View
     * @param ancestor 终止的祖先 View
     * @param rect     输出：view 的命中矩形加上累加的偏移
     */
    private void accumulateOffset(View view, View ancestor, Rect rect) {
        // 先获取 view 自身在父布局坐标系中的位置
        view.getHitRect(rect);
        // 如果 view 是 ancestor 自身，直接返回
        if (view == ancestor) {
            // rect holds the view's hit rect in its parent's coordinates; a view that is the
            // ancestor itself needs no more offset.
            return;
        }
        // 从 view 的父开始向上累加偏移
        do {
            view = (View) view.getParent();
            if (view == null) {
                // If the chain ends before the ancestor, the offset summed so far is kept.
                return;
            }
            // The ancestor's own X/Y is added as well; layout() places the root view at 0,0. For
            // example, a child at top 20 inside a parent at y 50 gives a rect top of 70.
            rect.offset((int) view.getX(), (int) view.getY());
        } while (view != ancestor);
    }

    @Override
    protected boolean hitTestView(float x, float y) {
        if (view instanceof ChildViewsHolder) {
            // 相对 view 的 y 坐标
            int startY = (int) (y - top);
            Rect tempRect = new Rect();
            ChildViewsHolder holder = (ChildViewsHolder) view;
            for (View childView : holder.getChildViews()) {
                if (childView == null) continue;

                accumulateOffset(childView, view, tempRect);
                if (tempRect.contains((int) x, startY))
                    return true;
            }
        }
        return false;
    }

    @Override
    public boolean isVisibleAt(int y, float reservedHeight) {
        return (reservedHeight >= top) && (reservedHeight <= bottom);
    }

    /**
     * the drawing height
     */
    @Override
    public float getHeight() {
        return height;
    }

    @Override
    protected void onSingleTap(int x, int y) {
        if (!AppHelper.checkViewFlag(view.hashCode(), 900)) {
            return;
        }
        if (view instanceof ChildViewsHolder) {
            // 相对 view 的 y 坐标
            int startY = (int) (y - top);
            Rect tempRect = new Rect();
            for (View childView : ((ChildViewsHolder) view).getChildViews()) {
                if (childView == null) continue;

                accumulateOffset(childView, view, tempRect);
                // Unlike hitTestView, which stops at the first match, every child that contains
                // the point gets performClick.
                if (tempRect.contains(x, startY))
                    childView.performClick();
            }
        }
    }

    @Override
    protected void onDataChanged() {
        invalidate();
        BookReadReceiver.requestRefresh();
    }

    @Override
    protected void onDataError() {
        invalidate();
        BookReadReceiver.requestRefresh();
    }

    protected float getWidth() {
        return width;
    }

    /**
     * the drawing method
     */
    @Override
    public void draw2(Canvas canvas, Paint paint) {
        if (!isLineEnd())
            return;

        canvas.save();
        canvas.translate(0, top);

        if (view instanceof ChildViewsHolder) {
            ((ChildViewsHolder) view).applyTheme();
        }
        view.draw(canvas);
        canvas.restore();
    }

    public void onLoadFailed(String imageUrl, int failCode, String message) {
        BookReadReceiver.requestRefresh();
    }

    public void onImageLoaded(String imageUrl, Drawable image) {
        invalidate();
        BookReadReceiver.requestRefresh();
    }

    @Override
    public float layout(float xOffset, float yOffset, int drawHeight) {
        bindView(view);
        // An exact width with an UNSPECIFIED height lets the view report its natural height.
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec((int) width, View.MeasureSpec.EXACTLY);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(widthMeasureSpec, heightMeasureSpec);
        this.height = view.getMeasuredHeight();
        // The second measure only runs when the view would pass drawHeight and the subclass opts
        // in.
        if ((yOffset + height) > drawHeight && isRemeasureNeeded()) {
            widthMeasureSpec = View.MeasureSpec.makeMeasureSpec((int) width, View.MeasureSpec.EXACTLY);
            heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            view.measure(widthMeasureSpec, heightMeasureSpec);
            this.height = view.getMeasuredHeight();
        }
        if (isTopAligned()) {
            top = yOffset;
        } else {
            // Bottom alignment ignores yOffset: with drawHeight 1200 and height 300, top is 900.
            top = drawHeight - height;
        }
        bottom = top + height;

        // The view is laid out at the origin; its page position comes only from the canvas shift
        // in draw2.
        view.layout(0, 0, (int) width, (int) height);
        return bottom;
    }

    /**
     * 是否顶对齐，默认都是顶对齐
     */
    protected boolean isTopAligned() {
        return true;
    }

    @Override
    public void onPullDrawable(int id, Bitmap image, String imageUrl) {
        invalidate();
        BookReadReceiver.requestRefresh();
    }

    @Override
    public float getTop() {
        return top;
    }

    /**
     * copy constructor
     */
    public ViewParagraph(ViewParagraph<T> cloneObject) {
        super(cloneObject);
        this.top = cloneObject.top;
        this.bottom = cloneObject.bottom;
        this.height = cloneObject.height;
        this.width = cloneObject.width;
        // The copy shares the same view instance, so binding or measuring through either one
        // changes both.
        this.view = cloneObject.view;
    }

    /**
     * Implemented by the hosted view to give the tappable children and to restyle itself before
     * each draw.
     */
    public interface ChildViewsHolder {
        View[] getChildViews();

        void applyTheme();
    }
}
