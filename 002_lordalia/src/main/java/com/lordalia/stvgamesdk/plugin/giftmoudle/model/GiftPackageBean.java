/*
 * Holds one gift package's data as plain mutable fields. Each field is private, with a getter and
 * a setter that read or write it as given, without checks or conversion. Numeric fields start at 0
 * and strings start at null until set. Times stay strings and are never parsed here. Because
 * equals is not overridden, two beans holding the same values are still unequal.
 */
package com.lordalia.stvgamesdk.plugin.giftmoudle.model;

/**
 * 游戏礼包实体类
 */
public class GiftPackageBean {

    /*礼包状态*/
    private String packageState;
    /*礼包导流*/
    private String packageDrainage;
    /*礼包类型*/
    private String packageType;
    /*游戏ID（appId）*/
    private String packageAppid;
    /*渠道名*/
    private String packageChannel;
    /*礼包名称*/
    private String packageName;
    /*礼包标题*/
    private String packageTitle;
    /*礼包内容*/
    private String packageContent;
    /*礼包数量*/
    private int packageNumber;
    /*积分数量*/
    private int integralNumber;
    /*礼包图片*/
    private String packageImg;
    /*兑换频率*/
    private int packageFrequency;
    /*生效时间*/
    private String beginTime;
    /*过期时间*/
    private String endTime;
    /*备注*/
    private String remarks;

    /*领取状态*/
    private String receivingStatus;

    /**
     * The only field without an inline note, and it is printed first in toString.
     */
    private String packageId;


    public String getPackageId() {
        return packageId;
    }

    /**
     * Any string, including null or empty, is stored unchanged.
     */
    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public String getPackageState() {
        return packageState;
    }

    /**
     * State is free text here, and no set of allowed values is checked.
     */
    public void setPackageState(String packageState) {
        this.packageState = packageState;
    }

    public String getPackageDrainage() {
        return packageDrainage;
    }

    public void setPackageDrainage(String packageDrainage) {
        this.packageDrainage = packageDrainage;
    }

    public String getPackageType() {
        return packageType;
    }

    public void setPackageType(String packageType) {
        this.packageType = packageType;
    }

    public String getPackageAppid() {
        return packageAppid;
    }

    /**
     * Kept as a string, so an app id like 00123 keeps its leading zeros.
     */
    public void setPackageAppid(String packageAppid) {
        this.packageAppid = packageAppid;
    }

    public String getPackageChannel() {
        return packageChannel;
    }

    public void setPackageChannel(String packageChannel) {
        this.packageChannel = packageChannel;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageTitle() {
        return packageTitle;
    }

    public void setPackageTitle(String packageTitle) {
        this.packageTitle = packageTitle;
    }

    public String getPackageContent() {
        return packageContent;
    }

    public void setPackageContent(String packageContent) {
        this.packageContent = packageContent;
    }

    public int getPackageNumber() {
        return packageNumber;
    }

    /**
     * There is no lower bound, so a negative count such as -1 is stored and printed as is.
     */
    public void setPackageNumber(int packageNumber) {
        this.packageNumber = packageNumber;
    }

    public int getIntegralNumber() {
        return integralNumber;
    }

    /**
     * Stored as an int, so it cannot hold fractional points.
     */
    public void setIntegralNumber(int integralNumber) {
        this.integralNumber = integralNumber;
    }

    public String getPackageImg() {
        return packageImg;
    }

    public void setPackageImg(String packageImg) {
        this.packageImg = packageImg;
    }

    public int getPackageFrequency() {
        return packageFrequency;
    }

    /**
     * Frequency is a raw int, and this class enforces no unit or range for it.
     */
    public void setPackageFrequency(int packageFrequency) {
        this.packageFrequency = packageFrequency;
    }

    public String getBeginTime() {
        return beginTime;
    }

    /**
     * The begin and end times are never compared, so an end before the begin is accepted.
     */
    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getReceivingStatus() {
        return receivingStatus;
    }

    /**
     * Receiving status is a String here, while GiftPackageDetailBean holds it as an int, so
     * callers must convert between the two.
     */
    public void setReceivingStatus(String receivingStatus) {
        this.receivingStatus = receivingStatus;
    }

    /**
     * Lists all 17 fields with packageId first, wrapping strings in single quotes and leaving ints
     * bare.
     */
    @Override
    public String toString() {
        // Example: if only packageId "7" and packageNumber 3 are set, the output reads
        // GiftPackageBean{packageId='7', packageState='null', ..., packageNumber=3,
        // integralNumber=0, ...}, because concatenating a null string yields null.
        return "GiftPackageBean{" +
                "packageId='" + packageId + '\'' +
                ", packageState='" + packageState + '\'' +
                ", packageDrainage='" + packageDrainage + '\'' +
                ", packageType='" + packageType + '\'' +
                ", packageAppid='" + packageAppid + '\'' +
                ", packageChannel='" + packageChannel + '\'' +
                ", packageName='" + packageName + '\'' +
                ", packageTitle='" + packageTitle + '\'' +
                ", packageContent='" + packageContent + '\'' +
                ", packageNumber=" + packageNumber +
                ", integralNumber=" + integralNumber +
                ", packageImg='" + packageImg + '\'' +
                ", packageFrequency=" + packageFrequency +
                ", beginTime='" + beginTime + '\'' +
                ", endTime='" + endTime + '\'' +
                ", remarks='" + remarks + '\'' +
                ", receivingStatus='" + receivingStatus + '\'' +
                '}';
    }
}
