/*
 * Shows one cartoon book in a WebView, with a read menu overlay that a short tap in the middle of
 * the screen shows or hides. onCreate reads the launch extras and hands them to the presenter. It
 * then builds the WebView and menu and asks the presenter for the mode, book info and comment
 * count. The presenter answers through the IView callbacks such as loadUrl, setCommentCount,
 * showCollected and reloadWebView. finish and back presses are routed through the presenter first.
 * The touch listener only watches gestures and never consumes them, so the page keeps scrolling
 * normally.
 */
package com.tormelin.mvp.webcartoon;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.tormelin.R;
import com.tormelin.cartoon.view.CartoonBottomBar;
import com.tormelin.cartoon.view.CartoonReadMenu;
import com.tormelin.changdulib.TextFormatter;
import com.tormelin.comic.category.ComicCategoryActivity;
import com.tormelin.mvp.BaseMvpActivity;
import com.tormelin.mvp.Presenter;
import com.tormelin.ui.dialog.TipDialog;
import com.tormelin.util.ClickUtils;
import com.tormelin.util.StatisticsUtil;
import com.tormelin.util.ToolUtils;
import com.tormelin.widgets.BaseWebView;
import com.ralmetix.observer.PayObserver;
import com.ralmetix.observer.PayObserverManager;

public class CartoonWebReadActivity extends BaseMvpActivity implements CartoonWebContract.IView, PayObserver {
    /**
     * Intent extra keys written by start() and read in readIntentExtras(). EXTRA_FROM_SHORT is
     * never set by start(), so it only takes effect when another caller supplies it.
     */
    public static final String EXTRA_BOOK_ID = "bookid";
    public static final String EXTRA_CHAPTER_ID = "chapter_id";
    public static final String EXTRA_BOOK_NAME = "book_name";
    public static final String EXTRA_FROM_SHORT = "from_short";
    public static final String EXTRA_ACTION = "action";
    public static final String EXTRA_FROM_ID = "from_id";

    CartoonReadMenu menu;
    WebView webView;
    private ReadMenuTouchListener touchListener;
    private CartoonBottomBar bottomBar;
    private WebViewClient webViewClient;
    private String bookId;
    private String chapterId;
    private String bookName;

    @Override
    protected Presenter createPresenter() {
        // Delegates to createWebPresenter so a subclass can supply its own presenter; every
        // getPresenter() call here casts to IPresenter, so the object returned must implement it.
        return createWebPresenter();
    }

    protected CartoonWebContract.IPresenter createWebPresenter() {
        return new CartoonWebReadPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature is requested before setContentView, because Android rejects window
        // feature requests once content has been set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cartoon_web_activity_layout);
        // Extras are read before init so the presenter receives the ids. With no extras at all,
        // bookId, chapterId and bookName stay null and are passed on as null.
        readIntentExtras();

        ((CartoonWebContract.IPresenter) getPresenter()).init(bookId, getIntent().getStringExtra(EXTRA_ACTION), chapterId, bookName,getIntent().getStringExtra(EXTRA_FROM_ID));

        // The view is built before setMode and the load calls, because loadUrl and setCommentCount
        // dereference webView and menu without null checks.
        setupWebView();
        ((CartoonWebContract.IPresenter) getPresenter()).setMode(0);
        ((CartoonWebContract.IPresenter) getPresenter()).loadBookInfo(bookId);
        ((CartoonWebContract.IPresenter) getPresenter()).loadCommentCount(bookId);

        // Paired with unregister at the start of onDestroy.
        PayObserverManager.register(this);
        StatisticsUtil.report(bookId, StatisticsUtil.CATEGORY_READ, StatisticsUtil.ACTION_OPEN, getIntent().getStringExtra(EXTRA_FROM_ID), chapterId, "");

        ((CartoonWebContract.IPresenter) getPresenter()).onCreated();
    }

    private void setupWebView() {
        // The WebView is created in code with the application context. It is inserted at index 0
        // of the FrameLayout so it draws beneath the bottom bar and menu from the layout.
        webView = new BaseWebView(this.getApplication());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The mixed content setting exists only from API 21, so older devices skip it.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }


        ViewGroup.LayoutParams webLlp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        FrameLayout layout = (FrameLayout)findViewById(R.id.main_group);
        layout.addView(webView, 0, webLlp);

        bottomBar = (CartoonBottomBar)findViewById(R.id.bottom_bar);
        menu = (CartoonReadMenu)findViewById(R.id.menu);
        menu.setTitleText(TextFormatter.format(bookName));
        menu.setMenuTopBarListener(new CartoonMenuTopBarListener(this));
        menu.setPopItemListener(new CartoonPopItemListener(this));
        menu.setBottomMenuListener(new CartoonBottomMenuListener(this));
        menu.setMenuItemProgressListener(new CartoonProgressListener(this));
        menu.setRightBtnListener(new CartoonRightBtnListener(this));

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webViewClient = new CartoonWebViewClient(this);
        webView.setWebChromeClient(new CartoonWebChromeClient(this));
        webView.setWebViewClient(webViewClient);

        // Created after the menu lookup because the listener keeps a reference to the menu to
        // toggle it.
        touchListener = new ReadMenuTouchListener(this, menu);
        webView.setOnTouchListener(touchListener);


        menu.setIsU17(true);
        menu.setChangeNightDayListener(new CartoonNightDayListener(this));

        ((CartoonWebContract.IPresenter) getPresenter()).applyDayNightMode();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (bottomBar != null)
            bottomBar.resume();

    }

    @Override
    protected void onPause() {
        if (bottomBar != null)
            bottomBar.pause();
        super.onPause();
    }

    /**
     * 设置总评论数
     *
     * @param pageCount
     */
    @Override
    public void setCommentCount(String pageCount){
        // Relies on setupWebView having already assigned menu.
        menu.setCommentCount(pageCount);
    }

    /**
     * 加载URL
     */
    @Override
    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    /**
     * 收藏图标设为已收藏
     */
    @Override
    public void showCollected() {
        menu.setMarkTrue();
    }

    @Override
    public void onStateChanged() {
    }

    @Override
    public void showMessage(String message) {
    }

    public void readIntentExtras() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            this.bookId = bundle.getString(EXTRA_BOOK_ID);
            this.bookName = bundle.getString(EXTRA_BOOK_NAME);
            this.chapterId = bundle.getString(EXTRA_CHAPTER_ID);
            // Falls back to a chapter id looked up by book id only when opened from the short
            // entry with a null or empty chapter id. For example, from_short true with chapter_id
            // "" triggers the lookup, while from_short false leaves the id empty.
            if (bundle.getBoolean(EXTRA_FROM_SHORT, false) && TextUtils.isEmpty(chapterId))
                this.chapterId = ToolUtils.getChapterId(bookId);
        }
    }

    @Override
    public void reloadWebView() {
        if (webView != null) {
            webView.reload();
        }
    }

    @Override
    public void dismissLoading() {
    }

    @Override
    public void showJoinShelfDialog(String bookId, String chapterId) {
        // The listener is attached after show(); ExitShelfDialogListener receives the cancel and
        // join-bookshelf button events.
        TipDialog dialog = new TipDialog(this, 0, R.string.hint_exit_bookshelf_tip, R.string.cancel, R.string.join_the_bookshelf);
        dialog.show();
        dialog.setDialogListener(new ExitShelfDialogListener(this));
    }

    @Override
    public void executeAction(String action) {
        executeNdAction(action);
    }

    /**
     * Package-private so helper classes built with this activity can close it, and it goes through
     * the overridden finish() so the presenter is notified.
     */
    final void exitActivity() {
        finish();
    }

    @Override
    public boolean isNeedExcuteFlingExit(){
        return false;
    }

    @Override
    public void finish() {
        ((CartoonWebContract.IPresenter) getPresenter()).onFinish();
        // presenter.onFinish runs before the real finish on every path, including exitActivity and
        // the default back handling.
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Teardown order: stop pay callbacks, let the presenter clean up, release the WebView, and
        // detach the presenter last.
        PayObserverManager.unregister(this);
        ((CartoonWebContract.IPresenter) getPresenter()).onDestroy();
        if (null != webViewClient)
            webViewClient = null;

        //释放资源
        if (null != webView) {
            // Timers are paused and the view is removed from its FrameLayout parent before
            // destroy(), then the field is cleared.
            webView.pauseTimers();
            webView.removeAllViews();
            ViewGroup container = (ViewGroup) webView.getParent();
            container.removeView(webView);
            webView.setTag(null);
            webView.clearHistory();
            webView.destroy();
            webView = null;
        }

        ((CartoonWebContract.IPresenter) getPresenter()).detach();
        super.onDestroy();
        System.exit(0);
    }

    public static void start(Activity activity, String bookId, String bookName, String action, String chapId, String from_id) {
        Intent intent = new Intent(activity, CartoonWebReadActivity.class);
        intent.putExtra(EXTRA_BOOK_ID, bookId);
        intent.putExtra(EXTRA_ACTION, action);
        intent.putExtra(EXTRA_BOOK_NAME, bookName);
        intent.putExtra(EXTRA_CHAPTER_ID, chapId);
        intent.putExtra(EXTRA_FROM_ID, from_id);
        // With CLEAR_TOP, activities above an existing instance in the task are finished instead
        // of stacking a second reader on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }


    @Override
    protected boolean shouldUpdateBarStatueAfterResume() {
        return false;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            int categoryRequestCode = ComicCategoryActivity.REQUEST_CODE;
        }
    }

    @Override
    public void onBackPressed() {
        // Back is handled only when the presenter allows exit; otherwise the press is swallowed
        // here.
        if(((CartoonWebContract.IPresenter)getPresenter()).canExit()){
            super.onBackPressed();
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Reloads the page so it lays out for the new configuration, then lets the base class
        // handle the change.
        if(webView != null){
            webView.reload();
        }
        super.onConfigurationChanged(newConfig);
    }

    public static class ReadMenuTouchListener implements View.OnTouchListener {
        private CartoonReadMenu menu;
        /**
         * Movement below this distance on both axes still counts as a tap.
         */
        private final int touchSlop = ViewConfiguration.getTouchSlop();//判断滑动的一个距离常量，当滑动距离超过touchSlop时，判断为滑动事件
        private boolean clickable = true;
        private GestureDetector gestureDetector;
        private boolean moved;
        /**
         * 按下时的X坐标
         */
        private float downX = 0;
        /**
         * 按下时的Y坐标
         */
        private float downY = 0;
        /**
         * 按下时的时间
         */
        private long downTime = 0;
        /**
         * 上次click的时间
         */
        private long lastClickTime = 0;
        /**
         * 点击屏幕弹出菜单的区域
         */
        private RectF tapArea;

        /**
         * The context argument is not used; only the menu is kept.
         */
        public ReadMenuTouchListener(Context context, CartoonReadMenu menu) {
            this.menu = menu;
            initTapArea();
        }

        /**
         * 初始化点击屏幕弹出菜单的区域
         */
        private void initTapArea() {

            int[] tapPows = ClickUtils.getScreenSize();
            // The rectangle is computed once from the screen size, using index 0 as the horizontal
            // size, and covers the middle third horizontally and the middle three fifths
            // vertically. For 1080x1920 it spans left 360, top 384, right 720 and bottom 1536.
            tapArea = new RectF(tapPows[0] / 3, tapPows[1] / 5,
                    tapPows[0] * 2 / 3, tapPows[1] * 4 / 5);

        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Records where and when the gesture began for the checks on ACTION_UP.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                clickable = false;
                downX = event.getX();
                downY = event.getY();
                downTime = System.currentTimeMillis();
            }

            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                moved = true;
            }

            if (event.getAction() == MotionEvent.ACTION_UP) {
                long timeCurrent = System.currentTimeMillis();
                float offsetY = event.getY() - downY;
                if (tapArea.contains(event.getX(), event.getY())) {
                    // A tap toggles the menu only if it is released inside tapArea, was held under
                    // 500 ms, comes more than 500 ms after the last accepted tap, and moved less
                    // than touchSlop on both axes. lastClickTime is set before the slop check, so
                    // a tap that drifted still starts the 500 ms window. Example: an accepted tap
                    // released at t=300 blocks another released at t=600, since 600-300 is not
                    // above 500.
                    if (timeCurrent - downTime < 500) {
                        if (timeCurrent - lastClickTime > 500) {
                            lastClickTime = System.currentTimeMillis();

                            if (Math.abs(event.getX() - downX) < touchSlop && Math.abs(offsetY) < touchSlop) {
                                clickable = true;
                                if (menu != null) {
                                    if (!menu.isShowing())
                                        menu.show();
                                    else {
                                        menu.hide();
                                    }
                                }
                            }
                        }
                    }
                }

                // Any gesture that moved and travelled more than 20dp vertically hides the menu,
                // even when it lies outside tapArea.
                if (menu != null && moved) {
                    if (Math.abs(offsetY) > ClickUtils.dipToPx(20.0F)) {
                        menu.hide();
                    }
                }
                // Reset on every ACTION_UP so the next gesture starts fresh; returning false below
                // leaves all events to the WebView.
                moved = false;
            }

            //不消费事件，交给WebView继续处理
            return false;
        }
    }
}
