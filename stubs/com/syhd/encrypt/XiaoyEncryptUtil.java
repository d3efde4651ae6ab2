// Plain stand-in for the platform's request signing com.syhd.encrypt.XiaoyEncryptUtil (not on Maven Central;
// the real algorithm is not known). Sign = lower-case hex MD5 of
//   Util.createLinkString(params) + "&appkey=" + appKey + "&timestamp=" + timestamp + "&nonce=" + nonce + "&appsecret=" + appSecret
// (with no leading "&" when params is empty). A server stand-in checks it the same way.
package com.syhd.encrypt;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

public class XiaoyEncryptUtil {

    public static String GetSign(Map<String, String> params, String appKey, String appSecret, String timestamp, String nonce)
            throws IllegalAccessException {
        String link = Util.createLinkString(params);
        String text = (link.isEmpty() ? "" : link + "&") + "appkey=" + appKey + "&timestamp=" + timestamp
                + "&nonce=" + nonce + "&appsecret=" + appSecret;
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(Charset.forName("UTF-8")));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
