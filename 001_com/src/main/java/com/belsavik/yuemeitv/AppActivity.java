/*
 * Hosts the Cocos2d-x game, starting DmHelper and the YTSSDK plugin on creation and letting the
 * SDK intercept input before the game sees it. A "webOpenUrl" extra from the launching intent is
 * kept in DmHelper.webOpenUrl. When a later intent brings a non-null one, it is also passed to the
 * Lua global navtiveOpenApp on the GL thread. Activity results are forwarded to the SDK after the
 * base class handles them.
 */
package com.belsavik.yuemeitv;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.pririzo.chess.DmHelper;
import com.lordalia.ysdk.api.LaunchCallback;
import com.lordalia.ysdk.api.YTSSDK;
import com.lordalia.ysdk.core.SDKCore;
import com.lordalia.ysdk.utils.LOG;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class AppActivity extends Cocos2dxActivity {

	private static final int CONNECT_TIME = 2000;
	private static final int READ_TIME = 2000;
	private static final String SERVER_HTTP = "http://203.0.113.4:8280/voice/match";
	private static final String TAG = "道盟调试";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Log.i("cocos2dx", "app onCreate ");
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		DmHelper.init(this);
		initYSDK();
		
		try {
			// A missing extra yields null, which is stored as is and overwrites any earlier value.
			String url = getIntent().getStringExtra("webOpenUrl");
			Log.i("cocos2dx", "onCreate有跳转网址：" + url);
			DmHelper.webOpenUrl = url;
		} catch (Exception e) {
		}
	}


	private void initYSDK() {
		// The callback only logs, so a false result from onComplete leaves startup unchanged.
		YTSSDK.getInstance().launch(this, new LaunchCallback() {
			@Override
			public void onComplete(boolean result) {
				if (result)
					LOG.i("道盟调试", "SDKCore启动插件成功");
			}

			@Override
			public void onLogoutSuccess(Bundle bundle) {
				LOG.i("宿主注销登录", "logoutSuccess");
			}

			@Override
			public void onLogoutFailure(int code, String msg) {

			}

			public void onFail() {

			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		YTSSDK.getInstance().onActivityResult(requestCode, resultCode, data);
	}


	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// The SDK sees the game's keys and touches first; what it keeps does not reach the game.
		return SDKCore.dispatchKeyEvent(event) || super.dispatchKeyEvent(event);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		return SDKCore.dispatchTouchEvent(event) || super.dispatchTouchEvent(event);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.i("cocos2dx", "app onResume ");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		DmHelper.onDestroy(this);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		Log.i("cocos2dx", "app onNewIntent");
		super.onNewIntent(intent);
		// setIntent is needed so that getIntent below returns the new intent rather than the one
		// that first created the activity.
		setIntent(intent);
		try {
			String url = getIntent().getStringExtra("webOpenUrl");
			Log.i("cocos2dx", "onResume有跳转网址：" + url);
			DmHelper.webOpenUrl = url;
			
			if (url != null) {
				// Lua calls go through runOnGLThread because the Lua state is driven from the
				// renderer thread, not the UI thread that delivers onNewIntent.
				runOnGLThread(new Runnable() {
					public void run() {
						Log.i("cocos2dx","开启跳转");
						// The runnable reads DmHelper.webOpenUrl when it runs, so it passes
						// whatever value the field holds at that moment.
						Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("navtiveOpenApp", DmHelper.webOpenUrl);
					}
				});
			}
			
		} catch (Exception e) {
		}
		
	}
}
