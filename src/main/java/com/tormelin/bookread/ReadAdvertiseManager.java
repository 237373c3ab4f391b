/*
 * Keeps one shared manager that decides which reader pages carry an inline ad and keeps a real ad
 * view for each such page inside a container. A page layer calls decideAdForPage or
 * decideAdForNextPage as pages enter a PageBuffer. Each sets the page's shouldInjectAd flag from
 * the book's ad mode and the flags of nearby buffered pages, then posts fillAdvertiseOnMainThread.
 * That method gives the page a view from pageViews, the pool or a fresh inflate and binds ad
 * content to it. Views are keyed by the page's hashCode and parked off screen; drawAd paints a
 * view into a page canvas, and layoutPageAd moves the real view to the page's ad slot. attach must
 * set the container before any page is marked for an ad, because the fill is posted through it.
 */
package com.tormelin.bookread;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.util.Pools;

import com.tormelin.ApplicationInit;
import com.tormelin.AppConfig;
import com.tormelin.R;
import com.tormelin.advertise.AdListener;
import com.tormelin.advertise.AdError;
import com.tormelin.advertise.AdPlacementType;
import com.tormelin.advertise.AdSdkType;
import com.tormelin.advertise.AdView;
import com.tormelin.bookread.text.RemoveAdPopup;
import com.tormelin.bookread.text.readfile.BookFileInfo;
import com.tormelin.bookread.text.textpanel.PageBuffer;
import com.tormelin.bookread.text.textpanel.PageLayout;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.common.PageCurlHelper;
import com.tormelin.common.SmartBarUtils;
import com.tormelin.activity.ActivityUtil;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.setting.ReadSettings;
import com.tormelin.util.AppHelper;
import com.tormelin.util.ResourceUtil;

public class ReadAdvertiseManager {

    /**
     * Left margin, in pixels, that parks an ad view far right of the visible area while it stays
     * in the container and keeps its layout; layoutPageAd replaces it with the real slot position.
     */
    private static final int OFFSCREEN_LEFT = 5000;

    static ReadAdvertiseManager instance;
    private ViewGroup container;
    private int adWidth;
    /**
     * Copied into each chosen page's adReservedHeight; static and public, so every page and
     * outside code read the same value.
     */
    public static int reservedHeight;
    /**
     * Public and read afresh by applySize, so changing it alters view heights on the next resize,
     * while adHeight keeps the old product until setPageSize runs.
     */
    public float heightRatio = 0.4f;
    private int adHeight;
    private Context context;

    static {
        // The reserve is shared by every page. setPageSize resets it to 120 dp in portrait
        // and 60 dp in landscape.
        reservedHeight = AppHelper.convertDipToPx(120.0f);
    }

    {
        // Instance initializers run in text order, so heightRatio is already 0.4 here; above that
        // field, adHeight would come out 0. At density 3, 350 dp gives 1050 px wide and 420 px
        // high.
        adWidth = AppHelper.convertDipToPx(350.0f);
        adHeight = (int) (adWidth * heightRatio);
    }

    /**
     * Both are set only by setPageSize; until then screenWidth is 0 and the portrait positioning
     * path is used.
     */
    boolean landscape = false;

    int screenWidth = 0;

    /**
     * Created in attach and given to every holder as its close listener; null before the first
     * attach.
     */
    private View.OnClickListener clickListener;

    public interface ExposureCallback {
        void onExposed();
    }

    private boolean isAdSupported() {
        return ResourceUtil.getBoolean2(R.bool.support_read_advertise);
    }

    /**
     * Holds up to 10 released ad views for reuse; releasing into a full pool just drops the view.
     */
    Pools.SimplePool<ViewGroup> viewPool = new Pools.SimplePool<>(10);
    /**
     * Live ad views by page hashCode; a page keeps the same view across fills until removePageAd,
     * releaseViews or onActivityDestroyed drops the entry.
     */
    SparseArray<ViewGroup> pageViews = new SparseArray<>();

    /**
     * Only mapped views are resized; pooled views get the current size from applySize when a fill
     * reuses them.
     */
    private void resizeAllViews() {
        int size = pageViews.size();

        for (int i = 0; i < size; i++) {
            ViewGroup view = pageViews.valueAt(i);
            applySize(view);
        }
    }

    private void postFillAdvertise(final BookFileInfo bookFile,
                                   final PageLayout pageBitmap) {
        // Pages not chosen get no view here; a view they already had stays mapped and is hidden by
        // layoutPageAd or updateVisibility.
        if (!pageBitmap.shouldInjectAd) {
            return;
        }

        // Posted through the container, so view creation and binding run on the UI thread in the
        // order pages were decided.
        container.post(new Runnable() {
            @Override
            public void run() {
                fillAdvertiseOnMainThread(bookFile, pageBitmap);
            }
        });
    }

    private void fillAdvertiseOnMainThread(final BookFileInfo bookFile,
                                           final PageLayout pageBitmap) {
        if (AppConfig.flagUnused)
            Logger.d("fillAdvertiseForBitmapOnMainThread" + bookFile + ",pagebitmap.hashCode:"
                    + pageBitmap.hashCode());
        int hashCode = pageBitmap.hashCode();

        // Reuse order is the page's own view, then a pooled view, then a fresh inflate; the
        // application context is used when attach has not set one or onActivityDestroyed cleared
        // it.
        ViewGroup adview = pageViews.get(hashCode);
        if (null == adview) {
            adview = viewPool.acquire();
            if (adview == null) {
                if (context == null) {
                    adview = (ViewGroup) LayoutInflater.from(ApplicationInit.appContext).inflate(R.layout.layout_read_advertise, null);
                } else {
                    adview = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.layout_read_advertise, null);
                }
            }

            // A pooled view may still sit in a container, because removePageAd pools it before its
            // posted removal runs; addView throws for a child that still has a parent.
            if (adview.getParent() != null) {
                ((ViewGroup) adview.getParent()).removeView(adview);
            }

            // addView gives a freshly inflated view the container's default layout params; the
            // FrameLayout cast below needs the container to produce FrameLayout.LayoutParams.
            container.addView(adview);
            pageViews.put(hashCode, adview);
        }

        // 先移到屏幕外
        ((FrameLayout.LayoutParams) adview.getLayoutParams()).leftMargin = OFFSCREEN_LEFT;

        applySize(adview);

        // The holder lives in the view's tag and travels with the view through the pool, so it is
        // built once per view; pauseAds finds it the same way.
        ReadAdViewHolder holder = (ReadAdViewHolder) adview.getTag();
        if (holder == null) {
            holder = new ReadAdViewHolder(adview);
            adview.setTag(holder);
        }

        holder.bind(bookFile);
        holder.setCloseListener(clickListener);
        // Ad content is rebound on every fill, even for a view the page already had.
        bindAd(bookFile, (ViewGroup) adview.findViewById(R.id.advert_content), holder);
    }

    /**
     * Lazily builds the single shared manager; synchronized so two first callers cannot create
     * two.
     */
    public static synchronized ReadAdvertiseManager getInstance() {
        if (instance == null) {
            instance = new ReadAdvertiseManager();
        }
        return instance;
    }

    private int getLeftMarginPx() {
        // Margins are stored in dp and converted on each call, so a changed setting applies at the
        // next draw or layout.
        return AppHelper.dipToPxInt(ReadSettings.getInstance().getLeftMarginDip());
    }
    private int getRightMarginPx() {
        return AppHelper.dipToPxInt(ReadSettings.getInstance().getRightMarginDip());
    }

    private boolean hasAdData(BookFileInfo book) {
        // book itself must be non-null; true only when its info carries an ad mode.
        return book.bookInfo != null && book.bookInfo.adReadMode != null;
    }

    // 绑定广告数据
    private void bindAd(BookFileInfo book, ViewGroup container, ReadAdViewHolder holder) {
        // Cleared first so a reused view never shows a previous page's ad, even when the method
        // returns below for a book without an ad mode.
        container.setBackgroundResource(0);
        container.removeAllViews();
        ProtocolData.Response_20002_AdReadMode mode = book != null && book.bookInfo != null ? book.bookInfo.adReadMode : null;

        if (mode == null) {
            return;
        }

        // The ad is requested at adWidth, the width applySize gave the outer view; exposure calls
        // the holder's hideAd and the other callbacks do nothing.
        AdConfig.show(container, AdConfigConverter.convert(mode), null, adWidth, new AdListener() {

            @Override
            public void onAdExposure(AdSdkType type, AdPlacementType placement, String sdkSource, String originalSource) {
                if (AppConfig.flagUnused)
                    Logger.d("onAdExposure");
                holder.hideAd();
            }

            @Override
            public void onAdFailed(AdError error) {
            }

            @Override
            public void onAdClicked(AdSdkType type, AdPlacementType placement, String sdkSource, String originalSource) {
            }

            @Override
            public void onAdClosed(AdSdkType type, AdPlacementType placement, String sdkSource, String originalSource) {
            }
        });
    }

    private void applySize(ViewGroup view) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.width = adWidth;
        // Height comes from heightRatio, not adHeight: 960 px wide at 0.4 gives 384 px.
        lp.height = (int) (adWidth * heightRatio);
        view.setLayoutParams(lp);
    }

    public void attach(ViewGroup container) {
        // Attaching a second container first returns the old views to the pool and empties the old
        // container.
        if (this.container != null) {
            releaseViews();
        }

        this.container = container;
        // Hidden when the resource flag turns reading ads off; the decide methods check the same
        // flag, so no page is marked then.
        this.container.setVisibility(isAdSupported() ? View.VISIBLE : View.GONE);
        context = this.container.getContext();

        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clicked view's tag must be a BookFileInfo or the cast throws; a book without
                // bookInfo is ignored.
                BookFileInfo book = (BookFileInfo) v.getTag();
                if (null == book || null == book.bookInfo) {
                    return;
                }

                RemoveAdPopup popup = new RemoveAdPopup(v.getContext());
                popup.bindChapter(book);
                popup.setOptionListener(new RemoveAdPopup.OnOptionClickListener() {
                    @Override
                    public void onOptionClick(int option, View view) {
                    }
                });
                popup.show();
            }
        };
    }

    // 取消该页的广告
    public void refreshPageAd(BookFileInfo book, final PageLayout page, PageBuffer<PageLayout> pageBuffer) {
        // With the flag cleared, postFillAdvertise returns at once; the page's existing view stays
        // mapped, drawAd skips the page and layoutPageAd sets the view GONE.
        page.shouldInjectAd = false;
        postFillAdvertise(book, page);
    }


    // 判断该页是否插入广告，向前检查已缓存的页
    public void decideAdForPage(
            BookFileInfo book,
            final PageLayout page,
            PageBuffer<PageLayout> pageBuffer
    ) {

        boolean shouldInjectAdvertise = isAdSupported() && hasAdData(book);
        if (shouldInjectAdvertise) {
            ProtocolData.Response_20002_AdReadMode adReadMode = book.bookInfo.adReadMode;

            if (ReadSettings.getInstance().getPageStyle() == 0) {
                // Style 0 walks back from the last buffered index through showAdPageSpace slots,
                // wrapping: lastIndex 1, total 5, i = 3 gives ((1 - 3) % 5 + 5) % 5 = 3. An empty
                // slot or one already holding an ad cancels this page's ad; a space of 0 or less
                // skips the loop and keeps it.
                int currPageIndex = pageBuffer.getLastIndex();
                int total = pageBuffer.getPageCount();
                for (int i = 0; i < adReadMode.showAdPageSpace; i++) {
                    PageLayout next = pageBuffer.getPage(((currPageIndex - i) % total + total) % total);

                    if (next == null || next.shouldInjectAd) {
                        shouldInjectAdvertise = false;
                        break;
                    }
                }
            } else {
                // Other styles start at slot 3, or 2 when slot 3 is empty, and step down one slot
                // at a time with no wrap.
                int headIndex = 3;

                if (pageBuffer.getPage(3) == null) {
                    headIndex = 2;
                }

                for (int i = 0; i < adReadMode.showAdPageSpace; i++) {
                    PageLayout pre = pageBuffer.getPage(headIndex - i);
                    if (pre == null || pre.shouldInjectAd) {
                        shouldInjectAdvertise = false;
                        break;
                    }
                }
            }
        }
        // Written on every call, so a page decided again can lose an ad it had.
        page.shouldInjectAd = shouldInjectAdvertise;


        if (AppConfig.flagUnused)
            Logger.d("pageBitmap:" + page + ",shouldInjectAdvertise:" + shouldInjectAdvertise);
        if (shouldInjectAdvertise) {
            // An offset of 0 makes drawAd and layoutPageAd treat the ad as clipped until adOffsetY
            // is set to a positive value below pageBottom.
            page.adOffsetY = 0;
            page.adReservedHeight = reservedHeight;
        }

        // 预取 - 准备给adview填充数据
        postFillAdvertise(book, page);
    }

    // 判断下一页是否插入广告，向后检查已缓存的页
    public void decideAdForNextPage(
            BookFileInfo book,
            final PageLayout page,
            PageBuffer<PageLayout> pageBuffer
    ) {
        boolean shouldInjectAdvertise = isAdSupported() && hasAdData(book);
        if (shouldInjectAdvertise) {
            ProtocolData.Response_20002_AdReadMode adReadMode = book.bookInfo.adReadMode;


            if (ReadSettings.getInstance().getPageStyle() == 0) {
                // Mirror of the backward walk: starts at the current index and moves forward,
                // wrapping by total; current 4, total 5, i = 2 checks slot 1.
                int currPageIndex = pageBuffer.getCurrentIndex();
                int total = pageBuffer.getPageCount();
                for (int i = 0; i < adReadMode.showAdPageSpace; i++) {
                    PageLayout next = pageBuffer.getPage((currPageIndex + i) % total);

                    if (next == null || next.shouldInjectAd) {
                        shouldInjectAdvertise = false;
                        break;
                    }
                }
            } else {
                // Other styles start at slot 1, or 2 when slot 1 is empty, and step up.
                int bottomIndex = 1;

                if (pageBuffer.getPage(1) == null) {
                    bottomIndex = 2;
                }

                for (int i = 0; i < adReadMode.showAdPageSpace; i++) {
                    PageLayout pre = pageBuffer.getPage(bottomIndex + i);
                    if (pre == null || pre.shouldInjectAd) {
                        shouldInjectAdvertise = false;
                        break;
                    }
                }
            }
        }

        page.shouldInjectAd = shouldInjectAdvertise;
        if (shouldInjectAdvertise) {
            page.adOffsetY = 0;
            page.adReservedHeight = reservedHeight;
        }


        // 预取 - 准备给adview填充数据
        postFillAdvertise(book, page);

    }


    public void onActivityDestroyed(Activity activity) {
        // A destroy from an activity other than the container's is ignored; when no activity is
        // found for the container, state is cleared too.
        Activity avtivity = ActivityUtil.getActivity(container);
        if (null != avtivity && avtivity != activity)
            return;

        // Views leave the map without going to the pool; container and context are dropped so the
        // singleton keeps no reference to them.
        pageViews.clear();

        container = null;
        context = null;
    }

    // ===========【广告绘制】===============

    public void drawAd(PageLayout page, Canvas canvas, float originX, float textAreaOriginY, Paint paint) {
        if (null == container || null == page || !page.shouldInjectAd) {
            return;
        }

        ViewGroup adview = pageViews.get(page.hashCode());

        // Clipped when the ad starts at or above the text top or at or below pageBottom; nothing
        // is drawn then.
        boolean needClip = (page.adOffsetY <= 0) || (page.pageBottom <= page.adOffsetY);
        if (needClip) {
            return;
        }
        if (null != adview) {
            canvas.save();

            float offsetLeft = 0;
            // Landscape centres the ad: screen 2000 and adWidth 1050 give (2000 - 1050) / 2 = 475,
            // plus originX; portrait starts at the reading left margin.
            if (landscape) {
                offsetLeft = (screenWidth - adWidth) / 2.0f;
                offsetLeft += originX;
            } else {
                offsetLeft = getLeftMarginPx() + originX;
            }

            // save and restore bracket the translate so later drawing keeps its own origin; the
            // parked view's pixels land at the page's ad slot.
            canvas.translate(offsetLeft, page.adOffsetY + textAreaOriginY);

            adview.draw(canvas);
            canvas.restore();
        }
    }

    public int getAdHeight() {
        return adHeight;
    }

    public int getAdWidth() {
        return adWidth;
    }


    /**
     * Posts, for each buffered page with a view, a move off screen and a visibility matching its
     * flag; a later layoutPageAd sets the real position.
     */
    public void updateVisibility(PageBuffer<PageLayout> pageBuffer) {
        int size = pageBuffer.getPageCount();
        for (int i = 0; i < size; i++) {
            final PageLayout pageLayout = pageBuffer.getPage(i);
            if (pageLayout != null) {
                final ViewGroup view = pageViews.get(pageLayout.hashCode());
                if (view != null)
                    view.post(new Runnable() {
                        @Override
                        public void run() {
                            FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) view.getLayoutParams();
                            param.leftMargin = OFFSCREEN_LEFT;
                            view.setLayoutParams(param);

                            view.setVisibility(pageLayout.shouldInjectAd ? View.VISIBLE : View.GONE);
                        }
                    });
            }
        }
    }

    public void layoutPageAd(final PageLayout page, final int leftBase, final int topBase) {
        if (null == container || null == page) {
            return;
        }

        if (AppConfig.flagUnused)
            Logger.d("MapSize:" + pageViews.size() + ",poolSize:" + viewPool);
        // Taken from the page's offsets at call time, not when the posted task runs.
        final boolean needClip = (page.adOffsetY <= 0) || (page.pageBottom <= page.adOffsetY);

        // Placed in a task posted after the one fillAdvertiseOnMainThread was posted in, so a page's
        // view made there (the first page's) is placed too.
        container.post(new Runnable() {
                @Override
                public void run() {
                    final ViewGroup view = pageViews.get(page.hashCode());
                    if (null == view) {
                        return;
                    }
                    FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) view.getLayoutParams();

                    // Same horizontal rule as drawAd in integer pixels; topMargin adds the status
                    // bar height unless reading is full screen.
                    param.leftMargin = needClip ? OFFSCREEN_LEFT : ((landscape ? (screenWidth - adWidth) / 2 + leftBase : leftBase + getLeftMarginPx()));
                    param.topMargin = (int) (topBase + page.adOffsetY + (ReadSettings.getInstance().fullScreen ? 0 : (
                            null == context ? SmartBarUtils.getStatusBarHeight(ApplicationInit.appContext) : SmartBarUtils.getStatusBarHeight(context)
                    )));


                    view.setLayoutParams(param);

                    view.setVisibility(page.shouldInjectAd ? View.VISIBLE : View.GONE);
                }
        });

        // Notification happens now, before the posted layout runs; a view still waiting in a
        // pending fill post is not found and gets no notice on this call.
        final ViewGroup view = pageViews.get(page.hashCode());
        if (!needClip && page.shouldInjectAd && view != null) {
            ReadAdViewHolder holder = (ReadAdViewHolder) view.getTag();
            if (holder != null && holder.adContent.getChildCount() > 0) {
                View child = holder.adContent.getChildAt(0);
                // The AdView may be the first child itself or sit in that child's tag; both are
                // checked and both can be notified.
                if (child instanceof AdView) {
                    ((AdView) child).notifyVisible();
                }

                if (child.getTag() instanceof AdView) {
                    ((AdView) child.getTag()).notifyVisible();
                }
            }
        }
    }

    // 屏幕尺寸改变时重新计算广告尺寸
    public void setPageSize(int newWidth, int newHeight) {
        // Zero or negative sizes leave every size unchanged.
        if (newWidth <= 0 || newHeight <= 0) {
            return;
        }

        screenWidth = newWidth;
        // A square size counts as portrait.
        landscape = newWidth > newHeight;
        if (!landscape) { // 竖屏调整
            reservedHeight = AppHelper.convertDipToPx(120.0f);

            boolean isFlip = ReadSettings.getInstance().getPageStyle() == 1;
            Rect boxRect = PageCurlHelper.getBoxRect();
            int leftMargin = ReadSettings.getInstance().isCustomMargin() ? boxRect.left : PageCurlHelper.subtractLeftOffset(boxRect.left);
            int rightMargin = ReadSettings.getInstance().isCustomMargin() ? boxRect.right : 0;
            // Portrait width is the screen less the reading margins, and in flip style 1 also less
            // the box offsets: 1080 px with 60 px margins and no flip gives 960 px wide, 384 px
            // high.
            adWidth = newWidth - (isFlip ? (leftMargin + rightMargin) : 0) - getLeftMarginPx() - getRightMarginPx();
            adHeight = (int) (adWidth * heightRatio);
        } else {
            reservedHeight = AppHelper.convertDipToPx(60.0f);
            // Landscape ignores margins and the box and returns to the fixed 350 dp width.
            adWidth = AppHelper.convertDipToPx(350.0f);
            adHeight = (int) (adWidth * heightRatio);
        }

        // Pages decided earlier keep the adReservedHeight they copied; only the mapped views
        // change size here.
        resizeAllViews();
    }

    public void pauseAds() {
        if (container == null) {
            return;
        }

        // Each child's tag must be a ReadAdViewHolder or null, or the cast throws; the fill path
        // sets one on every view it adds.
        int size = container.getChildCount();
        for (int i = 0; i < size; i++) {
            View view = container.getChildAt(i);
            ReadAdViewHolder holder = (ReadAdViewHolder) view.getTag();
            if (holder != null) {
                holder.rebind();
            }
        }
    }

    // 释放所有View
    public void releaseViews() {
        // SimplePool throws for a view already pooled, which the catch absorbs, and views beyond
        // its 10 slots are dropped.
        int size = pageViews.size();
        for (int i = 0; i < size; i++) {
            ViewGroup view = pageViews.valueAt(i);
            try {
                viewPool.release(view);
            } catch (Throwable e) {
            }
        }

        if (container != null) {
            container.removeAllViews();
        }
        pageViews.clear();
    }

    public void removePageAd(final PageLayout page) {
        if (page == null) {
            return;
        }

        int pagehashcode = page.hashCode();
        final ViewGroup adView = pageViews.get(pagehashcode);
        // The entry goes at once so drawAd and layoutPageAd stop using the view, while its removal
        // from the container waits behind earlier posted work.
        pageViews.remove(pagehashcode);

        try {
            // If container is null here, post throws and the catch absorbs it.
            container.post(new Runnable() {
                @Override
                public void run() {
                    if (container != null) {
                        container.removeView(adView);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // The view enters the pool before its posted removal runs, which is why
            // fillAdvertiseOnMainThread detaches a pooled view from any parent.
            viewPool.release(adView);
        } catch (Throwable e) {

        }
    }
}
