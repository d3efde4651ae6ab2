/*
 * Coordinates the plugin's in-game overlay. It records launch timestamps, turns raw game messages
 * into status notifications, tracks the current scene and a click count, and starts auto-fight on
 * scene changes. It also shows a guide dialog whose switches, background and QR target come from
 * the online config entry "xy_notice", with a built-in default JSON. init must run before the
 * other methods, because it sets the activity, handler and channel that the rule bean and dialog
 * code read. Showing a guide is posted to the handler with a delay, then deferred again until the
 * dialog's background callback fires.
 */
package com.lordalia.stvgamesdk.plugin.ad;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.bean.GameStatus;
import com.lordalia.stvgamesdk.plugin.bean.SyncSwitch;
import com.lordalia.stvgamesdk.plugin.framework.utils.Logger;
import com.lordalia.stvgamesdk.plugin.m.model.AutoFightModel;
import com.lordalia.stvgamesdk.plugin.utils.AutoFightUtils;
import com.lordalia.stvgamesdk.plugin.utils.DensityUtil;
import com.lordalia.stvgamesdk.plugin.utils.GsonUtil;
import com.lordalia.stvgamesdk.plugin.utils.LOG;
import com.lordalia.stvgamesdk.plugin.utils.OnlineConfigHelper;
import com.lordalia.stvgamesdk.plugin.utils.PreferenceUitl;
import com.lordalia.stvgamesdk.plugin.utils.StringUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdControl {

    private static final String TAG = "AdControl";

    /**
     * Prefix only: each guide showing appends "_" plus its parameter type, so showGuide and
     * showPayGuide timestamps land under separate keys.
     */
    private static final String PRE_KEY_LastGuide2Phone = "LASTGUIDE2PHONE";
    public static final String PRE_KEY_ThirdId = "ThirdId";
    public static final String PRE_KEY_UseiPhone = "USE_IPHONE";
    private static final String PRE_KEY_Runtime = "RUNNTIME";
    private static final String PRE_KEY_LastSaveRuntime = "RUNNTIME-LASTSAVE";
    public static String PRE_KEY_PACKAGE_NAME = "pre_key_package_name";
    public static final String PRE_KEY_LastGuide2Phone_new = "LastGuide2Phone_new";
    private static final String PRE_KEY_GameProgress = "GAME_PROGRESS";
    private static final String PRE_KEY_CurrentAccount = "CurrentAccount";
    private static final String PRE_KEY_AppStart = "APPSTART";
    public static final String NO_SHOW_TODAY = "not_show_today";
    public static final String NO_SHOW_TODAY_TIME = "no_show_today_time";


    /**
     * Created in init on the calling thread, so every posted guide runnable runs on that thread's
     * looper; it is null until init has run.
     */
    public Handler m_stvHandler;
    private Activity m_activity;
    private int m_gameId;
    private String m_channelStr;
    private int m_loginType;
    private String m_vMacNum;
    private String m_uuidInt;
    private boolean m_tvOpt;
    private Guide2PhoneDialog guide2PhoneDialog;
    //开关
    private static Guide2PhoneRuleBean guide2PhoneRuleBean;
    /**
     * Starts as an empty model; onSceneChange returns early if a setter call has replaced it with
     * null.
     */
    private AutoFightModel autoFightModel = new AutoFightModel();

    public AutoFightModel getAutoFightModel() {
        return autoFightModel;
    }

    public void setAutoFightModel(AutoFightModel autoFightModel) {
        this.autoFightModel = autoFightModel;
    }

    public void init(Activity act, int gId, String channel, boolean tvOpt) {
        LOG.i("广告内部初始化", "start");
        m_activity = act;
        m_gameId = gId;
        m_channelStr = channel;
        m_stvHandler = new Handler();
        m_tvOpt = tvOpt;
        // An absent launch time reads as 0 and marks the first start: a fresh install reads 0, so
        // isFirstStart is true. The current time is written right after, so every later init sees
        // a non-zero value.
        long appstartTime = PreferenceUitl.getInstance(m_activity).getLong(PRE_KEY_AppStart, 0L);
        if (appstartTime == 0L) {
            isFirstStart = true;
        } else {
            isFirstStart = false;
        }
        PreferenceUitl.getInstance(m_activity).saveLong(PRE_KEY_AppStart, System.currentTimeMillis());
        // Also resets the runtime-save baseline to the moment of this init.
        PreferenceUitl.getInstance(m_activity).saveLong(PRE_KEY_LastSaveRuntime, System.currentTimeMillis());
        LOG.i("广告内部初始化", "end 开始调起获取广告的接口");
        // Built last because the bean's constructor reads m_channelStr, which must already be set
        // above.
        guide2PhoneRuleBean = new Guide2PhoneRuleBean();
    }


    /**
     * Besides storing the login details, this sets the LastGuide2Phone_new flag to true;
     * showGuide2PhoneDialog clears it, so the flag is true only between a login and the next guide
     * dialog.
     */
    public void setInitInfo(int loginType, String vMacNum, String uuidInt) {
        m_loginType = loginType;
        m_vMacNum = vMacNum;
        m_uuidInt = uuidInt;
        LOG.i(TAG, " 登陆完成 PRE_KEY_LastGuide2Phone_new == 》 true");
        PreferenceUitl.getInstance(m_activity).saveBoolean(PRE_KEY_LastGuide2Phone_new, true);
    }


    public void onMessage(String msg) {
        try {
            if (!StringUtils.isEmpty(msg)) {
                // Strips every backslash, including ones inside values, then removes one pair of
                // wrapping quotes. For example, the quoted text "{\"k\":\"v\"}" becomes {"k":"v"}
                // before parsing.
                msg = msg.replaceAll("\\\\", "");
                try {
                    if (msg.startsWith("\"") && msg.endsWith("\"")) {
                        msg = msg.substring(1, msg.length() - 1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                LOG.i(TAG, "onMessage msg :" + msg);
                // Only a parsed status with a non-empty value is forwarded; a parse failure ends
                // in the outer catch and is only printed.
                GameStatus status = GsonUtil.parseJsonToBean(msg, GameStatus.class);
                if (status != null && !TextUtils.isEmpty(status.getGameStatus())) {
                    sendStatus(status.getGameStatus());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean isFirstStart = false;
    /**
     * Constructed with a null status, so its stored status stays null until the first sendStatus.
     */
    private GameViewStatusObservable gameViewStatusObservable = new GameViewStatusObservable(null);


    public void sendStatus(String status) {
        // Observers are notified before the dialog hook runs, so they see the new status first.
        gameViewStatusObservable.notifyObservers(status);
        showAdDialog(status);
    }

    private void showAdDialog(String msgType) {
    }


    private String currentUIName;

    public void onSceneChange(String currentSceneName) {

        Log.i("Evan", "currentSceneName: " + currentSceneName);
        // Click counting restarts only when the scene changes to a different non-null name; a null
        // scene keeps the count but still sets currentUIName to null.
        if (currentSceneName != null && !currentSceneName.equals(currentUIName)) {
            currentUIClickTimes = 0;
        }
        this.currentUIName = currentSceneName;


        if (autoFightModel == null) {
            Logger.i("====autoFightModel is null====");
            return;
        }
        Logger.i(Launcher.getInstance().getAdControl().getAutoFightModel().toString());
        Logger.i("isLoading = " + autoFightModel.isLoading);
        Logger.i("openAuto = " + autoFightModel.openAuto);
        // Auto-fight is triggered for the new scene only while it is enabled and no loading is in
        // progress.
        if (autoFightModel.openAuto && !autoFightModel.isLoading) {
            AutoFightUtils.getInstance().startAutoFight(currentSceneName);
        }
    }


    public void showGuide() {
        LOG.i(TAG, ".............. showGuide  Start .............");
        // Lazily builds the rules when none exist yet.
        if (guide2PhoneRuleBean == null) {
            LOG.i(TAG, ".............. guide2PhoneRuleBean != null.............");
            guide2PhoneRuleBean = new Guide2PhoneRuleBean();
        }
        // isOpen picks the phone or the TV switch by device type, so a closed switch for the
        // current device ends the call here.
        if (!guide2PhoneRuleBean.isOpen()) {
            return;
        }

        //检查今日是否已经不再显示
        boolean todayNoShowAgain = PreferenceUitl.getInstance(m_activity).getBoolean(NO_SHOW_TODAY, false);
        if (todayNoShowAgain) {
            long noShowTime = PreferenceUitl.getInstance(m_activity).getLong(NO_SHOW_TODAY_TIME, 0);
            // Integer division truncates the elapsed hours, so suppression holds until 25 whole
            // hours have passed: 24.9 h gives 24 and returns, while 25.1 h gives 25 and clears the
            // flag. A missing timestamp reads 0, which makes the elapsed time huge and clears the
            // flag.
            if ((System.currentTimeMillis() - noShowTime) / 3600000 <= 24) {
                return;
            } else {
                PreferenceUitl.getInstance(m_activity).saveBoolean(NO_SHOW_TODAY, false);
            }
        }
        // Posts the dialog after a 500 ms delay.
        m_stvHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The background URL is read when the runnable runs, from whichever rule bean is
                // current at that moment.
                showGuide2PhoneDialog("secondtime", guide2PhoneRuleBean.getBackgroundUrl());
            }
        }, 500);
    }


    /**
     * Unlike showGuide, this skips the open switch and the daily suppression and uses an empty
     * parameter type, so its timestamp is saved under the prefix plus a bare "_".
     */
    public void showPayGuide() {
        if (guide2PhoneRuleBean == null) {
            guide2PhoneRuleBean = new Guide2PhoneRuleBean();
        }

        m_stvHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showGuide2PhoneDialog("", guide2PhoneRuleBean.getBackgroundUrl());
            }
        }, 500);
    }

    /**
     * Counts clicks only when the TV option is on and the fight view is not current; onSceneChange
     * resets the count when the scene changes.
     */
    public void clickManyTimes() {
        if (!m_tvOpt) {
            return;
        }
        if ("fightView".equals(currentUIName)) {
            return;
        }
        currentUIClickTimes++;
        MyLOG.CC("clickManyTimes currentUIClickTimes : " + currentUIClickTimes);
    }

    public void payComplete(boolean payResult) {
        LOG.i(TAG, "payComplete  : " + payResult);
        if (!m_tvOpt) {
            return;
        }
        if ("fightView".equals(currentUIName)) {
            return;
        }
    }


    private int currentUIClickTimes = 0;
    private Runnable getBindingQRRunnabel = null;

    private void showGuide2PhoneDialog(String parameterType, String backgroundUrl) {
        LOG.i(TAG, "plugin showGuide2PhoneDialog! \n backgroundUrl:" + backgroundUrl);
        // Records the show time under a key tied to the parameter type, e.g.
        // LASTGUIDE2PHONE_secondtime for showGuide.
        PreferenceUitl.getInstance(m_activity).saveLong(PRE_KEY_LastGuide2Phone + "_" + parameterType, System.currentTimeMillis());

        // A dialog still on screen is dismissed first, so only one guide shows; the field is then
        // replaced by the new dialog.
        if (guide2PhoneDialog != null && guide2PhoneDialog.isShowing()) {
            guide2PhoneDialog.dismiss();
        }
        UMEvent.onEvent(m_activity, "G2P_show");
        guide2PhoneDialog = new Guide2PhoneDialog(m_activity, parameterType);
        // The dialog is shown only from the callback handed to setContainerBackground, and the QR
        // settings are applied 100 ms after it shows.
        guide2PhoneDialog.setContainerBackground(backgroundUrl, new Runnable() {
            @Override
            public void run() {
                guide2PhoneDialog.show();
                m_stvHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        LinkedHashMap<String, String> params = new LinkedHashMap<>();
                        params.put("from", Launcher.mAppName);
                        params.put("channel", m_channelStr);
                        // QR visibility and URL come from the rule bean, which on phones gives
                        // showQr false and a null URL; the params carry the app name and the
                        // channel.
                        guide2PhoneDialog.setShowQr(guide2PhoneRuleBean.isShowQr());
                        guide2PhoneDialog.setUrl(guide2PhoneRuleBean.getQrUrl(), params);
                    }
                }, 100);

            }
        });
        // Runs right after the background request is started, so the flag is cleared even before
        // the dialog actually appears.
        PreferenceUitl.getInstance(m_activity).saveBoolean(PRE_KEY_LastGuide2Phone_new, false);
    }


    /**
     * 从在线参数中获取配置信息，缺省为不显示
     */
    class Guide2PhoneRuleBean {
        /**
         * Every field keeps these closed or empty defaults wherever parsing stops early.
         */
        private boolean isOpen = false;
        private boolean isOpenPhone = false;
        private boolean showQr = false;
        private String qrUrl = "";
        private String backgroundUrl = "";
        private String backgroundUrlPhone = "";
        private String winSwitch = "";
        private String winSwitchPhone = "";
        private String qrSwitch = "";
        private List<String> canShowUINames = new ArrayList<>();

        public Guide2PhoneRuleBean() {
            // Falls back to the built-in JSON when the online parameter is empty.
            String strJson = OnlineConfigHelper.getInstance().getOnlineConfigParams("xy_notice");
            LOG.i(TAG, "Guide2PhoneRuleBean:json="+strJson+" AdControl="+AdControl.this);
            if (TextUtils.isEmpty(strJson)) {
                LOG.e(TAG, "guide2PhoneRule is empty");
                strJson = "{\"winSwitch\":{\"status\":\"close\",\"channels\":[\"tt\",\"xiaoqi\",\"lehaihai\",\"youxifan\",\"xiongmaowan\",\"leyou\",\"huaweitv\"]},\"qrSwitch\":{\"status\":\"open\",\"channels\":[\"all\"]},\"backgroundUrl\":{\"all\":\"http://www.game.example:8899/storage/placard/background.png\"},\"qrCode\":{\"all\":\"http://www.game.example/h5/index.html\"},\"showUIName\":[\"exitui\",\"layer_farm\"],\"winSwitchPhone\":{\"status\":\"close\",\"channels\":[\"tianyuyou\",\"xiaoqi\"]},\"backgroundUrlPhone\":{\"all\":\"http://storage.example/background_phone.png\"},\"skipbackgroundUrlPhone\":\"http://activity.example/landpage/index.html\"}";
            }
            try {
                JSONObject jo = new JSONObject(strJson);
                winSwitch = jo.optString("winSwitch");
                winSwitchPhone = jo.optString("winSwitchPhone");
                qrSwitch = jo.optString("qrSwitch");
                // getJSONArray throws when showUIName is absent; the catch then leaves this and
                // all later fields at their defaults.
                JSONArray ja = jo.getJSONArray("showUIName");
                if (ja != null && ja.length() > 0) {
                    for (int i = 0; i < ja.length(); i++) {
                        canShowUINames.add(ja.getString(i));
                    }
                }
                // Each switch is evaluated for the current channel through SyncSwitch; an empty
                // entry leaves that flag false.
                if (!TextUtils.isEmpty(winSwitch)) {
                    SyncSwitch winSwitch1 = SyncSwitch.getSwichByJson(winSwitch);
                    isOpen = winSwitch1.isOpen(m_channelStr);
                }
                if (!TextUtils.isEmpty(winSwitchPhone)) {
                    SyncSwitch winSwitch1 = SyncSwitch.getSwichByJson(winSwitchPhone);
                    isOpenPhone = winSwitch1.isOpen(m_channelStr);
                }
                if (!TextUtils.isEmpty(qrSwitch)) {
                    SyncSwitch qrSwitch1 = SyncSwitch.getSwichByJson(qrSwitch);
                    showQr = qrSwitch1.isOpen(m_channelStr);
                }


                String bgUrls = jo.getString("backgroundUrl");
                String bgUrlsPhone = jo.getString("backgroundUrlPhone");
                String qrs = jo.getString("qrCode");
                JSONObject bgjo = new JSONObject(bgUrls);
                // A channel-specific entry wins over "all": a channel with no key of its own gets
                // the "all" URL. If neither key exists, getString throws and the URLs after it
                // stay empty.
                if (bgjo.has(m_channelStr)) {
                    backgroundUrl = bgjo.getString(m_channelStr);
                } else {
                    backgroundUrl = bgjo.getString("all");
                }
                JSONObject bgjoP = new JSONObject(bgUrlsPhone);
                if (bgjoP.has(m_channelStr)) {
                    backgroundUrlPhone = bgjoP.getString(m_channelStr);
                } else {
                    backgroundUrlPhone = bgjoP.getString("all");
                }

                JSONObject qros = new JSONObject(qrs);
                if (qros.has(m_channelStr)) {
                    qrUrl = qros.getString(m_channelStr);
                } else {
                    qrUrl = qros.getString("all");
                }

                LOG.i(TAG, "Guide2PhoneRuleBean:qrUrl=" + qrUrl + " backgroundUrl=" + backgroundUrl + " isOpen=" + isOpen + " showQr=" + showQr+" canShowUINames="+canShowUINames);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        /**
         * Each getter checks DensityUtil.isPhone at call time, so one bean answers differently by
         * device. Phones get the phone switch and phone background, no QR and a null QR URL.
         */
        public boolean isOpen() {
            return DensityUtil.isPhone(m_activity)?isOpenPhone:isOpen;
        }

        public boolean isShowQr() {
            return DensityUtil.isPhone(m_activity)?false:showQr;
        }

        public String getBackgroundUrl() {
            return DensityUtil.isPhone(m_activity)?backgroundUrlPhone:backgroundUrl;
        }

        public String getQrUrl() {
            return DensityUtil.isPhone(m_activity)?null:qrUrl;
        }
    }

    public void qrRunnableExcute() {
    }


    /**
     * Last name passed to onSceneChange, which may be null.
     */
    public String getCurrentUIName() {
        return currentUIName;
    }

}
