package com.lordalia.paylib.xypay;

/**
 * y币支付接口，由 XYAPIFactory.createXYAPI 创建
 */
public interface IXYAPI {
    void sendReq(XYReq xyReq);
}
