/*
 * Shows the type-141 store page through a DtoFrameView, which is the inflated item view itself.
 * bindData first loads the cached Response141, and onDataLoaded then requests fresh data; refresh
 * and paging also go through requestData. Before a response is shown, handleDataInBackground syncs
 * each book's shelf and history flags with local storage, and updateCacheExpireTime turns each
 * header's countDown seconds into an absolute end time. bindData2 converts the response with
 * DtoConverter and passes it to the frame view, which also writes the paging parameters and shows
 * the load and error state.
 */
package com.tormelin.zone.bookstore;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.tormelin.R;
import com.tormelin.bookshelf.BookshelfHelper;
import com.tormelin.common.ToastUtil;
import com.tormelin.db.BookDbHelper;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.zone.BookStoreData;
import com.tormelin.zone.BookStoreFrameViewHolder;
import entity.ChapterEntity;
import j1.DtoConverter;

import java.io.File;
import java.util.List;

public class BookStore141ViewHolder extends BookStoreFrameViewHolder<ProtocolData.Response141> implements DtoFrameView.DtoFrameListener {

    DtoFrameView dtoFrameView;

    public BookStore141ViewHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(
                R.layout.layout_book_store_item_1, parent, false));

        bindFrameListener();
    }

    /**
     * Only lists whose header style is h5 or h7 (case ignored) are checked. For each book it
     * overwrites the shelf flag and the history flag, which is true when the local chapter table
     * has at least one row for the bookId. It returns true if any flag changed, so the caller
     * knows a redraw is needed.
     */
    public static boolean updateShelfState(ProtocolData.BookListViewDto bookListView) {
        boolean needUpdateUI = false;
        boolean checkBookHistory = bookListView.header.style.equalsIgnoreCase("h5") ||
                bookListView.header.style.equalsIgnoreCase("h7");
        if (checkBookHistory) {
            for (ProtocolData.BookInfoViewDto book : bookListView.books) {
                boolean inShelf = BookshelfHelper.isInShelf(String.valueOf(book.bookId));
                List<ChapterEntity> history = BookDbHelper.getInstance().queryByBookId(String.valueOf(book.bookId));
                boolean hasHistory = history != null && history.size() > 0;

                if ((inShelf != book.isInshelf) || (hasHistory != book.isInHistory)) {
                    needUpdateUI = true;
                }

                book.isInshelf = inShelf;
                book.isInHistory = hasHistory;
            }
        }

        return needUpdateUI;
    }

    public static boolean updateShelfStates(List<? extends ProtocolData.BookListViewDto> bookLists) {
        boolean needUpdateUI = false;
        for (ProtocolData.BookListViewDto bookList : bookLists) {
            // The non-short-circuit | runs updateShelfState on every list, even after a change has
            // already been found.
            needUpdateUI = needUpdateUI | updateShelfState(bookList);
        }

        return needUpdateUI;
    }

    /**
     * Example: a countDown of 90 gives an end time of now plus 90000 ms; a zero or negative
     * countDown keeps the previous end time.
     */
    public static void updateCountDownEndTime(ProtocolData.BookListViewDto bookListView) {
        if (bookListView != null && bookListView.header != null &&
                bookListView.header.countDown > 0) {
            bookListView.header.appCountDownEndTime = System.currentTimeMillis() +
                    bookListView.header.countDown * 1000L;
        }
    }

    // countDown 为剩余秒数，以缓存文件的修改时间（没有文件时用当前时间）作为起点计算结束时间
    public static void updateCountDownEndTimes(String cachePath,
                                               List<? extends ProtocolData.BookListViewDto> bookLists) {
        if (bookLists == null) {
            return;
        }

        // Starting from the cache file's modification time counts down from when the data was
        // saved. Example: a file written 30 s ago with countDown 60 ends 30 s from now.
        long ndRespTime = System.currentTimeMillis();
        if (cachePath != null) {
            File cacheFile = new File(cachePath);
            if (cacheFile.exists()) {
                ndRespTime = cacheFile.lastModified();
            }
        }

        for (ProtocolData.BookListViewDto bookList : bookLists) {
            if (bookList.header.countDown > 0) {
                bookList.header.appCountDownEndTime = ndRespTime + bookList.header.countDown * 1000L;
            }
        }
    }

    protected void bindFrameListener() {
        // The item view inflated in the constructor must be a DtoFrameView; this holder registers
        // itself as the view's listener.
        dtoFrameView = (DtoFrameView) itemView;
        dtoFrameView.setDtoFrameListener(this);
    }

    protected void releaseFrame() {
        if (dtoFrameView != null) {
            dtoFrameView.release();
        }
    }

    @Override
    protected boolean handleDataInBackground(ProtocolData.Response141 data) {
        if (data == null) {
            return false;
        }

        // 10000 is the success code; any other result skips the shelf sync and reports no UI
        // change.
        if (data.resultState != 10000) {
            return false;
        }

        return updateShelfStates(data.bookList);
    }

    @Override
    public void bindData(BookStoreData data, int position) {
        // The cached copy is shown first; the network request follows from onDataLoaded once the
        // frame has data.
        loadFromCache(getPageType(), ProtocolData.Response141.class);
    }

    @Override
    public void onDataLoaded(ProtocolData.DtoResult data) {
        requestData(141, true, false, true, ProtocolData.Response141.class);
    }

    @Override
    public boolean hasHeader() {
        // Returns true only when the cached response has a non-empty list and BookStoreHelper
        // treats its first list as a header style.
        if (cachedData == null || !(cachedData instanceof ProtocolData.Response141)) {
            return false;
        }

        ProtocolData.Response141 response141 = cachedData;
        return response141.bookList != null &&
                response141.bookList.size() != 0 &&
                BookStoreHelper.isHeaderStyle(response141.bookList.get(0));
    }

    @Override
    protected void bindData2(ProtocolData.Response141 data, boolean isRefresh) {
        if (data == null) {
            return;
        }

        // A failed refresh shows its error message as a toast and keeps the current content; a
        // failed non-refresh result still goes on to conversion.
        if (isRefresh && 10000 != data.resultState) {
            ToastUtil.showToast(data.errMsg);
            return;
        }

        ProtocolData.DtoResult dtoResult = DtoConverter.convert(data);

        dtoFrameView.setDtoResult(this.getData(), dtoResult, isRefresh);
    }

    @Override
    public void refresh() {
        requestData(141, true, true, false, ProtocolData.Response141.class);
    }

    @Override
    protected void updateCacheExpireTime(String cacheFilePath, ProtocolData.Response141 data) {
        super.updateCacheExpireTime(cacheFilePath, data);

        if (data == null) {
            return;
        }

        if (data.resultState != 10000) {
            return;
        }

        updateCountDownEndTimes(cacheFilePath, data.bookList);

        long ndRespTime = System.currentTimeMillis();
        if (cacheFilePath != null) {
            File cacheFile = new File(cacheFilePath);
            if (cacheFile.exists()) {
                ndRespTime = cacheFile.lastModified();
            }
        }

        for (ProtocolData.BookListViewDto bookList : data.bookList) {
            if (bookList.header.countDown > 0) {
                bookList.header.appCountDownEndTime = ndRespTime + bookList.header.countDown * 1000L;
            }
        }
    }

    @Override
    public void onScrolled2(int dx, int dy) {
        // pageIndex accumulates the vertical scroll offset; the listener is told only about moves
        // larger than 10 in either direction.
        pageIndex += dy;

        if (Math.abs(dy) > 10) {
            listener.onHolderScrolled(this);
        }
    }

    @Override
    protected void onLoad(boolean isFirstLoadPage) {
        requestData(getPageType(), isFirstLoadPage, false, false, ProtocolData.Response141.class);
    }

    @Override
    protected void onFinishLoad(boolean isFinishRefresh, boolean isFinishLoadMore) {
        super.onFinishLoad(isFinishRefresh, isFinishLoadMore);
        if (dtoFrameView != null) {
            dtoFrameView.finishLoading(isFinishRefresh, isFinishLoadMore);
        }
    }

    @Override
    protected void onError2(boolean isFirstLoadPage) {
        // The error page is shown only when the failed load was for the first page.
        if (dtoFrameView != null) {
            dtoFrameView.setErrorPageVisible(isFirstLoadPage);
        }
    }

    protected int getPageType() {
        return 141;
    }

    @Override
    protected void appendParams(NetWriter writer, boolean isRefresh) {
        // Paging parameters come from the frame view, so it must already be bound (done in the
        // constructor) before any request is written.
        dtoFrameView.appendPaging(writer, isRefresh);
    }

    public static void applyCountDown(ProtocolData.Response142 data) {
        updateCountDownEndTime(data.bookList);
    }
}
