package com.tormelin.zone;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.tormelin.R;
import com.tormelin.netprotocol.ProtocolData;

import java.util.ArrayList;
import java.util.List;

/**
 * The native book store: a row of channel tabs over a pager with one page per channel. Channel
 * type 1 pages show the book lists of 141, type 2 the categories of 143, type 3 the ranking of
 * 144 (BookStoreTab2Adapter picks the holder). A page loads from its cache when bound and from
 * the server when that cache is missing or expired.
 */
public class BookStoreLayout extends FrameLayout {

    public interface BookStoreItemListener {
        void onItemLoading(BookStoreFrameViewHolder holder);

        void onItemReady(BookStoreFrameViewHolder holder);

        void onItemLoaded(BookStoreFrameViewHolder holder);

        void onHolderScrolled(BookStoreFrameViewHolder holder);
    }

    /** The channels of the store's default scheme: id, type, title. */
    private static final int[][] CHANNELS = {{1, 1, R.string.store_channel_recommend}, {2, 2, R.string.store_channel_category}, {3, 3, R.string.store_channel_ranking}};

    private LinearLayout tabsView;
    private ViewPager2 pager;
    private BookStoreTab2Adapter adapter;
    private final List<TextView> tabs = new ArrayList<>();

    private final BookStoreItemListener itemListener = new BookStoreItemListener() {
        @Override
        public void onItemLoading(BookStoreFrameViewHolder holder) {
        }

        @Override
        public void onItemReady(BookStoreFrameViewHolder holder) {
        }

        @Override
        public void onItemLoaded(BookStoreFrameViewHolder holder) {
            // A page shown from its cache fetches again once that cache is missing or stale.
            holder.loadIfNeeded();
        }

        @Override
        public void onHolderScrolled(BookStoreFrameViewHolder holder) {
        }
    };

    public BookStoreLayout(Context context) {
        this(context, null);
    }

    public BookStoreLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.layout_book_store, this);
        tabsView = findViewById(R.id.channel_tabs);
        pager = findViewById(R.id.channel_pager);

        adapter = new BookStoreTab2Adapter(context);
        adapter.setListener(itemListener);
        pager.setAdapter(adapter);
        pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        setChannels(0, defaultChannels());
    }

    private static List<ProtocolData.ChannelDto> defaultChannels() {
        List<ProtocolData.ChannelDto> list = new ArrayList<>();
        for (int[] c : CHANNELS) {
            ProtocolData.ChannelDto channel = ProtocolData.getInstance().new ChannelDto();
            channel.channelId = c[0];
            channel.channelType = c[1];
            channel.title = com.tormelin.ApplicationInit.appContext.getString(c[2]);
            channel.trackPosition = "";
            channel.extData = "";
            list.add(channel);
        }
        return list;
    }

    public void setChannels(int schemeId, List<ProtocolData.ChannelDto> channels) {
        List<BookStoreData> pages = new ArrayList<>();
        tabsView.removeAllViews();
        tabs.clear();
        for (int i = 0; i < channels.size(); i++) {
            ProtocolData.ChannelDto channel = channels.get(i);
            pages.add(new BookStoreData(schemeId, channel));
            TextView tab = new TextView(getContext());
            tab.setText(channel.title);
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(16);
            final int index = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(index);
                }
            });
            tabsView.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            tabs.add(tab);
        }
        adapter.setDataArray(pages);
        selectTab(pager.getCurrentItem());
    }

    private void selectTab(int position) {
        for (int i = 0; i < tabs.size(); i++) {
            tabs.get(i).setSelected(i == position);
            tabs.get(i).setTextColor(getResources().getColor(i == position ? R.color.store_tab_selected : R.color.store_tab_normal));
        }
    }

    public ViewPager2 getPager() {
        return pager;
    }

    /**
     * The holder of the page shown, or null before it is laid out.
     */
    public BookStoreFrameViewHolder getCurrentHolder() {
        RecyclerView list = (RecyclerView) pager.getChildAt(0);
        return (BookStoreFrameViewHolder) list.findViewHolderForAdapterPosition(pager.getCurrentItem());
    }
}
