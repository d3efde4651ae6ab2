package com.lordalia.analysis.net;

/**
 * 上报结果回调
 */
public interface AnalysiTaskCallback<T> {

	/**
	 * @param t 服务器返回的内容
	 */
	void onSuccess(T t);

	/**
	 * @param errorId http 状态码，请求没有发出或没有返回时为 -1
	 */
	void onError(int errorId);
}
