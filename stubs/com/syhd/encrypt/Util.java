// Plain stand-in for the platform's request-signing helper com.syhd.encrypt.Util (not on Maven Central):
// a random nonce and the sorted "key=value&..." link string the signature is taken over.
package com.syhd.encrypt;

import java.security.SecureRandom;
import java.util.Map;
import java.util.TreeMap;

public class Util {
    private static final SecureRandom RANDOM = new SecureRandom();

    /** A random positive nonce. */
    public static int GetRandom() {
        return RANDOM.nextInt(Integer.MAX_VALUE);
    }

    /** "k1=v1&k2=v2..." with the keys in ascending order; empty values are kept. */
    public static String createLinkString(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(e.getKey()).append('=').append(e.getValue() == null ? "" : e.getValue());
            }
        }
        return sb.toString();
    }
}
