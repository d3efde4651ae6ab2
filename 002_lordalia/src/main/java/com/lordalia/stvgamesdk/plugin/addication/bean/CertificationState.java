package com.lordalia.stvgamesdk.plugin.addication.bean;

/**
 * 用户实名认证状态
 */
public class CertificationState {

    private int certification;//0 表示需要认证  1 表示认证通过

    public int getCertification() {
        return certification;
    }
}
