/*
 * Runs a zxing-based capture screen that turns a scanned sync-account QR code into a native SDK
 * login. The scan interceptor sends text with an event id to getQRByEventId, which decodes the
 * account; uploadSyncLoginInfo then reports the sync, and doLogin calls Launcher's native login
 * and closes the screen. WeChat and other web links are diverted by filter. The isWorking flag and
 * the start timestamp are shared by the callbacks to drop scans while a request chain runs, and
 * failure branches clear isWorking so scanning resumes.
 */
package com.lordalia.stvgamesdk.plugin.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.CaptureActivity;
import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.CaptureResultIntercept;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.journeyapps.barcodescanner.Size;
import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.ad.UMEvent;
import com.lordalia.stvgamesdk.plugin.bean.AsyncAccount;
import com.lordalia.stvgamesdk.plugin.bean.InitInfo;
import com.lordalia.stvgamesdk.plugin.bean.SyncInfo;
import com.lordalia.stvgamesdk.plugin.bean.SyncResultInfo;
import com.lordalia.stvgamesdk.plugin.business.UserLogin;
import com.lordalia.stvgamesdk.plugin.net.Api;
import com.lordalia.stvgamesdk.plugin.utils.DensityUtil;
import com.lordalia.stvgamesdk.plugin.utils.DeviceState;
import com.lordalia.stvgamesdk.plugin.utils.GsonUtil;
import com.lordalia.stvgamesdk.plugin.utils.HandlerUtil;
import com.lordalia.stvgamesdk.plugin.utils.LOG;
import com.lordalia.stvgamesdk.plugin.utils.StringUtils;
import com.lordalia.stvgamesdk.plugin.utils.ToastUtil;
import com.lordalia.stvgamesdk.plugin.windows.BindGuestToastWindow;
import com.lordalia.stvgamesdk.plugin.windows.LoadingView;
import com.lordalia.stvgamesdk.plugin.windows.ScoreTopBarLayout;
import com.lordalia.stvgamesdk.plugin.windows.SyncAccountWindow;

import java.util.HashMap;
import java.util.Map;

public class ScannerActivity extends CaptureActivity implements Handler.Callback {
	private HandlerUtil.HandlerHolder handlerHolder;
	private SyncAccountWindow syncAccountWindow;
	private BindGuestToastWindow guestToastWindow;

	/**
	 * Loaded once in initView; its presence decides what the history button and tutorial link do.
	 */
	private AsyncAccount cacheAsync = null;
	/**
	 * Set by getQRByEventId and read by uploadSyncLoginInfo, doLogin and the guest toast window,
	 * so it must be non-null before an upload starts.
	 */
	private AsyncAccount account;
	private TextView zxing_toast_view;
	private TextView tv_course;
	private Button btn_history;

	/**
	 * True from an accepted scan until its request chain ends; new results are ignored while it is
	 * set.
	 */
	private boolean isWorking;

	private DecoratedBarcodeView decoratedBarcodeView;
	private LoadingView loadingView;
	/**
	 * Time in milliseconds of the last accepted scan; it starts at 0, so the first scan always
	 * passes the 3-second check.
	 */
	private long start;
	private ScoreTopBarLayout topBarLayout;

	/**
	 * Locks portrait and uses the portrait layout only when the device is in portrait, then fills
	 * the window; initView must follow setContentView because it looks up views from the chosen
	 * layout.
	 */
	@Override
	protected DecoratedBarcodeView initializeContent() {
		int orientation = DeviceState.getOrientation(this);
		if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			setContentView(R.layout.activity_scanner_portrait);
		} else {
			setContentView(R.layout.activity_scanner);
		}
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		decoratedBarcodeView = (DecoratedBarcodeView) findViewById(R.id.zxing_barcode_scanner);

		// The frame is a square with sides at 60% of screen height, truncated to int: a
		// 1080-pixel-high screen gives 648 by 648.
		int screenHeight = (int) (DensityUtil.getScreenHeight(this) * 0.6);
		decoratedBarcodeView.getBarcodeView().setFramingRectSize(new Size(screenHeight, screenHeight));
		initView();
		return decoratedBarcodeView;
	}

	@Override
	protected void onCaptureManagerReady(CaptureManager capture) {
		LOG.i("manager is ready", "");
		capture.setResultIntercept(new CaptureResultIntercept() {
			@Override
			public boolean onInterceptResult(BarcodeResult result) {
				long temp = System.currentTimeMillis();
				// ignore scans within 3 seconds of the last one or while a request is running
				if (temp - start > 3000 && !isWorking) {
					isWorking = true;
					// start moves only on acceptance: after accepting at 10000 ms, a result at
					// 12500 ms is dropped (2500 is not over 3000), while one at 13001 ms passes if
					// isWorking is false.
					start = temp;
					String value = result.getText();
					String eventId = AsyncAccount.getEventIdByUrl(value);
					if (!StringUtils.isEmpty(eventId)) {
						umevemt(ScanType.login);
						getQRByEventId(eventId);
					} else {
						// filter returns true when it handled the text itself, so only the flag is
						// cleared; otherwise cannotRead clears it and shows the unreadable toast.
						if (!filter(value)) {
							cannotRead();
						} else {
							isWorking = false;
						}
					}
					LOG.i("eventId", eventId);
					LOG.i("onInterceptResult", value);
				}
				return true;
			}
		});
	}

	/**
	 * Third has no case, so it falls to default and the event is sent with an empty value.
	 */
	private void umevemt(ScanType scanType) {
		String value="";
		switch (scanType) {
		case login:
			value="login";
			break;
		case getPH:
			value="getPH";
			break;
		case WXLogin:
			value="WXLogin";
			break;
		case other:
			value="other";
			break;
		default:
			break;
		}
		UMEvent.onEvent(this, "ACC_PH_scanSuccess",value);

	}

	/**
	 * WeChat URLs are checked first, so an https link to the WeChat domain shows the WeChat toast
	 * instead of opening a browser; other http or https text opens the browser and finishes this
	 * screen.
	 */
	private boolean filter(String value) {
		boolean isUrl = false;
		if (value.contains("weixin.qq.com")) {
			isUrl = true;
			ToastUtil.show(this, "使用微信扫码登录");
			umevemt(ScanType.WXLogin);
		} else if (value.startsWith("http://") || value.startsWith("https://")) {
			isUrl = true;
			umevemt(ScanType.other);
			openBrowser(value);
			finish();
		}
		return isUrl;
	}
	private enum ScanType {
		login, getPH,WXLogin,other,Third
	}

	private void openBrowser(String value) {
		Intent i = new Intent();
		i.setAction(Intent.ACTION_VIEW);
		Uri content_url = Uri.parse(value);
		i.setData(content_url);
		startActivity(i);
	}

	private void cannotRead() {
		isWorking = false;
		ToastUtil.show(this, "无法识别，请查看使用教程");
	}

	private void initView() {
		handlerHolder = new HandlerUtil.HandlerHolder(this);
		syncAccountWindow = new SyncAccountWindow(this);
		zxing_toast_view = (TextView) findViewById(R.id.zxing_toast_view);
		tv_course = (TextView) findViewById(R.id.tv_course);
		btn_history = (Button) findViewById(R.id.btn_history);
		topBarLayout = (ScoreTopBarLayout) findViewById(R.id.rl_title);
		topBarLayout.setTitleAndAction("同步账号登录", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// With a cached account, the button logs straight in with it and the tutorial link opens
		// help; without one, the link is hidden and the button opens help.
		cacheAsync = AsyncAccount.getCache(this);
		if (null != cacheAsync) {
			btn_history.setText("登录历史账号");
			btn_history.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					UMEvent.onEvent(ScannerActivity.this, "ACC_PH_clickHistory");
					UserLogin userLogin = Launcher.getInstance().getUserLogin();
					// Without a UserLogin the click only records the event; otherwise the native
					// login gets the init access token, not a token from the cache.
					if (userLogin != null) {
						UserLogin.setUserNickName(cacheAsync.getNk());
						Launcher.getInstance().callNativeLogin(cacheAsync.getLoginType(), cacheAsync.getUname(),
								userLogin.getInitAccessToken());
						Launcher.getInstance().dismissLoginTv();
						finish();
					}
				}
			});
			tv_course.setOnClickListener(new ShowWindowListener());
		} else {
			tv_course.setVisibility(View.GONE);
			btn_history.setOnClickListener(new ShowWindowListener());
		}
	}

	private void showSyncWindow() {
		if (!syncAccountWindow.isShowing()) {
			syncAccountWindow.show();
		}
	}

	private void dismissSyncWindow() {
		if (syncAccountWindow.isShowing()) {
			syncAccountWindow.dismiss();
		}
	}

	/**
	 * Codes 1012 (expired) and -1 (network failure, passed by the onError callbacks) write red
	 * text into the hint view; 1013 and 1015 show a toast and leave the hint unchanged; any other
	 * code restores the default white hint.
	 */
	private void showToastMessage(String totalCode) {
		if (totalCode.equals("1012")) {
			zxing_toast_view.setText("二维码已过期，请重新扫描");
			zxing_toast_view.setTextColor(Color.parseColor("#ff0000"));
		} else if (totalCode.equals("1013")) {
			ToastUtil.show(this, "请扫描" + DeviceState.getAppName(this) + "TV版同步账号二维码");
		} else if (totalCode.equals("1015")) {
			ToastUtil.show(this, "手机端与电视端版本不匹配，请重新下载");
		} else if (totalCode.equals("-1")) {
			zxing_toast_view.setText("网络连接失败，请检查网络");
			zxing_toast_view.setTextColor(Color.parseColor("#ff0000"));
		} else {
			zxing_toast_view.setText("将“账号同步”二维码放入框内");
			zxing_toast_view.setTextColor(getResources().getColor(R.color.white_f0f0f0));
		}
	}

	/**
	 * Returns false for every message; this activity is the callback given to handlerHolder.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}

	/**
	 * Built once with the account field's value at that time; a WeChat click and a finished guest
	 * login both re-run uploadSyncLoginInfo, and dismissing clears isWorking.
	 */
	public void showSyncGuestToast() {
		if (guestToastWindow == null) {
			guestToastWindow = new BindGuestToastWindow(this, account, new BindGuestToastWindow.BindGuestToastInterface() {
				@Override
				public void onWeichatClickListener() {
					uploadSyncLoginInfo();
				}

				@Override
				public void onGuestLoginComplete(boolean result) {
					uploadSyncLoginInfo();
				}

				@Override
				public void onDismissListener() {
				    isWorking= false;
				}
			});
		}
		if (!guestToastWindow.isShowing()) {
			guestToastWindow.show();
		}
	}

	public void dismissSyncGuestToast() {
		if (guestToastWindow != null && guestToastWindow.isShowing()) {
			guestToastWindow.dismiss();
		}

	}

	/**
	 * Code 0 with an account that has a user name continues to upload; an unusable account goes to
	 * cannotRead; a non-zero code shows its message; a null response only clears isWorking.
	 */
	public void getQRByEventId(final String eventId) {
		showLoadingView();
		Api.getQRByEventId(eventId, new Api.ApiCallback<SyncInfo>() {
			@Override
			public void onError(Exception e) {
				showToastMessage("-1");
				hideLoadingView();
				isWorking = false;
			}

			@Override
			public void onResponse(SyncInfo syncInfo) {
				hideLoadingView();
				if (syncInfo != null && syncInfo.getCode() == 0) {
					String info = syncInfo.getInfo();
					account = AsyncAccount.getAccountByContent(info);
					if (account != null && !StringUtils.isEmpty(account.getUname())) {
						// Stored here because uploadSyncLoginInfo reads the event id from the
						// account.
						account.setEventId(eventId);
						UserLogin.setUserNickName(account.getNk());
						InitInfo.saveAotuLoginname(ScannerActivity.this, account.getAutoLoginName());
						uploadSyncLoginInfo();
					} else {
						cannotRead();
					}
				} else {
					if (syncInfo != null) {
						showToastMessage(syncInfo.getCode() + "");
					}
					isWorking = false;
					LOG.i("二维码解析失败", "通过eventid获取加密数据的时候");
				}
			}
		});
	}

	/**
	 * Dereferences account at once, so it must already be set. Only a string code of "0" reaches
	 * doLogin; other codes show their message, an empty code is only logged, and a null parse
	 * result shows the unreadable toast.
	 */
	private void uploadSyncLoginInfo() {
		showLoadingView();
		Api.syncUpload(account.getEventId(), new Api.ApiCallback<String>() {
			@Override
			public void onError(Exception e) {
				showToastMessage("-1");
				hideLoadingView();
				isWorking = false;
			}

			@Override
			public void onResponse(String json) {
				LOG.e("scan_sync", "response:" + json);
				SyncResultInfo syncResultInfo = GsonUtil.parseJsonToBean(json, SyncResultInfo.class);
				if (syncResultInfo != null) {
					String code = syncResultInfo.getCode();
					if (!StringUtils.isEmpty(code)) {
						if (code.equals("0")) {
							if (account != null) {
								UserLogin userLogin = Launcher.getInstance().getUserLogin();
								if (userLogin != null) {
									// Without a UserLogin the account keeps whatever token it
									// already had.
									account.setToken(userLogin.getInitAccessToken());
								}
								LOG.i("account", account.toString());
								doLogin(account, syncResultInfo);
							}
						} else {
							isWorking = false;
							showToastMessage(code);
						}
					} else {
						isWorking = false;
						LOG.i("uploadSyncLoginInfo", "返回的code为空");
					}
				} else {
					isWorking = false;
					ToastUtil.show(ScannerActivity.this, "无法识别，请查看使用教程");
				}
				hideLoadingView();
			}
		});
	}

	/**
	 * Saves the cloud user name and user token only when the response carries data, then passes
	 * login type, user name and token to the native login and finishes the screen.
	 */
	private void doLogin(AsyncAccount account, SyncResultInfo syncResultInfo) {
		UMEvent.onEvent(this, "ACC_PH_scanLoginSuccess");
		if (syncResultInfo.getData() != null) {
			UserLogin.setXYAccountName(syncResultInfo.getData().getXyCloudUserName());
			InitInfo.saveUserTk(this, syncResultInfo.getData().getUserTk());
			InitInfo.saveXyCloudUsername(this, syncResultInfo.getData().getXyCloudUserName());
		}
		scanLoginSuccessTotal(this, LoginType.Scan, account.getLoginType());
		Launcher.getInstance().callNativeLogin(account.getLoginType(), account.getUname(), account.getToken());
		closeScanner();
		isWorking = false;
	}

	/**
	 * User types 0 to 3 map to Guest, WeiXin, SMS and Third, and any other type maps to an empty
	 * string; userType 1 with Scan sends LoginType=scan and AccTpye=WeiXin.
	 */
	public static void scanLoginSuccessTotal(Context context,LoginType loginType, int userType) {
		String loginname="";
		switch (userType){
			case 0:
				loginname="Guest";
				break;
			case 1:
				loginname="WeiXin";
				break;
			case 2:
				loginname="SMS";
				break;
			case 3:
				loginname="Third";
				break;
			default:
				break;
		}
		Map<String, String> params = new HashMap<>();
		String value="";
		switch (loginType) {
		case Scan:
			value="scan";
			break;
		case Auto:
			value="auto";
			break;
		default:
			break;
		}
		params.put("LoginType", value);
		params.put("AccTpye", loginname);
		UMEvent.onEvent(context, "ACC_PH_synchLoginSuccessNew", params);
	}

	/**
	 * Dismisses the help window, guest toast and loading view, so none is left showing after
	 * destruction.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		dismissSyncWindow();
		dismissSyncGuestToast();
		hideLoadingView();
	}

	private void closeScanner() {
		this.finish();
		Launcher.getInstance().dismissLoginTv();
	}

	/**
	 * Created on first use and shared by both network steps; the isShowing guards make repeated
	 * show or hide calls do nothing.
	 */
	private void showLoadingView() {
		if (loadingView == null) {
			loadingView = new LoadingView(this);
		}
		if (!loadingView.isShowing()) {
			loadingView.show();
		}
	}

	private void hideLoadingView() {
		if (loadingView != null && loadingView.isShowing()) {
			loadingView.dismiss();
		}
	}

	/**
	 * Attached to the tutorial link or the history button, depending on whether a cached account
	 * exists.
	 */
	private class ShowWindowListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			UMEvent.onEvent(ScannerActivity.this, "ACC_PH_clickHelp");
			showSyncWindow();
		}
	}
	public enum LoginType{
		Auto,Scan
	}

}
