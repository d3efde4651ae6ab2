// Part of the platform server stand-in (see PlatformServer): the user centre's help texts, GET
// https://central.gameportal.example/syhd/user/getInfo?infoType (signed user-centre headers): a JSON array of
// UCQuestion {infoTitle, subs: [{contentStr}]} for that infoType (the FAQ asks for "PROBLEM"), in the
// order they were added. None until a test adds one; a bad sign gets 403.
package platform;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Faq {

    /** infoType -> its entries: {infoTitle, subs} */
    private static final Map<String, List<Map<String, Object>>> infos = new LinkedHashMap<>();

    private Faq() {
    }

    /** Adds a question of this infoType with its answer paragraphs. */
    public static synchronized void add(String infoType, String title, String... answers) {
        List<Map<String, Object>> subs = new ArrayList<>();
        for (String answer : answers) {
            subs.add(Call.map("contentStr", answer));
        }
        List<Map<String, Object>> list = infos.get(infoType);
        if (list == null) {
            list = new ArrayList<>();
            infos.put(infoType, list);
        }
        list.add(Call.map("infoTitle", title, "subs", subs));
    }

    static void routes() {
        PlatformServer.route("https://central.gameportal.example/syhd/user/getInfo", new PlatformServer.Route() {
            @Override
            public Call.Reply handle(Call call) {
                return info(call);
            }
        });
    }

    private static synchronized Call.Reply info(Call call) {
        if (!Accounts.signed(call)) {
            return Call.status(403, "bad sign");
        }
        List<Map<String, Object>> list = infos.get(call.param("infoType"));
        return Call.json(list == null ? new ArrayList<Map<String, Object>>() : list);
    }
}
