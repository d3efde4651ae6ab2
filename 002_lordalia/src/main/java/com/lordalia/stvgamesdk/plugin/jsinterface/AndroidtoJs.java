/*
 * Bridges JavaScript in a WebView to the SDK: one call returns the signed-in user's data as a JSON
 * string, the other takes a payment request as JSON. Calls from JavaScript arrive on a WebView
 * background thread, so `stvPay` only posts the raw JSON to a main-looper Handler, and `pay()`
 * does the work on the UI thread. `pay()` copies the order fields into a new `StvPayInfo`. It
 * picks the pay type from the channel, the online config and `XYSDK` flags. Then it either opens
 * `DiscountChooseDialog` or hands the info straight to `Launcher.stvPay`.
 */
package com.lordalia.stvgamesdk.plugin.jsinterface;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.lordalia.pay.virtual.XYSDK;
import com.lordalia.paylib.StvPayInfo;
import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.bean.InitInfo;
import com.lordalia.stvgamesdk.plugin.business.UserLogin;
import com.lordalia.stvgamesdk.plugin.utils.DensityUtil;
import com.lordalia.stvgamesdk.plugin.utils.DeviceState;
import com.lordalia.stvgamesdk.plugin.utils.GsonUtil;
import com.lordalia.stvgamesdk.plugin.utils.LOG;
import com.lordalia.stvgamesdk.plugin.utils.OnlineConfigHelper;
import com.lordalia.stvgamesdk.plugin.windows.DiscountChooseDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Android提供给js调用的方法.
 */

public class AndroidtoJs {

    /**
     * Used for the device IP lookup and for the phone-or-TV check in `pay()`.
     */
    private Context mContext;

    private static final String TAG = AndroidtoJs.class.getSimpleName();

    private static final int PAY_MESSAGE = 0;

    /**
     * Bound to the main looper so that `pay()`, which may create and show a dialog, runs on the UI
     * thread and not on the JavaScript bridge thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == PAY_MESSAGE) {
                String para = (String) msg.obj;
                pay(para);
            }
        }
    };

    public AndroidtoJs(Context context) {
        mContext = context;
    }

    /**
     * 提供客户端给H5调用的方法：获得用户登录信息.
     * @return 用户登录信息
     */
    @JavascriptInterface
    public String getUserLoginInfo() {

        // Stays empty when no login exists, so the page gets "" instead of null or a partial
        // object.
        String data = "";

        UserLogin userLogin = Launcher.getInstance().getUserLogin();

        if (userLogin != null) {

            InitInfo initInfo = userLogin.getInitInfo();
            // Every value is stored as a string, so numeric fields such as `appId` or `userType`
            // reach the page as JSON strings, not JSON numbers.
            Map<String, String> startParams = new HashMap<>();

            startParams.put("vMacNum", String.valueOf(initInfo.getVMacNum()));
            startParams.put("uuidInt", String.valueOf(initInfo.getUuidInt()));
            startParams.put("appName", Launcher.mAppName);
            startParams.put("appId", String.valueOf(Launcher.mAppId));
            startParams.put("channel", Launcher.mChannel);
            startParams.put("userType", String.valueOf(initInfo.getUserType()));
            startParams.put("userName", initInfo.getUserName());
            startParams.put("userNickName", initInfo.getUserNickName());
            startParams.put("accessToken", initInfo.getAccessToken());
            startParams.put("IP",DeviceState.get(mContext).getIP());

            JSONObject jsonObject = new JSONObject(startParams);

            LOG.i(TAG, "JS调用了Android的getUserLoginInfo()方法");

            data = jsonObject.toString();
        } else {
            LOG.e(TAG, "UserLogin IS NULL!!!");
        }

        return data;
    }

    /**
     * 提供客户端给H5调用的方法：支付.
     * @param payParams 支付需要的参数
     */
    @JavascriptInterface
    public void stvPay(String payParams) {
        Message msg = new Message();
        msg.what = PAY_MESSAGE;
        msg.obj = payParams;
        // Only one pay request can wait in the queue. A second call made before the main thread
        // handles the first is dropped; once the first has been handled, a new call is accepted
        // again.
        if (!handler.hasMessages(PAY_MESSAGE)) {
            handler.sendMessage(msg);
        }
    }

    private void pay(String payParams) {

        LOG.e(TAG, "payParams:" + payParams);

        // Only the fields copied below are taken from the parsed request; pay type, device kind
        // and goods type are set locally and not read from the page.
        StvPayInfo mallOrderInfo = GsonUtil.parseJsonToBean(payParams, StvPayInfo.class);
        StvPayInfo stvPayInfo = new StvPayInfo();

        boolean force_use_xiaoy = false;
        // The config value is read as a JSON array of channel names, matched without regard to
        // case. If it is empty, missing or fails to parse, the flag stays false.
        String force_use_xiaoy_pay = OnlineConfigHelper.getInstance().getOnlineConfigParams("force_use_xiaoy_pay");
        LOG.i(TAG, "force_use_xiaoy_pay:" + force_use_xiaoy_pay);
        if (!TextUtils.isEmpty(force_use_xiaoy_pay)) {
            try {
                JSONArray jsonArray = new JSONArray(force_use_xiaoy_pay);
                for (int index = 0; index < jsonArray.length(); index++) {
                    String channel = (String) jsonArray.get(index);
                    if (Launcher.mChannel.toLowerCase().equalsIgnoreCase(channel)) {
                        force_use_xiaoy = true;
                        break;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // The literal channel, or any channel listed in the online config, forces pay type 0.
        if (Launcher.mChannel.equalsIgnoreCase("Alixiaoy") || force_use_xiaoy) {
            LOG.i(TAG, "force_use_xiaoy");
            stvPayInfo.setPayType(0);
        } else {
            // `&&` binds tighter than `||`, so the type is 2 when channel pay is on and the check
            // returns false, or when `isPhoneChannel()` is true; otherwise it is 0.
            stvPayInfo.setPayType(XYSDK.getInstance().isUseChannelPay() && !DensityUtil.isPhone(null) || XYSDK.getInstance().isPhoneChannel() ? 2 : 0);
        }

        LOG.i(TAG, "PayType" + stvPayInfo.getPayType());

        stvPayInfo.setOrderId(mallOrderInfo.getOrderId());
        stvPayInfo.setGoodsId(mallOrderInfo.getGoodsId());
        stvPayInfo.setTotalFee(mallOrderInfo.getTotalFee());
        stvPayInfo.setNotifyUrl(mallOrderInfo.getNotifyUrl());
        stvPayInfo.setBody(mallOrderInfo.getBody());
        stvPayInfo.setDetail(mallOrderInfo.getDetail());
        stvPayInfo.setAttach(mallOrderInfo.getAttach());
        stvPayInfo.setCpName(mallOrderInfo.getCpName());
        stvPayInfo.setTvOrPhone(DensityUtil.isPhone(mContext) ? "Phone" : "TV");
        stvPayInfo.setGoodsType(2);

        // Only pay type 0 on a TV goes through the discount dialog. Type 2, or any phone device,
        // calls `Launcher.stvPay` directly.
        if (stvPayInfo.getPayType() == 0 && stvPayInfo.getTvOrPhone().equalsIgnoreCase("TV")) {
            DiscountChooseDialog discountChooseDialog = new DiscountChooseDialog(Launcher.getInstance().getContext(), stvPayInfo);
            discountChooseDialog.show();
        } else {
            Launcher.getInstance().stvPay(stvPayInfo);
        }

    }
}
