/*
 * Adds vertical gaps between items of a grid list, choosing each gap from the item's span index.
 * Chainable setters choose itemGap and whether the top and bottom edges get space. The list must
 * use a GridLayoutManager, because getItemOffsets casts to it.
 */
package com.tormelin.bookread.text.readfile;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tormelin.mainutil.tutil.DimenUtil;

/**
 * 竖向间距
 */
public class VGapItemDecorator extends RecyclerView.ItemDecoration {

    private int edgeGap;
    private int innerGap;
    private int firstRowTop; //第一行顶部间距
    private int lastRowBottom; //最后一行底部间距

    private int itemGap;
    private boolean topEnabled = false;
    private boolean bottomEnabled = false;

    public VGapItemDecorator(int edgeGap, int innerGap, int firstRowTop, int lastRowBottom) {
        this.edgeGap = edgeGap;
        this.innerGap = innerGap;
        this.firstRowTop = firstRowTop;
        this.lastRowBottom = lastRowBottom;
    }

    public VGapItemDecorator(int edgeGap, int innerGap) {
        this(edgeGap, innerGap, 0, 0);
    }

    public VGapItemDecorator() {
        // The default passes 16dp as edgeGap and 48dp as innerGap.
        this(DimenUtil.dpToPx(16), DimenUtil.dpToPx(16) * 3);
    }

    public static VGapItemDecorator createDefault() {
        return new VGapItemDecorator();
    }

    public VGapItemDecorator setItemGap(int itemGap) {
        this.itemGap = itemGap;
        return this;
    }

    public VGapItemDecorator setTopEnabled(boolean topEnabled) {
        this.topEnabled = topEnabled;
        return this;
    }

    public VGapItemDecorator setBottomEnabled(boolean bottomEnabled) {
        this.bottomEnabled = bottomEnabled;
        return this;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        GridLayoutManager layoutManager = ((GridLayoutManager) parent.getLayoutManager());
        int spanCount = layoutManager.getSpanCount();

        GridLayoutManager.SpanSizeLookup spanSizeLookup = layoutManager.getSpanSizeLookup();
        // getSpanIndex takes custom span sizes into account, so the index is the item's column
        // within its row.
        int spanIndex = spanSizeLookup.getSpanIndex(position, spanCount);
        outRect.top = 0;
        // Only span 0 can get a top offset, and only when topEnabled is set; firstRowTop is used
        // when it is positive, otherwise itemGap.
        if (spanIndex == 0 && topEnabled) {
            outRect.top = firstRowTop > 0 ? firstRowTop : itemGap;
        }
        // Middle spans get itemGap below them. With spanCount 3 and itemGap 10, span 1 gets bottom
        // 10, while span 0 gets 0 and span 2 is set by the last-span rule. With spanCount 1, span
        // 0 is also the last span, so both the top and last-span rules apply.
        outRect.bottom = (spanIndex > 0 && spanIndex < spanCount - 1) ? itemGap : 0;
        if (spanIndex == spanCount - 1) {
            if (bottomEnabled) {
                outRect.bottom = lastRowBottom > 0 ? lastRowBottom : itemGap;
            } else {
                outRect.bottom = 0;
            }
        }
    }
}
