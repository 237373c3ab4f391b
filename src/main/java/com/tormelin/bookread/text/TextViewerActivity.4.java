package com.tormelin.bookread.text;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tormelin.AbstractActivityGroup;
import com.tormelin.Analytics;
import com.tormelin.Analytics2;
import com.tormelin.ApplicationInit;
import com.tormelin.bookread.epub.EpubBook;
import com.tormelin.bookread.online.BookOnlineStarter;
import com.tormelin.bookread.online.BundleInfo;
import com.tormelin.bookread.text.textpanel.PageHeaderPainter;
import com.tormelin.bookread.text.textpanel.PanelLayoutHelper;
import com.tormelin.bookread.text.textpanel.StateBannerView;
import com.tormelin.bookread.text.textpanel.TextDraw;
import com.tormelin.changdulib.util.LogUtil;
import com.tormelin.changdulib.util.UrlUtil;
import com.tormelin.common.MenuBar;
import com.tormelin.common.data.CacheType;
import com.tormelin.common.data.DataPuller;
import com.tormelin.common.data.DataState;
import com.tormelin.common.data.PullCallback;
import com.tormelin.common.view.Padding;
import com.tormelin.netprotocol.NdDataHelper;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.paragraphmark.ParagraphMarkHelper;
import com.tormelin.setting.ColorScheme;
import com.tormelin.setting.ReadSettings;
import com.tormelin.permissiontips.Tip;
import com.tormelin.permissiontips.TipCallback;
import com.tormelin.permissiontips.TipFactory;
import com.tormelin.permissiontips.TipType;
import com.tormelin.util.AppHelper;
import com.tormelin.zone.novelzone.NovelZoneHelper;
import com.tormelin.zone.novelzone.NovelZoneItem;
import com.tormelin.zone.push.PushHelper;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.Locale;
import java.util.Observer;

public class TextViewerActivity extends ViewerActivity implements com.tormelin.util.reader.event.ReaderListener, Observer
{

    public static final int PAGE_FLIP_JUMP = 9;
    public static Bundle pendingSavedState;
    private static final int DIALOG_STATE_CHANGE = 100005;
    private static final int KEY_ACTION_UP = 231;
    public static final int MSG_BOOK_UPDATE = 100006;
    public static final int MSG_LAYOUT_REFRESH = 100007;
    private static final boolean DEBUG_LOG = false;
    private static final int DIALOG_ID_BUY = 462;
    private int currentIndex;

    private static final int STATE_IDLE = 0;
    private static final int MODE_SINGLE = 1;
    public static final int MODE_READ_ONLINE = 3;
    public static final int REQUEST_BOOK_DETAIL = 1240;

    private MenuBar topMenuBar;
    private boolean isBookmarked;
    DataPuller dataPuller;
    private int voiceLength;
    private View guideView;
    private ParagraphMarkHelper paragraphMarkHelper;
    private TextView tipText;
    private PopupWindow popupWindow;
    TextDraw textDraw = null;
    private long lastTapTime = 0L;
    private View menuView = null;
    private View maskView = null;
    private String pendingPath = null;
    private String pendingName = null;
    private Bundle extrasBundle = null;
    private boolean isVolumeKeyEnabled = true;
    private String bookTitle = null;
    private String bookAuthor = null;
    private ColorScheme[] colorItems;
    private Drawable[] customLightDrawables;
    private Drawable[] customDarkDrawables;
    private View.OnClickListener menuClickListener;
    private View.OnClickListener modeClickListener;
    private View.OnClickListener optionClickListener;

    private MenuHelper autoReadHandler;

    ProgressHandler progressHandler;

    /**
     * Holds the activity weakly so a pending split callback does not keep a finished activity
     * alive. If the activity is gone when the split ends, the unbind is skipped.
     */
    private static class ActivityCallback implements SmartSplitChapterClient {
        private final WeakReference<TextViewerActivity> activityRef;

        public ActivityCallback(TextViewerActivity activity) {
            this.activityRef = new WeakReference<TextViewerActivity>(activity);
        }

        @Override
        public void onSplitFinished(int result) throws RemoteException {
            if (null != activityRef.get()) {
                activityRef.get().unbindRemoteService();
            }
        }

        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void onSplitProgress(int progress) throws RemoteException {

        }
    }


    // 线程循环开关
    volatile boolean autoReading = false;
    private boolean isLocked;

    /**
     * Auto reading runs on a new worker thread and loops while autoReading stays true. UI changes
     * are posted through runOnUiThread, progressHandler and autoReadHandler.
     */
    private void startAutoRead() {
        new Thread() {

            @Override
            public void run() {
                if (null != textDraw) {
                    lastTapTime = (int) textDraw.getSkipPixel();
                }
                // 非单步播放且无法滚动时, 进行暂停
                boolean save = settingContent.getReadMode() != MODE_SINGLE && lastTapTime == -1;

                // This return happens before the try block, so onAutoReadStateChanged(false) in
                // the finally block is not posted on this path. Only progressHandler message 1 is
                // sent.
                if (save) {
                    progressHandler.sendEmptyMessage(1);
                    return;
                }
                try {
                    int delay = settingContent.getAutoReadDelay();
                    int switchMode = settingContent.getAutoReadMode();
                    // 播放状态自动播放模式改变重新初始化
                    isLocked = true;

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            onAutoReadStateChanged(true);
                        }
                    });

                    int s = 1;
                    boolean result = true;
                    while (autoReading) {
                        // isLocked starts true, so the first pass always reads the delay and step.
                        // Setting it to true again makes the loop re-read them before the next
                        // wait.
                        if (isLocked) {
                            delay = settingContent.getAutoReadDelay();
                            if (switchMode == 0) {
                                // 时间策略
                                int[] s2 = computeScrollSteps(delay);
                                delay = s2[1];
                                s = s2[0];
                            } else {
                                s = 1;
                            }
                            isLocked = false;
                        }

                        // The delay is slept in 100 ms slices so that a stop request or a cleared
                        // textDraw is noticed within about 100 ms. For a delay of 1250 that is 12
                        // slices followed by 50 ms in the check below.
                        for (int eventIndex = 1; eventIndex <= delay / 100; eventIndex++) {
                            Thread.sleep(100);
                            if (null == textDraw || !autoReading) {
                                return;
                            }
                        }

                        if (delay % 100 != 0) {
                            Thread.sleep(delay % 100);
                        }

                        if (null == textDraw || !autoReading) {
                            break;
                        }
                        autoReadHandler.sendEmptyMessage(0);

                        switch (switchMode) {
                            case 0:
                                // 时间策略
                                result = textDraw.scrollPixels(s);
                                break;
                            case 1:
                                int skip = (int) textDraw.getSkipPixel();
                                // A skip of 0 keeps the step from the previous pass. A skip of -1
                                // means nothing more can scroll, so reading pauses and the loop
                                // ends.
                                if (skip != 0) {
                                    s = skip;
                                }

                                if (DEBUG_LOG) {
                                    LogUtil.d("skipPixel:" + s);
                                }
                                if (s == -1) {
                                    progressHandler.sendEmptyMessage(1);
                                    result = false;
                                    break;
                                }
                                // The step s is split into three moves with pauses of 120 and 100
                                // ms between them. The first move is s*20/45 but never less than
                                // 5, the second is s*20/45 again, and the third is what is left.
                                // For s = 90 that gives 40, 40 and 10 pixels.
                                final int firstLevel = s * 20 / 45;
                                int s1 = firstLevel < 5 ? 5 : firstLevel;
                                int s2 = s - s1 - s * 20 / 45;
                                result = textDraw.scrollStep(s1);
                                if (result) {
                                    Thread.sleep(120);
                                } else {
                                    break;
                                }
                                result = textDraw.scrollStep(s * 20 / 45);
                                if (result) {
                                    Thread.sleep(100);
                                } else {
                                    break;
                                }
                                result = textDraw.scrollPixels(s2);
                                break;
                            case 2:
                                result = textDraw.pageDown();
                                Thread.sleep(100);
                                break;
                            case MODE_READ_ONLINE:
                                result = textDraw.turnPage(false);
                                Thread.sleep(100);
                                break;
                            default:
                                autoReading = false;
                                break;
                        }

                        if (!result) {
                            break;
                        }
                    }
                } catch (Exception e) {
                    LogUtil.d(e);
                    autoReadEnabled = false;
                } finally {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            onAutoReadStateChanged(false);
                        }
                    });
                }
            }
        }.start();
    }

    /**
     * 首尾互换
     */
    private void reverseThemeOrder() {
        // Arrays that are null or have fewer than two entries are left unchanged.
        if (null != colorItems && colorItems.length > 1) {
            ColorScheme scheme = colorItems[0];
            colorItems[0] = colorItems[colorItems.length - 1];
            colorItems[colorItems.length - 1] = scheme;
        }

        if (null != customLightDrawables && customLightDrawables.length > 1) {
            Drawable scheme = customLightDrawables[0];
            customLightDrawables[0] = customLightDrawables[customLightDrawables.length - 1];
            customLightDrawables[customLightDrawables.length - 1] = scheme;
        }
    }

    private RelativeLayout mContainer = null;

    public boolean autoReadEnabled;

    /**
     * 检查是否订阅，默认没订阅
     */
    private void checkPushSubscription() {
        if (!TextUtils.isEmpty(bookId)) {
            String path = findBookshelfPath(bookId, "");
            if (!TextUtils.isEmpty(path) && BookOnlineStarter.isBundlePath(path)) {
                BundleInfo bundleInfo = BookOnlineStarter.getBundleInfo(path);
                if (null != bundleInfo) {
                    // Only type 5 bundles that are not ignored by push are checked. If no update
                    // info is found, the bundle is marked invalid and the subscribed state is
                    // shown as off.
                    if (bundleInfo.type == 5 && !PushHelper.isIgnored(bundleInfo.bookId)) {
                        BundleInfo updateInfo = PushHelper.getUpdateInfo(bundleInfo.bookId);

                        if (null == updateInfo) {
                            // 未取到更新信息, 置为无效
                            bundleInfo.validState = 0;
                        }

                        if (updateInfo != null && updateInfo.subscribed) {
                            isBookmarked = true;
                        } else {
                            isBookmarked = false;
                        }

                        if (isBookmarked) {
                            // Menu item 2 mirrors the subscription state.
                            topMenuBar.setItemSelected(2, true);
                        } else {
                            topMenuBar.setItemSelected(2, false);
                        }
                    }
                }
            }
        }
    }

    /**
     * 判断线上书籍是否是直接跳转到读书界面
     * @return
     */
    private boolean handleReadOnlineIntent() {
        // 如果是直接跳转到读书界面,则开启预取章节信息
        if (isOnlineBook() && null != getIntent().getExtras().getString("key_primeval_url")
                && (getIntent().getExtras().getString("key_primeval_url").contains("ndaction:readonline")
                || getIntent().getExtras().getString("key_primeval_url").contains("ndaction:listenonline"))) {
            startChapterPrefetch();

            return true;
        }
        return false;
    }

    private StateBannerView stateBanner;

    private void refreshStatusBanner() {
        if (mContainer != null) {
            float battery = 0;
            // The old banner is removed before a new one is added so only one stays in the
            // container, and the last battery value carries over to it.
            if (stateBanner != null) {
                battery = stateBanner.getBattery();
                mContainer.removeView(stateBanner);
                stateBanner = null;
            }

            Padding padding = PanelLayoutHelper.getBannerPadding();
            stateBanner = new StateBannerView(ApplicationInit.baseContext);
            stateBanner.setPadding(padding.left,
                    padding.top,
                    padding.right,
                    padding.bottom);
            stateBanner.setColor(ReadSettings.getInstance().getStatusTextColor());
            stateBanner.setTextSize(getResources().getDimension(com.tormelin.R.dimen.read_ui_real_textsize));
            stateBanner.setBattery(battery);
            if (null != stateBanner) {
                stateBanner.setChapterIndex(currentPageIndex);
            }
            PageHeaderPainter.getInstance().setScale(battery);

            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            mContainer.addView(stateBanner, lp);
            // The banner is shown only in read mode 0 and when the setting allows it. Otherwise it
            // is kept in the layout as GONE.
            boolean enableStateBar = ReadSettings.getInstance().getReadMode() == 0 && ReadSettings.getInstance().isShowStateBanner();
            stateBanner.setVisibility(enableStateBar ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 书籍详情或书评
     * @throws Throwable
     */
    private void showBookDetail() throws Throwable {
        openBookDetailOrComment(false);
    }

    /**
     * 检查是否要提示退出
     */
    private void checkExitPrompt() {
        // consumeNewOnlineBookFlag is evaluated first, so it runs on every call, before the other
        // conditions are checked. The buy dialog appears only while the current page is below
        // AppHelper.sFlags.
        if (consumeNewOnlineBookFlag() && com.tormelin.util.AppHelper.sFlags > 0 && currentPageIndex < com.tormelin.util.AppHelper.sFlags &&
                isVolumeKeyEnabled) {
            //提示
            showDialog(DIALOG_ID_BUY);
        } else {
            exitReader();
        }
    }

    /**
     * 准备听书的语音url参数
     */
    private void prepareVoiceUrl()
    {
        if (!isOnlineBook())
        {
            bookAuthor = null;
            bookTitle = null;
            voiceLength = 0;
            return;
        }

        // The local audio file sits next to the text file, with .txt replaced by .mp3. If that
        // file exists and is large enough, the voice fields are left unchanged.
        bookAuthor = filePath.replace(".txt", ".mp3");
        File localVoice = new File(bookAuthor);
        // 小于200K时当成不完整文件
        if (localVoice.exists() && localVoice.length() < 200 * 1024)
        {
            // 删除播放文件
            localVoice.delete();
        }
        if (!localVoice.exists() && null != chapterList) {
            NovelZoneItem[] chapters = chapterList.getChapters();
            if (null != chapters && chapters.length > 0) {
                NovelZoneItem current = null;
                for (NovelZoneItem chapter : chapters) {
                    if (chapter.getChapterIndex() == chapterIndex) {
                        current = chapter;
                        break;
                    }
                }
                if (current != null && !TextUtils.isEmpty(current.getVoiceUrl()) && current.getVoiceUrl().endsWith(".mp3")) {
                    // 拼接地址
                    String addr = current.getVoiceUrl();
                    int start = addr.lastIndexOf("/"); // 拼接开始位置
                    int end = addr.lastIndexOf("."); // 拼接目标结束位置
                    String temp;
                    // Only the file name between the last "/" and the last "." is encoded. The
                    // encoder turns spaces into "+", and those become %20 for a path, so ".../a
                    // b.mp3" becomes ".../a%20b.mp3".
                    if (start > 0 && end > start) {
                        String str = addr.substring(start + 1, end);
                        try {
                            temp = addr.substring(0, start + 1) + UrlUtil.encode(str, "utf-8").replace("+", "%20") + addr.substring(end);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                            temp = addr;
                        }
                    } else {
                        try {
                            temp = chapterList.getBookInfo().getResourceUrl() + UrlUtil.encode(current.getVoiceUrl(), "utf-8").replace("+", "%20");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                            temp = bookTitle;
                        }
                    }
                    bookTitle = temp;
                    voiceLength = current.getVoiceLength();
                }
                else if (null != current && current.isVoiceCharged())
                {
                    // 联网尝试获取地址
                    NetWriter netWriter = new NetWriter();
                    netWriter.append("BookId", current.getBookId());
                    netWriter.append("ChapterId", current.getChapterId());
                    String url = netWriter.url(20002);

                    dataPuller.pullData(
                            CacheType.ACT,
                            20002,
                            url, ProtocolData.BuyResponse.class, null, null, new PullCallback<ProtocolData.BuyResponse>() {
                                @Override
                                public void onPulled(int id, ProtocolData.BuyResponse data, DataState state) {
                                    // Only resultState 10000 with an mp3 url sets the address.
                                    // Every other outcome clears bookTitle and voiceLength.
                                    if (null != data && data.resultState == 10000) {
                                        ReadSettings.getInstance().setStatues(data.statues);
                                        String nvarl = data.voiceDownloadUrl;
                                        if (!TextUtils.isEmpty(nvarl) && nvarl.endsWith(".mp3")) {
                                            // 拼接地址
                                            int start = nvarl.lastIndexOf("/"); // 拼接开始位置
                                            int end = nvarl.lastIndexOf("."); // 拼接目标结束位置
                                            if (start > 0 && end > start) {
                                                String str = nvarl.substring(start + 1, end);
                                                try {
                                                    str = UrlUtil.encode(str, "utf-8").replace("+", "%20");
                                                } catch (UnsupportedEncodingException e) {
                                                    e.printStackTrace();
                                                }
                                                nvarl = nvarl.substring(0, start + 1) + str + nvarl.substring(end);
                                            }
                                            bookTitle = nvarl;
                                            voiceLength = data.voiceLength;
                                        } else {
                                            bookTitle = null;
                                            voiceLength = 0;
                                        }
                                    } else {
                                        bookTitle = null;
                                        voiceLength = 0;
                                    }

                                    // hideWaiting is called on both success and error.
                                    hideWaiting();
                                }

                                @Override
                                public void onError(int i, int i2, DataState dataState) {
                                    hideWaiting();
                                }
                            }, true);
                }
              } else {
                // An empty or missing chapter array clears the voice fields.
                bookTitle = null;
                voiceLength = 0;
            }
        }
    }

    private void openBookDetailOrComment(boolean gotoComment) throws Throwable {
        if (gotoComment) {
            updateBookCommentCount("");
        }

        Analytics2.onEvent(this, "20030","文本阅读_入籍详情入口");

        if(!gotoComment){
            Analytics.logEvent(this, "YD-CD-XQ-000", "阅读-菜单-书籍详情");
        }
        else
        {
            Analytics.logEvent(this, "YD-CD-SP-000", "阅读-菜单-书评");
        }

        String primevalUrl = AppHelper.wrapJsCall(getIntent().getStringExtra("key_primeval_url"));
        String bookPackName = bookId;
        // When there is no bookId, the id is parsed from the original url.
        if (TextUtils.isEmpty(bookPackName)) {
            bookPackName = parseBookId(primevalUrl);
        }
        com.tormelin.util.AppHelper.extractBookName(primevalUrl);

        int resType = -1;
        if (primevalUrl != null && !primevalUrl.equals("")) {
            // The url is lowercased so the restype match ignores case. Anything other than restype
            // 5 or 8 stays -1.
            primevalUrl = primevalUrl.toLowerCase(Locale.getDefault());
            if (primevalUrl.contains("restype=5")) {
                resType = 5;
            } else if (primevalUrl.contains("restype=8")) {
                resType = 8;
            }
        }
        String codeVisitUrl = "";
        if (!TextUtils.isEmpty(bookPackName)) {
            Bundle bundle = new Bundle();
            codeVisitUrl = com.tormelin.util.AppHelper.buildReadByteUrl(resType, bookPackName, com.tormelin.util.AppHelper.extractUrlParam(primevalUrl, "dstat"));
            bundle.putString("code_visit_url", codeVisitUrl);
            if(gotoComment){
                bundle.putBoolean("isFromRead", true);
            }


            bundle.putInt("PARAM_MODEL_CODE", 1);
            AbstractActivityGroup.ActivityNavigator.navigate(this, AppHelper.getStyleActivity(codeVisitUrl), bundle, 537001984);
        }
        else {
            // With no id at all, the target comes from the appraised info for filePath. If that is
            // null, nothing is opened.
            AppraisedInfo info = NdDataHelper.getAppraisedInfo(filePath);
            if (info != null) {
                Bundle bundle = new Bundle();
                codeVisitUrl = AppHelper.buildReadByteAction(info.resType, info.bookId);
                bundle.putString("code_visit_url", codeVisitUrl);
                bundle.putInt("PARAM_MODEL_CODE", 1);
                AbstractActivityGroup.ActivityNavigator.navigate(this, AppHelper.getStyleActivity(codeVisitUrl), bundle, 537001984);

            }

        }
    }

    /**
     * Returns true when the power tip was shown, meaning the caller should drop this click.
     * Confirming the tip tags the view and clicks it again, and on that second pass the tag is
     * present, so the method returns false.
     */
    private boolean ensurePowerConfirmed(final int viewId) {
        boolean doFixInstall = false;
        boolean confirmed = false;
        final View v = findViewById(viewId);
        if (v != null) {
            Object tag = v.getTag();
            confirmed = tag != null && (tag instanceof BooleanHolder) && ((BooleanHolder) tag).confirmed;
            // The tag is cleared on every call, so one confirmation covers exactly one click.
            v.setTag(null);
        }

        // 未确认时弹出电量提示, 确认后重新触发点击
        if (!confirmed) {
            TipFactory builder = new TipFactory(this);
            builder.setType(TipType.POWER);

            Tip tip = builder.create();
            // If the tip cannot be skipped, nothing is shown and false is returned, so the click
            // goes ahead.
            if (tip.isSkippable()) {
                doFixInstall = true;
                tip.show2(new TipCallback() {

                    @Override
                    public void onConfirm() {
                        View v = findViewById(viewId);
                        if (null != v) {
                            v.setTag(new BooleanHolder(true));
                            v.performClick();
                        }
                    }

                    @Override
                    public void onKey(int keyCode, KeyEvent event) {

                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }
        }
        return doFixInstall;
    }

    /**
     * Marker stored in a view tag to tell ensurePowerConfirmed that the click follows a
     * confirmation.
     */
    private class BooleanHolder {
        public boolean confirmed;

        private BooleanHolder(boolean confirmed) {
            this.confirmed = confirmed;
        }
    }

    private void exitReader() {
        // The static saved state is cleared so a later reader does not restore this book's state.
        pendingSavedState = null;
        EpubBook.reset();
        finish();

        // The novel zone refresh happens after finish() has been requested.
        NovelZoneHelper novelHelper = NovelZoneHelper.getInstance(this);
        if (null != novelHelper) {
            novelHelper.refresh();
        }
    }
}
