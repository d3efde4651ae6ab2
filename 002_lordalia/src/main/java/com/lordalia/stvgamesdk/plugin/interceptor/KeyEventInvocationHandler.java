/*
 * Decides for each key event from the game window whether the SDK consumes it (true) or leaves it
 * to the game (false). Every event is first reported to PluginMessage. It is then checked by key:
 * D-pad and confirm releases feed AdControl, Home can exit the game, Menu opens the user center,
 * Back depends on app id, current UI name and phone versus TV, and volume and delete keys always
 * pass through. Static helpers show the shared account-sync window or the user center and log a
 * menu-click event tagged with the login type. lastClickTime carries double-press state between
 * calls.
 */
package com.lordalia.stvgamesdk.plugin.interceptor;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;

import com.lordalia.pay.virtual.XYSDK;
import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.ad.AdControl;
import com.lordalia.stvgamesdk.plugin.ad.MyLOG;
import com.lordalia.stvgamesdk.plugin.ad.UMEvent;
import com.lordalia.stvgamesdk.plugin.bean.InitInfo;
import com.lordalia.stvgamesdk.plugin.bean.PluginMessage;
import com.lordalia.stvgamesdk.plugin.business.UiName;
import com.lordalia.stvgamesdk.plugin.business.UserLogin;
import com.lordalia.stvgamesdk.plugin.business.UserLogoutBySdkEvent;
import com.lordalia.stvgamesdk.plugin.cloud.comment.CloudUtil;
import com.lordalia.stvgamesdk.plugin.constant.ApiConstant;
import com.lordalia.stvgamesdk.plugin.manager.online_params.MainConfigManager;
import com.lordalia.stvgamesdk.plugin.utils.ClickUtil;
import com.lordalia.stvgamesdk.plugin.utils.DatConfigManager;
import com.lordalia.stvgamesdk.plugin.utils.DensityUtil;
import com.lordalia.stvgamesdk.plugin.utils.LOG;
import com.lordalia.stvgamesdk.plugin.utils.MenubarManager;
import com.lordalia.stvgamesdk.plugin.utils.StringUtils;
import com.lordalia.stvgamesdk.plugin.utils.ToastUtil;
import com.lordalia.stvgamesdk.plugin.windows.CountSyncWindow;
import com.lordalia.stvgamesdk.plugin.windows.FloatMenuBtnWindow;
import com.lordalia.stvgamesdk.plugin.windows.UserCenterDialog;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public class KeyEventInvocationHandler implements InvocationHandler {
    private static final String TAG = "KeyEventInvocationHandler";
    private long clickTimes;
    /**
     * Shared by every handler instance, created on first use by onMenuClicked or
     * onMenuClickedUserCenter and then reused, so both paths show the same window.
     */
    private static CountSyncWindow countSyncWindow;
    private static Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * 是否弹出退出界面
     */
    private boolean isShowExitWindow = false;

    /**
     * Treats the first argument as the KeyEvent without checking which proxied method was called,
     * and returns the boxed result of dispatchKeyEvent.
     */
    @Override
    public Object invoke(Object o, Method method, Object[] objects) throws Throwable {
        KeyEvent keyEvent = null;
        if (objects != null && objects.length > 0) {
            keyEvent = (KeyEvent) objects[0];
        }

        boolean re = dispatchKeyEvent(keyEvent);

        return re;
    }

    /**
     * 代理到游戏端的dispatchKeyEvent的按键处理
     */
    public boolean dispatchKeyEvent(KeyEvent event) {

        int key = event.getKeyCode();
        MyLOG.CC("keyevent code = " + key + " action" + event.getAction());

        // 检测类型方式
        PluginMessage.pushDeviceTypeByKeyEvent(event);

        // 监控按键
        PluginMessage.pushKeyMessage(event);

        // Only ACTION_UP is counted, so one press-and-release of D-pad, centre, Enter or gamepad A
        // adds exactly one click to AdControl; nothing is returned here, so the key still reaches
        // the checks below.
        if (key == KeyEvent.KEYCODE_DPAD_UP || key == KeyEvent.KEYCODE_DPAD_DOWN || key == KeyEvent.KEYCODE_DPAD_LEFT || key == KeyEvent.KEYCODE_DPAD_RIGHT || key == KeyEvent.KEYCODE_DPAD_CENTER || key == KeyEvent.KEYCODE_ENTER || key == KeyEvent.KEYCODE_BUTTON_A) {
            if (event.getAction() == KeyEvent.ACTION_UP && Launcher.getInstance() != null) {
                AdControl instance = Launcher.getInstance().getAdControl();
                if (instance != null) {
                    instance.clickManyTimes();
                }
            }
        }
        // 酷卡渠道：按 home 键直接退出游戏
        if (key == 813 || key == KeyEvent.KEYCODE_HOME) {
            // Acts only when the instrumentation config is on and the channel matches
            // case-insensitively, and only on ACTION_DOWN, so a press exits once; it shows a
            // toast, then calls onExit before exitSystem.
            if (DatConfigManager.getInstance().isUserInstrumentation() && Launcher.mChannel.equalsIgnoreCase(ApiConstant.CHANNEL_KUKAI)) {
                if (event.getAction() == KeyEvent.ACTION_DOWN && Launcher.getInstance() != null) {

                    MyLOG.CC("enter home button");
                    ToastUtil.getInstance(Launcher.activity).makeText("返回桌面... 游戏已退出");

                    Launcher.getInstance().onExit();
                    Launcher.getInstance().exitSystem();
                }
            }

        }

        // The user center opens on ACTION_DOWN unless ClickUtil reports a fast click.
        // showExitForHlsg runs for press and release alike and is not debounced. Menu is not
        // returned early, so it falls through to the final decision.
        if (key == KeyEvent.KEYCODE_MENU) {

            if (event.getAction() == KeyEvent.ACTION_DOWN) {

                if (ClickUtil.isFastClick()) {
                    // 点击太快不处理
                } else {
                    showUserCenter();
                }
            }

            showExitForHlsg();
        }

        // Key 1 acts as a Menu substitute on one channel only, with the same press-only debounce.
        if ((key == KeyEvent.KEYCODE_1 && (ApiConstant.CHANNEL_SHIBOYUN_XIAOY.equals(Launcher.mChannel)))) {
            if (event.getAction() == KeyEvent.ACTION_DOWN && ClickUtil.isFastClick() == false) {
                showUserCenter();
            }
        }

        if (key == KeyEvent.KEYCODE_BACK) { //返回键
            // Stream apps and the ignore-key config hand Back straight to the game, before any
            // app-specific rule.
            if (CloudUtil.isStreamApp() || DatConfigManager.getInstance().isIgnoreKeyEvent()) {
                return false;
            }
            // The per-app rules need AdControl for the current UI name; without it they are
            // skipped and only the logout check below runs.
            if (Launcher.getInstance() != null && Launcher.getInstance().getAdControl() != null) {
                String uiname = Launcher.getInstance().getAdControl().getCurrentUIName();
                if (Launcher.mAppId == 1007) { //胡莱三国
                    // On app 1007 the options UI swallows every Back event, press and release.
                    if ("gui/option.uib".equals(uiname)) { //如果在优化选项界面，不响应back事件
                        LOG.i(TAG, "屏蔽返回键");
                        return true;
                    }
                    if ("CountryWarMap".equals(uiname)) { //如果在胡莱地图界面
                        if (event.getAction() == KeyEvent.ACTION_UP) {
                            // Example: a release at t=1000 ms (with lastClickTime 0) stores 1000;
                            // a release at 1300 gives 300 < 500 and shows the exit window without
                            // updating lastClickTime, so a further release at 1450 gives 450 and
                            // fires again.
                            long clickTime = System.currentTimeMillis() - lastClickTime;
                            if (clickTime < 500) { //双击事件
                                LOG.i(TAG, "双击事件:" + clickTime);
                                showExitForHlsg();
                            } else {
                                lastClickTime = System.currentTimeMillis();
                            }
                        }
                    }
                } else if (Launcher.mAppId == 1021) {
                    LOG.i(TAG, "Launcher.mAppId = " + Launcher.mAppId);
                    // On app 1021 TVs, Back goes to the game except in the login, option and exit
                    // UIs, where it falls through to the logout check and the final decision.
                    if (!DensityUtil.isPhone(null)) {
                        LOG.i(TAG, "currentUiName = " + uiname);
                        if (!"loginui".equals(uiname)
                                && !"optionui".equals(uiname)
                                && !"exitui".equals(uiname)
                                ) { //不在登录、选项、退出界面时，返回键交给游戏处理
                            LOG.i(TAG, "屏蔽返回键2");
                            return false;
                        }
                    }
                } else {
                    // Every app id from 1022 up, except 1024, consumes Back. From 1045 a press
                    // exits through XYSDK on third-party login channels or shows the exit window
                    // on phones; otherwise the event is just swallowed (e.g. app 1030, or 1050 on
                    // a TV outside those channels).
                    if (Launcher.mAppId >= 1022 && Launcher.mAppId != 1024) {
                        // 第三方登录渠道由其SDK退出，手机上显示退出界面
                        if (Launcher.mAppId >= 1045 && event.getAction() == KeyEvent.ACTION_DOWN) {
                            if (UserLogoutBySdkEvent.isThirdLoginChannel()) {
                                XYSDK.getInstance().exit();
                                return true;
                            } else if (DensityUtil.isPhone(null)) {
                                Launcher.getInstance().showExit(0);
                                return true;
                            }
                        }
                        return true;
                    }
                    // For the remaining app ids, both option UIs swallow Back.
                    if ("optionui".equals(uiname) || "optionui2".equals(uiname)) { //如果在选项界面，不响应back事件

                        return true;
                    }
                }
            }

            // Reached only by Back events not returned above, press and release alike; on TVs with
            // instrumentation on it logs the user out, then still continues to the final decision.
            if (DatConfigManager.getInstance().isUserInstrumentation() && !DensityUtil.isPhone(null)) {
                LOG.i(TAG, "UserLogoutBySdkEvent.userLogout() 1659");
                UserLogoutBySdkEvent.userLogout();
            }
        }

        // Volume and delete keys are always released to the game and system, whatever device or
        // config.
        if (key == KeyEvent.KEYCODE_VOLUME_DOWN || key == KeyEvent.KEYCODE_VOLUME_UP) {
            Log.i("CC", "放开音量键: " + key);
            return false;
        } else if (key == KeyEvent.KEYCODE_DEL) {
            Log.i("CC", "放开删除键: " + key);
            return false;
        }

        MyLOG.CC("keyevent code 交给游戏端处理");
        // Phones hand every remaining key to the game. TVs consume it unless it is a stream app or
        // the ignore-key config is on, so WrapWindowCallback then never forwards it to the
        // original callback.
        if (DensityUtil.isPhone(null)) {
            return false;
        } else {
            if (CloudUtil.isStreamApp() || DatConfigManager.getInstance().isIgnoreKeyEvent())
                return false;
            else
                return true;
        }
    }

    /**
     * Time of the last app-1007 map-UI Back release that did not complete a double press; starts
     * at 0, so the first release never counts as a double press.
     */
    private long lastClickTime; //上一次点击的时间

    /**
     * Acts only for app 1007 on non-phones, and showExit further requires the map UI, so Menu
     * presses elsewhere do nothing here.
     */
    private void showExitForHlsg() { //显示胡莱三国TV离开按钮
        if (Launcher.mAppId == 1007) {
            if (!DensityUtil.isPhone(null)) {
                showExit();
            }
        }
    }

    /**
     * 需要同步账号时显示账号同步窗口
     */
    public static void onMenuClicked() {
        // Shown only while Launcher reports account-sync time and the device is not a phone; the
        // window is shown only if not already visible, and the menubar guide is hidden and the
        // click logged each time.
        if (Launcher.getInstance() != null) {
            boolean isSync = Launcher.getInstance().isSyncAccountTime();
            if (isSync && !DensityUtil.isPhone(Launcher.getInstance().getContext())) {
                if (countSyncWindow == null) {
                    countSyncWindow = new CountSyncWindow(Launcher.getInstance().getContext());
                }
                if (!countSyncWindow.isShowing()) {
                    countSyncWindow.show();
                }

                MenubarManager.getInstance(Launcher.getInstance().getContext()).hideGuide();
                UserLogin login = Launcher.getInstance().getUserLogin();
                eventStatistics(login);
            }

        }
    }

    /**
     * 已登录或开启同步配置时显示账号同步窗口
     */
    public static void onMenuClickedUserCenter() {
        // Same window flow as onMenuClicked, but the trigger is a completed login or the "sync"
        // online config being open rather than the sync-time flag.
        if (Launcher.getInstance() != null) {
            UserLogin login = Launcher.getInstance().getUserLogin();
            boolean isOpen = MainConfigManager.getIns().isConfigOpen(Launcher.getInstance().getContext(), "sync");
            if (login.isLoginComplete() || isOpen
                    ) {
                if (!DensityUtil.isPhone(Launcher.getInstance().getContext())) {
                    if (countSyncWindow == null) {
                        countSyncWindow = new CountSyncWindow(Launcher.getInstance().getContext());
                    }
                    if (!countSyncWindow.isShowing()) {
                        countSyncWindow.show();
                    }

                    MenubarManager.getInstance(Launcher.getInstance().getContext()).hideGuide();

                    eventStatistics(login);
                }
            }

        }

    }


    /**
     * On app 1007 TVs the map UI ignores the request. Otherwise the floating menu button must be
     * showing: if it is weakened the first press only restores it, and a later press opens the
     * user center and logs the click.
     */
    public void showUserCenter() {

        if (Launcher.mAppId == 1007 && !DensityUtil.isPhone(null) && UiName.isThisUi("CountryWarMap")) {
            LOG.i(TAG, "胡莱大地图页面，不做处理");
        } else {
            if (Launcher.getInstance() != null && FloatMenuBtnWindow.isFloatShowing()) {
                if (FloatMenuBtnWindow.isFloatingWeaken()) {
                    FloatMenuBtnWindow.resetFloatMenuBtn();
                } else {
                    this.showUserCenterByMenu();
                    UserLogin login = Launcher.getInstance().getUserLogin();
                    eventStatistics(login);
                }
            }
        }
    }

    /**
     * Maps user type 0, 1, 2, 3 to Guest, WeiXin, SMS, Other and anything else to an empty label,
     * then sends the ACC_TV_clickMenu event; a null login or init info sends nothing.
     */
    private static void eventStatistics(UserLogin login) {
        if (login != null) {
            InitInfo info = login.getInitInfo();
            if (info != null) {
                int loginType = info.getUserType();
                String strType = "";
                switch (loginType) {
                    case 0://游客登录
                        strType = "Guest";
                        break;
                    case 2://短信快速登录
                        strType = "SMS";
                        break;
                    case 1://微信登录
                        strType = "WeiXin";
                        break;
                    case 3://其他
                        strType = "Other";
                        break;
                    default:
                        strType = "";
                        break;
                }

                UMEvent.onEvent(Launcher.getInstance().getContext(), "ACC_TV_clickMenu", strType);
            }
        }
    }


    /**
     * 显示用户中心
     */
    public static void showUserCenterByMenu() {
        // Expects Launcher.getInstance() to be non-null, since its context is used without a
        // check; the guide is hidden after the dialog is requested.
        UserCenterDialog.showUserCenter(Launcher.getInstance().getContext());
        MenubarManager.getInstance(Launcher.getInstance().getContext()).hideGuide();
    }


    /**
     * 在胡莱大地图界面显示退出界面
     */
    private void showExit() {
        // Shows the exit window only when the current UI name is non-empty and exactly
        // "CountryWarMap".
        if (Launcher.getInstance() != null && Launcher.getInstance().getAdControl() != null) {
            String currentUiName = Launcher.getInstance().getAdControl().getCurrentUIName();
            if (!StringUtils.isEmpty(currentUiName) && currentUiName.equals("CountryWarMap")) {
                Launcher.getInstance().showExit(0);
            }
        }
    }


}
