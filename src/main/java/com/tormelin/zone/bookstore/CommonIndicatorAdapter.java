/*
 * Renders each item of a generic list as a small rounded bar whose look follows the view's
 * selected state. onCreateViewHolder builds a plain View at a fixed size, with a background
 * composed by DrawableUtil.createStateDrawable from a selected and a normal rounded shape.
 * bindData then only sets setSelected from the base adapter's isSelected for that item, so the
 * colors change without rebuilding drawables.
 */
package com.tormelin.zone.bookstore;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.tormelin.R;
import com.tormelin.frameutil.ResourceUtil;
import com.tormelin.mainutil.tutil.DimenUtil;
import com.tormelin.widgets.DrawableUtil;
import com.tormelin.zone.adapter.AbsRecycleViewAdapter;
import com.tormelin.zone.adapter.AbsRecycleViewHolder;

public class CommonIndicatorAdapter<D> extends AbsRecycleViewAdapter<D, CommonIndicatorAdapter<D>.ViewHolder> {
    private final int normalColor;
    private final int selectedColor;
    private final int width;
    private final int height;
    private final int radius;

    public CommonIndicatorAdapter(Context context) {
        // Defaults are a normal color from a resource and a fixed selected color, on a 12dp by 4dp
        // bar with 3dp corners, all converted to pixels.
        this(context, ResourceUtil.getColor(R.color.uniform_button_normal),
                Color.parseColor("#4db0b0b0"), DimenUtil.dp2px(12), DimenUtil.dp2px(4), DimenUtil.dp2px(3));
    }

    public CommonIndicatorAdapter(Context context, int normalColor, int selectedColor, int width, int height, int radius) {
        super(context);
        this.normalColor = normalColor;
        this.selectedColor = selectedColor;
        this.width = width;
        this.height = height;
        this.radius = radius;
    }

    @NonNull
    @Override
    public CommonIndicatorAdapter<D>.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        View view = new View(context);
        view.setLayoutParams(new ViewGroup.LayoutParams(this.width, this.height));

        GradientDrawable normal = DrawableUtil.createDrawable(context, this.normalColor, radius);
        GradientDrawable selected = DrawableUtil.createDrawable(context, this.selectedColor, radius);

        view.setBackground(DrawableUtil.createStateDrawable(selected, normal));

        return new ViewHolder(view);
    }

    /**
     * Non-static so it can use the adapter's type parameter D.
     */
    public class ViewHolder extends AbsRecycleViewHolder<D> {

        public ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bindData(D base, int position) {
            boolean select = isSelected(base);
            itemView.setSelected(select);
        }
    }
}
