/*
 * Lazily created singleton that builds the QR-code payment view that fits the launcher activity's
 * current screen orientation.
 */
package com.lordalia.paylib.pay;

import android.content.res.Configuration;

import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.utils.DeviceState;

public class PayViewFactory {
    /**
     * volatile makes double-checked locking work, so no thread sees a partly built instance.
     */
    private static volatile PayViewFactory mInstance;

    private PayViewFactory(){}

    public static PayViewFactory getInstance(){
        if(mInstance == null){
            synchronized (PayViewFactory.class){
                if(mInstance == null){
                    mInstance = new PayViewFactory();
                }
            }
        }
        return mInstance;
    }

    /**
     * Builds a new view on every call. Portrait gets the portrait view and dialog, and any other
     * orientation, including undefined, gets the landscape QRCodeView.
     */
    public PayView getPayView(){
        // orientation 1 is portrait
        return DeviceState.getOrientation(Launcher.activity) == Configuration.ORIENTATION_PORTRAIT ? new QRCodePortraitView(PayViewDialogProxy.getInstance().getPortraitDialog()) : new QRCodeView(PayViewDialogProxy.getInstance().getQrCodeDialog());
    }
}
