/*
 * Runs one HTTP request off the main thread and reports its outcome through a TaskCallback.
 * onPreExecute reads the shared headers from ApiContext, doInBackground sends either a POST with a
 * JSON body built from the params map or a bare GET, and it packs the result into a one-entry map
 * keyed by a status code. onPostExecute unpacks that entry and calls onSuccess, onFail or onError.
 * Because AsyncTask runs an instance only once, each request needs a new ApiTask.
 */
package com.lordalia.paylib.net;

import android.content.Context;
import android.os.AsyncTask;

import com.lordalia.stvgamesdk.plugin.utils.LOG;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiTask extends AsyncTask<String, Void, Map<Integer, String>> {
	private static final String TAG = ApiTask.class.getSimpleName();
	private String mContent;
	private TaskCallback<String> mCallback;
	private MyHttpClient myHttpClient;
	private Map<String, String> headers;
	private String mUrl;
	private Context mContext;
	private Map<String, String> mParams;
	private String mPostOrGet;

	public ApiTask(Context context, String url, TaskCallback<String> callback, Map<String, String> params) {
		this(context, url, callback, params, "POST");
	}

	/**
	 * postOrGet is compared with "POST" ignoring case, so any other value sends a GET. A null
	 * value throws inside doInBackground's try and ends as STATUS_HTTP_DATA_ERROR.
	 */
	public ApiTask(Context context, String url, TaskCallback<String> callback, Map<String, String> params, String postOrGet) {
		mContext = context;
		mUrl = url;
		mCallback = callback;
		mParams = params;
		myHttpClient = MyHttpClient.newInstance(context);
		mPostOrGet = postOrGet;
	}

	@Override
	protected void onPreExecute() {
		// This runs on the UI thread before doInBackground, so headers are set by the time the
		// request is built. If ApiContext returns null, the header loop throws and the Exception
		// catch reports STATUS_HTTP_DATA_ERROR.
		headers = ApiContext.getInstance(mContext).getHeaders();
		super.onPreExecute();
	}

	@Override
	protected Map<Integer, String> doInBackground(String... params) {
		// The map always ends with exactly one entry, a status code mapped to the body or to null,
		// because every path puts a single key. onPostExecute rejects any other size.
		Map<Integer, String> map = new HashMap<Integer, String>(1);
		try {
			HttpUriRequest request;
			if (mPostOrGet.equalsIgnoreCase("POST")) {
				HttpPost httpPost = new HttpPost(mUrl);
				if (mParams != null) {
					JSONObject jsonObject = new JSONObject();
					for (Map.Entry<String, String> entry : mParams.entrySet()) {
						// Map keys are unique, so accumulate stores each value as a plain string,
						// not an array. For example, {a=1, b=2} becomes {"a":"1","b":"2"}.
						jsonObject.accumulate(entry.getKey(), entry.getValue());
					}
					String jsonStr = jsonObject.toString();
					InputStream is = new ByteArrayInputStream(jsonStr.getBytes());
					// The length is taken from the same default-charset bytes as the stream, so
					// the declared Content-Length matches the body even when it has multi-byte
					// characters.
					InputStreamEntity entity = new InputStreamEntity(is, jsonStr.getBytes().length);
					httpPost.setEntity(entity);
				}
				request = httpPost;
			} else {
				request = new HttpGet(mUrl);
			}
			for (String key : headers.keySet()) {
				request.setHeader(key, headers.get(key));
			}

			HttpResponse response = myHttpClient.execute(request);

			// Only 200 counts as success. Redirects are turned off in MyHttpClient, so a 3xx lands
			// here as STATUS_CONNECT_ERROR, like any other status.
			if (response.getStatusLine().getStatusCode() == NetConstants.STATUS_CODE_OK) {
				mContent = EntityUtils.toString(response.getEntity(), "UTF-8");
				response.getEntity().consumeContent();
				// The pre-pay gateway response is used as returned, without URL decoding
				if (!mUrl.equals("http://pay.gamevendor.example/pay-gateway/gatewayAction_prePay.action")) {
					// Decoding turns %xx escapes and '+' into characters, so "a%3Db+c" becomes
					// "a=b c". A malformed escape throws and is reported as
					// STATUS_HTTP_DATA_ERROR.
					mContent = URLDecoder.decode(mContent, "UTF-8");
				}
				map.put(NetConstants.STATUS_CODE_OK, mContent);
			} else {
				map.put(NetConstants.STATUS_CONNECT_ERROR, null);
			}
		} catch (ClientProtocolException e1) {
			if (LOG.DEBUG) {
				e1.printStackTrace();
				LOG.e(TAG, "doInBackground e1 = " + e1.toString());
			}
			map.put(NetConstants.STATUS_CONNECT_ERROR, null);
		} catch (IOException e2) {
			if (LOG.DEBUG) {
				e2.printStackTrace();
				LOG.e(TAG, "doInBackground e2 = " + e2.toString());
			}
			map.put(NetConstants.STATUS_CONNECT_TIMEOUT, null);
		} catch (Exception e3) {
			if (LOG.DEBUG) {
				e3.printStackTrace();
				LOG.e(TAG, "doInBackground e3 = " + e3.toString());
			}
			map.put(NetConstants.STATUS_HTTP_DATA_ERROR, null);
		}
		return map;
	}

	protected void onPostExecute(Map<Integer, String> map) {
		super.onPostExecute(map);
		// A missing callback throws on the UI thread only after the request has already gone out.
		if (mCallback == null) {
			throw new NullPointerException("TaskCallback is null");
		}
		if (map == null || map.size() != 1) {
			if (LOG.DEBUG) {
				LOG.e(TAG, "onPostExecute map error");
			}
			mCallback.onError(NetConstants.STATUS_ERROR);
			return;
		}
		int code = map.keySet().iterator().next();
		if (LOG.DEBUG) LOG.zz(TAG + ".onPostExecute code=" + code, "i");
		switch (code) {
			case NetConstants.STATUS_CODE_OK:
				String result = map.values().iterator().next();
				JSONObject resultObj = null;
				try {
					resultObj = new JSONObject(result);
					// For these three fixed endpoint prefixes, any JSON object is a success, and
					// it is passed back re-serialized with no status check.
					if (mUrl.startsWith("http://open.xmwan.com/v2/oauth2/access_token") || mUrl.startsWith("http://open.xmwan.com/v2/users/me") || mUrl.startsWith("http://open.xmwan.com/v2/purchases")) {
						mCallback.onSuccess(resultObj.toString());
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					mCallback.onSuccess(result);
					break;
				}
				if (resultObj == null) {
					mCallback.onFail("resultObj == null");
					break;
				}
				String status = resultObj.optString("status");
				String flag = resultObj.optString("flag");

				String msg;
				// optString returns "" for a missing key. So {"status":"2","msg":"x"} calls
				// onFail("x"), and a body with neither status nor msg calls onFail("").
				if (status.equals("0") || status.equals("1") || (flag != null && flag.equals("success"))) {
					mCallback.onSuccess(result);

				} else {
					msg = resultObj.optString("msg");
					mCallback.onFail(msg);
				}

				break;
			default:
				// Codes 1001 to 1003 from doInBackground reach the caller through onError.
				mCallback.onError(code);
				break;
		}
	}
}
