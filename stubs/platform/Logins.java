// Part of the platform server stand-in (see PlatformServer): the login endpoints beyond Accounts' own,
// under https://central.gameportal.example, kept in memory:
//   syhd/wechat/loginQrCode          (vMacNum, uuidInt)                  -> QRCodeInfo: qrCodeUrl (URL-encoded)
//   syhd/wechat/checkLogin           (vMacNum, uuidInt)                  -> InitInfo keys, flag "0" once confirmed
//   syhd/wechat/phoneLogin           (code, mac, uuid, appName, ...)     -> InitInfo keys, flag "0"
//   syhd/user/getPhoneBindByXYAccount (xYAccount; signed)                -> XYBindInfo: isExist (a phone is bound), phone
//   syhd/user/checkSmsCode           (userName: a phone or an account, appName, code; signed) -> BaseResult
//   syhd/user/resetPasswordByCode    (phone, password, appName, code)    -> RePWDResult: resultMessage, userTk
//   syhd/user/freezeFeedback         (userName, content)                 -> BaseResult
//   syhd-user/invitation/addUserInvitationRecord (xyAccount, userInvitationCode)
// WeChat is a sign-in service this server stands in for: the login QR code holds a WeChat confirm link
// with a ticket for the device that asked; a WeChat user who scans and confirms it (the tests' hook
// confirmWeChatQr) is logged in on that device at its next checkLogin. An auth code the WeChat app hands
// the game (the hook weChatCode) names its WeChat user the same way. A WeChat user's platform account
// (userType 1) is made on its first login. Error flags as in Accounts; 1011 QR code expired (a newer one
// was asked for), 40029 a WeChat code that is not valid.
package platform;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

public final class Logins {
    private static final String WECHAT_CONFIRM = "https://open.weixin.qq.com/connect/confirm?uuid=";
    private static final SecureRandom RANDOM = new SecureRandom();

    /** "vMacNum_uuidInt" -> the ticket of the login QR code the device shows */
    private static final Map<String, String> qrTickets = new HashMap<>();
    /** ticket -> the platform account whose WeChat user confirmed it */
    private static final Map<String, String> confirmed = new HashMap<>();
    /** WeChat user -> platform account name */
    private static final Map<String, String> weChatAccounts = new HashMap<>();
    /** WeChat auth code -> WeChat user */
    private static final Map<String, String> weChatCodes = new HashMap<>();
    /** account -> the feedback sent for its freeze */
    private static final Map<String, String> feedback = new HashMap<>();
    /** account -> the invitation code given at its registration */
    private static final Map<String, String> invitations = new HashMap<>();

    private Logins() {
    }

    /**
     * The WeChat user weChatUser scans the login QR code with the content qrContent and confirms: the
     * device that shows it is logged in at its next check. False when the code is not a live one.
     */
    public static synchronized boolean confirmWeChatQr(String qrContent, String weChatUser) {
        if (!qrContent.startsWith(WECHAT_CONFIRM) || !qrTickets.containsValue(qrContent.substring(WECHAT_CONFIRM.length()))) {
            return false;
        }
        confirmed.put(qrContent.substring(WECHAT_CONFIRM.length()), weChatAccount(weChatUser));
        return true;
    }

    /** The auth code the WeChat app gives the game after weChatUser agreed to log in. */
    public static synchronized String weChatCode(String weChatUser) {
        String code = Long.toHexString(RANDOM.nextLong());
        weChatCodes.put(code, weChatUser);
        return code;
    }

    /** The feedback the named account sent about its freeze, or null. */
    public static synchronized String feedbackOf(String userName) {
        return feedback.get(userName);
    }

    /** The invitation code the named account gave at its registration, or null. */
    public static synchronized String invitationOf(String userName) {
        return invitations.get(userName);
    }

    static void routes() {
        PlatformServer.route("https://central.gameportal.example/syhd/wechat/loginQrCode", new PlatformServer.Route() {
            @Override
            public Call.Reply handle(Call call) throws Exception {
                return loginQrCode(call);
            }
        });
        PlatformServer.route("https://central.gameportal.example/syhd/wechat/checkLogin", new PlatformServer.Route() {
            @Override
            public Call.Reply handle(Call call) {
                return checkLogin(call);
            }
        });
        PlatformServer.route("https://central.gameportal.example/syhd/wechat/phoneLogin", new PlatformServer.Route() {
            @Override
            public Call.Reply handle(Call call) {
                return weChatPhoneLogin(call);
            }
        });
        PlatformServer.route("https://central.gameportal.example/syhd/user/getPhoneBindByXYAccount", new PlatformServer.Route() {
            @Override
            public Call.Reply handle(Call call) {
                return phoneBind(call);
            }
        });
        PlatformServer.route("https://central.gameportal.example/syhd/user/checkSmsCode", new PlatformServer.Route() {
            @Override
            public Call.Reply handle(Call call) {
                return checkSmsCode(call);
            }
        });
        PlatformServer.route("https://central.gameportal.example/syhd/user/resetPasswordByCode", new PlatformServer.Route() {
            @Override
            public Call.Reply handle(Call call) {
                return resetPassword(call);
            }
        });
        PlatformServer.route("https://central.gameportal.example/syhd/user/freezeFeedback", new PlatformServer.Route() {
            @Override
            public Call.Reply handle(Call call) throws Exception {
                return freezeFeedback(call);
            }
        });
        PlatformServer.route("https://central.gameportal.example/syhd-user/invitation/addUserInvitationRecord", new PlatformServer.Route() {
            @Override
            public Call.Reply handle(Call call) {
                return addInvitation(call);
            }
        });
    }

    private static Call.Reply flag(String flag, String message) {
        return Call.json(Call.map("flag", flag, "message", message));
    }

    /** the platform account of a WeChat user, made on its first login */
    private static String weChatAccount(String weChatUser) {
        String userName = weChatAccounts.get(weChatUser);
        if (userName == null) {
            userName = Accounts.newAccount(1, weChatUser);
            weChatAccounts.put(weChatUser, userName);
        }
        return userName;
    }

    /** a WeChat login: the account's session with WeChat's success flag "0" */
    private static Call.Reply weChatSession(String userName) {
        Map<String, Object> session = Accounts.sessionOf(userName);
        session.put("flag", "0");
        return Call.json(session);
    }

    private static synchronized Call.Reply loginQrCode(Call call) throws Exception {
        String device = call.param("vMacNum") + "_" + call.param("uuidInt");
        if (call.param("vMacNum").isEmpty() || call.param("uuidInt").isEmpty()) {
            return flag("1001", "参数错误");
        }
        String ticket = Long.toHexString(RANDOM.nextLong());
        qrTickets.put(device, ticket);
        return Call.json(Call.map("flag", "success", "message", "",
                "qrCodeUrl", URLEncoder.encode(WECHAT_CONFIRM + ticket, "UTF-8")));
    }

    private static synchronized Call.Reply checkLogin(Call call) {
        String ticket = qrTickets.get(call.param("vMacNum") + "_" + call.param("uuidInt"));
        if (ticket == null) {
            return flag("1011", "二维码已失效");
        }
        String userName = confirmed.remove(ticket);
        if (userName == null) {
            return flag("1", "等待扫码确认");
        }
        qrTickets.values().remove(ticket);
        return weChatSession(userName);
    }

    private static synchronized Call.Reply weChatPhoneLogin(Call call) {
        String weChatUser = weChatCodes.remove(call.param("code"));
        if (weChatUser == null) {
            return flag("40029", "invalid code");
        }
        return weChatSession(weChatAccount(weChatUser));
    }

    private static Call.Reply phoneBind(Call call) {
        if (!Accounts.signed(call)) {
            return Call.status(403, "bad sign");
        }
        String phone = Accounts.phoneOf(call.param("xYAccount"));
        if (phone == null) {
            return flag("1003", "账号不存在");
        }
        return Call.json(Call.map("flag", "success", "message", "", "isExist", !phone.isEmpty(), "phone", phone));
    }

    private static Call.Reply checkSmsCode(Call call) {
        if (!Accounts.signed(call)) {
            return Call.status(403, "bad sign");
        }
        String userName = call.param("userName");
        String phone = userName.matches("1[0-9]{10}") ? userName : Accounts.phoneOf(userName);
        if (phone == null || !Accounts.codeMatches(phone, call.param("code"))) {
            return flag("1010", "验证码错误");
        }
        return flag("success", "");
    }

    private static Call.Reply resetPassword(Call call) {
        if (call.param("phone").isEmpty() || call.param("password").isEmpty()) {
            return Call.json(Call.map("flag", "1001", "resultMessage", "参数错误"));
        }
        String userName = Accounts.resetPassword(call.param("phone"), call.param("code"), call.param("password"));
        if (userName == null) {
            return Call.json(Call.map("flag", "1010", "resultMessage", "验证码错误"));
        }
        return Call.json(Call.map("flag", "success", "resultMessage", "密码已重置",
                "userTk", Accounts.sessionOf(userName).get("userTk")));
    }

    private static synchronized Call.Reply freezeFeedback(Call call) throws Exception {
        String userName = call.param("userName");
        // the client URL-encodes the content once more than the query needs
        String content = URLDecoder.decode(call.param("content"), "UTF-8");
        if (Accounts.phoneOf(userName) == null || content.trim().isEmpty()) {
            return flag("1001", "参数错误");
        }
        feedback.put(userName, content);
        return flag("success", "反馈已提交");
    }

    private static synchronized Call.Reply addInvitation(Call call) {
        String userName = call.param("xyAccount");
        String code = call.param("userInvitationCode");
        if (Accounts.phoneOf(userName) == null || code.isEmpty()) {
            return flag("1001", "参数错误");
        }
        invitations.put(userName, code);
        return flag("success", "");
    }
}
