/*
 * Adapts QRCodeDialog to the PayView interface by forwarding each call, with the same arguments,
 * to the matching method of the wrapped dialog. It keeps no state besides the dialog reference, so
 * any behaviour, ordering rule or error comes from QRCodeDialog itself.
 */
package com.lordalia.paylib.pay;

import android.view.View;

public class QRCodeView implements PayView {

    private QRCodeDialog dialog;


    /**
     * Package-private, so only code in this package can wrap a dialog; the reference must be
     * non-null for every later call.
     */
    QRCodeView(QRCodeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void showTVPayDialog(String amount, String cpName, String pName) {
        dialog.showTVPayDialog(amount, cpName, pName);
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
        dialog.showQRImage(qrImg, channel);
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
