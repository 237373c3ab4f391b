/*
 * Adapter for a bookstore channel list in which each BookListItem reports its own view type and a
 * helper builds the matching holder, falling back to an empty placeholder when none exists. Each
 * holder created here receives the adapter's callback at creation time, wrapped so the holder can
 * call it without a null check. The nested abstract ViewHolder is the base for the section holders
 * and adds action, posting and exposure helpers, while ExposureScrollListener reports exposure
 * once a horizontal scroll comes to rest.
 */
package com.tormelin.zone.bookstore;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tormelin.analytics.ExposureCollector;
import com.tormelin.changdulib.util.StringUtil;
import com.tormelin.frameutil.ActionUtil;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.BookStoreData;
import com.tormelin.zone.adapter.AbsRecycleViewAdapter;
import com.tormelin.zone.adapter.AbsRecycleViewHolder;

public class BookStoreChannelAdapter extends AbsRecycleViewAdapter<BookListItem, BookStoreChannelAdapter.ViewHolder> {

    public static final String TAG = "BookStoreChannelAdapter";
    protected DtoFrameView.ViewHolderCallBack listener;


    public BookStoreChannelAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // BookStoreHelper maps the view type to a holder; a null result yields
        // BookStoreEmptyViewHolder, so the returned holder is never null.
        ViewHolder holder = BookStoreHelper.createHolder(context, viewType);
        if(holder == null) {
            holder = new BookStoreEmptyViewHolder(context);
        }
        // The callback is captured here, so setListener has to be called before holders are
        // created; a later call does not reach existing holders.
        holder.attachListener(listener);
        return holder;
    }

    @Override
    public void onBindViewHolder(BookStoreChannelAdapter.ViewHolder holder, BookListItem d, int position, int count) {
        super.onBindViewHolder(holder,d, position, count);
    }

    @Override
    public int getItemViewType(int position) {
        // The view type comes from the item itself; BookStoreA6ViewHolder reads it back to pick
        // its column count.
        return getItem(position).getViewType();
    }

    public void setListener(DtoFrameView.ViewHolderCallBack listener) {
        this.listener = listener;
    }

    /**
     * Only horizontal movement counts: dx is summed while scrolling and dy is ignored.
     */
    private static class ExposureScrollListener<D extends BookStoreData> extends RecyclerView.OnScrollListener {
        float scrollDelta = 0;
        private ViewHolder<D> holder;

        public ExposureScrollListener(ViewHolder<D> holder) {
            this.holder = holder;
        }

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                // Exposure is reported only when the net horizontal offset since the last idle
                // exceeds one pixel; example: scrolling right 40 then left 39 leaves 1, so nothing
                // is reported. The sum resets on every idle.
                if (Math.abs(scrollDelta) > 1) {
                    holder.trackExposure(recyclerView);
                }
                scrollDelta = 0;
            }
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            scrollDelta += dx;
        }
    }

    public static abstract class ViewHolder<D extends BookStoreData> extends AbsRecycleViewHolder<D> {

        protected DtoFrameView.ViewHolderCallBack listener;

        public void bindHref(String ndAction) {
            View itemView = this.itemView;
            if (itemView == null)
                return;
            if (ndAction == null)
                return;

            ActionUtil.performAction(itemView, ndAction);
        }

        public void postSafely(Runnable r) {
            View itemView = this.itemView;
            if (itemView == null)
                return;
            if (r == null)
                return;
            itemView.post(r);
        }

        /**
         * Nothing is collected without bound data or with an empty track tag; otherwise the given
         * view goes to ExposureCollector under that tag.
         */
        protected void trackExposure(View view) {
            BookStoreData data = getData();
            if (data == null)
                return;

            String channelName = data.getTrackTag();
            if (!StringUtil.isEmpty(channelName)) {
                ExposureCollector.collect(view, channelName);
            }
        }

        public ViewHolder(Context context, @LayoutRes int resId) {
            super(View.inflate(context, resId, null));
        }

        protected void attachScrollListener(RecyclerView recyclerView) {
            // Each call registers a separate listener on the RecyclerView, each reporting through
            // this holder.
            recyclerView.addOnScrollListener(new ExposureScrollListener<D>(ViewHolder.this));
        }

        @Override
        protected final void doBind(D data, int index, int type) {
            // 防止子类重载此方法，无法接收到更新通知
            // 子类有特殊处理的可以使用bindData方法
            super.doBind(data, index, type);
        }

        public void attachListener(DtoFrameView.ViewHolderCallBack listener) {
            // The wrapper captures the parameter, not this field, so after this call the field is
            // never null and calls are dropped when the adapter passed null.
            this.listener = new DtoFrameView.ViewHolderCallBack() {
                @Override
                public void onBookListUpdated(ProtocolData.BookListViewDto newData) {
                    if (listener != null)
                        listener.onBookListUpdated(newData);
                }

                @Override
                public void onRequestError(String netWorkUrl, int retCode) {
                    if (listener != null)
                        listener.onRequestError(netWorkUrl, retCode);
                }

                @Override
                public void trackClick(String trackPosition, int viewType) {
                    if (listener != null)
                        listener.trackClick(trackPosition, viewType);
                }
            };
        }
    }
}
