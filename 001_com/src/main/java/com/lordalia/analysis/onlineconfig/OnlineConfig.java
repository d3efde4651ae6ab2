package com.lordalia.analysis.onlineconfig;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.lordalia.analysis.Analysis;
import com.lordalia.analysis.utils.ALOG;
import com.lordalia.ysdk.utils.NetworkUtils;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * 在线参数：init 时从服务器取一次(JSON 对象，每个成员是一个参数)，保存在 SharedPreferences 中，
 * 下次启动在取到新值之前先用上次的值。
 */
public class OnlineConfig {
	private static final String URL_ONLINE_CONFIG = "https://analysis.gameportal.example/analysis/onlineConfig";
	private static final String PREFERENCE_NAME = "analysis_online_config";
	private static final String KEY_VALUES = "values";

	private static OnlineConfig mInstance;
	private Context mAppContext;
	private Map<String, String> mValues;

	private OnlineConfig(Context context) {
		mAppContext = context;
		mValues = parse(getPreferences().getString(KEY_VALUES, ""));
	}

	public static OnlineConfig getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new OnlineConfig(context);
		}
		return mInstance;
	}

	/**
	 * 在统计库的工作线程上执行，同步请求
	 */
	public void init() {
		if (!NetworkUtils.hasNetwork(mAppContext)) {
			return;
		}
		String url = URL_ONLINE_CONFIG + "?appId=" + Analysis.getStvAppID() + "&channel=" + Analysis.getChannel();
		try {
			OkHttpClient client = new OkHttpClient();
			client.setConnectTimeout(30, TimeUnit.SECONDS);
			client.setReadTimeout(30, TimeUnit.SECONDS);
			Response response = client.newCall(new Request.Builder().url(url).build()).execute();
			if (response.isSuccessful()) {
				String json = response.body().string();
				if (ALOG.DEBUG) ALOG.CC("OnlineConfig.init json:" + json);
				Map<String, String> values = parse(json);
				if (!values.isEmpty()) {
					mValues = values;
					getPreferences().edit().putString(KEY_VALUES, json).apply();
				}
			} else {
				response.body().close();
			}
		} catch (Exception e) {
			ALOG.e("OnlineConfig", "init error:" + e.getMessage());
		}
	}

	public Map<String, String> getValues() {
		return new HashMap<String, String>(mValues);
	}

	private SharedPreferences getPreferences() {
		return mAppContext.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
	}

	private static Map<String, String> parse(String json) {
		Map<String, String> values = new HashMap<String, String>();
		if (TextUtils.isEmpty(json)) {
			return values;
		}
		try {
			JSONObject object = new JSONObject(json);
			Iterator<String> keys = object.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				values.put(key, object.optString(key));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return values;
	}
}
