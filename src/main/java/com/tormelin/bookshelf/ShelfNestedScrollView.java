/*
 * Acts as the outer scroll container of the bookshelf, holding a sign-in panel above the shelf
 * RecyclerView. It first scrolls itself until the panel has moved out of view, at stopScrollY, and
 * then leaves further scrolling to the list. stopScrollY stays 0 until the panel's stub has been
 * inflated, and it is looked up lazily during nested pre-scroll. While it is 0, both scrolling and
 * flinging behave as in a plain NestedScrollView. A fling that would carry past the stop point is
 * split between this view and the list.
 */
package com.tormelin.bookshelf;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.tormelin.R;
import com.tormelin.widgets.ScrollUtil;

public class ShelfNestedScrollView extends NestedScrollView {

    private RecyclerView listView;

    /**
     * A value of 0 means the stop point is not known yet.
     */
    private int stopScrollY = 0;

    private int firstChildPaddingTop = 0;
    private View signPanel;

    public ShelfNestedScrollView(@NonNull Context context) {
        this(context, null);
    }

    public ShelfNestedScrollView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShelfNestedScrollView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * fling处理<br>
     * 1. 将速度换算成滚动距离<br>
     * 2. 若本View滚动该距离后未超过stopScrollY，则正常fling<br>
     * 3. 否则本View只以到stopScrollY的差值对应的速度fling，<br>
     * 剩余距离换算成速度交给内部的RecyclerView进行fling
     *
     * @param velocityY 当前的滚动速度
     */
    @Override
    public void fling(int velocityY) {
        // 未确定停止位置或没有列表时，正常fling
        if (stopScrollY == 0 || listView == null) {
            super.fling(velocityY);
            return;
        }

        // 计算当前速度对应的滚动距离
        double distance = ScrollUtil.velocityToDistance(getContext(), velocityY);
        // When the scroll is already at or past stopScrollY, this view flings normally.
        if (getScrollY() < stopScrollY) {
            if (getScrollY() + distance <= stopScrollY) {
                super.fling(velocityY);
            } else if (getScrollY() + distance > stopScrollY) {
                // 差值
                int diff = stopScrollY - getScrollY();
                // The diff is converted to the velocity needed to travel exactly that far, and the
                // original direction is applied again below.
                int diffVelocityY = ScrollUtil.distanceToVelocity(getContext(), diff);

                if (velocityY > 0) {
                    super.fling(diffVelocityY);
                } else {
                    super.fling(-diffVelocityY);
                }

                // For example, scrollY 100, stopScrollY 300 and a fling distance of 500 give a
                // diff of 200. This view flings for those 200, and the remaining 300 is converted
                // back to a velocity and flung by the list.
                double leftDistance = distance - diff;

                int leftVelocityY = ScrollUtil.distanceToVelocity(getContext(), leftDistance);

                if (velocityY > 0) {
                    listView.fling(0, leftVelocityY);
                } else {
                    listView.fling(0, -leftVelocityY);
                }
            }
        } else {
            super.fling(velocityY);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        listView = findViewById(R.id.shelf_list);

        // If there is no first child, getChildAt returns null. The exception is swallowed and the
        // padding stays 0.
        try {
            firstChildPaddingTop = getChildAt(0).getPaddingTop();
        } catch (Exception ignored) {
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (listView != null) {
            // The list is given this view's measured height, so that once scrolling stops at
            // stopScrollY the list fills the viewport.
            listView.getLayoutParams().height = getMeasuredHeight();
        }
    }

    @Override
    public void onNestedPreScroll(@NonNull View target, int dx, int dy, @NonNull int[] consumed, int type) {
        // The panel is taken only once the view found under the stub's id is no longer a ViewStub,
        // meaning it has been inflated. Its measured height plus the first child's top padding
        // becomes the stop point.
        if (stopScrollY == 0 && signPanel == null) {
            View stubView = findViewById(R.id.sign_panel_stub);

            if (!(stubView instanceof ViewStub)) {
                signPanel = stubView;

                stopScrollY = signPanel.getMeasuredHeight() + firstChildPaddingTop;
            }
        }

        // 未滚过停止位置时，先由本View消耗滚动
        if (stopScrollY != 0 && getScrollY() < stopScrollY) {
            // 未超出范围直接加上scrollBy
            if ((getScrollY() + dy) < stopScrollY) {
                // The whole dy fits before the stop point, so this view consumes all of it and the
                // list does not move.
                scrollBy(0, dy);

                consumed[1] = dy;
            }
            // 计算溢出并且控制
            else if ((getScrollY() + dy) >= stopScrollY) {
                // For example, scrollY 250, stopScrollY 300 and dy 80 give a scroll of 50, and 30
                // is left unconsumed. When scrollY plus dy lands exactly on stopScrollY, this
                // branch scrolls by all of dy.
                int diff = stopScrollY - getScrollY();
                scrollBy(0, diff);

                consumed[1] = diff;
            }
        }

        // super forwards the pre-scroll to this view's own nested-scroll parent.
        super.onNestedPreScroll(target, dx, dy, consumed, type);
    }
}
