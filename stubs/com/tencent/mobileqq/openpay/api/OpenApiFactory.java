// Plain stand-in for QQ wallet open-pay's com.tencent.mobileqq.openpay.api.OpenApiFactory. Mobile QQ is not
// installed here: the api supports nothing and executing a payment does nothing (unpaid).
package com.tencent.mobileqq.openpay.api;

import android.content.Context;

import com.tencent.mobileqq.openpay.data.pay.PayApi;

public class OpenApiFactory {

    public static IOpenApi getInstance(Context context, String appId) {
        return new IOpenApi() {
            @Override
            public boolean isMobileQQSupportApi(String api) {
                return false;
            }

            @Override
            public boolean execApi(PayApi api) {
                return false;
            }
        };
    }
}
