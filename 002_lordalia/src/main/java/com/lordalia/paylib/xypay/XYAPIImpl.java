package com.lordalia.paylib.xypay;

import android.content.Context;
import android.os.Handler;

import com.lordalia.stvgamesdk.plugin.bean.CheckOrderStatus;
import com.lordalia.stvgamesdk.plugin.bean.OrderNotify;
import com.lordalia.stvgamesdk.plugin.net.Api;
import com.lordalia.stvgamesdk.plugin.net.JsonCallback;

public class XYAPIImpl implements IXYAPI {


    private Context mContext;
    private OrderCallback orderCallback;
    private XYReq xyReq;
    private MyHandler myHandler;
    // The runnable whose status check is starting; written and read only on the handler's thread.
    private OrderCallback running;


    /**
     * The no-argument Handler binds to this thread's Looper, so status checks run on that thread.
     */
    public XYAPIImpl(Context mContext,String xyAppId) {
        this.mContext = mContext;
        myHandler = new MyHandler();
    }

    @Override
    public void sendReq(XYReq xyReq) {

        // Kept so later results reach this request's callback. A new sendReq replaces it.
        this.xyReq = xyReq;
        Api.orderNotifyJson(mContext
                , xyReq.getOrderNo()
                , xyReq.getExterOrderNo()
                , new JsonCallback<OrderNotify>() {
                    @Override
                    public void onError(Exception e) {
                        // -1 has the same value as XYReq.XYAPI_PAYFAILED.
                        payStatus(-1, "y币支付异常");
                    }

                    @Override
                    public void onResponse(OrderNotify response) {
                        String orderNo = response.getOrderNo();
                        orderCallback = new OrderCallback(orderNo);
                        // A delay of 0 moves the first status check onto the handler's thread.
                        myHandler.postDelayed(orderCallback, 0);
                    }
                });
    }

    /**
     * The screen that waits for the payment has closed: the pending check is dropped, and a check
     * already under way neither reports nor checks again.
     */
    @Override
    public void stopCheck() {
        myHandler.removeCallbacks(orderCallback);
        orderCallback = null;
    }

    /**
     * Polls order status. An error or any status other than 1 re-posts the same runnable after
     * 2000 ms, so polling repeats until status 1 or stopCheck. Success then reports the request's
     * own order number.
     */
    private void startCheck(String orderNo) {
        final OrderCallback self = running;
        Api.orderCallback(mContext, orderNo, new JsonCallback<CheckOrderStatus>() {
            @Override
            public void onError(Exception e) {
                if (self == orderCallback) {
                    myHandler.postDelayed(self, 2000);
                }
            }

            @Override
            public void onResponse(CheckOrderStatus response) {
                if (self != orderCallback) {
                    return;
                }
                if (response.getOrderStatus() == 1) {
                    if (self.req.getCallback() != null) {
                        self.req.getCallback().payCallback(XYReq.XYAPI_PAYSUCCESS, self.req.getOrderNo());
                    }
                } else {
                    myHandler.postDelayed(self, 2000);
                }
            }
        });
    }

    private void payStatus(int status, String s) {
        // With no callback set, the result is dropped.
        if(xyReq.getCallback()!=null){
            xyReq.getCallback().payCallback(status,s);
        }
    }


    private class OrderCallback implements Runnable {

        private String order;
        private final XYReq req = xyReq;

        public OrderCallback(String order) {
            this.order = order;
        }

        @Override
        public void run() {
            running = this;
            startCheck(order);
        }
    }

    private static class MyHandler extends Handler {
    }


}
