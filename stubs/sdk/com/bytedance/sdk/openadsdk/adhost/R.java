// Stand-in for the Pangle SDK resource class com.bytedance.sdk.openadsdk.adhost.R (its appdownloader_* resources); ids are unique constants, no resources stand behind them.
package com.bytedance.sdk.openadsdk.adhost;

public final class R {
	public static final class drawable {
		public static final int appdownloader_action_bg = 0x7e020001;
		public static final int appdownloader_ad_detail_download_progress = 0x7e020002;
		public static final int appdownloader_detail_download_progress_bar_horizontal = 0x7e020003;
		public static final int appdownloader_detail_download_success_bg = 0x7e020004;
		public static final int appdownloader_download_progress_bar_horizontal = 0x7e020005;
		public static final int appdownloader_download_progress_bar_horizontal_night = 0x7e020006;
	}

	public static final class id {
		public static final int appdownloader_action = 0x7e030001;
		public static final int appdownloader_desc = 0x7e030002;
		public static final int appdownloader_download_progress = 0x7e030003;
		public static final int appdownloader_download_size = 0x7e030004;
		public static final int appdownloader_download_status = 0x7e030005;
		public static final int appdownloader_download_success = 0x7e030006;
		public static final int appdownloader_download_success_size = 0x7e030007;
		public static final int appdownloader_download_success_status = 0x7e030008;
		public static final int appdownloader_download_text = 0x7e030009;
		public static final int appdownloader_icon = 0x7e03000a;
		public static final int appdownloader_root = 0x7e03000b;
	}

	public static final class layout {
		public static final int appdownloader_notification_layout = 0x7e040001;
	}

	public static final class string {
		public static final int appdownloader_button_cancel_download = 0x7e050001;
		public static final int appdownloader_button_queue_for_wifi = 0x7e050002;
		public static final int appdownloader_button_start_now = 0x7e050003;
		public static final int appdownloader_download_percent = 0x7e050004;
		public static final int appdownloader_download_remaining = 0x7e050005;
		public static final int appdownloader_download_unknown_title = 0x7e050006;
		public static final int appdownloader_duration_hours = 0x7e050007;
		public static final int appdownloader_duration_minutes = 0x7e050008;
		public static final int appdownloader_duration_seconds = 0x7e050009;
		public static final int appdownloader_label_cancel = 0x7e05000a;
		public static final int appdownloader_label_ok = 0x7e05000b;
		public static final int appdownloader_notification_download = 0x7e05000c;
		public static final int appdownloader_notification_download_complete_open = 0x7e05000d;
		public static final int appdownloader_notification_download_complete_with_install = 0x7e05000e;
		public static final int appdownloader_notification_download_complete_without_install = 0x7e05000f;
		public static final int appdownloader_notification_download_delete = 0x7e050010;
		public static final int appdownloader_notification_download_failed = 0x7e050011;
		public static final int appdownloader_notification_download_install = 0x7e050012;
		public static final int appdownloader_notification_download_open = 0x7e050013;
		public static final int appdownloader_notification_download_pause = 0x7e050014;
		public static final int appdownloader_notification_download_restart = 0x7e050015;
		public static final int appdownloader_notification_download_resume = 0x7e050016;
		public static final int appdownloader_notification_download_space_failed = 0x7e050017;
		public static final int appdownloader_notification_downloading = 0x7e050018;
		public static final int appdownloader_notification_need_wifi_for_size = 0x7e050019;
		public static final int appdownloader_notification_paused_in_background = 0x7e05001a;
		public static final int appdownloader_notification_prepare = 0x7e05001b;
		public static final int appdownloader_notification_request_btn_no = 0x7e05001c;
		public static final int appdownloader_notification_request_btn_yes = 0x7e05001d;
		public static final int appdownloader_notification_request_message = 0x7e05001e;
		public static final int appdownloader_notification_request_title = 0x7e05001f;
		public static final int appdownloader_tip = 0x7e050020;
		public static final int appdownloader_wifi_recommended_body = 0x7e050021;
		public static final int appdownloader_wifi_recommended_title = 0x7e050022;
		public static final int appdownloader_wifi_required_body = 0x7e050023;
		public static final int appdownloader_wifi_required_title = 0x7e050024;
	}

	public static final class style {
		public static final int appdownloader_style_detail_download_progress_bar = 0x7e060001;
		public static final int appdownloader_style_notification_text = 0x7e060002;
		public static final int appdownloader_style_notification_title = 0x7e060003;
		public static final int appdownloader_style_progress_bar = 0x7e060004;
	}

	public static final class color {
		public static final int appdownloader_detail_download_blue = 0x7e010001;
		public static final int appdownloader_detail_download_blue_pressed = 0x7e010002;
		public static final int appdownloader_detail_download_divider = 0x7e010003;
		public static final int appdownloader_detail_download_gray = 0x7e010004;
		public static final int appdownloader_detail_download_white = 0x7e010005;
		public static final int appdownloader_detail_download_white_pressed = 0x7e010006;
		public static final int appdownloader_notification_material_background_color = 0x7e010007;
		public static final int appdownloader_notification_title_color = 0x7e010008;
		public static final int appdownloader_s1 = 0x7e010009;
		public static final int appdownloader_s13 = 0x7e01000a;
		public static final int appdownloader_s18 = 0x7e01000b;
		public static final int appdownloader_s4 = 0x7e01000c;
		public static final int appdownloader_s8 = 0x7e01000d;
	}
}
