package com.lordalia.stvgamesdk.plugin.framework.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * 编解码工具
 */
public class EnDecoder {

    /**
     * URL 解码，例如 "http%3A%2F%2Fa.b%2Fc.apk" 得到 "http://a.b/c.apk"；编码不支持时原样返回
     */
    public static String urlDecode(String content, String charset) {
        if (content == null) {
            return null;
        }
        try {
            return URLDecoder.decode(content, charset);
        } catch (UnsupportedEncodingException e) {
            Logger.e("EnDecoder", "urlDecode error: " + e.getMessage());
            return content;
        }
    }
}
