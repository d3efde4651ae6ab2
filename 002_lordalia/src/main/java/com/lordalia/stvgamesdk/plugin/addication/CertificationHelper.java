/*
 * Keeps the last saved CardResult and a real-name flag in one process-wide instance, and answers
 * switch questions from them. Every switch check returns false until saveCardInfo has stored a
 * non-null result.
 */
package com.lordalia.stvgamesdk.plugin.addication;

import com.lordalia.stvgamesdk.plugin.addication.bean.CardResult;

public class CertificationHelper {

    /**
     * volatile lets the double-checked lock in getInstance hand other threads a fully built
     * instance.
     */
    private static volatile CertificationHelper mInstance;

    private CardResult result;
    // 是否完成了实名认证
    private boolean realNameAuthentication = false;

    private CertificationHelper() {

    }

    public static CertificationHelper getInstance() {
        if (mInstance == null) {
            synchronized (CertificationHelper.class) {
                if (mInstance == null) {
                    mInstance = new CertificationHelper();
                }
            }
        }
        return mInstance;
    }

    public void saveCardInfo(CardResult result) {
        this.result = result;
    }

    // 是否开启实名认证
    public boolean certificationOpen() {
        // Any nonzero value counts as open, so both forced (1) and optional (2) return true.
        return result != null && result.getCertificationSwitch() != 0;
    }

    public boolean mustCertification() {
        // Only forced (1) counts here; optional (2) returns false.
        return result != null && result.getCertificationSwitch() == 1;
    }

    // 是否开启 支付验证
    public boolean openPayCheck() {
        return result != null && result.getPaySwitch() == 1;
    }

    public void setRealNameState(boolean realNameAuthentication) {
        this.realNameAuthentication = realNameAuthentication;
    }

    public boolean getRealNameAuthentication() {
        return realNameAuthentication;
    }

    public boolean payLimitOpen() {
        // Applies the same test as openPayCheck: the pay switch equals 1.
        return result != null && result.getPaySwitch() == 1;
    }
}
