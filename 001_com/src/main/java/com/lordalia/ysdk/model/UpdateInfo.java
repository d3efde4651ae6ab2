package com.lordalia.ysdk.model;

/**
 * 整包更新检测(resType=1)的返回
 */
public class UpdateInfo {
    /** 新包下载地址(URL 编码)，为空表示已是最新版本 */
    private String updateUrl;
    /** "1" 表示到应用市场更新 */
    private String isForbidden;
    /** 应用市场地址 */
    private String jumpUrl;
    /** "1" 表示强制更新 */
    private String isForce;
    /** 更新说明(URL 编码) */
    private String note;

    public String getUpdateUrl() {
        return updateUrl;
    }

    public String getIsForbidden() {
        return isForbidden;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public String getIsForce() {
        return isForce;
    }

    public String getNote() {
        return note;
    }
}
