/*
 * Runs the SDK's login flow, from reading the device's saved login to handing the user's
 * credentials to the game. loadInitInfo leads to initInfo, which stores an InitInfo and decides
 * whether a saved login is still usable. It then calls doLoginAuto, which sets hasInit and runs
 * any login runnable that userLoginByCpp left through prepareLogin while init was still pending.
 * Once init is done, userLoginByCpp shows either the switch-account dialog or a login screen.
 * callNativeLogin finishes a login: it passes the credentials to the SDK interface, starts the
 * gift-bag, user-info and real-name checks, and sends status and analytics events.
 * uploadThirdUserInfo and userLogoutFromServer enter and leave that state, sharing initInfo,
 * loginComplete and initUserName with the rest.
 */
package com.lordalia.stvgamesdk.plugin.business;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.activity.ScannerActivity;
import com.lordalia.stvgamesdk.plugin.ad.AdControl;
import com.lordalia.stvgamesdk.plugin.ad.UMEvent;
import com.lordalia.stvgamesdk.plugin.addication.CertificationHelper;
import com.lordalia.stvgamesdk.plugin.addication.PostStateThread;
import com.lordalia.stvgamesdk.plugin.addication.bean.CardResult;
import com.lordalia.stvgamesdk.plugin.addication.bean.CertificationState;
import com.lordalia.stvgamesdk.plugin.bean.AsyncAccount;
import com.lordalia.stvgamesdk.plugin.bean.GiftBag;
import com.lordalia.stvgamesdk.plugin.bean.InitInfo;
import com.lordalia.stvgamesdk.plugin.bean.Logout;
import com.lordalia.stvgamesdk.plugin.bean.MainConfig;
import com.lordalia.stvgamesdk.plugin.bean.PluginMessage;
import com.lordalia.stvgamesdk.plugin.bean.SyncSwitch;
import com.lordalia.stvgamesdk.plugin.bean.UCUserInfo;
import com.lordalia.stvgamesdk.plugin.cloud.comment.CloudUtil;
import com.lordalia.stvgamesdk.plugin.constant.ApiConstant;
import com.lordalia.stvgamesdk.plugin.core.PluginFrameworkInfo;
import com.lordalia.stvgamesdk.plugin.manager.online_params.FloatBoxManager;
import com.lordalia.stvgamesdk.plugin.manager.online_params.MainConfigManager;
import com.lordalia.stvgamesdk.plugin.net.Api;
import com.lordalia.stvgamesdk.plugin.net.ApiContext;
import com.lordalia.stvgamesdk.plugin.net.JsonCallback;
import com.lordalia.stvgamesdk.plugin.utils.DatConfigManager;
import com.lordalia.stvgamesdk.plugin.utils.DateUtil;
import com.lordalia.stvgamesdk.plugin.utils.DensityUtil;
import com.lordalia.stvgamesdk.plugin.utils.GsonUtil;
import com.lordalia.stvgamesdk.plugin.utils.LOG;
import com.lordalia.stvgamesdk.plugin.utils.MessageQueryUtils;
import com.lordalia.stvgamesdk.plugin.utils.PreferenceUitl;
import com.lordalia.stvgamesdk.plugin.utils.ToastUtil;
import com.lordalia.stvgamesdk.plugin.utils.UserInfoChangeObservable;
import com.lordalia.stvgamesdk.plugin.utils.UserLogoutObservable;
import com.lordalia.stvgamesdk.plugin.windows.CertificationDialog;
import com.lordalia.stvgamesdk.plugin.windows.EnterIntoGame;
import com.lordalia.stvgamesdk.plugin.windows.FloatMenuBtnWindow;
import com.lordalia.stvgamesdk.plugin.windows.GiftDialog;
import com.lordalia.stvgamesdk.plugin.windows.GuideFloatWindow;
import com.lordalia.stvgamesdk.plugin.windows.LoadingView;
import com.lordalia.stvgamesdk.plugin.windows.ScoreGuideBallWindow;
import com.lordalia.stvgamesdk.plugin.windows.SwitchAccountDialog;
import com.lordalia.stvgamesdk.plugin.windows.UserCenterDialog;
import com.lordalia.stvgamesdk.plugin.windows.VideoDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import okhttp3.Call;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

/**
 * The static setters and the logout callback work on the object returned by
 * Launcher.getInstance().getUserLogin(), which need not be the instance whose method is running.
 */
public class UserLogin {
    private static final String TAG = "UserLogin";
    /**
     * Every dialog, window, preference and request in this class is built against this activity,
     * and its isFinishing state guards each show and dismiss.
     */
    private Activity mActivity;
    private GiftDialog giftDialog;
    private LoadingView loadingView;
    /**
     * Set by prepareLogin when a login is asked for before init finishes. doLoginAuto runs it, and
     * it clears itself first, so it runs at most once for each prepareLogin.
     */
    private Runnable userLoginMessage;
    /**
     * Set to true by callNativeLogin and to false by a successful server logout. Each change is
     * pushed through PluginMessage.sendLoginStatus.
     */
    private boolean loginComplete;
    private UserLoginCompleteListener onCompleteListener;
    private VideoDialog mVideoAdDialog;

    public interface UserLoginCompleteListener {
        public void onComplete();
    }

    /**
     * Stays null until an init response with flag "success" or "1007" arrives through setInitInfo.
     * callNative and uploadThirdUserInfo read its device numbers.
     */
    private InitInfo initInfo;

    /**
     * Only doLoginAuto sets this. Until then userLoginByCpp shows a loading view and waits instead
     * of choosing a login screen.
     */
    private boolean hasInit;

    /**
     * Copied from a successful init response. After a server logout it holds the user name from
     * the logout response. uploadThirdUserInfo sends it as xiaoyUserName.
     */
    private String initUserName = "";
    private String initAccessToken = "";


    /**
     * Created on the first real-name prompt and reused afterwards. Its user name is reset before
     * each show.
     */
    private CertificationDialog certificationDialog;

    /**
     * Created lazily and reused; its InitInfo is replaced each time it is shown.
     */
    private SwitchAccountDialog switchAccountDialog;

    /**
     * Retry counter for initInfo, reset on any response. With a limit of 3, at most four calls are
     * made, for example three failures then a fourth attempt that also fails, before the toast is
     * shown.
     */
    private int tryCount;

    /**
     * Retry counter for loadInitInfo. Two retries allow three attempts, and after the third
     * failure the flow still goes on to initInfo, so this step never blocks login.
     */
    private int tryCountMac;

    /**
     * The response body is ignored: success and exhausted retries both continue with initInfo.
     */
    public void loadInitInfo() {
        Api.loadInitInfo(mActivity, new Api.ApiCallback<String>() {
            @Override
            public void onError(Exception ex) {
                if (tryCountMac < 2) {
                    tryCountMac++;
                    loadInitInfo();
                } else {
                    initInfo();
                }
            }

            @Override
            public void onResponse(String response) {
                tryCountMac = 0;
                initInfo();
            }

        });
    }

    /**
     * Retries on errors only. A response with an unknown flag is not retried, so hasInit stays
     * false.
     */
    public void initInfo() {
        Api.initInfo(mActivity, new Api.ApiCallback<InitInfo>() {
            @Override
            public void onError(Exception ex) {
                if (tryCount < 3) {
                    tryCount++;
                    initInfo();
                } else {
                    ToastUtil.show(mActivity, "初始化信息失败，请退出重试");
                    dismissLoading();
                }
            }

            @Override
            public void onResponse(InitInfo t) {
                tryCount = 0;
                // Only the exact flag "success" sets the init user name and token. The "1007"
                // branch (saved login no longer valid) clears the saved name and keeps t, without a
                // user, for the device numbers the later logins read. Any other flag only logs, and
                // the pending login runnable is left waiting.
                if (t != null && (!TextUtils.isEmpty(t.getFlag()))
                        && t.getFlag().equals("success")) {
                    LOG.i(TAG, "初始化信息->" + t.getFlag());
                    // Stored before the auto-login decision, so the clearing below works on the
                    // same object that userLoginByCpp later reads.
                    setInitInfo(t);
                    initUserName = t.getUserName();
                    initAccessToken = t.getAccessToken();
                    int isFastLogin = t.getFastLogin();
                    // A saved login is kept when both name and token are present and either
                    // fastLogin is 1 or isAutoLogin is "Y" in any letter case.
                    if ((isFastLogin == 1 && !TextUtils.isEmpty(t.getUserName()) && !TextUtils.isEmpty(t.getAccessToken()))
                            || (!TextUtils.isEmpty(t.getIsAutoLogin()) && "Y".equalsIgnoreCase(t.getIsAutoLogin()) && !TextUtils.isEmpty(t.getUserName()) && !TextUtils.isEmpty(t.getAccessToken()))) {
                        // Type remap: a server type of 3 becomes 2, and then a third-party flag of
                        // 1 sets 3 whatever the type was. For example, type 3 with flag 0 ends as
                        // 2, and type 0 with flag 1 ends as 3.
                        if (t.getUserType() == 3) {
                            t.setUserType(2);
                        }
                        if (t.getThirdUserFlag() == 1) {
                            // 标识 -> 三方老用户登录
                            t.setUserType(3);
                        }
                        // The auto-login success is counted only when the locally cached account
                        // has the same name as the one the server returned.
                        AsyncAccount account = AsyncAccount.getCache(mActivity);
                        if (Launcher.getInstance() != null &&
                                account != null &&
                                account.getUname() != null) {
                            if (account.getUname().equals(t.getUserName())) {                             //本地记录同步一次登录状态
                                ScannerActivity.scanLoginSuccessTotal(Launcher.getInstance().getContext(), ScannerActivity.LoginType.Auto, t.getUserType());
                            }
                        }
                        LOG.i("fastLogin:", t.getUserName());
                        UMEvent.onEvent(mActivity, "PROC_loginAuto");
                    } else {
                        // initUserName and initAccessToken were already copied above, so they keep
                        // the server values while initInfo's copies are blanked. The blank values
                        // make userLoginByCpp skip the switch-account dialog.
                        t.setUserName("");
                        t.setAccessToken("");
                        InitInfo.deleteUserName(mActivity);
                    }
                    // Called on both branches, so any pending login runnable now runs.
                    doLoginAuto();
                } else if (t != null && !TextUtils.isEmpty(t.getFlag()) && t.getFlag().equals("1007")) {
                    // Dismisses the loading view straight away. The pending runnable started by
                    // doLoginAuto below dismisses it again, and that second call is harmless.
                    dismissLoading();
                    t.setUserName("");
                    t.setAccessToken("");
                    setInitInfo(t);
                    InitInfo.deleteUserName(mActivity);
                    doLoginAuto();
                } else {
                    LOG.i(TAG, "初始化失败");
                }
            }

        });
    }

    /**
     * Needs initInfo to be set. It blanks the saved login, then asks for login again; with init
     * already done, userLoginByCpp goes straight to a login screen.
     */
    public void clearLoginInfo() {
        LOG.i(TAG, "clearLoginInfo");
        initInfo.setUserName("");
        initInfo.setAccessToken("");
        InitInfo.deleteUserName(mActivity);
        userLoginByCpp();
        doLoginAuto();
    }

    public UserLogin(Activity activity) {
        mActivity = activity;
    }

    /**
     * Set only after a successful third-party upload. uploadThirdUserInfo uses it to decide
     * whether to close an open certification dialog.
     */
    private boolean isLogin = false;

    /**
     * The work runs through runOnUiThread. Before init it only prepares a deferred retry. After
     * init it picks the switch-account dialog or the login UI.
     */
    public void userLoginByCpp() {
        LOG.i(TAG, "userLoginByCpp");
        try {
            mActivity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    LOG.i(TAG, "userLoginByCpp run");
                    if (!hasInit) {// 首先要读取基本信息,根据用户的登录状态调用登录界面
                        prepareLogin();
                    } else {
                        // The auto-login path needs all of these: the "isAotuLogin" preference on
                        // (default true), no reset-password flag, a stored name and token, a
                        // channel outside the third-party login list, and autoLogin() true.
                        boolean  isOpen = PreferenceUitl.getInstance(mActivity).getBoolean("isAotuLogin", true);
                        final boolean isresetedpwd = PreferenceUitl.getInstance(mActivity).getBoolean("isresetedped", false);
                        boolean isThirdChannels= Arrays.asList(UserLogoutBySdkEvent.thirdLoginChannels).contains(Launcher.mChannel);
                        if(!isresetedpwd && isOpen && (initInfo != null) && !TextUtils.isEmpty(initInfo.getUserName())
                                && !TextUtils.isEmpty(initInfo.getAccessToken()) &&  !isThirdChannels && autoLogin()) {
                                LOG.i(TAG,"是否是三方渠道："+isThirdChannels);
                                // On this path the completion listener fires only from the
                                // dialog's callbacks, not when the dialog is shown.
                                if (switchAccountDialog ==null){
                                    switchAccountDialog = new SwitchAccountDialog(mActivity);
                                }
                                switchAccountDialog.setInitInfo(initInfo);
                                switchAccountDialog.setOnSwitchListener(new SwitchAccountDialog.OnSwitchListener() {

                                    @Override
                                    public void onClick() {
                                        // The user chose another account, so the normal login
                                        // screen is shown. Passing the reset flag lets showLoginUI
                                        // clear it.
                                        showLoginUI(isresetedpwd);
                                        loginComplete();
                                    }



                                    @Override
                                    public void onLogin() {
                                        loginComplete();
                                    }
                                });
                                switchAccountDialog.show();
                                LOG.i(TAG, "自动登录...");
                        } else {
                            // Every other case goes to a login screen, and the completion listener
                            // fires right away.
                            showLoginUI(isresetedpwd);
                            loginComplete();
                        }
                    }
                }

            });
        } catch (Exception e1) {
            // Only exceptions thrown while posting, or while running the body when the caller is
            // already on the UI thread, reach this catch. They are logged and dropped.
            LOG.i("userLoginByCpp 异常", e1.getMessage());
        }

    }

    /**
     * Does nothing when no listener has been set.
     */
    private void loginComplete() {
        if (onCompleteListener != null) {
            onCompleteListener.onComplete();
        }
    }

    /**
     * Clears the reset-password flag so that a later userLoginByCpp can use auto-login again. The
     * WeChat screen is used only on non-phone devices outside the four listed channels and outside
     * third-party login channels; all other cases get the TV screen.
     */
    private void showLoginUI(boolean isResetPsw) {
        if(isResetPsw) {// 取消重置密码标记
            PreferenceUitl.getInstance(mActivity).saveBoolean("isresetedped", false);
        }
        if (!DensityUtil.isPhone(mActivity)
                && !ApiConstant.CHANNEL_LESHI.equals(Launcher.mChannel)
                && !ApiConstant.CHANNEL_XIAOMI.equals(Launcher.mChannel)
                && !ApiConstant.CHANNEL_LERONG.equals(Launcher.mChannel)
                && !ApiConstant.CHANNEL_SHIBOYUN.equals(Launcher.mChannel)
                && !UserLogoutBySdkEvent.isThirdLoginChannel()) {
            Launcher.getInstance().showLoginWeichat(null);
        } else {
            LOG.i("showLoginTv", "showLoginTv");
            Launcher.getInstance().showLoginTv();
        }
        LOG.i("wj", "userLoginMessage");
    }

    @SuppressWarnings("deprecation")
    private void prepareLogin() {
        // A new loading view is made on each call. If the activity is finishing, no runnable is
        // stored, so doLoginAuto has nothing to run and no login screen follows.
        loadingView = new LoadingView(mActivity);

        if (!mActivity.isFinishing()) {
            loadingView.show();
            LOG.i("wj", "prepareLogin show loading");

            userLoginMessage = new Runnable() {

                @Override
                public void run() {
                    LOG.i(TAG, "userLoginMessage");
                    // Cleared before calling userLoginByCpp, so a later doLoginAuto cannot run it
                    // a second time.
                    userLoginMessage = null;
                    dismissLoading();
                    userLoginByCpp();
                }
            };
        }
    }

    private void doLoginAuto() {
        // Must be set before the runnable runs. Otherwise the runnable's userLoginByCpp would see
        // hasInit false and call prepareLogin again instead of showing a login screen.
        hasInit = true;
        LOG.i(TAG, "doLoginAuto start");
        if (userLoginMessage != null) {
            userLoginMessage.run();
            LOG.i(TAG, "doLoginAuto end");
        }
    }

    /**
     * Safe to call when no loading view was made or it is already closed.
     */
    public void dismissLoading() {
        if (loadingView != null && loadingView.isShowing()
                && !mActivity.isFinishing()) {
            loadingView.dismiss();
        }
    }

    public void dismissGift() {
        if (giftDialog != null && giftDialog.isShowing()
                && !mActivity.isFinishing()) {
            giftDialog.dismiss();
        }
    }

    private static final String FORCE_SWITCH = "forceSwitch";
    private static final String WIN_SWITCH = "winSwitch";


    /**
     * Returns true only when the channel's open config has a "points" entry whose allowed channels
     * pass SyncSwitch.isAllow. A null or empty map, or a map without that key, gives false.
     */
    private boolean needCheckScore() {
        boolean result = false;
        Map<String, MainConfig> map = MainConfigManager.getIns().getCurrentChannelOpenConfig(mActivity);
        if (map == null || map.isEmpty()) {
            Log.i("UserLogin", "数据为空return");
            return result;
        }
        Iterator<Map.Entry<String, MainConfig>> it = map.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, MainConfig> entry = it.next();
            String key = entry.getKey();
            MainConfig config = entry.getValue();
            if (key.equals("points")) {
                List<String> allowChannels = config.getAllowChannels();
                result = SyncSwitch.isAllow(allowChannels);
                return result;
            }
        }
        return result;
    }

    /**
     * The initInfo update happens whenever initInfo exists. All the other login steps run only
     * when the Launcher and its SDK interface exist; otherwise the call does nothing beyond
     * logging.
     */
    public void callNativeLogin(int userType, String userName, String accessToken, int visitorType) {
        LOG.i("wj","userName:"+userName);
        if (initInfo != null) {
            initInfo.setUserType(userType);
            initInfo.setUserName(userName);
            initInfo.setAccessToken(accessToken);
        }
        try {
            LOG.i("callNativeLogin", "start");
            if (Launcher.getInstance() != null && Launcher.getInstance()
                    .getSdkInterface() != null) {
                InitInfo.saveUserName(mActivity, userName);
                // With the enter-game button, callNative waits until the user presses it. The
                // steps after this block still run at once and do not wait for that press.
                if(DatConfigManager.getInstance().isUseXYEnterbtn() && UiName.isEnterIntoGame() && !DensityUtil.isPhone(mActivity)) {
                    LOG.i(TAG, "------------");
                    final EnterIntoGame enterIntoGame = new EnterIntoGame(mActivity);
                    enterIntoGame.setCallback(new EnterIntoGame.EnterIntoGameCallback() {
                        @Override
                        public void onNext() {
                            callNative(userType, userName, accessToken);
                            enterIntoGame.dismiss();
                        }
                    });
                    enterIntoGame.show(mActivity);
                } else {
                    callNative(userType, userName, accessToken);
                }

                LOG.i("login", "loginSuccess");


                // Set before the status push below, so observers receive true.
                loginComplete = true;
                loginGiftBag(userName);
                Launcher.getInstance().checkSyncAccountPage();

                // Passing true means the fetched user info is cached and broadcast, with no
                // bind-phone prompt.
                getServerInfo(true);

                // 推送登录状态
                PluginMessage.pushCurrentDeviceType();
                PluginMessage.sendLoginStatus(loginComplete);
                PluginMessage.pushScreenSize(mActivity);

                UMEvent.setTalkingDataAccountName(mActivity, userName);
                UMEvent.setTalkingDataAccountType(mActivity, userType);

                boolean isFloatMenuNeedShow = FloatBoxManager.getIns().isFloatBoxOpen();
                Log.i("Evan", "isFloatBoxOpen: " + isFloatMenuNeedShow);
                LOG.i("callNativeLogin :", "isFloatMenuNeedShow() = " + isFloatMenuNeedShow);
                FloatMenuBtnWindow.showFloatMenuBtn(mActivity, isFloatMenuNeedShow);

                MessageQueryUtils.getInstance(mActivity.getApplicationContext()).init();

                GuideFloatWindow.showGuideFloat(mActivity);

                checkIdCard(userName, visitorType);

                UMEvent.onEvent(mActivity, "PROC_loginEndXiaoy");

                // Sends the device-kind event at most once per formatted day. For example, if the
                // stored "BASE_targetDevice" value equals today's string, the event is skipped;
                // otherwise it is sent and today is stored.
                String dayStr = DateUtil.formatDate(new Date());
                String lastDeviceDay = PreferenceUitl.getInstance(mActivity).getString("BASE_targetDevice", "");
                if (!TextUtils.isEmpty(dayStr) && !dayStr.equals(lastDeviceDay)) {
                    UMEvent.onEvent(mActivity, "BASE_targetDevice", DensityUtil.isPhone(mActivity) ? "Phone" : "TV");
                    PreferenceUitl.getInstance(mActivity).saveString("BASE_targetDevice", dayStr);
                }
                if (DensityUtil.isPhone(mActivity)) {
                    UMEvent.onEvent(mActivity, "LOGIN_SUCCESS_DEVICE_phone");
                } else {
                    UMEvent.onEvent(mActivity, "LOGIN_SUCCESS_DEVICE_tv");
                }
                // Maps the login type to an analytics event: 0 is guest, 1 is WeChat, 2 is SMS,
                // and any other value, such as 3 from the third-party upload, counts as
                // third-party.
                if (userType == 0) {
                    UMEvent.onEvent(mActivity, "LOGIN_SUCCESS_OPTION_guest");
                } else if (userType == 1) {
                    UMEvent.onEvent(mActivity, "LOGIN_SUCCESS_OPTION_wechat");
                } else if (userType == 2) {
                    UMEvent.onEvent(mActivity, "LOGIN_SUCCESS_OPTION_sms");
                } else {
                    UMEvent.onEvent(mActivity, "LOGIN_SUCCESS_OPTION_third");
                }

                // 登陆完成开始检测是否需要提交信息
                PostStateThread.getInstance().startTask();
                // 登录成功后展示引导
                Launcher.getInstance().getAdControl().showGuide();
            }
        } catch (Throwable e) {
            // Throwable is caught, so a failure partway through leaves the steps already done in
            // place and the rest skipped, with no error passed back to the caller.
            LOG.i("callNativeLogin error:", e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Needs initInfo and the SDK interface to be set; callNativeLogin checks only the SDK
     * interface before calling. The presenter is set up first, only when one exists and the
     * framework version is 206 or higher.
     */
    public void callNative(int userType, String userName, String accessToken) {
        if(Launcher.presenter != null && PluginFrameworkInfo.getFrameworkVersion() >= 206) {
            Launcher.presenter.initPresenter();
        }
        Launcher.getInstance()
                .getSdkInterface()
                .loginCompleted(userType,
                        userName, accessToken,
                        initInfo.getVMacNum(),
                        initInfo.getUuidInt());
    }

    private void checkIdCard(final String userName, final int visitorType) {
        // Neither source calls onCompleted. zip emits once both have delivered onNext, and an
        // error from either goes to the subscriber's onError, which only logs, so no dialog is
        // shown.
        Observable<CardResult> cardResultObservable = Observable.create(new Observable.OnSubscribe<CardResult>() {
            @Override
            public void call(final Subscriber<? super CardResult> subscriber) {
                Api.certificationSwitch(new JsonCallback<CardResult>() {
                    @Override
                    public void onError(Exception e) {
                        subscriber.onError(e);
                        LOG.e("sjy", "获取实名认证的开关失败 = " + e.getMessage());
                    }

                    @Override
                    public void onResponse(CardResult response) {
                        subscriber.onNext(response);
                        LOG.i("sjy", "获取实名认证的开关结果 =" + response);
                    }
                });
            }
        });
        Observable<CertificationState> stateObservable = Observable.create(new Observable.OnSubscribe<CertificationState>() {
            @Override
            public void call(final Subscriber<? super CertificationState> subscriber) {
                Api.getCertificationState(new JsonCallback<CertificationState>() {
                    @Override
                    public void onError(Exception e) {
                        LOG.e("sjy", "获取实名认证的状态失败" + e.getMessage());
                        subscriber.onError(e);
                    }

                    @Override
                    public void onResponse(CertificationState response) {
                        LOG.i("sjy", "获取实名认证状态的结果 = " + response.toString());
                        subscriber.onNext(response);
                    }
                });
            }
        });
        // Saves the card info and the real-name state as a side effect, then returns whether to
        // prompt. For example, a switch of 1 with certification 0 gives true; certification 1
        // gives false and stores a passed real-name state.
        Observable.zip(cardResultObservable, stateObservable, new Func2<CardResult, CertificationState, Boolean>() {
            @Override
            public Boolean call(CardResult cardResult, CertificationState certificationState) {
                CertificationHelper.getInstance().saveCardInfo(cardResult);
                int state = certificationState.getCertification();        // 0 表示需要认证  1 表示认证通过
                CertificationHelper.getInstance().setRealNameState(state == 1);
                LOG.i("sjy", "压缩两个请求");
                return cardResult != null && cardResult.getCertificationSwitch() != 0 && certificationState.getCertification() == 0; // 是否展示实名认证界面
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Boolean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable throwable) {
                LOG.i("sjy", "data parse has exception" + throwable.getMessage());
            }

            @Override
            public void onNext(Boolean aBoolean) {
                showCertificationDialog(aBoolean, userName, visitorType);
            }
        });
    }

    /**
     * A false value does nothing. On the "haixinph" channel no dialog is shown: the real-name
     * state is marked passed, and an age report is sent whose result is only logged.
     */
    private void showCertificationDialog(Boolean show, final String userName, int visitorType) {
        if (show) {
            if ("haixinph".equals(Launcher.mChannel)) {
                LOG.i("sjy", "海信 上报年龄接口");
                CertificationHelper.getInstance().setRealNameState(true);
                Api.getUserIdCard("***", String.valueOf(visitorType),new Api.ApiCallback<String>() {
                    @Override
                    public void onError(Exception e) {
                        LOG.e("sjy", "海信上报年龄发生错误 :" + e.getMessage());
                    }
                    @Override
                    public void onResponse(String response) {
                        LOG.i(TAG,"上报年龄结果:"+response);
                    }
                });
            } else {
                if (certificationDialog == null) {
                    certificationDialog = new CertificationDialog(mActivity, new CertificationDialog.CertificationDialogCallback() {
                        @Override
                        public void cancel() {
                            // Cancelling ends the app only when certification is required: a
                            // streamed app finishes Launcher.activity, and otherwise the process
                            // exits.
                            if (CertificationHelper.getInstance().mustCertification()) {
                                if (Launcher.activity != null && CloudUtil.isStreamApp()) {
                                    Launcher.activity.finish();
                                } else {
                                    System.exit(0);
                                }
                            }
                        }

                        @Override
                        public void ok() {
                            // After certification, user info is fetched again with caching, which
                            // also marks the real-name state as passed.
                            getServerInfo(true);
                        }
                    });
                }
                certificationDialog.setUserName(userName);
                certificationDialog.show();
            }
        }
    }

    /**
     * Shows the score-guide ball only when the response is exactly "N". Any other response, or an
     * error, marks the guide as shown and shows the ad guide instead.
     */
    public void checkScoreGuide() {
        Api.verificationPayment(mActivity, new JsonCallback<String>() {
            @Override
            public void onError(Exception e) {
                Launcher.getInstance().getAdControl().showGuide();
                ScoreGuideBallWindow.setShowScoreGuide();
            }

            @Override
            public void onResponse(String response) {
                if(!TextUtils.isEmpty(response) && "N".equals(response)) {
                    ScoreGuideBallWindow ballWindow = new ScoreGuideBallWindow(mActivity);
                    ballWindow.show();
                } else {
                    ScoreGuideBallWindow.setShowScoreGuide();
                    Launcher.getInstance().getAdControl().showGuide();
                }
            }
        });
    }

    /**
     * 获取用户信息；hasCertificationCheck 为 true 时缓存并通知用户信息变更，否则在未绑定手机号时提示绑定
     */
    public void getServerInfo(final boolean hasCertificationCheck) {
        // Nothing is requested when no user token is stored, so before any login this call does
        // nothing. Request errors are only logged.
        String tk = InitInfo.getUserTk(mActivity);
        if (!TextUtils.isEmpty(tk)) {
            Api.ucGetUserInfo(mActivity, new JsonCallback<UCUserInfo>() {

                @Override
                public void onError(Exception e) {
                    LOG.e("sjy", "get user info has exception = " + e.getMessage());
                }

                @Override
                public void onResponse(UCUserInfo response) {
                    // In this mode the response is cached and the real-name state is set to
                    // passed, whatever the response contains.
                    if (hasCertificationCheck) {
                        UCUserInfo.saveCache(mActivity, response);
                        CertificationHelper.getInstance().setRealNameState(true);
                        LOG.i("sjy", "save user info = " + response.toString());
                        UserInfoChangeObservable.getInstance().notifyChanged(response);

                    }
                    // 判断显示绑定手机号码对话框
                    else if(null != response && TextUtils.isEmpty(response.getPhone())) {
                        // The "tips_bind_phone" preference, default true, can turn off the
                        // bind-phone prompt.
                        if(PreferenceUitl.getInstance(mActivity).getBoolean("tips_bind_phone", true)) {
                            UserCenterDialog.showBindPhoneDialog(mActivity);
                        }
                    }
                }

            });
        }
    }

    /**
     * Only a parsed status of 1 shows a dialog. Each dialog shown replaces the giftDialog
     * reference that dismissGift closes.
     */
    public void loginGiftBag(String userName) {
        Api.giftBag(userName, String.valueOf(Launcher.mAppId), new Api.ApiCallback<String>() {
            @Override
            public void onError(Exception ex) {
                ex.printStackTrace();
                LOG.i(TAG, "loginGiftBag->" + ex.getMessage());
            }

            @Override
            public void onResponse(String response) {
                LOG.i(TAG, "loginGiftBag->" + response);
                GiftBag giftBag = GsonUtil.parseJsonToBean(response, GiftBag.class);
                if (giftBag != null) {
                    if (giftBag.getStatus() == 1) {
                        giftDialog = new GiftDialog(mActivity,
                                new GiftDialog.GiftDialogCallback() {
                                    @Override
                                    public void ok() {
                                    }
                                });
                        giftDialog.setGiftBag(giftBag);
                        giftDialog.show();
                    }
                }
            }

        });
    }

    // 登录成功上报三方信息
    public void uploadThirdUserInfo(String thirdPartyUserId, String accessToken,
                                    final AdControl adControl,
                                    int visitorType,
                                    final ThirdUploadCompleteListener listener) {
        // Requires initInfo to be set, since its device numbers go into the form. rand is the
        // first five characters of a random UUID.
        Map<String, String> params = new HashMap<>();
        String xiaoyUserName = TextUtils.isEmpty(initUserName) ? "" : initUserName;
        params.put("xiaoyUserName", xiaoyUserName);
        params.put("vMacNum", String.valueOf(initInfo.getVMacNum()));
        params.put("uuidInt", String.valueOf(initInfo.getUuidInt()));
        params.put("appName", Launcher.mAppName);
        params.put("appId", String.valueOf(Launcher.mAppId));
        params.put("thirdPartyUserId", thirdPartyUserId);
        params.put("channel", Launcher.mChannel);
        String rand = UUID.randomUUID().toString().substring(0, 5);
        params.put("rand", rand);
        LOG.i("uploadThirdUserInfo:",params.toString());
        // After an earlier successful third-party login, a certification dialog still open for a
        // user without real-name authentication is closed before the new upload.
        if (isLogin && certificationDialog != null && CertificationHelper.getInstance() != null && !CertificationHelper.getInstance().getRealNameAuthentication()) {
            if (certificationDialog.isShowing()) {
                certificationDialog.dismiss();
            }
        }
        PostFormBuilder formBuilder = OkHttpUtils.post()
                .headers(ApiContext.getInstance(mActivity).getHeaders()).url(ApiConstant.URL_UPLOAD_THIRD_USER_INFO);

        final String finalAccessToken = accessToken;
        final int finalVisitorType = visitorType;
        formBuilder.params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        if (listener != null) {
                            listener.onComplete(false);
                        }
                    }
                    @Override
                    public void onResponse(String t, int i) {
                        LOG.i("zz", "onSuccess t = " + t);
                         // The listener gets false for an empty body, a flag other than "success"
                         // in any letter case, or any exception while parsing or applying the
                         // result.
                         if(TextUtils.isEmpty(t)){
                             if (listener != null) {
                                 listener.onComplete(false);
                             }
                         }else{
                             try {
                                 JSONObject j = new JSONObject(t);
                                 if (j.optString("flag", "").equalsIgnoreCase("success")) {
                                     // On success the bind flag, nickname and cloud user name are
                                     // stored before callNativeLogin, so that login sees the
                                     // updated InitInfo.
                                     UserLogin.this.isLogin = true;
                                     String id = j.optString("id", "");
                                     String userName = j.optString("userName", "");
                                     j.optInt("userType");
                                     int bindFlag = j.optInt("bindFlag");
                                     InitInfo.setBindFlagWhenLogin(bindFlag);
                                     setUserNickName(userName);
                                     String xyCloudUserName = j.optString("xyCloudUserName", "");
                                     setXYAccountName(xyCloudUserName);
                                     InitInfo.saveXyCloudUsername(mActivity, xyCloudUserName);
                                     InitInfo.saveAotuLoginname(mActivity, xyCloudUserName);
                                     // 三方用户类型为 3
                                     callNativeLogin(3, userName,
                                             finalAccessToken,finalVisitorType);
                                     LOG.i("zz", String.format("save ThirdId id = " + id));
                                     // The third-party id is saved after the login steps. The ad
                                     // QR runnable and the listener's true come last.
                                     PreferenceUitl.getInstance(mActivity).saveString("ThirdId",id);
                                     if (adControl != null) {
                                         adControl.qrRunnableExcute();
                                     }
                                     if (listener != null) {
                                         listener.onComplete(true);
                                     }
                                 } else if (listener != null) {
                                     listener.onComplete(false);
                                 }
                             } catch (Throwable e) {
                                 e.printStackTrace();
                                 if (listener != null) {
                                     listener.onComplete(false);
                                 }
                             }
                         }
                    }

                });
    }

    /**
     * Does nothing when there is no Launcher. An error, an unparsable body or a flag other than
     * "success" each report logoutFailed.
     */
    public void userLogoutFromServer() {
        if (Launcher.getInstance() != null) {
            Api.logout(Launcher.getInstance().getContext(), new Api.ApiCallback<String>() {
                @Override
                public void onError(Exception e) {
                    if (Launcher.getInstance() != null)
                        Launcher.getInstance().logoutFailed();
                }

                @Override
                public void onResponse(String response) {
                    Logout logout = GsonUtil.parseJsonToBean(response,
                            Logout.class);
                    if (logout != null) {
                        if ("success".equals(logout.getFlag())) {
                            if (Launcher.getInstance() != null) {
                                // Clears the login state: status pushed as false, saved name,
                                // token, cloud user name, cached user info and account cache
                                // removed, then the launcher and logout observers are told.
                                loginComplete = false;
                                PluginMessage.pushCurrentDeviceType();
                                PluginMessage.sendLoginStatus(loginComplete);
                                InitInfo.deleteUserName(mActivity);
                                FloatMenuBtnWindow.dismissFloatMenuBtn();
                                InitInfo.saveUserTk(mActivity, "");
                                InitInfo.saveXyCloudUsername(mActivity, "");
                                UCUserInfo.saveCache(mActivity, null);
                                Launcher.getInstance().logoutSuccess();
                                UserLogin userLogin = Launcher.getInstance()
                                        .getUserLogin();
                                if (userLogin != null) {
                                    // Written on the Launcher's current UserLogin, so a later
                                    // third-party upload sends the logged-out user's name.
                                    userLogin.initUserName = logout.getUserName();
                                    LOG.i("logout_username", userLogin.initUserName);
                                }
                                AsyncAccount.removeCache(mActivity);
                                UserLogoutObservable.getInstance().notifyChanged();
                                EnterIntoGame.dissmissEnterBtn();
                            }
                        } else {
                            if (Launcher.getInstance() != null)
                                Launcher.getInstance().logoutFailed();
                        }
                    } else {
                        if (Launcher.getInstance() != null)
                            Launcher.getInstance().logoutFailed();
                    }
                }
            });

        }
    }

    /**
     * Called with true only when the upload response carries the success flag and the login steps
     * complete without an exception.
     */
    public static interface ThirdUploadCompleteListener {
        public void onComplete(boolean result);
    }

    /**
     * Replaced on every init response with flag "success" or "1007", and read by the
     * switch-account dialog and callNative.
     */
    public void setInitInfo(InitInfo initInfo) {
        this.initInfo = initInfo;
    }

    public InitInfo getInitInfo() {
        return initInfo;
    }

    /**
     * 获取初始化返回的用户名
     */
    public String getInitUserName() {
        // After a server logout this returns the user name from the logout response, not the one
        // from init.
        return initUserName;
    }

    /**
     * 获取初始化返回的访问凭证
     */
    public String getInitAccessToken() {
        return initAccessToken;
    }

    /**
     * True from callNativeLogin until a successful server logout.
     */
    public boolean isLoginComplete() {
        return loginComplete;
    }

    public void setOnCompleteListener(
            UserLoginCompleteListener onCompleteListener) {
        // Only one listener is kept; setting a new one replaces the previous one.
        this.onCompleteListener = onCompleteListener;
    }

    /**
     * Static: it acts on the Launcher's current UserLogin and does nothing when that instance or
     * its InitInfo is null. Launcher.getInstance() must not be null.
     */
    public static void setUserNickName(String userNickname) {
        UserLogin userLogin = Launcher.getInstance().getUserLogin();
        if (userLogin != null) {
            InitInfo initInfo = userLogin.getInitInfo();
            if (initInfo != null) {
                initInfo.setUserNickName(userNickname);
            }
        }
    }

    /**
     * Same lookup as setUserNickName, storing the cloud user name on the current InitInfo.
     */
    public static void setXYAccountName(String xyAccountName) {
        UserLogin userLogin = Launcher.getInstance().getUserLogin();
        if (userLogin != null) {
            InitInfo initInfo = userLogin.getInitInfo();
            if (initInfo != null) {
                initInfo.setXyCloudUserName(xyAccountName);
            }
        }
    }

    private boolean autoLogin() {
        // Needs a non-null user token and isAutoLogin exactly "Y". This test is case-sensitive
        // while initInfo's is not, so "y" keeps a saved login there but fails here.
        return initInfo != null && initInfo.getUserTk() != null && !TextUtils.isEmpty(initInfo.getIsAutoLogin()) && "Y".equals(initInfo.getIsAutoLogin());
    }
}
