/*
 * Shows a two-level category picker inside a pull-to-refresh layout: a row of top-level tabs whose
 * span count follows the number of tabs, with a two-column grid of sub-categories for the selected
 * tab below it. bindData loads the cached Response143, and bindData2 fills the tabs and selects
 * the first one. Each tab change goes through updateNewBookEntry, which sets the new-book banner,
 * swaps the category list and schedules an exposure report for the next idle moment. Clicks on a
 * category or on the banner open its href. A first-load error shows an error page whose retry
 * reloads.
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Group;
import androidx.core.math.MathUtils;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tormelin.R;
import com.tormelin.analytics.Analytics;
import com.tormelin.analytics.ExposureCollector;
import com.tormelin.bookread.text.readfile.SimpleHGapItemDecorator;
import com.tormelin.changdulib.util.StringUtil;
import com.tormelin.common.data.ImageLoader;
import com.tormelin.common.view.CoverDrawableProvider;
import com.tormelin.common.view.ImageBinder;
import com.tormelin.frameutil.ActionUtil;
import com.tormelin.frameutil.ResourceUtil;
import com.tormelin.mainutil.tutil.DimenUtil;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.widgets.DrawableUtil;
import com.tormelin.zone.BookStoreData;
import com.tormelin.zone.BookStoreFrameViewHolder;
import com.tormelin.zone.adapter.AbsRecycleViewAdapter;
import com.tormelin.zone.adapter.AbsRecycleViewHolder;
import com.tormelin.zone.ndaction.NdActionBinder;
import com.makeramen.roundedimageview.RoundedImageView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.lang.ref.WeakReference;
import java.util.List;


public class BookStore143ViewHolder extends BookStoreFrameViewHolder<ProtocolData.Response143> {
    RecyclerView tabsView;
    TextView msgView;
    Group msgGroup;
    RecyclerView categoriesView;
    ErrorPageController errorPageHelper;
    /**
     * Manager for the tab grid; bindData2 keeps its span count equal to the number of tabs.
     */
    public GridLayoutManager layoutManager;
    CategoryAdapter categoryAdapter;
    FormTabAdapter tabAdapter;
    SmartRefreshLayout refreshLayout;

    public BookStore143ViewHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(
                R.layout.layout_book_store_item_3, parent, false));

        initViews();
    }

    /**
     * The banner group is visible only when newBookNum is non-empty, and the tab is stored as its
     * tag so the group's click handler can read newBookHref. The category adapter gets the tab
     * before the new list, so any bind of the new list already uses that tab's captionType for its
     * colors.
     */
    private void updateNewBookEntry(ProtocolData.TopClassifyInfoDto topClassify) {
        boolean hasMsg = (!StringUtil.isEmpty(topClassify.newBookNum));
        msgGroup.setVisibility(hasMsg ? View.VISIBLE : View.GONE);
        if (hasMsg) {
            msgView.setText(topClassify.newBookNum);
            msgGroup.setTag(R.id.style_click_wrap_data, topClassify);
            NdActionBinder.bindHref(msgView, topClassify.newBookHref);
        }

        categoryAdapter.setTopClassify(topClassify);
        categoryAdapter.setDataArray(topClassify.classifyInfoList);

        // The weak reference lets the holder be collected before the idle handler runs. Returning
        // false removes the handler after one run, so exposure is tracked once, when the current
        // thread's queue next goes idle.
        WeakReference<BookStore143ViewHolder> weakHolder =
                new WeakReference<>(BookStore143ViewHolder.this);
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                BookStore143ViewHolder bookStore143ViewHolder = weakHolder.get();
                if (bookStore143ViewHolder != null) {
                    bookStore143ViewHolder.trackSelectedTab();
                }
                return false;
            }
        });
    }

    /**
     * Reports exposure of the category grid under the first selected tab's track position; with no
     * selection nothing is sent.
     */
    private void trackSelectedTab() {
        List<ProtocolData.TopClassifyInfoDto> selection = tabAdapter.getSelectItems();
        if (selection.size() == 0) {
            return;
        }

        ExposureCollector.trackExposure(categoriesView, selection.get(0).trackPosition);
    }

    protected void initViews() {
        Context context = itemView.getContext();

        // A retry clears the error page by updating it with null, then reloads.
        errorPageHelper = new ErrorPageController((ViewStub) findViewById(R.id.error_page), new ErrorPageController.RetryCallback() {
            @Override
            public void onRetry() {
                errorPageHelper.update(null);
                BookStore143ViewHolder.this.reload();
            }
        });

        tabsView = (RecyclerView) itemView.findViewById(R.id.tabs);
        msgGroup = (Group) itemView.findViewById(R.id.group_msg);
        msgGroup.setVisibility(View.GONE);

        refreshLayout = itemView.findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Pull-to-refresh requests page 143 as a refresh; onFinishLoad later stops the
                // refresh animation.
                requestData(143, true, true, false, ProtocolData.Response143.class);
            }
        });
        float tagCorner = DimenUtil.dp2px(3f);
        float bigCorner = DimenUtil.dp2px(17f);
        msgView = (TextView) itemView.findViewById(R.id.msg);
        // Uses the same eight-value corner pattern (3 dp and 17 dp) as the selected tab's
        // background, so the light strip and the highlighted tab have matching shapes.
        tabsView.setBackground(DrawableUtil.createStrokeDrawable(context, Color.parseColor("#f7f7f7"), 0, 0, new float[]{
                tagCorner, tagCorner, bigCorner, bigCorner,
                tagCorner, tagCorner, bigCorner, bigCorner}));

        tabAdapter = new FormTabAdapter(context);
        tabsView.setAdapter(tabAdapter);

        // The initial span count of 3 is replaced in bindData2 by the tab count, so every tab gets
        // one column in a single row.
        layoutManager = new GridLayoutManager(context, 3, RecyclerView.VERTICAL, false);
        tabsView.setLayoutManager(layoutManager);

        tabAdapter.setItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProtocolData.TopClassifyInfoDto topClassify = (ProtocolData.TopClassifyInfoDto) v.getTag(R.id.style_click_wrap_data);
                // Tapping the selected tab again does nothing. Any other tab becomes the single
                // selection, all tabs are redrawn for the new highlight, and its categories and
                // banner are shown and tracked.
                if (tabAdapter.getSelectItems().contains(topClassify)) {
                    // 已选中的标签不做处理
                } else {
                    tabAdapter.setSelectItem(topClassify);
                    tabAdapter.notifyDataSetChanged();

                    updateNewBookEntry(topClassify);

                    trackTopClassify(topClassify);
                }
            }
        });

        categoriesView = (RecyclerView) itemView.findViewById(R.id.categories);
        categoryAdapter = new CategoryAdapter(context);
        categoriesView.setAdapter(categoryAdapter);
        // The grid has two columns, with a 15 dp horizontal gap and a 14 dp vertical gap between
        // cells.
        categoriesView.setLayoutManager(new GridLayoutManager(context, 2, RecyclerView.VERTICAL, false));
        SimpleHGapItemDecorator itemDecorator = new SimpleHGapItemDecorator(0, DimenUtil.dp2px(15), 0);
        itemDecorator.setVerticalGap(DimenUtil.dp2px(14));
        categoriesView.addItemDecoration(itemDecorator);

        categoryAdapter.setItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProtocolData.ClassifyInfoDto categoryInfo = (ProtocolData.ClassifyInfoDto) v.getTag(R.id.style_click_wrap_data);
                if (categoryInfo == null) {
                    return;
                }

                ActionUtil.executeHref(v, categoryInfo.href);
            }
        });

        categoriesView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Image loading is paused while the grid scrolls and resumed when it stops; each
                // stop also reports exposure for the selected tab again.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    ImageLoader.getInstance().resume();
                    trackSelectedTab();
                } else {
                    ImageLoader.getInstance().pause();
                }
            }
        });

        msgGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProtocolData.TopClassifyInfoDto topClassify = (ProtocolData.TopClassifyInfoDto) v.getTag(R.id.style_click_wrap_data);
                if (topClassify == null) {
                    return;
                }

                if (StringUtil.isEmpty(topClassify.newBookHref)) {
                    return;
                }

                ActionUtil.executeHref(v, topClassify.newBookHref);
            }
        });
    }

    @Override
    protected void bindData2(ProtocolData.Response143 data, boolean isRefresh) {
        if (data == null) {
            return;
        }

        // Every non-null response updates the error page before the empty-list check, so an empty
        // response still reaches it.
        errorPageHelper.update(data);

        if (data.classifyList == null || data.classifyList.size() == 0) {
            return;
        }

        // Example: four top-level tabs give a span count of 4, so the four tabs sit side by side
        // in one row.
        int columnCount = data.classifyList.size();

        tabAdapter.setDataArray(data.classifyList);
        tabAdapter.notifyDataSetChanged();

        layoutManager.setSpanCount(columnCount);

        ProtocolData.TopClassifyInfoDto first = data.classifyList.get(0);
        // Every bind, including a refresh, selects the first tab again, so a tab the user chose
        // earlier is reset.
        tabAdapter.setSelectItem(first);

        trackTopClassify(first);
        updateNewBookEntry(first);
    }

    @Override
    protected void onFinishLoad(boolean isFinishRefresh, boolean isFinishLoadMore) {
        super.onFinishLoad(isFinishRefresh, isFinishLoadMore);
        // When both flags are set, only the refresh animation is finished.
        if (isFinishRefresh) {
            refreshLayout.finishRefresh();
        } else if (isFinishLoadMore) {
            refreshLayout.finishLoadMore();
        }
    }

    private void trackTopClassify(ProtocolData.TopClassifyInfoDto topClassify) {
        Analytics.track(topClassify.trackPosition);
    }

    @Override
    public void bindData(BookStoreData data, int position) {
        loadFromCache(143, ProtocolData.Response143.class);
    }

    @Override
    protected void onLoad(boolean isFirstLoadPage) {
        requestData(143, isFirstLoadPage, false, false, ProtocolData.Response143.class);
    }

    @Override
    protected void onError2(boolean isRefresh) {
        // The error page is shown only for a non-refresh load; a failed pull-to-refresh keeps the
        // current content.
        if (!isRefresh) {
            errorPageHelper.update(ErrorPageController.ERROR_STATE);
        }
    }

    /**
     * Adapter for the top-level tabs. The selected tab gets a pink outlined background and bold 14
     * sp pink text; the other tabs have no background and 13 sp text in uniform_text_21.
     */
    public static class FormTabAdapter extends AbsRecycleViewAdapter<ProtocolData.TopClassifyInfoDto, FormTabAdapter.ViewHolder> {
        public FormTabAdapter(Context context) {
            super(context);
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.layout_book_store_item_3_tag, parent, false);
            return new ViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, ProtocolData.TopClassifyInfoDto item, int position, int type) {
            super.onBindViewHolder(holder, item, position, type);

            boolean isSelect = isSelected(item);
            holder.nameView.getPaint().setFakeBoldText(isSelect);
            if (isSelect) {
                Drawable selectBackground = holder.selectedBackground;
                int selectTextColor = holder.selectedTextColor;
                holder.nameView.setBackground(selectBackground);
                holder.nameView.setTextColor(selectTextColor);
            } else {
                holder.nameView.setBackground(null);
                holder.nameView.setTextColor(ResourceUtil.getColor(R.color.uniform_text_21));
            }

            float textSize = isSelect ? 14f : 13f;
            holder.nameView.setTextSize(textSize);
        }

        public static class ViewHolder extends AbsRecycleViewHolder<ProtocolData.TopClassifyInfoDto> {
            TextView nameView;
            Drawable selectedBackground;
            int selectedTextColor;

            public ViewHolder(View itemView) {
                super(itemView);

                Context context = itemView.getContext();
                nameView = (TextView) itemView.findViewById(R.id.name);

                float tagCorner = DimenUtil.dp2px(3f);
                float bigCorner = DimenUtil.dp2px(17f);
                // The pink is used both as the text color and as the 1.5 dp stroke of the white
                // selected background; both are built once per view holder.
                selectedTextColor = Color.parseColor("#fb5a9c");
                selectedBackground = DrawableUtil.createStrokeDrawable(context, Color.WHITE, selectedTextColor, DimenUtil.dp2px(1.5f), new float[]{
                        tagCorner, tagCorner, bigCorner, bigCorner,
                        tagCorner, tagCorner, bigCorner, bigCorner});
            }

            @Override
            public void bindData(ProtocolData.TopClassifyInfoDto item, int position) {
                nameView.setText((item.caption));

                // The tab's track position is stored on the item view as a tag.
                itemView.setTag(R.id.style_click_track_position, item.trackPosition);
            }
        }
    }

    /**
     * Adapter for the sub-category grid. It builds five rounded 7 dp backgrounds once, one per
     * color, and shares them across all items; the selected tab's captionType picks which one is
     * used.
     */
    private static class CategoryAdapter extends AbsRecycleViewAdapter<ProtocolData.ClassifyInfoDto, CategoryAdapter.ViewHolder> {
        int columnCount = 5;
        private ProtocolData.TopClassifyInfoDto selectedTopClassify;
        GradientDrawable[] backgrounds = new GradientDrawable[columnCount];
        int[] colors = {
                Color.parseColor("#eef4ff"),
                Color.parseColor("#fff3f8"),
                Color.parseColor("#f0f1f8"),
                Color.parseColor("#fff3f8"),
                Color.parseColor("#f0f1f8")
        };

        public CategoryAdapter(Context context) {
            super(context);

            for (int i = 0; i < columnCount; i++) {
                GradientDrawable background = DrawableUtil.createRoundDrawable(context, colors[i], DimenUtil.dp2px(7f));
                backgrounds[i] = background;
            }
        }

        @NonNull
        @Override
        public CategoryAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // The view is inflated without a parent, so the layout root's layout_ attributes are
            // not applied and the RecyclerView supplies its default layout params.
            View view = View.inflate(context, R.layout.layout_book_store_item_3_category, null);
            return new CategoryAdapter.ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            super.onBindViewHolder(holder, position);

            int captionType = 1;
            if (selectedTopClassify != null) {
                captionType = selectedTopClassify.captionType;
            }
            // A missing tab counts as captionType 1. The value is clamped to 1..5 and made
            // zero-based. Example: captionType 0 gives index 0, 3 gives index 2, and 9 gives index
            // 4.
            int colorIndex = MathUtils.clamp(captionType, 1, columnCount) - 1;
            holder.itemView.setBackground(backgrounds[colorIndex]);
        }

        public void setTopClassify(ProtocolData.TopClassifyInfoDto topClassify) {
            this.selectedTopClassify = topClassify;
        }

        public static class ViewHolder extends AbsRecycleViewHolder<ProtocolData.ClassifyInfoDto> {
            View itemRoot;
            RoundedImageView coverImage;
            TextView titleView;

            public ViewHolder(View itemView) {
                super(itemView);

                itemRoot = itemView;

                coverImage = itemView.findViewById(R.id.image);
                titleView = itemRoot.findViewById(R.id.title);
            }

            @Override
            public void bindData(ProtocolData.ClassifyInfoDto item, int position) {
                // A null item keeps its grid cell as an invisible placeholder, so the positions of
                // the other items do not shift.
                itemRoot.setVisibility(item == null ? View.INVISIBLE : View.VISIBLE);

                if (item == null) {
                    return;
                }
                GradientDrawable bgDrable = CoverDrawableProvider.getCoverDrawable();
                if (bgDrable != null) {
                    float r = ResourceUtil.getDimension(R.dimen.book_cover_corner_large);
                    // Radii run top-left, top-right, bottom-right, bottom-left, so only the two
                    // right-hand corners of the cover drawable get the large cover radius.
                    bgDrable.setCornerRadii(new float[]{0, 0, r, r, r, r, 0, 0});
                }

                ImageBinder.bindImage(coverImage, item.img);
                titleView.setText(item.title);
                NdActionBinder.bindHref(itemRoot, item.href);
            }
        }
    }
}
