/*
 * Static factory for the payment API; each call builds a new XYAPIImpl, and the class cannot be
 * instantiated.
 */
package com.lordalia.paylib.xypay;

import android.content.Context;

public class XYAPIFactory {
    private static final String TAG = XYAPIFactory.class.getSimpleName();

    public static IXYAPI createXYAPI(Context mContext, String appId) {

        return new XYAPIImpl(mContext,appId);
    }

    private XYAPIFactory() {
        // Throwing here also blocks instantiation through reflection.
        throw new RuntimeException(getClass().getSimpleName() + " should not be instantiated");
    }

}
