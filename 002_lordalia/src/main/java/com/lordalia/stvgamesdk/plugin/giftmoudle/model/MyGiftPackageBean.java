package com.lordalia.stvgamesdk.plugin.giftmoudle.model;

import java.util.List;

/**
 * 我的礼包
 */
public class MyGiftPackageBean {

    private int flag;//1 表示成功
    private List<IntegGiftListBean> integGiftList;

    public int getFlag() {
        return flag;
    }

    public List<IntegGiftListBean> getIntegGiftList() {
        return integGiftList;
    }

    public static class IntegGiftListBean {

        private String packageId;
        private String packageTitle;
        private String packagecontent;
        private String packageImg;
        private String serialNum;//礼包码

        public String getPackageId() {
            return packageId;
        }

        public String getPackageTitle() {
            return packageTitle;
        }

        public String getPackagecontent() {
            return packagecontent;
        }

        public String getPackageImg() {
            return packageImg;
        }

        public String getSerialNum() {
            return serialNum;
        }
    }
}
