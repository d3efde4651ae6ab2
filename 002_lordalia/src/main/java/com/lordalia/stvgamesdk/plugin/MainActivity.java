/*
 * Test host screen for the game SDK plugin: onCreate builds a LaunchParameter carrying this
 * activity, the app and channel settings and an array holding the observable and the sdkInterface
 * callback, sets up Analysis, launches the Launcher and asks it to log the user in. It then fills
 * a list menu whose clicks dispatch on the item label to test windows, payment, exit, logout, APK
 * install and auto-hangup flows. The SDK reports login, logout and payment results back through
 * sdkInterface. Launcher.launch must run before any Launcher.getInstance() call, and onDestroy
 * releases the SDK again.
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
import com.lordalia.stvgamesdk.plugin.bean.CouponMallTip;
import com.lordalia.stvgamesdk.plugin.bean.InitInfo;
import com.lordalia.stvgamesdk.plugin.bean.PluginMessage;
import com.lordalia.stvgamesdk.plugin.bean.Questionnaire;
import com.lordalia.stvgamesdk.plugin.framework.utils.FileUtil;
import com.lordalia.stvgamesdk.plugin.framework.utils.GsonUtil;
import com.lordalia.stvgamesdk.plugin.framework.utils.Logger;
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
import com.lordalia.stvgamesdk.plugin.windows.CountSyncWindow;
import com.lordalia.stvgamesdk.plugin.windows.DebugDialog;
import com.lordalia.stvgamesdk.plugin.windows.FloatTipsWiew;
import com.lordalia.stvgamesdk.plugin.windows.LogWindow;
import com.lordalia.stvgamesdk.plugin.windows.PlayerDialog;
import com.lordalia.stvgamesdk.plugin.windows.QuestionnaireWindow;
import com.lordalia.stvgamesdk.plugin.windows.SyncCloudGame;
import com.lordalia.ysdk.bridge.LaunchParameter;
import com.lordalia.ysdk.bridge.SDKInterface;

import java.io.File;
import java.util.Map;
import java.util.Observable;

import retrofit.Response;

/****
 * <br/><b>功能描述:</b> 测试插件使用
 */
public class MainActivity extends Activity {
  /**
   * Each label is both the text shown in the list and the switch key in btnAction, so two labels
   * with the same text would reach the same case.
   */
  private static final String MENU_AUTO_FIGHT = "自动挂机";
  private static final String MENU_QUESTION = "问卷";
  private static final String MENU_DEVICE_INFO = "设备信息";
  private static final String MENU_GAME_GIFT_PACKAGE = "游戏礼包";
  private static final String MENU_EXCHANGE = "积分兑换";
  private static final String MENU_LOG = "日志";
  private static final String MENU_PAY = "测试支付";
  private static final String MENU_EXIT = "测试退出";
  private static final String MENU_LOGOUT = "测试注销";
  private static final String MENU_INSTALL = "测试安装apk";
  private static final String MENU_VIDEO = "测试视频播放";
  private ListView lv_menu;
  private DebugDialog mDebugDialog;
  SyncCloudGame syncCloudGame;

  private Observable observable = new Observable();
  /**
   * Order here sets list order, because the click handler reads data[position] with the adapter
   * position.
   */
  private String[] data = {MENU_AUTO_FIGHT,MENU_QUESTION, MENU_DEVICE_INFO, MENU_GAME_GIFT_PACKAGE, MENU_EXCHANGE, MENU_LOG, MENU_PAY, MENU_EXIT, MENU_LOGOUT,
          MENU_INSTALL, MENU_VIDEO};


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        WindowManager.LayoutParams.FLAG_FULLSCREEN);
    setContentView(R.layout.activity_main1);
    // Hides the navigation bar on top of the no-title, fullscreen flags set just before.
    findViewById(R.id.activity_main).setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    DensityUtil.isTvOption(this);
    boolean isTVOption = true;
    int appId = 0;
    String appSecret = "YOUR_APP_SECRET";
    String channelId = "snsgz2";
    // sdkInterface is declared lower down, but field initializers run before onCreate, so it is
    // already built when it is packed into the extra-argument array.
    LaunchParameter pa = new LaunchParameter(this, appId, appSecret, channelId, isTVOption, new Object[]{observable, sdkInterface});
    // Hands over the activity's class loader in the launch parameters.
    pa.setClassLoader(getClassLoader());

    //初始化在线配置
    initOnlineConfig(pa);
    // Must come before the Launcher.getInstance() calls below and in the menu handlers.
    Launcher.launch(pa);

    //登录的方式不同无参
    Launcher.getInstance().userLogin();

    // Builds the menu only after launch and the login request, so menu actions find a started
    // Launcher.
    testCode();
    DensityUtil.getScreenLargeSize(this);
  }

  /**
   * Sends the app id (as decimal text) and channel from the launch parameters to Analysis, turns
   * exception analysis off, initialises it with the activity and then switches on debug mode.
   */
  private void initOnlineConfig(LaunchParameter pa) {
    Analysis.setAppID(String.valueOf(pa.getAppId()));
    Analysis.setChannel(pa.getChannel());
    Analysis.setExceptionAnalysis(false);
    Analysis.init(pa.getActivity());
    Analysis.setDebug(true);
  }

  private void testCode() {
    btnAction();
  }

  @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
  private void btnAction() {
    lv_menu = findViewById(R.id.lv_menu);
    // The built-in one-line list item layout shows each label as plain text.
    ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, data);
    lv_menu.setAdapter(adapter);
    lv_menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Maps the clicked row back to its label; the switch then compares strings, not positions.
        String menu = data[position];
        switch (menu) {
          case MENU_GAME_GIFT_PACKAGE:
            CountSyncWindow cs = new CountSyncWindow(MainActivity.this);
            cs.show();
            break;
          case MENU_EXCHANGE:
            ExchangeWindow exchangeWindow = new ExchangeWindow(MainActivity.this);
            exchangeWindow.show();
            break;
          case MENU_VIDEO:
            showPlayerDialog();
            break;
          case MENU_QUESTION:
            showQuestion();
            break;
          case MENU_LOG:
            LogWindow.show(MainActivity.this, null);
            break;
          case MENU_PAY:
            payTest();
            break;
          case MENU_EXIT:
            // The exit item passes 0 and the logout item passes 1 to the same showExit call.
            Launcher.getInstance().showExit(0);
            break;
          case MENU_LOGOUT:
            Launcher.getInstance().showExit(1);
            break;
          case MENU_INSTALL:
            testInstall();
            break;
          case MENU_DEVICE_INFO:
            // Device info is shown through the static tips view, without a reference to this
            // activity.
            FloatTipsWiew.showTips();
            break;
          case MENU_AUTO_FIGHT:
            MainActivity.this.autoFight();
            break;
          default:
            break;
        }
      }
    });
  }


  void showPlayerDialog() {
    PlayerDialog playerDialog = new PlayerDialog(MainActivity.this);
    playerDialog.show();
  }

  /**
   * Reads the stored user token and asks the API for a questionnaire; the result arrives later in
   * the callback, not on return.
   */
  public void showQuestion() {
    String userTk = InitInfo.getUserTk(this);
    Api.getQuestionInfo(userTk, new JsonCallback<Questionnaire>() {
      @Override
      public void onResponse(Questionnaire response) {
        // A flag of "1" shows only the server message as a toast; any other flag, null included,
        // opens the questionnaire window with the response.
        if ("1".equals(response.getFlag())) {
          ToastUtil.getInstance(MainActivity.this).makeText(response.getMessage());
        } else {
          QuestionnaireWindow window = new QuestionnaireWindow(MainActivity.this, response);
          window.show();
        }
      }

      @Override
      public void onError(Exception e) {
        LOG.i("JsonCallback", "getQuestionInfo失败：" + e.getMessage());
        ToastUtil.show(MainActivity.this, "问卷获取失败");
      }
    });
  }

  private void startScanner() {
    Launcher.getInstance().startScanner("");
  }

  /**
   * Creates the debug dialog lazily on first use and reuses the same instance after that.
   */
  private void debugger() {
    if (mDebugDialog == null) {
      mDebugDialog = new DebugDialog(this);
    }
    mDebugDialog.show();
  }

  private void getCouponMallTip() {
    ToastUtil.show(this,"左侧的按钮");
    // The response body is ignored; only errors are logged.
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

  private void checkYGameHallUpdate() {
    // The update check runs on a new thread rather than the UI thread, and its result is only
    // logged.
    new Thread() {
      public void run() {
        Response<YGameHallDownloadInfo> response = RetrofitManager.getIns().checkYGameHallUpdate();
        YGameHallDownloadInfo body = response.body();
        Logger.i("返回数据=" + body.getUpdateUrl());
      }
    }.start();
  }

  /**
   * 将so文件拷贝到指定目录下
   */
  private void copySo() {
    // Target is the app's private files directory; the raw resource is written there under a fixed
    // .so file name.
    String path = getBaseContext().getFilesDir().getAbsolutePath();
    Log.e("wxr", path);
    FileStorageHelper.copyFilesFromRaw(this, R.raw.libxy51, "libxy51.so", path);
  }

  /**
   * Marks counterpart hangup as on, reports a scene to the Launcher, then opens the config dialog
   * for that same scene.
   */
  private void autoFight() {
    PluginMessage.onCounterpartHangup(true);
    // Scene description in JSON: a UI name plus a list of game objects, each with a name, an
    // optional button name and PX/PY screen coordinates.
    String mapId = "{\"UIName\":\"power_layer_4\",\"ScanFrom\":2,\"GameObjects\":[{\"Name\":\"btn_pow_10\",\"BtnName\":\"btn_pow_10\",\"PX\":831,\"PY\":432},{\"Name\":\"btn_pow_4\",\"BtnName\":\"btn_pow_4\",\"PX\":468,\"PY\":423},{\"Name\":\"507_413\",\"BtnName\":\"\",\"PX\":507,\"PY\":413},{\"Name\":\"btn_pow_3\",\"BtnName\":\"btn_pow_3\",\"PX\":296,\"PY\":418},{\"Name\":\"btn_pow_9\",\"BtnName\":\"btn_pow_9\",\"PX\":686,\"PY\":396},{\"Name\":\"btn_pow_2\",\"BtnName\":\"btn_pow_2\",\"PX\":174,\"PY\":365},{\"Name\":\"213_355\",\"BtnName\":\"\",\"PX\":213,\"PY\":355},{\"Name\":\"btn_pow_5\",\"BtnName\":\"btn_pow_5\",\"PX\":406,\"PY\":304},{\"Name\":\"btn_pow_8\",\"BtnName\":\"btn_pow_8\",\"PX\":543,\"PY\":304},{\"Name\":\"btn_pow_11\",\"BtnName\":\"btn_pow_11\",\"PX\":941,\"PY\":267},{\"Name\":\"btn_pow_12\",\"BtnName\":\"btn_pow_12\",\"PX\":757,\"PY\":202},{\"Name\":\"btn_pow_6\",\"BtnName\":\"btn_pow_6\",\"PX\":307,\"PY\":183},{\"Name\":\"343_167\",\"BtnName\":\"\",\"PX\":343,\"PY\":167},{\"Name\":\"btn_pow_1\",\"BtnName\":\"btn_pow_1\",\"PX\":165,\"PY\":155},{\"Name\":\"btn_pow_7\",\"BtnName\":\"btn_pow_7\",\"PX\":467,\"PY\":154},{\"Name\":\"49_294\",\"BtnName\":\"btn_prev\",\"PX\":49,\"PY\":294},{\"Name\":\"47_138\",\"BtnName\":\"btn_chat\",\"PX\":47,\"PY\":138},{\"Name\":\"122_53\",\"BtnName\":\"button_chat_tips\",\"PX\":122,\"PY\":53},{\"Name\":\"822_610\",\"BtnName\":\"bar_diam\",\"PX\":822,\"PY\":610},{\"Name\":\"1024_610\",\"BtnName\":\"bar_energy\",\"PX\":1024,\"PY\":610},{\"Name\":\"943_56\",\"BtnName\":\"btn_hero\",\"PX\":943,\"PY\":56},{\"Name\":\"846_56\",\"BtnName\":\"btn_friend\",\"PX\":846,\"PY\":56},{\"Name\":\"1065_62\",\"BtnName\":\"btn_farm\",\"PX\":1065,\"PY\":62},{\"Name\":\"652_56\",\"BtnName\":\"btn_activity\",\"PX\":652,\"PY\":56},{\"Name\":\"749_56\",\"BtnName\":\"btn_task\",\"PX\":749,\"PY\":56},{\"Name\":\"371_592\",\"BtnName\":\"btn_present\",\"PX\":371,\"PY\":592},{\"Name\":\"46_486\",\"BtnName\":\"btn_star_treature\",\"PX\":46,\"PY\":486},{\"Name\":\"135_588\",\"BtnName\":\"panel_mine\",\"PX\":135,\"PY\":588},{\"Name\":\"44_411\",\"BtnName\":\"btn_mail\",\"PX\":44,\"PY\":411},{\"Name\":\"291_519\",\"BtnName\":\"btn_jika\",\"PX\":291,\"PY\":519},{\"Name\":\"291_592\",\"BtnName\":\"btn_tree\",\"PX\":291,\"PY\":592},{\"Name\":\"451_592\",\"BtnName\":\"btn_pre2stad\",\"PX\":451,\"PY\":592}]}\n";
    // The same JSON text goes both to the Launcher and, parsed, to the dialog, so both see the
    // same map.
    Launcher.getInstance().onSceneChange(mapId);
    CounterpartConfigDialog mConfigDialog = new CounterpartConfigDialog(this);
    // Gson turns the JSON into a MapInformation model for the dialog.
    MapInformation map = GsonUtil.getInstance().json2Model(mapId, MapInformation.class);
    mConfigDialog.setMapInformation(map);
    mConfigDialog.show();
  }


  private void testInstall() {
    // APKs are cached under the app's files directory so no external storage is needed.
    String cacheDir = getFilesDir().getAbsolutePath() + "/xiaoy/sdk/download/apks/";
    String fileName = "XiaoYTV_release_v3.1.1.0_guan_2019_06_20_15_52.apk";
    String cacheFile = cacheDir + fileName;
    // Creates the cache directories first, so the copy below has a folder to write into.
    FileUtil.createDirs(new File(cacheDir));
    File file = new File(cacheFile);
    // Installs straight from the cache when the file is already there; otherwise copies it out of
    // the assets under the same name first, so assets are read only on the first run.
    if (file.exists()) {
      com.lordalia.stvgamesdk.plugin.framework.utils.FileUtil.install(cacheFile);
    } else {
      com.lordalia.stvgamesdk.plugin.utils.FileUtil.copyFileFromAssets(this, fileName, cacheFile);
      com.lordalia.stvgamesdk.plugin.framework.utils.FileUtil.install(cacheFile);
    }
  }

  private void payTest() {
    // This object only feeds the log line; toPay builds its own StvPayInfo.
    StvPayInfo payInfo = new StvPayInfo();
    payInfo.setDetail("测试支付");
    Logger.i(" payTest stvpayinfo:" + payInfo.getDetail());
    /*
     * 商品ID
     */
    String goodsId = String.valueOf(System.currentTimeMillis());
    /**
     * 订单ID
     */
    String orderId = String.valueOf(System.currentTimeMillis());
    /**
     * 原价
     */
    double originalPrice = 200;
    /**
     * 折扣金额
     */
    double disPrice = 0;
    /**
     * 实际花费
     */
    double cashFee = 200;

    // Arguments go in the order original price, cash fee, discount, so 200, 200, 0 here, with cash
    // fee equal to original minus discount.
    toPay(goodsId, orderId, originalPrice, cashFee, disPrice);
  }

  /**
   * Fills a fresh StvPayInfo from the arguments plus fixed test values and hands it to the
   * Launcher; the result comes back later through sdkInterface.payCallBack.
   */
  private void toPay(String goodsId , String orderId, double originalPrice,
                     double cashFee, double disPrice) {
    StvPayInfo payInfo = new StvPayInfo();
    payInfo.setOrderId(orderId);
    payInfo.setGoodsId(goodsId);
    // The total fee is the original price; the cash fee and discount are set apart below.
    payInfo.setTotalFee(originalPrice);
    //回调地址，通知支付结果
    payInfo.setNotifyUrl("http://ww.777.com");
    //商品描述
    payInfo.setBody("测试下单支付项测试下单支付项");
    //商品详情
    payInfo.setDetail("测试下单支付项测试下单支付项");
    // The attach field carries the Launcher's app id as text.
    payInfo.setAttach(String.valueOf(Launcher.mAppId));
    payInfo.setCpName("示例公司");
    //TVOrPhone,Phone,TV
    String tvOrPhone = DensityUtil.isPhone(this) ? "Phone" : "TV";
    payInfo.setTvOrPhone(tvOrPhone);
    tvOrPhone = "TV";
    payInfo.setTvOrPhone(tvOrPhone);
    // Pay type is set to 0 for every test order.
    payInfo.setPayType(0);
    payInfo.setCashFee(cashFee);
    payInfo.setDiscountFee(disPrice);

    Launcher.getInstance().stvPay(payInfo);
  }


  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Releases the SDK once the host activity is destroyed, after the framework's own teardown.
    Launcher.releaseSDK();
  }

  /**
   * Callback the SDK uses to report login, logout, exit, payment and plugin events back to this
   * host.
   */
  public SDKInterface sdkInterface = new SDKInterface() {
    /**
     * 用户登录成功后返回的用户信息
     *
     * @param userName     用户登录账号
     * @param accessToken  登录令牌
     */
    @Override
    public void loginCompleted(int loginType, String userName, String accessToken, int vMacNum, int uuidInt) {
      LOG.self().hzw("=====login======" + userName);

      // Waits one second on the decor view's handler before reporting the first scene, so that
      // report runs later on the UI thread and not inside the login callback.
      getWindow().getDecorView().postDelayed(new Runnable() {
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
      // A successful logout starts a new login at once, so the host always goes back to a
      // logged-in state.
      Launcher.getInstance().userLogin();
    }

    @Override
    public void logoutFailed() {
      LOG.i("宿主注销登录", "failed");
    }

    @Override
    public void onExit() {

    }

    @Override
    public void thirdLogin(int fastLogin, String accessToken, int vMacNum, int uuidInt, int userType, String userName, String userNickName) {
      LOG.i("thirdLoginGame:", "fastLogin:" + fastLogin + " vMacNum:" + vMacNum + " uuidInt:" + uuidInt + " userType:" + userType + " userName:" + userName);
    }

    @Override
    public void thirdLoginComplete(boolean isSuccess) {

    }

    public void logout() {
    }

    @Override
    public void payCallBack(int payType, int status, String message) {
    }

    @Override
    public void onEventValue(String key, String value, Map<String, String> map, int du) {
    }

    @Override
    public void onPluginMessage(String s) {
    }

    public Observable getEventObservable() {
      return null;
    }
  };

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Only a menu key press that goes down opens the user center.
    if (keyCode == KeyEvent.KEYCODE_MENU && event.getAction() == KeyEvent.ACTION_DOWN) {
      KeyEventInvocationHandler keyEventInvocationHandler = new KeyEventInvocationHandler();
      keyEventInvocationHandler.showUserCenter();
    }
    // Always passes the key on to the framework afterwards, including the menu key, so the default
    // key handling still runs.
    return super.onKeyDown(keyCode, event);
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Logs the request and result codes only; handling is left to the framework.
    LOG.i("MainActivity", "onActivityResult->requestCode:" + requestCode + " resultCode:" + resultCode);
    super.onActivityResult(requestCode, resultCode, data);
  }

}
