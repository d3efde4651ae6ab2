/*
 * Carries the details of one payment order as a mutable bean: merchant and app identifiers,
 * amounts, goods data, coupon and coin flags, and fields for token, public account, nonce,
 * timestamp, merchant number and signature. Nothing is validated or derived. Each setter stores
 * its argument as given and each getter returns the stored value, so any field never set keeps its
 * Java default. toString renders the fields as text.
 */
package com.lordalia.paylib;

/**
 * 支付的详细信息
 */
public class StvPayInfo {
    /**
     * Starts as the empty string rather than null, so getOutTradeNo returns "" until an order
     * number is set; attach and body start the same way, and every other String field starts as
     * null.
     */
    private String outTradeNo = "";//商户订单号
    private String corpId;
    private String appId;
    private String notifyUrl;
    private String sign;
    private String appChannel;//小鱼渠道
    /**
     * A plain int, while PayType holds string codes; this bean does no conversion between the two.
     */
    private int payType;//支付类型
    private String orderId;//小鱼订单ID
    private String tvOrPhone;//投屏码 || 手机号
    /**
     * Amounts are doubles with no unit or rounding applied here; totalFee, cashFee and discountFee
     * are stored independently and never checked against each other.
     */
    private double totalFee;//金额
    private String attach = "";
    private String detail;
    private String cpName;
    /**
     * Backs getPrePayInfo and setPrePayInfo, whose names use a capital P that the field name does
     * not.
     */
    private String prepayInfo;
    private String body = "";//商品描述
    private String goodsId;//商品id
    private int goodsType;
    private double cashFee;
    private double discountFee;//优惠券
    
    /**
     * mainType through rCoinFlag are opaque strings passed through unchanged; nothing in this
     * class parses or checks them.
     */
    private String mainType;
    private String mainId;
    private String couponPayType;
    private String rCoinFlag;
    /**
     * Exposed as isRebate and setRebate, following the boolean bean naming pattern, and defaults
     * to false.
     */
    private boolean isRebate;
    
    private String serialNumber;
    private String tokenId;
    private String pubAcc;  //公众账号ID
    private String nonce;  //随机数
    /**
     * Defaults to 0 like the other numeric fields; no unit or clock source is fixed by this class.
     */
    private long timeStamp;  //时间戳
    private String bargainorId;  //商户号
    /**
     * A separate field from sign above, with its own accessors; toString prints both.
     */
    private String sig;  //签名
    private String yCoinFlag;
    
    public String getMainType() {
        return mainType;
    }
    
    public void setMainType(String mainType) {
        this.mainType = mainType;
    }
    
    public String getMainId() {
        return mainId;
    }
    
    public void setMainId(String mainId) {
        this.mainId = mainId;
    }
    
    public String getCouponPayType() {
        return couponPayType;
    }
    
    public void setCouponPayType(String couponPayType) {
        this.couponPayType = couponPayType;
    }
    
    /**
     * The accessor names keep the field's lowercase r verbatim, and getyCoinFlag below follows the
     * same spelling, so callers must use these exact names.
     */
    public String getrCoinFlag() {
        return rCoinFlag;
    }
    
    public void setrCoinFlag(String rCoinFlag) {
        this.rCoinFlag = rCoinFlag;
    }
    
    public String getyCoinFlag() {
        return yCoinFlag;
    }
    
    public void setyCoinFlag(String yCoinFlag) {
        this.yCoinFlag = yCoinFlag;
    }
    
    public boolean isRebate() {
        return isRebate;
    }
    
    public void setRebate(boolean rebate) {
        isRebate = rebate;
    }
    
    public String getSerialNumber() {
        return serialNumber;
    }
    
    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }
    
    public String getTokenId() {
        return tokenId;
    }
    
    public void setTokenId(String tokenId) {
        this.tokenId = tokenId;
    }
    
    public String getPubAcc() {
        return pubAcc;
    }
    
    public void setPubAcc(String pubAcc) {
        this.pubAcc = pubAcc;
    }
    
    public String getNonce() {
        return nonce;
    }
    
    public void setNonce(String nonce) {
        this.nonce = nonce;
    }
    
    public long getTimeStamp() {
        return timeStamp;
    }
    
    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }
    
    public String getBargainorId() {
        return bargainorId;
    }
    
    public void setBargainorId(String bargainorId) {
        this.bargainorId = bargainorId;
    }
    
    public String getSig() {
        return sig;
    }
    
    public void setSig(String sig) {
        this.sig = sig;
    }
    
    public String getPrePayInfo() {
        return prepayInfo;
    }
    
    public void setPrePayInfo(String prePayInfo) {
        this.prepayInfo = prePayInfo;
    }
    
    public String getCpName() {
        return cpName;
    }
    
    public void setCpName(String cpName) {
        this.cpName = cpName;
    }
    
    public String getDetail() {
        return detail;
    }
    
    public void setDetail(String detail) {
        this.detail = detail;
    }
    
    public String getAppChannel() {
        return appChannel;
    }
    
    public void setAppChannel(String appChannel) {
        this.appChannel = appChannel;
    }
    
    public String getNotifyUrl() {
        return notifyUrl;
    }
    
    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }
    
    public String getSign() {
        return sign;
    }
    
    public void setSign(String sign) {
        this.sign = sign;
    }
    
    public String getCorpId() {
        return corpId;
    }
    
    /**
     * The parameter name cpId differs from the field it writes, corpId; setOutTradeNo, setAttach,
     * setBody and setTotalFee likewise take differently named parameters.
     */
    public void setCorpId(String cpId) {
        this.corpId = cpId;
    }
    
    public String getAppId() {
        return appId;
    }
    
    public void setAppId(String appId) {
        this.appId = appId;
    }
    
    public String getOutTradeNo() {
        return outTradeNo;
    }
    
    public void setOutTradeNo(String cpOrderId) {
        this.outTradeNo = cpOrderId;
    }
    
    public String getAttach() {
        return attach;
    }
    
    public void setAttach(String cpUserInfo) {
        this.attach = cpUserInfo;
    }
    
    public double getTotalFee() {
        return totalFee;
    }
    
    /**
     * Stored as given, including zero or negative amounts; there is no range check.
     */
    public void setTotalFee(double amount) {
        this.totalFee = amount;
    }
    
    public String getBody() {
        return body;
    }
    
    public void setBody(String productName) {
        this.body = productName;
    }
    
    public String getOrderId() {
        return orderId;
    }
    
    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
    
    public String getTvOrPhone() {
        return tvOrPhone;
    }
    
    public void setTvOrPhone(String tvOrPhone) {
        this.tvOrPhone = tvOrPhone;
    }
    
    public int getPayType() {
        return payType;
    }
    
    public void setPayType(int payType) {
        this.payType = payType;
    }
    
    public String getGoodsId() {
        return goodsId;
    }
    
    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }
    
    public int getGoodsType() {
        return goodsType;
    }
    
    public void setGoodsType(int goodsType) {
        this.goodsType = goodsType;
    }
    
    public double getCashFee() {
        return cashFee;
    }
    
    public void setCashFee(double cashFee) {
        this.cashFee = cashFee;
    }
    
    public double getDiscountFee() {
        return discountFee;
    }
    
    public void setDiscountFee(double discountFee) {
        this.discountFee = discountFee;
    }
    
    @Override
    public String toString() {
        // Builds name=value pairs with string values in single quotes and numbers and the boolean
        // unquoted; a null string prints as null because string concatenation turns null into that
        // text.
        return "StvPayInfo{"
            + "outTradeNo='"
            + outTradeNo
            + '\''
            + ", corpId='"
            + corpId
            + '\''
            + ", appId='"
            + appId
            + '\''
            + ", notifyUrl='"
            + notifyUrl
            + '\''
            + ", sign='"
            + sign
            + '\''
            + ", appChannel='"
            + appChannel
            + '\''
            + ", payType="
            + payType
            + ", orderId='"
            + orderId
            + '\''
            + ", tvOrPhone='"
            + tvOrPhone
            + '\''
            + ", totalFee="
            + totalFee
            + ", attach='"
            + attach
            + '\''
            + ", detail='"
            + detail
            + '\''
            + ", cpName='"
            + cpName
            + '\''
            + ", prepayInfo='"
            + prepayInfo
            + '\''
            + ", body='"
            + body
            + '\''
            + ", goodsId='"
            + goodsId
            + '\''
            + ", goodsType="
            + goodsType
            + ", cashFee="
            + cashFee
            + ", discountFee="
            + discountFee
            + ", mainType='"
            + mainType
            + '\''
            + ", mainId='"
            + mainId
            + '\''
            + ", couponPayType='"
            + couponPayType
            + '\''
            + ", rCoinFlag='"
            + rCoinFlag
            + '\''
            + ", isRebate="
            + isRebate
            + ", serialNumber='"
            + serialNumber
            + '\''
            + ", tokenId='"
            + tokenId
            + '\''
            + ", pubAcc='"
            + pubAcc
            + '\''
            + ", nonce='"
            + nonce
            + '\''
            + ", timeStamp="
            + timeStamp
            + ", bargainorId='"
            + bargainorId
            + '\''
            + ", sig='"
            + sig
            + '\''
            + '}';
    }
}
