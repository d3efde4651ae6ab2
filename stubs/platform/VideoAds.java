// Part of the platform server stand-in (see PlatformServer): points for watching the ad video of the day,
// POST https://central.gameportal.example/syhd-integral/integral/addSyhdIntegrallDetail (token, id; signed
// user-centre headers), called by the plugin's PlayerDialog when the video it got from integralRecommend
// (Integral: id = the day's task id) has played to its end. Answers AddPointBean {tips, value}: tips 1 and
// the points credited (Integral.completeTask, as one of the day's tasks); 3 when the user has watched the
// day's ads already (DAILY_ADS); 4 when the id is not the day's video. A token that is not live gets 401, a
// bad sign 403.
package platform;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class VideoAds {
    /** points for one ad watched to its end */
    static final int POINTS = 10;
    /** ads a user is paid for each day, as many as the day's tasks (Integral) */
    static final int DAILY_ADS = 3;

    /** userName -> "day/count": the ads the user watched that day */
    private static final Map<String, String> watched = new HashMap<>();

    private VideoAds() {
    }

    static void routes() {
        PlatformServer.route("https://central.gameportal.example/syhd-integral/integral/addSyhdIntegrallDetail",
                new PlatformServer.Route() {
                    @Override
                    public Call.Reply handle(Call call) {
                        return addPoints(call);
                    }
                });
    }

    private static Call.Reply addPoints(Call call) {
        if (!Accounts.signed(call)) {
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
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
        if (!today.equals(call.param("id"))) {
            return Call.json(Call.map("tips", 4, "value", "0"));
        }
        synchronized (VideoAds.class) {
            String record = watched.get(userName);
            int count = record != null && record.startsWith(today + "/")
                    ? Integer.parseInt(record.substring(today.length() + 1)) : 0;
            if (count >= DAILY_ADS) {
                return Call.json(Call.map("tips", 3, "value", "0"));
            }
            watched.put(userName, today + "/" + (count + 1));
        }
        Integral.completeTask(userName, POINTS);
        return Call.json(Call.map("tips", 1, "value", String.valueOf(POINTS)));
    }
}
