/*
 * Receives WeChat Open SDK callbacks: onCreate builds an IWXAPI with the app id from
 * DatConfigManager and passes the launching intent to handleIntent, which dispatches to onReq or
 * onResp. onResp acts only on pay responses, where success refreshes server info on the static
 * UserCenterDialog, and it finishes the activity after any response.
 */
package com.lordalia.stvgamesdk.plugin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.lordalia.stvgamesdk.plugin.utils.DatConfigManager;
import com.lordalia.stvgamesdk.plugin.utils.LOG;
import com.lordalia.stvgamesdk.plugin.windows.UserCenterDialog;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayBaseActivity extends Activity implements IWXAPIEventHandler {

    private static final String TAG = "WXPayBaseActivity";

    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // With no intent, api stays null, nothing is dispatched and this method does not finish
        // the activity.
        if (intent != null) {
            api = WXAPIFactory.createWXAPI(this, DatConfigManager.getInstance().getWxAppId(), false);
            api.handleIntent(getIntent(), this);
        }
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only the first log is gated by LOG.DEBUG; the full response is always logged.
        if (LOG.DEBUG)
            Log.i("CC", "apy onResp errCode:" + resp.errCode);
        Log.i(TAG, "resp：" + resp.toString());

        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    Log.i(TAG, "支付成功");
                    // Assumes the static userCenterDialog instance has been set before a
                    // successful payment returns.
                    UserCenterDialog.userCenterDialog.getServerInfo();
                    break;

                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    Log.i(TAG, "支付取消");
                    break;

                case BaseResp.ErrCode.ERR_COMM:
                    Log.i(TAG, "支付错误");
                    Log.i(TAG, "支付取消");
                    break;

                default:
                    break;
            }
        }
        // Runs for every response type, including non-pay responses that skip the switch.
        finish();
    }
}
