/*
 * Shows categories in a RecyclerView, each row with a name and a selection marker. Selection comes
 * from the base adapter's selected items. editMode switches every row to a plain look, and
 * setEditMode rebinds all rows so the change shows at once. Each holder keeps a reference to the
 * adapter so it can read both states while binding.
 */
package com.tormelin.zone.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.tormelin.R;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.util.AppHelper;
import com.tormelin.widgets.ShapeDrawableFactory;

public class StylexxCategoryAdapter extends AbsRecycleViewAdapter<ProtocolData.Category, StylexxCategoryAdapter.ViewHolder> {
    private boolean editMode;

    public StylexxCategoryAdapter(Context ctx) {
        super(ctx);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflate(R.layout.item_style_xx_category), this);
    }

    public void setEditMode(boolean select) {
        editMode = select;
        notifyDataSetChanged();
    }

    public static class ViewHolder extends AbsRecycleViewHolder<ProtocolData.Category> {
        TextView textView;
        View selectStateView;
        GradientDrawable selectedBackground;
        /**
         * The two backgrounds are built once per holder and swapped during binding, not created on
         * every bind.
         */
        private final GradientDrawable plainBackground;

        private StylexxCategoryAdapter adapter;

        public ViewHolder(View itemView, StylexxCategoryAdapter adpter) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.text);
            selectStateView = itemView.findViewById(R.id.select_state);
            selectedBackground = ShapeDrawableFactory.createGradientDrawable(itemView.getContext(), Color.parseColor("#e93323"), 0, 0, AppHelper.convertDipToPx(2.0F));
            plainBackground = ShapeDrawableFactory.createGradientDrawable(itemView.getContext(), Color.WHITE, 0, 0, AppHelper.convertDipToPx(2.0F));
            adapter = adpter;
        }

        @Override
        public void bindData(ProtocolData.Category item, int position) {
            textView.setText(item.categoryName);
            // Checks membership in the adapter's selection list, which relies on equals.
            boolean selected = adapter.isSelected(item);
            textView.getPaint().setFakeBoldText(selected);
            // In edit mode every row's text is white; otherwise selected rows use the same color
            // string as the selected background and other rows a second one.
            textView.setTextColor(adapter.editMode ? Color.WHITE : Color.parseColor(selected ? "#e93323" : "#333333"));
            // The marker background depends only on edit mode, while its visibility below depends
            // on selection.
            ViewCompat.setBackground(selectStateView, adapter.editMode ? plainBackground : selectedBackground);
            // Selected rows also get bold text at size 16 instead of 14.5.
            textView.setTextSize(selected ? 16f : 14.5f);
            selectStateView.setVisibility(selected ? View.VISIBLE : View.GONE);
        }
    }
}
