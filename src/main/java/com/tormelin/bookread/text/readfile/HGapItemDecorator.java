/*
 * Item decoration that puts a horizontal gap between RecyclerView children, with optional fixed
 * insets for the first and last items. fitSpacingToWidth sizes that gap from the laid-out children
 * so they fill the usable width within the min and max bounds, and re-measures the list if the gap
 * changed. getItemOffsets then applies the gap on each layout pass.
 */
package com.tormelin.bookread.text.readfile;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.math.MathUtils;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tormelin.common.view.ViewMeasureUtil;
import com.tormelin.mainutil.tutil.DimenUtil;

public class HGapItemDecorator extends RecyclerView.ItemDecoration {

    /**
     * Gap in pixels applied as each item's left offset unless an edge rule overrides it; zero
     * until set.
     */
    private int spacing;
    private boolean includeLeadingEdge = false;
    private boolean includeTrailingEdge = false;
    private int minSpacing;
    private int maxSpacing;
    /**
     * Positive values replace the first item's left and the last item's right offset; zero turns
     * each off.
     */
    private int leftOverride;
    private int rightOverride;

    public HGapItemDecorator(){
        // Default gap bounds are 16 dp and 48 dp.
        this(DimenUtil.dp2px(16),DimenUtil.dp2px(16) * 3);
    }

    public HGapItemDecorator(int minSpacing, int maxSpacing) {
        this(minSpacing, maxSpacing, 0, 0);
    }

    public HGapItemDecorator(int minSpacing, int maxSpacing, int leftOverride, int rightOverride) {
        this.minSpacing = minSpacing;
        this.maxSpacing = maxSpacing;
        this.leftOverride = leftOverride;
        this.rightOverride = rightOverride;
    }

    public static HGapItemDecorator create() {
        return new HGapItemDecorator();
    }

    public HGapItemDecorator setSpacing(int spacing) {
        this.spacing = spacing;
        return this;
    }

    public HGapItemDecorator setIncludeLeadingEdge(boolean includeLeadingEdge) {
        this.includeLeadingEdge = includeLeadingEdge;
        return this;
    }

    public HGapItemDecorator setIncludeTrailingEdge(boolean includeTrailingEdge) {
        this.includeTrailingEdge = includeTrailingEdge;
        return this;
    }

    // Spreads the free width evenly between the children, kept within the min/max spacing.
    public static boolean fitSpacingToWidth(RecyclerView recyclerView, HGapItemDecorator decorator, int parentWidth){
        int oldSpacing = decorator.spacing;
        // The decoration is removed and added back after the spacing is set, because adding it
        // makes the RecyclerView recompute item insets and request a layout.
        recyclerView.removeItemDecoration(decorator);
        ViewGroup.LayoutParams layoutParams = recyclerView.getLayoutParams();

        if(layoutParams instanceof ViewGroup.MarginLayoutParams){
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) layoutParams;
            parentWidth = parentWidth - params.leftMargin - params.rightMargin;
        }

        int spacing = decorator.minSpacing;

        // Only children that are currently attached are counted.
        int childWidth = ViewMeasureUtil.getChildrenWidth(recyclerView);
        int childCount = recyclerView.getChildCount();

        // Example: a 1080 px parent with 20 px margins leaves 1040; three children totalling 800
        // px with no overrides give (1040 − 800) / 2 = 120 px, which is then clamped into
        // [minSpacing, maxSpacing]. With one child, or no free width, the gap stays at minSpacing.
        if(parentWidth > childWidth && childCount > 1){
            spacing = (parentWidth - childWidth - decorator.leftOverride - decorator.rightOverride) / (childCount - 1);
            spacing = MathUtils.clamp(spacing,decorator.minSpacing,decorator.maxSpacing);
        }
        decorator.setSpacing(spacing);
        recyclerView.addItemDecoration(decorator);

        // Re-measures at the exact usable width with unspecified height only when the gap changed;
        // the result reports that change to the caller.
        boolean reLayout = oldSpacing != spacing;
        if(reLayout){
            recyclerView.measure(View.MeasureSpec.makeMeasureSpec(parentWidth, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        }
        return reLayout;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // A view that is being removed can report NO_POSITION (−1), so it is not treated as the
        // first item.
        int position = parent.getChildAdapterPosition(view);
        boolean isFirstItem = position == 0;

        if(leftOverride > 0){
            outRect.left = isFirstItem ? leftOverride : spacing;
        }else{
            // With no override, the first item gets 0 on the left unless the leading edge is
            // included; every other item gets the gap.
            outRect.left = !includeLeadingEdge && isFirstItem ? 0 : spacing;
        }

        boolean isLastItem = false;

        // In a grid, every item in the final row counts as last, so each of them gets the trailing
        // offset.
        if(parent.getLayoutManager() instanceof GridLayoutManager){
            GridLayoutManager layoutManager = (GridLayoutManager) parent.getLayoutManager();
            int spanCount = layoutManager.getSpanCount();

            int lastSpan = layoutManager.getSpanSizeLookup()
                    .getSpanGroupIndex(parent.getAdapter().getItemCount() - 1, spanCount);
            int currentSpan = layoutManager.getSpanSizeLookup().getSpanGroupIndex(position, spanCount);
            isLastItem = currentSpan == lastSpan;

        }else{
            isLastItem = position == parent.getAdapter().getItemCount() - 1;
        }

        // Items that are not last keep the right offset of 0 that RecyclerView sets before the
        // call; last items get the override, else the gap if the trailing edge is included, else
        // 0.
        if(isLastItem){
            outRect.right = 0;
            if(rightOverride > 0){
                outRect.right = rightOverride;
            }else if (includeTrailingEdge){
                outRect.right =  spacing;
            }
        }

    }
}
