/*
 * Logs each HTTP exchange as one block. Before the call goes down the chain, it logs the request's
 * URL, method, HTTPS flag, content type, length and headers. After the call returns, it logs the
 * response's code, message, protocol, headers and full body text. Reading the body consumes it, so
 * the bytes are buffered once and the response handed back upstream is rebuilt around them. Every
 * line goes to Logger under a single tag chosen in the constructor.
 */
package com.lordalia.stvgamesdk.plugin.framework.manager.net.ok_http;

import com.lordalia.stvgamesdk.plugin.framework.utils.Logger;
import com.lordalia.stvgamesdk.plugin.framework.utils.StringUtil;

import java.io.IOException;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * <b>OkHttp日志拦截器</b>
 * <br><p>
 * 由于OkHttp网络请求大部分是异步的，我们的Debug日志打印有时候并不像
 * 其他网络框架那样那么有序，可能会打乱，因此这里自定一个拦截器把请求
 * 信息和响应信息集成打印
 * <br><p>
 */
public class LogInterceptor implements Interceptor {

    private String mTag;

    /**
     * An empty customTag, as judged by StringUtil.isEmpty, falls back to the simple class name
     * "LogInterceptor".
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
        String url = request.url().toString();
        String reuqestMethod = request.method();
        Headers requestHeaders = request.headers();
        boolean isHttps = request.isHttps();
        // A request with no body reports 0 here; OkHttp's contentLength() returns -1 when a body's
        // length is unknown.
        long contentLength = request.body() == null ? 0 : request.body().contentLength();
        // String.valueOf turns a missing body or a missing media type into the text "null" instead
        // of throwing.
        String requestContentTye = String.valueOf(request.body() == null ? null : request.body().contentType());
        Logger.e(mTag, "======Start print log======");
        Logger.e(mTag, "-> Request URL: " + url);
        Logger.e(mTag, "-->Request method: " + reuqestMethod);
        Logger.e(mTag, "--->Request isHttps: " + isHttps);
        Logger.e(mTag, "---->Request contentType: " + requestContentTye);
        Logger.e(mTag, "----->Request contentLength: " + contentLength);
        if (requestHeaders != null && requestHeaders.size() > 0) {
            int length = requestHeaders.size();
            for (int i = 0; i < length; i++) {
                String name = requestHeaders.name(i);
                String value = requestHeaders.value(i);
                Logger.e(mTag, ">>>>>>>Request header: " + name + " \u2014\u2014\u2014 " + value);
            }
        }
        Logger.e(mTag, "---------------------------");
        // An IOException thrown here propagates before the end marker is logged.
        Response response = chain.proceed(request); // 请求发起的地方
        String protocol = response.protocol().toString();
        int responseCode = response.code();
        String responseMessage = response.message();
        // bytes() reads the entire body into memory and consumes it, which is why the response
        // returned below is rebuilt around this copy.
        byte[] responseBodyBytes = response.body().bytes();
        // The UTF-8 string is only for the log; the rebuilt response carries the original bytes
        // unchanged.
        String responseBodyString = new String(responseBodyBytes, "UTF-8");
        Headers responseHeaders = response.headers();
        Logger.e(mTag, "->Response code: " + responseCode);
        Logger.e(mTag, "-->Response message: " + responseMessage);
        Logger.e(mTag, "--->Response protocol: " + protocol);
        if (requestHeaders != null && responseHeaders.size() > 0) {
            int length = responseHeaders.size();
            for (int i = 0; i < length; i++) {
                String name = responseHeaders.name(i);
                String value = responseHeaders.value(i);
                Logger.e(mTag, ">>>>>>Response header: " + name + " \u2014\u2014\u2014 " + value);
            }
        }
        Logger.e(mTag, "---->Response body: " + responseBodyString);
        Logger.e(mTag, "======End print log======");
        // 响应体已被读取，需要重新包装后再返回
        return response.newBuilder()
                .body(ResponseBody.create(response.body().contentType(), responseBodyBytes))
                .build();
    }
}
