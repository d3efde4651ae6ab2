package com.lordalia.stvgamesdk.plugin.net;

import java.io.EOFException;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;

/**
 * OkHttp 3 日志拦截器。一个请求的所有日志行以同一个 hashCode 交给 {@link Logger}，
 * 第一行为 "HTTP-LOG-START=" + 地址，最后一行为 "HTTP-LOG-END"，中间为请求和响应
 * （按 {@link Level} 决定是否含头和正文），便于把一个请求的日志收集成一条。
 */
public class CustomLoggerInterceptor implements Interceptor {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    public static final String LOG_START = "HTTP-LOG-START";
    public static final String LOG_END = "HTTP-LOG-END";

    public enum Level {
        /** 不记录 */
        NONE,
        /** 请求行和响应行 */
        BASIC,
        /** 另加请求头和响应头 */
        HEADERS,
        /** 另加请求正文和响应正文（仅文本） */
        BODY
    }

    public interface Logger {
        /**
         * @param hashCode 同一个请求的各行相同
         */
        void log(int hashCode, String message);
    }

    private final Logger logger;
    private volatile Level level = Level.NONE;

    public CustomLoggerInterceptor(Logger logger) {
        this.logger = logger;
    }

    public CustomLoggerInterceptor setLevel(Level level) {
        this.level = level;
        return this;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Level level = this.level;
        Request request = chain.request();
        if (level == Level.NONE) {
            return chain.proceed(request);
        }
        boolean logBody = level == Level.BODY;
        boolean logHeaders = logBody || level == Level.HEADERS;
        int hashCode = request.hashCode();

        logger.log(hashCode, LOG_START + "=" + request.url());
        RequestBody requestBody = request.body();
        logger.log(hashCode, "--> " + request.method() + ' ' + request.url());
        if (logHeaders) {
            logHeaders(hashCode, request.headers());
            if (requestBody != null && requestBody.contentType() != null) {
                logger.log(hashCode, "Content-Type: " + requestBody.contentType());
            }
            if (logBody && requestBody != null) {
                Buffer buffer = new Buffer();
                requestBody.writeTo(buffer);
                if (isPlaintext(buffer)) {
                    logger.log(hashCode, buffer.readString(charsetOf(requestBody.contentType())));
                } else {
                    logger.log(hashCode, "(binary " + requestBody.contentLength() + "-byte body omitted)");
                }
            }
        }

        long startNs = System.nanoTime();
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            logger.log(hashCode, "<-- HTTP FAILED: " + e);
            logger.log(hashCode, LOG_END);
            throw e;
        }
        long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNs);

        logger.log(hashCode, "<-- " + response.code() + ' ' + response.message() + ' '
                + response.request().url() + " (" + tookMs + "ms)");
        if (logHeaders) {
            logHeaders(hashCode, response.headers());
            ResponseBody responseBody = response.body();
            if (logBody && responseBody != null) {
                // 只读取到缓冲区并复制，响应正文仍可被调用方读取
                BufferedSource source = responseBody.source();
                source.request(Long.MAX_VALUE);
                Buffer buffer = source.buffer();
                if (isPlaintext(buffer)) {
                    logger.log(hashCode, buffer.clone().readString(charsetOf(responseBody.contentType())));
                } else {
                    logger.log(hashCode, "(binary " + buffer.size() + "-byte body omitted)");
                }
            }
        }
        logger.log(hashCode, LOG_END);
        return response;
    }

    private void logHeaders(int hashCode, Headers headers) {
        for (int i = 0, count = headers.size(); i < count; i++) {
            logger.log(hashCode, headers.name(i) + ": " + headers.value(i));
        }
    }

    private static Charset charsetOf(MediaType contentType) {
        Charset charset = contentType != null ? contentType.charset(UTF8) : null;
        return charset != null ? charset : UTF8;
    }

    /**
     * 前 64 个字节里没有控制字符（空白除外）时视为文本
     */
    private static boolean isPlaintext(Buffer buffer) {
        try {
            Buffer prefix = new Buffer();
            long byteCount = buffer.size() < 64 ? buffer.size() : 64;
            buffer.copyTo(prefix, 0, byteCount);
            while (!prefix.exhausted()) {
                int codePoint = prefix.readUtf8CodePoint();
                if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                    return false;
                }
            }
            return true;
        } catch (EOFException e) {
            return false;
        }
    }
}
