/*
 * Builds one shared Retrofit client and uses it to ask the server whether a newer game-hall APK
 * exists. The private constructor configures OkHttp timeouts, a logging network interceptor and a
 * Gson converter, then creates the RetrofitApi proxy that both check methods call. Each check
 * picks an app id, an installed package's channel and its version code, depending on whether
 * DensityUtil reports a TV device. The two checks then send the same request, either blocking
 * (checkYGameHallUpdate) or queued with a caller-supplied Callback (checkYGameHallUpdateAsync).
 */
package com.lordalia.stvgamesdk.plugin.net;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.PluginApplication;
import com.lordalia.stvgamesdk.plugin.framework.utils.Logger;
import com.lordalia.stvgamesdk.plugin.m.model.YGameHallDownloadInfo;
import com.lordalia.stvgamesdk.plugin.utils.ApplicationUtil;
import com.lordalia.stvgamesdk.plugin.utils.DensityUtil;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import retrofit.Call;
import retrofit.Callback;
import retrofit.GsonConverterFactory;
import retrofit.Response;
import retrofit.Retrofit;

public class RetrofitManager {

    /**
     * Proxy produced by mRetrofit.create; both update checks build their Call objects from it, so
     * it inherits the client, host and converter set in the constructor.
     */
    private final RetrofitApi mRetrofitApi;
    private final Retrofit mRetrofit;

    private static RetrofitManager mIns;

    /**
     * Creates the manager lazily on the first call, locking on the class before the second null
     * check; later calls return the stored instance without locking.
     */
    public static RetrofitManager getIns() {
        if (mIns == null) {
            synchronized (RetrofitManager.class) {
                if (mIns == null) {
                    mIns = new RetrofitManager();
                }
            }
        }
        return mIns;
    }

    /**
     * Reads may wait 30 seconds and connecting 15 seconds before OkHttp fails the call, which
     * surfaces as an IOException in the blocking check or a failure in the async callback.
     */
    private RetrofitManager() {
        OkHttpClient httpClient = new OkHttpClient();
        httpClient.setReadTimeout(30, TimeUnit.SECONDS);
        httpClient.setWriteTimeout(30, TimeUnit.SECONDS);
        httpClient.setConnectTimeout(15, TimeUnit.SECONDS);
        httpClient.networkInterceptors().add(new LogInterceptor(RetrofitManager.class.getSimpleName()));
        Logger.i("---http client created!");

        GsonBuilder builder = new GsonBuilder();
        // Gson writes null fields instead of omitting them and parses dates in the given pattern,
        // so response models must use that format.
        builder.serializeNulls();
        builder.setDateFormat("yyyy-MM-dd HH:mm:ss");
        builder.setPrettyPrinting();
        Gson gson = builder.create();
        GsonConverterFactory gsonConverterFactory = GsonConverterFactory.create(gson);
        Logger.i("---Gson Converter Factory created!");

        Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
        Logger.i("---Retrofit builder!");
        String baseHostUrl = PluginApplication.getBaseHostUrl();
        Logger.i("---Retrofit baseHostUrl: " + baseHostUrl);
        // Every relative path declared in RetrofitApi is resolved against this host.
        retrofitBuilder.baseUrl("https://sdk.gameservice.example");
        Logger.i("---Retrofit set baseHostUrl!");
        retrofitBuilder.client(httpClient);
        Logger.i("---Retrofit httpClient!");
        retrofitBuilder.addConverterFactory(gsonConverterFactory);
        Logger.i("---Retrofit addConverterFactory!");

        mRetrofit = retrofitBuilder.build();
        Logger.i("---Retrofit build()!");

        mRetrofitApi = mRetrofit.create(RetrofitApi.class);
        Logger.i("---Retrofit created!");
    }

    /**
     * Runs the request on the calling thread and blocks until it finishes or times out, so callers
     * should not invoke it on the UI thread.
     */
    public Response<YGameHallDownloadInfo> checkYGameHallUpdate() {
        /**
         * 检测APK更新
         * appId :YGame大厅11
         * appVersionCode 当前apk的VersionCode
         * channel  安装包渠道
         */
        //如果没有channel和versioncode,降级处理
        Logger.i("checkYGameHallUpdate");
        final String appId;
        String channel;
        final int appVersionCode;

        // The TV branch checks one installed package with app id 1; otherwise the other package is
        // checked with app id 11, each with its own default channel when none is found.
        if (DensityUtil.isTvOption(Launcher.getInstance().getContext())) {
            appId = "1";
            channel = ApplicationUtil.getAppChannel(Launcher.getInstance()
                    .getContext(), "com.lordalia.xiaoy", "CHANNEL");
            appVersionCode = ApplicationUtil.getAppVersionCode(Launcher.getInstance()
                    .getContext(), "com.lordalia.xiaoy");
            if (TextUtils.isEmpty(channel)) {
                channel = "guan";
            }
        } else {
            appId = "11";
            channel = ApplicationUtil.getAppChannel(Launcher.getInstance()
                    .getContext(), "com.xy51.xiaoy", "CHANNEL");
            appVersionCode = ApplicationUtil.getAppVersionCode(Launcher.getInstance()
                    .getContext(), "com.xy51.xiaoy");
            if (TextUtils.isEmpty(channel)) {
                channel = "ShouJi_WeiXin";
            }
        }
        // A version code of -1 is sent as 1; any other value passes through unchanged, for example
        // 250 is sent as the string "250".
        int code = appVersionCode==-1?1:appVersionCode;

        Call<YGameHallDownloadInfo> responseCall = mRetrofitApi.checkYGameHallApk(appId, code + "",channel);


        Logger.i("responseCall: "+ responseCall);


        Response<YGameHallDownloadInfo> response = null;
        try {
            response = responseCall.execute();
            Logger.i("response: "+ response);
        } catch (IOException e) {
            e.printStackTrace();
            Logger.i("responseCall-IOException:"+e.getMessage());
        }catch (Exception e) {
            e.printStackTrace();
            Logger.i("responseCall-Exception:"+e.getMessage());
        }
        // Null when execute threw, otherwise the Retrofit Response, which may still carry an HTTP
        // error with no body.
        return response;
    }

    /**
     * Gathers the same parameters as the blocking check, but lets Retrofit run the call in the
     * background.
     */
    public void checkYGameHallUpdateAsync(Callback<YGameHallDownloadInfo> callback) {
        /**
         * 检测APK更新
         */
        final String appId;
        String channel;
        final int appVersionCode;
        if (DensityUtil.isTvOption(Launcher.getInstance().getContext())) {
            channel = ApplicationUtil.getAppChannel(Launcher.getInstance()
                    .getContext(), "com.lordalia.xiaoy", "CHANNEL");
            appVersionCode = ApplicationUtil.getAppVersionCode(Launcher.getInstance()
                    .getContext(), "com.lordalia.xiaoy");
            appId = "1";
            if (TextUtils.isEmpty(channel)) {
                channel = "guan";
            }
        } else {
            channel = ApplicationUtil.getAppChannel(Launcher.getInstance()
                    .getContext(), "com.xy51.xiaoy", "CHANNEL");
            appVersionCode = ApplicationUtil.getAppVersionCode(Launcher.getInstance()
                    .getContext(), "com.xy51.xiaoy");
            appId = "11";
            if (TextUtils.isEmpty(channel)) {
                channel = "ShouJi_WeiXin";
            }
        }

        int code = appVersionCode==-1?1:appVersionCode;
        Call<YGameHallDownloadInfo> call = mRetrofitApi.checkYGameHallApk(appId, code + "",channel);
        // Returns at once; Retrofit later calls onResponse or onFailure on the given callback.
        call.enqueue(callback);
    }
}
