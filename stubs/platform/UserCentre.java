// Part of the platform server stand-in (see PlatformServer): the plugin's user centre after a login, on the
// accounts Accounts keeps (https://central.gameportal.example/...). "signed" calls carry the user-centre
// headers (appkey, timestamp, nonce, sign) and get 403 without a good sign, 401 for a userTk not live.
//   syhd/campaign/giftBag (GET userName, syhdAppId, gameId)   -> GiftBag: status 1 and data {title,
//        description URL-encoded, serialNum} the first time a user asks for a game that has a login gift
//        bag (addGiftBag); status 0 otherwise (none, or already handed out to that user)
//   syhd/user/listImg (signed: userTk, imgType)               -> [UCIcon {codeX, url, selected}]: the avatar
//        gallery, the user's current one selected (a new account has the first); the pictures are served
//        at their url
//   syhd/user/upUserInfo (signed: userTk, nickName, headPortrait = a gallery code) -> flag "success"; an
//        empty value leaves that field; "1001" for a code not in the gallery
//   syhd/user/phoneBind (signed: xYAccount, appName, phone, code, bindPhone, bindPhoneCode)
//        -> BaseResult flag: "success"; "402" no code was sent to the phone; "403" wrong code, or the
//        account already has a phone and bindPhone/bindPhoneCode do not prove it; "407" the phone belongs
//        to another account; "408" it is already this account's; "401" unknown account or bad phone.
//        The codes are the SMS codes Accounts sent (sendPhoneCode), used up by a successful bind.
//   syhd/user/updatePasswordByXYAccount (signed: xYAccount, sourcePassword, newPassword: client MD5s)
//        -> RePWDResult: "success" with a new userTk; "401" empty parameter; "402" new equals old;
//        "403" unknown account; "405" wrong old password
//   syhd/user/getTag (signed, no parameters)                  -> [UCRedPoint]: none, or one node "userCenter"
//        whose items are the user-centre entries the platform marked new (markNew), isShow "Y", each with
//        the time (s) it was marked; the node's updateTime is the latest
//   syhd-user/user/getUPortByXyAccount (xyAccount)             -> UserInfoModule: flag "0" with the
//        profile saved by saveAndUpdate; "1" when the user has saved none; "2" unknown account
//   syhd-user/user/saveAndUpdate (xyAccount, phone, qq, bloodType, profession, educationBackground)
//        -> UserInfoModule flag "0" with what was saved; "1" when a field is empty; "2" unknown account
package platform;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public final class UserCentre {
    private static final String BASE = "https://central.gameportal.example/";
    private static final String GALLERY = BASE + "syhd/img/";
    private static final SecureRandom RANDOM = new SecureRandom();

    /** the avatar gallery: code -> picture url */
    private static final Map<String, String> gallery = new LinkedHashMap<>();

    static {
        for (int i = 1; i <= 8; i++) {
            String code = String.format("head%02d", i);
            gallery.put(code, GALLERY + code + ".png");
        }
    }

    /** the avatar every new account starts with: the gallery's first */
    static final String DEFAULT_AVATAR = GALLERY + "head01.png";

    private static final class GiftBag {
        final String title;
        final String description;
        /** userName -> the serial number handed out */
        final Map<String, String> given = new HashMap<>();

        GiftBag(String title, String description) {
            this.title = title;
            this.description = description;
        }
    }

    /** user-centre entry (mainConfig key) -> when the platform marked it new, in seconds */
    private static final Map<String, Integer> newEntries = new LinkedHashMap<>();

    /** gameId -> the game's login gift bag */
    private static final Map<String, GiftBag> giftBags = new HashMap<>();
    /** userName -> profile fields of getUPortByXyAccount */
    private static final Map<String, Map<String, Object>> profiles = new HashMap<>();

    private UserCentre() {
    }

    /** Gives gameId a login gift bag: each user gets its own code at the first login after this. */
    public static synchronized void addGiftBag(String gameId, String title, String description) {
        giftBags.put(gameId, new GiftBag(title, description));
    }

    /** Marks a user-centre entry (a mainConfig key such as "wallet") new as of now. */
    public static synchronized void markNew(String mainCode) {
        newEntries.put(mainCode, (int) (System.currentTimeMillis() / 1000));
    }

    static void routes() {
        PlatformServer.route(BASE + "syhd/user/getTag", new PlatformServer.Route() {
            @Override
            public Call.Reply handle(Call call) {
                return tags(call);
            }
        });
        PlatformServer.route(BASE + "syhd/campaign/giftBag", new PlatformServer.Route() {
            @Override
            public Call.Reply handle(Call call) throws UnsupportedEncodingException {
                return giftBag(call);
            }
        });
        PlatformServer.route(BASE + "syhd/user/listImg", new PlatformServer.Route() {
            @Override
            public Call.Reply handle(Call call) {
                return listImg(call);
            }
        });
        PlatformServer.route(BASE + "syhd/user/upUserInfo", new PlatformServer.Route() {
            @Override
            public Call.Reply handle(Call call) {
                return upUserInfo(call);
            }
        });
        PlatformServer.route(BASE + "syhd/user/phoneBind", new PlatformServer.Route() {
            @Override
            public Call.Reply handle(Call call) {
                return phoneBind(call);
            }
        });
        PlatformServer.route(BASE + "syhd/user/updatePasswordByXYAccount", new PlatformServer.Route() {
            @Override
            public Call.Reply handle(Call call) {
                return updatePassword(call);
            }
        });
        PlatformServer.route(BASE + "syhd-user/user/getUPortByXyAccount", new PlatformServer.Route() {
            @Override
            public Call.Reply handle(Call call) {
                return profile(call);
            }
        });
        PlatformServer.route(BASE + "syhd-user/user/saveAndUpdate", new PlatformServer.Route() {
            @Override
            public Call.Reply handle(Call call) {
                return saveProfile(call);
            }
        });
        for (Map.Entry<String, String> icon : gallery.entrySet()) {
            PlatformServer.putFile(icon.getValue(), picture(icon.getKey().hashCode()));
        }
    }

    private static Call.Reply flag(String flag, String message) {
        return Call.json(Call.map("flag", flag, "message", message));
    }

    private static synchronized Call.Reply tags(Call call) {
        if (!Accounts.signed(call)) {
            return Call.status(403, "bad sign");
        }
        List<Map<String, Object>> nodes = new ArrayList<>();
        if (!newEntries.isEmpty()) {
            List<Map<String, Object>> items = new ArrayList<>();
            int latest = 0;
            for (Map.Entry<String, Integer> entry : newEntries.entrySet()) {
                items.add(Call.map("mainCode", entry.getKey(), "isShow", "Y", "updateTime", entry.getValue()));
                latest = Math.max(latest, entry.getValue());
            }
            nodes.add(Call.map("mainCode", "userCenter", "updateTime", latest, "items", items));
        }
        return Call.json(nodes);
    }

    private static Call.Reply giftBag(Call call) throws UnsupportedEncodingException {
        String userName = call.param("userName");
        synchronized (Accounts.class) {
            if (!Accounts.byName.containsKey(userName)) {
                return Call.json(Call.map("status", 0, "message", "用户不存在"));
            }
        }
        synchronized (UserCentre.class) {
            GiftBag bag = giftBags.get(call.param("gameId"));
            if (bag == null || bag.given.containsKey(userName)) {
                return Call.json(Call.map("status", 0, "message", "没有可领取的礼包"));
            }
            StringBuilder serial = new StringBuilder("LB");
            for (int i = 0; i < 10; i++) {
                serial.append("ABCDEFGHJKLMNPQRSTUVWXYZ23456789".charAt(RANDOM.nextInt(32)));
            }
            bag.given.put(userName, serial.toString());
            return Call.json(Call.map("status", 1, "message", "", "data", Call.map(
                    "title", bag.title,
                    "description", URLEncoder.encode(bag.description, "utf-8"),
                    "serialNum", serial.toString())));
        }
    }

    /** the account behind a signed call's userTk, or null with the reply to give in reply[0] */
    private static Accounts.Account signedUser(Call call, Call.Reply[] reply) {
        if (!Accounts.signed(call)) {
            reply[0] = Call.status(403, "bad sign");
            return null;
        }
        Accounts.Account account = Accounts.userTks.get(call.param("userTk"));
        if (account == null) {
            reply[0] = Call.status(401, "userTk not valid");
        }
        return account;
    }

    private static Call.Reply listImg(Call call) {
        synchronized (Accounts.class) {
            Call.Reply[] reply = new Call.Reply[1];
            Accounts.Account account = signedUser(call, reply);
            if (account == null) {
                return reply[0];
            }
            List<Map<String, Object>> icons = new ArrayList<>();
            for (Map.Entry<String, String> icon : gallery.entrySet()) {
                icons.add(Call.map("codeX", icon.getKey(), "url", icon.getValue(),
                        "selected", icon.getValue().equals(account.headPortrait)));
            }
            return Call.json(icons);
        }
    }

    private static Call.Reply upUserInfo(Call call) {
        synchronized (Accounts.class) {
            Call.Reply[] reply = new Call.Reply[1];
            Accounts.Account account = signedUser(call, reply);
            if (account == null) {
                return reply[0];
            }
            String code = call.param("headPortrait");
            if (!code.isEmpty() && !gallery.containsKey(code)) {
                return flag("1001", "头像不存在");
            }
            if (!code.isEmpty()) {
                account.headPortrait = gallery.get(code);
            }
            if (!call.param("nickName").isEmpty()) {
                account.nickName = call.param("nickName");
            }
            return flag("success", "修改成功");
        }
    }

    private static Call.Reply phoneBind(Call call) {
        if (!Accounts.signed(call)) {
            return Call.status(403, "bad sign");
        }
        String phone = call.param("phone");
        String code = call.param("code");
        synchronized (Accounts.class) {
            Accounts.Account account = Accounts.byName.get(call.param("xYAccount"));
            if (account == null || !phone.matches("1[0-9]{10}")) {
                return flag("401", "参数错误");
            }
            Accounts.Account holder = Accounts.byPhone.get(phone);
            if (holder == account) {
                return flag("408", "该手机号已绑定此账号");
            }
            if (holder != null) {
                return flag("407", "该手机号已被其他账号绑定");
            }
            String sent = Accounts.smsCodes.get(phone);
            if (sent == null) {
                return flag("402", "验证码已失效");
            }
            if (!sent.equals(code)) {
                return flag("403", "验证码错误");
            }
            String oldPhone = account.phone;
            if (!oldPhone.isEmpty() && !(oldPhone.equals(call.param("bindPhone"))
                    && call.param("bindPhoneCode").equals(Accounts.smsCodes.get(oldPhone)))) {
                return flag("403", "原手机号验证码错误");
            }
            Accounts.smsCodes.remove(phone);
            if (!oldPhone.isEmpty()) {
                Accounts.smsCodes.remove(oldPhone);
                Accounts.byPhone.remove(oldPhone);
            }
            account.phone = phone;
            Accounts.byPhone.put(phone, account);
            return flag("success", "绑定成功");
        }
    }

    private static Call.Reply updatePassword(Call call) {
        if (!Accounts.signed(call)) {
            return Call.status(403, "bad sign");
        }
        String source = call.param("sourcePassword");
        String password = call.param("newPassword");
        synchronized (Accounts.class) {
            if (call.param("xYAccount").isEmpty() || source.isEmpty() || password.isEmpty()) {
                return flag("401", "参数不能为空");
            }
            Accounts.Account account = Accounts.byName.get(call.param("xYAccount"));
            if (account == null) {
                return flag("403", "用户不存在");
            }
            if (!source.equals(account.password)) {
                return flag("405", "原密码错误");
            }
            if (password.equals(source)) {
                return flag("402", "新密码与原密码相同");
            }
            account.password = password;
            Map<String, Object> session = Accounts.session(account);
            return Call.json(Call.map("flag", "success", "resultMessage", "修改成功", "userTk", session.get("userTk")));
        }
    }

    private static boolean known(String xyAccount) {
        synchronized (Accounts.class) {
            return Accounts.byName.containsKey(xyAccount);
        }
    }

    private static synchronized Call.Reply profile(Call call) {
        String xyAccount = call.param("xyAccount");
        if (!known(xyAccount)) {
            return Call.json(Call.map("flag", "2", "message", "用户不存在"));
        }
        Map<String, Object> profile = profiles.get(xyAccount);
        if (profile == null) {
            return Call.json(Call.map("flag", "1", "message", "未完善信息"));
        }
        Map<String, Object> reply = Call.map("flag", "0", "message", "");
        reply.putAll(profile);
        return Call.json(reply);
    }

    private static final String[] PROFILE_FIELDS = {"phone", "qq", "bloodType", "profession", "educationBackground"};

    private static synchronized Call.Reply saveProfile(Call call) {
        String xyAccount = call.param("xyAccount");
        if (!known(xyAccount)) {
            return Call.json(Call.map("flag", "2", "message", "用户不存在"));
        }
        Map<String, Object> profile = new LinkedHashMap<>();
        for (String field : PROFILE_FIELDS) {
            if (call.param(field).trim().isEmpty()) {
                return Call.json(Call.map("flag", "1", "message", field + "不能为空"));
            }
            profile.put(field, call.param(field));
        }
        profiles.put(xyAccount, profile);
        Map<String, Object> reply = Call.map("flag", "0", "message", "保存成功");
        reply.putAll(profile);
        return Call.json(reply);
    }

    /** a 96x96 one-colour PNG for a gallery picture */
    static byte[] picture(int seed) {
        int size = 96;
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            DeflaterOutputStream deflater = new DeflaterOutputStream(raw);
            for (int y = 0; y < size; y++) {
                deflater.write(0);
                for (int x = 0; x < size; x++) {
                    deflater.write(0x40 | (seed >> 16) & 0xbf);
                    deflater.write(0x40 | (seed >> 8) & 0xbf);
                    deflater.write(0x40 | seed & 0xbf);
                }
            }
            deflater.close();
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(png);
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            ByteArrayOutputStream header = new ByteArrayOutputStream();
            DataOutputStream h = new DataOutputStream(header);
            h.writeInt(size);
            h.writeInt(size);
            h.write(new byte[]{8, 2, 0, 0, 0});
            chunk(out, "IHDR", header.toByteArray());
            chunk(out, "IDAT", raw.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return png.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
        out.writeInt(data.length);
        byte[] name = type.getBytes("US-ASCII");
        out.write(name);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        out.writeInt((int) crc.getValue());
    }
}
