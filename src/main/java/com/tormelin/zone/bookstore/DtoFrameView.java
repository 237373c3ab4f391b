/*
 * Hosts a pull-to-refresh, vertically scrolling list of book-store rows and fills it from paged
 * DtoResult data. onFinishInflate must run before setDtoResult, clearItems or finishLoading can
 * work, because it creates the error page, refresh layout, adapter and recycler view that they
 * use. Refresh and load-more gestures, error retries and book-store notifications all go out
 * through DtoFrameListener, and the owner answers by calling setDtoResult, which replaces or
 * appends rows. Per-list refreshes go to ViewHolderCallBack when one is set; otherwise this class
 * fetches the list itself and swaps it in with replaceBookList. Bookshelf changes re-check shelf
 * state on a background thread, and any relayout happens back on the view's thread.
 */
package com.tormelin.zone.bookstore;

import android.content.ContentValues;
import android.content.Context;
import android.os.Looper;
import android.os.MessageQueue;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.analytics.Analytics;
import com.tormelin.analytics.ExposureCollector;
import com.tormelin.bookshelf.BookshelfHelper;
import com.tormelin.common.Notifier;
import com.tormelin.common.data.DataCallbacks;
import com.tormelin.common.data.DataRequestCallback;
import com.tormelin.common.data.ImageLoader;
import com.tormelin.common.data.PoolManager;
import com.tormelin.common.data.RequestInfo;
import com.tormelin.common.data.RequestType;
import com.tormelin.frame.ActivityUtil;
import com.tormelin.frameutil.ActionUtil;
import com.tormelin.libutil.BackgroundTasks;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.zone.BookStoreData;
import com.tormelin.zone.adapter.creator.ViewCreator;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class DtoFrameView extends FrameLayout {
    /**
     * These views, the error page controller and the adapter stay null until onFinishInflate looks
     * them up or creates them.
     */
    SmartRefreshLayout refreshLayout;
    RecyclerView recyclerView;
    DtoFrameListener listener;
    ErrorPageController errorPage;
    BookStoreChannelAdapter adapter;
    /**
     * Page data that the rows are built from; a fresh load replaces it and append merges into it,
     * and it supplies the paging offsets and the list indexes sent in requests.
     */
    private ProtocolData.DtoResult dtoResult;
    /**
     * When set, this owner callback replaces the built-in per-list refresh and error reporting.
     */
    private ViewHolderCallBack viewHolderCallBack;
    /**
     * Channel description from the last setDtoResult, needed for exposure reporting and for the
     * channel parameters of requests.
     */
    private BookStoreData scheme;
    H7ScrollListener h7ScrollListener;
    /**
     * The bookshelf observer is subscribed only while attached to a window; the book-store
     * observer is subscribed from construction until release.
     */
    private Observer bookshelfObserver;
    private Observer bookStoreObserver;
    /**
     * While true, the layout manager skips its not-full-screen check; it starts true, becomes
     * false on a fresh setDtoResult and becomes true again in requestMoreBooks.
     */
    protected boolean loading = true;
    //是否允许未满屏状态下请求
    protected boolean reportNotFullScreen = true;

    /**
     * Running sum of every vertical scroll delta reported by onScrolled.
     */
    private int scrollOffset = 0;

    /**
     * Always writes all three of skip, lastListIndex and skipBooks. When appendPaging is false or
     * there is no result, all three are 0, which asks for the first page. Otherwise they come from
     * the result, and lastListIndex is the number of lists already held; for example skip 20,
     * skipBooks 6 and 3 lists write 20, 3 and 6.
     */
    public static void appendPagingParams(NetWriter netWriter, boolean appendPaging, ProtocolData.DtoResult result) {
        int skip = 0;
        int skipBooks = 0;
        int listIndex = 0;
        if (appendPaging && null != result) {
            skip = result.skip;
            skipBooks = result.skipBooks;
            ArrayList<ProtocolData.BookListViewDto> bookList = result.bookList;

            listIndex = bookList != null ? bookList.size() : 0;
        }
        netWriter.append("skip", skip);
        netWriter.append("lastListIndex", listIndex);
        netWriter.append("skipBooks", skipBooks);
    }

    /**
     * Lets an owner take over the adapter's per-list updates and request errors; trackClick does
     * nothing unless it is overridden.
     */
    public interface ViewHolderCallBack {
        void onBookListUpdated(ProtocolData.BookListViewDto viewDto);

        void onRequestError(String errMsg, int requestType);

        default void trackClick(String trackPosition, int viewType) {
        }
    }

    /**
     * Channel back to the owner: onScrolled2 mirrors every scroll delta, onDataLoaded is the
     * load-more request and carries the current result for paging, and refresh asks for a full
     * reload.
     */
    public interface DtoFrameListener {
        void onScrolled2(int dx, int dy);

        void onDataLoaded(ProtocolData.DtoResult result);

        void refresh();
    }

    public DtoFrameView(@NonNull Context context) {
        this(context, null);
    }

    public DtoFrameView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DtoFrameView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * The shorter constructors all end here, so every instance subscribes its book-store observer
     * at construction and keeps it until release, whether or not it is attached.
     */
    public DtoFrameView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // 监听 书架数据更新
        registerObservers();
    }

    public void setDtoFrameListener(DtoFrameListener listener) {
        this.listener = listener;
    }

    /**
     * Header views become rows only on a fresh, non-append setDtoResult, so a view added later
     * shows up at the next full load.
     */
    private List<View> headerViews = new ArrayList<>();

    public void addHeaderView(View view) {
        headerViews.add(view);
    }

    /**
     * Delegates with the result held at the moment, so the offsets are whatever that result
     * contains after the latest setDtoResult.
     */
    public void appendPaging(NetWriter writer, boolean appendPaging) {
        appendPagingParams(writer, appendPaging, dtoResult);
    }

    public void setH7ScrollListener(H7ScrollListener h7ScrollListener) {
        this.h7ScrollListener = h7ScrollListener;
    }

    public interface H7ScrollListener {
        void onH7Scroll(ProtocolData.EndChapterBookInfoDto endChapterInfo, int top, int height);
    }

    /**
     * Acts only when the topmost laid-out child is an H7 holder. It advances that holder to its
     * next page and then scrolls back to the holder's adapter position so the row stays at the
     * top. Child 0 is the first attached child, which is not always adapter position 0.
     */
    public void resetFirstH7Item() {
        if (recyclerView == null) {
            return;
        }
        View firstView = recyclerView.getChildAt(0);
        if (firstView == null) {
            return;
        }
        RecyclerView.ViewHolder firstViewHolder = recyclerView.getChildViewHolder(firstView);
        int firstViewPosition = recyclerView.getChildAdapterPosition(firstView);
        if (firstViewHolder == null) {
            return;
        }
        if (firstViewHolder instanceof BookStoreH7ViewHolder) {
            BookStoreH7ViewHolder h7ViewHolder = (BookStoreH7ViewHolder) firstViewHolder;
            h7ViewHolder.moveToNextPage();
            recyclerView.scrollToPosition(firstViewPosition);
        }
    }

    /**
     * Returns the holder of the topmost laid-out child when it is an H7 holder, and null
     * otherwise, including before inflation or when there are no children.
     */
    private BookStoreH7ViewHolder getFirstH7ViewHolder() {
        if (recyclerView == null) {
            return null;
        }
        View firstView = recyclerView.getChildAt(0);
        if (firstView == null) {
            return null;
        }
        RecyclerView.ViewHolder firstViewHolder = recyclerView.getChildViewHolder(firstView);
        if (firstViewHolder == null) {
            return null;
        }
        if (firstViewHolder instanceof BookStoreH7ViewHolder) {
            return (BookStoreH7ViewHolder) firstViewHolder;
        }
        return null;
    }

    /**
     * Does nothing unless the top row is an H7 holder; that holder then starts reading from the
     * given chapter info.
     */
    public void updateEndChapterInfo(ProtocolData.EndChapterBookInfoDto endChapter) {
        BookStoreH7ViewHolder h7ViewHolder = getFirstH7ViewHolder();
        if (h7ViewHolder == null) {
            return;
        }
        h7ViewHolder.startReadingFrom(endChapter);
    }

    /**
     * Creates both observers but subscribes only the book-store one here; the bookshelf one is
     * added and removed by the attach and detach callbacks. A bookshelf change triggers a
     * shelf-state check, and a book-store change triggers a full refresh through the listener.
     */
    private void registerObservers() {
        bookshelfObserver = new Observer() {
            @Override
            public void update(Observable observable, Object o) {
                checkBookListAsync();
            }
        };
        bookStoreObserver = new Observer() {
            @Override
            public void update(Observable observable, Object o) {
                notifyRefresh();
            }
        };
        Notifier.bookStoreObservable.addObserver(bookStoreObserver);
    }

    /**
     * Reads the field into a local before the null check; nothing happens when no listener is set.
     */
    private void notifyRefresh() {
        DtoFrameListener listener = this.listener;
        if (listener != null) {
            listener.refresh();
        }
    }

    /**
     * When append is true and a result is already held, the new page is merged into the held
     * result and only its lists are added as rows. Otherwise the old rows are recycled, header
     * rows go in front of the new lists, the new result replaces the old one, loading is cleared
     * and the error page is bound to the result. dtoResult must not be null.
     */
    public void setDtoResult(BookStoreData scheme, ProtocolData.DtoResult dtoResult, boolean append) {
        this.scheme = scheme;
        List<BookListItem> bookListItems;
        if (append && this.dtoResult != null) {
            this.dtoResult.append(dtoResult);
            bookListItems = BookListItem.createItems(dtoResult.bookList);
            this.adapter.addDataArray(bookListItems);
        } else {
            clearItems();
            bookListItems = BookListItem.createItems(dtoResult.bookList);
            loading = false;
            if (headerViews != null && headerViews.size() > 0) {
                bookListItems.addAll(0, buildHeaderItems());
            }
            this.adapter.setDataArray(bookListItems);
            this.dtoResult = dtoResult;
            errorPage.bindResult(dtoResult);

        }
        // A skip of -1 marks the last page: load-more is switched off and no-more-data is shown.
        // Any other value, for example 40, keeps load-more on.
        refreshLayout.setNoMoreData(dtoResult.skip == -1);
        refreshLayout.setEnableLoadMore(dtoResult.skip != -1);
        // Exposure is deferred to the first idle moment of the current thread's queue so the new
        // rows are laid out first. The weak reference keeps the handler from holding a discarded
        // view, and returning false removes the handler after one run.
        if (!append) {
            WeakReference<DtoFrameView> viewRef = new WeakReference<>(this);
            Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
                @Override
                public boolean queueIdle() {
                    DtoFrameView view = viewRef.get();
                    if (view != null) {
                        view.reportFirstItemExposure();
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Runs after a fresh load and each time scrolling stops; it is skipped until both a scheme and
     * the recycler view exist.
     */
    private void reportFirstItemExposure() {
        if (scheme == null) {
            return;
        }

        if (recyclerView == null) {
            return;
        }


        ExposureCollector.collect(recyclerView, scheme.getExposureData());

    }

    public void setViewHolderCallBack(ViewHolderCallBack viewHolderCallBack) {
        this.viewHolderCallBack = viewHolderCallBack;
    }

    public void relayoutItems() {
        ViewCreator.refreshItems(recyclerView);
    }

    /**
     * Returns the adapter's current items to the BookListItem pool, then empties that list and the
     * adapter. An exception while recycling is printed and swallowed, so the adapter is still
     * cleared.
     */
    protected void clearItems() {
        if (adapter == null) {
            return;
        }
        List<BookListItem> items = this.adapter.getItems();
        try {
            PoolManager.getPool(BookListItem.class).recycleAll(items);
            items.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.adapter.clear();
    }

    /**
     * Wraps each header view in a HeaderItem with view type -100, in the order addHeaderView
     * received them; the result is empty when there are no headers.
     */
    public List<BookListItem> buildHeaderItems() {
        List<BookListItem> list = new ArrayList<>();
        HeaderItem headerItem;
        for (View headerView : headerViews) {
            headerItem = new HeaderItem();
            headerItem.viewType = -100;
            headerItem.view = headerView;
            list.add(headerItem);
        }

        return list;
    }

    /**
     * Empty when no scheme is held; otherwise it holds schemeId and channelId, with channelId 0
     * when the scheme has no channel.
     */
    protected ContentValues buildChannelValues() {
        ContentValues channelValues = new ContentValues();
        BookStoreData scheme = this.scheme;
        if (scheme != null) {
            ProtocolData.ChannelDto channel = scheme.channel;
            channelValues.put("schemeId", scheme.schemeId);
            channelValues.put("channelId", channel != null ? channel.channelId : 0L);
        }
        return channelValues;
    }

    /**
     * Swaps one list for another in both the held result and the adapter rows. Does nothing when
     * no result is held, the replacement is null, or the old list is not found in the result.
     */
    public void replaceBookList(ProtocolData.BookListViewDto listViewDto, ProtocolData.BookListViewDto replaceTarget) {
        if (dtoResult == null) {
            return;
        }

        if (replaceTarget == null) {
            return;
        }

        // indexOf matches by equals, while the row scan below matches bookList by identity.
        int index = dtoResult.bookList.indexOf(listViewDto);
        if (index > -1) {
            dtoResult.bookList.set(index, replaceTarget);

            ArrayList<BookListItem> targetItems = new ArrayList<>();
            List<BookListItem> items = adapter.getItems();
            int size = items.size();
            BookListItem item;
            // One list can span several consecutive rows. With rows [header, A, A, B] and A being
            // replaced, startIndex is 1, both A rows are removed, and the new rows are inserted at
            // 1, before B; if no row matched, they are appended at the end.
            int startIndex = -1;
            for (int i = 0; i < size; i++) {
                item = items.get(i);
                if (item.bookList == listViewDto) {
                    if (startIndex == -1) {
                        startIndex = i;
                    }
                    targetItems.add(item);
                }
            }
            items.removeAll(targetItems);
            PoolManager.getPool(BookListItem.class).recycleAll(targetItems);
            // The same list is reused to collect the new rows after its old contents went back to
            // the pool.
            targetItems.clear();

            BookListItem.addItems(targetItems, replaceTarget);
            items.addAll(startIndex == -1 ? items.size() : startIndex, targetItems);

            // A full data-set notification is used because the replacement can have a different
            // number of rows.
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * When this is false, requestMoreBooks returns at once.
     */
    public  void setReportNotFullScreen(boolean allowRequestNotFullScreen) {
        this.reportNotFullScreen = allowRequestNotFullScreen;
    }

    /**
     * Called from the layout manager when the rows do not reach the bottom. It sends request 146
     * with the scheme and channel ids and no callback, then sets loading so later layout passes
     * stop asking until a fresh setDtoResult clears it. It returns without setting loading when
     * requests are disabled or there is no scheme or channel.
     */
    public void requestMoreBooks() {

        if (!reportNotFullScreen)
            return;

        BookStoreData data = this.scheme;
        if (data == null || data.channel == null) {
            return;
        }

        NetWriter netWriter = new NetWriter();
        netWriter.append("schemeId", data.schemeId);
        netWriter.append("channelId", data.channel.channelId);
        String url = netWriter.url(146);
        ApplicationInit.dataPuller.pullData(
                RequestType.ACT,
                146,
                url,
                ProtocolData.BaseResponse.class,
                null, null,
                null,
                true);

        loading = true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Shelf-state checks run only while the view is attached.
        BookshelfHelper.bookshelfObservable.addObserver(bookshelfObserver);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops shelf-state checks while off screen; the book-store observer stays subscribed
        // until release.
        BookshelfHelper.bookshelfObservable.deleteObserver(bookshelfObserver);
    }

    /**
     * Finds the child views of the inflated layout and wires them together; every method that uses
     * refreshLayout, errorPage or adapter depends on this having run.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        Context context = getContext();
        errorPage = new ErrorPageController((ViewStub) findViewById(R.id.error_page_common), new ErrorPageController.RetryCallback() {
            @Override
            public void onRetry() {
                // Clears the error page before asking the owner to reload.
                errorPage.bindResult(null);
                // 重连
                notifyRefresh();
            }
        });
        refreshLayout = findViewById(R.id.refresh_layout);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableAutoLoadMore(true);
        refreshLayout.setEnableOverScrollDrag(false);
        refreshLayout.setEnableLoadMore(true);

        // Load-more passes the current result to the owner so it can page from it; pull-to-refresh
        // asks for a full reload.
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                DtoFrameListener listener = DtoFrameView.this.listener;
                if (listener != null) {
                    listener.onDataLoaded(dtoResult);
                }
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                DtoFrameListener listener = DtoFrameView.this.listener;
                if (listener != null) {
                    listener.refresh();
                }
            }
        });

        recyclerView = findViewById(R.id.items);

        adapter = new BookStoreChannelAdapter(context);
        // Each row carries its BookListItem as a view tag; a click opens the book's href only when
        // both the item and its book info exist. canClick, keyed by the view id with 1000, drops
        // rapid repeat clicks.
        adapter.setItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //防止快速重复点击
                if (!ActivityUtil.canClick(v.getId(), 1000)) {
                    return;
                }

                BookListItem item = (BookListItem) v.getTag(R.id.style_click_wrap_data);

                if (item != null) {
                    ProtocolData.BookInfoViewDto bookInfo = item.getBookInfo();
                    if (bookInfo != null) {
                        ActionUtil.openHref(v, bookInfo.href);
                    }
                }
            }
        });

        recyclerView.setAdapter(adapter);

        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                // Default item params fill the width and wrap the content height.
                RecyclerView.LayoutParams params = super.generateDefaultLayoutParams();
                params.width = LayoutParams.MATCH_PARENT;
                params.height = LayoutParams.WRAP_CONTENT;
                return params;
            }

            @Override
            public void onLayoutCompleted(RecyclerView.State state) {
                super.onLayoutCompleted(state);
                if (loading) {
                    return;
                }
                int childCount = recyclerView.getChildCount();
                View childAt = childCount == 0 ? null : recyclerView.getChildAt(childCount - 1);

                if (childAt == null || childAt.getBottom() < recyclerView.getHeight() - recyclerView.getPaddingBottom()) {
                    requestMoreBooks();
                }
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // 继续加载图片
                    ImageLoader.getInstance().resume();

                    // 上报第一个元素的曝光
                    reportFirstItemExposure();
                } else {
                    // 停止加载图片
                    ImageLoader.getInstance().pause();
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Accumulated before any listener runs, so it already includes this delta.
                scrollOffset += dy;
                DtoFrameListener listener = DtoFrameView.this.listener;
                if (listener != null) {
                    listener.onScrolled2(dx, dy);
                }
                // When an H7 listener is set and a top child exists, it receives that child's
                // end-chapter info (null when the child is not an H7 holder), how far the child
                // has scrolled above the top as the negated top, and its height. For example, a
                // child at top -120 with height 400 reports 120 and 400.
                if (h7ScrollListener != null) {
                    ProtocolData.EndChapterBookInfoDto info = null;
                    View firstView = recyclerView.getChildAt(0);
                    if (firstView != null) {
                        RecyclerView.ViewHolder firstViewHolder = recyclerView.getChildViewHolder(firstView);
                        if (firstViewHolder instanceof BookStoreH7ViewHolder) {
                            BookStoreH7ViewHolder h7ViewHolder = (BookStoreH7ViewHolder) firstViewHolder;
                            info = h7ViewHolder.getEndChapterInfo();
                        }

                    }
                    if (firstView != null) {
                        int height = firstView.getHeight();
                        h7ScrollListener.onH7Scroll(info, -firstView.getTop(), height);
                    }
                }
            }
        });
        // Adapter callbacks go to viewHolderCallBack when one is set; otherwise this class handles
        // them itself.
        ViewHolderCallBack viewCallback = new ViewHolderCallBack() {
            @Override
            public void onBookListUpdated(ProtocolData.BookListViewDto viewDto) {

                if (viewHolderCallBack != null) {
                    viewHolderCallBack.onBookListUpdated(viewDto);
                } else {
                    // Built-in refresh of one list: request 142 with the list id, its skip as
                    // skipBooks, its index in the held result and the channel values. It is sent
                    // only when the list has a header and a result with a list of lists is held.
                    if (viewDto != null && viewDto.header != null) {
                        NetWriter netWriter = new NetWriter();
                        netWriter.append("listId", viewDto.header.id);
                        netWriter.append("skipBooks", viewDto.skip);
                        if (null != dtoResult && dtoResult.bookList != null) {
                            netWriter.append("listIndex", dtoResult.bookList.indexOf(viewDto));
                            netWriter.append(buildChannelValues());
                            String url = netWriter.url(142);
                            ApplicationInit.dataPuller.pullData(
                                    RequestType.ACT,
                                    142,
                                    url,
                                    ProtocolData.Response142.class,
                                    null, null,
                                    new DataRequestCallback<ProtocolData.Response142>() {


                                        @Override
                                        public void onResponseParsed(String inputPara, ProtocolData.Response142 response) {
                                            // Applies shelf state and countdown data to the parsed
                                            // response.
                                            BookStore141ViewHolder.updateShelfState(response.bookList);
                                            BookStore141ViewHolder.applyCountDown(response);
                                        }

                                        @Override
                                        public void onPulled(int requestType, ProtocolData.Response142 result, RequestInfo requestInfo) {
                                            // Only a resultState of 10000 is used. The response's
                                            // skipBooks is copied onto the new list's skip, which
                                            // the next refresh of that list sends as skipBooks,
                                            // and then the old list is swapped for the new one.
                                            if (null != result && result.resultState == 10000) {
                                                result.bookList.skip = result.skipBooks;
                                                replaceBookList(viewDto, result.bookList);
                                            }
                                        }

                                        @Override
                                        public void onFailure(int requestType, int errorCode, RequestInfo requestInfo, Throwable throwable) {
                                            DataCallbacks.defaultOnFailure(this, requestType, errorCode, requestInfo, throwable);
                                        }

                                        @Override
                                        public void onError(int requestType, int errorCode, RequestInfo requestInfo) {

                                        }


                                    },
                                    true);
                        }

                    }


                }
            }

            @Override
            public void onRequestError(String errMsg, int requestType) {

                if (viewHolderCallBack != null) {
                    viewHolderCallBack.onRequestError(errMsg, requestType);
                } else {
                    // Without an owner callback, the error message goes to analytics.
                    Analytics.report(errMsg);
                }
            }
        };
        adapter.setListener(viewCallback);
    }

    /**
     * A refresh always ends the refresh animation; a load-more ends its animation only when
     * loadError is true.
     */
    public void finishLoading(boolean refresh, boolean loadError) {

        if (refresh) {
            refreshLayout.finishRefresh();

        } else {

            if (loadError) {
                refreshLayout.finishLoadMore();
            }
        }
    }

    public void setErrorPageVisible(boolean visible) {
        // Binds ERROR_RESULT when visible is false and the page exists; a true argument does
        // nothing.
        if (!visible & errorPage != null) {
            errorPage.bindResult(ErrorPageController.ERROR_RESULT);
        }
    }

    /**
     * Recycles the current rows and unsubscribes the book-store observer; the bookshelf observer
     * is removed when the view detaches.
     */
    public void release() {
        this.clearItems();
        Notifier.bookStoreObservable.deleteObserver(bookStoreObserver);
    }

    /**
     * Copies the list of lists on the calling thread so the background task works on a snapshot,
     * updates shelf states there, and posts a relayout only when something changed. The weak
     * reference is checked before posting and again inside the posted task, so the task does not
     * keep a discarded view alive.
     */
    private void checkBookListAsync() {
        if (dtoResult == null) {
            return;
        }
        WeakReference<DtoFrameView> viewRef = new WeakReference<>(this);
        final ArrayList<ProtocolData.BookListViewDto> bookList =
                dtoResult.bookList == null ? null : new ArrayList<>(dtoResult.bookList);
        BackgroundTasks.executor.execute(new Runnable() {
            @Override
            public void run() {
                boolean update = BookStore141ViewHolder.updateShelfStates(bookList);

                if (update) {
                    DtoFrameView view = viewRef.get();
                    if (view == null) {
                        return;
                    }

                    view.post(new Runnable() {
                        @Override
                        public void run() {
                            DtoFrameView view = viewRef.get();
                            if (view == null) {
                                return;
                            }

                            view.relayoutItems();
                        }
                    });
                }
            }
        });
    }
}
