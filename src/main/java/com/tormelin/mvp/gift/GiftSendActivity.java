/*
 * Lets the reader pick a gift and a quantity, send it, and then see a success screen, with an SVGA
 * animation when one can be loaded. The presenter's loadData result arrives in onDataLoaded. That
 * method splits the gifts into pages of six for a ViewPager2 with a dot indicator, builds the
 * quantity list with a free-input entry at the end, and fills in the balances and the author
 * header. The chosen gift is stored on every page item and the chosen quantity in GftNumAdapter.
 * selectGift and selectNum both end in updateSelection, which passes a complete choice to the
 * presenter. A send, made directly or after a payment-SDK success, ends in onSendSuccess, which
 * starts the animation download.
 */
package com.tormelin.mvp.gift;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.os.MessageQueue;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.tormelin.R;
import com.tormelin.analytics.Analytics;
import com.tormelin.analytics.AnalyticsEvent;
import com.tormelin.analytics.ExposureCollector;
import com.tormelin.bookread.text.readfile.SimpleHGapItemDecorator;
import com.tormelin.common.ToastUtil;
import com.tormelin.common.data.ImageLoader;
import com.tormelin.frame.ActivityUtil;
import com.tormelin.frameutil.ResourceUtil;
import com.tormelin.libutil.BackgroundTasks;
import com.tormelin.mainutil.tutil.DimenUtil;
import com.tormelin.mvp.BaseMvpActivity;
import com.tormelin.mvp.gift.adapter.GftNumAdapter;
import com.tormelin.mvp.gift.adapter.GiftPagerAdapter;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.pay.shop.CoinShopActivity;
import com.tormelin.widgets.DrawableUtil;
import com.tormelin.widgets.MaxHeightRecyclerView;
import com.tormelin.widgets.ViewUtil;
import com.tormelin.zone.bookstore.CommonIndicatorAdapter;
import com.ralmetix.app.PayUiHelper;
import com.ralmetix.app.PaySdkManager;
import com.changu.imageviewlib.roundimageview.RoundedImageView;
import com.opensource.svgaplayer.SVGACache;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import com.tormelin.util.file.FileOps;
import giftdata.GiftNumItem;
import giftdata.GiftPageItem;

/**
 * 送礼物页面
 */
public class GiftSendActivity extends BaseMvpActivity<GiftSendContract.Presenter> implements GiftSendContract.View, View.OnClickListener {
    /**
     * Intent extra key for the serial value, written by start() and read back in onCreate.
     */
    public static final String SERIAL_KEY = "serial";
    private CommonIndicatorAdapter<GiftPageItem> indicatorAdapter;
    private RecyclerView indicatorList;
    private View topBg;
    /**
     * Quantity entries for the current data, in display order. They are rebuilt by bindNumList and
     * reset by selectGift, and the last entry is always the free-input item.
     */
    private ArrayList<GiftNumItem> numItems = new ArrayList<>();

    /**
     * Gifts per ViewPager2 page. bindGiftPages slices the flat gift list into chunks of this size.
     */
    private static int GIFTS_PER_PAGE = 6;  // 每页显示数量
    private View closeBtn;
    private ViewPager2 giftPager;
    private GiftPagerAdapter giftPagerAdapter;
    private TextView balanceCoinNum;
    private TextView balancePointNum;
    private TextView sendNum;
    private TextView sendBtn;
    private RecyclerView giftNumList;
    private GftNumAdapter giftNumAdapter;
    private RoundedImageView authorAvatar;
    private TextView authorName;
    private TextView authorFlag;
    private TextView authorSubTitle;
    private ConstraintLayout inputGroup;
    private TextView inputNumOk;
    private EditText inputNumEt;
    private View bottomTopBg;
    private View bottomBg;
    private SendRecordView sendRecordView;
    private String bookId;
    private String serial;


    /**
     * Must run after setContentView, since each lookup resolves an id in the inflated
     * act_gift_send_layout.
     */
    private void bindViews() {
        authorAvatar = (RoundedImageView) find(R.id.author_header);
        authorName = (TextView) find(R.id.author_name_tv);
        authorFlag = (TextView) find(R.id.author_flag);
        authorSubTitle = (TextView) find(R.id.author_sub_title);
        balanceCoinNum = (TextView) find(R.id.balance_coin_num);
        balancePointNum = (TextView) find(R.id.balance_point_num);
        closeBtn = find(R.id.close);
        giftPager = (ViewPager2) find(R.id.gift_pager);
        bottomTopBg = find(R.id.bottom_top_bg);
        bottomBg = find(R.id.bottom_bg);
        sendBtn = (TextView) find(R.id.send_btn);

        sendNum = (TextView) find(R.id.send_num);
        giftNumList = (RecyclerView) find(R.id.gift_num_list);
        inputGroup = (ConstraintLayout) find(R.id.input_group);
        inputNumEt = (EditText) find(R.id.input_num_et);
        inputNumOk = (TextView) find(R.id.input_num_ok);
        indicatorList = findViewById(R.id.gift_indicator);
        topBg = findViewById(R.id.top_bg);
    }

    @Nullable
    private ProtocolData.ResponseGift400101 getSelectedGift() {
        List<GiftPageItem> giftList = giftPagerAdapter.getItems();
        ProtocolData.ResponseGift400101 gift = null;

        if (giftList != null && !giftList.isEmpty()) {
            gift = giftList.get(0).selectedGift;
        }

        return gift;
    }

    /**
     * Reads the first entry of the adapter's selection. Returns null if the adapter is not yet
     * created or nothing is selected.
     */
    private GiftNumItem getSelectedNum() {
        GiftNumItem numItem = null;

        if (giftNumAdapter != null) {
            List<GiftNumItem> numList = giftNumAdapter.getSelectItems();

            if (numList != null && !numList.isEmpty()) {
                numItem = numList.get(0);
            }
        }

        return numItem;
    }


    /**
     * Runs when the input OK button is tapped. Empty text just closes the input panel.
     */
    private void applyInputNum() {
        String s = inputNumEt.getText().toString();

        if (TextUtils.isEmpty(s)) {
            hideInputGroup();
        } else {
            // Text that cannot be parsed as an int, such as a value beyond the int range, leaves
            // num at 0 and so shows the "too small" toast below.
            int num = 0;

            try {
                num = Integer.parseInt(s);
            } catch (NumberFormatException e) {
            }

            // Only 1 to 99 is accepted. For example, "150" shows reward_quantity2 and returns, and
            // the panel stays open so the user can correct it.
            if (num <= 0) {
                ToastUtil.show(R.string.reward_quantity1);
                return;
            } else if (num > 99) {
                ToastUtil.show(R.string.reward_quantity2);
                return;
            }

            GiftNumItem numItem = null;

            // Searches from the end because bindNumList appends the input entry last, so it is
            // usually found on the first step.
            for (int i = numItems.size() - 1; i >= 0; i--) {
                GiftNumItem item = numItems.get(i);

                if (item.type == GiftNumItem.TYPE_INPUT) {
                    item.setInputNum(num);
                    numItem = item;
                    break;
                }
            }

            // Selecting the entry and then closing the panel makes the typed number the active
            // quantity and hides the keyboard.
            if (numItem != null) {
                selectNum(numItem);
                hideInputGroup();
            }
        }
    }

    private void hideInputGroup() {
        inputGroup.setVisibility(View.GONE);
        ActivityUtil.hideKeyboard(inputNumEt);
    }

    /**
     * Text is cleared on each opening, so an earlier typed number is never shown again.
     */
    private void showInputGroup() {
        inputGroup.setVisibility(View.VISIBLE);
        inputNumEt.requestFocus();
        inputNumEt.setText("");
        ActivityUtil.showKeyboard(inputNumEt);
    }


    /**
     * A null numList keeps the previous entries. An empty list still produces the input entry.
     */
    private void bindNumList(ProtocolData.Response400101 data) {
        if (data.numList == null) {
            return;
        }

        numItems.clear();

        for (ProtocolData.ResponseNum400101 num : data.numList) {
            GiftNumItem numItem = new GiftNumItem();
            numItem.numData = num;
            numItem.text = String.valueOf(num.num);
            numItems.add(numItem);
        }

        // The free-input entry is always appended last, after the server quantities. If numList is
        // empty, it is also the default selection. Its numData stays null until a number is typed,
        // so updateSelection() skips it until then.
        GiftNumItem inputItem = new GiftNumItem();
        inputItem.type = GiftNumItem.TYPE_INPUT;
        numItems.add(inputItem);

        // Cannot fail, since the input entry was just added. By default the first server quantity
        // is chosen, or the input entry when there is none.
        GiftNumItem selectedItem = numItems.get(0);
        giftNumAdapter.setDataArray(numItems);
        giftNumAdapter.setSelectItem(selectedItem);

        updateSelection(getSelectedGift(), selectedItem);
    }

    /**
     * 将礼物数据分页后绑定到ViewPager2
     */
    private void bindGiftPages(ProtocolData.Response400101 data) {
        ArrayList<ProtocolData.ResponseGift400101> giftList = data.giftList;

        if (giftList == null) {
            return;
        }

        int totalGifts = giftList.size();
        // Rounds up so a partial last page is kept. For example, 14 gifts give ceil(14 / 6.0) = 3
        // pages holding indices 0–5, 6–11 and 12–13.
        int totalPages = (int) Math.ceil((float) totalGifts / GIFTS_PER_PAGE);
        ArrayList<GiftPageItem> pages = new ArrayList<>(totalPages);

        for (int i = 0; i < totalPages; i++) {
            GiftPageItem pageData = new GiftPageItem();

            // 计算当前页的起始索引
            int start = i * GIFTS_PER_PAGE;

            // 计算当前页的结束索引，避免超出列表范围
            int end = Math.min(start + GIFTS_PER_PAGE, totalGifts);

            // Copies the subList so each page owns its own list, not a view backed by giftList.
            pageData.giftList = new ArrayList<>(giftList.subList(start, end));
            pages.add(pageData);
        }

        // Read before setDataArray replaces the pages, so it holds the choice from the previous
        // load, if any.
        ProtocolData.ResponseGift400101 selectedGift = getSelectedGift();

        int pageCount = pages.size();
        giftPagerAdapter.setDataArray(pages);
        // 绑定页码指示器数据
        indicatorAdapter.setDataArray(pages);
        // The dots are shown only when there is something to page between.
        indicatorList.setVisibility(pageCount > 1 ? View.VISIBLE : View.GONE);

        List<GiftPageItem> selectedPages = giftPagerAdapter.getSelectItems();

        if (selectedPages != null && !selectedPages.isEmpty()) {
            selectedGift = selectedPages.get(0).selectedGift;
        }

        // Keeps the earlier choice across a reload by matching giftId, and swaps in the gift
        // object from the new list. With no earlier choice, the first gift flagged isDefault == 1
        // is chosen. If nothing matches, the choice stays as it was.
        for (ProtocolData.ResponseGift400101 gift : giftList) {
            if (selectedGift != null) {
                if (selectedGift.giftId == gift.giftId) {
                    selectedGift = gift;
                    break;
                }
            } else {
                if (gift.isDefault == 1) {
                    selectedGift = gift;
                    break;
                }
            }
        }

        // 如果有选中的礼物，定位到对应页面
        if (selectedGift != null) {
            int targetPage = 0;

            for (int i = 0; i < pageCount; i++) {
                GiftPageItem pageData = pages.get(i);

                // Works for a gift taken from giftList in the loop above, because the page lists
                // hold those same objects.
                if (pageData.giftList.contains(selectedGift)) {
                    targetPage = i;
                    break;
                }
            }

            // No smooth scroll, so the pager jumps straight to the page with the chosen gift
            // instead of animating through the pages before it.
            giftPager.setCurrentItem(targetPage, false);
        }

        // Runs even when nothing was chosen. In that case it clears the selection and disables the
        // send button.
        selectGift(selectedGift);
    }


    /**
     * notifyDataSetChanged redraws the list so the highlight moves to the new entry.
     */
    private void selectNum(GiftNumItem numItem) {
        giftNumAdapter.setSelectItem(numItem);
        giftNumAdapter.notifyDataSetChanged();

        updateSelection(getSelectedGift(), numItem);
    }

    /**
     * Hides the drop-down on every tap. A fixed quantity is applied at once, and the input entry
     * opens the number panel instead.
     */
    private void onNumItemClicked(GiftNumItem numItem) {
        if (numItem == null) {
            return;
        }

        hideNumList();

        if (numItem.type == GiftNumItem.TYPE_NUM) {
            selectNum(numItem);
        } else {
            showInputGroup();
        }
    }


    /**
     * A new gift choice throws away any typed quantity: every entry is reset and the first one is
     * selected again.
     */
    private void selectGift(ProtocolData.ResponseGift400101 gift) {
        List<GiftPageItem> pageItems = giftPagerAdapter.getItems();

        for (GiftPageItem item : pageItems) {
            item.selectedGift = gift;
        }

        for (GiftNumItem numItem : numItems) {
            if (numItem != null) {
                numItem.reset();
            }
        }

        GiftNumItem numItem = null;

        // On the first load, onDataLoaded binds the gifts before the quantities, so the list is
        // still empty here. The presenter is then told later, from bindNumList.
        if (numItems != null && !numItems.isEmpty()) {
            numItem = numItems.get(0);
            giftNumAdapter.setSelectItem(numItem);
        }

        giftPagerAdapter.notifyDataSetChanged();

        if (gift != null) {
            sendBtn.setEnabled(true);

            // Only gifts marked isMultiple show the quantity picker. For others the default first
            // entry is what is sent.
            if (gift.isMultiple) {
                sendNum.setVisibility(View.VISIBLE);
            } else {
                sendNum.setVisibility(View.GONE);
            }
        } else {
            sendNum.setVisibility(View.GONE);
            // With no gift, the button text goes back to the plain submit label. Otherwise the
            // presenter supplies the text through setSendBtnText.
            sendBtn.setText(R.string.submit);
            sendBtn.setEnabled(false);
        }

        updateSelection(gift, numItem);
    }

    /**
     * Created on first use from a ViewStub and then reused by both success paths and by
     * onBackPressed.
     */
    GiftSuccessView giftSuccessView;

    @Override
    public void onSendSuccess(DownloadManager draw) {
        // Sets the result before the animation starts, so the caller of startActivityForResult
        // sees RESULT_OK however the screen is later closed.
        setResult(Activity.RESULT_OK);
        loadSvgaResource(draw);
    }

    private void showSuccessAnimation(Drawable svgaDrawable, DownloadManager draw) {
        // Reached from asynchronous download and parse callbacks, so the screen may already be
        // closing.
        if (isDestroyed() || isFinishing()) {
            return;
        }

        if (giftSuccessView == null) {
            // The stub can be inflated only once, which is why the view is cached in the field.
            ViewStub stub = findViewById(R.id.gift_send_success_layout_stub);
            giftSuccessView = new GiftSuccessView(stub);
        }

        giftSuccessView.showWithAnimation(svgaDrawable, draw);
    }

    private void showSuccessWithoutAnimation(DownloadManager drawable) {
        if (giftSuccessView == null) {
            ViewStub stub = findViewById(R.id.gift_send_success_layout_stub);
            giftSuccessView = new GiftSuccessView(stub);
        }

        giftSuccessView.show(drawable);
    }

    @Override
    public void onBackPressed() {
        // The success view gets the back press first, and the activity closes only if it declines.
        if (giftSuccessView != null) {
            if (giftSuccessView.handleBack()) {
                return;
            }
        }

        super.onBackPressed();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While the quantity drop-down is open, a touch outside it closes the list and consumes
        // the event, so the touch does not also reach the view below.
        if (giftNumList != null && giftNumList.isShown()) {
            Rect rect = new Rect();
            giftNumList.getGlobalVisibleRect(rect);

            // Raw coordinates are screen-based, which matches the global visible rect.
            if (!rect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                hideNumList();
                return true;
            }
        }

        return super.dispatchTouchEvent(ev);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Drops a second click on the same view id within 1000 ms. The click is still recorded for
        // tracking before returning.
        if (!ActivityUtil.canClick(v.getId(), 1000)) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }

        switch (v.getId()) {
            // A tap on the top background area closes the screen the same way as the close button.
            case R.id.top_bg:
            case R.id.close: {
                closeSelf();
                break;
            }
            case R.id.send_btn: {
                submitGift();
                break;
            }
            case R.id.send_num: {
                showNumList();
                break;
            }
            // A tap on the dimmed input panel, outside its children, dismisses it without applying
            // the number.
            case R.id.input_group: {
                hideInputGroup();
                break;
            }

            case R.id.input_num_ok: {
                applyInputNum();
                break;
            }
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onDataLoaded(ProtocolData.Response400101 data) {
        if (data == null) {
            return;
        }

        if (sendRecordView != null) {
            sendRecordView.setRecords(data.recordList);
        }

        bindGiftPages(data);
        bindNumList(data);

        balanceCoinNum.setText(String.valueOf(data.coinsBalance));
        balancePointNum.setText(String.valueOf(data.pointsBalance));
        ProtocolData.ResponseAuthorInfo400101 authorInfo = data.authorInfo;

        if (authorInfo != null) {
            ImageLoader.getInstance().pullForImageView(authorInfo.img, R.drawable.default_avatar, authorAvatar);
            authorName.setText(authorInfo.nick);
            authorFlag.setText(authorInfo.tag);
            authorSubTitle.setText(authorInfo.subTitle);
        }
    }

    private SVGAParser svgaPlayer;

    /**
     * Opens the screen for a result. A successful send sets RESULT_OK for requestCode.
     */
    public static void start(Activity activity, String bookId, String source, String serial, int requestCode) {
        Intent intent = new Intent(activity, GiftSendActivity.class);
        intent.putExtra(CoinShopActivity.KEY_BOOK_ID, bookId);
        intent.putExtra(CoinShopActivity.KEY_SOURCE, source);
        intent.putExtra(SERIAL_KEY, serial);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_gift_send_layout);
        bookId = getIntent().getStringExtra(CoinShopActivity.KEY_BOOK_ID);
        serial = getIntent().getStringExtra(SERIAL_KEY);
        getIntent().getStringExtra(CoinShopActivity.KEY_SOURCE);
        initView();
        // Loading starts only after initView, because onDataLoaded writes to the views and
        // adapters created there.
        getPresenter().loadData();
        // The pay listener is added here and removed in onDestroy, so it exists only while this
        // activity is alive.
        PaySdkManager.addListener(payCallback);
        Analytics.onPageEnter(AnalyticsEvent.createPageData(50801000L, bookId, serial), null);
    }

    @Override
    protected void onDestroy() {
        // Removed first so that no payment callback arrives while the views are being torn down.
        PaySdkManager.removeListener(payCallback);
        if (sendRecordView != null) {
            sendRecordView.destroy();
        }
        Analytics.onPageExit(50801003L);
        super.onDestroy();
    }

    private void closeSelf() {
        finish();
    }


    /**
     * With no svgaUrl, the plain success view is shown at once. Otherwise the file is downloaded
     * first and then parsed and played.
     */
    private void loadSvgaResource(DownloadManager drawable) {
        if (TextUtils.isEmpty(drawable.svgaUrl)) {
            showSuccessWithoutAnimation(drawable);
        } else {
            // Held weakly so a slow download does not keep a closed activity in memory. A null
            // reference means the result is dropped.
            WeakReference<GiftSendActivity> activityRef = new WeakReference<>(this);

            DownloadHelper.getInstance().download(drawable.svgaUrl, new DownloadTask.DownloadCallback() {
                @Override
                public void onDownloaded(String url, String bitmapCache) {
                    final GiftSendActivity activity = activityRef.get();

                    if (activity == null) {
                        return;
                    }

                    activity.playSvga(drawable, url, bitmapCache);
                }
            });
        }
    }

    /**
     * Any missing file or exception falls back to the plain success view, so a send always ends on
     * a success screen.
     */
    private void playSvga(DownloadManager drawable, String url, String bitmapCache) {
        try {
            // A cache path that points to a missing file skips parsing.
            if (!TextUtils.isEmpty(bitmapCache)) {
                File file = new File(bitmapCache);
                if (!file.exists()) {
                    showSuccessWithoutAnimation(drawable);
                    return;
                }
            }

            if (svgaPlayer == null) {
                return;
            }

            WeakReference<GiftSendActivity> activityRef = new WeakReference<>(this);
            InputStream inputStream = new FileInputStream(bitmapCache);
            // The cache key is built from the URL, so repeated sends of the same gift can share
            // the parsed result.
            svgaPlayer.decodeFromInputStream(inputStream, SVGACache.INSTANCE.buildCacheKey(url), new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(@NonNull SVGAVideoEntity videoItem) {
                    GiftSendActivity giftSendActivity = activityRef.get();

                    if (giftSendActivity == null) {
                        return;
                    }

                    giftSendActivity.showSuccessAnimation(new SVGADrawable(videoItem), drawable);
                }

                @Override
                public void onError() {
                    GiftSendActivity giftSendActivity = activityRef.get();

                    if (giftSendActivity == null) {
                        return;
                    }

                    // Deletes the cached file that failed to parse, on a background thread, so the
                    // main thread does no disk work.
                    BackgroundTasks.EXECUTOR.execute(new Runnable() {
                        @Override
                        public void run() {
                            if (!TextUtils.isEmpty(bitmapCache)) {
                                File file = new File(bitmapCache);
                                if (file.exists()) {
                                    FileOps.deleteFile(file);
                                }
                            }
                        }
                    });

                    giftSendActivity.showSuccessWithoutAnimation(drawable);
                }

            }, true, null, String.valueOf(url.hashCode()));
        } catch (Throwable e) {
            showSuccessWithoutAnimation(drawable);
        }
    }

    private void showNumList() {
        giftNumList.setVisibility(View.VISIBLE);
    }

    private void hideNumList() {
        giftNumList.setVisibility(View.GONE);
    }

    /**
     * The same listener instance is added and removed in onCreate and onDestroy.
     */
    private PaySdkManager.PaySdkListener payCallback = new PaySdkManager.PaySdkListener() {

        @Override
        public void onSuccess(boolean bFromWeb) {
            PayUiHelper.onSuccess(this, bFromWeb);
        }

        @Override
        public void onSuccess() {
            // After a payment succeeds, the send runs with the gift and quantity that are selected
            // at that moment, through SendGiftTask on the shared background executor.
            new SendGiftTask(GiftSendActivity.this, getIntent().getStringExtra(CoinShopActivity.KEY_BOOK_ID), getSelectedGift(), getSelectedNum()).executeOnExecutor(BackgroundTasks.EXECUTOR);
        }

        @Override
        public void onCancel() {
            PayUiHelper.onCancel(this);
        }
    };

    /**
     * Either value may be null. The presenter receives them as they are.
     */
    private void submitGift() {
        getPresenter().sendGift(getSelectedGift(), getSelectedNum());
    }

    private void updateSelection(ProtocolData.ResponseGift400101 gift, GiftNumItem item) {
        // The presenter is told only about a complete choice: a gift plus a quantity. The
        // free-input entry before a number is typed has no numData and is ignored.
        if (gift == null || item == null || item.numData == null) {
            return;
        }

        getPresenter().onSelectionChanged(gift, item);
    }

    /**
     * Creates the SVGA parser, binds the views, wires the listeners and adapters, and defers the
     * drawable backgrounds until the main queue is idle.
     */
    private void initView() {
        if (svgaPlayer == null) {
            svgaPlayer = new SVGAParser(this);
        }


        bindViews();

        closeBtn.setOnClickListener(this);
        sendNum.setOnClickListener(this);
        sendBtn.setOnClickListener(this);
        inputGroup.setOnClickListener(this);
        inputNumOk.setOnClickListener(this);
        topBg.setOnClickListener(this);

        // Selected dots use the button color and unselected dots a translucent grey. The last
        // three values give the dot size and spacing as 5 dp each.
        indicatorAdapter = new CommonIndicatorAdapter<>(this, ResourceUtil.getColor(R.color.uniform_button_normal)
                , Color.parseColor("#80d5d5d5"),
                DimenUtil.dipToPx(5.0f), DimenUtil.dipToPx(5.0f), DimenUtil.dipToPx(5.0f));
        indicatorList.setAdapter(indicatorAdapter);
        indicatorList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        // 设置指示器之间的间距
        indicatorList.addItemDecoration(new SimpleHGapItemDecorator(0, ActivityUtil.dpToPx(7.0f), 0));

        sendRecordView = new SendRecordView(this, (MaxHeightRecyclerView) find(R.id.sended_list));


        giftPagerAdapter = new GiftPagerAdapter(this);
        giftPager.setAdapter(giftPagerAdapter);
        giftPager.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL);
        // Keeps the indicator in step with the visible page and records an exposure each time a
        // page is shown.
        giftPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);

                if (indicatorAdapter != null) {
                    indicatorAdapter.setSelectPosition(position);
                    indicatorAdapter.notifyDataSetChanged();
                }

                ExposureCollector.collect(giftPager, AnalyticsEvent.createData(50801001L, ""));
            }
        });

        ViewUtil.configViewPager(giftPager, false, false);

        giftPagerAdapter.setGiftListener(new GiftPagerAdapter.GiftClickListener() {
            @Override
            public void onGiftSelected(ProtocolData.ResponseGift400101 gift) {
                // Compared by reference. Tapping the gift that is already chosen clears the
                // choice, and any other gift replaces it.
                if (giftPagerAdapter.getItem(0).selectedGift == gift) {
                    selectGift(null);
                } else {
                    selectGift(gift);
                }
            }
        });


        giftNumAdapter = new GftNumAdapter(this);
        giftNumList.setAdapter(giftNumAdapter);

        giftNumAdapter.setItemClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The adapter stores each row's GiftNumItem as a view tag, and other tag contents
                // are ignored.
                Object data = v.getTag(R.id.style_click_wrap_data);

                if (data instanceof GiftNumItem) {
                    onNumItemClicked((GiftNumItem) data);
                }

                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // Returning false from queueIdle removes the handler after one run. Building the
        // backgrounds waits until the first layout work is done, and is skipped if the activity is
        // already destroyed.
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                if (ActivityUtil.isDestroyed(GiftSendActivity.this)) {
                    return false;
                }

                // 空闲时设置各控件背景
                int cornerRadius = DimenUtil.dipToPx(21.0f);
                // GradientDrawable radii go in pairs from the top-left clockwise, so only the two
                // top corners are rounded here.
                GradientDrawable bgDrawable = DrawableUtil.createCornerDrawable(getContext(), Color.WHITE, 0, 0,
                        new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius, 0, 0, 0, 0});
                bottomBg.setBackground(bgDrawable);


                int cornerRadiusTop = DimenUtil.dipToPx(21.0f);
                GradientDrawable shopgradient = DrawableUtil.createGradientDrawable(getContext(),
                        new int[]{
                                Color.parseColor("#ffe8f2"),
                                Color.WHITE,
                        },
                        GradientDrawable.Orientation.TOP_BOTTOM, 0.5f, 0.5f, 0, 0, 0);

                shopgradient.setCornerRadii(new float[]{
                        cornerRadiusTop, cornerRadiusTop,//左上
                        cornerRadiusTop, cornerRadiusTop,//右上
                        0, 0, 0, 0});

                bottomTopBg.setBackground(shopgradient);

                GradientDrawable bgFlag = DrawableUtil.createRoundDrawable(getContext(), Color.parseColor("#1afa7268"),
                        ActivityUtil.dpToPx(2.0f));
                authorFlag.setBackground(bgFlag);


                int cornerRadiusNum = DimenUtil.dipToPx(23.0f);
                GradientDrawable bgNum = DrawableUtil.createRoundDrawable(getContext(), Color.parseColor("#f2f1f1"), cornerRadiusNum);
                sendNum.setBackground(bgNum);


                int cornerRadiusBtn = DimenUtil.dipToPx(23.0f);
                GradientDrawable bgBtn = DrawableUtil.createRoundDrawable(getContext(), Color.parseColor("#fb5a9c"), cornerRadiusBtn);
                GradientDrawable bgUnselected = DrawableUtil.createRoundDrawable(getContext(), Color.parseColor("#7dfb5a9c"), cornerRadiusBtn);
                // A StateListDrawable uses the first state that matches. An enabled send button
                // therefore always shows the solid bgBtn.
                StateListDrawable stateListDrawable = new StateListDrawable();
                stateListDrawable.addState(new int[]{android.R.attr.state_enabled}, bgBtn);
                stateListDrawable.addState(new int[]{-android.R.attr.state_checkable}, bgUnselected);
                sendBtn.setBackground(stateListDrawable);


                int cornerRadiusInputBtn = DimenUtil.dipToPx(4.0f);
                GradientDrawable inputEtBg = DrawableUtil.createRoundDrawable(getContext(), Color.WHITE, cornerRadiusInputBtn);
                inputNumEt.setBackground(inputEtBg);

                GradientDrawable inputOkBg = DrawableUtil.createRoundDrawable(getContext(), Color.parseColor("#fb5a9c"), ActivityUtil.dpToPx(4.0f));
                inputNumOk.setBackground(inputOkBg);
                return false;
            }
        });
    }

    @Override
    protected GiftSendContract.Presenter createPresenter() {
        // The presenter gets the launch intent, so it can read the same extras as onCreate.
        return new GiftSendPresenter(this, getIntent());
    }

    /**
     * Called by the presenter to show the label for the chosen quantity.
     */
    @Override
    public void setSendNum(CharSequence value) {
        sendNum.setText(value);
    }

    /**
     * Called by the presenter with the send-button text that follows from the current gift and
     * quantity.
     */
    @Override
    public void setSendBtnText(CharSequence value) {
        sendBtn.setText(value);
    }

    @Override
    public void enterAnimation() {
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    public void exitAnimation() {
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    public boolean isNeedExcuteFlingExit() {
        return false;
    }

    /**
     * Loads all data again. The result comes back through onDataLoaded, which keeps the earlier
     * gift choice by matching giftId.
     */
    @Override
    public void reloadData() {
        getPresenter().loadData();
    }

}
