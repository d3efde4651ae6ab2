// Plain stand-in for QQ wallet open-pay's com.tencent.mobileqq.openpay.api.IOpenApi (billing; not on Maven Central).
package com.tencent.mobileqq.openpay.api;

import com.tencent.mobileqq.openpay.data.pay.PayApi;

public interface IOpenApi {
    boolean isMobileQQSupportApi(String api);

    boolean execApi(PayApi api);
}
