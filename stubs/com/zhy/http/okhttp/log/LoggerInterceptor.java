// Small working replacement of com.zhy okhttputils' LoggerInterceptor: an okhttp3 Interceptor that logs
// each request (method, url, headers) and, when showResponse, the response code and any text body.
package com.zhy.http.okhttp.log;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;

public class LoggerInterceptor implements Interceptor {
    private final String tag;
    private final boolean showResponse;

    public LoggerInterceptor(String tag, boolean showResponse) {
        this.tag = tag;
        this.showResponse = showResponse;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Log.e(tag, "request: " + request.method() + " " + request.url() + "\n" + request.headers());
        Response response = chain.proceed(request);
        if (showResponse) {
            Log.e(tag, "response: " + response.code() + " " + response.request().url());
            MediaType type = response.body() != null ? response.body().contentType() : null;
            if (type != null && ("text".equals(type.type()) || type.subtype().contains("json")
                    || type.subtype().contains("xml") || type.subtype().contains("html"))) {
                Log.e(tag, "body: " + response.peekBody(1024 * 1024).string());
            }
        }
        return response;
    }
}
