/*
 * Builds and drives the reader's four menu panels (a header bar, a top icon strip, a bottom
 * toolbar and a settings panel) for a TextViewerActivity, turning their clicks into calls on that
 * activity. The constructor creates each panel from its ViewStub, fills the top and bottom item
 * lists, and installs one listener per panel that forwards events to the activity. Public setters
 * are then called by the activity to push state back: progress, book info, audio and night mode,
 * item checks, and comment text. The bottom menu follows the activity lifecycle through an
 * observer, while the settings panel is forwarded onResume, onPause and destroy explicitly.
 * destroy() detaches everything and clears the activity field, so it must be the final call.
 */
package com.tormelin.bookread.text.menu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.tormelin.R;
import com.tormelin.analytics.Analytics;
import com.tormelin.analytics.AnalyticsEvent;
import com.tormelin.bookread.epub.EpubBook;
import com.tormelin.bookread.epub.EpubRechargeActivity;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.bookread.text.ReadBottomMenuModel;
import com.tormelin.bookread.text.menu.font.FontMenuDialog;
import com.tormelin.common.ReadTopMenuAdapter;
import com.tormelin.common.ToastUtil;
import com.tormelin.common.ThemeResources;
import com.tormelin.common.view.DragGridView;
import com.tormelin.frame.ActivityUtil;
import com.tormelin.frameutil.ActionUtil;
import com.tormelin.frameutil.ResourceUtil;
import com.tormelin.libutil.BackgroundTasks;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.setting.ColorScheme;
import com.tormelin.setting.ReadSettings;
import com.tormelin.setting.SettingAll;
import com.tormelin.zone.chapterbuy.FreeTypeParser;
import com.tormelin.zone.ndaction.NdActionBinder;
import com.tormelin.zone.ndaction.NdActionExecutor;
import com.tormelin.zone.ndaction.ReaduserdoNdAction;
import com.tormelin.zone.personal.MetaDetailActivity;
import com.tormelin.zone.personal.MetaDetailHelper;
import com.tormelin.zone.sessionmanage.SessionBuilder;
import com.tormelin.zone.sessionmanage.SessionEntity;
import com.tormelin.zone.sessionmanage.SessionManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ReadMenuHelper {

    /**
     * Item models for the top strip and bottom toolbar; both are rebuilt from scratch by the build
     * methods, and later state changes edit flags on these same item objects before asking the
     * view to refresh.
     */
    private List<ReadTopMenuAdapter.ReadTopMenuItem> topMenuItems = new ArrayList<>();
    private List<ReadBottomMenuModel.ReadBottomMenuItem> bottomMenuItems = new ArrayList<>();

    /**
     * Host activity that every menu action is routed to; it is set to null by destroy(), so
     * methods that read it must not run after that.
     */
    private TextViewerActivity activity;

    /**
     * Panel objects wrapping the inflatable stubs passed to the constructor; each is created once,
     * in the constructor.
     */
    private ReadHeaderMenu headerMenu;
    private ReadTopMenuView topMenu;
    private ReadBottomMenu bottomMenu;

    /**
     * Settings panel; unlike the bottom menu it is not driven by the lifecycle observer, so
     * onResume, onPause and destroy on this class must be forwarded to it.
     */
    private ReadSettingMenu settingMenu;

    /**
     * Inside the anonymous listeners below, activity resolves to this constructor parameter
     * captured by each listener, not to the field, so the listeners keep their reference after
     * destroy() clears the field.
     */
    public ReadMenuHelper(TextViewerActivity activity, ViewStub headerStub,
                          ViewStub topStub, ViewStub bottomStub,
                          ViewStub settingStub) {
        this.activity = activity;
        // The observer field is initialised before this constructor body runs, because instance
        // field initialisers run first whatever their position in the class, so a non-null
        // observer is registered here.
        this.activity.getLifecycle().addObserver(lifecycleObserver);
        headerMenu = new ReadHeaderMenu(headerStub);
        // Most handlers begin with an ActivityUtil.isFinished check so a click that arrives while
        // the activity is closing is ignored rather than acting on a dead screen.
        headerMenu.setListener(new ReadHeaderMenu.ReadHeaderMenuListener() {
            @Override
            public void onPayClick() {
                if (ActivityUtil.isFinished(activity)) {
                    return;
                }
                Analytics.trackClick(50240000L);

                // Epub books buy through a dedicated recharge screen keyed by book id; when the
                // book needs no purchase, the user gets a toast instead.
                if (activity.isEpubBook()) {
                    EpubBook epubBook = EpubBook.getInstance(activity.getFilePath());
                    if (epubBook != null && epubBook.needsPurchase()) {
                        Intent buy = new Intent(activity,
                                EpubRechargeActivity.class);
                        buy.putExtra("BookId", epubBook.getBookId());
                        activity.startActivity(buy);

                        // The menus are closed after launching the purchase screen so they are not
                        // left open when the user comes back.
                        resetMenus();
                    } else {
                        ToastUtil
                                .show(activity.getString(R.string.book_is_downloaded));
                    }
                } else {
                    // For non-epub books the pay button does nothing unless the activity supplies
                    // a batch-buy URL; on the last chapter only a toast is shown, because there is
                    // no following chapter left to buy.
                    if (!TextUtils.isEmpty(activity.getBatchBuyUrl())) {
                        if (!activity.hasNextChapter()) {
                            ToastUtil
                                    .show(activity
                                            .getString(R.string.last_chapter));
                        } else {
                            startNdAction(activity.getBatchBuyUrl(), activity.getString(R.string.text_button_pay));
                        }
                    }
                }
            }

            @Override
            public void onPromotionClick() {
                // The menu is hidden first on both branches, so it is already gone before either
                // the dialog or the exit prompt appears.
                activity.hideMenu();

                if (FreeTypeParser.isSupported()) {
                    if (!activity.isFinishing() && !activity.isDestroyed()) {
                        activity.showDialog(460);
                    }
                } else {
                    activity.checkExitPrompt();
                }
            }

            @Override
            public void onActionClick(String ndActionUrl) {
                if (ActivityUtil.isFinished(activity)) {
                    return;
                }
                // A request_code parameter of 178 is added to the action URL before it is
                // executed.
                String referUrl = NdActionBinder.appendParam(ndActionUrl, "request_code", 178);
                ActionUtil.execute(activity, referUrl);
            }

            @Override
            public void onMessageClick() {
                // 打开消息界面
                openMessageCenter();
            }

            @Override
            public void onMoreClick() {
                if (ActivityUtil.isFinished(activity)) {
                    return;
                }
                if (topMenu != null) {
                    Analytics.track(
                            AnalyticsEvent.build(50030000L,
                                    activity.getBookId()));
                    // Toggles between the two header states: with the top strip open this
                    // collapses back to the header alone, otherwise it opens the strip.
                    if (topMenu.isShowing()) {
                        showHeaderMenu();
                    } else {
                        showTopMenu();
                    }
                }
            }
        });

        // The item list must be filled before setItems hands it to the view.
        buildTopMenuItems();
        topMenu = new ReadTopMenuView(topStub);
        topMenu.setItems(topMenuItems);
        topMenu.setListener(new ReadTopMenuAdapter.ReadTopMenuListener() {
            @Override
            public void onItemClick(ReadTopMenuAdapter.ReadTopMenuItem item) {
                if (ActivityUtil.isFinished(activity)) {
                    return;
                }
                // Cases match the id values assigned in buildTopMenuItems (7 detail, 8 thoughts, 4
                // bookmark, 2 shortcut, 3 update, 5 error report, 6 chapter refresh); an id
                // without a case is ignored.
                switch (item.id) {
                    case 2:
                        Analytics.track(AnalyticsEvent.buildWithValue(
                                50030300L, activity.getBookId(),
                                0));
                        activity.createShortcut();
                        break;
                    case 4:
                        Analytics.track(AnalyticsEvent.buildWithValue(
                                50030200L,
                                activity.getBookId(), 0));
                        // If toggleBookmark throws, hideMenu is skipped and the exception is only
                        // printed, so the menu stays open and the click does not crash the reader.
                        try {
                            activity.toggleBookmark();
                            activity.hideMenu();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 3:
                        Analytics.track(AnalyticsEvent.buildWithValue(
                                50030400L,
                                activity.getBookId(), 0));
                        activity.checkUpdate();
                        break;
                    case 8:
                        // Thoughts are toggled before the event is sent, so the reported value (1
                        // hidden, 0 shown) is the state after the toggle.
                        activity.toggleThoughts();
                        try {
                            Analytics.track(AnalyticsEvent.buildWithValue(
                                    50030100L,
                                    activity.getBookId(),
                                    ReadSettings.getInstance().isThoughtsHidden() ? 1 : 0));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 5:
                        Analytics.track(AnalyticsEvent.buildWithValue(
                                50030500L,
                                activity.getBookId(), 0));
                        activity.reportError();
                        break;
                    case 6:
                        activity.hideMenu();
                        activity.reloadCurrentChapter();
                        break;
                    case 7:// 查看书籍详情
                        Analytics.track(AnalyticsEvent.build(
                                50060000L,
                                activity.getBookId()));
                        activity.openBookDetail();
                        break;
                }
            }
        });

        buildBottomMenuItems();
        // Bottom items are built before this, but in this class they reach the bottom menu only
        // through the state set in updateBookInfo.
        bottomMenu = new ReadBottomMenu(bottomStub);
        bottomMenu.setListener(new ReadBottomMenu.ReadBottomMenuListener() {
            @Override
            public void onItemClick(ReadBottomMenuModel.ReadBottomMenuItem item) {
                if (ActivityUtil.isFinished(activity)) {
                    return;
                }
                // Content, settings and comment are opened by passing the localized label string
                // to onMenuItemClick, so these must match the labels the activity checks; settings
                // also hides the menu first.
                switch (item.action) {
                    case CONTENT:
                        activity.onMenuItemClick(activity.getString(R.string.label_content));
                        break;
                    case AUDIO:
                        activity.startListenBook();
                        break;
                    case DAY_MODE:
                        activity.switchDayNightMode();
                        break;
                    case SETTING:
                        activity.hideMenu();
                        activity.onMenuItemClick(activity.getString(R.string.common_label_setting));
                        break;
                    case COMMENT:
                        activity.onMenuItemClick(activity.getString(R.string.book_comment));
                        break;
                }
            }

            @Override
            public void onPercentChanged(float percent) {
                if (ActivityUtil.isFinished(activity)) {
                    return;
                }
                activity.jumpToProgress(percent);
            }

            @Override
            public void onAddedChanged(boolean added) {
                if (ActivityUtil.isFinished(activity)) {
                    return;
                }
                activity.setBookAdded(added);
            }

            @Override
            public void onPreviousChapter() {
                if (ActivityUtil.isFinished(activity)) {
                    return;
                }
                activity.gotoPreviousChapter();
            }

            @Override
            public void onPositionChanged(float pos) {
                if (ActivityUtil.isFinished(activity)) {
                    return;
                }
                activity.previewPosition(pos);
            }

            @Override
            public void onNextChapter() {
                if (ActivityUtil.isFinished(activity)) {
                    return;
                }
                activity.gotoNextChapter();
            }

            @Override
            public void onRevertProgress() {
                if (ActivityUtil.isFinished(activity)) {
                    return;
                }
                activity.revertProgress();
            }
        });

        settingMenu = new ReadSettingMenu(settingStub);
        settingMenu.setListener(new ReadSettingMenu.ReadSettingMenuListener() {
            @Override
            public void onReadModeClick() {
                if (ActivityUtil.isFinished(activity)) {
                    return;
                }
                activity.hideSettingPanel();
                activity.showReadModeMenu();
            }

            // Neither this handler nor onMoreSettingClick checks whether the activity is finishing
            // before opening its screen; only the font-changed callback checks it.
            @Override
            public void onFontClick() {
                FontMenuDialog menu = new FontMenuDialog(activity);
                menu.setListener(new FontMenuDialog.FontMenuListener() {
                    @Override
                    public void onFontChanged() {
                        if (ActivityUtil.isFinished(activity)) {
                            return;
                        }
                        activity.applyFont();
                    }
                });
                menu.show();
            }

            @Override
            public void onSettingChanged() {
                if (ActivityUtil.isFinished(activity)) {
                    return;
                }
                activity.applySettings();
            }

            @Override
            public void onVerticalChanged(boolean vertical) {
                if (ActivityUtil.isFinished(activity)) {
                    return;
                }
                activity.setVerticalMode(vertical);
            }

            @Override
            public void onLineSpaceChanged(int lineSpace) {
                if (ActivityUtil.isFinished(activity)) {
                    return;
                }
                activity.setLineSpace(lineSpace);
            }

            @Override
            public void onBrightnessChanged(int brightness) {
                if (ActivityUtil.isFinished(activity)) {
                    return;
                }
                activity.setBrightness(brightness);
            }

            @Override
            public void onMoreSettingClick() {
                Intent intent = new Intent(activity,
                        SettingAll.class);
                // The result of the full settings screen returns to the activity under request
                // code 1655.
                activity.startActivityForResult(intent, 1655);
            }

            @Override
            public void onTextSizeChanged(int size) {
                if (ActivityUtil.isFinished(activity)) {
                    return;
                }
                activity.setTextSize(size);
            }

            @Override
            public void onSchemeChanged(ColorScheme scheme) {
                if (ActivityUtil.isFinished(activity)) {
                    return;
                }
                activity.applyBackgroundScheme(scheme);
            }

            @Override
            public void onTextSizeChange() {
                if (ActivityUtil.isFinished(activity)) {
                    return;
                }
                activity.refreshTextSize();
            }
        });
    }

    /**
     * Builds a full settings-panel state: text size, brightness and line space are read from the
     * ReadSettings singleton, while the colour scheme and the delayed flag come from the caller.
     */
    public void updateReadStyle(int scheme, boolean delayed) {
        if (settingMenu != null) {
            ReadSettingMenu.ReadSettingState state = new ReadSettingMenu.ReadSettingState();
            state.textSize = ReadSettings.getInstance().getTextSize();
            state.scheme = scheme;
            state.brightness = ReadSettings.getInstance().getBrightness();
            state.lineSpace = ReadSettings.getInstance().getLineSpace();
            state.delayed = delayed;

            settingMenu.setState(state);
        }
    }

    /**
     * 设置是否是在听书状态
     */
    public void setAudioState(boolean isListening) {
        // While listening, the AUDIO item is disabled so the listen action cannot be started
        // again; every AUDIO entry gets the flag, and nothing happens if the bottom menu is
        // absent.
        if (bottomMenu != null) {
            if (bottomMenuItems != null) {
                for (ReadBottomMenuModel.ReadBottomMenuItem item : bottomMenuItems) {
                    if (item.action == ReadBottomMenuModel.ReadBottomAction.AUDIO) {
                        item.enabled = !isListening;
                    }
                }
            }

            bottomMenu.setListening(isListening);
        }
    }

    /**
     * Forwards reading progress to the bottom panel's progress control when that panel exists.
     */
    public void setProgress(float percent) {
        if (bottomMenu != null) {
            bottomMenu.setProgress(percent);
        }
    }

    /**
     * index is compared with item id, not list position; only the first matching item changes, and
     * the strip is refreshed even when no id matched.
     */
    public void setTopItemChecked(int index, boolean checked) {
        for (ReadTopMenuAdapter.ReadTopMenuItem item : topMenuItems) {
            if (item.id == index) {
                item.selected = checked;
                break;
            }
        }

        if (topMenu != null) {
            topMenu.refresh();
        }
    }

    /**
     * The flag is passed unchanged to every panel; the settings panel is null-checked, but the
     * other three are used directly.
     */
    public void setNightMode(boolean isDayMode) {
        headerMenu.setNightMode(isDayMode);
        topMenu.setNightMode(isDayMode);
        bottomMenu.setNightMode(isDayMode);
        if (settingMenu != null) {
            settingMenu.setNightMode(isDayMode);
        }
    }

    /**
     * Hides the header, top strip and bottom toolbar; the settings panel is left as it is.
     */
    public void refreshMenus(boolean isDayMode) {
        headerMenu.hide(isDayMode);
        topMenu.hide();
        bottomMenu.hide();
    }

    /**
     * Same as refreshMenus with false as the header's hide argument.
     */
    public void resetMenus() {
        refreshMenus(false);
    }

    /**
     * Order of insertion is display order: optional detail (7), optional thoughts (8), bookmark
     * (4), shortcut (2), then update (3), error report (5) and optional chapter refresh (6) for
     * non-epub books with an id.
     */
    private void buildTopMenuItems() {
        topMenuItems.clear();

        // Each optional item is added only while the activity is not finishing and supports that
        // feature.
        if (!ActivityUtil.isFinished(activity) && activity.supportsBookDetail()) { // 展示查看书籍详情按钮
            ReadTopMenuAdapter.ReadTopMenuItem menuItem = new ReadTopMenuAdapter.ReadTopMenuItem();
            menuItem.id = 7;
            menuItem.icon = "text_top_book_detail_selector";
            menuItem.title = ResourceUtil
                    .getString(R.string.read_bookdetails);
            topMenuItems.add(menuItem);
        }

        if (!ActivityUtil.isFinished(activity) && activity.canShowNotes()) {
            ReadTopMenuAdapter.ReadTopMenuItem menuItemIsHiddenThought = new ReadTopMenuAdapter.ReadTopMenuItem();
            menuItemIsHiddenThought.id = 8;
            menuItemIsHiddenThought.icon = "text_top_show_thought_selector";
            menuItemIsHiddenThought.title = ResourceUtil
                    .getString(R.string.thoughts_close);
            menuItemIsHiddenThought.selectedTitle = ResourceUtil
                    .getString(R.string.thoughts_open);
            // The thoughts item shows as selected when thoughts are visible, the inverse of the
            // stored hidden flag.
            menuItemIsHiddenThought.selected = !ReadSettings.getInstance().isThoughtsHidden();
            topMenuItems.add(menuItemIsHiddenThought);
        }

        // Bookmark and shortcut are always present whatever the book type.
        ReadTopMenuAdapter.ReadTopMenuItem menuItemBookMark = new ReadTopMenuAdapter.ReadTopMenuItem();
        menuItemBookMark.id = 4;
        menuItemBookMark.icon = "text_top_book_note_selector";
        menuItemBookMark.title = ResourceUtil
                .getString(R.string.read_bookmarks_title1);
        menuItemBookMark.selectedTitle = ResourceUtil
                .getString(R.string.read_bookmarks_title2);
        topMenuItems.add(menuItemBookMark);

        ReadTopMenuAdapter.ReadTopMenuItem menuItem = new ReadTopMenuAdapter.ReadTopMenuItem();
        menuItem.id = 2;
        menuItem.icon = "text_top_createcut_selector";
        menuItem.title = ResourceUtil.getString(R.string.menu_short_cut);
        topMenuItems.add(menuItem);


        // Example: an epub with a non-empty book id fails the extension test, so its strip ends
        // after the shortcut item with neither update, error report nor refresh.
        if (!ActivityUtil.isFinished(activity) && !TextUtils.isEmpty(activity.getBookId()) && !activity.hasExtension(".epub")) {
            ReadTopMenuAdapter.ReadTopMenuItem menuItemBookUpdated = new ReadTopMenuAdapter.ReadTopMenuItem();
            menuItemBookUpdated.id = 3;
            menuItemBookUpdated.icon = "text_top_updatetip_selector";
            menuItemBookUpdated.title = ResourceUtil.getString(R.string.menu_update);
            topMenuItems.add(menuItemBookUpdated);

            ReadTopMenuAdapter.ReadTopMenuItem menuItemReportBug = new ReadTopMenuAdapter.ReadTopMenuItem();
            menuItemReportBug.id = 5;
            menuItemReportBug.icon = "text_top_error_report";
            menuItemReportBug.title = ResourceUtil.getString(R.string.error_report);
            topMenuItems.add(menuItemReportBug);

            // Chapter refresh additionally depends on a boolean resource, so it can be switched
            // off through resources alone.
            if (ResourceUtil.getBoolean(R.bool.support_chapter_refresh)) {
                String title1 = ResourceUtil
                        .getString(R.string.chapter_refresh);
                ReadTopMenuAdapter.ReadTopMenuItem item = new ReadTopMenuAdapter.ReadTopMenuItem();
                item.id = 6;
                item.icon = ThemeResources.ResourceTypes.ReaderDrawableNames.ICON_CHAPTER_REFRESH;
                item.title = title1;
                topMenuItems.add(item);
            }
        }
    }

    /**
     * Order is content, day/night, optional audio, optional comment, settings; audio depends only
     * on listen support, with no finishing check.
     */
    private void buildBottomMenuItems() {
        bottomMenuItems.clear();

        // 目录
        ReadBottomMenuModel.ReadBottomMenuItem itemContent = new ReadBottomMenuModel.ReadBottomMenuItem();
        itemContent.action = ReadBottomMenuModel.ReadBottomAction.CONTENT;
        itemContent.dayIcon = R.drawable.day_read_bottom_content;
        itemContent.nightIcon = R.drawable.night_read_bottom_content;
        itemContent.title = R.string.label_content;
        bottomMenuItems.add(itemContent);

        // 夜间模式
        ReadBottomMenuModel.ReadBottomMenuItem itemDayMode = new ReadBottomMenuModel.ReadBottomMenuItem();
        itemDayMode.action = ReadBottomMenuModel.ReadBottomAction.DAY_MODE;
        itemDayMode.dayIcon = R.drawable.day_read_bottom_to_night;
        itemDayMode.nightIcon = R.drawable.night_read_bottom_to_day;
        itemDayMode.title = R.string.read_menu_night;
        itemDayMode.selectedTitle = R.string.read_menu_day;
        bottomMenuItems.add(itemDayMode);

        // 听书
        if (activity.isListenSupported()) {
            ReadBottomMenuModel.ReadBottomMenuItem itemAudio = new ReadBottomMenuModel.ReadBottomMenuItem();
            itemAudio.action = ReadBottomMenuModel.ReadBottomAction.AUDIO;
            itemAudio.dayIcon = R.drawable.day_read_bottom_audio;
            itemAudio.nightIcon = R.drawable.night_read_bottom_audio;
            itemAudio.title = R.string.label_reader_book;
            bottomMenuItems.add(itemAudio);
        }

        // The comment entry appears under the same condition as the book-detail top item.
        if (!ActivityUtil.isFinished(activity) && activity.supportsBookDetail()) {
            // 书评
            ReadBottomMenuModel.ReadBottomMenuItem itemComment = new ReadBottomMenuModel.ReadBottomMenuItem();
            itemComment.action = ReadBottomMenuModel.ReadBottomAction.COMMENT;
            itemComment.dayIcon = R.drawable.day_read_bottom_comment;
            itemComment.nightIcon = R.drawable.night_read_bottom_comment;
            itemComment.title = R.string.book_comment;
            bottomMenuItems.add(itemComment);
        }

        // 设置
        ReadBottomMenuModel.ReadBottomMenuItem itemSetting = new ReadBottomMenuModel.ReadBottomMenuItem();
        itemSetting.action = ReadBottomMenuModel.ReadBottomAction.SETTING;
        itemSetting.dayIcon = R.drawable.day_read_bottom_setting;
        itemSetting.nightIcon = R.drawable.night_read_bottom_setting;
        itemSetting.title = R.string.common_label_setting;
        bottomMenuItems.add(itemSetting);
    }

    /**
     * The state's added flag is read from the activity, as are progress and book id; the shared
     * bottom item list is attached here.
     */
    public void updateBookInfo(boolean added, String bookName) {
        headerMenu.setBookName(bookName);

        ReadBottomMenu.ReadBottomMenuState state = new ReadBottomMenu.ReadBottomMenuState();
        state.items = bottomMenuItems;
        state.progress = activity.getReadProgress();
        state.added = activity.isBookAdded();
        state.bookId = activity.getBookId();

        bottomMenu.setState(state);
    }

    public void updateDelAdInfo(ProtocolData.DelAdInfo delAdInfo, boolean delAdPresenter) {
        headerMenu.setDelAdInfo(delAdInfo, delAdPresenter);
    }

    /**
     * Collapses to the header alone: hides the top strip and tells the header the strip is hidden.
     */
    public void showHeaderMenu() {
        if (topMenu != null) {
            topMenu.hide();
        }

        if (headerMenu != null) {
            headerMenu.setTopMenuHidden(true);
        }
    }

    public void setHeaderVisible(boolean visible) {
        headerMenu.setVisible(visible);
    }

    /**
     * The header is always told the strip is not hidden, even when visible is false;
     * showHeaderMenu is the path that marks it hidden.
     */
    public void setTopMenuVisible(boolean visible) {
        if (headerMenu != null) {
            headerMenu.setTopMenuHidden(false);
        }

        if (topMenu != null) {
            topMenu.setVisible(visible);
        }
    }

    public void showTopMenu() {
        setTopMenuVisible(true);
    }

    public void setSettingMenuVisible(boolean visible) {
        if (settingMenu != null) {
            settingMenu.setVisible(visible);
        }
    }

    public void setBottomMenuVisible(boolean visible) {
        if (bottomMenu != null) {
            bottomMenu.setVisible(visible);
        }
    }

    /**
     * Only the header and bottom toolbar count here; the top strip and settings panel are not
     * checked.
     */
    public boolean isAnyMenuShowing() {
        return headerMenu.isShowing()
                || bottomMenu.isShowing();
    }

    public boolean isSettingMenuShowing() {
        if (settingMenu != null) {
            return settingMenu.isShowing();
        }

        return false;
    }

    /**
     * Stores the text on the first COMMENT item and refreshes the toolbar; with no comment item
     * the text is dropped but the refresh still happens.
     */
    public void setCommentText(String text) {
        if (bottomMenu != null) {
            if (bottomMenuItems != null)
                for (ReadBottomMenuModel.ReadBottomMenuItem item : bottomMenuItems) {
                    if (item != null && item.action == ReadBottomMenuModel.ReadBottomAction.COMMENT) {
                        item.extraText = text;
                        break;
                    }
                }

            bottomMenu.refresh();
        }
    }

    /**
     * Runs the action with both result callbacks left empty, so the outcome does not flow back
     * into the menus.
     */
    private void startNdAction(final String action, final String itemname) {
        NdActionExecutor.execute(
                activity, action, itemname, null, new ReaduserdoNdAction.NdActionCallback() {
                    @Override
                    public void onReadUserDoSuccess(ProtocolData.Response_7001 response7001) {
                    }

                    @Override
                    public void onReadUserDoFail(ProtocolData.Response_7001 response7001) {

                    }
                }, -1);
    }

    /**
     * Called by the activity; these reach only the settings panel, because the bottom menu gets
     * its resume through the lifecycle observer.
     */
    public void onResume() {
        if (settingMenu != null) {
            settingMenu.onResume();
        }
    }

    public void onPause() {
        if (settingMenu != null) {
            settingMenu.onPause();
        }
    }

    /**
     * The observer must be removed before the field is cleared, or it would stay registered;
     * activity is null afterwards, so a second call or a later updateBookInfo would dereference
     * null.
     */
    public void destroy() {
        if (settingMenu != null) {
            settingMenu.onDestroy();
        }

        activity.getLifecycle().removeObserver(lifecycleObserver);
        lifecycleObserver = null;
        activity = null;
    }

    /**
     * The getters below return null when the panel or its inner view has not been created.
     */
    public DragGridView getBottomDragGrid() {
        if (bottomMenu != null && bottomMenu.dragGridView != null) {
            return bottomMenu.dragGridView;
        }

        return null;
    }

    public View getHeaderView() {
        if (headerMenu != null && headerMenu.contentView != null) {
            return headerMenu.contentView;
        }

        return null;
    }

    public RecyclerView getTopRecyclerView() {
        if (topMenu != null && topMenu.adapter != null && topMenu.adapter.recyclerView != null) {
            return topMenu.adapter.recyclerView;
        }

        return null;
    }

    private void openMessageCenter() {
        if (ActivityUtil.isFinished(activity)) {
            return;
        }

        // Only a weak reference is handed to the background task, so a pending task does not keep
        // the activity alive; each step re-reads it and stops once it is gone.
        final WeakReference ref = new WeakReference(activity);

        BackgroundTasks.executor.execute(new Runnable() {
            @Override
            public void run() {
                final Context context = (Context) ref.get();
                if (context == null) {
                    return;
                }
                final Intent intent = new Intent(context,
                        MetaDetailActivity.class);
                // When no session exists a default one is built and stored first; if one still
                // cannot be obtained, nothing is opened.
                if (SessionManager.getSession() == null) {
                    SessionManager.setSession(new SessionBuilder().build());
                }
                SessionEntity sessionEntity = SessionManager.getSession();
                if (sessionEntity == null) {
                    return;
                }

                final MetaDetailHelper.Entry metaEntry = new MetaDetailHelper.Entry();
                // Describes the message screen for MetaDetailActivity: auto template, code
                // "Message", localized title and the session user's avatar.
                metaEntry.templet = MetaDetailHelper.Entry.Templet.auto;
                metaEntry.code = "Message";
                metaEntry.title = ResourceUtil.getString(R.string.userCenter_message);
                metaEntry.iconResURL = sessionEntity.getAvatarUrl();
                intent.putExtra("meta_data", metaEntry);
                intent.putExtra("newfans", false);
                intent.putExtra("isFriendModule", true);

                // The screen is started through runOnUiThread, because the intent was prepared on
                // a background executor thread.
                if (ref.get() != null) {
                    ((Activity) ref.get()).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Activity activity = (Activity) ref.get();
                            if (activity != null) {
                                activity.startActivity(intent);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Feeds resume and destroy events to the bottom menu; pause is deliberately a no-op, and other
     * events fall through the switch.
     */
    private LifecycleEventObserver lifecycleObserver = new LifecycleEventObserver() {
        @Override
        public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
            switch (event) {
                case ON_RESUME:
                    if (bottomMenu != null) {
                        bottomMenu.onResume();
                    }
                    break;
                case ON_PAUSE:
                    break;
                case ON_DESTROY:
                    if (bottomMenu != null) {
                        bottomMenu.onDestroy();
                    }
                    break;
            }
        }
    };
}
