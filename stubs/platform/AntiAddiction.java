// Part of the platform server stand-in (see PlatformServer): real-name certification and the anti-addiction
// rules of the plugin (https://central.gameportal.example/syhd-anti-addiction/..., form POSTs, no headers).
// The user is the account named by xyAccount (Accounts); the real name and ID number it certified with are
// that account's realName and identity, which getUserInfo also shows.
//   switch/getSwitch (appid, channel)                 -> CardResult: certificationSwitch 0 off / 1 forced /
//                                                        2 optional, paySwitch, limitLoginTimeSwitch; all 0
//                                                        until a test sets them through switches(...)
//   certification/findByXyAccount (xyAccount)         -> certification 1 = certified, 0 = not yet
//   certification/realNameAuth (name, idcard, channel, xyAccount)
//                                                     -> code 200 with data.verify 1 (certified now) or 0 (the
//                                                        name is not 2-15 Chinese characters, or the ID number
//                                                        fails its check digit or birth date); 4003 already
//                                                        certified; 4002 no such account
//   certification/getUserRealNameInfo (xyAccount)     -> RealInfo: name, idcard ("" when not certified)
//   reported/activeReported (appid, channel, xyAccount, reportedType 1 login / 2 every 30 min / 3 logout)
//                                                     -> LoginState: userLoginStatus 0 no limit; 1 limited,
//                                                        with timeRemaining in minutes; 2 today's time used
//                                                        up; 3 minors' night hours; with message
//   pay/payCheck (appid, channel, xyAccount, payAmount in yuan)
//                                                     -> PayCheckResult: payWarrant 1 may pay; 2 over the
//                                                        single-payment limit; 3 may not pay; with message
// Time limits apply when the app's limitLoginTimeSwitch is 1, pay limits when its paySwitch is 1:
// - an adult (18 or over by the certified ID number's birth date) has no limits;
// - a minor plays at most 90 minutes a day and not from 22:00 to 08:00 (China time); under 8 may not pay,
//   8 to 15 at most 50 yuan and 16 to 17 at most 100 yuan per payment;
// - an account without a real name plays at most 60 minutes a day and may not pay.
// Play time is the time between a login report and the next report of the same account, counted on the
// day it ends. The clock is the system clock unless a test sets another (setClock); reports(xyAccount)
// lists the reports received.
package platform;

import java.time.Clock;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class AntiAddiction {
    private static final ZoneId CHINA = ZoneId.of("Asia/Shanghai");
    private static final String BASE = "https://central.gameportal.example/syhd-anti-addiction/";
    private static final int MINOR_MINUTES = 90;
    private static final int UNCERTIFIED_MINUTES = 60;
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String CHECK_CODES = "10X98765432";

    private static Clock clock = Clock.system(CHINA);

    /** "appid|channel" -> {certificationSwitch, paySwitch, limitLoginTimeSwitch} */
    private static final Map<String, int[]> switches = new HashMap<>();

    /** one account's play time */
    private static final class Play {
        LocalDate day;
        long minutes;
        /** the last report of the running session, or null after a logout report */
        LocalDateTime lastReport;
        /** the reportedType of every report received, in order */
        final List<String> reports = new ArrayList<>();
    }

    private static final Map<String, Play> plays = new HashMap<>();

    private AntiAddiction() {
    }

    /** Sets the switches the platform holds for an app on a channel. */
    public static synchronized void switches(int appId, String channel, int certificationSwitch, int paySwitch,
                                             int limitLoginTimeSwitch) {
        switches.put(appId + "|" + channel, new int[]{certificationSwitch, paySwitch, limitLoginTimeSwitch});
    }

    /** The clock the rules read the time of day and the date from (China time). */
    public static synchronized void setClock(Clock newClock) {
        clock = newClock.withZone(CHINA);
    }

    /** The reportedType of each activeReported received for the account, in order ("1" login, ...). */
    public static synchronized List<String> reports(String xyAccount) {
        Play play = plays.get(xyAccount);
        return play == null ? new ArrayList<String>() : new ArrayList<>(play.reports);
    }

    static void routes() {
        PlatformServer.route(BASE + "switch/getSwitch", new PlatformServer.Route() {
            @Override
            public Call.Reply handle(Call call) {
                int[] s = switchesOf(call);
                return Call.json(Call.map("certificationSwitch", s[0], "paySwitch", s[1], "limitLoginTimeSwitch", s[2]));
            }
        });
        PlatformServer.route(BASE + "certification/findByXyAccount", new PlatformServer.Route() {
            @Override
            public Call.Reply handle(Call call) {
                return Call.json(Call.map("certification", identity(call.param("xyAccount")).isEmpty() ? 0 : 1));
            }
        });
        PlatformServer.route(BASE + "certification/realNameAuth", new PlatformServer.Route() {
            @Override
            public Call.Reply handle(Call call) {
                return realNameAuth(call);
            }
        });
        PlatformServer.route(BASE + "certification/getUserRealNameInfo", new PlatformServer.Route() {
            @Override
            public Call.Reply handle(Call call) {
                synchronized (Accounts.class) {
                    Accounts.Account account = Accounts.byName.get(call.param("xyAccount"));
                    return Call.json(Call.map("name", account == null ? "" : account.realName,
                            "idcard", account == null ? "" : account.identity));
                }
            }
        });
        PlatformServer.route(BASE + "reported/activeReported", new PlatformServer.Route() {
            @Override
            public Call.Reply handle(Call call) {
                return activeReported(call);
            }
        });
        PlatformServer.route(BASE + "pay/payCheck", new PlatformServer.Route() {
            @Override
            public Call.Reply handle(Call call) {
                return payCheck(call);
            }
        });
    }

    private static synchronized int[] switchesOf(Call call) {
        int[] s = switches.get(call.param("appid") + "|" + call.param("channel"));
        return s == null ? new int[3] : s;
    }

    /** the certified ID number of the account, "" when it has none or does not exist */
    private static String identity(String xyAccount) {
        synchronized (Accounts.class) {
            Accounts.Account account = Accounts.byName.get(xyAccount);
            return account == null ? "" : account.identity;
        }
    }

    /** The birth date of a valid 18-digit (check digit) or 15-digit ID number, else null. */
    static LocalDate birthDate(String id) {
        String date;
        if (id.matches("\\d{17}[\\dX]")) {
            int sum = 0;
            for (int i = 0; i < 17; i++) {
                sum += (id.charAt(i) - '0') * WEIGHTS[i];
            }
            if (CHECK_CODES.charAt(sum % 11) != id.charAt(17)) {
                return null;
            }
            date = id.substring(6, 14);
        } else if (id.matches("\\d{15}")) {
            date = "19" + id.substring(6, 12);
        } else {
            return null;
        }
        try {
            LocalDate birth = LocalDate.parse(date, DateTimeFormatter.BASIC_ISO_DATE);
            return birth.isAfter(today()) ? null : birth;
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    private static synchronized LocalDate today() {
        return LocalDate.now(clock);
    }

    private static synchronized LocalDateTime now() {
        return LocalDateTime.now(clock);
    }

    /** age in whole years today by the ID number; -1 when there is no valid number */
    private static int age(String identity) {
        LocalDate birth = birthDate(identity);
        return birth == null ? -1 : (int) java.time.temporal.ChronoUnit.YEARS.between(birth, today());
    }

    private static Call.Reply realNameAuth(Call call) {
        String name = call.param("name");
        String idcard = call.param("idcard").toUpperCase();
        synchronized (Accounts.class) {
            Accounts.Account account = Accounts.byName.get(call.param("xyAccount"));
            if (account == null) {
                return Call.json(Call.map("code", 4002, "message", "账号不存在"));
            }
            if (!account.identity.isEmpty()) {
                return Call.json(Call.map("code", 4003, "message", "该账号已实名"));
            }
            if (!name.matches("[\\u4e00-\\u9fa5]{2,15}") || birthDate(idcard) == null) {
                return Call.json(Call.map("code", 200, "message", "认证未通过", "data", Call.map("verify", 0)));
            }
            account.realName = name;
            account.identity = idcard;
            return Call.json(Call.map("code", 200, "message", "认证通过", "data", Call.map("verify", 1)));
        }
    }

    private static Call.Reply activeReported(Call call) {
        String xyAccount = call.param("xyAccount");
        String type = call.param("reportedType");
        if (xyAccount.isEmpty() || !type.matches("[123]")) {
            return Call.status(400, "xyAccount, reportedType");
        }
        String identity = identity(xyAccount);
        int age = age(identity);
        long played = record(xyAccount, type);
        if (switchesOf(call)[2] != 1 || age >= 18 || "3".equals(type)) {
            return Call.json(Call.map("userLoginStatus", 0, "message", ""));
        }
        LocalDateTime now = now();
        if (identity.isEmpty()) {
            long left = UNCERTIFIED_MINUTES - played;
            if (left <= 0) {
                return Call.json(Call.map("userLoginStatus", 2,
                        "message", "【健康系统】您今日的游客体验时间已用完，请完成实名认证后继续游戏。"));
            }
            return Call.json(Call.map("userLoginStatus", 1, "message", "", "timeRemaining", left));
        }
        if (now.getHour() >= 22 || now.getHour() < 8) {
            return Call.json(Call.map("userLoginStatus", 3,
                    "message", "【健康系统】根据健康系统规则，未成年人每日22时至次日8时不能进行游戏，请合理安排游戏时间。"));
        }
        long left = MINOR_MINUTES - played;
        if (left <= 0) {
            return Call.json(Call.map("userLoginStatus", 2,
                    "message", "【健康系统】您今日累计游戏时间已满" + MINOR_MINUTES + "分钟，根据健康系统规则，您今日将无法继续游戏。"));
        }
        long untilNight = Duration.between(now, now.toLocalDate().atTime(22, 0)).toMinutes();
        return Call.json(Call.map("userLoginStatus", 1, "message", "", "timeRemaining", Math.min(left, untilNight)));
    }

    /** Adds the time since the account's last report to today's play time; returns today's minutes. */
    private static synchronized long record(String xyAccount, String type) {
        LocalDateTime now = now();
        Play play = plays.get(xyAccount);
        if (play == null) {
            play = new Play();
            plays.put(xyAccount, play);
        }
        if (!now.toLocalDate().equals(play.day)) {
            play.day = now.toLocalDate();
            play.minutes = 0;
        }
        if (play.lastReport != null && !"1".equals(type)) {
            play.minutes += Math.max(0, Duration.between(play.lastReport, now).toMinutes());
        }
        play.lastReport = "3".equals(type) ? null : now;
        play.reports.add(type);
        return play.minutes;
    }

    private static Call.Reply payCheck(Call call) {
        double amount;
        try {
            amount = Double.parseDouble(call.param("payAmount"));
        } catch (NumberFormatException e) {
            return Call.status(400, "payAmount");
        }
        if (switchesOf(call)[1] != 1) {
            return Call.json(Call.map("payWarrant", 1, "message", ""));
        }
        String identity = identity(call.param("xyAccount"));
        if (identity.isEmpty()) {
            return Call.json(Call.map("payWarrant", 3, "message", "根据国家规定，未实名认证的用户不能充值，请先完成实名认证。"));
        }
        int age = age(identity);
        if (age >= 18) {
            return Call.json(Call.map("payWarrant", 1, "message", ""));
        }
        if (age < 8) {
            return Call.json(Call.map("payWarrant", 3, "message", "根据国家规定，未满8周岁的用户不能充值。"));
        }
        int limit = age < 16 ? 50 : 100;
        if (amount > limit) {
            return Call.json(Call.map("payWarrant", 2,
                    "message", "根据国家规定，" + (age < 16 ? "8周岁以上未满16周岁" : "16周岁以上未满18周岁") + "的用户单次充值不能超过" + limit + "元。"));
        }
        return Call.json(Call.map("payWarrant", 1, "message", ""));
    }
}
