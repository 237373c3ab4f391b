/*
 * Popup that recommends other books in a scaled, endlessly scrolling carousel and lets the user
 * open one or cancel. The constructor fills the carousel with seven blank placeholders, wires the
 * click handlers and requests recommendations for the given book id. If no successful response has
 * been applied after two seconds, a fallback reads a cached response. applyResponse accepts only
 * the first response with resultState 10000 and then hides the text masks. Each page selection
 * fills the author, title and introduction and tags the buttons with that book.
 */
package com.tormelin.bookread.text;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.math.MathUtils;
import androidx.viewpager2.widget.ViewPager2;

import com.tormelin.ActivityFinder;
import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.analytics.Analytics;
import com.tormelin.analytics.AnalyticsEvent;
import com.tormelin.common.ViewUtils;
import com.tormelin.common.data.DataRequestCallback;
import com.tormelin.common.data.DataRequester;
import com.tormelin.common.data.RequestInfo;
import com.tormelin.common.data.RequestType;
import com.tormelin.common.view.ImageBinder;
import com.tormelin.common.view.ImageLoadUtil;
import com.tormelin.frame.window.BasePopupWindow;
import com.tormelin.frameutil.ActionUtil;
import com.tormelin.mainutil.tutil.DimenUtil;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.setting.ReadSettings;
import com.tormelin.zone.adapter.AbsRecycleViewAdapter;
import com.tormelin.zone.adapter.AbsRecycleViewHolder;
import com.changu.imageviewlib.roundimageview.RoundedImageView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class ExitReadingPopupWindow extends BasePopupWindow<ExitReadingPopupWindow.ExitReadingViewHolder> {

    /**
     * Cached-response fallback. It is removed and nulled when the network reply arrives or the
     * popup is dismissed.
     */
    private Runnable timeoutTask = null;
    /**
     * Holds the last response passed to applyResponse, including one that is then rejected.
     */
    private ProtocolData.Response_400262 response;
    ViewPager2.OnPageChangeCallback pageCallback;
    /**
     * Becomes true on the first accepted response and never resets, so later network or cached
     * responses are ignored.
     */
    private boolean loaded = false;

    public ExitReadingPopupWindow(Activity context, String bookId, ExitReadingListener listener) {
        super(context);

        ExitReadingViewHolder holder = getViewHolder();
        // Without a holder, no listeners are wired and no request is sent.
        if (holder == null)
            return;

        if (holder.booksPager != null) {
            // Keeps up to five pages laid out on each side of the current one, so neighbouring
            // covers exist for the transformer to scale and fade.
            holder.booksPager.setOffscreenPageLimit(5);

            pageCallback = new ViewPager2.OnPageChangeCallback() {
                @Override
                public void onPageSelected(int position) {
                    //position是位置的意思，第几个item才会调用
                    if (holder.booksAdapter.getItemCount() <= position)
                        return;

                    // Each selection refreshes the text fields and button tags, then reports an
                    // exposure event for that book.
                    bindBookInfo(holder.booksAdapter.getItem(position));
                    reportBookExposure(holder.booksAdapter.getItem(position));
                }
            };
            holder.booksPager.registerOnPageChangeCallback(pageCallback);
            List<ProtocolData.Response_400262_BookInfo> items = new ArrayList<>();
            // Seven blank entries give the carousel pages before any data arrives. When their
            // bookDetailsHref is empty, reportBookExposure skips them.
            for (int i = 0; i < 7; i++) {
                items.add(ProtocolData.getInstance().new Response_400262_BookInfo());
            }
            setBooks(items);
        }

        holder.confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The book comes from the tag set by bindBookInfo. Before any page has been
                // selected the tag is null, so the tap is only tracked.
                ProtocolData.Response_400262_BookInfo book = (ProtocolData.Response_400262_BookInfo) v.getTag(R.id.style_click_wrap_data);
                if (book != null) {
                    ActionUtil.getInstance().openUrl(context, book.readOnlineHref);
                    if (listener != null) {
                        listener.onBookClick(book);
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        holder.cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancel();
                }
                // Cancel is tracked under its own click id, in addition to the generic click
                // tracking below.
                Analytics.trackClick(50010300L);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        holder.descView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                ProtocolData.Response_400262_BookInfo book = (ProtocolData.Response_400262_BookInfo) v.getTag(R.id.style_click_wrap_data);
                if (book != null) {
                    // Tapping the introduction opens the book's detail link, whereas confirm opens
                    // its online-reading link.
                    ActionUtil.getInstance().openUrl(context, book.bookDetailsHref);
                    if (listener != null) {
                        listener.onBookClick(book);
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        holder.booksAdapter.setItemClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                //快速点击
                if (!DimenUtil.isClickAllowed(holder.booksPager.hashCode(), 1000)) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }

                ProtocolData.Response_400262_BookInfo book = (ProtocolData.Response_400262_BookInfo) v.getTag(R.id.style_click_wrap_data);
                if (book == null) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }

                // The index stored on the cover by ViewHolder.bindData. Unboxing it assumes the
                // tag was set.
                int position = (int) v.getTag(R.id.style_click_position);
                // 延时确保滚动完毕后，再处理点击
                int delay = Math.abs(position - holder.booksPager.getCurrentItem());
                // Example: a cover two pages away scrolls smoothly to the centre and opens after 2
                // × 200 = 400 ms. Tapping the current cover opens at once.
                if (delay > 0) {
                    holder.booksPager.setCurrentItem(position, true);
                    holder.booksPager.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ActionUtil.getInstance().openUrl(context, book.bookDetailsHref);
                            if (listener != null) {
                                listener.onBookClick(book);
                            }
                        }
                    }, delay * 200);
                } else {
                    ActionUtil.getInstance().openUrl(context, book.bookDetailsHref);
                    if (listener != null) {
                        listener.onBookClick(book);
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });


        // Builds the request for interface 400262 with the current book id.
        NetWriter writer = new NetWriter();
        writer.append("bookid", bookId);
        String requestUrl = writer.url(400262);
        DataRequester requester = ApplicationInit.dataRequester;
        ContentValues values = new ContentValues();
        values.put("bookid", bookId);
        // The same key goes to pullData and to readCache, so the fallback reads whatever this
        // request has cached.
        String cacheKey = requester.buildKey(RequestType.ACT, 400262, null, values, ProtocolData.Response_3703.class);

        // On success the fallback is cancelled and the data applied. Errors leave the placeholders
        // and masks as they are.
        requester.pullData(RequestType.ACT, 400262, requestUrl, ProtocolData.Response_400262.class, null, cacheKey, new DataRequestCallback<ProtocolData.Response_400262>() {
            @Override
            public void onPulled(int type, ProtocolData.Response_400262 data, RequestInfo attach) {
                cancelTimeout();
                applyResponse(bookId, data);
            }

            @Override
            public void onError(int type, int errorCode, RequestInfo attach) {

            }
        }, true);

        // If nothing has been accepted yet, applies any response already cached under this key, so
        // a slow network can still show earlier recommendations.
        timeoutTask = new Runnable() {
            @Override
            public void run() {
                if (loaded)
                    return;

                ProtocolData.Response_400262 data = requester.readCache(RequestType.ACT,  ProtocolData.Response_400262.class, cacheKey);
                if (data != null) {
                    applyResponse(bookId, data);
                }
            }
        };
        // Posted on the shared application handler, which is why onDismiss must remove it.
        ApplicationInit.handler.postDelayed(timeoutTask, 2000);
    }

    private void setBooks(List<ProtocolData.Response_400262_BookInfo> books) {
        ExitReadingViewHolder holder = getViewHolder();
        // After the data is replaced, the pager jumps without animation to the adapter's middle
        // index, giving room to swipe both ways.
        if (holder.booksPager != null) {
            holder.booksAdapter.setDataArray(books);
            holder.booksPager.setCurrentItem(holder.booksAdapter.getMidIndex(), false);
        }
    }

    /**
     * Tags both clickable text views with the book, so their listeners know which links to open.
     */
    private void bindBookInfo(ProtocolData.Response_400262_BookInfo book) {
        getViewHolder().authorView.setText(book.authorName);
        getViewHolder().bookNameView.setText(book.bookName);
        getViewHolder().descView.setText(book.introduce);
        getViewHolder().descView.setTag(R.id.style_click_wrap_data, book);
        getViewHolder().confirmView.setTag(R.id.style_click_wrap_data, book);
    }

    /**
     * Called from both the network callback and the cached fallback. Whichever first brings
     * resultState 10000 wins.
     */
    private void applyResponse(String bookId, ProtocolData.Response_400262 response) {
        this.response = response;

        ExitReadingViewHolder holder = getViewHolder();
        if (holder == null)
            return;
        if (loaded)
            return;

        if (response != null && response.resultState == 10000) {
            loaded = true;
            setBooks(response.books);

            // The title/author and introduction masks are hidden only once real data has replaced
            // the placeholders.
            holder.bookAuthorMask.setVisibility(View.GONE);
            holder.descMask.setVisibility(View.GONE);

        }
    }

    private void reportBookExposure(ProtocolData.Response_400262_BookInfo book) {
        // Books without a detail link, such as empty placeholders, produce no exposure event.
        if (TextUtils.isEmpty(book.bookDetailsHref))
            return;
        // Tracking is queued on the view's thread instead of run inline. Any exception is printed
        // and swallowed.
        getViewHolder().authorView.post(
                new Runnable() {
                    @Override
                    public void run() {
                        try {
                            List<AnalyticsEvent> eventList = new ArrayList<>();
                            AnalyticsEvent event1 = AnalyticsEvent.create(50010500L, book.bookId + "", book.bookName);
                            eventList.add(event1);
                            Analytics.trackEvent(50010500L, eventList);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
        );

    }


    private void cancelTimeout() {
        // Repeat calls do nothing, because the task is removed once and then nulled.
        if (timeoutTask != null) {
            ApplicationInit.handler.removeCallbacks(timeoutTask);
            timeoutTask = null;
        }
    }

    @Override
    protected void onDismiss() {
        // Stops the pending fallback so it cannot apply a response to a dismissed popup.
        cancelTimeout();
        super.onDismiss();
    }

    /**
     * Host callbacks. onBookClick fires after the chosen link has been opened; onCancel fires when
     * the cancel view is tapped.
     */
    public interface ExitReadingListener {
        void onBookClick(ProtocolData.Response_400262_BookInfo book);

        void onRetry();

        void onCancel();

    }

    @Override
    protected boolean canAutoDismiss() {
        // Tells BasePopupWindow not to dismiss this popup automatically.
        return false;
    }

    @Override
    protected View createContentView(Context context) {
        return LayoutInflater.from(context).inflate(R.layout.exit_reading_layout, null);
    }

    @Override
    protected ExitReadingViewHolder createViewHolder() {
        return new ExitReadingViewHolder();
    }

    /**
     * Carousel adapter that also serves as the pager's page transformer. It scales each cover and
     * fades its background according to the page's distance from the centre.
     */
    public static class BooksAdapter extends AbsRecycleViewAdapter<ProtocolData.Response_400262_BookInfo, BooksAdapter.ViewHolder> implements ViewPager2.PageTransformer {

        private View.OnClickListener clickListener;

        public BooksAdapter(Context context) {
            super(context);
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.layout_exit_read_book, parent, false);
            ViewHolder holder = new ViewHolder(itemView);
            // One shared listener is attached when a holder is created, so it must be set before
            // the pager creates holders. Holders made earlier keep a null listener.
            holder.coverView.setOnClickListener(clickListener);
            return holder;
        }

        public void setItemClickListener(View.OnClickListener listener) {
            clickListener = listener;
        }

        public static class ViewHolder extends AbsRecycleViewHolder<ProtocolData.Response_400262_BookInfo> {
            public RoundedImageView coverView;

            public ViewHolder(View itemView) {
                super(itemView);
                coverView = itemView.findViewById(R.id.book_cover);
                ViewUtils.applyNightMode(itemView, !ReadSettings.getInstance().isNightMode());
            }

            /**
             * Left empty; the three-argument overload below does the binding.
             */
            @Override
            public void bindData(ProtocolData.Response_400262_BookInfo data, int index) {

            }

            @Override
            public void bindData(ProtocolData.Response_400262_BookInfo data, int index, int itemCount) {
                ImageBinder.bindImage(coverView, data.imgUrl);
                coverView.setTag(R.id.style_click_wrap_data, data);
                // Stores the third argument under the position tag; the cover click handler
                // compares it with the pager's current item.
                coverView.setTag(R.id.style_click_position, itemCount);
            }
        }

        @Override
        public void transformPage(@NonNull View page, float position) {
            // Finds the holder through the page's style_view_holder tag. Pages without one are
            // left untransformed.
            ViewHolder holder = (ViewHolder) page.getTag(R.id.style_view_holder);
            if (holder == null)
                return;

            float maxScale = 1.0f;

            View container = (View) page.getParent();
            // Falls back to the screen width before the container has been laid out.
            int containerWidth = (container == null || container.getWidth() <= 0) ? DimenUtil.getScreenSize()[0] : container.getWidth();
            int coverHeight = holder.coverView.getHeight();
            holder.coverView.setPivotY(coverHeight / 2);


            // Height shrinks by 13% per page of distance, capped at 13%. Position 0.5 gives 0.935,
            // and anything beyond ±1 stays at 0.87.
            if (Math.abs(position) > 1) {
                holder.coverView.setScaleY(1.f - 0.13f);
            } else {
                holder.coverView.setScaleY(1.0f - Math.abs(position) * 0.13f);
            }
            holder.coverView.setScaleY(Math.min(maxScale, holder.coverView.getScaleY()));

            int coverWidth = holder.coverView.getWidth();

            // The pivot moves from the right edge for left pages to the left edge for right pages,
            // so each cover shrinks toward the centre. Position −0.3 gives 0.8; position 1 gives
            // 0.
            float pivotX = MathUtils.clamp(0.5f - position, 0.f, 1.f);
            holder.coverView.setPivotX(pivotX * coverWidth);
            // Using the same factor for width keeps the cover's aspect ratio.
            holder.coverView.setScaleX(holder.coverView.getScaleY());


            //page相对parent原点的偏移是被scale缩小过的，scale会导致相对几何中心缩小，这里计算真正的偏移
            float parentWidth = containerWidth;

            //page相对parent原点的偏移
            float justPageOffset = parentWidth * position - (coverWidth / 2 + (position - 0.5f) * coverWidth);
            //scaleX方向偏移因子
            float scaleXOffset = position == 0 ? 1 : Math.abs(position) / position;
            float xOffset = 0;
            // Pages within one step of the centre get no extra correction.
            if (Math.abs(position) <= 1) {
                xOffset = 0;
            } else {
                xOffset = coverWidth * 0.13f * (Math.abs(position) - 1) * scaleXOffset;
            }
            // Counteracts most of the pager's own shift. Example: container 1080 px, cover 600 px,
            // position 1 gives 1080 − (300 + 0.5 × 600) = 480, so the page is pulled back 480 px
            // toward the centre. At position 2 the extra xOffset adds 600 × 0.13 × 1 = 78 px.
            page.setTranslationX(-(justPageOffset + xOffset));


            //透明度值范围[0, 1]
            float alpha01 = 1f - Math.abs(position);
            // Clamped because pages farther out have |position| above 1, which would make alpha
            // negative.
            float alpha = Math.max(0, Math.min(1, alpha01));

            //position从0到±1，alpha从1到0。
            Drawable drawable = holder.coverView.getBackground();
            // Only the background drawable fades; covers without a background keep full opacity.
            if (drawable != null)
                drawable.setAlpha((int) (255 * alpha));
        }
    }

    /**
     * Inner binder that finds the popup's views in the inflated content view. booksPager and
     * booksAdapter stay null if the layout has no books view.
     */
    public class ExitReadingViewHolder implements BasePopupWindow.ViewBinder {
        public TextView authorView;
        public TextView bookNameView;
        public TextView descView;
        public ImageView descMask;
        public TextView titleView;
        public ImageView bookAuthorMask;
        public View cancelView;
        public TextView confirmView;

        public ViewPager2 booksPager;
        BooksAdapter booksAdapter;

        @Override
        public void bind(View rootView) {
            Context context = rootView.getContext();

            authorView = rootView.findViewById(R.id.author);
            bookNameView = rootView.findViewById(R.id.book_name);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                bookNameView.setMinHeight(DimenUtil.dpToPx(45f));
            }

            descView = rootView.findViewById(R.id.desc);
            descMask = rootView.findViewById(R.id.desc_mask);
            bookAuthorMask = rootView.findViewById(R.id.book_author_mask);
            titleView = rootView.findViewById(R.id.title);
            cancelView = rootView.findViewById(R.id.cancel);
            confirmView = rootView.findViewById(R.id.confirm);
            booksPager = rootView.findViewById(R.id.books);
            if (booksPager != null) {
                booksAdapter = new BooksAdapter(context);
                booksAdapter.setUnlimited(true);
                booksPager.setAdapter(booksAdapter);
                // The adapter is also the transformer, and transformPage reads each page's holder
                // from its tag.
                booksPager.setPageTransformer(booksAdapter);
                booksPager.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL);

                Activity activity = ActivityFinder.findActivity(rootView);
                if (activity != null)
                    booksPager.getLayoutParams().width = DimenUtil.getWindowSize(activity)[0];
            }

            boolean nightMode = ReadSettings.getInstance().isNightMode();

            ViewUtils.applyNightMode(rootView, !nightMode);
            // The confirm button's selected state follows night mode as well.
            ImageLoadUtil.setSelectedState(confirmView, nightMode);
        }
    }
}
