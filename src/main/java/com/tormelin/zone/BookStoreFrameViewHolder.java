/*
 * Base view holder for bookstore channel items that loads each channel's protocol data, keeps it
 * as a cache with an expiry time and reports loading state to a listener. requestData builds the
 * request URL and cache key from scheme, channel and common params and fetches through dataLoader.
 * Its success callback stamps the expiry and runs background work, and its pull callback ends
 * loading, hands the data to the subclass through bindData2 and fires onLoaded. loadFromCache
 * reads the stored response on a background executor and binds it on the view's thread.
 * loadIfNeeded and loadIfExpired call the subclass hook onLoad only when the cache is missing or
 * past its expiry.
 */
package com.tormelin.zone;

import android.content.ContentValues;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.tormelin.AppConstants;
import com.tormelin.ApplicationInit;
import com.tormelin.analytics.ExposureCollector;
import com.tormelin.analytics.RequestMonitor;
import com.tormelin.changdulib.PrefKeys;
import com.tormelin.common.data.DataRequestCallback;
import com.tormelin.common.data.DataRequester;
import com.tormelin.common.data.RequestInfo;
import com.tormelin.common.data.RequestType;
import com.tormelin.libutil.BackgroundTasks;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.SuperByteNdData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.storage.AppStorage;
import com.tormelin.zone.adapter.AbsRecycleViewHolder;
import com.tormelin.zone.bookstore.ErrorPageController;
import com.tormelin.zone.sessionmanage.SessionManager;

import java.io.File;

/**
 * 所有书城频道item继承此基础类，由此类类处理通用属性或方法
 */
public abstract class BookStoreFrameViewHolder<T extends SuperByteNdData> extends AbsRecycleViewHolder<BookStoreData> {
    // 需要刷新数据
    protected boolean needRefresh = true;
    // 是否正在加载数据
    boolean loading;
    // 布局时顶部内边距
    private int topPadding;
    // 当前页序号
    protected int pageIndex;
    // 频道item状态监听器
    protected BookStoreLayout.BookStoreItemListener listener;

    /**
     * Data kept for the current item. Null means nothing is cached, which makes isCacheExpired
     * report true, and doBind clears it when the holder gets different data.
     */
    protected T cachedData;

    /**
     * Each holder has its own requester, used for network fetches, cache reads and cache key
     * building.
     */
    protected DataRequester dataLoader = new DataRequester();

    public interface FrameCallback<T> {
        // 正在加载
        void onLoading();

        // 加载结束
        void onReady();

        // 加载完成
        void onLoaded(T object);
    }
    // 帧状态监听器
    FrameCallback callback = new FrameCallback<SuperByteNdData>() {
        @Override
        public void onLoading() {
            if (listener != null) {
                listener.onItemLoading(BookStoreFrameViewHolder.this);
            }
        }

        @Override
        public void onReady() {
            if (listener != null) {
                listener.onItemReady(BookStoreFrameViewHolder.this);
            }
        }

        @Override
        public void onLoaded(SuperByteNdData object) {
            boolean hasHeader = hasHeader();
            // Items with their own header view get no top padding; others get the padding the
            // adapter set, applied each time data loads.
            itemView.setPadding(0, hasHeader ? 0 : topPadding, 0, 0);

            if (listener != null) {
                listener.onItemLoaded(BookStoreFrameViewHolder.this);
            }
        }
    };

    public BookStoreFrameViewHolder(View itemView) {
        super(itemView);
        // Each attach to the window notifies the currently bound data, if any; detach does
        // nothing.
        itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(@NonNull View v) {
                BookStoreData data = getData();
                if (data != null) {
                    data.onAttached();
                }
            }

            @Override
            public void onViewDetachedFromWindow(@NonNull View v) {
            }
        });
    }

    /**
     * 状态：正在加载
     *
     * @param silent  静默加载，不更新加载状态
     * @param noCache 不使用缓存
     */
    private void startLoading(boolean silent, boolean noCache) {
        if (itemView == null) {
            return;
        }

        // Silent or no-cache loads leave the loading flag and listener untouched; onFinishLoad
        // skips them the same way, so start and finish stay paired.
        if (silent || noCache) {
            return;
        }

        loading = true;

        callback.onLoading();
    }

    /**
     * 更新缓存数据
     *
     * @param noCache 不缓存数据
     */
    private final void updateData(T data, boolean noCache) {
        // A no-cache result is bound but not kept, so it never affects the expiry checks.
        if (!noCache)
            this.cachedData = data;

        // 数据填充回调
        bindData2(data, noCache);
    }

    /**
     * 即时填充数据
     */
    protected abstract void bindData2(T data, boolean noCache);

    /**
     * 切换到主线程运行
     */
    protected void postToView(final Runnable r) {
        if (itemView == null)
            return;

        itemView.post(r);
    }

    protected void onAttached() {
    }

    /**
     * 请求执行协议刷新数据
     */
    public void reload() {
        if (itemView == null)
            return;

        // reload always forces a load through onLoad(true); the base onLoad does nothing, so
        // subclasses supply the actual request.
        onLoad(true);
    }

    protected void onLoad(boolean force) {
    }

    /**
     * 在后台读取缓存数据，读取后在主线程填充
     */
    protected void loadFromCache(final int protocol, final Class<T> clz) {
        // Cache reading and file checks run on the background executor, and binding plus the
        // onLoaded callback are posted back to the item view's thread.
        BackgroundTasks.executor.execute(new Runnable() {
            @Override
            public void run() {
                BookStoreData data = getData();
                if (data == null || data.channel == null)
                    return;
                ContentValues params = buildChannelValues(data);
                // The cache path is built from the same protocol, channel params and class that
                // requestData uses for its cache id, so this read finds what those fetches stored.
                String cachePath = requestWithCommonParams(protocol, params, clz);
                final SuperByteNdData cached = dataLoader.readCache(RequestType.ACT, clz, cachePath);
                if (data == null)
                    return;

                updateCacheExpireTime(cachePath, (T) cached);
                handleDataInBackground((T) cached);
                postToView(new Runnable() {
                    @Override
                    public void run() {
                        // Bound with noCache false, so the cached value also becomes cachedData.
                        updateData((T) cached, false);
                        FrameCallback frameCallback = callback;
                        if (frameCallback != null)
                            frameCallback.onLoaded(cached);
                    }
                });
            }
        });
    }


    /**
     * 请求146协议，提交当前方案和频道
     */
    public void requestSchemeData() {
        BookStoreData data = getData();
        if (data == null || data.channel == null)
            return;

        NetWriter netWriter = new NetWriter();
        netWriter.append("schemeId", data.schemeId);
        netWriter.append("channelId", data.channel.channelId);
        String url2 = netWriter.url(146);
        // Protocol 146 goes through the shared application requester with no callback, after which
        // the holder is marked as needing a refresh.
        ApplicationInit.requester.fetch(RequestType.ACT, 146, url2, ProtocolData.BaseResponse.class, null, null, null, true);

        needRefresh = true;
    }

    /**
     * 收集频道曝光数据
     */
    protected void reportExposure() {
        if (itemView == null) {
            return;
        }

        // 数据统计
        BookStoreData data = getData();
        if (data == null) {
            return;
        }
        ExposureCollector.collect(itemView, data.getExposureData());
    }

    public void loadIfExpired() {
        if (!isCacheExpired())
            return;

        onLoad(false);
    }

    protected void updateCacheExpireTime(String cachePath, T data) {
        if (data == null)
            return;

        // Only a result state of 10000 gets an expiry; any other result keeps whatever
        // cacheExpireTime it already carries.
        if(data.resultState != 10000)
            return;

        // Reset first, so a result without a cache file or a positive time span ends at 0, which
        // isCacheExpired treats as never expiring.
        data.cacheExpireTime = 0;

        if(cachePath != null) {
            File cacheFile = new File(cachePath);
            if(cacheFile.exists()) {
                long lastModifyTime = cacheFile.lastModified();

                if(data.nextUpdateTimeSpan > 0) {
                    // The time span is in seconds: a file modified at time T with a span of 300
                    // expires at T plus 300000 ms.
                    data.cacheExpireTime = lastModifyTime + data.nextUpdateTimeSpan * 1000L;
                }
            }
        }
    }

    @Override
    protected void doBind(BookStoreData data, int position, int drawableWidth) {
        // Binding different data drops the old cache, so the new item reports expired and loads.
        if(data != getData()) {
            cachedData = null;
        }

        super.doBind(data, position, drawableWidth);
    }

    public String requestWithCommonParams(final int protocol, final ContentValues params, Class clazz) {
        // Works on a copy, so the caller's params do not gain the language and user id.
        final ContentValues params2 = new ContentValues(params);
        params2.put("languageId", AppStorage.getInstance().getInt(PrefKeys.LANGUAGE_ID, AppConstants.DEFAULT_LANGUAGE_ID));
        // With no current session the user id is sent as 0.
        params2.put("uid", SessionManager.getCurrentSession() == null ? 0L : SessionManager.getCurrentSession().getUserId());
        return dataLoader.buildUrl(RequestType.ACT, protocol, null, params2, clazz);
    }

    /**
     * 构造基础参数
     */
    protected ContentValues buildBaseValues() {
        ContentValues contentValues = new ContentValues();
        BookStoreData data = getData();

        if (data != null) {
            ProtocolData.ChannelDto channel = data.channel;

            int schemeId = data.schemeId;
            // Unlike buildChannelValues, a missing channel is sent as channel 0, and missing data
            // yields empty values.
            long channelId = (channel == null ? 0 : channel.channelId);

            contentValues.put("schemeId", schemeId);
            contentValues.put("channelId", channelId);
        }

        return contentValues;
    }

    protected ContentValues buildChannelValues(BookStoreData data) {
        // The channel is read without a null check, so data and its channel must both be present.
        ProtocolData.ChannelDto channel = data.channel;

        ContentValues params = new ContentValues();
        params.put("schemeId", data.schemeId);
        params.put("channelId", channel.channelId);
        return params;
    }

    protected void requestData(final int protocol, boolean isReport, final boolean silent, final boolean noCache, final Class<T> clz) {
        final BookStoreData bookStoreData = getData();
        ContentValues params = buildChannelValues(bookStoreData);

        final RequestMonitor localParams = bookStoreData.getMonitor();
        localParams.pullMonitor = localParams;

        startLoading(silent, noCache);

        String url;
        {
            NetWriter netWriter = new NetWriter();
            netWriter.append(params);
            // Channel extData is appended after scheme and channel, and then subclasses add their
            // own through appendParams.
            netWriter.append(bookStoreData.channel.extData);

            appendParams(netWriter, noCache);

            url = netWriter.url(protocol);
        }

        // No-cache requests pass a null cache id.
        String cacheId = noCache ? null : requestWithCommonParams(protocol, params, clz);

        DataRequestCallback<T> requestCallback = new DataRequestCallback<T>() {
            @Override
            public void onSuccess(String cachePath, T result) {
                updateCacheExpireTime(cachePath, result);
                handleDataInBackground(result);
            }

            @Override
            public void onPulled(int requestType, T result, RequestInfo requestInfo) {
                onFinishLoad(silent, noCache);

                updateData(result, noCache);
                // onLoaded fires only for cached loads; no-cache results go to bindData2 alone.
                if (!noCache)
                    callback.onLoaded(result);
            }

            @Override
            public void onError(int requestType, int errorCode, RequestInfo requestInfo) {
                // On error, a cached load still reports onLoaded with the shared error result, so
                // the padding and listener run as they do on success.
                if (!noCache)
                    callback.onLoaded(ErrorPageController.errorResult);

                // onError2 runs before loading is marked finished.
                onError2(noCache);
                onFinishLoad(silent, noCache);
            }
        };

        dataLoader.fetch(RequestType.ACT, protocol, url, clz, localParams, cacheId, requestCallback, isReport);
    }

    protected void appendParams(NetWriter netWriter, boolean noCache) {
    }

    @WorkerThread
    protected boolean handleDataInBackground(T result) {
        return false;
    }

    /**
     * 错误回调处理
     */
    protected abstract void onError2(boolean noCache);

    /**
     * 请求结束加载状态
     */
    protected void onFinishLoad(boolean silent, boolean noCache) {
        if (itemView == null)
            return;

        if (silent || noCache)
            return;

        loading = false;

        if (listener != null)
            listener.onItemReady(this);
    }

    /**
     * 如果没有缓存，则请求板块数据
     */
    public void loadIfNeeded() {
        // Skips while a load is in progress, then defers to loadIfExpired, which calls
        // onLoad(false).
        if (isLoading())
            return;

        if (!isCacheExpired())
            return;

        loadIfExpired();
    }


    /**
     * 是否需要更新数据
     *
     * @return true 表示需要更新数据
     */
    private boolean isCacheExpired() {
        // 缓存不存在
        if (cachedData == null)
            return true;

        // 没设置过期时间，已经缓存了数据
        if (cachedData.cacheExpireTime <= 0) {
            return false;
        }

        // 缓存时间超过过期时间
        if (cachedData.cacheExpireTime < System.currentTimeMillis()) {
            // Expiry is compared to the wall clock in milliseconds, the same scale as the
            // file-time-based value set in updateCacheExpireTime.
            return true;
        }

        return false;
    }

    /**
     * 判断是否有额外的栏目头视图
     */
    public boolean hasHeader() {
        // Returning true removes the top padding applied in onLoaded.
        return false;
    }

    public void setTopPadding(int topPadding) {
        this.topPadding = topPadding;
    }

    public boolean isLoading() {
        return loading;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setListener(BookStoreLayout.BookStoreItemListener listener) {
        this.listener = listener;
    }

    public void onResume() {
    }

    public void onPause() {
    }
}
