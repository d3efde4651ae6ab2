package com.lordalia.stvgamesdk.plugin.utils;

import android.content.Context;

import com.lordalia.stvgamesdk.plugin.bean.MarqueeBean;
import com.lordalia.stvgamesdk.plugin.bean.SyncSwitch;
import com.lordalia.stvgamesdk.plugin.windows.MenuBarGuideWindow;
import com.lordalia.stvgamesdk.plugin.windows.MenuBarNewWindow;

/**
 * TV 上“按菜单键同步账号到手机”的提示。
 *
 * 是否打开由在线参数 syncSwitch（SyncSwitch，按渠道）决定；跑马灯文字和滚动参数取在线参数
 * marquee（MarqueeBean.MarqueeBeanData 的 JSON）。每次 getInstance 都重新读这两个参数。
 * showMenuBar：第一次先显示菜单键引导 MenuBarGuideWindow（偏好 MenuBarGuideWindow.GUIDE_IS_SHOW
 * 记下已显示），引导关闭后 Launcher.checkSyncAccountPage 再次调用 showMenuBar，这时显示跑马灯
 * MenuBarNewWindow。
 */
public class MenubarManager {
    private static final String TAG = "MenubarManager";
    /** 在线参数：跑马灯配置 */
    public static final String ONLINE_PARAM_MARQUEE = "marquee";

    private static MenubarManager instance;
    private static boolean marqueeOpen = false;
    private static MarqueeBean.MarqueeBeanData contentData;

    private final Context mContext;
    private MenuBarNewWindow menuBarWindow;
    private MenuBarGuideWindow guideWindow;

    private MenubarManager(Context context) {
        mContext = context;
    }

    public static synchronized MenubarManager getInstance(Context context) {
        if (instance == null) {
            instance = new MenubarManager(context);
        }
        loadConfig();
        return instance;
    }

    private static void loadConfig() {
        SyncSwitch syncSwitch = SyncSwitch.getSyncSwich();
        marqueeOpen = syncSwitch != null && syncSwitch.isOpen();
        contentData = GsonUtil.parseJsonToBean(OnlineConfigHelper.getInstance().getOnlineConfigParams(ONLINE_PARAM_MARQUEE),
                MarqueeBean.MarqueeBeanData.class);
    }

    /**
     * 在线参数 syncSwitch 对当前渠道打开时为 true；没有该参数时为 false。
     */
    public static boolean isMarqueeOpen() {
        return marqueeOpen;
    }

    /**
     * 跑马灯配置，没有配置时为 null（窗口用默认的 25 秒）。
     */
    public static MarqueeBean.MarqueeBeanData getContentData() {
        return contentData;
    }

    /**
     * 跑马灯文字，没有配置时为 null（窗口用默认提示语）。
     */
    public static String getMarqueeContent() {
        return contentData == null ? null : contentData.getContent();
    }

    public void showMenuBar() {
        PreferenceUitl preference = PreferenceUitl.getInstance(mContext);
        if (!preference.getBoolean(MenuBarGuideWindow.GUIDE_IS_SHOW, false)) {
            LOG.i(TAG, "显示菜单键引导");
            preference.saveBoolean(MenuBarGuideWindow.GUIDE_IS_SHOW, true);
            // 引导窗口的构造方法是 protected，这里用匿名子类创建
            guideWindow = new MenuBarGuideWindow(mContext) {
            };
            guideWindow.show();
            return;
        }
        LOG.i(TAG, "显示跑马灯");
        if (menuBarWindow == null) {
            menuBarWindow = new MenuBarNewWindow(mContext);
        }
        menuBarWindow.show();
    }

    public void hideMenuBar() {
        if (menuBarWindow != null) {
            menuBarWindow.close();
        }
    }

    public void hideGuide() {
        if (guideWindow != null) {
            if (guideWindow.isShowing()) {
                guideWindow.dismiss();
            }
            guideWindow = null;
        }
    }
}
