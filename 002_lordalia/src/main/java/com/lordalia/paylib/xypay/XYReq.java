/*
 * Immutable payment request holding an order number, an external order number and a result
 * callback. It is assembled through the fluent Builder and defines the status codes passed to that
 * callback.
 */
package com.lordalia.paylib.xypay;

public class XYReq {

    /**
     * XYAPIImpl reports this code, with the order number as the message, once the order check
     * returns status 1.
     */
    public static final int XYAPI_PAYSUCCESS = 1;
    public static final int XYAPI_PAYFAILED = -1;
    public static final int XYAPI_PAYCANCLE = 0;

    private String orderNo;
    private String exterOrderNo;
    private PayCallback callback;

    public String getOrderNo() {
        return orderNo;
    }



    public String getExterOrderNo() {
        return exterOrderNo;
    }

    public PayCallback getCallback() {
        return callback;
    }

    public interface PayCallback {
        void payCallback(int status, String msg);
    }

    /**
     * Fields the builder never set stay null; with a null callback, XYAPIImpl reports nothing.
     */
    private XYReq(Builder builder) {
        orderNo = builder.orderNo;
        exterOrderNo = builder.exterOrderNo;
        callback = builder.callback;
    }


    public static final class Builder {
        private String orderNo;
        private String exterOrderNo;
        private PayCallback callback;

        public Builder() {
        }

        public Builder orderNo(String val) {
            orderNo = val;
            return this;
        }

        public Builder exterOrderNo(String val) {
            exterOrderNo = val;
            return this;
        }

        public Builder callback(PayCallback val) {
            callback = val;
            return this;
        }

        /**
         * Each call makes a new request from the builder's current values, so one builder can
         * produce several.
         */
        public XYReq build() {
            return new XYReq(this);
        }
    }
}
