/*
 * Resolves colours, colour state lists, drawables and resource ids by name, each with a day or
 * night variant. getThemeResourceId is the core: it prefixes the name with "dn_day_" or
 * "dn_night_", looks it up in the app package through Resources.getIdentifier, and falls back to a
 * given id when the lookup returns 0. The getColor, getColorStateList and getDrawable pairs add
 * their own fallbacks on top of it. The seek-bar helpers combine a drawable and an id lookup and
 * hand both to SeekBarStyler. Every lookup goes through ApplicationInit.baseContext, which must be
 * set before any call.
 */
package com.tormelin.common;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.SeekBar;

import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.common.view.SeekBarStyler;

/**
 * All members are static, and the class keeps no state beyond the two prefix constants.
 */
public class ThemeResources {
    /**
     * A base name is joined to one of these prefixes, so each themed resource needs files named
     * like dn_day_seekbar_style and dn_night_seekbar_style to be found.
     */
    private final static String DAY_PREFIX = "dn_day_";
    private final static String NIGHT_PREFIX = "dn_night_";

    /**
     * Returns a colour value, not an id. An empty name returns 0 even when defaultColor is set.
     * Otherwise the themed colour wins, then defaultColor if it is non-zero. A result of 0 means
     * nothing was found, and it is also the value of fully transparent black.
     */
    public static int getColor3(String colorName, int defaultColor,
                                boolean isDayMode) {
        if (!TextUtils.isEmpty(colorName)) {
            int colorId = getThemeResourceId(
                    ResourceTypes.TYPE_COLOR, colorName, isDayMode);
            if (colorId != 0) {
                return ApplicationInit.baseContext.getResources().getColor(colorId);
            } else {
                if (defaultColor != 0) {
                    return ApplicationInit.baseContext.getResources().getColor(
                            defaultColor);
                }
            }
        }
        return 0;
    }

    /**
     * Same lookup with no fallback colour, so a missing themed colour gives 0.
     */
    public static int getColor2(String colorName,
                                boolean isDayMode) {
        return getColor3(colorName, 0, isDayMode);
    }

    /**
     * Mirrors getColor3 but returns the ColorStateList. It returns null for an empty name, or when
     * there is neither a themed entry nor a fallback id.
     */
    public static ColorStateList getColorStateList3(String colorName,
                                                    int resColor, boolean isDayMode) {
        if (!TextUtils.isEmpty(colorName)) {
            int resColorId = getThemeResourceId(
                    ResourceTypes.TYPE_COLOR, colorName, isDayMode);
            if (resColorId != 0) {
                return ApplicationInit.baseContext.getResources()
                        .getColorStateList(resColorId);
            } else {
                if (resColor != 0) {
                    return ApplicationInit.baseContext.getResources().getColorStateList(
                            resColor);
                }
            }
        }

        return null;
    }

    /**
     * Same lookup with no fallback id, so a missing themed entry gives null.
     */
    public static ColorStateList getColorStateList2(String colorName,
                                                    boolean isDayMode) {
        return getColorStateList3(colorName, 0, isDayMode);
    }

    /**
     * Tries three sources in turn: the themed name, then defaultId if non-zero, then the bare
     * unprefixed name. Example: "blank" in day mode first tries dn_day_blank; if that is absent
     * and defaultId is 0, it tries blank itself. The bare-name step never runs when a defaultId is
     * given.
     */
    public static Drawable getDrawable3(String drawableName, int defaultId,
                                        boolean isDayMode) {
        Drawable result = null;
        if (!TextUtils.isEmpty(drawableName)) {
            int resId = getThemeResourceId(
                    ResourceTypes.TYPE_DRAWABLE, drawableName, isDayMode);
            try {
                if (resId != 0) {
                    result = ApplicationInit.baseContext.getResources()
                            .getDrawable(resId);
                } else if (defaultId != 0) {
                    result = ApplicationInit.baseContext.getResources()
                            .getDrawable(defaultId);
                } else {
                    int drawableId = ApplicationInit.baseContext.getResources()
                            .getIdentifier(drawableName,
                                    ResourceTypes.TYPE_DRAWABLE,
                                    ApplicationInit.baseContext.getPackageName());
                    if (0 != drawableId) {
                        result = ApplicationInit.baseContext.getResources().getDrawable(
                                drawableId);
                    }
                }
            } catch (Exception e) {
                // Any resource error is printed and swallowed, leaving result null, so callers
                // must handle a null drawable.
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Same as getDrawable3 with no fallback id, so the bare unprefixed name is the last resort.
     */
    public static Drawable getDrawable2(String drawableName,
                                        boolean isDayMode) {
        return getDrawable3(drawableName, 0, isDayMode);
    }

    // 按日/夜间前缀查找资源, 找不到时返回 resId
    public static int getThemeResourceId(String resType, String resName,
                                         int resId, boolean isDayMode) {
        // Example: resName "seekbar_style" in night mode looks up dn_night_seekbar_style of the
        // given type. getIdentifier returns 0 when no such resource exists, which triggers the
        // fallback to resId.
        String themeIdName = (isDayMode ? DAY_PREFIX : NIGHT_PREFIX)
                + resName;
        int themeResId = ApplicationInit.baseContext.getResources().getIdentifier(
                themeIdName, resType, ApplicationInit.baseContext.getPackageName());
        return 0 != themeResId ? themeResId : resId;
    }

    /**
     * With a fallback of 0, callers get 0 when no themed variant exists and must treat 0 as not
     * found.
     */
    public static int getThemeResourceId(String resType, String resName,
                                         boolean isDayMode) {
        return getThemeResourceId(resType, resName, 0, isDayMode);
    }

    public static void applySeekBarStyle(SeekBar seekBar, boolean isDayMode) {
        // The track is resolved to a Drawable here, with R.drawable.seekbar_style as its fallback.
        // The thumb is passed on as a resource id that falls back to R.drawable.seekbar_thumb.
        Drawable seekStyle = getDrawable3(
                ResourceTypes.ReaderDrawableNames.SEEKBAR_STYLE,
                R.drawable.seekbar_style, isDayMode);
        int seekThumb = getThemeResourceId(ResourceTypes.TYPE_DRAWABLE,
                ResourceTypes.ReaderDrawableNames.SEEKBAR_THUMB,
                R.drawable.seekbar_thumb, isDayMode);
        SeekBarStyler.apply(seekBar, seekStyle, seekThumb);
    }

    public static void applySeekBarTextStyle(SeekBar seekBar, boolean isDayMode) {
        // Same pattern for text-mode seek bars, using seekbar_style_text with
        // R.drawable.seekbar_style_text as the fallback drawable.
        Drawable seekMax = getDrawable3(
                ResourceTypes.ReaderDrawableNames.SEEKBAR_STYLE_TEXT,
                R.drawable.seekbar_style_text, isDayMode);
        // The lookup is for "dn_day_seekbar_thumb_text" or "dn_night_seekbar_thumb_text". If
        // neither exists, R.drawable.dn_day_seekbar_thumb_text is used.
        int seekThumb = getThemeResourceId(
                ResourceTypes.TYPE_DRAWABLE,
                ResourceTypes.ReaderDrawableNames.SEEKBAR_THUMB_TEXT,
                R.drawable.dn_day_seekbar_thumb_text, isDayMode);
        SeekBarStyler.apply(seekBar, seekMax, seekThumb);
    }

    /*
     * 此类与资源XML的文件name属性值一一对应,程序需要根据标志取得指定RES.
     */
    public static final class ResourceTypes {
        /**
         * These values are passed as getIdentifier's type argument, which must equal the Android
         * resource type name, such as the drawable or color folder. Any other value makes every
         * lookup return 0 and fall back.
         */
        public static final String TYPE_DRAWABLE = "drawable";  //!!!该名称是约定的,不能擅自更改!!!
        public static final String TYPE_COLOR = "color";           //!!!该名称是约定的,不能擅自更改!!!

        /**
         * Unprefixed base names. The lookups above add dn_day_ or dn_night_, so each name needs
         * both prefixed resources to give a themed result in both modes.
         */
        public static final class ReaderDrawableNames {
            public static final String TITLE_SELECTOR = "title_selector";
            public static final String TITLE_UNSEL = "title_unsel";
            /**
             * This field and the next are not final, unlike their neighbours, so they are not
             * compile-time constants and can be reassigned at run time.
             */
            public static String SIMPLE_TRADITIONAL_SELECTOR = "simple_traditional_selector";
            public static String ICON_CHAPTER_REFRESH = "icon_chapter_refresh";
            public static final String BLANK = "blank";

            public static final String ICON_VIP_PREVIEW = "icon_vip_preview";
            public static final String CHECKBOX_2_SELECTOR = "checkbox_2_selector";

            public static final String BOOKMARK_NONE = "bookmark_none";
            public static final String BOOKNOTE_NONE = "booknote_none";
            public static final String CONTENT_NONE = "content_none";
            public static final String BOOKMARK_DETAIL = "bookmark_detail";
            public static final String BOOKNOTE_DETAIL = "booknote_detail";

            public static final String LIGHTNESS_MIN_SELECTOR = "lightness_min_selector";
            public static final String LIGHTNESS_MAX_SELECTOR = "lightness_max_selector";

            public static final String TEXT_MORE_SETTING_BTN_NOR = "text_more_setting_btn_nor";
            public static final String TEXT_MORE_SETTING_BTN_FONT_NEW = "text_more_setting_btn_font_new";

            public static final String TEXT_SETTING_SYSTEM_BTN_NOR_NEW = "text_setting_system_btn_nor_new";

            public static final String READ_GUANDONG = "read_guandong";
            public static final String READ_SHICHUAN = "read_shichuan";
            public static final String MORE_SETTING = "more_setting";
            public static final String CHANGDU_LOCK = "changdu_lock";

            public static final String READ_BOY = "read_boy";
            public static final String READ_GIRL = "read_girl";
            public static final String REAL_VOICE = "real_voice";
            public static final String EDIT_BG = "edit_bg";
            public static final String BTN_SEARCH_SELECTOR = "btn_search_selector";

            public static final String PANEL_SETTING_SELECTOR = "panel_setting_selector";

            // 翻页配置
            public static final String BTN_PAGE_SELECTOR = "btn_page_selector";
            public static final String TEXT_SETING_TURNPAGES_BG = "text_seting_turnpages_bg";
            public static final String TEXT_PAGE_JUMP = "text_page_jump";

            public static final String LIST_HEIGHT_SELECTOR = "list_height_selector";
            public static final String LIST_SELECTOR = "list_selector";
            /* 左、中、右按钮 */
            public static final String READ_LEFT_NOR = "read_left_nor";
            public static final String READ_LEFT_SELECT = "read_left_select";
            public static final String READ_RIGHT_NOR = "read_right_nor";
            public static final String READ_RIGHT_SELECT = "read_right_select";
            public static final String READ_CENTER_NOR = "read_center_nor";
            public static final String READ_CENTER_SELECT = "read_center_select";

            public static final String TEXT_READER_CLOSE_SELECTOR = "text_reader_close_selector";
            public static final String TEXT_SCROLL_CLOSE_SELECTOR = "text_scroll_close_selector";

            public static final String BTN_SUB_SELECTOR = "btn_sub_selector"; // "-"
            public static final String BTN_ADD_SELECTOR = "btn_add_selector"; // "+"

            public static final String TEXTER_SPEED_SLOW_BG_SELECTOR = "texter_speed_slow_bg_selector";
            public static final String TEXTER_SPEED_FAST_BG_SELECTOR = "texter_speed_fast_bg_selector";

            public static final String SLID_IMG_BG = "slid_img_bg";
            public static final String SLID_IMG_BG_WEB = "slid_img_bg_web";
            public static final String SLID_IMG_SRC_SELECTOR = "slid_img_src_selector";

            public static final String BOTTOM_TIME_BG = "bottom_time_bg";
            public static final String BTN_STOP_WATCH = "btn_stop_watch";

            public static final String TV_PERCENT_BG = "tv_percent_bg";

            public static final String SPEED_SLOW = "speed_slow";
            public static final String SPEED_FAST = "speed_fast";

            /**
             * Resolved by applySeekBarStyle, for example as dn_night_seekbar_style in night mode.
             */
            public static final String SEEKBAR_STYLE = "seekbar_style";
            public static final String SEEKBAR_THUMB = "seekbar_thumb";


            public static final String FONT_ADD = "font_add";
            public static final String FONT_REDUCE = "font_reduce";


            public static final String TEXT_TOP_CREATECUT_SELECTOR = "text_top_createcut_selector";
            public static final String TEXT_TOP_PRESENT_SELECTOR = "text_top_present_selector";
            public static final String TEXT_TOP_SEARCH_SELECTOR = "text_top_search_selector";
            public static final String TEXT_TOP_UPDATETIP_SELECTOR = "text_top_updatetip_selector";
            public static final String TEXT_TOP_UPDATETIP_NO_SELECTOR = "text_top_updatetip_no_selector";
            public static final String TEXT_TOP_ERROR_REPORT = "text_top_error_report";

            public static final String MENU_TOP_BG = "menu_top_bg";
            public static final String MENU_TOP_BACK_SELECTOR = "menu_top_back_selector";
            public static final String MENU_TOP_CONTENT_SELECTOR = "menu_top_content_selector";
            public static final String MENU_TOP_BOOKMARK_SELECTOR = "menu_top_bookmark_selector";
            public static final String MENU_TOP_DOWNLOAD_SELECTOR = "menu_top_download_selector";
            public static final String PARA_COMMENT_OPEN_SELECTOR = "para_comment_open_selector";
            public static final String MENU_TOP_BTN_BG_SELECTOR = "menu_top_btn_bg_selector";

            public static final String MENU_BOTTOM_BG = "menu_bottom_bg";
            public static final String MENU_BOTTOM_REPEAT_DRIVER_VERTICAL = "menu_bottom_repeat_driver_vertical";
            public static final String MENU_BOTTOM_REPEAT_DRIVER_HORIZONTAL = "menu_bottom_repeat_driver_horizontal";
            public static final String MENU_BOTTOM_BTN_BG_SELECTOR = "menu_bottom_btn_bg_selector";

            public static final String BG_TAB_LEFT_SELECTOR = "bg_tab_left_selector";
            public static final String BG_TAB_RIGHT_SELECTOR = "bg_tab_right_selector";
            public static final String BG_TAB_MIDDLE_SELECTOR = "bg_tab_middle_selector";

            public static final String TEXT_BUTTOM_BG = "text_buttom_bg";
            public static final String SEEKBAR_STYLE_TEXT = "seekbar_style_text";
            /**
             * This name already carries the day prefix, so passing it to getThemeResourceId would
             * search for dn_day_dn_day_seekbar_thumb_text. The text seek bar uses
             * SEEKBAR_THUMB_TEXT instead and lets the lookup add the prefix.
             */
            public static final String DN_DAY_SEEKBAR_THUMB_TEXT = "dn_day_seekbar_thumb_text";
            public static final String SEEKBAR_THUMB_TEXT = "seekbar_thumb_text";

            public static final String TAB_BAR_BG = "tab_bar_bg";
            public static final String TAB_LEFT_SELECTOR = "tab_left_selector";
            public static final String TAB_CENTER_SELECTOR = "tab_center_selector";
            public static final String TAB_RIGHT_SELECTOR = "tab_right_selector";

            public static final String BTN_READ_EXIT = "btn_read_exit";
            public static final String SHELF_MENU = "shelf_menu";
        }

        /**
         * Unprefixed names for menu, list and tab resources, resolved through the same prefixing
         * lookups. The type string passed with each name decides whether a drawable or a colour is
         * searched.
         */
        public static final class MenuDrawableNames {
            public static final String MENU_TOP_TITLE = "menu_top_title";
            public static final String TV_PERCENT_TEXT = "tv_percent_text";
            public static final String SEARCH_TEXT = "search_text";
            public static final String SEARCH_BTN_TEXT = "search_btn_text";

            public static final String BTN_ROLLING_EXIT = "btn_rolling_exit";
            public static final String LABEL_ROLL = "label_roll";
            public static final String LABEL_RECOMMEND_TAB = "label_recommend_tab";

            public static final String PLAY_PERCENT = "play_percent";

            public static final String LIST_TEXT_SELECTOR = "list_text_selector";    // listitem文字颜色 text
            public static final String UNIFORM_TAB_TITLE_SELECTOR = "uniform_tab_title_selector";// 点击，聚焦字体颜色
            public static final String CONTENT_BACKGROUND = "content_background";

            public static final String CARTOON_CHAPTER_NAME_SELECTOR = "cartoon_chapter_name_selector";//点击，聚焦字体颜色
        }

        /**
         * A single base name for a seek style resource, prefixed like the others before lookup.
         */
        public static final class SeekStyleNames {
            public static final String SEEK_STYLE = "seek_style";
        }

        /**
         * Further type strings for getIdentifier. Like TYPE_DRAWABLE and TYPE_COLOR, they must
         * equal Android's resource type names for a lookup to succeed.
         */
        public static final String TYPE_STYLE = "style";
        public static final String TYPE_DIMEN = "dimen";
    }
}
