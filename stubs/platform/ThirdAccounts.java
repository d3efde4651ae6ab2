// Part of the platform server stand-in (see PlatformServer): the users of the channels' own account
// systems (third-party login), kept in memory. The plugin reports a channel login it was handed:
//   POST https://central.gameportal.example/syhd/user/uploadThirdUserInfo
//     (xiaoyUserName, vMacNum, uuidInt, appName, appId, thirdPartyUserId, channel, rand)
// The platform keeps one xiaoy user per channel user, made on the first report: the reply has flag
// "success", id (the platform's number of the channel user), userName and xyCloudUserName (the xiaoy
// user), userType 3 (third party) and bindFlag 0 (no phone bound); no userTk: the login is the session of
// the device (vMacNum, uuidInt) until a logout ends it (Devices). Error flag: 1001 bad parameters.
package platform;

import java.util.HashMap;
import java.util.Map;

final class ThirdAccounts {

    private static final class ThirdUser {
        final int id;
        final String userName;

        ThirdUser(int id, String userName) {
            this.id = id;
            this.userName = userName;
        }
    }

    /** "channel/thirdPartyUserId" -> the platform's user for it */
    private static final Map<String, ThirdUser> users = new HashMap<>();

    private ThirdAccounts() {
    }

    static void routes() {
        PlatformServer.route("https://central.gameportal.example/syhd/user/uploadThirdUserInfo", new PlatformServer.Route() {
            @Override
            public Call.Reply handle(Call call) {
                return upload(call);
            }
        });
    }

    private static synchronized Call.Reply upload(Call call) {
        String channel = call.param("channel");
        String thirdPartyUserId = call.param("thirdPartyUserId");
        if (channel.isEmpty() || thirdPartyUserId.isEmpty() || call.param("appName").isEmpty()
                || call.param("rand").isEmpty()) {
            return Call.json(Call.map("flag", "1001", "message", "参数错误"));
        }
        String key = channel + "/" + thirdPartyUserId;
        ThirdUser user = users.get(key);
        if (user == null) {
            int id = users.size() + 1;
            user = new ThirdUser(id, "xy" + (20000000 + id));
            users.put(key, user);
        }
        Devices.openSession(call.param("vMacNum"), call.param("uuidInt"), user.userName);
        return Call.json(Call.map(
                "flag", "success",
                "message", "",
                "id", String.valueOf(user.id),
                "userName", user.userName,
                "xyCloudUserName", user.userName,
                "userType", 3,
                "bindFlag", 0));
    }
}
