// Plain stand-in for the channel-SDK ("virtual layer") entry of com.lordalia.pay.virtual.
// No channel SDK is bundled with this app: there is no channel account and no channel billing.
// isUseChannelPay()/isPhoneChannel() are false, login() has no channel to ask, a channel payment
// ends unpaid (onPayResult 11), logout() and exit() are confirmed at once (onLogout 8 / 14), and the
// lifecycle calls have nothing to forward to.
package com.lordalia.pay.virtual;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.lordalia.pay.virtual.utils.LOG;

public class XYSDK {
    private static final String TAG = "XYSDK";
    private static XYSDK instance;
    private IXYSDKListener listener;
    private Handler handler = new Handler(Looper.getMainLooper());

    private XYSDK() {
    }

    public static XYSDK getInstance() {
        if (instance == null) {
            instance = new XYSDK();
        }
        return instance;
    }

    public void setSDKListener(IXYSDKListener listener) {
        this.listener = listener;
    }

    public void init(Activity activity) {
        LOG.i(TAG, "init:" + activity);
    }

    public void onCreate() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * 没有渠道账号，不回调登录结果
     */
    public void login() {
        LOG.i(TAG, "login: no channel account");
    }

    public void logout() {
        LOG.i(TAG, "logout");
        callback(8, "");
    }

    public void exit() {
        LOG.i(TAG, "exit");
        callback(14, "");
    }

    /**
     * 没有渠道支付，订单以未支付(11)结束
     */
    public void pay(final PayParams params) {
        LOG.i(TAG, "pay:" + params.getOrderId() + " unpaid");
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onPayResult(11, "");
                }
            }
        });
    }

    public boolean isUseChannelPay() {
        return false;
    }

    public boolean isPhoneChannel() {
        return false;
    }

    private void callback(final int code, final String msg) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onLogout(code, msg);
                }
            }
        });
    }
}
