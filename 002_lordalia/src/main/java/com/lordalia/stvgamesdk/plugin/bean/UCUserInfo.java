/*
 * Carries the signed-in user's profile and caches it in shared preferences as JSON under
 * uc_cache_user_info. saveCache serializes the bean with Gson, and getUcUserInfo reads that string
 * back and parses it, so the two work as a pair on the same key. The accessors are plain except
 * getNickName, which rewrites part of the name on read.
 */
package com.lordalia.stvgamesdk.plugin.bean;

import android.content.Context;
import android.text.TextUtils;

import com.lordalia.stvgamesdk.plugin.utils.GsonUtil;
import com.lordalia.stvgamesdk.plugin.utils.PreferenceUitl;

public class UCUserInfo {
    public static final String CACHE_USER_INFO = "uc_cache_user_info";
    private String nickName;//昵称
    private String headPortrait;//头像
    private double yCoin;//小y币余额
    private String realName;//用户实名
    private String isSetPwd;//用户是否设置密码
    private String identity;//用户身份证号
    private String phone;//用户手机号

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getIsSetPwd() {
        return isSetPwd;
    }

    public void setIsSetPwd(String isSetPwd) {
        this.isSetPwd = isSetPwd;
    }

    public String getIdentity() {
        return identity;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * The replacement changes only the returned copy. The stored nickName keeps its original text,
     * so toString and the JSON written by saveCache still show the unreplaced name.
     */
    public String getNickName() {
        String rNickName = nickName;
        if(rNickName.contains("小y游戏")){
            rNickName = rNickName.replace("小y游戏", "小y科技");
        }
        return rNickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getHeadPortrait() {
        return headPortrait;
    }

    public void setHeadPortrait(String headPortrait) {
        this.headPortrait = headPortrait;
    }

    public double getyCoin() {
        return yCoin;
    }

    public void setyCoin(double yCoin) {
        this.yCoin = yCoin;
    }

    @Override
    public String toString() {
        return "UCUserInfo{" +
                "nickName='" + nickName + '\'' +
                ", headPortrait='" + headPortrait + '\'' +
                ", yCoin=" + yCoin +
                ", realName='" + realName + '\'' +
                ", isSetPwd='" + isSetPwd + '\'' +
                ", identity='" + identity + '\'' +
                ", phone='" + phone + '\'' +
                '}';
    }

    /**
     * A null user is stored as an empty string rather than removed, and that empty string acts as
     * the cleared marker.
     */
    public static void saveCache(Context context, UCUserInfo userInfo) {
        PreferenceUitl preferenceUitl = PreferenceUitl.getInstance(context);
        preferenceUitl.saveString(CACHE_USER_INFO, userInfo == null ? "" :GsonUtil.bean2Json(userInfo));
    }

    public static UCUserInfo getUcUserInfo(Context context) {
        PreferenceUitl preferenceUitl = PreferenceUitl.getInstance(context);
        String cacheUserInfo = preferenceUitl.getString(CACHE_USER_INFO, "");
        // Empty covers both the default for a missing key and the marker saveCache writes for a
        // null user, so either case returns null.
        if(TextUtils.isEmpty(cacheUserInfo)) {
            return null;
        }

        return GsonUtil.parseJsonToBean(cacheUserInfo, UCUserInfo.class);
    }
}
