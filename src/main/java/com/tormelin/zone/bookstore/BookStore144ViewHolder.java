/*
 * Drives a ranking screen: three filter lists (rank type, channel, and a sort choice in a
 * drop-down toggled by a text label) sit above a paged book list inside a pull-to-refresh layout.
 * A filter click stores the choice in its adapter's selection and asks the base holder for data.
 * appendParams then reads the first selected item of each adapter to build the request, so adapter
 * selection is the shared state that carries filter choices into the network call. Responses
 * arrive in bindData2, which either replaces the book list or appends a page, re-adds a title-less
 * footer item whose binding triggers the next page, and rebuilds the three filter lists from the
 * server's checked flags. Exposure is tracked after the list stops scrolling and after a full
 * bind, but only once all three filters have a selection.
 */
package com.tormelin.zone.bookstore;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.os.MessageQueue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tormelin.R;
import com.tormelin.analytics.Analytics;
import com.tormelin.analytics.ExposureCollector;
import com.tormelin.bookread.text.readfile.SimpleHGapItemDecorator;
import com.tormelin.changdulib.util.StringUtil;
import com.tormelin.common.data.ImageLoader;
import com.tormelin.frameutil.ActionUtil;
import com.tormelin.frameutil.ResourceUtil;
import com.tormelin.mainutil.tutil.DimenUtil;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.ProtocolData.BookInfoViewDto;
import com.tormelin.netprotocol.ProtocolData.RankingFilterDto;
import com.tormelin.netprotocol.ProtocolData.RankingListDto;
import com.tormelin.netprotocol.ProtocolData.Response144;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.widgets.ColorStateUtil;
import com.tormelin.widgets.DrawableUtil;
import com.tormelin.zone.BookStoreData;
import com.tormelin.zone.BookStoreFrameViewHolder;
import com.tormelin.zone.adapter.AbsRecycleViewAdapter;
import com.tormelin.zone.adapter.AbsRecycleViewHolder;
import com.tormelin.zone.ndaction.NdActionBinder;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Typed on Response144. cachedData, inherited from the base class, holds the response merged
 * across pages. The load-more check, the page math in appendParams and bindData2 all read it.
 */
public class BookStore144ViewHolder extends BookStoreFrameViewHolder<Response144> {
    SmartRefreshLayout refreshLayout;
    RecyclerView rankRecyclerView;
    RankAdapter rankAdapter;
    RecyclerView channelRecyclerView;
    ChannelAdapter channelAdapter;
    TextView timeTextView;

    RecyclerView timeRecyclerView;

    TimeAdapter timeAdapter;

    RecyclerView bookRecyclerView;
    BookAdapter bookAdapter;
    /**
     * Sent as ps and also used to derive the page index pi in appendParams, so both values change
     * together.
     */
    int pageSize = 10;

    // placeholder without title, shown as the load-more footer
    BookInfoViewDto footItem = ProtocolData.getInstance().new BookInfoViewDto() ;

    /**
     * Shown only when a load fails with no cached data. Its retry callback resets the state and
     * calls reload().
     */
    ErrorPageController errorPage;

    /**
     * Runs from the constructor after inflation, so every findViewById here resolves against the
     * inflated layout and all listeners exist before any data arrives.
     */
    protected void initViews() {
        errorPage = new ErrorPageController((ViewStub) findViewById(R.id.error_page), new ErrorPageController.RetryCallback() {
            @Override
            public void onRetry() {
                // Passes null to updateState before reload() starts the next request.
                errorPage.updateState(null);
                reload();
            }
        });

        Context context = this.itemView.getContext();

        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                // Pull-to-refresh passes true in the second and third positions. Filter clicks
                // pass false in the third, and only the footer's load-more action passes true in
                // the fourth.
                requestData(144, true, true, false, Response144.class);
            }
        });

        rankRecyclerView = itemView.findViewById(R.id.filter_rank);
        rankAdapter = new RankAdapter(context);
        rankRecyclerView.setAdapter(rankAdapter);
        rankRecyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        rankRecyclerView.addItemDecoration(new SimpleHGapItemDecorator(0, DimenUtil.dp2px(4), DimenUtil.dp2px(4)));
        rankAdapter.setItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every filter click first closes the sort drop-down; hideTimeFilter does nothing
                // if the drop-down is already closed.
                hideTimeFilter();
                RankingFilterDto d = (RankingFilterDto) v.getTag(R.id.style_click_wrap_data);

                // Re-clicking the rank that is already selected is ignored, so no duplicate
                // request is sent; the check depends on RankingFilterDto equality.
                if (rankAdapter.getSelectItems().contains(d)) {
                    return;
                }
                Analytics.trackClick(d.trackPosition);
                // The selection must be stored before requestData, because appendParams reads each
                // adapter's first selected item to build the query. notifyDataSetChanged rebinds
                // rows so the indicator moves.
                rankAdapter.setSelectItem(d);
                rankAdapter.notifyDataSetChanged();
                requestData(144, true, false, false, Response144.class);
            }
        });

        channelRecyclerView = itemView.findViewById(R.id.filter_channel);
        channelAdapter = new ChannelAdapter(context);
        channelRecyclerView.setAdapter(channelAdapter);
        channelRecyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        channelRecyclerView.addItemDecoration(new SimpleHGapItemDecorator(0, DimenUtil.dp2px(10), 0));
        channelAdapter.setItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideTimeFilter();

                RankingFilterDto d = (RankingFilterDto) v.getTag(R.id.style_click_wrap_data);
                // Same guard as the rank list: clicking the current channel sends nothing.
                if (channelAdapter.getSelectItems().contains(d)) {
                    return;
                }
                Analytics.trackClick(d.trackPosition);
                // Stored before the request for the same reason as the rank list: appendParams
                // reads it.
                channelAdapter.setSelectItem(d);
                channelAdapter.notifyDataSetChanged();
                requestData(144, true, false, false, Response144.class);
            }
        });

        timeRecyclerView = itemView.findViewById(R.id.filter_time);
        timeRecyclerView.setVisibility(View.GONE);
        timeAdapter = new TimeAdapter(context);
        timeRecyclerView.setAdapter(timeAdapter);
        timeRecyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        timeRecyclerView.addItemDecoration(new SimpleHGapItemDecorator(0, DimenUtil.dp2px(10), 0));
        timeAdapter.setItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RankingFilterDto d = (RankingFilterDto) v.getTag(R.id.style_click_wrap_data);
                // Captured before setSelectItem changes the selection. Picking the current sort
                // again still updates the label and closes the list, but sends no request.
                boolean isContained = timeAdapter.getSelectItems().contains(d);
                timeAdapter.setSelectItem(d);
                // The label shows the chosen sort title, replacing any title set in bindData2.
                timeTextView.setText(d.title);
                timeAdapter.notifyDataSetChanged();
                Analytics.trackClick(d.trackPosition);

                hideTimeFilter();
                if (!isContained) {
                    requestData(144, true, false, false, Response144.class);
                }

            }
        });

        bookRecyclerView = itemView.findViewById(R.id.books);
        // FootHolder runs this action when the footer row binds. It requests only while fewer
        // books are cached than totalNum. For example, 20 cached of 35 requests the next page,
        // while 35 of 35 does nothing.
        bookAdapter = new BookAdapter(context, new Runnable() {
            @Override
            public void run() {
                if (cachedData != null && cachedData.rankingInfo != null && cachedData.rankingInfo.books.size() < cachedData.rankingInfo.totalNum)
                    requestData(144, true, false, true, Response144.class);
            }
        });
        bookRecyclerView.setAdapter(bookAdapter);
        bookRecyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        bookAdapter.setItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // DimenUtil.canClick gates the click using the view's hashCode and a 1000
                // argument; when it returns false the click is dropped.
                if (!DimenUtil.canClick(v.hashCode(), 1000)) {
                    return;
                }

                BookInfoViewDto dto = (BookInfoViewDto) v.getTag(R.id.style_click_wrap_data);
                // Rows without a tag carry no book, so the click is ignored.
                if (dto == null)
                    return;

                ActionUtil.executeHref(v, dto.href);
            }
        });
        bookRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Image loading pauses while the list moves and resumes when it is idle. Exposure
                // is tracked only once scrolling stops.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    ImageLoader.getInstance().resume();
                    trackExposure();
                } else {
                    ImageLoader.getInstance().pause();
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        int p = DimenUtil.dp2px(19);
        // Adds a bottom gap of 19dp between book rows.
        bookRecyclerView.addItemDecoration(new SimpleHGapItemDecorator(0, 0, p));

        timeTextView = itemView.findViewById(R.id.txt_filter_time);
        timeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label toggles the drop-down. Opening marks the label selected and plays the
                // top-down animation; closing goes through hideTimeFilter.
                if (timeRecyclerView.getVisibility() == View.VISIBLE) {
                    hideTimeFilter();
                } else {
                    timeTextView.setSelected(true);
                    timeRecyclerView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.pop_scale_in_up_to_down));
                    timeRecyclerView.setVisibility(View.VISIBLE);
                }
            }
        });

        // A tap on empty space in the holder also closes the drop-down.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideTimeFilter();
            }
        });

    }

    /**
     * The early return lets every click handler call this without replaying the closing animation
     * or clearing the label state twice.
     */
    private void hideTimeFilter() {
        if (timeRecyclerView.getVisibility() != View.VISIBLE) {
            return;
        }
        // The view is set GONE before the closing animation starts, so layout is freed at once
        // while the animation plays.
        timeRecyclerView.setVisibility(View.GONE);
        Animation animation = AnimationUtils.loadAnimation(timeRecyclerView.getContext(), R.anim.pop_scale_in_down_to_up);
        timeRecyclerView.startAnimation(animation);
        timeTextView.setSelected(false);
    }

    /**
     * Needs one selected item in each of the time, channel and rank adapters. If any of them is
     * empty it returns without tracking, which is the case before the first response fills them.
     */
    private void trackExposure() {
        List<RankingFilterDto> items;

        items = timeAdapter.getSelectItems();

        if (items.size() == 0)
            return;
        RankingFilterDto timeDto = items.get(0);

        items = channelAdapter.getSelectItems();

        if (items.size() == 0)
            return;
        RankingFilterDto channelDto = items.get(0);

        items = rankAdapter.getSelectItems();

        if (items.size() == 0)
            return;
        RankingFilterDto rankDto = items.get(0);

        // Defers collection until the main queue is idle, so the RecyclerView has laid out its
        // rows before the visible ids are gathered. The filter items are captured now, not when
        // the handler runs.
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {

            @Override
            public boolean queueIdle() {
                ArrayList<String> ids = new ArrayList<>();
                ExposureCollector.collectVisible(bookRecyclerView, ids);

                // The same visible id list is reported once under each filter's track position,
                // three calls in all. Nothing is reported when no rows are visible.
                if (ids.size() > 0) {
                    Analytics.trackExposure(rankDto.trackPosition, ids);
                    Analytics.trackExposure(timeDto.trackPosition, ids);
                    Analytics.trackExposure(channelDto.trackPosition, ids);
                }
                // Returning false removes the handler after one run, so each trackExposure call
                // reports once.
                return false;
            }
        });
    }


    public void release() {

    }

    public BookStore144ViewHolder(ViewGroup parent) {
        // Inflates with attachToRoot false so the RecyclerView can attach the item itself.
        // initViews must come after super because it reads itemView.
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_book_store_item_4, parent, false));
        initViews();
    }

    @Override
    public void bindData(BookStoreData data, int position) {
       // Ignores both arguments and only asks the base class to load the cached response. Fresh
       // data comes from onLoad and the user actions wired in initViews.
       loadFromCache(144, Response144.class);
    }

    @Override
    public void onLoad(boolean isRefresh) {
        // Passes false in the third and fourth positions, so this is neither a pull-refresh nor a
        // load-more call.
        requestData(144, isRefresh, false, false, Response144.class);
    }

    @Override
    protected void onFinishLoad(boolean isRefresh, boolean isLoadMore) {
        super.onFinishLoad(isRefresh, isLoadMore);
        // Stops whichever indicator matches the finished load. When both flags are false, neither
        // indicator is touched.
        if (isRefresh)
            refreshLayout.finishRefresh();
        else if (isLoadMore)
            refreshLayout.finishLoadMore();
    }

    @Override
    protected void onError2(boolean hasCache) {
        // With cached data the old content stays on screen and no error page is shown.
        if (!hasCache)
            errorPage.updateState(ErrorPageController.ERROR_STATE);
    }
    @Override
    protected void bindData2(@Nullable Response144 data, boolean isLoadMoreByCursor) {
        // A null response leaves the current list and filters unchanged.
        if (data == null)
            return;
        // The response itself is passed to the error page, the same method that retry calls with
        // null.
        errorPage.updateState(data);
        // Load-more path: the page is appended to cachedData and to the adapter. It runs only when
        // an earlier response exists to append to.
        if (isLoadMoreByCursor && cachedData != null) {
            // 加载更多
            if (cachedData.rankingInfo != null && data.rankingInfo != null) {
                cachedData.rankingInfo.books.addAll(data.rankingInfo.books);
                // An empty page clamps totalNum to the current count, which stops the footer and
                // further load-more requests. For example, with 30 cached, totalNum 50 and an
                // empty page, totalNum becomes 30.
                if (data.rankingInfo.books.size() == 0) {
                    cachedData.rankingInfo.totalNum = cachedData.rankingInfo.books.size();
                }
                // The footer is removed first so new books land after the existing rows; it is
                // re-added below if more remain.
                bookAdapter.removeItem(footItem);
                bookAdapter.addDataArray(data.rankingInfo.books);
            }
        } else {
            // A refresh, a filter change or a first load replaces both the cache and the list.
            cachedData = data;
            if (cachedData.rankingInfo != null)
             bookAdapter.setDataArray(cachedData.rankingInfo.books);
        }
        // The footer goes after the last book while more books exist. For example, 10 of 35 adds
        // it, and 35 of 35 leaves it out.
        if (cachedData.rankingInfo != null && cachedData.rankingInfo.books.size() < cachedData.rankingInfo.totalNum)
            bookAdapter.addItem(footItem);
        // In the load-more path d is the merged cache, so the filter lists are rebuilt from it,
        // not from the new page. The guard below still checks the new page's rankingInfo.
        RankingListDto d = cachedData.rankingInfo;
        if (data.rankingInfo == null)
            return;
        // The server's first isCheck entry becomes the selected rank; with none checked, null is
        // passed as the selection.
        rankAdapter.setDataArray(d.rankType);
        RankingFilterDto f = null;
        for (RankingFilterDto dto : d.rankType) {
            if (dto.isCheck) {
                f = dto;
                break;
            }
        }
        rankAdapter.setSelectItem(f);
        // Channel selection follows the same first-checked rule, again passing null when nothing
        // is checked.
        channelAdapter.setDataArray(d.channelType);
        f = null;
        for (RankingFilterDto dto : d.channelType) {
            if (dto.isCheck) {
                f = dto;
                break;
            }
        }
        channelAdapter.setSelectItem(f);


        timeAdapter.setDataArray(d.sortInfo);
        // Sort falls back to the first entry when none is checked, so f has a title for the label.
        f = d.sortInfo.get(0);
        for (RankingFilterDto dto : d.sortInfo) {
            if (dto.isCheck) {
                f = dto;
                break;
            }
        }
        timeAdapter.setSelectItem(f);
        timeTextView.setText(f.title);

        // Exposure is reported only after a full bind. Appended pages are reported later, when
        // scrolling stops.
        if (!isLoadMoreByCursor)
            trackExposure();
    }


    @Override
    protected void appendParams(NetWriter netWriter, boolean isLoadMoreByCursor) {
        // Each filter contributes its adapter's first selected id, or 0 when nothing is selected,
        // as before the first response arrives.
        RankingFilterDto r = null;
        List<RankingFilterDto> rs = rankAdapter.getSelectItems();
        if (rs.size() > 0) {
            r = rs.get(0);
        }
        RankingFilterDto c = null;
        rs = channelAdapter.getSelectItems();
        if (rs.size() > 0) {
            c = rs.get(0);
        }
        rs = timeAdapter.getSelectItems();
        RankingFilterDto s = null;
        if (rs.size() > 0) {
            s = rs.get(0);
        }
        netWriter.append("rankType", r == null ? 0 : r.id);
        netWriter.append("channelType", c == null ? 0 : c.id);
        netWriter.append("sort", s == null ? 0 : s.id);

        // pi is 1 except for load-more, where it is one plus the number of pages already cached,
        // rounded up. With 20 books and ps 10, (20+9)/10 = 2, so pi is 3. With 25 books, (25+9)/10
        // = 3, so pi is 4.
        int pi = 1;
        if (isLoadMoreByCursor && cachedData != null && cachedData.rankingInfo != null) {
            pi += (cachedData.rankingInfo.books.size() + pageSize - 1) / pageSize;
        }
        netWriter.append("pi", pi);
        netWriter.append("ps", pageSize);
    }


    /**
     * Vertical list of rank types. A row shows its indicator and selected text state when its item
     * is in the adapter's selection.
     */
    public static class RankAdapter extends AbsRecycleViewAdapter<RankingFilterDto, RankAdapter.ViewHolder> {


        public RankAdapter(Context context) {
            super(context);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, RankingFilterDto data, int position, int itemViewType) {
            super.onBindViewHolder(holder, data, position, itemViewType);
            // isSelected comes from the base adapter's selection, which setSelectItem updates from
            // the click handler and from bindData2.
            boolean isSelected = isSelected(data);
            holder.selectIndicator.setVisibility(isSelected ? View.VISIBLE : View.GONE);
            holder.nameText.setSelected(isSelected);
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.layout_book_store_item_4_type, parent, false);
            return new ViewHolder(itemView);
        }

        public static class ViewHolder extends AbsRecycleViewHolder<RankingFilterDto> {
            TextView nameText;
            View selectIndicator;

            public ViewHolder(View itemView) {
                super(itemView);
                nameText = itemView.findViewById(R.id.name);
                selectIndicator = itemView.findViewById(R.id.select);
                Context context = itemView.getContext();
                // Two square backgrounds are combined by DrawableUtil.createSelector, checked
                // first and normal second. The setSelected call in onBindViewHolder drives which
                // one shows.
                GradientDrawable normal = DrawableUtil.createRoundRect(context, Color.parseColor("#fdf8fa"), DimenUtil.dp2px(0));
                GradientDrawable checked = DrawableUtil.createRoundRect(context, Color.parseColor("#f1f1f1"), DimenUtil.dp2px(0));

                Drawable selector = DrawableUtil.createSelector(checked, normal);
                nameText.setBackground(selector);

                nameText.setTextColor(ColorStateUtil.createColorStateList(ResourceUtil.getColor(R.color.uniform_text_1), ResourceUtil.getColor(R.color.uniform_button_normal)));
            }

            @Override
            public void bindData(RankingFilterDto data, int position) {
                nameText.setText(data.title);
                // Stores the track position on the text view under the style_click_track_position
                // tag.
                nameText.setTag(R.id.style_click_track_position, data.trackPosition);
            }
        }
    }

    /**
     * Horizontal strip of channel choices. A selected chip is marked only through setSelected on
     * its text view.
     */
    public static class ChannelAdapter extends AbsRecycleViewAdapter<RankingFilterDto, ChannelAdapter.ViewHolder> {


        public ChannelAdapter(Context context) {
            super(context);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, RankingFilterDto data, int position, int itemViewType) {
            super.onBindViewHolder(holder, data, position, itemViewType);
            boolean isSelected = isSelected(data);
            holder.textView.setSelected(isSelected);
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.layout_book_store_item_4_channel, parent, false);
            return new ViewHolder(itemView);
        }

        public static class ViewHolder extends AbsRecycleViewHolder<RankingFilterDto> {
            TextView textView;

            public ViewHolder(View itemView) {
                super(itemView);
                // The root of layout_book_store_item_4_channel must itself be a TextView, or this
                // cast throws when the holder is created.
                textView = (TextView) itemView;
                textView.setMinHeight(DimenUtil.dp2px(23));
                textView.setMinWidth(DimenUtil.dp2px(56));
                Context context = itemView.getContext();
                // Same checked/normal selector pattern as the rank rows, with 13dp corners, paired
                // with the 23dp by 56dp minimum size above.
                GradientDrawable normal = DrawableUtil.createRoundRect(context, Color.parseColor("#ffecf4"), DimenUtil.dp2px(13));
                GradientDrawable checked = DrawableUtil.createRoundRect(context, Color.parseColor("#f5f5f5"), DimenUtil.dp2px(13));

                Drawable selector = DrawableUtil.createSelector(checked, normal);
                textView.setBackground(selector);

                textView.setTextColor(ColorStateUtil.createColorStateList(ResourceUtil.getColor(R.color.uniform_text_2), ResourceUtil.getColor(R.color.uniform_button_normal)));
            }

            @Override
            public void bindData(RankingFilterDto data, int position) {
                textView.setText(data.title);
                textView.setTag(R.id.style_click_track_position, data.trackPosition);
            }

        }
    }

    /**
     * Rows of the sort drop-down. No selected styling is applied here; the chosen entry appears in
     * timeTextView instead.
     */
    public static class TimeAdapter extends AbsRecycleViewAdapter<RankingFilterDto, TimeAdapter.ViewHolder> {

        public TimeAdapter(Context context) {
            super(context);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, RankingFilterDto data, int position, int itemViewType) {
            super.onBindViewHolder(holder, data, position, itemViewType);
            // The last row's divider is made INVISIBLE rather than GONE, so every row keeps the
            // same height.
            holder.divider.setVisibility(isLast(data) ? View.INVISIBLE : View.VISIBLE);
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.layout_book_store_item_4_time, parent, false);
            return new ViewHolder(itemView);
        }

        public static class ViewHolder extends AbsRecycleViewHolder<RankingFilterDto> {
            TextView nameText;
            View divider;

            public ViewHolder(View itemView) {
                super(itemView);
                nameText = itemView.findViewById(R.id.name);
                // Uses the holder's own findViewById, where nameText uses itemView.findViewById.
                divider = findViewById(R.id.divider);
            }

            @Override
            public void bindData(RankingFilterDto data, int position) {
                nameText.setText(data.title);
                nameText.setTag(R.id.style_click_track_position, data.trackPosition);
            }

        }
    }


    /**
     * Shows books and a trailing footer row in one list. Type 0 builds FootHolder and every other
     * type builds BookHolder.
     */
    public static class BookAdapter extends AbsRecycleViewAdapter<BookInfoViewDto, BookAdapter.ViewHolder> {
        private Runnable loadMoreAction;

        public BookAdapter(Context context, Runnable action) {
            super(context);
            loadMoreAction = action;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == 0) {
                return new FootHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_book_store_144_foot, parent, false), loadMoreAction);
            } else {
                return new BookHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_book_store_144_book, parent, false));
            }
        }

        // items without a title are the load-more footer
        @Override
        public int getItemViewType(int position) {
            BookInfoViewDto dto = getItem(position);
            // StringUtil.isEmpty on the title picks type 0 for footItem, whose title is never set.
            if (StringUtil.isEmpty(dto.title)) {
                return 0;
            }
            return 1;
        }

        /**
         * Binding is the load-more trigger. When the footer scrolls into view and is bound, the
         * outer holder's runnable checks the counts and may request the next page.
         */
        public static class FootHolder extends ViewHolder {
            private Runnable loadMoreAction;

            public FootHolder(View itemView, Runnable action) {
                super(itemView);
                loadMoreAction = action;
            }

            @Override
            public void bindData(BookInfoViewDto data, int position) {
                loadMoreAction.run();
            }
        }

        public static class BookHolder extends ViewHolder {
            public StoreBookCoverView cover;
            public TextView nameText;
            public TextView authorText;
            public TextView readNumText;
            ImageView hotIcon;

            public BookHolder(View itemView) {
                super(itemView);
                hotIcon = itemView.findViewById(R.id.hot);
                cover = itemView.findViewById(R.id.book_cover);

                nameText = itemView.findViewById(R.id.book_name);
                authorText = itemView.findViewById(R.id.author);
                readNumText = itemView.findViewById(R.id.read_num);

            }


            @Override
            public void bindData(BookInfoViewDto data, int position) {
                cover.setBookInfo(data);

                nameText.setText(data.title);
                authorText.setText(data.author);
                readNumText.setText(data.readNum);
                boolean isHot;
                // The first five adapter positions get a hot icon chosen by rank. Position 0 looks
                // up icon_hot_1 and position 4 looks up icon_hot_5.
                isHot = position < 5;
                hotIcon.setVisibility(isHot ? View.VISIBLE : View.GONE);

                if (isHot) {
                    int resId = ResourceUtil.getDrawableId("icon_hot_" + (position + 1));
                    Drawable icon;
                    // A lookup result of 0 means no such drawable was found, so the icon image is
                    // cleared instead of keeping a recycled row's old icon.
                    if (resId != 0) {
                        icon = ResourceUtil.getDrawable(resId);
                        hotIcon.setImageDrawable(icon);
                    } else {
                        hotIcon.setImageResource(0);
                    }
                }
                // Binds the book's href to the whole row through NdActionBinder.
                NdActionBinder.bindHref(itemView, data.href);
            }
        }

        /**
         * Shared abstract base, so that the footer and book holders fit the adapter's single
         * holder type.
         */
        public static abstract class ViewHolder extends AbsRecycleViewHolder<BookInfoViewDto> {

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
            }
        }

    }

}
