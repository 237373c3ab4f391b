/*
 * Passes touch events on to ParentHorizontalScrollHandler only when the RecyclerView can really
 * scroll horizontally, and returns false otherwise. With checkItemCount set, the only test is that
 * the adapter holds more than one item; without it, the layout manager decides.
 */
package com.tormelin.widgets;

import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewDisableParentHorizontalScrollHandler
        extends ParentHorizontalScrollHandler<RecyclerView>
        implements RecyclerView.OnItemTouchListener {
    private int spanCount;
    private boolean checkItemCount;

    public RecyclerViewDisableParentHorizontalScrollHandler() {
        this(3);
    }

    public RecyclerViewDisableParentHorizontalScrollHandler(int spanCount) {
        this(spanCount, false);
    }

    public RecyclerViewDisableParentHorizontalScrollHandler(int spanCount, boolean checkItemCount) {
        this.spanCount = spanCount;
        this.checkItemCount = checkItemCount;
    }

    @Override
    public boolean handleTouchEvent(@NonNull RecyclerView view, @NonNull MotionEvent event) {
        // 是否指定限制条件
        if (checkItemCount) {
            RecyclerView.Adapter<?> adapter = view.getAdapter();
            // A missing adapter does not block the event; only a count of 0 or 1 does.
            if (null != adapter && adapter.getItemCount() <= 1) {
                return false;
            }
        } else {
            RecyclerView.LayoutManager layoutManager = view.getLayoutManager();
            if (layoutManager instanceof GridLayoutManager) {
                // A vertical grid scrolls only vertically, so the event is not forwarded.
                if (((GridLayoutManager) layoutManager).getOrientation() == RecyclerView.VERTICAL) {
                    return false;
                }

                int count = view.getChildCount();

                // With no laid-out children there is nothing to scroll.
                View firstChild = count == 0 ? null : view.getChildAt(0);
                View lastChild = count == 0 ? null : view.getChildAt(count - 1);

                if (null == firstChild || null == lastChild) {
                    return false;
                }

                int childLeft = firstChild.getLeft();
                int childRight = lastChild.getRight();
                int width = view.getWidth() - view.getPaddingLeft() - view.getPaddingRight();
                // 内容是否够一页
                if ((childRight - childLeft) < width) {
                    return false;
                }
            } else if (!layoutManager.canScrollHorizontally()) {
                return false;
            }
        }
        return super.handleTouchEvent(view, event);
    }

    @Override
    public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {

    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }
}
