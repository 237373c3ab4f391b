package com.tormelin.bookread.text;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.bookread.ndb.check.LoginChecker;
import com.tormelin.bookread.text.readfile.BookFileInfo;
import com.tormelin.bookread.text.readfile.ChapterFile;
import com.tormelin.bookread.text.textpanel.ReadPanel;
import com.tormelin.bookread.text.textpanel.StateBannerView;
import com.tormelin.bookread.text.textpanel.StatePanelView;
import com.tormelin.bookread.text.textpanel.TextDraw;
import com.tormelin.bookshelf.BookshelfModel.BookInfo;
import com.tormelin.changdulib.file.BookFile;
import com.tormelin.changdulib.parser.ndb.ResultCallback;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.changdulib.util.StringUtils;
import com.tormelin.changdulib.util.storage.StoragePaths;
import com.tormelin.common.ResultMessage;
import com.tormelin.common.StateBarTrusteer;
import com.tormelin.common.ToastUtils;
import com.tormelin.common.TopMenuBar;
import com.tormelin.common.view.SeekBarStyler;
import com.tormelin.common.widget.PagedView.PagedView;
import com.tormelin.download.NetworkHelper;
import com.tormelin.extension.ExtensionHandler;
import com.tormelin.favorite.data.FavoriteItem;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.realvoice.receiver.EarphoneChangeBroadcastReceiver;
import com.tormelin.setting.BackPageSchemes;
import com.tormelin.setting.ColorScheme;
import com.tormelin.setting.ReadSettings;
import com.tormelin.share.ShareDownUpActivity;
import com.tormelin.share.ShareManager;
import com.tormelin.shelf.BookshelfManager;
import com.tormelin.ui.dialog.InputDialog;
import com.tormelin.util.AppHelper;
import com.tormelin.util.reading.listener.ReaderListener;
import com.tormelin.util.scheme.SchemeCache;
import com.tormelin.zone.chapterbuy.ChapterDownloadTask;
import com.tormelin.zone.chapterbuy.ChapterTask;
import com.tormelin.zone.chapterbuy.FreeTypeParser;
import com.tormelin.zone.chapterbuy.ReadUserDoUrl;
import com.tormelin.zone.ndaction.NdAction;
import com.tormelin.zone.ndaction.NdActionHandler;
import com.tormelin.zone.ndaction.ReaduserdoNdAction;
import com.tormelin.zone.novelzone.CatalogPage;
import com.tormelin.zone.novelzone.ChapterItem;
import com.tormelin.zone.sessionmanage.SessionManager;
import com.tormelin.zone.sessionmanage.UserLoginActivity;
import com.tormelin.zone.style.StyleHelper;

import java.io.File;
import java.io.FilenameFilter;
import java.net.MalformedURLException;
import java.util.HashSet;
import java.util.List;
import java.util.Observer;

public class TextViewerActivity extends ViewerActivity implements ReaderListener,Observer {
	
	public static final String LISTEN_BOOK_KEY = "listen_book";

	private static final long DELAY_SHORT = 2000L;

	private static final int MSG_TYPE_1 = 100001;

	private static final int MSG_CHECK_FREE_TYPE = 4302;

	public static final int MSG_TYPE_9 = 100009;

	public static final int MSG_TYPE_11 = 100011;

	public static final int MSG_TYPE_12 = 100012;

	private static final int DIALOG_ID_LOGIN = 456;

	private static final int KEY_ACTION_MENU = 100;

	public static final long DELAY_LONG = 3000L;

	public static final int STATE_MINUS_FIVE = -5;

	public static final int STATE_THREE = 3;

	public static final String KEY_CHAPTER_INDEX = "chapterIndex";

	public static final int STATE_MINUS_THREE = -3;

	public static final String KEY_CHAPTER_NAME = "chapterName";

	public static final int STATE_FOUR = 4;

	public static final String KEY_FILE_PATH = "filepath";

	public static final int STATE_MINUS_FOUR = -4;

	/**
	 * The first %s takes the base URL, the second the book id.
	 */
	public static final String READ_USER_DO_FORMAT = "ndaction:readuserdo(%s?actionid=40019&bookid=%s,34)";

	public static final String ACTION_BUTTON;
	
	private TopMenuBar guide;
	private StateBarTrusteer bottomBar;
    private ShareManager shareCallback;
	public ButtonBroadcastReceiver buttonReceiver;
	private FrameLayout rootLayout2;
	private StatePanelView statePanel;
	private StateBannerView stateBanner;
	private ReadPanel readPanel;
	private TextView hintTextView;
	private HorizontalScrollView horizontalScrollView;
    private SeekBar brightnessSeekBar;
	private int lastState;
	private BookFile bookContent = null;
	private BookFile altBookFile = null;
	TextDraw textDraw = null;
	private int savedSectionOffset = 0;
	private long savedLocation = 0L;
	private View contentView = null;
	private View leftPageView = null;
	private View bottomBar2 = null;
	private Animation hideAnimation = null;
	private Animation fadeOutAnim = null;
	private Animation enterAnimation = null;
	private Animation exitAnimation = null;
	private View bottomPanelView = null;
	private String lastMessage = null;
	private boolean animating = false;
	private Bundle savedBundle = null;
	ExtensionHandler autoReadController = null;
	public int jumpMode = 0;
    private HashSet<Integer> visitedChapters = new HashSet<Integer>();
    private View.OnClickListener menuClickListener2;
	private ChapterHandler chapterHandler2;
	private ChapterTask.ZoneListener downloadCallback;
	private DownloadHandler2 downloadHandler;
	private PagedView.PageListener pageListener;
    private File[] fontFiles;
	private Drawable[] backupIcons;
	private ColorScheme[] defaultDarkSchemes;
	private boolean pendingRefresh;
	private View.OnClickListener topClickListener;
	private View.OnClickListener bottomClickListener;
	private View.OnClickListener settingClickListener;
	private EarphoneChangeBroadcastReceiver.EarphoneListener earphoneListener;

	private void clearBookmarkSelection() {
		bottomBar2.findViewById(R.id.txt_bookmark).setSelected(false);
	}

	private ColorScheme[] loadSettingSchemes() {
		String path = StoragePaths.get("/SettingScheme/", 0L).getPath();
		// With no settings scheme path, null is returned and fontFiles is left unchanged.
		if (path == null) {
			return null;
		}
		File folder = new File(path);

		fontFiles = folder.listFiles(new FilenameFilter() {
			@Override
			public boolean accept(File dir, String filename) {
				if (dir.isFile()) {
					return false;
				}

				// Custom color files are left out; the returned array lines up index for index
				// with fontFiles, and a missing folder gives an empty array.
				return !AppHelper.isCustomColorName(filename);
			}
		});

		int length = fontFiles == null ? 0 : fontFiles.length;

		ColorScheme[] schemes = new ColorScheme[length];

		for (int j = 0; j < length; j++) {
			schemes[j] = BackPageSchemes.load(fontFiles[j]);
		}

		return schemes;
	}

	private void saveMenuTopWizard(boolean isShow) {
		SharedPreferences prefs = ApplicationInit.appContext.getSharedPreferences(
				"menu_top_wizard", 0);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("menu_top_wizard", isShow);
		// commit writes synchronously, so the flag is stored before this method returns.
		editor.commit();
	}

	private void dispatchMessage(Message msg) {
		if (textDraw==null) {
			return;
		}
		// while the text view is busy, post the message again later
		if (textDraw.isBusy()) {
           try{
			chapterHandler2.removeMessages(msg.what);
			chapterHandler2.sendMessageDelayed(msg, 500L);
           }catch(Exception ex){
        	   Logger.d(ex);
           }
		} else if(msg.what==100013){
			Object obj=msg.obj;
	 			if (obj != null && obj instanceof ReadPosition) {
	 				try{
					ReadPosition date=(ReadPosition) obj;
					if(date!=null){
		      			long a= date.getOffset();
		      			textDraw.setOffset(a, 0,false,true);
		      			refreshPage();
					}
	 				}catch(Exception ex){
	 					Logger.d(ex);
	 				}
				}
		}

	}

	private void hideJumpBar() {
		// Runs only while the jump bar is visible; its end buttons are disabled so they take no
		// taps during the hide animation.
		if (bottomPanelView.getVisibility() == View.VISIBLE) {
			Animation hide = AnimationUtils.loadAnimation(this,
					R.anim.hide_jump_bottom_anim);
			Animation hideJumpBottomTextAnim = AnimationUtils.loadAnimation(
					this, R.anim.hide_jump_bottom_text_anim);
			// fillAfter keeps the text and state panel in their end position until the listener
			// clears the animation.
			hideJumpBottomTextAnim.setFillAfter(true);
			bottomPanelView.setVisibility(View.GONE);
			findViewById(R.id.jumpother_end).setEnabled( false);
			findViewById(R.id.jumpi_end).setEnabled(
					false);
			bottomPanelView.startAnimation(hide);
			textDraw.startAnimation(hideJumpBottomTextAnim);
			statePanel.startAnimation(hideJumpBottomTextAnim);
			hideJumpBottomTextAnim.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// The animating flag and the text view's jump-bar state are reset only once
					// the animation has ended.
					animating = false;
					textDraw.clearAnimation();
					textDraw.setHEshow(false);
				}
			});
		}
	}

	private void applyDefaultSchemes() {
		try {
			// The default schemes are loaded once and reused on later calls.
			if (defaultDarkSchemes == null) {
				defaultDarkSchemes = BackPageSchemes.loadDefaultSchemes();
			}
			SchemeCache.save(defaultDarkSchemes);
			ReadSettings.getInstance().setSchemeChanged(true);
		} catch (Exception e) {
			Logger.d(e);
		}
	}
    
 private void switchReadMode(int setId) {

  	try {
  		jumpMode = 0;

  		ViewerActivity.PositionState pos = createPositionState();
  		// The position is captured before the read-mode settings change, so it reflects the layout
  		// the reader was actually looking at.
  		BookFileInfo info = pos.fileInfo;
  		if (readBundle != null&&pos!=null&&info!=null) {
  			chapterPath = info.path;
  			currentChapterIndex = info.type;
  			openedChapterIndex = currentChapterIndex ;
  			bookCategory = info.category;
  			chapterName = info.displayName;

  			// The bundle keeps location and section offset so that reloadContent reopens at the
  			// same place in the new mode.
  			readBundle.putLong("location", pos.location);
  			readBundle.putInt("sectOffset", pos.sectionOffset);

  			jumpOffset = 0;

  			// A prefetched file for the same chapter index is reused instead of being loaded
  			// again; the field is cleared so the file has a single owner.
  			if (altBookFile != null && altBookFile instanceof ChapterFile && ((ChapterFile) altBookFile).getFileInfo().type == info.type) {
  				//避免重复加载
  				bookContent = altBookFile;
  				altBookFile = null;
  			}
  		}
  	} catch (Throwable e) {
  		e.printStackTrace();
  	}
  	int preBookMode = ReadSettings.getInstance().getReadMode();
  	// setId 0, 1 and 3 use paged mode with turn style 0, 1 or 3 (only 3 turns off turn animation);
  	// 2 is scroll mode. Any other value keeps the current settings but still reloads.
  	switch (setId) {
  	case 0:
  		ReadSettings.getInstance().setReadMode(1);
  		ReadSettings.getInstance().setPageTurnMode(0);
  		ReadSettings.getInstance().setTurnAnimation(true);
  		break;
  	case 1:
  		ReadSettings.getInstance().setReadMode(1);
  		ReadSettings.getInstance().setPageTurnMode(1);
  		ReadSettings.getInstance().setTurnAnimation(true);
  		break;
  	case 2:
  		ReadSettings.getInstance().setReadMode(0);
  		ReadSettings.getInstance().setPageTurnMode(2);
  		ReadSettings.getInstance().setTurnAnimation(true);
  		break;

  	case 3:
  		ReadSettings.getInstance().setReadMode(1);
  		ReadSettings.getInstance().setPageTurnMode(3);
  		ReadSettings.getInstance().setTurnAnimation(false);
  		break;
  	}
  	// The page cache is cleared only when the read mode actually changed, because cached pages
  	// depend on the paged or scrolled layout.
  	if (preBookMode != ReadSettings.getInstance().getReadMode() && ReadSettings.getInstance().isPageCacheEnabled()) {
  		textDraw.clearPageCache();
  	}
  	ReadSettings.getInstance().setSettingChanged(true);

  	try {
  		reloadContent();
  	} catch (Exception e) {
  		e.printStackTrace();
  	}
  }
	
	private void handleDownloadResult(Message msg){
    	// 4301 asks the user to confirm a batch download. The batch-payment box starts selected;
    	// confirming passes its state to FreeTypeParser and proceeds, cancelling ends the flow.
    	if (msg.what == 4301) {
    		if(msg.obj!=null&&msg.obj instanceof ResultMessage)
    		{
    		    ResultMessage result=(ResultMessage) msg.obj;
    		    @SuppressLint("InflateParams") View dlgView = LayoutInflater.from(this).inflate(R.layout.dialog_hit_download,null);
    		    if(dlgView != null){
    		    	final TextView batch=(TextView) dlgView.findViewById(R.id.txt_batch_download);
    		    	batch.setText(result.getDescription());
    		    	final View chkBatchPay = dlgView.findViewById(R.id.chk_batch_payment);
    				chkBatchPay.setSelected(true);
    	            chkBatchPay.setOnClickListener(new android.view.View.OnClickListener() {
    	                @Override
    	                public void onClick(View v) {
    	                    v.setSelected(!v.isSelected());
    	                }
    	            });
    	            final InputDialog dialog=new InputDialog(this,R.string.hite_humoral,dlgView,R.string.cancel,R.string.common_btn_confirm);
    				dialog.show();
    				dialog.setInputListener(new InputDialog.InputListener() {
    					@Override
    					public void doButton2(int flag) {
    						boolean swith = chkBatchPay != null && chkBatchPay.isSelected();
    						FreeTypeParser.setBatchPayment(swith);
    						FreeTypeParser.proceed();
    					}
    					
    					@Override
    					public void doButton1(int flag) {
    						dialog.cancel();
    						FreeTypeParser.finish(false, false);
    					}
    				});
    		    }
    		}
    	}else if(msg.what==MSG_CHECK_FREE_TYPE){
    		if(msg.obj!=null&&msg.obj instanceof ResultMessage)
    		{
    		ResultMessage result=(ResultMessage) msg.obj;
    		// Result code 0 proceeds at once, 10000 is sent back through the handler as 4301 to
    		// show the confirm dialog, -9 only hides the waiting view, and any other code goes to
    		// FreeTypeParser.handleResult.
    		if (result.getResultCode() == 0) {
    			FreeTypeParser.proceed();
			} else if (result.getResultCode() == 10000) {
				Handler handler = downloadHandler;
				handler.sendMessage(handler.obtainMessage(4301, result));
			} else if (result.getResultCode() == -9) {
				hideWaiting();
			} else {
				FreeTypeParser.handleResult(TextViewerActivity.this, result, new FreeTypeParser.Callback() {
					@Override
					public void onComplete() {
					}
				});
			}
    		}
    	}
	}

	private void hideMenu() {
		hideMenuViews(true);
	}

    private void startLoginForResult(final int requestCode, final boolean autoScroll, final int jumpState, final int autoPlayBook) {
		// The stored login callback is cleared before the check. The login screen opens only when
		// the checker reports true; a null result counts as false.
		SessionManager.setLoginCallback(null);

		LoginChecker.check(this, new ResultCallback<Boolean>() {
			@Override
			public void onResult(Boolean isLogin) {
				if (null != isLogin && isLogin) {
					Intent intent = new Intent(TextViewerActivity.this, UserLoginActivity.class);
					intent.putExtra("request", "ro");
					intent.putExtra("key_auto_scroll", autoScroll);
					intent.putExtra("key_auto_playbook", autoPlayBook);
					intent.putExtra("key_jump_state", jumpState);

					startActivityForResult(intent, requestCode);
				}
			}
		});
	}
	 private void setSeekBarEnabled(boolean enable){
         	if(brightnessSeekBar!=null){
               brightnessSeekBar.setEnabled(enable);     
	           // The style is applied again after the enabled state changes so the bar's look
	           // follows it.
	           SeekBarStyler.applyStyle(brightnessSeekBar);        
       } 
	 }
	 private void shareNoteImage(FavoriteItem favoriteItem) {
			// step1：检测是否登录
			if(!SessionManager.isLoggedIn()) {
				ToastUtils.postShortResToast(R.string.please_login);
				checkLoginStatus();
				return;
			}

			// step2：检测是否有书籍信息
			BookInfo bookInfo = null;
			// The book is looked up by id first, taking the first shelf match, and only then by
			// the chapter path. Without either match the share stops with a toast.
			if (!StringUtils.isEmpty(bookId)) {
				List<BookInfo> bookInfos = BookshelfManager.getInstance().findByBookId(bookId);
				if (bookInfos != null && bookInfos.size() > 0) {
					bookInfo = bookInfos.get(0);
				}
			}
			
			if (bookInfo == null) {
				bookInfo = BookshelfManager.getInstance().findByPath(chapterPath);
			}
			
			if (bookInfo == null) {
				ToastUtils.postLongToast(getString(R.string.share_failed_unkown_book));
				return;
			}

			NoteShareHelper.shareNote(this, bookInfo, buildIndentedChapterText(favoriteItem), new NoteShareHelper.ShareCallback() {
				@Override
				public void onImageReady(String imagePath) {
					// The image path is turned into a file URI string; an empty string means no
					// image could be shared, so nothing is started.
					String url = "";
					if(imagePath != null) {
						try {
							url = new File(imagePath).toURI().toURL().toString();
						} catch (MalformedURLException e) {
							e.printStackTrace();
						}
					}
					if (StringUtils.isEmpty(url)) {
						Logger.d("生成分享图片失败");
					} else {
						ShareDownUpActivity.setShareData(url, getString(R.string.reader_note_share), "", "", 1);
						
						ShareDownUpActivity.startShare(TextViewerActivity.this, shareCallback);
					}		
				}
			});
			
	}

	/***
	 * 隐藏菜单
	 */
	private void hideMenuViews(boolean needAnim) {
		if (leftPageView != null)
			leftPageView.setVisibility(View.GONE);
		View left = findViewById(R.id.ll_btn_left);
		if (left != null) {
			left.setVisibility(View.GONE);
			if (needAnim) {
				if (exitAnimation != null)
					left.startAnimation(exitAnimation);
			}
		}
		View right = findViewById(R.id.btn_right);
		// The right button is only hidden when a book id is set.
		if (right != null && !TextUtils.isEmpty(bookId)) {
			right.setVisibility(View.GONE);
			if (needAnim) {
				if (fadeOutAnim != null)
					right.startAnimation(fadeOutAnim);
			}
		}
		contentView.clearFocus();
		// Click listeners are removed so the hidden menu cannot react to taps while it is
		// invisible or fading out.
		findViewById(R.id.top_back).setOnClickListener(null);
		findViewById(R.id.txt_content).setOnClickListener(null);
		findViewById(R.id.txt_bookmark).setOnClickListener(null);
		findViewById(R.id.txt_download).setOnClickListener(null);
		findViewById(R.id.para_switch).setOnClickListener(null);
		rootLayout2.requestLayout();
		contentView.setVisibility(View.INVISIBLE);
		
		if (textDraw != null) {
			textDraw.setAction(true);
		}

		if (needAnim) {
			if (hideAnimation != null) {
				contentView.startAnimation(hideAnimation);
			}
		}

		if (textDraw != null) {
			textDraw.setMenuShow(false);
		}
		
		
		if(bottomBar!=null){
		//底部状态栏显示和隐藏状态
        boolean isShowBottomBar = findViewById(R.id.LinearLayoutListener) == null ||
               findViewById(R.id.LinearLayoutListener).getVisibility() !=
                        View.VISIBLE;
		bottomBar.hideBarWithOptions(isShowBottomBar,
	                       settingContent.isShowStatusBar(), needAnim);
		}
		
		//show or hide top menu bar
		if(guide == null){
			setupMenu();
		}
		if(guide.isMenuShowing()){
			guide.fadeOutMenu(this);
		}
	}

	public boolean jumpToChapter(int chapterIndex) {
		targetChapterIndex = chapterIndex;
		currentChapterIndex = chapterIndex;
		openedChapterIndex = chapterIndex;
		chapterPath = openedFilePath = filePath;

		updateChapterInfo();

		// The chapter name is the last path segment, trimmed. The status bar shows it up to the
		// first dot: "12.txt" becomes "12", while a name starting with a dot is kept whole.
		chapterName = chapterPath.substring(chapterPath.lastIndexOf('/') + 1).trim();
		chapterName = AppHelper.stripLeadingSpaceOnce(chapterName);
		textDraw.setChangeTONextChaptLoad(bookContent, chapterPath, currentChapterIndex, chapterName);
		String textIndexer = chapterName;
		int pos = textIndexer.indexOf('.');
		if (pos > 0)
			textIndexer = textIndexer.substring(0, pos);
		//状态条章节名字修改
		if (statePanel != null) {
			statePanel.setChapterName(textIndexer);
		}
		// A prefetched neighbouring file no longer matches the new chapter, so it is closed and
		// dropped.
		if (altBookFile != null) {
			altBookFile.close();
			altBookFile = null;
		}
		resetPageState();

		loadAnnotations();

		textDraw.reloadChapter();
		visitedChapters.add(currentChapterIndex);
		markPageRecorded();
		refreshPage();

		// Always reports success; no step here signals failure.
		return true;
	}
	public void applyPadding(
			int[] rect,View view) {
		// rect is read as left, top, right, bottom and needs at least four entries.
		view.setPadding(rect[0], rect[1], rect[2], rect[3]);
	}

	public void downloadChapter(ProtocolData.MulityWMLInfo info, BookFileInfo fileInfo, int downloadType) {
		showWaiting(0);
		CatalogPage page = chapterCatalog.getCatalogPage();
		// Only downloadType 3 with an href, a primeval URL that parses to an action URL, and a
		// network connection starts a task here; without a connection a toast is shown, and any
		// other case does nothing.
		if (downloadType != 2) {
			try {
				if (downloadType == 3 && info != null && !TextUtils.isEmpty(info.href)) {
					String primevalUrl = getIntent().getStringExtra("key_primeval_url");
					if (!TextUtils.isEmpty(primevalUrl)) {
						NdAction.ActionEntity entity = NdAction.ActionEntity.parse(primevalUrl);
						if (entity != null && !TextUtils.isEmpty(entity.getUrl())) {
							if (NetworkHelper.isConnected()) {
								String realUrl = AppHelper.extractRealUrl(primevalUrl);
								// Without a book id, the id is parsed from the real URL.
								String id = TextUtils.isEmpty(bookId) ? parseBookId(realUrl) : bookId;
								String bookName = AppHelper.getBookName(realUrl);
								ChapterDownloadTask task = new ChapterDownloadTask(id, bookName);
								task.setActivity(this);
								task.setBatch(true);
								task.setHref(info.href);
								String freeType = FreeTypeParser.getFreeType(entity.getUrl());
								task.setBookInfo(entity.getUrl(), bookSource, freeType);
								int chapterIndex = fileInfo.type;
								int pageSize = page.getPageSize();
								// pageIndex is 1-based and the first argument is the index within
								// that page: chapter 45 with page size 20 gives page 3, position
								// 45 - 40 = 5. The page size must not be zero.
								int pageIndex = chapterIndex / pageSize + 1;
								task.setPageInfo(chapterIndex - (pageIndex - 1) * pageSize, pageIndex,
										page.getPageCount(), page.getChapterCount());
								task.downloadType = 3;
								task.setListener(downloadCallback);
								task.setChapters(chapterCatalog.getChapters(), page.getUrl());
								startTaskInThread(task);
							} else {
								ToastUtils.postShortResToast(R.string.common_message_netConnectFail);
							}
						}
					}
				}
			} catch (Exception e) {
				Logger.d(e);
			}
		} else {
			ChapterDownloadTask task = new ChapterDownloadTask(bookId, getBookTitleFromPath());
			task.setActivity(this);
			task.setBatch(true);
			task.setHref(info.href);
			task.setBookInfo(bookCategory, bookSource, getBookFreeType());
			int chapterIndex = fileInfo.type;
			int pageSize = page.getPageSize();
			int pageIndex = chapterIndex / pageSize + 1;
			task.setPageInfo(chapterIndex - (pageIndex - 1) * pageSize, pageIndex,
					page.getPageCount(), page.getChapterCount());
			task.downloadType = downloadType;
			task.setListener(downloadCallback);
			ChapterItem[] chapters = chapterCatalog.getChapters();
			String url = page.getUrl();
			try {
				task.setChapters(chapters, url);
				startTaskInThread(task);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void updateChapterInfo() {
		super.updateChapterInfo();
		if (stateBanner != null) {
			stateBanner.setChapterIndex(currentChapterIndex);
		}
	}

	@Override
	protected void savePosition() {
		super.savePosition();
		// Scroll mode (0) saves the scroll location, paged mode (1) the page location; any other
		// mode keeps the values saved before.
		int readMode = settingContent.getReadMode();
		if (readMode != 0) {
			if (readMode == 1) {
				savedLocation = textDraw.getPageLocation();
				savedSectionOffset = textDraw.getPageSectionOffset();
			}
		} else {
			savedLocation = textDraw.getScrollLocation();
			savedSectionOffset = textDraw.getScrollSectionOffset();
		}
	}

	public void openFile(String path, int openMode) {
		filePath = path;
		// With no path given, the path of the intent's data URI is used.
		if (path == null && getIntent().getData() != null) {
			path = getIntent().getData().getPath();
			filePath = path;
		}
		if (!TextUtils.isEmpty(path)) {
			int dotIndex = path.lastIndexOf('.');
			// The extension keeps its dot and is lowercased, e.g. "/a/B.TXT" gives ".txt"; a path
			// without a dot keeps the previous extension.
			fileExtension = dotIndex >= 0 ? path.toLowerCase().substring(dotIndex) : fileExtension;
		}
		// Message 5 hands the rest of the opening to the viewer handler; the draw state is reset
		// right after posting.
		viewerHandler.sendEmptyMessage(5);
		if (textDraw != null) {
			textDraw.resetDraw();
		}
	}

	public void sendReadUserDo(boolean enabled) {
		String url = StyleHelper.formatUrl(StyleHelper.getBaseUrl());
		// Nothing is sent when the base URL is empty. The enabled flag is sent as type 1,
		// otherwise 0.
		if (!TextUtils.isEmpty(url)) {
			NdActionHandler.execute((Activity) mContext, url,
					ReadUserDoUrl.appendType(ReadUserDoUrl.build("", bookId, getZoneBookType()), enabled ? 1 : 0), null,
					new ReaduserdoNdAction.ReadUserDoListener() {
				@Override
				public void onReadUserDoFail(ProtocolData.Response_7001 response) {
				}

				@Override
				public void onReadUserDoSuccess(ProtocolData.Response_7001 response) {
				}
			});
		}
	}

	@Override
	protected void onChapterLoaded() {
		super.onChapterLoaded();
		// After a chapter loads, the jump page is shown with argument 1.
		showJumpPage(1);
	}

	public void registerButtonReceiver() {
		buttonReceiver = new ButtonBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_BUTTON);
		registerReceiver(buttonReceiver, filter);
	}

	public void applyTransition(int enterAnim, int exitAnim) {
		if (textDraw != null) {
			// Drawing is paused before the activity transition starts.
			textDraw.pause();
		}
		// In scroll mode the transition is vertical: a right-entering animation maps to
		// bottom-in/top-out, anything else to top-in/bottom-out. The auto-read controller is left
		// alone in this mode.
		if (settingContent.getReadMode() == 0) {
			if (enterAnim == R.anim.in_from_right) {
				overridePendingTransition(R.anim.in_from_bottom, R.anim.out_to_top);
			} else {
				overridePendingTransition(R.anim.in_from_top, R.anim.out_to_bottom);
			}
			return;
		}
		ExtensionHandler controller = autoReadController;
		if (controller != null) {
			// In paged mode the auto-read controller is prepared and restarted, and the window
			// transition is turned off.
			controller.prepare(true, false);
			autoReadController.start();
		}
		overridePendingTransition(0, 0);
	}
}
