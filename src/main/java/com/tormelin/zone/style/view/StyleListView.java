package com.tormelin.zone.style.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * The list of a style page. Unlike a plain ListView it knows how far its content is scrolled (in
 * pixels from the top of the first row), and tells a listener whenever that distance changes, so
 * a page can fade its title bar in while the list moves.
 */
public class StyleListView extends ListView {

    /** Told the new and the old scroll distance (t / oldt; l and oldl are always 0). */
    public interface OnScrollChangedListener {
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }

    private final SparseIntArray rowHeights = new SparseIntArray();
    private OnScrollChangedListener scrollChangeListener;
    private OnScrollListener outerScrollListener;
    private int scrollDistance;

    public StyleListView(Context context) {
        super(context);
        init();
    }

    public StyleListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public StyleListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (outerScrollListener != null) {
                    outerScrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                updateScrollDistance();
                if (outerScrollListener != null) {
                    outerScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
            }
        });
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        outerScrollListener = l;
    }

    public void setScrollChangeListener(OnScrollChangedListener listener) {
        scrollChangeListener = listener;
    }

    /** Pixels the content is scrolled up from its top. */
    public int getScrollDistance() {
        return scrollDistance;
    }

    /** Same as {@link #getScrollDistance()}. */
    public int getScrollOffset() {
        return scrollDistance;
    }

    private void updateScrollDistance() {
        int first = getFirstVisiblePosition();
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            rowHeights.put(first + i, child.getHeight() + getDividerHeight());
        }
        int distance = 0;
        if (count > 0) {
            for (int i = 0; i < first; i++) {
                distance += rowHeights.get(i, 0);
            }
            distance += getPaddingTop() - getChildAt(0).getTop();
        }
        if (distance != scrollDistance) {
            int old = scrollDistance;
            scrollDistance = distance;
            if (scrollChangeListener != null) {
                scrollChangeListener.onScrollChanged(0, distance, 0, old);
            }
        }
    }
}
