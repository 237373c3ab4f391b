/*
 * Renders a store section as a horizontal pager of book pages, each page holding one large book
 * slot and three small ones, along with a header, an optional "see more" button and a row of page
 * indicators. bindData splits the section's books into pages of four and gives the same page list
 * to both BookPageAdapter and the indicator adapter. The pager's page-change callback then tells
 * the indicator which page list is selected. For view type 266 only one page is built and the
 * indicator stays hidden, while the button may appear. When the header's countdown ends, the
 * holder asks its listener to reload the section.
 */
package com.tormelin.zone.bookstore;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.tormelin.R;
import com.tormelin.bookread.text.readfile.SimpleHGapItemDecorator;
import com.tormelin.common.view.CountdownView;
import com.tormelin.frame.ActivityUtil;
import com.tormelin.frameutil.ActionUtil;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.widgets.ViewUtil;
import com.tormelin.zone.adapter.AbsRecycleViewAdapter;
import com.tormelin.zone.adapter.AbsRecycleViewHolder;
import com.tormelin.zone.ndaction.NdActionBinder;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class BookStoreA10ViewHolder extends BookStoreChannelAdapter.ViewHolder<BookListItem>{

    /**
     * Horizontal pager whose pages are the four-book sublists built in bindData.
     */
    ViewPager2 pager;
    BookPageAdapter pageAdapter;

    /**
     * Bound from the same section data as the pages; the end of its countdown triggers the reload
     * callback set just below.
     */
    BookStoreHeaderHolder header;

    public RecyclerView indicatorList;
    public RecyclerView.LayoutManager layoutManager;
    /**
     * Receives the same page list as the pager, so a selected pager position maps to a sublist
     * this adapter also holds.
     */
    public CommonIndicatorAdapter indicatorAdapter;
    TextView seeMore;

    public BookStoreA10ViewHolder(Context context) {
        super(context, R.layout.layout_book_store_a10);
        pager = itemView.findViewById(R.id.book_pager_list);
        pager.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL);

        pageAdapter = new BookPageAdapter(context);
        pager.setAdapter(pageAdapter);
        ViewUtil.setupViewPager(pager);

        header = new BookStoreHeaderHolder((ViewStub) findViewById(R.id.header));
		// Only onFinish acts. listener comes from the base holder and may be null, in which case
		// nothing reloads.
		header.setCountdownListener(new CountdownView.CountdownListener() {
			@Override
			public void onTick(View v, long remainTime) {
			}

			@Override
			public void onFinish(View v) {
				// 到时间，刷新列表
				if (listener != null)
					listener.onBookListUpdated(header.getData());
			}
		});

        indicatorList = findViewById(R.id.indicator);
        indicatorAdapter = new CommonIndicatorAdapter(context);
        indicatorList.setAdapter(indicatorAdapter);
        indicatorList.addItemDecoration(new SimpleHGapItemDecorator(0, com.tormelin.mainutil.tutil.DimenUtil.dipToPx(3.0f), 0));
        indicatorList.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));

        pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                // The indicator is told the selected page by its sublist object rather than by
                // index. Both adapters got those same sublists from pageList in bindData.
                List<ProtocolData.BookInfoViewDto> selectBooks = pageAdapter.getItem(position);
                indicatorAdapter.setSelectItem(selectBooks);
                indicatorAdapter.notifyDataSetChanged();

                // trackExposure runs on every page change, after the indicator has been updated.
                trackExposure(pager);
            }
        });

        seeMore = findViewById(R.id.see_more);
        GradientDrawable bg = com.tormelin.widgets.DrawableUtil.createRoundDrawable(context, Color.parseColor("#FFF0F6"), com.tormelin.mainutil.tutil.DimenUtil.dpToPx(20.0f));
        seeMore.setBackground(bg);

        seeMore.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // When ActivityUtil.checkClickInterval returns false, the click is still passed to
                // the auto-track helper but no action runs. The helper is called on both exits, so
                // every click is tracked.
                if (!ActivityUtil.checkClickInterval(v.getId(), 1000))
                {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // The tag is set in bindData. The action runs only if the tag is a
                // BookListHeaderInfoDto; any other tag, or none, leaves the click with tracking
                // only.
                Object viewWrapData = v.getTag(R.id.style_click_wrap_data);
                if (viewWrapData instanceof ProtocolData.BookListHeaderInfoDto) {
                    final ProtocolData.BookListHeaderInfoDto headerInfoDto = (ProtocolData.BookListHeaderInfoDto) viewWrapData;
                    ActionUtil.handleAction(v, headerInfoDto.buttonHref);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public void bindData(BookListItem item, int position) {
        ProtocolData.HeaderInfoDto headerInfo = item.data.header;
        if (headerInfo != null) {
            // The button shows only for view type 266 with non-empty button text. In every other
            // case, including a missing header, it is hidden, so a recycled holder does not keep
            // an old button.
            boolean isAdjust = (getItemViewType() == 266) && !TextUtils.isEmpty(headerInfo.buttonText);
            seeMore.setVisibility(isAdjust ? View.VISIBLE : View.GONE);
            if (isAdjust) {
                seeMore.setText(headerInfo.buttonText);
                seeMore.setTag(R.id.style_click_wrap_data, headerInfo);
                NdActionBinder.bindHref(seeMore, headerInfo.buttonHref);
            }
        } else {
            seeMore.setVisibility(View.GONE);
        }
        header.bind(item.data);

        // Example: 10 books give (10-1)/4+1 = 3 pages, [0,4), [4,8) and [8,10). Zero books give
        // (-1)/4 = 0 under Java's truncating division, so one empty page is built, which
        // BookPageHolder shows with every slot hidden. books must be non-null, since its size is
        // read without a check.
        List<List<ProtocolData.BookInfoViewDto>> pageList = new ArrayList<>();
        List<ProtocolData.BookInfoViewDto> books = item.data.books;
        int size = books.size();
        // For view type 266 the single page is subList(0, min(4, size)), so books past the fourth
        // are not shown.
        int pageCount = (getItemViewType() == 266) ? 1 : (size - 1) / 4 + 1;
        for (int i = 0; i < pageCount; i++) {
            pageList.add(books.subList(i * 4, Math.min((i+1) * 4, size)));
        }
        pageAdapter.setDataArray(pageList);

        // Indicators appear only for multi-page layouts outside view type 266. When hidden, the
        // indicator adapter keeps its previous data.
        boolean isShowIndicator = getItemViewType() != 266 && pageList.size() > 1;
        indicatorList.setVisibility(isShowIndicator ? View.VISIBLE : View.GONE);
        if (isShowIndicator) {
            indicatorAdapter.setDataArray(pageList);
        }
    }

    /**
     * Non-static inner adapter. Each element is one page's list of up to four books, which
     * BookPageHolder spreads over its slots.
     */
    public class BookPageAdapter extends AbsRecycleViewAdapter<List<ProtocolData.BookInfoViewDto>, BookPageAdapter.BookPageHolder> {

        public BookPageAdapter(Context context) {
            super(context);
        }

        @NonNull
        @Override
        public BookPageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.layout_book_store_a10_item, parent, false);
            return new BookPageHolder(itemView);
        }

        public class BookPageHolder extends AbsRecycleViewHolder<List<ProtocolData.BookInfoViewDto>> {

            /**
             * Slot 1 uses the richer Book1ViewHolder; slots 2 to 4 reuse the small
             * BookAdapter.BookViewHolder views.
             */
            public Book1ViewHolder book1Holder;
            public BookAdapter.BookViewHolder book2Holder;
            public BookAdapter.BookViewHolder book3Holder;
            public BookAdapter.BookViewHolder book4Holder;

            public BookPageHolder(@NonNull View itemView) {
                super(itemView);

                book1Holder = new Book1ViewHolder(itemView.findViewById(R.id.book_1));

                // One listener instance is shared by the three small slots. bindData sets each
                // slot's style_click_wrap_data tag to its own book.
                BookClickListener bookClickListener = new BookClickListener();

                book2Holder = new BookAdapter.BookViewHolder(findViewById(R.id.book_2));
                book2Holder.itemView.setOnClickListener(bookClickListener);

                book3Holder = new BookAdapter.BookViewHolder(findViewById(R.id.book_3));
                book3Holder.itemView.setOnClickListener(bookClickListener);

                book4Holder = new BookAdapter.BookViewHolder(findViewById(R.id.book_4));
                book4Holder.itemView.setOnClickListener(bookClickListener);
            }

            @Override
            public void bindData(List<ProtocolData.BookInfoViewDto> item, int position) {
                final int size = item.size();
                // An empty page hides the large slot and clears the small slots.
                book1Holder.itemView.setVisibility(size == 0 ? View.INVISIBLE : View.VISIBLE);
                // Book1ViewHolder reads its item's fields directly, so it is bound only when the
                // page has a first book.
                if (size > 0) book1Holder.bindData(item.get(0), 0);

                // A missing slot gets null, which BookViewHolder turns into an invisible view, and
                // its tag is reset to null so a reused slot does not keep an old book. For
                // example, a page of 2 books fills slot 2 and hides slots 3 and 4.
                ProtocolData.BookInfoViewDto book = size > 1 ? item.get(1) : null;
                book2Holder.bindData(book, 0);
                book2Holder.itemView.setTag(R.id.style_click_wrap_data, book);

                book = size > 2 ? item.get(2) : null;
                book3Holder.bindData(book, 0);
                book3Holder.itemView.setTag(R.id.style_click_wrap_data, book);

                book = size > 3 ? item.get(3) : null;
                book4Holder.bindData(book, 0);
                book4Holder.itemView.setTag(R.id.style_click_wrap_data, book);
            }
        }
    }

    /**
     * Static adapter whose holder class BookPageHolder also builds directly, to fill the three
     * small slots of a page.
     */
    public static class BookAdapter extends AbsRecycleViewAdapter<ProtocolData.BookInfoViewDto, BookAdapter.BookViewHolder> {

        @NonNull
        @Override
        public BookViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.layout_book_store_a10_book, parent, false);
            return new BookViewHolder(itemView);
        }

        public BookAdapter(Context context) {
            super(context);
        }

        public static class BookViewHolder extends AbsRecycleViewHolder<ProtocolData.BookInfoViewDto> {

            StoreBookCoverView cover;
            TextView name;

            public BookViewHolder(@NonNull View itemView) {
                super(itemView);

                Context context = itemView.getContext();

                cover = itemView.findViewById(R.id.cover);
                name = itemView.findViewById(R.id.name);
            }

            @Override
            public void bindData(ProtocolData.BookInfoViewDto item, int position) {
                // null marks an empty slot. It becomes INVISIBLE rather than GONE, so the page
                // keeps its space; its old cover, title and link are left as they were.
                boolean isEmpty = item == null;
                itemView.setVisibility(isEmpty ? View.INVISIBLE : View.VISIBLE);
                if (!isEmpty) {
                    cover.setBookInfo(item);
                    name.setText(item.title);
                    NdActionBinder.bindHref(itemView, item.href);
                }
            }
        }
    }

    /**
     * Large first-slot holder showing cover, title, introduction, tags and author. It needs a
     * non-null book.
     */
    public class Book1ViewHolder extends AbsRecycleViewHolder<ProtocolData.BookInfoViewDto> {

        StoreBookCoverView cover;
        TextView name;
        TextView msg;
        RecyclerView tags;
        StoreTagAdapter tagAdapter;

        TextView author;

        public Book1ViewHolder(@NonNull View itemView) {
            super(itemView);

            Context context = itemView.getContext();

            cover = itemView.findViewById(R.id.cover);
            author = itemView.findViewById(R.id.author);
            name = itemView.findViewById(R.id.name);
            msg = itemView.findViewById(R.id.msg);
            tags = itemView.findViewById(R.id.tags);
            tagAdapter = new StoreTagAdapter(context);
            tagAdapter.attachTo(tags);
            itemView.setOnClickListener(new BookClickListener());
        }

        @Override
        public void bindData(ProtocolData.BookInfoViewDto item, int position) {
            cover.setBookInfo(item);
            name.setText(item.title);
            msg.setText(item.introduce);
            tagAdapter.setDataArray(item.tags);

            author.setText(item.author);

            // style_click_wrap_data is the same tag key the small slots and the see-more button
            // use to carry their click data.
            itemView.setTag(R.id.style_click_wrap_data, item);
            NdActionBinder.bindHref(itemView, item.href);
        }
    }
}
