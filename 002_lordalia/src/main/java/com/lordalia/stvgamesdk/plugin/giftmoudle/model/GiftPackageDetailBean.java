/*
 * Holds the detail view of one gift package as private fields, with getter and setter pairs that
 * store values unchanged and never validate them. It carries the 17 fields of GiftPackageBean plus
 * serialNum, exchangeRate, beginTimeStr and endTimeStr, 21 in all, and types receivingStatus as an
 * int instead of a String. Unset ints read 0 and unset strings read null. Equality is by identity,
 * since equals is not overridden.
 */
package com.lordalia.stvgamesdk.plugin.giftmoudle.model;

/**
 * 礼包详情实体类
 */
public class GiftPackageDetailBean {

    /*积分数量*/
    private int integralNumber;
    /*游戏ID（appId）*/
    private String packageAppid;
    /*礼包详情图片*/
    private String packageImg;
    /*礼包序列码*/
    private String serialNum;
    /*礼包id*/
    private String packageId;
    /*礼包内容*/
    private String packageContent;
    /*标题*/
    private String packageTitle;
    /*礼包类型*/
    private String packageType;
    /*礼包数量*/
    private int packageNumber;
    /*导流*/
    private String packageDrainage;
    /*渠道名*/
    private String packageChannel;
    /*领取状态*/
    private int receivingStatus;
    /*兑换比例*/
    private String exchangeRate;
    /*礼包结束时间描述*/
    private String endTimeStr;
    /*领取频率*/
    private int packageFrequency;
    /*礼包开始时间描述*/
    private String beginTimeStr;
    /*开始时间*/
    private String beginTime;
    /*结束时间*/
    private String endTime;
    /*礼包名称*/
    private String packageName;
    /*状态*/
    private String packageState;
    /*备注*/
    private String remarks;

    /**
     * An int, so a detail that never set it reports 0 points rather than an absent value.
     */
    public int getIntegralNumber() {
        return integralNumber;
    }

    public void setIntegralNumber(int integralNumber) {
        this.integralNumber = integralNumber;
    }

    public String getPackageAppid() {
        return packageAppid;
    }

    public void setPackageAppid(String packageAppid) {
        this.packageAppid = packageAppid;
    }

    public String getPackageImg() {
        return packageImg;
    }

    public void setPackageImg(String packageImg) {
        this.packageImg = packageImg;
    }

    public String getSerialNum() {
        return serialNum;
    }

    /**
     * Any value, including null, is stored unchanged.
     */
    public void setSerialNum(String serialNum) {
        this.serialNum = serialNum;
    }

    public String getPackageId() {
        return packageId;
    }

    /**
     * Uses the same id type as GiftPackageBean, a String, so ids can be copied across without
     * conversion.
     */
    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public String getPackageContent() {
        return packageContent;
    }

    public void setPackageContent(String packageContent) {
        this.packageContent = packageContent;
    }

    public String getPackageTitle() {
        return packageTitle;
    }

    public void setPackageTitle(String packageTitle) {
        this.packageTitle = packageTitle;
    }

    public String getPackageType() {
        return packageType;
    }

    public void setPackageType(String packageType) {
        this.packageType = packageType;
    }

    public int getPackageNumber() {
        return packageNumber;
    }

    /**
     * A negative or zero count is stored without complaint.
     */
    public void setPackageNumber(int packageNumber) {
        this.packageNumber = packageNumber;
    }

    public String getPackageDrainage() {
        return packageDrainage;
    }

    public void setPackageDrainage(String packageDrainage) {
        this.packageDrainage = packageDrainage;
    }

    public String getPackageChannel() {
        return packageChannel;
    }

    public void setPackageChannel(String packageChannel) {
        this.packageChannel = packageChannel;
    }

    /**
     * This is an int here but a String in GiftPackageBean, so comparing 1 with "1" across the two
     * beans needs an explicit conversion.
     */
    public int getReceivingStatus() {
        return receivingStatus;
    }

    public void setReceivingStatus(int receivingStatus) {
        this.receivingStatus = receivingStatus;
    }

    public String getExchangeRate() {
        return exchangeRate;
    }

    /**
     * The rate is kept as text, so it must be parsed before any arithmetic can be done on it.
     */
    public void setExchangeRate(String exchangeRate) {
        this.exchangeRate = exchangeRate;
    }

    public String getEndTimeStr() {
        return endTimeStr;
    }

    /**
     * The descriptive end text is kept apart from endTime, and setting one does not update the
     * other.
     */
    public void setEndTimeStr(String endTimeStr) {
        this.endTimeStr = endTimeStr;
    }

    public int getPackageFrequency() {
        return packageFrequency;
    }

    /**
     * Frequency has no unit or range enforced here.
     */
    public void setPackageFrequency(int packageFrequency) {
        this.packageFrequency = packageFrequency;
    }

    public String getBeginTimeStr() {
        return beginTimeStr;
    }

    /**
     * Like endTimeStr, this text is independent of beginTime and may disagree with it.
     */
    public void setBeginTimeStr(String beginTimeStr) {
        this.beginTimeStr = beginTimeStr;
    }

    public String getBeginTime() {
        return beginTime;
    }

    /**
     * Stored as a string and never parsed, so any format is accepted.
     */
    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    /**
     * Nothing checks that the end follows the begin time.
     */
    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageState() {
        return packageState;
    }

    /**
     * State is free text, and no allowed values are checked.
     */
    public void setPackageState(String packageState) {
        this.packageState = packageState;
    }

    public String getRemarks() {
        return remarks;
    }

    /**
     * Remarks accept any text, including null.
     */
    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    /**
     * Prints all 21 fields in declaration order, quoting strings and leaving ints bare.
     */
    @Override
    public String toString() {
        // Example: if only integralNumber 50 and serialNum "AB" are set, the output starts
        // GiftPackageDetailBean{integralNumber=50, packageAppid='null', packageImg='null',
        // serialNum='AB', and continues in the same way.
        return "GiftPackageDetailBean{" +
                "integralNumber=" + integralNumber +
                ", packageAppid='" + packageAppid + '\'' +
                ", packageImg='" + packageImg + '\'' +
                ", serialNum='" + serialNum + '\'' +
                ", packageId='" + packageId + '\'' +
                ", packageContent='" + packageContent + '\'' +
                ", packageTitle='" + packageTitle + '\'' +
                ", packageType='" + packageType + '\'' +
                ", packageNumber=" + packageNumber +
                ", packageDrainage='" + packageDrainage + '\'' +
                ", packageChannel='" + packageChannel + '\'' +
                ", receivingStatus=" + receivingStatus +
                ", exchangeRate='" + exchangeRate + '\'' +
                ", endTimeStr='" + endTimeStr + '\'' +
                ", packageFrequency=" + packageFrequency +
                ", beginTimeStr='" + beginTimeStr + '\'' +
                ", beginTime='" + beginTime + '\'' +
                ", endTime='" + endTime + '\'' +
                ", packageName='" + packageName + '\'' +
                ", packageState='" + packageState + '\'' +
                ", remarks='" + remarks + '\'' +
                '}';
    }
}
