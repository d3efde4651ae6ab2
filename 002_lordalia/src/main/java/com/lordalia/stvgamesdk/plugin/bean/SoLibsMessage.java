package com.lordalia.stvgamesdk.plugin.bean;

import java.util.List;

/**
 * 发给游戏的 so 库列表消息
 */
public class SoLibsMessage {

    private String packgeName;
    private List<SoNamesEntity> soNames;

    public void setPackgeName(String packgeName) {
        this.packgeName = packgeName;
    }

    public void setSoNames(List<SoNamesEntity> soNames) {
        this.soNames = soNames;
    }

    public static class SoNamesEntity {

        private String name;

        public void setName(String name) {
            this.name = name;
        }
    }
}
