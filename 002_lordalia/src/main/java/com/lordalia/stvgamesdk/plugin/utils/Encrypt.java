/*
 * Provides DES encryption and decryption of byte arrays, files and asset streams, MD5 hex digests,
 * a 16-character random id and string encryption keyed by the app's signing certificates. Every
 * DES method turns its string key into an 8-byte key through getKey, so any method that encrypts
 * and the matching decrypt round-trip when given the same key string. encryptString links the
 * pieces: it hashes the signatures with getSignaturesMD5, uses that hex string as the DES key and
 * Base64-encodes the result.
 */
package com.lordalia.stvgamesdk.plugin.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.AssetManager;
import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class Encrypt {
    public Encrypt() {
    }

    /**
     * Image names are looked up in assets under the MD5 hex of the name; if opening fails, the
     * .png/.jpg extension is swapped and the plain name is tried. Returns a decrypted in-memory
     * stream, or null if both opens or decryption fail.
     */
    public static InputStream desDecryptAssetsImage(Context context, String s, String key) {
        try {
            String fileName = "";
            String toMd5;
            if (!s.endsWith(".png") && !s.endsWith(".jpg")) {
                toMd5 = fileName;
            } else {
                toMd5 = encryptToMD5(s);
            }

            AssetManager assetManager = context.getAssets();
            InputStream in = null;

            try {
                in = assetManager.open(toMd5);
            } catch (Exception e) {
                // 找不到时换扩展名按原名再试
                if (s.endsWith(".png")) {
                    s = s.replace(".png", ".jpg");
                } else if (s.endsWith(".jpg")) {
                    s = s.replace(".jpg", ".png");
                }

                try {
                    in = assetManager.open(s);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }

            if (in != null) {
                return desDecryptInputStream(in, key);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Reads the whole file into memory before encrypting, so memory use grows with file size.
     */
    public static byte[] encryptFile(File file, String key) throws Exception {
        FileInputStream inputStream = new FileInputStream(file);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];

        int len;
        while ((len = inputStream.read(buffer)) >= 0) {
            bos.write(buffer, 0, len);
        }

        byte[] date = bos.toByteArray();
        bos.close();
        inputStream.close();
        return encryptByte(date, key);
    }

    public static byte[] encryptByte(byte[] bytes, String key) throws Exception {
        Key deskey = getKey(key);
        Cipher cipher = Cipher.getInstance("DES");
        cipher.init(Cipher.ENCRYPT_MODE, deskey);
        return cipher.doFinal(bytes);
    }

    /**
     * Buffers the whole input, decrypts it in one doFinal call, and always closes the input
     * stream; returns null when decryption fails.
     */
    private static InputStream desDecryptInputStream(InputStream in, String key) {
        InputStream data = null;
        ByteArrayOutputStream bos = null;

        try {
            bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];

            int len;
            while ((len = in.read(buffer)) >= 0) {
                bos.write(buffer, 0, len);
            }

            byte[] dataTemp = bos.toByteArray();
            byte[] decrypt = desDecrypt(dataTemp, key);
            data = new ByteArrayInputStream(decrypt);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }

                if (bos != null) {
                    bos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

        return data;
    }

    /**
     * Uses the first 8 bytes of the key in the platform default charset and zero-fills the rest;
     * e.g. "abc" gives those 3 bytes followed by 5 zero bytes, and longer keys are cut at 8.
     */
    private static Key getKey(String key) throws Exception {
        byte[] kb = key.getBytes();
        byte[] kb2 = new byte[8];

        for(int k = 0; k < kb.length && k < kb2.length; ++k) {
            kb2[k] = kb[k];
        }

        return new SecretKeySpec(kb2, "DES");
    }

    public static byte[] desDecrypt(byte[] bytes, String key) throws Exception {
        Key desKey = getKey(key);
        // Same transformation string as encryptByte, so both use the same provider defaults and
        // data can round-trip.
        Cipher cipher = Cipher.getInstance("DES");
        cipher.init(Cipher.DECRYPT_MODE, desKey);
        return cipher.doFinal(bytes);
    }

    public static String encryptToMD5(String info) {
        byte[] encryptstr = null;

        // Empty or null input returns null without hashing.
        if (TextUtils.isEmpty(info)) {
            return null;
        }
        try {
            MessageDigest alga = MessageDigest.getInstance("MD5");
            alga.update(info.getBytes());
            encryptstr = alga.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return toHexString(encryptstr);
    }

    public static String getUUID16() {
        String uuid = UUID.randomUUID().toString();
        char[] buffer = new char[16];

        // 倒序取前半段中除'-'外的字符，从下标0开始写入
        char c;
        // A UUID string has 36 characters; this walks indexes 17 down to 0 and skips the '-' at 8
        // and 13, which leaves exactly 16 characters written in reverse.
        for (int i = uuid.length() / 2, j = 0; i-- > 0; ) {
            if ((c = uuid.charAt(i)) != '-') {
                buffer[j++] = c;
            }
        }

        return String.valueOf(buffer);
    }

    public static String toHexString(byte[] b) {
        StringBuffer buffer = new StringBuffer();

        for (int i = 0; i < b.length; ++i) {
            // Masking with 255 treats the byte as unsigned, e.g. -1 gives "ff" and 10 gives "a",
            // which is padded to "0a".
            String plainText = Integer.toHexString(255 & b[i]);
            if (plainText.length() < 2) {
                plainText = "0" + plainText;
            }

            buffer.append(plainText);
        }

        return buffer.toString();
    }

    public static String encryptString(Context context, String string) throws Exception {
        // The key is the signature MD5 hex string, and getKey uses only its first 8 characters.
        byte[] encrypted = encryptByte(string.getBytes(), getSignaturesMD5(context));
        String result = new String(Base64Coder.encode(encrypted));
        return result;
    }

    public static String getSignaturesMD5(Context context) {
        StringBuffer buffer;
        try {
            String packageName = context.getPackageName();
            PackageManager pm = context.getPackageManager();
            // Each signature's string form is appended in array order and the combined text is
            // hashed; the method returns null if the package info or signatures are missing or the
            // lookup throws.
            PackageInfo packageInfo = pm.getPackageInfo(packageName, 64);
            if (packageInfo != null) {
                Signature[] signatures = packageInfo.signatures;
                if (signatures != null) {
                    buffer = new StringBuffer();
                    int len = signatures.length;

                    for (int i = 0; i < len; ++i) {
                        Signature signature = signatures[i];
                        buffer.append(signature);
                    }

                    String md5 = encryptToMD5(buffer.toString());
                    return md5;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}
