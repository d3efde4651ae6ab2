package com.pririzo.chess;

import android.app.Activity;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.lordalia.ysdk.business.JsInvokePlugin;

/**
 * 游戏主界面的辅助：记录屏幕尺寸和启动时带来的跳转网址，管理盖在游戏上的 H5 页面(webview 通过
 * AndroidtoJs 弹奖励框、关闭自己，通过 JsInvokePlugin 把触摸和退出交给插件、取得页面尺寸)。
 */
public class DmHelper {

	/** 由 DmActivity 转来的跳转网址，直接启动时为 null */
	public static String webOpenUrl;
	public static int widthPixels;
	public static int heightPixels;

	private static Activity mActivity;
	private static WebView mWebView;

	public static void init(Activity activity) {
		mActivity = activity;
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		widthPixels = dm.widthPixels;
		heightPixels = dm.heightPixels;
		Log.v("道盟调试 ", "屏幕 " + widthPixels + "x" + heightPixels);
	}

	/**
	 * 打开盖在游戏上的 H5 页面，由游戏 Lua 通过 Java 桥调用
	 */
	public static void openWebView(final String url) {
		if (mActivity == null) {
			return;
		}
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				removeWebView();
				mWebView = new WebView(mActivity);
				mWebView.setBackgroundColor(Color.TRANSPARENT);
				mWebView.getSettings().setJavaScriptEnabled(true);
				mWebView.setWebViewClient(new WebViewClient());
				mWebView.addJavascriptInterface(new AndroidtoJs(mActivity), "test");
				// 页面的触摸、退出、尺寸和电视/手机识别
				mWebView.addJavascriptInterface(JsInvokePlugin.getInstances(), "JsInvokePlugin");
				JsInvokePlugin.setWebViewData(mActivity, mWebView);
				mActivity.addContentView(mWebView, new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
				mWebView.loadUrl(url);
			}
		});
	}

	/**
	 * 关闭 H5 页面
	 */
	public static void removeWebView() {
		if (mActivity == null || mWebView == null) {
			return;
		}
		final WebView webView = mWebView;
		mWebView = null;
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (webView.getParent() != null) {
					((ViewGroup) webView.getParent()).removeView(webView);
				}
				webView.destroy();
			}
		});
	}

	public static void onDestroy(Activity activity) {
		if (activity == mActivity) {
			removeWebView();
			mActivity = null;
		}
	}
}
