/*
 * Builds small message objects, turns each into a JSON string with GsonUtil.bean2Json, and passes
 * the string to Launcher.getInstance().onPluginMessage, the one outlet for every sender here. The
 * senders cover key events, a TV-or-phone device flag, login status, a UI refresh, the real screen
 * size, the names of bundled native libraries and a counterpart-hangup switch. onDeviceTypeMessage
 * also passes its flag to DensityUtil.setIsPhone. sendLoginStatus, sendRefreshUi, pushScreenSize
 * and pushSoLibsName require Launcher.getInstance() to be non-null.
 */
package com.lordalia.stvgamesdk.plugin.bean;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;

import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.business.UserLogin;
import com.lordalia.stvgamesdk.plugin.framework.utils.Logger;
import com.lordalia.stvgamesdk.plugin.utils.DensityUtil;
import com.lordalia.stvgamesdk.plugin.utils.DisplayHelper;
import com.lordalia.stvgamesdk.plugin.utils.GsonUtil;
import com.lordalia.stvgamesdk.plugin.utils.LOG;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PluginMessage {

    /**
     * true marks TV and false marks phone, matching what pushCurrentDeviceType sends.
     */
    public static final boolean OPTION_TV    = true;
    public static final boolean OPTION_PHONE = false;
    public static final String  TAG          = "PluginMessage";


    /**
     * Forwards the event only when the app id is not 1007, a Launcher exists and the event is
     * non-null. The message carries the key code and the action. For example, an ESC press on the
     * channel checked below goes out as KEYCODE_BACK with ACTION_DOWN.
     */
    public static void pushKeyMessage(KeyEvent event) {
        if (Launcher.mAppId != 1007 && Launcher.getInstance() != null && event != null) {
            int code = event.getKeyCode();
            // 该渠道的 ESC 键按返回键处理
            if (Launcher.mChannel.equalsIgnoreCase("shiboyun") && code == KeyEvent.KEYCODE_ESCAPE) {
                code = KeyEvent.KEYCODE_BACK;
            }
            KeyMessage response = new KeyMessage(code, event.getAction());
            String json = GsonUtil.bean2Json(response);
            Launcher.getInstance().onPluginMessage(json);
        }
    }

    public static void pushCurrentDeviceType() {
        LOG.i("初始化小手", "start");
        Context context = null;
        // The context passed is always null, so DensityUtil.isPhone decides without one. A phone
        // sends false, the phone option, and anything else sends true, the TV option.
        if (DensityUtil.isPhone(context)) {
            onDeviceTypeMessage(false);
        } else {
            onDeviceTypeMessage(true);
        }
    }

    /**
     * Reacts only to the release (ACTION_UP) of the D-pad direction keys, D-pad center or gamepad
     * button A, so each press counts once and other keys are ignored. On a phone it sends true.
     * Otherwise it sends true only while a UserLogin exists and has not completed login.
     */
    public static void pushDeviceTypeByKeyEvent(KeyEvent event) {
        if (event != null) {
            boolean sendMessageForSkaty = false;
            int keyCode = event.getKeyCode();
            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
                    || keyCode == KeyEvent.KEYCODE_DPAD_UP
                    || keyCode == KeyEvent.KEYCODE_DPAD_CENTER
                    || keyCode == KeyEvent.KEYCODE_BUTTON_A
                    || keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                sendMessageForSkaty = true;
            }
            if (event.getAction() == KeyEvent.ACTION_UP && sendMessageForSkaty) {
                if (DensityUtil.isPhone(null)) {
                    PluginMessage.onDeviceTypeMessage(true);
                } else {
                    if (Launcher.getInstance() != null) {
                        UserLogin userLogin = Launcher.getInstance().getUserLogin();
                        if (userLogin != null && !userLogin.isLoginComplete()) {
                            LOG.i(TAG,"当前是TV 默认给游戏推送一次");
                            onDeviceTypeMessage(true);
                        }
                    }
                }
            }
        }
    }

    /**
     * Catches any Throwable from serializing, sending or updating the flag and only logs its
     * message, so callers never see a failure. DensityUtil.setIsPhone runs after the send, so it
     * is skipped if the send throws.
     */
    public static void onDeviceTypeMessage(boolean opt) {
        try {
            if (Launcher.getInstance() != null) {
                LOG.i("onDeviceTypeMessage", String.valueOf(opt));
                TVOpt result = new TVOpt(opt);
                String json = GsonUtil.bean2Json(result);
                Launcher.getInstance().onPluginMessage(json);
                DensityUtil.setIsPhone(opt);
            }
        } catch (Throwable e) {
            LOG.i(TAG, "onDeviceTypeMessage error:" + e.getMessage());
        }
    }

    public static void sendLoginStatus(boolean isLogin) {
        LoginStatus status = new LoginStatus(isLogin);
        String json = GsonUtil.bean2Json(status);
        Launcher.getInstance().onPluginMessage(json);
    }

    public static void sendRefreshUi() {
        RefreshUI refreshUI = new RefreshUI("");
        String json = GsonUtil.bean2Json(refreshUI);
        Launcher.getInstance().onPluginMessage(json);
    }

    /**
     * 上报屏幕宽高
     */
    public static void pushScreenSize(Context context) {
        // Expects a two-element array of width then height. For example, {1920, 1080} is sent as a
        // ScreenSize with width 1920 and height 1080; an array of any other length is only logged.
        int[] size = DisplayHelper.getRealScreenSize(context);
        LOG.i(TAG, String.valueOf(size.length));
        if (size.length == 2) {//0:宽度 1:高度
            ScreenSize sizeBean = new ScreenSize(size[0], size[1]);
            Launcher.getInstance().onPluginMessage(GsonUtil.bean2Json(sizeBean));
        } else {
            LOG.i(TAG, "获取屏幕宽高错误");
        }
    }

    /**
     * Lists the file names in the nativeLibraryDir of Launcher.activity and does nothing when that
     * activity is null. If the directory cannot be listed, File.list returns null and the message
     * goes out with only the package name and no soNames set.
     */
    public static void pushSoLibsName() {
        Activity context = Launcher.activity;
        if (context != null) {
            String packgeName = context.getPackageName();
            SoLibsMessage libsMessage = new SoLibsMessage();
            libsMessage.setPackgeName(packgeName);
            List<SoLibsMessage.SoNamesEntity> soNames = new ArrayList<>();
            String path = context.getApplicationInfo().nativeLibraryDir;
            File file = new File(path);
            String[] list = file.list();
            if (list != null) {
                for (String s : list) {
                    LOG.i(TAG, "soName:" + s);
                    SoLibsMessage.SoNamesEntity namesEntity = new SoLibsMessage.SoNamesEntity();
                    namesEntity.setName(s);
                    soNames.add(namesEntity);
                }
                libsMessage.setSoNames(soNames);
            }
            String json = GsonUtil.bean2Json(libsMessage);
            Launcher.getInstance().onPluginMessage(json);
        }
    }

    /**
     * Stores the flag as isAuxiliary. Like onDeviceTypeMessage it swallows any Throwable, here by
     * printing the stack trace.
     */
    public static void onCounterpartHangup(boolean isOpen) {
        try {
            if (Launcher.getInstance() != null) {
                CounterpartHangupSwitch counterpart = new CounterpartHangupSwitch(isOpen);
                String json = GsonUtil.bean2Json(counterpart);
                Logger.i("Quill", "json: " + json);
                Launcher.getInstance().onPluginMessage(json);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    static class CounterpartHangupSwitch {
        public CounterpartHangupSwitch(boolean isOpen) {
            this.isAuxiliary = isOpen;
        }

        private boolean isAuxiliary;
    }

    public static class TVOpt {
        private boolean isTVOpt;

        public TVOpt(boolean option) {
            isTVOpt = option;
        }
    }

    public static class KeyMessage {
        int code;
        int action;

        public KeyMessage(int code, int action) {
            this.code = code;
            this.action = action;
        }

    }

    public static class RefreshUI {
        private String refreshUI;

        /**
         * sendRefreshUi passes an empty string, so the message carries an empty refreshUI value.
         */
        public RefreshUI(String s) {
            refreshUI = s;
        }
    }

    public static class LoginStatus {
        private boolean loginStatus;

        public LoginStatus(boolean loginStatus) {
            this.loginStatus = loginStatus;
        }
    }

    /**
     * Each constructor fills either path fields or id fields and leaves the rest null or 0.
     * toString prints only the first two paths.
     */
    public static class MoveFile {
        private String         forcemoveFilePath;
        private String         shotcutinfoFilePath;
        private int            forcemoveId;
        private int            shotcutinfoId;
        private String         filterPointFilePath;
        private String         pagePoolFilePath;
        private int            filterPointId;
        private int            pagePoolId;

        public MoveFile(String forcemoveFilePath, String shotcutinfoFilePath) {
            this.forcemoveFilePath = forcemoveFilePath;
            this.shotcutinfoFilePath = shotcutinfoFilePath;
        }

        public MoveFile(String forcemoveFilePath, String shotcutinfoFilePath, String filterPointFilePath, String pagePoolFilePath) {
            this.forcemoveFilePath = forcemoveFilePath;
            this.shotcutinfoFilePath = shotcutinfoFilePath;
            this.filterPointFilePath = filterPointFilePath;
            this.pagePoolFilePath = pagePoolFilePath;
        }

        public MoveFile(int forcemoveId, int shotcutinfoId) {
            this.forcemoveId = forcemoveId;
            this.shotcutinfoId = shotcutinfoId;
        }

        public MoveFile(int forcemoveId, int shotcutinfoId, int filterPointId, int pagePoolId) {
            this.forcemoveId = forcemoveId;
            this.shotcutinfoId = shotcutinfoId;
            this.filterPointId = filterPointId;
            this.pagePoolId = pagePoolId;
        }

        public int getForcemoveId() {
            return forcemoveId;
        }

        public void setForcemoveId(int forcemoveId) {
            this.forcemoveId = forcemoveId;
        }

        public int getShotcutinfoId() {
            return shotcutinfoId;
        }

        public void setShotcutinfoId(int shotcutinfoId) {
            this.shotcutinfoId = shotcutinfoId;
        }

        public int getFilterPointId() {
            return filterPointId;
        }

        public void setFilterPointId(int filterPointId) {
            this.filterPointId = filterPointId;
        }

        public int getPagePoolId() {
            return pagePoolId;
        }

        public void setPagePoolId(int pagePoolId) {
            this.pagePoolId = pagePoolId;
        }

        @Override
        public String toString() {
            return "MoveFile{" +
                    "forcemoveFilePath='" + forcemoveFilePath + '\'' +
                    ", shotcutinfoFilePath='" + shotcutinfoFilePath + '\'' +
                    '}';
        }
    }

    public static class ScreenSize {
        private int screenWidth;
        private int screenHeight;

        public ScreenSize(int screenWidth, int screenHeight) {
            this.screenWidth = screenWidth;
            this.screenHeight = screenHeight;
        }
    }
}
