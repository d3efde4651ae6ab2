package com.lordalia.paylib.pay;

import android.view.View;

/**
 * TV 扫码支付界面，横竖屏各有一个实现（QRCodeView、QRCodePortraitView），由 PayViewFactory 按屏幕方向选取。
 */
public interface PayView {

    void showTVPayDialog(String amount, String cpName, String pName);

    void setRebate(boolean isRebate);

    void setyCoinFlag(String yCoinFlag);

    void setrCoinFlag(String rCoinFlag);

    void setPhonePayClickLsn(View.OnClickListener lsn);

    void hideYPayBtn();

    void showYPayBtn();

    void updateUI(String trueChannel, String channel);

    boolean isShowDialog();

    void showQRImage(String qrImg, String channel);

    void dismissDialog();

    void setPayTypeFocuslsn(View.OnFocusChangeListener focusChangeListener);

    void getServerInfo();
}
