/*
 * Turns a pay request from the game into a payment flow. run parses the JSON data into StvPayInfo.
 * In cloud mode it forwards the order over IPC. Locally it applies channel rules from the online
 * config, stamps the device type and a shortened detail, picks a pay type, and then opens the
 * matching dialog or calls Launcher.stvPay. The preference keys KEY_YST_TVPAY and KEY_YST_TIMES
 * keep state for one channel's TV pay guide across calls.
 */
package com.lordalia.stvgamesdk.plugin.business;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.lordalia.pay.virtual.XYSDK;
import com.lordalia.paylib.StvPayInfo;
import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.cloud.ApiEventMsg;
import com.lordalia.stvgamesdk.plugin.cloud.IPCServer;
import com.lordalia.stvgamesdk.plugin.cloud.comment.CloudUtil;
import com.lordalia.stvgamesdk.plugin.constant.ApiConstant;
import com.lordalia.stvgamesdk.plugin.interceptor.KeyEventInvocationHandler;
import com.lordalia.stvgamesdk.plugin.utils.DensityUtil;
import com.lordalia.stvgamesdk.plugin.utils.DeviceState;
import com.lordalia.stvgamesdk.plugin.utils.GsonUtil;
import com.lordalia.stvgamesdk.plugin.utils.LOG;
import com.lordalia.stvgamesdk.plugin.utils.OnlineConfigHelper;
import com.lordalia.stvgamesdk.plugin.utils.PreferenceUitl;
import com.lordalia.stvgamesdk.plugin.utils.ToastUtil;
import com.lordalia.stvgamesdk.plugin.utils.Utils;
import com.lordalia.stvgamesdk.plugin.windows.DiscountChooseDialog;
import com.lordalia.stvgamesdk.plugin.windows.MyAlertDialog;

import java.util.HashMap;
import java.util.Map;

public class StvPayEvent extends ObservableEvent {

    public static final String NAME = "StvPayEvent";
    public static final String KEY_YST_TVPAY = "KEY_YST_TVPAY";
    public static final String KEY_YST_TIMES = "KEY_YST_TIMES";

    public void run() {

        LOG.i(NAME + ":", "run");
        // This check runs before the data is parsed. On this channel a non-phone device only gets
        // a toast and the user center, and no order is built.
        if (ApiConstant.CHANNEL_SHIBOYUN_XIAOY.equals(Launcher.mChannel) && !DensityUtil.isPhone(Launcher.getInstance().getContext())) {
            ToastUtil.show(Launcher.getInstance().getContext(), "请下载手机版完成支付");
            KeyEventInvocationHandler.onMenuClickedUserCenter();
            return;
        }

        final StvPayInfo info = GsonUtil.parseJsonToBean(getData(), StvPayInfo.class);
        if (null != info) {
            Log.i(NAME, "订单信息 " + info.toString());

            // Cloud mode sends the order fields straight to the IPC peer and skips every local
            // rule below; money is sent as the text of totalFee.
            if (CloudUtil.isCloud()) {
                ApiEventMsg msg = new ApiEventMsg("pay");
                Map<String, Object> value = new HashMap<String, Object>();
                value.put("orderId", info.getOrderId());
                value.put("goodsId", info.getGoodsId());
                value.put("money", String.valueOf(info.getTotalFee()));
                value.put("payDesc", info.getDetail());
                msg.setValue(value);
                IPCServer.getInstance().sendMessage(GsonUtil.bean2Json(msg));
            } else {
                // For app 1021 on this channel on a TV, each request bumps KEY_YST_TIMES and shows
                // the pay guide. Odd counts stop there and even counts go on to pay. So the first
                // request (times 1) shows only the guide, and the second (times 2) goes on to
                // payment.
                if (Launcher.mAppId == 1021 && ApiConstant.CHANNEL_YISHITENG.equals(Launcher.mChannel) && !DensityUtil.isPhone(Launcher.getInstance().getContext())) {
                    PreferenceUitl.getInstance(Launcher.getInstance().getContext()).saveBoolean(KEY_YST_TVPAY, true);
                    int times = PreferenceUitl.getInstance(Launcher.getInstance().getContext()).getInt(KEY_YST_TIMES, 0);
                    PreferenceUitl.getInstance(Launcher.getInstance().getContext()).saveInt(KEY_YST_TIMES, ++times);
                    Launcher.getInstance().getAdControl().showPayGuide();
                    if (isOdd(times)) {
                        return;
                    }
                } else {
                    // Every other case resets the flag, so KEY_YST_TVPAY reflects only the latest
                    // request.
                    PreferenceUitl.getInstance(Launcher.getInstance().getContext()).saveBoolean(KEY_YST_TVPAY, false);
                }
                info.setTvOrPhone(DensityUtil.isPhone(Launcher.getInstance().getContext()) ? "Phone" : "TV");
                LOG.e(NAME, info.getTvOrPhone() + " = =======  ");

                String prefix = "";
                if (Launcher.getInstance() != null && Launcher.getInstance().getContext() != null) {
                    prefix = DeviceState.getAppName(Launcher.getInstance().getContext()) + "-";
                }
                // The app-name prefix counts toward the 25-character cap. For example, a
                // 5-character prefix leaves room for 20 characters of the original detail.
                String detail = prefix + info.getDetail();
                if (!TextUtils.isEmpty(detail) && detail.length() > 25) {
                    info.setDetail(detail.substring(0, 25));
                } else {
                    info.setDetail(detail);
                }

                String nonsupportPay = OnlineConfigHelper.getInstance().getOnlineConfigParams("nonsupportPay");

                // nonsupportPay is a comma-separated list of channels matched exactly and without
                // trimming, so entries must not carry spaces. A match reports failure through
                // payCallBack with 2 and -2 and stops.
                if (!TextUtils.isEmpty(nonsupportPay)) {
                    String[] nonsupportChannelArray = nonsupportPay.split(",");
                    for (String nonsupportChannel : nonsupportChannelArray) {
                        if (Launcher.mChannel.equals(nonsupportChannel)) {
                            LOG.i(NAME,"不支持支付");
                            Launcher.getInstance().payCallBack(2, -2, "");
                            return;
                        }
                    }
                }

                boolean nonsupprtCurChannel = false;
                String nonsupport_xy_phone_pay = OnlineConfigHelper.getInstance().getOnlineConfigParams("nonsupport_xy_phone_pay");
                LOG.i(NAME, "channels->" + nonsupport_xy_phone_pay);
                // Unlike the nonsupportPay list above, this list is matched ignoring case.
                if(!TextUtils.isEmpty(nonsupport_xy_phone_pay)) {
                    String[] nonsupport_xy_phone_pay_channel = nonsupport_xy_phone_pay.split(",");
                    for (String channel : nonsupport_xy_phone_pay_channel) {
                        if(Launcher.mChannel.toLowerCase().equalsIgnoreCase(channel)) {
                            nonsupprtCurChannel = true;
                            break;
                        }
                    }
                }

                boolean force_use_xiaoy = Utils.useXiaoYPay(Launcher.getInstance().getContext());

                LOG.i(NAME,"nonsupprtCurChannel->"+nonsupprtCurChannel);
                LOG.i(NAME,"isUseChannelPay->"+XYSDK.getInstance().isUseChannelPay());
                LOG.i(NAME,"isPhoneChannel->"+XYSDK.getInstance().isPhoneChannel());

                // pay type: 0 = virtual (xiaoy) pay, 2 = mobile/channel pay
                if(Launcher.mChannel.equalsIgnoreCase("Alixiaoy") || force_use_xiaoy) {
                    // The Alixiaoy channel or the useXiaoYPay setting forces virtual pay before
                    // any other rule is looked at.
                    LOG.i(NAME, "force_use_xiaoy");
                    info.setPayType(0);
                } else {
                    // Channel pay is chosen in three cases: the SDK prefers channel pay and the
                    // device is not a phone, the current channel is in nonsupport_xy_phone_pay, or
                    // the SDK marks a phone channel. Otherwise virtual pay is kept.
                    info.setPayType((XYSDK.getInstance().isUseChannelPay() && !DensityUtil.isPhone(null))
                            || nonsupprtCurChannel
                            || XYSDK.getInstance().isPhoneChannel()
                            ?  2  : 0);
                }
                LOG.i(NAME,"PayType" + info.getPayType());
                int payType = info.getPayType();
                // Virtual pay on a TV goes through the discount chooser. Otherwise the shiboyun
                // channel asks for confirmation first, and every other case pays at once.
                if (payType == 0 && info.getTvOrPhone().equalsIgnoreCase("TV")) {
                    final DiscountChooseDialog discountChooseDialog = new DiscountChooseDialog(Launcher.getInstance().getContext(), info);
                    discountChooseDialog.show();
                } else if (Launcher.mChannel.equalsIgnoreCase("shiboyun")) {
                    final MyAlertDialog alertDialog = MyAlertDialog.getInstance(Launcher.getInstance().getContext());
                    // The shown price is totalFee times 100, so a totalFee of 6.0 reads as 600.0.
                    alertDialog.setAlertMes("确认花费" + (info.getTotalFee() * 100.0) + "云币购买\"" + info.getDetail() + "\"？");
                    alertDialog.setPositiveButton(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alertDialog.dismiss();
                            Launcher.getInstance().stvPay(info);
                        }
                    });
                    alertDialog.show();
                } else {
                    Launcher.getInstance().stvPay(info);
                }
            }
        }
    }

    /**
     * Returns true for odd numbers, negative ones included, since Java's remainder of an odd
     * negative is -1, which is not 0.
     */
    public boolean isOdd(int number) {
        boolean isOdd = false;
        if (number % 2 == 0) {
            isOdd = false;
        } else {
            isOdd = true;
        }
        return isOdd;
    }
}
