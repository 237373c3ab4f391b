/*
 * Shows a looping, auto-scrolling banner carousel of book covers, with the current banner's title
 * and subtitle beneath it. The constructor wires a ViewPager2 to the inner BookAdapter, which
 * supplies both the cover pages and the page transformer that shrinks, shifts and fades
 * neighbouring pages. An auto-scroller advances pages using each banner's own timer. The
 * page-change callback copies the selected banner into the caption views, stores it as the title's
 * click target and reports exposure. bindData swaps in a new banner list and turns looping and
 * auto-scroll on only for two or more banners.
 */
package com.tormelin.zone.bookstore;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.MessageQueue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.math.MathUtils;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.tormelin.R;
import com.tormelin.common.data.ImageLoader;
import com.tormelin.mainutil.tutil.DimenUtil;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.widgets.ViewPage2AutoScroller;
import com.tormelin.widgets.ViewUtil;
import com.tormelin.zone.adapter.AbsRecycleViewAdapter;
import com.tormelin.zone.adapter.AbsRecycleViewHolder;
import com.tormelin.zone.adapter.creator.ItemHolder;
import com.tormelin.zone.ndaction.NdActionBinder;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

public class BookStoreS51ViewHolder extends BookStoreChannelAdapter.ViewHolder<BookListItem> {

    public class BookStoreS51Views implements ItemHolder {
        public ViewPager2 pager;
        public BookAdapter adapter;
        public ViewPage2AutoScroller scroller;
        public TextView title, subtitle;
    }

    private BookStoreS51Views views = new BookStoreS51Views();

    public BookStoreS51ViewHolder(Context context) {
        super(context, R.layout.layout_book_store_s51);

        views.pager = (ViewPager2) findViewById(R.id.books);
        ViewUtil.setupViewPager2(views.pager);
        // getScrollDelay reads views.adapter when it is called, not here, so it sees the adapter
        // assigned further down.
        views.scroller = new ViewPage2AutoScroller(views.pager) {
            @Override
            protected int getScrollDelay(int position) {
                ProtocolData.BannerDto book = views.adapter.getItem(position);
                if (book != null) {
                    // The delay is the banner's timer in seconds, with a floor of one second: a
                    // timer of 0 or less gives 1000 ms, and a timer of 4 gives 4000 ms.
                    return Math.max(book.timer, 1) * 1000;
                }

                return super.getScrollDelay(position);
            }
        };

        views.title = (TextView) findViewById(R.id.name);
        views.subtitle = (TextView) findViewById(R.id.msg);

        views.adapter = new BookAdapter(context);
        // Looping starts on here, but bindData resets it from the real banner count.
        views.adapter.setUnlimited(true);
        views.pager.setAdapter(views.adapter);
        // Keeps up to five pages on each side bound, so neighbours are ready for the transformer.
        views.pager.setOffscreenPageLimit(5);
        views.pager.setOrientation(RecyclerView.HORIZONTAL);

        views.adapter.setItemClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The cast result is dereferenced directly, so the clicked view's
                // style_click_wrap_data tag must hold a banner.
                com.tormelin.frameutil.ActionUtil.executeAction(v, ((ProtocolData.BannerDto) v.getTag(R.id.style_click_wrap_data)).href);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        views.pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                ProtocolData.BannerDto item = views.adapter.getItem(position);

                // Fills the caption from the banner at the selected adapter position and tags the
                // title with it, so a title click opens the same banner as the cover.
                views.title.setText(item.title);
                views.subtitle.setText(item.subTitle);

                views.title.setTag(R.id.style_click_wrap_data, item);

                trackExposure(views.pager);
            }
        });
        views.title.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                ProtocolData.BannerDto item = (ProtocolData.BannerDto) v.getTag(R.id.style_click_wrap_data);

                // Before any page has been selected the title has no tag, so a click is only
                // tracked.
                if (item == null) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }

                com.tormelin.frameutil.ActionUtil.executeAction(v, item.href);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // BookAdapter doubles as the transformer, so its transformPage runs for each attached page
        // while scrolling.
        views.pager.setPageTransformer(views.adapter);
    }

    @Override
    public void bindData(BookListItem data, int position) {
        // data.data.banner must be non-null; an empty list is allowed.
        ArrayList<ProtocolData.BannerDto> array = data.data.banner;
        int itemCount = array.size();
        ProtocolData.BannerDto item = itemCount > 0 ? array.get(MathUtils.clamp(views.pager.getCurrentItem(), 0, itemCount - 1)) : null;
        boolean unlimitedEnable = itemCount > 1;

        views.adapter.setUnlimited(unlimitedEnable);
        views.adapter.setDataArray(array);
        // Setting the adapter again after replacing its data makes ViewPager2 rebuild its pages
        // from the new list.
        views.pager.setAdapter(views.adapter);
        // The starting page is the adapter's item count divided by the banner count, for example
        // 300 pages and 3 banners start at page 100. With zero banners it divides by one instead
        // of zero.
        views.pager.setCurrentItem(views.adapter.getItemCount() / Math.max(itemCount, 1), false);

        views.scroller.setAutoScroll(unlimitedEnable);
        if (unlimitedEnable) {
            // When the main queue next goes idle, asks ViewPager2 to run the transformer again so
            // the first pages get their scale, offset and alpha. Returning false removes the
            // handler after one run.
            Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
                @Override
                public boolean queueIdle() {
                    views.pager.requestTransform();
                    return false;
                }
            });
        }
    }

    public class BookAdapter extends AbsRecycleViewAdapter<ProtocolData.BannerDto, BookAdapter.ViewHolder> implements ViewPager2.PageTransformer {


        public BookAdapter(Context context) {
            super(context);
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View convertView = LayoutInflater.from(context).inflate(R.layout.style_112_book, parent, false);
            return new ViewHolder(convertView);
        }

        @Override
        public void transformPage(@NonNull View view, float position) {
            // Pages whose root has no holder under style_view_holder are left untouched.
            ViewHolder viewHolder = (ViewHolder) view.getTag(R.id.style_view_holder);
            if (null == viewHolder) {
                return;
            }

            int viewHeight = viewHolder.cover.getHeight();

            int viewWidth = viewHolder.cover.getWidth();

            ImageView ivIcon = viewHolder.cover;

            // A centre pivot makes the cover shrink equally at top and bottom.
            ivIcon.setPivotY(viewHeight / 2);

            // Cover height goes from 1 at the centre page down to 0.87: position 0.5 gives 0.935,
            // and anything one page or more away stays at 0.87.
            float scaleFactory = 1 - 0.13f * Math.abs(position);
            if (Math.abs(position) > 1) {
                scaleFactory = 0.87f;
            }
            scaleFactory = Math.min(1, scaleFactory);
            ivIcon.setScaleY(scaleFactory);

            // Moves each page toward the centre by 20 dp per page of distance: position 1 shifts
            // by -20 dp and position -1 by +20 dp.
            float offsetX = -position * DimenUtil.dpToPx(20);
            view.setTranslationX(offsetX);

            Drawable drawable = viewHolder.cover.getDrawable();
            if (null != drawable) {
                // Fades the cover with distance, clamped to 70–100%: position 0.2 gives alpha 204,
                // and position 0.3 or beyond gives 178.
                double alpha = 1 - Math.abs(position);
                alpha = MathUtils.clamp(alpha, 0.7d, 1D);

                drawable.setAlpha((int) (255 * alpha));

            }

        }

        public class ViewHolder extends AbsRecycleViewHolder<ProtocolData.BannerDto> {
            ImageView cover;

            public ViewHolder(View itemView) {
                super(itemView);

                Context context = itemView.getContext();

                cover = itemView.findViewById(R.id.cover);

            }

            @Override
            public void bindData(ProtocolData.BannerDto item, int position) {
                // Loads the banner image with the default cover as placeholder and binds the
                // banner's link to the whole page.
                ImageLoader.getInstance().pullForImageView(item.img, R.drawable.default_special_cover, cover);

                NdActionBinder.bindAction(itemView, item.href);
            }
        }
    }

}
