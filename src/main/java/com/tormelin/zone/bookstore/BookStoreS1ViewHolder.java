/*
 * Shows a store section as a header plus a wrapping list of tags. A header click that carries a
 * BookListViewDto hands that list to the inherited listener, and a tag click runs that tag's href.
 * Both checks use ActivityUtil.checkClickInterval with the view id and 1000ms, and every path
 * reports the click to SensorsData. bindData binds the header and replaces the tags with the
 * section's tag list.
 */
package com.tormelin.zone.bookstore;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tormelin.R;
import com.tormelin.bookread.text.readfile.SimpleHGapItemDecorator;
import com.tormelin.common.ViewUtils;
import com.tormelin.frame.ActivityUtil;
import com.tormelin.frameutil.ActionUtil;
import com.tormelin.mainutil.tutil.DimenUtil;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.setting.ReadSettings;
import com.tormelin.widgets.DrawableUtil;
import com.tormelin.zone.adapter.AbsRecycleViewAdapter;
import com.tormelin.zone.adapter.AbsRecycleViewHolder;
import com.tormelin.zone.ndaction.NdActionBinder;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.xiaofeng.flowlayoutmanager.Alignment;
import com.xiaofeng.flowlayoutmanager.FlowLayoutManager;

public class BookStoreS1ViewHolder extends BookStoreChannelAdapter.ViewHolder<BookListItem> {
    /**
     * Created in a field initializer, which Java runs after the super constructor returns, so
     * findViewById can already reach the header stub in layout_book_store_s1.
     */
    BookStoreHeaderHolder header = new BookStoreHeaderHolder((ViewStub) findViewById(R.id.header),
            new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if (!ActivityUtil.checkClickInterval(v.getId(), 1000)) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }

                    // The book list to hand on comes from the clicked view's style_click_wrap_data
                    // tag; a view without it is only tracked.
                    ProtocolData.BookListViewDto banner = (ProtocolData.BookListViewDto) v.getTag(R.id.style_click_wrap_data);
                    if (banner == null) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }

                    listener.onBookListUpdated(banner);

                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

    RecyclerView tagsView;
    TagAdapter tagAdapter;

    public BookStoreS1ViewHolder(Context context) {
        super(context, R.layout.layout_book_store_s1);

        tagsView = (RecyclerView) findViewById(R.id.tags);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        tagsView.setLayoutManager(layoutManager);

        // This FlowLayoutManager replaces the LinearLayoutManager set just above, so tags flow
        // left-aligned and wrap. Auto-measure lets the RecyclerView take its size from its
        // content.
        FlowLayoutManager flowLayoutManager = new FlowLayoutManager(2)
                .setAlignment(Alignment.LEFT);
        flowLayoutManager.setAutoMeasureEnabled(true);
        tagsView.setLayoutManager(flowLayoutManager);

        // 10dp is passed as the decorator's middle constructor value and again as its vertical
        // gap.
        SimpleHGapItemDecorator itemDecorator = new SimpleHGapItemDecorator(0,
                DimenUtil.dp2px(10), 0);
        itemDecorator.setVerticalGap(DimenUtil.dipToPx(10));
        tagsView.addItemDecoration(itemDecorator);

        tagAdapter = new TagAdapter(context);
        tagAdapter.setItemClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (!ActivityUtil.checkClickInterval(v.getId(), 1000)) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }

                // The tag's data comes from the clicked view's style_click_wrap_data tag; without
                // it the click is only tracked.
                ProtocolData.BookListTagDto item = (ProtocolData.BookListTagDto) v.getTag(R.id.style_click_wrap_data);
                if (item == null) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }

                ActionUtil.executeHref(v, item.href);

                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        tagsView.setAdapter(tagAdapter);
    }

    @Override
    public void bindData(BookListItem item, int position) {
        // Both calls dereference item.bookList, so this holder must be bound with a non-null list.
        header.bind(item.bookList);

        tagAdapter.setDataArray(item.bookList.tags);
    }

    /**
     * 用于列表展示的TAG
     */
    public static class TagAdapter extends AbsRecycleViewAdapter<ProtocolData.BookListTagDto, TagAdapter.TagViewHolder> {
        public TagAdapter(Context context) {
            super(context);
        }

        @NonNull
        @Override
        public TagViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.layout_book_store_s1_tag, parent, false);
            return new TagViewHolder(view);
        }

        public static class TagViewHolder extends AbsRecycleViewHolder<ProtocolData.BookListTagDto> {
            public ImageView iconView;
            public TextView nameView;

            public TagViewHolder(@NonNull View itemView) {
                super(itemView);
                iconView = itemView.findViewById(R.id.icon);
                nameView = itemView.findViewById(R.id.name);

                Context context = itemView.getContext();

                // The night mode setting is read once, when the holder is created, so a later
                // change does not reach holders that already exist.
                boolean isNightTheme = ReadSettings.getInstance().isNightMode();

                // Each tag gets a white rounded background with a 14dp radius. setDayMode then
                // receives 0 in night mode and 1 otherwise.
                itemView.setBackground(DrawableUtil.getRoundDrawable(context, Color.WHITE, DimenUtil.dp2px(14)));

                ViewUtils.setDayMode(itemView, isNightTheme ? 0 : 1);
            }

            @Override
            public void bindData(ProtocolData.BookListTagDto item, int position) {
                // The icon is hidden on every bind, so only the tag name shows.
                iconView.setVisibility(View.GONE);
                nameView.setText(item.tagName);

                NdActionBinder.bindAction(itemView, item.href);
            }
        }
    }
}
