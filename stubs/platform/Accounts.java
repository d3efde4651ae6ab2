// Part of the platform server stand-in (see PlatformServer): the platform's accounts, SMS codes and login
// tokens, kept in memory. Paths are the plugin's ApiConstant ones under https://central.gameportal.example:
//   syhd/user/register          (appName, userName, password, mac)         -> RegisterResult
//   syhd/user/passwordLogin     (appName, userName, password, mac, loginType "common" | "phone")
//   syhd/user/sendPhoneCode     (appName, phone, sendType "login" | "bind" | "reset")
//   syhd/user/phoneLogin        (appName, phone, uuidInt, code, password)
//   syhd/user/smsLogin          (phone, zone, code, appName, uuidInt)
//   syhd/user/generateAccount   (appName, macEnhance, mac)                 -> XYFastAccount
//   syhd/user/accountFastLogin  (appName, macEnhance, mac, userName, password)
//   syhd/user/fastLogin         (mac, macEnhance, appName): the device's guest account
//   syhd/user/logout            (vMacNum, uuidInt, userTk)                 -> Logout; without a userTk
//                               it ends the device's session a channel login opened (Devices)
//   syhd/user/getUserInfo       (userTk; signed user-centre headers)       -> UCUserInfo
// Logins answer the InitInfo keys (flag "success", userName, userNickName, xyCloudUserName, userTk,
// accessToken, userType, ...). Passwords arrive as the client's MD5 and are compared as sent. Error flags:
// 1001 bad parameters, 1002 wrong password, 1003 unknown account, 1004 account or phone already taken,
// 1005 no app name, 1007 token not valid, 1010 wrong SMS code. A frozen account (freezeFlag 1) still gets
// its session; the plugin shows the freeze.
// userType: 0 guest (device account), 2 phone, 5 registered account.
package platform;

import com.syhd.encrypt.XiaoyEncryptUtil;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public final class Accounts {
    /** the user-centre signing keys the platform gives out: appkey -> appsecret */
    private static final Map<String, String> APP_SECRETS = new HashMap<>();

    static {
        APP_SECRETS.put("YOUR_APP_KEY", "YOUR_APP_SECRET");
    }

    static final class Account {
        final String userName;
        final int userType;
        String password = "";
        String phone = "";
        String nickName;
        /** for a device's generated account: whether it has logged in (its password is then set) */
        boolean alreadyLogin;
        String headPortrait = UserCentre.DEFAULT_AVATAR;
        String realName = "";
        String identity = "";
        double yCoin;
        int freezeFlag;
        String refreezeReason = "";

        Account(String userName, int userType) {
            this.userName = userName;
            this.userType = userType;
            this.nickName = userName;
        }
    }

    private static final SecureRandom RANDOM = new SecureRandom();
    static final Map<String, Account> byName = new LinkedHashMap<>();
    static final Map<String, Account> byPhone = new HashMap<>();
    /** a device's generated account (generateAccount / accountFastLogin), by macEnhance */
    private static final Map<String, Account> generated = new HashMap<>();
    /** a device's guest account (fastLogin), by macEnhance */
    private static final Map<String, Account> guests = new HashMap<>();
    /** userTk -> account, for the tokens handed out and not logged out */
    static final Map<String, Account> userTks = new HashMap<>();
    /** phone -> the last SMS code sent to it */
    static final Map<String, String> smsCodes = new HashMap<>();

    private Accounts() {
    }

    /** The last SMS code this server "sent" to phone, or null. */
    public static synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    static void routes() {
        final String base = "https://central.gameportal.example/syhd/user/";
        PlatformServer.route(base + "register", new PlatformServer.Route() {
            @Override
            public Call.Reply handle(Call call) {
                return register(call);
            }
        });
        PlatformServer.route(base + "passwordLogin", new PlatformServer.Route() {
            @Override
            public Call.Reply handle(Call call) {
                return passwordLogin(call);
            }
        });
        PlatformServer.route(base + "sendPhoneCode", new PlatformServer.Route() {
            @Override
            public Call.Reply handle(Call call) {
                return sendPhoneCode(call);
            }
        });
        PlatformServer.route(base + "phoneLogin", new PlatformServer.Route() {
            @Override
            public Call.Reply handle(Call call) {
                return phoneLogin(call);
            }
        });
        PlatformServer.route(base + "smsLogin", new PlatformServer.Route() {
            @Override
            public Call.Reply handle(Call call) {
                return phoneLogin(call);
            }
        });
        PlatformServer.route(base + "generateAccount", new PlatformServer.Route() {
            @Override
            public Call.Reply handle(Call call) {
                return generateAccount(call);
            }
        });
        PlatformServer.route(base + "accountFastLogin", new PlatformServer.Route() {
            @Override
            public Call.Reply handle(Call call) {
                return accountFastLogin(call);
            }
        });
        PlatformServer.route(base + "fastLogin", new PlatformServer.Route() {
            @Override
            public Call.Reply handle(Call call) {
                return guestLogin(call);
            }
        });
        PlatformServer.route(base + "logout", new PlatformServer.Route() {
            @Override
            public Call.Reply handle(Call call) {
                return logout(call);
            }
        });
        PlatformServer.route(base + "getUserInfo", new PlatformServer.Route() {
            @Override
            public Call.Reply handle(Call call) {
                return userInfo(call);
            }
        });
    }

    private static Call.Reply flag(String flag, String message) {
        return Call.json(Call.map("flag", flag, "message", message));
    }

    private static boolean isAccountName(String name) {
        return name.matches("[0-9A-Za-z]{6,20}");
    }

    private static boolean isPhone(String phone) {
        return phone.matches("1[0-9]{10}");
    }

    static String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** a fresh account name for accounts the platform makes itself: "xy" and 8 digits */
    private static String newAccountName() {
        String name;
        do {
            name = "xy" + (10000000 + RANDOM.nextInt(90000000));
        } while (byName.containsKey(name));
        return name;
    }

    private static Account create(String userName, int userType) {
        Account account = new Account(userName, userType);
        byName.put(userName, account);
        return account;
    }

    /** A login: the InitInfo keys of the account with a new userTk and accessToken. */
    static Map<String, Object> session(Account account) {
        String userTk = newToken();
        userTks.put(userTk, account);
        return user(account, userTk, newToken());
    }

    private static Map<String, Object> user(Account account, String userTk, String accessToken) {
        return Call.map(
                "flag", "success",
                "message", "",
                "userName", account.userName,
                "userNickName", account.nickName,
                "xyCloudUserName", account.userName,
                "userTk", userTk,
                "accessToken", accessToken,
                "userType", account.userType,
                "fastLogin", account.userType == 0 ? 1 : 0,
                "isAutoLogin", "Y",
                "guestLogin", account.userType == 0,
                "bindFlag", account.phone.isEmpty() ? 0 : 1,
                "thirdUserFlag", 0,
                "freezeFlag", account.freezeFlag,
                "refreezeReason", account.refreezeReason);
    }

    /** initInfo with a userTk: the user behind it with a new accessToken, or null when the token is not live */
    static synchronized Map<String, Object> autoLogin(String userTk) {
        Account account = userTks.get(userTk);
        if (account == null) {
            return null;
        }
        return user(account, userTk, newToken());
    }

    private static synchronized Call.Reply register(Call call) {
        String userName = call.param("userName");
        String password = call.param("password");
        if (call.param("appName").isEmpty()) {
            return flag("1005", "应用名称错误");
        }
        if (!isAccountName(userName) || password.isEmpty()) {
            return flag("1001", "参数错误");
        }
        if (byName.containsKey(userName)) {
            return flag("1004", "账号已存在");
        }
        Account account = create(userName, 5);
        account.password = password;
        return Call.json(Call.map("flag", "success", "message", "注册成功", "xyAccount", userName));
    }

    private static synchronized Call.Reply passwordLogin(Call call) {
        String userName = call.param("userName");
        String password = call.param("password");
        if (userName.isEmpty() || password.isEmpty()) {
            return flag("1001", "参数错误");
        }
        Account account = "phone".equals(call.param("loginType")) ? byPhone.get(userName) : byName.get(userName);
        if (account == null) {
            return flag("1003", "账号不存在");
        }
        if (!password.equals(account.password)) {
            return flag("1002", "账号密码不匹配");
        }
        return Call.json(session(account));
    }

    private static synchronized Call.Reply sendPhoneCode(Call call) {
        String phone = call.param("phone");
        String sendType = call.param("sendType");
        if (!isPhone(phone)) {
            return flag("1001", "手机号格式错误");
        }
        // "bind" codes go to bound phones too: the user centre proves the bound phone with one before a
        // change, and phoneBind (UserCentre) refuses a phone another account holds.
        if ("reset".equals(sendType) && !byPhone.containsKey(phone)) {
            return flag("1003", "该手机号未绑定账号");
        }
        String code = String.valueOf(100000 + RANDOM.nextInt(900000));
        smsCodes.put(phone, code);
        System.out.println("platform: SMS code " + code + " sent to " + phone + " (" + sendType + ")");
        return flag("success", "验证码已发送");
    }

    /** phoneLogin and smsLogin: the code proves the phone; a phone without an account gets one. */
    private static synchronized Call.Reply phoneLogin(Call call) {
        String phone = call.param("phone");
        String code = call.param("code");
        if (!isPhone(phone) || code.isEmpty()) {
            return flag("1001", "参数错误");
        }
        if (!code.equals(smsCodes.get(phone))) {
            return flag("1010", "验证码错误");
        }
        smsCodes.remove(phone);
        Account account = byPhone.get(phone);
        if (account == null) {
            account = create(newAccountName(), 2);
            account.phone = phone;
            account.nickName = phone.substring(0, 3) + "****" + phone.substring(7);
            byPhone.put(phone, account);
        }
        // The client keeps this password for its saved-account login by phone.
        if (!call.param("password").isEmpty()) {
            account.password = call.param("password");
        }
        return Call.json(session(account));
    }

    private static synchronized Call.Reply generateAccount(Call call) {
        String macEnhance = call.param("macEnhance");
        if (macEnhance.isEmpty()) {
            return flag("1001", "参数错误");
        }
        Account account = generated.get(macEnhance);
        if (account == null) {
            account = create(newAccountName(), 0);
            generated.put(macEnhance, account);
        }
        return Call.json(Call.map("flag", "success", "message", "", "account", account.userName,
                "alreadyLogin", account.alreadyLogin ? "1" : "0"));
    }

    /** The first login of a generated account sets its password; later ones check it. */
    private static synchronized Call.Reply accountFastLogin(Call call) {
        String userName = call.param("userName");
        String password = call.param("password");
        if (userName.isEmpty() || password.isEmpty()) {
            return flag("1001", "参数错误");
        }
        Account account = byName.get(userName);
        if (account == null) {
            return flag("1003", "账号不存在");
        }
        // an account with no password yet (WeChat, guest), or the device's generated account on its first
        // login, sets its password here; any other has it checked
        if (!account.password.isEmpty()
                && (account.alreadyLogin || account != generated.get(call.param("macEnhance")))) {
            if (!password.equals(account.password)) {
                return flag("1002", "账号密码不匹配");
            }
        } else {
            account.password = password;
            account.alreadyLogin = true;
        }
        return Call.json(session(account));
    }

    /** The device's guest account, made on its first guest login. */
    private static synchronized Call.Reply guestLogin(Call call) {
        String macEnhance = call.param("macEnhance");
        if (macEnhance.isEmpty() || call.param("appName").isEmpty()) {
            return flag("1001", "参数错误");
        }
        Account account = guests.get(macEnhance);
        if (account == null) {
            account = create(newAccountName(), 0);
            account.nickName = "游客" + account.userName.substring(2);
            guests.put(macEnhance, account);
        }
        return Call.json(session(account));
    }

    private static synchronized Call.Reply logout(Call call) {
        Account account = userTks.remove(call.param("userTk"));
        String userName = account != null ? account.userName : call.param("userTk").isEmpty()
                ? Devices.endSession(call.param("vMacNum"), call.param("uuidInt")) : null;
        if (userName == null) {
            return flag("1007", "登录已失效");
        }
        return Call.json(Call.map("flag", "success", "message", "", "userName", userName));
    }

    /** user centre: the headers carry appkey, timestamp, nonce and sign over the parameters */
    static boolean signed(Call call) {
        String appKey = call.header("appkey");
        String secret = appKey == null ? null : APP_SECRETS.get(appKey);
        String sign = call.header("sign");
        if (secret == null || sign == null) {
            return false;
        }
        try {
            return sign.equals(XiaoyEncryptUtil.GetSign(call.params, appKey, secret,
                    call.header("timestamp"), call.header("nonce")));
        } catch (IllegalAccessException e) {
            return false;
        }
    }

    private static synchronized Call.Reply userInfo(Call call) {
        if (!signed(call)) {
            return Call.status(403, "bad sign");
        }
        Account account = userTks.get(call.param("userTk"));
        if (account == null) {
            return Call.status(401, "userTk not valid");
        }
        return Call.json(Call.map(
                "nickName", account.nickName,
                "headPortrait", account.headPortrait,
                "yCoin", account.yCoin,
                "realName", account.realName,
                "isSetPwd", account.password.isEmpty() ? "N" : "Y",
                "identity", account.identity,
                "phone", account.phone));
    }

    // For the other login handlers (Logins): accounts made by a sign-in service, the phone an account
    // has, SMS codes checked and used, passwords reset; and the tests' hook that freezes an account.

    /** A new account of userType (1 WeChat) with the given nick name; its name. */
    static synchronized String newAccount(int userType, String nickName) {
        Account account = create(newAccountName(), userType);
        account.nickName = nickName;
        return account.userName;
    }

    /** A login of the named account (the InitInfo keys), or null when there is no such account. */
    static synchronized Map<String, Object> sessionOf(String userName) {
        Account account = byName.get(userName);
        return account == null ? null : session(account);
    }

    /** The phone bound to the named account ("" for none), or null when there is no such account. */
    static synchronized String phoneOf(String userName) {
        Account account = byName.get(userName);
        return account == null ? null : account.phone;
    }

    /** Whether code is the last SMS code sent to phone (the code stays usable). */
    static synchronized boolean codeMatches(String phone, String code) {
        return !code.isEmpty() && code.equals(smsCodes.get(phone));
    }

    /**
     * Uses the phone's SMS code to set the password of the account bound to the phone; the account's
     * name, or null when the phone has no account or the code is wrong.
     */
    static synchronized String resetPassword(String phone, String code, String password) {
        Account account = byPhone.get(phone);
        if (account == null || !codeMatches(phone, code)) {
            return null;
        }
        smsCodes.remove(phone);
        account.password = password;
        return account.userName;
    }

    /** The platform freezes an account: its later logins carry freezeFlag 1 and the reason. */
    public static synchronized void freeze(String userName, String reason) {
        Account account = byName.get(userName);
        account.freezeFlag = 1;
        account.refreezeReason = reason;
    }
}
