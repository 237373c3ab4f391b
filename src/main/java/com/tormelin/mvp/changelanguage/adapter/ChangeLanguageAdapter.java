/*
 * Shows a list of language entries, one text row each, and marks the selected one. Each view
 * holder gives its name view a two-state background: a grey rounded shape, or a pink gradient with
 * a border when selected. On bind, the holder writes the language name and asks its owning
 * adapter's isSelected whether this entry should show the selected state.
 */
package com.tormelin.mvp.changelanguage.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;

import com.tormelin.R;
import com.tormelin.mainutil.tutil.DimenUtil;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.widgets.DrawableUtil;
import com.tormelin.zone.adapter.AbsRecycleViewAdapter;
import com.tormelin.zone.adapter.AbsRecycleViewHolder;

public class ChangeLanguageAdapter extends AbsRecycleViewAdapter<ProtocolData.LangInfo, ChangeLanguageAdapter.LangInfoViewHolder> {


    public static class LangInfoViewHolder extends AbsRecycleViewHolder<ProtocolData.LangInfo> {
        private View rootView;

        public TextView nameView;

        private ChangeLanguageAdapter adapter;

        /**
         * Holds the adapter so bindData can query selection state for the item it is binding.
         */
        public LangInfoViewHolder(View itemView, ChangeLanguageAdapter adapter) {
            super(itemView);
            nameView = itemView.findViewById(R.id.name);
            this.adapter = adapter;
            rootView = itemView;

            // Plain rounded background normally, gradient with border when selected
            Drawable drawable = DrawableUtil.createSelector(
                    DrawableUtil.createRoundedDrawable(
                            rootView.getContext(),
                            Color.parseColor("#f5f5f5"),
                            DimenUtil.dipToPx(8.0f)
                    ),
                    DrawableUtil.createGradientDrawable(
                            rootView.getContext(),
                            new int[]{Color.parseColor("#fff6f7"), Color.parseColor("#fee3ef")},
                            GradientDrawable.Orientation.LEFT_RIGHT,
                            Color.parseColor("#f94692"),
                            DimenUtil.dipToPx(2.5f),
                            DimenUtil.dipToPx(8.0f)
                    )
            );
            // The selector goes on nameView rather than the row root, so the setSelected call in
            // bindData is what switches the drawable.
            ViewCompat.setBackground(nameView, drawable);
        }


        @Override
        public void bindData(ProtocolData.LangInfo item, int position) {
            // The tag is set before the null check, so a null item also overwrites the tag and no
            // earlier item's data stays attached to a recycled row.
            rootView.setTag(R.id.style_click_wrap_data, item);
            // With a null item, the text and selected state from any earlier bind are left as they
            // were.
            if (item != null){
                nameView.setText(item.langName);

                // Selection is worked out again on every bind, so a recycled row does not keep
                // another item's highlight.
                nameView.setSelected(adapter.isSelected(item));
            }
        }


    }



    public ChangeLanguageAdapter(Context context) {
        super(context);
    }


    @NonNull
    @Override
    public LangInfoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each holder gets this adapter so its bind can look up selection.
        return new LangInfoViewHolder(inflateView(R.layout.list_item_change_language_info, parent), this);
    }

}
