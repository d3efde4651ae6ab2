package com.lordalia.stvgamesdk.plugin.utils;

import java.nio.charset.Charset;

/**
 * 账号同步二维码内容的加解密：DES（ECB/PKCS5Padding，同 Encrypt），UTF-8 文本，
 * 密文为小写十六进制串，可直接放进 url 参数。TV 端加密（CountSyncWindow），手机扫码后解密（AsyncAccount）。
 */
public class DesUtil {
    /** 同步内容的 DES 密钥（取前 8 字节） */
    private static final String SYNC_KEY = "xysync01";
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    public DesUtil() {
    }

    public String encrypt(String content) throws Exception {
        return Encrypt.toHexString(Encrypt.encryptByte(content.getBytes(UTF_8), SYNC_KEY));
    }

    /**
     * 解密 encrypt 的结果；不是十六进制或解不开时抛出异常。
     */
    public String decrypt(String content) throws Exception {
        return new String(Encrypt.desDecrypt(hexToBytes(content), SYNC_KEY), UTF_8);
    }

    private static byte[] hexToBytes(String hex) {
        if (hex.length() % 2 != 0) {
            throw new IllegalArgumentException("hex length is odd");
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            int high = Character.digit(hex.charAt(i * 2), 16);
            int low = Character.digit(hex.charAt(i * 2 + 1), 16);
            if (high < 0 || low < 0) {
                throw new IllegalArgumentException("not a hex string");
            }
            bytes[i] = (byte) ((high << 4) | low);
        }
        return bytes;
    }
}
