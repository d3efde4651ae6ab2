package com.lordalia.ysdk;

public final class R {

	public final static class xml {
		public static final int file_paths=2131034112;
	}

	public final static class style {
		public final static int plugin_login_dialog_library = 2131296257;
		public final static int zxing_CaptureDialogTheme = 2131296258;
	}

	public final static class layout {
		public final static int activity_splash_screen = 2130968577;
		public final static int layout_confirm = 2130968580;
		public final static int layout_download_plugin = 2130968581;
		public final static int layout_update_from_store = 2130968582;
		public final static int plugin_loading_ui = 2130968583;
	}

	public final static class id {
		public final static int btn_clear_app = 2131361818;
		public final static int btn_exist = 2131361817;
		public final static int btn_go_on = 2131361819;
		public final static int btn_ok = 2131361823;
		public final static int btn_reset = 2131361820;
		public final static int tv_title = 2131361821;
		public final static int iv_icon = 2131361808;
		public final static int iv_splash_view = 2131361797;
		public final static int ll_btn_box = 2131361816;
		public final static int loading_anim = 2131361824;
		public final static int pb_progress = 2131361813;
		public final static int tv_current_size = 2131361811;
		public final static int tv_last_time = 2131361815;
		public final static int tv_progress = 2131361810;
		public final static int tv_speed = 2131361814;
		public final static int tv_total_size = 2131361812;
		public final static int tv_update_info = 2131361822;
		public final static int tv_update_name = 2131361809;
		public final static int tv_update_title = 2131361807;
	}

	public final static class drawable {
		public final static int guest_bg = 2130837504;
		public final static int layer_list_progress_drawable = 2130837511;
		public final static int login_menu_selector = 2130837522;
		public final static int mt_white_dq01 = 2130837523;
		public final static int mt_white_dq02 = 2130837524;
		public final static int mt_white_dq03 = 2130837525;
		public final static int mt_white_dq04 = 2130837526;
		public final static int mt_white_dq05 = 2130837527;
		public final static int mt_white_dq06 = 2130837528;
		public final static int mt_white_dq07 = 2130837529;
		public final static int mt_white_dq08 = 2130837530;
		public final static int mt_white_dq09 = 2130837531;
		public final static int mt_white_dq10 = 2130837532;
		public final static int mt_white_dq11 = 2130837533;
		public final static int mt_white_dq12 = 2130837534;
		public final static int plugin_anim_loading_white = 2130837535;
		public final static int shape_progressbar_bg = 2130837537;
		public final static int shape_progressbar_progress1 = 2130837538;
		public final static int tag_btn_selector = 2130837539;
		public final static int update_icon = 2130837540;
		public final static int update_store_bg = 2130837541;
		public final static int xiaoy_bg = 2130837542;
	}

	public final static class color {
		public final static int colorWhite = 2131165187;
		public final static int colorYellow = 2131165188;
	}

	public final static class attr {
		public final static int layout_aspectRatio = 2130771968;
		public final static int layout_heightPercent = 2130771969;
		public final static int layout_marginBottomPercent = 2130771970;
		public final static int layout_marginEndPercent = 2130771971;
		public final static int layout_marginLeftPercent = 2130771972;
		public final static int layout_marginPercent = 2130771973;
		public final static int layout_marginRightPercent = 2130771974;
		public final static int layout_marginStartPercent = 2130771975;
		public final static int layout_marginTopPercent = 2130771976;
		public final static int layout_maxHeightPercent = 2130771977;
		public final static int layout_maxWidthPercent = 2130771978;
		public final static int layout_minHeightPercent = 2130771979;
		public final static int layout_minWidthPercent = 2130771980;
		public final static int layout_paddingBottomPercent = 2130771981;
		public final static int layout_paddingLeftPercent = 2130771982;
		public final static int layout_paddingPercent = 2130771983;
		public final static int layout_paddingRightPercent = 2130771984;
		public final static int layout_paddingTopPercent = 2130771985;
		public final static int layout_textSizePercent = 2130771986;
		public final static int layout_widthPercent = 2130771987;
	}
}
