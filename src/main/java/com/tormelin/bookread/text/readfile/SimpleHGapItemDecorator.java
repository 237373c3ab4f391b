/*
 * Adds spacing around RecyclerView items: a leading gap before the first item, a trailing gap
 * after the last, a gap between neighbours, and an optional verticalGap across lines.
 * getItemOffsets clears the rectangle and then applies the rules for the layout manager in use,
 * checking grid first, then linear, then FlowLayoutManager. gap and verticalGap can be changed
 * after construction; leadingGap and trailingGap cannot.
 */
package com.tormelin.bookread.text.readfile;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.xiaofeng.flowlayoutmanager.FlowLayoutManager;

public class SimpleHGapItemDecorator extends RecyclerView.ItemDecoration {
    private final int leadingGap;
    private int gap;
    private final int trailingGap;
    private int verticalGap;

    /**
     * 添加间距
     *
     * @param leadingGap  相对于第一项的起始间距
     * @param gap         两个相邻项的间距
     * @param trailingGap 相对于最后一项的结束间距
     */
    public SimpleHGapItemDecorator(int leadingGap, int gap, int trailingGap) {
        this.leadingGap = leadingGap;
        this.gap = gap;
        this.trailingGap = trailingGap;
    }

    public void setVerticalGap(int verticalGap) {
        this.verticalGap = verticalGap;
    }

    public void setGap(int gap) {
        this.gap = gap;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // 获取当前 ItemView 的位置
        int position = parent.getChildAdapterPosition(view);
        // 获取布局管理器
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        // 最后一项的位置
        int lastItemPosition = parent.getAdapter().getItemCount() - 1;

        // Clearing the rectangle first means a layout manager that matches no branch gets no
        // spacing.
        outRect.set(0, 0, 0, 0);
        // The grid is checked before the linear branch and ends with return, because a
        // GridLayoutManager is also a LinearLayoutManager and the linear rules would otherwise
        // overwrite these offsets.
        if (lm instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) lm;
            int spanCount = gridLayoutManager.getSpanCount();
            int itemSpanIndex = (position % spanCount);
            // In a horizontal grid each column holds spanCount items, so position / spanCount is
            // the column index.
            if (gridLayoutManager.getOrientation() == GridLayoutManager.HORIZONTAL) {
                int verticalCount = lastItemPosition / spanCount + 1;
                boolean isFirstColumn = position / spanCount == 0; //是否是第一列
                boolean isLastColumn = position / spanCount + 1 == verticalCount; //是否是最后一列
                outRect.left = isFirstColumn ? leadingGap : gap;//设置左间距，第一列为起始间距
                outRect.right = isLastColumn ? trailingGap : 0;//设置右间距，最后一列才有

                // Splits verticalGap across the spans so that each pair of neighbours adds up to
                // verticalGap. With spanCount 3 and verticalGap 30, span 0 gets top 0 and bottom
                // 20, span 1 gets top 10 and bottom 10, and span 2 gets top 20 and bottom 0.
                outRect.top = itemSpanIndex * verticalGap / spanCount;
                outRect.bottom = verticalGap - (itemSpanIndex + 1) * verticalGap / spanCount;
            } else {
                int horizontalIndex = position / spanCount; //是哪一行
                boolean isLastRow = itemSpanIndex == spanCount - 1;
                boolean isFirstRow = itemSpanIndex == 0;
                // Splits gap across columns the same way, adding leadingGap to column 0 and
                // trailingGap to the last column. With spanCount 2 and gap 20, column 0 gets left
                // leadingGap+0 and right 10, and column 1 gets left 10 and right trailingGap+0.
                outRect.left = (isFirstRow ? leadingGap : 0) + itemSpanIndex * gap / spanCount;//设置左间距，第一列额外加起始间距
                outRect.right = (isLastRow ? trailingGap : 0) + gap - (itemSpanIndex + 1) * gap / spanCount;//设置右间距，最后一列额外加结束间距

                // Every row after the first gets the full verticalGap above it.
                outRect.top = horizontalIndex > 0 && verticalGap > 0 ? verticalGap : 0;//设置上间距，第一行没有
            }
            return;
        }

        if (lm instanceof LinearLayoutManager) {
            LinearLayoutManager llm = (LinearLayoutManager) lm;
            boolean vertical = llm.getOrientation() == LinearLayoutManager.VERTICAL;
            // 最先 && 最后
            boolean topLeading = position == 0;
            boolean bottomTrailing = position == lastItemPosition;
            boolean reverseLayout = llm.getReverseLayout();
            if (vertical) {
                // In a reversed layout the first item sits at the bottom, so the leading gap moves
                // to the bottom edge and each gap goes above its item.
                if (reverseLayout) {
                    outRect.bottom = topLeading ? leadingGap : 0;
                    outRect.top = bottomTrailing ? trailingGap : gap;
                } else {
                    outRect.top = topLeading ? leadingGap : 0;
                    outRect.bottom = bottomTrailing ? trailingGap : gap;
                }
            } else {
                if (reverseLayout) {
                    outRect.right = topLeading ? leadingGap : 0;
                    outRect.left = bottomTrailing ? trailingGap : gap;
                } else {
                    outRect.left = topLeading ? leadingGap : 0;
                    outRect.right = bottomTrailing ? trailingGap : gap;
                }
            }
        }

        if (lm instanceof FlowLayoutManager) {
            boolean isFirstColumn = position == 0; //是否是第一列
            boolean isLastColumn = position == lastItemPosition; //是否是最后一列
            outRect.left = isFirstColumn ? leadingGap : 0;//设置左间距，第一列才有
            outRect.right = isLastColumn ? trailingGap : gap;//设置右间距，最后一列为结束间距
            // Every flow item gets verticalGap above it, including those on the first line.
            outRect.top = verticalGap;
        }
    }
}
