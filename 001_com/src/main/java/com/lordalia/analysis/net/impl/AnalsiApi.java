package com.lordalia.analysis.net.impl;

import android.content.Context;

import com.lordalia.analysis.Analysis;
import com.lordalia.analysis.net.AnalysiTaskCallback;
import com.lordalia.analysis.utils.ALOG;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

/**
 * 统计服务器接口。请求体为 gzip 压缩后的日志，服务器返回 JSON，"return" 为 "success" 表示已收下。
 */
public class AnalsiApi {
	private static final String BASE_URL = "https://analysis.gameportal.example/analysis";
	/** 每日统计数据 */
	private static final String URL_POST_ANALYSIS_LOG = BASE_URL + "/postAnalysisLog";
	/** 崩溃堆栈 */
	private static final String URL_POST_STACK_TRACE = BASE_URL + "/postStackTrace";

	private static final MediaType MEDIA_TYPE_GZIP = MediaType.parse("application/octet-stream");

	private static AnalsiApi mInstance;
	private Context mContext;
	private OkHttpClient mOkHttpClient;

	private AnalsiApi(Context context) {
		mContext = context.getApplicationContext();
		mOkHttpClient = new OkHttpClient();
		mOkHttpClient.setConnectTimeout(30, TimeUnit.SECONDS);
		mOkHttpClient.setReadTimeout(30, TimeUnit.SECONDS);
		mOkHttpClient.setWriteTimeout(30, TimeUnit.SECONDS);
	}

	public static synchronized AnalsiApi getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new AnalsiApi(context);
		}
		return mInstance;
	}

	/**
	 * 上报一天的统计数据
	 */
	public void postAnalysisLog(byte[] data, AnalysiTaskCallback<String> callback) {
		post(URL_POST_ANALYSIS_LOG, data, callback);
	}

	/**
	 * 上报崩溃堆栈
	 */
	public void postStackTrance(byte[] data, AnalysiTaskCallback<String> callback) {
		post(URL_POST_STACK_TRACE, data, callback);
	}

	/**
	 * appId 和渠道放在地址上，回调在网络线程上执行
	 */
	private void post(String url, byte[] data, final AnalysiTaskCallback<String> callback) {
		if (data == null) {
			// 压缩失败，没有可发送的内容
			callback.onError(-1);
			return;
		}
		String fullUrl = url + "?appId=" + Analysis.getStvAppID() + "&channel=" + Analysis.getChannel();
		if (ALOG.DEBUG) ALOG.CC("AnalsiApi.post url:" + fullUrl + " size:" + data.length);
		Request request = new Request.Builder()
				.url(fullUrl)
				.addHeader("Content-Encoding", "gzip")
				.post(RequestBody.create(MEDIA_TYPE_GZIP, data))
				.build();
		mOkHttpClient.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Request request, IOException e) {
				if (ALOG.DEBUG) ALOG.CC("AnalsiApi.post onFailure:" + e.getMessage());
				callback.onError(-1);
			}

			@Override
			public void onResponse(Response response) throws IOException {
				if (response.isSuccessful()) {
					callback.onSuccess(response.body().string());
				} else {
					response.body().close();
					callback.onError(response.code());
				}
			}
		});
	}
}
