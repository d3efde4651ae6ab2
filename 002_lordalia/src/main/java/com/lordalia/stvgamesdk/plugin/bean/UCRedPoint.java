package com.lordalia.stvgamesdk.plugin.bean;

import java.util.List;

/**
 * 用户中心红点：主项和子项的更新时间
 */
public class UCRedPoint {

    private String mainCode;
    private int updateTime;
    private List<ItemsBean> items;

    public String getMainCode() {
        return mainCode;
    }

    public int getUpdateTime() {
        return updateTime;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    public static class ItemsBean {

        private String mainCode;
        private int updateTime;
        private String isShow;//"Y" 表示显示

        public String getMainCode() {
            return mainCode;
        }

        public int getUpdateTime() {
            return updateTime;
        }

        public String getIsShow() {
            return isShow;
        }
    }
}
