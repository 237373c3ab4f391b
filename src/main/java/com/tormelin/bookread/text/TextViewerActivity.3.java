package com.tormelin.bookread.text;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.tormelin.Analytics;
import com.tormelin.Analytics2;
import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.bookread.ReadAdvertiseManager;
import com.tormelin.bookread.text.readfile.BookFileInfo;
import com.tormelin.bookread.text.readfile.ChapterFile;
import com.tormelin.bookread.text.readfile.CommentCache;
import com.tormelin.bookread.text.readfile.ReadParagraph;
import com.tormelin.bookread.text.textpanel.StateBannerView;
import com.tormelin.bookread.text.textpanel.StatePanelView;
import com.tormelin.bookread.text.textpanel.TextDraw;
import com.tormelin.bookread.text.textpanel.TouchState;
import com.tormelin.changdulib.file.BookFile;
import com.tormelin.changdulib.file.ChapterReader;
import com.tormelin.changdulib.log.Logger;
import com.tormelin.common.ActivityStack;
import com.tormelin.common.AutoPageController;
import com.tormelin.common.TaskScheduler;
import com.tormelin.common.ToastUtils;
import com.tormelin.common.widget.dialog.CommonDialog;
import com.tormelin.download.DownloadManager;
import com.tormelin.listen.ListenController;
import com.tormelin.mvp.endrecommend.EndRecommenActivity;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.paragraphmark.ParagraphMarkActivity;
import com.tormelin.paragraphmark.ParagraphMarkManager;
import com.tormelin.pay.PayEntry;
import com.tormelin.chapterbuy.ChapterBuyResult;
import com.tormelin.setting.ReadSettings;
import com.tormelin.util.AppHelper;
import com.tormelin.util.ResourceUtil;
import com.tormelin.util.event.ReaderEvents;
import com.tormelin.zone.download.DownloadTask;
import com.tormelin.zone.download.DownloadUtils;
import com.tormelin.zone.download.WmlDownloadTask;
import com.tormelin.zone.ndaction.NdAction;
import com.tormelin.zone.ndaction.NdActionHandler;
import com.tormelin.zone.ndaction.ReaduserdoNdAction;
import com.tormelin.zone.novelzone.NovelChapterList;
import com.tormelin.zone.novelzone.PageConfig;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Observer;
import java.util.Timer;

public class TextViewerActivity extends ViewerActivity implements ReaderEvents.ReaderListener, Observer {
	public final static int BUTTON_ID_SIX = 6;
	public final static int BUTTON_ID_NEG_SIX = -6;
	public final static int BUTTON_ID_NEG_EIGHT = -8;
	public static Bundle pendingSavedState;
	public final static int BUTTON_ID_NINE = 9;
	public final static int BUTTON_ID_TWELVE = 12;
	public static final String UMENG_SHARE_PACKAGE = "com.umeng.share";
	public final static int BUTTON_ID_NEG_TWELVE = -12;
	private static final int REQUEST_CODE_4301 = 4301;
	private static final int REQUEST_CODE_4302 = 4302;
	private static final int REQUEST_CODE_100013 = 100013;
	private static final int NO_ACTION = 0;
	public final static int BUTTON_ID_NEXT = 4;
	public final static int ACTION_RESTORE = 7;
	public final static int ACTION_SIDE = -5;
	public final static int BUTTON_ID_THREE = 3;
	public static final String KEY_FILE_PATH = "filepath";
	public final static int BUTTON_CANCEL_ID = -4;
	/**
	 * Format with two arguments; the second fills the bookid parameter.
	 */
	public static final String NDACTION_READ_USER_DO = "ndaction:readuserdo(%s?actionid=40019&bookid=%s,34)";
	public static final int DEFAULT_FLAG;
	private Timer autoPageTimer;
	private AutoPageController adManager;
	public boolean autoReadEnabled;
	private ReadMessagePanel drawerPanel;
	CommonDialog deleteDialog;
	private StatePanelView statePanel;
	private StateBannerView stateBanner;
	private View listPanel;
	private View toolPanel;
	private Runnable hideMenuRunnable;
	private Runnable hideBannerRunnable;
	private TextView chapterTitleView;
	private NotePopup mPopupWindow;
	private PopupWindow popupWindow;
	private BookFile bookContent = null;
	private BookFile altBookFile = null;
	TextDraw textDraw = null;
	private RelativeLayout rootLayout = null;
	/**
	 * Volatile, so a value written on another thread is seen here.
	 */
	volatile boolean autoReading = false;
	private View contentView = null;
	private View bottomBar2 = null;
	private View searchPanel = null;
	private EditText commentEditText = null;
	private Animation menuAnimation = null;
	private boolean firstLoad = true;
	private View topPanelView = null;
	private View bottomPanelView = null;
	private String currentText = null;
	private boolean pageTurnEnabled = true;
	private boolean needRefresh = false;
	private String extraPath = null;
	private ChapterReader chapterLoader = null;
	private boolean animating = false;
	private Bundle savedState = null;
	private Bundle restoredBundle = null;
	private String bookUrl = null;
	private boolean isSelectionMode = false;
	ListenController extensionHandler = null;
	TouchState pageRenderer = null;
	private HashSet<Integer> chapterIdSet = new HashSet<>();
	private View.OnClickListener clickListener;
	private DownloadTask.Callback downloadCallback;
	private int fontSizeIndex;
	private boolean bookmarkSaving;
	ActivityHandler activityHandler;
	private int selectedIndex;
	private Drawable[] iconDrawables;
	private boolean pausedFlag;
	private AdapterView.OnItemClickListener itemClickListener;
	private View.OnClickListener menuClickListener;
	private View.OnClickListener panelClickListener;
	private View.OnClickListener toolClickListener;


	private void handleActivityMessage(Message message) {
		hideWaiting();
		if (textDraw != null)
			textDraw.setWaiting(false);
		Message msg = message;
		// A message parked in pageRenderer by the animated branch of case 8 replaces the incoming
		// one, so it is handled again once the turn animation has finished.
		if (pageRenderer != null && pageRenderer.getMessage() != null) {
			msg = pageRenderer.getMessage();
		}
		
		switch (msg.what) {
		// Resets the page state, then deliberately falls through to the next-chapter handling of
		// -2.
		case -1:
			resetPageState(0);
			// falls through
		case -2:
			// With page animation, the turn animation takes over and no chapter is loaded in this
			// call.
			if (textDraw != null && textDraw.supportsPageAnim()) {
				textDraw.startTurnAnimation(2);
				return;
			}
			if (loadNextChapter(false, 0)) {
				applyPageTransition(R.anim.in_from_right, R.anim.out_to_left);
			}
			break;
		case 1:{
			ChargeState chargeState = (ChargeState) msg.obj;
			int action = chargeState.getCount();
			if(!AppHelper.checkViewFlag(123456789,1000)){
				return;
			}	
			lastChapterIndex = chapterIndex;
			String newName = chargeState.getLabel();
			boolean paid = chargeState.isSelected();
			String primeval_url = getIntent().getStringExtra("key_primeval_url");
			if (primeval_url != null) {
				int charge = 0;
				// Charge is -2 on success, -1 on failure and 0 when neither is set.
				if (chargeState.isSuccess())
					charge = -2;
				else if (chargeState.isFailed())
					charge = -1;
				NovelChapterList.startReadChapter(this, newName, chapterIndex, bookTitle, bookId, browserName, primeval_url, paid, charge, action, false);
			} else {
				NovelChapterList.startLocalChapter(this, newName, chapterIndex, bookTitle, bookId, browserName);
			}

			boolean good_txt = false;
			if (primeval_url != null && !TextUtils.isEmpty(newName) && (newName.endsWith(".txt") || newName.endsWith(".NDE")) && AppHelper.isM032TextViewer(this, action)) {
				good_txt = true;
			}
			// The activity stays open only when a source URL is present, the name ends in .txt or
			// .NDE, and AppHelper.isM032TextViewer accepts the action. Every other case finishes
			// it.
			if (!good_txt) {
				this.finish();
			}
		}
		break;
		case 2:{
			ChapterBuyResult result = (ChapterBuyResult) msg.obj;
			if (result != null && result.getState() == 15) {
				PayEntry.open(this);
			}
		}
			break;
		case 3:
			Toast.makeText(ApplicationInit.appContext, this.getString(R.string.toast_msg_download_index_fail) , Toast.LENGTH_LONG).show();			
			break;
		case 4:{
			ChargeState temp = (ChargeState) msg.obj;
			String str = temp.getAction();
			// The action string must be numeric; Integer.parseInt throws NumberFormatException
			// otherwise.
			if(temp.isSuccess())
				this.startLoginForResult(Integer.parseInt(str), temp.isSelected(), -2, temp.getCount());
			else if(temp.isFailed())
				this.startLoginForResult(Integer.parseInt(str), temp.isSelected(), -1, temp.getCount());
		}
			break;
		case 5:
			showEndRecommend(-1);
			break;
		case 6:
			ToastUtils.postShortResToast(DownloadManager.isConnected() ? R.string.network_error : R.string.common_message_netConnectFail);		
			break;
		case 7:{
			String str = (String) msg.obj;
			Toast.makeText(ApplicationInit.appContext, str, Toast.LENGTH_SHORT).show();
		}
			break;
		case 8:{
				ChargeState checkResult = (ChargeState) msg.obj;
				ChapterBuyResult result = checkResult.getInfo();
				int charge = 0;
				if (!isNetworkRequired(checkResult.getCount())) {
					// With page animation available, the message is copied into a fresh TouchState
					// and the chapter index is moved one step against the turn. The animation then
					// replays the message through the check above, so nothing is opened here.
					if (textDraw != null && textDraw.supportsPageAnim() && checkResult.isPaid()
							&& !ResourceUtil.getBoolean2(R.bool.support_chapter_preview)) {
						pageRenderer = new TouchState(null);
						Message pendingMessage = new Message();
						pendingMessage.what = msg.what;
						pendingMessage.obj = msg.obj;
						pageRenderer.setMessage(pendingMessage);
						if(checkResult.isSuccess()){
							if (msg.what == 8)
								chapterIndex--;
							else
								nextChapterIndex--;
							textDraw.startTurnAnimation(2);
						}else{
							if (msg.what == 8)
								chapterIndex++;
							else
								nextChapterIndex++;
							textDraw.startTurnAnimation(1);
						}
						resetChapterState();
						return;
					}
				}
				
				if (msg.what == 8) 
					lastChapterIndex = chapterIndex;								
			
				boolean paid = checkResult.isSelected();
				int action = checkResult.getCount();
				String primeval_url = getIntent().getStringExtra("key_primeval_url");
				if (primeval_url != null) {
					if (checkResult.isFailed() && checkResult.isPaid())
						charge = -1;
					if (msg.what == 8) {
						NovelChapterList.startBuyChapter(this, result.getFilePath(), chapterIndex, bookTitle, bookId, browserName, primeval_url, result.getErrorMessage(), paid, action, charge, false);
					}
				} else {
					if (msg.what == 8)
						NovelChapterList.startLocalChapter(this, result.getFilePath(), chapterIndex, bookTitle, bookId, browserName);
				}
			}
			break;		
		case 9:{
			ChargeState temp1 = (ChargeState) msg.obj;
			int action = temp1.getCount();
			String newName = temp1.getLabel();
			boolean paid = temp1.isSelected();	
			String primeval_url = getIntent().getStringExtra("key_primeval_url");
			if (primeval_url != null) {
				if (temp1.isSuccess()) {
					NovelChapterList.startNextChapter(this, newName, nextChapterIndex, action);
				} else {
					int charge = 0;
					if (temp1.isFailed() && temp1.isPaid())
						charge = -1;
					NovelChapterList.startReadChapter(this, newName, chapterIndex, bookTitle, bookId, browserName, primeval_url, paid, charge, action, false);
				}
			} else {
				if (temp1.isSuccess())
					NovelChapterList.startNextChapter(this, newName, nextChapterIndex, action);
			}
		}
			break;
		case 10:
			if (ResourceUtil.getBoolean2(R.bool.support_chapter_preview)){
				ChargeState chargeState = (ChargeState) msg.obj;
				boolean useNetwork = ReadSettings.getInstance().getNetworkMode() == 0;			
				if (useNetwork) {
					// Acts only past 95% of the chapter. A missing statePanel counts as 0, so
					// nothing opens. In network mode this case returns whether or not it acted.
					if((statePanel == null ? 0.0F : statePanel.getPercent()) > 0.95F){	
						// Success moves one chapter forward and failure one back; otherwise the
						// chapter stays. For example, chapterIndex 5 gives 6, 4 or 5.
						int chapter = chargeState.isSuccess() ? chapterIndex + 1 : ( chargeState.isFailed() ? chapterIndex -1 : chapterIndex );
						int action = chargeState.getCount();
						String newName = chargeState.getInfo().getFilePath();					
						boolean paid = chargeState.isSelected();
						String primeval_url = getIntent().getStringExtra("key_primeval_url");
						if (primeval_url != null) {
							NovelChapterList.startReadChapter(this, newName, chapter, bookTitle, bookId, browserName, primeval_url, paid, 0, action, false);
						} else {
							if(chargeState.isSuccess())
								NovelChapterList.startNextChapter(this, newName, nextChapterIndex, action);
						}
					}
					return;
				}
			}
			break;
		default:
			break;
		}
	}


	private void hideJumpTopPanel() {
		if (topPanelView == null || topPanelView.getVisibility() != View.VISIBLE)
			return;

		Animation hide_jum_top = AnimationUtils.loadAnimation(this,
				R.anim.hide_jump_top_anim);
		// The content slides from 70 density units down to its place over 300 ms. For example,
		// density 2 gives 140 px. One animation object drives both textDraw and statePanel.
		TranslateAnimation contentAni = new TranslateAnimation(0, 0,
				70 * settingContent.getDensity(), 0);
		contentAni.setDuration(300);
		contentAni.setFillAfter(true);
		// The panel is hidden and its two head buttons are disabled before the hide animation
		// starts.
		topPanelView.setVisibility(View.GONE);
		findViewById(R.id.jumpother_head).setEnabled(false);
		findViewById(R.id.jumpi_head).setEnabled(false);
		topPanelView.startAnimation(hide_jum_top);
		textDraw.startAnimation(contentAni);
		statePanel.startAnimation(contentAni);
		contentAni.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				animating = false;
				textDraw.clearAnimation();
				textDraw.setHEshow(false);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
	}

	private void hideListenSettings() {
		getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

		View ListenView = findViewById(R.id.LinearLayoutListener);
		if (ListenView != null)
			ListenView.setVisibility(View.GONE);
		textDraw.setListenSettingShow(false);
	}

	private void goToNextChapter() {
		if (isAtBookEnd()) {
			showJumpPage(1);
			textDraw.refreshPage();
		} else {

			// Stays in the current chapter while it has more pages or while pageTurnEnabled is
			// set. Only otherwise does the next chapter become current.
			if (textDraw.hasNextPage() || pageTurnEnabled) {
				textDraw.refreshPage();
				return;
			}
			lastChapterIndex = chapterIndex = (nextChapterIndex);
			chapterPath = lastChapterPath = (nextChapterPath);
			resetChapterState();

			// Takes the last path segment, trims it and strips one leading space. For example,
			// "/books/a/12.txt" gives "12.txt".
			chapterName = AppHelper.stripLeadingSpaceOnce(chapterPath.substring(chapterPath.lastIndexOf('/') + 1).trim());
			textDraw.setChangeTONextChaptLoad(bookContent, chapterPath, chapterIndex, chapterName);
			String ss = chapterName;
			// Cuts at the first dot, so "12.txt" shows as "12". A name starting with a dot is kept
			// whole because dot must be above 0.
			int dot = ss.indexOf('.');
			if (dot > 0) {
				ss = ss.substring(0, dot);
			}
			if (statePanel != null)
				statePanel.setChapterName(ss);
			updateChapterTitle();
			
			markPageRecorded();
			if(null != adManager){
				adManager.setChapterChanged(true);
			}
			textDraw.resetScroll();

			// The alternate file is closed only after the switch to the next chapter.
			if (altBookFile != null) {
				altBookFile.close();
				altBookFile = null;
			}
		}
	}

	private void markBookmarkSelected() {
		View item = bottomBar2.findViewById(R.id.txt_bookmark);
		item.setSelected(true);
	}



	final void openWmlLink(ProtocolData.MulityWMLInfo info, ChapterBuyResult result) {
		try {
			if (info != null && !TextUtils.isEmpty(info.href) && result != null) {
				String url = this.getIntent().getStringExtra("key_primeval_url");
				
				if (!TextUtils.isEmpty(url)) {
					
					NdAction.ActionData ad = NdAction.ActionData.parse(url);
					
					if (ad != null && !TextUtils.isEmpty(ad.getUrl())) {
						if (DownloadManager.isConnected()) {
							String jsurl = AppHelper.wrapJsCall(url);
							
							String noteBooKFullName = bookId;
							
							// Falls back to the book id parsed from the wrapped URL when the
							// bookId field is empty.
							if (TextUtils.isEmpty(noteBooKFullName))
								noteBooKFullName = this.getBookIdFromUrl(jsurl);
							
							String bookName = AppHelper.extractBookName(jsurl);
							
							WmlDownloadTask param = new WmlDownloadTask(noteBooKFullName, bookName);
							
							param.setActivity(this);
							param.setShowProgress(true);
							param.setHref(info.href);

							String pathName = DownloadUtils.getSavePath(ad.getUrl());
							
							param.setSource(ad.getUrl(), bookTitle, pathName);

							PageConfig readParam = result.getReadConfig();
							int endPage = readParam.getPageIndex();
							// This is the chapter's position within its list page. For example,
							// index 57 with pageIndex 3 and pageSize 20 gives 57 - 40 = 17.
							int chapterOffset = result.getChapter().getIndex() - (endPage - 1) * readParam.getPageSize();
							
							param.setPageInfo(chapterOffset, endPage, readParam.getPageCount(), readParam.getRecordCount());

							param.requestType = 3;

							param.setCallback(downloadCallback);
							param.setChapters(result.getChapters(), readParam.getListId());
							startTaskInThread(param);
						} else {
							ToastUtils.postShortResToast(R.string.common_message_netConnectFail);
						}
					}
				}
			}
		}catch(Exception ex){
			Logger.d(ex);
		}
	}

	private void hideReadMessage() {
		Logger.d("==================hideReadMsg=====");
		drawerPanel.setVisible(false);
		// The hidden state is also written to the shared ReadSettings, so it holds beyond this
		// panel.
		ReadSettings.getInstance().showReadMessage = false;
		if (textDraw != null) {
			textDraw.refreshDraw();
		}
	}

	/**
	 * Drawing is stopped before the view is recycled, and its handlers are cleared so no late
	 * callback reaches a dead view. A failure inside the try still lets the view reference be
	 * dropped below.
	 */
	private void releaseResources() {
		if (null != textDraw) {
			try {
				textDraw.stopDrawing();
				textDraw.recycle();
				textDraw.setHistoryHandler(null);
				textDraw.setDrawFinishHandler(null);
				textDraw.setToolControlHandler(null);
				textDraw.setinitFinishHandler(null);
				textDraw.setAdjustScrollHandler(null);
				
				@SuppressWarnings("ResourceType")
				View view = this.findViewById(R.id.textbrowseview);
				((RelativeLayout)view).removeView(textDraw);
			} catch (Exception e) {
				e.printStackTrace();
			}
			textDraw = null;
			bookUrl = null;
			if (rootLayout != null)
				rootLayout.setBackgroundDrawable(null);
			// The chapter loader is released only on the path where textDraw was still set.
			if (chapterLoader != null) {
				chapterLoader.release();
				chapterLoader = null;
			}
		}
		
		if (null != handler) {
			if(this.hideBannerRunnable!=null)handler.removeCallbacks(this.hideBannerRunnable);
			if(this.hideMenuRunnable!=null)handler.removeCallbacks(this.hideMenuRunnable);
		}

		CommentCache.clearIfSameActivity(this);
		ReadAdvertiseManager.getInstance().releaseViews();
		
		TaskScheduler.getInstance().cancelTasks(getApplicationContext(), SmartSplitChapter.class);
		// Each file is closed and its field set to null, so a second call does not close it again.
		if(bookContent != null) {
			bookContent.close();
			bookContent = null;
		}
		
		if(altBookFile != null) {
			altBookFile.close();
			altBookFile = null;
		}
		
		if (extensionHandler != null) {
			extensionHandler.stop(true, false);
			extensionHandler.setActive(false);
			extensionHandler = null;
		}
		cancelNotification();
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
		if (isTextPanelShown()) {
			hideSearchPanel();
		}
		// pendingSavedState is static and would otherwise outlive this activity.
		pendingSavedState = null;
		savedState = null;
		restoredBundle = null;
		pageRenderer = null;		
		unbindSmartSplitService();
		
		if (handler != null) {
			handler.removeMessages(4);
		}
		
		dismissDialogSafely(deleteDialog);

		cancelHandlers();

		System.gc();
	}

	private void readUserDoAction(String acitonID, final String bookId) {		
		NdActionHandler.readUserDo((Activity) mContext, acitonID, bookId, null, new ReaduserdoNdAction.ReadUserDoCallback() {

			@Override
			public void onReadUserDoSuccess(ProtocolData.Response_7001 response7001) {

			}

			@Override
			public void onReadUserDoFail(ProtocolData.Response_7001 response7001) {

			}

		}, -1);
	}
	
	
	private void updateStatePanel(Message m) {
		if (null == textDraw) {
			return;
		}
		float percentInBook = textDraw.getReadPercent();
		// A full 100% is reported only when the book has no further chapter, section or archive
		// entry of its kind.
		if (percentInBook >= 1.0f) {
			boolean end = true;
			if (isOnlineBook()) {
			    NovelChapterList notes = chapterList;
				if (notes != null && chapterIndex < (notes.getChapterCount() - 1))
				    end = false;
			} else if (isFileType(".epub")) {
				if (nextSection != null)
					end = false;
			} else if (isFileType(".chm")) {
				if (nextSection != null)
					end = false;
			} else if (browserName != null && browserName.equals("RARBrowser")) {
				ArrayList<String> entries = rarEntries;
				if (entries != null && rarEntryIndex < (entries.size() - 1))
					end = false;
			}
			
			// not the last chapter yet, so never report a full 100%
			if (!end) {
				percentInBook = 0.999f;
			}

		}
		
		if (statePanel != null) {
			statePanel.setPercent(percentInBook);
		}
		
		if (this.stateBanner != null) {
			this.stateBanner.setPercent(percentInBook);
		}
		
		if (contentView != null && contentView.getVisibility() == View.VISIBLE) {
			if(this.isSelectionMode){
				this.isSelectionMode = false;
			} 
			
			if (hasReadableCache()) {
				this.markBookmarkSelected();
			} else {
				this.clearBookmarkSelection();
			}
		}
	}

	private void hideSearchPanel() {
		// searchPanel must already be inflated; this method does not check for null.
		searchPanel.setVisibility(View.GONE);
		searchPanel.setOnTouchListener(null);
		releaseChapterLoader();
		if (textDraw != null)
			textDraw.setSearchPanelShow(false);
		AppHelper.releaseView(commentEditText);
	}

	private void resetAnimatingState() {
		animating = false;
		showEndRecommend(-1);
	}

	/**
	 * A countdown in seconds: message 0 decrements fontSizeIndex and re-posts itself every 1000
	 * ms. For example, 3 updates the panel at 2 and 1, then pauses listening at 0.
	 */
	private void handleAutoPageTick(Message msg) {
		// Drops queued copies of the same message first, so only one countdown runs at a time.
		activityHandler.removeMessages(msg.what);
		switch (msg.what) { 
		case 0:
			fontSizeIndex--;
			if (fontSizeIndex > 0) {
				if (extensionHandler != null && extensionHandler.isPanelShowing()) {
					extensionHandler.setRemainingTime(fontSizeIndex);
				}
				activityHandler.sendEmptyMessageDelayed(0, 1000);
			} else if (fontSizeIndex == 0) {
				if (extensionHandler != null) {
					extensionHandler.setRemainingTime(0);
					extensionHandler.pause();
				}
				this.bookmarkSaving = false;
			}
			break;
		// Message 1 cancels a running countdown.
		case 1:
			activityHandler.removeMessages(0);
			break;
		}
	}

	//关闭设置面板
	private void hideSettingPanel() {
		if (listPanel != null && listPanel.getVisibility() == View.VISIBLE) {
			findViewById(R.id.panel_setting).setVisibility(View.GONE);
			listPanel.setVisibility(View.GONE);
			Animation hide_anim = AnimationUtils.loadAnimation(this,R.anim.hide_anim);
			hide_anim.setDuration(200);
			listPanel.startAnimation(hide_anim);
			if (textDraw != null) {
				textDraw.setAction(true);
				textDraw.setSettingPanelShow(false);
			}    
		}
		// The timer is cancelled even when the panel was not showing. A cancelled java.util.Timer
		// cannot schedule again, so a new one is needed to restart it.
		if(autoPageTimer!=null)autoPageTimer.cancel();
	}

	private final void stopAutoScroll() {
		// Does nothing while autoReading is set or without a controller.
		if (adManager == null || autoReading)
			return;
		autoReadEnabled = false;
		adManager.setAutoScroll(autoReadEnabled);
		// Also clears the flag in the pending saved state, so restoring it does not turn
		// auto-scroll back on.
		Bundle savedState = pendingSavedState;
		if (savedState != null) {
			savedState.putBoolean("key_auto_scroll", false);
		}
	}

	private void showEndRecommend(int b2) {
		
		// Returns early if the activity is no longer alive, so no recommend screen starts from it.
		if (!ActivityStack.isActivityAlive(this))
			return;
		EndRecommenActivity.start(this, bookId, hasFileUrl());
		
		if (contentView.getVisibility() == View.VISIBLE
				|| bottomBar2.getVisibility() == View.VISIBLE) {
			this.hideMenuViews(false);
		}
		if(null != extensionHandler)
			extensionHandler.pause();
		
		Activity act = this;
    	Analytics2.logEvent(act, "20042", "文本阅读_末页推");
    	Analytics.logEvent(act, "YD-MYT-000", "阅读-进入末页推");
	}

	/**
	 * Returns true only when a note popup was showing and has been dismissed along with its
	 * selection.
	 */
	private boolean closeActionPopup() {
		if (null != mPopupWindow && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
			textDraw.setNoting(false);
			textDraw.clearNoteSelection();
			textDraw.refreshDraw();
			textDraw.invalidate();
			textDraw.setPopWndShowing(false);
			System.gc();
			return true;
		}
		return false;
	}	
	
	private void markParagraph(ReadParagraph rp) {
		if (rp != null) {
			String txt = rp.getBuffer().toString();
			// Text is cut to ParagraphMarkActivity.MAX_TEXT_LENGTH characters.
			if (txt.length() > ParagraphMarkActivity.MAX_TEXT_LENGTH)
				txt = txt.substring(0, ParagraphMarkActivity.MAX_TEXT_LENGTH);
			int offset = rp.pageOffset;
			BookFileInfo bookInfo = rp.getChapterInfo();
			if (bookInfo == null)
				bookInfo = ((ChapterFile) bookContent).getBookInfo();
			if (bookInfo == null)
				return;
			ParagraphMarkActivity.start(this, txt, bookInfo.name, bookInfo.getPath(), offset, ParagraphMarkManager.MARK_TYPE);
		}
	}

}
