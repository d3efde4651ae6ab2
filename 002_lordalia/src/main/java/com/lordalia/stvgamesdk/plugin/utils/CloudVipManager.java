/*
 * Singleton that runs the cloud VIP purchase flow: it caches the user's VIP info, loads the goods
 * list, places an order, hands the payment to StvPayEvent, then polls the order status on the
 * main-thread handler until it is paid. The dialog created by openVipMall is the shared view.
 * Goods results, loading state and polling all depend on it, so openVipMall must run before an
 * order is placed or polling can start. On payment success it refreshes VIP info, shows a success
 * dialog and, after a 2-second debounce, notifies the single-slot and registered charge listeners.
 */
package com.lordalia.stvgamesdk.plugin.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.lordalia.paylib.StvPayInfo;
import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.YTSRuntime;
import com.lordalia.stvgamesdk.plugin.bean.LoginResult;
import com.lordalia.stvgamesdk.plugin.bean.VipInfo;
import com.lordalia.stvgamesdk.plugin.business.StvPayEvent;
import com.lordalia.stvgamesdk.plugin.cloud.comment.bean.GoodsVip;
import com.lordalia.stvgamesdk.plugin.cloud.comment.bean.VipOrderInfo;
import com.lordalia.stvgamesdk.plugin.cloud.comment.bean.VipOrderParams;
import com.lordalia.stvgamesdk.plugin.cloud.comment.bean.VipOrderResult;
import com.lordalia.stvgamesdk.plugin.cloud.dialog.CloudVipDialog;
import com.lordalia.stvgamesdk.plugin.cloud.dialog.CloudVipExpiredDialog;
import com.lordalia.stvgamesdk.plugin.cloud.dialog.CloudVipSuccessDialog;
import com.lordalia.stvgamesdk.plugin.cloud.listener.CloudVipView;
import com.lordalia.stvgamesdk.plugin.cloud.presenter.MainPresenter;
import com.lordalia.stvgamesdk.plugin.net.Api;
import com.lordalia.stvgamesdk.plugin.net.JsonCallback;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CloudVipManager {
    /**
     * Preference key holding the JSON of the last goods list received from the server, shown
     * before the network reply arrives.
     */
    private static final String GOODS_LIST_CACHE = "goodsCache";
    private static final String TAGG = "CloudVipManager";
    /**
     * Created eagerly, so the constructor captures whatever Launcher.activity holds when this
     * class is first initialized.
     */
    private static CloudVipManager instance = new CloudVipManager();
    private Context context;
    private List<GoodsVip> goodsVipList = new ArrayList<>();
    private Handler handler = new Handler(Looper.getMainLooper());
    private long startCheckOrderTime;
    private VipInfo vipInfo;
    /**
     * True while a placeOrder request is in flight; both placeOrder callbacks reset it, so a
     * second order is refused until the first gets a reply.
     */
    private boolean orderStatus;
    /**
     * Last order returned by placeOrder; checkOrder polls its order number and the success dialog
     * reads its gift fields.
     */
    private VipOrderInfo vipOrderInfo;
    /**
     * Read by vipBuySuccessReport: a data report is sent only when openType is above 0, after
     * which initBuyType puts both back to -1.
     */
    public volatile int openType = -1;
    public volatile int productSubType = -1;

    /**
     * One reused runnable instance, so handler.removeCallbacks can cancel any pending poll before
     * a new one is posted.
     */
    private final OrderCheckRunable orderCheckRunable = new OrderCheckRunable();
    /**
     * Bumped on every startCheckOrder; each status request captures the current value and ignores
     * its reply if the value has changed. Example: a poll for generation 1 is in flight, a new
     * order moves it to 2, and the late reply for 1 neither reschedules nor shows the success
     * dialog.
     */
    private int checkGeneration;
    private CloudVipView cloudVipView;
    /**
     * Single-slot listeners, replaced on each getVipInfo or openVipMall call; they are notified
     * alongside the registered lists.
     */
    private OnGetVipInfoListener onGetVipInfoListener;
    private OnVipChargeListener onVipChargeListener;
    private Runnable vipBuySuccessRunnable = new Runnable() {
        @Override
        public void run() {
            vipBuySuccessReport();
        }
    };

    private final List<OnVipChargeListener> onVipChargeListenerList = new ArrayList<>();
    private final List<OnGetVipInfoListener> onGetVipInfoListenerList = new ArrayList<>();

    private CloudVipManager() {
        context = Launcher.activity;
    }

    public void initBuyType() {
        openType = -1;
        productSubType = -1;
    }


    public static CloudVipManager getInstance() {
        return instance;
    }


    /**
     * Serves the cached VipInfo when present, otherwise fetches it. The given listener replaces
     * the single-slot one, and the registered listeners are notified in both paths.
     */
    public void getVipInfo(OnGetVipInfoListener onGetVipInfoListener) {
        this.onGetVipInfoListener = onGetVipInfoListener;

        if (vipInfo == null) {
            refreshVipInfo();
        } else {
            if (onGetVipInfoListener != null) {
                onGetVipInfoListener.onSuccess(vipInfo);
            }
            notifyVipInfo(vipInfo);
        }
    }

    public void resetGetVipInfoListener() {
        onGetVipInfoListener = null;
    }

    private void notifyVipInfo(VipInfo vipInfo) {
        synchronized (onGetVipInfoListenerList) {
            for (OnGetVipInfoListener vip : onGetVipInfoListenerList) {
                vip.onSuccess(vipInfo);
            }
        }
    }

    /**
     * With no logged-in account no request is made and no listener is called back.
     */
    public void refreshVipInfo() {
        LoginResult loginResult = YTSRuntime.getInstance().getCurrentLoginAccount();
        if (loginResult != null) {
            Api.getVipUserInfo(loginResult.getXyAccount(), new JsonCallback<VipInfo>() {
                @Override
                public void onError(Exception e) {
                    if (onGetVipInfoListener != null) {
                        onGetVipInfoListener.onFailure();
                    }
                    for (OnGetVipInfoListener vip : onGetVipInfoListenerList) {
                        vip.onFailure();
                    }
                }

                @Override
                public void onResponse(VipInfo response) {
                    // Stored even when null, so a null reply makes the next getVipInfo fetch
                    // again.
                    vipInfo = response;
                    if (vipInfo != null && Launcher.presenter != null) {
                        // The expired dialog appears once per expiry: the key is set the first
                        // time expiry is seen and cleared once the user is no longer expired, so a
                        // later expiry shows it again.
                        if (vipInfo.getExpireVipUser() != 1) {
                            Launcher.presenter.removeVipExpiredKey();
                        } else {
                            boolean vipExpiredKey = Launcher.presenter.isHasVipExpiredKey();
                            if (!vipExpiredKey) {
                                Launcher.presenter.setVipExpired(true);
                                CloudVipExpiredDialog cloudVipExpiredDialog = new CloudVipExpiredDialog(Launcher.activity);
                                cloudVipExpiredDialog.show();
                            }
                        }
                    }
                    LOG.i(TAGG, "vipInfo: " + response);
                    if (onGetVipInfoListener != null) {
                        onGetVipInfoListener.onSuccess(vipInfo);
                    }
                    notifyVipInfo(vipInfo);
                }
            });
        }
    }

    public void releaseVipInfo() {
        vipInfo = null;
    }

    /**
     * Shows the cached list at once, then requests fresh data. A non-null reply replaces both the
     * in-memory list and the cache. Errors are ignored, leaving the cached list on screen.
     */
    public void getVipGoodsInfo() {
        String cache = PreferenceUitl.getInstance(context).getString(GOODS_LIST_CACHE, "");
        if (!TextUtils.isEmpty(cache)) {
            Type type = new TypeToken<List<GoodsVip>>() {
            }.getType();
            // Parsed with the same generic type that bean2Json wrote, so cached entries round-trip
            // as GoodsVip objects.
            List cacheList = GsonUtil.parseJsonToList(cache, type);
            goodsVipList.clear();
            goodsVipList.addAll(cacheList);
            if (cloudVipView != null) {
                cloudVipView.onVipGoodsInfo(goodsVipList);
            }
        }

        Map<String, String> params = new HashMap<>();
        params.put("channel", Launcher.mChannel);
        params.put("productType", String.valueOf(1));
        if (Launcher.presenter != null && Launcher.presenter.getLoginInfo() != null) {
            params.put("xyAccount", Launcher.presenter.getLoginInfo().getXyAccount());
        }
        Api.getGoodsList(params, new JsonCallback<List<GoodsVip>>() {
            @Override
            public void onError(Exception e) {

            }

            @Override
            public void onResponse(List<GoodsVip> response) {
                if (response != null) {
                    PreferenceUitl.getInstance(context).saveString(GOODS_LIST_CACHE, GsonUtil.bean2Json(response));
                    goodsVipList.clear();
                    goodsVipList.addAll(response);
                    if (cloudVipView != null) {
                        cloudVipView.onVipGoodsInfo(goodsVipList);
                    }
                }
            }
        });
    }

    /**
     * Rejects overlapping orders with a toast and returns. On a reply, it starts status polling
     * before launching the payment, so polling is already scheduled when the pay screen opens.
     */
    public void order(GoodsVip goodsVip, String token) {
        if (orderStatus) {
            ToastUtil.show(context, "下单还没有完成");
            return;
        }
        orderStatus = true;
        if (cloudVipView != null) {
            cloudVipView.showLoading();
        }

        LoginResult loginResult = YTSRuntime.getInstance().getCurrentLoginAccount();
        VipOrderParams params = new VipOrderParams();
        params.setAppId(String.valueOf(Launcher.mAppId));
        params.setChannel(Launcher.mChannel);
        params.setOrderType(1);
        params.setProductId(goodsVip.getId());
        params.setXyAcount(loginResult.getXyAccount());
        params.setToken(token);

        Api.placeOrder(params, new JsonCallback<VipOrderInfo>() {
            @Override
            public void onError(Exception e) {
                orderStatus = false;
                if (cloudVipView != null) {
                    cloudVipView.hideLoading();
                    // The view's UUID is reset after every attempt, whether it succeeded or
                    // failed.
                    cloudVipView.resetUUID();
                }
            }

            @Override
            public void onResponse(VipOrderInfo response) {
                orderStatus = false;
                if (cloudVipView != null) {
                    cloudVipView.hideLoading();
                    cloudVipView.resetUUID();
                }
                LOG.i(TAGG, "placeOrder:" + response);
                vipOrderInfo = response;

                // Polling starts only if the VIP dialog is still showing; otherwise only the start
                // time is reset.
                CloudVipManager.getInstance().checkOrder();

                StvPayInfo stvPayInfo = new StvPayInfo();
                stvPayInfo.setOrderId(response.getOrderNo());
                stvPayInfo.setGoodsId(String.valueOf(response.getProductId()));
                // Prices arrive as decimal strings and are converted to doubles for the pay
                // payload.
                stvPayInfo.setTotalFee(formateMoney(response.getOrderPrice()));
                stvPayInfo.setCpName(SubjectManager.getInstance().getSubjectName());
                stvPayInfo.setNotifyUrl(response.getNotifyUrl());
                stvPayInfo.setBody(goodsVip.getProductName());
                stvPayInfo.setDetail(goodsVip.getProductName());
                stvPayInfo.setAttach(String.valueOf(Launcher.mAppId));
                stvPayInfo.setTvOrPhone(DensityUtil.isPhone(context) ? "Phone" : "TV");
                stvPayInfo.setGoodsType(3);

                stvPayInfo.setCashFee(formateMoney(response.getPayPrice()));
                stvPayInfo.setDiscountFee(formateMoney(response.getDiscountPrice()));

                StvPayEvent stvPayEvent = new StvPayEvent();
                // The payment request travels as a JSON string inside the event, which run()
                // dispatches.
                String data = GsonUtil.bean2Json(stvPayInfo);
                stvPayEvent.setData(data);
                stvPayEvent.run();

            }
        });
    }

    /**
     * 检查支付状态
     */
    public void checkOrder() {
        // Resetting the start time restarts the back-off in getDuration at the 2-second interval.
        startCheckOrderTime = System.currentTimeMillis();
        if (vipOrderInfo != null && cloudVipView != null && cloudVipView.isShowing()) {
            startCheckOrder(vipOrderInfo.getOrderNo());
        }
    }

    /**
     * Parses the text as an exact decimal, then converts it to double; for example "19.90" becomes
     * 19.9.
     */
    private double formateMoney(String money) {
        BigDecimal m = new BigDecimal(money);
        return m.doubleValue();
    }

    /**
     * Cancels any pending post and runs the check immediately. Calling it again switches to the
     * new order without leaving two schedules, and the generation bump silences replies still in
     * flight for the old one.
     */
    public void startCheckOrder(String orderNo) {
        orderCheckRunable.setOrderNo(orderNo);
        orderCheckRunable.setStart(true);
        checkGeneration++;
        handler.removeCallbacks(orderCheckRunable);
        handler.post(orderCheckRunable);
    }

    public boolean isCheckOrder() {
        return orderCheckRunable == null ? false : orderCheckRunable.isStart();
    }

    /**
     * Only pending posts are removed. A request already in flight still replies, but if the order
     * is unpaid, doNextTime sees the flag off and schedules nothing.
     */
    public void stopCheckOrder() {
        orderCheckRunable.setStart(false);
        handler.removeCallbacks(orderCheckRunable);
    }

    public void registerOnVipChargeListener(OnVipChargeListener onVipChargeListener) {
        onVipChargeListenerList.add(onVipChargeListener);
    }

    public void unregisterOnVipChargeListener(OnVipChargeListener onVipChargeListener) {
        onVipChargeListenerList.remove(onVipChargeListener);
    }

    /**
     * The single-slot listener is called first, then the registered ones from last to first. Going
     * backwards means a listener that unregisters itself during its callback does not cause
     * another to be skipped.
     */
    private void notifyOnVipChargeSuccess() {
        if (onVipChargeListener != null) {
            onVipChargeListener.onRechargeSuccess();
        }
        synchronized (onVipChargeListenerList) {
            for (int i = onVipChargeListenerList.size() - 1; i >= 0; i--) {
                LOG.i(TAGG, "notifyOnVipChargeSuccess:" + i);
                onVipChargeListenerList.get(i).onRechargeSuccess();
            }
        }
    }

    public void notifyOnVipChargeFailure(int code, String message) {
        if (onVipChargeListener != null) {
            onVipChargeListener.onRechargeFailure(code,message);
        }
        synchronized (onVipChargeListenerList) {
            for (int i = onVipChargeListenerList.size() - 1; i >= 0; i--) {
                onVipChargeListenerList.get(i).onRechargeFailure(code,message);
            }
        }
    }

    public void registerOnGetVipInfoListener(OnGetVipInfoListener onGetVipInfoListener) {
        onGetVipInfoListenerList.add(onGetVipInfoListener);
    }

    public void unregisterOnGetVipInfoListener(OnGetVipInfoListener onGetVipInfoListener) {
        onGetVipInfoListenerList.remove(onGetVipInfoListener);
    }

    /**
     * The first call creates the dialog; later calls dismiss the existing one and show it again
     * with the new type. The field is only ever assigned a CloudVipDialog here, so the cast holds.
     */
    public void openVipMall(int type) {
        if (cloudVipView == null) {
            cloudVipView = new CloudVipDialog(context);
        } else {
            cloudVipView.dismissCloudVipDialog();
        }
        if (!cloudVipView.isShowing()) {
            ((CloudVipDialog) cloudVipView).setOpenType(type);
            cloudVipView.show();
        }
    }

    public void openVipMall() {
        openVipMall(-1);
    }

    /**
     * The charge listener is stored after the dialog opens and stays in place until a later call
     * with a listener replaces it.
     */
    public void openVipMall(int type, OnVipChargeListener onVipChargeListener) {
        openVipMall(type);
        this.onVipChargeListener = onVipChargeListener;
    }

    /**
     * Debounces the success report: a second call within 2 seconds cancels the pending one, so
     * listeners get one notification per burst.
     */
    private void vipBuySuccessAfter() {
        if (handler == null) {
            vipBuySuccessReport();
        } else {
            handler.removeCallbacks(vipBuySuccessRunnable);
            handler.postDelayed(vipBuySuccessRunnable, 2000);
        }
    }

    private void vipBuySuccessReport() {
        if (CloudVipManager.getInstance().openType > 0) {
            Api.dataReport(openType, 4, CloudVipManager.getInstance().productSubType);
            CloudVipManager.getInstance().initBuyType();
        }
        LOG.i(TAGG, "check OrderInfo:notifyOnVipChargeSuccess");
        notifyOnVipChargeSuccess();
    }

    private class OrderCheckRunable implements Runnable {
        private String orderNo;
        private boolean start;

        public OrderCheckRunable() {
        }

        public void setOrderNo(String orderNo) {
            this.orderNo = orderNo;
        }

        public void setStart(boolean start) {
            this.start = start;
        }

        public boolean isStart() {
            return start;
        }

        @Override
        public void run() {
            // An empty order number ends polling, because nothing is requested and so nothing is
            // rescheduled.
            if (TextUtils.isEmpty(orderNo) == false) {
                checkOrderStatus(orderNo);
            }
        }

        private void checkOrderStatus(String orderNo) {
            // Captured before the request so the callbacks can tell whether a newer
            // startCheckOrder has superseded this one.
            final int generation = checkGeneration;
            Api.getOrderInfo(orderNo, new JsonCallback<VipOrderResult>() {
                @Override
                public void onError(Exception e) {
                    if (generation != checkGeneration) {
                        return;
                    }
                    doNextTime();
                }

                @Override
                public void onResponse(VipOrderResult response) {
                    if (generation != checkGeneration) {
                        return;
                    }
                    LOG.i(TAGG, "check OrderInfo:" + response);
                    int status = response.getStatu();
                    // Status 1 is treated as paid. Any other status, or an error, schedules
                    // another check while polling is still on.
                    if (status == 1) {
                        stopCheckOrder();

                        vipBuySuccessAfter();

                        // VIP info is fetched again because the cached copy predates the purchase.
                        refreshVipInfo();
                        LOG.i(TAGG, "check OrderInfo:refreshVipInfo");
                        CloudVipSuccessDialog cloudVipSuccessDialog = new CloudVipSuccessDialog(context);
                        // vipOrderInfo is the order set by the last placeOrder reply; its gift
                        // text is shown only when gift type is 1.
                        if (vipOrderInfo.getGiftType() == 1) {
                            cloudVipSuccessDialog.setGiftDesc(vipOrderInfo.getGiftDesc());
                        }
                        cloudVipSuccessDialog.show();

                        // If a stream is playing, the resolution is switched to index 0 after the
                        // purchase.
                        if (Launcher.presenter != null && MainPresenter.getInstance().isStreamPlaying()) {
                            Launcher.resolutionIndex = 0;
                            Launcher.presenter.switchResolution(0);
                        }
                    } else {
                        doNextTime();
                    }
                }
            });
        }

        private void doNextTime() {
            LOG.i(TAGG, "doNextTime:" + isStart());
            if (isStart()) {
                handler.postDelayed(orderCheckRunable, getDuration());
            }
        }

        /**
         * The interval grows with time since startCheckOrderTime. For example, a check 60 s in
         * waits 2 s, one at 120 s waits 10 s, and one at 200 s waits 30 s. Only checkOrder sets
         * that time, so a direct startCheckOrder keeps the older baseline.
         */
        private int getDuration() {
            if (System.currentTimeMillis() - startCheckOrderTime < 90 * 1000) {
                return 2 * 1000;
            } else if (System.currentTimeMillis() - startCheckOrderTime < 3 * 60 * 1000) {
                return 10 * 1000;
            } else {
                return 30 * 1000;
            }
        }
    }

    public interface OnVipChargeListener {
        void onRechargeSuccess();
        void onRechargeFailure(int code, String msg);
    }

    public interface OnGetVipInfoListener {
        void onSuccess(VipInfo vipInfo);

        void onFailure();
    }


}
