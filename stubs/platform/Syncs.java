// Part of the platform server stand-in (see PlatformServer): syncing a TV's account to the phone app by a
// QR code, under https://central.gameportal.example/syhd/sync/ (plugin ApiConstant INFO_QRCODE,
// QR_QUERY_BY_EVENTID, SYNC_UPLOAD, QUERY_SYNC_RESULT):
//   infoQrCode    POST (appId, channel, uname, appName, uuid, info: the TV's encrypted account text)
//                 -> SyncInfo {code 0, eventId, url: the phone app's page, the TV adds "&cn=..&eventId=.."};
//                 code 1001 when uname is not an account or info is empty
//   queryByEventId GET (eventId)                  -> SyncInfo {code 0, eventId, info} for the phone that scanned
//   upload        GET (eventId, visitorUserName)  -> SyncResultInfo {code "0", data {xyCloudUserName, userTk}}:
//                 the phone gets a session of the TV's account, and the event is done
//   queryResult   GET (eventId)                   -> SyncResultInfo {code}: "0" done, "1013" not yet,
//                 "1012" expired (the TV asks for a new code), "1011" no such event or already used
// An event lives 5 minutes. Kept in memory; the codes are the ones CountSyncWindow and ScannerActivity read.
package platform;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class Syncs {
    static final long LIFETIME_MILLIS = 5 * 60 * 1000;

    private static final class Event {
        final String eventId;
        final String userName;
        final String info;
        final long created = System.currentTimeMillis();
        boolean uploaded;
        /** the TV saw the result */
        boolean reported;

        Event(String eventId, String userName, String info) {
            this.eventId = eventId;
            this.userName = userName;
            this.info = info;
        }

        boolean expired() {
            return System.currentTimeMillis() - created > LIFETIME_MILLIS;
        }
    }

    private static final Map<String, Event> events = new HashMap<>();

    private Syncs() {
    }

    static void routes() {
        final String base = "https://central.gameportal.example/syhd/sync/";
        PlatformServer.route(base + "infoQrCode", new PlatformServer.Route() {
            @Override
            public Call.Reply handle(Call call) {
                return qrCode(call);
            }
        });
        PlatformServer.route(base + "queryByEventId", new PlatformServer.Route() {
            @Override
            public Call.Reply handle(Call call) {
                return byEventId(call);
            }
        });
        PlatformServer.route(base + "upload", new PlatformServer.Route() {
            @Override
            public Call.Reply handle(Call call) {
                return upload(call);
            }
        });
        PlatformServer.route(base + "queryResult", new PlatformServer.Route() {
            @Override
            public Call.Reply handle(Call call) {
                return result(call);
            }
        });
    }

    private static synchronized Call.Reply qrCode(Call call) {
        String userName = call.param("uname");
        boolean known;
        synchronized (Accounts.class) {
            known = Accounts.byName.containsKey(userName);
        }
        if (!known || call.param("info").isEmpty()) {
            return Call.json(Call.map("code", 1001, "message", "参数错误"));
        }
        String eventId = UUID.randomUUID().toString().replace("-", "");
        events.put(eventId, new Event(eventId, userName, call.param("info")));
        return Call.json(Call.map("code", 0, "eventId", eventId,
                "url", "https://central.gameportal.example/syhd/sync/phoneApp?appId=" + call.param("appId")));
    }

    private static synchronized Call.Reply byEventId(Call call) {
        Event event = events.get(call.param("eventId"));
        if (event == null || event.uploaded) {
            return Call.json(Call.map("code", 1011, "message", "二维码已失效"));
        }
        if (event.expired()) {
            return Call.json(Call.map("code", 1012, "message", "二维码已过期"));
        }
        return Call.json(Call.map("code", 0, "eventId", event.eventId, "info", event.info));
    }

    private static synchronized Call.Reply upload(Call call) {
        Event event = events.get(call.param("eventId"));
        if (event == null || event.uploaded) {
            return Call.json(Call.map("code", "1011", "message", "二维码已失效"));
        }
        if (event.expired()) {
            return Call.json(Call.map("code", "1012", "message", "二维码已过期"));
        }
        Map<String, Object> session;
        synchronized (Accounts.class) {
            session = Accounts.session(Accounts.byName.get(event.userName));
        }
        event.uploaded = true;
        return Call.json(Call.map("code", "0", "message", "",
                "data", Call.map("xyCloudUserName", session.get("xyCloudUserName"), "userTk", session.get("userTk"))));
    }

    private static synchronized Call.Reply result(Call call) {
        Event event = events.get(call.param("eventId"));
        if (event == null || event.reported) {
            return Call.json(Call.map("code", "1011"));
        }
        if (event.uploaded) {
            event.reported = true;
            return Call.json(Call.map("code", "0"));
        }
        if (event.expired()) {
            events.remove(event.eventId);
            return Call.json(Call.map("code", "1012"));
        }
        return Call.json(Call.map("code", "1013"));
    }
}
