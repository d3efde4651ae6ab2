/*
 * Acts as the plugin's entry point: the static launch call stores the host's parameters, keeps one
 * shared instance, and waits for the asynchronous config load before initLauncher builds dialogs,
 * the HTTP client, ads, payment, statistics, the XYSDK listener and cloud support. After that,
 * host calls arriving through PluginInterface drive login, exit or logout, payment and lifecycle
 * forwarding, and results go back to the host through the SDKInterface taken from the launch
 * extras. Static fields (instance, activity, handler, mAppId, mChannel, mAppName) are shared with
 * the rest of the plugin, while userLogin and adControl stay null until initialisation finishes. A
 * payment runs stvPay, then backupOrderCode, then backupAction, then either XYSDK or payByXiaoY,
 * and ends in payCallBack.
 */
package com.lordalia.stvgamesdk.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.lordalia.pay.virtual.IXYSDKListener;
import com.lordalia.pay.virtual.PayParams;
import com.lordalia.pay.virtual.XYSDK;
import com.lordalia.paylib.OnStvPayResultListener;
import com.lordalia.paylib.StvPay;
import com.lordalia.paylib.StvPayInfo;
import com.lordalia.paylib.net.TaskCallback;
import com.lordalia.stvgamesdk.plugin.ad.AdControl;
import com.lordalia.stvgamesdk.plugin.ad.UMEvent;
import com.lordalia.stvgamesdk.plugin.addication.AddictionDialog;
import com.lordalia.stvgamesdk.plugin.addication.CertificationHelper;
import com.lordalia.stvgamesdk.plugin.addication.PostStateThread;
import com.lordalia.stvgamesdk.plugin.addication.bean.PayCheckResult;
import com.lordalia.stvgamesdk.plugin.bean.ExitDialogBean;
import com.lordalia.stvgamesdk.plugin.bean.GameAccount;
import com.lordalia.stvgamesdk.plugin.bean.InitInfo;
import com.lordalia.stvgamesdk.plugin.bean.LogBean;
import com.lordalia.stvgamesdk.plugin.bean.LoginInfo;
import com.lordalia.stvgamesdk.plugin.bean.LoginStatus;
import com.lordalia.stvgamesdk.plugin.bean.PayAppIdBean;
import com.lordalia.stvgamesdk.plugin.bean.ThirdLogin;
import com.lordalia.stvgamesdk.plugin.business.UserLogin;
import com.lordalia.stvgamesdk.plugin.business.UserLogoutBySdkEvent;
import com.lordalia.stvgamesdk.plugin.cloud.ApiEventMsg;
import com.lordalia.stvgamesdk.plugin.cloud.CloudManager;
import com.lordalia.stvgamesdk.plugin.cloud.IPCServer;
import com.lordalia.stvgamesdk.plugin.cloud.comment.CloudUtil;
import com.lordalia.stvgamesdk.plugin.cloud.presenter.MainPresenter;
import com.lordalia.stvgamesdk.plugin.constant.PluginConstants;
import com.lordalia.stvgamesdk.plugin.core.ObservableUtils;
import com.lordalia.stvgamesdk.plugin.core.PluginFrameworkInfo;
import com.lordalia.stvgamesdk.plugin.core.ResourceUtils;
import com.lordalia.stvgamesdk.plugin.couponmodule.CouponProxy;
import com.lordalia.stvgamesdk.plugin.engine.GameEngine;
import com.lordalia.stvgamesdk.plugin.framework.BaseApplication;
import com.lordalia.stvgamesdk.plugin.interceptor.ActivityLifeCallback;
import com.lordalia.stvgamesdk.plugin.interceptor.WrapWindowCallback;
import com.lordalia.stvgamesdk.plugin.login.LoginTouchDialog;
import com.lordalia.stvgamesdk.plugin.login.portrait.LoginTouchPortraitDialog;
import com.lordalia.stvgamesdk.plugin.manager.online_params.MainConfigManager;
import com.lordalia.stvgamesdk.plugin.net.Api;
import com.lordalia.stvgamesdk.plugin.net.CustomLoggerInterceptor;
import com.lordalia.stvgamesdk.plugin.net.JsonCallback;
import com.lordalia.stvgamesdk.plugin.net.LogRuntime;
import com.lordalia.stvgamesdk.plugin.net.pdr_downloader.PRDownloader;
import com.lordalia.stvgamesdk.plugin.net.pdr_downloader.PRDownloaderConfig;
import com.lordalia.stvgamesdk.plugin.utils.AssetUtil;
import com.lordalia.stvgamesdk.plugin.utils.AutoFightUtils;
import com.lordalia.stvgamesdk.plugin.utils.DatConfigManager;
import com.lordalia.stvgamesdk.plugin.utils.DensityUtil;
import com.lordalia.stvgamesdk.plugin.utils.DeviceState;
import com.lordalia.stvgamesdk.plugin.utils.Encrypt;
import com.lordalia.stvgamesdk.plugin.utils.GameConfigManager;
import com.lordalia.stvgamesdk.plugin.utils.GetAppInformationUtils;
import com.lordalia.stvgamesdk.plugin.utils.GsonUtil;
import com.lordalia.stvgamesdk.plugin.utils.LOG;
import com.lordalia.stvgamesdk.plugin.utils.MenubarManager;
import com.lordalia.stvgamesdk.plugin.utils.PreferenceUitl;
import com.lordalia.stvgamesdk.plugin.utils.ScannerUtil;
import com.lordalia.stvgamesdk.plugin.utils.StringUtils;
import com.lordalia.stvgamesdk.plugin.utils.UserLogoutObservable;
import com.lordalia.stvgamesdk.plugin.utils.UserNameManager;
import com.lordalia.stvgamesdk.plugin.utils.Utils;
import com.lordalia.stvgamesdk.plugin.utils.WxLoginHelper;
import com.lordalia.stvgamesdk.plugin.windows.BaseDialog;
import com.lordalia.stvgamesdk.plugin.windows.CertificationDialog;
import com.lordalia.stvgamesdk.plugin.windows.DisableAccountDialog;
import com.lordalia.stvgamesdk.plugin.windows.EnterIntoGame;
import com.lordalia.stvgamesdk.plugin.windows.ExitDialog;
import com.lordalia.stvgamesdk.plugin.windows.FloatMenuBtnWindow;
import com.lordalia.stvgamesdk.plugin.windows.GameHandbookWindow;
import com.lordalia.stvgamesdk.plugin.windows.LoginTvDialog;
import com.lordalia.stvgamesdk.plugin.windows.LoginWeichatWindow;
import com.lordalia.stvgamesdk.plugin.windows.MyAlertDialog;
import com.lordalia.stvgamesdk.plugin.windows.UserCenterDialog;
import com.lordalia.stvgamesdk.plugin.windows.UserCouponMall;
import com.lordalia.stvgamesdk.plugin.windows.UserWalletDialog;
import com.lordalia.ysdk.bridge.LaunchParameter;
import com.lordalia.ysdk.bridge.PluginInterface;
import com.lordalia.ysdk.bridge.SDKInterface;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import okhttp3.OkHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the bridge's plugin interface; most host-facing methods either delegate to userLogin,
 * adControl or XYSDK, or report back through sdkInterface.
 */
public class Launcher implements PluginInterface {

	/**
	 * Set together with userName and accessToken only by the three-argument callNativeLogin; the
	 * getters return these stored values, which stay unset until that call.
	 */
	private int loginType;
	private String userName;
	private String accessToken;
	/**
	 * Stored from the launch parameter and exposed through getClassLoader; initLauncher receives
	 * the same loader directly rather than reading this field.
	 */
	private static ClassLoader mClassLoader;

	/**
	 * MyHandler adds no message handling, so this handler is used only to post the delayed
	 * statistics runnable, and removeAllMessage cancels that runnable if it is still pending.
	 */
	private Handler mHandler = new MyHandler();
	public static final String TAG = "Launcher";
	/**
	 * Created once by launch and reused on later launches; it is set back to null when launch
	 * throws or releaseSDK runs, so getInstance can return null.
	 */
	private static Launcher instance = null;
	/**
	 * Holds a login request made before userLogin existed; launch runs it from the config
	 * onSuccess callback once initLauncher has finished.
	 */
	private static LoginRunable loginRunable;
	// 登录对话框
	private LoginTouchDialog loginTouchDialog;
	private LoginTouchPortraitDialog touchPortraitDialog;
	/**
	 * Records whichever login dialog showLoginTv last opened, so dismissLoginTv closes the correct
	 * one whatever the orientation.
	 */
	private BaseDialog currentDialog;

	// 扫码登录对话框
	private LoginWeichatWindow loginWeichatWindow;

	// 用户登录操作帮助类
	private UserLogin userLogin;
	// Activity
	private Activity mActivity;
	/**
	 * Static copies used by the payment and certification paths; launch sets activity, and
	 * releaseSDK nulls it.
	 */
	public static Activity activity;
	/**
	 * Created in launch with new Handler(), so it is bound to the looper of the thread that called
	 * launch; releaseSDK clears its queue.
	 */
	public static Handler handler;
	// 统计
	private StatisticsRunnable statisticsRunnable;

	// 广告
	private AdControl adControl;
	public static int screenWidth;

	/**
	 * Host callback object taken from the second launch extra; it stays null when the host passes
	 * fewer than two extras, and most callers check for null before using it.
	 */
	private SDKInterface sdkInterface;
    /**
     * Created at most once, in initCloud, and only for stream apps on framework version 206 or
     * later.
     */
    public static MainPresenter presenter ;
    //是否在登录中(有可能点击登录按钮，还没出来登录界面为了防止出现多个登录界面，用此变量进行控制)
    private boolean isLogining;

	/**
	 * The exit or logout confirmation; showExit and onShowExit refuse to open a new prompt while
	 * this one is showing, and dismissExistDialog nulls it so the next prompt fetches a fresh
	 * reference.
	 */
	private MyAlertDialog alertDialog;
	private DisableAccountDialog accountDialog;

	//其他接入方式
	//通过图标启动:	0
	//通过快捷键启动:1
	public static int boundType = 0;

    //分辨率的类型， 1920*1080:0   1280*720:1
    public static int resolutionIndex = 1;
    public static int mAppId;
	public static String mAppName;
	public static String mChannel;
	/**
	 * Buffers HTTP log lines per request, keyed by the hash code the interceptor supplies; a
	 * concurrent map is used because separate requests can log from different threads at the same
	 * time.
	 */
	private Map<Integer, LogBean> logMap = new ConcurrentHashMap<>();
	/**
	 * Created lazily the first time the pay check refuses an order, then reused for later
	 * refusals.
	 */
	private AddictionDialog addictionDialog;
	boolean isOpen = false;
	boolean isForce = false;

	/**
	 * Returns null until initLauncher has run.
	 */
	public AdControl getAdControl() {
		return adControl;
	}

	;

	/**
	 * Each new instance registers its own activity life-cycle listener; launch only constructs an
	 * instance when none exists, so a repeated launch does not register again.
	 */
	public Launcher() {
		ActivityLifeCallback activityCallbacks = new ActivityLifeCallback();
		activityCallbacks.listenActivityLifeCallback();

	}

	/**
	 * Returns null before launch, after a launch that threw, and after releaseSDK.
	 */
	public static Launcher getInstance() {
		return instance;
	}

	public Activity getContext() {
		return mActivity;
	}

	/**
	 * Static fields are filled first because the config callback and initLauncher read them; a
	 * Throwable anywhere in the synchronous part yields null, while a later config failure still
	 * returns an instance that was never initialised.
	 */
	public static Launcher launch(final LaunchParameter parameter) {
		activity = parameter.getActivity();
		mAppId = parameter.getAppId();
		mChannel = parameter.getChannel();
        mAppName = DatConfigManager.getInstance().getAppName();
		LOG.i(TAG, "channel->" + mChannel + " appName->" + mAppName + " appId" + mAppId);
		mClassLoader = parameter.getClassLoader();
		DensityUtil.setIsPhone(parameter.isTvOrPhone());
		try {
            DensityUtil.screenWidth = DensityUtil.getScreenLargeSize(activity);
            LOG.i("screenWidth", String.valueOf(DensityUtil.screenWidth));

			if (instance == null) {
				instance = new Launcher();
			}
			// A repeated launch reuses the existing instance but points it at the new activity.
			instance.setActivity(activity);
			handler = new Handler();
			// Must run after the instance exists, because setOthers writes instance.sdkInterface.
			setOthers(parameter.getOthers());
            // The wrapper is handed the window's current callback, so the existing callback is
            // still reachable through it.
            activity.getWindow().setCallback(new WrapWindowCallback(activity.getWindow().getCallback()));
			// Initialisation waits for this config load; if onFailed fires, initLauncher never
			// runs and userLogin and adControl remain null.
			DatConfigManager.getInstance().init(activity, String.valueOf(mAppId), new DatConfigManager.ConfigCallback() {
						@Override
						public void onSuccess(Bundle bundle) {
							instance.initLauncher(activity, mAppId, mChannel, parameter.getClassLoader());
							// Replays a userLogin() request that arrived before initialisation had
							// finished.
							if (loginRunable != null) {
								loginRunable.run();
							}
						}

						@Override
						public void onFailed() {
							LOG.i(TAG, "初始化参数异常");
						}
					}
			);



		} catch (Throwable e) {
			e.printStackTrace();
			instance = null;
			LOG.i("插件启动异常:", e.getMessage());
		}
		return instance;
	}






	/**
	 * 解密
	 *
	 * @param sSrc
	 * @param sKey
	 * @return
	 */
	public static String Decrypt(String sSrc, String sKey) {
		try {
			// 判断Key是否正确
			if (sKey == null) {
				System.out.print("Key为空null");
				return null;
			}
			// 判断Key是否为16位
			if (sKey.length() != 16) {
				System.out.print("Key长度不是16位");
				return null;
			}
			byte[] raw = sKey.getBytes("utf-8");
			//解密密钥和加密密钥需相同
			SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");//"算法/模式/补码方式"
			cipher.init(Cipher.DECRYPT_MODE, skeySpec);
			byte[] encrypted1 = Base64.decode(sSrc, Base64.DEFAULT);//先用base64解密
			try {
				byte[] original = cipher.doFinal(encrypted1);
				String originalString = new String(original, "utf-8");
				return originalString;
			} catch (Exception e) {
				System.out.println(e.toString());
				return null;
			}
		} catch (Exception ex) {
			System.out.println(ex.toString());
			return null;
		}
	}

	/**
	 * Adds no handling of its own; every message falls through to the base Handler.
	 */
	private static class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	}

	/**
	 * 设置沉浸模式
	 * 
	 * @param activity
	 */
	private static void hideSystemUI(Activity activity) {
		if (activity != null) {
			// 隐藏虚拟按键, 并且全屏
			activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					| View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		}
	}

	/**
	 * 设置其他参数
	 * 
	 * @param others
	 */
	private static void setOthers(Object[] others) {
		try {
			if (others == null || others.length < 2) {
				return;
			}
			Observable observables = (Observable) others[0];
			ObservableUtils.getInstance().setEventObservable(null, observables);
			try {
				instance.sdkInterface = (SDKInterface) others[1];
			} catch (Throwable e) {
				LOG.i("SDKInterface 异常", e.getMessage());
			}
		} catch (Exception e) {
			e.printStackTrace();
			LOG.i("setOthers", "获取其他参数异常");
		}
	}

	/**
	 * 初始化插件
	 *
	 * @param activity
	 * @param classLoader
	 */
	private void initLauncher(Activity activity, int appId, String channel, ClassLoader classLoader) {
		mActivity = activity;
		BaseApplication.setApplication(activity.getApplication());
		LOG.i("开始注入资源", "start");
		// 注入资源
		ResourceUtils.getInstance().injectResource(activity, classLoader);
		LOG.i("开始注入资源", "end");
		// 设备类型
		LOG.i("初始化设备类型", "start");
		DensityUtil.initDeviceType(activity);
		LOG.i("初始化设备类型", "end");

		LOG.i("初始化okhttp", "start");
		initOkHttp3();
		LOG.i("初始化okhttp", "end");

		// 初始化配置管理器
		GameConfigManager.getInstance().init(mActivity);
		// 检测当前分类的配置
		GameConfigManager.getInstance().checkGameConfig();

		// 登录对话框
		LOG.i("初始化登录对话框", "start");
		// Both login dialogs receive empty key callbacks, so key events add no behaviour here.
		loginTouchDialog = new LoginTouchDialog(mActivity, new LoginTvDialog.TvDialogCallback() {
			@Override
			public void onDispatchKeyEvent(int keyCode, KeyEvent event) {

			}
		});
		touchPortraitDialog = new LoginTouchPortraitDialog(mActivity, new LoginTvDialog.TvDialogCallback() {
			@Override
			public void onDispatchKeyEvent(int keyCode, KeyEvent event) {

			}
		});

		LOG.i("初始化登录对话框", "end");

		LOG.i("初始化微信对话框", "start");
		// A successful scan login closes any open login dialog through dismissLoginTv.
		loginWeichatWindow = new LoginWeichatWindow(mActivity, new LoginStatus() {

			@Override
			public void onComplete(boolean isSuccess) {
				if (isSuccess) {
					getInstance().dismissLoginTv();
				}

			}
		});
		LOG.i("初始化微信对话框", "end");

		LOG.i("初始化登录帮助类", "start");
		// 初始化用户登录管理员
		userLogin = new UserLogin(mActivity);
		userLogin.loadInitInfo();
		LOG.i("初始化登录帮助类", "end");

		LOG.i("初始化广告", "start");
		// 初始化广告
		adControl = new AdControl();
		// The last argument is true when the device is not a phone.
		adControl.init(mActivity, appId, channel, !DensityUtil.isPhone(mActivity));
		LOG.i("初始化广告", "end");

		LOG.i("初始化支付", "start");
		StvPay.init(mActivity);
		LOG.i("初始化支付", "end");

		LOG.i("初始化统计", "start");
		// 统计
		statisticsRunnable = new StatisticsRunnable(mActivity);
		// Device statistics are sent 3000 ms after initialisation rather than at once;
		// removeAllMessage can still cancel them before they run.
		mHandler.postDelayed(statisticsRunnable, 3000);
        initVirtual();

		//统计初始化
		initTalkingData();
        UMEvent.onEvent(null, "PROC_onCreate");
        // Download client with its own timeouts (30 s read, 15 s connect) and database support
        // enabled, independent of the OkHttp client.
        PRDownloaderConfig config = PRDownloaderConfig.newBuilder()
                .setDatabaseEnabled(true)
                .setReadTimeout(30_000) // 读取超时
                .setConnectTimeout(15_000) // 连接超时
                .build();
        PRDownloader.initialize(activity, config);
		Log.i("Launcher", "PluginFrameworkInfo:" + PluginFrameworkInfo.getFrameworkVersion());
		//初始化语言
		Utils.initLocationInfo ();
		initCloud();

    }

	/**
	 * Builds the OkHttp client that OkHttpUtils uses for every later request; any exception while
	 * building it is only printed.
	 */
	private void initOkHttp3() {
		try {
			CustomLoggerInterceptor httpLoggingInterceptor = new CustomLoggerInterceptor(new CustomLoggerInterceptor.Logger() {
				// The first line seen for a hash code only creates an empty buffer, and later
				// lines are appended with a newline. A START line stores the text after its first
				// '=' as the URL, so "HTTP-LOG-START=a=b" gives "a=b". An END line copies the
				// buffer into the bean, hands it to LogRuntime, and removes the entry so the hash
				// code can start a new record.
				@Override
				public void log(int hashCode, String message) {
					Log.i("JsonCallback", message);
					if (logMap.containsKey(hashCode)) {
						LogBean logBean = logMap.get(hashCode);

						if (logBean == null){
							return;
						}
                        logBean.getSb().append(message);
						logBean.getSb().append("\n");
					}else {
						LogBean logBean = new LogBean();
						logBean.setSb(new StringBuffer());
						logMap.put(hashCode, logBean);
					}
					if (message.contains("HTTP-LOG-START")) {
						LogBean logBean = logMap.get(hashCode);
						if (logBean != null){
						logBean.setUrl(message.split("=", 2)[1]);
						}
					}else if (message.contains("HTTP-LOG-END")) {
						LogBean logBean = logMap.get(hashCode);
						if (logBean != null) {
							logBean.setContent(logBean.getSb().toString());
							LogRuntime.getInstance().addLog(logBean);
							logMap.remove(hashCode);
						}
					}
				}
			});
			//TODO 生产环境去掉这个拦截器
			httpLoggingInterceptor .setLevel(CustomLoggerInterceptor.Level.BODY);
			// Timeouts are 15 s connect, 30 s read and 10 s write; the hostname verifier hands
			// every check to the platform default HTTPS verifier.
			OkHttpClient okHttpClient = new OkHttpClient
					.Builder()
					.addInterceptor(httpLoggingInterceptor )
					.connectTimeout(15000, TimeUnit.MILLISECONDS)
					.readTimeout(30000, TimeUnit.MILLISECONDS)
					.writeTimeout(10000, TimeUnit.MILLISECONDS)
                    .hostnameVerifier(new HostnameVerifier() {
                        @Override
                        public boolean verify(String s, SSLSession sslSession) {
                            return HttpsURLConnection.getDefaultHostnameVerifier().verify(s, sslSession);
                        }
                    })
					.build();
			OkHttpUtils.initClient(okHttpClient);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initTalkingData(){
        UMEvent.setTalkingDataAccount(mActivity);

	}



	/**
	 * CloudManager is constructed for its side effects only; any Throwable, including one from a
	 * cloud class the host lacks, is printed, and initialisation carries on.
	 */
	private void initCloud(){
        try {
            new CloudManager();
        	if(PluginFrameworkInfo.getFrameworkVersion() >= 206 && CloudUtil.isStreamApp() && presenter == null) {
				presenter = MainPresenter.getInstance();
			}
        }catch (Throwable e){
            e.printStackTrace();
        }
    }

	/**
	 * Registers the XYSDK listener before calling init and onCreate, so callbacks raised during
	 * init are received; any Throwable leaves the plugin running without that layer.
	 */
	private void initVirtual() {
        try{
        	LOG.i("初始化虚拟层", "start");
            XYSDK.getInstance().setSDKListener(new IXYSDKListener() {
                @Override
                public void onSwitchAccount(int arg0, String arg1) {

                }

                @Override
                public void onPayResult(int code, String msg) {
                    Log.d("XYSDK", "pay result. code:" + code + ";msg:" + msg);
                    // Maps XYSDK pay codes to host statuses with pay type 2: 11 gives failure
                    // (-1), 12 gives cancel (-2), and 10 gives success with the SDK message as
                    // msg; any other code is ignored.
                    switch (code) {
                        case 11:
                            payCallBack(2, -1, "");
                            break;
                        case 12:
                            payCallBack(2, -2, "");
                            break;
                        case 10:
                            payCallBack(2, 0, msg);
                            break;
                        default:
                            break;
                    }

                }

                @Override
                public void onInitResult(int code, String msg) {
                    Log.d("XYSDK", "init result.code:" + code + ";msg:" + msg);
                }

                @Override
                public void onLoginResult(int code, String data) {
                	LOG.i("onLoginResult", "code->"+code + " data->"+data);
                    switch (code) {
                        // 登录成功
                        case 4:
							// On code 4, age defaults to 0 when the JSON has no integer "age". The
							// stored init access token, not a value from the result data, is
							// passed as the password argument to callThirdLoginByGame.
							if(!StringUtils.isEmpty(data)){
								int age =0;
								try {
									JSONObject object = new JSONObject(data);
									age = object.getInt("age");
								} catch (JSONException e) {
									e.printStackTrace();
								}
								ThirdLogin login = GsonUtil.parseJsonToBean(data, ThirdLogin.class);
								UserLogin userLogin = getUserLogin();
								if(userLogin != null && login != null) {
									java.lang.String accessToken = userLogin.getInitAccessToken();
									LOG.i("onLoginResult", "ThirdLogin->" + login.toString());
                                    callThirdLoginByGame(login.getAccount(), accessToken, age);
								}
							}
                            break;
                        default:
                            break;
                    }

                }

                @Override
                public void onLogout(int code, String arg1) {
                	LOG.i(TAG, "onLogout->code:"+code+" message:"+arg1);
                    // Code 8 logs out on the server. Code 14 opens the exit prompt for one
                    // specific channel and ends the process immediately for every other channel.
                    switch (code) {
                        case 8:
                            userLogoutFromServer();
                            break;
                        case 14:
							if(mChannel.equalsIgnoreCase("haixinph")){
								showExit(0);
							}else {
								LOG.i(TAG, "System.exit");
								android.os.Process.killProcess(android.os.Process.myPid());
							}

                            break;
                        default:
                            break;
                    }

                }

            });
            XYSDK.getInstance().init(mActivity);
            XYSDK.getInstance().onCreate();


			LOG.i("初始化虚拟层", "end");
        }catch (Throwable e){
        	LOG.i("初始化虚拟层", "error:"+e.getMessage());
        }
    }



    /**
     * Returns null until launch has run.
     */
    public static ClassLoader getClassLoader() {
		return mClassLoader;
	}

	/**
	 * Ignores targetView and opens the same login flow as showLoginTv.
	 */
	@Override
	public void showLoginWeichat(View targetView) {
		showLoginTv();
	}

	@Override
	public void showLoginTv() {
		if (LoginInfo.isThirdLogin(mActivity)){
			UMEvent.onEvent(mActivity, "LOGIN_OPTION_third_btn_clicked");
			UMEvent.umevent(mActivity, LoginTvDialog.LoginType.Other);
			//第三方登录
			LOG.i("点击了三方登录","------");
			Launcher.getInstance().thirdLogin();
			XYSDK.getInstance().login();
		}else {
			if (DeviceState.getOrientation(mActivity) == Configuration.ORIENTATION_PORTRAIT) {
				// 登录对话框
				if (touchPortraitDialog != null && !touchPortraitDialog.isShowing()) {
					dismissExistDialog();
					touchPortraitDialog.show();
					currentDialog = touchPortraitDialog;
				}

			} else if (loginTouchDialog != null && !loginTouchDialog.isShowing()) {
				dismissExistDialog();
				loginTouchDialog.show();
				currentDialog = loginTouchDialog;
			}
		}

	}

	@Override
	public void dismissLoginTv() {
		if (currentDialog != null && currentDialog.isShowing()) {
			currentDialog.dismiss();
		}

	}

	/**
	 * Nulls alertDialog after dismissing it, so the next prompt starts from a fresh
	 * MyAlertDialog.getInstance call.
	 */
	private void dismissExistDialog() {
		if (alertDialog != null && alertDialog.isShowing()) {
			alertDialog.dismiss();
			alertDialog = null;
		}
	}

	@Override
	public void dismissLoadingDialog() {

		if (userLogin != null) {
			userLogin.dismissLoading();
			userLogin.dismissGift();
		}

	}

	@Override
	public void dismissDisableAccount() {

		if (accountDialog != null && accountDialog.isShowing()) {
			accountDialog.dismiss();
		}

	}

	/**
	 * Only the first call starts a login; until its completion listener fires, later calls are
	 * ignored. On completion, the flag is reset and the handbook is shown.
	 */
	public void userLoginByCpp() {
		LOG.i("Launcher", "userLoginByCpp()");
        if (!isLogining) {
            isLogining = true;
            userLogin.setOnCompleteListener(new UserLogin.UserLoginCompleteListener() {

                @Override
                public void onComplete() {
                    isLogining = false;
                    GameHandbookWindow.showHandbook(mActivity);
                }
            });
            userLogin.userLoginByCpp();

        }
	}

	/**
	 * Requires initLauncher to have run, because adControl is null before then.
	 */
	public void onMessage(String m) {
		LOG.i("onMessage", m);
		adControl.onMessage(m);
	}

	public void onSceneChange(String m) {
		LOG.i("onSceneChange", m);
		adControl.onSceneChange(m);
	}

	/**
	 * In cloud mode no dialog opens; a "logout" event carrying the type is sent over IPC instead.
	 * Locally, a prompt is shown only when the activity is alive and no prompt is showing. Type 0
	 * asks to exit, and any other type asks to log out.
	 */
	public void showExit(final int type) {

		if (CloudUtil.isCloud()) {
			LOG.i("sjy", "LogoutEvent is cloud");
			final ApiEventMsg msgEvent = new ApiEventMsg("logout");
			Map<String, Object> value = new HashMap<>();
			value.put("type", type);
			msgEvent.setValue(value);
			IPCServer.getInstance().sendMessage(GsonUtil.bean2Json(msgEvent));
			LOG.i("sjy", "LogoutEvent send message end");
		} else {
			boolean canShow = (mActivity != null && !mActivity.isFinishing()
					&& (alertDialog == null || !alertDialog.isShowing()));

			LOG.i("showExit mActivity != null", String.valueOf(mActivity != null));
			LOG.i("showExit !mActivity.isFinishing()", String.valueOf(!mActivity.isFinishing()));
			LOG.i("showExit alertDialog", String.valueOf(alertDialog == null || !alertDialog.isShowing()));
			LOG.i("showExit canShow", String.valueOf(canShow));

			LOG.i("showExit type", String.valueOf(type));
			if (canShow) {
				alertDialog = MyAlertDialog.getInstance(mActivity);
				// When ExitDialogBean reports open, its own exit dialog replaces the confirmation.
				// Otherwise, confirming cancels the state thread, clears auto-fight data, notifies
				// the host and then ends the app.
				if (type == 0) {
					// 显示退出窗口
					alertDialog.setAlertMes("您确认要退出游戏吗？");
					ExitDialogBean exitDialogBean = new ExitDialogBean();
					if (exitDialogBean.isOpen()){
						ExitDialog exitDialog = new ExitDialog(mActivity);
						exitDialog.show();
					}else {
						alertDialog.setPositiveButton(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								PostStateThread.getInstance().cancelTask();
								AutoFightUtils.getInstance().deleteByYStart();
								onExit();
								exitSystem();
							}
						});
						alertDialog.show();
					}


				} else {
					// 注销
					alertDialog.setAlertMes("您确认要注销登录吗？");
					alertDialog.setPositiveButton(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// 登出账户
							userLogoutFromServer();
							//取消防沉迷监听
							PostStateThread.getInstance().cancelTask();

						}
					});
					alertDialog.show();
				}

			}
		}



	}

	/**
	 * Uses the same cloud and canShow checks as showExit, but type 0 on third-login channels
	 * (except one named channel) hands exit to XYSDK. Type 1 logs out at once without asking, and
	 * other types do nothing locally.
	 */
	public void onShowExit(final int type) {
		if (CloudUtil.isCloud()) {
			LOG.i("sjy", "LogoutEvent is cloud");
			final ApiEventMsg msgEvent = new ApiEventMsg("logout");
			Map<String, Object> value = new HashMap<>();
			value.put("type", type);
			msgEvent.setValue(value);
			IPCServer.getInstance().sendMessage(GsonUtil.bean2Json(msgEvent));
			LOG.i("sjy", "LogoutEvent send message end");
		} else {
			boolean canShow = (mActivity != null && !mActivity.isFinishing()
					&& (alertDialog == null || !alertDialog.isShowing()));

			LOG.i("onShowExit mActivity != null", String.valueOf(mActivity != null));
			LOG.i("onShowExit !mActivity.isFinishing()", String.valueOf(!mActivity.isFinishing()));
			LOG.i("onShowExit alertDialog", String.valueOf(alertDialog == null || !alertDialog.isShowing()));
			LOG.i("onShowExit canShow", String.valueOf(canShow));

			LOG.i("onShowExit showExit type", String.valueOf(type));
			if (canShow) {
				if (type == 0) {
					if(!"xiaoqi".equals(mChannel) && UserLogoutBySdkEvent.isThirdLoginChannel()) {
						try {
							XYSDK.getInstance().exit();
						}catch (Throwable e) {
							LOG.i("Launcher", "退出异常 不影响其他逻辑:" + e.getMessage());
						}
					}else {
						ExitDialogBean exitDialogBean = new ExitDialogBean();
						if (exitDialogBean.isOpen()){
							ExitDialog exitDialog = new ExitDialog(mActivity);
							exitDialog.show();
						}else {
							// 显示退出窗口
							alertDialog = MyAlertDialog.getInstance(mActivity);
							alertDialog.setAlertMes("您确认要退出游戏吗？");
							alertDialog.setPositiveButton(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									onExit();
									exitSystem();
								}
							});
							alertDialog.show();
						}

					}

				} else if (type == 1) {
					// 注销，登出账户
					userLogoutFromServer();
				}

			}
		}
	}

	/**
	 * A stream app only finishes its activity; otherwise System.exit(0) follows finish and ends
	 * the process straight away.
	 */
	public void exitSystem() {
		if (CloudUtil.isStreamApp()) {
			if (mActivity != null) {
				mActivity.finish();
			}
		}else {
			if (mActivity != null) {
				mActivity.finish();
			}
			System.exit(0);
		}
	}

	/**
	 * Tells the host the game is exiting; any Throwable from the host is ignored.
	 */
	public void onExit() {
		try {
			if (getSdkInterface() != null) {
				getSdkInterface().onExit();
			}

		} catch (Throwable e) {

		}

	}

	public void setActivity(Activity activity) {
		mActivity = activity;
	}

	public int getLoginType() {
		return loginType;
	}

	public String getUserName() {
		return userName;
	}

	public String getAccessToken() {
		return accessToken;
	}

	/**
	 * Stores the values for the getters, then does what login() does; nothing happens until both
	 * userLogin and adControl exist.
	 */
	public void callNativeLogin(int loginType, String userName, String accessToken) {
		this.loginType = loginType;
		this.userName = userName;
		this.accessToken = accessToken;
		if (userLogin != null && adControl != null) {
            LOG.i("callNativeLogin ", "loginType = " + loginType + " userName=" + userName);
            userLogin.callNativeLogin(loginType, userName, accessToken, 0);
			adControl.setInitInfo(loginType, String.valueOf(getInitInfo().getVMacNum()), String.valueOf(getInitInfo().getUuidInt()));
			
		} else {
			LOG.i("callNativeLogin", "userLogin 或者 adControl 为空");
		}

	}

	@Override
	public void callNativeLogin(int loginType, InitInfo initInfo) {
		if (userLogin != null && adControl != null) {
			int freezeFlag = 0;
			if (userLogin.getInitInfo() != null && initInfo != null) {
				InitInfo init = userLogin.getInitInfo();
				init.setFreezeFlag(initInfo.getFreezeFlag());
				init.setRefreezeReason(initInfo.getRefreezeReason());
				freezeFlag = init.getFreezeFlag();
			}

			if (freezeFlag == 1) {
				// 账户被冻结之后的弹窗
				accountDialog = new DisableAccountDialog(getContext(), new DisableAccountDialog.DisableAccountCallback() {
					@Override
					public void ok() {

					}

					@Override
					public void close() {

					}
				});
				accountDialog.setInitInfo(initInfo);

				accountDialog.show();
			} else {
				// 账户未被冻结
				if (initInfo != null) {
					// The user token is saved only when non-empty, while the cloud user name is
					// saved unconditionally before logging in.
					String userToken = initInfo.getUserTk();
					LOG.i("callNativeLogin", "usename:" + initInfo.getUserName() + ",xycoumt:" + initInfo.getXyCloudUserName());
					if (!TextUtils.isEmpty(userToken)) {
						InitInfo.saveUserTk(mActivity, initInfo.getUserTk());
					}

					InitInfo.saveXyCloudUsername(mActivity,initInfo.getXyCloudUserName());
					LOG.i("callNativeLogin","getXyCloudUsername:" + InitInfo.getXyCloudUsername(null));
					login(loginType, initInfo.getUserName(), initInfo.getAccessToken());
				}


			}

		} else {
			LOG.i("callNativeLogin", "userLogin 或者 adControl 为空");
		}
	}



	/**
	 * Same steps as the three-argument callNativeLogin, except the getter fields are not updated;
	 * callers must already have checked userLogin and adControl.
	 */
	private void login(int loginType, String userName, String accessToken) {
		LOG.i("callNativeLogin cancel", "loginType = " + loginType + " userName=" + userName);
		userLogin.callNativeLogin(loginType, userName, accessToken, 0);
		adControl.setInitInfo(loginType, String.valueOf(getInitInfo().getVMacNum()), String.valueOf(getInitInfo().getUuidInt()));
	}

	@Override
	public void thirdLogin() {
		LOG.i("wj", "thirdLogin");
		try {
			InitInfo initInfo = userLogin.getInitInfo();
			if (sdkInterface != null) {
				sdkInterface.thirdLogin(initInfo.getFastLogin(),userLogin.getInitAccessToken(), initInfo.getVMacNum(), initInfo.getUuidInt(),initInfo.getUserType(),
						userLogin.getInitUserName(),initInfo.getUserNickName());
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	@Override
	public void callThirdLoginByGame(String account,String psw, int age) {
		LOG.e("callThirdLoginByGame","account:"+account);
		userLogin.uploadThirdUserInfo(account,psw, adControl,age, new UserLogin.ThirdUploadCompleteListener() {
			@Override
			public void onComplete(boolean isSuccess) {
				if (isSuccess){
					dismissLoginTv();
				}
				// 回调数据到游戏
				try {
					LOG.i("第三方登录上传信息到服务器回调", String.valueOf(isSuccess));
					sdkInterface.thirdLoginComplete(isSuccess);
				} catch (Throwable e) {
					e.printStackTrace();
				}

			}
		});
	}


	/**
	 * Blanks the user name and token in the shared InitInfo and hides the menu bar and name
	 * banner, then notifies the host and closes any exit prompt; every error is caught and logged.
	 */
	public void logoutSuccess() {
		LOG.i(TAG, "logoutSuccess");
		try {
			InitInfo initInfo = getInitInfo();
			if (initInfo != null) {
				initInfo.setUserName("");
				initInfo.setAccessToken("");
				MenubarManager.getInstance(mActivity).hideMenuBar();
				UserNameManager.getInstance(mActivity).hide();
			}

			if (sdkInterface != null) {
				LOG.i(TAG, "回调注销成功 start");
				sdkInterface.logoutSuccess();
				LOG.i(TAG, "回调注销成功 end");
			}else {
				LOG.i(TAG, "回调注销成功为空");
			}
            dismissExistDialog();
		} catch (Throwable e) {
			e.printStackTrace();
			LOG.i(TAG, "回调注销成功报错" + e.getMessage());
		}
	}

	@Override
	public void logoutFailed() {
		LOG.i("wj", "logoutFailed");
		try {
			if (sdkInterface != null) {
				sdkInterface.logoutFailed();
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}



	@Override
	public void onPluginMessage(String message) {
		LOG.i(TAG, "onPluginMessage == " + message + " sdkInterface:" + sdkInterface);
		try {
            if (!CloudUtil.isStreamApp()) {
                if (sdkInterface != null) {
                    if (!TextUtils.isEmpty(message)) {
                        sdkInterface.onPluginMessage(message);
                        LOG.i(TAG, "回调js消息完成" + message);
                    }
                }
                GameEngine.getInstance().sendMessage(message);
            }
		} catch (Throwable e) {
			LOG.i(TAG, "回调游戏的message异常：" + e.getMessage());
		}

	}

	@Override
	public void stvPay(final StvPayInfo payInfo) {
		LOG.i("stvPay", "start");
		if (payInfo == null) {
			LOG.i("stvPay", "支付信息为空");
			return;
		}
        UMEvent.setTDChargeRequest(payInfo.getOrderId(), payInfo.getBody(), payInfo.getTotalFee(), "CNY", 0, mChannel);
        if (payInfo.getPayType() == 0) {
			LOG.i("stvPay:", "小Y支付");
			backupOrderCode(payInfo);
		} else if (payInfo.getPayType() == 1) {
			LOG.i("stvPay:", "三方支付");
			payCallBack(1, 0, "三方支付");
		} else if (payInfo.getPayType() == 2){
            backupOrderCode(payInfo);
		}

	}

	/**
	 * Builds the order backup parameters. On one channel, shortOrderNo is a fresh random UUID16;
	 * on all others it is the MD5 of the order id, so the same order id always gives the same
	 * short number. Nothing happens when getApiBean returns null (goods type not 0, 1 or 2) or
	 * when no InitInfo exists.
	 */
	private void backupOrderCode(final StvPayInfo info) {

		Map<String, String> params = new HashMap<>();
		params.put("longOrderNo", info.getOrderId());
		LOG.CC("backupOrderCode Launcher.mChannel:"+mChannel);
		if(mChannel.equalsIgnoreCase("tcl")){
			String uuid = Encrypt.getUUID16().trim();
			params.put("shortOrderNo", uuid);
		}else {
			params.put("shortOrderNo", Encrypt.encryptToMD5(info.getOrderId()));
		}
		LOG.i("Launcher", "shortOrderNo:"+ params.get("shortOrderNo"));
        PayAppIdBean idBean = getApiBean(info);
		if (idBean != null) {
			params.put("appNo", idBean.getAppId());
			params.put("channel", mChannel);
			InitInfo initInfo = Launcher.getInstance().getInitInfo();
			if (initInfo != null) {
				params.put("loginUserName", initInfo.getUserName());
                params.put("tvOrPhone", DensityUtil.isPhone(null) ? "Phone" : "TV");
                //需要传递的额外的参数
                params.put("attach", info.getAttach());

				final GameAccount gameAccount = GameAccount.getAccountInfo();
				if (gameAccount != null) {
					String playerName = gameAccount.getRoleName();
					try {
						// An empty role name becomes ""; any other name is URL-encoded as UTF-8.
						params.put("playerName", StringUtils.isEmpty(playerName) ? "" : URLEncoder.encode(playerName, "utf-8"));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					params.put("playerId", gameAccount.getRoleId());
					params.put("serverId", gameAccount.getServerId());
					LOG.i("Launcher", "设置角色信息");
				}

				// Refers to the same map as params, not a copy.
				Map<String, String> postOrderParam = params;
				LOG.i("backupOrderCode", "params->" + postOrderParam);
				// Without real-name verification, only the certification dialog opens and no order
				// is placed. Its ok callback updates the state and server info but does not resume
				// this payment, so a new stvPay call is needed.
				if (CertificationHelper.getInstance().certificationOpen()) {
					if (!CertificationHelper.getInstance().getRealNameAuthentication()) {
						new CertificationDialog(activity, new CertificationDialog.CertificationDialogCallback() {
							@Override
							public void ok() {
								//实名认证标识
								CertificationHelper.getInstance().setRealNameState(true);
								userLogin.getServerInfo(false);
							}

							@Override
							public void cancel() {

							}
						}).show();
					} else {
						if (CertificationHelper.getInstance().payLimitOpen()){
							// 支付限制开启，检查支付
							Api.payCheck(String.valueOf(info.getTotalFee()), new JsonCallback<PayCheckResult>() {
								@Override
								public void onError(Exception e) {
									LOG.e("sjy", "pay check has exception = " + e.getMessage());
									//接口异常时继续支付
									backupAction(info, postOrderParam, gameAccount);
								}

								@Override
								public void onResponse(PayCheckResult response) {
									//可以继续下单
									if (response.getPayWarrant() == 1) {
										backupAction(info, postOrderParam, gameAccount);
									}else if (response.getPayWarrant() == 2 || response.getPayWarrant() == 3){
										//弹窗提示下单时间不合理
										if (addictionDialog == null){
											addictionDialog = new AddictionDialog(activity);
										}
										if (!addictionDialog.isShowing()){
											addictionDialog.isCancellable(true);
											addictionDialog.setTips(response.getMessage());
											addictionDialog.show();
										}
									}else {
										//其他状态，继续支付
										backupAction(info, postOrderParam, gameAccount);
									}
								}
							});
						}else {//没有开启，继续支付
							backupAction(info, postOrderParam, gameAccount);
						}

					}
				} else {//没有开启，继续支付
					backupAction(info, postOrderParam, gameAccount);
				}

			}

		}

	}

	/**
	 * The order is posted to the payment server first, and the actual payment starts only in
	 * onSuccess. onError and onFail are only logged, so the host receives no pay callback in those
	 * cases.
	 */
	private void backupAction(final StvPayInfo info, Map<String, String> postOrderParam, final GameAccount gameAccount) {
		com.lordalia.paylib.net.Api.getInstance(activity).postOrderInfo(postOrderParam, new TaskCallback<String>() {
			@Override
			public void onSuccess(String msg) {
                // For type 2, the short order number becomes the XYSDK order id and the price is
                // the total fee cast to int, e.g. 6.0 becomes "6". Description, name and extension
                // are passed through getlimitString with 32, and the product id with 20. The
                // server id is reused as the server name.
                if (info.getPayType() == 2) {
                    PayParams params = new PayParams();
                    // 订单号
                    params.setOrderId(postOrderParam.get("shortOrderNo"));
                    params.setPrice(String.valueOf((int) info.getTotalFee()));
                    params.setProductDesc(Utils.getlimitString(info.getDetail(), 32));
                    params.setProductName(Utils.getlimitString(info.getDetail(), 32));
                    params.setProductId(Utils.getlimitString(info.getGoodsId(), 20));
                    // 按英文简称判断分类
                    if (mAppName.equalsIgnoreCase("TSSG")) {
                        params.setExtension(Utils.getlimitString(info.getAttach(), 32));
                    }
                    if (gameAccount != null) {
                        params.setRoleId(gameAccount.getRoleId());
                        params.setRoleName(gameAccount.getRoleName());
                        params.setServerId(gameAccount.getServerId());
                        params.setServerName((String.valueOf(gameAccount.getServerId())));
                    } else {
                        LOG.i("Launcher", "支付的角色信息为空");
                    }
                    LOG.i("backupOrderCode params", GsonUtil.bean2Json(params));
                    // Clears the exit status in ActivityLifeCallback right before the XYSDK
                    // payment starts.
                    ActivityLifeCallback.setExitStatus(false);
                    XYSDK.getInstance().pay(params);
                } else if (info.getPayType() == 0) {
                    LOG.i("Launcher", "backup完成后的小y支付");
                    payByXiaoY(info);
                }
				LOG.zz("backupOrderCode", "postOrderId onSuccess = " + msg);
			}

			@Override
			public void onError(int code) {
				LOG.zz("backupOrderCode", "postOrderId onError = " + code);
			}

			@Override
			public void onFail(String msg) {
				LOG.zz("backupOrderCode", "postOrderId onFail = " + msg);
			}
		});
	}

	/**
	 * Goods type 0 uses the configured pay app id, 1 and 2 use fixed ids, and anything else
	 * returns null. The callback URL is always "", so payByXiaoY falls back to "" when the order
	 * has no notify URL.
	 */
	private PayAppIdBean getApiBean(StvPayInfo info) {
		PayAppIdBean idBean = null;
		if (info.getGoodsType() == 0) {
			idBean = new PayAppIdBean(DatConfigManager.getInstance().getXYPayAppid(), "");
		} else if (info.getGoodsType() == 1) {
			idBean = new PayAppIdBean("APP00001039", "");
		} else if (info.getGoodsType() == 2) {
			idBean = new PayAppIdBean("APP00001042", "");
		}
		return idBean;
	}

	/**
	 * Changes the passed info in place. Total, cash and discount fees are multiplied by 100, e.g.
	 * 6 becomes 600, so passing the same object twice would scale it twice.
	 */
	private void payByXiaoY(final StvPayInfo info) {
		String CP_ID = "CM00001002";
		PayAppIdBean appIdBean = getApiBean(info);
		if (appIdBean == null) {
			LOG.i("appIdBean:", "为空");
			return;
		}
		LOG.i("appIdBean:", appIdBean.toString());
		info.setCorpId(CP_ID);
		info.setAppId(appIdBean.getAppId());
		info.setAppChannel(mChannel);
		// 支付成功的回调地址（后台）
		if (!StringUtils.isEmpty(info.getNotifyUrl())) {
			info.setNotifyUrl(info.getNotifyUrl());
		} else {
			info.setNotifyUrl(appIdBean.getCallbackUrl());
		}

		info.setOutTradeNo(info.getOrderId());
		info.setTotalFee(info.getTotalFee() * 100);
		// 使用Y币的钱数
		info.setCashFee(info.getCashFee() * 100);
		// 打折后的金额
		info.setDiscountFee(info.getDiscountFee() * 100);
		info.setAttach(info.getAttach());// 扩展信息
		// 商户分配的，商品描述信息，游戏对支付项的描述名称
		info.setDetail(info.getDetail());
		// 游戏名称
		info.setCpName(info.getCpName());
		// 支付主题
		info.setBody(info.getBody());
		info.setPrePayInfo(info.getPrePayInfo());

		String tvOrPhone = info.getTvOrPhone();
		if (LOG.DEBUG) {
			LOG.e("stvPay:", GsonUtil.bean2Json(info));
		}
		StvPay.pay(activity, info, tvOrPhone, new OnStvPayResultListener() {

			@Override
			public void onStvpayProcessor(int stvpaycode, String msg) {
				// Codes 0, -1 and -2 are reported to the host with pay type 0 and then to the ad
				// control as success or failure; other codes are ignored. The price given to
				// thirdPayComplete is already multiplied by 100.
				switch (stvpaycode) {
				case 0:
					payCallBack(0, 0, info.getOrderId());
					Log.i("Launcher", "StvPaymsg: " + msg + "StvPayCode0");
					thirdPayComplete(info.getOrderId(), String.valueOf(info.getTotalFee()), true);
					break;
				case -1:
					payCallBack(0, -1, msg);
					Log.i("Launcher", "StvPaymsg: " + msg + "StvPayCode-1");
					thirdPayComplete(info.getOrderId(), String.valueOf(info.getTotalFee()), false);
					break;
				case -2:
					payCallBack(0, -2, msg);
					Log.i("Launcher", "StvPaymsg: " + msg + "StvPayCode-2");
					thirdPayComplete(info.getOrderId(), String.valueOf(info.getTotalFee()), false);
					break;
				default:
					break;
				}
			}
		});

	}

	/**
	 *
	 * @param payType 支付类型 0代表Y币 1代表三方支付 2代表虚拟层支付
	 * @param status 支付状态 0：成功 -1：失败，-2：取消
	 * @param msg 传递的消息
	 */
	public void payCallBack(int payType, int status, String msg) {
		payCallBackToHost(payType, status, msg);
        if (payType == 0 || payType == 2) {
            if (status == 0) {
                // TD支付统计
                UMEvent.setTDChargeSuccess(msg);
            }
        }

        if (payType == 0 && status == 0) {
			LOG.i("payCallBack", "payType=" + payType + " status:" + status + " message: " + "开始更新用户数据");
			if (UserWalletDialog.INSTANCE != null && UserWalletDialog.INSTANCE.isShowing()) {
				LOG.i("payCallBack", "payType=" + payType + " status:" + status + " message: " + "更新y币111");
				UserWalletDialog.INSTANCE.checkOrderStatus(msg);
			} else if (UserCouponMall.INSTANCE != null && UserCouponMall.INSTANCE.isShowing()) {
				LOG.i("payCallBack", "payType=" + payType + " status:" + status + " message: " + "更新代金券");
				CouponProxy.getInstance().checkOrderStatus(msg);
			} else if (UserCenterDialog.userCenterDialog != null) {
				LOG.i("payCallBack", "payType=" + payType + " status:" + status + " message: " + "更新y币222");
				UserCenterDialog.userCenterDialog.getServerInfo();
			}
		}

	}

	/**
	 *
	 * @param payType 支付类型 0代表Y币 1代表三方支付 2代表虚拟层支付
     * @param status 支付状态 0：成功 -1：失败，-2：取消
	 * @param msg 传递的消息
	 */
	public void payCallBackToHost(int payType, int status, String msg) {
		LOG.i("payCallBack", "payType=" + payType + " status:" + status + " message:" + msg);
		try {
			if (sdkInterface != null) {
				sdkInterface.payCallBack(payType, status, msg);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}

	}

	/**
	 * 显示同步账户
	 */
	@Override
	public void checkSyncAccountPage() {
		LOG.i("checkSyncAccountPage", "");
		MenubarManager.getInstance(getContext());
		if (MenubarManager.isMarqueeOpen()) {
			LOG.i("MenuBarWindow", "显示menu提示界面");
			if (!DensityUtil.isPhone(getContext())) {
				MenubarManager.getInstance(getContext()).showMenuBar();
			} else {
				LOG.i("MenuBarWindow", "不符合条件 隐藏menu提示界面");
			}
		} else {
			LOG.i("MenuBarWindow", "隐藏menu提示界面");
			MenubarManager.getInstance(getContext()).hideMenuBar();
		}
	}

	@Override
	public boolean isSyncAccountTime() {
		LOG.i("isSyncAccountTime", "start");
		boolean isOpen = MainConfigManager.getIns().isConfigOpen(Launcher.getInstance().getContext(), "sync");

		boolean open = false;
		if (userLogin != null) {
			LOG.i("isSyncAccountTime", "LoginComplete:" + userLogin.isLoginComplete() + "isOpen :" + isOpen);
			if (userLogin.isLoginComplete() && isOpen) {
				open = true;
			}
		}
		return open;
	}

	/**
	 * Throws a NullPointerException before initLauncher has created userLogin.
	 */
	public InitInfo getInitInfo() {
		return userLogin.getInitInfo();
	}

	public void removeAllMessage() {
		mHandler.removeCallbacksAndMessages(null);
	}

	/**
	 * Logs in at once when userLogin exists. Otherwise one pending request is stored for launch to
	 * run after initialisation, and a second early call replaces the first.
	 */
	public static void userLogin() {
		if (Launcher.getInstance().getUserLogin() != null) {
			LoginRunable login = new LoginRunable();
			login.run();
		} else {
			loginRunable = new LoginRunable();
		}
	}

	private static class LoginRunable implements Runnable {

		@Override
		public void run() {
			LOG.i("userLogin", "userLogin()");
			if (Launcher.getInstance() != null) {
				getInstance().userLoginByCpp();
			} else {
				LOG.i("userLogin", "还未初始化完成");
			}

		}
	}

	public UserLogin getUserLogin() {
		return userLogin;
	}

	/**
	 * 统计带有数值数据
	 * 
	 * @param eventId
	 * @param label
	 * @param accumulation
	 * @param duration
	 */
	public static void onEventValue(String eventId, String label, Map<String, String> accumulation, int duration) {
	    try {
          LOG.i("onEventValue","统计开始");
            Launcher instance = getInstance();
          if (instance != null && instance.getSdkInterface() != null){
              instance.getSdkInterface().onEventValue(eventId, label, accumulation, duration);
          }
            LOG.i("onEventValue","统计结束");
        }catch (Throwable t){
            LOG.i("onEventValue:", "调用统计异常：" + t.getMessage());
        }

	}

	/**
	 * Also stops the state thread after asking the server to log out; it does nothing before
	 * initialisation.
	 */
	public static void userLogoutFromServer() {
		LOG.i("Launcher", "userLogoutFromServer");
		if (Launcher.getInstance() != null) {
			UserLogin userLogin = Launcher.getInstance().getUserLogin();
			if (userLogin != null) {
				LOG.i("Launcher", "userLogoutFromServer called");
				userLogin.userLogoutFromServer();
				PostStateThread.getInstance().cancelTask();
			}

		}

	}

	/**
	 * Persists the flag under "downloadBtnShow" in the plugin's preferences.
	 */
	public static void showDownloadBtn(boolean show) {
		PreferenceUitl.getInstance(getInstance().getContext()).saveBoolean("downloadBtnShow", show);
	}

	public static String getVersion(){
		return PluginConstants.SDK_VERSION_NAME;
	}

	public static int getVersionInt(){
		return PluginConstants.SDK_VERSION_CODE;
	}

	public static void setVersion(TextView textView){
		String version = getVersion();
		textView.setText("插件版本："+version);
	}

	/**
	 * Closes dialogs and overlays while the instance still exists, then clears the static
	 * references and ends the process with Runtime.exit(0).
	 */
	public static void releaseSDK(){
		getInstance().removeAllMessage();
		getInstance().dismissLoginTv();
        getInstance().dismissExistDialog();
		getInstance().dismissLoadingDialog();
		getInstance().dismissDisableAccount();
		MenubarManager.getInstance(getInstance().getContext()).hideMenuBar();
		UserNameManager.getInstance(getInstance().getContext()).hide();
		FloatMenuBtnWindow.dismissFloatMenuBtn();
		UserCenterDialog.dismissUserCenter();
		EnterIntoGame.dissmissEnterBtn();
		activity= null;
		instance = null;
		handler.removeCallbacksAndMessages(null);
		UserLogoutObservable.getInstance().unregisterAll();
		Runtime.getRuntime().exit(0);
		LOG.i("wj", "releaseSDK");
	}

	/**
	 * 根据是否有assets/plugin_config文件判断是不是第三方应用
	 * @return
	 */
	public static boolean isThirdApp(){

		if (activity == null){
			return false;
		}

		try {
			return AssetUtil.exists(activity.getAssets(), "plugin_config");
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}

	public void test(String xx) {
		LOG.i("plugin 收到信息", xx);
	}

	@Override
	public void setIsTvOpt(boolean tvOpt) {
		LOG.i("setIsTvOpt:", String.valueOf(tvOpt));
		DensityUtil.setIsPhone(tvOpt);
	}

	@Override
	public void requsetWxLoginInfo(Context context, BaseResp baseResp) {
		WxLoginHelper.getInstance().requsetWxLoginInfo(context, baseResp);
	}

	@Override
	public void startScanner(String... param) {
		ScannerUtil.intentScanner(mActivity);
	}

	@Override
	public void thirdPayComplete(String orderId, String price, boolean success) {
		LOG.i("thirdPayComplete", "orderCode:" + orderId + " price:" + price + " success:"+success);
		if (adControl != null){
			adControl.payComplete(success);
		}

	}

	@Override
	public void onResume(Context context) {
		LOG.i(TAG, "onResume");
		XYSDK.getInstance().onResume();
	}

	@Override
	public void onPause(Context context) {
		LOG.i(TAG, "onPause");
		XYSDK.getInstance().onPause();
	}

	@Override
	public void onStart(Context context) {
		LOG.i(TAG, "onStart");
		XYSDK.getInstance().onStart();
	}

	@Override
	public void onStop(Context context) {
		LOG.i(TAG, "onStop");
		XYSDK.getInstance().onStop();
	}

	@Override
	public void onDestroy(Context context) {
		LOG.i(TAG, "onDestroy");
		XYSDK.getInstance().onDestroy();
		AutoFightUtils.getInstance().deleteByYStart();
	}

	@Override
	public void onKillProcess(Context context) {
		LOG.i(TAG, "onKillProcess");
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		LOG.i(TAG, "onActivityResult->requestCode:"+requestCode+" resultCode:" +resultCode);
		XYSDK.getInstance().onActivityResult(requestCode,resultCode,data);
	}

    public SDKInterface getSdkInterface() {
        return sdkInterface;
    }

    /**
	 * 延时发送设备信息的统计数据
	 */
	public static class StatisticsRunnable implements Runnable {
		private Context mContext;

		public StatisticsRunnable(Context context) {
			mContext = context;
		}

		@Override
		public void run() {
			statisticsDeviceInfo();
		}

		/**
		 * 统计设备信息
		 */
		public void statisticsDeviceInfo() {
			try {
                UMEvent.onEvent(mContext, "DEV_PLUGIN_brand", GetAppInformationUtils.getBrand());
                UMEvent.onEvent(mContext, "DEV_PLUGIN_model", GetAppInformationUtils.getModel());
                UMEvent.onEvent(mContext, "DEV_PLUGIN_cpu", GetAppInformationUtils.getCpuInfo());
                // Reports only the first element of the array returned by getRomMemroy.
                UMEvent.onEvent(mContext, "DEV_PLUGIN_memory", String.valueOf(GetAppInformationUtils.getRomMemroy()[0]));
                UMEvent.onEvent(mContext, "DEV_PLUGIN_storage", String.valueOf(GetAppInformationUtils.getSDCardInfo()));
                int[] dpis = GetAppInformationUtils.getScreenPixels(mContext);
                // Formats the pixel pair, e.g. {1920, 1080} gives "sw:1920 sh:1080".
                String dpi = "sw:" + dpis[0] + " sh:" + dpis[1];
                UMEvent.onEvent(mContext, "DEV_PLUGIN_dpi", dpi);

                UMEvent.onEvent(mContext, "DEV_PLUGIN_tvOrPhone", DensityUtil.isPhone ? "TV" : "Phone");
                // The MAC address is sent only as an MD5 hash.
                UMEvent.onEvent(mContext, "DEV_PLUGIN_mac", Encrypt.encryptToMD5(Utils.getLocalMacAddressFromWifiInfo(mContext)));
                UMEvent.onEvent(mContext, "DEV_PLUGIN_control_device", GetAppInformationUtils.getGamePad());
			}catch (Throwable e){
				LOG.i("统计数据有异常", e.getMessage());
			}

		}
	}
}
