package com.lordalia.stvgamesdk.plugin.net;

import com.lordalia.stvgamesdk.plugin.framework.utils.Logger;
import com.lordalia.stvgamesdk.plugin.framework.utils.StringUtil;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;

/**
 * OkHttp 2 日志拦截器（RetrofitManager 使用，Retrofit 2.0.0-beta2 基于 OkHttp 2）。
 * 与 framework 的 OkHttp 3 版 LogInterceptor 输出相同：请求信息和响应信息集中打印成一段。
 */
public class LogInterceptor implements Interceptor {

    private final String mTag;

    /**
     * tag 为空时使用本类的类名
     */
    public LogInterceptor(String customTag) {
        if (StringUtil.isEmpty(customTag)) {
            this.mTag = LogInterceptor.class.getSimpleName();
        } else {
            this.mTag = customTag;
        }
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Headers requestHeaders = request.headers();
        RequestBody requestBody = request.body();
        Logger.e(mTag, "======Start print log======");
        Logger.e(mTag, "-> Request URL: " + request.urlString());
        Logger.e(mTag, "-->Request method: " + request.method());
        Logger.e(mTag, "--->Request isHttps: " + request.isHttps());
        // GET 等请求没有请求体
        if (requestBody != null) {
            Logger.e(mTag, "---->Request contentType: " + requestBody.contentType());
            Logger.e(mTag, "----->Request contentLength: " + requestBody.contentLength());
        }
        for (int i = 0; i < requestHeaders.size(); i++) {
            Logger.e(mTag, ">>>>>>>Request header: " + requestHeaders.name(i) + " \u2014\u2014\u2014 " + requestHeaders.value(i));
        }
        Logger.e(mTag, "---------------------------");

        Response response = chain.proceed(request);
        ResponseBody responseBody = response.body();
        MediaType contentType = responseBody.contentType();
        // 读取整个响应体后需重新包装再返回
        String responseBodyString = responseBody.string();
        Headers responseHeaders = response.headers();
        Logger.e(mTag, "->Response code: " + response.code());
        Logger.e(mTag, "-->Response message: " + response.message());
        Logger.e(mTag, "--->Response protocol: " + response.protocol());
        for (int i = 0; i < responseHeaders.size(); i++) {
            Logger.e(mTag, ">>>>>>Response header: " + responseHeaders.name(i) + " \u2014\u2014\u2014 " + responseHeaders.value(i));
        }
        Logger.e(mTag, "---->Response body: " + responseBodyString);
        Logger.e(mTag, "======End print log======");
        return response.newBuilder()
                .body(ResponseBody.create(contentType, responseBodyString))
                .build();
    }
}
