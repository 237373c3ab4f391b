/*
 * Enumerates identifiers for the app's screens and view modes, ranging from text, comic, PDF, CHM
 * and EPUB viewers to bookshelf, bookstore, login, plugin and backup screens.
 */
package com.tormelin;

public enum ViewKind {
	other, typeface, download_panel, eye_strain, // 护眼设置
	text_view, text_chapter, ro_chapter, magazine, magazine_online, ndbtype1, ndbtype1_online, html_viewer, comic, cartoon_online, view_image, vip_image, // 彩版图片浏览
	vip_book_chapter, // 彩版章节列表
	chm_index2, chm_viewer2, epub_info, umd_cartoon_browser, image_browser, synchro_dialog, synchro_shelf, // 备份恢复界面
	bookshelf, note_share, // 笔记
	pdf_viewer, pdf_info, // PDF图片浏览
	usergrade, // 用户等级
	plugin_center, plugin_detail, // 插件
	info_browser, user_login,
	purchase_hint, // 购买提醒
	bookshop, // 书城
	new_download_panel, // 书籍下载下载购买
	color_setting, wx_entry, epub_download// 下载Epub书籍信息
}
