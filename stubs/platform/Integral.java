// Part of the platform server stand-in (see PlatformServer): the plugin's score points (integral), daily tasks,
// exchanging points for Y-coins and the game gift packages, per account (Accounts; the userTk goes as "token").
// Under https://central.gameportal.example/syhd-integral/ (form POSTs; 401 for a token not live):
//   integral/integralRecommend (token; signed)          -> ScoreTaskBean {id, adUrl, starNumber = tasks done
//        today, endNumber = the day's tasks, empty "Y" = there is a task list}
//   integral/getByIntegralToken (token)                 -> the user's points, as plain text ("120")
//   integral/querySyhdIntegrallDetail (token, pageSize, currentPage) -> [ScoreDetailBean {createTime,
//        typeName, type "+"/"-", integralNumber}], newest first; as the plugin sends them, pageSize is the
//        page (from 1) and currentPage the rows per page
//   integral/getIntegralRuleList (token; signed)        -> ExchangeBean {fundNum = the user's whole Y-coins,
//        yCoinList [Exchange {id, integralNumber, yNumber}]}: the platform's exchange rules
//   integral/integralExchangeYcoin (token, integralId; signed) -> ExchangeResult {flag}: 1 exchanged (points
//        down by integralNumber, Y-coins up by yNumber, a wallet detail entry); 0 the user never earned points
//        in a task; 2 fewer points than the rule takes; 404 for an unknown rule
//   packageAction/queryPackageDetaileList (token, appId, version) -> [GiftPackageBean] of that game, with
//        receivingStatus "1" the user has it, "2" none left, "0" may claim
//   packageAction/exchange (token, packageId)           -> a number: 200 the next code is the user's; 101 no
//        such package; 102 none left; 103 the user has one already
//   integralGift/getIntegGiftList (token)               -> MyGiftPackageBean {flag 1, integGiftList [{packageId,
//        packageTitle, packagecontent, packageImg, serialNum}]}
//   integralGift/getIntegGiftDetail (token, packageId)  -> GiftPackageDetailBean: receivingStatus 1 (with the
//        user's serialNum) / 2 / 0, exchangeRate = the share of codes handed out, in percent; 404 unknown package
//   integralGift/download (token)                       -> RequestDownloadBean {flag 1, downloadDetail
//        {downloadUrl}}: where the phone app is downloaded
// Points come from the day's tasks, done in the phone app, which a test reports (completeTask); gift packages
// are none until a test adds one (addPackage), each with its own list of codes.
package platform;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class Integral {
    private static final String BASE = "https://central.gameportal.example/syhd-integral/";
    private static final String APP_URL = "https://download.gameportal.example/xiaoy/XiaoY.apk";
    /** tasks a user can do each day */
    private static final int DAILY_TASKS = 3;

    /** an exchange rule: integralNumber points for yNumber Y-coins */
    private static final class Rule {
        final String id;
        final int integralNumber;
        final int yNumber;

        Rule(String id, int integralNumber, int yNumber) {
            this.id = id;
            this.integralNumber = integralNumber;
            this.yNumber = yNumber;
        }
    }

    private static final List<Rule> rules = new ArrayList<>();

    static {
        rules.add(new Rule("1", 100, 1));
        rules.add(new Rule("2", 500, 6));
        rules.add(new Rule("3", 1000, 13));
    }

    private static final class Score {
        int points;
        boolean earned;
        String taskDay = "";
        int tasksDone;
        /** ScoreDetailBean entries, oldest first */
        final List<Map<String, Object>> history = new ArrayList<>();
    }

    private static final class Package {
        String packageId;
        String appId;
        String title;
        String content;
        long begin;
        long end;
        final List<String> codes = new ArrayList<>();
        /** userName -> the code the user got */
        final Map<String, String> given = new LinkedHashMap<>();
    }

    private static final Map<String, Score> scores = new HashMap<>();
    private static final Map<String, Package> packages = new LinkedHashMap<>();

    private Integral() {
    }

    /** The named user did one of the day's tasks in the phone app and earned points. */
    public static synchronized void completeTask(String userName, int points) {
        Score score = score(userName);
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
        if (!today.equals(score.taskDay)) {
            score.taskDay = today;
            score.tasksDone = 0;
        }
        score.tasksDone = Math.min(DAILY_TASKS, score.tasksDone + 1);
        score.earned = true;
        score.points += points;
        history(score, "每日任务", "+", points);
    }

    /** Adds a gift package of game appId with the given number of codes, valid 30 days; its packageId. */
    public static synchronized String addPackage(String appId, String title, String content, int codes) {
        Package p = new Package();
        p.packageId = String.valueOf(packages.size() + 1);
        p.appId = appId;
        p.title = title;
        p.content = content;
        p.begin = System.currentTimeMillis();
        p.end = p.begin + 30L * 24 * 3600 * 1000;
        for (int i = 0; i < codes; i++) {
            p.codes.add(String.format("GIFT%s%04d%s", p.packageId, i + 1, Long.toString((long) (Math.random() * 1e9), 36).toUpperCase()));
        }
        packages.put(p.packageId, p);
        PlatformServer.putFile(image(p), UserCentre.picture(title.hashCode()));
        return p.packageId;
    }

    static void routes() {
        route("integral/integralRecommend", true, new Handler() {
            @Override
            Call.Reply handle(Call call, String userName) {
                return task(userName);
            }
        });
        route("integral/getByIntegralToken", false, new Handler() {
            @Override
            Call.Reply handle(Call call, String userName) {
                return Call.html(String.valueOf(score(userName).points));
            }
        });
        route("integral/querySyhdIntegrallDetail", false, new Handler() {
            @Override
            Call.Reply handle(Call call, String userName) {
                return history(call, userName);
            }
        });
        route("integral/getIntegralRuleList", true, new Handler() {
            @Override
            Call.Reply handle(Call call, String userName) {
                return ruleList(userName);
            }
        });
        route("integral/integralExchangeYcoin", true, new Handler() {
            @Override
            Call.Reply handle(Call call, String userName) {
                return exchange(call, userName);
            }
        });
        route("packageAction/queryPackageDetaileList", false, new Handler() {
            @Override
            Call.Reply handle(Call call, String userName) {
                return packageList(call, userName);
            }
        });
        route("packageAction/exchange", false, new Handler() {
            @Override
            Call.Reply handle(Call call, String userName) {
                return claim(call, userName);
            }
        });
        route("integralGift/getIntegGiftList", false, new Handler() {
            @Override
            Call.Reply handle(Call call, String userName) {
                return myGifts(userName);
            }
        });
        route("integralGift/getIntegGiftDetail", false, new Handler() {
            @Override
            Call.Reply handle(Call call, String userName) {
                return detail(call, userName);
            }
        });
        route("integralGift/download", false, new Handler() {
            @Override
            Call.Reply handle(Call call, String userName) {
                return Call.json(Call.map("flag", 1, "downloadDetail", Call.map("downloadUrl", APP_URL)));
            }
        });
    }

    /** a call of a logged-in user, by token; signed ones carry the user-centre headers */
    private abstract static class Handler {
        abstract Call.Reply handle(Call call, String userName);
    }

    private static void route(String path, final boolean signed, final Handler handler) {
        PlatformServer.route(BASE + path, new PlatformServer.Route() {
            @Override
            public Call.Reply handle(Call call) {
                if (signed && !Accounts.signed(call)) {
                    return Call.status(403, "bad sign");
                }
                String userName;
                synchronized (Accounts.class) {
                    Accounts.Account account = Accounts.userTks.get(call.param("token"));
                    userName = account == null ? null : account.userName;
                }
                if (userName == null) {
                    return Call.status(401, "token not valid");
                }
                synchronized (Integral.class) {
                    return handler.handle(call, userName);
                }
            }
        });
    }

    private static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(millis));
    }

    private static Score score(String userName) {
        Score score = scores.get(userName);
        if (score == null) {
            score = new Score();
            scores.put(userName, score);
        }
        return score;
    }

    private static void history(Score score, String typeName, String type, int points) {
        score.history.add(Call.map("createTime", time(System.currentTimeMillis()), "typeName", typeName,
                "type", type, "integralNumber", points));
    }

    private static Call.Reply task(String userName) {
        Score score = score(userName);
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
        int done = today.equals(score.taskDay) ? score.tasksDone : 0;
        return Call.json(Call.map("id", today, "adUrl", APP_URL, "starNumber", done, "endNumber", DAILY_TASKS, "empty", "Y"));
    }

    private static Call.Reply history(Call call, String userName) {
        List<Map<String, Object>> newest = new ArrayList<>(score(userName).history);
        Collections.reverse(newest);
        try {
            int page = Integer.parseInt(call.param("pageSize"));
            int size = Integer.parseInt(call.param("currentPage"));
            int from = Math.min(newest.size(), Math.max(0, (page - 1) * size));
            return Call.json(newest.subList(from, Math.min(newest.size(), from + size)));
        } catch (NumberFormatException e) {
            return Call.json(newest);
        }
    }

    private static int yCoin(String userName) {
        synchronized (Accounts.class) {
            return (int) Math.floor(Accounts.byName.get(userName).yCoin);
        }
    }

    private static Call.Reply ruleList(String userName) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Rule rule : rules) {
            list.add(Call.map("id", rule.id, "integralNumber", rule.integralNumber, "yNumber", rule.yNumber));
        }
        return Call.json(Call.map("fundNum", yCoin(userName), "yCoinList", list));
    }

    private static Call.Reply exchange(Call call, String userName) {
        Rule rule = null;
        for (Rule r : rules) {
            if (r.id.equals(call.param("integralId"))) {
                rule = r;
            }
        }
        if (rule == null) {
            return Call.status(404, "no such rule");
        }
        Score score = score(userName);
        if (!score.earned) {
            return Call.json(Call.map("flag", 0));
        }
        if (score.points < rule.integralNumber) {
            return Call.json(Call.map("flag", 2));
        }
        score.points -= rule.integralNumber;
        history(score, "兑换y币", "-", rule.integralNumber);
        synchronized (Accounts.class) {
            Accounts.byName.get(userName).yCoin += rule.yNumber;
        }
        Funds.record(userName, "积分兑换" + rule.yNumber + "y币", "+" + rule.yNumber);
        return Call.json(Call.map("flag", 1));
    }

    private static String image(Package p) {
        return "https://central.gameportal.example/syhd-integral/img/package" + p.packageId + ".png";
    }

    private static String status(Package p, String userName) {
        return p.given.containsKey(userName) ? "1" : p.given.size() >= p.codes.size() ? "2" : "0";
    }

    private static Map<String, Object> bean(Package p, String userName) {
        return Call.map(
                "packageId", p.packageId,
                "packageState", "1",
                "packageDrainage", "N",
                "packageType", "1",
                "packageAppid", p.appId,
                "packageChannel", "all",
                "packageName", p.title,
                "packageTitle", p.title,
                "packageContent", p.content,
                "packageNumber", p.codes.size() - p.given.size(),
                "integralNumber", 0,
                "packageImg", image(p),
                "packageFrequency", 1,
                "beginTime", time(p.begin),
                "endTime", time(p.end),
                "remarks", "每个账号限领一次");
    }

    private static Call.Reply packageList(Call call, String userName) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Package p : packages.values()) {
            if (p.appId.equals(call.param("appId"))) {
                Map<String, Object> bean = bean(p, userName);
                bean.put("receivingStatus", status(p, userName));
                list.add(bean);
            }
        }
        return Call.json(list);
    }

    private static Call.Reply claim(Call call, String userName) {
        Package p = packages.get(call.param("packageId"));
        if (p == null) {
            return Call.json(101);
        }
        if (p.given.containsKey(userName)) {
            return Call.json(103);
        }
        if (p.given.size() >= p.codes.size()) {
            return Call.json(102);
        }
        p.given.put(userName, p.codes.get(p.given.size()));
        return Call.json(200);
    }

    private static Call.Reply myGifts(String userName) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Package p : packages.values()) {
            String code = p.given.get(userName);
            if (code != null) {
                list.add(Call.map("packageId", p.packageId, "packageTitle", p.title, "packagecontent", p.content,
                        "packageImg", image(p), "serialNum", code));
            }
        }
        return Call.json(Call.map("flag", 1, "integGiftList", list));
    }

    private static Call.Reply detail(Call call, String userName) {
        Package p = packages.get(call.param("packageId"));
        if (p == null) {
            return Call.status(404, "no such package");
        }
        Map<String, Object> bean = bean(p, userName);
        bean.put("receivingStatus", Integer.parseInt(status(p, userName)));
        bean.put("serialNum", p.given.containsKey(userName) ? p.given.get(userName) : "");
        bean.put("exchangeRate", Funds.money(100.0 * p.given.size() / p.codes.size()));
        bean.put("beginTimeStr", new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(p.begin)));
        bean.put("endTimeStr", new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(p.end)));
        return Call.json(bean);
    }
}
