/*
 * Runs one in-app payment at a time, keeping all of its state in static fields. `init` builds the
 * dialogs and the WeChat, QQ wallet and IXYAPI handles, and it must run before `pay`. `pay` stores
 * the order, listener and a fresh transaction id, then opens either a TV dialog or a phone
 * selection dialog. In the TV dialog, each focused channel creates a server pre-order and shows
 * its QR code. On the phone, each button either shows such a QR code or fetches prepay data and
 * hands it to the WeChat, Alipay, QQ wallet or wallet SDK. QR pre-orders and WeChat or QQ app
 * payments start a handler that polls the order status with growing gaps for about five minutes.
 * Outcomes reach the single `OnStvPayResultListener` as code 0 on success, -1 on failure and -2
 * when the user backs out.
 */
package com.lordalia.paylib;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.lordalia.paylib.net.Api;
import com.lordalia.paylib.net.TaskCallback;
import com.lordalia.paylib.pay.PaySelectModeDialog;
import com.lordalia.paylib.pay.PayView;
import com.lordalia.paylib.pay.PayViewFactory;
import com.lordalia.paylib.pay.QRCodeDialog;
import com.lordalia.paylib.pay.QRCodePortraitDialog;
import com.lordalia.paylib.utils.LOG;
import com.lordalia.paylib.utils.PayResult;
import com.lordalia.stvgamesdk.plugin.utils.PreferenceUitl;
import com.lordalia.paylib.view.DisplayHelper;
import com.lordalia.paylib.view.PhoneQRDialog;
import com.lordalia.paylib.view.SelectStageDialog;
import com.lordalia.paylib.xypay.IXYAPI;
import com.lordalia.paylib.xypay.XYAPIFactory;
import com.lordalia.paylib.xypay.XYReq;
import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.ad.UMEvent;
import com.lordalia.stvgamesdk.plugin.bean.CancelOrder;
import com.lordalia.stvgamesdk.plugin.bean.InitInfo;
import com.lordalia.stvgamesdk.plugin.manager.online_params.MainConfigManager;
import com.lordalia.stvgamesdk.plugin.utils.DatConfigManager;
import com.lordalia.stvgamesdk.plugin.utils.DensityUtil;
import com.lordalia.stvgamesdk.plugin.utils.GsonUtil;
import com.lordalia.stvgamesdk.plugin.utils.MoneyFormat;
import com.lordalia.stvgamesdk.plugin.utils.ToastUtil;
import com.lordalia.stvgamesdk.plugin.windows.MyAlertDialog;
import com.lordalia.stvgamesdk.plugin.windows.PayConfirmDialog;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.mobileqq.openpay.api.IOpenApi;
import com.tencent.mobileqq.openpay.api.OpenApiFactory;
import com.tencent.mobileqq.openpay.data.pay.PayApi;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every field is static, so a second `pay()` call replaces the order, listener, transaction id and
 * polled trade number of the one before it.
 */
public class StvPay {
	public static final java.lang.String	STV_PAY_SDK_VERSION			= "100";

	/**
	 * Marks the message that `callZfbPay`'s worker thread posts to `mHandler` with the Alipay
	 * result map.
	 */
	private static final int				SDK_PAY_FLAG				= 1;
	/**
	 * The only message `repeatQuery` acts on; removing it stops the polling chain.
	 */
	private static final int				MSG_QUERY_RESULT			= 1128;
	/**
	 * Remembers the last focused TV channel, so the next TV payment opens on it.
	 */
	private static final java.lang.String		PREF_KEY_TV_PAY_CHANNEL		= "PREF_KEY_TV_PAY_CHANNEL";
	/**
	 * Remembers the last tapped phone pay type.
	 */
	private static final java.lang.String		PREF_KEY_PHONE_PAY_CHANNEL	= "PREF_KEY_PHONE_PAY_CHANNEL";

	/**
	 * Regenerated as a random UUID on each `pay()` call and sent as `transID` with every pre-order
	 * of that payment.
	 */
	private static java.lang.String			transId						= "";
	/**
	 * Assigned in `pay()`. Both `updateDialogUI` and `queryOrderResult` call through it, so they
	 * depend on `pay()` having run.
	 */
	public static Api					api;
	private static StringBuffer			sb							= new StringBuffer();
	private static PaySelectModeDialog	selectModeDialog;
	private static PayView				qrDialog;
	private static PhoneQRDialog		phoneQrDialog;
	private static StvPayInfo			mPayInfos;
	/**
	 * The installment count picked in `SelectStageDialog`. It is read only when building an
	 * `hbfqpay` request.
	 */
	private static int					stages						= 0;
	private static IWXAPI				msgApi;
	private static IOpenApi				openApi;
	private static IXYAPI				ixyapi;
	/**
	 * The server's trade number for the current order. It is taken from pre-order responses and
	 * sent by every status query.
	 */
	private static java.lang.String xiaoyTradeNo;
	/**
	 * Only the QR pre-order response in `updateDialogUI` sets this value; `queryOrderResult` sends
	 * it back with each query.
	 */
	private static java.lang.String sign;

	public static final java.lang.String TAG = "StvPay";

	@SuppressLint("HandlerLeak")
	private static Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			LOG.zz(TAG, "handleMessage() msg.what = " + msg.what);
			switch (msg.what) {
				case SDK_PAY_FLAG: {
					@SuppressWarnings("unchecked")
					PayResult payResult = new PayResult((Map<java.lang.String, java.lang.String>) msg.obj);
					java.lang.String resultInfo = payResult.getResult();// 同步返回需要验证的信息
					java.lang.String resultStatus = payResult.getResultStatus();
					// 判断resultStatus 为9000则代表支付成功
					java.lang.String memo = payResult.getMemo();
					if (TextUtils.equals(resultStatus, "9000")) {
						payListener.onStvpayProcessor(0, resultInfo);
					} else {
						// On failure, the listener message is the result text followed directly by
						// the memo text.
						payListener.onStvpayProcessor(-1, resultInfo + memo);

					}
				}
					break;
				default:
					break;
			}
		}
	};

	public static StvPayInfo getmPayInfos() {
		return mPayInfos;
	}

	public static void setmPayInfos(StvPayInfo mPayInfos) {
		StvPay.mPayInfos = mPayInfos;
	}

	/**
	 * The type code of the last tapped phone button; it is overwritten on each tap.
	 */
	private static java.lang.String mPayType = "";
	private static OnStvPayResultListener payListener;

	/**
	 * Each phone button carries its type code as its plain tag and a second value under
	 * `R.id.pay_type`. That second value is passed on as `trueChannel` for the QR dialog's UI,
	 * while the server channel may differ.
	 */
	private static View.OnClickListener phonePayTyeClickLsn = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			java.lang.String payType = (java.lang.String) v.getTag();
			java.lang.String payType2 = (java.lang.String) v.getTag(R.id.pay_type);
			LOG.zz(TAG, "payType = " + payType + ", mPayType = " + mPayType);
			mPayType = payType;
			// The WeChat QR, Alipay QR and yinlian buttons all request their pre-order on the
			// yinlian channel. Only the recorded event and the `trueChannel` value differ between
			// them.
			if(mPayType.equals(PayType.tenpay.getCode())) {
				//微信二维码支付（用银联通道）
				UMEvent.onEvent(v.getContext(), "PAY_TYPE_clicked_wx_qr");
				startPhoneQrDialog(payType2, v.getContext(), PayType.yinlian.getCode(), mPayInfos);
				selectModeDialog.dismiss();
			} else if (mPayType.equals(PayType.tenphpay.getCode())) {
				//手机版微信支付
				UMEvent.onEvent(v.getContext(), "PAY_TYPE_clicked_wx");
				// When WeChat is missing, this returns before the dialog is dismissed and before
				// the type is saved, so the user can pick again.
				if(!msgApi.isWXAppInstalled()) {
					Toast.makeText(v.getContext(), "未安装微信，请使用其他方式支付", Toast.LENGTH_SHORT).show();
					return;
				}
				getPrepayInfo(v.getContext(), mPayInfos, mPayType);
				selectModeDialog.dismiss();
			}else if(mPayType.equals(PayType.alipay.getCode())) {
				//阿里二维码支付（用银联通道）
				UMEvent.onEvent(v.getContext(), "PAY_TYPE_clicked_ali_qr");
				startPhoneQrDialog(payType2, v.getContext(), PayType.yinlian.getCode(), mPayInfos);
				selectModeDialog.dismiss();
			} else if (mPayType.equals(PayType.yinlian.getCode())) {
				//京东二维码支付（用银联通道）
				UMEvent.onEvent(v.getContext(), "PAY_TYPE_clicked_jingdong_qr");
				startPhoneQrDialog(payType2, v.getContext(), PayType.yinlian.getCode(), mPayInfos);
				selectModeDialog.dismiss();
			} else if(mPayType.equals(PayType.huabeiqrpay.getCode())) {
				//阿里花呗二维码支付
				UMEvent.onEvent(v.getContext(), "PAY_TYPE_clicked_ali_qr");
				startPhoneQrDialog(payType2, v.getContext(), PayType.huabeiqrpay.getCode(), mPayInfos);
				selectModeDialog.dismiss();
			}else if(mPayType.equals(PayType.aliphpay.getCode())) {
				//手机版支付宝
				UMEvent.onEvent(v.getContext(), "PAY_TYPE_clicked_ali");
				getPrepayInfo(v.getContext(), mPayInfos, mPayType);
				selectModeDialog.dismiss();
			} else if (mPayType.equals(PayType.qqpay.getCode())) {
				// QQ二维码支付
				UMEvent.onEvent(v.getContext(), "PAY_TYPE_clicked_qq_qr");
				startPhoneQrDialog(payType2, v.getContext(), PayType.qqpay.getCode(), mPayInfos);
				selectModeDialog.dismiss();
			} else if (mPayType.equals(PayType.qqphpay.getCode())) {
				UMEvent.onEvent(v.getContext(), "PAY_TYPE_clicked_qq");
				getPrepayInfo(v.getContext(), mPayInfos, mPayType);
			}else if (mPayType.equals(PayType.ypay.getCode())){
				UMEvent.onEvent(v.getContext(), "PAY_TYPE_clicked_ypay");
				getPrepayInfo(v.getContext(), mPayInfos, mPayType);
				selectModeDialog.dismiss();
			} else if (mPayType.equals(PayType.huabeipay.getCode())){
				UMEvent.onEvent(v.getContext(), "PAY_TYPE_clicked_huabei");
				getPrepayInfo(v.getContext(), mPayInfos, PayType.huabeipay.getCode());
				selectModeDialog.dismiss();
			} else if (mPayType.equals(PayType.hbfqpay.getCode())) {
				// The installment picker must confirm first: its callback sets `stages` before
				// `getPrepayInfo` reads it. Both dialogs close only after confirm.
				SelectStageDialog dialog = new SelectStageDialog(v.getContext());
				dialog.setData(mPayInfos.getCashFee());
				dialog.setOnConfirmCallBack(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The confirm view's tag holds the chosen stage count as an Integer, which
						// is unboxed here.
						stages = (int) v.getTag();
						UMEvent.onEvent(v.getContext(), "PAY_TYPE_clicked_huabei_fq");
						getPrepayInfo(v.getContext(), mPayInfos, PayType.hbfqpay.getCode());
						dialog.dismiss();
						selectModeDialog.dismiss();
					}
				});
				dialog.show();
			} else if (mPayType.equals(PayType.jd2dcodepay.getCode())) {
				// 京东白条二维码支付
				UMEvent.onEvent(v.getContext(), "PAY_TYPE_clicked_jingdong_qr");
				startPhoneQrDialog(payType2, v.getContext(),  PayType.jd2dcodepay.getCode(), mPayInfos);
				selectModeDialog.dismiss();
			}
			// Saved for every tap that reaches this point, including types that matched no branch.
			PreferenceUitl.getInstance(v.getContext()).saveString(PREF_KEY_PHONE_PAY_CHANNEL, payType);
		}
	};

	/**
	 * Shows the phone QR dialog with `getAmount`, then asks the server for a pre-order in phone
	 * mode. `channel` is the code sent to the server; `trueChannel` only drives the dialog's UI.
	 */
	private static void startPhoneQrDialog(java.lang.String trueChannel, Context context, java.lang.String channel,
			StvPayInfo payInfos) {
		phoneQrDialog.showTVPayDialog(java.lang.String.valueOf(getAmount(payInfos)), payInfos.getCpName(), payInfos.getBody());
		updateDialogUI(trueChannel, context, channel, payInfos, false);
	}
	
	/**
	 * The TV dialog reacts to focus (remote navigation) rather than clicks. Each focus gain
	 * creates a new pre-order for that channel and shows its QR code.
	 */
	private static View.OnFocusChangeListener payTypeClicklsn = new View.OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			java.lang.String channel = (java.lang.String) v.getTag();
			LOG.zz(TAG, "payTypeClicklsn channel = " + channel + ", hasFocus = " + hasFocus);
			if(hasFocus) {
				LOG.i(TAG, "updateDialogUI2:" + channel);
				// tenpay and alipay are mapped to yinlian before saving, so a later TV payment
				// opens on yinlian rather than on the focused button's own code.
				if(PayType.tenpay.getCode().equals(channel) || PayType.alipay.getCode().equals(channel)) {
					channel = PayType.yinlian.getCode();
				}
				updateDialogUI("", v.getContext(), channel, mPayInfos, true);
				PreferenceUitl.getInstance(v.getContext()).saveString(PREF_KEY_TV_PAY_CHANNEL, channel);
			}
		}
	};

	/**
	 * Shows the cash fee, not `getAmount`. The wallet button appears only when the goods type is
	 * not 1, the wallet config is open, `yCoinFlag` is not "N" and pay-without-login is not
	 * hidden. In that case the wallet channel replaces the one passed in. Example: saved channel
	 * huabeiqrpay, goods type 0, wallet open, flag "Y" gives a dialog opening on ypay.
	 */
	private static void startTVPayDialog(Context context, java.lang.String channel, StvPayInfo payInfos) {
		qrDialog.setRebate(payInfos.isRebate());
		qrDialog.setyCoinFlag(payInfos.getyCoinFlag());
		qrDialog.setrCoinFlag(payInfos.getrCoinFlag());
		qrDialog.showTVPayDialog(java.lang.String.valueOf(getCashFee(payInfos)), payInfos.getCpName(), payInfos.getBody());
		qrDialog.setPhonePayClickLsn(phonePayTyeClickLsn);
		boolean isOpen = MainConfigManager.getIns().isConfigOpen(Launcher.getInstance().getContext(), "wallet");
		if(payInfos.getGoodsType() != 1 && isOpen && !"N".equalsIgnoreCase(payInfos.getyCoinFlag()) && !DatConfigManager.getInstance().ishidePayWithoutLogin()) {
			qrDialog.showYPayBtn();
			channel = PayType.ypay.getCode();
		} else {
			qrDialog.hideYPayBtn();
		}
		LOG.i(TAG, "updateDialogUI3:" + channel);
		updateDialogUI("", context, channel, payInfos, true);
	}
	/**
	 * Releasing Back reports -2 and stops polling. Returning false lets the dialog's normal Back
	 * handling still run.
	 */
	private static DialogInterface.OnKeyListener selectDialogKeyLsn = new DialogInterface.OnKeyListener() {

		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
				// 返回取消支付
				payListener.onStvpayProcessor(-2, "取消支付");
				if (repeatQuery != null){
					repeatQuery.removeMessages(MSG_QUERY_RESULT);
				}
			}
			return false;
		}
	};

	/**
	 * The `(int)` cast truncates, so a cash fee below 1 counts as zero. Example: cashFee 600 and
	 * totalFee 800 give 600; cashFee 0.5 gives 800.
	 */
	public static double getAmount(StvPayInfo payInfos) {
		double amount = 0;
		if((int)payInfos.getCashFee() == 0) {
			amount = payInfos.getTotalFee();
		} else {
			amount = payInfos.getCashFee();
		}
		return amount;
	}
	
	/**
	 * Updates the shown dialog for `channel`, then creates a server pre-order. On success it
	 * displays the returned QR code and starts status polling. `isTV` picks which dialog is
	 * updated, checked and dismissed.
	 */
	private static void updateDialogUI(java.lang.String trueChannel, final Context context, final java.lang.String channel,
			StvPayInfo payInfos, final boolean isTV) {
		if(isTV) {
			qrDialog.updateUI(trueChannel, channel);
		} else {
			phoneQrDialog.updateUI(trueChannel, channel);
		}
		// Request fields come from `payInfos` plus `transId`. Cash and discount fees are truncated
		// to int, while `totalFee` keeps its decimal text.
		Map<java.lang.String, java.lang.String> params = new HashMap<java.lang.String, java.lang.String>();
		// 支付渠道
		params.put("payChannel", channel);
		// 游戏代码
		params.put("corpId", payInfos.getCorpId());
		// 游戏包名
		params.put("appId", payInfos.getAppId());
		// CP订单号
		params.put("outTradeNo", payInfos.getOutTradeNo());
		// 支付金额
		params.put("totalFee", java.lang.String.valueOf(payInfos.getTotalFee()));

		// 渠道
		params.put("appChannel", payInfos.getAppChannel());

		// 通知地址
		params.put("notifyUrl", payInfos.getNotifyUrl());
		// CP签名
		params.put("sign", payInfos.getSign());
		// 终端ID
		params.put("transID", transId);
		// 现金金额
		params.put("cashFee", java.lang.String.valueOf((int) payInfos.getCashFee()));
		// 优惠金额
		params.put("discountFee", java.lang.String.valueOf((int) payInfos.getDiscountFee()));
		//联动支付（京东白条）
		if (PayType.jd2dcodepay.getCode().equals(channel)) {
			// For jd2dcodepay, a fixed `preProduct` is added and `attach` carries the cloud
			// username instead of the order's own attach value.
			params.put("preProduct", "BAITIAO_ONE");
			params.put("attach", InitInfo.getXyCloudUsername(context));
		} 
    	else {
       		// 附加信息
    		params.put("attach", payInfos.getAttach());
    	}
		// UTF-8 is always supported by Java, so the catch is not expected to run. If it did,
		// `body` would be left out of the request.
		try {
			java.lang.String cod = URLEncoder.encode(payInfos.getBody(), "UTF-8");
			LOG.zz(TAG, "cod = " + cod);
			params.put("body", URLEncoder.encode(payInfos.getBody(), "UTF-8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		// Adds the URL-encoded `extend` JSON; see `setExtend`.
		setExtend(channel, context, params, payInfos);
		LOG.i(TAG, "params:" + params.toString());
		api.createPreOrder(params, new TaskCallback<java.lang.String>() {
			@Override
			public void onSuccess(java.lang.String t) {
				// A response arriving after the matching dialog has closed is dropped, and no
				// polling starts for it.
				if(isTV ? qrDialog.isShowDialog() : phoneQrDialog.isShowing()) {
					LOG.zz(TAG, "createPreOrder t = " + t);
					java.lang.String url = null;
					try {
						JSONObject jsonResult = new JSONObject(t);
						Log.e("参数", jsonResult.toString());
						url = jsonResult.optString("codeUrl");
						Log.e("参数url", url);
						// Both values are kept for `queryOrderResult`. A missing key yields an
						// empty string because `optString` is used.
						xiaoyTradeNo = jsonResult.optString("xiaoyTradeNo");
						sign = jsonResult.optString("sign");
					} catch (JSONException e) {
						e.printStackTrace();
					}
		            if(isTV) {
		            	qrDialog.showQRImage(url, channel);
		            } else {
		            	phoneQrDialog.showQRImage(url);
		            }
					// Every successful pre-order restarts the five-minute polling window.
					repeatQueryOrderResult();
				}
			}

			@Override
			public void onError(int code) {
				LOG.zz(TAG, "createPreOrder code = " + code, "e");
				qrDialog.dismissDialog();
				if (isTV) {
					qrDialog.dismissDialog();
				} else {
					phoneQrDialog.dismissQRDialog();
				}
				payListener.onStvpayProcessor(-1, java.lang.String.valueOf(code));
				Toast.makeText(context, "创建预支付订单错误:" + code, Toast.LENGTH_LONG).show();
			}

			@Override
			public void onFail(java.lang.String t) {
				LOG.zz(TAG, "createPreOrder t = " + t, "w");
				if (isTV) {
					qrDialog.dismissDialog();
				} else {
					phoneQrDialog.dismissQRDialog();
				}
				payListener.onStvpayProcessor(-1, t);
				Toast.makeText(context, "创建预支付订单失败:" + t, Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * Writes a JSON object into `params` under `extend` as URL-encoded UTF-8. `commodCode`
	 * defaults to the app id. For ypay it becomes `attach` when the goods type is 2 or more. For
	 * goods type 1 on any other channel it becomes the goods id. If building the JSON fails,
	 * `extend` is left out.
	 */
	public static void setExtend(java.lang.String channel, Context context, Map<java.lang.String, java.lang.String> params,
			StvPayInfo payInfos) {
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject();
			jsonObject.put("userTk", InitInfo.getUserTk(context));
			jsonObject.put("commodCode", java.lang.String.valueOf(Launcher.mAppId));
			jsonObject.put("mainType", payInfos.getMainType());
			jsonObject.put("mainId", payInfos.getMainId());
			jsonObject.put("payType", payInfos.getCouponPayType());
			jsonObject.put("channelName", Launcher.mChannel);
			jsonObject.put("gameCode", java.lang.String.valueOf(Launcher.mAppId));
			if (channel.equals(PayType.ypay.getCode())) {
				jsonObject.put("userTk", InitInfo.getUserTk(context));

				if (payInfos.getGoodsType() >= 2) {
					jsonObject.put("commodCode", payInfos.getAttach());
				} else {
					jsonObject.put("commodCode", java.lang.String.valueOf(Launcher.mAppId));
				}
				params.put("extend", URLEncoder.encode(jsonObject.toString(), "utf-8"));
			} else if (payInfos.getGoodsType() == 1) {
				jsonObject.put("userTk", InitInfo.getUserTk(context));
				jsonObject.put("commodCode", payInfos.getGoodsId());
				params.put("extend", URLEncoder.encode(jsonObject.toString(), "utf-8"));
			} else {
				params.put("extend", URLEncoder.encode(jsonObject.toString(), "utf-8"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Must run before `pay()`, since the dialogs and SDK handles used there are created here.
	 */
	public static void init(Context context) {
		DisplayHelper.initDisplayParams(context);
		initPayParams(context);
		selectModeDialog = new PaySelectModeDialog(context);
		selectModeDialog.setSelectModeDialogOnKeyLsn(selectDialogKeyLsn);
		// These two instances are created and not kept here. The view used for TV payment is
		// whatever `PayViewFactory` returns next.
		new QRCodeDialog(context);
		new QRCodePortraitDialog(context);
		qrDialog = PayViewFactory.getInstance().getPayView();
		phoneQrDialog = new PhoneQRDialog(context);
		// Without this focus listener, moving between TV channels would not request new
		// pre-orders.
		qrDialog.setPayTypeFocuslsn(payTypeClicklsn);
	}

	/**
	 * Registers the configured WeChat app id and creates the QQ wallet API. QQ support is checked
	 * only for logging, and a null QQ instance is logged rather than thrown.
	 */
	private static void initPayParams(Context context) {
		java.lang.String pkgName = context.getPackageName();
		LOG.zz(TAG, "pay() initPayParams pkgName = " + pkgName);
		wxAppId = DatConfigManager.getInstance().getWxAppId();
		msgApi = WXAPIFactory.createWXAPI(context, null);
		msgApi.registerApp(wxAppId);
		qqAppId = DatConfigManager.getInstance().getQqAppId();
		openApi = OpenApiFactory.getInstance(context, qqAppId);
		// 判断手机QQ是否支持支付api
		if (openApi != null) {
			boolean isSupport = openApi.isMobileQQSupportApi("pay");
			if (!isSupport) {
				LOG.i(TAG, "不支持手机QQ支付");
			} else {
				LOG.i(TAG, "支持手机QQ支付");
			}
		} else {
			LOG.i(TAG, "手机QQ支付实例化失败");
		}
		ixyapi = XYAPIFactory.createXYAPI(context, null);
	}

	private static java.lang.String qqAppId;
	/**
	 * Overrides `dispatchMessage` instead of `handleMessage`, so the polling logic runs before
	 * `super` is reached. The first query comes 5 s after `repeatQueryOrderResult`. After that,
	 * queries come every 3 s until 90 s have passed, every 10 s until 180 s, and every 30 s until
	 * 300 s. Example: a query at 100 s schedules the next one for 110 s. A query at 299 s
	 * schedules one more at 329 s, which then stops the chain.
	 */
	private static Handler repeatQuery = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {

			switch (msg.what) {
				case MSG_QUERY_RESULT:
					queryOrderResult(mPayInfos);
					// When a second chain has a message pending, this chain schedules nothing
					// more, so overlapping pre-orders merge into one polling chain.
					if (!repeatQuery.hasMessages(MSG_QUERY_RESULT) && !(System.currentTimeMillis()-startQueryTime>300000)) {
						if (System.currentTimeMillis() - startQueryTime < 90000) {
							repeatQuery.sendEmptyMessageDelayed(MSG_QUERY_RESULT, 3000);
						}else if (System.currentTimeMillis() - startQueryTime < 90000 * 2) {
							repeatQuery.sendEmptyMessageDelayed(MSG_QUERY_RESULT, 10000);
						} else {
							repeatQuery.sendEmptyMessageDelayed(MSG_QUERY_RESULT, 3000 * 10);
						}
					} else {
						return;
					}
					break;
				default:
					break;
			}
			super.dispatchMessage(msg);
		}
	};
	/**
	 * Set by `repeatQueryOrderResult`; all polling intervals are measured from it.
	 */
	private static long startQueryTime;

	/**
	 * Only "TV" (case ignored) opens the TV dialog; null, empty or any other value opens the phone
	 * selection dialog. On TV, the saved channel is used, or if none is saved, ypay when the
	 * wallet rules allow it and huabeiqrpay otherwise. `startTVPayDialog` may still switch it to
	 * ypay.
	 */
	public static void pay(Context context, StvPayInfo infos, java.lang.String tvOrPhone, OnStvPayResultListener payLsn) {
		api = Api.getInstance(context);
		payListener = payLsn;
		mPayInfos = infos;
		LOG.i("devlog", "print StvPayInfo = " + infos.toString());
		transId = UUID.randomUUID().toString();
		LOG.zz("devlog", "pay() tvOrPhone = " + tvOrPhone);
		
		if(!TextUtils.isEmpty(tvOrPhone) && tvOrPhone.equalsIgnoreCase("TV")) {
			boolean isOpen = MainConfigManager.getIns().isConfigOpen(Launcher.getInstance().getContext(), "wallet");
			java.lang.String defaultPay;
			if(infos.getGoodsType() != 1 && isOpen && !DatConfigManager.getInstance().ishidePayWithoutLogin()) {
				defaultPay = PayType.ypay.getCode();
			} else {
				defaultPay = PayType.huabeiqrpay.getCode();
			}
			java.lang.String lastChannel = PreferenceUitl.getInstance(context).getString(PREF_KEY_TV_PAY_CHANNEL, defaultPay);
			if (infos.getGoodsType() == 1 && PayType.ypay.getCode().equals(lastChannel)) {
				lastChannel = PayType.ypay.getCode();
			}
			LOG.zz("devlog", "TV pay() lastChannel = " + lastChannel);
			startTVPayDialog(context, lastChannel, infos);
		} else {
			startPhoneSelectDialog(context, mPayInfos);
		}
	}

	private static java.lang.String wxAppId;

	/**
	 * Fills a WeChat `PayReq` from the server's prepay fields and its signature, with the fixed
	 * package value "Sign=WXPay". It registers the app id from the response before sending. No
	 * listener call happens here; the result is found by the order polling that `getPrepayInfo`
	 * starts.
	 */
	private static void callWxPay(java.lang.String appId, java.lang.String partnerId, java.lang.String prepayId, java.lang.String nonceStr,
			java.lang.String timeStamp, java.lang.String sign) {
		PayReq req = new PayReq();
		req.appId = appId;
		req.partnerId = partnerId;
		req.prepayId = prepayId;
		req.packageValue = "Sign=WXPay";
		req.nonceStr = nonceStr;
		req.timeStamp = timeStamp;

		List<NameValuePair> signParams = new LinkedList<NameValuePair>();
		signParams.add(new BasicNameValuePair("appid", req.appId));
		signParams.add(new BasicNameValuePair("noncestr", req.nonceStr));
		signParams.add(new BasicNameValuePair("package", req.packageValue));
		signParams.add(new BasicNameValuePair("partnerid", req.partnerId));
		signParams.add(new BasicNameValuePair("prepayid", req.prepayId));
		signParams.add(new BasicNameValuePair("timestamp", req.timeStamp));
		req.sign = sign;
		msgApi.registerApp(appId);
		msgApi.sendReq(req);
	}

	/**
	 * `payV2` blocks, so it runs on a new thread, and its result returns through `mHandler`. The
	 * context must be an `Activity`, or the cast throws.
	 */
	private static void callZfbPay(final Context context, StvPayInfo payInfos) {

		final java.lang.String payInfo = payInfos.getPrePayInfo();
		LOG.zz(TAG, "callZfbPay() orderInfo decode = " + payInfo);

		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask((Activity) context);
				// 调用支付接口，获取支付结果
				Map<java.lang.String, java.lang.String> result = alipay.payV2(payInfo, true);

				Log.i("msp", result.toString());

				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);

			}
		};

		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	
	/**
	 * Fills a QQ wallet `PayApi` from values `getPrepayInfo` stored in `infos`. The callback
	 * scheme is "qwallet" plus the app id. If `checkParams` fails, this only logs, and the
	 * listener is not told.
	 */
	private static void callQQPay(Context context, StvPayInfo infos){
		LOG.zz(TAG, "callQQPay() infos = ");
		
		PayApi api = new PayApi();
		api.appId = qqAppId;
		api.serialNumber = infos.getSerialNumber();
		api.callbackScheme = "qwallet" + qqAppId;
		api.tokenId = infos.getTokenId();
		api.pubAcc = infos.getPubAcc();
		api.pubAccHint = "更多攻略请关注示例公司微信公众号:example-account";
		api.nonce = infos.getNonce();
		api.timeStamp = infos.getTimeStamp();
		api.bargainorId = infos.getBargainorId();
		api.sig = infos.getSig();
		api.sigType = "HMAC-SHA1";

		LOG.zz(TAG, "callQQPay() params api.appId = " + api.appId + ", api.serialNumber = " + api.serialNumber 
				+ ", api.tokenId = " + api.tokenId + ", api.pubAcc = " + api.pubAcc + ", api.pubAccHint = " + api.pubAccHint 
				+ ", api.nonce = " + api.nonce + ", api.timeStamp = " + api.timeStamp + ", api.bargainorId = " + api.bargainorId 
				+ ", api.sig = " + api.sig + ", api.sigType  =" + api.sigType );
		if (api.checkParams()) {
			LOG.zz(TAG, "callQQPay() params valid");
		    openApi.execApi(api);
		}
		else {
			LOG.zz(TAG, "callQQPay() params invalid");
		}
	}
	
	/**
	 * Unlike `getAmount`, this has no fallback to `totalFee`, so a zero cash fee shows as 0.
	 */
	public static double getCashFee(StvPayInfo payInfos) {
		double amount = payInfos.getCashFee();
		return amount;
	}

	/**
	 * Asks the user to confirm before the wallet payment. Non-phone devices use the shared
	 * `MyAlertDialog`; phones use a `PayConfirmDialog` showing the cash fee. Cancel does nothing,
	 * so the listener gets no result.
	 */
	private static void callYPay(final Context context, final java.lang.String orderNo, final java.lang.String exterOrderNo) {
		if (!DensityUtil.isPhone(context)) {
			final MyAlertDialog alertDialog = MyAlertDialog.getInstance(context);
			alertDialog.setAlertMes("您确认支付吗？");
			alertDialog.setPositiveButton(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					callYPayApi(context, orderNo, exterOrderNo, alertDialog);
				}
			});
			alertDialog.show();
		} else {
			final PayConfirmDialog confirmDialog = new PayConfirmDialog(context);
			confirmDialog.setPayInfo(java.lang.String.valueOf(getCashFee(mPayInfos)), mPayInfos.getCpName(), mPayInfos.getBody());
			confirmDialog.setConfirmCallback(new PayConfirmDialog.PayConfirmCallback() {

				@Override
				public void ok() {
					callYPayApi(context, orderNo, exterOrderNo, confirmDialog);
				}

				@Override
				public void cancle() {
				}
			});

			confirmDialog.show();
		}
	}

	/**
	 * A `payStatus` of 1 reports success, closes the confirm dialog and refreshes the TV dialog's
	 * server info if it is showing. A status of -1 reports failure, and other values are ignored.
	 * The dismiss listener is attached before `sendReq`, so closing the dialog always stops the
	 * status checks.
	 */
	private static void callYPayApi(final Context context, final java.lang.String orderNo, final java.lang.String exterOrderNo, final Dialog dialog) {
		XYReq xyReq = new XYReq.Builder().orderNo(orderNo).exterOrderNo(exterOrderNo).callback(new XYReq.PayCallback() {
			@Override
			public void payCallback(int payStatus, java.lang.String orderNo) {
				LOG.i(TAG, "ypan->payStatus:" + payStatus + " orderNo:" + orderNo);
				if (payStatus == 1) {
					payListener.onStvpayProcessor(0, orderNo);
					ToastUtil.show(context, "支付成功");
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
					if (qrDialog.isShowDialog()) {
						qrDialog.getServerInfo();
					}
				} else if (payStatus == -1) {
					payListener.onStvpayProcessor(-1, orderNo);
				}
			}
		}).build();
		// The order's status checks end with the confirm dialog: paid, or closed by the user.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				ixyapi.stopCheck();
			}
		});
		ixyapi.sendReq(xyReq);
	}

	/**
	 * The back button reports -2, closes the dialog and sends a JSON `CancelOrder` message to the
	 * plugin host. The amount is shown in yuan: `getAmount` 650 gives 6.5, then formatted with
	 * "元". The wallet button here checks only goods type and wallet config, unlike the TV dialog.
	 */
	private static void startPhoneSelectDialog(Context context, StvPayInfo infos) {
		selectModeDialog.setPhonePayClickLsn(phonePayTyeClickLsn);
		selectModeDialog.setOnBackClickLsn(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				payListener.onStvpayProcessor(-2, "取消支付");
				selectModeDialog.dismiss();
				CancelOrder cancelOrder = new CancelOrder("支付取消", -1);
				Launcher.getInstance().getSdkInterface().onPluginMessage(GsonUtil.bean2Json(cancelOrder));
			}
		});

		selectModeDialog.showPaySelectWindow();
		selectModeDialog.setProductName(infos.getDetail());
		double mon = (double) ((double)getAmount(infos)/(double)100);
		selectModeDialog.setMoney(MoneyFormat.formatMoney(mon)+"元");
		boolean isOpen = MainConfigManager.getIns().isConfigOpen(Launcher.getInstance().getContext(), "wallet");
		if(infos.getGoodsType() != 1 && isOpen ) {
			selectModeDialog.showYPayBtn();
		} else {
			selectModeDialog.hideYPayBtn();
		}
	}

	/**
	 * Requests prepay data for an app-based payment and dispatches it to the matching SDK by
	 * `payType`. `payChannel` is chosen per type, and a type with no mapping sends no
	 * `payChannel`. `body` uses `getDetail`, while the QR path uses `getBody`.
	 */
	private static void getPrepayInfo(final Context context, final StvPayInfo payInfos, final java.lang.String payType) {
		LOG.zz(TAG, "getPrepayInfo payType = " + payType);
		Map<java.lang.String, java.lang.String> params = new HashMap<java.lang.String, java.lang.String>();
		// 支付渠道
		if (payType.equals(PayType.tenphpay.getCode())) {
			params.put("payChannel", DatConfigManager.getInstance().getWxPayChannel());// 支付渠道
		}
		if(payType.equals(PayType.aliphpay.getCode())) {
			params.put("payChannel", "41");// 支付渠道
		}
		if(payType.equals(PayType.ypay.getCode())) {
			params.put("payChannel", "150");// 支付渠道
		}
		if (payType.equals(PayType.qqphpay.getCode())) {
			params.put("payChannel", DatConfigManager.getInstance().getQQPayChannel());// QQ钱包支付渠道
		}
		if (payType.equals(PayType.hbfqpay.getCode())) {
			params.put("payChannel", "76");// 支付渠道
			params.put("stagesNum", java.lang.String.valueOf(stages)); //分期数
		}
		if (payType.equals(PayType.huabeipay.getCode())) {
			params.put("payChannel", "75");// 支付渠道
		}
		java.lang.String pkgName = context.getPackageName();
		LOG.zz(TAG, "pay() getPrepayInfo pkgName = " + pkgName);
		// For this package name, the fixed channel replaces whatever the pay type chose.
		if(pkgName.equals("com.lordalia.calabash.ph")) {
			params.put("payChannel", "38");//支付渠道
		} 
		params.put("corpId", payInfos.getCorpId());
		// 游戏包名
		params.put("appId", payInfos.getAppId());
		// CP订单号
		params.put("outTradeNo", payInfos.getOutTradeNo());
		// 支付金额
		params.put("totalFee", java.lang.String.valueOf(payInfos.getTotalFee()));
		// 渠道
		params.put("appChannel", payInfos.getAppChannel());
		// 通知地址
		params.put("notifyUrl", payInfos.getNotifyUrl());
		// 终端ID
		params.put("transID", transId);
		// CP签名
		params.put("sign", payInfos.getSign());
		// 终端支付类型
		params.put("payType", payType);
		// 现金金额
		params.put("cashFee", java.lang.String.valueOf((int) payInfos.getCashFee()));
		// 优惠金额
		params.put("discountFee", java.lang.String.valueOf((int) payInfos.getDiscountFee()));

		try {
			params.put("body", URLEncoder.encode(payInfos.getDetail(), "UTF-8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		// 附加信息
		params.put("attach", payInfos.getAttach());

		setExtend(payType, context, params, payInfos);

		LOG.i(TAG, "getPrepayInfo param:" + params.toString());
		// Any failure, error or JSON problem reports -1. An empty response body produces no
		// listener call at all.
		Api.getInstance(context).createPreOrder(params, new TaskCallback<java.lang.String>() {

			@Override
			public void onSuccess(java.lang.String t) {
				if (!TextUtils.isEmpty(t)) {
					LOG.i(TAG, "response:" + t);
					try {
						JSONObject jsonResult = new JSONObject(t);
						Log.i("StvPay支付订单", jsonResult.toString());
						java.lang.String msg;
						if (payType.equals(PayType.tenphpay.getCode())) {
							msg = jsonResult.optString("msg");
							JSONObject msgJson = new JSONObject(msg);
							java.lang.String prepayid = msgJson.optString("prepayid");
							java.lang.String callPayParams = msgJson.optString("callPayParams");
							JSONObject callPayParamsJson = new JSONObject(callPayParams);
							java.lang.String appid = callPayParamsJson.optString("appid");
							java.lang.String partnerId = callPayParamsJson.optString("partnerid");
							java.lang.String nonceStr = callPayParamsJson.optString("noncestr");
							java.lang.String timeStamp = callPayParamsJson.optString("timestamp");
							java.lang.String sign = callPayParamsJson.optString("sign");
							callWxPay(appid, partnerId, prepayid, nonceStr, timeStamp, sign);

						}
						// All three Alipay-based types pass the server's `msg` string unchanged as
						// the order info for `payV2`.
						if (payType.equals(PayType.aliphpay.getCode()) || payType.equals(PayType.hbfqpay.getCode()) || payType.equals(PayType.huabeipay.getCode())) {// 支付宝
							msg = jsonResult.optString("msg");
							LOG.zz(TAG, "call alipay before, msg = " + msg);
							payInfos.setPrePayInfo(msg);
							callZfbPay(context, payInfos);
						}
						if (payType.equals(PayType.qqphpay.getCode())) {// QQ支付
							msg = jsonResult.optString("msg");
							JSONObject msgJson = new JSONObject(msg);
							java.lang.String callPayParams = msgJson.optString("callPayParams");
							JSONObject callPayParamsJson = new JSONObject(callPayParams);
							java.lang.String tokenId = callPayParamsJson.optString("tokenId");
							java.lang.String pubAcc = callPayParamsJson.optString("pubAcc");
							java.lang.String nonce = callPayParamsJson.optString("nonce");
							java.lang.String bargainorId = callPayParamsJson.optString("bargainorId");
							java.lang.String sig = callPayParamsJson.optString("sign");

							payInfos.setSerialNumber(tokenId);
							payInfos.setTokenId(tokenId);
							payInfos.setPubAcc(pubAcc);
							payInfos.setNonce(nonce);
							// The timestamp comes from the local clock in milliseconds, not from
							// the response, and the token id also serves as the serial number.
							payInfos.setTimeStamp(System.currentTimeMillis());
							payInfos.setBargainorId(bargainorId);
							payInfos.setSig(sig);
							callQQPay(context, payInfos);
						}
						if (payType.equals(PayType.ypay.getCode())) {
							// `getString` throws when the key is missing, which lands in the catch
							// below and reports -1.
							java.lang.String orderNo = jsonResult.getString("thirdTradeNo");
							java.lang.String exterOrderNo = jsonResult.getString("xiaoyTradeNo");
							callYPay(context, orderNo, exterOrderNo);
						}
						// Only WeChat and QQ app payments are polled. Alipay reports through
						// `mHandler` and the wallet through its own callback.
						if (payType.equals(PayType.tenphpay.getCode()) || payType.equals(PayType.qqphpay.getCode())) {
							xiaoyTradeNo = jsonResult.optString("xiaoyTradeNo");
							repeatQueryOrderResult();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						LOG.zz(TAG, "getPrepayInfo exception e = " + e.getMessage());
						payListener.onStvpayProcessor(-1, e.getMessage());
					}
				}
			}

			@Override
			public void onFail(java.lang.String code) {
				LOG.zz(TAG, "getPrepayInfo onFail code= " + code);
				payListener.onStvpayProcessor(-1, code);
			}

			@Override
			public void onError(int code) {
				LOG.zz(TAG, "getPrepayInfo onError code= " + code);
				payListener.onStvpayProcessor(-1, java.lang.String.valueOf(code));
			}
		});
	}

	/**
	 * 查询订单支付结果，最大时长
	 */
	private static void repeatQueryOrderResult() {
		// Resets the clock, so the five-minute window counts from the latest pre-order.
		startQueryTime = System.currentTimeMillis();
		repeatQuery.sendEmptyMessageDelayed(MSG_QUERY_RESULT, 5000);
	}
	
	/**
	 * Does nothing when `payInfos` is null. Success requires `status` "0` and `payStatus` "2" or
	 * "10". It then reports 0, closes the first visible dialog (TV QR, phone QR, then selection),
	 * shows a toast and stops polling. Any other answer, error or failure only logs, and polling
	 * continues.
	 */
	private static void queryOrderResult(final StvPayInfo payInfos) {
		if(payInfos != null) {
			Map<java.lang.String, java.lang.String> params = new HashMap<java.lang.String, java.lang.String>();
			params.put("outType", "1");
			params.put("corpId", payInfos.getCorpId());
			params.put("appId", payInfos.getAppId());
			params.put("xiaoyTradeNo", xiaoyTradeNo);
			params.put("outTradeNo", payInfos.getOutTradeNo());
			params.put("sign", sign);
			api.queryOrderResult(params, new TaskCallback<java.lang.String>() {

				@Override
				public void onSuccess(java.lang.String t) {
					LOG.zz(TAG, "queryOrderResult t = " + t);
					try {
						JSONObject jsonResult = new JSONObject(t);
						java.lang.String status = jsonResult.optString("status");
						java.lang.String paystatus = jsonResult.optString("payStatus");
						if (status.equals("0") && (paystatus.equals("2") || paystatus.equals("10"))) {
							payListener.onStvpayProcessor(0, t);
							if(qrDialog.isShowDialog()) {
								qrDialog.dismissDialog();
							} else if (phoneQrDialog.isShowing()) {
								phoneQrDialog.dismissQRDialog();
							} else if (selectModeDialog.isShowing()) {
								selectModeDialog.dismiss();
							}
							ToastUtil.show(Launcher.activity,"支付成功");
							repeatQuery.removeMessages(MSG_QUERY_RESULT);
							
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}

				@Override
				public void onError(int code) {
					LOG.zz(TAG, "queryOrderResult code = " + code, "e");
				}

				@Override
				public void onFail(java.lang.String t) {
					LOG.zz(TAG, "queryOrderResult t = " + t, "w");
				}
			});
		}
	}

	/**
	 * Public entry that forwards a result to the current listener, skipping the call when no
	 * payment has set one.
	 */
	public static void payCallback(int code, java.lang.String message) {
		if (payListener != null) {
			payListener.onStvpayProcessor(code, message);
		}
	}
}
