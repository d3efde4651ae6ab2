package com.belsavik.yuemeitv;

public final class R {
    public static final class array {
        public static final int send_appbrand_item = 2131099648;
        public static final int send_appdata_item = 2131099649;
        public static final int send_emoji_item = 2131099650;
        public static final int send_emoji_item_format = 2131099651;
        public static final int send_img_item = 2131099652;
        public static final int send_music_item = 2131099653;
        public static final int send_video_item = 2131099654;
        public static final int send_webpage_item = 2131099655;
    }
    public static final class attr {
        public static final int layout_aspectRatio = 2130771968;
        public static final int layout_heightPercent = 2130771969;
        public static final int layout_marginBottomPercent = 2130771970;
        public static final int layout_marginEndPercent = 2130771971;
        public static final int layout_marginLeftPercent = 2130771972;
        public static final int layout_marginPercent = 2130771973;
        public static final int layout_marginRightPercent = 2130771974;
        public static final int layout_marginStartPercent = 2130771975;
        public static final int layout_marginTopPercent = 2130771976;
        public static final int layout_maxHeightPercent = 2130771977;
        public static final int layout_maxWidthPercent = 2130771978;
        public static final int layout_minHeightPercent = 2130771979;
        public static final int layout_minWidthPercent = 2130771980;
        public static final int layout_paddingBottomPercent = 2130771981;
        public static final int layout_paddingLeftPercent = 2130771982;
        public static final int layout_paddingPercent = 2130771983;
        public static final int layout_paddingRightPercent = 2130771984;
        public static final int layout_paddingTopPercent = 2130771985;
        public static final int layout_textSizePercent = 2130771986;
        public static final int layout_widthPercent = 2130771987;
    }
    public static final class color {
        public static final int colorAccent = 2131165184;
        public static final int colorPrimary = 2131165185;
        public static final int colorPrimaryDark = 2131165186;
        public static final int colorWhite = 2131165187;
        public static final int colorYellow = 2131165188;
    }
    public static final class drawable {
        public static final int guest_bg = 2130837504;
        public static final int hall_a_bg = 2130837505;
        public static final int ic_support = 2130837506;
        public static final int jpush_ic_richpush_actionbar_back = 2130837507;
        public static final int jpush_ic_richpush_actionbar_divider = 2130837508;
        public static final int jpush_richpush_btn_selector = 2130837509;
        public static final int jpush_richpush_progressbar = 2130837510;
        public static final int layer_list_progress_drawable = 2130837511;
        public static final int light = 2130837512;
        public static final int loading00 = 2130837513;
        public static final int loading01 = 2130837514;
        public static final int loading02 = 2130837515;
        public static final int loading03 = 2130837516;
        public static final int loading04 = 2130837517;
        public static final int loading05 = 2130837518;
        public static final int loading06 = 2130837519;
        public static final int loading07 = 2130837520;
        public static final int loading08 = 2130837521;
        public static final int login_menu_selector = 2130837522;
        public static final int mt_white_dq01 = 2130837523;
        public static final int mt_white_dq02 = 2130837524;
        public static final int mt_white_dq03 = 2130837525;
        public static final int mt_white_dq04 = 2130837526;
        public static final int mt_white_dq05 = 2130837527;
        public static final int mt_white_dq06 = 2130837528;
        public static final int mt_white_dq07 = 2130837529;
        public static final int mt_white_dq08 = 2130837530;
        public static final int mt_white_dq09 = 2130837531;
        public static final int mt_white_dq10 = 2130837532;
        public static final int mt_white_dq11 = 2130837533;
        public static final int mt_white_dq12 = 2130837534;
        public static final int plugin_anim_loading_white = 2130837535;
        public static final int reward_hall = 2130837536;
        public static final int shape_progressbar_bg = 2130837537;
        public static final int shape_progressbar_progress1 = 2130837538;
        public static final int tag_btn_selector = 2130837539;
        public static final int update_icon = 2130837540;
        public static final int update_store_bg = 2130837541;
        public static final int xiaoy_bg = 2130837542;
    }
    public static final class id {
        public static final int actionbarLayoutId = 2131361800;
        public static final int btn_clear_app = 2131361818;
        public static final int btn_create_info = 2131361796;
        public static final int btn_exist = 2131361817;
        public static final int btn_go_on = 2131361819;
        public static final int btn_login = 2131361792;
        public static final int btn_logout = 2131361793;
        public static final int btn_ok = 2131361823;
        public static final int btn_on_plugin_message = 2131361795;
        public static final int btn_pay = 2131361794;
        public static final int btn_reset = 2131361820;
        public static final int fullWebView = 2131361806;
        public static final int imgRichpushBtnBack = 2131361802;
        public static final int imgView = 2131361803;
        public static final int iv_icon = 2131361808;
        public static final int iv_splash_view = 2131361797;
        public static final int ll_btn_box = 2131361816;
        public static final int loading_anim = 2131361824;
        public static final int pb_progress = 2131361813;
        public static final int popLayoutId = 2131361798;
        public static final int pushPrograssBar = 2131361805;
        public static final int rlRichpushTitleBar = 2131361801;
        public static final int tvRichpushTitle = 2131361804;
        public static final int tv_current_size = 2131361811;
        public static final int tv_last_time = 2131361815;
        public static final int tv_progress = 2131361810;
        public static final int tv_speed = 2131361814;
        public static final int tv_title = 2131361821;
        public static final int tv_total_size = 2131361812;
        public static final int tv_update_info = 2131361822;
        public static final int tv_update_name = 2131361809;
        public static final int tv_update_title = 2131361807;
        public static final int wvPopwin = 2131361799;
    }
    public static final class layout {
        public static final int activity_main = 2130968576;
        public static final int activity_splash_screen = 2130968577;
        public static final int jpush_popwin_layout = 2130968578;
        public static final int jpush_webview_layout = 2130968579;
        public static final int layout_confirm = 2130968580;
        public static final int layout_download_plugin = 2130968581;
        public static final int layout_update_from_store = 2130968582;
        public static final int plugin_loading_ui = 2130968583;
    }
    public static final class string {
        public static final int app_back = 2131230720;
        public static final int app_cancel = 2131230721;
        public static final int app_continue = 2131230722;
        public static final int app_delete = 2131230723;
        public static final int app_edit = 2131230724;
        public static final int app_find = 2131230725;
        public static final int app_finish = 2131230726;
        public static final int app_name = 2131230727;
        public static final int app_nextstep = 2131230728;
        public static final int app_ok = 2131230729;
        public static final int app_prevstep = 2131230730;
        public static final int app_save = 2131230731;
        public static final int app_send = 2131230732;
        public static final int app_set = 2131230733;
        public static final int app_share = 2131230734;
        public static final int app_tip = 2131230735;
        public static final int applet_seccode_fail_tip = 2131230736;
        public static final int applet_seccode_tip = 2131230737;
        public static final int applet_secimg_change = 2131230738;
        public static final int applet_secimg_title = 2131230739;
        public static final int auth = 2131230740;
        public static final int cancel_auth = 2131230741;
        public static final int check_timeline_supported = 2131230742;
        public static final int enter = 2131230743;
        public static final int errcode_cancel = 2131230744;
        public static final int errcode_deny = 2131230745;
        public static final int errcode_success = 2131230746;
        public static final int errcode_unknown = 2131230747;
        public static final int errcode_unsupported = 2131230748;
        public static final int fmt_afternoon = 2131230749;
        public static final int fmt_date = 2131230750;
        public static final int fmt_datetime = 2131230751;
        public static final int fmt_dawn = 2131230752;
        public static final int fmt_evening = 2131230753;
        public static final int fmt_iap_err = 2131230754;
        public static final int fmt_in60min = 2131230755;
        public static final int fmt_justnow = 2131230756;
        public static final int fmt_longdate = 2131230757;
        public static final int fmt_longtime = 2131230758;
        public static final int fmt_morning = 2131230759;
        public static final int fmt_noon = 2131230760;
        public static final int fmt_patime = 2131230761;
        public static final int fmt_pre_yesterday = 2131230762;
        public static final int get_from_wx_title = 2131230763;
        public static final int get_token_from_weixin = 2131230764;
        public static final int goto_send = 2131230765;
        public static final int hello = 2131230766;
        public static final int is_timeline = 2131230767;
        public static final int launch_wx = 2131230768;
        public static final int qrcode_scanned = 2131230769;
        public static final int qrcode_wait_for_scan = 2131230770;
        public static final int receive = 2131230771;
        public static final int reg = 2131230772;
        public static final int register_as_weixin_app_sender = 2131230773;
        public static final int result_json_decode_err = 2131230774;
        public static final int result_network_err = 2131230775;
        public static final int result_normal_err = 2131230776;
        public static final int result_succ = 2131230777;
        public static final int result_timeout_err = 2131230778;
        public static final int result_user_cancel = 2131230779;
        public static final int scan_qrcode_login = 2131230780;
        public static final int send = 2131230781;
        public static final int send_appbrand = 2131230782;
        public static final int send_appdata = 2131230783;
        public static final int send_emoji = 2131230784;
        public static final int send_img = 2131230785;
        public static final int send_img_file_not_exist = 2131230786;
        public static final int send_music = 2131230787;
        public static final int send_pic = 2131230788;
        public static final int send_text = 2131230789;
        public static final int send_text_default = 2131230790;
        public static final int send_to_wx_title = 2131230791;
        public static final int send_video = 2131230792;
        public static final int send_webpage = 2131230793;
        public static final int share_appdata_to_weixin = 2131230794;
        public static final int share_music_to_weixin = 2131230795;
        public static final int share_pic_to_weixin = 2131230796;
        public static final int share_text_default = 2131230797;
        public static final int share_text_to_weixin = 2131230798;
        public static final int share_url_to_weixin = 2131230799;
        public static final int share_video_to_weixin = 2131230800;
        public static final int show_from_wx_tip = 2131230801;
        public static final int show_from_wx_title = 2131230802;
        public static final int target_scene = 2131230803;
        public static final int target_scene_favorite = 2131230804;
        public static final int target_scene_session = 2131230805;
        public static final int target_scene_timeline = 2131230806;
        public static final int unregister_from_weixin = 2131230807;
        public static final int verify_password_null_tip = 2131230808;
    }
    public static final class style {
        public static final int MyDialogStyle = 2131296256;
        public static final int plugin_login_dialog_library = 2131296257;
        public static final int zxing_CaptureDialogTheme = 2131296258;
    }
    public static final class xml {
        public static final int file_paths = 2131034112;
    }
    public static final class mipmap {
        public static final int ic_launcher = 2130903040;
    }
}
