/*
 * Receives the result of a WX authorization request. onCreate, and onNewIntent when the activity
 * is reused, hand the incoming intent to the IWXAPI, which calls back onResp. onResp passes the
 * response to SdkHelper when SDKCore.pluginInterface is set, then reports the outcome through the
 * static listener and finishes the activity. The listener is one static field shared by every
 * instance, so it must be registered with setWXLoginLisntener before the authorization returns
 * here.
 */
package com.lordalia.ysdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.lordalia.ysdk.business.SdkHelper;
import com.lordalia.ysdk.constant.ApiConstant;
import com.lordalia.ysdk.core.SDKCore;
import com.lordalia.ysdk.utils.LOG;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXBaseActivity extends Activity implements IWXAPIEventHandler {
	private IWXAPI api;
	private BaseResp resp = null;

	/**
	 * On success code holds the authorization code; every failure passes "-1".
	 */
	public interface WXLoginLisntener {
		void onWxLoginCompleted(boolean isLogin, String code);
	}
	private static WXLoginLisntener mWxLoginLsn;
	public static void setWXLoginLisntener(WXLoginLisntener lsn) {
		mWxLoginLsn = lsn;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		api = WXAPIFactory.createWXAPI(this, ApiConstant.getWeiChatAppId(this),
				false);
		api.handleIntent(getIntent(), this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		if (SDKCore.pluginInterface != null) {
			SdkHelper.requsetWxLoginInfo(this, resp);
			LOG.i("SDKCore.requsetWxLoginInfo", "requsetWxLoginInfo22");
		}

		String result = "";

		// Denied, cancelled and any other error code each show a toast and report "-1". Only
		// ERR_OK passes a real code, and isLogin is true in every branch, so callers must judge
		// the result by the code.
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			result = "\u6388\u6743\u5931\u8d25";
			Toast.makeText(this, result, Toast.LENGTH_SHORT).show();
			if (mWxLoginLsn != null) {
				mWxLoginLsn.onWxLoginCompleted(true, "-1");
			}
			finish();
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			result = "\u53d6\u6d88\u6388\u6743";
			Toast.makeText(this, result, Toast.LENGTH_SHORT).show();
			if (mWxLoginLsn != null) {
				mWxLoginLsn.onWxLoginCompleted(true, "-1");
			}
			finish();
			break;
		case BaseResp.ErrCode.ERR_OK:
			LOG.i("SDKCore.requsetWxLoginInfo", "requsetWxLoginInfo11");
			// The cast assumes the response came from a SendAuth request.
			SendAuth.Resp newResp = (SendAuth.Resp) resp;
			String code = newResp.code;
			if (mWxLoginLsn != null) {
				mWxLoginLsn.onWxLoginCompleted(true, code);
			}
			finish();
			break;
		default:
			result = "\u767b\u5f55\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5";
			Toast.makeText(this, result, Toast.LENGTH_SHORT).show();
			if (mWxLoginLsn != null) {
				mWxLoginLsn.onWxLoginCompleted(true, "-1");
			}
			finish();
			break;
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls return this new intent rather than the one that
		// first started the activity.
		setIntent(intent);
		api.handleIntent(intent, this);
		finish();
	}
}
