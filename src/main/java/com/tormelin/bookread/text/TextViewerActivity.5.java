package com.tormelin.bookread.text;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.analytics.AnalyticsHelper;
import com.tormelin.bookread.text.readfile.ChapterFile;
import com.tormelin.bookread.text.textpanel.LayoutConstants;
import com.tormelin.bookread.text.textpanel.StateBannerView;
import com.tormelin.bookread.text.textpanel.StatePanelView;
import com.tormelin.bookread.text.textpanel.TextDraw;
import com.tormelin.changdulib.book.BookContent;
import com.tormelin.changdulib.book.ChapterExtra;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.changdulib.util.StringUtils;
import com.tormelin.common.BrightnessRegulator;
import com.tormelin.common.PopupManager;
import com.tormelin.common.ToastUtils;
import com.tormelin.common.TopMenuBar;
import com.tormelin.common.data.DataState;
import com.tormelin.common.data.PullCallback;
import com.tormelin.common.ThemeResources;
import com.tormelin.common.view.SeekBarStyler;
import com.tormelin.db.BookHistoryDb;
import com.tormelin.db.BookshelfManager;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.paragraphmark.ParagraphMarkManager;
import com.tormelin.realvoice.receiver.EarphoneChangeBroadcastReceiver;
import com.tormelin.setting.ReadSettings;
import com.tormelin.share.ShareManager;
import com.tormelin.util.AppHelper;
import com.tormelin.util.ResourceUtil;
import com.tormelin.util.reader.listener.ReaderListener;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observer;

public class TextViewerActivity extends ViewerActivity implements
		ReaderListener
		, Observer{

    private static final int MSG_AUTO_PAGE = 100013;
    private static final int DIALOG_ID_MUSIC_PLAYING = 457;
    
    private static final int ID_TOAST = 232;
	private static String TIMER_PREFS_NAME="web_book_timer";

	public static final int INVALID_VALUE = -1;

	public static final int DEFAULT_LEVEL = 4;

	TextDraw textDraw = null;
	private int lastChapterIndex = 0;
	private long lastTapTime = 0;

	public static final int MSG_MENU_HIDE = 100008;

	public static final int MSG_PAGE_CHANGED = 100009;

	public static final int MSG_BATTERY_UPDATE = 100010;

	volatile boolean autoReading = false;

	private SeekBar progressSeekBar = null;

	private View bottomMenuBar = null;

	private TextView progressPercentText = null;

	private View searchPanel = null;

	private Button searchButton = null;

	private EditText commentEditText = null;

	private float progressPercent = 0.0f;

	private View bottomPanelView = null;
	
	private boolean pageTurnEnabled = true;

	private boolean chapterChanged = false;

	private String searchKeyword = null;

	private int chapterCount = 0;

	private Bundle savedState = null;

	private int endOffset = 0;

	private LinearLayout.LayoutParams fullWeightParams = null;
	
	private boolean isFirstPause = false;
	
	/**
	 * One view per turn-page mode, indexed by ReadSettings.getTurnPageMode().
	 */
	public TextView[] footerTextViews = new TextView[4];
	private View[] dividerLines = new View[3];
	/**
	 * 驱动器广播接收器
	 */
	private BroadcastReceiver mediaReceiver=null;

	/**
	 * Forwards only ACTION_SCREEN_OFF to onScreenOff; other actions are ignored.
	 */
	private class ScreenOffReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals(Intent.ACTION_SCREEN_OFF)){
				onScreenOff();
			}
		}
	}
	/**
	 * Holds the activity through a weak reference so a pending split callback does not keep it
	 * alive. If the activity is gone, nothing is unbound.
	 */
	private static class ActivityCallback implements SmartSplitChapterClient {
		private final WeakReference<TextViewerActivity> activityRef;

		public ActivityCallback(TextViewerActivity activity) {
			activityRef = new WeakReference<TextViewerActivity>(activity);
		}

		@Override
		public void onSplitFinished(int index) throws RemoteException {
			if (activityRef.get() != null) {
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

	public static final int BUTTON_ID_NEG_TWELVE = -12;

	private boolean autoBrightnessOn;
	
	private void initViews() {
		//打开时获取一次数值值
		autoBrightnessOn =  ReadSettings.getInstance().isAutoBrightness();

        listPanel = findViewById(R.id.settingPanel);
        chapterGrid2 = (GridView) findViewById(R.id.scheme);
        coverEditScroll = (HorizontalScrollView) findViewById(R.id.container_view_edit_cover);
        setupChapterGrid();
        
        moreSettingText = (TextView)findViewById(R.id.more_setting);
        moreSettingText.setOnClickListener(retryClickListener);
        
        findViewById(R.id.ll_more_setting).setOnClickListener(retryClickListener);

        //左侧减号
        fontIconView = (ImageView) findViewById(R.id.lightness_num_min);
        //右侧加号
        lightnessMaxIcon = (ImageView) findViewById(R.id.lightness_num_max);
        contentView2 = findViewById(R.id.layout_font);
        //字体的减号
        fontNumMin = (TextView) findViewById(R.id.text_font_num_min);
        // 字体的加号
        batteryTextView = (TextView) findViewById(R.id.text_font_num_max);
        fontPanelMin = findViewById(R.id.panel_font_num_min);
        fastSpeedView = findViewById(R.id.panel_font_num_max);
        bookmarkIconView = (ImageView) findViewById(R.id.image_font_num_min);
        fontAddIcon = (ImageView) findViewById(R.id.image_font_num_max);

        chapterNameView = (TextView) listPanel.findViewById(R.id.progress);
        int currentFontSize = ReadSettings.getInstance().getFontSize();
		// Shows the stored font size as text.
		chapterNameView.setText(currentFontSize + "");

        footerTextViews[0] = ((TextView) findViewById(R.id.turn_page_sim_tv));
        footerTextViews[1] = ((TextView) findViewById(R.id.turn_page_sli_tv));
        footerTextViews[2] = ((TextView) findViewById(R.id.turn_page_ud_tv));
        footerTextViews[3] = ((TextView) findViewById(R.id.turn_page_no_tv));

        dividerLines[0]=findViewById(R.id.line1);
        dividerLines[1]=findViewById(R.id.line2);
        dividerLines[2]=findViewById(R.id.line3);

        footerTextViews[0].setOnClickListener(bottomMenuClickListener);
        footerTextViews[1].setOnClickListener(bottomMenuClickListener);
        footerTextViews[2].setOnClickListener(bottomMenuClickListener);
        footerTextViews[3].setOnClickListener(bottomMenuClickListener);
        // The turn-page mode indexes footerTextViews, so it must be in 0..3.
        selectTurnPageView(footerTextViews[ReadSettings.getInstance().getTurnPageMode()]);
		fontIconView.setOnClickListener(brightnessButtonListener);
		lightnessMaxIcon.setOnClickListener(brightnessButtonListener);
        fontPanelMin.setOnClickListener(bookmarkClickListener3);
        fastSpeedView.setOnClickListener(bookmarkClickListener3);

        fontButton = (ImageView) findViewById(R.id.btn_font);
		fontButton.setOnClickListener(retryClickListener);
        brightnessIconView = (ImageView) findViewById(R.id.btn_traditional);
		brightnessIconView.setOnClickListener(retryClickListener);
		brightnessIconView.setVisibility(ResourceUtil.getBoolean2(R.bool.support_read_language_switch)?View.VISIBLE:View.GONE);

        brightnessIconView.setSelected(ReadSettings.getInstance().isTraditional());
        coverImage = (ImageView) findViewById(R.id.btn_lighting);
		coverImage.setOnClickListener(retryClickListener);

        brightnessSeekBar = (SeekBar) findViewById(R.id.light_seekBar);
        brightnessSeekBar.setOnSeekBarChangeListener(brightnessSeekBarListener);
        SeekBarStyler.apply(brightnessSeekBar, brightnessSeekBarListener);
        // The seek bar keeps its default progress when there is no regulator.
        if ( brightnessRegulator != null) {
            brightnessSeekBar.setProgress(brightnessRegulator.getBrightData());
		}
		setBrightnessMode(autoBrightnessOn);

		setupMenu();

        applyTheme();

        refreshPanelStyle();

    }

	private void bindChapterExtra(BookContent content, int chapterIndex, ChapterExtra.Summary summary,
			List<ChapterExtra.Entry> entries, ProtocolData.Response_30010_ShopGoodsInfo info) {
		// Data is bound only to a ChapterFile whose chapter info matches chapterIndex, so data for
		// any other chapter is dropped.
		if (!(content instanceof ChapterFile)) {
			return;
		}
		ChapterFile chapterFile = (ChapterFile) content;
		if (chapterFile.getChapterInfo() == null) {
			return;
		}
		if (chapterFile.getChapterInfo().index == chapterIndex) {
			// If setData throws, shop goods are not set either. The exception is printed and
			// swallowed.
			try {
				((ChapterFile) content).getExtraPanel().setData(summary, entries);
				// Shop goods are shown only when info is present and its isShow flag is set.
				if (info != null && info.isShow) {
					((ChapterFile) content).getExtraPanel().setShopGoods(info);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void refreshTheme()
	{
	    //刷新字体
        if (textDraw != null) {
            // Font settings are applied first so that the style update and the layout reset use
            // them.
            applyFontSettings();
            textDraw.updateStyle();
            textDraw.resetLayout();
        }

        //刷新页头页尾颜色
        if (statePanel != null)
        	statePanel.setColor(ReadSettings.getInstance().getTextColor());
        if (stateBanner != null)
        	stateBanner.setColor(ReadSettings.getInstance().getTextColor());
		if (statePanel != null)
			statePanel.setLinePaintColor(ReadSettings.getInstance().getLineColor());

		System.gc();
		// The settings are marked changed before the redraw is requested.
		this.settingContent.setChanged(true);
		if (textDraw != null)
			textDraw.invalidate();
	}
	/**
	 * Created lazily and then shared. Every caller gets the same instance, so changing it affects
	 * all views that use it.
	 */
	private LinearLayout.LayoutParams getFullWeightParams() {
		if (fullWeightParams == null) {
			fullWeightParams = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			fullWeightParams.weight = 1;
		}
		return fullWeightParams;
	}
	private ChapterHandler chapterHandler2;

	ReadAloudMessageHandler autoScrollHelper;

	/**
	 * The same receiver instance is reused across calls. Any registration error is only logged.
	 */
	private void registerMediaReceiver(){
	try{
		if(mediaReceiver == null) {
			mediaReceiver = new ScreenOffReceiver();
		}
		// The filter also accepts media-mounted and screen-on, but the receiver acts only on
		// screen-off.
		IntentFilter mediaFilter = new IntentFilter(Intent.ACTION_MEDIA_MOUNTED); //注册广播接收器
		mediaFilter.addAction(Intent.ACTION_SCREEN_ON);
		mediaFilter.addAction(Intent.ACTION_SCREEN_OFF);
		registerReceiver(mediaReceiver, mediaFilter);
		}catch(Throwable e){
			Logger.logError(e);
		}
	}

	private void showSearchPanel() {
		// The panel is shown only when getPageLimit() returns 3 and searchButton exists.
		if (getPageLimit() != 3) {
			;
		} else if (searchButton != null) {
			if (searchButton != null) {
				searchButton.setEnabled(true);
			}
			if (searchPanel != null) {

				// Top padding is the second inset value plus 5dp, and bottom padding is 5dp.
				searchPanel.setPadding(0, LayoutConstants.getInsets()[1] + AppHelper
						.convertDipToPx(5.0f), 0, AppHelper.convertDipToPx(5.0f));
				searchPanel.setVisibility(View.VISIBLE);
				searchPanel.setPadding(0, LayoutConstants.getInsets()[1] + AppHelper
						.convertDipToPx(5.0f), 0, AppHelper.convertDipToPx(5.0f));

                // 将下面的view 触摸状态屏蔽
				searchPanel.setOnTouchListener(new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						return true;
					}
				});

			}
			if (commentEditText != null) {
				commentEditText.setMaxEms(999);
				commentEditText.requestFocus();
				AppHelper.releaseViewFrame(commentEditText);
			}
			if (textDraw != null)
				textDraw.setSearchPanelShow(true);
		}
	}

	/**
	 * Passing null removes every pending callback and message from each handler. Handlers that
	 * were never created are skipped.
	 */
	private void cancelHandlers()
	{
		if (mainHandler != null) {
			mainHandler.removeCallbacksAndMessages(null);
		}
		if (this.chapterHandler2 != null) {
    		this.chapterHandler2.removeCallbacksAndMessages(null);
    	}
    	if (this.autoScrollHelper != null) {
    		this.autoScrollHelper.removeCallbacksAndMessages(null);
    	}
    	if (this.autoReadHandler != null) {
    		this.autoReadHandler.removeCallbacksAndMessages(null);
    	}
    	if (this.fontHelper != null) {
    		this.fontHelper.removeCallbacksAndMessages(null);
    	}
    	if (this.bookmarkHandler != null) {
    		this.bookmarkHandler.removeCallbacksAndMessages(null);
    	}
    	if (this.bookmarkHelper != null) {
    		this.bookmarkHelper.removeCallbacksAndMessages(null);
    	}
    	if (this.adjustScrollHandler != null) {
    		this.adjustScrollHandler.removeCallbacksAndMessages(null);
    	}
    	if(this.progressHandler!=null){
    		this.progressHandler.removeCallbacksAndMessages(null);
    	}
    	if (this.chapterHandler != null) {
    		this.chapterHandler.removeCallbacksAndMessages(null);
    	}
    	
    	if (this.activityHandler != null) {
    		this.activityHandler.removeCallbacksAndMessages(null);
    	}
	}

	private void showProgressPanel() {
        this.bottomMenuBar.setVisibility(View.VISIBLE);
        progressPercentText.setVisibility(View.VISIBLE);
        if (drawerPanel != null)
            drawerPanel.onProgressPanelShown();
        Animation anim = AnimationUtils.loadAnimation(this,
                R.anim.show_anim);
        anim.setDuration(150);
		bottomMenuBar.startAnimation(anim);
		if (this.textDraw != null) {
			try {
				int mode = this.settingContent.getViewMode();
				// Mode 0 records the page start and mode 1 records the scroll start. Any other
				// mode keeps the values from before.
				if(mode == 0 )
				{
					this.lastTapTime = this.textDraw.getPageStartLocation();
					this.lastChapterIndex = this.textDraw.getPageStartOffset();
				}
				else if(mode == 1)
				{
					this.lastTapTime = this.textDraw.getScrollStartLocation();
					this.lastChapterIndex = this.textDraw.getScrollStartOffset();
				}
				// The value is position divided by file size times 100, rounded to two decimals
				// and capped at 100. Example: position 1234 in a 5000-byte file gives 24.68%. A
				// zero size with a nonzero position gives Infinity, which the cap turns into 100.
				this.progressPercent = (float) (this.textDraw.getCurrentPosition())
						/ this.getCurrentFileSize() * 100;
				this.progressPercent = (float) (Math
						.round(this.progressPercent * 100)) / 100;
				if (this.progressPercent > 100)
					this.progressPercent = 100;
				// The seek bar works in tenths of a percent, so its range is 0 to 1000. 24.68%
				// becomes round(246.8) = 247.
				this.progressSeekBar
						.setProgress(Math.round(this.progressPercent * 10));
				this.progressPercentText.setText(this.progressPercent + "%");
				
				// Enabled and selected are always opposite: the view is enabled only while the
				// page state is available.
				this.coverImageView.setEnabled(textDraw.getPageState().isAvailable());
				this.coverImageView.setSelected(!textDraw.getPageState().isAvailable());
			} catch (Exception ex) {
				Logger.d(ex);
			}
			this.hideMenu();
		}
	}
    /**
     * Returns an empty string when nothing has been stored.
     */
    private String getMenuData() {
        return ApplicationInit.appContext
                .getSharedPreferences(
                        "menu_data",
                        Context.MODE_PRIVATE).getString(
                        "menu_data",
                        "");
    }

	private boolean hasReadableCache() {
        long lastPosition = 0;
        long chapterOffset = 0;
        int offset = 0;
        int chapterIndex = 0;
        // Mode 0 reads page positions and every other mode reads scroll positions. The four values
        // and both metrics below must keep the argument order that queryHistory expects.
        lastPosition = settingContent.getViewMode() == 0 ? textDraw.getPageStartLocation() : textDraw.getScrollStartLocation();
        chapterIndex = settingContent.getViewMode() == 0 ? textDraw.getPageStartOffset() : textDraw.getScrollStartOffset();
        chapterOffset = settingContent.getViewMode() == 0 ? textDraw.getPageEndLocation() : textDraw.getScrollLocation(2);
        offset = settingContent.getViewMode() == 0 ? textDraw.getPageEndOffset() : textDraw.getScrollOffset(2);
        // Both values are narrowed to int before they are passed to the history query.
        int fontsize = (int) textDraw.getCurrentPosition();
        int fontspacing = (int) textDraw.getLineSpacing();
        BookHistoryDb bookHelper = BookshelfManager.getHistoryDb();
        Cursor cursor = null;
        try {
            cursor = bookHelper.queryHistory(filePath, formatUrl(getIntent().getStringExtra("key_primeval_url")),getIntent().getStringExtra("key_primeval_url"),bookType,bookName,
                    lastPosition, chapterIndex, chapterOffset, offset,
                    fontsize, fontspacing);
            // Only a cursor with at least one row counts as a hit. A null cursor or an exception
            // gives false.
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    return true;
                } else
                    return false;
            } else
                return false;

        } catch (Exception e) {
            Logger.logTrace();
            return false;
        } finally {
            // Runs on every return path, including when the query threw and cursor is still null.
            bookHelper.closeCursor(cursor);
        }
    }

	private void showSettingPanel()
	{
		if (this.listPanel != null) {
			findViewById(R.id.panel_setting).setVisibility(View.VISIBLE);
			this.listPanel.setVisibility(View.VISIBLE);
            if (brightnessRegulator != null)
                brightnessSeekBar.setProgress(brightnessRegulator.getBrightData());
            if (brightnessIconView != null) {
                brightnessIconView.setSelected(ReadSettings.getInstance().isTraditional());
            }
			Animation anim = AnimationUtils.loadAnimation(this,
					R.anim.show_anim);
			anim.setDuration(300);
			listPanel.startAnimation(anim);
			hideMenu();
			if (this.textDraw != null) {
				this.textDraw.setAction(false);
				this.textDraw.setSettingPanelShow(true);
			}
			// Auto-scroll is stopped only when page turning is disabled and a scroll is actually
			// running. The stop position is saved before autoReading is cleared.
			if (this.textDraw != null &&!pageTurnEnabled) {
				if(textDraw.isAutoScrolling()){
					this.textDraw.stopAutoScroll();
					int mode = this.settingContent.getViewMode();
					if(mode == 0 )
					{
						this.lastTapTime = this.textDraw.getPageStartLocation();
						this.lastChapterIndex = this.textDraw.getPageStartOffset();
					}
					else if(mode == 1)
					{
						this.lastTapTime = this.textDraw.getScrollStartLocation();
						this.lastChapterIndex = this.textDraw.getScrollStartOffset();
					}
					currentPosition = (int) textDraw.getCurrentPosition();
					this.autoReading = false;
					// onReadingPaused is skipped while isFirstPause is set.
					if(!isFirstPause)
						onReadingPaused();
				}
			}
		}
	}

	private void setupMenu() {
        // The full top menu appears only when there is a bookId and the file is not an epub.
        // Otherwise only search and shortcut are offered.
        if (!(TextUtils.isEmpty(bookId) || hasExtension(".epub"))) {
            View.OnClickListener chapterReloadListener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    hideMenu();
                    reloadCurrentChapter();
                }
            };
            // The label, drawable-name and listener arrays are matched by index and must keep the
            // same length and order. This product flag drops the chapter-refresh entry.
            if (ResourceUtil.getBoolean2(R.bool.is_ereader_spain_product)) {
                guide = new TopMenuBar(this, new int[]{
                        R.string.menu_search_text, R.string.menu_short_cut, R.string.menu_update, R.string.error_report,}, new String[]{
                        "text_top_search_selector", "text_top_createcut_selector",
                        "text_top_updatetip_selector", "text_top_error_report"}, new View.OnClickListener[]{menuClickListener, shortcutClickListener,
                        backClickListener3, catalogClickListener2});
            } else {
                guide = new TopMenuBar(this, new int[]{
                        R.string.menu_search_text, R.string.menu_short_cut, R.string.menu_update, R.string.error_report, R.string.chapter_refresh}, new String[]{
                        "text_top_search_selector", "text_top_createcut_selector",
                        "text_top_updatetip_selector", "text_top_error_report", ThemeResources.ReaderDrawableNames.ICON_CHAPTER_REFRESH}, new View.OnClickListener[]{menuClickListener, shortcutClickListener,
                        backClickListener3, catalogClickListener2, chapterReloadListener});
            }
        } else {
            guide = new TopMenuBar(this, new int[]{R.string.menu_search_text,R.string.menu_short_cut }, new String[]{
                    "text_top_search_selector","text_top_createcut_selector"}, new View.OnClickListener[]{menuClickListener, shortcutClickListener});
        }

    }

	private void updateStatePanel()
	{
		if (stateBanner != null) {
			// The banner is shown only in view mode 0 with the banner setting on. View mode 1
			// redraws the text instead.
			boolean hasBattery = (ReadSettings.getInstance().getViewMode() == 0) &&ReadSettings.getInstance().isShowStateBanner();
			stateBanner.setVisibility(hasBattery ? View.VISIBLE : View.GONE);
		}
		if(ReadSettings.getInstance().getViewMode() == 1) {
			if(textDraw!= null)
				textDraw.invalidate();
		}
	}
	private void applySettings() {
		// In view mode 0 the stored scroll type is kept. Any other mode resets endOffset to 0 and
		// forces scroll type 3.
		if (this.settingContent.getViewMode() == 0) {
			this.endOffset = this.settingContent.getScrollType();
			this.getResources().getString(R.string.otherSetting_label_scrollByPels);
			this.getResources().getString(R.string.otherSetting_label_scrollByLine);
			this.getResources().getString(R.string.otherSetting_label_scrollByPage);
					
		} else {
			// 滚动模式
			this.endOffset = 0;
			this.getResources().getString(R.string.otherSetting_label_scrollByPage);
			
		}
		if(this.settingContent.getViewMode()==0) {
			this.settingContent.setScrollType(this.endOffset);
		}else {
			this.settingContent.setScrollType(3);
		}

		showScrollToast(true);
		// autoReading is set before the settings are applied.
		this.autoReading = true;
		applyReadSettings();
		// The popup manager is marked as not showing once reading settings are applied.
		if( adManager!=null ) {
			adManager.setShowing(false);
		}
	}

	private boolean resumingFromSplash = false;
	private View contentView2;
	private HorizontalScrollView coverEditScroll;
 
	private void initShareCallback()
	{
		shareCallback = new ShareManager() {

			@Override
			public void onShareCancel(int key) {

			}

			@Override
			public void onShareSuccess(int key) {
				handleShareSuccess();
				Log.i("分享成功", "成功······");
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("BookId", bookId);
				AnalyticsHelper.reportShare(key, params,
						new PullCallback<ProtocolData.BaseResponse>() {

							@Override
							public void onPulled(int key,
									ProtocolData.BaseResponse data, DataState state) {
								// The success toast appears when there is no response or
								// resultState is not 10000. With 10000, a non-empty errMsg hides
								// the share tip and is shown instead.
								if (data == null || 10000 != data.resultState) {
									ToastUtils.postShortResToast(R.string.share_success);
								} else {
									String errMsg = data.errMsg;
									if (!StringUtils.isEmpty(errMsg)) {
										View share_tip = findViewById(R.id.share_tip);
										if (share_tip != null) {
											share_tip.setVisibility(View.GONE);
										}

										ToastUtils.postShortToast(data.errMsg);
									} else {
										ToastUtils.postShortResToast(R.string.share_success);
									}
								}
							}

							@Override
							public void onError(int key, int errorCode,
									DataState state) {
								ToastUtils.postShortResToast(R.string.share_success);
							}
						});
			}

			@Override
			public void onShareError(int key, Throwable throwable) {
				ToastUtils.postShortToast(throwable.getMessage());
			}

		};

	}
	private void showReadMessage()
	{
		Logger.d("==================showReadMsg=====");
		// The flag is set before drawerPanel is used, and drawerPanel must not be null here.
		ReadSettings.getInstance().readMsgShown = true;

		drawerPanel.setReadMsgVisible(true);

		if (textDraw != null)
			textDraw.showReadMessage();
	}

    /**
     * realFilePath wins when it is set. Otherwise filePath is returned only for epub and chm
     * files, and any other file gives null.
     */
    private String getFilePath() {
		if (!TextUtils.isEmpty(realFilePath)) {
			return realFilePath;
		} else {
			if (hasExtension(".epub")) {
				return filePath;
			} else if (hasExtension(".chm")) {
				return filePath;
			}
		}
		return null;
	}

	private GridView chapterGrid2;

	private View.OnClickListener favoriteClickListener;

	private View.OnClickListener catalogClickListener2;
	private View.OnClickListener backClickListener3;

	private View.OnClickListener menuClickListener;

	private View.OnClickListener shortcutClickListener;

	private View.OnClickListener retryClickListener;
	private TextView moreSettingText;
	
	private boolean isLoadingChapter;

	private TextView chapterNameView;

	private ImageView coverImageView;
	private ImageView coverImage;

    private ImageView brightnessIconView;

	private ImageView fontButton;
	private BrightnessRegulator brightnessRegulator;
	private ImageView lightnessMaxIcon;

	private SeekBar brightnessSeekBar;

    private View listPanel;

    private PopupManager adManager;

    private SeekBar.OnSeekBarChangeListener brightnessSeekBarListener;

	private TextView fontNumMin;

	private View fontPanelMin;
	private View fastSpeedView;
	private ImageView bookmarkIconView;

	private ImageView fontAddIcon;

	private TextView batteryTextView;

	private ReadMenuTheme drawerPanel;

	private TopMenuBar guide;

	private StatePanelView statePanel;

	private StateBannerView stateBanner;

	private ImageView fontIconView;

	private ParagraphMarkManager paragraphMarkManager;

    private int currentIndex;

	private View.OnClickListener bottomMenuClickListener;

    private AutoPageHandler adjustScrollHandler;

	private ShareManager shareCallback;

	private DownloadHandler2 chapterHandler;

	private DownloadHandler bookmarkHelper;

	ActivityHandler activityHandler;

	private View.OnClickListener bookmarkClickListener3;
	private ThemeHandler fontHelper;
	private BookmarkHandler bookmarkHandler;

	private ShareHandler autoReadHandler;

	ActivityHandler2 progressHandler;

    private View.OnClickListener brightnessButtonListener;

	View.OnClickListener publishClickListener3;

	/**
	 * 广播接受器
	 */
	private EarphoneChangeBroadcastReceiver earphoneReceiver2;

}
