/*
 * Holds the analytics event key strings for this SDK and static helpers that report events and
 * TalkingData account and payment data. Every onEvent and onEventValue overload ends in the
 * five-argument onEventValue. That method logs the key and label, then passes the key, label, map
 * and duration to Launcher.onEventValue. Overloads that lack a label or map pass null, and those
 * that lack a duration pass -1. The TalkingData helpers call TDGAAccount and TDGAVirtualCurrency
 * directly rather than going through Launcher. umevent builds a device and login-type map and
 * reports it under two keys.
 */
package com.lordalia.stvgamesdk.plugin.ad;

import android.content.Context;

import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.constant.PluginConstants;
import com.lordalia.stvgamesdk.plugin.utils.DensityUtil;
import com.lordalia.stvgamesdk.plugin.utils.LOG;
import com.lordalia.stvgamesdk.plugin.windows.LoginTvDialog;
import com.tendcloud.tenddata.TDGAAccount;
import com.tendcloud.tenddata.TDGAVirtualCurrency;
import com.tendcloud.tenddata.TalkingDataGA;

import java.util.HashMap;
import java.util.Map;

/**
 * 统计
 */
public class UMEvent {

	/**
	 * Most events below come as a set of keys: a plain name, a tv variant and an m variant. These
	 * are distinct strings, so each variant is counted as its own event.
	 */
	public static final String SC_AUTOMATIC_PLANTING_CLICK = "sc_automatic_planting_click";
	public static final String SC_AUTOMATIC_PLANTING_TVCLICK = "sc_automatic_planting_tvclick";
	public static final String SC_AUTOMATIC_PLANTING_MCLICK = "sc_automatic_planting_mclick";
	public static final String EC_AUTOMATIC_PLANTING_CLICK = "ec_automatic_planting_click";
	public static final String EC_AUTOMATIC_PLANTING_TVCLICK = "ec_automatic_planting_tvclick";
	public static final String EC_AUTOMATIC_PLANTING_MCLICK = "ec_automatic_planting_mclick";
	/** 手动 挂机停留时长 */
	public static final String HOOK_CONFIG_STAYTIME = "hook_config_staytime";
	/**
	 * The tv and m forms of the stay-time key follow the same three-key pattern as the click keys
	 * above.
	 */
	public static final String HOOK_CONFIG_TVSTAYTIME = "hook_config_tvstaytime";
	public static final String HOOK_CONFIG_MSTAYTIME = "hook_config_mstaytime";
	/** 重复挂机点击*/
	public static final String DUPLICATE_HANG_UP_CLICK = "duplicate_hang_up_click";
	/**
	 * 重复点击
	 */
	public static final String DUPLICATE_HANG_UP_TVSELECT = "duplicate_hang_up_tvselect";
	/**
	 * The plain repeat-hang-up click key, declared above, is spelled click, but its tv variant is
	 * spelled tvselect, not tvclick. Use these spellings as they stand when matching reports.
	 */
	public static final String DUPLICATE_HANG_UP_MCLICK = "duplicate_hang_up_mclick";
	/**
	 * 重复挂机 停留时长
	 */
	public static final String DUPLICATE_HANG_UP_STAYTIME = "duplicate_hang_up_staytime";
	public static final String DUPLICATE_HANG_UP_TVSTAYTIME = "duplicate_hang_up_tvstaytime";
	public static final String DUPLICATE_HANG_UP_MSTAYTIME = "duplicate_hang_up_mstaytime";
	/**
	 * 单人副本 重复点击
	 */
	public static final String SINGLE_COPY_CLICK = "single_copy_click";
	/**
	 * The tv and m variants of the single-copy click key are separate event names.
	 */
	public static final String SINGLE_COPY_TVCLICK = "single_copy_tvclick";
	public static final String SINGLE_COPY_MCLICK = "single_copy_mclick";
	/**
	 * 单步副本 关卡点击  挂机到本关结束
	 */
	public static final String SINGLE_COPY_CHECKPOINT_CLICK = "single_copy_checkpoint_click";
	/**
	 * Checkpoint keys pair with the chapter keys below. Each has a click set and a time set.
	 */
	public static final String SINGLE_COPY_CHECKPOINT_TVCLICK = "single_copy_checkpoint_tvclick";
	public static final String SINGLE_COPY_CHECKPOINT_MCLICK = "single_copy_checkpoint_mclick";
	/**
	 * 单步副本 章节点击  挂机到本章结束
	 */
	public static final String SINGLE_COPY_CHAPTER_CLICK = "single_copy_chapter_click";
	public static final String SINGLE_COPY_CHAPTER_TVCLICK = "single_copy_chapter_tvclick";
	public static final String SINGLE_COPY_CHAPTER_MCLICK = "single_copy_chapter_mclick";
	/**
	 * 单步副本 关卡挂机时长
	 */
	public static final String SINGLE_COPY_CHECKPOINT_TVTIME = "single_copy_checkpoint_tvtime";
	/**
	 * These time keys use the suffix time, not staytime. Here the tv variant is declared before
	 * the plain one, which does not change any value.
	 */
	public static final String SINGLE_COPY_CHECKPOINT_TIME = "single_copy_checkpoint_time";
	public static final String SINGLE_COPY_CHECKPOINT_MTIME = "single_copy_checkpoint_mtime";

	/**
	 * 单步副本 章节挂机时长
	 */
	public static final String SINGLE_COPY_CHAPTER_TVTIME = "single_copy_chapter_tvtime";
	public static final String SINGLE_COPY_CHAPTER_TIME = "single_copy_chapter_time";
	public static final String SINGLE_COPY_CHAPTER_MTIME = "single_copy_chapter_mtime";

	/**
	 * 精英副本 点击
	 */
	public static final String ELITE_COPY_CLICK = "elite_copy_click";

	/**
	 * The elite-copy keys declare the m variant before the tv variant. Only the string values
	 * matter.
	 */
	public static final String ELITE_COPY_MCLICK = "elite_copy_mclick";
	public static final String ELITE_COPY_TVCLICK = "elite_copy_tvclick";
	/**
	 * 刷副本次数
	 */
	public static final String BRUSH_NUMBER = "brush_number";
	/**
	 * 精英章节点击 挂机到本章结束
	 */
	public static final String ELITE_COPY_CHAPTER_CLICK = "elite_copy_chapter_click";
	public static final String ELITE_COPY_CHAPTER_MCLICK = "elite_copy_chapter_mclick";
	public static final String ELITE_COPY_CHAPTER_TVCLICK = "elite_copy_chapter_tvclick";
	
	/**
	 * The elite chapter time keys follow the same three-key pattern as the single-copy chapter
	 * time keys.
	 */
	public static final String ELITE_COPY_CHAPTER_TIME = "elite_copy_chapter_time";
	public static final String ELITE_COPY_CHAPTER_MTIME = "elite_copy_chapter_mtime";
	public static final String ELITE_COPY_CHAPTER_TVTIME = "elite_copy_chapter_tvtime";
	/**
	 * 收费挂机总人数
	 */
	public static final String HANG_UP_ALL_NUM = "hang_up_all_num";

	/**
	 * 手机登录过程
	 */
	public static final String PROC_onCreate = "PROC_onCreate";
	/**
	 * These are login-process step keys. PROC_clickLogin is the one umevent reports, both bare and
	 * with the SDK version name appended.
	 */
	public static final String PROC_loginAuto = "PROC_loginAuto";
	public static final String PROC_mainUI = "PROC_mainUI";
	public static final String PROC_mapUI = "PROC_mapUI";
	public static final String PROC_loginUI = "PROC_loginUI";
	public static final String PROC_clickLogin = "PROC_clickLogin";
	public static final String PROC_loginEndXiaoy = "PROC_loginEndXiaoy";
	/**
	 * 机型信息
	 */
	public static final String BASE_targetDevice = "BASE_targetDevice";
	/**
	 * The DEV_MK_ and DEV_PLUGIN_ prefixes form two separate groups of device keys.
	 * BASE_targetDevice stands apart from both.
	 */
	public static final String DEV_MK_model = "DEV_MK_model";
	public static final String DEV_MK_sysVer = "DEV_MK_sysVer";
	public static final String DEV_MK_perf = "DEV_MK_perf";
	public static final String DEV_PLUGIN_model = "DEV_PLUGIN_model";
	public static final String DEV_PLUGIN_tvOrPhone = "DEV_PLUGIN_tvOrPhone";
	public static final String DEV_PLUGIN_brand = "DEV_PLUGIN_brand";
	public static final String DEV_PLUGIN_cpu = "DEV_PLUGIN_cpu";
	public static final String DEV_PLUGIN_memory = "DEV_PLUGIN_memory";
	public static final String DEV_PLUGIN_gpu = "DEV_PLUGIN_gpu";
	public static final String DEV_PLUGIN_mac = "DEV_PLUGIN_mac";
	public static final String DEV_PLUGIN_dpi = "DEV_PLUGIN_dpi";
	public static final String DEV_PLUGIN_ip = "DEV_PLUGIN_ip";
	public static final String DEV_PLUGIN_location = "DEV_PLUGIN_location";
	public static final String DEV_PLUGIN_control_device = "DEV_PLUGIN_control_device";
	public static final String DEV_PLUGIN_storage = "DEV_PLUGIN_storage";

	/** 二维码点击 */
	public static final String AD_show = "AD_show";
	/**
	 * The QR-code keys use show, keyBack and checkbox suffixes. The binding group below adds a
	 * scaned key.
	 */
	public static final String AD_keyBack = "AD_keyBack";
	public static final String AD_checkbox = "AD_checkbox";

	/** 电话二维码点击 */
	public static final String AD_binding_show = "AD_binding_show";
	public static final String AD_binding_keyBack = "AD_binding_keyBack";
	public static final String AD_binding_scaned = "AD_binding_scaned";
	public static final String AD_binding_checkbox = "AD_binding_checkbox";

	/** 扫码 */
	public static final String G2P_show = "G2P_show";
	/**
	 * The scan-code group is made of plain event names with no tv or m variants.
	 */
	public static final String G2P_keyBack = "G2P_keyBack";
	public static final String G2P_auto = "G2P_auto";
	public static final String G2P_iPhone = "G2P_iPhone";

	/** 游客登录点击 */
	public static final String ACC_TV_scanLoginSuccessLogout = "ACC_TV_scanLoginSuccessLogout";
	/**
	 * Unlike the lowercase game keys above, these keys keep their mixed case in the string value.
	 */
	public static final String ACC_TV_clickGetPH = "ACC_TV_clickGetPH";
	/** 游客TV动作 */
	public static final String ACC_TV_showMenuTip = "ACC_TV_showMenuTip";
	public static final String ACC_TV_clickMenu = "ACC_TV_clickMenu";
	/** 游客登录相关操作 */
	public static final String ACC_PH_clickHelp = "ACC_PH_clickHelp";
	/**
	 * The reported string is the value, not the field name. For ACC_PH_synchLoginSuccess, the key
	 * sent is ACC_PH_synchLoginSuccessNew.
	 */
	public static final String ACC_PH_clickSynch = "ACC_PH_clickSynch";
	public static final String ACC_PH_scanSuccess = "ACC_PH_scanSuccess";
	public static final String ACC_PH_synchLoginSuccess = "ACC_PH_synchLoginSuccessNew";
	public static final String ACC_PH_scanLoginSuccess = "ACC_PH_scanLoginSuccess";
	public static final String ACC_PH_clickBindingWX = "ACC_PH_clickBindingWX";
	public static final String ACC_PH_clickHistory = "ACC_PH_clickHistory";
	public static final String ACC_PH_clickGoonGuest = "ACC_PH_clickGoonGuest";

	/** 支付弹渠点击事件 */
	public static final String PAY_TYPE_clicked_wx = "PAY_TYPE_clicked_wx";
	/**
	 * The payment-channel click keys are in one group, and the QR-code payment keys follow below.
	 */
	public static final String PAY_TYPE_clicked_ali = "PAY_TYPE_clicked_ali";
	/** 支付qq */
	public static final String PAY_TYPE_clicked_qq = "PAY_TYPE_clicked_qq";
	/** 支付ypay */
	public static final String PAY_TYPE_clicked_ypay = "PAY_TYPE_clicked_ypay";
	/** 花呗分期 */
	public static final String PAY_TYPE_clicked_huabei = "PAY_TYPE_clicked_huabei";
	public static final String PAY_TYPE_clicked_huabei_fq = "PAY_TYPE_clicked_huabei_fq";
	/** 二维码支付点击事件 */
	public static final String PAY_TYPE_clicked_wx_qr = "PAY_TYPE_clicked_wx_qr";
	public static final String PAY_TYPE_clicked_ali_qr = "PAY_TYPE_clicked_ali_qr";
	public static final String PAY_TYPE_clicked_qq_qr = "PAY_TYPE_clicked_qq_qr";
	public static final String PAY_TYPE_clicked_jingdong_qr = "PAY_TYPE_clicked_jingdong_qr";
	public static final String PAY_TYPE_clicked_yinlian_qr = "PAY_TYPE_clicked_jingdong_qr";

	/**
	 * Login-success keys are split by option here and by device below. The four options are guest,
	 * sms, wechat and third, which are the same four account kinds that setTalkingDataAccountType
	 * maps from 0 to 3.
	 */
	public static final String LOGIN_SUCCESS_OPTION_guest = "LOGIN_SUCCESS_OPTION_guest";
	public static final String LOGIN_SUCCESS_OPTION_sms = "LOGIN_SUCCESS_OPTION_sms";
	public static final String LOGIN_SUCCESS_OPTION_wechat = "LOGIN_SUCCESS_OPTION_wechat";
	public static final String LOGIN_SUCCESS_OPTION_third = "LOGIN_SUCCESS_OPTION_third";

	public static final String LOGIN_SUCCESS_DEVICE_tv = "LOGIN_SUCCESS_DEVICE_tv";
	public static final String LOGIN_SUCCESS_DEVICE_phone = "LOGIN_SUCCESS_DEVICE_phone";

	/**
	 * Each button has a clicked key and a selected key, and the two are reported as separate
	 * events.
	 */
	public static final String SMSLOGIN_code_btn_clicked = "SMSLOGIN_code_btn_clicked";
	public static final String SMSLOGIN_code_btn_selected = "SMSLOGIN_code_btn_selected";
	public static final String SMSLOGIN_login_btn_clicked = "SMSLOGIN_login_btn_clicked";
	public static final String SMSLOGIN_login_btn_selected = "SMSLOGIN_login_btn_selected";

	public static final String WEICHAT_other_btn_clicked = "WEICHAT_other_btn_clicked";
	public static final String WEICHAT_other_btn_selected = "WEICHAT_other_btn_selected";
	public static final String LOGIN_OPTION_third_btn_clicked = "LOGIN_OPTION_third_btn_clicked";
	public static final String LOGIN_OPTION_third_btn_selected = "LOGIN_OPTION_third_btn_selected";

	public static final String GUEST_LOGIN_guest_btn_clicked = "GUEST_LOGIN_guest_btn_clicked";
	public static final String GUEST_LOGIN_guest_btn_selected = "GUEST_LOGIN_guest_btn_selected";
	public static final String GUEST_LOGIN_sms_btn_clicked = "GUEST_LOGIN_sms_btn_clicked";
	public static final String GUEST_LOGIN_sms_btn_selected = "GUEST_LOGIN_sms_btn_selected";
	public static final String GUEST_LOGIN_weichat_btn_clicked = "GUEST_LOGIN_weichat_btn_clicked";
	public static final String GUEST_LOGIN_weichat_btn_selected = "GUEST_LOGIN_weichat_btn_selected";

	public static final String LOGIN_OPTION_guest_btn_clicked = "LOGIN_OPTION_guest_btn_clicked";
	public static final String LOGIN_OPTION_guest_btn_selected = "LOGIN_OPTION_guest_btn_selected";
	public static final String LOGIN_OPTION_sms_btn_clicked = "LOGIN_OPTION_sms_btn_clicked";
	public static final String LOGIN_OPTION_sms_btn_selected = "LOGIN_OPTION_sms_btn_selected";
	public static final String LOGIN_OPTION_weichat_btn_clicked = "LOGIN_OPTION_weichat_btn_clicked";
	public static final String LOGIN_OPTION_weichat_btn_selected = "LOGIN_OPTION_weichat_btn_selected";
	public static final String LOGIN_OPTION_service_btn_clicked = "LOGIN_OPTION_service_btn_clicked";
	public static final String LOGIN_OPTION_service_btn_selected = "LOGIN_OPTION_service_btn_selected";

	/**
	 * 挂机插件相关事件
	 */
	public static final String ACTIVATION_PLUG_INS_STAYTIME = "activation_plug_ins_staytime";
	/**
	 * Plugin stay-time keys come first, then install, activation, unactivation and uninstall keys,
	 * each split by tv and m where declared.
	 */
	public static final String ACTIVATION_PLUG_INS_TVSTAYTIME = "activation_plug_ins_tvstaytime";
	public static final String ACTIVATION_PLUG_INS_MSTAYTIME = "activation_plug_ins_mstaytime";
	public static final String INSTALL_PLUG_INS_CLICK = "install_plug_ins_click";
	/** 安装挂机插件点击 */
	public static final String INSTALL_PLUG_INS_TVCLICK = "install_plug_ins_tvclick";
	public static final String INSTALL_PLUG_INS_MCLICK = "install_plug_ins_mclick";
	/** 安装挂机插件点击成功 */
	public static final String INSTALL_PLUG_INS_TVCLICK_SUCCESS = "install_plug_ins_tvclick_success";
	/**
	 * Success and fail keys exist for the plain, tv and m install clicks. The plain ones are
	 * declared after the tv and m ones.
	 */
	public static final String INSTALL_PLUG_INS_MCLICK_SUCCESS = "install_plug_ins_mclick_success";
	/** 安装挂机插件点击失败 */
	public static final String INSTALL_PLUG_INS_TVCLICK_FAIL = "install_plug_ins_tvclick_fail";
	public static final String INSTALL_PLUG_INS_MCLICK_FAIL = "install_plug_ins_mclick_fail";
	public static final String INSTALL_PLUG_INS_CLICK_FAIL = "install_plug_ins_click_fail";
	public static final String INSTALL_PLUG_INS_CLICK_SUCCESS = "install_plug_ins_click_success";
	public static final String ACTIVATION_PLUG_INS_CLICK = "activation_plug_ins_click";
	/** 激活挂机插件点击 */
	public static final String ACTIVATION_PLUG_INS_TVCLICK = "activation_plug_ins_tvclick";
	public static final String ACTIVATION_PLUG_INS_CLICK_SUCCESS = "activation_plug_ins_click_success";
	public static final String ACTIVATION_PLUG_INS_TVCLICK_SUCCESS = "activation_plug_ins_tvclick_success";
	/** 激活挂机插件点击失败 */
	public static final String ACTIVATION_PLUG_INS_TVCLICK_FAIL = "activation_plug_ins_tvclick_fail";
	public static final String ACTIVATION_PLUG_INS_CLICK_FAIL = "activation_plug_ins_click_fail";
	/**
	 * The m-variant activation keys use the stem plug_in, not plug_ins.
	 */
	public static final String ACTIVATION_PLUG_IN_MCLICK = "activation_plug_in_mclick";
	public static final String ACTIVATION_PLUG_IN_MCLICK_SUCCESS = "activation_plug_in_mclick_success";
	public static final String ACTIVATION_PLUG_IN_MCLICK_FAIL = "activation_plug_in_mclick_fail";
	public static final String UNACTIVATION_PLUG_INS_CLICK = "unactivation_plug_ins_click";
	public static final String UNACTIVATION_PLUG_INS_TVCLICK = "unactivation_plug_ins_tvclick";
	public static final String UNACTIVATION_PLUG_INS_MCLICK = "unactivation_plug_ins_mclick";
	/**
	 * The plain uninstall key's value is spelled unstall, unlike its tv and m siblings, which use
	 * uninstall.
	 */
	public static final String UNSTALL_PLUG_INS_CLICK = "unstall_plug_ins_click";
	public static final String UNINSTALL_PLUG_INS_TVCLICK = "uninstall_plug_ins_tvclick";
	public static final String UNINSTALL_PLUG_INS_MCLICK = "uninstall_plug_ins_mclick";
	public static final String PLUG_INS_STAYTIME = "plug_ins_staytime";
	public static final String PLUG_INS_MSTAYTIME = "plug_ins_mstaytime";
	public static final String PLUG_INS_TVSTAYTIME = "plug_ins_tvstaytime";
	/**
	 * 平均挂机时长
	 */
	public static final String AVERAGE_HANG_UP_TIME = "average_hang_up_time";
	public static final String USER_CENTER_ITEM_CLICK = "user_center_item_click";

	/** 自主开服开始下载 */
	public static final String start_download = "start_download";
	/**
	 * These download keys are lowercase field names whose values equal the names.
	 */
	public static final String download_cancle = "download_cancle";
	public static final String queue_needed = "queue_needed";

	/**
	 * TAG is the log tag for the TalkingData charge helpers below.
	 */
	public static final String TAG = "UMEvent";

	/**
	 * This overload logs the key and duration first, then forwards with no label and no map. A
	 * call such as onEvent(ctx, PLUG_INS_STAYTIME, 30) reaches Launcher with key, null, null and
	 * 30.
	 */
	public static void onEvent(Context context, String key, int du) {
		LOG.i("统计停留时长", "key:" + key + " duration:" + du);
		onEventValue(context, key, null, null, du);
	}

	public static void onEvent(Context context, String key) {
		// The value -1 is the duration every overload here passes when the caller supplies none.
		onEventValue(context, key, null, null, -1);
	}

	public static void onEvent(Context context, String key, String label) {
		// The label-only overload forwards with a null map and a duration of -1.
		onEventValue(context, key, label, null, -1);
	}

	public static void onEvent(Context context, String key,
			Map<String, String> map) {
		// The map is passed through as given, with a null label and a duration of -1.
		onEventValue(context, key, null, map, -1);
	}

	/**
	 * 多一个参数-停留时长
	 */
	public static void onEventValue(Context context, String key,
			Map<String, String> map, int du) {
		// This overload is the same as the map overload, except that the caller's duration
		// replaces -1.
		onEventValue(context, key, null, map, du);
	}

	public static void onEventValue(Context context, String key, String label,
			Map<String, String> map, int du) {
		// The log records only the key and label, so map contents and duration never appear in it.
		// The Context parameter is not used in this method.
		LOG.e("统计-> key:" + key, "value:" + label);
		Launcher.onEventValue(key, label, map, du);
	}

	public static void setTalkingDataAccount(Context context) {
		try {
			// TalkingData's own device ID is used as the account ID. If it is null, setAccount is
			// skipped and no account is set.
			String account = TalkingDataGA.getDeviceId(context);
			if (account != null) {
				TDGAAccount.setAccount(account);
			}
		} catch (Exception e) {
			// Any exception from TalkingData is printed and swallowed, so a failure here never
			// reaches the caller.
			e.printStackTrace();
		}
	}

	public static void setTalkingDataAccountName(Context context,
			String accounName) {
		// This method has no try/catch, so any exception thrown by TalkingData propagates to the
		// caller.
		TDGAAccount.getTDGAccount(context).setAccountName(accounName);
	}

	public static void setTalkingDataAccountType(Context context,
			int accountType) {
		// 0-游客 1-微信 2-短信 3-第三方登录
		switch (accountType) {
		case 0:
			TDGAAccount.getTDGAccount(context).setAccountType(
					TDGAAccount.AccountType.TYPE1);
			break;
		case 1:
			TDGAAccount.getTDGAccount(context).setAccountType(
					TDGAAccount.AccountType.TYPE2);
			break;
		case 2:
			TDGAAccount.getTDGAccount(context).setAccountType(
					TDGAAccount.AccountType.TYPE3);
			break;
		case 3:
			TDGAAccount.getTDGAccount(context).setAccountType(
					TDGAAccount.AccountType.TYPE4);
			break;
		default:
			break;
		}
	}

	public static void setTDChargeRequest(String orderId, String iapId,
			double currencyAmount, String currencyType,
			double virtualCurrencyAmount, String paymentType) {
		try {
			// The orderId given here is the one to pass later to setTDChargeSuccess, so that
			// TalkingData matches the request to its success.
			TDGAVirtualCurrency.onChargeRequest(orderId, iapId, currencyAmount,
					currencyType, virtualCurrencyAmount, paymentType);
			// The log line runs only when onChargeRequest returns normally. On an exception, the
			// stack trace is printed instead and nothing is rethrown.
			LOG.i(TAG, "setTDChargeRequest orderId:" + orderId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void setTDChargeSuccess(String orderId) {
		try {
			// TalkingData matches this call to an earlier onChargeRequest by orderId. Exceptions
			// are printed and swallowed, as in the request helper.
			TDGAVirtualCurrency.onChargeSuccess(orderId);
			LOG.i(TAG, "setTDChargeSuccess orderId:" + orderId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void umevent(Context context, LoginTvDialog.LoginType loginType) {
		Map<String, String> map = new HashMap<>();
		// The Device value is Phone or TV, based on DensityUtil.isPhone. LoginType is the enum's
		// toString form.
		map.put("Device", DensityUtil.isPhone(null) ? "Phone" : "TV");
		map.put("LoginType", loginType.toString());
		// The same map instance is reported twice. It goes once under the bare key, and once under
		// the key joined to SDK_VERSION_NAME by an underscore, so counts can be split by SDK
		// version.
		onEvent(context, PROC_clickLogin, map);
		onEvent(context, PROC_clickLogin + "_" + PluginConstants.SDK_VERSION_NAME, map);
	}
}
