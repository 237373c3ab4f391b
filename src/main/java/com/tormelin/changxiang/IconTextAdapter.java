/*
 * Shows icon-plus-text grid cells for a list of ProtocolData.IconTextItem. The adapter inflates
 * grid_item_icon_text for every row, and each holder binds one item by loading its icon from
 * iconUrl and rendering its text through the NdbTagHandlers markup parser.
 */
package com.tormelin.changxiang;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.bookread.ndb.parser.html.NdbTagHandlers;
import com.tormelin.common.data.DataCacheManager;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.adapter.HolderListAdapter;

public class IconTextAdapter extends HolderListAdapter<ProtocolData.IconTextItem, IconTextAdapter.IconTextViewHolder> {
    public IconTextAdapter(Context context) {
        super(context);
    }

    @Override
    protected IconTextViewHolder createViewHolder(ViewGroup parent, int viewType) {
        // There is only one layout, so viewType plays no part in which holder is built.
        return new IconTextViewHolder(inflate(R.layout.grid_item_icon_text));
    }

    public static class IconTextViewHolder extends HolderListAdapter.PagedViewHolder<ProtocolData.IconTextItem> {

        ImageView icon;
        TextView textView;

        public IconTextViewHolder(View itemView) {
            super(itemView);

            textView = (TextView) itemView.findViewById(R.id.text);
            icon = (ImageView) itemView.findViewById(R.id.icon);
        }

        @Override
        protected void bindData(ProtocolData.IconTextItem item) {
            // The image load is handed to the DataCacheManager singleton together with the target
            // view, and the text goes through NdbTagHandlers.parse so tags inside item.text are
            // rendered rather than shown raw.
            DataCacheManager.getInstance().pullForImageView(item.iconUrl, icon);
            textView.setText(NdbTagHandlers.parse(item.text));
        }
    }
}
