package com.lordalia.stvgamesdk.plugin.bean;

/**
 * 广告视频
 */
public class VideoAd {

    private String videoId;
    private String videoUrl;
    private String videoCoverUrl;
    private int videoEpisodes;

    public String getVideoId() {
        return videoId;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getVideoCoverUrl() {
        return videoCoverUrl;
    }

    public int getVideoEpisodes() {
        return videoEpisodes;
    }
}
