/*
 * Shows a book list section as a horizontal carousel of covers in a ViewPager2, with shared detail
 * views (title, introduction, tags, a read button and an add-to-shelf button) for the selected
 * book. StyleH5Adapter supplies the cover pages and also acts as the page transformer that scales
 * and shifts the neighbouring covers around the current one. Each page selection binds its book
 * into the detail views and stores that book as a tag on both buttons, and the click handlers read
 * the tag to know which book to act on. bindData reloads the books and restores or initialises the
 * pager position.
 */
package com.tormelin.zone.bookstore;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.math.MathUtils;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.tormelin.R;
import com.tormelin.analytics.AnalyticsEvent;
import com.tormelin.changdulib.util.StringUtil;
import com.tormelin.frameutil.ActionUtil;
import com.tormelin.frameutil.ResourceUtil;
import com.tormelin.mainutil.tutil.DimenUtil;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.widgets.DrawableUtil;
import com.tormelin.widgets.ViewUtil;
import com.tormelin.zone.adapter.AbsRecycleViewAdapter;
import com.tormelin.zone.adapter.AbsRecycleViewHolder;
import com.tormelin.zone.ndaction.NdActionBinder;
import com.tormelin.zone.ndaction.PushToShelfNdAction;
import com.changu.android.compat.BackgroundCompat;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class BookStoreH5ViewHolder extends BookStoreChannelAdapter.ViewHolder<BookListItem> {

    StyleH5Adapter pagerAdapter;
    private ViewPager2 pager;
    /**
     * Field initializers run after the super constructor, so findViewById here and in the fields
     * below already searches the layout passed to super.
     */
    BookStoreHeaderHolder headerHolder = new BookStoreHeaderHolder((ViewStub) findViewById(R.id.header));

    private TextView nameView = itemView.findViewById(R.id.book_name);
    private TextView descView = itemView.findViewById(R.id.book_desc);
    private TextView readView = itemView.findViewById(R.id.read_tv);

    RecyclerView tagList = (RecyclerView) itemView.findViewById(R.id.book_tag);
    StoreTagAdapter tagAdapter;

    private ImageView addShelfView;

    public BookStoreH5ViewHolder(Context context) {
        super(context, R.layout.layout_book_store_h5);

        tagAdapter = new StoreTagAdapter(context);
        tagAdapter.attachTo(tagList);

        addShelfView = (ImageView) itemView.findViewById(R.id.add_shelf);

        pagerAdapter = new StyleH5Adapter(itemView.getContext());
        pager = (ViewPager2) itemView.findViewById(R.id.book_pager_list);
        pager.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL);
        // Keeps up to four pages on each side of the current one built, so the transformed
        // neighbours already exist before they scroll into view.
        pager.setOffscreenPageLimit(4);

        int readBtnColor = Color.parseColor("#fb5a9c");
        Drawable readBtnBackground = DrawableUtil.createRoundDrawable(
                context,
                readBtnColor,
                DimenUtil.dpToPx(20.0F));
        BackgroundCompat.setBackground(readView, readBtnBackground);
        // The adapter is also the PageTransformer, so transformPage runs for each attached page as
        // the pager scrolls.
        pager.setPageTransformer(pagerAdapter);
        pager.setAdapter(pagerAdapter);

        ViewUtil.configViewPager(pager);

        pagerAdapter.setItemClickListener(view -> {
            onPageClick(view);
        });

        pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                currentPage = position;
                // A null book leaves the detail views unchanged, because bindBookInfo returns
                // early.
                ProtocolData.BookInfoViewDto book = pagerAdapter.getItem(position);
                bindBookInfo(book);
                trackExposure(pager);
            }
        });

        readView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // The tap is gated by DimenUtil.canClick, keyed on this view's hash code with 1000
                // as the interval argument; the book comes from the tag that bindBookInfo stored
                // on this button.
                if (DimenUtil.canClick(view.hashCode(), 1000)) {
                    ProtocolData.BookInfoViewDto data = (ProtocolData.BookInfoViewDto) view.getTag(R.id.style_click_wrap_data);
                    if (data != null) {
                        ActionUtil.executeHref(view, data.startReadingHref);
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);

            }
        });
        addShelfView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                if (DimenUtil.canClick(view.hashCode(), 1000)) {
                    ProtocolData.BookInfoViewDto data = (ProtocolData.BookInfoViewDto) view.getTag(R.id.style_click_wrap_data);
                    if (data != null) {
                        String href = PushToShelfNdAction.buildHref(String.valueOf(data.bookId));
                        // The flag is set on the shared book object before bindBookInfo runs
                        // below, so the shelf button hides at once.
                        data.isInshelf = true;
                        ActionUtil.executeHref(view, href);
                        // bindBookInfo writes this tag only while the book is not on the shelf; an
                        // empty value skips the click report.
                        String extra = (String) view.getTag(R.id.style_click_track_position);
                        if (!StringUtil.isEmpty(extra)) {
                            listener.trackClick(extra, getItemViewType());
                        }
                        bindBookInfo(data);
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);

            }
        });
    }

    @SensorsDataInstrumented
    private void onPageClick(View v){
        // The tag holds the position stored by the cell's three-argument bindData; any value that
        // is not an Integer is only tracked.
        Object position = v.getTag(R.id.style_click_position);
        if (position instanceof Integer) {
            int pagerIndex = (int) position;
            // Tapping the current cover opens the book's href. Tapping a neighbour scrolls the
            // pager to it with animation instead, provided the index is below the adapter's item
            // count.
            if (pager.getCurrentItem() == pagerIndex) {

                if (DimenUtil.canClick(v.getId(), 1000)) {
                    ProtocolData.BookInfoViewDto data = (ProtocolData.BookInfoViewDto) v.getTag(R.id.style_click_wrap_data);
                    if (data == null){
                        // Reports the click before returning, so each path through this method
                        // calls trackViewOnClick exactly once.
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    ActionUtil.executeHref(v, data.href);
                }
            } else {
                if (pagerIndex < pagerAdapter.getItemCount()) {
                    pager.setCurrentItem(pagerIndex, true);
                }
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);

    }

    /**
     * Last position reported by onPageSelected; it stays -1 until the first selection.
     */
    int currentPage = -1;

    private void bindBookInfo(ProtocolData.BookInfoViewDto book) {
        if (book == null)
            return;
        tagAdapter.setDataArray(book.tags);
        descView.setText(book.introduce);
        nameView.setText(book.title);

        // The read button shows one string for books in the reading history and another for all
        // others.
        readView.setText(ResourceUtil.getString(book.isInHistory ? R.string.btn_yes_download_continue : R.string.btn_yes_download_end));

        addShelfView.setVisibility(book.isInshelf ? View.GONE : View.VISIBLE);

        if (!book.isInshelf) {
            // The track-position string joins a fixed event code with the book id, and the shelf
            // click handler reads it back.
            String extraBtn = AnalyticsEvent.buildTrackPosition(30000006L, String.valueOf(book.bookId));
            addShelfView.setTag(R.id.style_click_track_position, extraBtn);
        }
        readView.setTag(R.id.style_click_wrap_data, book);
        addShelfView.setTag(R.id.style_click_wrap_data, book);
    }

    @Override
    public void bindData(BookListItem item, int position) {
        ProtocolData.BookListViewDto data = item.data;
        if (data != null && data.books != null) {
            // Remembers the current item before the reload; detaching and reattaching the adapter
            // makes the pager rebuild its pages for the new books.
            int pagerPosition = pager.getCurrentItem();
            pagerAdapter.setDataArray(item.data.books);
            pager.setAdapter(null);
            // A pager still at 0 (or below) starts at the adapter's mid index plus one; any
            // earlier position above 0 is kept.
            if (pagerPosition <= 0)
                pagerPosition = pagerAdapter.getMidIndex() + 1;
            pager.setAdapter(pagerAdapter);
            pager.setCurrentItem(pagerPosition, false);
        }
        if (data != null && headerHolder != null) {
            headerHolder.bind(data);
        }
    }

    public static class StyleH5Adapter extends AbsRecycleViewAdapter<ProtocolData.BookInfoViewDto, StyleH5Adapter.StyleH5ViewHolder>
            implements ViewPager2.PageTransformer {

        public StyleH5Adapter(Context context) {
            super(context);
            setUnlimited(true);
        }

        @Override
        public void transformPage(@NonNull View page, float position) {
            try {
                // The cell's bindData sets this holder tag, so pages that are not yet bound are
                // skipped.
                StyleH5ViewHolder contentFrameHolder = (StyleH5ViewHolder) page.getTag(R.id.style_view_holder);

                if (contentFrameHolder == null)
                    return;

                // 页面宽度
                View pc = (View) page.getParent();
                // Falls back to the screen width when the parent has not been measured yet and
                // reports 0.
                float pageWidth = pc.getWidth() > 0 ? pc.getWidth() : DimenUtil.getScreenSize()[0];

                ViewGroup coverView = contentFrameHolder.coverView;

                // With the pivot at the bottom, covers shrink toward their bottom edge and stay
                // bottom-aligned.
                coverView.setPivotY(coverView.getHeight());

                // Scale drops by about 0.2 per page of distance up to one page away and stays at
                // 0.8 beyond that; position 0.5 gives 0.9 and position -2 gives 0.8.
                float targetScale = !(Math.abs(position) > 1.0F) ? (1.0F - Math.abs(position) * 0.19999999F) : 0.8F;

                targetScale = Math.min(1, targetScale);

                coverView.setScaleY(targetScale);

                // view中心点横向坐标
                int coverWidth = coverView.getWidth();

                // The horizontal pivot sits at the left edge for pages 0.5 or more to the right
                // and at the right edge for pages 0.5 or more to the left, so side covers shrink
                // toward the current cover.
                float pivotX = MathUtils.clamp(0.5F - position, 0.0F, 1.0F);

                coverView.setPivotX(pivotX * coverWidth);

                coverView.setScaleX(targetScale);

                float cx = coverWidth * 0.5F;

                // The steps below reduce to a translation of position × (coverWidth + 14dp −
                // pageWidth), which puts each page's left edge position × (coverWidth + 14dp) from
                // the current page's origin. For example, pageWidth 1080, coverWidth 345, 14dp
                // taken as 42px and position 1 give a translation of −693, so the neighbour's left
                // edge lands at 387.
                float centerX = (pageWidth - DimenUtil.dpToPx(14.0F)) * position + cx;

                float hw = coverWidth * 0.5F;

                centerX -= position * coverWidth - hw + coverWidth;

                centerX = -centerX;

                float direction = position == 0 ? 1 : Math.abs(position) / position;

                if (!(Math.abs(position) <= 1)) {
                    // Past one page away, each further page is pulled inward by 20% of the cover
                    // width, the width that the 0.8-scaled cover before it gave up; at position 2
                    // the extra shift is 0.2 × coverWidth.
                    centerX -= (Math.abs(position) - 1) * (coverWidth * 0.19999999F) * direction;
                }

                page.setTranslationX(centerX);
            } catch (Exception e) {

            }
        }

        @NonNull
        @Override
        public StyleH5ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new StyleH5ViewHolder(inflateView(R.layout.layout_book_store_h5_book, parent));
        }

        public static class StyleH5ViewHolder extends AbsRecycleViewHolder<ProtocolData.BookInfoViewDto> {

            public StoreBookCoverView coverView;

            public StyleH5ViewHolder(View itemView) {
                super(itemView);
                coverView = itemView.findViewById(R.id.cover);
                // The cover is 115/360 of the screen width, so on a 1080px-wide screen it is 345px
                // wide.
                coverView.getLayoutParams().width = DimenUtil.getScreenSize()[0] * 115 / 360;
            }

            @Override
            public void bindData(ProtocolData.BookInfoViewDto item, int position) {
                // transformPage reaches the cover view through this tag, so it must be set on
                // every bind.
                itemView.setTag(R.id.style_view_holder, this);
                coverView.setBookInfo(item);
                NdActionBinder.bindHref(itemView, item.href);
            }

            @Override
            public void bindData(ProtocolData.BookInfoViewDto item, int position, int sourcePosition) {
                // onPageClick compares this stored index with the pager's current item.
                itemView.setTag(R.id.style_click_position, sourcePosition);
                bindData(item, position);
            }
        }
    }

}
