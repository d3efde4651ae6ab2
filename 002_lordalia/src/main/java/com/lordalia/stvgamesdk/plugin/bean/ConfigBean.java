/*
 * Serializable bag of server-supplied configuration: analytics and crash-report keys,
 * customer-service contacts, cloud-game limits, a payment RSA key, QQ and WeChat app and payment
 * channel ids, a numeric real app id and an H5 game URL. Each field has a plain getter and setter
 * with no validation or conversion. Settings that look numeric, such as the auto-exit seconds,
 * running memory and storage size, stay as text that callers must parse.
 */
package com.lordalia.stvgamesdk.plugin.bean;

import java.io.Serializable;

public class ConfigBean implements Serializable {

    /**
     * 友盟统计key
     */
    private String umengAppKey;
    /**
     * 腾讯bugly统计key
     */
    private String buglyAppKey;
    /**
     * 游戏客服Tel
     */
    private String gameCustomerTel;
    /**
     * 自定义客服qq
     */
    private String customQq;
    /**
     * 自定义客服qq key
     */
    private String customQqKey;
    /**
     * 游戏自定义客服qq二维码
     */
    private String customQqQr;
    /**
     * 自动退出的时间
     */
    private String cloudGameAutoExitSecond;
    /**
     * 游戏启动类型是否禁止
     */
    private String cloudGameForbiddenModel;
    /**
     * 游戏客服qq
     */
    private String gameCustomerQq;
    /**
     * 支付RSA key
     */
    private String payRsaKey;
    /**
     * 云游戏后台运行内存的大小
     */
    private String cloudGameRunningMem;
    /**
     * TalkingData appId
     */
    private String talkingDataAppId;
    /**
     * 云游戏可用空间大小
     */
    private String cloudGameStorage;
    /**
     * QQ app id, paired with the QQ payment channel id below; the two WeChat fields that follow
     * mirror this pair.
     */
    private String qqAppId;
    private String qqAppPayChannelId;
    private String wechatAppPayChannelId;
    private String wxAppId;
    /**
     * The only int field, so it reads 0 when never set, while every String field here reads null.
     */
    private int realAppid;

    /**
     * 游戏h5地址
     */
    private String appGameH5Url;

    public int getRealAppid() {
        return realAppid;
    }

    public void setRealAppid(int realAppid) {
        this.realAppid = realAppid;
    }

    public String getQqAppId() {
        return qqAppId;
    }

    public void setQqAppId(String qqAppId) {
        this.qqAppId = qqAppId;
    }

    public String getGameCustomerQq() {
        return gameCustomerQq;
    }

    public void setGameCustomerQq(String gameCustomerQq) {
        this.gameCustomerQq = gameCustomerQq;
    }

    public String getTalkingDataAppId() {
        return talkingDataAppId;
    }

    public void setTalkingDataAppId(String talkingDataAppId) {
        this.talkingDataAppId = talkingDataAppId;
    }

    public String getPayRsaKey() {
        return payRsaKey;
    }

    public void setPayRsaKey(String payRsaKey) {
        this.payRsaKey = payRsaKey;
    }

    public String getCustomQqQr() {
        return customQqQr;
    }

    public void setCustomQqQr(String customQqQr) {
        this.customQqQr = customQqQr;
    }

    public String getWechatAppPayChannelId() {
        return wechatAppPayChannelId;
    }

    public void setWechatAppPayChannelId(String wechatAppPayChannelId) {
        this.wechatAppPayChannelId = wechatAppPayChannelId;
    }

    public String getWxAppId() {
        return wxAppId;
    }

    public void setWxAppId(String wxAppId) {
        this.wxAppId = wxAppId;
    }

    public String getCustomQqKey() {
        return customQqKey;
    }

    public void setCustomQqKey(String customQqKey) {
        this.customQqKey = customQqKey;
    }

    public String getCloudGameForbiddenModel() {
        return cloudGameForbiddenModel;
    }

    public void setCloudGameForbiddenModel(String cloudGameForbiddenModel) {
        this.cloudGameForbiddenModel = cloudGameForbiddenModel;
    }

    public String getCustomQq() {
        return customQq;
    }

    public void setCustomQq(String customQq) {
        this.customQq = customQq;
    }

    /**
     * Returned as stored text; nothing here converts it to a number of seconds or checks its
     * range.
     */
    public String getCloudGameAutoExitSecond() {
        return cloudGameAutoExitSecond;
    }

    public void setCloudGameAutoExitSecond(String cloudGameAutoExitSecond) {
        this.cloudGameAutoExitSecond = cloudGameAutoExitSecond;
    }

    public String getGameCustomerTel() {
        return gameCustomerTel;
    }

    public void setGameCustomerTel(String gameCustomerTel) {
        this.gameCustomerTel = gameCustomerTel;
    }

    public String getUmengAppKey() {
        return umengAppKey;
    }

    public void setUmengAppKey(String umengAppKey) {
        this.umengAppKey = umengAppKey;
    }

    public String getAppGameH5Url() {
        return appGameH5Url;
    }

    public void setAppGameH5Url(String appGameH5Url) {
        this.appGameH5Url = appGameH5Url;
    }


    public String getQqAppPayChannelId() {
        return qqAppPayChannelId;
    }

    public void setQqAppPayChannelId(String qqAppPayChannelId) {
        this.qqAppPayChannelId = qqAppPayChannelId;
    }


    public String getCloudGameStorage() {
        return cloudGameStorage;
    }

    public void setCloudGameStorage(String cloudGameStorage) {
        this.cloudGameStorage = cloudGameStorage;
    }


    /**
     * Returned as stored text with no unit handling; the same holds for cloudGameStorage above.
     */
    public String getCloudGameRunningMem() {
        return cloudGameRunningMem;
    }

    public void setCloudGameRunningMem(String cloudGameRunningMem) {
        this.cloudGameRunningMem = cloudGameRunningMem;
    }

    public String getBuglyAppKey() {
        return buglyAppKey;
    }

    public void setBuglyAppKey(String buglyAppKey) {
        this.buglyAppKey = buglyAppKey;
    }
}
