package com.tormelin.bookread.text;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.ServiceConnection;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.tormelin.autoread.ExtensionHandler;
import com.tormelin.autoread.TtsListener;
import com.tormelin.bookdata.BookshelfManager;
import com.tormelin.bookdata.FontProvider;
import com.tormelin.bookread.text.textpanel.StateBannerView;
import com.tormelin.bookread.text.textpanel.StatePanelView;
import com.tormelin.bookread.text.textpanel.TextDraw;
import com.tormelin.bookread.text.textpanel.TextPanelView;
import com.tormelin.bookread.text.textpanel.TouchState;
import com.tormelin.bugs.KeyboardHeightObserver;
import com.tormelin.changdulib.reader.BookContent;
import com.tormelin.changdulib.reader.BookLoader;
import com.tormelin.common.BrightnessRegulator;
import com.tormelin.common.view.DragGridView;
import com.tormelin.common.view.NavigationBar;
import com.tormelin.common.widget.PagedView.PagedView;
import com.tormelin.realvoice.receiver.EarphoneChangeBroadcastReceiver;
import com.tormelin.util.reading.ReadingNotifier.ReaderListener;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Observer;
import java.util.Timer;

/**
 * Hosts the text reader. Each Handler below is a static nested class holding only a WeakReference,
 * so messages still queued after the activity is destroyed do not keep it reachable. Once it has
 * been collected, those messages are dropped.
 */
public class TextViewerActivity extends ViewerActivity implements ReaderListener, Observer {

	public static final String BUTTON_ID_KEY = "ButtonId";
	
	/**
	 * Static, so the value is shared by every instance of this activity for the life of the
	 * process, not per book.
	 */
	public static boolean isNightOverlayEnabled = true;
	public static final int BUTTON_ID_NINE = 9;
	public static final int BUTTON_ID_NEG_SIX = -6;
	public static final int BUTTON_ID_TWELVE = 12;
	public static final int BUTTON_ID_NEG_TWELVE = -12;

	/**
	 * Format template with two %s slots, filled in order. For example,
	 * String.format(NDACTION_READ_USER_DO, "p", "123") gives
	 * "ndaction:readuserdo(p?actionid=40019&bookid=123,34)". Both arguments must be supplied, or
	 * String.format throws MissingFormatArgumentException.
	 */
	public final static String NDACTION_READ_USER_DO = "ndaction:readuserdo(%s?actionid=40019&bookid=%s,34)";

	/**
	 * Message "what" codes. Each must stay distinct from every other code posted to the same
	 * Handler, or one message will be dispatched as another. MSG_DOWNLOAD_RESULT sits outside the
	 * 1000xx range but must follow the same rule.
	 */
	private static final int MSG_CHAPTER_LOAD = 100001;
	private static final int MSG_CHAPTER_LOAD2 = 100002;
	private static final int MSG_PAGE_LOAD = 100003;
	private static final int MSG_BOOKMARK_SYNC = 100004;
	private static final int MSG_FONT_CHANGE = 100005;
	public static final int MSG_BOOK_UPDATE = 100006;
	public static final int MSG_LAYOUT_REFRESH = 100007;
	public static final int MSG_MENU_HIDE = 100008;
	public static final int MSG_PAGE_CHANGED = 100009;
	public static final int MSG_BATTERY_UPDATE = 100010;
	public static final int MSG_NETWORK_CHANGE = 100011;
	public static final int MSG_CHAPTER_CHANGED = 100012;
	private static final int MSG_AUTO_PAGE = 100013;
	public static final int MSG_AUTO_PLAY = 100014;
	public static final int MSG_DOWNLOAD_DONE = 100015;
	private static final int MSG_SHARE_DONE = 100016;
	public static final int MSG_ERROR_SHOW = 100017;
	private static final int MSG_DOWNLOAD_RESULT = 4302;

	public static final int ACTION_RESTORE = 7;
	public static final int ACTION_BOOKMARK = 8;
	private static final int ID_BOOK = 5698;
	private static final int ID_CHAPTER = 1236;
	private static final int ID_MENU = 101 ;
	private static final int ID_TOAST = 232;

	private static final int ID_SEARCH = 3326;
	private static final int KEY_ACTION_MENU = 100;
	private static final int KEY_ACTION_UP = 231;
	public static final int ACTION_SIDE = -5;
	
	public static final String SHARE_PACKAGE = "com.umeng.share";
	
	public static final int ACTION_VOICE_PLAYER = 111;
	public static final int ACTION_SEARCH = 112;

	public static final String EXTRA_MARK_BOOK_ID = "markBookId";
	public static final String EXTRA_CHAPTER_INDEX = "chapterIndex";
	public static final String EXTRA_CHAPTER_NAME = "chapterName";
	public static final String EXTRA_FILE_PATH = "filepath";

	private static final int DIALOG_ID_DOWNLOAD = 460;
	private static final int DIALOG_ID_BUY = 462;

	private static final int DIALOG_ID_LOGIN = 456;
	private static final int DIALOG_ID_CHARGE = 458;

	private static final int DIALOG_ID_MUSIC_PLAYING = 457;

	public static final int REQUEST_CODE_CHAPTER_INFO = 1237;
	public static final int REQUEST_CODE_CHAPTER_LIST = 1240;
	private static final int REQUEST_CODE_SETTING = 999;

    private static final int SCROLL_LOCK_LEVEL = 2;
	
	/**
	 * Several of the following constants share a value: BUTTON_ID_TWO, NOTIFY_BUTTON_NEXT,
	 * SCROLL_MODE_AUTO and BUTTON_ID_PLAY are all 2. Compare each only within its own kind of id,
	 * because a single switch cannot tell them apart.
	 */
	public static final int BUTTON_ID_ONE = 1;

	public static final int BUTTON_ID_TWO = 2;

	public static final int BUTTON_ID_NEG_TWO = -2;

	public static final int BUTTON_ID_THREE = 3;

	public static final int BUTTON_ID_FOUR = 4;
	public static final int BUTTON_CANCEL_ID = -4;

	public static final int NOTIFY_BUTTON_NEXT = 2;
	public static final int NOTIFY_BUTTON_CLOSE = 3;

	private static final long AUTO_HIDE_DELAY_MS = 2000L;
	public static final long TIP_DURATION_MS = 3000L;
	private static final long CLICK_INTERVAL_MS = 200L;
	
	private static final int REQUEST_CODE = 4301;
	
	public static final int BUTTON_ID_NEG_EIGHT = -8;

	/**
	 * These direction codes (1, 2) are not the STEP_* signs below (1, -1). DIRECTION_PREVIOUS is 2
	 * while STEP_BACKWARD is -1, so the two sets cannot be used in place of each other.
	 */
	public static final int DIRECTION_NEXT = 1;
	public static final int DIRECTION_PREVIOUS = 2;
	public static final int SCROLL_MODE_AUTO = 2;
	public static final int BUTTON_ID_PLAY = 2;

	public static final int BUTTON_ID_NEXT = 4;

	public static final int BUTTON_ID_PREV = 5;
	public static final int FLAG_SHOW_PANEL = 3;

	public static final short CHAPTER_PRELOAD_COUNT = 15;

	/**
	 * Signed step: 0 means no move, and the sign gives the direction, so it can be added directly
	 * to an index.
	 */
	private static final int STEP_NONE = 0;
	private static final int STEP_FORWARD = 1;
	private static final int STEP_BACKWARD = -1;

	private static String webBookTimerKey = "web_book_timer";

	/**
	 * Read from AppConfig when this class is initialised, not inlined at each use site unless
	 * AppConfig declares it as a compile-time constant.
	 */
	public final static String ACTION_BUTTON_TEXT = com.tormelin.AppConfig.actionButtonText;
	public final static int LISTEN_NOTIFY_ID = com.tormelin.AppConfig.listenNotifyId;

	public final static String LISTEN_BOOK_KEY = "listen_book";

	/**
	 * Static, so it outlives any single activity instance. A Bundle stored here stays reachable
	 * until it is overwritten or set to null.
	 */
	public static Bundle pendingSavedState = null;
	private com.tormelin.bookread.text.textpanel.TextPanelManager textPanelHelper;
	private boolean autoBrightnessOn;
	private TextView forwardButton;
	private com.tormelin.common.TopMenuBar guide;
	private TextView backwardButton;
	private BroadcastReceiver mediaReceiver;
	private ImageView coverImageView;
	private boolean isBookmarked;
	private DragGridView chapterGrid;
	private List<Map<String, Object>> menuItems;
	private Timer autoPageTimer;
	private Timer refreshTimer;
	private com.tormelin.common.StateBarTrusteer bottomBar;
	com.tormelin.common.data.DataPuller dataPuller;
	private BrightnessRegulator brightnessRegulator;
	private com.tormelin.common.PopupManager adManager;
	private int currentPageIndex;
	private boolean isLocked;
	public boolean autoReadEnabled;
	private String pendingUrl;
	public int autoPlayMode;
	private EarphoneChangeBroadcastReceiver earphoneReceiver;
	public long startReadTime;
	private String shareTitle;
	private com.tormelin.share.ShareUiListener shareUiListener;

	public ButtonBroadcastReceiver buttonReceiver;
	private ReadMenuTheme drawerPanel;
	private int pageAnimType;
	private FrameLayout rootLayout2;
	com.tormelin.common.widget.dialog.AlertDialog deleteDialog;
	public ReadPhoneReceiver phoneReceiver;
	private StatePanelView statePanel;
	private StateBannerView stateBanner;
	private KeyboardHeightObserver crashReporter;
	private com.tormelin.bookread.text.textpanel.TextPanelView mTextPanel;
	private ReadTimeReporter2 chapterNavigator;
	private boolean isLoadingChapter;
	private ReadTimeReporter readerConfig;
	NavigationBar  navigationBar;
	private boolean isPaused;
	private View listPanel;
	private View contentView2;
	private com.tormelin.paragraphmark.ParagraphMarkManager paragraphMarkManager;
	private TextView moreSettingText;
	private com.tormelin.setting.SettingNotifier.SettingsManager settingChangeListener;
	private ImageView fontButton;
	private ImageView coverImage;
	private ImageView brightnessIconView;
	private ImageView fontIconView;
	private SmartSplitChapterService chapterAdapter;
	private ImageView lightnessMaxIcon;
	private ImageView listenIconView;
	private TextView fontNumMin;
	private Runnable hideMenuRunnable;
	private TextView batteryTextView;
	private Runnable hideBannerRunnable;
	private TextView chapterNameView;
	private ImageView bookmarkIconView;
	private ImageView fontAddIcon;
	private View fontPanelMin;
	private View fastSpeedView;
	private float touchStartX;
	private ActionPopup mPopupWindow;
	private HorizontalScrollView coverEditScroll;
	private PopupWindow popupWindow;
	private SeekBar brightnessSeekBar;
	private int lastState;
	private BookContent bookContent = null;
	private BookContent altBookFile = null;
	TextDraw textDraw = null;
	private RelativeLayout rootLayout = null;
	private int lastChapterIndex = 0;
	private long lastTapTime = 0;
	/**
	 * Volatile, so a write on one thread is visible to reads on others. A read-then-write sequence
	 * on it is still not atomic.
	 */
	volatile boolean autoReading = false;
	private SeekBar progressSeekBar = null;
	private EditText mEditText = null;
	private Dialog jumpDialog = null;
	/**
	 * Evaluated during construction, before onCreate runs. The same applies to personShareLabel
	 * below.
	 */
	private FontProvider bookDatabase = BookshelfManager.getInstance();
	private View bottomMenuBar = null;
	private TextView progressPercentText = null;
	private View contentView =  null;
	private View leftPageView = null;
	private View bottomBar2 = null;
	private View searchPanel = null;
	private Button searchButton = null;
	private EditText commentEditText = null;
	private float progressPercent = 0;
	private Animation showAnimation = null;
	private Animation hideAnimation = null;
	private Animation fadeInAnim = null;
	private Animation fadeOutAnim = null;
	private File cacheFile = null;
	private Animation enterAnimation = null;
	private Animation exitAnimation = null;
	private boolean isDayMode = true;
	private View topPanelView = null;
	private View bottomPanelView = null;
	private String currentBookId = null;
	private boolean pageTurnEnabled = true;
	private boolean chapterChanged = false;
	private String searchKeyword = null;
	private BookLoader chapterLoader = null;
	private boolean animating = false;
	private int chapterCount = 0;
	private boolean autoPlaying = false;
	private boolean autoPlayPaused = false;
	private boolean isDownloading = false;
	private boolean isLandscape = false;
	private long downloadStartTime = 0;
	private Bundle savedState = null;
	private Bundle restoredBundle = null;
	private long bookIdLong = 0;
	private String bookUrl = null;
	private int autoPlayCounter = 0;
	private int endOffset = 0;
	private int lastKeyCode = -1;
	private boolean isSelectionMode = false;
	private long lastResumeTime = 0;
	private boolean isDragging = false;
	private LinearLayout.LayoutParams fullWeightParams = null;
	private boolean forcedLandscape = false;
	ExtensionHandler autoReadController = null;
	public int jumpMode = 0;
	/**
	 * Boxed Boolean. Assigning null would make any later unboxing throw NullPointerException, so
	 * keep it true or false, as the initializer does. The same applies to pendingSync.
	 */
	private Boolean hasPendingCharge = false;
	TouchState pageRenderer = null;
	private long lastPageTime = 0;
	private boolean autoReadPaused = false;
	private boolean isFirstPause = false;
	/**
	 * A set, so recording the same chapter index twice has no effect.
	 */
	private HashSet<Integer> visitedChapters = new HashSet<Integer>();
	public boolean activityCreated = false;
	private boolean fromRabbitMq = false;
	/**
	 * Fixed-size arrays of 4 and 3 slots. Each element is null until it is assigned, so index only
	 * within those sizes and check for null before the slots are filled.
	 */
	public TextView[] footerTextViews = new TextView[4];
	private View[] dividerLines = new View[3];
    private boolean isVolumeKeyEnabled = true;
	private boolean chapterJumpLock = false;
	private boolean animationEnabled = true;
	private String bookTitle = null;
	private String bookAuthor = null;
	private Boolean pendingSync = true;
	private String shareText = null;
	private String personShareLabel = com.tormelin.util.ResourceUtil.getString(com.tormelin.R.string.person_share);
	private String shareUrl = null;
	private String authorName = null;
	private String coverUrl = null;
	private String bookSource = null;
    boolean  isDefaultTheme=true;
    /**
     * Blank finals, so every constructor must assign both exactly once.
     */
    private final int animDurationShort; 
    private final int animDurationLong;
    private int currentReadMode;
    private boolean hasHighlight;
  	private String actHashKey;
  	private int lastOrientation;
  	private TextPanelView.ParagraphSelectionListener batteryListener;
  	ServiceConnection serviceConnection;
  	private ActivityCallback remoteStateListener;
  	private View.OnClickListener menuClickListener2;
  	private View.OnClickListener jumpButtonListener;
  	private ChapterHandler chapterHandler2;
  	private DialogInterface.OnClickListener dialogClickListener;
  	View.OnClickListener chapterClickListener;
  	private View.OnClickListener paraSwitchListener;
  	private View.OnClickListener chapterBuyListener;
  	private View.OnClickListener bookmarkClickListener;
  	private View.OnClickListener bookmarkClickListener2;
  	int menuItemIndex;
  	int menuItemCount;
  	private SeekBar.OnSeekBarChangeListener brightnessSeekListener;
  	private TextWatcher percentWatcher;
  	private View.OnClickListener backClickListener;
  	private View.OnClickListener catalogClickListener;
  	private View.OnClickListener navigationListener;
  	private View.OnClickListener backClickListener2;
  	ReadAloudMessageHandler autoScrollHelper;
  	private ShareHandler autoReadHandler;
  	private ThemeHandler fontHelper;
  	private BookmarkHandler bookmarkHandler;
  	private DownloadHandler bookmarkHelper;
  	private AutoPageHandler adjustScrollHandler;
  	private View.OnTouchListener pageTouchListener;
  	ActivityHandler2 progressHandler;
  	private com.tormelin.zone.chapterbuy.ChapterBuyHelper.ZoneListener downloadCallback;
  	private DownloadHandler2 chapterHandler;
  	private BrightnessRegulator.BrightnessListener brightnessListener2;
	private com.tormelin.common.StateBarTrusteer.ViewVisibilityListener mLightListener;
	private com.tormelin.common.PopupManager.PopupDismissListener mTextSettingsListener;
	TtsListener autoReadListener;
	private PagedView.PagedViewListener pageListener;
	private View.OnClickListener chapterListListener;
	private View.OnClickListener mClickListener;
	private View.OnClickListener chatClickListener;
	private int fontSizeIndex;
	private boolean bookmarkSaving;
	private boolean hasFontTab;
	private int currentIndex;
	ActivityHandler activityHandler;
	private GridView chapterGrid2;
	private int fontSizeIndex2;
	private File[] fontFiles;
	private com.tormelin.setting.ColorScheme[] fontItems;
	private com.tormelin.setting.ColorScheme[] colorItems;
	private com.tormelin.setting.ColorScheme[] backupItems;
	private Drawable[] drawablesA;
	private Drawable[] customLightDrawables;
	private Drawable[] backupIcons;
	private MenuAdapter menuAdapter;
	private boolean isNightMode;
	private com.tormelin.setting.ColorScheme[] defaultLightSchemes;
	private com.tormelin.setting.ColorScheme[] defaultDarkSchemes;
	private boolean fontChanged;
	private boolean isPageLocked;
	private View.OnClickListener clickListenerB;
	private AdapterView.OnItemClickListener gridItemClickListener;
  	private View.OnClickListener bookmarkClickListener3;
  	private View.OnClickListener brightnessButtonListener;
  	private View.OnClickListener clickListenerF;
  	private View.OnClickListener retryClickListener;
  	private View.OnClickListener copyClickListener;
  	private SeekBar.OnSeekBarChangeListener brightnessListener;
	private SeekBar.OnSeekBarChangeListener brightnessSeekBarListener;
  	private View.OnClickListener menuClickListener;
  	private View.OnClickListener clickListenerL;
  	private View.OnClickListener backClickListener3;
  	private View.OnClickListener catalogClickListener2;
  	private View.OnClickListener favoriteClickListener;
  	private ReadPhoneReceiver.PhoneStateListener phoneStateListener;
  	private EarphoneChangeBroadcastReceiver.EarphoneStateListener earphoneListener;
  	View.OnClickListener adClickListener; 
  	private View.OnClickListener bottomMenuClickListener;
  	com.tormelin.zone.chapterbuy.BatchBuyDialogs.OnConfirmListener bottomMenu;
    
    public static final int BUTTON_ID_THREE_DIALOG = 11;
    public static final int BUTTON_ID_SIX = 6;
    public static final int BUTTON_ID_NEG_THREE = -3;
    public static final int BUTTON_ID_NEG_ONE = -1;
    public static final int AUTO_SCROLL_SPEED = 10;
	private static final int DELAY_AUTO_SCROLL_MS = 500; 
    public static final int FLIP_MODE_COVER = 1;
    public static final int FLIP_MODE_SLIDE = 5;
	private static final int SCROLL_NONE = 0;
	private static final int MODE_NORMAL = 0;
	private static final int MODE_CUSTOM = 1;
	public static final int PAGE_FLIP_JUMP = 9;
	public static final int MAX_DRAWABLE_RECYCLE_COUNT = 6;
	public static final int MIN_SWIPE_SPEED = 10; 
	private static final boolean DEBUG_LOG = false;
	public static final int ERROR_CODE_NETWORK = -1001;
	public static final int MENU_ID = 989;

    /**
     * Forwards every message to handleActivityMessage while the activity is still reachable. Like
     * the other Handlers here, it is built with the no-argument constructor, so it binds to the
     * Looper of the thread that creates it. That thread must have a Looper.
     */
    static class ActivityHandler extends Handler {
		private final WeakReference<TextViewerActivity> activityRef;

		public ActivityHandler(TextViewerActivity activity) {
			activityRef = new WeakReference<TextViewerActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			// The base Handler.handleMessage does nothing. The call only keeps the usual override
			// shape.
			super.handleMessage(msg);

			if (activityRef.get() != null) {
				activityRef.get().handleActivityMessage(msg);
			}
		}

	}

	/**
	 * Forwards share messages to handleShareMessage. Messages posted after the activity has been
	 * collected are ignored.
	 */
	private static class ShareHandler extends Handler {
		private final WeakReference<TextViewerActivity> activityRef;

		public ShareHandler(TextViewerActivity activity) {
			activityRef = new WeakReference<TextViewerActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (activityRef.get() != null) {
				activityRef.get().handleShareMessage(msg);
			}
		}

	}

	/**
	 * Forwards bookmark messages to handleBookmarkMessage, under the same weak-reference rule.
	 */
	private static class BookmarkHandler extends Handler {
		private final WeakReference<TextViewerActivity> activityRef;

		public BookmarkHandler(TextViewerActivity activity) {
			activityRef = new WeakReference<TextViewerActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (activityRef.get() != null) {
				activityRef.get().handleBookmarkMessage(msg);
			}
		}

	}

	/**
	 * Forwards theme messages to handleThemeMessage, under the same weak-reference rule.
	 */
	private static class ThemeHandler extends Handler {
		private final WeakReference<TextViewerActivity> activityRef;

		public ThemeHandler(TextViewerActivity activity) {
			activityRef = new WeakReference<TextViewerActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (activityRef.get() != null) {
				activityRef.get().handleThemeMessage(msg);
			}
		}

	}

	/**
	 * Forwards auto-paging messages to handleAutoPageMessage, under the same weak-reference rule.
	 */
	private static class AutoPageHandler extends Handler {
		private final WeakReference<TextViewerActivity> activityRef;

		public AutoPageHandler(TextViewerActivity activity) {
			activityRef = new WeakReference<TextViewerActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (activityRef.get() != null) {
				activityRef.get().handleAutoPageMessage(msg);
			}
		}

	}

	/**
	 * Receives progress and completion from the chapter-splitting service without holding the
	 * activity strongly. The service therefore cannot keep a finished activity alive.
	 */
	private static class ActivityCallback implements SmartSplitChapterClient {

		private final WeakReference<TextViewerActivity> activityRef;

		public ActivityCallback(TextViewerActivity activity) {
			activityRef = new WeakReference<TextViewerActivity>(activity);

		}

		@Override
		public IBinder asBinder() {
			// No binder is supplied. Anything that asks this callback for one gets null.
			return null;
		}

		@Override
		public void onSplitFinished(int result) throws RemoteException {
			if (activityRef.get() != null) {
				activityRef.get().unbindRemoteService();
			}
		}

		@Override
		public void onSplitProgress(int index) throws RemoteException {
		}

	}

	/**
	 * Forwards to the activity's dispatchMessage, under the same weak-reference rule as the other
	 * Handlers.
	 */
	private static class ChapterHandler extends Handler {
		private final WeakReference<TextViewerActivity> activityRef;

		public ChapterHandler(TextViewerActivity activity) {
			activityRef = new WeakReference<TextViewerActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (activityRef.get() != null) {
				activityRef.get().dispatchMessage(msg);
			}
		}

	}

	/**
	 * Forwards read-aloud messages to handleReadAloudMessage, under the same weak-reference rule.
	 */
	static class ReadAloudMessageHandler extends Handler {
		private final WeakReference<TextViewerActivity> activityRef;

		public ReadAloudMessageHandler(TextViewerActivity activity) {
			activityRef = new WeakReference<TextViewerActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (activityRef.get() != null) {
				activityRef.get().handleReadAloudMessage(msg);
			}
		}

	}

	/**
	 * Forwards to handleDownloadMessage. DownloadHandler2 below routes to handleDownloadResult
	 * instead, so post each download message to the handler whose target method expects it.
	 */
	private static class DownloadHandler extends Handler {
		private final WeakReference<TextViewerActivity> activityRef;

		public DownloadHandler(TextViewerActivity activity) {
			activityRef = new WeakReference<TextViewerActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (activityRef.get() != null) {
				activityRef.get().handleDownloadMessage(msg);
			}
		}

	}

	/**
	 * Forwards to handleMessage2, under the same weak-reference rule.
	 */
	static class ActivityHandler2 extends Handler {
		private final WeakReference<TextViewerActivity> activityRef;

		public ActivityHandler2(TextViewerActivity activity) {
			activityRef = new WeakReference<TextViewerActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (activityRef.get() != null) {
				activityRef.get().handleMessage2(msg);
			}
		}

	}

	/**
	 * Forwards to handleDownloadResult, under the same weak-reference rule.
	 */
	private static class DownloadHandler2 extends Handler {

		private final WeakReference<TextViewerActivity> activityRef;

		public DownloadHandler2(TextViewerActivity activity) {
			activityRef = new WeakReference<TextViewerActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (activityRef.get() != null) {
				activityRef.get().handleDownloadResult(msg);
			}
		}

	}
}
