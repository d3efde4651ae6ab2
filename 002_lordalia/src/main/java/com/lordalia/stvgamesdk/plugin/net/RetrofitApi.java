package com.lordalia.stvgamesdk.plugin.net;

import com.lordalia.stvgamesdk.plugin.m.model.YGameHallDownloadInfo;

import retrofit.Call;
import retrofit.http.GET;
import retrofit.http.Query;

/**
 * SDK 服务接口（base: https://sdk.gameservice.example，见 RetrofitManager）
 */
public interface RetrofitApi {

    /**
     * 检查优游游戏大厅 APK 的更新
     *
     * @param appId          大厅的应用 id：电视版 "1"，手机版 "11"
     * @param appVersionCode 已安装大厅的版本号，未安装时为 "1"
     * @param channel        已安装大厅的渠道
     */
    @GET("/ygamehall/checkUpdate")
    Call<YGameHallDownloadInfo> checkYGameHallApk(@Query("appId") String appId,
                                                  @Query("appVersionCode") String appVersionCode,
                                                  @Query("channel") String channel);
}
