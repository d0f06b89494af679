/*
 * Part of the server stand-in (see ApiServer): the two pair tests of the fate-test tools. Each
 * answer is computed from the request, from the two signs and genders, by the classic rules: for
 * star signs the elements, modalities and the aspect between the two signs; for the Chinese zodiac
 * the six harmonies, three harmonies, clashes, harms and punishments of the twelve earthly branches.
 */
package server;

import org.json.JSONException;
import org.json.JSONObject;

final class MatchRoutes {
    static final String[] SIGNS = {"白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座",
            "天秤座", "天蝎座", "射手座", "摩羯座", "水瓶座", "双鱼座"};
    /** Element of sign i is i % 4, modality is i % 3. */
    static final String[] ELEMENTS = {"火", "土", "风", "水"};
    static final String[] MODES = {"本位", "固定", "变动"};
    /** By the distance of the two signs, 0 to 6 signs apart. */
    static final String[] ASPECTS = {"合相", "半六分相", "六分相", "四分相", "三分相", "梅花相", "对分相"};
    static final double[] FRIEND = {8, 6, 9, 5, 9.5, 4.5, 7};
    static final double[] LOVE = {7, 5, 8, 4, 9, 4, 8.5};
    static final String[] ASPECT_TEXT = {
            "同一星座，性情相近、一看就懂，缺点也会被放大。",
            "相邻的星座性格差异明显，需要时间互相适应。",
            "六分相是和谐的相位，相处轻松，彼此欣赏。",
            "四分相是紧张的相位，节奏与想法常有冲突，要学会各退一步。",
            "三分相是最和谐的相位，同一元素相连，天生合拍。",
            "梅花相难以协调，两人的需要各不相同，沟通要格外用心。",
            "对分相两极相吸，互补性强，也容易互相拉扯。"};
    static final String[] MODE_TEXT = {"都想做主导的一方", "都很坚持己见", "都容易摇摆不定"};
    /** Indexed by the two elements, smaller first: 火火, 火土, 火风, 火水, 土土, ... 水水. */
    static final String[][] CELEBRITY = {
            {"两团火的组合，像同台飙戏的动作片搭档：热烈、高调，谁也不肯让谁。",
                    "像偶像剧里的“冲劲与踏实”组合：一个冲在前，一个稳在后，磨合久了才见真情。",
                    "风助火势，像舞台上最耀眼的双人组合：一方点燃气氛，一方让它越烧越旺。",
                    "水火相遇，像戏里戏外的欢喜冤家：吵吵闹闹，火花不断。"},
            {null, "像低调恩爱多年的老牌夫妻档：不炒作、不张扬，感情稳稳当当。",
                    "像性格迥异的搭档：一个求稳、一个求新，彼此都觉得对方难懂。",
                    "水润土肥，像相互成就的幕后夫妻档：一个给依靠，一个给温柔。"},
            {null, null, "像综艺里妙语连珠的主持搭档：话题不断，默契全靠聊出来。",
                    "像文艺圈里的才子与缪斯：灵感遇上感性，浪漫却不太落地。"},
            {null, null, null, "像文艺片里心意相通的银幕情侣：一个眼神就懂彼此。"}};

    static final String[] ANIMALS = {"鼠", "牛", "虎", "兔", "龙", "蛇", "马", "羊", "猴", "鸡", "狗", "猪"};
    static final String[] BRANCHES = {"子", "丑", "寅", "卯", "辰", "巳", "午", "未", "申", "酉", "戌", "亥"};

    private MatchRoutes() {
    }

    static void register(ApiServer server) {
        server.route("GET /match/constellation", req -> constellation(
                index(req, "first_constellation", 12, "请选择星座"), index(req, "first_gender", 2, "请选择性别"),
                index(req, "second_constellation", 12, "请选择星座"), index(req, "second_gender", 2, "请选择性别")));
        server.route("GET /match/zodiac", req -> zodiac(
                index(req, "first_zodiac", 12, "请选择生肖"), index(req, "first_gender", 2, "请选择性别"),
                index(req, "second_zodiac", 12, "请选择生肖"), index(req, "second_gender", 2, "请选择性别")));
    }

    /** A value from 0 to count - 1; anything else is refused with msg. */
    private static int index(ApiServer.Req req, String key, int count, String msg) throws ApiServer.Fail {
        try {
            int i = Integer.parseInt(req.get(key));
            if (i >= 0 && i < count) {
                return i;
            }
        } catch (NumberFormatException e) {
            // refused below
        }
        throw new ApiServer.Fail(400, msg);
    }

    private static double half(double x) {
        return Math.max(1, Math.min(10, Math.round(x * 2) / 2.0));
    }

    /** Gender 0 is a woman, 1 a man. */
    private static String pronoun(int gender) {
        return gender == 0 ? "她" : "他";
    }

    /** Scores 0-10 (friend, love, wedding, parent) and the texts celebrity, master, love_text. */
    static JSONObject constellation(int a, int ga, int b, int gb) throws JSONException {
        int ea = a % 4, eb = b % 4;
        int d = Math.abs(a - b);
        d = Math.min(d, 12 - d);
        boolean sameMode = a % 3 == b % 3;
        // Same element 8, fire-air and earth-water feed each other 9, fire-water and earth-air 4.
        double element = ea == eb ? 8 : ea % 2 == eb % 2 ? 9 : ea + eb == 3 ? 4 : 5;

        String master = SIGNS[a] + "是" + ELEMENTS[ea] + "象" + MODES[a % 3] + "星座，" + SIGNS[b] + "是"
                + ELEMENTS[eb] + "象" + MODES[b % 3] + "星座，两者相距" + (d * 30) + "°，成" + ASPECTS[d] + "。"
                + ASPECT_TEXT[d];
        if (sameMode && d != 0) {
            master += "两人同为" + MODES[a % 3] + "星座，" + MODE_TEXT[a % 3] + "。";
        }
        String advice;
        if (ea == eb) {
            advice = "同为" + ELEMENTS[ea] + "象，兴趣相近，记得给彼此留一点新鲜感。";
        } else if (ea % 2 == eb % 2) {
            advice = ELEMENTS[ea] + "象与" + ELEMENTS[eb] + "象相生，放手去爱，多一起做新鲜的事。";
        } else if (ea + eb == 3) {
            advice = "想法差异较大，遇事先沟通、少猜测，才能长久。";
        } else {
            advice = "一快一慢，多体谅对方的节奏，感情会越来越稳。";
        }
        return new JSONObject()
                .put("friend", FRIEND[d])
                .put("love", half((element + LOVE[d]) / 2))
                .put("wedding", half(element + (sameMode ? -1 : 0.5)))
                .put("parent", half((FRIEND[d] + element) / 2 + (ea % 2 == 1 && eb % 2 == 1 ? 1 : 0)))
                .put("celebrity", CELEBRITY[Math.min(ea, eb)][Math.max(ea, eb)])
                .put("master", master)
                .put("love_text", SIGNS[a] + "的" + pronoun(ga) + "和" + SIGNS[b] + "的" + pronoun(gb) + "："
                        + advice);
    }

    private static boolean punish(int a, int b) {
        // 子卯 punish each other, and within 寅巳申 and 丑戌未; 辰午酉亥 punish themselves.
        if (a == b) {
            return a == 4 || a == 6 || a == 9 || a == 11;
        }
        int[][] groups = {{0, 3}, {2, 5, 8}, {1, 10, 7}};
        for (int[] g : groups) {
            boolean hasA = false, hasB = false;
            for (int x : g) {
                hasA |= x == a;
                hasB |= x == b;
            }
            if (hasA && hasB) {
                return true;
            }
        }
        return false;
    }

    /** "supei": the match in percent; "supeidesc": the rule of the two branches and its reading. */
    static JSONObject zodiac(int a, int ga, int b, int gb) throws JSONException {
        String pair = BRANCHES[a] + BRANCHES[b];
        int score;
        String rule;
        if (a != b && (a + b) % 12 == 1) {
            score = 95;
            rule = pair + "六合，情投意合，相互扶持，是上上之配。";
        } else if (a != b && a % 4 == b % 4) {
            score = 90;
            rule = pair + "三合，志同道合，同心协力，诸事顺遂。";
        } else if (Math.abs(a - b) == 6) {
            score = 40;
            rule = pair + "相冲，性格对立，容易针锋相对。";
        } else if ((a + b) % 12 == 7) {
            score = 50;
            rule = pair + "相害，表面和气，心里却易生嫌隙。";
        } else if (punish(a, b)) {
            score = a == b ? 60 : 55;
            rule = a == b ? BRANCHES[a] + BRANCHES[a] + "自刑，太过相像，容易自寻烦恼。"
                    : pair + "相刑，相处中常有摩擦，需互相体谅。";
        } else if (a == b) {
            score = 80;
            rule = "同属" + ANIMALS[a] + "，脾气相投，彼此理解。";
        } else {
            score = 70;
            rule = pair + "无冲无合，平淡相处，细水长流。";
        }

        String who;
        if (ga != gb) {
            int man = ga == 1 ? a : b;
            int woman = ga == 1 ? b : a;
            who = "男属" + ANIMALS[man] + "、女属" + ANIMALS[woman] + "：";
        } else {
            who = "两位" + (ga == 1 ? "男生" : "女生") + "，属" + ANIMALS[a] + "与属" + ANIMALS[b] + "：";
        }
        String role = ga != gb ? "作为伴侣，" : "作为朋友，";
        String end;
        if (score >= 80) {
            end = ga != gb ? "是难得的良配。" : "是志趣相投的好搭档。";
        } else if (score >= 60) {
            end = ga != gb ? "用心经营也能和美长久。" : "相处平和，彼此照应。";
        } else {
            end = ga != gb ? "需要更多包容与磨合。" : "难免意见相左，求同存异为好。";
        }
        return new JSONObject()
                .put("supei", score + "%")
                .put("supeidesc", who + rule + role + end);
    }
}
