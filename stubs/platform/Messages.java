// Part of the platform server stand-in (see PlatformServer): the user-centre message box, under
// https://central.gameportal.example/syhd/campaign/ (all GET, signed user-centre headers, userTk):
//   messageList       (userTk)                          -> JSON array of MessageInfo: resultId, title, msgIcon,
//                     publishtime, expiretime, hasRead ("Y"/"N" for this user), content {type, contentText
//                     {title, content, desc}, contentImg {imgUrl, imgInfo}, contentButton {mainType, mainId,
//                     receiveFlag ("Y" once this user claimed the coupon), requestUrl, buttonText, buttonTextTwo}}
//   messageBack       (messageId, userTk)               -> BaseResult: the message is read
//   messageRuleCheck  (userTk, couponCode, messageId)   -> ReceiveStatus: receiveStatus 1 = the coupon of that
//                     message is claimed: the user has it among their coupons (Funds.giveCoupon); 0 with
//                     resultMessage when it is not (already claimed, not that message's coupon)
//   messageQuery      (userTk)                          -> {code 200, status 1, data {redFlag, existConpon}}:
//                     "Y" when the user has an unread message / a coupon not yet claimed
// Messages are none until a test publishes one (publish); every logged-in user sees every message. A
// userTk that is not live gets 401, a bad sign 403; unknown messages get flag "1003" / receiveStatus 0.
package platform;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class Messages {

    /** What the platform stores for one message; content types: "0" text, "1" picture, "2" QR code, "3" text and button */
    public static final class Message {
        public String type = "0";
        public String title = "";
        public String content = "";
        public String desc = "";
        public String msgIcon = "";
        public String imgUrl = "";
        public String imgInfo = "";
        /** the button: "H5", "APP_DOWNLOAD", "GIVE_COUPON" or "TV_GIVE_COUPON" */
        public String mainType = "";
        /** for a coupon button, the code of a coupon the mall offers (Funds.offerCoupon) */
        public String mainId = "";
        public String requestUrl = "";
        public String buttonText = "";
        public String buttonTextTwo = "";
        public String expiretime = "";
        String resultId;
        String publishtime;
        /** user names that read it / claimed its coupon */
        final Set<String> readBy = new HashSet<>();
        final Set<String> claimedBy = new HashSet<>();
    }

    private static final Map<String, Message> messages = new LinkedHashMap<>();
    private static int count;

    private Messages() {
    }

    /** Publishes a message to every user; returns its id (resultId). */
    public static synchronized String publish(Message message) {
        message.resultId = String.valueOf(++count);
        message.publishtime = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
        messages.put(message.resultId, message);
        return message.resultId;
    }

    /** Whether the named user has read the message / claimed its coupon. */
    public static synchronized boolean isRead(String resultId, String userName) {
        return messages.get(resultId).readBy.contains(userName);
    }

    public static synchronized boolean isClaimed(String resultId, String userName) {
        return messages.get(resultId).claimedBy.contains(userName);
    }

    static void routes() {
        final String base = "https://central.gameportal.example/syhd/campaign/";
        PlatformServer.route(base + "messageList", new PlatformServer.Route() {
            @Override
            public Call.Reply handle(Call call) {
                return list(call);
            }
        });
        PlatformServer.route(base + "messageBack", new PlatformServer.Route() {
            @Override
            public Call.Reply handle(Call call) {
                return back(call);
            }
        });
        PlatformServer.route(base + "messageRuleCheck", new PlatformServer.Route() {
            @Override
            public Call.Reply handle(Call call) {
                return claim(call);
            }
        });
        PlatformServer.route(base + "messageQuery", new PlatformServer.Route() {
            @Override
            public Call.Reply handle(Call call) {
                return query(call);
            }
        });
    }

    /** The user behind the call's userTk, or null when it is not live */
    static String user(Call call) {
        synchronized (Accounts.class) {
            Accounts.Account account = Accounts.userTks.get(call.param("userTk"));
            return account == null ? null : account.userName;
        }
    }

    /** null when the call is signed and its userTk live, else the error reply */
    static Call.Reply refused(Call call) {
        if (!Accounts.signed(call)) {
            return Call.status(403, "bad sign");
        }
        if (user(call) == null) {
            return Call.status(401, "userTk not valid");
        }
        return null;
    }

    private static boolean isCoupon(Message message) {
        return "GIVE_COUPON".equalsIgnoreCase(message.mainType) || "TV_GIVE_COUPON".equalsIgnoreCase(message.mainType);
    }

    private static synchronized Call.Reply list(Call call) {
        Call.Reply refused = refused(call);
        if (refused != null) {
            return refused;
        }
        String user = user(call);
        List<Map<String, Object>> list = new ArrayList<>();
        for (Message m : messages.values()) {
            list.add(Call.map(
                    "resultId", m.resultId,
                    "title", m.title,
                    "msgIcon", m.msgIcon,
                    "publishtime", m.publishtime,
                    "expiretime", m.expiretime,
                    "hasRead", m.readBy.contains(user) ? "Y" : "N",
                    "content", Call.map(
                            "type", m.type,
                            "contentText", Call.map("title", m.title, "content", m.content, "desc", m.desc),
                            "contentImg", Call.map("imgUrl", m.imgUrl, "imgInfo", m.imgInfo),
                            "contentButton", Call.map(
                                    "mainType", m.mainType,
                                    "mainId", m.mainId,
                                    "receiveFlag", m.claimedBy.contains(user) ? "Y" : "N",
                                    "requestUrl", m.requestUrl,
                                    "buttonText", m.buttonText,
                                    "buttonTextTwo", m.buttonTextTwo))));
        }
        return Call.json(list);
    }

    private static synchronized Call.Reply back(Call call) {
        Call.Reply refused = refused(call);
        if (refused != null) {
            return refused;
        }
        Message message = messages.get(call.param("messageId"));
        if (message == null) {
            return Call.json(Call.map("flag", "1003", "message", "消息不存在"));
        }
        message.readBy.add(user(call));
        return Call.json(Call.map("flag", "success", "message", ""));
    }

    private static synchronized Call.Reply claim(Call call) {
        Call.Reply refused = refused(call);
        if (refused != null) {
            return refused;
        }
        String user = user(call);
        Message message = messages.get(call.param("messageId"));
        if (message == null || !isCoupon(message) || !message.mainId.equals(call.param("couponCode"))) {
            return Call.json(Call.map("receiveStatus", 0, "resultMessage", "没有可领取的代金券"));
        }
        if (message.claimedBy.contains(user)) {
            return Call.json(Call.map("receiveStatus", 0, "resultMessage", "您已领取过该代金券"));
        }
        message.claimedBy.add(user);
        Funds.giveCoupon(user, message.mainId);
        return Call.json(Call.map("receiveStatus", 1, "resultMessage", "领取成功"));
    }

    private static synchronized Call.Reply query(Call call) {
        Call.Reply refused = refused(call);
        if (refused != null) {
            return refused;
        }
        String user = user(call);
        boolean unread = false;
        boolean coupon = false;
        for (Message m : messages.values()) {
            unread |= !m.readBy.contains(user);
            coupon |= isCoupon(m) && !m.claimedBy.contains(user);
        }
        return Call.json(Call.map("code", 200, "status", 1,
                "data", Call.map("redFlag", unread ? "Y" : "N", "existConpon", coupon ? "Y" : "N")));
    }
}
