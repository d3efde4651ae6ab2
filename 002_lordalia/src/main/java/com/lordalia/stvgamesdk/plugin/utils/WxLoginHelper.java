/*
 * Wraps the WeChat open SDK for the plugin: it starts WeChat authorization login, shares text or
 * web pages, and handles auth, share and pay responses that are passed back into
 * requsetWxLoginInfo. A login response's code goes to the server through Api.wxPhoneLogin, and a
 * successful result is stored in mInitInfo and broadcast locally under WX_LOGIN_ACTION. Share
 * results go out as a global broadcast, and pay results go to StvPay. The single shared instance
 * also holds an AsyncAccount set by callers; while it is non-null, a successful login also reports
 * its bind flag to the user. Each method builds its own IWXAPI from the launcher's context.
 */
package com.lordalia.stvgamesdk.plugin.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.lordalia.paylib.StvPay;
import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.bean.AsyncAccount;
import com.lordalia.stvgamesdk.plugin.bean.InitInfo;
import com.lordalia.stvgamesdk.plugin.business.UserLogin;
import com.lordalia.stvgamesdk.plugin.net.Api;
import com.lordalia.stvgamesdk.plugin.windows.LoginTvDialog;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WxLoginHelper {

    /**
     * 微信登录
     */
    public static final String WX_LOGIN_ACTION = "com.lordalia.remote.wx.login.received";
    /**
     * 默认传递的微信登录信息的Key
     */
    public static final String WX_LOGIN_INFO = "wx_login_info";
    /**
     * Created on first use and then reused, so the AsyncAccount and the last login result are
     * shared by every caller.
     */
    private static WxLoginHelper wxLoginHelper;
    /**
     * While non-null, a successful login also shows a bind toast; resetAsyncAccount sets it back
     * to null.
     */
    private AsyncAccount asyncAccount;
    private InitInfo mInitInfo;//保存最终登录结果

    private WxLoginHelper() {

    }

    /**
     * Creates the instance on the first call and returns that same instance on every later call.
     */
    public static WxLoginHelper getInstance() {
        if (wxLoginHelper == null) {
            wxLoginHelper = new WxLoginHelper();
        }
        return wxLoginHelper;
    }

    /**
     * 唤起微信认证登录
     */
    public boolean regToWeichat(final Context context, String appid) {
        // Keeps the TV QR-code fallback turned on for when WeChat is missing.
        return regToWeichat(context, appid, true);
    }

    /**
     * 唤起微信认证登录
     * @param needOpenTVQr 没安装微信时是否需要调起电视二维码扫码登录
     */
    public boolean regToWeichat(final Context context, String appid, boolean needOpenTVQr) {
        // Returns true only when a login request was actually sent to WeChat; every path without
        // WeChat returns false, even when the QR dialog is opened.
        boolean isInited = true;
        IWXAPI wxapi = WXAPIFactory.createWXAPI(Launcher.getInstance().getContext(), appid, false);
        // The app id is registered before the install check and before any request is sent.
        wxapi.registerApp(appid);

        if (wxapi.isWXAppInstalled()) {
            ToastUtil.show(context, "正在唤起微信登录，稍后请点击“确认登录”按钮");
            SendAuth.Req req = new SendAuth.Req();
            // Requests the user-info scope; the state string is a fixed tag for plugin logins.
            req.scope = "snsapi_userinfo";
            req.state = "plugin_wx_login";
            LOG.i("WxLoginHelper", "login wx... appid = " + appid);
            wxapi.sendReq(req);
        } else {
            if (needOpenTVQr) {
                // 未安装微信，非竖屏时改用二维码扫码登录
                if (DeviceState.getOrientation(context) != Configuration.ORIENTATION_PORTRAIT) {
                    ToastUtil.show(context, "未安装微信，可使用扫码方式登录");
                    // The dialog is created with the argument 1, and when its login completes, the
                    // launcher dismisses it. In portrait mode nothing is shown at all.
                    LoginTvDialog loginTvDialog = new LoginTvDialog(context, 1);
                    loginTvDialog.setLoginCompleteListener(new LoginTvDialog.LoginCompleteListener() {
                        @Override
                        public void onComplete() {
                            Launcher.getInstance().dismissLoginTv();
                        }
                    });
                }
            } else {
                ToastUtil.show(context, "未安装微信");
            }

            isInited = false;
        }
        return isInited;
    }

    /**
     * Never reassigned here, so both share methods post to the timeline scene.
     */
    private int mTargetScene = SendMessageToWX.Req.WXSceneTimeline;

    /**
     * The text is used both as the text object's content and as the message description.
     */
    public void shareText(Context context, String text) {
        IWXAPI wxapi = WXAPIFactory.createWXAPI(Launcher.getInstance().getContext(),
                DatConfigManager.getInstance().getWxAppId(), false);
        WXTextObject textObject = new WXTextObject();
        textObject.text = text;

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObject;
        msg.description = text;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction id is the type plus the current milliseconds, for example "text" at 123
        // ms gives "text123".
        req.transaction = buildTransaction("text");
        req.message = msg;
        req.scene = mTargetScene;
        wxapi.sendReq(req);
    }

    public void shareWebUrl(Context context, String webUrl, String webTitle, String webDesc) {
        IWXAPI wxapi = WXAPIFactory.createWXAPI(Launcher.getInstance().getContext(),
                DatConfigManager.getInstance().getWxAppId(), false);
        WXWebpageObject webpageObject = new WXWebpageObject();
        webpageObject.webpageUrl = webUrl;

        WXMediaMessage msg = new WXMediaMessage(webpageObject);
        msg.title = webTitle;
        msg.description = webDesc;
        // The thumbnail is the plugin's xy_icon drawable, converted to bytes by
        // ShareUtil.bmpToByteArray.
        Bitmap thumb = BitmapFactory.decodeResource(context.getResources(), R.drawable.xy_icon);
        msg.thumbData = ShareUtil.bmpToByteArray(thumb, true);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = mTargetScene;
        wxapi.sendReq(req);
    }

    /**
     * A null type yields only the milliseconds; otherwise the type is the prefix, so "webpage" at
     * 123 ms gives "webpage123".
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * 判断微信是否安装
     */
    public boolean isWeChatInstalled(Context context) {
        // Unlike regToWeichat, this uses the configured app id instead of one passed in by the
        // caller.
        String appId = DatConfigManager.getInstance().getWxAppId();
        IWXAPI wxapi = WXAPIFactory.createWXAPI(Launcher.getInstance().getContext(), appId, false);
        return wxapi.isWXAppInstalled();
    }

    /**
     * Dispatches on the response type. An OK auth response triggers the server login, an OK share
     * response sends a broadcast, and a pay response reports to StvPay and then closes the
     * Activity. Non-OK auth responses, non-OK share responses and any other response type do
     * nothing beyond the log line.
     */
    public void requsetWxLoginInfo(final Context context, BaseResp resp) {
        Log.i("requsetWxLoginInfo", "resp:" + resp.toString());
        if (resp instanceof SendAuth.Resp) {
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                SendAuth.Resp sendAuthResp = (SendAuth.Resp) resp;
                String code = sendAuthResp.code;
                // The server exchanges the auth code; its callbacks arrive later and use the same
                // context for their toasts.
                Api.wxPhoneLogin(context, code, new Api.ApiCallback<String>() {
                    @Override
                    public void onError(Exception e) {
                        ToastUtil.show(context, "微信登录失败");
                        LOG.e("wxPhoneLogin", "error:" + e.toString());
                    }

                    @Override
                    public void onResponse(String json) {
                        if (LOG.DEBUG) {
                            LOG.e("requsetWxLoginInfo", json);
                        }
                        // An empty body is only logged, and the user sees no toast.
                        if (StringUtils.isEmpty(json)) {
                            LOG.e("wxPhoneLogin", "wxPhoneLogin faild json is ");
                        } else {
                            try {
                                InitInfo initInfo = GsonUtil.parseJsonToBean(json, InitInfo.class);
                                // A flag of "0" means success. A null flag throws here, and the
                                // surrounding catch reports a failed login.
                                if (initInfo.getFlag().equals("0")) {
                                    // The broadcast comes before the bind toasts, so listeners get
                                    // the result whether or not an account is being bound.
                                    sendBroad(context, initInfo);
                                    //绑定标识 0-该账号已存在，1-绑定成功，2-游客账号已被绑定,不能再次绑定
                                    if (asyncAccount != null) {
                                        // A bind flag outside 0, 1 and 2 shows no toast.
                                        if (initInfo.getBindFlag() == 0) {
                                            ToastUtil.show(context, "该微信已有账号，请使用其他微信号绑定");
                                        } else if (initInfo.getBindFlag() == 1) {
                                            ToastUtil.show(context, "微信绑定成功");
                                        } else if (initInfo.getBindFlag() == 2) {
                                            ToastUtil.show(context, "游客号已被绑定,不能再次绑定");
                                        }
                                    }
                                } else {
                                    // Any flag other than "0" is only logged, with no toast and no
                                    // broadcast.
                                    LOG.i("微信登录失败：requsetWxLoginInfo", initInfo.getFlag());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                ToastUtil.show(context, "微信登录失败");
                            }
                        }
                    }
                });
            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            }
        } else if (resp instanceof SendMessageToWX.Resp) {
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                SendMessageToWX.Resp mSendMessageToWXReq = (SendMessageToWX.Resp) resp;
                Intent intent = new Intent();
                // Sent with Context.sendBroadcast rather than LocalBroadcastManager, so it is a
                // global broadcast.
                intent.setAction("com.lordalia.stvgamesdk.ShareResultReceiver");
                context.sendBroadcast(intent);
            }
        } else if (resp instanceof PayResp) {
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                // OK and user-cancel are passed through as they are; any other code is reported to
                // StvPay as ERR_COMM.
                StvPay.payCallback(BaseResp.ErrCode.ERR_OK, "微信支付成功");
            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                StvPay.payCallback(BaseResp.ErrCode.ERR_USER_CANCEL, "取消微信支付");
            } else {
                StvPay.payCallback(BaseResp.ErrCode.ERR_COMM, "微信支付异常");
            }
            // Precondition: for pay responses the context must be an Activity, because it is cast
            // and finished after StvPay is called.
            Activity weixin = (Activity) context;
            weixin.finish();
        }
    }

    /**
     * Saves the nickname and auto-login name, and keeps the result for getInitInfo, before
     * broadcasting it under WX_LOGIN_INFO, inside the app only.
     */
    private void sendBroad(Context context, InitInfo initInfo) {
        UserLogin.setUserNickName(initInfo.getUserNickName());
        InitInfo.saveAotuLoginname(context, initInfo.getXyCloudUserName());
        Intent intent = new Intent();
        intent.putExtra(WX_LOGIN_INFO, initInfo);
        mInitInfo = initInfo;
        intent.setAction(WX_LOGIN_ACTION);
        // Receivers registered with LocalBroadcastManager for WX_LOGIN_ACTION can read the result
        // from the WX_LOGIN_INFO extra.
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Leaves bind mode, so later logins show no bind toasts.
     */
    public void resetAsyncAccount() {
        asyncAccount = null;
    }

    public AsyncAccount getAsyncAccount() {
        return asyncAccount;
    }

    public void setAsyncAccount(AsyncAccount asyncAccount) {
        this.asyncAccount = asyncAccount;
    }

    public InitInfo getInitInfo() {
        return mInitInfo;
    }

    /**
     * Replaces the stored result that sendBroad otherwise overwrites on each successful login.
     */
    public void setInitInfo(InitInfo mInitInfo) {
        this.mInitInfo = mInitInfo;
    }
}
