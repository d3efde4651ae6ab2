package com.xy51.yuemeiyouxi;

public final class R {
    public static final class array {
        public static final int send_appbrand_item = 0x7f060000;
        public static final int send_appdata_item = 0x7f060001;
        public static final int send_emoji_item = 0x7f060002;
        public static final int send_emoji_item_format = 0x7f060003;
        public static final int send_img_item = 0x7f060004;
        public static final int send_music_item = 0x7f060005;
        public static final int send_video_item = 0x7f060006;
        public static final int send_webpage_item = 0x7f060007;
    }
    public static final class attr {
        public static final int layout_aspectRatio = 0x7f010000;
        public static final int layout_heightPercent = 0x7f010001;
        public static final int layout_marginBottomPercent = 0x7f010002;
        public static final int layout_marginEndPercent = 0x7f010003;
        public static final int layout_marginLeftPercent = 0x7f010004;
        public static final int layout_marginPercent = 0x7f010005;
        public static final int layout_marginRightPercent = 0x7f010006;
        public static final int layout_marginStartPercent = 0x7f010007;
        public static final int layout_marginTopPercent = 0x7f010008;
        public static final int layout_maxHeightPercent = 0x7f010009;
        public static final int layout_maxWidthPercent = 0x7f01000a;
        public static final int layout_minHeightPercent = 0x7f01000b;
        public static final int layout_minWidthPercent = 0x7f01000c;
        public static final int layout_paddingBottomPercent = 0x7f01000d;
        public static final int layout_paddingLeftPercent = 0x7f01000e;
        public static final int layout_paddingPercent = 0x7f01000f;
        public static final int layout_paddingRightPercent = 0x7f010010;
        public static final int layout_paddingTopPercent = 0x7f010011;
        public static final int layout_textSizePercent = 0x7f010012;
        public static final int layout_widthPercent = 0x7f010013;
    }
    public static final class color {
        public static final int colorAccent = 0x7f070000;
        public static final int colorPrimary = 0x7f070001;
        public static final int colorPrimaryDark = 0x7f070002;
        public static final int colorWhite = 0x7f070003;
        public static final int colorYellow = 0x7f070004;
    }
    public static final class drawable {
        public static final int guest_bg = 0x7f020000;
        public static final int hall_a_bg = 0x7f020001;
        public static final int ic_support = 0x7f020002;
        public static final int jpush_ic_richpush_actionbar_back = 0x7f020003;
        public static final int jpush_ic_richpush_actionbar_divider = 0x7f020004;
        public static final int jpush_richpush_btn_selector = 0x7f020005;
        public static final int jpush_richpush_progressbar = 0x7f020006;
        public static final int layer_list_progress_drawable = 0x7f020007;
        public static final int light = 0x7f020008;
        public static final int loading00 = 0x7f020009;
        public static final int loading01 = 0x7f02000a;
        public static final int loading02 = 0x7f02000b;
        public static final int loading03 = 0x7f02000c;
        public static final int loading04 = 0x7f02000d;
        public static final int loading05 = 0x7f02000e;
        public static final int loading06 = 0x7f02000f;
        public static final int loading07 = 0x7f020010;
        public static final int loading08 = 0x7f020011;
        public static final int login_menu_selector = 0x7f020012;
        public static final int mt_white_dq01 = 0x7f020013;
        public static final int mt_white_dq02 = 0x7f020014;
        public static final int mt_white_dq03 = 0x7f020015;
        public static final int mt_white_dq04 = 0x7f020016;
        public static final int mt_white_dq05 = 0x7f020017;
        public static final int mt_white_dq06 = 0x7f020018;
        public static final int mt_white_dq07 = 0x7f020019;
        public static final int mt_white_dq08 = 0x7f02001a;
        public static final int mt_white_dq09 = 0x7f02001b;
        public static final int mt_white_dq10 = 0x7f02001c;
        public static final int mt_white_dq11 = 0x7f02001d;
        public static final int mt_white_dq12 = 0x7f02001e;
        public static final int plugin_anim_loading_white = 0x7f02001f;
        public static final int reward_hall = 0x7f020020;
        public static final int shape_progressbar_bg = 0x7f020021;
        public static final int shape_progressbar_progress1 = 0x7f020022;
        public static final int tag_btn_selector = 0x7f020023;
        public static final int update_icon = 0x7f020024;
        public static final int update_store_bg = 0x7f020025;
        public static final int xiaoy_bg = 0x7f020026;
    }
    public static final class id {
        public static final int actionbarLayoutId = 0x7f0a0008;
        public static final int btn_clear_app = 0x7f0a001a;
        public static final int btn_create_info = 0x7f0a0004;
        public static final int btn_exist = 0x7f0a0019;
        public static final int btn_go_on = 0x7f0a001b;
        public static final int btn_login = 0x7f0a0000;
        public static final int btn_logout = 0x7f0a0001;
        public static final int btn_ok = 0x7f0a001f;
        public static final int btn_on_plugin_message = 0x7f0a0003;
        public static final int btn_pay = 0x7f0a0002;
        public static final int btn_reset = 0x7f0a001c;
        public static final int fullWebView = 0x7f0a000e;
        public static final int imgRichpushBtnBack = 0x7f0a000a;
        public static final int imgView = 0x7f0a000b;
        public static final int iv_icon = 0x7f0a0010;
        public static final int iv_splash_view = 0x7f0a0005;
        public static final int ll_btn_box = 0x7f0a0018;
        public static final int loading_anim = 0x7f0a0020;
        public static final int pb_progress = 0x7f0a0015;
        public static final int popLayoutId = 0x7f0a0006;
        public static final int pushPrograssBar = 0x7f0a000d;
        public static final int rlRichpushTitleBar = 0x7f0a0009;
        public static final int tvRichpushTitle = 0x7f0a000c;
        public static final int tv_current_size = 0x7f0a0013;
        public static final int tv_last_time = 0x7f0a0017;
        public static final int tv_progress = 0x7f0a0012;
        public static final int tv_speed = 0x7f0a0016;
        public static final int tv_title = 0x7f0a001d;
        public static final int tv_total_size = 0x7f0a0014;
        public static final int tv_update_info = 0x7f0a001e;
        public static final int tv_update_name = 0x7f0a0011;
        public static final int tv_update_title = 0x7f0a000f;
        public static final int wvPopwin = 0x7f0a0007;
    }
    public static final class layout {
        public static final int activity_main = 0x7f040000;
        public static final int activity_splash_screen = 0x7f040001;
        public static final int jpush_popwin_layout = 0x7f040002;
        public static final int jpush_webview_layout = 0x7f040003;
        public static final int layout_confirm = 0x7f040004;
        public static final int layout_download_plugin = 0x7f040005;
        public static final int layout_update_from_store = 0x7f040006;
        public static final int plugin_loading_ui = 0x7f040007;
    }
    public static final class mipmap {
        public static final int ic_launcher = 0x7f030000;
    }
    public static final class string {
        public static final int app_back = 0x7f080000;
        public static final int app_cancel = 0x7f080001;
        public static final int app_continue = 0x7f080002;
        public static final int app_delete = 0x7f080003;
        public static final int app_edit = 0x7f080004;
        public static final int app_find = 0x7f080005;
        public static final int app_finish = 0x7f080006;
        public static final int app_name = 0x7f080007;
        public static final int app_nextstep = 0x7f080008;
        public static final int app_ok = 0x7f080009;
        public static final int app_prevstep = 0x7f08000a;
        public static final int app_save = 0x7f08000b;
        public static final int app_send = 0x7f08000c;
        public static final int app_set = 0x7f08000d;
        public static final int app_share = 0x7f08000e;
        public static final int app_tip = 0x7f08000f;
        public static final int applet_seccode_fail_tip = 0x7f080010;
        public static final int applet_seccode_tip = 0x7f080011;
        public static final int applet_secimg_change = 0x7f080012;
        public static final int applet_secimg_title = 0x7f080013;
        public static final int auth = 0x7f080014;
        public static final int cancel_auth = 0x7f080015;
        public static final int check_timeline_supported = 0x7f080016;
        public static final int enter = 0x7f080017;
        public static final int errcode_cancel = 0x7f080018;
        public static final int errcode_deny = 0x7f080019;
        public static final int errcode_success = 0x7f08001a;
        public static final int errcode_unknown = 0x7f08001b;
        public static final int errcode_unsupported = 0x7f08001c;
        public static final int fmt_afternoon = 0x7f08001d;
        public static final int fmt_date = 0x7f08001e;
        public static final int fmt_datetime = 0x7f08001f;
        public static final int fmt_dawn = 0x7f080020;
        public static final int fmt_evening = 0x7f080021;
        public static final int fmt_iap_err = 0x7f080022;
        public static final int fmt_in60min = 0x7f080023;
        public static final int fmt_justnow = 0x7f080024;
        public static final int fmt_longdate = 0x7f080025;
        public static final int fmt_longtime = 0x7f080026;
        public static final int fmt_morning = 0x7f080027;
        public static final int fmt_noon = 0x7f080028;
        public static final int fmt_patime = 0x7f080029;
        public static final int fmt_pre_yesterday = 0x7f08002a;
        public static final int get_from_wx_title = 0x7f08002b;
        public static final int get_token_from_weixin = 0x7f08002c;
        public static final int goto_send = 0x7f08002d;
        public static final int hello = 0x7f08002e;
        public static final int is_timeline = 0x7f08002f;
        public static final int launch_wx = 0x7f080030;
        public static final int qrcode_scanned = 0x7f080031;
        public static final int qrcode_wait_for_scan = 0x7f080032;
        public static final int receive = 0x7f080033;
        public static final int reg = 0x7f080034;
        public static final int register_as_weixin_app_sender = 0x7f080035;
        public static final int result_json_decode_err = 0x7f080036;
        public static final int result_network_err = 0x7f080037;
        public static final int result_normal_err = 0x7f080038;
        public static final int result_succ = 0x7f080039;
        public static final int result_timeout_err = 0x7f08003a;
        public static final int result_user_cancel = 0x7f08003b;
        public static final int scan_qrcode_login = 0x7f08003c;
        public static final int send = 0x7f08003d;
        public static final int send_appbrand = 0x7f08003e;
        public static final int send_appdata = 0x7f08003f;
        public static final int send_emoji = 0x7f080040;
        public static final int send_img = 0x7f080041;
        public static final int send_img_file_not_exist = 0x7f080042;
        public static final int send_music = 0x7f080043;
        public static final int send_pic = 0x7f080044;
        public static final int send_text = 0x7f080045;
        public static final int send_text_default = 0x7f080046;
        public static final int send_to_wx_title = 0x7f080047;
        public static final int send_video = 0x7f080048;
        public static final int send_webpage = 0x7f080049;
        public static final int share_appdata_to_weixin = 0x7f08004a;
        public static final int share_music_to_weixin = 0x7f08004b;
        public static final int share_pic_to_weixin = 0x7f08004c;
        public static final int share_text_default = 0x7f08004d;
        public static final int share_text_to_weixin = 0x7f08004e;
        public static final int share_url_to_weixin = 0x7f08004f;
        public static final int share_video_to_weixin = 0x7f080050;
        public static final int show_from_wx_tip = 0x7f080051;
        public static final int show_from_wx_title = 0x7f080052;
        public static final int target_scene = 0x7f080053;
        public static final int target_scene_favorite = 0x7f080054;
        public static final int target_scene_session = 0x7f080055;
        public static final int target_scene_timeline = 0x7f080056;
        public static final int unregister_from_weixin = 0x7f080057;
        public static final int verify_password_null_tip = 0x7f080058;
    }
    public static final class style {
        public static final int MyDialogStyle = 0x7f090000;
        public static final int plugin_login_dialog_library = 0x7f090001;
        public static final int zxing_CaptureDialogTheme = 0x7f090002;
    }
    public static final class xml {
        public static final int file_paths = 0x7f050000;
    }
}
