/*
 * Result type, extending BaseResult, that holds a lazily created list of customer-service entries,
 * one per app. setList appends a single Entity on each call rather than replacing the list.
 * getList hands back the live list itself.
 */
package com.lordalia.stvgamesdk.plugin.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class CustomListInfo extends BaseResult {

    private ArrayList<Entity> customList;
    /**
     * Null until setList has added at least one entry, so callers must check before iterating.
     */
    public ArrayList<Entity> getList() {
        return customList;
    }
    /**
     * Adds the given entry to the list, creating the list first if it does not exist yet.
     */
    public void setList(Entity list) {
        if (this.customList == null) {
            this.customList = new ArrayList<Entity>();
        }
        // Duplicates are not filtered; adding the same entry twice stores it twice.
        this.customList.add(list);
    }

    /**
     * Inner, not static: instances are created as outer.new Entity() and keep a reference to their
     * CustomListInfo.
     */
    public class Entity implements Serializable  {

        private String appName;
        private String qqNum;
        private String imgPath;
        private String appId;
        private String mobileKey;
        /**
         * Plain int, 0 when never set.
         */
        private int status;

        /**
         * 客服qq二维码
         */
        private String customerQQqrcode;

        public String getCustomerQQqrcode() {
            return customerQQqrcode;
        }

        public void setCustomerQQqrcode(String customerQQqrcode) {
            this.customerQQqrcode = customerQQqrcode;
        }

        public String getCustomerTel() {
            return customerTel;
        }

        public void setCustomerTel(String customerTel) {
            this.customerTel = customerTel;
        }

        private String customerTel;

        public String getCustomerQQ() {
            return customerQQ;
        }

        public void setCustomerQQ(String customerQQ) {
            this.customerQQ = customerQQ;
        }

        /**
         * Separate from qqNum; the two are set and read independently.
         */
        private String customerQQ;
        /**
         * 客服电话
         */
        private String phoneNumber;

        public String getAppName() {
            return appName;
        }

        public void setAppName(String appName) {
            this.appName = appName;
        }

        public String getQqNum() {
            return qqNum;
        }

        public void setQqNum(String qqNum) {
            this.qqNum = qqNum;
        }

        public String getImgPath() {
            return imgPath;
        }

        public void setImgPath(String imgPath) {
            this.imgPath = imgPath;
        }

        public String getAppId() {
            return appId;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public String getMobileKey() {
            return mobileKey;
        }

        public void setMobileKey(String mobileKey) {
            this.mobileKey = mobileKey;
        }


        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getPhoneNumber() {
            return phoneNumber;
        }

        public void setPhoneNumber(String phoneNumber) {
            this.phoneNumber = phoneNumber;
        }

        public boolean isHiden() {
            return hiden;
        }

        public void setHiden(boolean hiden) {
            this.hiden = hiden;
        }

        /**
         * Defaults to false when never set.
         */
        private boolean hiden;
    }
}
