/*
 * Builds a signed request for a fund endpoint. It puts the app key, the current time in
 * milliseconds and a random nonce into a header map, signs a fixed set of trade parameters with
 * those same values, and stores the signature as the "sign" header. It then joins the parameters
 * into a query string and appends it to the URL.
 */
package com.lordalia.stvgamesdk.plugin.utils;

import com.syhd.encrypt.XiaoyEncryptUtil;

import java.util.HashMap;
import java.util.Map;

public class TestUrl {

    public void testServerCenter() throws IllegalAccessException {
        String url = "http://203.0.113.11:8818/syhd/fund";
        String appKey = "APP_KEY";
        String appSecret = "APP_SECRET";
        String timestamp = String.valueOf(System.currentTimeMillis());
        String nonce = String.valueOf(com.syhd.encrypt.Util.GetRandom());
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("appkey", appKey);
        headerMap.put("timestamp", timestamp);
        headerMap.put("nonce", nonce);

        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("cashFee", "100");
        paramMap.put("outTradeNo", "462482569494-91326-72525-69286");
        paramMap.put("totalFee", "100");
        paramMap.put("xiaoyTradeNo", "xy1620160506146250543363221259");
        paramMap.put("xxxx", "");

        // The signature covers the parameters together with the key, secret, timestamp and nonce,
        // so it must use the exact timestamp and nonce placed in the headers above.
        String sign = XiaoyEncryptUtil.GetSign(paramMap, appKey, appSecret, timestamp, nonce);
        headerMap.put("sign", sign);

        String param = com.syhd.encrypt.Util.createLinkString(paramMap);
        String s = url + "?" + param;
    }

}
