/*
 * Shows a looping, auto-scrolling pager of banner cards, each with a cover, title, subtitle and a
 * flow of tags, over a background image taken from the selected banner. The constructor wires the
 * pager to BookAdapter and a CommonIndicatorAdapter dot row. On each page change, the listener
 * selects that page's first banner in the indicator, reloads the background from its image and
 * reports exposure. Background images load asynchronously through ImageLoader and reach showBitmap
 * only if the callback's URL matches the request and the holder is still reachable. bindData
 * replaces the banner list in both adapters, restores a clamped position and enables looping, the
 * dot row and auto-scroll only for two or more banners.
 */
package com.tormelin.zone.bookstore;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.math.MathUtils;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.tormelin.R;
import com.tormelin.bookread.text.readfile.SimpleHGapItemDecorator;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.common.ViewUtils;
import com.tormelin.common.data.ImageLoader;
import com.tormelin.common.view.ImageBinder;
import com.tormelin.frameutil.ResourceUtil;
import com.tormelin.mainutil.tutil.DimenUtil;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.setting.ReadSettings;
import com.tormelin.widgets.AutoScrollViewPager;
import com.tormelin.widgets.DrawableUtil;
import com.tormelin.widgets.RotateImageView;
import com.tormelin.widgets.ViewUtil;
import com.tormelin.zone.adapter.AbsPagerAdapter;
import com.tormelin.zone.adapter.AbsRecycleViewAdapter;
import com.tormelin.zone.adapter.AbsRecycleViewHolder;
import com.tormelin.zone.adapter.creator.ItemHolder;
import com.tormelin.zone.ndaction.NdActionBinder;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.xiaofeng.flowlayoutmanager.Alignment;
import com.xiaofeng.flowlayoutmanager.FlowLayoutManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class BookStoreS5ViewHolder extends BookStoreChannelAdapter.ViewHolder<BookListItem> {
    public class BookStoreS5Views implements ItemHolder {
        public AutoScrollViewPager pager;
        public BookAdapter adapter;
        public ImageView background;
        public CommonIndicatorAdapter indicatorAdapter;
        public RecyclerView indicator;
    }

    private BookStoreS5Views views = new BookStoreS5Views();

    public BookStoreS5ViewHolder(Context context) {
        super(context, R.layout.layout_book_store_s5);

        views.pager = (AutoScrollViewPager) findViewById(R.id.books);
        views.background = (ImageView) findViewById(R.id.bg);
        views.indicator = (RecyclerView) findViewById(R.id.indicator);

        views.adapter = new BookAdapter(context);
        views.pager.setAdapter(views.adapter);
        // Keeps up to five pages on each side of the current one alive in the pager.
        views.pager.setOffscreenPageLimit(5);

        views.indicatorAdapter = new CommonIndicatorAdapter(context);
        views.indicator.setAdapter(views.indicatorAdapter);
        views.indicator.addItemDecoration(new SimpleHGapItemDecorator(0, DimenUtil.dpToPixel(3), 0));
        views.indicator.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));

        ViewUtil.setupViewPager(views.pager);

        views.pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only the page's first banner drives the dot and the background. An empty page
                // list is ignored, leaving both as they were.
                List<ProtocolData.BannerDto> array = views.adapter.getItems(position);

                if (array.size() == 0)
                    return;

                ProtocolData.BannerDto item = array.get(0);

                views.indicatorAdapter.setSelectItem(item);
                // Redraws every dot so the previously selected one is cleared.
                views.indicatorAdapter.notifyDataSetChanged();

                loadBackground(views.background, item);

                trackExposure(views.pager);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * Scales the bitmap uniformly so its width matches the background view: a 1080 px wide view
     * and a 540 px bitmap give scale 2. A view not yet laid out has width 0, which gives scale 0.
     */
    private void showBitmap(Bitmap bitmap) {
        if (null == bitmap) {
            return;
        }

        ImageView bg = views.background;
        // Resets the view's own image matrix before scaling, so scales from earlier images do not
        // pile up.
        Matrix matrix = bg.getImageMatrix();
        matrix.reset();
        float scale = bg.getWidth() * 1f / bitmap.getWidth();
        matrix.postScale(scale, scale);
        bg.setImageMatrix(matrix);
        bg.setImageBitmap(bitmap);
    }

    private void loadBackground(ImageView view, ProtocolData.BannerDto item) {
        Context context = view.getContext();
        // Clears the old background at once, so the previous banner's image is not shown while the
        // new one loads.
        view.setImageResource(0);

        final String imageUrl = item.img;
        // The callback holds the holder only weakly, so a pending download does not keep it alive.
        // If the holder has been collected, the result is dropped.
        final WeakReference<BookStoreS5ViewHolder> ref = new WeakReference<>(BookStoreS5ViewHolder.this);
        ImageLoader.getInstance().pullDrawable(context, imageUrl, new IDrawablePullover.PullCallback() {
            @Override
            public void onPulled(int type, Bitmap bitmap, String url) {
                if (null == bitmap) {
                    return;
                }

                // 返回非同一张图片的回调，不处理
                if (!TextUtils.equals(imageUrl, url)) {
                    return;
                }

                BookStoreS5ViewHolder s5ViewHolder = ref.get();
                if (null == s5ViewHolder) {
                    return;
                }

                s5ViewHolder.showBitmap(bitmap);
            }

            // On failure the background simply stays cleared.
            public void onFailed(String tag, int resId, String msg) {

            }
        });

    }

    @Override
    public void bindData(BookListItem data, int position) {
        // data.data.banner must be non-null.
        ArrayList<ProtocolData.BannerDto> array = data.data.banner;

        views.adapter.setData(array);
        views.indicatorAdapter.setDataArray(array);

        views.pager.setTag(R.id.style_click_wrap_data, data.data);

        int itemCount = array.size();
        boolean unlimitedEnable = itemCount > 1;
        if (itemCount > 0) {
            // Keeps the current page if it lies inside the new list and clamps it otherwise: 3
            // banners and a previous page 7 give page 2. With no banners, the position and the
            // selected dot are left alone.
            int itemPosition = MathUtils.clamp(views.pager.getCurrentItem(), 0, itemCount - 1);
            ProtocolData.BannerDto item = array.get(itemPosition);
            views.pager.setCurrentItem(itemPosition);
            views.indicatorAdapter.setSelectItem(item);
        }
        // Looping is set after the data, and only for two or more banners.
        views.adapter.setUnlimited(itemCount > 1);

        views.indicator.setVisibility(itemCount > 1 ? View.VISIBLE : View.GONE);
        views.pager.setAutoScroll(unlimitedEnable);
    }

    public class BookAdapter extends AbsPagerAdapter<ProtocolData.BannerDto> {
        public BookAdapter(Context context) {
        }

        @Override
        protected View createView(Context context) {
            View convertView = LayoutInflater.from(context).inflate(R.layout.layout_book_store_s5_item, null, false);
            ViewHolder viewHolder = new ViewHolder(convertView);
            convertView.setTag(R.id.style_view_holder, viewHolder);

            return convertView;
        }

        @Override
        protected void bindView(View view, List<ProtocolData.BannerDto> array, int position) {
            ViewHolder viewHolder = (ViewHolder) view.getTag(R.id.style_view_holder);

            // Only the first banner of the page's list is bound; an empty list leaves the page
            // unchanged.
            if (array.size() > 0) {
                // 取其中一个
                viewHolder.bindData(array.get(0), 0);
            }
        }

        public class ViewHolder extends AbsRecycleViewHolder<ProtocolData.BannerDto> implements View.OnClickListener {

            RotateImageView cover;
            TextView title, subtitle;

            View coverBg, background;
            RecyclerView tags;
            TagAdapter tagAdapter;

            public ViewHolder(View itemView) {
                super(itemView);

                Context context = itemView.getContext();
                coverBg = itemView.findViewById(R.id.cover_bg);
                background = itemView.findViewById(R.id.bg);
                cover = (RotateImageView) itemView.findViewById(R.id.cover);
                title = (TextView) itemView.findViewById(R.id.name);
                subtitle = (TextView) itemView.findViewById(R.id.msg);
                cover.setRotate(-1);

                tags = (RecyclerView) itemView.findViewById(R.id.tags);

                // Tags are laid out left-aligned in a flow. Auto-measure lets the RecyclerView
                // size itself to the rows the layout manager produces.
                FlowLayoutManager flowLayoutManager = new FlowLayoutManager(1)
                        .setAlignment(Alignment.LEFT);
                flowLayoutManager.setAutoMeasureEnabled(true);
                tags.setLayoutManager(flowLayoutManager);
                tags.addItemDecoration(new SimpleHGapItemDecorator(0, DimenUtil.dpToPixel(6), 0));
                tagAdapter = new TagAdapter(context);
                tags.setAdapter(tagAdapter);

                // Only the background area opens the banner, with this holder as the listener.
                background.setOnClickListener(this);
            }

            @Override
            public void bindData(ProtocolData.BannerDto item, int position) {
                ImageBinder.bindImage(cover, item.img);

                // Null or empty tag lists hide the row without clearing tagAdapter, so it keeps
                // its last tags until a banner that has tags is bound.
                boolean hasTags = item.tagItems != null && item.tagItems.size() > 0;
                tags.setVisibility(hasTags ? View.VISIBLE : View.GONE);
                if (hasTags) {
                    tagAdapter.setDataArray(item.tagItems);
                }

                title.setText(item.title);
                subtitle.setText(item.subTitle);

                NdActionBinder.bindAction(itemView, item.href);
                // Tags the background with the banner so onClick can open it.
                background.setTag(R.id.style_click_wrap_data, item);
            }

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                int id = v.getId();
                // Clicks from any view other than bg open nothing, but every click is tracked.
                if (id == R.id.bg) {
                    ProtocolData.BannerDto item = (ProtocolData.BannerDto) v.getTag(R.id.style_click_wrap_data);
                    if (item != null) {
                        com.tormelin.frameutil.ActionUtil.executeAction(v, item.href);
                    }
                }

                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        }
    }

    public static class TagAdapter extends AbsRecycleViewAdapter<ProtocolData.BannerTagDto, TagAdapter.ViewHolder> {
        public TagAdapter(Context context) {
            super(context);
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View convertView = LayoutInflater.from(context).inflate(R.layout.style_100_book_tag, parent, false);
            return new ViewHolder(convertView);
        }

        public static class ViewHolder extends AbsRecycleViewHolder<ProtocolData.BannerTagDto> {
            public ImageView icon;
            public TextView name;

            public ViewHolder(View itemView) {
                super(itemView);

                icon = (ImageView) itemView.findViewById(R.id.icon);
                name = (TextView) itemView.findViewById(R.id.name);

                Context context = itemView.getContext();

                boolean nightMode = ReadSettings.getInstance().isNightMode();
                // Gives the tag an outlined rounded background in the uniform button colour. Night
                // mode is read only here, so a holder keeps the styling from the time it was
                // created.
                itemView.setBackground(DrawableUtil.createStrokeRect(context, 0, ResourceUtil.getColor(R.color.uniform_button_normal), DimenUtil.dpToPx(0.67f), DimenUtil.dpToPixel(12)));
                ViewUtils.updateNightMode(itemView, !nightMode);
            }

            @Override
            public void bindData(ProtocolData.BannerTagDto item, int position) {
                // Loads the tag icon without a placeholder and sets the tag's label.
                ImageLoader.getInstance().pullForImageView(item.icon, icon);

                name.setText(item.name);
            }
        }
    }
}
