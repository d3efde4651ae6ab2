// Part of the platform server stand-in (see PlatformServer): the user-centre questionnaire and its Y-coin
// reward, under https://central.gameportal.example/syhd-user-system/api/ (POST, signed user-centre headers):
//   getQuestionInfo      (userTk)                        -> Questionnaire: flag "0" with sQuestionnaireId,
//                        title, subTitle and quesAndOption [{id, quesType, questionDesc, uiLayout, soList [{id,
//                        option}]}] while the user has not answered; "1" answered, reward not yet claimed;
//                        "2" reward claimed; "3" no questionnaire
//   submitQuestionnaire  (userTk, userAnswer: the URL-encoded JSON {sQuestionnaireId, answer [{questionId,
//                        result}]})                     -> BaseResult: flag "4" stored; "1001" with the first
//                        question that has no valid answer (a choice that is not an option, an empty text, a
//                        phone whose SMS code is wrong); "2" already answered; "1003" not the live questionnaire
//   receiveYCoin         (userTk, syhdQuestionnaireId)   -> BaseResult: flag "success", the reward added to the
//                        account's Y-coins (Funds.grantYCoin: in the wallet and its detail); "1003" not
//                        answered; "2" already claimed
//   sendMessageQuestion  (appName: the question id, phone, sendType "question") -> {code, status, data {message}}:
//                        code 200 status 1 when the SMS code is sent (Accounts.smsCode(phone) reads it)
// Answers: quesType 0 one option id, 1 option ids joined by "=", 2 text, 3 "province=city", 4 "phone_code".
// Nothing until a test publishes a questionnaire. A userTk that is not live gets 401, a bad sign 403.
package platform;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class Questionnaires {

    /** One question: quesType 0 single choice, 1 multiple choice, 2 text, 3 address, 4 phone with SMS code */
    public static final class Question {
        final int id;
        final int quesType;
        final String questionDesc;
        final int uiLayout;
        final List<String> options;

        Question(int id, int quesType, String questionDesc, int uiLayout, List<String> options) {
            this.id = id;
            this.quesType = quesType;
            this.questionDesc = questionDesc;
            this.uiLayout = uiLayout;
            this.options = options;
        }
    }

    private static final SecureRandom RANDOM = new SecureRandom();
    private static String questionnaireId;
    private static String title;
    private static String subTitle;
    private static double reward;
    private static final List<Question> questions = new ArrayList<>();
    /** user name -> questionId -> answer, for the users who answered */
    private static final Map<String, Map<Integer, String>> answers = new HashMap<>();
    private static final Set<String> rewarded = new HashSet<>();
    /** submitQuestionnaire requests received, refused ones too */
    private static int submissions;

    private Questionnaires() {
    }

    /** A question; its options get the ids "1", "2", ... in order. uiLayout is the number of option columns. */
    public static Question question(int id, int quesType, String desc, int uiLayout, String... options) {
        List<String> list = new ArrayList<>();
        for (String option : options) {
            list.add(option);
        }
        return new Question(id, quesType, desc, uiLayout, list);
    }

    /** Publishes the questionnaire everyone is asked; its answers earn reward Y-coins once. */
    public static synchronized void publish(String id, String name, String subtitle, double yCoins, Question... qs) {
        questionnaireId = id;
        title = name;
        subTitle = subtitle;
        reward = yCoins;
        questions.clear();
        for (Question q : qs) {
            questions.add(q);
        }
        answers.clear();
        rewarded.clear();
    }

    /** How many submitQuestionnaire requests arrived, refused ones too. */
    public static synchronized int submissions() {
        return submissions;
    }

    /** The answers the named user submitted (questionId -> result), or null. */
    public static synchronized Map<Integer, String> answersOf(String userName) {
        return answers.get(userName);
    }

    static void routes() {
        final String base = "https://central.gameportal.example/syhd-user-system/api/";
        PlatformServer.route(base + "getQuestionInfo", new PlatformServer.Route() {
            @Override
            public Call.Reply handle(Call call) {
                return info(call);
            }
        });
        PlatformServer.route(base + "submitQuestionnaire", new PlatformServer.Route() {
            @Override
            public Call.Reply handle(Call call) throws Exception {
                return submit(call);
            }
        });
        PlatformServer.route(base + "receiveYCoin", new PlatformServer.Route() {
            @Override
            public Call.Reply handle(Call call) {
                return receive(call);
            }
        });
        PlatformServer.route(base + "sendMessageQuestion", new PlatformServer.Route() {
            @Override
            public Call.Reply handle(Call call) {
                return sendCode(call);
            }
        });
    }

    private static Call.Reply flag(String flag, String message) {
        return Call.json(Call.map("flag", flag, "message", message));
    }

    private static synchronized Call.Reply info(Call call) {
        Call.Reply refused = Messages.refused(call);
        if (refused != null) {
            return refused;
        }
        String user = Messages.user(call);
        if (questionnaireId == null) {
            return flag("3", "暂无问卷");
        }
        if (rewarded.contains(user)) {
            return Call.json(Call.map("flag", "2", "message", "您已参与过此次问卷", "sQuestionnaireId", questionnaireId));
        }
        if (answers.containsKey(user)) {
            return Call.json(Call.map("flag", "1", "message", "", "sQuestionnaireId", questionnaireId));
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Question q : questions) {
            List<Map<String, Object>> soList = new ArrayList<>();
            for (int i = 0; i < q.options.size(); i++) {
                soList.add(Call.map("id", String.valueOf(i + 1), "option", q.options.get(i)));
            }
            list.add(Call.map("id", q.id, "quesType", q.quesType, "questionDesc", q.questionDesc,
                    "uiLayout", q.uiLayout, "soList", soList));
        }
        return Call.json(Call.map("flag", "0", "message", "", "sQuestionnaireId", questionnaireId,
                "title", title, "subTitle", subTitle, "quesAndOption", list));
    }

    private static synchronized Call.Reply submit(Call call) throws UnsupportedEncodingException {
        Call.Reply refused = Messages.refused(call);
        if (refused != null) {
            return refused;
        }
        String user = Messages.user(call);
        submissions++;
        JsonObject submit;
        try {
            submit = JsonParser.parseString(URLDecoder.decode(call.param("userAnswer"), "UTF-8")).getAsJsonObject();
        } catch (RuntimeException e) {
            return flag("1001", "参数错误");
        }
        if (questionnaireId == null || !submit.has("sQuestionnaireId")
                || !questionnaireId.equals(submit.get("sQuestionnaireId").getAsString())) {
            return flag("1003", "问卷不存在");
        }
        if (answers.containsKey(user)) {
            return flag("2", "您已参与过此次问卷");
        }
        Map<Integer, String> given = new LinkedHashMap<>();
        if (submit.has("answer") && submit.get("answer").isJsonArray()) {
            for (JsonElement e : submit.getAsJsonArray("answer")) {
                JsonObject a = e.getAsJsonObject();
                if (a.has("questionId") && a.has("result")) {
                    given.put(a.get("questionId").getAsInt(), a.get("result").getAsString());
                }
            }
        }
        for (int i = 0; i < questions.size(); i++) {
            Question q = questions.get(i);
            if (!valid(q, given.get(q.id))) {
                return flag("1001", "第" + (i + 1) + "题未正确作答");
            }
        }
        answers.put(user, given);
        return flag("4", "提交成功");
    }

    private static boolean valid(Question q, String result) {
        if (result == null || result.trim().isEmpty()) {
            return false;
        }
        switch (q.quesType) {
            case 0:
                return isOption(q, result);
            case 1:
                for (String id : result.split("=")) {
                    if (!isOption(q, id)) {
                        return false;
                    }
                }
                return true;
            case 3:
                String[] parts = result.split("=");
                return parts.length == 2 && !parts[0].trim().isEmpty() && !parts[1].trim().isEmpty();
            case 4:
                int cut = result.lastIndexOf('_');
                if (cut <= 0) {
                    return false;
                }
                String phone = result.substring(0, cut).replace(" ", "");
                synchronized (Accounts.class) {
                    return result.substring(cut + 1).equals(Accounts.smsCodes.get(phone));
                }
            default:
                return true;
        }
    }

    private static boolean isOption(Question q, String id) {
        try {
            int n = Integer.parseInt(id);
            return n >= 1 && n <= q.options.size();
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private static synchronized Call.Reply receive(Call call) {
        Call.Reply refused = Messages.refused(call);
        if (refused != null) {
            return refused;
        }
        String user = Messages.user(call);
        if (questionnaireId == null || !questionnaireId.equals(call.param("syhdQuestionnaireId")) || !answers.containsKey(user)) {
            return flag("1003", "请先完成问卷");
        }
        if (rewarded.contains(user)) {
            return flag("2", "您已领取过奖励");
        }
        rewarded.add(user);
        String amount = reward == Math.rint(reward) ? String.valueOf((long) reward) : String.valueOf(reward);
        Funds.grantYCoin(user, reward, "问卷奖励");
        return flag("success", "领取成功，获得" + amount + "y币");
    }

    private static Call.Reply sendCode(Call call) {
        String phone = call.param("phone");
        if (!phone.matches("1[0-9]{10}")) {
            return Call.json(Call.map("code", 400, "status", 0, "data", Call.map("message", "手机号格式错误")));
        }
        String code = String.valueOf(100000 + RANDOM.nextInt(900000));
        synchronized (Accounts.class) {
            Accounts.smsCodes.put(phone, code);
        }
        System.out.println("platform: SMS code " + code + " sent to " + phone + " (question " + call.param("appName") + ")");
        return Call.json(Call.map("code", 200, "status", 1, "data", Call.map("message", "验证码已发送")));
    }
}
