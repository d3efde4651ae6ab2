package com.lordalia.paylib.xypay;

/**
 * y币支付接口，由 XYAPIFactory.createXYAPI 创建
 */
public interface IXYAPI {
    void sendReq(XYReq xyReq);

    /** 停止查询上一笔支付的订单状态（等待支付的界面已关闭） */
    void stopCheck();
}
