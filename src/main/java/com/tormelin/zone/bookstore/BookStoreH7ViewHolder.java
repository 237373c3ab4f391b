/*
 * Shows a store section whose books page through a ViewPager2, with the selected book's name,
 * introduction, first chapter title and a preview of that chapter's text. Selecting a page records
 * the position, shows that book's details and starts a background chapter load. The load's result
 * comes back through a weak reference and fills readPanel. The pending load is kept in readPanel's
 * tag so clearPendingLoad can cancel it before another starts or new data is bound. bindData
 * resets the pager with the new books, and moveToNextPage advances one page, wrapping to the
 * start.
 */
package com.tormelin.zone.bookstore;

import android.content.Context;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.tormelin.R;
import com.tormelin.bookread.text.ChapterLoadTask;
import com.tormelin.bookread.text.ChapterNameCallback;
import com.tormelin.bookread.text.textpanel.EndTextPanel;
import com.tormelin.frameutil.ActionUtil;
import com.tormelin.frameutil.ResourceUtil;
import com.tormelin.libutil.BackgroundTasks;
import com.tormelin.mainutil.tutil.DimenUtil;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.widgets.ViewUtil;
import com.tormelin.zone.ndaction.NdActionBinder;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class BookStoreH7ViewHolder extends BookStoreChannelAdapter.ViewHolder<BookListItem> {
    BookStoreHeaderHolder header;

    private ViewPager2 pager;
    BookStoreH5ViewHolder.StyleH5Adapter pagerAdapter;
    private TextView bookNameView;
    private TextView introduceView;
    private TextView chapterNameView;
    private EndTextPanel readPanel;
    /**
     * The book whose details were last shown by showChapterInfo; getEndChapterInfo returns it.
     */
    private ProtocolData.EndChapterBookInfoDto endChapterInfo;
    /**
     * Stays -1 until a page is first selected, then holds the selected page's position.
     */
    int currentPosition = -1;

    public BookStoreH7ViewHolder(Context context) {
        super(context, R.layout.layout_book_store_h7);
        header = new BookStoreHeaderHolder((ViewStub) findViewById(R.id.header));
        bookNameView = itemView.findViewById(R.id.book_name);
        introduceView = itemView.findViewById(R.id.book_introduce);
        chapterNameView = itemView.findViewById(R.id.chapter_name);
        readPanel = itemView.findViewById(R.id.read_tv);

        readPanel.reset();
        readPanel.setTextColor(ResourceUtil.getColor(R.color.uniform_text_1));
        // setTextSize takes an int, so the dimension in pixels is truncated.
        readPanel.setTextSize((int) ResourceUtil.getDimension(R.dimen.text_size_17));

        // The same StyleH5Adapter serves both as the page adapter and as the page transformer.
        pagerAdapter = new BookStoreH5ViewHolder.StyleH5Adapter(itemView.getContext());
        pager = itemView.findViewById(R.id.book_pager_list);
        pager.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL);
        // ViewPager2 keeps up to four pages on each side of the current one laid out.
        pager.setOffscreenPageLimit(4);
        pager.setPageTransformer(pagerAdapter);
        pager.setAdapter(pagerAdapter);
        ViewUtil.setupViewPager(pager);

        pagerAdapter.setItemClickListener(view -> handleItemClick(view));

        // This runs on every selection, including the setCurrentItem calls in bindData,
        // handleItemClick and moveToNextPage. The item is cast to EndChapterBookInfoDto, so the
        // adapter's items must be of that type; showChapterInfo ignores null.
        pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                currentPosition = position;

                ProtocolData.EndChapterBookInfoDto bookInfoDto =
                        (ProtocolData.EndChapterBookInfoDto) pagerAdapter.getItem(position);
                showChapterInfo(bookInfoDto);

                trackExposure(pager);
            }
        });
    }

    /**
     * Cancels whatever ChapterLoadTask is stored under style_click_wrap_data on readPanel, then
     * clears that tag. Any other object found there is simply cleared.
     */
    private void clearPendingLoad() {
        Object object = readPanel.getTag(R.id.style_click_wrap_data);
        if (object instanceof ChapterLoadTask) {
            ((ChapterLoadTask) object).cancel(true);
        }

        readPanel.setTag(R.id.style_click_wrap_data, null);
    }

    /**
     * Reads the page index from the clicked view's style_click_position tag. A click on the
     * current page opens the href of the book in its style_click_wrap_data tag. A click on another
     * page scrolls there with animation. Every exit path reports the click to SensorsData first.
     */
    @SensorsDataInstrumented
    private void handleItemClick(View view) {
        Object pos = view.getTag(R.id.style_click_position);
        if (pos instanceof Integer) {
            int position = (Integer) pos;

            if (pager.getCurrentItem() == position) {
                // When checkClickInterval rejects the click for this view id and 1000ms, the click
                // is only tracked.
                if (!DimenUtil.checkClickInterval(view.getId(), 1000)) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }

                ProtocolData.BookInfoViewDto banner = (ProtocolData.BookInfoViewDto) view.getTag(R.id.style_click_wrap_data);
                if (banner == null) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }

                ActionUtil.executeHref(view, banner.href);
            } else if (pagerAdapter.getItemCount() > position) {
                pager.setCurrentItem(position, true);
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Wraps the title, chapter name and first chapter URL in a Response_40026_BookInfo for
     * ChapterLoadTask. It runs the task on BackgroundTasks.EXECUTOR with the book id as argument
     * and returns it so the caller can store and later cancel it.
     */
    private ChapterLoadTask loadFirstChapter(String title, String chapterName, String chapterUrl, String bookId) {
        ProtocolData.Response_40026_BookInfo book = ProtocolData.getInstance().new Response_40026_BookInfo();
        book.bookName = title;
        book.chapterName = chapterName;
        book.firstChapterUrl = chapterUrl;
        ChapterLoadTask task = new ChapterLoadTask(book, new ChapterNameCallback() {

            // onResult reaches the holder only through this weak reference and returns without
            // doing anything once it has been cleared.
            WeakReference<BookStoreH7ViewHolder> holderRef = new WeakReference<>(BookStoreH7ViewHolder.this);

            @Override
            public void onFinish() {

            }

            @Override
            public void onResult(ArrayList<String> contentVors) {
                BookStoreH7ViewHolder holder = holderRef.get();
                if (holder == null) {
                    return;
                }

                holder.showParagraphs(chapterName, contentVors);
            }
        });

        task.executeOnExecutor(BackgroundTasks.EXECUTOR, bookId);

        return task;
    }

    /**
     * Null info is ignored and the previous book stays on screen. Otherwise the texts are replaced
     * and the previous load is cancelled before the new task is created. The new task goes into
     * readPanel's tag so the next call, or bindData, can cancel it.
     */
    private void showChapterInfo(ProtocolData.EndChapterBookInfoDto info) {
        if (info == null) {
            return;
        }

        this.endChapterInfo = info;

        introduceView.setText(info.introduce);
        bookNameView.setText(info.title);

        clearPendingLoad();

        chapterNameView.setVisibility(View.GONE);
        chapterNameView.setVisibility(View.VISIBLE);
        chapterNameView.setText(DimenUtil.formatText(info.firstChapterName));

        ChapterLoadTask task = loadFirstChapter(info.title, info.firstChapterName, info.firstChapterUrl, String.valueOf(info.bookId));
        readPanel.setTag(R.id.style_click_wrap_data, task);
    }

    @Override
    public void bindData(BookListItem item, int position) {
        ProtocolData.BookListViewDto dto = item.bookList;
        if (dto != null && dto.books != null) {
            clearPendingLoad();

            pagerAdapter.setDataArray(item.bookList.books);

            // The current index is saved before the adapter is detached and reattached around
            // setDataArray, then restored. At index 0 or below the pager starts at getMidIndex() +
            // 1 instead, so a first bind never lands on page 0.
            int toPosition = pager.getCurrentItem();
            pager.setAdapter(null);
            pagerAdapter.setDataArray(item.bookList.books);
            if (toPosition <= 0) {
                toPosition = pagerAdapter.getMidIndex() + 1;
            }
            pager.setAdapter(pagerAdapter);
            pager.setCurrentItem(toPosition, false);
        }

        // The header is bound whenever a list exists, even if it has no books.
        if (dto != null && header != null) {
            header.bind(dto);
        }
    }

    public void moveToNextPage() {
        if (pager == null) {
            return;
        }

        int current = pager.getCurrentItem();

        int itemCount = pager.getAdapter().getItemCount();

        // With 5 pages, page 2 animates to 3. From page 4, the last, (4 + 1) % 5 gives 0, so the
        // pager jumps back to the start without animation.
        boolean animate = current + 1 < itemCount;
        int toPosition = (current + 1) % itemCount;

        pager.setCurrentItem(toPosition, animate);
    }

    /**
     * Adds the parameter history_first with value 1 to the start-reading href and binds it through
     * the inherited bindHref. It returns early if the item view or readPanel is missing.
     */
    public void startReadingFrom(ProtocolData.EndChapterBookInfoDto info) {
        if (itemView == null) {
            return;
        }

        if (readPanel == null) {
            return;
        }

        bindHref(NdActionBinder.appendParam(info.startReadingHref, "history_first", 1));
    }

    public void showParagraphs(String chapterName, ArrayList<String> contentVors) {
        // A null or empty list hides readPanel entirely; only a non-empty list replaces its
        // paragraphs.
        boolean hasContents = contentVors != null && contentVors.size() > 0;

        readPanel.setVisibility(hasContents ? View.VISIBLE : View.GONE);
        if (hasContents) {
            readPanel.setParagraphData(contentVors);
        }
    }

    public ProtocolData.EndChapterBookInfoDto getEndChapterInfo() {
        return endChapterInfo;
    }
}
