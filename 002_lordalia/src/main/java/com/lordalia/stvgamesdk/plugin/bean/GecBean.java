package com.lordalia.stvgamesdk.plugin.bean;

import java.util.List;

/**
 * 游戏引擎配置 gec.json
 */
public class GecBean {

    private int version;
    private int engine;//0：cocos 1、2：其它引擎
    private List<ResFilesEntity> resFiles;

    public int getVersion() {
        return version;
    }

    public int getEngine() {
        return engine;
    }

    public List<ResFilesEntity> getResFiles() {
        return resFiles;
    }

    public static class ResFilesEntity {

        private String name;
        private String path;

        public String getName() {
            return name;
        }

        public String getPath() {
            return path;
        }
    }
}
