package com.lordalia.paylib.pay;

/**
 * 持有最近创建的横屏、竖屏扫码支付弹框；弹框在构造时把自己注入进来，PayViewFactory 从这里取用。
 */
public class PayViewDialogProxy {
    private static volatile PayViewDialogProxy mInstance;

    private QRCodeDialog qrCodeDialog;
    private QRCodePortraitDialog portraitDialog;

    private PayViewDialogProxy() {
    }

    public static PayViewDialogProxy getInstance() {
        if (mInstance == null) {
            synchronized (PayViewDialogProxy.class) {
                if (mInstance == null) {
                    mInstance = new PayViewDialogProxy();
                }
            }
        }
        return mInstance;
    }

    public void injectPayView(QRCodeDialog dialog) {
        this.qrCodeDialog = dialog;
    }

    public void injectPayViewPortrait(QRCodePortraitDialog dialog) {
        this.portraitDialog = dialog;
    }

    public QRCodeDialog getQrCodeDialog() {
        return qrCodeDialog;
    }

    public QRCodePortraitDialog getPortraitDialog() {
        return portraitDialog;
    }
}
