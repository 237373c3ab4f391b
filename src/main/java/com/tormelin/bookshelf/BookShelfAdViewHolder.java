/*
 * Renders an ad slot as one cell of the bookshelf grid. The constructor inflates the cell layout,
 * sizes the cover to the shared cell dimensions, gives it a rounded light background and sets the
 * ad container's height. bindData hides the cell unless the entry carries a ShelfAdEntry with an
 * ad handler, lets that handler draw into the container, and sets up an optional remove-ad button.
 * Tapping the button starts the stored remove-ad URL for a result.
 */
package com.tormelin.bookshelf;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.tormelin.R;
import com.tormelin.frameutil.ActionUtil;
import com.tormelin.frameutil.ResourceUtil;
import com.tormelin.widgets.DrawableUtil;
import com.tormelin.zone.ndaction.NdActionBinder;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class BookShelfAdViewHolder  extends BookShelfRecyclerViewAdapter.ViewHolder {

    ViewGroup container;
    View removeAdView;
    View coverView;
    View coverBackground;

    public BookShelfAdViewHolder(Context context, BookShelfActivity.ShelfCellSize cellSize) {
        super(View.inflate(context, R.layout.shelf_advertise_layout, null));

        coverView = itemView.findViewById(R.id.shelf_cover);
        coverBackground = itemView.findViewById(R.id.book_cover_bg);

        ViewGroup.LayoutParams params = coverView.getLayoutParams();
        params.width = cellSize.width;
        params.height = cellSize.height;

        int color = Color.parseColor("#FFF7F7F7");
        GradientDrawable backgroundDrawable = DrawableUtil.createRoundRect(context, color, (int)ResourceUtil.getDimension(R.dimen.book_cover_corner_large));
        coverView.setBackground(backgroundDrawable);

        container = itemView.findViewById(R.id.container);
        removeAdView = itemView.findViewById(R.id.remove_ad);

        removeAdView.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                // The URL comes from the tag set in bindData. An unset tag ends the click without
                // any action.
                String adUrl = (String)v.getTag(R.id.style_click_wrap_data);
                if (adUrl == null) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // The request code is read from the URL's "request_code" parameter and falls back
                // to 178.
                int requestCode = NdActionBinder.getIntParam(adUrl, "request_code", 178);
                ActionUtil.startForResult(v, requestCode);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // 设置内容的展示区域高度
        container.getLayoutParams().height = cellSize.containerHeight;
    }

    @Override
    public void bindData(BookShelfEntity data, int position) {
        ShelfAdEntry adEntry = data.data instanceof ShelfAdEntry ? (ShelfAdEntry)data.data : null;

        // The cell is hidden when the entry is not an ad or has no handler to render it, so it
        // takes no visible space.
        itemView.setVisibility((adEntry == null || adEntry.adHandler == null) ? View.GONE : View.VISIBLE);

        if (adEntry != null) {
            // 加载广告
            if (adEntry.adHandler != null) {
                Bundle extra = new Bundle();
                // These extras ask the handler for a portrait layout and tag the request with its
                // source.
                extra.putBoolean("ADVERTISE_PORTRAIT", true);
                extra.putString("KEY_SOURCE", "Core1");
                adEntry.adHandler.showAd(container, extra);
            }

            removeAdView.setVisibility(adEntry.adInfo.isShowDelAd ? View.VISIBLE : View.GONE);
            // The tag is rewritten on every bind so that a recycled holder cannot keep the
            // previous entry's URL.
            removeAdView.setTag(R.id.style_click_wrap_data, adEntry.adInfo.delAdUrl);
            if (adEntry.adInfo.isShowDelAd) {
                NdActionBinder.bind(adEntry.adInfo.delAdUrl);
            }
        }
    }
}
