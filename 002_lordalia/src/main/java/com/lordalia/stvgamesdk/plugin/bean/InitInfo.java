/*
 * Holds the user and login fields of an SDK login result on top of BaseResult. Static helpers keep
 * four user values in preferences under fixed keys: the user name, the account-system token, the
 * cloud-phone user name and the auto-login name. Savers write through the context they are given.
 * Three of the four readers read through Launcher.getInstance().getContext() whatever context they
 * receive, so Launcher must be set before reading. setBindFlagWhenLogin changes the InitInfo held
 * by the current UserLogin in place. isHasTk checks for a stored token and shows a
 * BoundAccountDialog when there is none.
 */
package com.lordalia.stvgamesdk.plugin.bean;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.business.UserLogin;
import com.lordalia.stvgamesdk.plugin.utils.LOG;
import com.lordalia.stvgamesdk.plugin.utils.PreferenceUitl;
import com.lordalia.stvgamesdk.plugin.windows.BoundAccountDialog;

import java.io.Serializable;

/**
 * sdk 用户信息 / 用户登录信息
 */
public class InitInfo extends BaseResult implements Serializable {

    public static final String YSDK_USER_NAME = "ysdkUserName";
    private static final String USER_CENTER_TK = "userTk";//用户账号系统的tk
    private static final String XY_CLOUD_USERNAME = "xyCloudUserName";//云手机的用户名
    private static final String AOTU_LOGIN_NAME = "aotuLoginName";//自动登录的用户名
    private int userType;
    private String userName;
    private String userNickName;
    private String xyCloudUserName;
    private String isAutoLogin;

    public String getXyCloudUserName() {
        return xyCloudUserName;
    }

    public void setXyCloudUserName(String xyCloudUserName) {
        this.xyCloudUserName = xyCloudUserName;
    }

    private int bindFlag;
    private boolean guestLogin;
    private int thirdUserFlag;
    /**
     * userTk starts as "" rather than null, so getUserTk on a new instance returns an empty string
     * until it is set.
     */
    private String userTk = "";
    //快登时用的参数
    private int fastLogin;
    private String accessToken;
    private int vMacNum;

    public String getIsAutoLogin() {
        return isAutoLogin;
    }

    public void setIsAutoLogin(String isAutoLogin) {
        this.isAutoLogin = isAutoLogin;
    }

    public int getFastLogin() {
        return fastLogin;
    }

    public void setFastLogin(int fastLogin) {
        this.fastLogin = fastLogin;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public int getVMacNum() {
        return vMacNum;
    }

    public void setVMacNum(int vMacNum) {
        this.vMacNum = vMacNum;
    }

    public int getUuidInt() {
        return uuidInt;
    }

    public void setUuidInt(int uuidInt) {
        this.uuidInt = uuidInt;
    }

    private int uuidInt;

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserNickName() {
        return userNickName;
    }

    public void setUserNickName(String userNickName) {
        this.userNickName = userNickName;
    }

    public int getBindFlag() {
        return bindFlag;
    }

    public void setBindFlag(int bindFlag) {
        this.bindFlag = bindFlag;
    }

    public boolean isGuestLogin() {
        return guestLogin;
    }

    public void setGuestLogin(boolean guestLogin) {
        this.guestLogin = guestLogin;
    }

    public int getThirdUserFlag() {
        return thirdUserFlag;
    }

    public void setThirdUserFlag(int thirdUserFlag) {
        this.thirdUserFlag = thirdUserFlag;
    }

    public String getUserTk() {
        return userTk;
    }

    public void setUserTk(String userTk) {
        this.userTk = userTk;
    }

    /**
     * Updates the bind flag on the live InitInfo of the current login. It does nothing when
     * UserLogin or its InitInfo is null, but Launcher.getInstance() itself is dereferenced and
     * must be non-null.
     */
    public static void setBindFlagWhenLogin(int needBind) {
        UserLogin userLogin = Launcher.getInstance().getUserLogin();
        if (userLogin != null) {
            InitInfo info = userLogin.getInitInfo();
            if (info != null) {
                info.setBindFlag(needBind);
            }
        }
    }

    public static void saveUserName(Context context, String userName) {
        PreferenceUitl.getInstance(context).saveString(YSDK_USER_NAME, userName);
    }

    /**
     * Clears the name by writing an empty string rather than removing the key, so getUserName
     * afterwards returns "", the same as when nothing was saved.
     */
    public static void deleteUserName(Context context) {
        PreferenceUitl.getInstance(context).saveString(YSDK_USER_NAME, "");
    }

    /**
     * The context argument is not used; the value is read through the Launcher's context.
     */
    public static String getUserName(Context context) {
        return PreferenceUitl.getInstance(Launcher.getInstance().getContext()).getString(YSDK_USER_NAME, "");
    }

    public static void saveUserTk(Context context, String userTk) {
        PreferenceUitl.getInstance(context).saveString(USER_CENTER_TK, userTk);
    }

    /**
     * A non-null context is used directly. With null it falls back to the Launcher's context,
     * which must then exist. Returns "" when no token was saved.
     */
    public static String getUserTk(Context context) {
        String tk = "";
        if (context != null) {
            Log.i("initInfo", "getUserTk");
            tk = PreferenceUitl.getInstance(context).getString(USER_CENTER_TK, "");
        } else {
            tk = PreferenceUitl.getInstance(Launcher.getInstance().getContext()).getString(USER_CENTER_TK, "");
        }
        return tk;
    }

    public int getFreezeFlag() {
        return freezeFlag;
    }

    public void setFreezeFlag(int freezeFlag) {
        this.freezeFlag = freezeFlag;
    }

    private int freezeFlag;

    public String getRefreezeReason() {
        return refreezeReason;
    }

    public void setRefreezeReason(String refreezeReason) {
        this.refreezeReason = refreezeReason;
    }

    private String refreezeReason;

    /**
     * Has a side effect: when the stored token is null or empty, it shows a BoundAccountDialog on
     * the given context before returning false. Call it where that context can show a dialog, on
     * the UI thread.
     */
    public static boolean isHasTk (Context context){
        String usertk = InitInfo.getUserTk(context);
        if (TextUtils.isEmpty(usertk)) {
            BoundAccountDialog boundDialog = new BoundAccountDialog(context);
            boundDialog.show();
            return false;
        }
        return true;
    }

    public static void saveXyCloudUsername(Context context, String username){
        PreferenceUitl.getInstance(context).saveString(XY_CLOUD_USERNAME, username);
    }

    public static String getXyCloudUsername(Context context){
        return PreferenceUitl.getInstance(Launcher.getInstance().getContext()).getString(XY_CLOUD_USERNAME, "");
    }

    public static void saveAotuLoginname(Context context, String autoname){
        LOG.e("autoname","saveAotuLoginname:" + autoname);
        PreferenceUitl.getInstance(context).saveString(AOTU_LOGIN_NAME, autoname);
    }

    /**
     * Reads the preference twice, once for the log line and once for the return value. Both reads
     * go through the Launcher's context and default to "".
     */
    public static String getAotuLoginname(Context context){
        LOG.e("autoname","getAotuLoginname:" + PreferenceUitl.getInstance(Launcher.getInstance().getContext()).getString(AOTU_LOGIN_NAME, ""));
        return PreferenceUitl.getInstance(Launcher.getInstance().getContext()).getString(AOTU_LOGIN_NAME, "");
    }

}
