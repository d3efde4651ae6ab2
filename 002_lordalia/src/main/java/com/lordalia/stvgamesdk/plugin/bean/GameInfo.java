package com.lordalia.stvgamesdk.plugin.bean;

import java.util.List;

/**
 * 在线参数 more_game_server_info 中的一款游戏
 */
public class GameInfo {

    private String name;
    private String packageName;
    private String smallLogoUrl;
    private String gameMarker;
    private String gameMarkerPic;
    private String descript;
    private String developer;
    private String lang;
    private String className;
    private String version;
    private String releaseTime;
    private String size;
    private List<ImgBean> img;

    public String getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getSmallLogoUrl() {
        return smallLogoUrl;
    }

    public String getGameMarker() {
        return gameMarker;
    }

    public String getGameMarkerPic() {
        return gameMarkerPic;
    }

    public String getDescript() {
        return descript;
    }

    public String getDeveloper() {
        return developer;
    }

    public String getLang() {
        return lang;
    }

    public String getClassName() {
        return className;
    }

    public String getVersion() {
        return version;
    }

    public String getReleaseTime() {
        return releaseTime;
    }

    public String getSize() {
        return size;
    }

    public List<ImgBean> getImg() {
        return img;
    }

    public static class ImgBean {

        private String path;

        public String getPath() {
            return path;
        }
    }
}
