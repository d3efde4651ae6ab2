/*
 * Adapts QRCodePortraitDialog to the PayView interface, so code written against PayView can drive
 * the portrait dialog. Every method forwards its arguments to the wrapped dialog unchanged and
 * adds no state of its own; the only interface names that differ from the dialog's are
 * isShowDialog and dismissDialog.
 */
package com.lordalia.paylib.pay;

import android.view.View;

public class QRCodePortraitView implements PayView {

    private QRCodePortraitDialog dialog;

    /**
     * The dialog passed in is used for every call afterwards, so it must be non-null.
     */
    public QRCodePortraitView(QRCodePortraitDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void showTVPayDialog(String amount, String cpName, String pName) {
        dialog.showTVPayDialog(amount,cpName,pName);
    }

    @Override
    public void setRebate(boolean isRebate) {
        dialog.setRebate(isRebate);
    }

    @Override
    public void setyCoinFlag(String yCoinFlag) {
        dialog.setyCoinFlag(yCoinFlag);
    }

    @Override
    public void setrCoinFlag(String rCoinFlag) {
        dialog.setrCoinFlag(rCoinFlag);
    }

    @Override
    public void setPhonePayClickLsn(View.OnClickListener lsn) {
        dialog.setPhonePayClickLsn(lsn);
    }

    @Override
    public void hideYPayBtn() {
        dialog.hideYPayBtn();
    }

    @Override
    public void showYPayBtn() {
        dialog.showYPayBtn();
    }

    @Override
    public void updateUI(String trueChannel, String channel) {
        dialog.updateUI(trueChannel, channel);
    }

    @Override
    public boolean isShowDialog() {
        return dialog.isShowing();
    }

    @Override
    public void showQRImage(String qrImg, String channel) {
        dialog.showQRImage(qrImg,channel);
    }

    @Override
    public void dismissDialog() {
        dialog.dismissQRDialog();
    }

    @Override
    public void setPayTypeFocuslsn(View.OnFocusChangeListener focusChangeListener) {
        dialog.setPayTypeFocuslsn(focusChangeListener);
    }

    @Override
    public void getServerInfo() {
        dialog.getServerInfo();
    }
}
