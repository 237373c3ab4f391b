/*
 * Hosts the comic reader. onCreate builds a page-mode ComicView and a list-mode
 * ComicExpandableListView inside a TwinklingRefreshLayout, attaches both views and a PageRenderer
 * to the ReadPresenter, and then asks the presenter to load the book named in the intent. The
 * presenter calls back through the ReadView methods to update the menu and bottom bar, show tips,
 * choose which view fills the content frame and open a single-chapter purchase when a chapter is
 * locked. Purchase results come back through onActivityResult, and batch purchases through a
 * receiver that is registered in onCreate and unregistered in onDestroy.
 */
package com.tormelin.comic;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.tormelin.R;
import com.tormelin.cartoon.view.CartoonBottomBar;
import com.tormelin.cartoon.view.CartoonReadMenu;
import com.tormelin.changdulib.TextFormatter;
import com.tormelin.changdulib.util.StringUtils;
import com.tormelin.comic.batchbuy.ComicBatchBuyReceiver;
import com.tormelin.comic.singlebuy.SingleBuyActivity;
import com.tormelin.comicreader.core.BuyInfo;
import com.tormelin.comicreader.core.ChapterInfo;
import com.tormelin.comicreader.core.PageRenderer;
import com.tormelin.mvp.BaseMvpActivity;
import com.tormelin.mvp.Presenter;
import com.tormelin.mvp.comic.ComicReadContract.ReadPresenter;
import com.tormelin.mvp.comic.ComicReadContract.ReadView;
import com.tormelin.setting.ReadSettings;
import com.tormelin.util.ToolUtils;
import com.tormelin.util.login.LoginHelper.LoginCallback;
import com.tormelin.widgets.swipe2SideLayout.TwinklingRefreshLayout;

public class NewComicActivity extends BaseMvpActivity implements ReadView, LoginCallback {
    public static final String EXTRA_BOOK_ID = "BOOK_ID_KEY";
    public static final String EXTRA_BOOK_NAME = "BOOK_NAME_KEY";
    /**
     * 开始阅读操作
     */
    public static final String EXTRA_READ_ACTION = "READ_NDACTION_KEY";
    /**
     * 章节号
     */
    public static final String EXTRA_CHAPTER_INDEX = "CHAPTER_INDEX_KEY";
    public static final String FORM_CUT = "form_cut";
    /**
     * 单章阅读进度
     */
    public static final String EXTRA_CHAPTER_PROGRESS = "chapter_progress";
    public static final String EXTRA_FROM_ID = "from_id";

    /**
     * Checked in onActivityResult only after buyRequestCode fails to match.
     */
    public static int REQUEST_CODE = 10001;

    CartoonReadMenu readMenu;

    CartoonBottomBar bottomBar;

    PageRenderer cartoonRenderer;

    ComicView comicView;
    ComicExpandableListView listView;

    FrameLayout contentContainer;

    TwinklingRefreshLayout refreshLayout;

    /**
     * Request code given to SingleBuyActivity; a result carrying it reloads the chapter on
     * RESULT_OK and otherwise reports a cancelled purchase to the presenter.
     */
    private int buyRequestCode = 1000;

    @Override
    protected Presenter createPresenter() {
        // Goes through buildPresenter so that a subclass can supply a different ReadPresenter.
        return buildPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_comic);

        // Must stay paired with unregisterBatchBuyReceiver in onDestroy, since unregistering a
        // receiver that was never registered throws IllegalArgumentException.
        registerBatchBuyReceiver();

        // Must run before handleIntent, which sets the menu title.
        initMenu();
        contentContainer = (FrameLayout) findViewById(R.id.content);

        // Both content views are built up front, but neither goes into the content frame here;
        // switchContentView adds whichever one the presenter picks.
        comicView = new ComicView(this);
        listView = new ComicExpandableListView(this);

        refreshLayout = new TwinklingRefreshLayout(this);
        refreshLayout.setEnableOverScroll(true);
        refreshLayout.setOnRefreshListener(new RefreshListener(this));
        // The list sits inside the refresh layout, so list mode swaps the refresh layout in rather
        // than the list.
        refreshLayout.addView(listView);

        ((ReadPresenter) getPresenter()).attachComicView(comicView);
        ((ReadPresenter) getPresenter()).attachListView(listView);

        // One SizeListener serves both views, so whichever view is showing reports its size to the
        // same handler.
        SizeListener sizeListener = new SizeListener(this);
        comicView.setOnViewSizeChangeListener(sizeListener);
        listView.setOnViewSizeChangeListener(sizeListener);
        // Released in onDestroy.
        cartoonRenderer = new PageRenderer(new RendererCallback(this));

        ((ReadPresenter) getPresenter()).attachRenderer(cartoonRenderer);

        // Runs last so the presenter already has both views and the renderer before loading
        // starts.
        handleIntent(getIntent());
    }

    private void handleIntent(Intent intent) {
        String bookId = intent.getStringExtra(EXTRA_BOOK_ID);
        String bookName = intent.getStringExtra(EXTRA_BOOK_NAME);
        String readAction = intent.getStringExtra(EXTRA_READ_ACTION);
        String chapterIndex = intent.getStringExtra(EXTRA_CHAPTER_INDEX);
        String fromId = intent.getStringExtra(EXTRA_FROM_ID);
        // With FORM_CUT set and no chapter index given, the chapter that ToolUtils holds for the
        // book is used.
        if (intent.getBooleanExtra(FORM_CUT, false)) {
            if (TextUtils.isEmpty(chapterIndex))
                chapterIndex = ToolUtils.getChapterIndex(bookId) + "";
        }

        // With no index at all, reading starts at chapter 0; a non-numeric index makes
        // Integer.valueOf throw NumberFormatException.
        if (TextUtils.isEmpty(chapterIndex))
            chapterIndex = "0";

        int chapterProgress = intent.getIntExtra(EXTRA_CHAPTER_PROGRESS, 0);

        ((ReadPresenter) getPresenter()).loadBook(bookId, bookName, readAction,
                Integer.valueOf(chapterIndex), chapterProgress, fromId);

        // A null or empty book name shows as an empty title.
        readMenu.setTitleText(TextFormatter.format(StringUtils.isEmpty(bookName) ? "" : bookName));
    }

    private void initMenu() {
        bottomBar = (CartoonBottomBar) findViewById(R.id.bottom_bar);
        readMenu = (CartoonReadMenu) findViewById(R.id.menu);
        readMenu.setBottomMenuListener(new MenuBottomListener(this));

        readMenu.setMenuTopBarListener(new MenuTopListener(this));

        // Page turning starts enabled; disableTurnPage can switch it off later.
        readMenu.setCanRightLeftTurn(true);

        readMenu.setPopItemListener(new PopItemListener(this));

        readMenu.setRightBtnListener(new RightBtnListener(this));

        readMenu.setMenuItemProgressListener(new MenuProgressListener(this));

        readMenu.setChangeNightDayListener(new NightDayListener(this));
    }

    protected ReadPresenter buildPresenter() {
        return new ComicPresenter(this);
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
    }

    @Override
    protected void onDestroy() {
        // Teardown order: reader settings, renderer, broadcast receiver, presenter, and finally
        // the base activity.
        ReadSettings.onComicReaderExit();

        cartoonRenderer.release();

        unregisterBatchBuyReceiver();

        if (null != getPresenter()) {
            ((ReadPresenter) getPresenter()).destroy();
        }

        super.onDestroy();
    }

    public static void start(Activity activity, String bookId, String bookName, String readAction, String chapterIndex, int chapterProgress, String fromId) {
        Intent i = new Intent(activity, NewComicActivity.class);
        i.putExtra(EXTRA_BOOK_ID, bookId);
        i.putExtra(EXTRA_READ_ACTION, readAction);
        i.putExtra(EXTRA_BOOK_NAME, bookName);
        i.putExtra(EXTRA_CHAPTER_INDEX, chapterIndex);
        i.putExtra(EXTRA_CHAPTER_PROGRESS, chapterProgress);
        i.putExtra(EXTRA_FROM_ID, fromId);
        // With CLEAR_TOP, activities above an existing instance are cleared, and that instance
        // either gets onNewIntent or is recreated, depending on its launch mode.
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(i);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Uses the same load path as onCreate, so the new intent's book and chapter replace the
        // current ones.
        handleIntent(intent);
    }

    @Override
    public void showEndTip() {
        Toast.makeText(this, R.string.comic_tip_end, Toast.LENGTH_LONG).show();
    }

    @Override
    public void showFirstTip() {
        Toast.makeText(this, R.string.comic_tip_first, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onChapterLocked(ChapterInfo chapter, BuyInfo buyInfo) {
        // Starts as true, so a missing or non-numeric Coin (the thrown error is ignored) counts as
        // free; Coin "0" or "-5" reloads the chapter, while "12" opens the purchase screen.
        boolean canReadWithoutMoney = true;
        try {
            canReadWithoutMoney = Integer.valueOf(buyInfo.buyData.Coin) <= 0;
        } catch (Throwable ex) {
        }

        if (canReadWithoutMoney) {
            ((ReadPresenter) getPresenter()).reloadChapter();
            return;
        }

        // Every "{0}" in the template becomes the coin string, so "costs {0} coins" with Coin "12"
        // becomes "costs 12 coins".
        String buyTip = chapter.buyTipTemplate.replace("{0}", buyInfo.buyData.Coin);

        // The result comes back to onActivityResult under buyRequestCode.
        SingleBuyActivity.start(this, chapter.bookId, buyTip, chapter.getChapterId(), buyInfo.getBuyNdAction(),
                buyRequestCode, chapter.getChapterName(), false);
    }

    @Override
    public void toggleMenu() {
        if (null != readMenu) {
            if (readMenu.isShowing()) {
                readMenu.hide();
            } else {
                readMenu.show();
            }
        }
    }

    @Override
    public void onLoginRequired(String url, String orginUrl) {
        // Both URL arguments go unused; LoginAction handles the login outcome.
        ToolUtils.requestLogin(this, new LoginAction(this));
    }

    @Override
    public void disableTurnPage() {
        if (null != readMenu) {
            readMenu.setCanRightLeftTurn(false);
        }
    }

    @Override
    public void updateCommentCount(int count) {
        if (null != readMenu) {
            readMenu.setCommentCount(count + "");
        }
    }

    @Override
    public void onExecuteNdAction(String ndAction) {
        executeNdAction(ndAction);
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (null != bottomBar) {
            bottomBar.resume();
        }
    }

    @Override
    protected void onPause() {
        if (null != bottomBar) {
            bottomBar.pause();
        }

        ((ReadPresenter) getPresenter()).saveReadProgress();

        super.onPause();
    }

    @Override
    public boolean isFlingExitEnabled() {
        return true;
    }

    @Override
    public boolean onFlingExitExcute() {
        return false;
    }

    @Override
    public void onBackPressed() {
        // The presenter decides; when it returns false, the back press is consumed with no effect.
        boolean canBack = ((ReadPresenter) getPresenter()).canExit();

        if (canBack)
            super.onBackPressed();
    }

    @Override
    public void onChapterChanged(int order, int count, int price, String name) {

        if (null != readMenu) {

            float value = 0;

            // Progress is the share of chapters reached, with order counted from zero: order 4 of
            // count 10 gives 0.5, which sets the bar to 50 when the maximum is 100; order 0 or
            // count 0 leaves it at 0.
            if (0 != order && 0 != count) {
                value = (float) ((order + 1)) / count;
            }

            int maxProgress = readMenu.getMaxProgress();
            readMenu.setReadProgress((int) (maxProgress * value));

            // These run only when readMenu exists; bottomBar itself is not checked.
            bottomBar.setChapterName(name);
            bottomBar.setCurrentChapterNum(order + 1, count);
        }


    }

    @Override
    public void resetProgress() {
        if (null != readMenu) {
            readMenu.setReadProgress(0);
        }
    }

    @Override
    public void hideMenu() {
        if (null != readMenu && readMenu.isShowing()) {
            readMenu.hide();
        }
    }

    @Override
    public void onUpdateTipChanged(boolean canRead) {
        readMenu.setUpdateTip(canRead);
    }

    @Override
    public void switchContentView(int viewMode) {
        // 101 为列表滚动模式
        if (viewMode == 101) {
            // indexOfChild returns -1 when the view is absent, so repeated calls never add it
            // twice, and removing a view that is not a child does nothing.
            if (contentContainer.indexOfChild(refreshLayout) == -1) {
                contentContainer.addView(refreshLayout);
            }

            contentContainer.removeView(comicView);
        } else {
            // Any mode other than list mode shows the page-mode ComicView.
            contentContainer.removeView(refreshLayout);

            if (contentContainer.indexOfChild(comicView) == -1) {
                contentContainer.addView(comicView);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == buyRequestCode) {
            if (Activity.RESULT_OK == resultCode) {
                ((ReadPresenter) getPresenter()).reloadChapter();
            } else {
                ((ReadPresenter) getPresenter()).onBuyCancelled();
            }
        } else if (REQUEST_CODE == requestCode) {

        }
    }

    /**
     * Created by the field initializer, so it exists before onCreate registers it.
     */
    BroadcastReceiver batchBuyReceiver = new BatchBuyReceiverImpl(this);

    private void registerBatchBuyReceiver() {
        IntentFilter filter = new IntentFilter();
        // Listens only for the batch-buy refresh action.
        filter.addAction(ComicBatchBuyReceiver.REFRESH_ACTION);

        registerReceiver(batchBuyReceiver, filter);
    }

    private void unregisterBatchBuyReceiver() {
        unregisterReceiver(batchBuyReceiver);
    }
}
