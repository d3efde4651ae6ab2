package com.belsavik.yuemeitv;

import com.lordalia.ysdk.activity.SplashScreen2Activity;
import com.lordalia.ysdk.api.YTSSDK;

/**
 * 启动页：闪屏结束后进入 DmApplication 设置的游戏主界面 AppActivity
 */
public class SplashActivity extends SplashScreen2Activity {

	@Override
	public void toMainActivity() {
		startActivity(YTSSDK.getInstance().getCPMainActivity());
	}
}
