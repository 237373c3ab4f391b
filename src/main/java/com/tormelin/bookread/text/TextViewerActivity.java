package com.tormelin.bookread.text;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import androidx.annotation.ArrayRes;
import androidx.annotation.StringRes;

import com.ralmetix.app.PayHelper;
import com.tormelin.AbstractActivityGroup;
import com.tormelin.AccountManager;
import com.tormelin.AdaptConfig;
import com.tormelin.Analytics;
import com.tormelin.Analytics2;
import com.tormelin.AppConfig;
import com.tormelin.AppConstants;
import com.tormelin.ApplicationInit;
import com.tormelin.BaseActivity;
import com.tormelin.FavoriteState;
import com.tormelin.FeatureSwitch;
import com.tormelin.R;
import com.tormelin.ViewKind;
import com.tormelin.analytics.AnalyticsHelper;
import com.tormelin.bookread.EyestrainReminder;
import com.tormelin.bookread.ReadAdvertiseManager;
import com.tormelin.bookread.book.Book;
import com.tormelin.bookread.epub.EpubBook;
import com.tormelin.bookread.epub.EpubBookInfo;
import com.tormelin.bookread.epub.EpubCallbacks;
import com.tormelin.bookread.epub.EpubInfoActivity;
import com.tormelin.bookread.epub.EpubRechargeActivity;
import com.tormelin.bookread.ndb.account.LoginChecker;
import com.tormelin.bookread.ndl.NdlInfo;
import com.tormelin.bookread.online.BookOnlineStarter;
import com.tormelin.bookread.online.BundleInfo;
import com.tormelin.bookread.record.BookRecord;
import com.tormelin.bookread.text.layout.LineRenderer;
import com.tormelin.bookread.text.layout.PageSnapshot;
import com.tormelin.bookread.text.readfile.BookFileInfo;
import com.tormelin.bookread.text.readfile.ChapterFile;
import com.tormelin.bookread.text.readfile.ChapterIdentify;
import com.tormelin.bookread.text.readfile.CommentCache;
import com.tormelin.bookread.text.readfile.PayInfoView;
import com.tormelin.bookread.text.readfile.ReadParagraph;
import com.tormelin.bookread.text.record.BookRecorder;
import com.tormelin.bookread.text.snapshot.PageSnapshotVertical;
import com.tormelin.bookread.text.snapshot.SnapshotStore;
import com.tormelin.bookread.text.textpanel.LayoutConstants;
import com.tormelin.bookread.text.textpanel.PageHeaderPainter;
import com.tormelin.bookread.text.textpanel.PageLayout;
import com.tormelin.bookread.text.textpanel.PageMetrics;
import com.tormelin.bookread.text.textpanel.PanelLayoutHelper;
import com.tormelin.bookread.text.textpanel.ReadPanel;
import com.tormelin.bookread.text.textpanel.StateBannerView;
import com.tormelin.bookread.text.textpanel.StatePanelView;
import com.tormelin.bookread.text.textpanel.TextDraw;
import com.tormelin.bookread.text.textpanel.TextPanelManager;
import com.tormelin.bookread.text.textpanel.TextPanelView;
import com.tormelin.bookread.text.textpanel.TextTypesetter;
import com.tormelin.bookread.text.textpanel.TouchState;
import com.tormelin.bookread.text.textpanel.panel.ParagraphSelectionListener;
import com.tormelin.bookread.umd.UMDContents;
import com.tormelin.bookshelf.BookShelfUtils.BookInfo;
import com.tormelin.bookshelf.BookShelfHelper;
import com.tormelin.bookshelf.BookShelfUtils;
import com.tormelin.bookshelf.BookshelfHelper;
import com.tormelin.bookshelf.ShelfFileHelper;
import com.tormelin.browser.compressfile.CompressFileActivity;
import com.tormelin.browser.filebrowser.FileBrowser;
import com.tormelin.bugs.KeyboardHeightObserver;
import com.tormelin.changdulib.book.ChapterExtra;
import com.tormelin.changdulib.parser.ndb.ResultCallback;
import com.tormelin.changdulib.reader.BookContent;
import com.tormelin.changdulib.reader.BookLoader;
import com.tormelin.changdulib.reader.ChapterExtras;
import com.tormelin.changdulib.util.ChangduLibHelper;
import com.tormelin.changdulib.util.LogManager;
import com.tormelin.changdulib.util.LogUtil;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.changdulib.util.StorageUtils;
import com.tormelin.changdulib.util.StringUtils;
import com.tormelin.changdulib.util.UrlEncoder;
import com.tormelin.changdulib.util.UrlUtil;
import com.tormelin.changdulib.util.storage.StoragePaths;
import com.tormelin.chapterbuy.ChapterBuyResult;
import com.tormelin.common.ActivityStack;
import com.tormelin.common.BitmapUtil;
import com.tormelin.common.BrightnessRegulator;
import com.tormelin.common.PageCurlHelper;
import com.tormelin.common.PageSize;
import com.tormelin.common.PopupManager;
import com.tormelin.common.ResultMessage;
import com.tormelin.common.SmartBarUtils;
import com.tormelin.common.StateBarTrusteer;
import com.tormelin.common.StatusBarHelper;
import com.tormelin.common.TaskScheduler;
import com.tormelin.common.ThemeResources;
import com.tormelin.common.ToastUtils;
import com.tormelin.common.TopMenuBar;
import com.tormelin.common.data.CacheType;
import com.tormelin.common.data.DataPuller;
import com.tormelin.common.data.DataState;
import com.tormelin.common.data.PullCallback;
import com.tormelin.common.guide.GuideHelper;
import com.tormelin.common.guide.GuideManager;
import com.tormelin.common.view.DragGridView;
import com.tormelin.common.view.NavigationBar;
import com.tormelin.common.view.Padding;
import com.tormelin.common.view.SeekBarStyler;
import com.tormelin.common.widget.PagedView.PagedView;
import com.tormelin.common.widget.dialog.AlertDialog;
import com.tormelin.common.widget.dialog.CommonDialog;
import com.tormelin.database.BookmarkDao;
import com.tormelin.database.BookshelfManager;
import com.tormelin.database.FontProvider;
import com.tormelin.database.ReadHistoryDao;
import com.tormelin.db.BookHistoryDb;
import com.tormelin.download.DownloadData;
import com.tormelin.download.DownloadFactory;
import com.tormelin.download.DownloadManager;
import com.tormelin.download.NetworkHelper;
import com.tormelin.extension.ExtensionHandler;
import com.tormelin.favorite.data.FavoriteItem;
import com.tormelin.favorite.data.FavoriteRecord;
import com.tormelin.favorite.data.ReadHistory;
import com.tormelin.home.Changdu;
import com.tormelin.listen.ExtensionListener;
import com.tormelin.listen.ListenController;
import com.tormelin.mvp.endrecommend.EndRecommenActivity;
import com.tormelin.netprotocol.BaseNdData;
import com.tormelin.netprotocol.NdDataHelper;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.paragraphmark.ParagraphMarkActivity;
import com.tormelin.paragraphmark.ParagraphMarkHelper;
import com.tormelin.paragraphmark.ParagraphMarkManager;
import com.tormelin.pay.PayEntry;
import com.tormelin.payment.PaymentManager;
import com.tormelin.payment.PaymentManager2;
import com.tormelin.permissiontips.Tip;
import com.tormelin.permissiontips.TipCallback;
import com.tormelin.permissiontips.TipFactory;
import com.tormelin.permissiontips.TipType;
import com.tormelin.realvoice.notify.ListenNotification;
import com.tormelin.realvoice.receiver.EarphoneChangeBroadcastReceiver;
import com.tormelin.setting.BackPageSchemes;
import com.tormelin.setting.ColorScheme;
import com.tormelin.setting.ReadSettings;
import com.tormelin.setting.SettingNotifier;
import com.tormelin.share.ShareDownUpActivity;
import com.tormelin.share.ShareManager;
import com.tormelin.speech.TtsEngineManager;
import com.tormelin.tts.DateHolder;
import com.tormelin.tts.TtsEngine;
import com.tormelin.tts.TtsListener;
import com.tormelin.ui.dialog.InputDialog;
import com.tormelin.util.AppHelper;
import com.tormelin.util.DeviceIds;
import com.tormelin.util.LanguageConverter;
import com.tormelin.util.ResourceUtil;
import com.tormelin.util.SpHelper;
import com.tormelin.util.StringConstants;
import com.tormelin.util.TaskExecutors;
import com.tormelin.util.file.FileNameHelper;
import com.tormelin.util.reading.listener.ReaderListener;
import com.tormelin.util.scheme.SchemeCache;
import com.tormelin.voice.dialog.SpeechChoiceDialog;
import com.tormelin.zone.ShowInfoBrowserActivity;
import com.tormelin.zone.UrlParser;
import com.tormelin.zone.ZoneHelper;
import com.tormelin.zone.ZoneUtil;
import com.tormelin.zone.chapterbuy.BatchBuyDialogs;
import com.tormelin.zone.chapterbuy.ChapterBuyTask;
import com.tormelin.zone.chapterbuy.ChapterDownloadTask;
import com.tormelin.zone.chapterbuy.FreeTypeParser;
import com.tormelin.zone.chapterbuy.ReadUserDoUrl;
import com.tormelin.zone.download.DownloadUtils;
import com.tormelin.zone.download.WmlDownloadTask;
import com.tormelin.zone.ndaction.NdAction;
import com.tormelin.zone.ndaction.NdActionHandler;
import com.tormelin.zone.ndaction.PushToShelfNdAction;
import com.tormelin.zone.ndaction.ReaduserdoNdAction;
import com.tormelin.zone.novelzone.CatalogPage;
import com.tormelin.zone.novelzone.ChapterItem;
import com.tormelin.zone.novelzone.NovelChapterList;
import com.tormelin.zone.novelzone.NovelZoneHelper;
import com.tormelin.zone.novelzone.NovelZoneItem;
import com.tormelin.zone.novelzone.PageConfig;
import com.tormelin.zone.novelzone.ROChapterActivity;
import com.tormelin.zone.personal.MessageMetaDBHelper;
import com.tormelin.zone.personal.PrivateMessageObservable;
import com.tormelin.zone.push.PushHelper;
import com.tormelin.zone.push.PushSubscription;
import com.tormelin.zone.sessionmanage.SessionManager;
import com.tormelin.zone.sessionmanage.UserLoginActivity;
import com.tormelin.zone.store.StoreData;
import com.tormelin.zone.style.StyleHelper;
import com.umeng.analytics.MobclickAgent;
import com.umeng.onlineconfig.OnlineConfigAgent;

import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Observable;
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
	private ImageView coverImageView;
	private boolean isBookmarked;
	private DragGridView chapterGrid;
	private com.tormelin.bookread.text.menu.ReadMenuHelper readMenuHelper;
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
	private com.tormelin.paragraphmark.ParagraphMarkManager paragraphMarkManager;
	private TextView moreSettingText;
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
    boolean  isDefaultTheme=true;
    private int currentReadMode;
  	private String actHashKey;
  	private View.OnClickListener paraSwitchListener;
  	private View.OnClickListener chapterBuyListener;
  	int menuItemIndex;
  	ReadAloudMessageHandler autoScrollHelper = new ReadAloudMessageHandler(this);
  	private ShareHandler autoReadHandler = new ShareHandler(this);
  	private ThemeHandler fontHelper = new ThemeHandler(this);
  	private DownloadHandler bookmarkHelper = new DownloadHandler(this);
  	private BrightnessRegulator.BrightnessListener brightnessListener2;
	private PagedView.PagedViewListener pageListener;
	private boolean bookmarkSaving;
	private boolean hasFontTab;
	private int currentIndex;
	private int fontSizeIndex2;
	private Drawable[] drawablesA;
	private Drawable[] customLightDrawables;
	private Drawable[] backupIcons;
	private MenuAdapter menuAdapter;
	private com.tormelin.setting.ColorScheme[] defaultLightSchemes;
	private com.tormelin.setting.ColorScheme[] defaultDarkSchemes;
	private boolean isPageLocked;
  	private View.OnClickListener bookmarkClickListener3;
  	private View.OnClickListener brightnessButtonListener;
  	private EarphoneChangeBroadcastReceiver.EarphoneStateListener earphoneListener; 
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
    private static final int STATE_IDLE = 0;
    public static final int REQUEST_BOOK_DETAIL = 1240;
    private static final int INVALID_INDEX = -1;
    public static final int BUTTON_ID_TOGGLE = 2;
    /**
     * Also used as the longest search keyword allowed, in characters.
     */
    private static final int MAX_CHAPTER_LIMIT = 999;
    private TopMenuBar topMenuBar;
    private View panelView;
    private ImageView traditionalView;
    private TextView fontSizeText;
    private int textState = 0;
    volatile boolean pageModeChanged = false;
    private float touchStartY = 0.0F;
    private Animation menuAnimation = null;
    private String searchWaitKeyword = null;
    private boolean hasHighlight = false;
    private boolean forcedLandscape2 = false;
    private boolean keepListenState = false;
    public TextView[] flipModeViews = new TextView[4];
    private boolean addedToShelf = true;

    private final int animDurationShort = 5;
    private final int animDurationLong = 4;
    private int fontSizeIndex = 0;
    private boolean activityHashSaved = false;
    private String activityHashKey = "act_hash";
    private int lastOrientation = -1;

    private ParagraphSelectionListener batteryListener = new ParagraphSelectionListener() {
        @Override
        public void onLayoutChanged() {
            if (stateBanner != null) {
                stateBanner.setToNow();
            }
        }

        @Override
        public void onBatteryChanged(float battery) {
            if (stateBanner != null) {
                stateBanner.setBattery(battery);
                // The battery value is also passed to the shared PageHeaderPainter.
                PageHeaderPainter.getInstance().setScale(battery);
            }
        }
    };

    ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The client listener is registered before splitting starts.
            chapterAdapter = SmartSplitChapterService.Stub.asInterface(service);
            try {
                chapterAdapter.registerClient(remoteStateListener);
                chapterAdapter.startSplit();
            } catch (Exception ex) {
                Logger.error(ex);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            try {
                // The remote side may already be gone, so stopSplit failures are only logged
                // before the reference is cleared.
                chapterAdapter.stopSplit();
            } catch (Exception ex) {
                Logger.error(ex);
            }
            chapterAdapter = null;
        }
    };

    private ActivityCallback remoteStateListener = new ActivityCallback(this);

    private View.OnClickListener menuClickListener2 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!AppHelper.checkViewFlag(v.hashCode(), 800)) {
                return;
            }

            View vPercent = findViewById(R.id.ll_percent);
            if (vPercent != null && vPercent.getVisibility() == View.VISIBLE) {
                vPercent.setVisibility(View.GONE);
            }

            // After the first chapter click the lock is set, so every later click must also pass a
            // second gate keyed on the view id with 2000. Passing that gate resyncs
            // savedChapterIndex with chapterIndex.
            if (chapterJumpLock) {
                if (!AppHelper.checkViewFlag(v.getId(), 2000)) {
                    return;
                }
                savedChapterIndex = chapterIndex;
                chapterJumpLock = false;
            }

            switch (v.getId()) {
                case R.id.button_backwark:
                    Analytics2.logEvent(TextViewerActivity.this, "20008", "\u6587\u672c\u9605\u8bfb_\u4e0a\u4e00\u7bc7");
                    moveToPreviousPage(false, false, false, true);
                    break;
                case R.id.button_forware:
                    Analytics2.logEvent(TextViewerActivity.this, "20009", "\u6587\u672c\u9605\u8bfb_\u4e0b\u4e00\u7bc7");
                    endShow(false, false, 0, false, true);
                    break;
                default:
                    break;
            }

            // The lock is set after every click, even for ids the switch ignores.
            chapterJumpLock = true;
        }
    };

    private View.OnClickListener jumpButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (textDraw != null) {
                if (chapterHandler2 != null) {
                    // Any pending auto-page message is dropped first, so at most one delayed
                    // MSG_AUTO_PAGE carrying the current position is queued.
                    chapterHandler2.removeMessages(MSG_AUTO_PAGE);
                }

                if (textDraw.isScrolling()) {
                    try {
                        ReadPosition pos = textDraw.getReadState().getCurrentPosition();
                        if (pos != null) {
                            if (chapterHandler2 != null) {
                                chapterHandler2.sendMessageDelayed(chapterHandler2.obtainMessage(MSG_AUTO_PAGE, pos), 500L);
                            }
                            // The percent is rounded to two decimals, and the seek bar counts
                            // tenths of a percent from 0 to 1000. Offset 25000 of 200000 gives
                            // 12.5%, so progress is 125.
                            float newPercent = Math.round((float) pos.getOffset() / getCurrentFileSize() * 100.0F * 100.0F) / 100.0F;
                            progressSeekBar.setProgress(Math.round(10.0F * newPercent));
                            if (mEditText != null) {
                                mEditText.setText("" + newPercent);
                            }
                            updateProgressUi();
                        }
                    } catch (Exception e) {
                        Logger.warn(e);
                    }
                } else {
                    try {
                        ReadPosition position = textDraw.getReadState().getCurrentPosition();
                        if (position != null) {
                            long offset = position.getOffset();
                            textDraw.setOffset(offset, 0, false, true);
                            // Same rounding as the scrolling branch. Here the view is first re-set
                            // to the current offset and then redrawn.
                            float newPercent = Math.round((float) offset / getCurrentFileSize() * 100.0F * 100.0F) / 100.0F;
                            progressSeekBar.setProgress(Math.round(10.0F * newPercent));
                            if (mEditText != null) {
                                mEditText.setText("" + newPercent);
                            }
                            updateProgressUi();
                            refreshPage();
                        }
                    } catch (Exception e) {
                        Logger.warn(e);
                    }
                }
            } else {
                ToastUtils.postShortResToast(R.string.common_message_isLoading);
            }
        }
    };

    ChapterHandler chapterHandler2 = new ChapterHandler(this);

    private DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // While busy the click is ignored and the dialog stays open.
            if (getWaiting().isBusy()) {
                return;
            }

            // A started or paused read session is moved to the current location before the jump,
            // so it resumes from where the reader is.
            if (textDraw != null && textDraw.getReadState() != null) {
                ReadSession readState = textDraw.getReadState();
                if (readState.isStarted() || readState.isPaused()) {
                    ReadPosition readPos = new ReadPosition();
                    fillReadLocation(readPos);
                    readState.setPosition(readPos);
                    updateProgressUi();
                }
            }

            String text = mEditText.getText().toString();
            float percent;
            try {
                // Unparsable input only redraws and hides the keyboard. The dialog is left open.
                percent = Float.valueOf(text);
            } catch (Exception e) {
                Logger.warn(e);
                refreshPage();
                AppHelper.hideKeyboard(mEditText);
                return;
            }

            // Values outside 0..100 skip the jump, but the dialog is still dismissed below.
            if (percent <= 100.0F && percent >= 0.0F) {
                int percentProgress = Math.round(percent * 10.0F);

                // If the typed percent maps to the progress already shown, the page is only
                // redrawn.
                if (percentProgress == progressSeekBar.getProgress()) {
                    refreshPage();
                } else if (text != null && text.length() > 0) {
                    progressSeekBar.setProgress(percentProgress);

                    uiHandler.sendEmptyMessage(4);
                    if (textDraw != null) {
                        textDraw.setWaiting(true);
                    }

                    float fileRatio = percent / 100.0F;
                    long offset = 0L;
                    try {
                        long totalSize = bookContent.getSize();
                        // The offset is the same fraction of the content size. For example, 50% of
                        // 5000 bytes gives 2500.
                        offset = (long) (totalSize * fileRatio);
                        // 100% would land exactly on the end, so the offset backs off 10 bytes to
                        // stay inside the content: 5000 becomes 4990. Content under 10 bytes goes
                        // to 0.
                        if (offset == totalSize) {
                            offset = Math.max(0L, totalSize - 10L);
                        }
                    } catch (Exception e) {
                        Logger.warn(e);
                    }
                    if (textDraw != null) {
                        textDraw.setOffset(offset, 0, false, true);
                    }
                    Logger.debug("jump to:" + offset);

                    refreshPage();

                    // At 100% the waiting state set above is cleared here.
                    if (percent == 100.0F && textDraw != null) {
                        textDraw.setWaiting(false);
                    }
                }
            }

            if (textDraw != null && textDraw.getReadState() != null) {
                // Message 3326 is sent 300 ms later whenever a read session exists, whether or not
                // a jump happened.
                progressHandler.sendEmptyMessageDelayed(3326, 300L);
            }

            dialog.dismiss();
        }
    };

    View.OnClickListener chapterClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };

    private View.OnClickListener paragraphSwitchListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            boolean selected = !v.isSelected();
            v.setSelected(selected);
            ToastUtils.showStyledResToast(selected ? R.string.para_switch_open : R.string.para_switch_close,
                    Gravity.CENTER, 1);
            settingContent.switchParagraphMode();
            if (textDraw != null) {
                textDraw.refreshParagraphState();
            }
            BookReadReceiver.notifyChange();
            Analytics.logEvent(v.getContext(), "YD-CD-XF-000", "\u9605\u8bfb-\u83dc\u5355-\u60f3\u6cd5");
        }
    };

    private View.OnClickListener batchBuyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!AppHelper.checkViewFlag(v.hashCode(), 1000)) {
                return;
            }

            // EPUB books never reach the batch-buy URL. They either open the recharge screen or
            // report that the book is downloaded.
            if (isEpubBook()) {
                EpubBookInfo bookInfo = EpubBook.getInstance(filePath).getBookInfo();
                if (bookInfo != null && bookInfo.needRecharge()) {
                    Intent intent = new Intent(TextViewerActivity.this, EpubRechargeActivity.class);
                    intent.putExtra("BookId", bookInfo.getBookId());
                    startActivity(intent);
                    hideMenu();
                    return;
                }
                ToastUtils.showShortToast(getString(R.string.book_is_downloaded));
                return;
            }

            // Nothing happens when there is no batch-buy URL.
            if (!TextUtils.isEmpty(getBatchBuyUrl())) {
                Analytics2.logEvent(TextViewerActivity.this, "20034", "\u6587\u672c\u9605\u8bfb-\u6279\u91cf\u8d2d\u4e70");
                NovelChapterList list = chapterList;
                // Batch buying needs at least one chapter after the saved one. With 10 chapters,
                // index 9 or higher only shows the last-chapter toast.
                if (list != null && savedChapterIndex < list.getChapterCount() - 1) {
                    prepareBatchBuy();
                    openBatchBuy(getBatchBuyUrl(), getResources().getString(R.string.text_button_pay));
                } else {
                    Toast.makeText(ApplicationInit.appContext, getString(R.string.last_chapter), Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    View.OnClickListener bookmarkClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (topMenuBar.isMenuShowing()) {
                topMenuBar.fadeOutMenu(TextViewerActivity.this);
            } else {
                topMenuBar.applyTheme(settingContent.isNightMode());
                int menuId = settingContent.isNightMode() ? R.drawable.text_common_menu_bg_day : R.drawable.text_common_menu_bg;
                topMenuBar.setMenuBackground(menuId);
                topMenuBar.fadeInMenu(TextViewerActivity.this);
                refreshMenuAdapter();
                // The menu is pushed down by the status bar height only when the status bar is
                // shown.
                int topPadding = !ReadSettings.getInstance().isStatusBarShown() ? 0
                        : StatusBarHelper.getStatusBarHeight(TextViewerActivity.this);
                topMenuBar.setTopPadding(topPadding);

                // The menu guide needs a book id, a non-EPUB file and portrait orientation.
                // saveMenuTopWizard(false) is called right after it is shown.
                if (needMenuTopWizard() && !TextUtils.isEmpty(bookId) && !hasExtension(".epub")
                        && getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    GuideHelper.show(TextViewerActivity.this, GuideHelper.GuideType.menu_update, 0);
                    saveMenuTopWizard(false);
                }
            }
        }
    };

    private View.OnClickListener bookmarkClickListener2 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Analytics2.logEvent(TextViewerActivity.this, "20001", "\u6587\u672c\u9605\u8bfb_\u4e66\u7b7e");
            Analytics.logEvent(v.getContext(), "YD-CD-CQ-000", "\u9605\u8bfb-\u83dc\u5355-\u4e66\u7b7e");

            // With a readable cache the click removes the bookmark, otherwise it adds one at the
            // current position.
            if (hasReadableCache()) {
                if (removeBookmark()) {
                    ToastUtils.showStyledResToast(R.string.textBrowser_label_deleteSuccess, Gravity.CENTER, Toast.LENGTH_SHORT);
                    clearBookmarkSelection();
                }
            } else {
                int turnMode = settingContent.getTurnMode();
                // In turn mode 1 the alternate text is used. For any other mode the text comes
                // from getCurrentText, while the offset and page index below use the alternate
                // getters for every mode except 0.
                String selectedText = turnMode == 1 ? textDraw.getAlternateText() : textDraw.getCurrentText();

                charOffset = textDraw.getCharIndex();

                // Trimmed and flattened to one line before being stored with the bookmark.
                selectedText = selectedText.trim().replace('\n', ' ');

                long offset = settingContent.getTurnMode() == 0 ? textDraw.getReadOffset() : textDraw.getAltReadOffset();
                float percent = textDraw.getReadPercent();
                int pageIndex = settingContent.getTurnMode() == 0 ? textDraw.getPageIndex() : textDraw.getAltPageIndex();

                if (saveBookmark(selectedText, offset, percent, pageIndex)) {
                    showBookmarkDone();
                }
            }
        }
    };

    /**
     * Twice the pixel size of 1 dip. At 3 px per dip this is 6.
     */
    int doubleDp = AppHelper.convertDipToPx(1.0F) * 2;
    /**
     * 60 / ((px per dip - 1)^2 + 1). This gives 60 at 1 px, 30 at 2, 12 at 3 and 6 at 4.
     */
    int menuItemCount = (int) (60.0 / (Math.pow(AppHelper.convertDipToPx(1.0F) - 1, 2.0) + 1.0));

    private SeekBar.OnSeekBarChangeListener brightnessSeekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // The label is progress / 10 followed by the literal "0%". Progress 125 shows "12.50%"
            // and 1000 shows "100.00%".
            progressPercentText.setText(seekBar.getProgress() / 10.0F + "0%");
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            if (leftPageView != null) {
                leftPageView.setVisibility(View.VISIBLE);
            }

            if (textDraw != null && textDraw.getReadState() != null) {
                ReadSession readState = textDraw.getReadState();
                if (readState.isStarted() || readState.isPaused()) {
                    ReadPosition readPos = new ReadPosition();
                    fillReadLocation(readPos);
                    readState.setPosition(readPos);
                    updateProgressUi();
                }
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Progress 0..1000 is turned into a 0..1 fraction here. The dialog path works in
            // percent instead.
            jumpToProgress(seekBar.getProgress() / 1000.0F);
            if (textDraw != null && textDraw.getReadState() != null) {
                progressHandler.sendEmptyMessageDelayed(3326, 300L);
            }
        }
    };

    private TextWatcher percentWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            if (s.toString() != null && s.length() != 0) {
                float percent;
                try {
                    percent = Float.valueOf(s.toString());
                } catch (Exception e) {
                    Logger.warn(e);
                    return;
                }

                // Typing that pushes the value over 100 or past 5 characters drops the last
                // character. "12.345" becomes "12.34". The delete re-enters this watcher with the
                // shorter text.
                if (percent > 100.0F || s.length() > 5) {
                    s.delete(s.length() - 1, s.length());
                }

                // The cursor is put back at the end after any trim.
                if (mEditText.getText() instanceof Spannable) {
                    Selection.setSelection(mEditText.getText(), mEditText.getText().toString().length());
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    };

    private View.OnClickListener backClickListener = new View.OnClickListener() {
        // A keyword is rejected when null or empty, when longer than MAX_CHAPTER_LIMIT characters,
        // or when it holds any ASCII character other than a letter or digit. Characters at or
        // above U+0080 always pass.
        private boolean isValidKeyword(String keyword) {
            if (keyword != null && keyword.length() != 0) {
                if (keyword.length() > MAX_CHAPTER_LIMIT) {
                    Toast.makeText(ApplicationInit.appContext, getResources().getString(R.string.keywordLone), Toast.LENGTH_SHORT).show();
                    return false;
                }

                int len = keyword.length();
                for (int i = 0; i < len; i++) {
                    char ch = keyword.charAt(i);
                    // The last test lets every non-ASCII character through. Spaces and punctuation
                    // are rejected.
                    if ((ch < '0' || ch > '9') && (ch < 'a' || ch > 'z') && (ch < 'A' || ch > 'Z') && ch < '\u0080') {
                        Toast.makeText(ApplicationInit.appContext, getResources().getString(R.string.keywordError), Toast.LENGTH_SHORT).show();
                        return false;
                    }
                }

                return true;
            }
            return false;
        }

        @Override
        public void onClick(View v) {
            // Search is ignored while the page is scrolling.
            if (textDraw.isScrolling()) {
                return;
            }

            // A previous highlight is cleared and the view re-laid out before a new search.
            // chapterCount is reset with it.
            if (hasHighlight) {
                searchKeyword = null;
                textDraw.clearHighlight();
                textDraw.resetLayout();
                textDraw.invalidate();
                chapterCount = 0;
            }

            AppHelper.hideKeyboard(commentEditText);
            String keyword = commentEditText.getText().toString();
            if (!isValidKeyword(keyword)) {
                return;
            }

            // The same keyword with search not paused continues from where the last search
            // stopped. Any other keyword restarts from the current read offset.
            if (!autoPlayPaused && searchKeyword != null && searchKeyword.equals(keyword)) {
                chapterChanged = true;
                startTextSearch();
            } else {
                autoPlayPaused = false;
                hasHighlight = false;
                // A loader left over from a counted search is released before starting over.
                if (chapterCount != 0) {
                    releaseChapterLoader();
                    chapterCount = 0;
                }
                searchKeyword = keyword.trim();

                // downloadStartTime holds the read offset the new search starts from.
                downloadStartTime = textDraw.getReadOffsetLong();

                // The page index is captured only on the first search, while autoPlayCounter is
                // still 0.
                if (autoPlayCounter == 0) {
                    autoPlayCounter = textDraw.getPageIndex();
                }
                // The loader is created once and opened at the start offset. Later searches only
                // seek it, and open or seek failures are logged and the search goes on.
                if (chapterLoader == null) {
                    chapterLoader = new BookLoader(bookFile != null ? bookFile : new File(filePath), downloadStartTime);
                    try {
                        chapterLoader.open();
                    } catch (IOException e) {
                        Logger.warn(e);
                    }
                } else {
                    try {
                        chapterLoader.seekTo(downloadStartTime, true);
                    } catch (IOException e) {
                        Logger.warn(e);
                    }
                }

                if (!searchKeyword.equals("")) {
                    chapterChanged = true;
                    startTextSearch();
                }
            }

            clearSearchFocus();
        }
    };

    private View.OnClickListener catalogClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Every branch ends in finish().
            if (isOnlineBook()) {
                finish();
                return;
            }
            if (hasExtension(".chm")) {
                finish();
                return;
            }
            if (hasExtension(".epub")) {
                finish();
                return;
            }
            if (getIntent().getBooleanExtra("ro", false)) {
                finish();
                return;
            }
            finish();
        }
    };

    private View.OnClickListener navigationListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            isDragging = false;
            hideJumpBar();

            if (!AppHelper.checkViewFlag(v.hashCode(), 2000)) {
                return;
            }

            // The end button moves forward. Any other view goes to the previous page.
            if (v.getId() == R.id.jumpi_end) {
                endShow(false, false, 0, true, false);
            } else {
                moveToPreviousPage(true, true, true, false);
            }
        }
    };

    private View.OnClickListener backClickListener2 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Dialog 460 is shown when FreeTypeParser is supported, otherwise the default dialog.
            if (FreeTypeParser.isSupported()) {
                showDialog(460);
            } else {
                checkExitPrompt();
            }
        }
    };

    SearchHandler searchHandler = new SearchHandler(this);
    private ShareHandler shareHandler = new ShareHandler(this);
    private ThemeHandler themeHandler = new ThemeHandler(this);
    private BookmarkHandler bookmarkHandler = new BookmarkHandler(this);
    private ScrollHandler scrollHandler = new ScrollHandler(this);
    private AutoPageHandler adjustScrollHandler = new AutoPageHandler(this);

    private View.OnTouchListener pageTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // The action is masked so pointer-index bits are ignored. Only a down event when
            // selection can start is handed to the handler and consumed.
            if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN && textDraw != null
                    && textDraw.canStartSelection()) {
                adjustScrollHandler.sendMessage(adjustScrollHandler.obtainMessage(0, event));
                return true;
            }
            return false;
        }
    };

    ActivityHandler2 progressHandler = new ActivityHandler2(this);

    private ChapterBuyTask.ZoneListener zoneListener = new ChapterBuyTask.ZoneListener() {
        @Override
        public void onFailed(ChapterBuyTask task, boolean cancelled, String message) {
            if (!TextUtils.isEmpty(message)) {
                ToastUtils.postShortToast(message);
            }
        }

        @Override
        public void onResult(ResultMessage result) {
            super.onResult(result);
            // The purchase result is forwarded to the download handler as message 4302.
            if (chapterHandler != null) {
                chapterHandler.sendMessage(chapterHandler.obtainMessage(4302, result));
            }
        }

        @Override
        public void onStart(String encodedUrl) {
        }

        @Override
        public void onProgress(int progress) {
        }

        @Override
        public void onCode(int type, String code) {
        }

        @Override
        public void onFinish() {
        }
    };

    /** The same listener under the name the batch download tasks are handed it by. */
    private ChapterBuyTask.ZoneListener downloadCallback = zoneListener;

    private DownloadHandler2 chapterHandler = new DownloadHandler2(this);

    private BrightnessRegulator.BrightnessListener brightnessListener = new BrightnessRegulator.BrightnessListener() {
        @Override
        public void onDismiss(View v) {
            if (textDraw != null) {
                textDraw.setBrightShow(false);
            }
        }

        @Override
        public void onShow(View v) {
            hideMenu();
            if (textDraw != null) {
                textDraw.setBrightShow(true);
            }
        }

        @Override
        public void onProgress(View v, int id) {
        }

        @Override
        public void onReset() {
        }

        @Override
        public void onTouch(View v) {
        }
    };

    private StateBarTrusteer.ViewVisibilityListener mLightListener = new StateBarTrusteer.ViewVisibilityListener() {
        @Override
        public void onViewShown(View view) {
        }

        @Override
        public void onViewHidden(View view) {
        }
    };

    private PopupManager.PopupDismissListener mTextSettingsListener = new PopupManager.PopupDismissListener() {
        @Override
        public void onOpen(View content, boolean show, boolean keepMessages) {
            if (textDraw != null) {
                textDraw.setRollingShow(true);
            }
            // Pending messages of bookmarkHandler are kept only when keepMessages is true.
            if (!keepMessages && bookmarkHandler != null) {
                bookmarkHandler.removeMessages(0);
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateVisibility(true);
                }
            });
        }

        @Override
        public void onSelect(int pos) {
            int nHistoryMode = settingContent.getTurnMode();
            if (nHistoryMode == 1) {
                // In turn mode 1 the choice sets rollingSpeedSet (pos 1 means true). Mode 0 takes
                // pos as the new turn mode, and any other mode is forced to 3.
                ReadSettings.getInstance().rollingSpeedSet = pos == 1;
            } else if (settingContent.getTurnMode() == 0) {
                settingContent.setTurnMode(pos);
            } else {
                settingContent.setTurnMode(3);
            }

            // Applied 500 ms later when the resulting turn mode is 0, otherwise at once.
            // pageModeChanged is volatile and is set before the settings are applied.
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    pageModeChanged = true;
                    if (adManager != null) {
                        adManager.setAdsEnabled(false);
                    }
                    applyReadSettings();
                }
            }, settingContent.getTurnMode() == 0 ? 500L : 0L);
        }

        @Override
        public void onSpeed(int percent) {
            textDraw.setSpeed(percent);
            isLocked = true;
        }

        @Override
        public void onClose(View content, boolean show) {
            stopRolling();
            if (bookmarkHandler != null) {
                bookmarkHandler.removeMessages(0);
            }

            if (show) {
                showScrollToast(false);
            }

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateVisibility(false);
                }
            });
            // Leaving turn mode 1 restores the turn mode saved in currentIndex.
            if (settingContent.getTurnMode() == 1) {
                settingContent.setTurnMode(currentIndex);
            }
        }

        @Override
        public void onPause() {
        }

        @Override
        public void onResume() {
        }
    };

    TtsListener autoReadListener = new TtsListener() {
        @Override
        public void onSetup() {
            NovelChapterList list = chapterList;
            if (list != null && list.getChapters() != null) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Runs off the UI thread. The next chapter is the list item whose
                        // getIndex() equals chapterIndex + 1, not the item at that list position.
                        // If nothing matches, no work is done.
                        int expectedIndex = chapterIndex + 1;
                        NovelZoneItem preItem = null;
                        for (NovelZoneItem chapterItem : chapterList.getChapters()) {
                            if (chapterItem.getIndex() == expectedIndex) {
                                preItem = chapterItem;
                                break;
                            }
                        }
                        if (preItem != null) {
                            String fileName = "/download/" + FileNameHelper.toSafeName(preItem.getDirId()) + File.separator
                                    + preItem.getFileName();
                            String preChapterFullPath = StorageUtils.StoragePaths.getPath(fileName + ".mp3");
                            File preChapterFile = new File(preChapterFullPath);
                            // Prefetch is skipped when the next chapter's mp3 already holds at
                            // least 204800 bytes. A shorter .dat file is deleted below and fetched
                            // again, while a .dat of 204800 bytes or more also ends the prefetch.
                            if (preChapterFile.exists() && preChapterFile.length() >= 204800L) {
                                return;
                            }
                            String datFilePath = StorageUtils.StoragePaths.getPath(fileName + ".dat");
                            File datFile = new File(datFilePath);
                            if (datFile.exists()) {
                                if (datFile.length() >= 204800L) {
                                    return;
                                }
                                datFile.delete();
                            }
                            // only the head of the next chapter's audio is prefetched
                            HashMap<String, Object> prop = new HashMap<>();
                            // The range is inclusive at both ends, so at most 204801 bytes are
                            // asked for. Either file reaching 204800 bytes counts as already
                            // prefetched. The headers are set before the download calls and
                            // emptied again after them.
                            prop.put("Range", "bytes=0-204800");
                            DownloadManager.create(DownloadFactory.RequestMethod.get).setHeaders(prop);
                            String tempFileName = fileName + ".dat";
                            if (!TextUtils.isEmpty(preItem.getVoiceUrl())) {
                                String url = preItem.getVoiceUrl();
                                // Only the file name between the last '/' and the last '.' is
                                // URL-encoded, and any '+' the encoder emits becomes %20. For
                                // "h/a/my book.mp3", "h/a/" and ".mp3" are kept and only "my book"
                                // is encoded.
                                int st = url.lastIndexOf("/");
                                int edt = url.lastIndexOf(".");
                                if (st > 0 && edt > st) {
                                    String filename = url.substring(st + 1, edt);
                                    try {
                                        filename = UrlEncoder.encode(filename, "utf-8").replace("+", "%20");
                                    } catch (UnsupportedEncodingException e) {
                                        e.printStackTrace();
                                    }
                                    url = url.substring(0, st + 1) + filename + url.substring(edt);
                                } else {
                                    try {
                                        url = chapterList.getBookInfo().getBasePath()
                                                + UrlEncoder.encode(preItem.getVoiceUrl(), "utf-8").replace("+", "%20");
                                    } catch (UnsupportedEncodingException e) {
                                        e.printStackTrace();
                                    }
                                }
                                if (!TextUtils.isEmpty(url)) {
                                    DownloadManager.create(DownloadFactory.RequestMethod.get).download(url, tempFileName, -1);
                                }
                            } else {
                                // Without a voice URL, the download URL is requested from the
                                // server only when the chapter is locked or free. Otherwise the
                                // prefetch ends here.
                                if (!chapterList.isChapterLocked(preItem)
                                        && !ZoneHelper.isFreeChapter(Integer.valueOf(preItem.getChapterId()))) {
                                    return;
                                }
                                NetWriter netWriter = new NetWriter();
                                netWriter.append("BookId", preItem.getBookIdValue());
                                netWriter.append("ChapterId", preItem.getChapterId());
                                String reqUrl = netWriter.url(20002);

                                ProtocolData.BuyResponse response = dataPuller.fetch(CacheType.ACT, 20002, reqUrl,
                                        ProtocolData.BuyResponse.class);
                                // 10000 is the success state, the same value the subscription
                                // request below tests.
                                if (response != null && response.resultState == 10000) {
                                    String strURL = response.voiceDownloadUrl;
                                    if (!TextUtils.isEmpty(strURL)) {
                                        int st = strURL.lastIndexOf("/");
                                        int edt = strURL.lastIndexOf(".");
                                        if (st > 0 && edt > st) {
                                            String filename = strURL.substring(st + 1, edt);
                                            try {
                                                filename = UrlEncoder.encode(filename, "utf-8").replace("+", "%20");
                                            } catch (UnsupportedEncodingException e) {
                                                e.printStackTrace();
                                            }
                                            strURL = strURL.substring(0, st + 1) + filename + strURL.substring(edt);
                                        }
                                    }
                                    if (!TextUtils.isEmpty(strURL)) {
                                        DownloadManager.create(DownloadFactory.RequestMethod.get).download(strURL, tempFileName, -1);
                                    }
                                }
                            }
                            prop.clear();
                            DownloadManager.create(DownloadFactory.RequestMethod.get).setHeaders(prop);
                        }
                    }
                }).start();
            }
        }

        @Override
        public void onRelease() {
            // The controller is deactivated and dropped before the reading time is reported.
            if (autoReadController != null) {
                autoReadController.setActive(false);
                autoReadController = null;
            }
            if (textDraw != null) {
                hideListenSettings();
            }

            if (readerConfig != null) {
                readerConfig.stopAndReport(bookId,
                        AppHelper.getUrlParam(getIntent().getStringExtra("key_primeval_url"), "dstat"));
            }
        }

        @Override
        public void onSwitch() {
            showNotification();
        }

        @Override
        public void onScreen(int mode) {
            setScreen(mode);
        }

        @Override
        public void onSwipe(boolean next) {
            // Swipes are ignored while read-aloud is playing over loaded text. A forward swipe
            // passes 2 while auto reading and 1 otherwise, and a backward swipe does nothing.
            if (autoReadController != null && autoReadController.isPlaying() && textDraw != null
                    && textDraw.isTextLoaded()) {
                return;
            }
            if (next) {
                if (autoReadController != null && autoReadController.isAutoReading()) {
                    endShow(false, false, 2, true, false);
                } else {
                    endShow(false, false, 1, true, false);
                }
            }
        }

        @Override
        public void onCancel() {
            // keepListenState preserves autoPlayMode and the forced-screen flag across a cancel.
            if (!keepListenState) {
                autoPlayMode = 0;
                forcedLandscape2 = false;
            }
            if (textDraw != null) {
                hideListenSettings();
            }
            if (readerConfig != null) {
                readerConfig.stopAndReport(bookId, getFromId());
            }
        }

        @Override
        public void onNotify() {
            showDialog(DIALOG_ID_MUSIC_PLAYING);
        }

        @Override
        public void onSave() {
            if (readerConfig != null) {
                readerConfig.start();
            }
        }

        @Override
        public void onSeek(float percent) {
            jumpToProgress(percent);
        }

        @Override
        public void onDialog() {
            showDialog(458);
        }

        @Override
        public void onTurnPage() {
            cancelNotification();
        }

        @Override
        public void onPause() {
            if (readerConfig != null) {
                readerConfig.stop();
            }
        }
    };

    private PagedView.OnPageChangedListener pageChangeListener = new PagedView.OnPageChangedListener() {
        @Override
        public void onPageChanged(PagedView view, int oldPage, int newPage) {
            setPendingPageIndex(newPage);
        }

        @Override
        public void onScrollStarted(PagedView view) {
        }

        @Override
        public void onScrollFinished(PagedView view) {
        }
    };

    private View.OnClickListener chapterListListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Opening the chapter list is gated by checkViewFlag on the view id with 1500.
            if (AppHelper.checkViewFlag(v.getId(), 1500)) {
                openChapterActivity();
            }
        }
    };

    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                stopSmartSplit();
            } catch (Throwable e) {
                Logger.warn(e);
            }
        }
    };

    private View.OnClickListener chatClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                if (!AppHelper.checkViewFlag(v.hashCode(), 1000)) {
                    return;
                }
                String url = OnlineConfigAgent.getInstance().getConfigParams(TextViewerActivity.this, "all_chat_url");
                if (TextUtils.isEmpty(url)) {
                    url = AppHelper.sDefaultRoot;
                }
                if (isOnlineBook()) {
                    // For online books the book id is appended with '&'.
                    url += "&bookid=";
                    url += bookId;
                }

                String chatUrl = NetWriter.addBaseParatoUrl(url, true);
                Intent intent = new Intent(TextViewerActivity.this, ShowInfoBrowserActivity.class);
                intent.putExtra("code_visit_url", chatUrl);
                Bundle extras = new Bundle();
                // These strings are passed to the browser screen as script calls for its start,
                // pause and destroy callbacks.
                extras.putString("start_callback", "initChat();");
                extras.putString("pause_callback", "stopGetMessage();");
                extras.putString("destroy_callback", "stopGetMessage();");
                intent.putExtras(extras);
                startActivity(intent);
            } catch (Throwable e) {
                Logger.warn(e);
            }
        }
    };

    private int settingTabIndex = 0;
    private boolean settingPanelShown = false;
    private boolean fontPanelShown = false;
    private int fontTypeIndex = 0;
    ActivityHandler activityHandler = new ActivityHandler(this);
    private GridView chapterGrid2 = null;
    private int gridSelection = 0;
    private File[] fontFiles = null;
    private ColorScheme[] fontItems = null;
    private ColorScheme[] colorItems = null;
    private ColorScheme[] backupItems = null;
    private Drawable[] themeDrawables = null;
    private Drawable[] colorDrawables = null;
    private Drawable[] backgroundDrawables = null;
    private MenuAdapter menuAdapter2 = null;
    private boolean isNightMode = true;
    private ColorScheme[] layoutItems = null;
    private ColorScheme[] spacingItems = null;
    private boolean fontChanged = false;
    private boolean themeChanged = true;

    private View.OnClickListener clickListenerB = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A view without a tag is treated as position 0 and passed on to the grid listener.
            int colorIndex = v.getTag() != null ? (Integer) v.getTag() : 0;
            gridItemClickListener.onItemClick(chapterGrid2, v, colorIndex, 0L);
        }
    };

    private AdapterView.OnItemClickListener gridItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            restoreReadPosition(false, position);
        }
    };

    private View.OnClickListener fontSizeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int fontSize = Integer.valueOf(fontSizeText.getText().toString());
            switch (v.getId()) {
                case R.id.panel_font_num_max: {
                    // Font size is limited to 0..48 and is read back from the label text. The page
                    // is laid out again with the new size.
                    if (fontSize >= 48) {
                        ToastUtils.postShortToast(getResources().getString(R.string.font_max_tip));
                        break;
                    }
                    Analytics2.logEvent(TextViewerActivity.this, "20040", "\u6587\u672c\u9605\u8bfb_\u5b57\u4f53\u53d8\u5316");
                    int newSize = fontSize + 1;
                    fontSizeText.setText("" + newSize);
                    ReadSettings.getInstance().setFontSize(newSize, true);
                    fontChanged = true;
                    applyChangedSettings();
                    break;
                }
                case R.id.panel_font_num_min: {
                    if (fontSize <= 0) {
                        ToastUtils.postShortToast(getResources().getString(R.string.font_min_tip));
                        break;
                    }
                    Analytics2.logEvent(TextViewerActivity.this, "20040", "\u6587\u672c\u9605\u8bfb_\u5b57\u4f53\u53d8\u5316");
                    fontSize--;
                    fontSizeText.setText("" + fontSize);
                    ReadSettings.getInstance().setFontSize(fontSize, true);
                    fontChanged = true;
                    applyChangedSettings();
                    break;
                }
                default:
                    break;
            }
        }
    };

    private View.OnClickListener brightnessClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (brightnessRegulator == null) {
                return;
            }

            // A manual step first turns auto brightness off.
            if (autoBrightnessOn) {
                autoBrightnessOn = !autoBrightnessOn;
                applyBrightnessMode(autoBrightnessOn);
            }

            int brightData = brightnessRegulator.getBrightData();
            switch (v.getId()) {
                case R.id.lightness_num_max: {
                    // Brightness moves in steps of 5 within 0..255. From 248 it goes to 253, and
                    // from 250 to 254 it jumps straight to 255.
                    int brightness = 255;
                    if (brightData >= 255) {
                        ToastUtils.postShortToast(getResources().getString(R.string.light_max_tip));
                        break;
                    }
                    if (brightData < 250) {
                        brightness = brightData + 5;
                    }
                    Analytics2.logEvent(TextViewerActivity.this, "20039", "\u6587\u672c\u9605\u8bfb_\u4eae\u5ea6\u53d8\u5316");
                    brightnessRegulator.setProgressData(brightness);
                    brightnessSeekBar.setProgress(brightness);
                    brightnessRegulator.saveProgressData(brightness);
                    break;
                }
                case R.id.lightness_num_min: {
                    if (brightData <= 0) {
                        ToastUtils.postShortToast(getResources().getString(R.string.light_min_tip));
                        break;
                    }
                    int brightness;
                    // From 5 or below it goes to 0, otherwise down 5, so 10 becomes 5.
                    if (brightData <= 5) {
                        brightness = 0;
                    } else {
                        brightness = brightData - 5;
                    }
                    Analytics2.logEvent(TextViewerActivity.this, "20039", "\u6587\u672c\u9605\u8bfb_\u4eae\u5ea6\u53d8\u5316");
                    brightnessRegulator.setProgressData(brightness);
                    brightnessSeekBar.setProgress(brightness);
                    brightnessRegulator.saveProgressData(brightness);
                    break;
                }
                default:
                    break;
            }
        }
    };

    private View.OnClickListener clickListenerF = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (textDraw != null && textDraw.isScrolling()) {
                return;
            }

            if (!AppHelper.checkViewFlag(v.getId(), 1000)) {
                return;
            }

            Analytics2.logEvent(TextViewerActivity.this, "20006", "\u6587\u672c\u9605\u8bfb_\u767d\u5929\u591c\u95f4\u6a21\u5f0f");
            Analytics.logEvent(v.getContext(), "YD-HYMS-000", "\u9605\u8bfb-\u767d\u5929\u9ed1\u591c\u5207\u6362");
            final View llBtnLeft = findViewById(R.id.ll_btn_left);
            final TextView btnLeft = (TextView) findViewById(R.id.btn_left);
            Animation animBigToSmall = AnimationUtils.loadAnimation(mContext, R.anim.scale_out_from_center);
            final Animation animSmallToBig = AnimationUtils.loadAnimation(mContext, R.anim.scale_in_from_center);
            // The button shrinks, and its background is swapped to the new mode only when the
            // shrink animation ends, before it grows back.
            if (settingContent.isNightMode()) {
                settingContent.setNightMode(false);
                llBtnLeft.startAnimation(animBigToSmall);
                llBtnLeft.setVisibility(View.GONE);
                animBigToSmall.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        btnLeft.setBackgroundResource(R.drawable.text_bg_day);
                        llBtnLeft.startAnimation(animSmallToBig);
                        llBtnLeft.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationStart(Animation animation) {
                    }
                });

                // Only the switch to day mode requests a new layout of main_menu2.
                findViewById(R.id.main_menu2).requestLayout();
                applyTheme();
                isNightMode = false;
                SmartBarUtils.setStatusBarLightMode(TextViewerActivity.this);
            } else {
                settingContent.setNightMode(true);
                llBtnLeft.startAnimation(animBigToSmall);
                llBtnLeft.setVisibility(View.GONE);
                animBigToSmall.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        btnLeft.setBackgroundResource(R.drawable.text_bg_night);
                        llBtnLeft.startAnimation(animSmallToBig);
                        llBtnLeft.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationStart(Animation animation) {
                    }
                });

                applyTheme();
                isNightMode = true;
                SmartBarUtils.setStatusBarDarkMode(TextViewerActivity.this);
            }
            // Brightness is reapplied after the theme change and the seek bar is synced to it.
            BrightnessRegulator.resumeBrightness(TextViewerActivity.this);
            if (brightnessRegulator != null) {
                brightnessSeekBar.setProgress(brightnessRegulator.getBrightData());
            }
            themeChanged = true;
            PageCurlHelper.getSchemeColor(true);
            refreshTheme();
            refreshMenuAdapter();
            ReadAdvertiseManager.getInstance().pauseAds();
            BookReadReceiver.notifyChange();
        }
    };

    private View.OnClickListener retryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_font:
                    Analytics2.logEvent(TextViewerActivity.this, "20012", "\u6587\u672c\u9605\u8bfb_\u8bbe\u7f6e");
                    showReadUserDo(true);
                    break;
                case R.id.btn_lighting:
                    autoBrightnessOn = !autoBrightnessOn;
                    applyBrightnessMode(autoBrightnessOn);
                    break;
                case R.id.btn_traditional:
                    ReadSettings.getInstance().toggleTraditional();
                    traditionalView.setSelected(ReadSettings.getInstance().isTraditional());
                    if (textDraw != null) {
                        textDraw.setChapterTitleRedraw();
                    }
                    // the page is redrawn with the new setting
                    applyChangedSettings();
                    break;
                case R.id.ll_more_setting:
                case R.id.more_setting:
                    Analytics.logEvent(TextViewerActivity.this, "YD-CD-SZ-001",
                            "\u9605\u8bfb-\u83dc\u5355-\u8a2d\u7f6e-\u66f4\u591a\u8a2d\u7f6e");
                    Analytics2.logEvent(TextViewerActivity.this, "20012", "\u6587\u672c\u9605\u8bfb_\u8bbe\u7f6e");
                    showReadUserDo(false);
                    break;
                default:
                    break;
            }
        }
    };

    private View.OnClickListener copyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!AppHelper.checkViewFlag(v.hashCode(), 1000)) {
                return;
            }

            // Clicks are ignored while playback is in state 1 and the screen is waiting.
            if (autoReadController != null && autoReadController.getPlayState() == 1 && isWaiting()) {
                return;
            }
            Analytics2.logEvent(TextViewerActivity.this, "20011", "\u6587\u672c\u9605\u8bfb_\u6717\u8bfb");
            if (hasFontTab) {
                searchPanel.setVisibility(View.GONE);
            }
            hideMenu();

            // Read-aloud starts only in screen mode 0. Out of portrait, it records
            // forcedLandscape2, switches the screen and returns without starting. In portrait it
            // just resets the mode.
            if (settingContent.getScreenMode() != 0) {
                if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
                    forcedLandscape2 = true;
                    setScreen(0);
                    return;
                }
                settingContent.setScreenMode(0);
                setScreen(0);
            }
            if (AppConfig.isAndReader) {
                String pn = getPackageName();
                // The TTS install request applies only to that package, below API 21 and with no
                // TTS engine available. If the request throws, reading still starts below.
                if (!TtsEngine.isAvailable() && pn.compareToIgnoreCase("com.fenlevel.swreader") == 0
                        && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    try {
                        TtsEngine.requestInstall();
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            prepareReadPage(true);
        }
    };

    private SeekBar.OnSeekBarChangeListener fontSizeSeekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            ReadSettings.getInstance().setFontSize(progress, true);
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            Analytics2.logEvent(TextViewerActivity.this, "20040", "\u6587\u672c\u9605\u8bfb_\u5b57\u4f53\u53d8\u5316");
            fontChanged = true;
            // The size is stored on every drag step, but the page is re-laid out only when the
            // drag ends.
            applyChangedSettings();
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }
    };

    private SeekBar.OnSeekBarChangeListener brightnessSeekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (brightnessRegulator != null) {
                try {
                    brightnessRegulator.setProgressData(progress);
                    seekBar.setProgress(progress);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            Analytics2.logEvent(TextViewerActivity.this, "20039", "\u6587\u672c\u9605\u8bfb_\u4eae\u5ea6\u53d8\u5316");
            if (brightnessRegulator != null) {
                brightnessRegulator.saveProgressData(seekBar.getProgress());
            }
            // After a manual drag the value is saved and auto brightness is switched off.
            if (autoBrightnessOn) {
                autoBrightnessOn = false;
                applyBrightnessMode(autoBrightnessOn);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }
    };

    private View.OnClickListener menuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Analytics2.logEvent(TextViewerActivity.this, "20010", "\u6587\u672c\u9605\u8bfb_\u83dc\u5355_\u641c\u7d22");
            hideMenu();
            showSearchPanel();
        }
    };

    private View.OnClickListener clickListenerL = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Analytics2.logEvent(TextViewerActivity.this, "20035", "\u6587\u672c\u9605\u8bfb_\u83dc\u5355_\u521b\u5efa\u5feb\u6377");
            if (!TextUtils.isEmpty(bookId)) {
                String bookPath = findBookshelfPath(bookId, "");
                if (!TextUtils.isEmpty(bookPath)) {
                    File bookPathFile = new File(bookPath);
                    BookshelfHelper.addToShelf(TextViewerActivity.this, bookPathFile);
                    // addedToShelf is cleared once the book file is added to the shelf.
                    addedToShelf = false;
                }
            } else if (!TextUtils.isEmpty(filePath)) {
                File bookPathFile = new File(filePath);
                BookshelfHelper.addToShelf(TextViewerActivity.this, bookPathFile);
                addedToShelf = false;
            }
            hideMenu();
        }
    };

    private View.OnClickListener backClickListener3 = new View.OnClickListener() {
        private int lastState = -1;

        @Override
        public void onClick(View v) {
            Analytics2.logEvent(TextViewerActivity.this, "20036", "\u6587\u672c\u9605\u8bfb_\u83dc\u5355_\u66f4\u65b0\u63d0\u9192");

            if (!TextUtils.isEmpty(bookId)) {
                final BookRecord record = BookOnlineStarter.findBook(findBookshelfPath(bookId, ""));
                // The flag is flipped before the request. lastState holds the last state the
                // server accepted, and a request is sent only when the new state differs from it
                // and the book record exists.
                isBookmarked = !isBookmarked;

                final int state = isBookmarked ? 1 : 0;
                if (lastState != state && record != null) {
                    NetWriter netWriter = new NetWriter();
                    netWriter.append("BookIDS", record.bookId);
                    netWriter.append("StateType", state);
                    String url = netWriter.url(70006);

                    dataPuller.request(CacheType.ACT, 70006, url, ProtocolData.BaseResponse.class, null, null,
                            new PullCallback<ProtocolData.BaseResponse>() {
                                @Override
                                public void onPulled(int protocol, ProtocolData.BaseResponse response, DataState status) {
                                    if (response != null) {
                                        if (response.resultState == 10000) {
                                            PushSubscription.setSubscribed(record, isBookmarked);
                                            lastState = state;
                                            if (isBookmarked) {
                                                // Item 2 of the top menu mirrors the subscription
                                                // state.
                                                topMenuBar.setItemSelected(2, true);
                                                ToastUtils.postShortResToast(R.string.menu_update_tip);
                                            } else {
                                                topMenuBar.setItemSelected(2, false);
                                                ToastUtils.postShortResToast(R.string.menu_update_tip2);
                                            }
                                        } else {
                                            String errorMessage = "pullNdData 70006 error:" + response.resultState;
                                            ToastUtils.postShortResToast(R.string.notify_me_by_new_chapter_error);
                                        }
                                    }
                                }

                                @Override
                                public void onError(int protocol, int errorCode, DataState status) {
                                    String errorMessage = "pullNdData 70006 errorCode:" + errorCode;
                                    ToastUtils.postShortResToast(R.string.notify_me_by_new_chapter_error);
                                }
                            }, true);
                }
            }
        }
    };

    private View.OnClickListener catalogClickListener2 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ReadErrorReportActivity.start(TextViewerActivity.this, bookId, getCurrentChapterName(), savedChapterIndex,
                    getCurrentCaptureTitle());
        }
    };

    private View.OnClickListener favoriteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Analytics2.logEvent(TextViewerActivity.this, "20037", "\u6587\u672c\u9605\u8bfb_\u83dc\u5355_\u8d60\u9001\u793c\u7269");
            try {
                String url = getIntent().getStringExtra("key_primeval_url");
                String currentBookId = bookId;
                if (TextUtils.isEmpty(currentBookId)) {
                    // Without a book id, the id is resolved from the original URL in the intent.
                    currentBookId = resolveBookId(url);
                }

                if (!TextUtils.isEmpty(currentBookId)) {
                    // The gift action is built as an ndaction URL carrying the base URL and the
                    // book id.
                    String actionUrl = String.format("ndaction:readuserdo(%s?actionid=40019&bookid=%s,34)",
                            AppConstants.baseUrl, currentBookId);
                    NdActionHandler.handle(TextViewerActivity.this, actionUrl, "", null, null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            hideMenu();
        }
    };

    private ReadPhoneReceiver.PhoneStateListener phoneStateListener = new ReadPhoneReceiver.PhoneStateListener() {
        @Override
        public void onCallStarted() {
            // Playback is paused during a call and resumed when the call ends or is rejected, but
            // only while the controller is active.
            if (autoReadController != null && autoReadController.isActive()) {
                autoReadController.pause();
                showNotification();
            }
        }

        @Override
        public void onCallEnded() {
            if (autoReadController != null && autoReadController.isActive()) {
                autoReadController.resume();
                showNotification();
            }
        }

        @Override
        public void onCallRejected() {
            if (autoReadController != null && autoReadController.isActive()) {
                autoReadController.resume();
                showNotification();
            }
        }
    };

    private EarphoneChangeBroadcastReceiver.EarphoneStateListener earphoneStateListener = new EarphoneChangeBroadcastReceiver.EarphoneStateListener() {
        @Override
        public void onUnplugged() {
            // Unplugging stops playback, pauses it and turns auto play off.
            if (autoReadController != null) {
                autoReadController.stop();
                autoReadController.pause();
                autoReadController.setAutoPlay(false);
                hideAutoPlayBar();
                showNotification();
            }
        }

        @Override
        public void onPlugged() {
            if (autoReadController != null) {
                setAutoReadPaused(true);
                autoReadController.resume();
                showNotification();
            }
        }

        public void onChanged() {
            // Earphone state 1 resumes playback like a plug-in, and state 2 stops it like an
            // unplug.
            if (getEarphoneState() == 1) {
                if (autoReadController != null) {
                    setAutoReadPaused(true);
                    autoReadController.resume();
                    showNotification();
                }
            } else if (getEarphoneState() == 2 && autoReadController != null) {
                autoReadController.stop();
                autoReadController.pause();
                autoReadController.setAutoPlay(false);
                hideAutoPlayBar();
                showNotification();
            }
        }
    };
	public static final String UMENG_SHARE_PACKAGE = "com.umeng.share";
	private static final int REQUEST_CODE_4301 = 4301;
	private static final int REQUEST_CODE_4302 = 4302;
	private static final int REQUEST_CODE_100013 = 100013;
	private static final int NO_ACTION = 0;
	public static final String KEY_FILE_PATH = "filepath";
	public static final int DEFAULT_FLAG = 0;
	private View toolPanel;
	private TextView chapterTitleView;
	private boolean firstLoad = true;
	private String currentText = null;
	private boolean needRefresh = false;
	private String extraPath = null;
	ListenController extensionHandler = null;
	private HashSet<Integer> chapterIdSet = new HashSet<>();
	private View.OnClickListener clickListener;
	private int selectedIndex;
	private Drawable[] iconDrawables;
	private boolean pausedFlag;
	private AdapterView.OnItemClickListener itemClickListener;
	private View.OnClickListener panelClickListener;
	private View.OnClickListener toolClickListener;
    private static final int DIALOG_STATE_CHANGE = 100005;
    private static final int MODE_SINGLE = 1;
    public static final int MODE_READ_ONLINE = 3;
    private int voiceLength;
    private View guideView;
    private ParagraphMarkHelper paragraphMarkHelper;
    private TextView tipText;
    private View menuView = null;
    private View maskView = null;
    private String pendingPath = null;
    private String pendingName = null;
    private Bundle extrasBundle = null;
    private Drawable[] customDarkDrawables;
    private View.OnClickListener modeClickListener;
    private View.OnClickListener optionClickListener;

    private RelativeLayout mContainer = null;
	private static String TIMER_PREFS_NAME="web_book_timer";

	public static final int INVALID_VALUE = -1;

	public static final int DEFAULT_LEVEL = 4;
	/**
	 * 驱动器广播接收器
	 */
	private BroadcastReceiver mediaReceiver=null;

	private boolean resumingFromSplash = false;

	private View.OnClickListener shortcutClickListener;

	private ShareManager shareCallback;

	View.OnClickListener publishClickListener3;

	/**
	 * 广播接受器
	 */
	private EarphoneChangeBroadcastReceiver earphoneReceiver2;
	public static final int FLAG_SUPPORT = 8;
	BatchBuyDialogs.BuyView batchBuyView;
	private ImageView iconView;
	private TextView titleView;
	private View.OnClickListener bottomClickListener;
	private GridView menuGrid;
	private static String webBookTimer = "web_book_timer";

	public static final short DEFAULT_SPLIT_LEVEL = 15;

	private static final int FIRST_PAGE_INDEX = 1;
	private boolean panelInitialized;
	private FontProvider bookDatabase = BookshelfManager.getFontProvider();
	private boolean guideShown;
    private static final int NO_VALUE = -1;
    public static final int PAGE_STEP = 1;
    public static final int KEY_BACK_FUNCTION = 11;
    private View readMenuView;
    private boolean isFirstLoad = true;
    private int pendingPage = 0;
    private boolean isFirstEndShow = true;
    private boolean isThemeListDirty;
    private int themeIndex;
    public static final int PAGE_STEP_TWO = 2;

	private View contentView2 = null;
    private Bundle restoreBundle = null;

	private static final long DELAY_SHORT = 2000L;

	private static final int MSG_TYPE_1 = 100001;

	private static final int MSG_CHECK_FREE_TYPE = 4302;

	public static final int MSG_TYPE_9 = 100009;

	public static final int MSG_TYPE_11 = 100011;

	public static final int MSG_TYPE_12 = 100012;

	public static final long DELAY_LONG = 3000L;

	public static final int STATE_MINUS_FIVE = -5;

	public static final int STATE_THREE = 3;

	public static final String KEY_CHAPTER_INDEX = "chapterIndex";

	public static final int STATE_MINUS_THREE = -3;

	public static final String KEY_CHAPTER_NAME = "chapterName";

	public static final int STATE_FOUR = 4;

	public static final int STATE_MINUS_FOUR = -4;

	/**
	 * The first %s takes the base URL, the second the book id.
	 */
	public static final String READ_USER_DO_FORMAT = "ndaction:readuserdo(%s?actionid=40019&bookid=%s,34)";

	public static final String ACTION_BUTTON = "com.notifications.intent.action.ButtonClick";
	private ReadPanel readPanel;
	private TextView hintTextView;
	private HorizontalScrollView horizontalScrollView;
	private int savedSectionOffset = 0;
	private long savedLocation = 0L;
	private String lastMessage = null;
	private Bundle savedBundle = null;
	private DownloadHandler2 downloadHandler = new DownloadHandler2(this);
	private boolean pendingRefresh;
	private View.OnClickListener topClickListener;
	private View.OnClickListener settingClickListener;

    public static final int MSG_LOAD_SUCCESS = 2;

    public static final int DEFAULT_PAGE_STEP = 1;

    public static final int NOTIFICATION_ID = 1;
    private boolean pendingScroll;
    private Drawable[] normalDrawables;
    private Drawable[] selectedDrawables;
    private SeekBar.OnSeekBarChangeListener progressSeekBarListener;
    private SeekBar.OnSeekBarChangeListener settingSeekBarListener;
	public static final int MODE_CHAPTER_STATE = 2;
	private static final long DELAY_MS = 200L;
	StoreData.Item storeItem;
	private boolean menuVisible;
	private TextViewerHelper viewerHelper;
	private Runnable paraCommentRunnable;
	private int pageIndex = 0;
	private boolean isPageTurnEnabled = true;
	private boolean searching = false;
	// number of matches found by the running search
	private int searchResultCount = 0;
	private boolean searchFinished = false;
	private boolean searchBackward = false;
	private Boolean layoutReady = Boolean.FALSE;

	// 网络书籍计时的存储名及键名
	private static String timerPrefName = "web_book_timer";

	public static final int REQUEST_CODE_READER = 100012;

	public static final String EXTRA_KEY = "extra_key";

	private boolean isScrollMode;

	private View fontPanel;

	private ImageView fontSettingButton;

	private ImageView lightnessMinButton;

	private ImageView lightnessMaxButton;

	private TextView fontReduceText;

	private TextView fontAddText;

	private ImageView fontReduceButton;

	private ImageView fontAddButton;

	private View speedSlowView;

	private View speedFastView;

	private int jumpSectionOffset = 0;

	private long jumpLocation = 0L;

	private int scrollState = 0;

	private boolean isJumping = false;

	private boolean restoreOnFinish = false;

	public TextView[] turnPageButtons = new TextView[4];

	private Boolean supportListen = Boolean.TRUE;

	RefreshHandler refreshHandler;

	private int currentMode;

	private File[] cachedFiles;
    public static final long DELAY_MILLIS = 3000L;
    private com.tormelin.common.ReadTipController tipController;
    private com.tormelin.common.ThemeSwitcher themeSwitcher;
    private int listenPosition;
    private FrameLayout overlayLayout;
    private com.tormelin.bugs.BugWatcher bugWatcher;
    private boolean needJumpNext;
    private View coverView;
    private com.tormelin.setting.SettingObserver.Listener settingListener;
    private com.tormelin.db.HistoryDb historyDb = com.tormelin.db.DbManager.getHistoryDb();
    private View tipView = null;
    private String savedUrl = null;
    private Bundle restoredState = null;
    private boolean isListenScreen = false;
    com.tormelin.tts.TtsReader ttsReader = null;
    private boolean autoPlayPending = false;
    private String listenBookName = null;
    private String listenChapterName = null;
    private boolean settingsReset;
    private String payInfoKey;
    private com.tormelin.bookread.text.textpanel.TextPanelView.PanelListener panelListener;
    private com.tormelin.common.ReadTipController.Listener tipListener;
    private com.tormelin.common.ThemeSwitcher.Listener themeListener;
    com.tormelin.tts.TtsCallback ttsCallback;
    private boolean isListening;
    private View.OnClickListener topBarClickListener;
    private View.OnClickListener bottomBarClickListener;
    private ReadPhoneReceiver.Listener phoneListener;
    private boolean stopOnWaitingKey = false;
    private SettingNotifier.SettingListener settingChangeListener;
    private Drawable[] customlightdrawables;

    public long lastPageTurnTime;
    ExtensionListener extensionListener;
    private boolean pendingUpdate;
    private View.OnClickListener actionClickListener;

	/**
	 * Notification button intents must carry this action and an int extra "ButtonId" to be
	 * handled.
	 */
	public static final String ACTION_BUTTON_CLICK = "com.notifications.intent.action.ButtonClick";

    public TextViewerActivity() {
        // adClickListener and flipModeClickListener are fields of the base viewer and are assigned
        // here. Ad views must carry a Response_40026_AdInfo tag with a non-empty jump URL.
        adClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view.getTag() != null && view.getTag() instanceof ProtocolData.Response_40026_AdInfo) {
                    ProtocolData.Response_40026_AdInfo adInfo = (ProtocolData.Response_40026_AdInfo) view.getTag();
                    if (!TextUtils.isEmpty(adInfo.jumpUrl)) {
                        openUrl(adInfo.jumpUrl);
                    }
                }
            }
        };
        flipModeClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Choosing the mode that is already selected does nothing.
                if (view.isSelected()) {
                    return;
                }
                Analytics.logEvent(TextViewerActivity.this, "YD-CD-SZ-002", "\u9605\u8bfb-\u83dc\u5355-\u8a2d\u7f6e-\u7ffb\u9875");
                // flipModeViews holds four views. Their indices 0..3 pick the analytics event,
                // then the chosen mode is applied.
                for (int i = 0; i < flipModeViews.length; i++) {
                    if (view == flipModeViews[i]) {
                        if (i == 0) {
                            Analytics.logEvent(TextViewerActivity.this, "YD-CD-SZ-FY000",
                                    "\u9605\u8bfb-\u83dc\u5355-\u8a2d\u7f6e-\u7ffb\u9875-\u4eff\u771f");
                        } else if (i == 1) {
                            Analytics.logEvent(TextViewerActivity.this, "YD-CD-SZ-FY002",
                                    "\u9605\u8bfb-\u83dc\u5355-\u8a2d\u7f6e-\u7ffb\u9875-\u6ed1\u52a8");
                        } else if (i == 2) {
                            Analytics.logEvent(TextViewerActivity.this, "YD-CD-SZ-FY001",
                                    "\u9605\u8bfb-\u83dc\u5355-\u8a2d\u7f6e-\u7ffb\u9875-\u4e0a\u4e0b");
                        } else if (i == 3) {
                            Analytics.logEvent(TextViewerActivity.this, "YD-CD-SZ-FY003",
                                    "\u9605\u8bfb-\u83dc\u5355-\u8a2d\u7f6e-\u7ffb\u9875-\u65e0");
                        }
                    }
                }
                selectFlipMode(view);
                refreshFlipModeViews();
            }
        };
    }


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
			if (gotoChapter(false, 0)) {
				applyTransition(R.anim.in_from_right, R.anim.out_to_left);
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
			if (primeval_url != null && !TextUtils.isEmpty(newName) && (newName.endsWith(".txt") || newName.endsWith(".NDE")) && AppHelper.isReaderActivity(this, action)) {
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
			String actionCode = temp.getAction();
			// The action string must be numeric; Integer.parseInt throws NumberFormatException
			// otherwise.
			if(temp.isSuccess())
				this.startLoginForResult(Integer.parseInt(actionCode), temp.isSelected(), -2, temp.getCount());
			else if(temp.isFailed())
				this.startLoginForResult(Integer.parseInt(actionCode), temp.isSelected(), -1, temp.getCount());
		}
			break;
		case 5:
			showEndRecommend(-1);
			break;
		case 6:
			ToastUtils.postShortResToast(DownloadManager.isConnected() ? R.string.network_error : R.string.common_message_netConnectFail);		
			break;
		case 7:{
			String text = (String) msg.obj;
			Toast.makeText(ApplicationInit.appContext, text, Toast.LENGTH_SHORT).show();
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
			setHeadEndVisibility(1);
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
			updateChapterInfo();
			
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
	public void hideSettingPanel() {
		if (readMenuHelper != null) {
			readMenuHelper.setSettingMenuVisible(false);
		}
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
			ParagraphMarkActivity.start(this, txt, bookInfo.name, bookInfo.getFileKey(), offset, ParagraphMarkManager.MARK_TYPE);
		}
	}

    /**
     * Auto reading runs on a new worker thread and loops while autoReading stays true. UI changes
     * are posted through runOnUiThread, progressHandler and autoReadHandler.
     */
    private void startAutoRead() {
        new Thread() {

            @Override
            public void run() {
                if (null != textDraw) {
                    lastTapTime = textDraw.getSkipPixel();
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
                                int[] s2 = computeScrollSteps(delay / 100); // ms per page -> percent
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
                                int skip = textDraw.getSkipPixel();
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
    public void checkExitPrompt() {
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
                        String fileName = addr.substring(start + 1, end);
                        try {
                            temp = addr.substring(0, start + 1) + UrlUtil.encode(fileName, "utf-8").replace("+", "%20") + addr.substring(end);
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
                                                String fileName = nvarl.substring(start + 1, end);
                                                try {
                                                    fileName = UrlUtil.encode(fileName, "utf-8").replace("+", "%20");
                                                } catch (UnsupportedEncodingException e) {
                                                    e.printStackTrace();
                                                }
                                                nvarl = nvarl.substring(0, start + 1) + fileName + nvarl.substring(end);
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
                                public void onError(int taskId, int errorCode, DataState dataState) {
                                    hideWaiting();
                                }
                            }, true);
                } else { // a chapter without a voice (bookTitle may hold the title loadBookInfo set): its text is read
                    bookTitle = null;
                    voiceLength = 0;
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
            AbstractActivityGroup.ActivityNavigator.navigate(this, AppHelper.getStyleActivity(codeVisitUrl), bundle, Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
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
                AbstractActivityGroup.ActivityNavigator.navigate(this, AppHelper.getStyleActivity(codeVisitUrl), bundle, Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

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
	
	private void initViews() {
		//打开时获取一次数值值
		autoBrightnessOn =  ReadSettings.getInstance().isAutoBrightness();

        listPanel = findViewById(R.id.settingPanel);
        chapterGrid2 = (GridView) findViewById(R.id.scheme);
        coverEditScroll = (HorizontalScrollView) findViewById(R.id.container_view_edit_cover);
        chapterGrid2.setOnItemClickListener(gridItemClickListener);
        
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
        selectTab(footerTextViews[ReadSettings.getInstance().getTurnPageMode()]);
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
		applyBrightnessMode(autoBrightnessOn);
		// the theme code below names the same views by its own names
		fontPanel = contentView2; fontReduceText = fontNumMin; fontAddText = batteryTextView; turnPageButtons = footerTextViews;
		fontReduceButton = bookmarkIconView; fontAddButton = fontAddIcon; fontSettingButton = fontButton;
		lightnessMinButton = fontIconView; lightnessMaxButton = lightnessMaxIcon; fontSizeText = chapterNameView;

		setupMenu();

        applyTheme();

        updateSettingPanelTheme(settingContent.isDayMode());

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
            applyTextSettings();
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
			syncMenuShow(); // a tap on the page closes the bar
		}
	}

	/** Closes the jump item's progress bar; false when it was not shown. */
	private boolean hideProgressPanel() {
		if (bottomMenuBar == null || bottomMenuBar.getVisibility() != View.VISIBLE) {
			return false;
		}
		bottomMenuBar.setVisibility(View.GONE);
		syncMenuShow();
		return true;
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
                    lastPosition, chapterIndex, (int) chapterOffset, offset,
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
						saveReadingProgress();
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
                        "text_top_updatetip_selector", "text_top_error_report", ThemeResources.ResourceTypes.ReaderDrawableNames.ICON_CHAPTER_REFRESH}, new View.OnClickListener[]{menuClickListener, shortcutClickListener,
                        backClickListener3, catalogClickListener2, chapterReloadListener});
            }
        } else {
            guide = new TopMenuBar(this, new int[]{R.string.menu_search_text,R.string.menu_short_cut }, new String[]{
                    "text_top_search_selector","text_top_createcut_selector"}, new View.OnClickListener[]{menuClickListener, shortcutClickListener});
        }
        topMenuBar = guide; // the same drop-down menu, read under this name (item 2: update tip)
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
	public void applySettings() {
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
 
	private void initShareCallback()
	{
		shareCallback = new ShareManager() {

			@Override
			public void onShareCancel(int key) {

			}

			@Override
			public void onShareSuccess(int key) {
				hideWaiting();
				Log.i("分享成功", "成功······");
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("BookId", bookId);
				AnalyticsHelper.reportShare(String.valueOf(key), params,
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
    public String getFilePath() {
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

	private boolean shouldShowBottomWizard() {
		if (TextUtils.isEmpty(currentBookId))
			return false;
		boolean isFirstOpen = ApplicationInit.appContext
				.getSharedPreferences("menu_bottom_wizard", Context.MODE_PRIVATE)
				.getBoolean("menu_bottom_wizard", true);
		return isFirstOpen;
	}

	private void setHeadEndVisibility(int position) {
		// Only position 5 sets the flag; other positions leave it as it was.
		if (position == 5)
			textDraw.setHEshow(true);
	}

	private String getChapterNameAt(long readAt) {
		String result = "";

		if (readAt < 0)
			return result;
		try {
			List<FavoriteItem> chapterList = new ArrayList<FavoriteItem>();
			// Column order: 0 path, 1 summary, 2 offset, 4 chapter name, 5 chapter index.
			Cursor cursor = bookDatabase
					.queryBookmarks(filePath);
			for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor
					.moveToNext()) {
				FavoriteItem chapter = new FavoriteItem();
				chapter.setBookPath(cursor.getString(0));
				chapter.setChapterName(cursor.getString(4));
				chapter.setSummary(cursor.getString(1));
				chapter.setOffset(cursor.getLong(2));
				chapter.setChapterIndex(cursor.getInt(5));
				chapterList.add(chapter);
			}
			cursor.close();

			FavoriteItem chapter = null;

			if (chapterList.size() > 0) {
				int size = chapterList.size();
				// Consecutive entries are treated as ranges, so the right entry is found only when
				// offsets ascend. A zero position or a single entry picks the first entry. A
				// position exactly equal to a stored offset matches no entry and yields "".
				if (readAt > 0 && size != 1) {
					for (int i = 0; i < size; i++) {
						if (i == size - 1) {
							if (readAt > chapterList.get(i).getOffset()) {
								chapter = chapterList.get(i);
							}
						} else if (readAt > chapterList.get(i).getOffset()
								&& readAt < chapterList.get(i + 1).getOffset()) {
							chapter = chapterList.get(i);
							break;
						}
					}
				} else {
					chapter = chapterList.get(0);
				}
			}
			if (chapter != null && !TextUtils.isEmpty(chapter.getChapterName()))
				result = chapter.getChapterName();
		} catch (Exception e) {
			Logger.exception(e);
		}
		return result;
	}

	final boolean isChargeIndexMatch(
			ChapterBuyResult charge, int chapterIndex) {
		if (charge == null)
			return false;
		if (charge.getChapterIndex() != chapterIndex) {
			Logger.error("chapterIndex:" + currentChapterIndex + ",chargeIndex:"
					+ charge.getChapterIndex() + "chargePath:"
					+ charge.getFilePath());
			return false;
		}
		return true;
	}

	private String getDisplayFileName() {
		String fileName = currentChapterName;
		if (TextUtils.isEmpty(fileName)) {
			fileName = statePanel.getBookName();
		}
		if (fileName == null) {
			// an online chapter opened before its name and the book name are known
			fileName = "";
		}
		int dotPos = fileName.lastIndexOf('.');
		// Only a .txt or .zip extension is stripped, ignoring case; "Book.TXT" becomes "Book", and
		// "a.epub" stays as it is.
		fileName = dotPos == -1
				|| (!fileName.toLowerCase().endsWith(".txt") && !fileName
						.toLowerCase().endsWith(".zip")) ? fileName : fileName
				.substring(0, dotPos);
		return AppHelper.formatName(fileName.trim());
	}

	private boolean isCurrentBookReady() {
		// Assumes the content is a ChapterFile; any other type throws ClassCastException.
		if (bookContent != null)
			return ((ChapterFile) bookContent).isLoaded();
		return false;
	}

	private void refreshMenuAdapter() {
		// Data is reloaded before notifying, then the adapter is set again so the grid rebinds.
		loadData();
		menuAdapter.notifyDataSetChanged();
		menuGrid.setAdapter(menuAdapter);
	}

	final String getBookTitleFromPath() {
		String title = null;
		int pointPos = -1;
		String titleText = "";

		if (isFileEnding(".txt")) {
			String primevalUrl = getIntent().getStringExtra(
					"key_primeval_url");
			if (primevalUrl != null
					&& !primevalUrl.equals("")) {
				title = AppHelper.getNameFromUrl(primevalUrl);
			} else {
				title = filePath.substring(originalPath.lastIndexOf('/') + 1);
			}
		} else if (isFileEndingIn(R.array.fileEndingHTML)) {
			title = filePath;
			title = title.substring(title.lastIndexOf('/') + 1);
		} else if (isFileEnding(".umd")) {
			title = filePath;
			title = title.substring(title.lastIndexOf('/') + 1);
		} else if (isFileEnding(".chm")) {
			title = filePath;
			title = title.substring(title.lastIndexOf('/') + 1);
		} else if (isFileEnding(".epub")) {
			title = filePath;
			title = title.substring(title.lastIndexOf('/') + 1);
		} else if (isFileEnding(".zip") || isFileEnding(".rar")) {
			title = filePath;
			title = title.substring(title.lastIndexOf('/') + 1);
		}
		if (title != null) {
			// The extension is kept when the Spain product flag is set. A type not listed above
			// yields "".
			if (!ResourceUtil
					.getBoolean(R.bool.is_ereader_spain_product))
				pointPos = title.lastIndexOf('.');
			if (pointPos == -1)
				titleText = title;
			else
				titleText = title.substring(0, pointPos);
		}

		return titleText;
	}

	private boolean isSavedStateValid(Bundle saved) {
		if (saved == null)
			return false;
		String absolutePath = saved.getString("statePath");
		int currentChapter = saved.getInt("stateChapterIndex",
				-100);

		String chapterName = saved.getString("stateChapterName");
		// A stored path or chapter name that is empty counts as a match. The chapter index must
		// match exactly; the -100 default keeps a missing key from matching any ordinary index.
		return (TextUtils.isEmpty(absolutePath) || absolutePath.equals(getIntent().getStringExtra("absolutePath"))) && (TextUtils.isEmpty(chapterName) || chapterName.equals(currentChapterName)) && currentChapter == currentChapterIndex;
	}

	private synchronized void applyReadSettings() {
		if (textDraw != null)
			textDraw.resetDrawState();
		pageAnimType = settingContent.getPageAnimType();
		int readMode = settingContent.getReadMode();
		// Read mode 1 forces page turn type 3. That mode also redraws directly when scrolling is
		// ready instead of restarting auto read.
		if (readMode == 1) {
			settingContent.setPageTurnType(3);
		}
		int linePadding = settingContent.getSpeed();
		if (textDraw != null) {

			textDraw.setSpeed(linePadding);
			textDraw.setPageAnimType(pageAnimType);
			textDraw.setSupport(canShowNotes()
					&& ReadSettings.getInstance().supportEnabled);

			if (settingContent.getReadMode() != 1) {
				startAutoRead();
			} else {
				if (textDraw.isScrollReady() && !autoReading) { // auto reading needs its worker in this mode too
					textDraw.refreshDraw();
				} else
					startAutoRead();
			}
		}
	}

	private long getCurrentFileSize() throws IOException {
		return getActiveBookFile().getSize();
	}

	private boolean isEpubFile() {
		if (getIntent() == null)
			return false;
		String absoluteFilePath = getIntent().getStringExtra(
				"absolutePath");
		if (absoluteFilePath == null)
			return false;
		return absoluteFilePath.trim().toLowerCase().endsWith(".epub");
	}

	private void startTextSearch() {
		if (AdaptConfig.getInstance().isChinaMobileMmEnabled()) {
			View v = searchPanel;
			if (v != null)
				v.setVisibility(View.GONE);
		}

		if (searchButton != null)
			searchButton.setEnabled(false);
		searching = true;

		handler.sendEmptyMessage(4);
		if (textDraw != null)
			textDraw.setWaiting(true);
		new Thread() {
			@Override
			public void run() {
				// Runs off the UI thread and scans one text block at a time. bookIdLong is read
				// before readText, so a hit is reported as block location plus index within the
				// block. Clearing chapterChanged (also done on any exception) stops the loop and
				// sends 100004. End of text sends 100003.
				while (chapterChanged) {
					try {
						if (autoPlayCounter < 0
								|| bookUrl == null
								|| autoPlayCounter >= bookUrl
										.length()) {

							bookIdLong = chapterLoader
									.getLocation();
							bookUrl = chapterLoader
									.readText();
							autoPlayCounter = 0;
							if (bookUrl == null) {
								handler.sendEmptyMessage(100003);
								return;
							}
						}
						// indexOf gives -1 on a miss, which makes the next pass load the next
						// block. On a hit the cursor moves past the match, so the next search
						// resumes after it.
						autoPlayCounter = bookUrl.indexOf(searchKeyword,
								autoPlayCounter);
						if (autoPlayCounter >= 0) {
							chapterCount++;
							Logger.info("find:"
									+ autoPlayCounter
									+ ","
									+ bookIdLong);
							Bundle bundle = new Bundle();

							bundle.putLong("location",
									bookIdLong);
							bundle.putInt("index",
									autoPlayCounter);
							Message msg = handler
									.obtainMessage();
							msg.what = 100002;
							msg.setData(bundle);
							msg.sendToTarget();
							autoPlayCounter += searchKeyword.length();
							return;
						}
					} catch (Exception e) {
						chapterChanged = false;
						Logger.error(e);
					}
				}
				if (!chapterChanged) {
					bookUrl = null;
					handler.sendEmptyMessage(100004);
				}
			}

		}.start();
	}

	private BookContent getActiveBookFile() {
		if (altBookFile != null) {
			// The alternate file is used only while the current page belongs to it, compared by
			// path ignoring case. Otherwise the main book is used.
			BookFileInfo fileInfo = textDraw.getPageContent() == null ? null
					: textDraw.getPageContent().getFileInfo();
			if (fileInfo != null
					&& fileInfo.path != null
					&& fileInfo.path
							.equalsIgnoreCase(altBookFile.getFilePath()))
				return altBookFile;
		}
		return noteContent();
	}

	private void dismissDialogSafely(Dialog dialog) {
		if (dialog != null) {
			try {
				// A failed dismiss, for example after the window has gone, is swallowed.
				dialog.dismiss();
			} catch (Throwable e) {
				if (DEBUG_LOG)
					e.printStackTrace();
			}
		}
	}

	private void stopSmartSplit() {
		// Only while downloading: the split service is stopped and then started again.
		if (isDownloading) {
			try {
				Intent intent = new Intent(getApplicationContext(),
						SmartSplitChapter.class);
				getApplicationContext().stopService(intent);
			} catch (Exception e) {
				Logger.exception(e);
			}

			startSmartSplitService();
		}
	}

	private int getMenuIconRes(String menuTitle) {
		int iconId = R.drawable.text_bottom_contents_selector;
		if (menuTitle
				.equals(getResources().getString(R.string.label_content))) {
			iconId = R.drawable.text_bottom_contents_selector;
		} else if (menuTitle.equals(getResources().getString(
				R.string.book_comment))) {
			iconId = R.drawable.text_bottom_skip_selector;
		} else if (menuTitle.equals(getResources().getString(
				R.string.label_reader_book))) {
			iconId = R.drawable.text_bottom_listen_selector;
		} else if (menuTitle.equals(getResources().getString(
				R.string.label_screen_scroll))) {
			iconId = R.drawable.text_bottom_scroll_selector;
		} else if (menuTitle.equals(getResources().getString(
				R.string.common_label_setting))) {
			iconId = R.drawable.text_bottom_setting_selector;
		}

		return iconId;
	}

	private void saveMenuData(List<Map<String, Object>> data) {
		if (data != null && data.size() > 0) {
			String saveData = "";
			for (int i = 0; i < data.size(); i++) {
				if (!TextUtils.isEmpty((String) data.get(i).get("item_text"))) {
					// Each entry is prefixed with "/", so items "a" and "b" are stored as "/a/b".
					// An empty text is stored as the reader-book label, so the string is never
					// empty when data is non-empty.
					saveData += "/" + data.get(i).get("item_text");
				} else {
					saveData += "/"
							+ getResources().getString(
									R.string.label_reader_book);
				}
			}
			if (!TextUtils.isEmpty(saveData)) {
				SharedPreferences sharedPreferences = ApplicationInit.appContext
						.getSharedPreferences("menu_data",
								Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.putString("menu_data", saveData);
				editor.commit();
			}
		}
	}

	private void startChapterIdentify(boolean showwindows, int stype) {
		String dirPath = null;
		if (isFileEndingIn(R.array.fileEndingHTML)) {
			dirPath = textDraw.getHtmlPath();
		} else {
			dirPath = filePath;
		}

		Intent identifyIntent = new Intent(this, ChapterIdentify.class);
		Bundle bundle = new Bundle();
		bundle.putString("absolutePath", dirPath);

		String recentChapter = currentChapterName;
		if (null != recentChapter) {
			bundle.putString("chapterName", recentChapter);
		}
		bundle.putInt("code", BookLoader.getEncoding(dirPath));
		identifyIntent.putExtras(bundle);

		String uriString = getIntent().getStringExtra("key_primeval_url");
		String markBookId = getMarkBookId(uriString);
		identifyIntent.putExtra("filepath", filePath);
		identifyIntent.putExtra("markBookId", markBookId);
		identifyIntent.putExtra("chapterIndex", currentChapterIndex);
		String uriStr = getIntent().getStringExtra("key_primeval_url");
		identifyIntent.putExtra("key_primeval_url", uriStr);
		identifyIntent.putExtra("chapterName", currentChapterName);

		identifyIntent
				.putExtra(
						"read_location",
						settingContent.getReadMode() == 0 ? textDraw
								.getPageLocation() : textDraw.getScrollLocation());

		identifyIntent.putExtra("percent", statePanel.getPercent());
		identifyIntent.putExtra("_index",
				settingContent.getReadMode() == 0 ? textDraw.getPageIndex() : textDraw
						.getScrollIndex());

		identifyIntent.putExtra("stype", stype); // 1: the book's bookmarks, answered on request 231
		startActivityForResult(identifyIntent, stype == 1 ? 231 : 989);
	}

	private void addTextDrawView() {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		if (textDraw != null) {
			rootLayout.addView(textDraw, params);
			refreshTextDrawIfNeeded();
		}

	}

	private boolean consumeNewOnlineBookFlag() {
		String bookId = "";
		if (!TextUtils.isEmpty(actionUrl)) {
			String url = actionUrl;
			NdAction.ActionData data = NdAction.ActionData
					.parse(url);
			String realUrl = data != null ? data.getUrl() : url;
			String items[] = realUrl.split("&");
			for (int i = 0; i < items.length; i++) {
				if (items[i].toLowerCase().startsWith("bookid=")) {
					bookId = items[i].substring("bookid=".length());
					break;
				}
			}
		}
		if (TextUtils.isEmpty(bookId)) {
			bookId = currentBookId;
		}
		boolean result = false;
		if (!TextUtils.isEmpty(bookId)) {
			SharedPreferences sp = getSharedPreferences("new_online_book_statu",
					MODE_PRIVATE);
			// Acts as a one-shot flag: it is read and then cleared, so only the first call for a
			// book returns true. For example, "a=1&BookId=42" gives key "42". It falls back to
			// currentBookId.
			result = sp
					.getBoolean(bookId, false);
			sp.edit().putBoolean(bookId, false).commit();
		}
		return result;
	}

	final boolean isTextDrawReady() {
		return textDraw != null && !textDraw.isBusy();
	}

	private void saveReadingProgress() {
		try {
			FavoriteRecord recent = FavoriteState
					.getCurrentFavorite();
			long readOffset = recent.getOffset();
			long readTime = recent.getReadTime();
			BookFileInfo fileInfo = FavoriteState.getCurrentReadFile();
			String remark = recent.getRemark();
			long offset = recent.getOffset();
			long fileSize = fileInfo.size;

			saveReadingRecord(remark, offset,
					fileSize > readOffset ? 100L * readOffset / fileSize : 0.0F,
					0, readOffset, readTime, fileInfo);

			FavoriteState.loadFavorites(fileInfo);
		} catch (Exception e) {
			Logger.exception(e);
		}
	}

	private void setLoadingState(boolean isLoading) {
		autoReading = false;
		if (adManager != null)
			adManager.hide(isLoading);
	}

	private void checkLoginStatus() {
		LoginChecker.check(this, new ResultCallback<Boolean>() {
			@Override
			public void onResult(Boolean result) {
				if (result != null && result) {
					Intent intent = new Intent(TextViewerActivity.this,
							UserLoginActivity.class);
					TextViewerActivity.this.startActivity(intent);

				}
			}
		});
	}

	private boolean isAutoPlayAllowed(Integer flag) {
		if (flag != null && flag == DIRECTION_NEXT) {
			if (textDraw != null
					&& (textDraw.getPageState() == TextDraw.STATE_CHAPTER_END
							|| textDraw.getPageState() == TextDraw.STATE_BOOK_END
							|| hasPendingCharge && textDraw.isChargePage()
									&& textDraw.getPageState() == TextDraw.STATE_CHARGE))
				return true;
		}
		return false;
	}

	private String getCoverPathFromDb(String uri, int index) {
		Cursor cursor = BookshelfManager
				.getHistoryDb().queryHistory(uri, index);
		String coverPath = null;
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			File coverFile = new File(cursor.getString(0));
			// The cover path in column 8 is returned only if the file named in column 0 still
			// exists. It is null otherwise or when no history row is found.
			if (coverFile.exists())
				coverPath = cursor.getString(8);
		}
		if (cursor != null)
			cursor.close();
		return coverPath;
	}

	public void jumpToProgress(float percent) {
		if (textDraw == null)
			return;

		if (textDraw.isBitmapInitializing()) {
			if (!isDayMode)
				return;
			isDayMode = false;
			int i = 0;
			// Waits for the page bitmap in up to 17 polls of 100 ms. isDayMode is cleared during
			// the wait, so a second call that arrives meanwhile returns at once instead of waiting
			// as well. If more than 12 polls were needed, the jump is dropped even if the bitmap
			// has since finished.
			for (; i <= 0x10 && textDraw.isBitmapInitializing(); i++) {
				try {
					Thread.sleep(0x64);
				} catch (InterruptedException e) {
					Logger.error(e);
					Thread.currentThread().interrupt();
				}
			}
			isDayMode = true;
			if (i > 0xc) {
				Logger.info("Page bitmap init too long ...");
				return;
			}
		}

		long offset = 0;
		try {
			long currentSize = altBookFile != null ? altBookFile.getSize() : noteContent()
					.getSize();
			// The offset is the file size scaled by the fraction; for example, 10000 bytes at 0.5
			// gives 5000. If getSize throws, offset stays 0 and the jump lands at the start.
			offset = (long) (currentSize * percent);
			// At exactly 100% the target backs off by the header size plus 0x28, so the jump lands
			// before the very end. This happens only when the offset is larger than that amount.
			if (percent == 1.0f) {
				long headerSize = 0x28 + (altBookFile != null ? altBookFile
						: noteContent()).getHeaderSize();
				if (offset > headerSize) {
					offset -= headerSize;
				}
			}
		} catch (Exception e) {
			Logger.error(e);
		}
		textDraw.setOffset(offset, 0, false, true);
		Logger.info("jump to" + offset + "," + percent);
		refreshPage();
	}

	private void prepareReadPage(boolean isStart) {
		AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// While other audio is playing, it rechecks once after 200 ms. If audio is still playing,
		// it shows the music dialog and does not start. Page limits 1 and 2, and an intent asking
		// for auto play, skip this check.
		if ((audioManager.isMusicActive() || DeviceIds.isPlayingAudio())
				&& getPageLimit() != 1 && getPageLimit() != 2
				&& getIntent().getIntExtra("key_auto_playbook", 0) == 0) {
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				Logger.error(e);
				Thread.currentThread().interrupt();
				autoReadPaused = false;
			}
			if (audioManager.isMusicActive() || DeviceIds.isPlayingAudio()) {
				try {
					showDialog(DIALOG_ID_MUSIC_PLAYING);
				} catch (Exception e) {
					e.printStackTrace();
				}
				autoReadPaused = false;
				return;
			}
		}
		int sd = settingContent.getScreenOrientation();
		// Any non-zero orientation setting is reset to portrait. If the screen is not portrait
		// yet, it only requests portrait and returns, so starting waits for a later call.
		if (sd != 0) {
			if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
				forcedLandscape = true;
				setScreen(0);
				autoReadPaused = false;
				return;
			} else {
				settingContent.setScreenOrientation(0);
				setScreen(0);
			}
		}
		if (textDraw != null && textDraw.isReadingAloud()) {
			autoReadListener.refresh(true);
			return;
		}
		boolean isReady = false;
		if (textDraw != null && settingContent.getReadMode() == 0
				&& !textDraw.isPageAligned()) {
			textDraw.jumpToPage((int) textDraw.getPagePosition());
		}

		// The controller is built once and then reused with the current TextDraw and book info.
		// prepareVoiceUrl runs before either path.
		if (autoReadController == null) {
			prepareVoiceUrl();
			autoReadController = new ExtensionHandler(this, textDraw,
					autoReadListener, bookTitle, bookAuthor, currentPageIndex,
					readerConfig);
			autoReadController.init();
			autoReadController.setShowPanel(false);
			if (drawerPanel != null)
				drawerPanel.applyMode(ReadSettings
						.getInstance().getDayNightMode());
		} else {
			autoReadController.setTextDraw(textDraw);
			prepareVoiceUrl();
			autoReadController.setBookInfo(bookTitle, bookAuthor,
					currentPageIndex);
		}

		if (AppConfig.trialCheck) {
			boolean isDemo = getPackageName().compareToIgnoreCase(
					"com.fenlevel.swreader") == 0;
			if (DateHolder.isActivated() == false && isDemo
					&& Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
				try {
					DateHolder.showExpiredTip();
					autoReadPaused = false;
					return;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		autoReadPaused = false;
		// A failed start releases the controller and clears it, so the next call builds a fresh
		// one.
		if (!autoReadController.start(isStart, isReady)) {
			autoReadController.release();
			autoReadController = null;
		} else { // the listen panel shows while listening: a tap on the page pauses or goes on
			autoReadController.setShowPanel(true);
			findViewById(R.id.LinearLayoutListener).setVisibility(View.VISIBLE);
			textDraw.setListenSettingShow(true);
		}
	}

	private Boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		if (activeNetInfo != null && activeNetInfo.isAvailable()) {
			return true;
		}
		return false;
	}

	private void refreshTextDrawIfNeeded() {
		// A hardware layer is applied only in page mode 1 with acceleration enabled, and only when
		// the view isn't accelerated yet, so the layer is not set again on every call.
		if (textDraw != null
				&& ReadSettings.getInstance().getPageMode() == 1
				&& ReadSettings.getInstance().isHardwareAccelerated()
				&& !AppHelper.isViewHardwareAccelerated(textDraw)) {
			AppHelper.setLayerType(textDraw,
					View.LAYER_TYPE_HARDWARE);
		}
	}

	/**
	 * 启动文件分片服务
	 */
	private void startSmartSplitService() {
		if (isDownloading) {
			try {
				// The service is bound only when the split state recorded for this path and
				// chapter is not 2. Any failure here is logged and the reader carries on.
				if (bookDatabase.getSplitState(getIntent().getStringExtra("absolutePath"), getIntent().getStringExtra("chapterName")) != 2) {
					String value;
					// For HTML files the split service is given the text view's file path instead
					// of filePath.
					if (isFileEndingIn(R.array.fileEndingHTML)) {
						value = textDraw.getFilePath();
					} else {
						value = filePath;
					}
					Intent itent = new Intent(this, SmartSplitChapter.class);
					Bundle bundle = new Bundle();
					bundle.putString("absolutePath", value);
					bundle.putString("chapterName", chapterName);
					bundle.putInt("code", BookLoader.detectCode(value));
					itent.putExtras(bundle);
					// BIND_AUTO_CREATE starts the service if it is not already running.
					bindService(itent, serviceConnection, Context.BIND_AUTO_CREATE);
				}
			} catch (Throwable e) {
				Logger.error(e);
			}
		}
	}

	private String buildReadUserUrl() {
		String primevalUrl = getIntent().getStringExtra("key_primeval_url");
		if (!TextUtils.isEmpty(primevalUrl)) {
			// Empty or null URLs skip this rewrite and are returned as they came in.
			primevalUrl = primevalUrl.replace("readonline", "readuserdo");
			if (primevalUrl.contains("&restype=5")) {
				primevalUrl = primevalUrl.replace("&restype=5", "");
			}

			if (primevalUrl.contains(",")) {
				// The last argument of the call is replaced with 10. For example
				// "readonline(123,5)" becomes "readuserdo(123,10)", and "readonline(123)" with no
				// comma becomes "readuserdo(123,10)".
				primevalUrl = primevalUrl.replace(primevalUrl.substring(primevalUrl.lastIndexOf(",")), ",10)");
			} else {
				primevalUrl = primevalUrl.replace(")", ",10)");
			}
		}
		return primevalUrl;
	}

	private void openChapterActivity() {
		try {

			Intent intent = new Intent(TextViewerActivity.this, ROChapterActivity.class);

			if (chapterList == null) {
				initChapterList();
			}

			int page = 0;
			long position = 0;

			// Page mode 0 reads the scroll position and mode 1 the page position. Any other mode
			// leaves both at 0.
			switch (settingContent.getPageMode()) {
			case 0:
				position = textDraw.getScrollLocation();
				page = textDraw.getScrollSectOffset();
				break;
			case 1:
				position = textDraw.getPageLocation();
				page = textDraw.getPageSectOffset();
				break;
			}
			ensureBookId();

			// The payment manager is set up only when no entry exists for bookId. A failure is
			// logged and the chapter list still opens.
			if (PaymentManager2.get(bookId) == null) {
				try {
					PaymentManager.init(null, bookId,
							UrlParser.parse(getIntent().getStringExtra("key_primeval_url")),
							false);
				} catch (Exception e) {
					Logger.d(e);
				}
			}

			try {
				Bundle extras = new Bundle();
				extras.putInt("chapterIndex", chapterIndex);
				extras.putLong("location", position);
				extras.putInt("sectOffset", page);
				extras.putString("siteid", siteId);
				extras.putString("bookid", bookId);
				extras.putString("chaptersurl", chapterList.getChaptersUrl());
				extras.putString("bookname", chapterList.getBookName());
				extras.putInt("siteFlag", 1);
				extras.putString("from", "TextViewer");
				extras.putString("key_primeval_url",
						getIntent().getStringExtra("key_primeval_url"));

				intent.putExtras(extras);

				String primevalUrl = getIntent()
						.getStringExtra("key_primeval_url");

				String markBookId = getBookIdFromUrl(primevalUrl);
				intent.putExtra("filepath", filePath);
				intent.putExtra("markBookId", markBookId);
				intent.putExtra("chapterIndex", chapterIndex);
				intent.putExtra("key_primeval_url",
						getIntent().getStringExtra("key_primeval_url"));
				intent.putExtra("chapterName", chapterName);
				intent.putExtra("read_location", position);
				intent.putExtra("percent", statePanel.getPercent());
				intent.putExtra("_index", page);

				// The dstat parameter is passed on as from_id only when present.
				String fromId = AppHelper.extractUrlParam(primevalUrl, "dstat");
				if (!TextUtils.isEmpty(fromId)) {
					intent.putExtra("from_id", fromId);
				}

				// Request code 1236 keeps this result apart from REQUEST_CODE_CHAPTER_INFO (1237).
				startActivityForResult(intent, 1236);
			} catch (Exception e) {
				Logger.d(e);
				return;
			}

		} catch (Exception e) {
			Logger.d(e);
		}

	}

	/**
	 * 回收位图
	 */
	private void recycleDrawables(Drawable[] drawables) {
		if (drawables == null)
			return;
		// Every slot is nulled even when recycling throws, so the array keeps no references
		// afterwards.
		for (int i = 0; i < drawables.length; i++) {
			try {
				BitmapUtil.recycle(drawables[i]);
				drawables[i] = null;
			} catch (Exception e) {
				drawables[i] = null;
			}
		}

		System.gc();
	}

	/**
	 * 提交阅读记录
	 */
	private void submitSelectedChapterIds() {
		if (TextUtils.isEmpty(bookId)) {
			return;
		}

		if (visitedChapters.size() <= 0) {
			return;
		}

		NetWriter netWriter = new NetWriter();
		netWriter.append("BookId", bookId);

		StringBuffer sb = new StringBuffer();
		// Negative chapter ids are skipped. Each id is followed by a comma, so {3, 7} gives "3,7,"
		// with the trailing comma kept. The order follows HashSet iteration and is not fixed.
		for (int key : visitedChapters) {
			if (key < 0)
				continue;

			sb.append(key);
			sb.append(",");
		}

		// If only negative ids were visited, no request is sent.
		if (TextUtils.isEmpty(sb.toString())) {
			return;
		}

		netWriter.append("ChapterIds", sb.toString());
		dataPuller.pullData(CacheType.ACT, 0,
				netWriter.url(40002),
				ProtocolData.BaseResponse.class,
				null, null, new PullCallback<ProtocolData.BaseResponse>() {
					@Override
					public void onPulled(int id, ProtocolData.BaseResponse result, DataState state) {
						if (result != null) {
							// The visited set is cleared only on result state 10000. On any other
							// result, or on error, the ids stay and are sent again on the next
							// submit.
							if (result.resultState == 10000 && visitedChapters != null) {
								visitedChapters.clear();
							}
						}
					}

					@Override
					public void onError(int id, int errorCode, DataState state) {
					}
				}, true);
	}

	private void moveToNextChapterWithOptions(boolean adjustProgress, int percent, boolean loadNext, boolean displayLatest) {
		startNextChapterLoad(true, adjustProgress, percent, loadNext, displayLatest);
	}

	private void releaseChapterLoader() {
		// Closing the loader also resets search state and clears search highlights. Nothing
		// happens when no loader is open.
		if (chapterLoader != null) {
			chapterLoader.close();
			chapterLoader = null;
			searchKeyword = null;
			bookUrl = null;
			chapterChanged = false;
			if (textDraw != null) {
				textDraw.clearSearchResult();
				textDraw.resetSearchState();
				textDraw.invalidate();
			}
		}
	}

	/** The text a note is read from: the chapter file, or for a local book the file the page reads. */
	private BookContent noteContent() {
		return bookContent != null ? bookContent : textDraw.getContent();
	}

	private String readChapterContent(FavoriteItem book) {
		String content = "";
		if (book != null) {
			// Assumes bookContent is a BookLoader. Line endings are normalised to "\n", and a null
			// book yields "".
			content = ((BookLoader) noteContent()).readContent(book.getStartLocation(), book.getEndLocation());
			if (content != null && !content.equals(""))
				content = content.replaceAll("\r\n", "\n");
		}
		return content;
	}

	private boolean isTextPanelHidden() {
		boolean bParam = !isTextPanelShown();
		return bParam;
	}

	final void startNextChapterLoad(boolean delay, boolean restore, int percent, boolean loadNext, boolean displayLatest) {
		// While a load is in progress this call is ignored, so chapterIndex is never advanced
		// twice.
		if (isWaiting())
			return;

		// lastChapterIndex keeps the index from before the move. chapterIndex is advanced before
		// the loader starts, so the loader sees the new value.
		lastChapterIndex = chapterIndex;
		++chapterIndex;
		showWaiting();
		if (textDraw != null) {
			textDraw.setWaiting(true);
		}

		// PreviousPageLoader steps the index back when the next chapter fails, so it is the loader for
		// this direction (and NextPageLoader for the previous one); their names are swapped.
		PreviousPageLoader nextPageLoader = new PreviousPageLoader(this, restore, percent, loadNext, delay, displayLatest);

		nextPageLoader.start();
	}

	private void ensureBookId() {
		// An existing bookId is never overwritten. An empty URL leaves it null.
		if (bookId == null) {
			String url = getIntent().getStringExtra("key_primeval_url");
			if (!TextUtils.isEmpty(url)) {
				bookId = getBookIdFromUrl(url);
			}
		}
	}

	// 去掉段首空白，并以全角空格缩进
	private String buildIndentedChapterText(FavoriteItem book) {
		StringBuilder sb = new StringBuilder();

		if (book != null) {
			List<String> paragraphList = null;
			try {
				paragraphList = ((BookLoader) noteContent()).readParagraphs(book.getStartLocation(), book.getEndLocation());
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (paragraphList != null) {
				for (String segment : paragraphList) {
					// Paragraphs that are null or empty after trim() are skipped and get no line
					// break.
					if (segment == null || segment.trim().equalsIgnoreCase("")) {
						continue;
					}

					int length = segment.length();
					int indentEnd = 0;
					int lastBlank = -1;
					// Scans the leading blanks. If every character counts as blank, indentEnd
					// falls back to the last blank index, so only the final character survives.
					while (true) {
						if (indentEnd >= length) {
							indentEnd = lastBlank;
							break;
						}
						char character = segment.charAt(indentEnd);
						if (!StringUtils.isBlank(String.valueOf(character))) {
							break;
						}
						lastBlank = indentEnd;
						indentEnd++;
					}

					CharSequence sequence;
					if (indentEnd > 0) {
						sequence = segment.substring(indentEnd);
					} else {
						sequence = segment;
					}

					// The first kept paragraph gets no indent. Each later one starts with two
					// full-width spaces.
					if (sb.length() > 0) {
						sb.append('　');
						sb.append('　');
					}
					sb.append(sequence);
					sb.append("\r\n");
				}

				if (sb.length() > 0) {
					// Drops the "\r\n" that follows the last paragraph.
					sb.setLength(sb.length() - 2);
				}
			}
		}
		return sb.toString();
	}

	private boolean isTextPanelShown() {
		// Which panel counts as shown depends on the feature switch: the search state of the text
		// view, or the visibility of searchPanel.
		if (FeatureSwitch.getInstance().isChinaMobileMmEnabled()) {
			return textDraw != null && textDraw.isSearchShowing();
		} else {
			return (searchPanel != null && searchPanel.getVisibility() == View.VISIBLE);
		}
	}

	// 设定当前阅读位置
	private void fillReadLocation(ReadLocation location) {
		if (textDraw == null)
			return;

		switch (settingContent.getPageMode()) {
		case 0:
			location.setLocation(textDraw.getScrollLocation());
			location.setSectOffset(textDraw.getScrollSectOffset());
			break;
		case 1:
			location.setLocation(textDraw.getPageLocation());
			location.setSectOffset(textDraw.getPageSectOffset());
			break;
		// Unknown page modes fall back to the scroll position.
		default:
			location.setLocation(textDraw.getScrollLocation());
			location.setSectOffset(textDraw.getScrollSectOffset());
			break;
		}

		location.setChapterPosition(textDraw.getChapterPosition());
	}

	private void startChapterPrefetch() {
		// no chapter list yet (onCreate builds it after this): the first chapter load does the work,
		// a prefetch now would only step chapterIndex back to -1 (ChapterLoadThread on a null result)
		if (chapterList == null && novelChapterList == null) {
			return;
		}
		if (loadingFlag != null) {
			if (loadingFlag.get()) {
				return;
			}
			loadingFlag.compareAndSet(true, true);
		}

		// The prefetch always targets the chapter after the current one.
		preloadChapterIndex = chapterIndex;
		preloadChapterIndex += 1;

		new ChapterLoadThread(this).start();
	}

	private void saveBottomWizardFlag(boolean value) {
		SharedPreferences sp = ApplicationInit.appContext.getSharedPreferences("menu_bottom_wizard", Context.MODE_PRIVATE);
		SharedPreferences.Editor spEdit = sp.edit();
		spEdit.putBoolean("menu_bottom_wizard", value);
		// commit() writes synchronously on the calling thread.
		spEdit.commit();
	}

	private void moveToPreviousChapterWithOptions(boolean adjustProgress, boolean displayLatest) {
		startPreviousChapterLoad(true, adjustProgress, displayLatest);
	}

	private int[] computeScrollSteps(int percent) {
		int itemCount = this.menuItemCount;
		int pageHeight = this.doubleDp;
		int interval;
		if (percent == 100) {
			interval = 1;
		} else {
			// The step grows linearly from 1 up to doubleDp as percent falls. With
			// doubleDp 11 and percent 50: rint(0.5 * 10 + 1) = 6; with percent 0 it is 11.
			// Math.rint rounds halves to even, so 2.5 becomes 2.
			interval = (int) Math.rint((100 - percent) * 0.01 * (pageHeight - 1) + 1.0);
		}
		interval = Math.min(interval, pageHeight);
		// The delay scales menuItemCount by 1 + percent/100. With menuItemCount 200 and percent 50
		// the delay is 300; at percent 100 it doubles to 400.
		int delay = (int) (itemCount * (percent * 0.01 + 1.0));
		Logger.d("scroll time " + delay + " scroll pilex state[0] " + interval);

		return new int[] {interval, delay};
	}

	private void fillParaComment(final ChapterFile chapter, final int index) {
		if (TextUtils.isEmpty(bookId))
			return;
		// 是否是支持章评
		if (!isFileEndingWith(".epub") || !ResourceUtil.getBoolean2(R.bool.is_support_epub_para_comment)) {
			NovelZoneItem item = null;
			try {
				item = chapterList.getChapter(index);
			} catch (Throwable e) {
				e.printStackTrace();
			}
			// The chapter list may not have this chapter yet. In that case the call retries itself
			// every second until an item is found.
			if (item == null) {
				hideMenuRunnable = new Runnable() {
					@Override
					public void run() {
						fillParaComment(chapter, index);
					}
				};
				handler.postDelayed(hideMenuRunnable, 1000);
			} else {
				chapter.setChapterId(item.getId());
			}
		} else {
			// EPUB files with paragraph comments enabled use the 1-based index as the chapter id,
			// so index 0 becomes "1".
			chapter.setChapterId("" + (index + 1));
		}
	}

	/**
	 * 加载上一章
	 */
	final void startPreviousChapterLoad(boolean delay, boolean loadPrevious, boolean flag) {
		lastChapterIndex = chapterIndex;

		// Stops at chapter 0: the decrement is undone, the current page is restored and a toast is
		// shown instead of loading.
		--chapterIndex;
		if (chapterIndex < 0) {
			++chapterIndex;

			textDraw.restorePage();
			Toast.makeText(ApplicationInit.appContext, getString(R.string.first_chapter),
					Toast.LENGTH_SHORT).show();
			return;
		} else {
			showWaiting();
			if (textDraw != null) {
				textDraw.setWaiting(true);
			}
			NextPageLoader previousPageLoader = new NextPageLoader(this,
					loadPrevious, delay, flag);
			previousPageLoader.start();
		}
	}

	private void initView() {
		rootLayout2 = (FrameLayout) findViewById(R.id.main);
		contentView = findViewById(R.id.tool);
		bottomBar2 = findViewById(R.id.tool_top);
		leftPageView = contentView.findViewById(R.id.ll_percent);
		// the bottom menu's items: a tap runs the item of its label (a locked chapter disables some)
		chapterGrid = (DragGridView) findViewById(R.id.main_menu_grid);
		itemClickListener = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Map<String, Object> item = menuItems.get(position);
				if (!"false".equals(item.get("item_enable"))) {
					onMenuItemClick(String.valueOf(item.get("item_text")));
				}
			}
		};
		chapterGrid.setOnItemClickListener(itemClickListener);
		setupBottomMenu(5);
		// the jump item's progress bar: tenths of a percent of the book
		bottomMenuBar = findViewById(R.id.jump_panel);
		progressPercentText = (TextView) findViewById(R.id.tv_percent);
		progressSeekBar = (SeekBar) findViewById(R.id.seek);
		progressSeekBar.setMax(1000);
		progressSeekBar.setOnSeekBarChangeListener(brightnessSeekListener);
		// the settings panel's font button opens the font and spacing menu of ReadMenuHelper
		readMenuHelper = new com.tormelin.bookread.text.menu.ReadMenuHelper(this,
				(ViewStub) findViewById(R.id.read_menu_header_stub), (ViewStub) findViewById(R.id.read_menu_top_stub),
				(ViewStub) findViewById(R.id.read_menu_bottom_stub), (ViewStub) findViewById(R.id.read_menu_setting_stub));

		forwardButton = (TextView) findViewById(R.id.button_forware);
		backwardButton = (TextView) findViewById(R.id.button_backwark);
		forwardButton.setOnClickListener(menuClickListener2);
		backwardButton.setOnClickListener(menuClickListener2);
		findViewById(R.id.btn_right_chat).setOnClickListener(chatClickListener);

		coverImageView = (ImageView) findViewById(R.id.button_revoke);
		coverImageView.setOnClickListener(jumpButtonListener);
		findViewById(R.id.btn_right).setOnClickListener(mClickListener);

		drawerPanel = new ReadMenuTheme(TextViewerActivity.this);
		searchPanel = findViewById(R.id.search_panel); // the search bar ReadMenuTheme themes; its button searches
		commentEditText = (EditText) findViewById(R.id.keyword_text);
		searchButton = (Button) findViewById(R.id.search_start_button);
		searchButton.setOnClickListener(backClickListener);

		View button = findViewById(R.id.btn_left);
		button.setOnClickListener(clickListenerF);
		((LinearLayout.LayoutParams) button.getLayoutParams()).leftMargin = LayoutConstants
				.getPadding()[0];

		button = findViewById(R.id.btn_real_voice);
		button.setOnClickListener(chapterListListener);
		((LinearLayout.LayoutParams) button.getLayoutParams()).leftMargin = LayoutConstants
				.getPadding()[0];
		updateLeftButtonBackground();

		ViewGroup advertContainer = (ViewGroup) findViewById(R.id.advert_container);
		ReadAdvertiseManager.getInstance().attach(advertContainer);
	}

	private void clearSearchFocus() {
		if (commentEditText != null && commentEditText.isFocusable()) {
			AppHelper.hideKeyboard(commentEditText);

			View fv = findViewById(R.id.view_focus);
			if (fv != null) {
				fv.requestFocus();
				fv.requestFocusFromTouch();
			}

			commentEditText.clearFocus();

			if (textDraw != null) {
				textDraw.setKeyWorkRequest(false);
			}
		}
	}

	private int getPageLimit() {
		if (autoReadController != null) {
			return autoReadController.getLimit();
		}

		// Without an auto-read controller the limit defaults to 3.
		return 3;
	}

	/**
	 * 设置章节在线信息
	 */
	private void applyChapterOnlineInfo(int chaperId,
			ProtocolData.Response_30010 result) {
		BookLoader loader = (BookLoader) bookContent;
		if (DEBUG_LOG) {
			Logger.d("setChapterOnLineInfo:" + result);
		}

		ChapterExtras.AuthorComment authorRecItem = null;
		ProtocolData.Response_30010_CommentItem comment = result.authorComment;
		// An author block is built only when either the comment or the recommend word is
		// non-empty.
		if (comment != null
				&& (!StringUtils.isEmpty(comment.comment) || !StringUtils
						.isEmpty(comment.recommendWord))) {
			String title = getString(R.string.read_author_title);
			authorRecItem = new ChapterExtras.AuthorComment();
			authorRecItem.title = title;
			authorRecItem.comment = comment.comment;
			authorRecItem.recommendWord = comment.recommendWord;
			authorRecItem.reLinkWord = comment.reLinkWord;
			authorRecItem.reLink = comment.reLink;
			authorRecItem.name = comment.name;
			authorRecItem.imgUrl = comment.imgUrl;

			if (comment.recBook != null) {
				ChapterExtras.RecommendBook authorRecSourceItem = new ChapterExtras.RecommendBook();
				authorRecItem.recBook = authorRecSourceItem;
				authorRecSourceItem.actionUrl = comment.recBook.actionUrl;
				authorRecSourceItem.coverImg = comment.recBook.coverImg;
				authorRecSourceItem.bookName = comment.recBook.bookName;
				authorRecSourceItem.star = comment.recBook.star;
			}
		}

		// 整理出可跳转的链接
		List<ChapterExtras.JumpLink> jumpItem = new ArrayList<ChapterExtras.JumpLink>();
		if (result.vip != null) {
			ChapterExtras.JumpLink tip = new ChapterExtras.JumpLink();
			tip.title = result.vip.title;
			tip.icon = result.vip.icon;
			tip.url = result.vip.url;

			jumpItem.add(tip);
		}

		// The debug test link is added only when no VIP link exists.
		if (DEBUG_LOG && jumpItem.size() == 0) {
			ChapterExtras.JumpLink tip = new ChapterExtras.JumpLink();
			tip.title = "这是测试跳转xxxxxx";
			tip.icon = "http://cdn.example/Images/f8fc13d0-185c-e354-8742-282248fb2e73/software.jpg?v=16:12:03";
			tip.url = "ndaction:tovipcenter(http://service.example/api.aspx?actionid=40071)";

			jumpItem.add(tip);
		}
		if (result.footLinks != null) {
			for (ProtocolData.Response_30010_FootLink link : result.footLinks) {
				ChapterExtras.JumpLink tip = new ChapterExtras.JumpLink();
				tip.title = link.title;
				// Foot links carry an empty icon.
				tip.icon = ""; // 无Icon
				tip.url = link.actionUrl;

				jumpItem.add(tip);
			}
		}

		// The same extras are applied to both altBookFile and bookContent.
		applyShopGoodsInfo(altBookFile, chaperId, authorRecItem, jumpItem,
				result.shopGoodsInfo);
		applyShopGoodsInfo(bookContent, chaperId, authorRecItem, jumpItem,
				result.shopGoodsInfo);
	}

	/**
	 * 解绑文件分章服务
	 */
	private void unbindSmartSplitService() {
		// Unbinding is tied to chapterAdapter being set. Exceptions, including from unbindService,
		// are logged and not rethrown.
		if (chapterAdapter == null) {
			return;
		}

		try {
			unbindService(serviceConnection);
			chapterAdapter.registerClient(null);
			chapterAdapter.cancelSplit();
		} catch (Exception e) {
			Logger.error(e);
		}
	}

	private void restoreReadPosition(boolean adjustProgress, int index) {
		selectColorScheme(index);
		applyBrowseBackground();
		if (!adjustProgress) {
			if (textDraw != null) {
				textDraw.applySetting();
			}

			BookReadReceiver.notifyChanged();

			// fontChanged is set before the page is laid out again with the scheme.
			fontChanged = true;
			applyChangedSettings();
			refreshMenuAdapter();
		}

		chapterGrid2.setSelection(index);
	}

	private void resetToFirstPage() {
		openByFileType(0);
	}

	/**
	 * 更新评论项的item_count值
	 */
	private void updateBookCommentCount(String count) {
		ListAdapter adapter = chapterGrid.getAdapter();
		int itemCount = adapter.getCount();
		int position = -1;

		// The comment item is matched case-insensitively on its localised label. If several match,
		// the last one wins.
		for (int i = 0; i < itemCount; ++i) {
			Object item = adapter.getItem(i);
			if (item instanceof Map) {
				Map<String, Object> map = (Map<String, Object>) item;
				if (map.get("item_text").toString()
						.equalsIgnoreCase(getString(R.string.book_comment))) {
					position = i;
				}
			}
		}
		// Without a comment item the grid is left untouched.
		if (position == -1) {
			return;
		} else {
			Object item = chapterGrid.getAdapter().getItem(position);
			if (item instanceof Map) {
				Map<String, Object> map = (Map<String, Object>) item;
				map.put("item_count", count);

				if (chapterGrid.getAdapter() instanceof BaseAdapter) {
					((BaseAdapter) chapterGrid.getAdapter())
							.notifyDataSetChanged();
				}
			}
		}
	}

	/**
	 * 保存书签
	 */
	private void saveFavorite(FavoriteItem bookmark) {
		BookmarkDao favoriteDao = BookshelfManager.getBookmarkDao();
		try {
			favoriteDao.saveBookmark(bookmark);
		} catch (Exception e) {
			Logger.d(e);
		}
	}

    private void cancelNotification() {
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(TextViewerActivity.NOTIFICATION_ID);
        ListenNotification.release(this);
    }

    /**
     * Leaves the reader for the contents screen that matches the file type and passes the current
     * read position. position is used only for EPUB.
     */
    private void openByFileType(final int position) {
        String markBookId;
        // TXT opened from the file browser or a chapter activity just finishes. Otherwise the file
        // browser opens at the file's folder.
        if (isFileType(".txt")) {
            if (fromSource != null && fromSource.equals("filebrowser")) {
                finish();
                return;
            } else if (fromSource != null
                    && fromSource.endsWith("chapteractivity")) {
                finish();
                return;
            } else {
                // Throws StringIndexOutOfBoundsException if filePath has no '/', because
                // lastIndexOf then returns -1.
                String path = filePath.substring(0, filePath.lastIndexOf('/'));
                Intent intent = new Intent(this, FileBrowser.class);
                Bundle b = new Bundle();
                b.putString("Path", path);
                intent.putExtras(b);
                markBookId = getMarkBookId(getIntent().getStringExtra("key_primeval_url"));
                intent.putExtra("filepath", filePath);
                intent.putExtra(
                        EXTRA_MARK_BOOK_ID, markBookId);
                intent.putExtra(
                        EXTRA_CHAPTER_INDEX, chapterIndex);
                intent.putExtra(
                        "key_primeval_url",
                        getIntent().getStringExtra("key_primeval_url"));
                intent.putExtra(EXTRA_CHAPTER_NAME, chapterName);
                // Read mode 0 sends the total and inner offsets; any other mode sends the page
                // offsets.
                intent.putExtra(
                        "read_location",
                        settingContent.getReadMode() == 0 ? textDraw.getTotalOffset() :
                                textDraw.getPageTotalOffset());
                intent.putExtra(
                        "percent",
                        statePanel.getPercent());
                intent.putExtra("_index", settingContent.getReadMode() == 0 ? textDraw.getInnerOffset() :
                        textDraw.getPageInnerOffset());
                startActivity(intent);
                finish();
            }
        } else if (isFileType(".zip")) {
            finish();
        } else if (isFileType(".umd")) {
            Bundle data = new Bundle();
            if (settingContent.getReadMode() == 1) {
                data.putLong("totalOffset", textDraw.getPageTotalOffset());
                data.putInt("offset", textDraw.getPageInnerOffset());
            } else {
                data.putLong("totalOffset", textDraw.getTotalOffset());
                data.putInt("offset", textDraw.getInnerOffset());
            }
            Intent intent = new Intent(this, UMDContents.class);
            intent.putExtra("absolutePath", filePath);
            intent.putExtras(data);
            markBookId = getMarkBookId(getIntent().getStringExtra("key_primeval_url"));
            intent.putExtra("filepath", filePath);
            intent.putExtra(
                    EXTRA_MARK_BOOK_ID, markBookId);
            intent.putExtra(
                    EXTRA_CHAPTER_INDEX, chapterIndex);
            intent.putExtra("key_primeval_url",
                    getIntent().getStringExtra("key_primeval_url"));
            intent.putExtra(EXTRA_CHAPTER_NAME, chapterName);
            intent.putExtra(
                    "read_location",
                    settingContent.getReadMode() == 0 ? textDraw.getTotalOffset() :
                            textDraw.getPageTotalOffset());
            intent.putExtra(
                    "percent",
                    statePanel.getPercent());
            intent.putExtra("_index", settingContent.getReadMode() == 0 ? textDraw.getInnerOffset() :
                    textDraw.getPageInnerOffset());
            startActivity(intent);
        } else if (isFileType(".epub")) {
            Intent intent = new Intent(this, EpubInfoActivity.class);
            intent.putExtra("absolutePath", filePath);
            intent.putExtra("chapterIndex", epubChapterIndex);
            intent.putExtra("code_request_info_content", 1);
            intent.putExtra("key_end_content_list", position);
            intent.putExtra("is_from_bookstore", false);
            markBookId = getMarkBookId(getIntent().getStringExtra("key_primeval_url"));
            intent.putExtra("filepath", filePath);
            intent.putExtra(
                    EXTRA_MARK_BOOK_ID, markBookId);
            intent.putExtra(
                    EXTRA_CHAPTER_INDEX, chapterIndex);
            intent.putExtra(
                    "key_primeval_url",
                    getIntent().getStringExtra("key_primeval_url"));
            intent.putExtra(EXTRA_CHAPTER_NAME, chapterName);
            intent.putExtra(
                    "read_location",
                    settingContent.getReadMode() == 0 ? textDraw.getTotalOffset() :
                            textDraw.getPageTotalOffset());
            intent.putExtra(
                    "percent",
                    statePanel.getPercent());
            intent.putExtra("_index", settingContent.getReadMode() == 0 ? textDraw.getInnerOffset() :
                    textDraw.getPageInnerOffset());
            // Request code 10010 identifies this launch when the result returns. UMD and EPUB keep
            // the reader open; TXT and ZIP finish it.
            startActivityForResult(intent, 10010);
        } else if (isFileType(".chm")) {
            // The CHM index screen takes the contents' extras and answers request 10000, whose
            // result opens the topic picked (onActivityResult).
            Intent intent = new Intent(this, com.tormelin.bookread.chm.CHMIndex2Activity.class);
            intent.putExtra("absolutePath", filePath);
            intent.putExtra(EXTRA_CHAPTER_INDEX, chapterIndex);
            intent.putExtra("key_end_content_list", position);
            intent.putExtra("filepath", filePath);
            intent.putExtra(EXTRA_MARK_BOOK_ID, getMarkBookId(getIntent().getStringExtra("key_primeval_url")));
            intent.putExtra("key_primeval_url", getIntent().getStringExtra("key_primeval_url"));
            intent.putExtra(EXTRA_CHAPTER_NAME, chapterName);
            startActivityForResult(intent, 10000);
        }
    }

    /**
     * Applies the lock state of a ChapterFile. When it is locked, the screen-scroll and
     * reader-book items, the seek bar and top bar item 0 are disabled. Other content types leave
     * the menu untouched.
     */
    private void refreshMenuState() {
        if (bookContent instanceof ChapterFile) {
            final boolean disable = ((ChapterFile) bookContent).isLocked();
            // the menu's item list exists only once the menu grid was built
            for (Map<String, Object> item : menuItems != null ? menuItems : new ArrayList<Map<String, Object>>()) {
                // Items are matched by their localized label text, and item_enable is stored as
                // the string "true" or "false".
                if (item.get("item_text").equals(getString(R.string.label_screen_scroll))) {
                    item.put("item_enable", String.valueOf(!disable));
                }
                if (item.get("item_text").equals(getString(R.string.label_reader_book))) {
                    item.put("item_enable", String.valueOf(!disable));
                }
            }
            if (progressSeekBar != null)
                progressSeekBar.setEnabled(!disable);
            if (chapterGrid != null && chapterGrid.getAdapter() != null
                    && chapterGrid.getAdapter() instanceof BaseAdapter) {
                ((BaseAdapter) chapterGrid.getAdapter()).notifyDataSetChanged();
            }
            if (guide != null) {
                guide.setItemEnabled(0, !disable);
            }
        }
    }

    /**
     * Builds the theme scheme arrays for the menu. fontSizeIndex2 holds the scheme count.
     * colorItems and backupItems are copies of fontItems with at least one slot.
     */
    private void loadData() {
        if (defaultLightSchemes == null)
            defaultLightSchemes = loadSettingSchemes();

        int i = 0;

        fontSizeIndex2 = 0;
        if (defaultLightSchemes != null)
            fontSizeIndex2 = defaultLightSchemes.length;

        // No schemes were loaded, so applySettingSchemes runs and the list is read again. If it is
        // still empty the count stays 0.
        if (fontSizeIndex2 == 0) {
            applyDefaultSchemes();
            defaultLightSchemes = loadSettingSchemes();
            if (defaultLightSchemes != null) {
                fontSizeIndex2 += defaultLightSchemes.length;
            }
        }

        // the drawables are only loaded when the arrays are created here
        boolean sdcard = true;
        if (drawablesA == null) {
            // With a count of 0 the drawable arrays stay null while sdcard is still cleared, and
            // the loading loop below runs no iterations.
            if (fontSizeIndex2 > 0) {
                drawablesA = new Drawable[fontSizeIndex2];
                customLightDrawables = new Drawable[fontSizeIndex2];
                backupIcons = new Drawable[fontSizeIndex2];
            }
            sdcard = false;
        }

        if (defaultLightSchemes != null) {
            for (i = 0; i < fontSizeIndex2; i++) {
                if (!sdcard) {
                    try {
                        // Only schemes of type 1 get a drawable; other slots stay null. A failure
                        // loading one drawable is logged and skips only that slot.
                        if (defaultLightSchemes[i + 0].getType() == 1)
                            drawablesA[i] = loadSchemeThumbnail(i + 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // fontItems is built only on the first call. Later calls reuse it even if the scheme count
        // has changed.
        if (fontItems == null) {
            fontItems = new com.tormelin.setting.ColorScheme[fontSizeIndex2];
            if (defaultLightSchemes != null) {
                for (i = 0; i < fontSizeIndex2; i++) {
                    fontItems[i] = defaultLightSchemes[i + 0];
                }
            }
        }


        menuAdapter = null;
        menuAdapter = new MenuAdapter();

        // Forces at least one slot so colorItems and backupItems are never zero-length.
        if (fontSizeIndex2 < 1) {
            fontSizeIndex2 = 1;
        }

        colorItems = null;
        customLightDrawables = null;
        colorItems = new com.tormelin.setting.ColorScheme[fontSizeIndex2];
        customLightDrawables = new Drawable[fontSizeIndex2];
        // Each slot is copied under try/catch. With zero schemes fontItems is empty and drawablesA
        // is null, so the single slot throws, is logged and stays null.
        for (i = 0; i < fontSizeIndex2; i++) {
            try {
                colorItems[i] = fontItems[i];
                customLightDrawables[i] = drawablesA[i];
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The backups below are copied after this call, so any reordering it makes to fontItems or
        // drawablesA shows up in them but not in colorItems.
        reverseThemeOrder();

        backupItems = null;
        backupIcons = null;
        backupItems = new com.tormelin.setting.ColorScheme[fontSizeIndex2];
        backupIcons = new Drawable[fontSizeIndex2];
        for (i = 0; i < fontSizeIndex2; i++) {
            try {
                backupItems[i] = fontItems[i];
                backupIcons[i] = drawablesA[i];
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns true until a value has been stored.
     */
    private boolean needMenuTopWizard() {
        return ApplicationInit.context.getSharedPreferences("menu_top_wizard", Context.MODE_PRIVATE).getBoolean("menu_top_wizard", true);
    }

    /**
     * Ends the current file or chapter and moves to the next one. Auto reading is stopped and the
     * toolbars are hidden first. Online books, RAR entries, UMD chapters and other files each take
     * their own branch, and every branch returns once it has handed off.
     */
    private void endShow(boolean toNext, boolean fromTouch, int type, boolean isNeedAnim, boolean fromAuto) {
        isFirstEndShow = false;
        cancelPendingTasks();
        if (autoReading) {
            setAutoReading(false);
        }
        hideToolbars();
        com.tormelin.bookread.text.textpanel.TouchState state = pageRenderer;
        // a pending end state from an earlier animation takes over the arguments
        if (state != null) {
            toNext = state.isToNext();
            fromTouch = state.isFromTouch();
            type = state.getType();
        }
        if (isOnlineBook() && getIntent().getExtras().getString("key_primeval_url") != null && (getIntent().getExtras()
                .getString("key_primeval_url").contains("ndaction:readonline")
                || getIntent().getExtras().getString("key_primeval_url").contains("ndaction:listenonline"))) {
            moveToNextChapterWithOptions(toNext, type, isNeedAnim, fromAuto);
            return;
        }
        String source = fromSource;
        if (source != null && source.equals("RARBrowser")) {
            // Already on the last RAR entry, so there is nothing to advance to and the book end is
            // shown.
            if (rarEntryIndex == rarEntries.size() - 1) {
                showEndRecommend(-1);
                return;
            }
            if (!isSameScreen(type)) {
                TextDraw draw = textDraw;
                if (draw != null && draw.canAnimate() && isNeedAnim) {
                    (pageRenderer = new com.tormelin.bookread.text.textpanel.TouchState(null)).setType(type);
                    pageRenderer.setToNext(toNext);
                    pageRenderer.setFromTouch(fromTouch);
                    textDraw.startEndAnimation(2);
                    return;
                }
            }
            // The index is advanced before it is used, so rarChapterIndices must hold an entry for
            // every RAR entry. Integer.parseInt throws NumberFormatException if that entry is not
            // a plain integer.
            int nextIndex = ++rarEntryIndex;
            ArrayList<String> indices = rarChapterIndices;
            if (indices != null) {
                chapterIndex = Integer.parseInt(indices.get(nextIndex));
                updateChapterInfo();
            }
            currentRarEntry = rarEntries.get(rarEntryIndex);
            com.tormelin.changdulib.util.Logger.d("endShow===================================55555555522222");
            // -2 is passed when an animation was requested and 0 otherwise. On a same-screen type
            // the activity stays open; otherwise it finishes and plays the slide transition.
            openFileChapter(toNext, isNeedAnim ? -2 : 0, type);
            if (isSameScreen(type)) {
                return;
            }
            finish();
            applyTransition(R.anim.in_from_right, R.anim.out_to_left);
            return;
        }
        if (isFileType(".umd")) {
            long location;
            int offset;
            if (settingContent.getReadMode() == 1) {
                location = textDraw.getPageTotalOffset();
                offset = textDraw.getPageInnerOffset();
            } else {
                location = textDraw.getTotalOffset();
                offset = textDraw.getInnerOffset();
            }
            // The long chapter location plus the inner offset is narrowed to int, so positions
            // past Integer.MAX_VALUE wrap.
            int readPosition = (int) (location + offset);
            int chapterOffset;
            if (isFileType(".umd")) {
                chapterOffset = UMDContents.findChapterOffset(readPosition, 2);
            } else {
                chapterOffset = -1;
            }
            // -1 from findChapterOffset means no chapter follows the read position, so the book
            // end is shown instead of a jump.
            if (chapterOffset == -1) {
                showEndRecommend(-1);
                return;
            }
            handler.sendEmptyMessage(4);
            TextDraw draw = textDraw;
            if (draw != null) {
                draw.setWaiting(true);
                textDraw.setOffset(chapterOffset, 0, true, false);
            }
            refreshPage();
            return;
        }
        // This online check matches the start of the URL case-insensitively and always passes
        // fromAuto as false. The check above matches anywhere in the URL and passes fromAuto
        // through.
        String primevalUrl = getIntent().getStringExtra("key_primeval_url");
        if (primevalUrl != null && (primevalUrl.toLowerCase().startsWith("ndaction:readonline")
                || primevalUrl.toLowerCase().startsWith("ndaction:listenonline"))) {
            com.tormelin.changdulib.util.Logger.d("endShow===================================55555555544444");
            moveToNextChapterWithOptions(toNext, type, isNeedAnim, false);
            return;
        }
        // TXT files and same-screen types skip the end animation and open the next file directly.
        if (!isFileType(".txt") && !isSameScreen(type)) {
            TextDraw draw = textDraw;
            if (draw != null && draw.canAnimate() && isNeedAnim) {
                (pageRenderer = new com.tormelin.bookread.text.textpanel.TouchState(null)).setType(type);
                pageRenderer.setToNext(toNext);
                pageRenderer.setFromTouch(fromTouch);
                com.tormelin.changdulib.util.Logger.d("endShow===================================5555555555555");
                textDraw.startEndAnimation(2);
                return;
            }
        }
        com.tormelin.changdulib.util.Logger.d("endShow===================================444444isNeedAnim:" + isNeedAnim);
        // When no next file opens, the end state on textDraw is reset. The slide transition plays
        // only when a next file was opened.
        if (!gotoChapter(toNext, type)) {
            textDraw.resetEndState();
        } else {
            applyTransition(R.anim.in_from_right, R.anim.out_to_left);
        }
    }

    /**
     * loadData must run before getCount because it replaces menuAdapter. The grid is a single row
     * with one column per item, each allotted 64dp. Example: 5 items at density 2.0 give 640px of
     * width and 120px columns.
     */
    private void initMenu() {

        isNightMode = settingContent.isDayMode();
        loadData();
        int count = menuAdapter.getCount();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density = dm.density;
        int width = (int) (count * 64 * density);

        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                width,
                LinearLayout.LayoutParams.MATCH_PARENT);

        chapterGrid2.setLayoutParams(param);

        chapterGrid2.setColumnWidth((int) (60 * density));
        // The spacing is 5 raw pixels and is not scaled by density like the width and column size.
        chapterGrid2.setHorizontalSpacing(5);
        chapterGrid2.setStretchMode(GridView.NO_STRETCH);
        chapterGrid2.setAdapter(menuAdapter);
        chapterGrid2.setNumColumns(count);

        // In endless mode the last item is selected.
        if (com.tormelin.util.AppHelper.isEnabled(com.tormelin.setting.SettingContent.getInstance().isEndlessMode())) {
            chapterGrid2.setSelection(menuAdapter.getCount() - 1);
        }
        menuGrid = chapterGrid2;
    }

    private void updateLeftButtonBackground() {
        if (settingContent.isDayMode()) {
            findViewById(R.id.btn_left).setBackgroundResource(R.drawable.text_bg_night);
        } else {
            findViewById(R.id.btn_left).setBackgroundResource(R.drawable.text_bg_day);
        }
    }

    /** A paragraph held on the page (TextDraw's long press): the actions on it as a note. */
    public void showNoteMenu() {
        closeActionPopup();
        FavoriteItem note = new FavoriteItem();
        note.setBookPath(filePath);
        note.setChapterName(chapterName);
        note.setChapterIndex(chapterIndex);
        note.setSummary(textDraw.getSelectedText());
        note.setOffset(textDraw.getSelectionStartLocation());
        note.setStartLocation(textDraw.getSelectionStartLocation());
        note.setEndLocation(textDraw.getSelectionEndLocation());
        textDraw.setNoting(true);
        textDraw.setPopWndShowing(true);
        mPopupWindow = showActionMenu(R.array.text_note_actions, note);
    }

    /**
     * Shows the note action popup for the current text selection. Paragraph comment is dropped
     * when the resource flag is off or the book is a net book. Share is dropped when sharing is
     * unavailable.
     */
    private ActionPopup showActionMenu(@ArrayRes int menuName, com.tormelin.favorite.data.FavoriteItem mNoteItem) {

        ActionPopup actionPopup = new ActionPopup(this);

        int[] array = com.tormelin.util.ResourceUtil.getIntArray(menuName);
        List<Integer> menuList = new ArrayList<>();
        for (int actionRedId : array) {
            switch (actionRedId) {
                case R.string.label_para_comment:
                    boolean isShowParagraphComment = getResources().getBoolean(R.bool.support_para_comment);
                    if (isShowParagraphComment) {
                        // a paragraph comment belongs to a book of the server (a local book has no id)
                        boolean isNetFavorite = TextUtils.isEmpty(bookId) || com.tormelin.changdulib.util.BookUrlUtils.isNetBook(bookId);
                        if (!isNetFavorite) {
                            menuList.add(actionRedId);
                        }
                    }
                    break;
                case R.string.person_share:
                    if (com.tormelin.share.ShareHelper.isShareAvailable(this))
                        menuList.add(actionRedId);
                    break;
                default:
                    menuList.add(actionRedId);
                    break;
            }

        }

        actionPopup.setActions(menuList, new NoteMenuListener(mNoteItem));

        float dim = getResources().getDisplayMetrics().scaledDensity;

        // Rounds to pixels by adding 0.5 and truncating. A text size setting of 10 at
        // scaledDensity 1.5 gives 22 * 1.5 + 0.5 = 33.5, so 33.
        Float temp = new Float((settingContent.getTextSize() + 12) * dim + 0.5f);

        int textSize = temp.intValue();
        int lineHeight = (int) textDraw.getLineY(textDraw.getSelectionStartLine());

        int popLen = actionPopup.getHeight();
        // First tries above the selection start line, leaving 35dp between the popup bottom and
        // the line.
        int popDy = lineHeight - popLen - com.tormelin.util.AppHelper.dipToPx(35.0F);

        // In full screen the limit is -10dp, so the popup may sit slightly above the window top.
        // Otherwise the limit is the status bar height minus 10dp.
        int statusHeight = (com.tormelin.setting.SettingContent.getInstance().isFullScreen() ? 0
                : com.tormelin.common.StatusBarHelper.getStatusBarHeight(TextViewerActivity.this))
                - com.tormelin.util.AppHelper.dipToPx(10.0F);
        int slideHeight = 0;

        // not enough room above the selection: place the popup below it
        if (popDy < statusHeight) {
            // Below the selection end line: the line Y plus top margin, text size and 15dp.
            // slideHeight keeps that point, and a further 60dp is then added.
            popDy = (int) (textDraw.getLineY(textDraw.getSelectionEndLine())
                    + com.tormelin.util.AppHelper.dipToPx(com.tormelin.setting.SettingContent.getInstance().getTopMargin())
                    + textSize + com.tormelin.util.AppHelper.dipToPx(15.0F));
            slideHeight = popDy;
            popDy = popDy + com.tormelin.util.AppHelper.dipToPx(60.0F);
            actionPopup.arrow.setFlipped(false);
        }
        // The bottom edge, less the top margin, would pass the view height. With a valid PageSize
        // the popup is moved so it ends at the page bottom.
        if (popDy + popLen - com.tormelin.util.AppHelper.dipToPx(com.tormelin.setting.SettingContent.getInstance().getTopMargin())
                > textDraw.getViewHeight()) {
            if (com.tormelin.common.PageSize.getInstance().valid) {
                popDy = com.tormelin.common.PageSize.getInstance().bottom - popLen;

            }
            // The top offset is kept only if the popup still clears the selection and fits in the
            // view. Otherwise it is centred with the arrow flipped.
            if (popDy - (slideHeight - com.tormelin.util.AppHelper.dipToPx(15.0F)) > 0
                    && (textDraw.getViewHeight() - popDy) > popLen) {
                actionPopup.arrow.setFlipped(false);
                actionPopup.showAtLocation(textDraw.getRootView(), Gravity.TOP, 0,
                        popDy);
            } else {
                actionPopup.arrow.setFlipped(true);
                actionPopup.showAtLocation(textDraw.getRootView(), Gravity.CENTER, 0,
                        0);
            }
        } else {
            actionPopup.showAtLocation(textDraw.getRootView(), Gravity.TOP, 0,
                    popDy);
        }
        actionPopup.setFocusable(true);
        return actionPopup;
    }

    /**
     * Rounds to the nearest integer and clamps to 12..60. 11.4 gives 12 and 59.6 gives 60. NaN
     * rounds to 0 and so gives 12.
     */
    private int clampTextSize(float size) {
        int round = Math.round(size);
        if (round > 60) {
            round = 60;
        } else if (round < 12) {
            round = 12;
        }
        return round;
    }

    /**
     * With a buy status already present the chapter activity opens at once. Otherwise it opens
     * through showWaiting, and any exception there is logged rather than propagated.
     */
    private void checkPaymentAndRun() {
        initChapterList();

        if (com.tormelin.payment.PaymentManager2.getBuyStatus(bookId) != null) {
            openChapterActivity();
        } else {
            showWaiting(new Runnable() {

                @Override
                public void run() {
                    try {
                        TextViewerActivity.this.openChapterActivity();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

    }

    /**
     * Runs only on the first call or after a theme change. Clearing isDefaultTheme makes later
     * calls do nothing until the theme changes.
     */
    private void applyTheme() {
        if (settingContent.isThemeChanged() || isDefaultTheme) {
            isDefaultTheme = false;
            try {
                com.tormelin.util.bars.NavigationBarStyler.apply(getWindow());
                if (guide != null)
                    guide.applyTheme(settingContent.isDayMode());
                if (chapterGrid != null && chapterGrid.getAdapter() != null
                        && chapterGrid.getAdapter() instanceof BaseAdapter) {
                    ((BaseAdapter) chapterGrid.getAdapter()).notifyDataSetChanged();
                }
                updateSettingPanelTheme(settingContent.isDayMode());

                if (progressSeekBar != null)
                    progressSeekBar.setThumb(com.tormelin.common.ThemeResources.getDrawable2("seekbar_thumb_text", settingContent.isDayMode()));

                findViewById(R.id.btn_real_voice).
                        setBackgroundResource(com.tormelin.common.ThemeResources.getThemeResourceId("drawable", "real_voice", settingContent.isDayMode()));

                if (settingContent.isDayMode()) {
                    findViewById(R.id.main_menu2).setBackgroundResource(R.color.uniform_block);
                    rootLayout.setBackgroundResource(R.color.uniform_block);
                    if (guide != null)
                        guide.setMenuBackground(R.drawable.text_common_menu_bg_day);
                    if (listPanel != null)
                        listPanel.setBackgroundResource(R.color.uniform_block);
                    bottomMenuBar.setBackgroundResource(R.color.uniform_block);
                    com.tormelin.os.ViewUtil.setBackground(bottomBar2, null);

                    findViewById(R.id.id_line).setBackgroundResource(R.color.uniform_line);
                    // Padding is read before and reapplied after setBackgroundResource, because a
                    // background drawable with padding replaces the view's padding.
                    int[] paddings = new int[4];
                    View cv = findViewById(R.id.ll_percent);
                    getViewPaddings(paddings, cv);
                    cv.setBackgroundResource(R.drawable.dn_day_tv_percent_bg);
                    applyPadding(paddings, cv);
                } else {
                    rootLayout.setBackgroundResource(R.color.night_main_color);
                    findViewById(R.id.main_menu2).setBackgroundResource(R.color.dn_night_color);
                    guide.setMenuBackground(R.drawable.text_common_menu_bg);
                    listPanel.setBackgroundResource(R.color.night_main_color);
                    bottomMenuBar.setBackgroundResource(R.color.night_main_color);
                    com.tormelin.os.ViewUtil.setBackground(bottomBar2, null);
                    findViewById(R.id.id_line).setBackgroundResource(R.color.night_textread_line);
                    int[] paddings = new int[4];
                    View cv = findViewById(R.id.ll_percent);
                    getViewPaddings(paddings, cv);
                    cv.setBackgroundResource(R.drawable.dn_night_tv_percent_bg);
                    applyPadding(paddings, cv);

                }
            } catch (Throwable e) {
                // Any Throwable, including OutOfMemoryError, ends the styling steps early and only
                // requests a garbage collection. The brightness icon and drawer refresh below
                // still run.
                System.gc();
            }
            if (brightnessIconView != null) {
                boolean isDay = com.tormelin.setting.SettingContent.getInstance().isDayMode();
                brightnessIconView.setImageDrawable(com.tormelin.common.
                        ThemeResources.getDrawable2(com.tormelin.common.ThemeResources.ResourceTypes.ReaderDrawableNames
                                .SIMPLE_TRADITIONAL_SELECTOR, isDay));
            }
            if (drawerPanel != null) {
                drawerPanel.refresh(true);
            }
        }
    }

	private void importBookFile(String ndlFilePath) {
		BookShelfUtils.removeBook(ndlFilePath, true);

		ShelfFileHelper.removeCover(ndlFilePath);

		BookshelfManager.getBookmarkDb().deleteByPath(ndlFilePath);

		BookshelfManager.getHistoryDb().deleteByPath(ndlFilePath);

        // Paths that are not .ndl also lose their shelf, note and record rows. Failures are
        // logged, not thrown.
        if (!ndlFilePath.toLowerCase().endsWith(".ndl")) {
            try {
                BookshelfManager.getShelfDb().deleteByPath(ndlFilePath);
                BookshelfManager.getNoteDb().deleteByPath(ndlFilePath);
                BookshelfManager.getShelfDb().deleteRecordByPath(ndlFilePath);
            } catch (Exception e) {
                Logger.logException(e);
            }
        }

		if (ndlFilePath.toLowerCase().endsWith(".ndl")) {
			NdlInfo info = BookOnlineStarter.parse(ndlFilePath);
			if (info != null) {
			    String bookId = info.getBookId();
                String orgUrl = info.getUrl();
                int type;
                // Order matters: readonline and listenonline are tested first, so a listenonline
                // URL maps to 0, not 2. Types are 0 online reading, 1 comic, 2 listening, and -1
                // for any other URL.
                if (orgUrl.contains("ndaction:readonline") || orgUrl.contains("ndaction:listenonline"))//阅读在线
                    type = 0;
                else if (orgUrl.contains("ndaction:readcomic"))//漫画
                    type = 1;
                else if (orgUrl.contains("restype=8") || orgUrl.contains("ndaction:listenbook"))//听书
                    type = 2;
                else
                    type = -1;

                try {
                    BookshelfManager.getShelfDb().deleteByType(type,bookId);
                    String bookSign = null;
                    BookshelfManager.getShelfDb().deleteOnlineBook(bookSign, info.getBookId(), info.getUrl(), 0, null);
                } catch (Exception e) {
                    Logger.logException(e);
                }

                try {
                    String bookSign = null;
                    BookshelfManager.getHistoryDb().deleteByBookId(info.getBookId());
                } catch (Exception e) {
                    Logger.logException(e);
                }

			}
		}

		// The file is deleted only after every database row is gone, and the shelf is notified
		// while the file still exists.
		File ndlFile = new File(ndlFilePath);
		if (ndlFile.isFile()) {

			ShelfFileHelper
					.notifyRemoved(this, ndlFile);

			ndlFile.delete();
		}
	}

    private void jumpToStartChapter(boolean paramBoolean1,
                                             boolean paramBoolean2, int paramInt, boolean paramBoolean3,
                                             boolean paramBoolean4) {
        // Animation is turned off so the jump to startChapter is not animated.
        animationEnabled = false;
        jumpToChapter(startChapter);
    }

	private void searchNetBook() {
        String selectedText = "";
        String bookId = "";
        if (!TextUtils.isEmpty(readUrl)) {
            String realUrl = readUrl;
            NdAction.ActionData actionData = NdAction.ActionData.parse(realUrl);
            if (actionData != null)
                realUrl = actionData.getUrl();
            // Only a '&'-separated parameter that begins with the key matches, case-insensitively;
            // one still joined to the part before '?' does not. When a key repeats, the last one
            // wins.
            String[] param = realUrl.split("&");
            int n = 0;
            while (n < param.length) {
                if (param[n].toLowerCase().startsWith("bookid=")){
                    // 7 is the length of "bookid=", so only the value is kept.
                    bookId = param[n].substring(7);
                }

                if (param[n].toLowerCase().startsWith("name=")){
                    // 5 is the length of "name=".
                    selectedText = param[n].substring(5);
                }
                n++;
            }
            // Fall back to the online book id when the URL carries none.
            if (TextUtils.isEmpty(bookId))
                bookId = onlineBookId;
        }
        if (TextUtils.isEmpty(bookId) && TextUtils.isEmpty(selectedText) && !TextUtils.isEmpty(filePath)) {
            try {
                // 以书籍所在目录名作为书名
                String folder = filePath.substring(0, filePath.lastIndexOf("/"));
                selectedText = folder.substring(folder.lastIndexOf("/") + 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The lookup and removal do database and file work, so they run on a new thread. The final
        // copies let the anonymous class read them.
        if (!TextUtils.isEmpty(bookId) || !TextUtils.isEmpty(selectedText)) {
            final String id = bookId;
            final String name = selectedText;
            new Thread() {
                @Override
                public void run() {
                    try {
                        String ndlFilePath = findBookshelfPath(id, name);
                        if (!TextUtils.isEmpty(ndlFilePath)) {
                            importBookFile(ndlFilePath);
                        }else{
                            StringBuilder strBuild = new StringBuilder();
                            strBuild.append("ndlFilePath = null,")
                                    .append(id).append("-").append(name);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }.start();
        }
    }

	private void moveToPreviousPage(boolean autoScroll,
			boolean fromTouch, boolean adjustProgress, boolean displayLatest) {

		// Animation is turned off so this page change is not animated.
		animationEnabled = false;

		registerCurrentBook();

		boolean isPlaying = false;

		// The auto-reading state is kept so the new TouchState below can resume playback.
		if(autoReading){
			setLoadingState(false);
			isPlaying = true;
		}

		// History is saved before leaving the position, so the current place is recorded even if
		// the move returns early.
		saveHistory();
		syncMenuShow();


        //如果是在线阅读
		if (isOnlineBook() &&
                (
				getIntent().getExtras().getString("key_primeval_url") != null &&
				(getIntent().getExtras().getString("key_primeval_url").contains("ndaction:readonline") ||
                getIntent().getExtras().getString("key_primeval_url").contains("ndaction:listenonline")))) {

			pageRenderer = new TouchState(null);
			pageRenderer.setPlaying(isPlaying);

			moveToPreviousChapterWithOptions(adjustProgress,displayLatest);

			return;
		}

		//rar阅读
		if (browserType != null&& browserType.equals("RARBrowser")){
			// An entry index of 0 or below is the first entry, so there is nothing before it.
			if(rarEntryIndex<=0){//小于等于0说明是第一章
				Toast.makeText(this, this.getString(com.tormelin.R.string.first_chapter), Toast.LENGTH_SHORT).show();
				return;
			}
			else if(textDraw != null && textDraw.isPageScrollable() && adjustProgress){
				textDraw.scrollPages(1);
				return;
			}
			this.rarEntryIndex--;
			if (chapterIndexList!=null)
			{
				// The entry index is lowered first so the chapter index and entry name both match
				// the new entry.
				currentChapterIndex = Integer.parseInt(chapterIndexList.get(this.rarEntryIndex));
				updateChapterInfo();
			}
			rarEntryName = rarEntryNames.get(this.rarEntryIndex);
			this.openFileChapter(false,(adjustProgress == false ? 0 : -1), 0);
			finish();
			return;
		}

		if (isFileType(".umd")) {

			int i;
			// In scroll mode (1) the position is the sum of scroll paragraph and char offsets,
			// otherwise of the paged ones. getChapterStart returns -1 when there is no earlier
			// chapter.
			if (settingContent.getPageMode() == 1) {
				i = (int) (textDraw.getScrollParagraphOffset() + textDraw.getScrollCharOffset());
			} else {
				i = (int) (textDraw.getPageParagraphOffset() + textDraw.getPageCharOffset());
			}

			int chapterStart =
			isFileType(".umd")?UMDContents.getChapterStart(i, 1):-1;
			if (chapterStart== -1) {
				Toast.makeText(this,com.tormelin.R.string.first_chapter, Toast.LENGTH_LONG)
				.show();
				return;
			}
			viewerHandler.sendEmptyMessage(4);
			TextDraw draw = textDraw;

			if (draw != null) {
                draw.setWaiting(true);
				textDraw.setOffset(chapterStart,0,true,false);
			}
			refreshPage();
			return;
		}

		if (hasChapters()) {

			if(textDraw!= null && textDraw.isPageScrollable() && adjustProgress){
				textDraw.scrollPages(1);
				return;
			}
		}
		int i ;
		// Without fromTouch the step is -3, otherwise -1. A false result from changeChapter
		// means there is no previous chapter, so the first-page hint is shown.
		if (!fromTouch)  i = -3;
		else i = -1;

		if(!gotoChapter(false, i)){
			textDraw.showFirstPageHint();
		}else{
			applyTransition(com.tormelin.R.anim.in_from_left,com.tormelin.R.anim.out_to_right);
		}
	}

    private void syncCoverButtonState() {
        if (textDraw == null || textDraw.getPageState() == null) {
            return;
        }
        PageState fileMetaInfo = textDraw.getPageState();
        if (coverImageView != null) {
            // The button is enabled when a bookmark can be added and shows as selected when it
            // cannot.
            boolean enabled = fileMetaInfo.canAddBookmark();
            coverImageView.setEnabled(enabled);
            coverImageView.setSelected(!enabled);
        }
    }

    private void updateBrightnessIcon(boolean systemLight) {
        if (brightnessSeekBar == null || brightnessRegulator == null) {
            return;
        }

        if (systemLight) {
            coverImage.setImageDrawable(ThemeResources.getDrawable2("text_more_setting_btn_nor",settingContent.isNightTheme()));
        } else {
            coverImage.setImageDrawable(ThemeResources.getDrawable2("text_setting_system_btn_nor_new",settingContent.isNightTheme()));
        }
        brightnessRegulator.userSystemLight(systemLight);
    }

    //保存阅读位置
	private boolean saveReadPosition() {

		// Page mode 0 reads the paged offsets and any other mode reads the scroll offsets.
		// chapterIndex holds the start character offset and is stored in that column, not a
		// chapter index.
		long bookOffset = (settingContent.getPageMode() == 0 )?
				textDraw.getPageParagraphOffset():
				textDraw.getScrollParagraphOffset();

		int chapterIndex = (settingContent.getPageMode() == 0) ?
				textDraw.getPageCharOffset():
				textDraw.getScrollCharOffset();

		long lineOffset = (settingContent.getPageMode() == 0) ?
				textDraw.getPageEndParagraphOffset():
				textDraw.getScrollEndParagraphOffset(2);

		int voiceOffset =(settingContent.getPageMode() == 0) ?
				textDraw.getPageEndCharOffset():
				textDraw.getScrollEndCharOffset(2);

        int startPage = (int) textDraw.getCurrentOffset() ;
        int endPage = (int) textDraw.getEndOffset();

		ReadHistoryDao localBookManager = BookshelfManager.getHistoryDb();

		try {
			// Any exception while saving is logged and reported as false.
			String chapterId = parseChapterId(getIntent().getStringExtra("key_primeval_url"));

			return localBookManager.saveReadPosition(filePath, chapterId, getIntent().getStringExtra("key_primeval_url"),
										currentChapterIndex, chapterName, bookOffset,
										chapterIndex, lineOffset,voiceOffset,
                    startPage,endPage);

		} catch (Exception localException) {
            Logger.logError();
		}
		return false;
	}

    /**
     * 加载网络小说章节
     */
    private void loadCurrentNovelChapter() {
        loadChapterWithRetry(currentChapterIndex);
    }

    private void syncMenuShow() {
        if (textDraw != null) {
            // The menu flag follows whether the menu view or the jump item's bar is visible.
            textDraw.setMenuShow(contentView.getVisibility() == View.VISIBLE
                    || bottomMenuBar != null && bottomMenuBar.getVisibility() == View.VISIBLE);
        }
    }

	private void lockScreen() {
        isLocked = true;
    }

    private void registerCurrentBook()
	{
		String bookId = onlineBookId;

		// "0" counts as no online id, so the file path is recorded instead.
		if(!TextUtils.isEmpty(bookId) && !"0".equals(bookId)){
			BookRecorder.setCurrentBook(bookId);
		}else{
			BookRecorder.setCurrentBook(filePath);
		}
	}

	private void checkUnreadMessages() {
		MessageMetaDBHelper messageMetaDBHelper = BookshelfManager.getMessageDb();

		if (messageMetaDBHelper != null) {
			if (messageMetaDBHelper.countNoRead() > 0) {
				showReadMessage();
			} else {
				hideReadMessage();
			}
		}
	}


	private void loadChapterWithRetry(final int chapterInfo) {

		if (StringUtils.isEmpty(onlineBookId)) {
			return;
		}

		if (novelChapterList != null) {
			NovelZoneItem item = novelChapterList.getChapter(chapterInfo);
			if (item != null) {
                loadAuthorWord(item);
                return;
			} 
			else {
                // A chapter not yet in the list is retried every second until it appears. Retrying
                // stops when there is no window, and on API 17 and above once the activity is
                // destroyed.
                if (getWindow() != null && getWindow().getDecorView() != null) {
                    getWindow().getDecorView().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // isDestroyed exists only from API 17, so older devices skip the
                                // check.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ? TextViewerActivity.this.isDestroyed() : false) {
                                    return;
                                }
                                loadChapterWithRetry(chapterInfo);
                            } catch (Throwable e) {
                            }
                        }
                    }, 1000);
                }
            }

		}
	}

    private void selectColorScheme(int position) {

		ColorScheme[] items = isNightMode ? colorItems : backupItems;

		// Night mode picks colorItems and day mode backupItems. An out-of-range or empty list
		// leaves the scheme unchanged.
		if (items != null && items.length > 0 && position < items.length && position >= 0) {
			ColorScheme selectedScheme = items[position];
			ColorScheme.apply(selectedScheme);
		}
	}


    /**
     * 更新阅读进度显示
     */
    private void updateProgressUi() {
		try {

		    if (0 == settingContent.getPageMode()) {
                lastTapTime = textDraw.getPageParagraphOffset();
                lastChapterIndex = textDraw.getPageCharOffset();
            } else if (1 == settingContent.getPageMode()) {
                lastTapTime = textDraw.getScrollParagraphOffset();
                lastChapterIndex = textDraw.getScrollCharOffset();
            }

        	// Progress is offset / file size * 100, rounded to two decimals; the seek bar holds
        	// tenths of a percent. Example: offset 2500 of 8000 gives 31.25, shown as "31.25%",
        	// and the bar is set to Math.round(312.5) = 313.
        	progressPercent = (float) textDraw.getCurrentOffset() / getCurrentFileSize() * 100;
            progressPercent = Math.round(progressPercent * 100) / 100f;
            progressSeekBar.setProgress(Math.round(progressPercent * 10));
            progressPercentText.setText(progressPercent + "%");
            coverImageView.setEnabled(textDraw.getPageState().canAddBookmark());
            coverImageView.setSelected(!textDraw.getPageState().canAddBookmark());
		} catch (Exception e) {
            Logger.logException(e);
        }
	}

	/** 同步截至章节信息 */
	private void syncChapterTitle() {
		// resultBundle holds a message returned by a purchase; none before one came back
		String chapterTip = resultBundle == null ? null : resultBundle.getString("returnMsg");
		if (!TextUtils.isEmpty(chapterTip)) {
			StringBuilder message = new StringBuilder();
			int sequence = "".length();

			if (sequence != 0) {
				message.append("").append("\n");
			}

			message.append(chapterTip);
			Toast.makeText(ApplicationInit.appContext, message, Toast.LENGTH_SHORT).show();
			// The message is removed after showing, so it appears only once.
			resultBundle.remove("returnMsg");
		}

        textDraw.updateChapterState();
        // Only .txt books take the title from the current location. An empty title keeps the
        // previous chapter name.
        if (isFileType(".txt")) {
            String chapterTitle = getChapterNameAt(textDraw.getCurrentLocation());
            if (!TextUtils.isEmpty(chapterTitle)) {
                chapterName = chapterTitle;
                PageHeaderPainter.getInstance().setChapterName(chapterTitle);
                if(statePanel != null)
                    statePanel.setChapterName(chapterTitle);
            }
        }
		if (textDraw != null) {
			textDraw.setChapterTitle(getDisplayFileName());
		}
		PageHeaderPainter.getInstance().setChapterName(getDisplayFileName());
		PageHeaderPainter.getInstance().setBookName(getBookTitleFromPath());
	}

	/**
	 * 触发作者留言
	 *
	 * @param item
     */
	private void loadAuthorWord(final NovelZoneItem item) {
		if (DEBUG_LOG) {
			Logger.debug("loadAuthorWord:" + item);
		}
		String url = "";
		NetWriter netWriter = new NetWriter();
		netWriter.append("BookId", onlineBookId);
		netWriter.append("ChapterId", item.getChapterId());
		url = netWriter.url(30010);

        ContentValues contentValues = new ContentValues();
        contentValues.put("BookId", onlineBookId);
        contentValues.put("ChapterId", item.getChapterId());

		if (dataPuller == null) {
			dataPuller = new DataPuller();
		}
		// The cache is keyed by BookId and ChapterId. A cached reply is used only when resultState
		// is 10000, otherwise the server is asked.
		String json = dataPuller.getCachePath(CacheType.ACT,
        30010,
        null,
        contentValues,
        ProtocolData.Response_30010.class);

        ProtocolData.Response_30010 cachedResponse = dataPuller.readCache(CacheType.ACT, ProtocolData.Response_30010.class, json);
		if(cachedResponse == null || cachedResponse.resultState != 10000){
			dataPuller.pull(CacheType.ACT,
					30010,
					url,
					ProtocolData.Response_30010.class,
					null,
					json,
					new PullCallback<ProtocolData.Response_30010>(){
						@Override
						public void onPulled(int protocol,
											 ProtocolData.Response_30010 response,
											 DataState state) {
							if (response != null && response.resultState == 10000) {
								applyChapterOnlineInfo(item.getIndex(), response);
							} else if (DEBUG_LOG) {
								String msg = "30010 error:" + (response == null ? "null" : String.valueOf(response.resultState));
							}
						}

						@Override
						public void onError(int protocol, int errorCode,
								DataState state) {
							if (DEBUG_LOG) {
								String msg = "30010 error code:" + errorCode;
							}
						}
					}, false);
		}
		else{
		    // The cached reply is applied only once book content exists.
		    if (null != bookContent)
		        applyChapterOnlineInfo(item.getIndex(), cachedResponse);
		}
	}


	/**
	 * Both auto-read flags are cleared so neither path restarts rolling.
	 */
	final void stopRolling() {
        autoReading = false;
        autoReadEnabled = false;
        if (textDraw != null) {
            textDraw.setRollingShow(false);
        }
    }


    private void refreshBrightnessUi(){
		if (brightnessRegulator != null) {
			brightnessSeekBar.setProgress(brightnessRegulator.getBrightData());
		}
		chapterNameView.setText(""+ReadSettings.getInstance().getFontSize());
		updateBrightnessIcon(autoBrightnessOn);
	}

    private void handleRollingMessage(Message msg){
		if (adManager != null) {
			PointF point = null;
			if (msg.obj != null && msg.obj instanceof MotionEvent) {
                MotionEvent event = (MotionEvent) msg.obj;
                point = new PointF(event.getRawX(), event.getRawY());
			}

            // A message with what == 0 opens the panel in key mode. A touch point is passed only
            // when the message carries a MotionEvent.
            boolean keyMode = ((msg.what == 0));
            adManager.toggle(point, keyMode);

            textDraw.setRollingPanelVisable(adManager.isShowing());
		}
	}


	private void selectTab(View panel) {
		updateTabSelection(panel, false);
	}

	private void loadCommentCount(){
		if(TextUtils.isEmpty(onlineBookId))
			return;
		NetWriter netWriter = new NetWriter();
		netWriter.append("bid", onlineBookId);
		String url = netWriter.url(80009);
		dataPuller.pull(CacheType.ACT,
				80009,
				url,
				ProtocolData.Response_80009.class,
				null,
				null,
				new PullCallback<ProtocolData.Response_80009>()
				{
					@Override
					public void onPulled(int protocol, ProtocolData.Response_80009 response,
								DataState state)
					{
                        if (response != null && response.resultState == 10000) {

                                if (response.newCommentCount != 0) {
                                    // Counts above 99 show as "99+". A count of 0 leaves the label
                                    // as it was.
                                    if (response.newCommentCount > 99) {
                                        updateBookCommentCount(99 + "+");
                                    } else {
                                        updateBookCommentCount(response.newCommentCount + "");
                                    }
                                }

                                View pushText = findViewById(com.tormelin.R.id.btn_real_voice);
								// This only ever clears the flag; it is never set back to true
								// here.
								if(!response.hasRobotVoice){
									pendingSync = Boolean.FALSE;
								}
								if(response.hasVoice){
								    //有纯人工录音
                                    if (pushText != null) {
                                        // The voice link is kept in the tag for the button's click
                                        // handler.
                                        pushText.setTag(response.voiceLink);
                                        pushText.setVisibility(View.VISIBLE);
                                    }
								}
								else
                                {
                                    //没有纯人工录音
                                   if (pushText != null)
                                       pushText.setVisibility(View.GONE);
                                }

								// Only a positive interval replaces the stored setting.
								if (response.intervalChapterNum > 0) {
									ReadSettings.getInstance().chapterInterval = response.intervalChapterNum;
								}
						}
					}
					@Override
					public void onError(int protocol, int errorCode, DataState state) {}
				},
				true);
	}

    private void applyBrowseBackground() {
        if (textDraw != null)
        textDraw.setTextBrowseViewBackground();
    }

	private void startRolling(final Message msg) {

		if (textDraw != null && textDraw.getPageState() != null) {
			textDraw.getPageState().clear();
		}

		// Settings are applied only on the switch from not reading to reading, not on repeat
		// calls.
		if (!autoReading) {
			autoReading = true;
			applyReadSettings();

		}
	}

	private void updateTabSelection(View view, boolean silent) {
		// Exactly the matching footer tab is selected and all others cleared; a view not in the
		// array clears them all. With silent set, onTabSelected is not called.
		for (int i = 0; i < footerTextViews.length; i++) {
			if (view == footerTextViews[i]) {
				if (!silent) {
					onTabSelected(i);
				}
				view.setSelected(true);
			} else {
				footerTextViews[i].setSelected(false);
			}
		}
	}

	private void hideParentTabBar() {
		try {
			// Embedded in a Changdu parent, the tab bar is hidden. A null parent is skipped, and
			// any other parent type throws and is caught.
			Changdu parent = (Changdu) getParent();
			if (parent != null) {
				parent.setTabBarVisible(false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void saveHistoryAsync(Message msg) {
		// The offset is captured on the UI thread before the save runs in the background, and only
		// once the text is loaded and page turning is off.
		if (textDraw != null && !pageTurnEnabled && textDraw.isLoaded()) {
			if (textDraw != null) {
				savedOffset = (int) textDraw.getCurrentOffset();
			}
			new AsyncTask() {
				@Override
				protected Object doInBackground(Object[] params) {
					saveHistory();
					return null;
				}
			}.executeOnExecutor(TaskExecutors.BACKGROUND);
		}
	}

	private Drawable loadSchemeThumbnail(int i) {

		String url = defaultLightSchemes[i].getImagePath();
		if (!TextUtils.isEmpty(url)) {
			// replaceAll treats ".jpg" as a regular expression and removes every match, not only
			// the suffix. Example: "/skin/paper.jpg" becomes "/skin/papers1.jpg".
			String thumbPath = url.replaceAll(".jpg", "") + "s1.jpg";
			return BitmapUtil.getDrawable(thumbPath);
		}
		return null;
	}

	private void onInitFinished(Message msg) {
        Logger.info("log initFinishHandler");
        pendingSavedState = null;
		hasPendingCharge = Boolean.TRUE;
Logger.info("initfinish handler");
        hideWaiting();
        if (textDraw != null) {
            textDraw.setWaiting(false);
        }
		if (UserSettings.shouldPauseAutoPlay(openMode)) {
			// An earlier saved mode is kept. autoPlayMode is copied only when nothing is saved
			// yet.
			if (currentReadMode == 0) {
                currentReadMode = autoPlayMode;
			}
            autoPlayMode = 0;
            autoPlayFlag = false;

			autoReadPaused = false;
			// Once isPaused is true it stays true here. Otherwise it takes the auto-read flag
			// before that flag is cleared.
			if(!isPaused)
				isPaused = autoReadEnabled;

            autoReadEnabled = false;

        } else {
            currentReadMode = 0;
			isPaused = false;
        }

		// A forced landscape switch prepares the page at once. A pending auto-play mode is cleared
		// and the page is prepared 500 ms later.
		if(forcedLandscape){
			forcedLandscape = false;
			prepareReadPage(false);
		}
		else if(autoPlayMode != 0 && textDraw != null && textDraw.isLoaded()) { // once the page is laid out (initContent calls before)
            autoPlayMode = 0;
            autoPlayFlag = false;
            if(rootLayout != null)
            {
				rootLayout.postDelayed(new Runnable() {
					@Override
					public void run() {
						prepareReadPage(false);
					}
				}, 500);
            }
        }
        // Auto reading restarts after DELAY_MILLIS (3 s), with the panel marked as showing.
        if (isEnable && autoReadEnabled && !autoReading) {
            if (adManager != null) {
                adManager.setShowing(true);
            }
			bookmarkHandler.sendEmptyMessageDelayed(0, DELAY_MILLIS);
        }
		// A pending chapter load runs 100 ms later. The guide is shown only when no such load is
		// pending.
		if (isLoadingChapter) {
            if (rootLayout != null) {
                rootLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startNextChapterLoad(true, false, 0, false,false	);
                    }
                }, 100);
            }
            isLoadingChapter = false;
		} else {
            try {
                GuideManager.show(this, GuideManager.GuideType.text_viewer);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // A chapter jump refreshes the progress display once, then the lock is released.
        if (chapterJumpLock) {
            updateProgressUi();
            chapterJumpLock = false;
        }
    }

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
			schemes[j] = BackPageSchemes.loadSchemeFromFile(fontFiles[j]);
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
		// while the text view is busy, post a copy of the message again later (the message itself
		// is still in use while it is dispatched)
		if (textDraw.isBusy()) {
           try{
			chapterHandler2.removeMessages(msg.what);
			chapterHandler2.sendMessageDelayed(Message.obtain(msg), 500L);
           }catch(Exception ex){
        	   Logger.d(ex);
           }
		} else if(msg.what==100013){
			Object payload=msg.obj;
	 			if (payload != null && payload instanceof ReadPosition) {
	 				try{
					ReadPosition position=(ReadPosition) payload;
					if(position!=null){
		      			long offset= position.getOffset();
		      			textDraw.setOffset(offset, 0,false,true);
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
				defaultDarkSchemes = BackPageSchemes.loadAllSchemes();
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
  	// setId 0, 1 and 3 use paged mode (read mode 0) with turn style 0, 1 or 3 (only 3 turns off
  	// turn animation); 2 is scroll mode (read mode 1). Any other value keeps the current settings
  	// but still reloads.
  	switch (setId) {
  	case 0:
  		ReadSettings.getInstance().setReadMode(0);
  		ReadSettings.getInstance().setPageTurnMode(0);
  		ReadSettings.getInstance().setTurnAnimation(true);
  		break;
  	case 1:
  		ReadSettings.getInstance().setReadMode(0);
  		ReadSettings.getInstance().setPageTurnMode(1);
  		ReadSettings.getInstance().setTurnAnimation(true);
  		break;
  	case 2:
  		ReadSettings.getInstance().setReadMode(1);
  		ReadSettings.getInstance().setPageTurnMode(2);
  		ReadSettings.getInstance().setTurnAnimation(true);
  		break;

  	case 3:
  		ReadSettings.getInstance().setReadMode(0);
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

	public void hideMenu() {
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
		resetPageState(0);

		textDraw.setBookNotes(chapterIndex, bookPath);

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

	/** The top bar's batch buy leaves the menu first. */
	private void prepareBatchBuy() {
		hideMenu();
	}

	/**
	 * The batch purchase (url: the server's batch link, 20023) of the chapters from the one read to
	 * the last, offered in the purchase dialog under title; buying asks the server, and a short
	 * balance (10011, 10015) opens the recharge.
	 */
	private void openBatchBuy(final String url, String title) {
		int count = chapterList == null ? 0 : chapterList.getChapterCount();
		com.tormelin.zone.sessionmanage.UserSession session = SessionManager.getSession();
		dismissDialogSafely(deleteDialog);
		deleteDialog = BatchBuyDialogs.showBuyDialogWithChapters(this, title, null, new BatchBuyDialogs.OnConfirmListener() {
			@Override
			public void onConfirmed() {
				showWaiting(0);
				dataPuller.pullData(CacheType.ACT, 20023, url, ProtocolData.Response_20023.class, null, null,
						new PullCallback<ProtocolData.Response_20023>() {
					@Override
					public void onPulled(int id, ProtocolData.Response_20023 response, DataState state) {
						hideWaiting();
						if (response != null && (response.resultState == 10011 || response.resultState == 10015)) {
							com.tormelin.pay.RechargeHelper.startRecharge(TextViewerActivity.this);
						} else if (response != null && response.resultState == 10000) {
							BookReadReceiver.sendRefreshChapter(false, 2);
						} else if (response != null && !TextUtils.isEmpty(response.errMsg)) {
							ToastUtils.postShortToast(response.errMsg);
						}
					}

					@Override
					public void onError(int id, int code, DataState state) {
						hideWaiting();
						ToastUtils.postShortResToast(R.string.network_error);
					}
				}, true);
			}
		}, null, null, dataPuller, chapterIndex, count, 0, count - chapterIndex,
				session == null ? 0 : session.getMoney(), session == null ? 0 : session.getGiftMoney(), 0);
	}

	@Override
	protected void updateChapterInfo() {
		super.updateChapterInfo();
		syncChapterTitle();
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
		setHeadEndVisibility(1);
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

    public void startListenBook() {
        // Stops here unless the view-flag check passes.
        if(!AppHelper.checkViewFlag(65809,1000)){
            return;
        }

        if(readerConfig!=null){
            readerConfig.reportEvent(bookId, AppHelper.extractUrlParam(getIntent().getStringExtra("key_primeval_url"), "dstat"));
        }

        // Scrolling is stopped and its position restored before speech starts.
        if (autoReading || autoReadEnabled) {
            setLoadingState(false);
            stopRolling();
        }

        // If the controller reports state 1 while a wait is shown, listening is not started again.
        if (autoReadController != null && autoReadController.getState() == 1) {
            if (isWaiting()) {
                return;
            }
        }

        Analytics2.onEvent(this, "20011", "文本阅读_朗读");

        if (isTextPanelShown()) {
            searchPanel.setVisibility(View.GONE);
        }

        hideMenu();

        // A fixed orientation that is not portrait makes this call switch to portrait and return
        // without starting speech. Only when the screen is already portrait is the saved
        // orientation cleared and listening started.
        if (settingContent.getScreenOrientation() != 0) {
            int orientation = getResources().getConfiguration().orientation;
            if (orientation != Configuration.ORIENTATION_PORTRAIT) {
                this.forcedLandscape = true;
                setScreen(0);
                return;
            } else {
                //取消屏幕方向的读取
                settingContent.setScreenOrientation(0);
                setScreen(0);
            }
        }

        if (AppConfig.isAndReader) {

            String packageName = getPackageName();
            // Only this package, without a ready TTS engine, below API 21, tries to install one
            // and returns. If the install throws, it falls through and starts reading.
            if (!DateHolder.isTtsReady() && packageName.compareToIgnoreCase("com.fenlevel.swreader") == 0) {
                if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
                    try {
                        DateHolder.installTts();

                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        prepareReadPage(true);
    }

    public void onMenuItemClick(String title) {
        if (title.equals(getResources().getString(R.string.label_content))) {
            // Ignores catalog taps that come within 2000 ms of the last accepted one.
            if(System.currentTimeMillis() - lastPageTime < 2000) return;//添加防重复点击
            lastPageTime = System.currentTimeMillis();

            Analytics.logEvent(this, "YD-CD-ML-000", "阅读-菜单-目录");
            Analytics2.onEvent(this, "20002", "文本阅读_目录");

            hideMenuViews(false);

            // Only a book with a readable cache switches on selection mode.
            if (hasReadableCache())
                isSelectionMode = true;

            // When opened from the chapter list, only online-read and online-listen URLs go
            // through checkPaymentAndRun. Any other URL returns without opening a catalog.
            if (null != sourcePage && sourcePage.equals("chapteractivity")) {
                String url = getIntent().getStringExtra("key_primeval_url");
                if (null != url && (url.contains("ndaction:readonline")||url.contains("ndaction:listenonline"))) {
                    checkPaymentAndRun();
                }
                return;
            } else if ((null != sourcePage && sourcePage.equals("online"))
                    || (getIntent().getExtras().getString("key_primeval_url") != null && (
                    getIntent().getExtras().getString("key_primeval_url")
                                                                                                      .contains("ndaction:readonline") || getIntent().getExtras()
                                                                                                                                                      .getString("key_primeval_url")
                                                                                                                                                      .contains("ndaction:listenonline")))) {

                checkPaymentAndRun();
                return;
            } else if (isFileType(".ndz")) {
                // For ndz, umd, chm and epub files, the catalog item resets to the first page
                // instead of opening the catalog.
                resetToFirstPage();
                return;
            } else if (isFileType(".umd")) {
                resetToFirstPage();
                return;
            } else if (isFileType(".chm")) {
                resetToFirstPage();
                return;
            } else if (isFileType(".epub")) {
                resetToFirstPage();
                return;
            } else if (isFileType(".rar")||isFileType(".zip")){
                // An archive hands the current position to CompressFileActivity and closes this
                // reader.
                Intent intent=new Intent(this,CompressFileActivity.class);
                intent.putExtra("compressfilepath",filePath);
                String markBookId= getMarkBookId(getIntent()
                        .getStringExtra("key_primeval_url"));
                intent.putExtra("filepath",filePath);
                intent.putExtra("markBookId",markBookId);
                intent.putExtra("chapterIndex",chapterIndex);
                intent.putExtra("key_primeval_url",getIntent()
                        .getStringExtra("key_primeval_url"));
                intent.putExtra("chapterName",chapterName);
                // Read mode 0 is paged and uses the page location and index. Any other mode uses
                // the scroll location and index.
                intent.putExtra("read_location",
                        settingContent.getReadMode() == 0 ? textDraw.getReadLocation() : textDraw.getScrollReadLocation());
                intent.putExtra("percent",statePanel.getPercent());
                intent.putExtra("_index",settingContent.getReadMode() == 0 ? textDraw.getReadIndex() : textDraw.getScrollReadIndex());
                startActivity(intent);
                finish();
                return;
            } else if (isFileType(".txt")) {
                startChapterIdentify(true, 0); // the local TXT's contents (result 989/45 jumps)
            } else {
                openByFileType(0);
            }
        } else if (title.equals(getResources().getString(R.string.content_jump))) {
            Analytics2.onEvent(this, "20005", "文本阅读_跳转");
            // Opens the progress panel only while the bottom menu bar is hidden, then falls
            // through to the shared menu hiding at the end.
            if (bottomMenuBar.getVisibility()!=View.VISIBLE) {
                showProgressPanel();
                return;
            }
        } else if (title.equals(getResources().getString(R.string.label_reader_book))) {
            Analytics.logEvent(this, "YD-CD-TS-000", "阅读-菜单-听书");

            if (!pendingSync) {
                Toast.makeText(ApplicationInit.appContext, R.string.tip_robotvoice_not_support, Toast.LENGTH_SHORT).show();
                return;
            }

            // The choice dialog is shown only while SpHelper still allows it. After one choice it
            // is disabled, so later taps start listening directly.
            if (ResourceUtil.getBoolean2(R.bool.is_ereader_spain_product) && SpHelper.isChoicePlay()) {
                SpeechChoiceDialog dialog = new SpeechChoiceDialog(TextViewerActivity.this);
                dialog.setTexts(R.string.text_2_speech_title, R.string.text_2_speech_bottom_tip);
                dialog.setOnChoiceListener(new SpeechChoiceDialog.OnChoiceListener() {
                    @Override
                    public void onChoice(int index) {
                        // Choice index 2 selects engine type 1; every other index selects type 2.
                        DateHolder.setEngineType(index == 2 ? 1 : 2);
                        startListenBook();

                        SpHelper.disableChoicePlay();
                    }
                });
                dialog.show();
                return;
            } else {
                startListenBook();
            }
        } else if (title.equals(getResources().getString(R.string.label_screen_scroll))) {
            Analytics2.onEvent(this, "20004", "文本阅读_滚屏");
            Analytics.logEvent(this, "YD-CD-GP-000", "阅读-菜单-滚屏");

            // A second tap while auto-reading only calls setLoadingState(true). It does not
            // restart scrolling.
            if (autoReading) {
                setLoadingState(true);
            } else {
                textDraw.getTurnPageHelper().cancel();
                // Read mode 0 only clears scrollModel and reapplies settings, without setting
                // autoReading. Other modes start auto-reading and hide the ad.
                if (settingContent.getReadMode() == 0) {
                    ReadSettings.getInstance().scrollModel=false;
                    applySettings();
                } else {
                    // With notes shown, scrollModel follows AppHelper.getScrollModel(), where 1
                    // means true. Without notes, scrollModel is left as it is.
                    if(canShowNotes()){
                        if(AppHelper.getScrollModel() == 1){
                            ReadSettings.getInstance().scrollModel=true;
                            showScrollToast(true);
                        }else{
                            ReadSettings.getInstance().scrollModel=false;
                            showScrollToast(true);
                        }
                        autoReading = true;

                        if(adManager != null){
                            adManager.setVisible(false);
                        }

                        applyReadSettings();
                    }else {
                        autoReading = true;
                        showScrollToast(true);

                        if(adManager!=null){
                            adManager.setVisible(false);
                        }
                        applyReadSettings();
                    }
                }
            }
        } else if (title.equals(getResources().getString(R.string.common_label_setting))) {
            Analytics2.onEvent(this, "20033", "文本阅读_更多");
            Analytics.logEvent(this, "YD-CD-SZ-000", "阅读-菜单-設置");
            showSettingPanel();
            // Runs once per pending request: the flag is cleared before the delayed scroll.
            if (pendingScroll) {
                pendingScroll = false;
                if (rootLayout != null) {
                    rootLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Assumes equal column widths taken from child 1. For example,
                                // width 120 and lastState 3 scroll to x = 360. A missing child
                                // throws, and the exception is only logged.
                                int width=chapterGrid2.getChildAt(1).getWidth();
                                coverEditScroll.scrollTo(width*lastState,0);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    },5);
                }
            }
        } else if(title.equals(getResources().getString(R.string.book_comment))){
            try {
                openBookDetailOrComment(true);
            } catch (Throwable throwable) {
                Logger.d(throwable);
            }
        }

        // Landscape blocks hiding only for this call; the flag is reset right after.
        if (contentView.getVisibility() == View.VISIBLE && !isLandscape)
            hideMenu();
        isLandscape = false;
    }

    /**
     * 本文到结尾后进入下一页
     */
    public void onEndShow() {
        Logger.d("endShow===================================");
        // In preview mode the end of text jumps to the preview page and the turn is cancelled.
        if (isPreviewMode()) {
            setHeadEndVisibility(1);

            textDraw.cancelPageTurn();

            return;
        }
        // pageTurnEnabled starts true and is cleared only at the end of reloadContent. Until then,
        // or while textDraw is busy, the turn is cancelled.
        if (!textDraw.isBusy() && !pageTurnEnabled) {
            // A book without an id skips the view-flag check. When the check fails for a book with
            // an id, nothing happens and the turn is not cancelled.
            if(AppHelper.checkViewFlag(1048593,1000) || StringUtils.isEmpty(bookId))
                endShow(autoReading, true, 0, pageRenderer == null, false); // no second end animation
        } else {
            textDraw.cancelPageTurn();
        }
    }

    /**
     * 本文到开头后进入上一页
     */
    public void showPrevPage() {
        if (isPreviewMode()) {
            setHeadEndVisibility(1);
            textDraw.cancelPageTurn();
        } else if (!textDraw.isBusy() && !pageTurnEnabled) {
            // the chapter before, shown from its last page (as the menu's previous-chapter button)
            moveToPreviousPage(autoReading, true, false, true);
        } else {
            textDraw.cancelPageTurn();
        }
    }

    /**
     * 章节加载
     */
    protected boolean loadCurrentChapter() throws Exception {
        resetChapterState();
        String chapterName = null;
        try {
            // The title is the last path segment, trimmed, with the first leading space stripped
            // and text after the last dot removed. For example, "/books/7/003 Start.txt" gives
            // "003 Start". A leading dot (index 0) is kept.
            chapterName = chapterPath.substring(chapterPath.lastIndexOf('/') + 1)
                    .trim();
            chapterName = AppHelper.stripLeadingSpaceOnce(chapterName);
            int dotIdex = chapterName.lastIndexOf(".");
            if (dotIdex > 0)
                chapterName = chapterName.substring(0, dotIdex);

            if (statePanel != null)
                statePanel.setChapterName(chapterName);

            animationEnabled = true;
            if (textDraw != null) {
                textDraw.setNextChaptLoad(
                        bookContent,
                        chapterPath,
                        getIntent().getStringExtra("key_primeval_url"),
                        chapterNo,
                        chapterName);
            }
        } catch (Exception e) {
            // Any failure while building the title or handing the chapter to textDraw closes the
            // reader.
            Logger.d(e);
            finish();
            return false;
        }

        this.actualOffset = 0;
        preLoadFinish = true;
        if (textDraw != null) {
            // A newly loaded chapter always starts at location 0, index 0, offset 0.
            textDraw.resetLocation(0, 0, 0);
            textDraw.setId(0);
            textDraw.setChapterTitle2(chapterName);

            textDraw.reloadChapter();
            textDraw.setPreLoadFinish(preLoadFinish);
            if (textDraw.needsNotification())
                showNotification();
        }

        return true;
    }

    public void showParagraphMark(
            String chapterId,
            ProtocolData.Response_31002_Item item,
            BaseNdData.Pagination pagination,
            Rect area,
            String paragraphTitle) {

        setLoadingState(false);
        textDraw.setHighlightArea(area);
        int[] windowLocation = new int[2];

        textDraw.getLocationOnScreen(windowLocation);
        // The popup is anchored at the centre of the area, shifted down by the view's top on
        // screen. For example, an area of 100x60 at (20, 300) in a view at y = 50 gives (70, 380).
        int x = area.width() / 2;
        int y = area.height() / 2;
        int[] location = textDraw.getDrawLocation();
        // One manager is reused across marks; only its data and location are replaced.
        if (paragraphMarkManager != null) {
            paragraphMarkManager.setLocation(location);
            paragraphMarkManager.setData(item, pagination, chapterId, item.pIndex, paragraphTitle);
        } else {
            paragraphMarkManager = new ParagraphMarkManager(
                    this,
                    item,
                    pagination,
                    bookId,
                    chapterId,
                    item.pIndex,
                    paragraphTitle,
                    location);
            // The mark's highlight goes when its popup closes.
            paragraphMarkManager.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (textDraw != null)
                        textDraw.clearHighlight();
                }
            });
        }
        paragraphMarkManager.showAt(
                x + area.left,
                y + area.top + windowLocation[1]);
        paragraphMarkManager.update();
        if (DEBUG_LOG)
            Logger.d("=========================================area.toString()" + area.toString());
    }

    public int[] getCurrentLocation(){
        return textDraw!=null?textDraw.getDrawLocation():null;
    }
    public void requestParagraphComments(
            final String chapterId, final ProtocolData.Response_31002_Item item, final Rect area, final String paragraphTitle) {

        // Needs a book id and an item; otherwise no wait is shown and nothing is requested.
        if (TextUtils.isEmpty(bookId))
            return;

        if(item == null) return;

        showWaiting(0);

        NetWriter netWriter = new NetWriter();
        netWriter.append("BookId", this.bookId);
        netWriter.append("ChapterId", chapterId);
        netWriter.append("PIndex", item.pIndex);
        // Always asks for the first page of comments, of ParagraphMarkManager.PAGE_SIZE items.
        netWriter.append("pi", 1);
        netWriter.append("ps", ParagraphMarkManager.PAGE_SIZE);
        String url = netWriter.url(31003);
        DataPuller puller = new DataPuller();
        puller.pullNdData(
                CacheType.ACT,
                31003,
                url, ProtocolData.Response_31003.class, null, null
                , new PullCallback<ProtocolData.Response_31003>() {

                    @Override
                    public void onPulled(int cmd, final ProtocolData.Response_31003 response, DataState state) {
                        hideWaiting();
                        BaseNdData.Pagination pagination = null;
                        // Only resultState 10000 replaces the item's comments. Any other result
                        // keeps the old list and passes a null pagination.
                        if (response != null && response.resultState == 10000) {
                            if (item.commentData == null) {
                                item.commentData  = new ArrayList<>();
                            } else {
                                item.commentData.clear();
                            }
                            item.commentData.addAll(response.commentData);
                            // the server's page lacks the comments written here: they stay first
                            CommentCache.putWrittenFirst(bookId, chapterId, item);
                            pagination = response.pageInfo;
                        }
                        showParagraphMark(chapterId, item, pagination, area, paragraphTitle);
                    }

                    @Override
                    public void onError(int cmd, int status, DataState state) {
                        hideWaiting();
                        // A failed request still shows the popup, with the item's existing
                        // comments and no pagination.
                        showParagraphMark(chapterId, item, null, area, paragraphTitle);
                    }
                }
                , true);
    }

    /**
     * 加载指定章节
     * @param chapterNo 章节编号
     */
    public void loadChapter(final int chapterNo) {
        this.chapterNo = chapterNo;

        // chapterNo, chapterIndex and chapterSeq are kept equal for the loaded chapter.
        this.chapterIndex = this.chapterNo;
        chapterSeq = chapterNo;
        filePath = originalPath = chapterPath;
        resetChapterState();
        chapterName = filePath.substring(filePath.lastIndexOf('/') + 1)
                .trim();
        chapterName = AppHelper.stripLeadingSpaceOnce(chapterName);
        // textDraw receives the name with its extension; only the status panel gets the short
        // form.
        textDraw.setChangeTONextChaptLoad(
                null,
                filePath,
                chapterIndex,
                chapterName);

        // 状态栏只显示去掉扩展名的章节名
        String shortName = chapterName;
        // Cuts at the first dot, unlike loadCurrentChapter which cuts at the last one. For
        // example, "1.2 Intro.txt" becomes "1".
        if (shortName.indexOf('.') > 0)
            shortName = shortName.substring(0, shortName.indexOf('.'));

        if (statePanel != null)
            statePanel.setChapterName(shortName);

        updateChapterView();

        visitedChapters.add(chapterIndex);
        markPageRecorded();

        refreshMenuState();
    }

    public void startTaskInThread(final ChapterBuyTask task) {
        final Activity host = this;
        // prepare runs off the UI thread. On true, start also runs on this worker thread; on
        // false, the wait is hidden on the UI thread.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (task != null) {
                        boolean isFree = FreeTypeParser.isFree();
                        if (!task.prepare(isFree))
                            host.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    hideWaiting();
                                }
                            });
                        else
                            task.start();
                    }

                } catch (Exception e) {
                    Logger.d(e);
                }
            }
        });

        thread.start();
    }

    public int getZoneBookType() {
            return ZoneUtil.getBookType(getIntent().getStringExtra("key_primeval_url"));

    }



    @Override
    protected boolean onEpubJump(EpubBook book, int chapterIndex, EpubCallbacks.JumpCallback startChapter) {
        // Returns true only when EpubCallbacks did not handle the jump. When it did, any pending
        // page turn is cancelled.
        boolean handled = EpubCallbacks.jumpToChapter(this, book, chapterIndex,
                                          startChapter);
        if (handled) {
            if (textDraw != null) {
                textDraw.cancelPageTurn();
            }
        }
        return !handled;
    }

    public void showScrollToast(boolean run) {
        int scrollValue = this.settingContent.getScrollType();
        int paywordtype = this.settingContent.getReadMode();
        // Read mode 1 always uses case 2. Every case shows the same start or stop toast, and
        // values outside 0–3 show none.
        if (paywordtype == 1) {
            scrollValue = 2;
        }
        int stopId = R.string.end_scroll, rollId = R.string.start_scroll;
        switch (scrollValue) {
            case 0:
                Toast.makeText(this, run?rollId:stopId, Toast.LENGTH_LONG).show();
                break;
            case 1:
                Toast.makeText(this, run?rollId:stopId, Toast.LENGTH_LONG).show();
                break;
            case 2:
            case 3:
                Toast.makeText(this, run?rollId:stopId, Toast.LENGTH_LONG).show();
                break;
        }

    }

    /**
     * 加载文本
     *
     * @return true成功，false失败
     * @throws Exception
     */
    protected boolean reloadContent() throws Exception {
        // Smart splitting is used only for txt, htm and html files that are not web text, not from
        // a web source, and only when the setting is on. In that case the running split is stopped
        // first.
        this.isDownloading = settingContent.isSmartSplitEnabled();
        if (hasFileEnding(this.filePath, R.array.fileEndingWebText)
                || (chapterSource != null && chapterSource.isWebSource()) || isFileType(".chm") ||
                isFileType(".epub")) {
            isDownloading = false;
        }

        if (isDownloading && (isFileType(".txt") ||
                isFileType(".htm") ||
                isFileType(".html"))) {
            isDownloading = true;
            stopSmartSplit();
        } else {
            isDownloading = false;
        }
        // 释放原有资源
        clearOldState();

        // The old view is released and removed before a new one is built, so the root layout never
        // holds two.
        if (this.textDraw != null) {
            this.textDraw.release();
            rootLayout.removeView(textDraw);
            this.textDraw = null;
        }

        try {
            this.onPanelClosed();
            this.textDraw = new TextDraw(this, this.filePath, null, null, this.chapterIndex,
                                         this.chapterName, getFilePath());
            this.textDraw.initContent(
                    this.bookContent,
                    this.filePath,
                    this.bookId,
                    getIntent().getStringExtra("key_primeval_url"),
                    this.chapterIndex,
                    this.chapterName,
                    getFilePath());

            addTextDrawView();
            setupTextDraw();
            this.animationEnabled = true;
        } catch (Exception e) {
            Logger.d(e);
            this.finish();
            return false;
        }

        long knownCharLoc;
        int knownSectOffset;
        // The position comes from restoredBundle first, which is used once and then cleared. Next
        // comes savedState, which is kept. Otherwise it comes from defaultBundle, with
        // actualOffset reset to 0.
        if (this.restoredBundle != null && isSavedStateValid(restoredBundle)) {
            // Forcing MODE_NORMAL makes the switch below keep the restored position.
            if (restoredBundle.getBoolean("mNoJumpAdjust", false)) {
                // disable restore
                jumpMode = MODE_NORMAL;
            }
            knownCharLoc = this.restoredBundle.getLong("offset");
            knownSectOffset = this.restoredBundle.getInt("index");
            this.actualOffset = this.restoredBundle.getInt("actualoffset", this.actualOffset);
            this.restoredBundle = null;
        } else if (null != savedState) {
            knownCharLoc = savedState.getLong("offset");
            knownSectOffset = savedState.getInt("index");
            this.actualOffset = savedState.getInt("actualoffset", this.actualOffset);
        } else {
            knownCharLoc = defaultBundle.getLong("location");
            knownSectOffset = defaultBundle.getInt("sectOffset");
            this.actualOffset = 0;
        }

        // MODE_NORMAL and MODE_SINGLE keep the position found above. NO_VALUE - 1 always restarts
        // at the chapter start. Its missing break only reaches default, which does nothing.
        switch (jumpMode) {
            case MODE_SINGLE:
                break;
            case NO_VALUE:
                // A ChapterFile read from start, or a set chapterJumpLock, gives location 0.
                // Otherwise the location is NO_VALUE (-1).
                knownCharLoc = (bookContent instanceof ChapterFile &&
                        ((ChapterFile) bookContent).isReadFromStart()
                        || chapterJumpLock == true ? 0 : NO_VALUE);
                knownSectOffset = 0;
                this.actualOffset = 0;
                break;
            case NO_VALUE - 1:
                knownCharLoc = 0;
                knownSectOffset = 0;
                this.actualOffset = 0;
            default:
                break;

        }

        preLoadFinish = true;
        textDraw.setLocation(knownCharLoc, knownSectOffset, this.actualOffset);
        textDraw.setId(0);
        // Handlers must be set again on every reload, because the TextDraw is a new instance each
        // time.
        textDraw.setHistoryHandler(fontHelper);
        textDraw.setDrawFinishHandler(autoReadHandler);
        textDraw.setToolControlHandler(progressHandler);
        textDraw.setinitFinishHandler(bookmarkHelper);
        textDraw.setAdjustScrollHandler(adjustScrollHandler);
        textDraw.invalidate();


        this.findViewById(R.id.jumpi_head).setOnClickListener(navigationListener);
        this.findViewById(R.id.jumpi_end).setOnClickListener(navigationListener);

        this.findViewById(R.id.jumpother_head).setOnClickListener(catalogClickListener);
        this.findViewById(R.id.jumpother_end).setOnClickListener(catalogClickListener);

        topPanelView = this.findViewById(R.id.hintbar_head);
        bottomPanelView = this.findViewById(R.id.hintbar_end);

        if (this.textDraw != null)
            this.textDraw.setWaiting(false);
        // Clearing this lets onEndShow and showPrevPage move to the next or previous chapter.
        this.pageTurnEnabled = false;

        rebuildStatePanel();
        refreshStatusBanner();

        if (AppConfig.flagUnused) {
            Logger.d("================是否在后台判断：" + (
                    (!ActivityStack.isForeground() || isNetworkRequired(this.actualOffset)
                            || ApplicationInit.isBackgroundMode())));
        }
        // A full refresh runs only in the foreground, without a needed network load, and outside
        // background mode. Otherwise the content is just shown.
        if (ActivityStack.isForeground() && !isNetworkRequired(this.actualOffset)
                && !ApplicationInit.isBackgroundMode()) {
            this.refreshPage();
        } else {
            if (this.textDraw != null)
                this.textDraw.showContent();
        }

        // Text files clear the chapter name before the chapter view is updated.
        if (isFileType(".txt")) chapterName = "";
        updateChapterView();

        return true;
    }

	public void refreshPage() {
		textDraw.setPercentInvalidate();
		textDraw.invalidate();
	}

	public void openBookData(ChapterBuyResult chapterData) {
		// A purchase result for any chapter other than the current one is ignored.
		if(!isChargeIndexMatch(chapterData, currentChapterIndex)) {
			return;
		}
		
		jumpMode = 0;
		int type = chapterData.getChapterIndex();
		String path = chapterData.getFilePath();
		bookContent = null;
		chapterIndex = type;
		chapterPath = path;
		filePath = path;
		nextChapterPath = "";
		lastTapTime = 0L;
		startOffset = 0;
		chapterName = "";
		Bundle args = bundleExtras;
		if (args != null) {
			// Keeps the extras pointing at the purchased file, so later reads of "absolutePath"
			// open it.
			args.putString("absolutePath", path);
		}
		// The pause flag and read mode carry over once into the reopened chapter, then are reset.
		autoReadEnabled = isPaused;
		isPaused = false;
		autoPlayMode = currentReadMode;
		currentReadMode = 0;
		Handler target = handler;
		if(target != null) {
			target.sendEmptyMessage(1);
			// Set after the message is sent; loadChapterAsync clears it and sends message 1 again
			// once the chapter has loaded.
			pendingReload = true;
		}
	}

	public boolean isReadyForPaging() {
		return !StringUtils.isEmpty(bookId) && isEpubFile();
	}

	public void updateChapter(final BookFileInfo chapterFile) {
		TextPanelManager panel = textPanelHelper;
		if (panel != null) {
			if (chapterList == null) {
				panel.setChapterFile(chapterFile);
				return;
			}

			// the chapter may have to be fetched first to know its local path
			new AsyncTask() {
				// Runs off the main thread because the chapter may first have to be fetched; the
				// local path replaces category only when a ChapterBuyResult comes back.
				@Override
				protected Object doInBackground(Object[] params) {
					return loadChapterContent(chapterFile.type, 0, true, false, false, false, false, null, null);
				}

				@Override
				protected void onPostExecute(Object result) {
					if (result instanceof ChapterBuyResult) {
						chapterFile.category = ((ChapterBuyResult) result).getLocalPath();
					}
					// onPostExecute runs on the main thread, so the panel is updated there even
					// when no local path was found.
					textPanelHelper.setChapterFile(chapterFile);
				}
			}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	public void reloadContent2() {
		try {
			reloadContent();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void startListenBook2() {
		Analytics.onEvent(this, "YD-CD-TS-003", "\u9605\u8bfb-\u83dc\u5355-\u542c\u4e66-\u4f7f\u7528\u8baf\u98de");
		DateHolder.setListenType(1);
		if (TtsEngineManager.getInstance().isSpeaking()) {
			ExtensionHandler controller = autoReadController;
			if(controller == null) {
				prepareVoiceUrl();
				autoReadController = new ExtensionHandler(this, textDraw, autoReadListener, bookTitle,
						bookAuthor, currentPageIndex, readerConfig);
				autoReadController.initialize();
				autoReadController.showControlPanel(false);
			} else {
				controller.showControlPanel(false);
			}
			prepareReadPage(true);
			if (activityCreated) {
				setupReader(false);
			}
			return;
		}

		String installAPKPath = DateHolder.getApkPath();

		File installFile = new File(installAPKPath);
		// The engine APK is installed only if it exists as a non-empty file; otherwise it is
		// downloaded.
		if (installFile.exists() && installFile.isFile() && installFile.length() > 0L) {
			AppHelper.installApk(ApplicationInit.baseContext, installAPKPath);
		} else {
			String downloadAPKUrl = TtsEngineManager.getInstance().getPluginInfo().downloadUrl;
			String apkName = ApplicationInit.baseContext.getString(R.string.iflytek2);
			DownloadData downloadData = new DownloadData();
			downloadData.setUrl(downloadAPKUrl);
			downloadData.setName(apkName);
			downloadData.setType(15);
			NdActionHandler.startDownload(this, true, downloadData);
		}
	}

	public void showParaComment(final String bookKey, final int index) {
		
		if(!ResourceUtil.getBoolean2(R.bool.support_para_comment)) {
			return;
		}
		if(StringUtils.isEmpty(bookKey)) {
			return;
		}
		
		// The runnable is kept in a field so the main-thread re-post and the delayed retry repeat
		// the same call with the same arguments.
		paraCommentRunnable = new Runnable() {
			
			@Override
			public void run() {
				showParaComment(bookKey, index);
			}
		};
		
		// This method is also called from background threads, such as loadChapterAsync; it
		// re-posts itself so the rest always runs on the main thread.
		if(Looper.myLooper() != Looper.getMainLooper()) {
			handler.post(paraCommentRunnable);
			return;
		}
		
		if(isFileType(".epub") && ResourceUtil.getBoolean2(R.bool.is_support_epub_para_comment)) {
			// EPUB chapters are addressed by a 1-based number built from the index, e.g. index 0
			// gives "1".
			fetchChapter(bookKey, "" + (index + 1));
			return;
		}
		
		NovelZoneItem item = null;
		try { 

			NovelChapterList list = chapterList;
			
			if(list != null) {
				item = list.getItem(index);
			} 
		} catch (Throwable e) {
			e.printStackTrace();
		}
		
		// the chapter list is not ready yet, try again later
		if(item == null) {
			handler.postDelayed(paraCommentRunnable, 1000L);
			return;
		}
		
		fetchChapter(bookKey, item.getChapterId());
	}
	
	public void sendUpdateMessage() {
		Message msg = new Message();
		msg.what = 100017;
		progressHandler.sendMessage(msg);
	}

	public boolean isArchiveFile() {
		return isFileType(".epub") || isFileType(".chm")
		|| isFileType(".rar") || isFileType(".zip");
	}

	@Override
	protected ViewerActivity.PositionState createPositionState() {
		if (textDraw != null && statePanel != null) {
			float percent = statePanel.getPercent();
			int type = settingContent.getPageMode();

			// Mode 0 records the top of the page and mode 1 the bottom; any other mode uses the
			// stored lastTapTime and pageIndex.
			switch (type) {
			case 0:
				BookFileInfo bookFileInfo = textDraw.getTopChapterInfo();
				return new ViewerActivity.PositionState(textDraw.getTopText(),
				textDraw.getTopOffset(), percent, textDraw.getTopIndex(), bookFileInfo);
			case 1:
				BookFileInfo bookFileInfo1 = textDraw.getBottomChapterInfo();

				// For .txt files the chapter name is derived from the bottom offset, which updates
				// the header and the state panel as a side effect.
				if (isFileType(".txt")) {
					// try to update the chapter name for current select page offset
					String chapterNameAt = getChapterNameAt(textDraw.getBottomPosition());
					if (!TextUtils.isEmpty(chapterNameAt)) {
						chapterName = chapterNameAt;
						PageHeaderPainter.getInstance().setChapterName(chapterNameAt);
						if (statePanel != null) {
							statePanel.setChapterName(chapterNameAt);
						}
					}
				}
				return new ViewerActivity.PositionState(textDraw.getBottomText(),
				textDraw.getBottomOffset(), percent, textDraw.getBottomIndex(), bookFileInfo1);
			default:
				BookFileInfo bookFileInfo2 = textDraw.getBottomChapterInfo();
				return new ViewerActivity.PositionState(textDraw.getTopText(),
				lastTapTime, percent, pageIndex, bookFileInfo2);
			}
		}
		return null;
	}

	protected void saveReadingRecord(String pageText, long offset, float percent, int index, long readStart,
			long readEnd, BookFileInfo info) {
		// Without chapter info, the activity's current chapter fields are used.
		int chapter = info == null ? chapterIndex : info.type;
		String path;
		if (info == null) {
			path = filePath;
		} else {
			path = info.path;
		}
		String name = info == null ? chapterName : info.displayName;
		try {
			TextDraw draw = textDraw;
			int padding = PageMetrics.padding;
			int pageSize = (int) draw.measurePageSize(padding, padding, draw.getLineHeight(), textDraw.getLineHeight());
			ReadHistory history = new ReadHistory();
			history.setFilePath(path);
			history.setChapterIndex(chapter);
			history.setOffset(offset);
			history.setPageText(pageText);
			// The percent is truncated, e.g. 42.9 is stored as 42.
			history.setPercent((int) percent);
			history.setReadTime(System.currentTimeMillis());
			history.setPageIndex(index);
			// -1 local, 0 online reading, 1 comic, 2 listening
			int resourceType = -1;
			String primevalUrl = getIntent().getStringExtra("key_primeval_url");
			history.setBookId(bookId);
			history.setSiteId(siteId);
			if (primevalUrl != null && !primevalUrl.equals("")) {
				// Lowercased first so the scheme checks match any case. The online checks come
				// first, so "ndaction:listenonline" gives 0 even though it also names listening.
				primevalUrl = primevalUrl.toLowerCase();
				if (!primevalUrl.contains("ndaction:readonline") && !primevalUrl.contains("ndaction:listenonline")) {
					if (primevalUrl.contains("ndaction:readcomic")) {
						resourceType = 1;
					} else if (primevalUrl.contains("restype=8") || primevalUrl.contains("ndaction:listenbook")) {
						resourceType = 2;
					}
				} else {
					resourceType = 0;
				}
			}
			if (!isFileTypeIn(R.array.fileEndingText) && !isFileTypeIn(R.array.fileEndingHTML)) {
				if (isFileType(".umd")) {
					// UMD chapter names are looked up by offset plus page index.
					history.setChapterName(UMDContents.getChapterName((int) (offset + index)));
				} else {
					history.setChapterName(name);
				}
			} else {
				// Text and HTML records are named after the last path segment, e.g.
				// "/sdcard/books/a.txt" gives "a.txt".
				history.setChapterName(path.substring(path.lastIndexOf('/') + 1));
			}
			history.setSiteFlag(siteFlag);
			history.setPrimevalUrl(primevalUrl);
			history.setResourceType(resourceType);
			history.setPageSize(pageSize);
			history.setReadStart(readStart);
			history.setReadEnd(readEnd);
			history.setUserId(AccountManager.getInstance().getUserId());
			history.setUserName(AccountManager.getInstance().getUserName());
			BookshelfManager.getHistoryDao().saveHistory(history);
			if (!isFolderBook()) {
				String from = fromPage;
				if (from != null) {
					from.equals("chapteractivity");
				}
			}
		} catch (Exception ex) {
			LogManager.error(ex);
		}
	}

	public boolean isNetworkRequired(int type) {
		// && binds tighter than ||, so this is true whenever Wi-Fi is connected, whatever the
		// type; otherwise only for type 1 or 2 while the network is disabled in AppConfig.
		return (type == 1 || type == 2) && !AppConfig.isNetworkEnabled() || AppHelper.isWifiConnected(this);
	}

	@Override
	protected void handleViewerMessage(int what, Object obj, Bundle data) {
		switch (what) {
		case 4:
			if (obj != null && isEnable) {
				if (!TextUtils.isEmpty(chapterPath)) {
					new File(chapterPath);
					if (new File(chapterPath).exists()) {
						return;
					}
				}
				Integer value = (Integer) obj;
				// By precedence, the waiting view is hidden when auto play is allowed for this
				// value, or when the value is not 1 and the layout is not ready yet.
				if (isAutoPlayAllowed(value) || value.intValue() != 1 && (textDraw == null || !layoutReady)) {
					showWaiting(false, 0);
				}
			}
			break;
		case 100016:
			try {
				loadCurrentChapter();
			} catch (Exception ex) {
				LogManager.error(ex);
			}
			break;
		case 100001:
			refreshPage();
			break;
		case 100002: {
			long location = data.getLong("location");
			int index = data.getInt("index");
			// A result that arrives after the search was cancelled, which clears the keyword, is
			// dropped.
			String keyword = searchKeyword;
			if (keyword == null) {
				searching = false;
				return;
			}
			textDraw.setKeywords(keyword);
			textDraw.setOffset(location, index, true, false);
			refreshPage();
			textDraw.setWaiting(false);
			searching = false;
			searchButton.setEnabled(true);
			break;
		}
		case 100003: {
			hideWaiting();
			TextDraw draw = textDraw;
			if (draw != null) {
				draw.setWaiting(false);
			}
			searching = false;
			searchButton.setEnabled(true);
			searchFinished = true;
			// With no matches the user sees "not found" instead of the end-of-search hint.
			if (chapterCount != 0) {
				Toast.makeText(this, R.string.textBrowser_hint_searchEnd, Toast.LENGTH_LONG).show();
				break;
			}
			Toast.makeText(this, R.string.noFound, Toast.LENGTH_LONG).show();
			break;
		}
		case 100004:
			if (searching) {
				hideWaiting();
				TextDraw draw = textDraw;
				if (draw != null) {
					draw.setWaiting(false);
				}
				searchButton.setEnabled(true);
				if (chapterCount > 0) {
					releaseChapterLoader();
				}
				searchKeyword = null;
			}
			break;
		case 100005:
			try {
				reloadContent();
			} catch (Exception ex) {
				LogManager.error(ex);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void loadChapterAsync(final boolean preloadNext) {
		// Loads when the current chapter has a path and either has no content or needs a reload,
		// or when a next chapter should be preloaded and its path is known.
		if (!TextUtils.isEmpty(chapterPath) && (bookContent == null || textDraw.isReloadNeeded())
				|| !TextUtils.isEmpty(nextChapterPath) && preloadNext) {
			// The paths are captured now so later changes to the fields do not affect this task.
			final String currentPath = chapterPath;
			final String nextPath = nextChapterPath;
			new AsyncTask<Void, Void, Boolean>() {
				@Override
				protected Boolean doInBackground(Void... params) {
					if (preloadNext) {
						// Only the content held before the first preload is kept; later preloads
						// leave it unchanged.
						if (altBookFile == null) {
							altBookFile = bookContent;
						}
						ChapterFile file = new ChapterFile(nextPath, 0L, bookType, bookId, nextChapterIndex,
								nextChapterName);
						file.setFileKey(chapterKeyOf(nextChapterIndex));
						// A failed preload returns false, so onPostExecute skips every update and
						// the current content stays in place.
						if (file.isFailed()) {
							return Boolean.FALSE;
						}
						bookContent = file;
						fillParaComment(file, nextChapterIndex);
						showParaComment(bookId, nextChapterIndex);
						Handler target = handler;
						if (target != null) {
							target.sendEmptyMessage(100016);
						}
					} else {
						ChapterFile file = new ChapterFile(currentPath, 0L, bookType, bookId, currentChapterIndex,
								chapterName);
						file.setFileKey(chapterKeyOf(currentChapterIndex));
						bookContent = file;
						fillParaComment(file, currentChapterIndex);
						showParaComment(bookId, currentChapterIndex);
						Handler target = handler;
						if (target != null) {
							target.sendEmptyMessage(100005);
						}
						// The owner is recorded only when the chapter loaded without failure.
						if (bookContent instanceof ChapterFile && !((ChapterFile) bookContent).isFailed()) {
							PayInfoView.ownerHash = hashCode();
						}
					}
					return Boolean.TRUE;
				}

				@Override
				protected void onPostExecute(Boolean result) {
					super.onPostExecute(result);
					if (!result) {
						return;
					}
					refreshMenuState();
					applyChapterIndex(preloadNext ? nextChapterIndex : currentChapterIndex);
					if (chapterNavigator != null) {
						// The navigator counts chapters from 1, e.g. index 0 is reported as
						// chapter 1.
						chapterNavigator.setChapterIndex(currentChapterIndex + 1);
						chapterNavigator.scheduleCheck();
					}
					if (result) {
						if (pendingReload) {
							pendingReload = false;
							Handler target = handler;
							if (target != null) {
								target.sendEmptyMessage(1);
							}
						}
					}
				}
			}.executeOnExecutor(TaskExecutors.THREAD_POOL, new Void[0]);
		}
	}

	public boolean isAutoScroll() {
		return hasFontTab;
	}

	public boolean isNightMode() {
		return bookmarkSaving;
	}

	/**
	 * report the epub chapter
	 * 
	 * @param filePath
	 */
	void reportReadChapters(String filePath) {
		// The dstat value comes from the file path's URL parameters, with the intent extra as a
		// fallback.
		String epub_dstat = AppHelper.extractUrlParam(filePath, StringConstants.KEY_DSTAT);
		if (TextUtils.isEmpty(epub_dstat)) {
			epub_dstat = getIntent().getStringExtra("epub_dstat");
		}
		StringBuffer buffer = new StringBuffer();
		// Negative indexes are skipped; the set holds no duplicates and has no order, and the
		// result ends with a comma, e.g. "3,5,".
		for (int i : visitedChapters) {
			if (i >= 0) {
				buffer.append(i).append(",");
			}
		}
		String chapters = buffer.toString();
		// Nothing is reported when no chapter index is 0 or greater.
		if (TextUtils.isEmpty(chapters)) {
			return;
		}
		StringConstants.report(bookId, StringConstants.TYPE_READ, StringConstants.ACTION_CHAPTER, epub_dstat, "", chapters);
		
	}

	public boolean hasBookId() {
		return !TextUtils.isEmpty(bookId);
	}

	public void showNotification() {
		try {
			boolean folderBook = isFolderBook();
			String title = "";
			String message = "";
			if (folderBook) {
				try {
					// A folder book is titled after its parent directory, e.g. "/a/b/c.txt" gives
					// "b".
					String path = filePath.substring(0,
					filePath.lastIndexOf("/"));
					title = path.substring(path.lastIndexOf("/") + 1);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			} else {
				try {
					String name = filePath.substring(
					filePath.lastIndexOf("/") + 1,
					filePath.length());
					int index = name.lastIndexOf('.');
					// index > 0 keeps names such as ".txt" from giving an empty title; an empty
					// title falls back to the app name below.
					if (index > 0) {
						title = name.substring(0, index);
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}

			if (textDraw != null)
				message = textDraw.getChapterTitle();
			if (TextUtils.isEmpty(message) && statePanel != null)
				message = statePanel.getTitleText();

			if (TextUtils.isEmpty(title)) {
				title = getString(R.string.app_name);
			}

			Intent buttonClick = new Intent(ACTION_BUTTON_CLICK);

			buttonClick.putExtra("ButtonId", BUTTON_ID_PLAY);
			// The system keeps the intent as it is at this point. The request codes 2 and 3 make
			// the two PendingIntents distinct, since extras are not part of Intent equality.
			PendingIntent playIntent = PendingIntent.getBroadcast(this, BUTTON_ID_PLAY,
			buttonClick, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

			buttonClick.putExtra("ButtonId", 3);
			PendingIntent stopIntent = PendingIntent.getBroadcast(this,
			3, buttonClick,
			PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

			Intent clickIntent = new Intent(this, Class
			.forName("com.tormelin.bookread.text.TextViewerActivity"));
			clickIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			clickIntent.setAction("listen_book");

			PendingIntent pendingClickIntent = PendingIntent.getActivity(this, 1,
			clickIntent, 2 | PendingIntent.FLAG_IMMUTABLE);
			
			boolean showPlay = (getPageLimit() == 1) || (getPageLimit() == 4);
			ListenNotification notification = new ListenNotification(this, stopIntent,
			playIntent, pendingClickIntent, NOTIFICATION_ID);
			notification.setTitle(title);
			notification.setContent(message);
			notification.setPlaying(showPlay);
			notification.publish(pendingClickIntent);
		} catch (Exception ex) {
			LogManager.error(ex);
		}
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		
		// 当前听书状态下监听音量按键事件.
		if (autoReadController != null && autoReadController.isListening() && event.getKeyCode() != KeyEvent.KEYCODE_BACK
				|| !GuideManager.isGuideShown(GuideManager.Page.text_viewer))
			return true;
		
		// Only reached when not listening (Back while listening: it stops listening) and the guide
		// has been shown; otherwise every key, not just volume, is consumed.
		return super.dispatchKeyEvent(event);
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// While auto reading is paused, all touches are consumed before any view sees them.
		if(autoReadPaused) {
			return true;
		}
		
		if (autoReadController != null && autoReadController.handleTouchEvent(ev)) {
			return true;
		}
		
		// Views get the event first; while the waiting view shows, the touch is then reported as
		// consumed.
		super.dispatchTouchEvent(ev);

		if (isWaiting()) {
			return true;
		}

		if (textDraw != null
				&& (!textDraw.isAnimating() && !textDraw.isSelecting() && !textDraw
						.isZooming())) {
			int action = ev.getAction();
			switch (action & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_UP:
				// The touch-down flag is cleared only when the page is not animating, selecting or
				// zooming.
				settingContent.setTouchDown(false);
				break;
			}
		}

		return false;
	}
	
	@Override
	public boolean dispatchTrackballEvent(MotionEvent ev) {
		 // Trackball input is ignored while a page animation runs.
		 if (textDraw != null && !textDraw.isAnimating()) {
			 return textDraw.onTrackballEvent(ev);
		 } else {
			 return false;
		 }
	} 
	
	protected String findBookshelfPath(String title, String displayName) {
		String path = null;
		ArrayList<BookInfo> books = BookshelfManager.getBookDao().getAllBooks();
		if(books == null) {
			return path;
		}
		for(BookInfo book : books) {
			// A case-insensitive title match wins. Otherwise the book path must contain the
			// display name, with ASCII colons replaced by full-width ones.
			if(!TextUtils.isEmpty(title)
			&&!TextUtils.isEmpty(book.bookName)
			&&title.equalsIgnoreCase(book.bookName)) {
				path = book.absolutePath;
				break;
			}
			if(!TextUtils.isEmpty(null)) {
				break;
			}
			// Books without a path cannot match by path and are skipped.
			if(TextUtils.isEmpty(displayName) || TextUtils.isEmpty(book.absolutePath)) {
				continue;
			}
			displayName = displayName.replace(":", "：");
			if(book.absolutePath.contains(displayName)) {
				path = book.absolutePath;
				break;
			}
		}
		return path;
	}

	public boolean isLoading() {
		return autoReading;
	}

	@Override
	protected void enterAnimation() {
		overridePendingTransition(R.anim.in_from_right, R.anim.hold);
	}

	@Override
	protected void exitAnimation() {
		overridePendingTransition(R.anim.hold, R.anim.out_to_right);
	}

	@Override
	public void finish() {
		// restoreOnFinish is handled after super.finish().
		super.finish();
		if (DEBUG_LOG) {
			Logger.debug(new Throwable("test"));
			Logger.debug("dialog:" + deleteDialog + " ==="
					+ (deleteDialog != null ? "" + deleteDialog.isShowing() : ""));
		}
		if (restoreOnFinish) {
			AppHelper.onReaderFinished(this, true);
		}
	}

	@Override
	public ViewKind getActivityType() {
		return ViewKind.text_view;
	}

	/**
	 * 根据bookId获取作者名
	 * @param bookId
	 * @return
	 */
	public String getBookAuthor(String bookId) {
		// Returns null when the book is not on the shelf.
		BookShelfUtils.BookInfo info = BookshelfManager.getInstance().getBook(bookId);
		if (info != null) {
			return info.author;
		}
		return null;
	}

	/**
	 * 获取bookauto
	 * @param bookId
	 * @return
	 */
	public String getBookAutoByBookId(String bookId) {
		// When several shelf entries share the bookId, the author of the first is returned. The
		// result is null when there are none.
		ArrayList<BookShelfUtils.BookInfo> book = BookshelfManager.getInstance().getBooksByBookId(bookId);
		if (book != null && book.size() > 0) {
			BookShelfUtils.BookInfo info = book.get(0);
			return info.author;
		}
		return null;
	}

	/**
	 * bookauto是否免费
	 * @return
	 */
	public String getBookFreeType() {
		// The value is parsed from the key_primeval_url intent extra.
		String bookAuto = FreeTypeParser.parseFreeType(getIntent().getStringExtra("key_primeval_url"));
		return bookAuto;
	}

	/**
	 * 获取当前（被点击或者划过）章节的标题
	 */
	public String getCurrentCaptureTitle() {
		// textDraw must be non-null.
		return textDraw.getCaptureTitle();
	}

	public String getFromId() {
		return AppHelper.getUrlParam(getIntent().getStringExtra("key_primeval_url"), StringConstants.FROM_ID);
	}

	/**
	 * 重新下载当前章
	 */
	public void reloadCurrentChapter() {
		// -1 is passed as the value with the current online state.
		sendRefreshMessage(AppHelper.isOnline(), -1);
	}

	void fetchChapter(final String pBookId, final String pChapterId) {
		NetWriter netWriter = new NetWriter();
		netWriter.append("BookId", pBookId);
		netWriter.append("ChapterId", pChapterId);

		String url = netWriter.url(31002);

		ContentValues tmpValues = new ContentValues();
		tmpValues.put("BookId", pBookId);
		tmpValues.put("ChapterId", pChapterId);

		// The puller is created once and reused by later fetches.
		if (dataPuller == null)
			dataPuller = new DataPuller();
		DataPuller puller = dataPuller;
		CacheType cacheType = CacheType.ACT;
		ProtocolData.Response_31002 response = puller
				.readCache(cacheType, ProtocolData.Response_31002.class, null);

		// A cached response with resultState 10000 is used directly, and no network request is
		// made.
		if (response != null && response.resultState == 10000) {

			CommentCache.putComments(pBookId, pChapterId, response.items);

			TextDraw draw = textDraw;
			if (draw != null) {
				draw.refreshContent();
			}
		} else {
			dataPuller.pull(cacheType, 31002,
					url, ProtocolData.Response_31002.class,
					null, null, new PullCallback<ProtocolData.Response_31002>() {

						@Override
						public void onPulled(int what,
								ProtocolData.Response_31002 response,
								DataState dataState) {

							if (response != null
									&& response.resultState == 10000) {

								CommentCache.putComments(pBookId, pChapterId,
										response.items);
								// The field is read again at callback time, because textDraw may
								// be null when the response arrives.
								if (textDraw != null) {
									textDraw.refreshContent();
								}
							} else {
								if (DEBUG_LOG) {
									String message = "30010 error:"
											+ (response == null ? "null"
													: (Object) response.resultState);
								}
							}

						}

						@Override
						public void onError(int what, int resultCode,
								DataState dataState) {
							if (DEBUG_LOG) {
								String message = "30010 error code:" + resultCode;
							}
						}
					}, false);
		}
	}

	/**
	 * Posts message 15 one second later, with arg1 as 1 or 0 for the flag and arg2 as the value.
	 * Nothing is posted while refreshHandler is null.
	 */
	public void sendRefreshMessage(boolean flag, int value) {
		if (refreshHandler != null) {
			Message message = new Message();
			message.what = 15;
			message.arg1 = flag ? 1 : 0;
			message.arg2 = value;
			refreshHandler.sendMessageDelayed(message, 1000L);
		}
	}

	/**
	 * The resource flag is checked first and overrides everything else. Once content is loaded,
	 * its own forbid flag decides and supportListen is ignored.
	 */
	public boolean isListenSupported() {
		if (!getResources().getBoolean(R.bool.support_reading)) {
			return false;
		}
		BookContent content = bookContent;
		if (content != null) {
			return !((ChapterFile) content).isListenForbidden();
		}
		if (!supportListen) {
			return false;
		}
		return true;
	}

	@Override
	public boolean isNeedExcuteFlingExit() {
		// 目录及设置已经打开
		return contentView != null && contentView.getVisibility() == View.VISIBLE;
	}

	@Override
	protected boolean isUseDarkStatueBarForDefault() {
		return isNightMode;
	}

	public void openUrl(String url) {
		// Only URLs that begin with "ndaction:" go to the action handler; anything else opens in
		// the browser activity. url must not be null.
		if (url.indexOf("ndaction:") == 0) {
			NdActionHandler.from((Activity) mContext).execute(null, url, null, null, true);
		} else {
			Intent intent = new Intent(this, ShowInfoBrowserActivity.class);
			intent.putExtra("code_visit_url", url);
			startActivity(intent);
		}
	}

	/**
	 * 获取当前字体大小
	 */
	public int getFontSizeIndex() {
		return fontSizeIndex;
	}

	@Override
	protected boolean gotoChapter(boolean next, int direction) {
		if (isLocalRead(direction)) {
			File file = this.bookFile;
			// A turn back (direction below 0) in an EPUB or CHM book opens the chapter before; there is
			// none before the first.
			boolean back = direction < 0 && (isFileType(".epub") || isFileType(".chm"));
			if (back && chapterIndex <= 0) {
				return false;
			}
			// With neither a file nor an inner zip entry there is nothing to open, so reading
			// stops at the end.
			if (file == null && this.innerFileName == null && !back) {
				onReachEnd();
				return false;
			}
			if (file != null) {
				BookShelfUtils.markOpened(file.getAbsolutePath());
			}
			// The current progress is stored before saveHistory so history records the position
			// being left.
			readPosition = (int) textDraw.getReadProgress();
			saveHistory();
			if (isFileType(".zip")) {
				String entry = this.innerFileName;
				if (entry == null) {
					return false;
				}
				// A zip entry that matches neither text nor HTML endings opens nothing, but the
				// method still returns true.
				if (matchesFileEnding(entry, R.array.fileEndingText)) {
					openPageWithBundle(filePath, this.innerFileName, next, 0, direction);
				} else if (matchesFileEnding(this.innerFileName, R.array.fileEndingHTML)) {
					openPageWithBundle(filePath, this.innerFileName, next, 0, direction);
				}
			} else if (isFileType(".epub")) {
				if (epubBook == null) {
					epubBook = EpubBook.open(filePath);
				}
				// Epub and chm chapters get -2 (forward, the first page) or -1 (back, the last page)
				// as the offset argument, while text and HTML files get 0. A turn back starts no
				// auto play (a direction below 0 taken as one would start reading aloud).
				openEpubChapter(back ? chapterIndex - 1 : epubBook.getChapterIndex(nextSection), next, back ? -1 : -2, back ? 0 : direction);
			} else if (isFileType(".chm")) {
				openChmChapter(back ? chapterIndex - 1 : chmChapterIndex, next, back ? -1 : -2, back ? 0 : direction);
			} else {
				File current = this.bookFile;
				if (current == null) {
					Toast.makeText(this, R.string.textBrowser_label_isEnd, Toast.LENGTH_SHORT).show();
					onReachEnd();
					return false;
				}
				if (matchesFileEnding(current.getAbsolutePath(), R.array.fileEndingText)) {
					openPageWithBundle(this.bookFile.getAbsolutePath(), null, next, 0, direction);
				} else if (matchesFileEnding(this.bookFile.getAbsolutePath(), R.array.fileEndingHTML)) {
					openPageWithBundle(this.bookFile.getAbsolutePath(), null, next, 0, direction);
				}
			}
			return true;
		}
		return super.gotoChapter(next, direction);
	}

	public int getCurrentMode() {
		return currentMode;
	}

	public boolean setupBottomMenu(int pNum) {
		// 设置阅读中的底部Menu选项
		Integer[] images = { R.drawable.text_bottom_contents_selector,
				R.drawable.text_bottom_scroll_selector,
				R.drawable.text_bottom_listen_selector,
				pNum == 5 ? R.drawable.text_bottom_skip_selector
						: R.drawable.text_bottom_setting_selector,
				R.drawable.text_bottom_setting_selector };
		String[] string = getResources().getStringArray(
				R.array.text_menu_bottom_item);

		// This keeps the fourth label in step with the fourth icon. The string array must hold at
		// least 5 entries.
		if (pNum != 5) {
			string[3] = string[4];
		}
		menuItems = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < pNum; i++) {
			// The listen item is dropped when reading is not supported, so fewer than pNum items
			// can appear.
			if (string[i].equalsIgnoreCase(getResources().getString(R.string.label_reader_book))
					&& !getResources().getBoolean(R.bool.support_reading)) {
				continue;
			}
			Map<String, Object> item = new HashMap<String, Object>();
			item.put("item_image", images[i]);
			item.put("item_text", string[i]);
			item.put("item_count", "");
			menuItems.add(item);
		}
		// The column count follows the items actually added, not pNum.
		chapterGrid.setNumColumns(menuItems.size());
		MenuItemAdapter adapter = new MenuItemAdapter(this, menuItems);
		chapterGrid.setAdapter(adapter);
		return false;
	}

	public void sendTimerMessage() {
		Handler handler = this.activityHandler;
		if (null != handler) {
			handler.sendEmptyMessage(1);
		}
	}

	public void setChapterChanged(boolean pChanged) {
		this.chapterChanged = pChanged;
	}

	@Override
	protected void onReachEnd() {
		super.onReachEnd();
		currentPosition = -1;
	}

	public int getWebBookTimer() {
		// The preference file and the key share one name. The value is 0 when nothing is stored.
		return ApplicationInit.appContext.getSharedPreferences(timerPrefName, Context.MODE_PRIVATE).getInt(timerPrefName, 0);
	}

	/**
	 * 设置阅读模式（竖屏横屏）
	 */
	public void setTurnPagesFlag(boolean supportPortraitAndLandscape) {
		this.hasFontTab = supportPortraitAndLandscape;
	}

	/**
	 * 按日/夜间模式刷新设置面板的样式
	 */
	public void updateSettingPanelTheme(boolean isDay) {
		// Every turnPageButtons entry must be non-null, unlike dividerLines, which are checked one
		// by one. fontReduceText, fontAddText and fontPanel must also be set before this is
		// called.
		for (int i = 0; i < turnPageButtons.length; i++) {
			turnPageButtons[i].setBackgroundDrawable(ThemeResources.getDrawable2("text_seting_turnpages_bg", isDay));
			ColorStateList colorStateList = getResources()
					.getColorStateList(R.color.dn_day_reader_scroll_model_selector);
			if (isDay) {
				turnPageButtons[i].setTextColor(colorStateList);
			} else {
				turnPageButtons[i].setTextColor(Color.parseColor("#64ffffff"));
			}
		}
		for (int i = 0; i < dividerLines.length; i++) {
			if (isDay) {
				if (dividerLines[i] != null) {
					dividerLines[i].setBackgroundColor(getResources().getColor(R.color.uniform_line));
				}
			} else if (dividerLines[i] != null) {
				dividerLines[i].setBackgroundColor(getResources().getColor(R.color.night_textread_line));
			}
		}
		if (fontReduceButton != null) {
			Drawable drawable = ThemeResources.getDrawable2("font_reduce", isDay);
			fontReduceButton.setImageDrawable(drawable);
		}
		if (fontAddButton != null) {
			Drawable drawable = ThemeResources.getDrawable2("font_add", isDay);
			fontAddButton.setImageDrawable(drawable);
		}
		fontReduceText.setTextColor(isDay
				? fontReduceText.getContext().getResources().getColor(R.color.text_color_selector)
				: Color.parseColor("#64ffffff"));
		fontAddText.setTextColor(isDay
				? fontAddText.getContext().getResources().getColor(R.color.text_color_selector)
				: Color.parseColor("#64ffffff"));
		if (speedSlowView != null) {
			speedSlowView.setBackgroundDrawable(ThemeResources.getDrawable2("texter_speed_slow_bg_selector", isDay));
		}
		if (speedFastView != null) {
			speedFastView.setBackgroundDrawable(ThemeResources.getDrawable2("texter_speed_fast_bg_selector", isDay));
		}
		if (lightnessMinButton != null) {
			lightnessMinButton.setBackgroundDrawable(ThemeResources.getDrawable2("lightness_min_selector", isDay));
		}
		if (lightnessMaxButton != null) {
			lightnessMaxButton.setBackgroundDrawable(ThemeResources.getDrawable2("lightness_max_selector", isDay));
		}
		if (moreSettingText != null) {
			Drawable drawable = ThemeResources.getDrawable2("more_setting", isDay);
			moreSettingText.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
			moreSettingText.setTextColor(isDay ? getResources().getColor(R.color.text_color_selector)
					: Color.parseColor("#64ffffff"));
		}
		if (fontSettingButton != null) {
			Drawable drawable = ThemeResources.getDrawable2("text_more_setting_btn_font_new", isDay);
			fontSettingButton.setImageDrawable(drawable);
		}
		// 字号文字为空或面板放不下时隐藏加减字号的文字
		boolean showLabels = !StringUtils.isEmpty(fontReduceText.getContext().getResources()
				.getString(R.string.font_reduce));
		if (showLabels) {
			fontAddText.setVisibility(View.VISIBLE);
			fontReduceText.setVisibility(View.VISIBLE);
			// AT_MOST with View.MEASURED_SIZE_MASK leaves the width effectively unbounded and
			// yields the panel's natural width.
			fontPanel.measure(View.MeasureSpec.makeMeasureSpec(View.MEASURED_SIZE_MASK, View.MeasureSpec.AT_MOST), -2);
			if (fontPanel.getMeasuredWidth() >= getResources().getDisplayMetrics().widthPixels) {
				showLabels = false;
			}
		}
		fontAddText.setVisibility(showLabels ? View.VISIBLE : View.GONE);
		fontReduceText.setVisibility(showLabels ? View.VISIBLE : View.GONE);
		// Mode buttons are styled last, after the shared button colors.
		updateModeButtons(isScrollMode);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The superclass, EpubCallbacks and autoReadController see every result before any branch
		// below can return early.
		super.onActivityResult(requestCode, resultCode, data);
		EpubCallbacks.onActivityResult(requestCode, resultCode, data);
		ExtensionHandler controller = autoReadController;
		if (controller != null) {
			controller.handleActivityResult(requestCode, resultCode, data);
		}
		if (requestCode == 17 && TtsEngineManager.getInstance().isInstalled()) {
			Analytics.onEvent(this, "YD-CD-TS-005",
					"\u9605\u8bfb-\u83dc\u5355-\u542c\u4e66-\u8baf\u98de\u5b89\u88c5\u6210\u529f");
			startListenBook();
		}
		// finish() is called here but processing continues with the later request codes.
		if (requestCode == 1654) {
			finish();
		}
		if (requestCode == 101) {
			TextDraw draw = textDraw;
			if (draw != null) {
				draw.setBookNotes(chapterPath, chapterName);
				textDraw.refreshContent();
				refreshPage();
			}
		}
		// data must be non-null here, as in the 989 and paragraph mark branches, because its
		// extras are read without a check.
		if (requestCode == 232 && resultCode == RESULT_OK) {
			ChapterHandleObject handleObject = (ChapterHandleObject) data.getExtras()
					.getSerializable("cm_chapter_handerobj");
			Handler handler = chapterHandler;
			if (handler != null && handleObject != null) {
				handler.sendMessage(handler.obtainMessage(1, handleObject));
			}
		}
		if (requestCode == 231) {
			// For result codes 0 and 3 the method always returns, even when data is null.
			if (resultCode == 0 || resultCode == 3) {
				if (data != null) {
					String path = data.getExtras().getString("absolutePath");
					String pathToMatch = data.getExtras().getString("chapterName");
					contentBundle = data.getExtras();
					// Same file and matching chapter: jump in place, clear the selection and
					// return without reopening. filePath must be non-null here.
					if (filePath.equals(path) && textDraw != null) {
						String name = chapterName;
						// a text file's chapter name is cleared to "" (no chapters): same as none
						if (TextUtils.isEmpty(name) || name.equals(pathToMatch)) {
							// 同一本书，直接跳到所选位置
							textDraw.getSelectionHelper().clear();
							long location = contentBundle.getLong("location");
							int sectOffset = contentBundle.getInt("sectOffset");
							readHandler.sendEmptyMessage(4);
							TextDraw draw = textDraw;
							if (draw != null) {
								draw.setWaiting(true);
								textDraw.setOffset(location, sectOffset, true, false);
							}
							refreshPage();
							return;
						}
					}
					// A different book or chapter: take the new path and chapter name, then send
					// messages 4 and 2 on readHandler. The extension is lower-cased from the last
					// dot, e.g. "/sd/a.TXT" gives ".txt". Without a dot the previous extension is
					// kept.
					filePath = data.getExtras().getString("absolutePath");
					chapterName = data.getExtras().getString("chapterName");
					int lastIndexOf = filePath.lastIndexOf('.');
					fileExtension = lastIndexOf >= 0 ? filePath.toLowerCase().substring(lastIndexOf) : fileExtension;
					contentBundle = data.getExtras();
					readHandler.sendEmptyMessage(4);
					TextDraw draw = textDraw;
					if (draw != null) {
						draw.setWaiting(true);
					}
					TextDraw draw1 = textDraw;
					if (draw1 != null) {
						draw1.setWaiting(true);
					}
					readHandler.sendEmptyMessage(2);
				}
				return;
			}
			if (resultCode == 2 || resultCode == 5 || resultCode == 8 || resultCode == 4 || resultCode == 6
					|| resultCode == 7) {
				startActivity(data);
				finish();
				return;
			}
		}
		if (requestCode == 1236 && resultCode == RESULT_OK) {
			initContent(null, data);
			return;
		}
		if (requestCode == 9990 && resultCode == RESULT_OK && data != null) {
			saveReadPosition();
			startActivity(data);
			finish();
			return;
		}
		if (requestCode == 1655) {
			// Settings and theme are re-applied only when typesetting changed. A theme failure is
			// logged and does not stop the page from being marked as waiting. The ad page size is
			// updated in every case.
			if (settingContent.isTypesetChanged()) {
				applySettings();
				try {
					applyTheme();
				} catch (Exception e) {
					e.printStackTrace();
				}
				readHandler.sendEmptyMessage(4);
				TextDraw draw = textDraw;
				if (draw != null) {
					draw.setWaiting(true);
				}
			}
			if (textDraw != null) {
				ReadAdvertiseManager.getInstance().setPageSize(textDraw.getWidth(), textDraw.getHeight());
			}
			return;
		}
		if (requestCode == 10000) {
			if (resultCode == RESULT_OK) {
				openChmChapter(data.getIntExtra("chapterIndex", 0), false, 0, 0);
			} else if (resultCode == -1430) {
				finish();
			}
			return;
		}
		if (requestCode == 10010) {
			if (resultCode == RESULT_OK) {
				openEpubChapter(data.getIntExtra("chapterIndex", 0), false, 0, 0);
			} else if (resultCode == -1430) {
				finish();
			}
			return;
		}
		if (requestCode == 5698) {
			readHandler.sendEmptyMessage(4);
			TextDraw draw = textDraw;
			if (draw != null) {
				draw.setWaiting(true);
			}
			readHandler.sendEmptyMessage(1);
			return;
		}
		// If textDraw exists the jump happens at once. Otherwise the position is written into
		// savedState (keys offset, index, actualOffset) or, failing that, into contentBundle (keys
		// location, sectOffset, actualOffset) to be applied when content is built. The two bundles
		// use different key names. Failures are only logged, and this branch does not return.
		if (requestCode == 989 && resultCode == 45) {
			Bundle extras = data.getExtras();
			long location = extras.getLong("location");
			int sectOffset = extras.getInt("sectOffset");
			int actualOffset = extras.getInt("actualOffset");
			Logger.info("chapter jump to:" + location);
			chapterName = extras.getString("chapterName");
			PageHeaderPainter.getInstance().setChapterName(chapterName);
			jumpLocation = location;
			jumpSectionOffset = sectOffset;
			try {
				TextDraw draw = textDraw;
				if (draw != null) {
					isJumping = true;
					draw.jumpTo(location, sectOffset, actualOffset);
					refreshPage();
				} else {
					Bundle state = this.savedState;
					if (state != null) {
						state.putLong("offset", location);
						this.savedState.putInt("index", sectOffset);
						this.savedState.putInt("actualOffset", actualOffset);
					} else {
						contentBundle.putLong("location", location);
						contentBundle.putInt("sectOffset", sectOffset);
						contentBundle.putInt("actualOffset", actualOffset);
					}
				}
			} catch (Exception e) {
				Logger.debug(e);
			}
		}
		// This runs only when logged in, the result code is 0 and the launch URL is an online read
		// or listen action. getIntent().getExtras() must be non-null.
		if (requestCode == 1 && SessionManager.isLoggedIn() && resultCode == 0
				&& getIntent().getExtras().getString("key_primeval_url") != null && (getIntent().getExtras()
				.getString("key_primeval_url").contains("ndaction:readonline")
				|| getIntent().getExtras().getString("key_primeval_url").contains("ndaction:listenonline"))) {
			int autoPlay;
			boolean autoScroll;
			// Without result data the book opens with no auto scroll and autoPlay 0.
			if (data != null) {
				autoScroll = data.getBooleanExtra("key_auto_scroll", false);
				autoPlay = data.getIntExtra("key_auto_playbook", 0);
			} else {
				autoScroll = false;
				autoPlay = 0;
			}
			openOnlineBook(autoScroll, autoPlay, false, false);
		}
		if (requestCode == -1 && SessionManager.isLoggedIn() && resultCode == 0
				&& getIntent().getExtras().getString("key_primeval_url") != null && (getIntent().getExtras()
				.getString("key_primeval_url").contains("ndaction:readonline")
				|| getIntent().getExtras().getString("key_primeval_url").contains("ndaction:listenonline"))) {
			reloadOnline(false, false);
		}
		if (requestCode == 1237) {
			settingContent.setNeedReload(true);
			return;
		}
		// This returns only when a confirm listener exists; otherwise the later checks still run.
		if (requestCode == 1240 && resultCode == RESULT_OK) {
			com.tormelin.zone.chapterbuy.BatchBuyDialogs.OnConfirmListener listener = bottomMenu;
			if (listener != null) {
				listener.onConfirmed();
				return;
			}
		}
		if (requestCode == ParagraphMarkManager.REQUEST_CODE && resultCode == RESULT_OK) {
			Bundle extras = data.getExtras();
			int index = extras.getInt(ParagraphMarkActivity.KEY_INDEX);
			String content = extras.getString(ParagraphMarkActivity.KEY_CONTENT);
			ProtocolData.PCommentEntity entity = CommentCache.createComment(
					extras.getString(ParagraphMarkActivity.KEY_CHAPTER_ID), content, index);
			// Paragraph marks are switched on before the comment is added so it shows at once.
			// This happens only if the para_switch view is found.
			if (!settingContent.isParagraphMarkShown()) {
				View view = find(R.id.para_switch);
				if (view != null) {
					view.setSelected(true);
					settingContent.switchParagraphMark();
				}
			}
			// The comment is kept with the paragraph's comments (the page's badge counts them), and
			// goes to the comment list too when one was opened.
			CommentCache.addComment(bookId, entity.ChapterId, index, entity);
			if (this.paragraphMarkManager != null) {
				this.paragraphMarkManager.addComment(entity);
			}
			TextDraw draw = textDraw;
			if (draw != null) {
				draw.refreshContent();
			}
		}
	}

	@Override
	protected void onCallEnd() {
		// Call events are forwarded only while an auto read controller exists.
		ExtensionHandler controller = autoReadController;
		if (controller != null) {
			controller.onCallEnd();
		}
	}

	@Override
	protected void onCallIn() {
		ExtensionHandler controller = autoReadController;
		if (controller != null) {
			controller.onCallIn();
		}
	}

    /**
     * Screen metrics are stored again every time the content view changes, so later layout code
     * sees the current display size.
     */
    @Override
    public void onContentChanged() {
        super.onContentChanged();
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        PageCurlHelper.setDisplayMetrics(metrics);
    }

    /**
     * Builds the reader. The order is fixed: the screen orientation is set before super.onCreate,
     * the layout is inflated before setContentView, and bookPath must be known before any book
     * state is read.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // On recreation the owner hash saved by the previous instance is kept, falling back to
        // this instance's hash when the bundle has no entry.
        if (savedInstanceState != null) {
            PayInfoView.ownerHash = savedInstanceState.getInt(payInfoKey, hashCode());
        } else {
            PayInfoView.ownerHash = hashCode();
        }
        com.tormelin.changdulib.text.Typesetter.setLanguageMode(
                com.tormelin.util.ResourceUtil.getBoolean(com.tormelin.R.bool.typeset_chinese) ? 3 : 4);
        if (DEBUG_LOG) {
            com.tormelin.changdulib.util.Logger.debug("creating....................");
        }
        activityCreated = true;
        ApplicationInit.isReading = true;
        FrameLayout layout;
        // If inflating fails, memory is freed and inflation is tried once more. A second failure
        // ends the activity.
        try {
            layout = (FrameLayout) FrameLayout.inflate(this, com.tormelin.R.layout.textbrowser, null);
            com.tormelin.os.LayoutCompat.apply(layout);
        } catch (Exception e) {
            com.tormelin.changdulib.util.Logger.debug(e);
            System.gc();
            // retry once after freeing memory
            try {
                layout = (FrameLayout) FrameLayout.inflate(this, com.tormelin.R.layout.textbrowser, null);
                com.tormelin.os.LayoutCompat.apply(layout);
            } catch (Exception retryError) {
                // super.onCreate must run before finish, because Android rejects an activity whose
                // onCreate returns without calling super.
                super.onCreate(savedInstanceState);
                com.tormelin.changdulib.util.Logger.debug(retryError);
                System.gc();
                finish();
                return;
            }
        }
        com.tormelin.bookread.text.readfile.ReadFileCache.init(this);
        SmartSplitChapter.reset();
        if (savedInstanceState != null) {
            this.savedState = savedInstanceState;
        }
        // pendingSavedState is static and outlives this instance. A fresh launch for a different
        // book ignores it; any other start reuses it.
        if (pendingSavedState != null) {
            if (savedInstanceState == null && isNewBookRequest()) {
                restoredState = null;
            } else {
                restoredState = pendingSavedState;
            }
        }
        screen_set = (settingContent = com.tormelin.setting.SettingContent.getInstance()).getScreenOrientation();
        // When the activity is rebuilt while on the listen screen, the stored orientation is not
        // applied again.
        if (savedInstanceState != null && savedInstanceState.getBoolean("isListenScreen", false)) {
            isListenScreen = true;
        } else {
            setScreen(screen_set);
        }
        super.onCreate(savedInstanceState);
        com.tormelin.bookread.text.textpanel.PanelStyle.init(this);
        disableFlingExit();
        setContentView(layout);
        initView();
        com.tormelin.ThemeApplier.apply(this);
        layout.setFocusable(true);
        dataPuller = new com.tormelin.common.data.DataPuller();
        loadIntentData();
        // Without a book path there is nothing to open, so the activity closes right after the
        // layout is shown.
        if (bookPath == null) {
            finish();
            return;
        }
        com.tormelin.analytics.Analytics.getInstance().onEvent(this, "read_book", null);
        if (settingContent.isPreloadEnabled()) {
            com.tormelin.bookread.text.textpanel.Preloader.start();
        }
        startReadTime = System.currentTimeMillis();
        Bundle extras = this.bookExtras;
        String from = this.fromType;
        // The chapter index comes from the first source that applies: the launch extras, the last
        // read record for a book opened by URL, the extras of the history or archive browser, or
        // the EPUB metadata identifier.
        if (extras != null && extras.getBoolean("ro", false)
                || from != null && (from.equals("chapteractivity") || from.equals("online"))) {
            if (extras != null) {
                this.chapterIndex = extras.getInt("chapterIndex");
                syncChapterIndex();
                siteId = extras.getString("siteID");
                bookId = extras.getString("bookID");
                siteFlag = extras.getInt("siteFlag");
            }
            ensureBookId();
        } else if (!com.tormelin.changdulib.util.StringUtils.isEmpty(getIntent().getStringExtra("key_primeval_url"))) {
            Cursor cursor = com.tormelin.db.DbManager.getReadRecordDb().queryLastRecord(bookPath);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                this.chapterIndex = cursor.getInt(0);
                syncChapterIndex();
                siteId = cursor.getString(1);
                bookId = cursor.getString(2);
                ensureBookId();
                siteFlag = cursor.getInt(3);
            }
            // The cursor is closed whether or not it held a row.
            if (cursor != null) {
                cursor.close();
            }
        } else if (from != null && (from.equals("RARBrowser") || from.equals("history"))) {
            this.chapterIndex = this.bookExtras.getInt("chapterIndex");
            syncChapterIndex();
        } else if (this.bookExtras != null && hasExtension(".epub")) {
            bookId = com.tormelin.bookread.epub.EpubBook.open(this.bookExtras.getString("absolutePath"))
                    .getMetadata().getIdentifier();
        }
        String cacheKey;
        // The book id is preferred as the cache key. An empty id or "0" falls back to the file
        // path, and with neither there is no cache.
        if (!TextUtils.isEmpty(bookId) && !"0".equals(bookId)) {
            cacheKey = com.tormelin.bookshelf.ShelfHelper.getCacheKey(bookId);
        } else if (!TextUtils.isEmpty(bookPath)) {
            cacheKey = com.tormelin.bookshelf.ShelfHelper.getCacheKey(bookPath);
        } else {
            cacheKey = null;
        }
        com.tormelin.bookread.text.cache.PageCache pageCache;
        if (!TextUtils.isEmpty(cacheKey)) {
            HashMap<String, SoftReference<com.tormelin.bookread.text.cache.PageCache>> map = ApplicationInit.getPageCacheMap();
            SoftReference<com.tormelin.bookread.text.cache.PageCache> reference = map.get(cacheKey);
            // A page cache still held in memory is used first. Otherwise it is loaded from
            // storage. The map entry is removed in both cases, so one cached entry serves a single
            // open.
            pageCache = reference != null && reference.get() != null
                    ? reference.get() : com.tormelin.bookread.text.cache.PageCacheStore.load(cacheKey);
            map.remove(cacheKey);
        } else {
            pageCache = null;
        }
        // With a usable cache, drawing resumes at the cached chapter and location. Otherwise an
        // empty view is drawn from the book file.
        if (pageCache != null && !TextUtils.isEmpty(pageCache.getFilePath())) {
            if (DEBUG_LOG) {
                com.tormelin.changdulib.util.Logger.debug("using local cacheing");
            }
            textDraw = new TextDraw(this, pageCache.getFilePath(), pageCache.getPageData(), pageCache.getLineData(),
                    pageCache.getChapterIndex(), pageCache.getLocation(), getFilePath());
            textDraw.setPageDrawHelper(pageCache.getDrawHelper());
            textDraw.setIsDrawableCache(true);
            readLocation = pageCache.getLocation();
            com.tormelin.bookread.text.textpanel.PageRenderer.getInstance().setPageState(pageCache.getPageState());
            pageCache.release();
        } else {
            // The intent's chapter index wins. If the extras are missing, the exception is
            // swallowed and the index found above is kept.
            int startIndex = this.chapterIndex;
            try {
                startIndex = getIntent().getExtras().getInt("chapterIndex");
            } catch (Exception e) {
                e.printStackTrace();
            }
            (textDraw = new TextDraw(this, bookPath, null, null, startIndex, readLocation, getFilePath())).setEmptyView(true);
        }
        setupTextDraw();
        rootLayout = (RelativeLayout) findViewById(com.tormelin.R.id.textbrowseview);
        addTextDrawView();
        initControls();
        initMenu();
        (mTextPanel = new com.tormelin.bookread.text.textpanel.TextPanelView(this)).setPanelListener(panelListener);
        try {
            Intent intent = new Intent(getApplicationContext(), SmartSplitChapter.class);
            getApplicationContext().startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // the reading settings (applySettings of the menu piece starts auto reading)
        applyTextSettings();
        // A failure here is only logged, so the tip, brightness and theme helpers can remain null
        // for the rest of the session.
        try {
            (tipController = com.tormelin.common.ReadTipController.create(this)).setListener(tipListener);
            tipController.bindView(tipView);
            (brightnessRegulator = BrightnessRegulator.createBrightnessRegulator(this, overlayLayout))
                    .setOnBrightnessListener(brightnessListener);
            (themeSwitcher = com.tormelin.common.ThemeSwitcher.create(this, overlayLayout)).setListener(themeListener);
            // the top bar goes with the menu (hideMenuViews), as initContent sets it for a new intent
            (bottomBar = StateBarTrusteer.create(this)).setVisibilityListener(mLightListener);
            bottomBar.setViews(bottomBar2);
        } catch (Throwable e) {
            com.tormelin.changdulib.util.Logger.debug(e);
        }
        // Reading records are on by default and are turned off only when the history check for the
        // decoded URL returns 1.
        com.tormelin.AppUtils.setRecordEnabled(true);
        String primevalUrl = getIntent().getStringExtra("key_primeval_url");
        if (primevalUrl != null && com.tormelin.AppUtils.isUrlCheckEnabled()) {
            primevalUrl = com.tormelin.AppUtils.decodeUrl(primevalUrl);
            String resolvedKey = resolveKeyUrl(primevalUrl);
            if (historyDb.checkRecord(primevalUrl, resolvedKey) == 1) {
                com.tormelin.AppUtils.setRecordEnabled(false);
            }
        }
        checkPushSubscription();
        BookReadReceiver.register(this);
        textPanelHelper = new com.tormelin.bookread.text.textpanel.TextPanelManager();
        Bundle bookExtras = this.bookExtras;
        if (bookExtras != null) {
            fromRabbitMq = bookExtras.getBoolean("isFromRabbitMq", false);
        }
        visitedChapters.add(this.chapterIndex);
        markPageRecorded();
        // The site id falls back to the "info" file beside the book. For "/a/b/book.txt" that is
        // "/a/b/info"; a path without '/' gives plain "info".
        if (siteId == null && !TextUtils.isEmpty(bookPath)) {
            String path = bookPath;
            Book book = Book.load(new File(path.substring(0, path.lastIndexOf('/') + 1) + "info"));
            if (book != null) {
                siteId = book.getSiteId();
            }
        }
        startChapterIndex = this.chapterIndex;
        boolean autoScroll;
        // A fresh start takes auto-scroll from the intent; a recreation takes it from the saved
        // bundle.
        if (savedInstanceState == null) {
            autoScroll = getIntent().getBooleanExtra("key_auto_scroll", false);
        } else {
            autoScroll = savedInstanceState.getBoolean("key_auto_scroll");
        }
        autoReadEnabled = autoScroll;
        Bundle pending;
        // Auto-scroll is held back when the pending state recorded it as off or when it is
        // blocked; the pending state is then marked true.
        if (autoScroll && (pending = pendingSavedState) != null && !pending.getBoolean("key_auto_scroll", false)
                || com.tormelin.AppUtils.isAutoScrollBlocked(this)) {
            autoReadEnabled = false;
            Bundle state = pendingSavedState;
            if (state != null) {
                state.putBoolean("key_auto_scroll", true);
            }
        }
        // The jump mode is read from the intent only on a clean start or when keepJumpState is
        // off. Otherwise it is 0.
        if (savedInstanceState == null && pendingSavedState == null || !keepJumpState) {
            jumpMode = getIntent().getIntExtra("key_jump_state", 0);
        } else {
            jumpMode = 0;
        }
        // An invalid pending state is dropped here, so the auto-play checks below treat it as
        // absent.
        Bundle state = pendingSavedState;
        if (state != null && !isSavedStateValid(state)) {
            pendingSavedState = null;
        }
        // A nonzero jump mode is used once and clears keepJumpState.
        if (jumpMode != 0) {
            keepJumpState = false;
        }
        // Auto-play comes from the intent only on a clean start or while auto-play is already
        // active. Mode 2 also shows the black overlay.
        if (savedInstanceState == null && pendingSavedState == null || autoPlayActive) {
            if ((autoPlayMode = getIntent().getIntExtra("key_auto_playbook", 0)) == 2) {
                findViewById(com.tormelin.R.id.layout_black).setVisibility(View.VISIBLE);
            }
        } else {
            autoPlayMode = 0;
        }
        // A nonzero bookshop auto-play value replaces the value read above, under the same
        // clean-start rule.
        if (getIntent().getIntExtra("key_auto_playbook_from_bookshop", 0) != 0) {
            if (savedInstanceState == null && pendingSavedState == null || autoPlayActive) {
                autoPlayMode = getIntent().getIntExtra("key_auto_playbook_from_bookshop", 0);
            } else {
                autoPlayMode = 0;
            }
        }
        // Any nonzero mode marks auto-play active and still to be started.
        if (autoPlayMode != 0) {
            autoPlayActive = true;
            autoPlayPending = true;
        }
        // Jump launches switch without a transition animation.
        if (jumpMode != 0) {
            overridePendingTransition(0, 0);
        }
        com.tormelin.AppUtils.applyWindowStyle(this, 34);
        this.needJumpNext = getIntent().getBooleanExtra("need_to_jump_next", false);
        com.tormelin.AppUtils.hideNavigation(getWindow().getDecorView());
        if (getPageLimit() == 3 && hasPendingTimer() && getWebBookTimer() > 0) {
            setPendingActionDelayed(getWebBookTimer());
        }
        try {
            // This service is started only below API 26, where starting a background service is
            // not restricted.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                startService(new Intent(getBaseContext(), OutKeepService.class));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        registerButtonReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.PHONE_STATE");
        (phoneReceiver = new ReadPhoneReceiver()).setListener(phoneStateListener);
        registerReceiver(phoneReceiver, filter);
        String currentSiteId = siteId;
        String bookName = "";
        // A missing site id becomes "" from here on.
        if (currentSiteId == null) {
            siteId = "";
        }
        if (handleReadOnlineIntent()) {
            loadCommentCount();
        }
        com.tormelin.LaunchTimer.readerOpenTime = System.currentTimeMillis() - com.tormelin.LaunchTimer.startTime;
        (earphoneReceiver = new EarphoneChangeBroadcastReceiver()).setListener(earphoneListener);
        EarphoneChangeBroadcastReceiver.register(this, earphoneReceiver, earphoneListener);
        (bugWatcher = new com.tormelin.bugs.BugWatcher(this)).setCallback(new com.tormelin.bugs.BugWatcher.Callback() {
            @Override
            public void onTriggered() {
                TextViewerActivity.this.hideMenuViews(true);
            }

            @Override
            public void onReleased() {}
        });
        // bookPath cannot be null here, because a null path finished the activity above.
        String path = bookPath;
        Book book = Book.load(new File(path.substring(0, path.lastIndexOf('/') + 1) + "info"));
        if (!TextUtils.isEmpty(primevalUrl)) {
            String urlName = com.tormelin.AppUtils.getNameFromUrl(
                    com.tormelin.AppUtils.decodeUrl(getIntent().getStringExtra("key_primeval_url")));
            com.tormelin.zone.ndaction.NdActionParser.Action action = com.tormelin.zone.ndaction.NdActionParser.Action.parse(getIntent()
                    .getStringExtra("key_primeval_url"));
            String currentBookId = bookId;
            // The resource id comes from the parsed action. Without one it is the book's resource
            // id when both a book id and an info file exist, and "" otherwise.
            String resourceId = action == null
                    ? currentBookId != null && book != null ? book.getResourceId() : ""
                    : action.getResourceId();
            String listSiteId = siteId;
            // The name in the URL wins. An empty but non-null URL name falls back to the book's
            // name, and a null one leaves "".
            if (TextUtils.isEmpty(urlName)) {
                if (urlName != null && book != null) {
                    bookName = book.getName();
                }
            } else {
                bookName = urlName;
            }
            novelChapterList = com.tormelin.zone.novelzone.ChapterListLoader.load(currentBookId, resourceId, listSiteId, bookName,
                    new com.tormelin.zone.novelzone.ChapterListLoader.Callback() {
                @Override
                public void onFinish() {
                    TextViewerActivity.this.initChapterList();
                }
            });
            // The first chapter load runs off the main thread.
            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    TextViewerActivity activity = TextViewerActivity.this;
                    activity.startChapterLoad(0, false, true, false, activity.isNetworkAvailable(), false, null, new ChargeState());
                }
            });
        } else {
            // a local book is loaded from its file (message 100005: reloadContent) once onCreate is over
            mainHandler.sendEmptyMessage(100005);
        }
        // A NullPointerException while restoring the read state is logged and does not stop the
        // start-up.
        try {
            initReadState();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        initListeners();
        // The read-time reporters are built only now, after bookId has taken its final value.
        ReadTimeReporter reporter = readerConfig = new ReadTimeReporter(bookId, getFromId());
        chapterNavigator = new ReadTimeReporter2(this, reporter, bookId);
        // A settings reset only sets a flag here; onChange does nothing.
        com.tormelin.setting.SettingObserver.register(settingListener = new com.tormelin.setting.SettingObserver.Listener() {
            @Override
            public void reset() {
                TextViewerActivity.this.settingsReset = true;
            }

            @Override
            public void onChange() {}
        });
        PrivateMessageObservable.getInstance().addObserver(this);
    }

    /**
     * Builds the dialogs for the reader. 456 is orientation, 457 and 458 ask to take over audio,
     * 460 confirms exit, 462 offers the shelf, and any other id gives a loading dialog.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        switch (id) {
            case 456:
                {
                    // The list order is the stored orientation shifted by one, so orientation 2
                    // shows as item 0 and 0 as item 1.
                    int checked = (settingContent.getScreenOrientation() + 1) % 3;
                    dialog = new com.tormelin.common.widget.dialog.CommonDialog.Builder(this).setTitle(com.tormelin.R.string.screen_orientation)
                            .setSingleChoiceItems(com.tormelin.R.array.orientation_option, checked, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface di, int which) {
                            di.dismiss();
                            // This is the inverse of the shift above: item 0 gives orientation 2,
                            // and item 1 gives 0.
                            TextViewerActivity.this.setScreen((which + 2) % 3);
                        }
                    }).setNegativeButton(com.tormelin.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface di, int which) {
                            di.cancel();
                        }
                    }).create();
                    break;
                }
            case 457:
            case 458:
                {
                    com.tormelin.common.widget.dialog.CommonDialog.Builder builder = new com.tormelin.common.widget.dialog.CommonDialog.Builder(this);
                    builder.setTitle(com.tormelin.R.string.title_listen_dialog);
                    ScrollView scrollView = new ScrollView(this);
                    TextView hintView = new TextView(this);
                    hintView.setTextColor(getResources().getColor(com.tormelin.R.color.common_black));
                    hintView.setTextSize(20.0F);
                    hintView.setPadding(10, 10, 10, 10);
                    hintView.setText(getString(com.tormelin.R.string.hint_other_audio_palying));
                    hintView.setScrollContainer(true);
                    scrollView.addView(hintView);
                    builder.setView(scrollView);
                    builder.setPositiveButton(com.tormelin.R.string.common_btn_confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface di, int which) {
                            // 457 starts a new listen session, and 458 resumes an existing reader.
                            int dialogId = id;
                            if (dialogId != 457) {
                                if (dialogId == 458) {
                                    if (TextViewerActivity.this.ttsReader != null) {
                                        TextViewerActivity.this.ttsReader.resume();
                                    }
                                    TextViewerActivity.this.onListenStarted();
                                }
                            } else {
                                // A reader is created only when none exists, and it is built with
                                // auto-next off.
                                if (TextViewerActivity.this.ttsReader == null) {
                                    TextViewerActivity.this.prepareVoiceUrl();
                                    TextViewerActivity activity = TextViewerActivity.this;
                                    activity.ttsReader = new com.tormelin.tts.TtsReader(activity, activity.textDraw,
                                            activity.ttsCallback, activity.listenBookName,
                                            activity.listenChapterName, activity.listenPosition,
                                            activity.readerConfig);
                                    TextViewerActivity.this.ttsReader.init();
                                    TextViewerActivity.this.ttsReader.setAutoNext(false);
                                }
                                // In read mode 0, a page that does not start at its beginning is
                                // first realigned to the current offset, so listening starts
                                // there.
                                if (TextViewerActivity.this.settingContent.getReadMode() == 0 && !TextViewerActivity.this.textDraw.isAtPageStart()) {
                                    TextViewerActivity.this.textDraw.jumpToOffset((int) TextViewerActivity.this.textDraw.getOffset());
                                }
                                // If start fails, the reader is released and cleared and the
                                // dialog stays open.
                                if (!TextViewerActivity.this.ttsReader.start(false, false)) {
                                    TextViewerActivity.this.ttsReader.release();
                                    TextViewerActivity.this.ttsReader = null;
                                    return;
                                }
                                TextViewerActivity.this.setScreen(0);
                                TextViewerActivity.this.onListenStarted();
                            }
                            di.dismiss();
                        }
                    });
                    builder.setNegativeButton(com.tormelin.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface di, int which) {
                            di.cancel();
                        }
                    });
                    dialog = builder.create();
                    break;
                }
            case 460:
                {
                    com.tormelin.ui.dialog.ConfirmDialog confirmDialog = new com.tormelin.ui.dialog.ConfirmDialog(this, com.tormelin.R.string.hite_humoral,
                            com.tormelin.R.string.hint_exit_textviewer, com.tormelin.R.string.cancel,
                            com.tormelin.R.string.common_btn_confirm);
                    dialog = confirmDialog;
                    confirmDialog.setButtonListener(new com.tormelin.ui.dialog.ConfirmDialog.ButtonListener() {
                        @Override
                        public void doButton1() {
                            confirmDialog.cancel();
                        }

                        @Override
                        public void doButton2() {
                            com.tormelin.zone.exit.ExitRecorder.record(true, false);
                            TextViewerActivity.this.exitReader();
                        }
                    });
                    break;
                }
            // This dialog is shown right away and the method returns null for this id. Both
            // buttons close the reader, and only the second adds the book to the shelf.
            case 462:
                {
                    com.tormelin.ui.dialog.ConfirmDialog confirmDialog = new com.tormelin.ui.dialog.ConfirmDialog(this, 0,
                            com.tormelin.R.string.hint_exit_bookshelf_tip, com.tormelin.R.string.cancel,
                            com.tormelin.R.string.join_the_bookshelf);
                    confirmDialog.show();
                    confirmDialog.setButtonListener(new com.tormelin.ui.dialog.ConfirmDialog.ButtonListener() {
                        @Override
                        public void doButton1() {
                            TextViewerActivity.this.addedToShelf = false;
                            TextViewerActivity.this.exitReader();
                        }

                        @Override
                        public void doButton2() {
                            ViewerActivity activity = TextViewerActivity.this;
                            PushToShelfNdAction.push(activity.bookId, activity.bookSource);
                            TextViewerActivity.this.exitReader();
                        }
                    });
                    dialog = null;
                    break;
                }
            // The loading dialog cannot be cancelled by the user.
            default:
                {
                    com.tormelin.common.widget.dialog.LoadingDialog loadingDialog = new com.tormelin.common.widget.dialog.LoadingDialog(this);
                    dialog = loadingDialog;
                    loadingDialog.setMessage(getResources().getString(com.tormelin.R.string.common_message_isLoading));
                    loadingDialog.setIndeterminate(true);
                    dialog.setCancelable(false);
                    break;
                }
        }
        return dialog;
    }

    @Override
    protected void onDestroy() {
        // Stop receiving updates first so nothing reaches this activity while it is torn down.
        PrivateMessageObservable.getInstance().deleteObserver(this);
        if (chapterNavigator != null) {
            chapterNavigator.dismissPopup();
        }
        if(mainHandler != null)
        {
	        if(hideBannerRunnable != null)
	        	mainHandler.removeCallbacks(hideBannerRunnable);
	        if(hideMenuRunnable != null)
	        	mainHandler.removeCallbacks(hideMenuRunnable);
        }
        // Global reader flags are cleared so other code no longer sees an open reader.
        ApplicationInit.readerOpen = false;
        AppConstants.currentReader = null;
        // Release failures, Errors included, are swallowed so teardown continues.
        try {
            PayHelper.release();
        } catch (Throwable ex) {
        }

        if (settingChangeListener != null)
            SettingNotifier.removeListener(settingChangeListener);
        com.tormelin.setting.SettingObserver.removeListener(settingListener);
        CommentCache.clearIfSameActivity(this);
        ReadAdvertiseManager.getInstance().onActivityDestroyed(this);
        // The header painter is a singleton that outlives this activity, so its texts are reset to
        // empty.
        PageHeaderPainter.getInstance().setFallbackText("");
        PageHeaderPainter.getInstance().setPrimaryText("");

        try {
            // This commit is synchronous. A failure here or in unregistering mediaReceiver is only
            // printed.
            getSharedPreferences("setting", Context.MODE_PRIVATE).edit()
                    .putInt("lastVisitPage", R.id.changdu_tab_book_shelf).commit();
            if (null != mediaReceiver) {
                unregisterReceiver(mediaReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        EarphoneChangeBroadcastReceiver.unregister(this, earphoneReceiver);
        if (null != earphoneReceiver) {
            earphoneReceiver = null;
        }

        unbindSmartSplitService();

        FavoriteState.unbindActivity(this);
        TaskScheduler.getInstance().cancel(getApplicationContext(), SmartSplitChapter.class);

        if(mainHandler != null) {
            mainHandler.removeMessages(100003);
        }

        if(bookmarkHelper != null){
            bookmarkHelper.removeMessages(0);
        }
        // The auto-read controller is stopped here and released further down.
        if (autoReadController != null) {
            autoReadController.stop(true, false);
        }
        cancelNotification();

        if (popupWindow != null && popupWindow.isShowing())
            popupWindow.dismiss();

        // A snapshot is saved only while a TextDraw exists and animation is enabled. It must be
        // built before TextDraw is released below, because the renderers read its page layouts.
        // The other branch also strips the root layout's views and background.
        if (textDraw != null && animationEnabled) {
            try {
                // If the intent has no extras this throws, the catch below skips the snapshot, and
                // teardown goes on.
                PageSnapshotVertical snapshot = new PageSnapshotVertical(
                		bookName, bookId, getIntent().getExtras().getString("key_primeval_url"), imgUrl, getDisplayFileName());
                snapshot.setPageSnapshot(new PageSnapshot(PageHeaderPainter.getInstance()));

                // Get current page offsets.
                if (settingContent.getScrollMode() == 0) {
                    // Paged mode stores one horizontal renderer for every laid-out page. Scroll
                    // mode stores a single vertical renderer for the current page only.
                    ArrayList<PageLayout> pageList = textDraw.getPageLayouts();

                    ArrayList<LineRenderer> renderers = new ArrayList<LineRenderer>(
                            pageList.size());
                    for (PageLayout pageLayout : pageList) {
                        LineRenderer renderer = SnapshotStore.createRenderer(pageLayout.getContent());
                        renderer.setHorizontal(true);
                        renderer.setStart(pageLayout.getStart());
                        renderer.setEnd(pageLayout.getEnd());
                        renderers.add(renderer);
                    }
                    snapshot.setRenderers(renderers);
                } else {
                    PageLayout page = textDraw.getCurrentPageLayout();

                    LineRenderer renderer = SnapshotStore.createRenderer(page.getContent());
                    renderer.setHorizontal(false);
                    renderer.setStart(page.getStart());
                    LinkedList<ReadParagraph> pList = page.getParagraphs();
                    // The first-line offset comes from the page's first paragraph. A null or empty
                    // paragraph list leaves it unset.
                    if (pList != null && pList.size() > 0) {
                        ReadParagraph p = pList.get(0);
                        renderer.setFirstLineOffset(p.getLineStartOffset(p.getLineCount()));
                    }
                    ArrayList<LineRenderer> renderers = new ArrayList<LineRenderer>(
                            1);
                    renderers.add(renderer);
                    snapshot.setRenderers(renderers);
                }

                // The key prefers bookId unless it is empty or "0", then falls back to bookName.
                // When both are empty, null goes to both stores.
                String snapshotKey;
                if (!TextUtils.isEmpty(bookId) && !"0".equals(bookId)) {
                    snapshotKey = BookShelfHelper.getBookKey(bookId);
                } else if (!TextUtils.isEmpty(bookName)) {
                    snapshotKey = BookShelfHelper.getBookKey(bookName);
                } else {
                    snapshotKey = null;
                }
                SnapshotStore.save(snapshotKey, snapshot);
                ApplicationInit.saveReadSnapshot(snapshotKey, snapshot);
            } catch (Exception e) {
                // Any failure while building or saving the snapshot is only printed, so the rest
                // of the release still runs.
                e.printStackTrace();
            }
            if (textDraw != null) {
                textDraw.release();
                textDraw.recycle();
                textDraw = null;
            }
            bookUrl = null;
            statePanel = null;
            chapterLoader = null;
        } else {
            if (textDraw != null) {
                textDraw.release();
                textDraw.recycle();
                textDraw = null;
            }
            bookUrl = null;

            if (rootLayout != null) {
                rootLayout.removeAllViews();
                rootLayout.setBackgroundDrawable(null);
            }

            statePanel = null;
            stateBanner = null;
            chapterLoader = null;
        }

        if (null != mPopupWindow && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }

        if (adManager != null) {
            adManager.dismissAll();
            adManager = null;
        }

        if (brightnessRegulator != null) {
            brightnessRegulator.release();
            brightnessRegulator = null;
        }

        if (bottomBar != null) {
            bottomBar.release();
            bottomBar = null;
        }

        if (autoReadController != null) {
            autoReadController.release(true);
            autoReadController = null;
        }

        if (mTextPanel != null) {
            mTextPanel.release();
            mTextPanel = null;
        }

        if (mEditText != null) {
            AppHelper.hideKeyboard(mEditText);
        }
        BookReadReceiver.unregister(this);
        clearPendingWork();

        if(drawablesA != null)
        	recycleDrawables(drawablesA);
        if(customlightdrawables != null)
        	recycleDrawables(customlightdrawables);
        if(backupIcons != null)
        	recycleDrawables(backupIcons);
        
        if (dataPuller != null) {
            dataPuller.destroy();
            dataPuller = null;
        }

        if (drawablePullover != null){
        	drawablePullover.releaseResource();
        	drawablePullover.releaseHolderCache();
            drawablePullover.destroy();
            drawablePullover = null;
        }

        if (buttonReceiver != null) {
            unregisterReceiver(buttonReceiver);
        }
        BookReadReceiver.unregister(this);

        if (phoneReceiver != null) {
            unregisterReceiver(phoneReceiver);
        }
        // Messages 0 and 1 are removed before the handler reference is dropped.
        if(activityHandler != null)
        {
        	activityHandler.removeMessages(0);
        	activityHandler.removeMessages(1);
        	activityHandler = null;
        }
        try {
            // The keep service is stopped only below API 26.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                stopService(new Intent(getBaseContext(), OutKeepService.class));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (novelDownloader != null) {
            novelDownloader.cancel();
            novelDownloader = null;
        }
        
        dismissDialogSafely(deleteDialog);

        cancelHandlers();
        // The parent's onDestroy runs before the two book files are closed, so both stay open
        // until it returns.
        super.onDestroy();
        if (bookContent != null) {
            bookContent.close();
            bookContent = null;
        }

        if (altBookFile != null) {
            altBookFile.close();
            altBookFile = null;
        }

        // Explicit collection hint after the large text buffers are released.
        System.gc();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (DEBUG_LOG) {
            Logger.d("onKeyDown:" + keyCode + event);
        }
        // While auto reading is paused, the menu key is swallowed before any other handling.
        if (keyCode == KeyEvent.KEYCODE_MENU && autoReadPaused) {
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_HEADSETHOOK) {
            return false;
        } else if (autoReadController != null  &&  autoReadController.onKeyDown(keyCode, event)) {
            return true;
        } else if (keyCode != KeyEvent.KEYCODE_VOLUME_UP && keyCode != KeyEvent.KEYCODE_VOLUME_DOWN && !hasPendingCharge
                && autoPlayMode != 0) {
            Toast.makeText(this, R.string.display_end_listening,
                    Toast.LENGTH_SHORT).show();
            autoPlayMode = 0;
            listening = false;
        }

        // While the waiting view shows, every key is consumed. Message 100004 is sent only when
        // stopOnWaitingKey is set.
        if (getWaiting().isShowing()){
            if(stopOnWaitingKey){
                mainHandler.sendEmptyMessage(100004);
            }
            return true;
        }

        // When pageTurnEnabled is true (no text shown yet), every key that gets this far but back is
        // consumed and none of the handling below runs; back leaves the reader.
        if (pageTurnEnabled) {
            return keyCode != KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
        } else {

            // With the top jump bar open, only volume up or dpad up jumps. Any other key just
            // hides the bar and falls through to the checks below.
            if (topPanelView.getVisibility() == View.VISIBLE) {

                if (keyCode == KeyEvent.KEYCODE_VOLUME_UP
                        || keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                    View view = findViewById(R.id.jumpi_head);
                    if (null != view) {
                        view.performClick();
                    }
                    hideJumpTopPanel();
                    return true;
                }

                hideJumpTopPanel();
            } else if (bottomPanelView.getVisibility() == View.VISIBLE) {
                if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
                        || keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    View view = findViewById(R.id.jumpi_end);
                    if (null != view) {
                        view.performClick();
                    }
                    hideJumpBar();
                    return true;
                }

                hideJumpBar();
            } else if ((autoReading || autoReadEnabled)
                    && !(keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)) {
                // 自动阅读时音量键不捕获事件
                setLoadingState(true);
                return true;
            }

            // The menu key is always consumed from here on. Hiding the brightness panel does not
            // return, so the same press can also close an overlay or toggle the menu.
            if (keyCode == KeyEvent.KEYCODE_MENU) {
                if (autoReadController != null
                        && autoReadController.isEnding()) {
                    return true;
                }

                // 亮度调整面板处于显示状态，则关闭
                if (brightnessRegulator != null
                        && brightnessRegulator.isBrightnessShow()) {
                    brightnessRegulator.hideBrightnessPanel();
                } else if (mPopupWindow != null
                        && mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                    textDraw.setPopWndShowing(false);
                    return true;
                }

                if (closeActionPopup() || hideProgressPanel()) {
                    return true;
                }

                // Panels are closed in a fixed priority: menu, text panel, list panel, listener
                // panel. The menu opens only when none of these is showing.
                if (contentView.getVisibility() == View.VISIBLE
                        || bottomBar2.getVisibility() == View.VISIBLE) {
                    hideMenu();
                } else if (isTextPanelShown()) {
                    hideSearchPanel();
                }else if(listPanel.getVisibility() == View.VISIBLE){
                    hideSettingPanel();
                }else if(findViewById(R.id.LinearLayoutListener) != null && findViewById(R.id.LinearLayoutListener).getVisibility() == View.VISIBLE){
                    hideListenSettings();
                }
                else {
                    showMenuPanel();
                }

                return true;
            }

            // the search key opens the search bar
            if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                return onSearchRequested();
            }

            // TextDraw 动画进行中时，音量键交给系统处理
            if (keyCode == KeyEvent.KEYCODE_VOLUME_UP
                    || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                if (textDraw != null && textDraw.isAnimating()) {
                    return super.onKeyDown(keyCode, event);
                }
            }

            if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                // Returning false leaves volume-down changes to the system when paging is off,
                // though onKeyUp still consumes the key-up.
                if (!ReadSettings.getInstance().isVolumeKeyPaging()) {
                    return false;
                }
                if (textDraw != null && textDraw.isAnimating()) {
                    return true;
                }

                // Paging proceeds only when hasPendingCharge is true and nothing is waiting or
                // listening.
                if (!hasPendingCharge || isWaiting() || listening)// 组件繁忙返回true
                {
                    return true;
                }

                if (autoReadController != null
                        && autoReadController.isEnding()) {
                    return true;
                }

                if (mPopupWindow != null
                        && mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                    textDraw.setPopWndShowing(false);
                    return true;
                }

                if (closeActionPopup()) {
                    return true;
                }

                // While the menu content is visible, the key skips paging and reaches the default
                // handling at the end.
                if (contentView.getVisibility() != View.VISIBLE) {
                    try {
                        long time = System.currentTimeMillis();
                        // Turns are throttled to one per 200 ms, sharing lastPageTurnTime with
                        // volume down. With a turn at 1000, a press at 1150 is consumed without
                        // turning, and one at 1250 turns. The time is updated only when a turn
                        // happens.
                        if (time - lastPageTurnTime > 200) {
                            lastPageTurnTime = time;

                            if (settingContent.getScrollMode() == 0) {
                                textDraw.previousPage();
                            } else {
                                // In scroll mode nothing happens at the top edge, but the key is
                                // still consumed.
                                if (!textDraw.isAtTop()) {
                                    textDraw.scrollUp();
                                }
                            }
                        }
                    } catch (IOException e) {
                        Logger.d(e);
                    }
                    return true;
                }
            }

            if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                if (!ReadSettings.getInstance().isVolumeKeyPaging()) {
                    return false;
                }
            	
                if (textDraw != null && textDraw.isAnimating()) {
                    return true;
                }

                if (!hasPendingCharge || isWaiting() || listening)// 组件繁忙返回true
                {
                    return true;
                }

                if (autoReadController != null
                        && autoReadController.isEnding()) {
                    return true;
                }

                if (mPopupWindow != null
                        && mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                    textDraw.setPopWndShowing(false);
                    return true;
                }

                if (closeActionPopup()) {
                    return true;
                }

                if (contentView.getVisibility() != View.VISIBLE) {
                    try {
                        long time = System.currentTimeMillis();
                        // Same 200 ms throttle as volume up. Any exception from turning is logged
                        // and the key is still consumed.
                        if (time - lastPageTurnTime > 200) {
                            lastPageTurnTime = time;

                            if (settingContent.getScrollMode() == 0) {
                                textDraw.nextPage();
                            } else {
                                if (!textDraw.isAtBottom()) {
                                    textDraw.scrollDown(false);
                                }
                            }
                        }
                    } catch (Exception e) {
                        Logger.d(e);
                    }
                    return true;
                }
            }

            // The running scroller is stopped before turning. This key does not return, so it also
            // reaches the default handling at the end.
            if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                if (contentView.getVisibility() != View.VISIBLE) {
                    textDraw.getPageScroller().stop();

                    if (settingContent.getScrollMode() == 0) {
                        textDraw.nextPage();
                    } else {
                        textDraw.scrollDown(false);
                    }
                }
            }

            // Dpad left is consumed only when the menu content is hidden.
            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                if (contentView.getVisibility() != View.VISIBLE) {
                    textDraw.getPageScroller().stop();

                    try {
                        if (settingContent.getScrollMode() == 0) {
                            textDraw.previousPage();
                        } else {
                            textDraw.scrollUp();
                        }
                    } catch (IOException e) {
                        Logger.d(e);
                    }
                    return true;
                }
            }

            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (autoReadController != null
                        && autoReadController.isEnding()) {
                    return true;
                }

                if (mPopupWindow != null
                        && mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                    textDraw.setPopWndShowing(false);
                    return true;
                }

                if (closeActionPopup() || hideProgressPanel()) {
                    return true;
                }

                if (brightnessRegulator != null
                        && brightnessRegulator.isBrightnessShow()) {
                    brightnessRegulator.hideBrightnessPanel();
                } else if (contentView.getVisibility() == View.VISIBLE) {
                    hideMenu();

                } else if (isTextPanelShown()) {
                    hideSearchPanel();
                } else if (listPanel.getVisibility() == View.VISIBLE){
                    hideSettingPanel();
                } else if(findViewById(R.id.LinearLayoutListener) != null && findViewById(R.id.LinearLayoutListener).getVisibility() == View.VISIBLE){
                    hideListenSettings();
                }
                else {
                    // When a free-type prompt is pending, back opens dialog 460 instead of
                    // exiting.
                    if (FreeTypeParser.needsPrompt()){
                        showDialog(460);
                    } else {
                        // The exit path runs only when canClickBack(800) allows it.
                        if (canClickBack(800)) {
                            // On this one device model the window is forced out of fullscreen and
                            // the exit check waits 50 ms. If rootLayout is null, no exit check
                            // runs at all on that model.
                            if (Build.MODEL.equals("HTC One X")) {
                                getWindow().addFlags(
                                        WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

                                if (rootLayout != null) {
                                    rootLayout.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            checkExitPrompt();
                                        }
                                    }, 50);
                                }
                            } else {
                                checkExitPrompt();
                            }
                        }
                    }
                }
                // Back is always consumed once this branch is entered.
                return true;
            }
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Volume key-ups are always consumed, even when onKeyDown returned false for them.
        if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP
                || event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN) {
            // 阻止事件向下传播，导致系统音量也被改变
            return true;
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // A chapter opened over this reader (NovelChapterList's SINGLE_TOP intents) replaces the one
        // shown: initContent reads the chapter from getIntent(), so the intent is set first, and the
        // chapter file it names is loaded anew. The listening notification's intent names no book
        // and only brings the reader back.
        super.onNewIntent(intent);
        if (intent.hasExtra("absolutePath")) {
            if (autoReadController != null && autoReadController.readsOnInNextChapter()) {
                intent.putExtra("key_auto_playbook", 1); // listening reads on in the chapter opened
            }
            setIntent(intent);
            if (bookContent != null) {
                bookContent.close();
                bookContent = null;
            }
            chapterPath = intent.getStringExtra("absolutePath");
            initContent(null, intent);
        }
    }

    @Override
    protected void onPause() {
        Analytics2.onPause(this);
        MobclickAgent.onPause(this);
        if (chapterNavigator != null)
            chapterNavigator.pauseReading();

        if (mainHandler != null) {
            mainHandler.sendEmptyMessage(100004);
        }

        // guide is dereferenced without a null check, so it must be set before the first pause.
        if (guide.isMenuShowing()) {
            guide.fadeOutMenu(this);
        }

        // 取消等待
        hideWaiting();

        if (textDraw != null) {
            textDraw.setWaiting(false);
        }
        if (chapterHandler2 != null)
            chapterHandler2.removeMessages(100013);

        if (autoReadController != null) {
            autoReadController.pause(true);
        }

        // Loading state is cleared before the parent's onPause runs.
        setLoadingState(false);
        super.onPause();

        // A suspend follows the pause only when a phone call came in.
        if (isPhoneCallIn && autoReadController != null) {
            autoReadController.suspend();
        }

        // Position is captured only when TextDraw has finished loading and page turning is off.
        if (textDraw != null && !pageTurnEnabled && textDraw.isLoaded()) {

            textDraw.savePosition();

            // In paged mode, being at the start resets position, offset and chapter to 0.
            // lastTapTime holds a position here, not a time. The offset is truncated to int. Any
            // scroll mode other than 0 or 1 keeps the previous values.
            switch (settingContent.getScrollMode()) {
                case 0:
                    if (textDraw.isAtStart()) {
                        lastTapTime = 0;
                        pageOffset = 0;
                        lastChapterIndex = 0;
                    } else {
                        lastTapTime = textDraw.getPagePosition();
                        pageOffset = (int) textDraw.getPageOffset();
                        lastChapterIndex = textDraw.getPageChapterIndex();
                    }
                    break;
                case 1:
                    lastTapTime = textDraw.getScrollPosition();
                    lastChapterIndex = textDraw.getScrollChapterIndex();
                    pageOffset = (int) textDraw.getPageOffset();
                    break;
            }

            // stop auto reading
            autoReading = false;

            // Progress is saved on the shared background executor, and never on a first pause.
            if (!isFirstPause) {
                new AsyncTask<Object, Object, Object>() {
                    @Override
                    protected Object doInBackground(Object... params) {
                        saveReadPosition();
                        return null;
                    }
                }.executeOnExecutor(TaskExecutors.EXECUTOR);
            }
        }

        // With no configuration change in progress and screen_set at 2, the current orientation is
        // locked and recorded as 0 or 1. Any other orientation leaves screen_set at 2.
        if (getChangingConfigurations() == 0 && screen_set == 2) {
            int curOrientation = getResources().getConfiguration().orientation;
            if (curOrientation == Configuration.ORIENTATION_PORTRAIT) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                screen_set = 0;
            } else if (curOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                screen_set = 1;
            }
        }
        // The pause moment is stored in lastResumeTime.
        lastResumeTime = ChangduLibHelper.getInstance().currentTime();

        if (brightnessRegulator != null) {
            brightnessRegulator.pause();
        }

        submitSelectedChapterIds();
        reportReadChapters(getIntent().getStringExtra("key_primeval_url"));
        AppHelper.hideKeyboard(commentEditText);
    }

    @Override
    protected void onPrepareDialog(final int id, Dialog dialog) {
        // Dialog 456 is removed on dismiss or cancel, so showDialog builds it anew through
        // onCreateDialog instead of reusing the old instance.
        if (id == 456) {
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    removeDialog(id);
                }
            });

            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface arg0) {
                    removeDialog(id);
                }
            });
        } else {
            super.onPrepareDialog(id, dialog);
        }
    }

    @Override
    protected void onResume() {

        super.onResume();

        if (chapterNavigator != null)
            chapterNavigator.startReading();

        lastResumeTime = System.currentTimeMillis();
        // the eye-strain reminder counts from here while the reader is on top (read settings' interval)
        EyestrainReminder.scheduleReminder();

        // Clears the listening activity that onStop sets in mode 1.
        AppConstants.listenActivity = null;

        SharedPreferences spf = getSharedPreferences("setting", Context.MODE_PRIVATE);
        // Returning from the browser clears the flag and moves a stored finder tab back to the
        // shelf. Any other resume records the last-read tab.
        if (BaseActivity.isFromBrowser) {
            BaseActivity.isFromBrowser = false;
            if (spf.getInt("lastVisitPage", R.id.changdu_tab_book_shelf) == R.id.changdu_tab_finder) {
                spf.edit().putInt("lastVisitPage", R.id.changdu_tab_book_shelf).commit();
            }
        } else {
            spf.edit().putInt("lastVisitPage", R.id.changdu_tab_last_read).commit();
        }

        LayoutConstants.update(this);
        Analytics2.trackResume(this);
        startSmartSplitService();

        if (autoReadController != null && autoReadController.isListening()) {
            textDraw.setListenSettingShow(true);
        }

        applyFullScreen();

        updateStatePanel();
        updateLeftButtonBackground();
        refreshMenuState();

        if (contentView.getVisibility() == View.VISIBLE) {
            hideMenuViews(false);
        }

        // A font change suppresses one list refresh, and the flag is reset right after.
        if (!fontChanged && listPanel != null && listPanel.getVisibility() == View.VISIBLE) {
            refreshBrightnessUi();
            refreshMenuAdapter();
        }
        fontChanged = false;

        Analytics2.trackPageStart(this);

        // 转屏处理
        if (!forcedLandscape) {
            // Orientation 2 is applied directly. Any other mismatch applies the new orientation
            // and returns, which skips the rest of resume for this call.
            if (settingContent.getScreenOrientation() == 2)
                setScreen(screen_set = 2);
            else if (screen_set != settingContent.getScreenOrientation()) {
                setScreen(settingContent.getScreenOrientation());
                return;
            }
        }
        applyChangedSettings();

        if (isSelectionMode && !textDraw.isLoading() && !isBottomBarShowing() && bottomBar2 != null) {
            showBottomBar();
        }

        // Eye-care mode closes selection, popups, the jump dialog and the brightness panel, starts
        // listening, then turns itself off so this runs once.
        if (EyestrainReminder.getEyeCareOn()) {
            if (textDraw != null && textDraw.isSelecting()) {
                textDraw.cancelSelection();
                textDraw.clearHighlight();
            }
            if (mPopupWindow != null && mPopupWindow.isShowing()) {
                mPopupWindow.dismiss();
            }
            if (jumpDialog != null && jumpDialog.isShowing()) {
                AppHelper.hideKeyboard(mEditText);

                jumpDialog.dismiss();
            }
            if (brightnessRegulator != null
                    && brightnessRegulator.isBrightnessShow()) {
                brightnessRegulator.hideBrightnessPanel();
            }
            startListenBook();
            EyestrainReminder.setEyeCareOn(false);
        }

        if (isDragging) {
            isDragging = false;
        }

        // Message 4 is sent only while the TextDraw receiver is not registered.
        if (textDraw != null && !textDraw.isReceiverRegistered()) {
            mainHandler.sendEmptyMessage(4);
        }

        updateProgressUi();
        startReadTime = System.currentTimeMillis();

        GuideHelper.refresh();

        // A highlight forces one return to the default theme, then the flag is cleared.
        if (hasHighlight) {
            isDefaultTheme = true;
            updateLeftButtonBackground();
            applyTheme();
            hasHighlight = false;
        }

        syncCoverButtonState();

        try {
            // The turn-page mode is used directly into a 4-element array. A value outside 0..3
            // throws, and the throw is caught and logged.
            updateTabSelection(footerTextViews[ReadSettings.getInstance().getTurnPageMode()], true);
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * Lays the page out again after a setting changed (the settings panel's buttons and a return to
     * the reader), at the place shown.
     */
    private void applyChangedSettings() {
        // Content is reloaded or re-initialised only while pageTurnEnabled is false.
        if (!pageTurnEnabled) {
            if (settingContent.isSettingChanged()) {
                try {
                    Logger.info("settingchange:open");
                    PageCurlHelper.getSchemeColor(true);

                    if (statePanel != null) {
                        statePanel.bringToFront();
                    }

                    if (stateBanner != null) {
                        stateBanner.bringToFront();
                    }

                    TextTypesetter.clearWidthCache();
                    applyTextSettings();

                    //重刷内容 (at the page shown: updateProgressUi takes its place)
                    updateProgressUi();
                    textDraw.openAt(lastTapTime, lastChapterIndex, actualOffset);
                    textDraw.refreshLayout();
                    textDraw.refreshDraw();
                } catch (FileNotFoundException e) {
                    Logger.error(e);
                } catch (UnsupportedEncodingException e) {
                    Logger.error(e);
                } catch (Exception e) {
                    Logger.error(e);
                }

                if (statePanel != null) {
                    statePanel.setColor(ReadSettings.getInstance().getStateColor());
                }

                if (stateBanner != null) {
                    stateBanner.setColor(ReadSettings.getInstance().getStateColor());
                }

                System.gc();

                // Cleared even after a failed reload, so the next resume does not reload again for
                // the same change.
                settingContent.setSettingChanged(false);

                textDraw.invalidate();
                textDraw.setWaiting(false);
            } else {
                if (null == textDraw) {// 重新加载
                    mainHandler.sendEmptyMessage(1);
                } else
                // 位图操作计数变化时重新初始化
                if (lastResumeTime != 0 && lastResumeTime != ChangduLibHelper.getInstance().getBitmapOperationCount()) {
                    Logger.info("onResume() reInit because bitmaps changed , mBitmapOperationCount :" + lastResumeTime);
                    lastResumeTime = ChangduLibHelper.getInstance().getBitmapOperationCount();

                    // A pending drag consumes this reInit: the flag is cleared and the page is
                    // left as is.
                    if (isDragging) {
                        isDragging = false;
                    } else {

                        try {
                            textDraw.reInit();
                            refreshPage();
                        } catch (Exception e) {
                            Logger.error(e);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // In mode 1 nothing beyond the base state is saved; onStop registers this activity as
        // listenActivity in the same mode.
        if (autoReadController != null && autoReadController.getMode() == 1)
            return;

        // On this one model the reading bundle and the file list are left out of the saved state.
        if (!"SM-N7507".equalsIgnoreCase(android.os.Build.MODEL)) {
            outState.putAll(readBundle);
        }

        outState.putBoolean("key_auto_scroll", autoReading || autoReadEnabled);
        outState.putBoolean("isListenScreen", forcedLandscape);
        outState.putInt("key_jump_state", 0);
        outState.putString("key_primeval_url", getIntent().getStringExtra("key_primeval_url"));

        // Position is taken from textDraw only when it is loaded, not showing the empty view, and
        // pageTurnEnabled is false. Otherwise the previous saved state is used, then the intent
        // extras "location" and "sectOffset".
        if (textDraw != null && (pageTurnEnabled == false && textDraw.isLoaded() && !textDraw.isShowingEmpty())) {
            // Read mode 0 uses the page position and mode 1 the overlay position. Any other mode
            // keeps the previous lastTapTime and lastChapterIndex.
            switch (settingContent.getReadMode()) {
                case 0:
                    lastTapTime = textDraw.getPageOffset();
                    lastChapterIndex = textDraw.getPageIndex();
                    break;
                case 1:
                    lastTapTime = textDraw.getOverlayOffset();
                    lastChapterIndex = textDraw.getOverlayIndex();
                    break;
            }
            // actualOffset is refreshed only in this branch; the other two branches save whatever
            // value it already held.
            actualOffset = (int) textDraw.getCurrentPosition();
        } else if (savedState != null) {
            lastTapTime = savedState.getLong("offset");
            lastChapterIndex = savedState.getInt("index");
        } else {
            lastTapTime = getIntent().getExtras().getLong("location");
            lastChapterIndex = getIntent().getExtras().getInt("sectOffset");
        }

        outState.putLong("offset", lastTapTime);
        outState.putInt("index", lastChapterIndex);

        outState.putInt("actualoffset", actualOffset);
        outState.putString("returnMsg", "");
        outState.putString("absolutePath", absolutePath);
        outState.putString("chapterName", chapterName);
        outState.putString("from", from);
        outState.putInt("chapterIndex", chapterIndex);


        if (!"SM-N7507".equalsIgnoreCase(android.os.Build.MODEL))
            outState.putStringArrayList("fileList", readBundle.getStringArrayList("chaptersList"));

        outState.putString("siteID", siteId);
        outState.putString("bookID", bookId);
        outState.putInt("siteFlag", siteFlag);

        // pendingSavedState is static, so it outlives this activity instance. Only the first save
        // after it is cleared fills it; later saves update only key_auto_scroll. initContent drops
        // it when the path, chapter name or chapter index no longer match.
        if (pendingSavedState == null) {
            pendingSavedState = new Bundle();
            pendingSavedState.putAll(outState);
            pendingSavedState.putString("statePath", getIntent().getStringExtra("absolutePath"));
            pendingSavedState.putInt("stateChapterIndex", chapterIndex);
            pendingSavedState.putString("stateChapterName", chapterName);
            pendingSavedState.putBoolean("mNoJumpAdjust", mNoJumpAdjust);
        }

        // On a locked device the pending copy always stores auto scroll as off, while outState
        // keeps the live value.
        if (AppHelper.isDeviceLocked(this)) // 锁屏时
            pendingSavedState.putBoolean("key_auto_scroll", false);
        else
            pendingSavedState.putBoolean("key_auto_scroll", autoReading || autoReadEnabled);

        if (PageSize.getInstance().saveBundle) {
            outState.putBundle("bundle", readBundle);
        }
    }

    @Override
    public boolean onSearchRequested() {
        if (isTextPanelHidden()) {
            hideMenu();
            showSearchPanel();
        } else if (searchButton != null) {
            searchButton.performClick();

        }
        // Always consumes the search request, even when no search button exists.
        return true;
    }

    @Override
    protected void onStart() {
        super.onStart();

        if (mTextPanel != null)
            mTextPanel.start();

        // True only between onStart and onStop, not for the whole lifetime of the activity.
        activityCreated = true;
    }

    @Override
    protected void onStop() {
        super.onStop();

        if (mTextPanel != null)
            mTextPanel.stop();
        activityCreated = false;

        if (autoReadController != null && autoReadController.getMode() == 1) {
            AppConstants.listenActivity = this;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        return super.onTouchEvent(event);
    }

    @Override
    public boolean onTrackballEvent(MotionEvent event) {
        return super.onTrackballEvent(event);
    }

    @Override
    public void initContent(Bundle savedInstanceState, Intent intent) {
        // ViewerActivity.onCreate calls this before the layout exists; onCreate then sets the
        // reader up itself, so only the book and chapter of the intent are read here.
        if (rootLayout == null) {
            super.initContent(savedInstanceState, intent);
            return;
        }
        cancelHandlers();

        super.initContent(savedInstanceState, intent);
        hasPendingCharge = Boolean.FALSE;

        // Reads the activity's own intent from getIntent(), not the intent argument.
        int extraChapterIndex = getIntent().getExtras().getInt("chapterIndex");

        onPanelClosed();

        // A new TextDraw is built on every call, and all handlers are attached before its view is
        // added; the one shown so far is released and removed first (as reloadContent does).
        if (textDraw != null) {
            textDraw.release();
            rootLayout.removeView(textDraw);
        }
        textDraw = new TextDraw(this, absolutePath, null, null, extraChapterIndex, chapterName, getFilePath());
        textDraw.setEmptyView(true);

        textDraw.setHistoryHandler(fontHelper);
        textDraw.setDrawFinishHandler(autoReadHandler);
        textDraw.setToolControlHandler(progressHandler);
        textDraw.setinitFinishHandler(bookmarkHelper);
        textDraw.setAdjustScrollHandler(adjustScrollHandler);
        addTextDrawView();

        rebuildStatePanel();
        refreshStatusBanner();

        // For read-only, chapter-list and online sources, chapter, site and book come from
        // readBundle rather than from the base init.
        if (readBundle.getBoolean("ro", false) || "chapteractivity".equals(from) || "online".equals(from)) {
            chapterIndex = readBundle.getInt("chapterIndex");
            siteId = readBundle.getString("siteID");
            bookId = readBundle.getString("bookID");
            ensureBookId();
            loadBookInfo();
            siteFlag = readBundle.getInt("siteFlag");
        }
        applyTextSettings();

        if (siteId == null) {
            // Looks for an "info" file next to the book. For example, "/sdcard/books/a/1.txt"
            // gives "/sdcard/books/a/info". A path without '/' gives lastIndexOf -1, so the
            // relative name "info" is used.
            Book book = Book.load(new File(absolutePath.substring(0, absolutePath.lastIndexOf('/') + 1) + "info"));
            if (book != null) {
                siteId = book.getSiteId();
            }
        }

        if ("RARBrowser".equals(from) || "history".equals(from)) {
            chapterIndex = readBundle.getInt("chapterIndex");
        }

        openedChapterIndex = chapterIndex;
        // visitedChapters is a set, so reopening the same chapter adds nothing.
        visitedChapters.add(chapterIndex);

        loadBookInfo();


        markPageRecorded();


        // The pending state survives only if the stored path, chapter name and index all match
        // this open. An empty stored path or name is not compared. A missing index reads as -100
        // and clears the state unless chapterIndex is also -100.
        if (pendingSavedState != null) {
            String savedStatePath = pendingSavedState.getString("statePath");
            int savedStateChapterIndex = pendingSavedState.getInt("stateChapterIndex", -100);
            String savedStateChapterName = pendingSavedState.getString("stateChapterName");

            if ((!TextUtils.isEmpty(savedStatePath) && !savedStatePath.equals(getIntent().getStringExtra("absolutePath")))
                    || (!TextUtils.isEmpty(savedStateChapterName) && !savedStateChapterName.equals(chapterName))
                    || savedStateChapterIndex != chapterIndex) {
                pendingSavedState = null;
            }
        }

        // the jump state of the chapter opened (a chapter reloaded in place passes its own intent)
        jumpMode = intent.getIntExtra("key_jump_state", 0);

        // The three helpers are created once and kept. A Throwable in one is logged and leaves the
        // ones after it uncreated.
        try {
            if (bottomBar == null) {
                bottomBar = StateBarTrusteer.create(this);
                bottomBar.setVisibilityListener(mLightListener);
                bottomBar.setViews(bottomBar2);
            }
            if (brightnessRegulator == null) {
                brightnessRegulator = BrightnessRegulator.createBrightnessRegulator(this, rootLayout2);
                brightnessRegulator.setOnBrightnessListener(brightnessListener2);
            }
            if (adManager == null) {
                adManager = PopupManager.create(this, rootLayout2);
                adManager.setPopupListener(mTextSettingsListener);
            }
        } catch (Throwable e) {
            Logger.error(e);
        }

        autoReadEnabled = (savedInstanceState != null) ? savedInstanceState.getBoolean("key_auto_scroll") : getIntent().getBooleanExtra("key_auto_scroll", false);

        // Auto play is honoured only on a fresh launch with no pending state; mode 2 also shows
        // the black cover layout. A restore always clears it to 0.
        if (savedInstanceState == null && pendingSavedState == null) {
            autoPlayMode = getIntent().getIntExtra("key_auto_playbook", 0);
            if (autoPlayMode == 2) {
                findViewById(R.id.layout_black).setVisibility(View.VISIBLE);
            }
        } else {
            autoPlayMode = 0;
        }
        // Auto reading starts paused whenever an auto play mode is set.
        autoReadPaused = autoPlayMode != 0;

        if (!isFirstPause)
            startLoading();

        onInitFinished(null);
    }

    /**
     * paddings must hold at least 4 entries; they are filled in the order left, top, right,
     * bottom.
     */
    public void getViewPaddings(int[] paddings, View view) {
        paddings[0] = view.getPaddingLeft();
        paddings[1] = view.getPaddingTop();
        paddings[2] = view.getPaddingRight();
        paddings[3] = view.getPaddingBottom();
    }

    @Override
    protected void onPostInit() {
        unbindSmartSplitService();
        // The EPUB chapter or CHM topic after this one (the book's next inner file): gotoChapter opens
        // it (by nextSection or chmChapterIndex) past the last page; the book ends where there is none.
        // A turn back before the first page opens chapterIndex - 1 instead (gotoChapter).
        // The chapter read is this one's text (what a reload in place, loadChapterAsync, reads).
        nextSection = com.tormelin.bookread.chm.ChapterTextFiles.nextSection(absolutePath, chapterIndex);
        if (isFileType(".epub") || isFileType(".chm")) {
            chapterPath = com.tormelin.bookread.chm.ChapterTextFiles.readablePath(absolutePath, chapterIndex);
            innerFileName = nextSection;
        }
        if (nextSection != null) {
            chmChapterIndex = chapterIndex + 1;
        }
    }

    public void openVoicePlayer() {
        // Defaults to the voice player for this book with type 1. A tag on the voice button
        // overrides it and must be a String.
        String ndAction = String.format("ndaction:tovoiceplayer(id=%s&type=%d)", bookId, Integer.valueOf(1));
        View view = findViewById(R.id.btn_real_voice);
        if (null != view && null != view.getTag()) {
            ndAction = (String) view.getTag();
        }
        executeNdAction(ndAction);
    }

    @Override
    protected void onJumpToOffset(long offset) {
        if (null != textDraw)
            try {
                // Opens at the offset in chapter 0. A load failure is printed and the page is not
                // refreshed.
                textDraw.openAt(offset, 0, 0);
                refreshPage();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
    }

    @Override
    protected void openChapterInNewPage(int offset, boolean autoScroll, int jumpState, int autoPlayMode) {

        // When the network is needed, the chapter is reloaded inside this activity through
        // initContent with a fresh intent. Here offset counts from the current chapter, as in
        // ViewerActivity, and the source is always "filebrowser".
        if (isNetworkRequired(autoPlayMode)) {
            Intent intent = new Intent(this, TextViewerActivity.class);
            Bundle options = new Bundle();
            options.putString("from", "filebrowser");
            options.putString("absolutePath", absolutePath);
            options.putInt("sectOffset", 0);
            options.putInt("chapterIndex", currentChapterIndex + offset);
            options.putBoolean("key_auto_scroll", autoScroll);
            options.putInt("key_auto_playbook", autoPlayMode);
            options.putInt("key_jump_state", jumpState);
            intent.putExtras(options);
            initContent(null, intent);
        } else {
            super.openChapterInNewPage(offset, autoScroll, jumpState, autoPlayMode);
        }
    }

    /**
     * 设置延迟执行的 action
     */
    public void setPendingActionDelayed(int value) {
        fontSizeIndex = value;
        if (activityHandler != null) {
            // Message 0 fires 1000 ms later. Without a handler only the value is stored.
            activityHandler.sendEmptyMessageDelayed(0, 1000);
        }
    }

    /**
     * 设置延迟执行的 action
     */
    public void setPendingActionValue(int value) {
        fontSizeIndex = value;
    }

    @Override
    protected void openFileChapter(boolean autoScroll, int jumpState, int autoPlayMode) {
        // Returns without hideWaiting when there is no archive path.
        if (compressFileAbsolutePath == null)
            return;

        if (!isNetworkRequired(autoPlayMode)) {
            super.openFileChapter(autoScroll, jumpState, autoPlayMode);
            return;
        }

        if (entryName != null) {
            chapterName = entryName;

            if (hasFileEnding(entryName, R.array.fileEndingText)) {
                Intent intent = new Intent(this, TextViewerActivity.class);
                Bundle options = new Bundle();
                options.putString("from", "RARBrowser");
                options.putBoolean("key_auto_scroll", autoScroll);
                options.putInt("key_auto_playbook", autoPlayMode);
                options.putInt("key_jump_state", jumpState);
                options.putString("absolutePath", compressFileAbsolutePath);
                options.putString("chapterName", chapterName);
                if (chapterName != null) {
                    // History columns 2 and 3 hold location and section offset. The cursor is
                    // closed whether or not it has rows.
                    Cursor c = BookshelfManager.getInstance().queryHistory(compressFileAbsolutePath, chapterName);

                    if (c != null && c.getCount() > 0) {
                        c.moveToFirst();

                        options.putLong("location", c.getLong(2));
                        options.putInt("sectOffset", c.getInt(3));
                        c.close();
                    } else {
                        if (c != null) {
                            c.close();
                        }
                    }
                }

                options.putStringArrayList("filePathList", filePathList);
                options.putInt("filePosition", filePosition);
                options.putString("compressFileAbsolutePath", compressFileAbsolutePath);
                options.putStringArrayList("fileList", fileList);
                options.putInt("chapterIndex", chapterIndex);
                options.putStringArrayList("compressEntryIdList", compressEntryIdList);
                intent.putExtras(options);
                initContent(null, intent);
            } else if (hasFileEnding(entryName, R.array.fileEndingHTML)) {
                Intent intent = new Intent(this, TextViewerActivity.class);
                Bundle options = new Bundle();
                options.putString("from", "RARBrowser");
                options.putBoolean("key_auto_scroll", autoScroll);
                options.putInt("key_auto_playbook", autoPlayMode);
                options.putInt("key_jump_state", jumpState);
                options.putString("absolutePath", compressFileAbsolutePath);
                options.putString("chapterName", chapterName);
                if (chapterName != null) {
                    try {
                        // HTML entries record history at position zero for this chapter name; a
                        // failure is only logged.
                        BookshelfManager.getInstance().saveHistory(compressFileAbsolutePath, "", 0, 0, 0, 0, 0, chapterName);
                    } catch (Exception e) {
                        Logger.error(e);
                    }
                }
                options.putStringArrayList("filePathList", filePathList);
                options.putInt("filePosition", filePosition);
                options.putString("compressFileAbsolutePath", compressFileAbsolutePath);
                options.putStringArrayList("fileList", fileList);
                options.putInt("chapterIndex", chapterIndex);
                options.putStringArrayList("compressEntryIdList", compressEntryIdList);
                intent.putExtras(options);
                initContent(null, intent);
            } else if (hasFileEnding(entryName, R.array.fileEndingImage)) {
            }
        }

        hideWaiting();
    }

    public void applyFullScreen() {
        if (settingContent.isFullScreen()) {
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            // Window attributes are written only when the full-screen flag actually changes.
            if ((attrs.flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != WindowManager.LayoutParams.FLAG_FULLSCREEN) {
                attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                getWindow().setAttributes(attrs);
            }

            findViewById(R.id.textbrowseview).setPadding(0, 0, 0, 0);
        } else {
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            if ((attrs.flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN) {
                attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().setAttributes(attrs);
            }

            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

            // Without full screen the content is pushed down by the navigation bar padding.
            findViewById(R.id.textbrowseview).setPadding(0, SmartBarUtils.getNavigationBarPaddingTop(this), 0, 0);
        }
    }

    @Override
    protected void openChapterInWindow(int offset, boolean autoScroll, int jumpState, int autoPlayMode) {
        // Same reload as openChapterInNewPage, but the current source is kept.
        if (isNetworkRequired(autoPlayMode)) {
            Intent intent = new Intent(this, TextViewerActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("from", from);
            bundle.putString("absolutePath", absolutePath);
            bundle.putInt("sectOffset", 0);
            bundle.putInt("chapterIndex", offset);
            bundle.putBoolean("key_auto_scroll", autoScroll);
            bundle.putInt("key_auto_playbook", autoPlayMode);
            bundle.putInt("key_jump_state", jumpState);
            intent.putExtras(bundle);
            initContent(null, intent);
        } else {
            super.openChapterInWindow(offset, autoScroll, jumpState, autoPlayMode);
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        // A non-empty read action marks a new message and shows the tip. An empty one only hides
        // the tip and leaves hasNewMessage set. Other observables are ignored.
        if (observable instanceof PrivateMessageObservable) {
            if (!TextUtils.isEmpty(((PrivateMessageObservable) observable).getReadNdAction())) {
                ReadSettings.getInstance().hasNewMessage = true;
                showReadMessage();
            } else {
                hideReadMessage();
            }
        }
    }

    @Override
    protected void openPageWithBundle(String absolutePath, String chapterName,
                                      boolean autoScroll, int jumpState, int autoPlayMode) {
        if (isNetworkRequired(autoPlayMode)) {
            Intent intent = new Intent(this, TextViewerActivity.class);
            // The chapter bundle is built first, and the three flags are added on top of it.
            intent.putExtras(buildChapterBundle(absolutePath, chapterName));
            intent.putExtra("key_auto_scroll", autoScroll);
            intent.putExtra("key_auto_playbook", autoPlayMode);
            intent.putExtra("key_jump_state", jumpState);
            initContent(null, intent);
        } else {
            super.openPageWithBundle(absolutePath, chapterName, autoScroll,
                    jumpState, autoPlayMode);
        }
    }

	/**
	 * While auto-playing, this shows jump page 5 and clears the selection. Otherwise, with no
	 * selection, the menus open only when page turning is off, and any selection is cleared.
	 */
	public void togglePlayback() {
		if (isAutoPlaying()) {
			setHeadEndVisibility(5);
			textDraw.cancelSelection();
		} else {
			if (textDraw != null && !textDraw.hasSelection()) {
				if (!pageTurnEnabled) {
					showMenuPanels(true, true, false, false);
				} else {
					textDraw.cancelSelection();
				}
			} else if (textDraw != null) {
				textDraw.cancelSelection();
			}
		}
	}

	public void setPendingPageIndex(int index) {
		currentIndex = index;
	}

	@Override
	protected void openBook(String bid, String fileName, boolean re, int chapterId, int showCmd) {
		// Books that need the network are reopened through reloadReader, with the scroll, play and
		// chapter values carried as extras. Otherwise the superclass opens the book and this
		// activity finishes.
		if (isNetworkRequired(showCmd)) {
			Intent intent = new Intent(TextViewerActivity.this, TextViewerActivity.class);
			intent.putExtras(buildBookExtras(bid, fileName));
			intent.putExtra("key_auto_scroll", re);
			intent.putExtra("key_auto_playbook", showCmd);
			intent.putExtra("key_jump_state", chapterId);
			startActivity(intent);
			finish();
		} else {
			super.openBook(bid, fileName, re, chapterId, showCmd);
			finish();
		}
	}

	@Override
	protected void refreshReader() {
		super.refreshReader();
	}

	@Override
	public boolean isTextReader() {
		return true;
	}

	void markPageRecorded() {
		int id = this.chapterIndex;
		if (chapterList != null) {
			// When the list yields an item, its chapter id is recorded instead of the index.
			NovelZoneItem zoneItem = chapterList.getItem(id);
			if (zoneItem != null) {
				id = com.tormelin.util.NumberParser.parseInt(zoneItem.getChapterId(), id);
			} else {
				// Fallback id when the list has no item at this index: the index is offset by 100
				// per page beyond the first. For example, index 5 on page 3 gives 5 + 2 * 100 =
				// 205. Ids stay distinct across pages only while the index is below 100.
				id = (id + ((chapterList.getPageIndex() - 1) * 100));
			}
		}
		// This is a set, so revisiting a chapter adds nothing.
		visitedChapters.add(id);
	}

	public void saveWebBookTimer(int status) {
		// The same string is both the preferences file name and the key, and
		// commit writes synchronously.
		SharedPreferences prefs = ApplicationInit.appContext.getSharedPreferences(TIMER_PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(TIMER_PREFS_NAME, status);
		editor.commit();
	}

	private void updateMenuState() {}

	private void updateProgress(int value) {}

	private void updateBottomBar() {}

	public boolean canShowNotes() {
		return true;
	}


	// ---- fields the loaders and anonymous listeners read

	Bundle bookExtras;
	String fromType;
	File bookFile;
	String innerFileName;
	int charOffset;
	int savedChapterIndex;
	String nextChapterName;
	final Handler uiHandler = new Handler(Looper.getMainLooper());
	/** Set by NextPageLoader/PreviousPageLoader from the history row (path, flag, local path). */
	String cachedPath;
	int cachedFlag;
	String localPath;
	/** Local path of the chapter ChapterLoadThread has just loaded; chargeIndex + 1 is its index. */
	String chapterLocalPath;
	int chargeIndex;

	// ---- start-up

	/** Reads the book path, the source and the archive entry lists from the launch intent. */
	private void loadIntentData() {
		Intent intent = getIntent();
		bookExtras = intent.getExtras();
		if (bookExtras != null) {
			bookPath = bookExtras.getString("absolutePath");
			fromType = fromSource = sourcePage = browserName = browserType = bookExtras.getString("from");
			readUrl = bookExtras.getString("key_primeval_url");
			compressFileAbsolutePath = bookExtras.getString("compressFileAbsolutePath");
			fileList = bookExtras.getStringArrayList("fileList");
			filePathList = bookExtras.getStringArrayList("filePathList");
			compressEntryIdList = bookExtras.getStringArrayList("compressEntryIdList");
			filePosition = rarEntryIndex = bookExtras.getInt("filePosition", 0);
			actualOffset = bookExtras.getInt("actualOffset", 0);
			// In an archive the entry paths, names and chapter ids come in the three lists.
			rarEntries = bookExtras.getStringArrayList("filePathList");
			rarEntryNames = bookExtras.getStringArrayList("fileList");
			rarChapterIndices = chapterIndexList = bookExtras.getStringArrayList("compressEntryIdList");
		}
		if (bookPath == null && intent.getData() != null) {
			bookPath = intent.getData().getPath();
		}
	}

	/** Gives the current TextDraw the handlers it reports drawing, history and tool events to. */
	private void setupTextDraw() {
		if (textDraw == null) {
			return;
		}
		textDraw.setHistoryHandler(fontHelper);
		textDraw.setDrawFinishHandler(autoReadHandler);
		textDraw.setToolControlHandler(progressHandler);
		textDraw.setinitFinishHandler(bookmarkHelper);
		textDraw.setAdjustScrollHandler(adjustScrollHandler);
	}

	/**
	 * Views of the menu panels are found in initViews and given listeners some of which the
	 * pieces declare under a second name; those names are pointed at the listener objects first.
	 */
	private void initControls() {
		brightnessButtonListener = brightnessClickListener;
		bookmarkClickListener3 = fontSizeClickListener;
		// The four turn-page tabs are the flip-mode views (simulation, slide, up-down, none).
		flipModeViews = footerTextViews;
		bottomMenuClickListener = flipModeClickListener;
		shortcutClickListener = clickListenerL;
		earphoneListener = earphoneStateListener;
		brightnessListener2 = brightnessListener;
		initViews();
	}

	private void initListeners() {
		initShareCallback();
		registerMediaReceiver();
	}

	private void initReadState() {
		syncCoverButtonState();
		checkUnreadMessages();
	}

	private void syncChapterIndex() {
		currentChapterIndex = openedChapterIndex = chapterIndex;
	}

	private void initChapterList() {
		if (chapterList == null) {
			chapterList = novelChapterList;
		}
	}

	/** Author (from the shelf) and title (from the path or URL) of the book opened. */
	private void loadBookInfo() {
		if (!TextUtils.isEmpty(bookId)) {
			bookAuthor = getBookAuthor(bookId);
		}
		if (originalPath == null) {
			originalPath = filePath;
		}
		if (filePath != null) {
			bookTitle = getBookTitleFromPath();
		}
	}

	/** Shows the waiting state and loads the current chapter off the main thread. */
	private void startLoading() {
		if (textDraw != null) {
			textDraw.setWaiting(true);
		}
		loadChapterAsync(false);
	}

	/** Closes the note popup before a new TextDraw replaces the current one. */
	private void onPanelClosed() {
		closeActionPopup();
	}

	/** Builds the top state panel (chapter name, percent) in the text container. */
	private void rebuildStatePanel() {
		if (mContainer == null) {
			mContainer = rootLayout;
		}
		if (mContainer == null) {
			return;
		}
		if (statePanel != null) {
			mContainer.removeView(statePanel);
		}
		statePanel = new StatePanelView(this);
		statePanel.setChapterName(chapterName);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		mContainer.addView(statePanel, lp);
	}

	// ---- handler targets

	/** DrawFinishHandler: a page was drawn, so the percent shown is brought up to date. */
	private void handleShareMessage(Message msg) {
		updateStatePanel(msg);
	}

	/** HistoryHandler: the place read is saved in the background. */
	private void handleThemeMessage(Message msg) {
		saveHistoryAsync(msg);
	}

	/** InitFinishHandler: the first page is ready. */
	private void handleDownloadMessage(Message msg) {
		onInitFinished(msg);
	}

	/** Chapter load results posted by ChapterLoadThread go the same way as the activity messages. */
	private void handleReadAloudMessage(Message msg) {
		handleActivityMessage(msg);
	}

	/**
	 * ToolControlHandler: 1 = auto reading cannot go on (end of text or a load ended), 3326 = the
	 * place was moved by the progress bar while a read session runs, MSG_ERROR_SHOW = redraw.
	 */
	private void handleMessage2(Message msg) {
		switch (msg.what) {
		case 1:
			// Pauses: auto reading stays enabled, so it can be started again.
			if (autoReading) {
				onAutoReadStateChanged(false);
			}
			break;
		case ID_SEARCH:
			if (textDraw != null && textDraw.getReadState() != null) {
				ReadSession readState = textDraw.getReadState();
				if (readState.isStarted() || readState.isPaused()) {
					ReadPosition readPos = new ReadPosition();
					fillReadLocation(readPos);
					readState.setPosition(readPos);
				}
			}
			break;
		case MSG_ERROR_SHOW:
			refreshPage();
			break;
		default:
			break;
		}
	}

	private void onScreenOff() {
		if (autoReading) {
			stopRolling();
		}
	}

	// ---- chapter loading for online books (NovelChapterList)

	/** The id of the online chapter at index (the key its cached buy answer is kept under), or null. */
	private String chapterKeyOf(int index) {
		NovelChapterList list = chapterList != null ? chapterList : novelChapterList;
		NovelZoneItem item = list != null ? list.getChapter(index) : null;
		return item != null ? item.getChapterId() : null;
	}

	/** Loads (from cache, download or purchase) the chapter at index; null without a chapter list. */
	Object loadChapterContent(int index, int loadMode, boolean download, boolean forceReload, boolean showPay,
			boolean fullBook, boolean auto, Object payInfo, Object chargeState) {
		NovelChapterList list = chapterList != null ? chapterList : novelChapterList;
		if (list == null) {
			return null;
		}
		return list.loadChapter(this, index, false, loadMode, download, null, forceReload, showPay, fullBook, auto,
				drawablePullover, payInfo, chargeState, 0);
	}

	/** Loads the current chapter for ChapterLoadThread; chargeIndex + 1 is the index asked for. */
	ChapterBuyResult loadChapterResult(int loadMode, boolean download, boolean forceReload, boolean showPay,
			boolean fullBook, boolean auto, Object payInfo) {
		chargeIndex = chapterIndex - 1;
		return loadChapter(loadMode, download, forceReload, showPay, fullBook, auto, payInfo, null);
	}

	/** Loads the chapter at chapterIndex for the page loaders; payInfo is the handler told of a purchase. */
	ChapterBuyResult loadChapter(int loadMode, boolean download, boolean forceReload, boolean showPay,
			boolean fullBook, boolean auto, Object payInfo, ChargeState chargeState) {
		return (ChapterBuyResult) loadChapterContent(chapterIndex, loadMode, download, forceReload, showPay, fullBook,
				auto, payInfo, chargeState);
	}

	/** First load of an online chapter: a loaded chapter is opened, anything else goes to message 2. */
	void startChapterLoad(int loadMode, boolean download, boolean forceReload, boolean showPay, boolean fullBook,
			boolean auto, Object payInfo, ChargeState chargeState) {
		ChapterBuyResult result = loadChapter(loadMode, download, forceReload, showPay, fullBook, auto, payInfo,
				chargeState);
		if (result == null) {
			return;
		}
		if (result.getState() == 6) {
			chapterLocalPath = result.getLocalPath();
			chapterPath = result.getFilePath();
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					loadChapterAsync(false);
				}
			});
		} else {
			// a chapter not had (no chapter list, no file: the server out of reach) is told (message 6)
			int state = result.getState();
			autoScrollHelper.obtainMessage(state == com.tormelin.chapterbuy.ChapterBuyer.STATE_NO_CHAPTER
					|| state == com.tormelin.chapterbuy.ChapterBuyer.STATE_DOWNLOAD_FAILED ? 6 : 2, result).sendToTarget();
		}
	}

	void updateChapterView() {
		updateChapterInfo();
	}

	void handleMulityWmlInfo(ProtocolData.MulityWMLInfo info, ChapterBuyResult result) {
		openWmlLink(info, result);
	}

	private void applyChapterIndex(int index) {
		currentChapterIndex = index;
		updateChapterInfo();
	}

	/** Chapter-level state that must not carry over to the next chapter. */
	private void resetChapterState() {
		actualOffset = 0;
		releaseChapterLoader();
	}

	private void resetPageState(int pageIndex) {
		currentPageIndex = pageIndex;
		pageRenderer = null;
	}

	/** Drops the search loader and the parked end state before the chapter is reloaded. */
	private void clearOldState() {
		releaseChapterLoader();
		pageRenderer = null;
	}

	private void clearPendingWork() {
		if (bookmarkHandler != null) {
			bookmarkHandler.removeCallbacksAndMessages(null);
		}
		if (uiHandler != null) {
			uiHandler.removeCallbacksAndMessages(null);
		}
	}

	/** Pending auto-read restarts and progress syncs are dropped at the end of the text. */
	private void cancelPendingTasks() {
		if (bookmarkHandler != null) {
			bookmarkHandler.removeMessages(0);
		}
		if (progressHandler != null) {
			progressHandler.removeMessages(ID_SEARCH);
		}
	}

	private void hideToolbars() {
		if ((contentView != null && contentView.getVisibility() == View.VISIBLE)
				|| (bottomBar2 != null && bottomBar2.getVisibility() == View.VISIBLE)) {
			hideMenuViews(false);
		}
	}

	// ---- epub and chm chapters (opened in a new viewer like openFileChapter)

	private void openEpubChapter(int index, boolean autoScroll, int jumpState, int autoPlayMode) {
		epubChapterIndex = index;
		openChapterInNewPage(index - currentChapterIndex, autoScroll, jumpState, autoPlayMode);
	}

	private void openChmChapter(int index, boolean autoScroll, int jumpState, int autoPlayMode) {
		chmChapterIndex = index;
		openChapterInNewPage(index - currentChapterIndex, autoScroll, jumpState, autoPlayMode);
	}

	// ---- menus, panels and settings

	private void applyBrightnessMode(boolean auto) {
		ReadSettings.getInstance().setAutoBrightness(auto);
		updateBrightnessIcon(auto);
	}

	private void applyTextSettings() {
		if (textDraw != null) {
			textDraw.applySetting();
		}
	}

	/** true = the font and spacing menu, false = the screen with the other reading settings. */
	void showReadUserDo(boolean settingPanel) {
		if (settingPanel) {
			hideSettingPanel();
			readMenuHelper.updateReadStyle(lastState, false);
			readMenuHelper.setSettingMenuVisible(true);
		} else {
			startActivity(new Intent(this, com.tormelin.setting.SettingOther.class));
		}
	}

	private void showMenuPanel() {
		showMenuPanels(true, true, false, false);
	}

	/** Shows the bottom menu and/or the top bar; the search and setting panels are closed. */
	private void showMenuPanels(boolean bottom, boolean top, boolean search, boolean setting) {
		if (bottom && contentView != null) {
			contentView.setVisibility(View.VISIBLE);
		}
		if (top && bottomBar2 != null) {
			bottomBar2.setVisibility(View.VISIBLE);
			attachTopBarListeners();
		}
		if (!search && isTextPanelShown()) {
			hideSearchPanel();
		}
		if (!setting) {
			hideSettingPanel();
		}
		syncMenuShow();
	}

	/** The top bar's buttons get back the listeners hideMenuViews takes off them. */
	private void attachTopBarListeners() {
		findViewById(R.id.top_back).setOnClickListener(backClickListener2);
		findViewById(R.id.txt_bookmark).setOnClickListener(bookmarkClickListener2);
		findViewById(R.id.txt_content).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startChapterIdentify(true, 1); // the bookmark list
			}
		});
		findViewById(R.id.txt_download).setOnClickListener(batchBuyClickListener);
		findViewById(R.id.para_switch).setOnClickListener(paragraphSwitchListener);
		findViewById(R.id.para_switch).setSelected(settingContent.isParagraphMarkShown());
		findViewById(R.id.top_more).setOnClickListener(bookmarkClickListener); // the drop-down menu (TopMenuBar)
	}

	private boolean isBottomBarShowing() {
		return bottomBar2 != null && bottomBar2.getVisibility() == View.VISIBLE;
	}

	private void showBottomBar() {
		bottomBar2.setVisibility(View.VISIBLE);
		attachTopBarListeners();
		syncMenuShow();
	}

	private void onTabSelected(int index) {
		ReadSettings.getInstance().setPageTurnMode(index);
	}

	/** The tapped flip-mode view (its index in flipModeViews) switches the read mode and page turn. */
	private void selectFlipMode(View view) {
		for (int i = 0; i < flipModeViews.length; i++) {
			if (view == flipModeViews[i]) {
				switchReadMode(i);
			}
		}
	}

	private void refreshFlipModeViews() {
		int mode = ReadSettings.getInstance().getTurnPageMode();
		for (int i = 0; i < flipModeViews.length; i++) {
			if (flipModeViews[i] != null) {
				flipModeViews[i].setSelected(i == mode);
			}
		}
	}

	/** Flip modes do not apply while scrolling, so their buttons are disabled then. */
	private void updateModeButtons(boolean scrollMode) {
		for (TextView view : flipModeViews) {
			if (view != null) {
				view.setEnabled(!scrollMode);
			}
		}
	}

	private void updateVisibility(boolean rollingPanelShown) {
		if (textDraw != null) {
			textDraw.setRollingPanelVisable(rollingPanelShown);
		}
	}

	private void onAutoReadStateChanged(boolean running) {
		if (!running) {
			autoReading = false;
		}
		if (textDraw != null) {
			textDraw.setRollingShow(running);
		}
	}

	// ---- listening (ExtensionHandler) and earphones

	private void onListenStarted() {
		isListenScreen = true;
		hideMenu();
	}

	private void hideAutoPlayBar() {
		if (autoReadController != null) {
			autoReadController.showControlPanel(false);
		}
	}

	private void setAutoReadPaused(boolean paused) {
		autoReadPaused = paused;
	}

	private void setupReader(boolean paused) {
		setAutoReadPaused(paused);
		if (textDraw != null) {
			textDraw.setListenSettingShow(!paused);
		}
	}

	private boolean isAutoPlaying() {
		return autoReadController != null && autoReadController.isPlaying();
	}

	/** 1 = wired earphones plugged in, 2 = not. */
	private int getEarphoneState() {
		android.media.AudioManager am = (android.media.AudioManager) getSystemService(AUDIO_SERVICE);
		return am != null && am.isWiredHeadsetOn() ? 1 : 2;
	}

	/** Hands the author's word and the jump links of a 30010 reply to the chapter's extra panel. */
	private void applyShopGoodsInfo(BookContent content, int chapterIndex, ChapterExtras.AuthorComment comment,
			List<ChapterExtras.JumpLink> links, String shopGoodsInfo) {
		ChapterExtra.Summary summary = new ChapterExtra.Summary();
		summary.comment = comment;
		summary.jumpLinks = links;
		List<ChapterExtra.Entry> entries = new ArrayList<ChapterExtra.Entry>();
		for (ChapterExtras.JumpLink link : links) {
			ChapterExtra.Entry entry = new ChapterExtra.Entry();
			entry.title = link.title;
			entry.iconUrl = link.icon;
			entry.linkUrl = link.url;
			entries.add(entry);
		}
		// The shop goods come as text in the 30010 reply, so no goods object is bound here.
		bindChapterExtra(content, chapterIndex, summary, entries, null);
	}

	/** false stops auto reading; true (ViewerActivity's bookmark message 0) starts it again. */
	@Override
	protected void setAutoReading(boolean on) {
		if (on) {
			startRolling(null);
		} else {
			autoReading = false;
		}
	}

	private boolean hasPendingTimer() {
		return ApplicationInit.appContext.getSharedPreferences(timerPrefName, Context.MODE_PRIVATE).contains(timerPrefName);
	}

    /**
     * Forwards every message to handleAutoPageTick while the activity is still reachable. Like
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
				activityRef.get().handleAutoPageTick(msg);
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
     * Handler that holds the activity only weakly, so queued messages do not keep a finished
     * activity alive; once it has been collected, its messages are dropped.
     */
    private static class AutoPageHandler extends Handler {
        private final WeakReference<TextViewerActivity> activityRef;

        public AutoPageHandler(TextViewerActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            if (activityRef.get() != null) {
                activityRef.get().handleRollingMessage(message);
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
				activityRef.get().unbindSmartSplitService();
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

	/**
	 * Mutable wrapper, so every holder of the same instance sees changes to the flag.
	 */
	private class BooleanHolder {
		public boolean confirmed;

		private BooleanHolder(boolean confirmed) {
			this.confirmed = confirmed;
		}
	}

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

	private static class OnConfirmListenerHolder {
	}
	
	/** The bottom menu grid: each item's icon over its label and count ("item_image", "item_text", "item_count"). */
	static class MenuItemAdapter extends BaseAdapter {
		private final Context context;
		private final List<Map<String, Object>> items;

		MenuItemAdapter(Context context, List<Map<String, Object>> items) {
			this.context = context;
			this.items = items;
		}

		@Override
		public int getCount() {
			return items == null ? 0 : items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
			Map<String, Object> item = items.get(position);
			view.setGravity(Gravity.CENTER);
			Object image = item.get("item_image");
			view.setCompoundDrawablesWithIntrinsicBounds(0, image instanceof Integer ? (Integer) image : 0, 0, 0);
			Object count = item.get("item_count");
			String text = String.valueOf(item.get("item_text"));
			view.setText(count == null || "".equals(count) ? text : text + " " + count);
			return view;
		}
	}

	class MenuAdapter extends BaseAdapter {
		private class SchemeViewHolder {
			public ImageView coverImage;
			public TextView titleText;
			public TextView timeText;
			public ImageView selectedIcon;
			public ImageView backgroundImage;

			public SchemeViewHolder(ImageView coverImage, TextView titleText, TextView timeText, ImageView selectedIcon, ImageView backgroundImage) {
				this.coverImage = coverImage;
				this.titleText = titleText;
				this.timeText = timeText;
				this.selectedIcon = selectedIcon;
				this.backgroundImage = backgroundImage;
			}
		}

		@Override
		public int getCount() {
			// The row count comes from this field, not from the scheme arrays. Positions past the
			// active array get no scheme, and that row is returned unbound.
			return fontSizeIndex2;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SchemeViewHolder holder = null;
			String schemeName = null;
			Drawable bitmapDrawable = null;
			int textColor = 0;
			View currentView = convertView;

			if (convertView == null) {
				currentView = View.inflate(TextViewerActivity.this, R.layout.text_scheme_item, null);
			}

			// The holder is cached in the view tag, so lookups and the click listener are set only
			// once per inflated view. Recycled views reuse it.
			holder = (SchemeViewHolder) currentView.getTag();
			if (holder == null) {
				ImageView coverImage = (ImageView) currentView.findViewById(R.id.magazinemanagerimage);
				TextView titleText = (TextView) currentView.findViewById(R.id.magazine_name);
				TextView timeText = (TextView) currentView.findViewById(R.id.subscribe_time);
				ImageView selectedIcon = (ImageView) currentView.findViewById(R.id.scheme_selected);
				ImageView backgroundImage = (ImageView) currentView.findViewById(R.id.img_scheme_background);
				holder = new SchemeViewHolder(coverImage, titleText, timeText, selectedIcon, backgroundImage);
				holder.coverImage.setOnClickListener(clickListenerB);
				// The time row is always hidden, although its text is still filled in below.
				holder.timeText.setVisibility(View.GONE);
				holder.titleText.setTextColor(getResources().getColor(R.color.common_gray));
				currentView.setTag(holder);
			}

			ColorScheme cs = null;
			String currentSchemeName;
			// Night mode reads the night scheme name, colorItems and customLightDrawables. Day
			// mode reads backupItems and backupIcons. The name and arrays must follow the same
			// flag.
			if (isNightMode) {
				currentSchemeName = ReadSettings.getInstance().getNightSchemeName();
			} else {
				currentSchemeName = ReadSettings.getInstance().getDaySchemeName();
			}
			ColorScheme[] schemesToUse;
			if (isNightMode) {
				schemesToUse = colorItems;
			} else {
				schemesToUse = backupItems;
			}

			if (schemesToUse != null && schemesToUse.length > 0 && position < schemesToUse.length) {
				cs = schemesToUse[position];
				if (cs != null) {
					schemeName = cs.getName();
					Drawable[] state;
					if (isNightMode) {
						state = customLightDrawables;
					} else {
						state = backupIcons;
					}
					try {
						// Type 1 schemes draw the icon at the same position in the icon array. Any
						// other type is painted as a plain colour from the scheme.
						if (cs.getType() == 1) {
							bitmapDrawable = null;
							if (state != null && state.length > 0 && position < state.length) {
								bitmapDrawable = state[position];
							}
							if (bitmapDrawable == null && !BitmapUtil.isDrawableValid(bitmapDrawable)) {
									bitmapDrawable = getResources().getDrawable(R.drawable.default_cover);
							}
						} else {
							bitmapDrawable = new ColorDrawable(cs.getColor());
						}
					} catch (NullPointerException e) {
						e.printStackTrace();
					}
					textColor = cs.getTextColor();
				}
			}

			// Rows without a scheme keep whatever a recycled view showed before.
			if (cs != null) {
				holder.coverImage.setTag(Integer.valueOf(position));
				holder.coverImage.setBackgroundDrawable(bitmapDrawable);

				holder.titleText.setText(schemeName);
				holder.titleText.setTextColor(textColor);

				String timeString = AppHelper.formatTimeMillis(cs == null ? System.currentTimeMillis() : cs.getCreateTime(), "yyyy-MM-dd");

				holder.timeText.setText(getResources().getString(R.string.label_create_time) + timeString);
				holder.selectedIcon.setTag(Integer.valueOf(position));

				// Match by exact name first, then by the names after LanguageConverter conversion.
				// lastState records the matched position. If either name is null, the selected
				// state left by a recycled view is kept.
				if (currentSchemeName != null && schemeName != null) {
					if (currentSchemeName.equals(schemeName)) {
						holder.backgroundImage.setSelected(true);
						lastState = position;
					} else {
						if (LanguageConverter.getInstance().convert(currentSchemeName).equals(LanguageConverter.getInstance().convert(schemeName))) {
							holder.backgroundImage.setSelected(true);
							lastState = position;
						} else {
							holder.backgroundImage.setSelected(false);
						}
					}
				}

			}
			return currentView;
		}
	}

	public class ButtonBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if (action.equals(ACTION_BUTTON_CLICK)) {
				int ButtonId = intent.getIntExtra("ButtonId", 0);
				switch (ButtonId) {
				// With a page limit of 1, auto-read is paused and the reader rebuilt. Otherwise
				// playback starts only if it is not already playing. The notification is refreshed
				// in both cases.
				case BUTTON_ID_TOGGLE:
					if (autoReadController != null) {
						if (getPageLimit() == 1) {
							autoReadController.pause();
							setupReader(true);
						} else {
							if (autoReadController.isPlaying()) {
							} else {
								autoReadController.start();
								autoReadController.setPaused(false);
							}
						}
					}
					showNotification();
					break;
				case 3: //关闭
					// The controller is nulled after destroy, so later toggles skip it until a new
					// one is set.
					if (autoReadController != null) {
						autoReadController.destroy();
						autoReadController = null;
					}
					cancelNotification();
					break;
				default:
					break;
				}
			}
		}
	}

	public class TextFileFilter implements FileFilter {
		@Override
		public boolean accept(File file) {
			return hasFileEnding(file.getName(), R.array.fileEndingText);
		}
	}
	
	/**
	 * The note is fixed at construction. With a null note, every menu choice does nothing.
	 */
	private class NoteMenuListener implements ActionPopup.ActionListener {
		private FavoriteItem note;

		public NoteMenuListener(FavoriteItem note) {
			this.note = note;
		}

		@Override
		public void onItemSelected(@StringRes final int itemId) {
			FavoriteItem note = this.note;
			if (note == null)
				return;
			int color = 0;
			BookmarkDao bookmarkDao = null;
			switch (itemId) {
			case R.string.book_note_old:
				// Progress is saved before the notes are reloaded for the current chapter.
				saveReadingProgress();
				textDraw.setBookNotes(chapterIndex, bookPath);
				closeActionPopup();
				break;
			case R.string.person_share:
				shareNoteImage(note);
				break;
			case R.string.delete:
				bookmarkDao = BookshelfManager.getBookmarkDao();
				try {
					// A failed delete is only logged. The notes are reloaded and the popup closed
					// regardless.
					bookmarkDao.delete(note.getId());
				} catch (Exception e) {
					Logger.d(e);
				}
				// Editing ends before the notes are reloaded and redrawn. The popup flag is reset
				// only after the popup is dismissed.
				textDraw.setNoteEditing(false);
				textDraw.setBookNotes(chapterIndex, bookPath);
				textDraw.refreshNotes();
				textDraw.invalidate();
				mPopupWindow.dismiss();
				textDraw.setPopWndShowing(false);
				System.gc();
				break;
			case R.string.label_copy:
				try {
					String el = readChapterContent(note);
					ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
					clipboard.setText(el);
					// The copy time is kept in the "setting" preferences. apply writes in the
					// background.
					SharedPreferences prefs = getSharedPreferences("setting", MODE_PRIVATE);
					SharedPreferences.Editor editor = prefs.edit();
					editor.putLong("lastcliptime", Calendar.getInstance().getTimeInMillis());
					editor.apply();
					Toast.makeText(ApplicationInit.appContext, getString(R.string.hint_copy_success),
					               Toast.LENGTH_LONG).show();
					System.gc();
				} catch (Exception e) {
					Logger.d(e);
				}
				break;
			case R.string.note_color:
				// The stored colour is used as the initially checked index of the colour list.
				color = note != null ? note.getColor() : 0;
				new AlertDialog.AlertDialogBuilder(TextViewerActivity.this).setTitle(R.string.note_color)
				                                    .setSingleChoiceItems(R.array.list_note_color_label, color,
				                                           new DialogInterface.OnClickListener() {
					                                           @Override
					                                           public void onClick(DialogInterface dialog,
					                                                               int which) {
						                                           if (note != null) {
							                                           // The picked index is saved on the note and also
							                                           // passed to settingContent.
							                                           note.setColor(which);
							                                           saveFavorite(note);
						                                           }
						                                           TextViewerActivity.this.settingContent.setNoteColor(which);
						                                           textDraw.setNoteEditing(false);
													               // Every exit from this dialog (pick, cancel,
													               // negative button) clears FavoriteState, ends
													               // editing and resets the popup flag.
													               FavoriteState.setCurrent(null, null);
						                                           textDraw.setBookNotes(chapterIndex, bookPath);
						                                           textDraw.refreshNotes();
						                                           textDraw.invalidate();
						                                           dialog.dismiss();
						                                           textDraw.setPopWndShowing(false);
						                                           System.gc();
					                                           }
				                                           }).setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			                        @Override
			                        public void onCancel(DialogInterface dialog) {
				                        textDraw.setNoteEditing(false);
										FavoriteState.setCurrent(null, null);
				                        dialog.dismiss();
				                        textDraw.setPopWndShowing(false);
				                        System.gc();
			                        }
		                        })
				                                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					                                        @Override
					                                        public void onClick(DialogInterface dialog, int which) {
						                                        textDraw.setNoteEditing(false);
																FavoriteState.setCurrent(null, null);
						                                        dialog.dismiss();
						                                        textDraw.setPopWndShowing(false);
						                                        System.gc();
					                                        }
				                                        }
				                                       ).create()
				      .show();
				// The note popup closes as soon as the dialog shows. The dialog handlers finish
				// the cleanup later.
				closeActionPopup();
				break;
			case R.string.book_report_3: //反馈错误
				ReadParagraph paragraph = textDraw.findParagraph(note);
				// A report needs a paragraph with content. Otherwise only the popup is closed.
				if (paragraph != null && paragraph.getContent() != null) {
					NetWriter nw = new NetWriter();
					String url = nw.url(8100);
					dataPuller.pullData(CacheType.ACT, 8100, url, ProtocolData.Response_8100.class, null, null, new PullCallback<ProtocolData.Response_8100>() {
						@Override
						public void onPulled(int id, final ProtocolData.Response_8100 data, DataState state) {
							if (data == null)
								return;
							// 10000 is the success result and opens the report dialog with the
							// returned error types. Any other result shows the server message. A
							// null response is ignored.
							if (10000 == data.resultState) {
								new ErrorReportDialog(TextViewerActivity.this, paragraph, data.errorTypes).show();
							} else {
								ToastUtils.postShortToast(data.errMsg);
							}
						}

						@Override
						public void onError(int id, int errorCode, DataState state) {
							ToastUtils.postShortToast("errorCode:" + errorCode);
						}
					}, true);
				}
				closeActionPopup();
				break;
			case R.string.common_button_search:   //搜索
				String el = readChapterContent(note);
				// The chapter text read for the note is appended directly after the search prefix.
				String searchUrl = AppConstants.SEARCH_URL_PREFIX + el;
				Intent searchIntent = new Intent(TextViewerActivity.this, ShowInfoBrowserActivity.class);
				searchIntent.putExtra("code_text_search", true);
				searchIntent.putExtra("code_visit_url", searchUrl);
				startActivity(searchIntent);
				closeActionPopup();
				break;
			case R.string.label_para_comment: //添加段评
				ReadParagraph paragraph_comment = textDraw.findParagraph(note);
				// The paragraph is passed on even when none was found for the note.
				markParagraph(paragraph_comment);
				closeActionPopup();
				break;
			default:
				break;
			}
		}
	}

    // ---- Called by menu/ReadMenuHelper (created in initView); every body reuses the reader's own code.

    /** A chapter after the current one exists (as batchBuyClickListener checks). */
    public boolean hasNextChapter() {
        NovelChapterList list = chapterList;
        return list != null && savedChapterIndex < list.getChapterCount() - 1;
    }

    /** The top menu's shortcut entry. */
    public void createShortcut() {
        shortcutClickListener.onClick(null);
    }

    /** Adds a bookmark at the current page, or removes the one there. */
    public void toggleBookmark() {
        bookmarkClickListener2.onClick(contentView);
    }

    /** Switches the new-chapter reminder of the book on or off. */
    public void checkUpdate() {
        backClickListener3.onClick(null);
    }

    /** Shows or hides readers' thoughts (paragraph comments). */
    public void toggleThoughts() {
        settingContent.switchParagraphMode();
        if (textDraw != null) {
            textDraw.refreshParagraphState();
        }
        BookReadReceiver.notifyChange();
    }

    public void reportError() {
        catalogClickListener2.onClick(null);
    }

    public void openBookDetail() {
        try {
            openBookDetailOrComment(false);
        } catch (Throwable throwable) {
            Logger.d(throwable);
        }
    }

    public void switchDayNightMode() {
        clickListenerF.onClick(findViewById(R.id.btn_left));
    }

    public void gotoPreviousChapter() {
        menuClickListener2.onClick(backwardButton);
    }

    public void gotoNextChapter() {
        menuClickListener2.onClick(forwardButton);
    }

    /** Back to the position before the last jump. */
    public void revertProgress() {
        jumpButtonListener.onClick(coverImageView);
    }

    /** Shows the percent of a position (0..1) while the progress bar is dragged; no jump. */
    public void previewPosition(float fraction) {
        if (progressPercentText != null) {
            progressPercentText.setText(Math.round(fraction * 10000f) / 100f + "%");
        }
    }

    /** 0..1 of the book read. */
    public float getReadProgress() {
        return textDraw == null ? 0f : textDraw.getReadPercent();
    }

    /** addedToShelf is cleared once the book is put on the shelf (clickListenerL, dialog 462). */
    public boolean isBookAdded() {
        return !addedToShelf;
    }

    public void setBookAdded(boolean added) {
        if (added && !isBookAdded()) {
            clickListenerL.onClick(null);
        }
    }

    /** Online books (with a book id) have a detail page and comments. */
    public boolean supportsBookDetail() {
        return !TextUtils.isEmpty(bookId);
    }

    // The values below are already stored in ReadSettings by menu/ReadSettingMenu.
    public void setTextSize(int level) {
        refreshTextSize();
    }

    public void refreshTextSize() {
        if (textDraw != null) {
            textDraw.applySetting();
        }
        BookReadReceiver.notifyChanged();
    }

    public void setLineSpace(int lineSpacing) {
        refreshTextSize();
    }

    public void setVerticalMode(boolean vertical) {
        refreshTextSize();
    }

    public void applyFont() {
        fontChanged = true;
        TextTypesetter.clearWidthCache();
        refreshTextSize();
    }

    /** 0..100, the reader's own brightness (not the system's). */
    public void setBrightness(int percent) {
        BrightnessRegulator.resumeBrightness(this);
    }

    public void applyBackgroundScheme(ColorScheme scheme) {
        ColorScheme.apply(scheme);
        themeChanged = true;
        applyTheme();
        refreshTheme();
        BookReadReceiver.notifyChange();
    }

    /** Opens the page-turn mode choice (TVA's setting panel). */
    public void showReadModeMenu() {
        showSettingPanel();
    }
}
