/*
 * Enumerates payment methods, each fixed at construction to a numeric string code that getCode
 * returns; keeping codes as strings preserves leading zeros such as "02".
 */
package com.lordalia.paylib;

/**
 * 支付方式
 */
public enum PayType {
    ypay("150"),
    tenpay("02"),//微信支付
    alipay("03"),//支付宝支付
    qqpay("102"),
    tenphpay("05"),//微信H5支付
    aliphpay("06"),//支付宝H5支付
    qqphpay("103"),
    hbfqpay("76"),//花呗分期
    huabeipay("75"),//花呗支付
    huabeiqrpay("77"),//花呗扫码支付
    yinlian("202"),//银联支付
    jd2dcodepay("78");
    
    PayType(String code) {
        this.code = code;
    }
    
    private String code;
    
    public String getCode() {
        return code;
    }
    
}
