/*
 * Shows the error types of a translation error report as a list, one row per
 * ProtocolData.ErrorType. Each row's holder writes the type's name and marks the row selected when
 * isSelected(item) answers true.
 */
package com.tormelin.bookread.text;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.adapter.AbsRecycleViewAdapter;
import com.tormelin.zone.adapter.AbsRecycleViewHolder;

/**
 * The error types of the translation error report, one row each; the selected one is marked.
 */
public class TranslateErrorTypeAdapter extends AbsRecycleViewAdapter<ProtocolData.ErrorType, TranslateErrorTypeAdapter.ViewHolder> {

    public TranslateErrorTypeAdapter(Context context) {
        super(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflateView(R.layout.item_translate_error_type, parent));
    }

    class ViewHolder extends AbsRecycleViewHolder<ProtocolData.ErrorType> {
        private final TextView name;

        ViewHolder(android.view.View itemView) {
            super(itemView);
            // The name view is found once per holder, so binding only sets text.
            name = (TextView) itemView.findViewById(R.id.name);
        }

        @Override
        public void bindData(ProtocolData.ErrorType item, int position) {
            name.setText(item.name);
            // Set on every bind, because holders are reused and a recycled row would otherwise
            // keep its old mark.
            itemView.setSelected(isSelected(item));
        }
    }
}
