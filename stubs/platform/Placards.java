// Part of the platform server stand-in (see PlatformServer): placards (splash pictures and the like) per
// game, GET http://api.example/wshouyou/placardAction_getPlacardDetail?gameId&channel, read by the host's
// SplashLoader: status "success" and the placards of that game for that channel (type, picUrl). None
// until a test adds one.
package platform;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class Placards {

    private static final class Placard {
        final String gameId;
        final String channel;
        final String type;
        final String picUrl;

        Placard(String gameId, String channel, String type, String picUrl) {
            this.gameId = gameId;
            this.channel = channel;
            this.type = type;
            this.picUrl = picUrl;
        }
    }

    private static final List<Placard> placards = new ArrayList<>();

    private Placards() {
    }

    /**
     * Adds a placard of the given type (the splash is "SplashAd") for gameId; channel null means every
     * channel. Serve the picture with PlatformServer.putFile(picUrl, data).
     */
    public static synchronized void add(String gameId, String channel, String type, String picUrl) {
        placards.add(new Placard(gameId, channel, type, picUrl));
    }

    static void routes() {
        PlatformServer.route("http://api.example/wshouyou/placardAction_getPlacardDetail", new PlatformServer.Route() {
            @Override
            public Call.Reply handle(Call call) {
                return detail(call);
            }
        });
    }

    private static synchronized Call.Reply detail(Call call) {
        String gameId = call.param("gameId");
        if (gameId.isEmpty()) {
            return Call.json(Call.map("status", "fail", "message", "gameId is needed"));
        }
        String channel = call.param("channel");
        List<Map<String, Object>> list = new ArrayList<>();
        for (Placard placard : placards) {
            if (placard.gameId.equals(gameId) && (placard.channel == null || placard.channel.equals(channel))) {
                list.add(Call.map("type", placard.type, "picUrl", placard.picUrl));
            }
        }
        return Call.json(Call.map("status", "success", "placards", list));
    }
}
