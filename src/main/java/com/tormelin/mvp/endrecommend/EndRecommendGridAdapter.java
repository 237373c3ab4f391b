/*
 * Shows recommended books as grid cells with a cover, a name and a message line; the name and
 * message are rendered from HTML. setItemSize fixes the cover size only for cells created after it
 * is called, so it must run before the grid builds its cells.
 */
package com.tormelin.mvp.endrecommend;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.common.data.DataCacheManager;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.adapter.HolderListAdapter;
import com.changu.imageviewlib.roundimageview.RoundedImageView;

public class EndRecommendGridAdapter extends HolderListAdapter<ProtocolData.Response_40026_BookInfo, EndRecommendGridAdapter.GridViewHolder> {

    /**
     * Cover size in pixels for new cells; zero keeps the layout's own size.
     */
    private int columnWidth;
    private int columnHeight;

    public EndRecommendGridAdapter(Context context) {
        super(context);
    }

    @Override
    protected GridViewHolder createViewHolder(ViewGroup parent, int viewType) {
        View view = inflate(R.layout.grid_item_end_recommend_book);
        GridViewHolder viewHolder = new GridViewHolder(view);
        // Both sizes must be positive. A zero or negative value leaves the layout's cover size,
        // and a cell made before setItemSize is never resized.
        if (columnWidth > 0 && columnHeight > 0) {
            ViewGroup.LayoutParams params = viewHolder.coverView.getLayoutParams();
            params.width = columnWidth;
            params.height = columnHeight;
        }
        return viewHolder;
    }


    public static class GridViewHolder extends HolderListAdapter.PagedViewHolder<ProtocolData.Response_40026_BookInfo> {

        RoundedImageView coverView;
        TextView readsView;
        TextView nameView;

        public GridViewHolder(View itemView) {
            super(itemView);
            coverView = itemView.findViewById(R.id.cover);
            nameView = itemView.findViewById(R.id.name);
            readsView = itemView.findViewById(R.id.reads);
        }

        @Override
        protected void bindData(ProtocolData.Response_40026_BookInfo data) {
            DataCacheManager.getInstance().pullForImageView(data.imgUrl, R.drawable.default_cover_recommend, coverView);
            // The message and name go through Html.fromHtml, so tags in them are rendered rather
            // than shown as text.
            readsView.setText(Html.fromHtml(data.extMsg));
            nameView.setText(Html.fromHtml(data.bookName));
        }
    }

    public void setItemSize(int width, int height) {
        columnWidth = width;
        columnHeight = height;
    }
}
