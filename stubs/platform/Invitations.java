// Part of the platform server stand-in (see PlatformServer): the share page's invitation codes, POST
// https://central.gameportal.example/syhd-user/invitation/getInvitationCode (xyAccount) -> InvitationCode
// {userInvitationCode}: each account's own code, made on its first request (6 letters and digits) and the
// same afterwards; flag "1003" and no code for an account the platform does not know. (A new account
// names the code it was invited with through addUserInvitationRecord, in Logins.)
package platform;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

public final class Invitations {
    private static final String LETTERS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
    private static final SecureRandom RANDOM = new SecureRandom();
    /** account -> its invitation code, and back */
    private static final Map<String, String> codes = new HashMap<>();
    private static final Map<String, String> owners = new HashMap<>();

    private Invitations() {
    }

    /** The named account's invitation code, or null when it has not asked for one. */
    public static synchronized String codeOf(String userName) {
        return codes.get(userName);
    }

    static void routes() {
        PlatformServer.route("https://central.gameportal.example/syhd-user/invitation/getInvitationCode", new PlatformServer.Route() {
            @Override
            public Call.Reply handle(Call call) {
                return code(call);
            }
        });
    }

    private static synchronized Call.Reply code(Call call) {
        String userName = call.param("xyAccount");
        boolean known;
        synchronized (Accounts.class) {
            known = Accounts.byName.containsKey(userName);
        }
        if (!known) {
            return Call.json(Call.map("flag", "1003", "message", "账号不存在"));
        }
        String code = codes.get(userName);
        if (code == null) {
            do {
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < 6; i++) {
                    sb.append(LETTERS.charAt(RANDOM.nextInt(LETTERS.length())));
                }
                code = sb.toString();
            } while (owners.containsKey(code));
            codes.put(userName, code);
            owners.put(code, userName);
        }
        return Call.json(Call.map("flag", "success", "userInvitationCode", code));
    }
}
