/*
 * Declares the payment library's network calls. Each takes a string map of request parameters and
 * a TaskCallback<String> that receives the response. Three are general payment operations:
 * configs, pre-order creation and order query. The rest are tied to specific providers.
 */
package com.lordalia.paylib.net;

import java.util.Map;

public interface IApi {
	void getPayConfigs(Map<String, String> params, TaskCallback<String> callback);
	void createPreOrder(Map<String, String> map, TaskCallback<String> callback);
	void queryOrderResult(Map<String, String> manyParams, TaskCallback<String> callback);

	void xmwGetToken(Map<String, String> manyParams, TaskCallback<String> callback);
	void xmwGetUserInfo(Map<String, String> params, TaskCallback<String> callback);
	void xmwGetPrepayOrder(Map<String, String> params, TaskCallback<String> callback);
	void leshiAuthPhone(Map<String, String> params, TaskCallback<String> callback);
	void postOrderInfo(Map<String, String> params, TaskCallback<String> callback);
	void leshiAuthTv(Map<String, String> params, TaskCallback<String> callback);
}
