/*
 * Holds string constants, grouped by resource kind in nested classes, that name skin entries for
 * colors, drawables, general values and rotate animations. Every field is a public static final
 * String, so each value is a compile-time constant copied into the classes that use it. Changing a
 * value therefore requires recompiling those callers.
 */
package com.tormelin.skin;

public class SkinResourceKeys {
	/**
	 * Color and color-selector entry names. Most values are the snake-case form of the field name,
	 * but hintSelected and hintUnselected hold the shorter camel-case strings "hintSel" and
	 * "hintUnSel", so searching for the field name will not find the stored string.
	 */
	public static class ColorKeys {
		public static final String searchReaderBtnColorSelector = "search_reader_btn_color_selector";
		public static final String btnTopbarTextSelector = "btn_topbar_text_selector";
		public static final String bookShopTitleTextSelector = "book_shop_title_text_selector";
		public static final String hintSelected = "hintSel";
		public static final String hintUnselected = "hintUnSel";
		public static final String tabTitleStateList = "tab_title_state_list";
		/**
		 * Deprecated, but still an ordinary constant; the annotation only makes the compiler warn
		 * where the field is referenced.
		 */
		@Deprecated
		public static final String circleIndicatorTextColor = "circle_indicator_text_color";
		@Deprecated
		public static final String indicatorColor = "indicator_color";
		public static final String topCommonBackgroundColor = "top_common_background_color";
		public static final String uniformTopBarTitleColor = "uniform_top_bar_title_color";
		public static final String uniformRedGraySelector = "uniform_red_gray_selector";
		public static final String storeTopGroupDividerColor = "store_top_group_divider_color";
		public static final String bgSignActivity = "bg_sign_activity";
	}

	/**
	 * Drawable entry names. A value holds no type prefix, so grouping by nested class exists only
	 * in the source; the strings themselves do not say they are drawables.
	 */
	public static class DrawableKeys {
		public static final String bookCollectLayerSelector = "book_collect_layer_selector";
		public static final String btnTopbarBackLayerSelector = "btn_topbar_back_layer_selector";
		public static final String changduTabBg = "changdu_tab_bg";
		public static final String sortStateSelector = "sort_state_selector";
		public static final String shelfMenuSelector = "shelf_menu_selector";
		/**
		 * Deprecated like the ones in ColorKeys: references still compile and get the same string,
		 * only with a warning.
		 */
		@Deprecated
		public static final String shelfCircleSelected = "shelf_circle_selected";
		public static final String bgTextSelector = "bg_text_selector";
		public static final String bgTextSelectorWithoutBg = "bg_text_selector_without_bg";
		public static final String bgSegmentMiddleSelector = "bg_segment_middle_selector";
		public static final String bgSegmentLeftSelector = "bg_segment_left_selector";
		public static final String bgSegmentRightSelector = "bg_segment_right_selector";
		public static final String bgStorePageIndicator = "bg_store_page_indicator";
		public static final String bgStyle50Item = "bg_style_50_item";
		public static final String bgStyle50ItemHalf = "bg_style_50_item_half";
		public static final String shareButtonLayerSelector = "share_button_layer_selector";
		public static final String topbarBgWithoutBorder = "topbar_bg_without_border";
		public static final String topbarBg = "topbar_bg";
		public static final String topbarBgAdditionPaddingTop = "topbar_bg_addition_padding_top";
		public static final String btnTopbarEdgeSelector = "btn_topbar_edge_selector";
		public static final String btnShopSearchSelector = "btn_shop_search_selector";
		public static final String addXx = "add_xx";
		public static final String btnTopbarBackSelector = "btn_topbar_back_selector";
		public static final String shelfTitleBg = "shelf_title_bg";

		/**
		 * The blank line only splits the list; these keys belong to the same DrawableKeys class as
		 * those above.
		 */
		public static final String searchReaderBookBtnSelector = "search_reader_book_btn_selector";
		public static final String iconSortSelector = "icon_sort_selector";
		public static final String iconSortSpecSelector = "icon_sort_spec_selector";
		public static final String userEditLineHeader = "user_edit_line_header";
		public static final String tabShelfSelector = "tab_shelf_selector";
		public static final String tabShopSelector = "tab_shop_selector";
		public static final String tabNewerSelector = "tab_newer_selector";
		public static final String tabFindSelector = "tab_find_selector";
		public static final String tabLastSelector = "tab_last_selector";
		public static final String tabPersonalSelector = "tab_personal_selector";
		public static final String bgShelfMenu = "bg_shelf_menu";
		public static final String touxiangBg = "touxiang_bg";
		public static final String shelfMenuGridSelected = "shelf_menu_grid_selected";
		/**
		 * Both pageinfo keys are deprecated and differ only in their trailing digit.
		 */
		@Deprecated
		public static final String bookshelfPageinfoBg1 = "bookshelf_pageinfo_bg1";
		@Deprecated
		public static final String bookshelfPageinfoBg2 = "bookshelf_pageinfo_bg2";
		public static final String iconBookStoreMessageSelector = "icon_book_store_message_selector";
		public static final String bookShelfBgDrawable = "book_shelf_bg_drawable";
	}

	/**
	 * appName maps to the snake-case "app_name", while darkSkin keeps its camel-case value
	 * unchanged.
	 */
	public static class GeneralKeys {
		public static final String appName = "app_name";
		public static final String darkSkin = "darkSkin";
	}

	/**
	 * The two values differ only by the "_back" suffix, so a change to one string does not affect
	 * the other.
	 */
	public static class RotateAnimKeys {
		public static final String rotateBack = "rotate_back";
		public static final String rotate = "rotate";
	}
}
