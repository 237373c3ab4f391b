/*
 * Reads and writes the reader's settings as keys in one private SharedPreferences store, with
 * in-memory flags that record what changed. Most getters read the store on each call with a
 * default, most setters write at once, and many methods are aliases returning another getter's
 * value. Colour and scheme keys come in day and night pairs, and isNightMode() picks the key on
 * each call, so the same setter writes a different key after the mode flips. The font, spacing and
 * script setters and switchParagraphMode raise typesetChanged; read mode and font size changes
 * raise settingChanged; scheme changes raise schemeChanged.
 */
package com.tormelin.setting;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import java.io.InputStream;

import com.tormelin.ApplicationInit;

/**
 * The reader's settings, kept in one preferences store ("setting"). The default store is the
 * one the privacy consent and the other app-wide flags are written to, so
 * {@link #getPreferences()} and {@link #getDefaultSettings()} are the same store, and
 * {@link #getPreferences(String)} and {@link #getSettings(String)} the same named store.
 *
 * Read mode: 0 paged, 1 scroll (as PanelLayoutHelper.isScrollMode reads it). Page turn mode (the tab
 * of the settings panel): 0 curl, 1 slide, 2 up-down (scroll reading), 3 none.
 * Font size is a level; the text size in pixels is (level + 12) * density.
 */
public class ReadSettings {

	/**
	 * The file name of the store; getPreferences() and every private get/put helper open it
	 * through ApplicationInit.context, so that context must be set before the first call.
	 */
	public static final String PREFS_NAME = "setting";

	private static ReadSettings instance;

	/** Values set for the running session only. */
	public boolean bitmapInfoEnabled = false;
	public int bitmapInfoInterval = 1;
	public int chapterInterval = 0;
	/**
	 * Unlike the other public fields, this one is loaded from the stored "full_screen" key
	 * (default true) in the constructor and written back by setFullScreen.
	 */
	public boolean fullScreen;
	public boolean hasNewMessage = false;
	public boolean isTwoPage = false;
	public boolean readMsgShown = false;
	public boolean rollingSpeedSet = false;
	public boolean scrollModel = false;
	public boolean showNewMessageIcon = true;
	public boolean showReadMessage = true;
	public boolean supportEnabled = true;
	public int typesetMode = 0;

	/**
	 * State held only in memory: it starts false or zero with each instance and changes only
	 * through its own setters.
	 */
	private boolean settingChanged;
	private boolean schemeChanged;
	private boolean typesetChanged;
	private boolean needReload;
	private boolean touchDown;
	private int statues;
	private Bitmap imageBitmap;

	protected ReadSettings() {
		fullScreen = getDefaultSettings().getBoolean("full_screen", true);
	}

	public static synchronized ReadSettings getInstance() {
		if (instance == null) {
			// The single instance is a SettingContent, a subclass, so calls on it may run that
			// class's overrides; the synchronized method makes only one.
			instance = new SettingContent();
		}
		return instance;
	}

	public static SharedPreferences getPreferences() {
		return getPreferences(PREFS_NAME);
	}

	public static SharedPreferences getPreferences(String name) {
		// Opens the named store in private mode; within the process the same name yields the same
		// store.
		return ApplicationInit.context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public static SharedPreferences getDefaultSettings() {
		return getPreferences();
	}

	public static SharedPreferences getSettings(String name) {
		return getPreferences(name);
	}

	/** The comic reader shares the brightness and orientation; nothing it changed stays. */
	public static void onComicReaderExit() {
		// Does nothing before the first getInstance call; otherwise raises settingChanged, which
		// isSettingChanged then reports.
		if (instance != null) {
			instance.setSettingChanged(true);
		}
	}

	/**
	 * Every private helper reads and writes the one default store; each put uses apply(), which
	 * updates the in-memory values at once and writes to disk in the background, so a get right
	 * after a put sees the new value.
	 */
	private SharedPreferences sp() {
		return getDefaultSettings();
	}

	private int getInt(String key, int def) {
		return sp().getInt(key, def);
	}

	private void putInt(String key, int value) {
		sp().edit().putInt(key, value).apply();
	}

	private boolean getBool(String key, boolean def) {
		return sp().getBoolean(key, def);
	}

	private void putBool(String key, boolean value) {
		sp().edit().putBoolean(key, value).apply();
	}

	private String getStr(String key, String def) {
		return sp().getString(key, def);
	}

	private void putStr(String key, String value) {
		sp().edit().putString(key, value).apply();
	}

	// ---- read mode and page turning

	public int getReadMode() {
		return getInt("read_mode", 0);
	}

	public void setReadMode(int mode) {
		// Writes and raises settingChanged only when the mode differs, so setting the same mode
		// again leaves the flag as it was.
		if (mode != getReadMode()) {
			putInt("read_mode", mode);
			settingChanged = true;
		}
	}

	/**
	 * getPageMode, getViewMode, getTurnMode and getScrollMode all return the raw read mode, and
	 * setTurnMode writes the read mode, not turn_page_mode.
	 */
	public int getPageMode() {
		return getReadMode();
	}

	public int getViewMode() {
		return getReadMode();
	}

	public int getTurnMode() {
		return getReadMode();
	}

	public void setTurnMode(int mode) {
		setReadMode(mode);
	}

	public int getScrollMode() {
		return getReadMode();
	}

	/** 0 when pages turn one by one (paged mode), 1 when they scroll. */
	public int getPageStyle() {
		// Any stored value other than 1 counts as paged, so a mode such as 2 gives 0.
		return getReadMode() == 1 ? 1 : 0;
	}

	public int getTurnPageMode() {
		return getInt("turn_page_mode", 1);
	}

	public void setPageTurnMode(int mode) {
		putInt("turn_page_mode", mode);
	}

	/** The page animation of scroll reading (the tab's mode stays as chosen). */
	public void setPageTurnType(int mode) {
		putInt("page_turn_type", mode);
	}

	/** The page animation: the tab's mode in paged reading, the page turn type in scroll reading. */
	public int getPageAnimType() {
		// Traced: read mode 1 with no page_turn_type stored gives 3 (none); read mode 0 with no
		// turn_page_mode stored gives 1 (slide).
		return getReadMode() == 1 ? getInt("page_turn_type", 3) : getTurnPageMode();
	}

	public boolean isTurnAnimation() {
		return getBool("turn_animation", true);
	}

	public void setTurnAnimation(boolean on) {
		putBool("turn_animation", on);
	}

	public boolean isForceBottomCurl() {
		return getBool("force_bottom_curl", false);
	}

	public int getScrollType() {
		return getInt("scroll_type", 0);
	}

	public void setScrollType(int type) {
		putInt("scroll_type", type);
	}

	/** Auto paging speed, 1 (slow) to 10 (fast). */
	public int getSpeed() {
		return getInt("auto_read_speed", 5);
	}

	public void setSpeed(int speed) {
		putInt("auto_read_speed", speed);
	}

	public int getAutoReadMode() {
		return getScrollType();
	}

	/** Milliseconds one page stays on screen while paging automatically. */
	public int getAutoReadDelay() {
		// Clamps the speed to 1..10 first: speed 5 gives (11 - 5) * 1000 = 6000 ms, speed 10 gives
		// 1000 ms, and a stored 0 or 15 counts as 1 or 10, giving 10000 or 1000 ms.
		return (11 - Math.max(1, Math.min(10, getSpeed()))) * 1000;
	}

	public boolean isVolumeKeyPaging() {
		return getBool("volume_key_paging", true);
	}

	// ---- screen

	/** 0 portrait, 1 landscape, 2 by sensor. */
	public int getScreenOrientation() {
		return getInt("screen_orientation", 0);
	}

	public void setScreenOrientation(int orientation) {
		putInt("screen_orientation", orientation);
	}

	public int getScreenMode() {
		return getInt("screen_mode", 0);
	}

	public void setScreenMode(int mode) {
		putInt("screen_mode", mode);
	}

	public int getScreenAdjustmentType() {
		return getScreenMode();
	}

	public boolean isFullScreen() {
		return fullScreen;
	}

	public void setFullScreen(boolean on) {
		// Updates the field before the store so isFullScreen and the status bar getters answer
		// without reading the store.
		fullScreen = on;
		putBool("full_screen", on);
	}

	public boolean isHideStatusBar() {
		// Follows fullScreen, and the two status bar getters below are its negation, so they
		// always disagree with it.
		return fullScreen;
	}

	public boolean isShowStatusBar() {
		return !fullScreen;
	}

	public boolean isStatusBarShown() {
		return !fullScreen;
	}

	public boolean isShowStateBanner() {
		return getBool("show_state_banner", true);
	}

	public boolean isHeaderVisible() {
		return getBool("show_header", true);
	}

	public boolean isHeaderShown() {
		return isHeaderVisible();
	}

	public boolean isShowChapterName() {
		return isHeaderVisible();
	}

	public boolean isFlagEnabled() {
		return false;
	}

	public boolean isTitleSpacingOn() {
		return true;
	}

	public boolean isPaddingEnabled() {
		return getScreenMode() == 1;
	}

	public boolean isRightInset() {
		return false;
	}

	public int getBottomInset() {
		return 0;
	}

	public boolean isAnimationDisabled() {
		// Follows turn_animation, default true, so animation is disabled only after
		// setTurnAnimation(false).
		return !isTurnAnimation();
	}

	public boolean isHardwareAccelerated() {
		return true;
	}

	public boolean isPageCacheEnabled() {
		return true;
	}

	public boolean isPreloadEnabled() {
		return true;
	}

	public boolean isBookBoxEnabled() {
		return false;
	}

	/** The comment badges of paragraphs show while paragraph marks are shown. */
	public boolean isOverlayEnabled() {
		// Tied to the paragraph_mark key, default true, so switchParagraphMark flips this too.
		return isParagraphMarkShown();
	}

	public float getDensity() {
		return ApplicationInit.context.getResources().getDisplayMetrics().density;
	}

	// ---- brightness

	/** 0 to 100. */
	public int getBrightness() {
		return getInt("brightness", 50);
	}

	public void setBrightness(int value) {
		putInt("brightness", value);
	}

	public int getLightLevel() {
		return getBrightness();
	}

	public boolean isAutoBrightness() {
		return getBool("auto_brightness", true);
	}

	public void setAutoBrightness(boolean on) {
		putBool("auto_brightness", on);
	}

	// ---- font and spacing

	private int sessionFontSize = -1;

	public int getFontSize() {
		// A non-negative session size wins over the stored level; -1 means none is set. Traced:
		// with the default 6 stored, setFontSize(9, false) makes this return 9 while the store
		// keeps 6, and a later setFontSize(7, true) stores 7 and clears the session size.
		return sessionFontSize >= 0 ? sessionFontSize : getInt("font_size", 6);
	}

	/** Sets the size level; with save false the size holds for this session only. */
	public void setFontSize(int size, boolean save) {
		if (save) {
			putInt("font_size", size);
			sessionFontSize = -1;
		} else {
			sessionFontSize = size;
		}
		// Both paths raise typesetChanged and settingChanged, even when the size is unchanged.
		typesetChanged = true;
		settingChanged = true;
	}

	public int getTextSize() {
		return getFontSize();
	}

	public int getFontSizeLevel() {
		return getFontSize();
	}

	public String getFontName() {
		return getStr("font_name", "");
	}

	public void setFontName(String name) {
		putStr("font_name", name);
		typesetChanged = true;
	}

	public String getBoldFont() {
		// Bold and italic are flags on top of the font name: the name comes back only when the
		// flag is set, else null.
		return getBool("font_bold", false) ? getFontName() : null;
	}

	public String getBoldSetting() {
		return getBoldFont();
	}

	public String getItalicFont() {
		return getBool("font_italic", false) ? getFontName() : null;
	}

	public String getItalicSetting() {
		return getItalicFont();
	}

	public String getQuoteStyle() {
		return null;
	}

	public float getMarkWidth() {
		return 0f;
	}

	public int getLineSpacing() {
		return getInt("line_spacing", 8);
	}

	public void setLineSpacing(int value) {
		putInt("line_spacing", value);
		typesetChanged = true;
	}

	public int getLineSpace() {
		return getLineSpacing();
	}

	public int getParagraphSpacing() {
		return getInt("paragraph_spacing", 10);
	}

	public void setParagraphSpacing(int value) {
		putInt("paragraph_spacing", value);
		typesetChanged = true;
	}

	public int getParagraphGap() {
		return getParagraphSpacing();
	}

	/** The space below a paragraph laid out to its end. */
	public int getBaselineOffset() {
		return getParagraphSpacing();
	}

	public int getWordSpacing() {
		return getInt("word_spacing", 0);
	}

	/** Margins in dip. */
	public int getLeftMargin() {
		// Defaults are 15 left and right and 10 top; the margin, padding and dip getters below
		// return these same stored values.
		return getInt("left_margin", 15);
	}

	public int getRightMargin() {
		return getInt("right_margin", 15);
	}

	public int getTopMargin() {
		return getInt("top_margin", 10);
	}

	public int getMarginLeft() {
		return getLeftMargin();
	}

	public int getMarginRight() {
		return getRightMargin();
	}

	public int getLeftMarginDip() {
		return getLeftMargin();
	}

	public int getRightMarginDip() {
		return getRightMargin();
	}

	public int getLeftPadding() {
		return getLeftMargin();
	}

	public int getRightPadding() {
		return getRightMargin();
	}

	public boolean isCustomMargin() {
		return getBool("custom_margin", false);
	}

	public boolean isMarginShown() {
		return false;
	}

	/** 0 none, 1 one blank line kept, 2 blank lines removed. */
	public int getBlankLineMode() {
		return getInt("blank_line_mode", 1);
	}

	/** 0 no indent, 1 the text's own, 2 two characters. */
	public int getIndentMode() {
		return getInt("indent_mode", 2);
	}

	public boolean isParagraphMarkShown() {
		return getBool("paragraph_mark", true);
	}

	public void switchParagraphMark() {
		// Flips the stored flag without raising typesetChanged; switchParagraphMode flips it and
		// raises the flag.
		putBool("paragraph_mark", !isParagraphMarkShown());
	}

	public void switchParagraphMode() {
		switchParagraphMark();
		typesetChanged = true;
	}

	public boolean isThoughtsHidden() {
		// The inverse of paragraph_mark, so hidden thoughts and shown paragraph marks are never
		// both true.
		return !isParagraphMarkShown();
	}

	public boolean isEndlessMode() {
		return false;
	}

	// ---- language

	public boolean isTraditional() {
		return getBool("traditional", false);
	}

	public boolean isTraditionalChinese() {
		return isTraditional();
	}

	public boolean isSimplifiedChinese() {
		return !isTraditional();
	}

	public boolean isLanguageSwitched() {
		return isTraditional();
	}

	public void toggleTraditional() {
		putBool("traditional", !isTraditional());
		typesetChanged = true;
	}

	// ---- colour scheme, day and night

	public boolean isNightMode() {
		return getBool("night_mode", false);
	}

	public boolean isNightModeEnabled() {
		return isNightMode();
	}

	public boolean isNightTheme() {
		return isNightMode();
	}

	public boolean isDayMode() {
		return !isNightMode();
	}

	public boolean isLightMode() {
		return isDayMode();
	}

	public boolean isNormalMode() {
		return isDayMode();
	}

	/** 0 by day, 1 at night. */
	public int getDayNightMode() {
		return isNightMode() ? 1 : 0;
	}

	public void setNightMode(boolean night) {
		// Raises schemeChanged only; after this, every day/night keyed getter and setter below
		// uses the night keys, or the day keys when night is false.
		putBool("night_mode", night);
		schemeChanged = true;
	}

	public String getSchemeName() {
		return isNightMode() ? getNightSchemeName() : getDaySchemeName();
	}

	public void setSchemeName(String name) {
		// Writes the current mode's key, so night mode must be switched on before applying a night
		// scheme, or the day name is overwritten.
		putStr(isNightMode() ? "night_scheme_name" : "day_scheme_name", name);
	}

	public void setDaySchemeName(String name) {
		putStr("day_scheme_name", name);
	}

	public void setNightSchemeName(String name) {
		putStr("night_scheme_name", name);
	}

	public String getDaySchemeName() {
		return getStr("day_scheme_name", "");
	}

	public String getNightSchemeName() {
		return getStr("night_scheme_name", "");
	}

	public String getDaySchemeId() {
		return getDaySchemeName();
	}

	public String getNightSchemeId() {
		return getNightSchemeName();
	}

	public int getSchemeIndex() {
		// Key and default both follow the mode: index 12 at night and 0 by day when nothing is
		// stored.
		return getInt(isNightMode() ? "night_scheme_index" : "day_scheme_index", isNightMode() ? 12 : 0);
	}

	public void setSchemeIndex(int index) {
		putInt(isNightMode() ? "night_scheme_index" : "day_scheme_index", index);
	}

	public int getThemeIndex() {
		return getSchemeIndex();
	}

	public int getTextColor() {
		// Each of these colour getters falls back to its own mode's default when that key was
		// never written, so the night default applies even if only the day colour was set.
		return getInt(isNightMode() ? "night_text_color" : "text_color", isNightMode() ? 0xff6b6b6b : 0xff333333);
	}

	public void setTextColor(int color) {
		putInt(isNightMode() ? "night_text_color" : "text_color", color);
	}

	public int getBackgroundColor() {
		return getInt(isNightMode() ? "night_back_color" : "back_color", isNightMode() ? 0xff111111 : 0xfffbfbe3);
	}

	public void setBackgroundColor(int color) {
		putInt(isNightMode() ? "night_back_color" : "back_color", color);
	}

	public int getBackColor() {
		return getBackgroundColor();
	}

	/** 1 image, 2 plain colour. */
	public int getBackgroundMode() {
		// Defaults to 2 (plain colour) in both modes, so a mode that never had an image scheme
		// applied shows its colour.
		return getInt(isNightMode() ? "night_back_mode" : "back_mode", 2);
	}

	public void setBackgroundMode(int mode) {
		putInt(isNightMode() ? "night_back_mode" : "back_mode", mode);
	}

	public String getBackgroundImagePath() {
		return getStr(isNightMode() ? "night_back_image" : "back_image", null);
	}

	public void setBackgroundImagePath(String path) {
		putStr(isNightMode() ? "night_back_image" : "back_image", path);
	}

	public Drawable getBackgroundDrawable(Context context) {
		// The image path is opened from the app's assets; if the path is null, or opening it
		// throws (for a missing asset, say), the plain colour drawable is returned instead.
		if (getBackgroundMode() == 1 && getBackgroundImagePath() != null) {
			try (InputStream in = context.getAssets().open(getBackgroundImagePath())) {
				return Drawable.createFromStream(in, null);
			} catch (Exception e) {
			}
		}
		return new ColorDrawable(getBackgroundColor());
	}

	private int textWithAlpha(int alpha) {
		// Keeps the text colour's RGB and replaces its alpha; with the day default 0xff333333 and
		// alpha 0xb0 this gives 0xb0333333. Only the low 8 bits of alpha survive the shift.
		return (alpha << 24) | (getTextColor() & 0x00ffffff);
	}

	public int getStateColor() {
		return textWithAlpha(0xb0);
	}

	public int getStatusTextColor() {
		return getStateColor();
	}

	public int getLineColor() {
		return textWithAlpha(0x40);
	}

	public int getDividerColor() {
		return textWithAlpha(0x20);
	}

	public int getDropCapColor() {
		return getTextColor();
	}

	public int getTitleBackgroundColor() {
		return textWithAlpha(0x10);
	}

	public int getHighlightColor() {
		return isNightMode() ? 0xff2e7d5b : 0xff3bb37d;
	}

	public int getThemeColor() {
		return getHighlightColor();
	}

	public int getButtonColor() {
		return getHighlightColor();
	}

	public int getButtonTextColor() {
		return Color.WHITE;
	}

	public Drawable getCommentBadgeDrawable(boolean secret) {
		// Rounded outline with no fill colour set; a secret badge uses the faint line colour, any
		// other the highlight colour.
		GradientDrawable badge = new GradientDrawable();
		badge.setCornerRadius(8);
		badge.setStroke(1, secret ? getLineColor() : getHighlightColor());
		return badge;
	}

	public ColorStateList getCommentBadgeTextColors() {
		return ColorStateList.valueOf(getHighlightColor());
	}

	public Bitmap getImageBitmap() {
		if (imageBitmap == null) {
			// A 1x1 ARGB bitmap made on the first call and returned each time after.
			imageBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
		}
		return imageBitmap;
	}

	public void setNoteColor(int color) {
		putInt("note_color", color);
	}

	public int getNoteColor() {
		return getInt("note_color", 0);
	}

	// ---- change flags

	public boolean isSettingChanged() {
		// Set by the setters above and reset only through setSettingChanged or setChanged, which
		// write the same field.
		return settingChanged;
	}

	public void setSettingChanged(boolean changed) {
		settingChanged = changed;
	}

	public void setChanged(boolean changed) {
		settingChanged = changed;
	}

	public boolean isThemeChanged() {
		return schemeChanged;
	}

	public void setSchemeChanged(boolean changed) {
		schemeChanged = changed;
	}

	public boolean isTypesetChanged() {
		return typesetChanged;
	}

	public void setTypesetChanged(boolean changed) {
		typesetChanged = changed;
	}

	public void setNeedReload(boolean reload) {
		needReload = reload;
	}

	public boolean isNeedReload() {
		return needReload;
	}

	public void setTouchDown(boolean down) {
		touchDown = down;
	}

	public boolean isTouchDown() {
		return touchDown;
	}

	// ---- other app settings read by the reader and the file browser

	public int getSortMode() {
		return getInt("sort_mode", 0);
	}

	public int getDirOrder() {
		return getInt("dir_order", 0);
	}

	public int getEyestrainRemindIndex() {
		return getInt("eyestrain_remind", 0);
	}

	public void setEyestrainRemindIndex(int index) {
		putInt("eyestrain_remind", index);
	}

	public int getNetworkMode() {
		return getInt("network_mode", 0);
	}

	/** 0 normal, 1 power saving (see SavePower). */
	public int getPowerMode() {
		return getInt("power_mode", 0);
	}

	public void setPowerMode(int mode) {
		putInt("power_mode", mode);
	}

	public void setScreenOrientationSetting(int orientation) {
		setScreenOrientation(orientation);
	}

	public void setVolumeKeyPaging(boolean on) {
		putBool("volume_key_paging", on);
	}

	public boolean isSmartSplitEnabled() {
		return getBool("smart_split", true);
	}

	public int getMultiCheckState() {
		return getInt("multi_check", 0);
	}

	public void setMultiCheckState(int state) {
		putInt("multi_check", state);
	}

	public int getStatues() {
		return statues;
	}

	public void setStatues(int statues) {
		this.statues = statues;
	}

	public void updateStatues(int statues) {
		this.statues = statues;
	}
}
