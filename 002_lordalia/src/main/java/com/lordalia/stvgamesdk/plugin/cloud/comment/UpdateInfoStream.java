package com.lordalia.stvgamesdk.plugin.cloud.comment;

/**
 * 更新接口的回复：isUpdate 为 "Y" 时 updateUrl 为新包地址，md5 可为空
 */
public class UpdateInfoStream {

    private String isUpdate;
    private String updateUrl;
    private String md5;

    public String getIsUpdate() {
        return isUpdate;
    }

    public void setIsUpdate(String isUpdate) {
        this.isUpdate = isUpdate;
    }

    public String getUpdateUrl() {
        return updateUrl;
    }

    public void setUpdateUrl(String updateUrl) {
        this.updateUrl = updateUrl;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }
}
