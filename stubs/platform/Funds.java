// Part of the platform server stand-in (see PlatformServer): the plugin's fund centre on the accounts Accounts
// keeps — the Y-coin wallet (an account's yCoin, which getUserInfo also shows; 1 Y-coin = 1 yuan), its
// recharge products and fund orders, the wallet detail, the coupon mall and the user's coupons, the coupons
// usable on a payment, paying a gateway order with Y-coins, and the gateway's pay-limit check.
// Under https://central.gameportal.example/ (GET, signed user-centre headers; 403 bad sign, 401 userTk not live):
//   syhd/fund/getWalletInfo (userTk, tradeType, productType)  -> [YRecharge {yCoin, items [YRechargeItem {code,
//        name, num (Y-coins), imageUrl, actualPrice, discountPrice (yuan, as text), discountFlag, discountName,
//        discountRate}]}]
//   syhd/fund/order (userTk, commodCode, payCurrency, price, num, tradeType) -> OrderInfo {orderNo, orderAmount,
//        payAmount, discountAmount} (yuan) for a recharge product or a coupon the mall sells; 404 for another code
//   syhd/fund/orderCallback (userTk, orderNo)                 -> CheckOrderStatus {orderStatus}: 1 once the
//        gateway order of that number (a fund order's, or a gateway xiaoyTradeNo) is paid, else 0
//   syhd/fund/orderNotifyJson (userTk, orderNo, exterOrderNo) -> OrderNotify {orderNo}: pays the gateway order
//        exterOrderNo (its cashFee) with the user's Y-coins; 402 when the Y-coins do not cover it, 404 unknown order
//   syhd/fund/getUserConsume (userTk, startPage, pageSet)     -> [WalletDetail {title, createTimeStr,
//        consumeFundNumStr}], newest first: recharges (+), Y-coin payments (-), Y-coins from points (+)
//   syhd/fund/couponMall (userTk, startPage, pageSet; headers channelName, gameCode) -> [CouponBean] the
//        coupons offered for that game
//   syhd/fund/myCoupon (userTk)                               -> [MineCoupon]: couponFlag "Y" unused, "C" used
//        (a paid gateway order carried it as mainId), "E" expired; distanceDaysStr within 3 days of the end
//   syhd/fund/couponReceive (userTk, couponCode; headers)     -> ReceiveStatus {receiveStatus 1 = the free coupon
//        is the user's now; 0 with resultMessage: not free, already claimed, no such coupon}
//   syhd/fund/usableCoupon (userTk, commodityCode, price, num, page, size; headers gameCode) -> DiscountInfos:
//        the user's unused coupons for that game whose minimum spend the price reaches, and the user's unused
//        rebates (a discount rate, paid with Y-coins only: rCoinFlag "N"); optimum = the one that takes the
//        most off the price; discountFlag "N" with defaultDiscount.totalAmount = price when there is none
//   syhd/user/getCouponMallBroadcast                          -> CouponMallTip {isShow, broadcastMsg}: the
//        latest coupon a user got from the mall
// and http://billing.gameportal.example/syhd-pay-gateway/backupAction_payLimitQuery (channel, payAmount, appId)
//        -> PayLimit {code 200, flag "N" = may pay, "Y" = over the channel's limit}; code 400 for a bad amount.
// Recharge products are the platform's own list; coupons, rebates, channel limits and Y-coins given out come from
// tests (offerCoupon, giveCoupon, giveRebate, payLimit, grantYCoin; lastOrder reads the state). A coupon or rebate
// is used once a paid gateway order carries it as mainId. A fund order is settled (Y-coins or coupon handed over) once the gateway
// says it is paid, which only a test makes happen (Billing.markPaid) or the user's Y-coins.
package platform;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class Funds {
    private static final String BASE = "https://central.gameportal.example/";
    private static final long DAY = 24L * 3600 * 1000;

    /** a Y-coin recharge product */
    private static final class Product {
        final String code;
        final String name;
        final int num;
        final double actualPrice;
        final double discountPrice;
        final double discountRate;

        Product(String code, int num, double actualPrice, double discountRate) {
            this.code = code;
            this.name = num + "y币";
            this.num = num;
            this.actualPrice = actualPrice;
            this.discountRate = discountRate;
            this.discountPrice = Math.round(actualPrice * discountRate * 100) / 100.0;
        }
    }

    /** a coupon the mall offers: free to claim, or sold for commodityPrice */
    private static final class Offer {
        String couponCode;
        String commodityCode;
        String name;
        double price;
        double amount;
        double minConsume;
        int validDays = 30;
    }

    /** a coupon a user holds */
    private static final class Coupon {
        final String code;
        final Offer offer;
        final long end;

        Coupon(String code, Offer offer, long end) {
            this.code = code;
            this.offer = offer;
            this.end = end;
        }
    }

    /** a rebate a user holds: the price times discountRate, paid with Y-coins */
    private static final class Rebate {
        final String discountId;
        final double discountRate;
        final long end;

        Rebate(String discountId, double discountRate, long end) {
            this.discountId = discountId;
            this.discountRate = discountRate;
            this.end = end;
        }
    }

    private static final class FundOrder {
        final String orderNo;
        final String userName;
        final Product product;
        final Offer offer;
        final int num;
        boolean settled;

        FundOrder(String orderNo, String userName, Product product, Offer offer, int num) {
            this.orderNo = orderNo;
            this.userName = userName;
            this.product = product;
            this.offer = offer;
            this.num = num;
        }
    }

    private static final List<Product> products = new ArrayList<>();

    static {
        products.add(new Product("YCOIN6", 6, 6, 1));
        products.add(new Product("YCOIN30", 30, 30, 1));
        products.add(new Product("YCOIN68", 68, 68, 0.9));
        products.add(new Product("YCOIN128", 128, 128, 0.9));
    }

    private static final Map<String, Offer> offers = new LinkedHashMap<>();
    private static final Map<String, List<Coupon>> coupons = new HashMap<>();
    private static final Map<String, List<Rebate>> rebates = new HashMap<>();
    /** userName -> wallet detail entries, oldest first */
    private static final Map<String, List<Map<String, Object>>> details = new HashMap<>();
    private static final Map<String, FundOrder> fundOrders = new LinkedHashMap<>();
    /** channel -> the largest single payment allowed, yuan */
    private static final Map<String, Double> payLimits = new HashMap<>();
    private static String broadcast = "";
    private static int count;

    private Funds() {
    }

    /**
     * The mall offers a coupon of amount yuan, usable from minConsume yuan on, free when price is 0 and sold
     * for price yuan otherwise; valid 30 days from when a user gets it. Returns its couponCode.
     */
    public static synchronized String offerCoupon(double amount, double minConsume, double price) {
        Offer offer = new Offer();
        offer.couponCode = "CP" + (++count);
        offer.commodityCode = "COUPON" + count;
        offer.name = money(amount) + "元代金券";
        offer.amount = amount;
        offer.minConsume = minConsume;
        offer.price = price;
        offers.put(offer.couponCode, offer);
        return offer.couponCode;
    }

    /** The platform hands the named user a coupon of the mall's (a campaign, say), as a free claim would. */
    public static synchronized void giveCoupon(String userName, String couponCode) {
        give(userName, offers.get(couponCode));
    }

    /**
     * The platform hands the named user a rebate (a service gift, say): a price paid with Y-coins costs
     * discountRate of it (0.8 = 8折), valid 30 days. Returns its discountId.
     */
    public static synchronized String giveRebate(String userName, double discountRate) {
        List<Rebate> list = rebates.get(userName);
        if (list == null) {
            list = new ArrayList<>();
            rebates.put(userName, list);
        }
        Rebate rebate = new Rebate("RB" + (++count), discountRate, System.currentTimeMillis() + 30 * DAY);
        list.add(rebate);
        return rebate.discountId;
    }

    /** The named user's latest fund order number, or null. */
    public static synchronized String lastOrder(String userName) {
        String last = null;
        for (FundOrder order : fundOrders.values()) {
            if (order.userName.equals(userName)) {
                last = order.orderNo;
            }
        }
        return last;
    }

    /** Payments on channel above maxYuan are refused by the pay-limit check. */
    public static synchronized void payLimit(String channel, double maxYuan) {
        payLimits.put(channel, maxYuan);
    }

    /** The platform credits the named user Y-coins (a service gift, say), with a wallet detail entry. */
    public static synchronized void grantYCoin(String userName, double yCoin, String title) {
        synchronized (Accounts.class) {
            Accounts.byName.get(userName).yCoin += yCoin;
        }
        record(userName, title, "+" + money(yCoin));
    }

    static void routes() {
        route("syhd/fund/getWalletInfo", new Handler() {
            @Override
            Call.Reply handle(Call call, Accounts.Account account) {
                return walletInfo(account);
            }
        });
        route("syhd/fund/order", new Handler() {
            @Override
            Call.Reply handle(Call call, Accounts.Account account) {
                return order(call, account);
            }
        });
        route("syhd/fund/orderCallback", new Handler() {
            @Override
            Call.Reply handle(Call call, Accounts.Account account) {
                return orderCallback(call, account);
            }
        });
        route("syhd/fund/orderNotifyJson", new Handler() {
            @Override
            Call.Reply handle(Call call, Accounts.Account account) {
                return payWithYCoin(call, account);
            }
        });
        route("syhd/fund/getUserConsume", new Handler() {
            @Override
            Call.Reply handle(Call call, Accounts.Account account) {
                return consume(call, account);
            }
        });
        route("syhd/fund/couponMall", new Handler() {
            @Override
            Call.Reply handle(Call call, Accounts.Account account) {
                return couponMall(call);
            }
        });
        route("syhd/fund/myCoupon", new Handler() {
            @Override
            Call.Reply handle(Call call, Accounts.Account account) {
                return myCoupons(account);
            }
        });
        route("syhd/fund/couponReceive", new Handler() {
            @Override
            Call.Reply handle(Call call, Accounts.Account account) {
                return receive(call, account);
            }
        });
        route("syhd/fund/usableCoupon", new Handler() {
            @Override
            Call.Reply handle(Call call, Accounts.Account account) {
                return usable(call, account);
            }
        });
        PlatformServer.route(BASE + "syhd/user/getCouponMallBroadcast", new PlatformServer.Route() {
            @Override
            public Call.Reply handle(Call call) {
                if (!Accounts.signed(call)) {
                    return Call.status(403, "bad sign");
                }
                synchronized (Funds.class) {
                    return Call.json(Call.map("isShow", broadcast.isEmpty() ? "N" : "Y", "broadcastMsg", broadcast));
                }
            }
        });
        PlatformServer.route("http://billing.gameportal.example/syhd-pay-gateway/backupAction_payLimitQuery",
                new PlatformServer.Route() {
                    @Override
                    public Call.Reply handle(Call call) {
                        return payLimitQuery(call);
                    }
                });
    }

    /** a signed user-centre call of a logged-in user */
    private abstract static class Handler implements PlatformServer.Route {
        abstract Call.Reply handle(Call call, Accounts.Account account);

        @Override
        public Call.Reply handle(Call call) {
            if (!Accounts.signed(call)) {
                return Call.status(403, "bad sign");
            }
            Accounts.Account account;
            synchronized (Accounts.class) {
                account = Accounts.userTks.get(call.param("userTk"));
            }
            if (account == null) {
                return Call.status(401, "userTk not valid");
            }
            synchronized (Funds.class) {
                settle(account.userName);
                return handle(call, account);
            }
        }
    }

    private static void route(String path, Handler handler) {
        PlatformServer.route(BASE + path, handler);
    }

    static String money(double yuan) {
        return String.format(Locale.US, "%.2f", yuan).replaceAll("\\.?0+$", "");
    }

    private static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(millis));
    }

    /** a wallet detail entry for the user, e.g. ("6y币", "+6") */
    static synchronized void record(String userName, String title, String amount) {
        List<Map<String, Object>> list = details.get(userName);
        if (list == null) {
            list = new ArrayList<>();
            details.put(userName, list);
        }
        list.add(Call.map("title", title, "createTimeStr", time(System.currentTimeMillis()), "consumeFundNumStr", amount));
    }

    private static double yCoin(Accounts.Account account) {
        synchronized (Accounts.class) {
            return account.yCoin;
        }
    }

    private static Call.Reply walletInfo(Accounts.Account account) {
        List<Map<String, Object>> items = new ArrayList<>();
        for (Product p : products) {
            boolean discount = p.discountRate < 1;
            items.add(Call.map(
                    "code", p.code,
                    "name", p.name,
                    "num", p.num,
                    "imageUrl", "",
                    "actualPrice", money(p.actualPrice),
                    "discountPrice", money(p.discountPrice),
                    "discountFlag", discount ? "Y" : "N",
                    "discountName", discount ? money(p.discountRate * 10) + "折" : "",
                    "discountRate", p.discountRate));
        }
        return Call.json(Collections.singletonList(Call.map("yCoin", yCoin(account), "items", items)));
    }

    private static Call.Reply order(Call call, Accounts.Account account) {
        String code = call.param("commodCode");
        int num;
        try {
            num = Integer.parseInt(call.param("num"));
        } catch (NumberFormatException e) {
            return Call.status(400, "num");
        }
        Product product = null;
        for (Product p : products) {
            if (p.code.equals(code)) {
                product = p;
            }
        }
        Offer offer = null;
        for (Offer o : offers.values()) {
            if (o.commodityCode.equals(code) && o.price > 0) {
                offer = o;
            }
        }
        if (num <= 0 || product == null && offer == null) {
            return Call.status(404, "no such commodity");
        }
        double orderAmount = product != null ? product.actualPrice * num : offer.price * num;
        double payAmount = product != null ? product.discountPrice * num : orderAmount;
        FundOrder order = new FundOrder("FO" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())
                + String.format("%04d", ++count), account.userName, product, offer, num);
        fundOrders.put(order.orderNo, order);
        return Call.json(Call.map(
                "orderNo", order.orderNo,
                "orderAmount", orderAmount,
                "payAmount", payAmount,
                "discountAmount", Math.round((orderAmount - payAmount) * 100) / 100.0));
    }

    /** whether a gateway order of this number (its xiaoyTradeNo, or the outTradeNo sent) is paid */
    private static boolean paid(String orderNo) {
        synchronized (Billing.class) {
            for (Billing.Order order : Billing.orders()) {
                if (order.paid && (order.orderNo.equals(orderNo) || order.outTradeNo.equals(orderNo))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Hands over what the user's paid fund orders bought. */
    private static void settle(String userName) {
        for (FundOrder order : fundOrders.values()) {
            if (order.settled || !order.userName.equals(userName) || !paid(order.orderNo)) {
                continue;
            }
            order.settled = true;
            if (order.product != null) {
                int yCoin = order.product.num * order.num;
                synchronized (Accounts.class) {
                    Accounts.byName.get(userName).yCoin += yCoin;
                }
                record(userName, "充值" + order.product.name, "+" + yCoin);
            } else {
                for (int i = 0; i < order.num; i++) {
                    give(userName, order.offer);
                }
                broadcast = "恭喜" + masked(userName) + "购买了" + order.offer.name;
            }
        }
    }

    private static String masked(String userName) {
        return userName.length() > 4 ? userName.substring(0, userName.length() - 4) + "****" : userName;
    }

    private static void give(String userName, Offer offer) {
        List<Coupon> list = coupons.get(userName);
        if (list == null) {
            list = new ArrayList<>();
            coupons.put(userName, list);
        }
        long end = System.currentTimeMillis() + offer.validDays * DAY;
        list.add(new Coupon(offer.couponCode + "-" + (++count), offer, end));
    }

    private static Call.Reply orderCallback(Call call, Accounts.Account account) {
        String orderNo = call.param("orderNo");
        FundOrder order = fundOrders.get(orderNo);
        if (order != null && !order.userName.equals(account.userName)) {
            return Call.status(404, "no such order");
        }
        return Call.json(Call.map("orderStatus", paid(orderNo) ? 1 : 0));
    }

    /** a member of the gateway order's extend (its mainId is the coupon or rebate it uses), or "" */
    static String extend(Billing.Order order, String name) {
        try {
            String extend = URLDecoder.decode(order.extend, "UTF-8");
            if (extend.startsWith("{")) {
                com.google.gson.JsonElement value = com.google.gson.JsonParser.parseString(extend).getAsJsonObject().get(name);
                return value == null ? "" : value.getAsString();
            }
        } catch (UnsupportedEncodingException | RuntimeException e) {
            return "";
        }
        return "";
    }

    private static Call.Reply payWithYCoin(Call call, Accounts.Account account) {
        Billing.Order order;
        synchronized (Billing.class) {
            order = Billing.order(call.param("exterOrderNo"));
            if (order == null) {
                return Call.status(404, "no such order");
            }
            if (!order.paid) {
                double cost = order.cashFee / 100.0;
                synchronized (Accounts.class) {
                    if (account.yCoin < cost) {
                        return Call.status(402, "y币余额不足");
                    }
                    account.yCoin -= cost;
                }
                order.paid = true;
                record(account.userName, "y币支付 " + order.outTradeNo, "-" + money(cost));
            }
        }
        return Call.json(Call.map("orderNo", order.orderNo));
    }

    private static List<Map<String, Object>> page(List<Map<String, Object>> list, String start, String size) {
        try {
            int page = Integer.parseInt(start);
            int set = Integer.parseInt(size);
            int from = Math.min(list.size(), Math.max(0, (page - 1) * set));
            return new ArrayList<>(list.subList(from, Math.min(list.size(), from + set)));
        } catch (NumberFormatException e) {
            return list;
        }
    }

    private static Call.Reply consume(Call call, Accounts.Account account) {
        List<Map<String, Object>> list = details.get(account.userName);
        List<Map<String, Object>> newest = new ArrayList<>(list == null ? Collections.<Map<String, Object>>emptyList() : list);
        Collections.reverse(newest);
        return Call.json(page(newest, call.param("startPage"), call.param("pageSet")));
    }

    private static List<Map<String, Object>> memos(Offer offer) {
        return Collections.singletonList(Call.map("ruleMemo", "满" + money(offer.minConsume) + "元可用"));
    }

    private static Call.Reply couponMall(Call call) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Offer offer : offers.values()) {
            list.add(Call.map(
                    "couponCode", offer.couponCode,
                    "commodityCode", offer.commodityCode,
                    "commodityName", offer.name,
                    "commodityPrice", offer.price,
                    "couponType", "C",
                    "couponAmount", offer.amount,
                    "minConsumeAmout", offer.minConsume,
                    "effectEndStr", time(System.currentTimeMillis() + offer.validDays * DAY),
                    "useGameStr", "全部游戏",
                    "freeFlag", offer.price > 0 ? "N" : "Y",
                    "discountFlag", "N",
                    "discountStr", "",
                    "memos", memos(offer)));
        }
        return Call.json(page(list, call.param("startPage"), call.param("pageSet")));
    }

    /** the coupon's state: "Y" unused, "C" used by a paid gateway order, "E" expired */
    private static String flag(Coupon coupon) {
        return flag(coupon.code, coupon.end);
    }

    /** the state of the coupon or rebate of this code, valid until end */
    private static String flag(String code, long end) {
        synchronized (Billing.class) {
            for (Billing.Order order : Billing.orders()) {
                if (order.paid && code.equals(extend(order, "mainId"))) {
                    return "C";
                }
            }
        }
        return end < System.currentTimeMillis() ? "E" : "Y";
    }

    private static List<Coupon> couponsOf(String userName) {
        List<Coupon> list = coupons.get(userName);
        return list == null ? Collections.<Coupon>emptyList() : list;
    }

    private static Call.Reply myCoupons(Accounts.Account account) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Coupon coupon : couponsOf(account.userName)) {
            String flag = flag(coupon);
            long days = (coupon.end - System.currentTimeMillis() + DAY - 1) / DAY;
            list.add(Call.map(
                    "couponType", "C",
                    "couponAmount", coupon.offer.amount,
                    "minConsumeAmout", coupon.offer.minConsume,
                    "effectEndStr", time(coupon.end),
                    "useGameStr", "全部游戏",
                    "couponFlag", flag,
                    "couponFlagStr", "C".equals(flag) ? "已使用" : "E".equals(flag) ? "已过期" : "",
                    "distanceDaysStr", "Y".equals(flag) && days <= 3 ? days + "天后过期" : "",
                    "memos", memos(coupon.offer)));
        }
        return Call.json(list);
    }

    private static Call.Reply receive(Call call, Accounts.Account account) {
        Offer offer = offers.get(call.param("couponCode"));
        if (offer == null) {
            return Call.json(Call.map("receiveStatus", 0, "resultMessage", "代金券不存在"));
        }
        if (offer.price > 0) {
            return Call.json(Call.map("receiveStatus", 0, "resultMessage", "该代金券需要购买"));
        }
        for (Coupon coupon : couponsOf(account.userName)) {
            if (coupon.offer == offer) {
                return Call.json(Call.map("receiveStatus", 0, "resultMessage", "您已领取过该代金券"));
            }
        }
        give(account.userName, offer);
        broadcast = "恭喜" + masked(account.userName) + "领取了" + offer.name;
        return Call.json(Call.map("receiveStatus", 1, "resultMessage", "领取成功"));
    }

    private static Call.Reply usable(Call call, Accounts.Account account) {
        double price;
        try {
            price = Double.parseDouble(call.param("price"));
        } catch (NumberFormatException e) {
            return Call.status(400, "price");
        }
        List<Coupon> usable = new ArrayList<>();
        for (Coupon coupon : couponsOf(account.userName)) {
            if ("Y".equals(flag(coupon)) && coupon.offer.minConsume <= price) {
                usable.add(coupon);
            }
        }
        Coupon best = null;
        List<Map<String, Object>> list = new ArrayList<>();
        for (Coupon coupon : usable) {
            if (best == null || coupon.offer.amount > best.offer.amount) {
                best = coupon;
            }
            list.add(Call.map(
                    "mark", "C",
                    "couponCode", coupon.code,
                    "couponType", "C",
                    "actualAmount", actual(price, coupon),
                    "couponAmount", coupon.offer.amount,
                    "minConsumeAmout", coupon.offer.minConsume,
                    "rCoinFlag", "Y",
                    "yCoinFlag", "Y",
                    "effectEndStr", time(coupon.end),
                    "useGameStr", "全部游戏",
                    "memos", memos(coupon.offer)));
        }
        Rebate bestRebate = null;
        Map<String, Object> bestRebateItem = null;
        List<Map<String, Object>> rebateList = new ArrayList<>();
        List<Rebate> held = rebates.get(account.userName);
        for (Rebate rebate : held == null ? Collections.<Rebate>emptyList() : held) {
            if (!"Y".equals(flag(rebate.discountId, rebate.end))) {
                continue;
            }
            Map<String, Object> item = Call.map(
                    "mark", "Y",
                    "discountId", rebate.discountId,
                    "discountRate", rebate.discountRate,
                    "actualAmount", actual(price, rebate),
                    "discountAmount", Math.round((price - actual(price, rebate)) * 100) / 100.0,
                    "rCoinFlag", "N",
                    "yCoinFlag", "Y",
                    "effectEndStr", time(rebate.end),
                    "gameStr", "全部游戏",
                    "memo", "仅限y币支付");
            if (bestRebate == null || rebate.discountRate < bestRebate.discountRate) {
                bestRebate = rebate;
                bestRebateItem = item;
            }
            rebateList.add(item);
        }
        Map<String, Object> reply = Call.map(
                "discountFlag", best == null && bestRebate == null ? "N" : "Y",
                "defaultDiscount", Call.map("totalAmount", price),
                "udTotalNumber", usable.size() + rebateList.size(),
                "rebate", page(rebateList, call.param("page"), call.param("size")),
                "usableCoupon", page(list, call.param("page"), call.param("size")));
        if (bestRebate != null && (best == null || actual(price, bestRebate) < actual(price, best))) {
            reply.put("optimum", Call.map("discountType", "Y", "rebate", bestRebateItem));
        } else if (best != null) {
            reply.put("optimum", Call.map("discountType", "C", "usableCoupon", Call.map(
                    "mark", "C",
                    "couponCode", best.code,
                    "actualAmount", actual(price, best),
                    "couponAmount", best.offer.amount,
                    "rCoinFlag", "Y",
                    "yCoinFlag", "Y")));
        }
        return Call.json(reply);
    }

    private static double actual(double price, Coupon coupon) {
        return Math.max(0, Math.round((price - coupon.offer.amount) * 100) / 100.0);
    }

    private static double actual(double price, Rebate rebate) {
        return Math.round(price * rebate.discountRate * 100) / 100.0;
    }

    private static synchronized Call.Reply payLimitQuery(Call call) {
        double amount;
        try {
            amount = Double.parseDouble(call.param("payAmount"));
        } catch (NumberFormatException e) {
            return Call.json(Call.map("code", 400, "flag", ""));
        }
        Double limit = payLimits.get(call.param("channel"));
        return Call.json(Call.map("code", 200, "flag", limit != null && amount > limit ? "Y" : "N"));
    }
}
