/*
 * Wraps the SDK's server endpoints as static, asynchronous HTTP calls built on OkHttpUtils: each
 * method fills a parameter map, attaches headers, sends a GET or POST and reports the outcome to a
 * caller-supplied callback. Three header schemes appear: none at all, the shared headers from
 * getHeader (read from ApiContext through Launcher.activity), and the signed headers from
 * getUserCenterHeaders, which merges getHeader's map and adds a timestamp, a nonce and a signature
 * computed over the exact request parameters. Many calls read shared state: Launcher's static app
 * id, channel and app name, the Launcher instance's InitInfo, and the user token that
 * InitInfo.getUserTk reads through a Context. loadInitInfo stores the USE_MAC_DEVICEID preference
 * that getDeviceID, and therefore fastLogin, reads later, so it has to finish before they run.
 * Responses are passed on as raw strings, parsed with GsonUtil into beans, or left to a
 * JsonCallback that is handed straight to OkHttpUtils.
 */
package com.lordalia.stvgamesdk.plugin.net;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.addication.bean.CardResult;
import com.lordalia.stvgamesdk.plugin.addication.bean.CertificationState;
import com.lordalia.stvgamesdk.plugin.addication.bean.LoginState;
import com.lordalia.stvgamesdk.plugin.addication.bean.PayCheckResult;
import com.lordalia.stvgamesdk.plugin.addication.bean.RealInfo;
import com.lordalia.stvgamesdk.plugin.bean.AddInvitationCode;
import com.lordalia.stvgamesdk.plugin.bean.AsyncAccount;
import com.lordalia.stvgamesdk.plugin.bean.BaseModel;
import com.lordalia.stvgamesdk.plugin.bean.BaseResult;
import com.lordalia.stvgamesdk.plugin.bean.BindResultInfo_SMS;
import com.lordalia.stvgamesdk.plugin.bean.CheckOrderStatus;
import com.lordalia.stvgamesdk.plugin.bean.CheckVersion;
import com.lordalia.stvgamesdk.plugin.bean.CouponBean;
import com.lordalia.stvgamesdk.plugin.bean.CouponMallTip;
import com.lordalia.stvgamesdk.plugin.bean.CustomListInfo;
import com.lordalia.stvgamesdk.plugin.bean.DiscountInfos;
import com.lordalia.stvgamesdk.plugin.bean.ExchangeBean;
import com.lordalia.stvgamesdk.plugin.bean.ExchangeResult;
import com.lordalia.stvgamesdk.plugin.bean.InitInfo;
import com.lordalia.stvgamesdk.plugin.bean.InvitationCode;
import com.lordalia.stvgamesdk.plugin.bean.MessageInfo;
import com.lordalia.stvgamesdk.plugin.bean.MessageQueryResult;
import com.lordalia.stvgamesdk.plugin.bean.MineCoupon;
import com.lordalia.stvgamesdk.plugin.bean.OrderInfo;
import com.lordalia.stvgamesdk.plugin.bean.OrderNotify;
import com.lordalia.stvgamesdk.plugin.bean.PayGift;
import com.lordalia.stvgamesdk.plugin.bean.PayLimit;
import com.lordalia.stvgamesdk.plugin.bean.Questionnaire;
import com.lordalia.stvgamesdk.plugin.bean.RePWDResult;
import com.lordalia.stvgamesdk.plugin.bean.ReceiveStatus;
import com.lordalia.stvgamesdk.plugin.bean.RegisterResult;
import com.lordalia.stvgamesdk.plugin.bean.SyncInfo;
import com.lordalia.stvgamesdk.plugin.bean.UCIcon;
import com.lordalia.stvgamesdk.plugin.bean.UCQuestion;
import com.lordalia.stvgamesdk.plugin.bean.UCRedPoint;
import com.lordalia.stvgamesdk.plugin.bean.UCUserInfo;
import com.lordalia.stvgamesdk.plugin.bean.UserInfoModule;
import com.lordalia.stvgamesdk.plugin.bean.VideoAd;
import com.lordalia.stvgamesdk.plugin.bean.VideoStatisticsResult;
import com.lordalia.stvgamesdk.plugin.bean.WalletDetail;
import com.lordalia.stvgamesdk.plugin.bean.WxLoginInfo;
import com.lordalia.stvgamesdk.plugin.bean.XYBindInfo;
import com.lordalia.stvgamesdk.plugin.bean.XYFastAccount;
import com.lordalia.stvgamesdk.plugin.bean.YRecharge;
import com.lordalia.stvgamesdk.plugin.business.UserLogin;
import com.lordalia.stvgamesdk.plugin.business.UserLogoutBySdkEvent;
import com.lordalia.stvgamesdk.plugin.constant.ApiConstant;
import com.lordalia.stvgamesdk.plugin.giftmoudle.model.GiftPackageBean;
import com.lordalia.stvgamesdk.plugin.giftmoudle.model.GiftPackageDetailBean;
import com.lordalia.stvgamesdk.plugin.giftmoudle.model.MyGiftPackageBean;
import com.lordalia.stvgamesdk.plugin.giftmoudle.model.RequestDownloadBean;
import com.lordalia.stvgamesdk.plugin.scoremoudle.AddPointBean;
import com.lordalia.stvgamesdk.plugin.scoremoudle.ScoreDetailBean;
import com.lordalia.stvgamesdk.plugin.scoremoudle.ScoreTaskBean;
import com.lordalia.stvgamesdk.plugin.utils.Encrypt;
import com.lordalia.stvgamesdk.plugin.utils.GsonUtil;
import com.lordalia.stvgamesdk.plugin.utils.LOG;
import com.lordalia.paylib.utils.NetworkUtils;
import com.lordalia.stvgamesdk.plugin.utils.PreferenceUitl;
import com.lordalia.stvgamesdk.plugin.utils.ToastUtil;
import com.lordalia.stvgamesdk.plugin.utils.Utils;
import com.lordalia.stvgamesdk.plugin.utils.WxLoginHelper;
import com.syhd.encrypt.Util;
import com.syhd.encrypt.XiaoyEncryptUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zhy.http.okhttp.request.RequestCall;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * Holds no per-object state. okhttpExcute is the only instance method and everything else is
 * static, so callers invoke the endpoints directly on the class. Because every request runs
 * asynchronously, no method returns a result; results arrive only through the callback.
 */
public class Api {

    /**
     * Log tag used by the getQrUrl and logout diagnostics. The other methods pass their own
     * literal tags to LOG.
     */
    private static final String TAG = "Api";

    private static GsonBuilder builder = new GsonBuilder();

    private static Gson gson = builder.create();

    /**
     * Two-outcome result contract for the hand-written StringCallback wrappers. onError can
     * receive null instead of an exception: loadInitInfo does this on every failure path, so
     * implementations must not dereference the argument. Several methods take the raw ApiCallback
     * type, so onResponse may receive a raw String or a parsed bean, depending on the method.
     */
    public interface ApiCallback<T> {
        void onError(Exception e);
        void onResponse(T response);
    }

    /**
     * Sends one playback record over GET and parses the reply into a VideoStatisticsResult. The
     * totalPlayDuration argument travels under the "playDuration" key. No shared or signed headers
     * are attached, so the request carries only these query parameters.
     */
    public static void videoStatistics(Context context, String channelId, String videoId, String totalPlayDuration, String playEpisodeCount, final JsonCallback<VideoStatisticsResult> callback) {
        // When the device is offline, no request is queued. The user sees a toast, the callback
        // receives onError(null), and the method returns, so the callback still fires exactly
        // once.
        if (!NetworkUtils.hasNetwork(context)) {
            ToastUtil.getInstance(context).makeText("网络异常,请检查网络后重启游戏");
            if (callback != null) {
                callback.onError(null);
            }
            return;
        }
        RequestCall call = OkHttpUtils
                .get()
                .url("https://legacy.gameportal.example/wshouyou-phone/smartVideoAction_advertisementVideoLog")
                .addParams("uuid", Utils.getDeviceUUID(context))
                .addParams("channelId", channelId)
                .addParams("videoId", videoId)
                .addParams("playDuration", totalPlayDuration)
                .addParams("playEpisodeCount", playEpisodeCount)
                .build();
        call.execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                // Transport or HTTP failures from OkHttpUtils arrive here with the real exception,
                // unlike the offline path above, which passes null.
                if (callback != null) {
                    callback.onError(e);
                }
            }

            @Override
            public void onResponse(String s, int i) {
                // Parsing happens only when someone is listening. With a null callback the body is
                // dropped unread.
                if (callback != null) {
                    VideoStatisticsResult videoStatisticsResult = GsonUtil.parseJsonToBean(s, VideoStatisticsResult.class);
                    callback.onResponse(videoStatisticsResult);
                }
            }
        });
    }

    /**
     * Fetches the video ad list with a bare GET and no parameters or headers. It uses the same
     * offline guard as videoStatistics, so an offline device gets onError(null) and no request.
     */
    public static void getVideoAdList(Context context, final JsonCallback<BaseModel<List<VideoAd>>> callback) {
        if (!NetworkUtils.hasNetwork(context)) {
            ToastUtil.getInstance(context).makeText("网络异常,请检查网络后重启游戏");
            if (callback != null) {
                callback.onError(null);
            }
            return;
        }
        RequestCall call = OkHttpUtils
                .get()
                .url("https://legacy.gameportal.example/wshouyou-phone/smartVideoAction_advertisementVideo")
                .build();
        call.execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                if (callback != null) {
                    callback.onError(e);
                }
            }

            @Override
            public void onResponse(String s, int i) {
                if (callback != null) {
                    // jsonToBaseListModel is used instead of parseJsonToBean because the payload
                    // is a BaseModel envelope whose data is a list of VideoAd, and a plain class
                    // token cannot express that generic list type.
                    BaseModel<List<VideoAd>> videoAdBaseModel = GsonUtil.jsonToBaseListModel(s, VideoAd.class);
                    callback.onResponse(videoAdBaseModel);
                }
            }
        });
    }

    /**
     * Queries a payment limit for a channel and amount over GET. The int appId is turned into a
     * string by concatenation, so 1001 is sent as "1001", and price goes under the "payAmount"
     * key.
     */
    public static void payLimitQuery(Context context, String channelId, String price, int appId, final JsonCallback<PayLimit> callback) {
        if (!NetworkUtils.hasNetwork(context)) {
            ToastUtil.getInstance(context).makeText("网络异常,请检查网络后重启游戏");
            if (callback != null) {
                callback.onError(null);
            }
            return;
        }
        RequestCall call = OkHttpUtils
                .get()
                .url("http://billing.gameportal.example/syhd-pay-gateway/backupAction_payLimitQuery")
                .addParams("channel", channelId)
                .addParams("payAmount", price)
                .addParams("appId", "" + appId)
                .build();
        call.execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                // Prints the stack trace before forwarding, so failures of this query show up in
                // the device log even when the callback is null.
                e.printStackTrace();
                if (callback != null) {
                    callback.onError(e);
                }
            }

            @Override
            public void onResponse(String s, int i) {
                // The raw body is logged at error level and parsed before the null check. Parsing
                // therefore always runs, even when the callback is null.
                Log.e("大额支付", s);
                PayLimit payLimit = GsonUtil.parseJsonToBean(s, PayLimit.class);
                if (callback != null) {
                    callback.onResponse(payLimit);
                }
            }
        });
    }

    /**
     * 初始化接口，检查设备并保存是否使用mac作为设备id
     */
    public static void loadInitInfo(final Context context , final ApiCallback<String> callback) {
        // Offline handling matches the other guarded calls: a toast, onError(null), and no
        // request.
        if (!NetworkUtils.hasNetwork(context)) {
            ToastUtil.getInstance(context).makeText("网络异常,请检查网络后重启游戏");
            if (callback != null) {
                callback.onError(null);
            }
            return;
        }
        Map<String,String> params = new HashMap<>();
        // Both device identifiers are sent as MD5 digests. "mac" comes from the Wi-Fi MAC address,
        // and "macEnhance" comes from Utils.getDeviceID, which is a different method from this
        // class's getDeviceID.
        params.put("mac", Encrypt.encryptToMD5(Utils.getLocalMacAddressFromWifiInfo(context)));
        params.put("macEnhance", Encrypt.encryptToMD5(Utils.getDeviceID(context)));
        params.put("appName", Launcher.mAppName);
        LOG.i("loadInitInfo:",params.toString());

        OkHttpUtils
                .post()
                .headers(getHeader())
                .url(ApiConstant.checkDevicesIdUrl)
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // The callback is given null rather than the exception, so callers cannot
                        // tell a network failure from a bad reply. The message is only logged.
                        if (callback != null) {
                            callback.onError(null);
                        }
                        LOG.i("loadInitInfo onError", e.getMessage());
                    }

                    @Override
                    public void onResponse(String t, int id) {
                        // Tracks whether any path has already reported an error. The finally block
                        // below checks it so that the callback receives exactly one of onError or
                        // onResponse.
                        boolean failed = false;
                        try {
                            if (LOG.DEBUG) {
                                LOG.CC("checkDevies json : " + t);
                            }

                            // An empty or null body counts as a failure. The early return still
                            // runs the finally block, and because failed is already true,
                            // onResponse is skipped there.
                            if (TextUtils.isEmpty(t)) {
                                failed = true;
                                if (callback != null) {
                                    callback.onError(null);
                                }
                                return;
                            }

                            JSONObject jsonObject = new JSONObject(t);
                            // optString returns an empty string when "flag" is missing, so a reply
                            // without the key falls through to the error branch instead of
                            // throwing.
                            String flag = jsonObject.optString("flag");
                            LOG.i("loadInitInfo",t);
                            //mac码优先
                            if (flag.equals("0")) {
                                PreferenceUitl.getInstance(context).saveBoolean(
                                        "USE_MAC_DEVICEID", true);
                            } else if (flag.equals("1")) {
                                PreferenceUitl.getInstance(context).saveBoolean(
                                        "USE_MAC_DEVICEID", false);
                            } else {
                                // Any other value, such as "2" or an empty string, is treated as a
                                // parameter error. The stored preference is left unchanged, so
                                // getDeviceID keeps its previous or default behaviour.
                                LOG.e("loadInitInfo", "check devies faild param error ");
                                failed = true;
                                if (callback != null) {
                                    callback.onError(null);
                                }
                            }
                        } catch (Exception e1) {
                            e1.printStackTrace();
                            failed = true;
                            if (callback != null) {
                                callback.onError(null);
                            }
                        } finally {
                            // On success the caller gets the raw response text, not a parsed
                            // object. The preference has already been written by this point.
                            if (callback != null && !failed) {
                                callback.onResponse(t);
                            }
                        }
                    }
                });
    }
    /**
     * 初始化接口
     */
    public static void initInfo(final Context context, final ApiCallback callback) {
        // Unlike loadInitInfo, this call does not check for a network connection first. An offline
        // device therefore gets the failure through onError with OkHttpUtils' exception.
        Map<String,String> params = new HashMap<>();
        // Reading the MAC address is guarded, so if it throws, the "mac" key is simply left out
        // instead of aborting the request.
        try {
            params.put("mac", Encrypt.encryptToMD5(Utils.getLocalMacAddressFromWifiInfo(context)));
        } catch (Exception e) {
            LOG.i("mac","获取mac地址失败");
        }
        String userTk = InitInfo.getUserTk(context);
        //是否是第三方登陆，如果是则不带usertk
        boolean contains = Arrays.asList(UserLogoutBySdkEvent.thirdLoginChannels).contains(Launcher.mChannel);
        // The stored token is sent only when auto-login is on (the preference defaults to true)
        // and the channel is not a third-party one. For example, a channel listed in
        // thirdLoginChannels never sends userTk, even with auto-login enabled.
        if(PreferenceUitl.getInstance(context).getBoolean("isAotuLogin",true) && !contains) {
            params.put("userTk", userTk);
        }
        params.put("model", Build.MODEL);
        params.put("uuid", Utils.getDeviceUUID(context));
        params.put("appName", Launcher.mAppName);
        // Only the key names are logged, so the token and device values stay out of the log.
        LOG.i("userinfo initInfo:",params.keySet().toString());
        OkHttpUtils
                .post()
                .headers(getHeader())
                .url(ApiConstant.getInitInfoUrl)
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LOG.i("onError", e.getMessage());
                        if (callback != null) {
                            callback.onError(e);
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LOG.i("userinfo:", response);
                        if (callback != null) {
                            // The reply is parsed into InitInfo before it is handed on. The same
                            // bean type is used for the WeChat login check and for fastLogin.
                            InitInfo initInfo = GsonUtil.parseJsonToBean(response, InitInfo.class);
                            callback.onResponse(initInfo);
                        }
                    }
                });
    }


    /**
     * 获取微信登录二维码地址
     */
    public static void getQrUrl(final ApiCallback callback) {

        // Convenience overload that takes its InitInfo from the running Launcher instance. It
        // relies on Launcher.getInstance() returning an instance.
        InitInfo initInfo = Launcher.getInstance().getInitInfo();
        getQrUrl(initInfo, callback);

    }
    /**
     * Requests the login QR address for this device. It is identified by the vMacNum and uuidInt
     * values of the given InitInfo.
     */
    public static void getQrUrl(InitInfo initInfo, final ApiCallback callback) {
        // Without InitInfo the method returns silently and the callback is never invoked, so
        // callers must not wait indefinitely for a reply.
        if (initInfo == null) {
            return;
        }
        Map<String,String> params = new HashMap<>();
        // Numeric InitInfo fields are turned into strings by concatenation, because OkHttpUtils
        // parameters are string-to-string.
        params.put("vMacNum", "" + initInfo.getVMacNum());
        params.put("uuidInt", "" + initInfo.getUuidInt());
        LOG.e(TAG, "getQrUrl params：" + params.toString());
        OkHttpUtils
                .post()
                .headers(getHeader())
                .url(ApiConstant.getQrUrl)
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LOG.i("onError", "onError");
                        if (callback != null) {
                            callback.onError(e);
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LOG.i("getQrUrl", response);
                        if (callback != null) {
                            // The raw response string is passed through. Parsing the QR address
                            // out of it is left to the caller.
                            callback.onResponse(response);
                        }
                    }
                });
    }
    /**
     * 微信登录接口
     *
     * @param code 已获得的微信code
     * @param callback
     */
    public static void wxPhoneLogin(Context context, String code, final ApiCallback callback){
        // Exchanges a WeChat authorization code for an SDK login over GET with the shared headers.
        // The parameters depend on whether WxLoginHelper holds a pending AsyncAccount.
        Map<String, String> param = new HashMap<>();
        AsyncAccount asyncAccount = WxLoginHelper.getInstance().getAsyncAccount();
        // Starts as an empty string, so a failed MAC read still sends "mac" (or "macPhone") with
        // an empty value rather than leaving the key out.
        String mac = "";
        try {
            mac = Encrypt.encryptToMD5(Utils.getLocalMacAddressFromWifiInfo(context));
        } catch (Exception e) {
            LOG.i("wxPhoneLogin","获取mac地址失败");
        }
        String uuid =Utils.getDeviceUUID(context);
        // With no pending account, the phone logs in as itself, using its own MAC digest, UUID and
        // app name.
        if (asyncAccount == null){
            param.put("mac", mac);
            param.put("uuid", uuid);//设备
            param.put("appName", Launcher.mAppName);
        }else{
            param.put("mac", asyncAccount.getMac());
            param.put("uuid", asyncAccount.getUuid());
            param.put("macPhone", mac);
            param.put("uuidPhone", uuid);//手机
            param.put("appNamePhone", Launcher.mAppName);
            param.put("tvVisitorName", asyncAccount.getUname());
            param.put("appName", asyncAccount.getAppName());
            // needAutoBind is always "0" on this branch. The other branch does not send the key at
            // all.
            param.put("needAutoBind", "0");//是否自动绑定
        }
        param.put("code", code);
        LOG.i("wxPhoneLogin 参数：", param.toString());
        OkHttpUtils.get()
                .headers(getHeader())
                .url(ApiConstant.WEI_CHAT_LOGIN)
                .params(param)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LOG.i("onError", "onError");
                        if (callback != null) {
                            callback.onError(e);
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (callback != null) {
                            // The raw response is forwarded. Callers parse the login result
                            // themselves.
                            callback.onResponse(response);
                        }
                    }
                });
    }

    /**
     * 短信登录接口，区号固定为86
     *
     * @param phone
     * @param code 验证码
     * @param callback
     */
    public static void messageLogin(String phone, String code,String appName, String uuidInt, final ApiCallback<BindResultInfo_SMS> callback){
        // SMS-code login; the zone is always "86", whatever number is passed. The reply is parsed
        // into BindResultInfo_SMS, the same bean used by the password, phone-number and fast
        // logins.
        Map<String, String> param = new HashMap<>();
        param.put("phone", phone);
        param.put("zone", "86");
        param.put("code", code);
        param.put("appName", appName);
        param.put("uuidInt", uuidInt);
        OkHttpUtils.get()
                .headers((getHeader()))
                .url(ApiConstant.SMSINFO)
                .params(param)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LOG.i("onError", "onError");
                        if (callback != null) {
                            callback.onError(e);
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (callback != null) {
                            // Parsing happens inside the null check, so a null callback skips the
                            // work entirely.
                            BindResultInfo_SMS bindResultInfo_sms = GsonUtil.parseJsonToBean(response, BindResultInfo_SMS.class);
                            callback.onResponse(bindResultInfo_sms);
                        }
                    }
                });
    }


    /**
     * Polls for the WeChat QR login result using the Launcher instance's InitInfo. If Launcher has
     * no instance yet, the method returns without calling the callback.
     */
    public static void checkWeiChatLogin(final ApiCallback callback) {
        if (Launcher.getInstance() == null) {
            return;
        }
        InitInfo initInfo = Launcher.getInstance().getInitInfo();
        checkWeiChatLogin(initInfo, callback);
    }

    /**
     * 检查微信登录结果
     *
     * @param initInfo
     * @param callback
     */
    public static void checkWeiChatLogin(InitInfo initInfo, final ApiCallback callback) {
        // Sends the same vMacNum and uuidInt pair as getQrUrl, so a poll matches the QR code that
        // getQrUrl issued for this device.
        LOG.i("checkWeiXinLoginInfo", "plugin");

        // A null InitInfo ends the call silently, with no callback, just as in getQrUrl.
        if (initInfo == null) {
            return;
        }
        Map<String,String> params = new HashMap<>();
        params.put("vMacNum", "" + initInfo.getVMacNum());
        params.put("uuidInt", "" + initInfo.getUuidInt());

        OkHttpUtils
                .post()
                .headers(getHeader())
                .url(ApiConstant.getWXLoginUrl)
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LOG.i("onError", "onError");
                        if (callback != null) {
                            callback.onError(e);
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LOG.i("checkDevicesIdUrl", response);
                        if (callback != null) {
                            // The poll result is parsed as InitInfo, the same type initInfo and
                            // fastLogin return.
                            InitInfo weiChat = GsonUtil.parseJsonToBean(response, InitInfo.class);
                            callback.onResponse(weiChat);
                        }
                    }
                });
    }

    /**
     * 注销登录
     */
    public static void logout(Context context, final ApiCallback<String> callback) {
        // Logs the current session out on the server. It needs Launcher's InitInfo for the device
        // identifiers and returns silently, with no callback, when that is null.
        InitInfo initInfo = Launcher.getInstance().getInitInfo();
        if (initInfo == null) {
            return;
        }

        // The token is read from storage each time rather than taken from InitInfo, so the logout
        // uses whatever token is currently saved.
        String userTk = InitInfo.getUserTk(context);
        Map<String,String> params = new HashMap<>();
        params.put("vMacNum", "" + initInfo.getVMacNum());
        params.put("uuidInt", "" + initInfo.getUuidInt());
        params.put("userTk", userTk);
        LOG.e(TAG, "logout");
        OkHttpUtils
                .post()
                .headers(getHeader())
                .url(ApiConstant.loginOutUrl)
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LOG.i("onError", "onError" + e.getMessage());
                        if (callback != null) {
                            callback.onError(e);
                        }
                        LOG.i("注销登录失败", "");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LOG.i("checkDevicesIdUrl", response);
                        if (callback != null) {
                            // The raw body is forwarded. The code only logs it as a success
                            // message; it does not check the reply's content.
                            callback.onResponse(response);
                        }
                        LOG.i("注销登录成功", response);
                    }
                });
    }

    /**
     * 快速登录接口
     */
    public static void fastLogin(Context context, final ApiCallback callback) {
        // Device-based quick login. The "mac" value comes from this class's getDeviceID, so after
        // loadInitInfo has stored flag "1" it actually carries the plain device UUID rather than a
        // MAC digest.
        Map<String,String> params = new HashMap<>();
        params.put("mac", getDeviceID(context));
        params.put("macEnhance", Encrypt.encryptToMD5(Utils.getDeviceID(context)));
        params.put("appName", Launcher.mAppName);
        OkHttpUtils
                .post()
                .headers(getHeader())
                .url(ApiConstant.fastLoginUrl)
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LOG.i("fastLoginUrl-onError:", e.getMessage());
                        if (callback != null) {
                            callback.onError(e);
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LOG.i("fastLoginUrl", response);
                        if (callback != null) {
                            // Parsed into InitInfo, so callers get the same shape as from
                            // initInfo.
                            InitInfo initInfo = GsonUtil.parseJsonToBean(response, InitInfo.class);
                            callback.onResponse(initInfo);
                        }
                    }
                });
    }

    /**
     * 根据eventId查询二维码
     */
    public static void getQRByEventId(String eventId, final ApiCallback<SyncInfo> callback) {
        // Looks up a QR record by eventId over GET with the shared headers. The reply is parsed
        // into SyncInfo.
        Map<String,String> params = new HashMap<>();
        params.put("eventId", eventId);
        OkHttpUtils.get()
                .headers(getHeader())
                .url(ApiConstant.QR_QUERY_BY_EVENTID)
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LOG.i("getQRByEventId-onError:", e.getMessage());
                        if (callback != null) {
                            callback.onError(e);
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // The log tag repeats fastLoginUrl even though this is the event-id
                        // lookup, so search the logs by response content rather than by tag.
                        LOG.i("fastLoginUrl", response);
                        if (callback != null) {
                            SyncInfo syncInfo = GsonUtil.parseJsonToBean(response, SyncInfo.class);
                            callback.onResponse(syncInfo);
                        }
                    }
                });
    }

    /**
     * 获取设备id
     *
     * @param context
     * @return
     */
    public static String getDeviceID(Context context) {
        // 默认是true
        if (PreferenceUitl.getInstance(context).getBoolean(
                "USE_MAC_DEVICEID", true)) {
            // USE_MAC_DEVICEID defaults to true, so before loadInitInfo has ever stored a flag,
            // the identifier is the MD5 of the Wi-Fi MAC address.
            return Encrypt.encryptToMD5(Utils.getLocalMacAddressFromWifiInfo(context));
        } else {
            // When the preference is false, the UUID is returned as is, without hashing, unlike
            // the MAC branch.
            return Utils.getDeviceUUID(context);
        }
    }

    /**
     * Supplies the common request headers from ApiContext, keyed to Launcher.activity. When no
     * activity is set, an empty map is returned, so requests still go out, just without those
     * headers.
     */
    private static Map<String, String> getHeader(){
        Context context = Launcher.activity;
        return context != null ? ApiContext.getInstance(context).getHeaders() : new HashMap<String, String>();
    }
    /**
     * 获取自定义列表
     *
     * @param appid
     */
    public static void customList(String appid, final ApiCallback<CustomListInfo> callback) {
        // Fetches the custom list for an app id over GET with the shared headers. The callback is
        // used without a null check, so a non-null callback is a precondition.
        OkHttpUtils.get()
                .headers(getHeader())
                .url(ApiConstant.CUSTOM_LIST)
                .addParams("appId", appid)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        callback.onError(e);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // The reply is parsed into CustomListInfo before it is delivered.
                        CustomListInfo customListInfo = GsonUtil.parseJsonToBean(response, CustomListInfo.class);
                        callback.onResponse(customListInfo);
                    }
                });
    }

    /**
     * 获取微信access_token
     *
     */
    public static void wxAccessToken(String appid, String secret, String code, final ApiCallback<WxLoginInfo> callback) {
        // Calls WeChat's public OAuth token endpoint directly, with the app id, secret and
        // authorization code. No SDK headers are attached. The callback must be non-null, and the
        // reply is parsed into WxLoginInfo.
        OkHttpUtils.get()
                .url("https://api.weixin.qq.com/sns/oauth2/access_token")
                .addParams("appid", appid)
                .addParams("secret", secret)
                .addParams("code", code)
                .addParams("grant_type", "authorization_code")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        callback.onError(e);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        WxLoginInfo wxLoginInfo = GsonUtil.parseJsonToBean(response, WxLoginInfo.class);
                        callback.onResponse(wxLoginInfo);
                    }
                });
    }

    /**
     * 微信登陆来获取用户信息
     *
     * @param openid
     */
    public static void wxUserMsg(String access_token, String openid, final ApiCallback callback) {
        // Asks WeChat's public user-info endpoint for the profile belonging to an access token and
        // openid. The JSON comes back as a raw string, and the callback must be non-null.
        OkHttpUtils.get()
                .url("https://api.weixin.qq.com/sns/userinfo?access_token")
                .addParams("access_token", access_token)
                .addParams("openid", openid)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        callback.onError(e);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        callback.onResponse(response);
                    }
                });
    }

    /**
     * 生成上传账号的二维码
     *
     * @param info
     * @param callback
     */
    public static void getSyncQRCode(String info, final ApiCallback callback) {
        // Falls back to an empty user name when there is no UserLogin or it holds no InitInfo, so
        // the QR request is still sent.
        String userName = "";
        UserLogin userLogin = Launcher.getInstance().getUserLogin();
        if (userLogin != null) {
            InitInfo initInfo = userLogin.getInitInfo();
            if (initInfo != null) {
                userName = initInfo.getUserName();
            }
        }

        Map<String,String> params = new HashMap<>();
        params.put("appId", String.valueOf(Launcher.mAppId));
        params.put("channel", Launcher.mChannel);
        params.put("uname", userName);
        params.put("appName", Launcher.mAppName);
        // Unlike the user-name lookup above, this reads Launcher's InitInfo with no null check, so
        // it requires an initialised session.
        params.put("uuid", "" + Launcher.getInstance().getInitInfo().getUuidInt());
        params.put("info", info);
        LOG.i("getSyncQrCode", params.toString());
        LOG.i("getSyncQrCode.headers", getHeader().toString());
        // POST with the shared headers. The QR content comes back as a raw string for the caller
        // to render.
        OkHttpUtils.post()
                .headers(getHeader())
                .url(ApiConstant.INFO_QRCODE)
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        callback.onError(e);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        callback.onResponse(response);
                    }
                });
    }

    /**
     * 查询该扫描结果
     */
    public static void querySyncResult(String eventId, final ApiCallback callback) {
        // Polls the outcome of a sync QR scan by eventId. The raw reply goes to a callback that
        // must be non-null.
        OkHttpUtils.get()
                .url(ApiConstant.QUERY_SYNC_RESULT)
                .addParams("eventId", eventId)
                .headers(getHeader())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        callback.onError(e);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        callback.onResponse(response);
                    }
                });
    }

    /**
     * 确认上传账号
     */
    public static void syncUpload(String eventId, final ApiCallback<String> callback) {
        // Defaults to an empty name when no UserLogin exists, so the upload confirmation is sent
        // with a blank visitorUserName.
        String visitorUserName = "";
        UserLogin userLogin = Launcher.getInstance().getUserLogin();
        if (userLogin != null) {
            visitorUserName = userLogin.getInitUserName();
        }
        LOG.i("syncUpload", visitorUserName + ",eventId:" + eventId);
        OkHttpUtils.get()
                .url(ApiConstant.SYNC_UPLOAD)
                .addParams("eventId", eventId)
                .addParams("visitorUserName", visitorUserName)
                .headers(getHeader())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        callback.onError(e);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        callback.onResponse(response);
                    }
                });
    }

    /**
     * Requests gift bag data for a user and game over GET. It always sends the fixed syhdAppId
     * value, with the appId argument passed as gameId.
     */
    public static void giftBag(String userName, String appId, final ApiCallback<String> callback) {
        OkHttpUtils.get()
                .url(ApiConstant.GIFT_BAG)
                .addParams("userName", userName)
                .addParams("syhdAppId", "500")
                .addParams("gameId", appId)
                .headers(getHeader())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        callback.onError(e);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        callback.onResponse(response);
                    }
                });
    }

    /**
     * 冻结理由反馈
     *
     * @param userName
     * @param content
     * @param callback
     */
    public static void freezeFeedback(String userName, String content, final ApiCallback<String> callback) {
        // Stays empty if encoding fails, so the request still goes out with blank content. UTF-8
        // is always available on Java platforms, so in practice the encoded text is sent.
        String con = "";
        try {
            //对反馈内容进行URL编码
            con = URLEncoder.encode(content, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        OkHttpUtils.get()
                .url(ApiConstant.FREEZE_FEEDBACK)
                .addParams("userName", userName)
                .addParams("content", con)
                .headers(getHeader())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        callback.onError(e);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        callback.onResponse(response);
                    }
                });
    }

    /**
     * 提交用户身份证信息进行实名认证
     */
    public static void getUserIdCard(String name, String number, final ApiCallback<String> callback) {
        // Submits a name and ID number for real-name checking. This POST carries neither shared
        // nor signed headers, and the account is read through Launcher.activity.
        Map<String,String> params = new HashMap<>();
        params.put("name", name);
        params.put("idcard", number);
        params.put("channel", Launcher.mChannel);
        params.put("xyAccount", InitInfo.getXyCloudUsername(Launcher.activity));
        OkHttpUtils.post()
                .url("https://central.gameportal.example/syhd-anti-addiction/certification/realNameAuth")
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        callback.onError(e);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        callback.onResponse(response);
                    }
                });
    }

    /**
     * 验证userID是否符合提交标准
     *
     * @param userName
     * @param callback
     */
    public static void checkUserIDSubmit(String userName, final ApiCallback<String> callback) {
        // Asks over GET whether the user may submit identity details. The raw reply goes to a
        // callback that must be non-null.
        OkHttpUtils.get()
                .url(ApiConstant.CHECK_USER_ID_SUBMIT)
                .addParams("userName", userName)
                .headers(getHeader())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        callback.onError(e);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        callback.onResponse(response);
                    }
                });
    }

    /**
     * 获取用户中心用户信息
     *
     * @param
     */
    public static void ucGetUserInfo(Context context, final JsonCallback<UCUserInfo> callback) {
        // Passes the JsonCallback straight to OkHttpUtils, so parsing into UCUserInfo is the
        // callback's job. The signature is computed over exactly the params map that is sent, so
        // both must hold the same entries.
        String userTk = InitInfo.getUserTk(context);
        Map<String,String> params = new HashMap<>();
        params.put("userTk", userTk);
        OkHttpUtils.get()
                .url("https://central.gameportal.example/syhd/user/getUserInfo")
                .headers(getUserCenterHeaders(params))
                .params(params)
                .build()
                .execute(callback);
    }

    /**
     * 更新用户中心用户信息
     *
     * @param
     */
    public static void ucUpdateUserInfo(Context context, String nickName, String headPortrait, final JsonCallback<String> callback) {
        String userTk = InitInfo.getUserTk(context);
        // With no stored token, nothing is sent and the callback is never invoked.
        if (userTk == null || userTk.isEmpty()) {
            return;
        }
        Map<String,String> params = new HashMap<>();
        params.put("userTk", userTk);
        params.put("nickName", nickName);
        params.put("headPortrait", headPortrait);
        OkHttpUtils.post()
                .url("https://central.gameportal.example/syhd/user/upUserInfo")
                .headers(getUserCenterHeaders(params))
                .params(params)
                .build()
                .execute(callback);
    }

    /**
     * 列出系统默认图像
     *
     * @param
     * @param callback
     */
    public static void ucGetIconList(Context context, final JsonCallback<List<UCIcon>> callback) {
        // Lists selectable avatar images. imgType is a fixed value, and like userTk it is included
        // in the signed parameters.
        String userTk = InitInfo.getUserTk(context);
        Map<String,String> params = new HashMap<>();
        params.put("userTk", userTk);
        params.put("imgType", "HEAH_PORTRAIT");
        OkHttpUtils.get()
                .url("https://central.gameportal.example/syhd/user/listImg")
                .headers(getUserCenterHeaders(params))
                .params(params)
                .build()
                .execute(callback);
    }

    /*
    * 查询积分规则列表
    *
    * @param
    * @param callback
    * */
    public static void getIntegralRuleList(Context context, final JsonCallback<ExchangeBean> callback){
        // The integral services take the user token under the key "token", not "userTk". The
        // signed headers are computed over that key.
        String userTk = InitInfo.getUserTk(context);
        Map<String, String> params = new HashMap<>();
        params.put("token", userTk);

        OkHttpUtils.post()
                .url("https://central.gameportal.example/syhd-integral/integral/getIntegralRuleList")
                .headers(Api.getUserCenterHeaders(params))
                .params(params)
                .build()
                .execute(callback);
    }

    /*
    * 积分兑换Y币
    *
    * @param
    * @param callback
    * */
    public static void integralExchangeYcoin(Context context, String integralId, final JsonCallback<ExchangeResult> callback){
        // Exchanges the points rule identified by integralId for Y coins. It signs the token and
        // id together.
        String userTk = InitInfo.getUserTk(context);
        Map<String, String> params = new HashMap<>();
        params.put("token", userTk);
        params.put("integralId", integralId);
        OkHttpUtils.post()
                .url("https://central.gameportal.example/syhd-integral/integral/integralExchangeYcoin")
                .headers(Api.getUserCenterHeaders(params))
                .params(params)
                .build()
                .execute(callback);
    }

    /**
     * 验证支付
     * @param context
     * @param callback
     */
    public static void verificationPayment(Context context,final JsonCallback<String> callback){
        // Signed POST carrying only the token. The reply text is handed to the JsonCallback for
        // parsing.
        String userTk = InitInfo.getUserTk(context);
        Map<String, String> params = new HashMap<>();
        params.put("token", userTk);
        OkHttpUtils.post()
                .url("https://central.gameportal.example/syhd-integral/integral/queryVerificationPayment")
                .headers(Api.getUserCenterHeaders(params))
                .params(params)
                .build()
                .execute(callback);
    }




    /**
     * 获取钱包信息
     *
     * @param
     * @param callback
     */
    public static void getWalletInfo(Context context, final JsonCallback<List<YRecharge>> callback) {
        // Wallet lookup; tradeType and productType are fixed, so only Y-coin recharge entries are
        // requested.
        String userTk = InitInfo.getUserTk(context);
        Map<String,String> params = new HashMap<String,String>();
        params.put("userTk", userTk);
        params.put("tradeType", "R");
        params.put("productType", "Y_COIN_RECHARGE");
        OkHttpUtils.get()
                .url("https://central.gameportal.example/syhd/fund/getWalletInfo")
                .headers(getUserCenterHeaders(params))
                .params(params)
                .build()
                .execute(callback);
    }

    /**
     * 获取用户消费明细
     *
     * @param
     * @param callback
     */
    public static void getUserConsume(Context context, int startPage, int pageSet, final JsonCallback<List<WalletDetail>> callback) {
        // Paging integers are turned into strings for the query, for example page 1 of size 20
        // becomes "1" and "20".
        String userTk = InitInfo.getUserTk(context);
        Map<String,String> params = new HashMap<String,String>();
        params.put("userTk", userTk);
        params.put("startPage", String.valueOf(startPage));
        params.put("pageSet", String.valueOf(pageSet));
        OkHttpUtils.get()
                .url("https://central.gameportal.example/syhd/fund/getUserConsume")
                .headers(getUserCenterHeaders(params))
                .params(params)
                .build()
                .execute(callback);
    }

    /**
     * 生成交易订单，充值或消费
     *
     * @param
     * @param callback
     */
    public static void order(Context context, String commodCode, String num, final JsonCallback<OrderInfo> callback) {
        // Default order shape: pays in "R_COIN" with trade type "R". The other overload lets the
        // caller choose both.
        reqOrderParams(context, commodCode, num, "R_COIN", "R", callback);
    }

    /**
     * 生成交易订单，充值或消费
     *
     * @param
     * @param callback
     */
    public static void order(Context context, String commodCode, String num, String payCurrency, String tradeType, final JsonCallback<OrderInfo> callback) {
        reqOrderParams(context, commodCode, num, payCurrency, tradeType, callback);
    }

    /**
     * Shared builder for both order overloads. The user-center headers are signed over exactly
     * these six parameters.
     */
    private static void reqOrderParams(Context context, String commodCode, String num, String payCurrency, String tradeType, final JsonCallback<OrderInfo> callback) {
        String userTk = InitInfo.getUserTk(context);
        Map<String,String> params = new HashMap<String,String>();
        params.put("userTk", userTk);
        params.put("commodCode", commodCode);
        params.put("payCurrency", payCurrency);
        // price always goes out as an empty string, so the amount is left to the commodity code
        // and quantity.
        params.put("price", "");
        // String.valueOf on a String returns the same text, but a null num becomes the literal
        // "null" instead of an exception.
        params.put("num", String.valueOf(num));
        params.put("tradeType", tradeType);
        OkHttpUtils.get()
                .url("https://central.gameportal.example/syhd/fund/order")
                .headers(getUserCenterHeaders(params))
                .params(params)
                .build()
                .execute(callback);
    }

    /**
     * 查询交易流水
     *
     * @param
     * @param callback
     */
    public static void orderCallback(Context context, String orderNo, final JsonCallback<CheckOrderStatus> callback) {
        // Queries an order's status by order number, with signed headers. The reply is parsed by
        // the JsonCallback into CheckOrderStatus.
        String userTk = InitInfo.getUserTk(context);
        Map<String,String> params = new HashMap<String,String>();
        params.put("userTk", userTk);
        params.put("orderNo", orderNo);
        OkHttpUtils.get()
                .url("https://central.gameportal.example/syhd/fund/orderCallback")
                .headers(getUserCenterHeaders(params))
                .params(params)
                .build()
                .execute(callback);
    }

    /**
     * 通知服务器订单支付完成
     *
     * @param
     * @param callback
     */
    public static void orderNotifyJson(Context context, String orderNo, String exterOrderNo, final JsonCallback<OrderNotify> callback) {
        // Reports an external payment number against the SDK order number. Both are signed
        // together with the token.
        String userTk = InitInfo.getUserTk(context);
        Map<String,String> params = new HashMap<String,String>();
        params.put("userTk", userTk);
        params.put("orderNo", orderNo);
        params.put("exterOrderNo", exterOrderNo);
        OkHttpUtils.get()
                .url("https://central.gameportal.example/syhd/fund/orderNotifyJson")
                .headers(getUserCenterHeaders(params))
                .params(params)
                .build()
                .execute(callback);
    }

    /**
     * 获取常见问题
     *
     * @param
     * @param callback
     */
    public static void getQuestionList(Context context, final JsonCallback<List<UCQuestion>> callback) {
        // The query sends only infoType; the token is read but not put into the signed or sent
        // parameters.
        String userTk = InitInfo.getUserTk(context);
        Map<String,String> params = new HashMap<>();
        params.put("infoType", "PROBLEM");
        OkHttpUtils.get()
                .url("https://central.gameportal.example/syhd/user/getInfo")
                .headers(getUserCenterHeaders(params))
                .params(params)
                .build()
                .execute(callback);
    }

    /**
     * 获取红点标记
     *
     * @param
     * @param callback
     */
    public static void getRedPoint(Context context, final JsonCallback<List<UCRedPoint>> callback) {
        // An empty map is signed and no query parameters are attached, so the signature covers an
        // empty parameter set.
        Map<String,String> params = new HashMap<String,String>();
        OkHttpUtils.get()
                .url("https://central.gameportal.example/syhd/user/getTag")
                .headers(getUserCenterHeaders(params))
                .build()
                .execute(callback);
    }

    /**
     * 获取优惠券商城列表
     *
     * @param
     * @param callback
     */
    public static void getCouponBeanList(Context context,String channelName, String gameCode, int startPage, int pageSet, final JsonCallback<List<CouponBean>> callback) {
        // Paged coupon-mall listing. channelName and gameCode travel as headers, not parameters,
        // so they are outside the signature.
        String userTk = InitInfo.getUserTk(context);

        Map<String,String> params = new HashMap<String,String>();
        params.put("userTk", userTk);
        params.put("startPage", String.valueOf(startPage));
        params.put("pageSet", String.valueOf(pageSet));

        Map<String,String> headerMap = new HashMap<>();
        headerMap.put("channelName", channelName);
        headerMap.put("gameCode", gameCode);
        // Signed headers are merged after the two custom ones, so a same-named key from
        // getUserCenterHeaders would overwrite them.
        headerMap.putAll(getUserCenterHeaders(params));
        OkHttpUtils.get()
                .url("https://central.gameportal.example/syhd/fund/couponMall")
                .headers(headerMap)
                .params(params)
                .build()
                .execute(callback);
    }

    /**
     * 获取我的优惠券
     *
     * @param
     * @param callback
     */
    public static void getMineCouponLists(Context context, int startPage, int pageSet, final JsonCallback<List<MineCoupon>> callback) {
        String userTk = InitInfo.getUserTk(context);
        Map<String,String> params = new HashMap<String,String>();
        params.put("userTk", userTk);
        params.put("startPage", String.valueOf(startPage));
        params.put("pageSet", String.valueOf(pageSet));
        OkHttpUtils.get()
                .url("https://central.gameportal.example/syhd/fund/myCoupon")
                .headers(getUserCenterHeaders(params))
                .params(params)
                .build()
                .execute(callback);
    }

    /**
     * 查询可用优惠券
     *
     * @param
     * @param callback
     */
    public static void getDiscountInfo(Context context,String channelName, String gameCode,String commodityCode, String price, String num, String page, String size, final JsonCallback<DiscountInfos> callback) {
        // Available-coupon lookup for a commodity, price and quantity. All values arrive as
        // strings and are sent unchanged.
        String userTk = InitInfo.getUserTk(context);
        Map<String,String> params = new HashMap<String,String>();
        params.put("userTk", userTk);
        params.put("commodityCode", commodityCode);
        params.put("price", price);
        params.put("num", num);
        params.put("page", page);
        params.put("size", size);

        Map<String,String> headerMap = new HashMap<>();
        headerMap.put("channelName", channelName);
        headerMap.put("gameCode", gameCode);
        headerMap.putAll(getUserCenterHeaders(params));
        OkHttpUtils.get()
                .url("https://central.gameportal.example/syhd/fund/usableCoupon")
                .headers(headerMap)
                .params(params)
                .build()
                .execute(callback);
    }

    /**
     * 领取优惠券
     *
     * @param
     * @param callback
     */
    public static void fresPay(Context context,String channelName, String gameCode,String couponCode, final JsonCallback<ReceiveStatus> callback) {
        // Claims a coupon by code. As in the coupon mall, channel and game are sent as headers
        // outside the signature.
        String userTk = InitInfo.getUserTk(context);
        Map<String,String> params = new HashMap<String,String>();
        params.put("userTk", userTk);
        params.put("couponCode", couponCode);

        Map<String,String> headerMap = new HashMap<>();
        headerMap.put("channelName", channelName);
        headerMap.put("gameCode", gameCode);
        headerMap.putAll(getUserCenterHeaders(params));
        OkHttpUtils.get()
                .url("https://central.gameportal.example/syhd/fund/couponReceive")
                .headers(headerMap)
                .params(params)
                .build()
                .execute(callback);
    }

    /**
     * 获取优惠券商城广播
     *
     * @param
     */
    public static void getCouponMallTip(Context context, final JsonCallback<CouponMallTip> callback) {
        // Like getRedPoint, this signs an empty parameter map and sends no query parameters.
        Map<String,String> params = new HashMap<String,String>();
        OkHttpUtils.get()
                .url("https://central.gameportal.example/syhd/user/getCouponMallBroadcast")
                .headers(getUserCenterHeaders(params))
                .build()
                .execute(callback);
    }

    /**
     * 用户中心header
     *
     * @param
     * @return
     */
    public static Map<String, String> getUserCenterHeaders(Map<String, String> params) {
        // Builds the signed header set. The same timestamp and nonce strings go into both the
        // headers and the signature input, so the server can recompute the sign from what it
        // receives.
        String appKey = "YOUR_APP_KEY";
        String appsecret = "YOUR_APP_SECRET";
        // Uses milliseconds since the epoch, so each call produces a fresh value, as does the
        // nonce from Util.GetRandom.
        String timestamp = String.valueOf(System.currentTimeMillis());
        String nonce = String.valueOf(Util.GetRandom());

        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("appkey", appKey);
        headerMap.put("timestamp", timestamp);
        headerMap.put("nonce", nonce);

        // Shared headers are merged after appkey, timestamp and nonce, so a shared header with one
        // of those names would replace it before signing.
        headerMap.putAll(getHeader());

        try {
            // The signature depends on the exact parameter map passed in, so any parameter added
            // afterwards would no longer match it.
            String sign = XiaoyEncryptUtil.GetSign(params, appKey, appsecret, timestamp, nonce);
            headerMap.put("sign", sign);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        return headerMap;
    }


    /**
     * Instance-level variant of ucGetUserInfo that signs and sends whatever parameters the caller
     * supplies to the same user-info endpoint.
     */
    public void okhttpExcute(Map<String, String> params, JsonCallback jsonCallback) {
        OkHttpUtils.get()
                .url("https://central.gameportal.example/syhd/user/getUserInfo")
                .headers(getUserCenterHeaders(params))
                .params(params)
                .build()
                .execute(jsonCallback);
    }

    /**
     * 获取验证码
     */
    public static void getPhoneCode(String appName, String phone, String sendType, final ApiCallback callback) {
        
        // Requests an SMS code over POST with the shared headers. sendType is forwarded unchanged,
        // and the reply arrives as a raw string.
        Map<String,String> params = new HashMap<>();
        params.put("appName", appName);
        params.put("phone", phone);
        params.put("sendType", sendType);
        OkHttpUtils.post()
                .headers(getHeader())
                .url(ApiConstant.GET_PHONE_CODE)
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LOG.i("onError", "onError");
                        if (callback != null) {
                            callback.onError(e);
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LOG.i("getPhoneCode", response);
                        if (callback != null) {
                            callback.onResponse(response);
                        }
                    }
                });
    }
    /**
     * 获取验证码
     */
    public static void getVerifyCode(String appName, String phone, String sendType, final ApiCallback callback) {

        // Same parameters as getPhoneCode, but sent to a different endpoint. Responses are logged
        // under the getPhoneCode tag.
        Map<String,String> params = new HashMap<>();
        params.put("appName", appName);
        params.put("phone", phone);
        params.put("sendType", sendType);
        OkHttpUtils.post()
                .headers(getHeader())
                .url("https://central.gameportal.example/syhd-user-system/api/sendMessageQuestion")
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LOG.i("onError", "onError");
                        if (callback != null) {
                            callback.onError(e);
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LOG.i("getPhoneCode", response);
                        if (callback != null) {
                            callback.onResponse(response);
                        }
                    }
                });
    }







    /**
     * 账号密码登陆
     * @param appName
     * @param userName
     * @param password
     * @param loginType
     * @param callback
     */
    public static void xyPWDLogin(String appName,String userName, String password,String mac, String loginType, final ApiCallback<BindResultInfo_SMS> callback){
        // Account and password login. Only the parameter names are logged, so the password never
        // reaches the log.
        Map<String, String> params = new HashMap<>();
        params.put("appName",appName);
        params.put("userName",userName);
        params.put("password",password);
        params.put("mac",mac);
        params.put("loginType",loginType);
        LOG.i("xyPWDLogin","xyPWDLogin:"+params.keySet().toString());
        OkHttpUtils.post()
                .headers(getHeader())
                .url(ApiConstant.GET_XY_LOGIN)
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LOG.i("onError", "onError");
                        if (callback != null) {
                            callback.onError(e);
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LOG.i("xyPWDLogin", response);
                        if (callback != null) {
                            // Parsed into BindResultInfo_SMS, the same result type as SMS and fast
                            // login, so one handler can serve all of them.
                            BindResultInfo_SMS bindResultInfo_sms = GsonUtil.parseJsonToBean(response, BindResultInfo_SMS.class);
                            callback.onResponse(bindResultInfo_sms);
                        }
                    }
                });
    }

    /**
     * 手机号登陆
     * @param phone
     * @param code 验证码
     * @param callback
     */
    public static void phnumberLogin(String appName,String phone,  String uuidInt,String code,String password, final ApiCallback<BindResultInfo_SMS> callback){
        // Phone-number login carrying both an SMS code and a password. The server decides which
        // one to use; this method sends both as given.
        Map<String, String> params = new HashMap<>();
        params.put("appName",appName);
        params.put("phone",phone);
        params.put("uuidInt",uuidInt);
        params.put("code",code);
        params.put("password",password);
        OkHttpUtils.post()
                .headers(getHeader())
                .url(ApiConstant.GET_PHNUMBER_LOGIN)
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LOG.i("onError", "onError");
                        if (callback != null) {
                            callback.onError(e);
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LOG.i("phnumberLogin", response);
                        if (callback != null) {
                            BindResultInfo_SMS bindResultInfo_sms = GsonUtil.parseJsonToBean(response, BindResultInfo_SMS.class);
                            callback.onResponse(bindResultInfo_sms);
                        }
                    }
                });
    }

    /**
     * 注册账号
     * @param appName
     * @param userName
     * @param password
     * @param mac
     * @param callback
     */
    public static void xyRegister(String appName, String userName, String password, String mac, final ApiCallback<RegisterResult> callback){
        // Creates an account from a user name, password and device MAC. The reply is parsed into
        // RegisterResult.
        Map<String, String> params = new HashMap<>();
        params.put("appName",appName);
        params.put("userName",userName);
        params.put("password",password);
        params.put("mac",mac);
        OkHttpUtils.post()
                .headers(getHeader())
                .url(ApiConstant.GET_XY_REGISTER)
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LOG.i("onError", "onError");
                        if (callback != null) {
                            callback.onError(e);
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LOG.i("xyRegister", response);
                        if (callback != null) {
                            RegisterResult baseResult = GsonUtil.parseJsonToBean(response, RegisterResult.class);
                            callback.onResponse(baseResult);
                        }
                    }
                });
    }


    /**
     * 获取快速登录的账号
     * @param appName
     * @param mac
     * @param macEnhance
     * @param callback
     */
    public static void getXYAccount(String appName,String macEnhance, String mac,final ApiCallback<XYFastAccount> callback){
        // Asks the server to generate a quick-login account for this device. The full parameter
        // map, including values, is logged.
        Map<String, String> params = new HashMap<>();
        params.put("appName",appName);
        params.put("macEnhance",macEnhance);
        params.put("mac",mac);
        LOG.e("getXYAccount","params:"+params.toString());
        OkHttpUtils.post()
                .headers(getHeader())
                .url(ApiConstant.GET_GENERATE_XYACCOUNT)
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LOG.i("onError", "onError");
                        if (callback != null) {
                            callback.onError(e);
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LOG.i("getXYAccount", response);
                        if (callback != null) {
                            XYFastAccount baseResult = GsonUtil.parseJsonToBean(response, XYFastAccount.class);
                            callback.onResponse(baseResult);
                        }
                    }
                });
    }


    /**
     * 快速登录
     * @param appName
     * @param macEnhance
     * @param mac
     * @param userName
     * @param password
     * @param callback
     */
    public static void xyFastLogin(String appName, String macEnhance, String mac, String userName, String password, final ApiCallback<BindResultInfo_SMS> callback){
        // Logs in with the generated account together with both device identifiers. Only the key
        // names are logged, because the map holds the password.
        Map<String, String> params = new HashMap<>();
        params.put("appName",appName);
        params.put("macEnhance",macEnhance);
        params.put("mac",mac);
        params.put("userName",userName);
        params.put("password",password);
        LOG.i("xyFastLogin","params:"+params.keySet().toString());
        OkHttpUtils.post()
                .headers(getHeader())
                .url(ApiConstant.GET_XY_FASTLOGIN)
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LOG.i("onError", "onError");
                        if (callback != null) {
                            callback.onError(e);
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LOG.i("xyFastLogin", response);
                        if (callback != null) {
                            BindResultInfo_SMS bindResultInfo_sms = GsonUtil.parseJsonToBean(response, BindResultInfo_SMS.class);
                            callback.onResponse(bindResultInfo_sms);
                        }
                    }
                });
    }


    /**
     * 根据云账号查询是否与手机号有绑定关系
     * @param xYAccount
     * @param callback
     */
    public static void isXYAccountExist(String xYAccount, final JsonCallback<XYBindInfo> callback){

        // Checks whether a cloud account has a bound phone number, using signed headers. The
        // callback parses XYBindInfo.
        Map<String,String> params = new HashMap<String,String>();
        params.put("xYAccount",xYAccount);
        OkHttpUtils.post()
                .url("https://central.gameportal.example/syhd/user/getPhoneBindByXYAccount")
                .headers(getUserCenterHeaders(params))
                .params(params)
                .build()
                .execute(callback);
    }

    /**
     * 验证短信验证码
     * @param userName
     * @param appName
     * @param code
     * @param callback
     */
    public static void checkSmsCode(String userName, String appName,String code , final JsonCallback<BaseResult> callback){

        // Verifies an SMS code for a user and app. It is signed over these three values and yields
        // a BaseResult.
        Map<String,String> params = new HashMap<String,String>();
        params.put("userName",userName);
        params.put("appName",appName);
        params.put("code",code);
        OkHttpUtils.post()
                .url("https://central.gameportal.example/syhd/user/checkSmsCode")
                .headers(getUserCenterHeaders(params))
                .params(params)
                .build()
                .execute(callback);
    }

    /**
     * 通过短信验证码设置新密码
     * @param phone
     * @param password
     * @param appName
     * @param code
     * @param callback
     */
    public static void setNewPWDByCode(String xYAccount, String phone, String password, String appName, String code , final JsonCallback<RePWDResult> callback){
        // Sets a new password using an SMS code. This uses the shared headers, not the signed set,
        // and xYAccount is not among the sent parameters.
        Map<String,String> params = new HashMap<String,String>();
        params.put("phone",phone);
        params.put("password",password);
        params.put("appName",appName);
        params.put("code",code);
        // Logs key names only, keeping the new password out of the log.
        LOG.i("setNewPWDByCode","params:"+params.keySet().toString());
        OkHttpUtils.post()
                .headers(getHeader())
                .url(ApiConstant.SET_NEW_PWD_BYCODE)
                .params(params)
                .build()
                .execute(callback);
    }
    /**
     * 绑定手机号
     * @param xYAccount
     * @param appName
     * @param phone
     * @param code
     * @param bindPhone
     * @param bindPhoneCode
     * @param callback
     */
    public static void phoneBind(String xYAccount, String appName, String phone, String code,String bindPhone , String bindPhoneCode, final JsonCallback<BaseResult> callback){
        // Phone binding carries both the current phone and code and the new phone and code, all
        // signed together.
        Map<String,String> params = new HashMap<String,String>();
        params.put("xYAccount",xYAccount);
        params.put("appName",appName);
        params.put("phone",phone);
        params.put("code",code);
        params.put("bindPhone",bindPhone);
        params.put("bindPhoneCode",bindPhoneCode);
        // Logs every parameter value, including the verification codes.
        LOG.e("phoneBind","params:"+params.toString());
        OkHttpUtils.post()
                .url("https://central.gameportal.example/syhd/user/phoneBind")
                .headers(getUserCenterHeaders(params))
                .params(params)
                .build()
                .execute(callback);
    }

    /**
     * 修改云账号密码
     * @param xYAccount
     * @param sourcePassword
     * @param newPassword
     * @param callback
     */
    public static void updatePWDByXYAccount(String xYAccount, String sourcePassword, String newPassword, final JsonCallback<RePWDResult> callback){

        // Password change for a cloud account. The old and new passwords are both signed and sent
        // as POST parameters.
        Map<String,String> params = new HashMap<String,String>();
        params.put("xYAccount",xYAccount);
        params.put("sourcePassword",sourcePassword);
        params.put("newPassword",newPassword);
        OkHttpUtils.post()
                .url("https://central.gameportal.example/syhd/user/updatePasswordByXYAccount")
                .headers(getUserCenterHeaders(params))
                .params(params)
                .build()
                .execute(callback);
    }

    /**
     * 查询消息列表
     *
     * @param
     */
    public static void getMessageList(Context context, String gameId, String channel, String terminal, final JsonCallback<List<MessageInfo>> callback) {
        // Signed message list request that carries only the token. gameId, channel and terminal
        // are accepted but not put into the request.
        String userTk = InitInfo.getUserTk(context);
        Map<String,String> params = new HashMap<String,String>();
        params.put("userTk", userTk);
        LOG.i("Api","getMessageList start");
        OkHttpUtils.get()
                .url("https://central.gameportal.example/syhd/campaign/messageList")
                .headers(getUserCenterHeaders(params))
                .params(params)
                .build()
                .execute(callback);
        // Logged as soon as the request is queued, before any reply arrives, because execute is
        // asynchronous.
        LOG.i("Api","getMessageList end");
    }

    /**
     * 消息操作动作上报
     *
     * @param
     */
    public static void messageBack(String messageId, String userTk, final JsonCallback<BaseResult> callback) {
        // Reports a message action. The token is passed in by the caller rather than read from
        // storage.
        Map<String,String> params = new HashMap<String,String>();
        params.put("messageId", messageId);
        params.put("userTk", userTk);
        OkHttpUtils.get()
                .url("https://central.gameportal.example/syhd/campaign/messageBack")
                .headers(getUserCenterHeaders(params))
                .params(params)
                .build()
                .execute(callback);
    }
    /**
     * 查询问卷
     * @param
     */
    public static void getQuestionInfo(String userToken, final JsonCallback<Questionnaire> callback) {
        // Fetches questionnaire details for a token with signed headers. The callback parses
        // Questionnaire.
        Map<String,String> params = new HashMap<String,String>();
        params.put("userTk", userToken);
        OkHttpUtils.post()
                .url("https://central.gameportal.example/syhd-user-system/api/getQuestionInfo")
                .headers(getUserCenterHeaders(params))
                .params(params)
                .build()
                .execute(callback);
    }
    /**
     *提交问卷
     * @param
     */
    public static void submitQuestion(String userToken, String userAnswer, final JsonCallback<BaseResult> callback) {
        // userAnswer is forwarded unchanged and signed together with the token.
        Map<String,String> params = new HashMap<String,String>();
        params.put("userTk", userToken);
        params.put("userAnswer", userAnswer);
        OkHttpUtils.post()
                .url("https://central.gameportal.example/syhd-user-system/api/submitQuestionnaire")
                .headers(getUserCenterHeaders(params))
                .params(params)
                .build()
                .execute(callback);
    }
    /**
     *问卷领取奖励
     * @param
     */
    public static void receiveYCoin(String userToken, String syhdQuestionnaireId, final JsonCallback<BaseResult> callback) {
        // Claims the questionnaire reward for the given questionnaire id, with signed headers.
        Map<String,String> params = new HashMap<String,String>();
        params.put("userTk", userToken);
        params.put("syhdQuestionnaireId", syhdQuestionnaireId);
        OkHttpUtils.post()
                .url("https://central.gameportal.example/syhd-user-system/api/receiveYCoin")
                .headers(getUserCenterHeaders(params))
                .params(params)
                .build()
                .execute(callback);
    }




    /**
     * Wraps a StringCallback itself so that parsing into BaseModel<MessageQueryResult> happens
     * here, with parse failures sent to onError.
     */
    public static void messageQuery(Context context,final JsonCallback<BaseModel<MessageQueryResult>> callback) {
        Map<String, String> params = new HashMap<>();
        String userTk = InitInfo.getUserTk(context);
        params.put("userTk", userTk);
        OkHttpUtils.get()
                .url("https://central.gameportal.example/syhd/campaign/messageQuery")
                .headers(getUserCenterHeaders(params))
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        if (callback != null) {
                            callback.onError(e);
                        }
                    }

                    @Override
                    public void onResponse(String s, int i) {
                        // onResponse is also called inside the try block, so an exception thrown
                        // by the callback's own handler is caught and reported through onError as
                        // well.
                        try {
                            BaseModel<MessageQueryResult> messageQueryResultBaseModel = GsonUtil.jsonToBaseModel(s, MessageQueryResult.class);
                            if (callback != null) {
                                callback.onResponse(messageQueryResultBaseModel);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (callback != null) {
                                callback.onError(e);
                            }
                        }
                    }
                });
    }

    /**
     * 根据消息自动领取优惠券
     * @param couponCode
     * @param callback
     */
    public static void getCoupon(Context context, String channelName, String gameCode,String couponCode, String messageId, final JsonCallback<ReceiveStatus> callback) {
        // Claims a message-linked coupon. Only the token, coupon code and message id are signed
        // and sent; channelName and gameCode are not used.
        String userTk = InitInfo.getUserTk(context);
        Map<String,String> params = new HashMap<String,String>();
        params.put("userTk", userTk);
        params.put("couponCode", couponCode);
        params.put("messageId", messageId);
        OkHttpUtils.get()
                .url("https://central.gameportal.example/syhd/campaign/messageRuleCheck")
                .headers(getUserCenterHeaders(params))
                .params(params)
                .build()
                .execute(callback);
    }

    /**
     *  添加积分领取记录
     */
    public static void addSyhdIntegrallDetail(String token, String videoId, JsonCallback<AddPointBean> callback) {
        // The video id is sent under the generic key "id", signed together with the token.
        Map<String,String> params = new HashMap<>();
        params.put("token", token);
        params.put("id", videoId);
        OkHttpUtils.post()
                .url("https://central.gameportal.example/syhd-integral/integral/addSyhdIntegrallDetail")
                .headers(getUserCenterHeaders(params))
                .params(params)
                .build()
                .execute(callback);
    }

    /**
     * 获取积分任务
     */
    public static void getScoreTask(String userTk, JsonCallback<ScoreTaskBean> callback) {
        // A capacity of 1 is only a sizing hint, and the map grows if more entries are added.
        Map<String, String> params = new HashMap<>(1);
        params.put("token", userTk);
        OkHttpUtils.post()
                .url("https://central.gameportal.example/syhd-integral/integral/integralRecommend")
                .headers(getUserCenterHeaders(params))
                .params(params)
                .build()
                .execute(callback);
    }

    /**
     * 消费奖励
     */
    public static void payGift(String outOrderNo, JsonCallback<List<PayGift>> callback) {
        // Unsigned and sent without headers. Consumption rewards are looked up by the external
        // order number alone.
        Map<String, String> params = new HashMap<>(1);
        params.put("outOrderNo", outOrderNo);
        OkHttpUtils.post()
                .url("https://central.gameportal.example/syhd-integral/integral/payGift")
                .params(params)
                .build()
                .execute(callback);
    }

    /**
     * 获取我的积分
     */
    public static void getMyScore(String userTk, JsonCallback<String> callback) {
        // Unsigned points balance query. The reply text goes to the JsonCallback as a String.
        Map<String, String> params = new HashMap<>(1);
        params.put("token", userTk);
        OkHttpUtils.post()
                .url("https://central.gameportal.example/syhd-integral/integral/getByIntegralToken")
                .params(params)
                .build()
                .execute(callback);
    }

    /**
     * 积分收支明细列表
     */
    public static void getScoreDetail(String userTk, int pageSize, int currentPage, JsonCallback<List<ScoreDetailBean>> callback) {
        // Paging values are turned into strings by concatenation. The map starts at capacity 1 and
        // grows to hold the three entries.
        Map<String, String> params = new HashMap<>(1);
        params.put("token", userTk);
        params.put("pageSize", pageSize + "");
        params.put("currentPage", currentPage + "");
        OkHttpUtils.post()
                .url("https://central.gameportal.example/syhd-integral/integral/querySyhdIntegrallDetail")
                .params(params)
                .build()
                .execute(callback);
    }

    /**
     * 礼包列表
     */
    public static void getGiftPackageList(String userTk, String appId, JsonCallback<List<GiftPackageBean>> callback) {
        // Gift package listing; "version" is always "2", and no headers are attached.
        Map<String,String> params = new HashMap<>();
        params.put("token", userTk);
        params.put("appId", appId);
        params.put("version", "2");
        OkHttpUtils.post()
                .url("https://central.gameportal.example/syhd-integral/packageAction/queryPackageDetaileList")
                .params(params)
                .build()
                .execute(callback);
    }

    /**
     * 兑换礼包
     */
    public static void exchangeGiftPackage(String userTk, String packageId, Map<String,String> header, JsonCallback<Integer> callback) {
        // Headers are supplied by the caller rather than built here. The reply is typed as an
        // Integer by the JsonCallback.
        Map<String,String> params = new HashMap<>();
        params.put("token", userTk);
        params.put("packageId", packageId);
        OkHttpUtils.post()
                .url("https://central.gameportal.example/syhd-integral/packageAction/exchange")
                .headers(header)
                .params(params)
                .build()
                .execute(callback);
    }

    /**
     * 我的礼包列表
     */
    public static void getMyGiftPackageList(String userTk, Map<String,String> header, JsonCallback<MyGiftPackageBean> callback) {
        // Lists the user's claimed gift packages using headers supplied by the caller.
        Map<String,String> params = new HashMap<>();
        params.put("token", userTk);
        OkHttpUtils.post()
                .url("https://central.gameportal.example/syhd-integral/integralGift/getIntegGiftList")
                .headers(header)
                .params(params)
                .build()
                .execute(callback);
    }

    /**
     * 礼包详情
     */
    public static void getGiftPackageDetail(String userTk, String packageId, JsonCallback<GiftPackageDetailBean> callback) {
        // Package detail lookup by token and package id, sent without headers.
        Map<String,String> params = new HashMap<>();
        params.put("token", userTk);
        params.put("packageId", packageId);
        OkHttpUtils.post()
                .url("https://central.gameportal.example/syhd-integral/integralGift/getIntegGiftDetail")
                .params(params)
                .build()
                .execute(callback);
    }

    /**
     * 请求下载地址
     */
    public static void getDownloadUrl(String userTk, Map<String,String> header, JsonCallback<RequestDownloadBean> jsonCallback) {
        // Requests a download address using the token and headers supplied by the caller.
        Map<String,String> params = new HashMap<>();
        params.put("token", userTk);
        OkHttpUtils.post()
                .url("https://central.gameportal.example/syhd-integral/integralGift/download")
                .headers(header)
                .params(params)
                .build()
                .execute(jsonCallback);
    }

    /**
     * 根据云账号获取用户信息
     */
    public static void getUserInfo(String yAccount, final JsonCallback<UserInfoModule> callback){
        // Looks up a user profile by cloud account. The argument is sent under the key
        // "xyAccount".
        Map<String, String> params = new HashMap<>();
        params.put("xyAccount", yAccount);
        OkHttpUtils.post()
                .url("https://central.gameportal.example/syhd-user/user/getUPortByXyAccount")
                .params(params)
                .build()
                .execute(callback);
    }

    /**
     * 提交用户信息
     */
    public static void submitUserInfo(Map<String,String> params, final JsonCallback<UserInfoModule> callback){
        // The caller builds the whole parameter map; it is sent unsigned and without headers.
        OkHttpUtils.post()
                .url("https://central.gameportal.example/syhd-user/user/saveAndUpdate")
                .params(params)
                .build()
                .execute(callback);
    }

    /**
     * 获取邀请码信息
     */
    public static void getInvitationCode(Map<String,String> params, final JsonCallback<InvitationCode> callback){
        // Fetches invitation code data with caller-built parameters and no headers.
        OkHttpUtils.post()
                .url("https://central.gameportal.example/syhd-user/invitation/getInvitationCode")
                .params(params)
                .build()
                .execute(callback);
    }

    /**
     * 填写邀请码
     */
    public static void addUserInvitationRecord(Map<String,String> params, final JsonCallback<AddInvitationCode> callback){
        // Records an invitation code entry. The parameters come entirely from the caller.
        OkHttpUtils.post()
                .url("https://central.gameportal.example/syhd-user/invitation/addUserInvitationRecord")
                .params(params)
                .build()
                .execute(callback);
    }

    /**
     * 检查新版本信息
     *
     */
    public static void checkNewVersion(Map<String, String> params, final JsonCallback<CheckVersion> callback) {
        // Version check over GET with caller-supplied parameters and no headers.
        OkHttpUtils.get()
                .url("https://update.gameportal.example/wshouyou/appUpdateAction_appUpdateProm")
                .params(params)
                .build()
                .execute(callback);
    }

    /**
     *  应用参数配置
     * @param params
     * @param callback
     */
    public static void configParams(Map<String, String> params, final JsonCallback<String> callback) {
        // Fetches app configuration over plain HTTP GET. The reply text goes to the JsonCallback
        // as a String.
        OkHttpUtils.get()
                .url("http://config.devportal.example/dev/param/init")
                .params(params)
                .build()
                .execute(callback);
    }

    /***
     * 获取防沉迷开关状态
     */
    public static void certificationSwitch(JsonCallback<CardResult> callback){
        // Reads the anti-addiction switch for this app and channel. The int app id is stringified,
        // so 1001 becomes "1001".
        Map<String,String> params = new HashMap<>();
        params.put("appid", String.valueOf(Launcher.mAppId));
        params.put("channel", Launcher.mChannel);
        OkHttpUtils.post()
                .url("https://central.gameportal.example/syhd-anti-addiction/switch/getSwitch")
                .params(params)
                .build()
                .execute(callback);
    }

    /***
     * 获取用户实名认证状态
     */
    public static void getCertificationState(JsonCallback<CertificationState> callback){
        // The account comes from Launcher.activity, so this call depends on an activity being set.
        String xyAccount  = InitInfo.getXyCloudUsername(Launcher.activity);//传XY账号
        Map<String,String> params = new HashMap<>();
        params.put("xyAccount", xyAccount);
        OkHttpUtils.post()
                .url("https://central.gameportal.example/syhd-anti-addiction/certification/findByXyAccount")
                .params(params)
                .build()
                .execute(callback);
    }
    /***
     * 上报登录状态
     */
    public static void postLoginState(int loginState, JsonCallback<LoginState> callback){
        // Reports a login-state change. The int is stringified into reportedType, so 1 is sent as
        // "1".
        String xyAccount  = InitInfo.getXyCloudUsername(Launcher.activity);//传XY账号
        Map<String,String> params = new HashMap<>();
        params.put("appid", String.valueOf(Launcher.mAppId));
        params.put("channel", Launcher.mChannel);
        params.put("xyAccount", xyAccount);
        params.put("reportedType", ""+loginState);
        OkHttpUtils.post()
                .url("https://central.gameportal.example/syhd-anti-addiction/reported/activeReported")
                .params(params)
                .build()
                .execute(callback);
    }
    /***
     * 根据XY账号获取用户认证信息
     */
    public static void getUsernameInfo(JsonCallback<RealInfo> callback){
        // Fetches real-name details for the current cloud account, which is read through
        // Launcher.activity.
        String xyAccount  = InitInfo.getXyCloudUsername(Launcher.activity);//传XY账号
        Map<String,String> params = new HashMap<>();
        params.put("xyAccount", xyAccount);
        OkHttpUtils.post()
                .url("https://central.gameportal.example/syhd-anti-addiction/certification/getUserRealNameInfo")
                .params(params)
                .build()
                .execute(callback);
    }
    /***
     * 查询云游戏账号数据
     */
    public static void appQrCodeInfo(Map<String, String> param, final StringCallback callback){
        // Signs the caller's parameter map for the headers and sends the same map, leaving the
        // reply as a raw string.
        OkHttpUtils.post()
                .url("https://central.gameportal.example/syhd-cloud-game-api/gameSdk/appQrcodeInfo")
                .params(param)
                .headers(getUserCenterHeaders(param))
                .build()
                .execute(callback);
    }

    /***
     * 消费验证检测
     */
    public static void payCheck(String payAmount, JsonCallback<PayCheckResult> callback){
        // Checks whether a payment amount is allowed for the current account, app and channel. It
        // is sent without headers.
        String xyAccount  = InitInfo.getXyCloudUsername(Launcher.activity);//传XY账号
        Map<String,String> params = new HashMap<>();
        params.put("appid", String.valueOf(Launcher.mAppId));
        params.put("channel", Launcher.mChannel);
        params.put("xyAccount", xyAccount);
        params.put("payAmount", payAmount);
        OkHttpUtils.post()
                .url("https://central.gameportal.example/syhd-anti-addiction/pay/payCheck")
                .params(params)
                .build()
                .execute(callback);
    }
}
