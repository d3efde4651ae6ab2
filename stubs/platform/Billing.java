// Part of the platform server stand-in (see PlatformServer): the pay gateway of the plugin's paylib
// (https://pay.paygateway.example/syhd-pay-gateway/...). Every order it creates stays unpaid: nothing here
// takes money, and only a test marks an order paid, through markPaid.
// - backupAction_exchange (query: longOrderNo = the game's order id, shortOrderNo, appNo, channel, ...):
//   acknowledges the game's order; flag "success".
// - gatewayAction_prePay.action (JSON body: payChannel, corpId, appId, outTradeNo, totalFee in fen, ...):
//   creates an order: status "0", xiaoyTradeNo, codeUrl (what the QR code shows), sign, thirdTradeNo, and in
//   msg the parameters the app hands to the WeChat app (payType "05": prepayid, callPayParams {appid = the
//   game's wxAppId, partnerid, noncestr, timestamp, sign}) or to mobile QQ (payType "103": callPayParams
//   {tokenId, pubAcc, nonce, bargainorId, sign}); "" for other pay types.
// - gatewayAction_query.action (JSON body: xiaoyTradeNo, outTradeNo, sign, ...): status "0" and payStatus
//   "2" when paid, "1" while unpaid; no order with that xiaoyTradeNo and outTradeNo gets status "2" and msg.
//   The sign is not checked: the app's WeChat and QQ app pay send the one of an earlier QR order, or none.
// The fund handler (Funds) reads the orders (order(...)): what the user pays (cashFee, fen) and the extend
// the plugin sends (userTk, commodCode, the coupon it uses as mainId), and pays an order with Y-coins.
package platform;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class Billing {

    static final class Order {
        final String orderNo;
        final String outTradeNo;
        final long totalFee;
        final String sign;
        boolean paid;
        /** what the user pays, in fen: the cashFee sent, or totalFee when none was sent */
        long cashFee;
        /** the extend sent (URL-encoded JSON), "" when none */
        String extend = "";

        Order(String orderNo, String outTradeNo, long totalFee) {
            this.orderNo = orderNo;
            this.outTradeNo = outTradeNo;
            this.totalFee = totalFee;
            this.sign = Updates.md5((orderNo + "&" + outTradeNo + "&" + totalFee).getBytes());
        }
    }

    private static final String BASE = "https://pay.paygateway.example/syhd-pay-gateway/";
    /** the gateway's merchant number at WeChat pay and QQ wallet */
    private static final String MERCHANT = "1600001015";
    private static final Map<String, Order> orders = new LinkedHashMap<>();
    private static int count;

    private Billing() {
    }

    /**
     * Marks paid the order with this number: the gateway's xiaoyTradeNo or the game's order id
     * (outTradeNo). Returns false when there is no such order.
     */
    public static synchronized boolean markPaid(String orderNo) {
        boolean found = false;
        for (Order order : orders.values()) {
            if (order.orderNo.equals(orderNo) || order.outTradeNo.equals(orderNo)) {
                order.paid = true;
                found = true;
            }
        }
        return found;
    }

    /** The order with this xiaoyTradeNo, or null. */
    static synchronized Order order(String xiaoyTradeNo) {
        return orders.get(xiaoyTradeNo);
    }

    /** All orders, oldest first (read under Billing's lock). */
    static synchronized List<Order> orders() {
        return new ArrayList<>(orders.values());
    }

    static void routes() {
        PlatformServer.route(BASE + "backupAction_exchange", new PlatformServer.Route() {
            @Override
            public Call.Reply handle(Call call) {
                return backup(call);
            }
        });
        PlatformServer.route(BASE + "gatewayAction_prePay.action", new PlatformServer.Route() {
            @Override
            public Call.Reply handle(Call call) {
                return prePay(call);
            }
        });
        PlatformServer.route(BASE + "gatewayAction_query.action", new PlatformServer.Route() {
            @Override
            public Call.Reply handle(Call call) {
                return query(call);
            }
        });
    }

    private static Call.Reply backup(Call call) {
        String longOrderNo = call.param("longOrderNo");
        String shortOrderNo = call.param("shortOrderNo");
        if (longOrderNo.isEmpty() || shortOrderNo.isEmpty() || call.param("appNo").isEmpty()) {
            return Call.json(Call.map("flag", "1001", "msg", "参数错误"));
        }
        return Call.json(Call.map("flag", "success", "longOrderNo", longOrderNo, "shortOrderNo", shortOrderNo));
    }

    private static synchronized Call.Reply prePay(Call call) {
        String outTradeNo = call.param("outTradeNo");
        long totalFee;
        try {
            totalFee = Math.round(Double.parseDouble(call.param("totalFee")));
        } catch (NumberFormatException e) {
            totalFee = 0;
        }
        if (outTradeNo.isEmpty() || call.param("appId").isEmpty() || call.param("corpId").isEmpty()
                || call.param("payChannel").isEmpty() || totalFee <= 0) {
            return Call.json(Call.map("status", "2", "msg", "参数错误"));
        }
        String orderNo = "XY" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", ++count);
        Order order = new Order(orderNo, outTradeNo, totalFee);
        try {
            order.cashFee = Math.round(Double.parseDouble(call.param("cashFee")));
        } catch (NumberFormatException e) {
            order.cashFee = 0;
        }
        if (order.cashFee <= 0) {
            order.cashFee = totalFee;
        }
        order.extend = call.param("extend");
        orders.put(orderNo, order);
        return Call.json(Call.map(
                "status", "0",
                "msg", appPayParams(call.param("payType"), order),
                "xiaoyTradeNo", orderNo,
                "thirdTradeNo", orderNo,
                "outTradeNo", outTradeNo,
                "totalFee", String.valueOf(totalFee),
                "codeUrl", BASE + "scanPay?xiaoyTradeNo=" + orderNo,
                "sign", order.sign));
    }

    /** what the WeChat app (payType "05") or mobile QQ (payType "103") is handed to pay the order, as JSON */
    private static String appPayParams(String payType, Order order) {
        Map<String, Object> pay;
        String nonce = UUID.randomUUID().toString().replace("-", "");
        if ("05".equals(payType)) {
            String wxAppId;
            synchronized (Apps.class) {
                wxAppId = Apps.app(Integer.parseInt(Funds.extend(order, "gameCode"))).config.get("wxAppId");
            }
            pay = Call.map("appid", wxAppId, "partnerid", MERCHANT, "prepayid", "wx" + order.orderNo,
                    "noncestr", nonce, "timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        } else if ("103".equals(payType)) {
            pay = Call.map("tokenId", "qq" + order.orderNo, "pubAcc", "", "nonce", nonce, "bargainorId", MERCHANT);
        } else {
            return "";
        }
        pay.put("sign", Updates.md5((pay.values() + order.sign).getBytes()));
        return new com.google.gson.Gson().toJson(Call.map("prepayid", pay.get("prepayid"), "callPayParams", pay));
    }

    private static synchronized Call.Reply query(Call call) {
        Order order = orders.get(call.param("xiaoyTradeNo"));
        if (order == null || !order.outTradeNo.equals(call.param("outTradeNo"))) {
            return Call.json(Call.map("status", "2", "msg", "订单不存在"));
        }
        return Call.json(Call.map(
                "status", "0",
                "payStatus", order.paid ? "2" : "1",
                "xiaoyTradeNo", order.orderNo,
                "outTradeNo", order.outTradeNo,
                "totalFee", String.valueOf(order.totalFee)));
    }
}
