/*
 * Applies day or night theme resources to the reading screen's menus: the top bar, the search
 * panel, the bottom menu, the listen panel, the right button and the progress panel. Views are
 * looked up once through a weak reference to the activity when the object is built. refreshTheme
 * repaints them only when ReadSettings' theme index differs from the cached index or when forced.
 * The progress panel and the listen state keep their own cached indices, so each one updates
 * independently of refreshTheme. The public wrappers at the end route screen events into these
 * methods.
 */
package com.tormelin.bookread.text;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.common.SmartBarUtils;
import com.tormelin.common.ThemeResources;
import com.tormelin.setting.ReadSettings;
import com.tormelin.util.ResourceUtil;
import com.tormelin.widgets.ShapeDrawableFactory;
import com.tormelin.zone.personal.MetaDetailActivity;
import com.tormelin.zone.personal.MetaDetailHelper;
import com.tormelin.zone.sessionmanage.SessionManager;
import com.tormelin.zone.sessionmanage.UserSession;
import com.tormelin.zone.sessionmanage.UserSessionBuilder;

import java.lang.ref.WeakReference;

/**
 * 阅读界面菜单的主题切换
 */

public class ReadMenuTheme {
    /**
     * Weak, so this helper does not keep a finished activity alive. Every lookup therefore
     * re-reads get(), because it may return null.
     */
    private WeakReference<Activity> activityRef;

    private View topBar;

    private View paraSwitchView;

    private ImageView backButton;

    private ImageView rightButton;

    private ImageView bookmarkButton;

    private ImageView contentButton;

    private ImageView privateMessageButton;

    private TextView titleLabel;

    private View downloadButton;

    private View searchPanel;

    private EditText keywordText;

    private Button searchButton;

    private View placeholderView;

    /**
     * Starts at -1 so that the first refreshTheme call repaints whenever the settings report any
     * other index.
     */
    private int cachedThemeIndex = -1;

    /**
     * Separate caches let applyProgressTheme and syncSettingsState each notice a theme change on
     * their own, even after refreshTheme has already recorded it.
     */
    private int cachedProgressThemeIndex = -1;
    private int cachedListenThemeIndex = -1;

    /**
     * Views are bound here, before any apply method runs. The apply methods use the bound fields
     * without null checks, so the activity's layout must already contain them when this object is
     * created.
     */
    public ReadMenuTheme(Activity activity) {
        activityRef = new WeakReference<>(activity);
        init();
        bindViews();
    }

    /**
     * 绑定搜索内容
     */
    private void bindSearchViews() {
        // If the activity is already gone, the search fields stay null.
        if (activityRef.get() != null) {
            View layout = activityRef.get().findViewById(R.id.search_panel);
            searchPanel = layout;

            keywordText = (EditText) activityRef.get().findViewById(R.id.keyword_text);
            searchButton = (Button) activityRef.get().findViewById(R.id.search_start_button);
        }
    }

    /**
     * 绑定View
     */
    private void bindTopBarViews() {
        if (activityRef.get() != null) {
            View layout = activityRef.get().findViewById(R.id.topBar);
            topBar = layout;

            activityRef.get().findViewById(R.id.bookmark_ayout);

            // The top bar's height is set to the navigation bar height, and its top padding to the
            // matching inset. Any failure here is swallowed so that the buttons below are still
            // bound.
            ViewGroup.LayoutParams layoutParams;
            try {
                layoutParams = topBar.getLayoutParams();
                layoutParams.height = SmartBarUtils.getNavigationBarHeight(topBar.getContext());
                topBar.setLayoutParams(layoutParams);

                topBar.setPadding(0, SmartBarUtils.getNavigationBarPaddingTop(topBar.getContext()), 0, 0);
            } catch (Throwable ex) {
            }

            backButton = (ImageView) activityRef.get().findViewById(R.id.top_back);
            bookmarkButton = (ImageView) activityRef.get().findViewById(R.id.txt_bookmark);
            contentButton = (ImageView) activityRef.get().findViewById(R.id.txt_content);
            titleLabel = (TextView) activityRef.get().findViewById(R.id.name_label);
            downloadButton = activityRef.get().findViewById(R.id.txt_download);
            paraSwitchView = activityRef.get().findViewById(R.id.para_switch);
            privateMessageButton = (ImageView) activityRef.get().findViewById(R.id.private_message);
            // The click may come long after binding, so the activity is re-read from the weak
            // reference inside the listener.
            privateMessageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (activityRef.get() != null) {
                        Intent intent = new Intent(activityRef.get(), MetaDetailActivity.class);
                        // A default session is built and stored when none exists, so the message
                        // screen always gets an icon URL to show. If the session is still null,
                        // nothing is started.
                        if (SessionManager.getSession() == null) {
                            SessionManager.setSession(new UserSessionBuilder().build());
                        }
                        UserSession session = SessionManager.getSession();
                        if (session != null) {
                            MetaDetailHelper.Entry metaInfo = new MetaDetailHelper.Entry();
                            metaInfo.templet = MetaDetailHelper.Entry.Templet.auto;
                            metaInfo.code = "Message";
                            metaInfo.title = ResourceUtil.getString(R.string.userCenter_message);
                            metaInfo.iconResURL = session.getIconUrl();
                            intent.putExtra("meta_data", metaInfo);
                            intent.putExtra("newfans", false);
                            intent.putExtra("isFriendModule", true);
                            activityRef.get().startActivity(intent);
                        }
                    }
                }
            });
        }
    }

    /**
     * 右按钮
     */
    private void bindRightButton() {
        rightButton = (ImageView) activityRef.get().findViewById(R.id.btn_right);
    }

    /**
     * The top bar is bound first, then the search panel and the right button. All three only store
     * references and attach the one click listener, so the order has no other effect.
     */
    private void bindViews() {
        bindTopBarViews();
        bindSearchViews();
        bindRightButton();
    }

    /**
     * 底部主题
     */
    private void applyBottomMenuTheme(boolean isDayMode) {
        TextView menuItem = null;
        View menuItemDiv = null;

        // One background drawable is shared by all bottom menu buttons, chosen for day or night.
        int buttonBgDrawable = ThemeResources.getThemeResourceId("drawable", "menu_bottom_btn_bg_selector", isDayMode);
        if (activityRef.get() != null) {
            // Ids are found by name, for example btnIndex 3 looks up "text_menu_item_3". A name
            // with no resource gives 0 and is skipped, so a layout may define fewer than five
            // items.
            for (int btnIndex = 1; btnIndex <= 5; ++btnIndex) {
                int btnId = ApplicationInit.baseContext.getResources().getIdentifier(
                        "text_menu_item_" + btnIndex, "id",
                        ApplicationInit.baseContext.getPackageName());
                if (btnId != 0) {
                    menuItem = (TextView) activityRef.get().findViewById(btnId);
                    menuItem.setBackgroundResource(buttonBgDrawable);
                    menuItem.setTextColor(ApplicationInit.baseContext.getResources().getColorStateList(R.color.list_text_selector));
                }
            }

            int dividerDrawable = ThemeResources.getThemeResourceId("drawable", "menu_bottom_repeat_driver_vertical",
                    isDayMode);
            // The same name-lookup scheme covers dividers "menu_divider_vertical_1" to "_8", and
            // missing ids are skipped.
            for (int divIndex = 1; divIndex <= 8; ++divIndex) {
                int divId = ApplicationInit.baseContext.getResources().getIdentifier(
                        "menu_divider_vertical_" + divIndex, "id",
                        ApplicationInit.baseContext.getPackageName());
                if (divId != 0) {
                    menuItemDiv = activityRef.get().findViewById(divId);
                    menuItemDiv.setBackgroundResource(dividerDrawable);
                }
            }
        }
    }

    /**
     * 搜索界面主题
     */
    private void applySearchTheme(boolean isDayMode) {
        // The search panel reuses the top bar's "menu_top_bg" background, with the same fallback
        // drawable.
        searchPanel.setBackgroundResource(ThemeResources.getThemeResourceId("drawable", "menu_top_bg", R.drawable.topbar_bg,
                isDayMode));
        // 背景
        keywordText.setBackgroundResource(ThemeResources.getThemeResourceId("drawable", "edit_bg", isDayMode));
        // 文字颜色
        keywordText.setTextColor(ThemeResources.getColor2("search_text", isDayMode));

        // 按钮背景
        searchButton.setBackgroundResource(ThemeResources.getThemeResourceId("drawable",
                "btn_search_selector", R.drawable.btn_topbar_edge_selector, isDayMode));
        // 按钮文字颜色
        searchButton.setTextColor(ThemeResources.getColor2("search_btn_text", isDayMode));
    }

    /**
     * 顶部信息栏
     */
    private void applyTopBarTheme(boolean isDayMode) {
        topBar.setBackgroundResource(ThemeResources.getThemeResourceId("drawable", "menu_top_bg", R.drawable.topbar_bg,
                isDayMode));

        // The top inset is applied again on each repaint, so the bar's padding follows the current
        // navigation bar padding.
        topBar.setPadding(0, SmartBarUtils.getNavigationBarPaddingTop(topBar.getContext()), 0, 0);

        backButton.setImageResource(ThemeResources.getThemeResourceId("drawable", "menu_top_back_selector",
                R.drawable.btn_topbar_back_selector, isDayMode));
        backButton.setImageResource(ThemeResources.getThemeResourceId("drawable", "menu_top_back_selector",
                R.drawable.btn_topbar_back_selector, isDayMode));

        bookmarkButton.setBackgroundResource(ThemeResources.getThemeResourceId("drawable",
                "menu_top_bookmark_selector", isDayMode));

        contentButton.setBackgroundResource(ThemeResources.getThemeResourceId("drawable",
                "menu_top_content_selector", isDayMode));

        titleLabel.setTextColor(ApplicationInit.baseContext.getResources().getColorStateList(
                ThemeResources.getThemeResourceId("color", "menu_top_title", isDayMode)));
        downloadButton.setBackgroundResource(ThemeResources.getThemeResourceId("drawable",
                "menu_top_download_selector", isDayMode));

        paraSwitchView.setBackgroundResource(ThemeResources.getThemeResourceId("drawable",
                "para_comment_open_selector", isDayMode));

        // 私聊
        Drawable privateMessageBg = ShapeDrawableFactory.createSelectorDrawable(
                ResourceUtil.getDrawable4(isDayMode ? R.drawable.private_msg_menu_day : R.drawable.private_msg_menu_night),
                ResourceUtil.getDrawable4(isDayMode ? R.drawable.private_msg_menu_sel_day : R.drawable.private_msg_menu_sel_night));
        // The private message button gets a drawable built from the day pair or the night pair of
        // message images, matching the current mode.
        privateMessageButton.setImageDrawable(privateMessageBg);
    }

    /**
     * 右按钮
     */
    private void applyRightButtonTheme(boolean isDayMode) {
        // Loading these images can run out of memory. The error is caught, a garbage collection is
        // requested and the trace is printed, so the rest of the theme change is not aborted.
        try {
            // 背景
            rightButton.setBackgroundResource(ThemeResources.getThemeResourceId("drawable", "slid_img_bg", isDayMode));
            // 按钮
            rightButton.setImageResource(ThemeResources.getThemeResourceId("drawable", "slid_img_src_selector", isDayMode));
        } catch (OutOfMemoryError exc) {
            System.gc();
            exc.printStackTrace();
        }
    }

    /**
     * 设置私聊按钮已选中
     */
    public void setPrivateMessageSelected(boolean selected) {
        // Only toggles the view's selected state; the drawable set in applyTopBarTheme decides how
        // that state looks.
        privateMessageButton.setSelected(selected);
    }

    /**
     * 更新主题
     */
    public boolean refreshTheme(boolean force) {
        // Example: cached -1 and current index 2 gives a repaint and caches 2. Calling again with
        // index 2 and force false returns false and repaints nothing, while force true repaints
        // anyway.
        boolean needReset = false;
        if (cachedThemeIndex != ReadSettings.getInstance().getThemeIndex()) {
            cachedThemeIndex = ReadSettings.getInstance().getThemeIndex();
            needReset = true;
        }

        if (!needReset && !force) {
            return false;
        }

        boolean isDayMode = ReadSettings.getInstance().isDayMode();

        // Each section is repainted from the same isDayMode value read once above. The return
        // value is true exactly when this happened.
        applyTopBarTheme(isDayMode);
        applySearchTheme(isDayMode);
        applyBottomMenuTheme(isDayMode);
        applyListenPanelTheme(isDayMode);
        applyRightButtonTheme(isDayMode);
        return true;
    }

    /**
     * Records the theme index for the listen panel when it differs from the last one seen. No view
     * is changed here; repainting the listen panel happens in refreshTheme.
     */
    public void syncSettingsState() {
        if (activityRef.get() == null)
            return;
        boolean tts = cachedListenThemeIndex != ReadSettings.getInstance().getThemeIndex();
        if (tts) {
            cachedListenThemeIndex = ReadSettings.getInstance().getThemeIndex();
            boolean isDayMode = ReadSettings.getInstance().isDayMode();
        }
    }

    /**
     * Repaints the seek bar, the percent label and the jump panel only on the first call after a
     * theme change. The force flag of refreshTheme does not reach this method.
     */
    public void applyProgressTheme() {
        if (activityRef.get() == null) {
            return;
        }

        boolean needReset = false;
        if (cachedProgressThemeIndex != ReadSettings.getInstance().getThemeIndex()) {
            cachedProgressThemeIndex = ReadSettings.getInstance().getThemeIndex();
            needReset = true;
        }

        boolean isDayMode;
        if (needReset) {
            isDayMode = ReadSettings.getInstance().isDayMode();

            ThemeResources.applySeekBarTextStyle((SeekBar) activityRef.get().findViewById(R.id.seek), isDayMode);
            TextView percentText = (TextView) activityRef.get().findViewById(R.id.tv_percent);
            percentText.setBackgroundResource(ThemeResources.getThemeResourceId("drawable", "tv_percent_bg", isDayMode));
            percentText.setTextColor(ThemeResources.getColor2("tv_percent_text", isDayMode));

            activityRef.get().findViewById(R.id.jump_panel).setBackgroundResource(ThemeResources.getThemeResourceId("drawable", "text_buttom_bg", isDayMode));
        }

    }

    /**
     * 应用听书面板的主题
     */
    public void applyListenPanelTheme(boolean isDayMode) {
        // Also returns early when the activity's layout has no listen panel, so screens without
        // one skip all the listen views below.
        if (activityRef.get() == null) {
            return;
        }

        if (activityRef.get().findViewById(R.id.LinearLayoutListener) == null) {
            return;
        }
        activityRef.get().findViewById(R.id.LinearLayoutListener).setBackgroundResource(ThemeResources.getThemeResourceId("drawable", "text_buttom_bg", isDayMode));
        ThemeResources.applySeekBarTextStyle((SeekBar) activityRef.get().findViewById(R.id.listen_progress_seekBar), isDayMode);
        ThemeResources.applySeekBarTextStyle((SeekBar) activityRef.get().findViewById(R.id.listen_volume_seekBar), isDayMode);
        activityRef.get().findViewById(R.id.img_stop_watch).setBackgroundResource(ThemeResources.getThemeResourceId("drawable", "btn_stop_watch", isDayMode));
        activityRef.get().findViewById(R.id.ll_time_list).setBackgroundResource(ThemeResources.getThemeResourceId("drawable", "bottom_time_bg", isDayMode));

        int menuItemDrawable = ThemeResources.getThemeResourceId("drawable", "menu_bottom_repeat_driver_horizontal", isDayMode);
        // Dividers "line_1" to "line_10" are looked up by name. Both a missing id and a missing
        // view are skipped, so partial layouts work.
        for (int divIndex = 1; divIndex <= 10; ++divIndex) {
            int divId = ApplicationInit.baseContext.getResources().getIdentifier(
                    "line_" + divIndex, "id",
                    ApplicationInit.baseContext.getPackageName());
            if (divId != 0) {
                View menuItemDiv = activityRef.get().findViewById(divId);
                if (menuItemDiv != null) {
                    menuItemDiv.setBackgroundResource(menuItemDrawable);
                }
            }
        }
    }

    private void init() {
    }

    /** Repaints the menus for the current theme; force repaints even when the theme is unchanged. */
    public boolean refresh(boolean force) {
        return refreshTheme(force);
    }

    /** The day/night mode changed: the menus are repainted whatever the theme index. */
    public void applyMode(int dayNightMode) {
        refreshTheme(true);
    }

    /** The progress panel was shown: it takes the current theme. */
    public void onProgressPanelShown() {
        applyProgressTheme();
    }

    /**
     * Reading messages (paragraph comments) shown or hidden in the page: the top bar's paragraph
     * switch shows the state as selected.
     */
    public void setReadMsgVisible(boolean visible) {
        if (paraSwitchView != null) {
            // Null when the activity was already gone at construction, in which case nothing
            // happens.
            paraSwitchView.setSelected(visible);
        }
    }

    /**
     * Passes straight to setReadMsgVisible; the same visible flag drives the paragraph switch's
     * selected state.
     */
    public void setVisible(boolean visible) {
        setReadMsgVisible(visible);
    }

}
