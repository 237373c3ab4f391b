/*
 * Shows a looping, auto-scrolling pager of book-cover banners with a row of dot indicators under
 * it. The pager is backed by BookAdapter, which hands each page a list of banners and shows only
 * the first. The constructor's page-change listener marks the selected page's banners in
 * IndicatorAdapter and reports exposure. bindData pushes the same banner list into both adapters,
 * attaches the pager adapter again and restores a clamped current page. It turns looping, the dot
 * row and auto-scroll on only for two or more banners.
 */
package com.tormelin.zone.bookstore;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.math.MathUtils;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.tormelin.R;
import com.tormelin.bookread.text.readfile.SimpleHGapItemDecorator;
import com.tormelin.common.data.ImageLoader;
import com.tormelin.frameutil.ResourceUtil;
import com.tormelin.mainutil.tutil.DimenUtil;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.widgets.AutoScrollViewPager;
import com.tormelin.widgets.DrawableUtil;
import com.tormelin.widgets.ViewUtil;
import com.tormelin.zone.adapter.AbsPagerAdapter;
import com.tormelin.zone.adapter.AbsRecycleViewAdapter;
import com.tormelin.zone.adapter.AbsRecycleViewHolder;
import com.tormelin.zone.adapter.creator.ItemHolder;
import com.tormelin.zone.ndaction.NdActionBinder;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class BookStoreS52ViewHolder extends BookStoreChannelAdapter.ViewHolder<BookListItem> {
    public class BookStoreS52Views implements ItemHolder {
        public AutoScrollViewPager pager;
        public BookAdapter bookAdapter;
        public RecyclerView indicator;
        public IndicatorAdapter indicatorAdapter;
    }

    private BookStoreS52Views views = new BookStoreS52Views();

    public BookStoreS52ViewHolder(Context context) {
        super(context, R.layout.layout_book_store_s52);

        views.pager = (AutoScrollViewPager) findViewById(R.id.books);
        ViewUtil.setupViewPager(views.pager);

        views.bookAdapter = new BookAdapter(context);
        // Looping starts on, but each bindData recomputes it from the banner count.
        views.bookAdapter.setUnlimited(true);
        views.pager.setAdapter(views.bookAdapter);
        views.pager.setOffscreenPageLimit(5);
        views.pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Marks every banner mapped to the selected page as selected, then redraws all
                // dots. views.indicatorAdapter is read at call time, so this relies on the
                // assignment further down having run.
                List<ProtocolData.BannerDto> array = views.bookAdapter.getItems(position);
                views.indicatorAdapter.setSelectItems(array);
                views.indicatorAdapter.notifyDataSetChanged();

                trackExposure(views.pager);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        views.indicator = (RecyclerView) findViewById(R.id.indicator);
        views.indicatorAdapter = new IndicatorAdapter(context);
        views.indicator.setAdapter(views.indicatorAdapter);
        views.indicator.addItemDecoration(new SimpleHGapItemDecorator(0, DimenUtil.dpToPixel(3), 0));
        // Dots sit in a single horizontal row.
        views.indicator.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
    }

    @Override
    public void bindData(BookListItem data, int position) {
        ArrayList<ProtocolData.BannerDto> array = data.data.banner;
        int itemCount = array.size();
        boolean unlimitedEnable = itemCount > 1;
        views.bookAdapter.setUnlimited(unlimitedEnable);
        views.bookAdapter.setData(array);

        views.indicatorAdapter.setDataArray(array);
        // With one banner or none, the dot row is hidden.
        views.indicator.setVisibility(itemCount > 1 ? View.VISIBLE : View.GONE);
        // The current page is read before setAdapter, because ViewPager resets its current item to
        // 0 when the adapter is replaced.
        int previousItem = views.pager.getCurrentItem();
        views.pager.setAdapter(views.bookAdapter);
        if (itemCount > 0) {
            // Clamps into the banner range, so with 3 banners a previous page 7 becomes 2. With no
            // banners this block is skipped and no dot is selected.
            int itemPosition = MathUtils.clamp(previousItem, 0, itemCount - 1);
            ProtocolData.BannerDto item = array.get(itemPosition);
            views.pager.setCurrentItem(itemPosition);
            // Selects the dot directly, since onPageSelected may not fire when the page index does
            // not change.
            views.indicatorAdapter.setSelectItem(item);
        }
        views.pager.setAutoScroll(unlimitedEnable);
    }

    /**
     * A generic dot adapter: each dot's selected state comes from the base class's isSelected,
     * which the pager code drives through setSelectItem or setSelectItems.
     */
    public static class IndicatorAdapter<D> extends AbsRecycleViewAdapter<D, IndicatorAdapter.ViewHolder> {

        public IndicatorAdapter(Context context) {
            super(context);
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            // Each dot is a plain 12×4 dp View built in code; no layout is inflated.
            View item = new View(context);
            item.setLayoutParams(new ViewGroup.LayoutParams(DimenUtil.dpToPx(12), DimenUtil.dpToPx(4)));

            GradientDrawable gradientDrawable = DrawableUtil.createRoundRect(context, ResourceUtil.getColor(R.color.uniform_button_normal), DimenUtil.dpToPx(3));
            // The background is a selector of two 3 dp rounded rectangles, one translucent grey
            // and one in the uniform button colour, so setSelected in bindData switches the dot's
            // look.
            item.setBackground(DrawableUtil.createSelector(DrawableUtil.createRoundRect(context, Color.parseColor("#4dB0B0B0"), DimenUtil.dpToPx(3)), gradientDrawable));

            return new ViewHolder(item);
        }

        public class ViewHolder extends AbsRecycleViewHolder<D> {
            public ViewHolder(View itemView) {
                super(itemView);
            }

            @Override
            public void bindData(D item, int position) {
                boolean selected = isSelected(item);

                itemView.setSelected(selected);
            }
        }
    }

    public class BookAdapter extends AbsPagerAdapter<ProtocolData.BannerDto> {
        public BookAdapter(Context context) {
        }

        @Override
        protected View createView(Context context) {
            // Inflated without a parent. The holder is stored in the style_view_holder tag so
            // bindView can recover it when the page is reused.
            View convertView = LayoutInflater.from(context).inflate(R.layout.book_store_s52_item, null, false);
            ViewHolder viewHolder = new ViewHolder(convertView);
            convertView.setTag(R.id.style_view_holder, viewHolder);

            return convertView;
        }

        @Override
        protected void bindView(View view, List<ProtocolData.BannerDto> array, int position) {
            ViewHolder viewHolder = (ViewHolder) view.getTag(R.id.style_view_holder);

            // A page may map to several banners, but only the first is shown. An empty list leaves
            // the page as it was last bound.
            if (array.size() > 0) {
                // 取其中一个
                viewHolder.bindData(array.get(0), 0);
            }
        }

        public class ViewHolder extends AbsRecycleViewHolder<ProtocolData.BannerDto> {

            ImageView cover;

            public ViewHolder(View itemView) {
                super(itemView);
                Context context = itemView.getContext();

                cover = (ImageView) itemView.findViewById(R.id.cover);
                // The click target comes from the cover tag written in bindData; a click with no
                // tagged banner is only tracked.
                cover.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        ProtocolData.BannerDto bannerDto = (ProtocolData.BannerDto) v.getTag(R.id.style_click_wrap_data);
                        if (null != bannerDto) {
                            com.tormelin.frameutil.ActionUtil.executeAction(v, bannerDto.href);
                        }

                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }

            @Override
            public void bindData(ProtocolData.BannerDto item, int position) {
                // Loads the cover with a default placeholder, binds the banner's link to the item
                // view and tags the cover with the banner for the click listener.
                ImageLoader.getInstance().pullForImageView(item.img, R.drawable.default_special_cover, cover);

                NdActionBinder.bindAction(itemView, item.href);
                cover.setTag(R.id.style_click_wrap_data, item);
            }
        }
    }
}
