/*
 * Hosts the SDK launcher in a full-screen activity and offers a menu of test actions for its
 * features. onCreate builds a LaunchParameter carrying the shared Observable and the SDKInterface
 * callbacks, sets up Analysis from that parameter, launches the Launcher and requests a user
 * login, and only then builds the menu. Each menu row is matched by its label string to a dialog,
 * a window or a Launcher call, and most of these go through Launcher.getInstance(). The SDK is
 * released in onDestroy, and the menu key opens the user center through a new
 * KeyEventInvocationHandler.
 */
package com.lordalia.stvgamesdk.plugin;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.lordalia.analysis.Analysis;
import com.lordalia.paylib.StvPayInfo;
import com.lordalia.stvgamesdk.plugin.addication.AddictionDialog;
import com.lordalia.stvgamesdk.plugin.bean.CouponMallTip;
import com.lordalia.stvgamesdk.plugin.bean.InitInfo;
import com.lordalia.stvgamesdk.plugin.bean.PluginMessage;
import com.lordalia.stvgamesdk.plugin.bean.Questionnaire;
import com.lordalia.stvgamesdk.plugin.framework.utils.FileUtil;
import com.lordalia.stvgamesdk.plugin.framework.utils.GsonUtil;
import com.lordalia.stvgamesdk.plugin.framework.utils.Logger;
import com.lordalia.stvgamesdk.plugin.giftmoudle.GameGiftPackageDialog;
import com.lordalia.stvgamesdk.plugin.interceptor.KeyEventInvocationHandler;
import com.lordalia.stvgamesdk.plugin.m.model.MapInformation;
import com.lordalia.stvgamesdk.plugin.m.model.YGameHallDownloadInfo;
import com.lordalia.stvgamesdk.plugin.net.Api;
import com.lordalia.stvgamesdk.plugin.net.JsonCallback;
import com.lordalia.stvgamesdk.plugin.net.RetrofitManager;
import com.lordalia.stvgamesdk.plugin.scoremoudle.ExchangeWindow;
import com.lordalia.stvgamesdk.plugin.utils.DensityUtil;
import com.lordalia.stvgamesdk.plugin.utils.FileStorageHelper;
import com.lordalia.stvgamesdk.plugin.utils.LOG;
import com.lordalia.stvgamesdk.plugin.utils.ToastUtil;
import com.lordalia.stvgamesdk.plugin.v.dialog.CounterpartConfigDialog;
import com.lordalia.stvgamesdk.plugin.windows.DebugDialog;
import com.lordalia.stvgamesdk.plugin.windows.DeviceInfoDialog;
import com.lordalia.stvgamesdk.plugin.windows.LogWindow;
import com.lordalia.stvgamesdk.plugin.windows.PlayerDialog;
import com.lordalia.stvgamesdk.plugin.windows.QuestionnaireWindow;
import com.lordalia.ysdk.bridge.LaunchParameter;
import com.lordalia.ysdk.bridge.SDKInterface;

import java.io.File;
import java.util.Map;
import java.util.Observable;

import retrofit.Response;

public class MainPortraitActivity extends Activity {

	private DebugDialog mDebugDialog;

	private static final String MENU_AUTO_FIGHT = "自动挂机";
	private static final String MENU_QUESTION = "问卷";
	private static final String MENU_DEVICE_INFO = "设备信息";
	private static final String MENU_GAME_GIFT_PACKAGE = "游戏礼包";
	private static final String MENU_EXCHANGE = "积分兑换";
	private static final String MENU_LOG = "日志";
	private static final String MENU_ADDICTION = "防沉迷";
	private static final String MENU_PAY = "测试支付";
	private static final String MENU_EXIT = "测试退出";
	private static final String MENU_LOGOUT = "测试注销";
	private static final String MENU_INSTALL = "测试安装apk";
	private static final String MENU_VIDEO = "测试视频播放";
	/**
	 * Handed to the launcher inside LaunchParameter together with sdkInterface; getEventObservable
	 * does not return this instance, it returns null.
	 */
	private Observable observable = new Observable();
	private ListView lv_menu;
	/**
	 * Rows of the menu in display order; onItemClick reads this array at the clicked position, so
	 * the order here decides what each row does, and each entry needs a matching case in the
	 * switch.
	 */
	private String[] data = {MENU_AUTO_FIGHT, MENU_QUESTION, MENU_DEVICE_INFO,
			MENU_GAME_GIFT_PACKAGE, MENU_EXCHANGE, MENU_LOG, MENU_ADDICTION, MENU_PAY, MENU_EXIT,
			MENU_LOGOUT, MENU_INSTALL, MENU_VIDEO};

	/**
	 * Callbacks the launcher makes into this host; login completion, login failure, logout results
	 * and third-party login react here, and the other methods have empty bodies.
	 */
	public SDKInterface sdkInterface = new SDKInterface() {
		public void logout() {

		}

		public Observable getEventObservable() {
			return null;
		}

		@Override
		public void loginCompleted(int loginType, String userName, String accessToken, int vMacNum, int uuidInt) {
			LOG.self().hzw("=====login======" + userName);
			// Posting on the decor view runs the scene change on the UI thread 1000 ms after login
			// completes, rather than inside the callback itself.
			MainPortraitActivity.this.getWindow().getDecorView().postDelayed(new Runnable() {
				@Override
				public void run() {
					Launcher.getInstance().onSceneChange("Country");
				}
			}, 1000);
		}

		@Override
		public void loginFailed(int code, String message) {
			LOG.i("宿主登录", "failed code:" + code + " message:" + message);
		}

		@Override
		public void logoutSuccess() {
			LOG.i("宿主注销登录", "success");
			// After a successful logout the host asks for a login again at once, so the user is
			// returned to the login flow.
			Launcher.getInstance().userLogin();
		}

		@Override
		public void logoutFailed() {
			LOG.i("宿主注销登录", "failed");
		}

		@Override
		public void payCallBack(int payType, int status, String message) {

		}

		@Override
		public void onEventValue(String key, String value, Map<String, String> map, int du) {

		}

		@Override
		public void onExit() {

		}

		@Override
		public void thirdLogin(int fastLogin, String accessToken, int vMacNum, int uuidInt, int userType, String userName, String userNickName) {
			LOG.i("thirdLoginGame:", "fastLogin:" + fastLogin
					+ " vMacNum:" + vMacNum
					+ " uuidInt:" + uuidInt
					+ " userType:" + userType
					+ " userName:" + userName);
		}

		@Override
		public void thirdLoginComplete(boolean isSuccess) {

		}

		@Override
		public void onPluginMessage(String s) {

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_main1);
		// Lets the layout extend under the navigation bar; the view with id activity_main must
		// exist in activity_main1, or findViewById returns null and this call throws.
		findViewById(R.id.activity_main).setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
		DensityUtil.isTvOption(this);
		boolean isTV = true;
		// Bundles this activity, the numeric app id, the two strings and the TV flag;
		// initOnlineConfig later reads the app id and the channel back from it. The Object array
		// hands observable and sdkInterface to the SDK.
		LaunchParameter pa = new LaunchParameter(this, 173525, "xiaoy", "hlw", isTV, new Object[]{observable, sdkInterface});

		//设置类加载器，LordaLiaSDK内部需要使用
		pa.setClassLoader(getClassLoader());

		//初始化统计
		initOnlineConfig(pa);

		//初始化启动宿主
		Launcher.launch(pa);

		// Login is requested only after launch has run, and the menu is built after that.
		Launcher.getInstance().userLogin();
		testCode();

		DensityUtil.getScreenLargeSize(this);
	}

	/**
	 * Copies the app id, as a string, and the channel from the launch parameter into Analysis
	 * before init. Exception reporting is turned off before init, and debug mode is turned on
	 * after it.
	 */
	private void initOnlineConfig(LaunchParameter pa) {
		Analysis.setAppID(String.valueOf(pa.getAppId()));
		Analysis.setChannel(pa.getChannel());
		Analysis.setExceptionAnalysis(false);
		//统计初始化
		Analysis.init(pa.getActivity());

		Analysis.setDebug(true);
	}

	private void testCode() {
		btnAction();
	}

	/**
	 * Fills lv_menu from data using the platform's single-line list item, then dispatches each
	 * click by the label at the clicked position.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void btnAction() {
		lv_menu = findViewById(R.id.lv_menu);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, data);
		lv_menu.setAdapter(adapter);
		lv_menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String menu = data[position];
				// A switch on a String compares with equals, so each case must match its constant
				// exactly; a label with no case falls to default and does nothing.
				switch (menu) {
					case MENU_ADDICTION:
						new AddictionDialog(MainPortraitActivity.this).show();
						break;
					case MENU_AUTO_FIGHT:
						autoFight();
						break;
					case MENU_DEVICE_INFO:
						new DeviceInfoDialog(MainPortraitActivity.this).show();
						break;
					case MENU_EXCHANGE:
						ExchangeWindow exchangeWindow = new ExchangeWindow(MainPortraitActivity.this);
						exchangeWindow.show();
						break;
					case MENU_GAME_GIFT_PACKAGE:
						new GameGiftPackageDialog(MainPortraitActivity.this).show();
						break;
					case MENU_INSTALL:
						testInstall();
						break;
					case MENU_PAY:
						payTest();
						break;
					case MENU_EXIT:
						// The same showExit call serves two rows: 0 is passed for the exit item
						// and 1 for the logout item.
						Launcher.getInstance().showExit(0);
						break;
					case MENU_LOGOUT:
						Launcher.getInstance().showExit(1);
						break;
					case MENU_LOG:
						LogWindow.show(MainPortraitActivity.this, null);
						break;
					case MENU_QUESTION:
						showQuestion();
						break;
					case MENU_VIDEO:
						showPlayerDialog();
						break;
					default:
						break;
				}
			}
		});
	}

	void showPlayerDialog() {
		PlayerDialog dialog = new PlayerDialog(this);
		dialog.show();
	}

	/**
	 * Fetches the questionnaire for the stored user token. A flag of "1" shows the server message
	 * as a toast, and any other flag, including null, opens QuestionnaireWindow with the response.
	 * A failed request logs the error and shows a toast.
	 */
	public void showQuestion() {
		String userTk = InitInfo.getUserTk(this);
		Api.getQuestionInfo(userTk, new JsonCallback<Questionnaire>() {
			@Override
			public void onError(Exception e) {
				LOG.i("JsonCallback", "getQuestionInfo失败：" + e.getMessage());
				ToastUtil.show(MainPortraitActivity.this, "问卷获取失败");
			}

			@Override
			public void onResponse(Questionnaire response) {
				if ("1".equals(response.getFlag())) {
					ToastUtil.getInstance(MainPortraitActivity.this).makeText(response.getMessage());
				} else {
					QuestionnaireWindow questionnaireWindow = new QuestionnaireWindow(MainPortraitActivity.this, response);
					questionnaireWindow.show();
				}
			}
		});
	}

	private void startScanner() {
		Launcher.getInstance().startScanner("");
	}

	/**
	 * Creates the DebugDialog on the first call and reuses the same instance on later calls.
	 */
	private void debugger() {
		if (mDebugDialog == null) {
			mDebugDialog = new DebugDialog(this);
		}

		mDebugDialog.show();
	}

	private void getCouponMallTip() {
		ToastUtil.show(this, "左侧的按钮");
		Api.getCouponMallTip(this, new JsonCallback<CouponMallTip>() {
			@Override
			public void onResponse(CouponMallTip response) {

			}

			@Override
			public void onError(Exception e) {
				LOG.i("JsonCallback", "getCouponMallTip失败：" + e.getMessage());
			}
		});
	}

	/**
	 * The request runs on its own thread instead of the UI thread, and its result is only written
	 * to the log.
	 */
	private void checkYGameHallUpdate() {
		new Thread() {
			@Override
			public void run() {
				Response<YGameHallDownloadInfo> yGameHallDownloadInfoResponse = RetrofitManager.getIns().checkYGameHallUpdate();
				Logger.i("返回数据=" + yGameHallDownloadInfoResponse.body().getUpdateUrl());
			}
		}.start();
	}

	/**
	 * Copies the raw resource libxy51 into the app's files directory, under the name libxy51.so.
	 */
	private void copySo() {
		String absolutePath = getBaseContext().getFilesDir().getAbsolutePath();
		Log.e("dev", absolutePath);
		FileStorageHelper.copyFilesFromRaw(this, R.raw.libxy51, "libxy51.so", absolutePath);
	}

	/**
	 * Turns on hangup mode, then sends a fixed scene description to the launcher and opens the
	 * config dialog with the same JSON parsed into MapInformation.
	 */
	private void autoFight() {
		PluginMessage.onCounterpartHangup(true);

		// Scene JSON made of a UI name, a scan source and a list of game objects, each with a
		// name, a button name and a PX/PY position. Because one string is both sent as the scene
		// change and parsed for the dialog, both uses see the same objects.
		String s = "{\"UIName\":\"power_layer_4\",\"ScanFrom\":2,\"GameObjects\":[{\"Name\":\"btn_pow_10\",\"BtnName\":\"btn_pow_10\",\"PX\":831,\"PY\":432},{\"Name\":\"btn_pow_4\",\"BtnName\":\"btn_pow_4\",\"PX\":468,\"PY\":423},{\"Name\":\"507_413\",\"BtnName\":\"\",\"PX\":507,\"PY\":413},{\"Name\":\"btn_pow_3\",\"BtnName\":\"btn_pow_3\",\"PX\":296,\"PY\":418},{\"Name\":\"btn_pow_9\",\"BtnName\":\"btn_pow_9\",\"PX\":686,\"PY\":396},{\"Name\":\"btn_pow_2\",\"BtnName\":\"btn_pow_2\",\"PX\":174,\"PY\":365},{\"Name\":\"213_355\",\"BtnName\":\"\",\"PX\":213,\"PY\":355},{\"Name\":\"btn_pow_5\",\"BtnName\":\"btn_pow_5\",\"PX\":406,\"PY\":304},{\"Name\":\"btn_pow_8\",\"BtnName\":\"btn_pow_8\",\"PX\":543,\"PY\":304},{\"Name\":\"btn_pow_11\",\"BtnName\":\"btn_pow_11\",\"PX\":941,\"PY\":267},{\"Name\":\"btn_pow_12\",\"BtnName\":\"btn_pow_12\",\"PX\":757,\"PY\":202},{\"Name\":\"btn_pow_6\",\"BtnName\":\"btn_pow_6\",\"PX\":307,\"PY\":183},{\"Name\":\"343_167\",\"BtnName\":\"\",\"PX\":343,\"PY\":167},{\"Name\":\"btn_pow_1\",\"BtnName\":\"btn_pow_1\",\"PX\":165,\"PY\":155},{\"Name\":\"btn_pow_7\",\"BtnName\":\"btn_pow_7\",\"PX\":467,\"PY\":154},{\"Name\":\"49_294\",\"BtnName\":\"btn_prev\",\"PX\":49,\"PY\":294},{\"Name\":\"47_138\",\"BtnName\":\"btn_chat\",\"PX\":47,\"PY\":138},{\"Name\":\"122_53\",\"BtnName\":\"button_chat_tips\",\"PX\":122,\"PY\":53},{\"Name\":\"822_610\",\"BtnName\":\"bar_diam\",\"PX\":822,\"PY\":610},{\"Name\":\"1024_610\",\"BtnName\":\"bar_energy\",\"PX\":1024,\"PY\":610},{\"Name\":\"943_56\",\"BtnName\":\"btn_hero\",\"PX\":943,\"PY\":56},{\"Name\":\"846_56\",\"BtnName\":\"btn_friend\",\"PX\":846,\"PY\":56},{\"Name\":\"1065_62\",\"BtnName\":\"btn_farm\",\"PX\":1065,\"PY\":62},{\"Name\":\"652_56\",\"BtnName\":\"btn_activity\",\"PX\":652,\"PY\":56},{\"Name\":\"749_56\",\"BtnName\":\"btn_task\",\"PX\":749,\"PY\":56},{\"Name\":\"371_592\",\"BtnName\":\"btn_present\",\"PX\":371,\"PY\":592},{\"Name\":\"46_486\",\"BtnName\":\"btn_star_treature\",\"PX\":46,\"PY\":486},{\"Name\":\"135_588\",\"BtnName\":\"panel_mine\",\"PX\":135,\"PY\":588},{\"Name\":\"44_411\",\"BtnName\":\"btn_mail\",\"PX\":44,\"PY\":411},{\"Name\":\"291_519\",\"BtnName\":\"btn_jika\",\"PX\":291,\"PY\":519},{\"Name\":\"291_592\",\"BtnName\":\"btn_tree\",\"PX\":291,\"PY\":592},{\"Name\":\"451_592\",\"BtnName\":\"btn_pre2stad\",\"PX\":451,\"PY\":592}]}\n";
		Launcher.getInstance().onSceneChange(s);
		CounterpartConfigDialog mConfigDialog = new CounterpartConfigDialog(this);
		MapInformation mapInformation = GsonUtil.getInstance().json2Model(s, MapInformation.class);
		mConfigDialog.setMapInformation(mapInformation);
		mConfigDialog.show();
	}

	/**
	 * Installs an APK from the app's files directory. If the file is missing, it first creates the
	 * folder and copies the asset of the same name to that path; both branches then call install
	 * on the same absolute path.
	 */
	private void testInstall() {
		String folder = this.getFilesDir().getAbsolutePath() + "/xiaoy/sdk/download/apks/";
		String fileName = "XiaoYTV_release_v3.1.1.0_guan_2019_06_20_15_52.apk";
		String absolutePath = folder + fileName;
		FileUtil.createDirs(new File(folder));
		File file = new File(absolutePath);
		if (file.exists()) {
			FileUtil.install(absolutePath);
		} else {
			// Fully qualified because another FileUtil is imported; this one is the utility that
			// copies a file out of the assets.
			com.lordalia.stvgamesdk.plugin.utils.FileUtil.copyFileFromAssets(this, fileName, absolutePath);
			FileUtil.install(absolutePath);
		}
	}

	/**
	 * Starts a test payment with an amount of 6 and a discount of 0, and passes the same amount as
	 * the cash fee. The goods id and the order id come from two separate clock reads in
	 * milliseconds, so they can differ by one.
	 */
	private void payTest() {

		StvPayInfo stvPayInfo = new StvPayInfo();
		stvPayInfo.setDetail("测试支付");
		Logger.i(" payTest stvpayinfo:" + stvPayInfo.getDetail());
		String goodId = String.valueOf(System.currentTimeMillis());
		String orderId = String.valueOf(System.currentTimeMillis());
		double amount = 6;
		double discount = 0;
		toPay(goodId, orderId, amount, amount, discount);

	}

	/**
	 * Fills a new StvPayInfo and hands it to Launcher.stvPay. The attach field carries
	 * Launcher.mAppId as a string, and the pay type is fixed at 0.
	 */
	private void toPay(String goodId, String orderId, double amount, double cash, double discount) {
		StvPayInfo stvPayInfo = new StvPayInfo();

		stvPayInfo.setOrderId(orderId);
		stvPayInfo.setGoodsId(goodId);
		stvPayInfo.setTotalFee(amount);
		stvPayInfo.setNotifyUrl("http://ww.777.com");
		stvPayInfo.setBody("测试下单支付项测试下单支付项");
		stvPayInfo.setDetail("测试下单支付项测试下单支付项");
		stvPayInfo.setAttach(String.valueOf(Launcher.mAppId));
		stvPayInfo.setCpName("示例科技");
		String tv = DensityUtil.isPhone(this) ? "Phone" : "TV";
		stvPayInfo.setTvOrPhone(tv);
		stvPayInfo.setTvOrPhone("Phone");
		stvPayInfo.setPayType(0);
		stvPayInfo.setCashFee(cash);
		stvPayInfo.setDiscountFee(discount);

		Launcher.getInstance().stvPay(stvPayInfo);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the SDK that onCreate launched, when the activity is destroyed.
		Launcher.releaseSDK();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Only a menu key press opens the user center; every key, including the menu key, still
		// goes on to the default handling.
		if (keyCode == KeyEvent.KEYCODE_MENU && event.getAction() == KeyEvent.ACTION_DOWN) {
			KeyEventInvocationHandler keyEventInvocationHandler = new KeyEventInvocationHandler();
			keyEventInvocationHandler.showUserCenter();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();

	}

	/**
	 * Logs the request code and the result code, then passes the result on to the default handling
	 * unchanged.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		LOG.i("MainActivity", "onActivityResult->requestCode:" + requestCode + " resultCode:" + resultCode);
		super.onActivityResult(requestCode, resultCode, data);
	}
}
