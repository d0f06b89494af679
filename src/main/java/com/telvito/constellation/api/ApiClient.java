package com.telvito.constellation.api;

import android.content.Context;
import android.preference.PreferenceManager;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.telvito.constellation.MyApplication;
import com.telvito.constellation.R;
import com.telvito.constellation.api.parser.ResponseParser;
import com.telvito.constellation.e.ApiRequest;
import com.telvito.constellation.e.JsonRequest;

/**
 * The app's calls to its server. Every request goes through ApiRequest on one Volley queue; the
 * server address is the "api_base_url" preference, by default the one in strings.xml.
 */
public class ApiClient {
    public static final String PREF_BASE_URL = "api_base_url";
    private static RequestQueue queue;

    static synchronized RequestQueue queue() {
        if (queue == null) {
            queue = Volley.newRequestQueue(MyApplication.getInstance());
        }
        return queue;
    }

    public static String baseUrl() {
        Context ctx = MyApplication.getInstance();
        return PreferenceManager.getDefaultSharedPreferences(ctx)
                .getString(PREF_BASE_URL, ctx.getString(R.string.api_base_url));
    }

    /**
     * Sends a GET with the parameters as its query; a null parser reads the body as ApiResponse.
     */
    static <T extends ApiEntity> ApiRequest<T> get(String path, JsonRequest params,
            ResponseParser<T> parser, ApiCallback<T> callback) {
        String url = baseUrl() + path;
        String query = params == null ? "" : params.toQueryString();
        if (!query.isEmpty()) {
            url += (url.contains("?") ? "&" : "?") + query;
        }
        return send(new ApiRequest<T>(Request.Method.GET, url, null, parser, callback));
    }

    /**
     * Sends a POST with the parameters as its JSON body.
     */
    static <T extends ApiEntity> ApiRequest<T> post(String path, JsonRequest body,
            ResponseParser<T> parser, ApiCallback<T> callback) {
        return send(new ApiRequest<T>(Request.Method.POST, baseUrl() + path,
                body == null ? new JsonRequest() : body, parser, callback));
    }

    // ---- Sign-in by code and account binding (AuthCodeActivity, UserSession) ----

    /** The accounts a user can sign in with, by their number (extra "snsType", "sns_type"). */
    public enum SnsType { qq, weixin, sina }

    private static final ResponseParser<LoginResult> LOGIN_PARSER = new ResponseParser<LoginResult>() {
        @Override
        public LoginResult parse(String data) throws org.json.JSONException {
            return new LoginResult(new org.json.JSONObject(data));
        }
    };

    /**
     * Sends a sign-in code by SMS; the answer carries its "ticket". 428 asks for a voice code,
     * 429 for an image code, which a later call carries with its ticket.
     */
    public static ApiRequest<ApiResponse> sendSmsCode(String phone, int codeLength, String imgCode,
            String imgTicket, ApiCallback<ApiResponse> callback) {
        JsonRequest body = new JsonRequest();
        body.add("phone", phone);
        body.add("length", String.valueOf(codeLength));
        body.add("img_code", imgCode);
        body.add("img_ticket", imgTicket);
        return post("auth/sms", body, null, callback);
    }

    /** Reads a sign-in code out in a phone call; the answer carries its "ticket". */
    public static ApiRequest<ApiResponse> sendVoiceCode(String phone, int codeLength,
            ApiCallback<ApiResponse> callback) {
        JsonRequest body = new JsonRequest();
        body.add("phone", phone);
        body.add("length", String.valueOf(codeLength));
        return post("auth/voice", body, null, callback);
    }

    /** A new image code: "ticket", "img" (Base64 PNG) and "length" (its characters). */
    public static ApiRequest<ApiResponse> getImgCode(ApiCallback<ApiResponse> callback) {
        return get("auth/img", null, null, callback);
    }

    /** Checks what the user read off the image code. */
    public static ApiRequest<ApiResponse> verifyImgCode(String code, ApiCallback<ApiResponse> callback) {
        JsonRequest body = new JsonRequest();
        body.add("img_code", code);
        return post("auth/img/verify", body, null, callback);
    }

    /** Signs in with a phone's code and the ticket it came with. */
    public static ApiRequest<LoginResult> verifyLoginCode(String phone, String code, String ticket,
            ApiCallback<LoginResult> callback) {
        JsonRequest body = new JsonRequest();
        body.add("phone", phone);
        body.add("code", code);
        body.add("ticket", ticket);
        return post("auth/login", body, LOGIN_PARSER, callback);
    }

    /**
     * Binds a QQ/WeChat/Weibo account to a phone by its code and signs in; 409 when the account is
     * bound to another phone and force_connect is not "1".
     */
    public static ApiRequest<LoginResult> loginWithSns(JsonRequest body, ApiCallback<LoginResult> callback) {
        return post("auth/sns", body, LOGIN_PARSER, callback);
    }

    /** The same as updateUserInfo(). */
    public static ApiRequest<ApiResponse> updateProfile(com.telvito.constellation.entity.Person profile,
            ApiCallback<ApiResponse> callback) {
        return updateUserInfo(profile, callback);
    }

    /** Ends the signed-in user's session on the server. */
    public static ApiRequest<ApiResponse> logout(ApiCallback<ApiResponse> callback) {
        return post("user/logout", null, null, callback);
    }

    // ---- Private chat with a master (IMChatActivity) ----

    /** The master behind an IM account, with the state of the given order (may be empty). */
    public static ApiRequest<ChatMasterInfo> getChatMasterInfo(String imAccount, String orderId,
            ApiCallback<ChatMasterInfo> callback) {
        JsonRequest params = new JsonRequest();
        params.add("accid", imAccount);
        params.add("order_id", orderId);
        return get("chat/master", params,
                new com.telvito.constellation.api.parser.ChatMasterInfoParser(), callback);
    }

    /** How many private messages may still go to a user: is_follow, number, (no_)follow_number. */
    public static ApiRequest<ApiResponse> getChatCount(String uid, ApiCallback<ApiResponse> callback) {
        JsonRequest params = new JsonRequest();
        params.add("uid", uid);
        return get("chat/count", params, null, callback);
    }

    /** Follows a user; the answer carries status ("0" = done) and message. */
    public static ApiRequest<ApiResponse> followUser(String uid, ApiCallback<ApiResponse> callback) {
        JsonRequest body = new JsonRequest();
        body.add("uid", uid);
        return post("user/follow", body, null, callback);
    }

    /** Reports a user with a written reason; the answer carries a message. */
    public static ApiRequest<ApiResponse> reportUser(String toUid, String content,
            ApiCallback<ApiResponse> callback) {
        JsonRequest body = new JsonRequest();
        body.add("to_uid", toUid);
        body.add("content", content);
        return post("user/report", body, null, callback);
    }

    /** Ends a service order; status "0" means it can now be evaluated. */
    public static ApiRequest<ApiResponse> finishOrder(String orderId, ApiCallback<ApiResponse> callback) {
        JsonRequest body = new JsonRequest();
        body.add("order_id", orderId);
        return post("order/finish", body, null, callback);
    }

    // ---- Paid voice calls (VoiceActivity, MarkVoiceActivity) ----

    /** Asks to call a user; peerStatus is the signalling online state ("1" online, "0" not). */
    public static ApiRequest<com.telvito.constellation.entity.InviteInfo> requestVoiceCall(String uid,
            String peerStatus, ApiCallback<com.telvito.constellation.entity.InviteInfo> callback) {
        JsonRequest body = new JsonRequest();
        body.add("uid", uid);
        body.add("peer_status", peerStatus);
        return post("call/request", body,
                new com.telvito.constellation.api.parser.InviteInfoParser(), callback);
    }

    /** Tells the server both sides joined the channel; billing starts on status 0. */
    public static ApiRequest<com.telvito.constellation.entity.CallStatus> reportCallConnected(
            String channel, ApiCallback<com.telvito.constellation.entity.CallStatus> callback) {
        JsonRequest body = new JsonRequest();
        body.add("channel", channel);
        return post("call/connected", body,
                new com.telvito.constellation.api.parser.CallStatusParser(), callback);
    }

    /** The caller's balance during a call: 1/2 under one/three minutes, 3 ended, 4 wallet error. */
    public static ApiRequest<com.telvito.constellation.entity.CallStatus> queryCallBalance(
            String channel, ApiCallback<com.telvito.constellation.entity.CallStatus> callback) {
        JsonRequest params = new JsonRequest();
        params.add("channel", channel);
        return get("call/balance", params,
                new com.telvito.constellation.api.parser.CallStatusParser(), callback);
    }

    /** Reports the end of a connected call with its reason code. */
    public static ApiRequest<com.telvito.constellation.entity.CallStatus> reportCallEnd(String channel,
            int reason, ApiCallback<com.telvito.constellation.entity.CallStatus> callback) {
        JsonRequest body = new JsonRequest();
        body.add("channel", channel);
        body.add("reason", String.valueOf(reason));
        return post("call/end", body,
                new com.telvito.constellation.api.parser.CallStatusParser(), callback);
    }

    /** Reports a call that ended before it connected, with its reason code. */
    public static ApiRequest<com.telvito.constellation.entity.CallStatus> reportCallCancel(
            String channel, int reason, ApiCallback<com.telvito.constellation.entity.CallStatus> callback) {
        JsonRequest body = new JsonRequest();
        body.add("channel", channel);
        body.add("reason", String.valueOf(reason));
        return post("call/cancel", body,
                new com.telvito.constellation.api.parser.CallStatusParser(), callback);
    }

    /** The words offered for rating a service of the given kind ("chat" for calls). */
    public static ApiRequest<ListResponse<com.telvito.constellation.entity.UserMark>> getMarkWords(
            String type, ApiCallback<ListResponse<com.telvito.constellation.entity.UserMark>> callback) {
        JsonRequest params = new JsonRequest();
        params.add("type", type);
        return get("mark/words", params,
                new com.telvito.constellation.api.parser.MarkWordListParser(), callback);
    }

    /**
     * Rates a call: stars, the channel, an optional comment and the chosen word ids, sent joined
     * with "-" ("5-12-7"). The answer carries status ("0" = saved) and msg.
     */
    public static ApiRequest<ApiResponse> submitVoiceMark(int stars, String channel, String comment,
            java.util.ArrayList<String> wordIds, ApiCallback<ApiResponse> callback) {
        JsonRequest body = new JsonRequest();
        body.add("star", String.valueOf(stars));
        body.add("channel", channel);
        body.add("content", comment);
        body.add("words", android.text.TextUtils.join("-", wordIds));
        return post("call/mark", body, null, callback);
    }

    // ---- Rating an answer (AnswerEvaluateActivity) ----

    /** The words offered for rating an answer: type 1 above three stars, 2 below, 3 at three. */
    public static ApiRequest<ListResponse<com.telvito.constellation.entity.UserMark>> getEvaluateWords(
            ApiCallback<ListResponse<com.telvito.constellation.entity.UserMark>> callback) {
        return get("answer/words", null, new com.telvito.constellation.api.parser.MarkWordListParser(), callback);
    }

    /** Rates an answer with stars and the chosen word ids joined with "-" (null: none). */
    public static ApiRequest<ApiResponse> evaluateComment(int stars, String wordIds, String commentId,
            ApiCallback<ApiResponse> callback) {
        JsonRequest body = new JsonRequest();
        body.add("star", String.valueOf(stars));
        body.add("words", wordIds == null ? "" : wordIds);
        body.add("comment_id", commentId);
        return post("answer/evaluate", body, null, callback);
    }

    /** An audio resource by its id: "data" {resource_url, resource_type (2 audio)}. */
    public static ApiRequest<ApiResponse> getAudioResource(String resourceId, ApiCallback<ApiResponse> callback) {
        JsonRequest params = new JsonRequest();
        params.add("resource_id", resourceId);
        return get("audio/resource", params, null, callback);
    }

    // ---- Screens the chat and the call open (MasterEvaluate, MasterDivinationDetail,
    // Recharge, VoiceGoToChat) ----

    /** Rates a finished order; the answer carries status ("0" = saved) and message. */
    public static ApiRequest<ApiResponse> evaluateOrder(String orderId, int stars, String content,
            ApiCallback<ApiResponse> callback) {
        JsonRequest body = new JsonRequest();
        body.add("order_id", orderId);
        body.add("star", String.valueOf(stars));
        body.add("content", content);
        return post("order/evaluate", body, null, callback);
    }

    /** A master's card ({"master": {...}}); null when the user is no master. */
    @SuppressWarnings("unchecked")
    public static ApiRequest<MasterInfo> getMasterDetail(String uid, ApiCallback<MasterInfo> callback) {
        JsonRequest params = new JsonRequest();
        params.add("uid", uid);
        return get("master/detail", params,
                (ResponseParser<MasterInfo>) (ResponseParser) new com.telvito.constellation.api.parser.MasterInfoParser(),
                callback);
    }

    /**
     * Recharges the wallet by an amount in yuan; the answer carries status ("0" = paid) and
     * message.
     */
    public static ApiRequest<ApiResponse> recharge(int amount, ApiCallback<ApiResponse> callback) {
        JsonRequest body = new JsonRequest();
        body.add("amount", String.valueOf(amount));
        return post("wallet/recharge", body, null, callback);
    }

    // ---- The coin wallet (LKCWalletActivity) ----

    /** The signed-in user's balance and wallet code. */
    public static ApiRequest<com.telvito.constellation.entity.WalletInfo> getWalletInfo(
            ApiCallback<com.telvito.constellation.entity.WalletInfo> callback) {
        return get("wallet/info", null, new com.telvito.constellation.api.parser.WalletInfoParser(), callback);
    }

    /** A page (from 0) of the user's trades, newest first. */
    public static ApiRequest<TradeListResponse> getTradeRecords(int page, int pageSize,
            ApiCallback<TradeListResponse> callback) {
        JsonRequest params = new JsonRequest();
        params.add("page", String.valueOf(page));
        params.add("page_size", String.valueOf(pageSize));
        return get("wallet/trades", params, new com.telvito.constellation.api.parser.TradeListParser(), callback);
    }

    /** Gives coins to the wallet of the given code; the answer carries a message. */
    public static ApiRequest<ApiResponse> transferCoins(String toAddress, String value,
            ApiCallback<ApiResponse> callback) {
        JsonRequest body = new JsonRequest();
        body.add("to_address", toAddress);
        body.add("value", value);
        return post("wallet/transfer", body, null, callback);
    }

    /** A user's IM account ("accid"), to open a private chat with them. */
    public static ApiRequest<ApiResponse> getUserImAccount(String uid, ApiCallback<ApiResponse> callback) {
        JsonRequest params = new JsonRequest();
        params.add("uid", uid);
        return get("im/account/user", params, null, callback);
    }

    // ---- Asking a paid question (InterlocutionPayDialogActivity, PostForumService, BasePayActivity, WalletPayActivity) ----

    /** The prices of a question of the type, with the signed-in user's free question coupons. */
    public static ApiRequest<PriceConfig> getAskPriceConfig(String type, ApiCallback<PriceConfig> callback) {
        JsonRequest params = new JsonRequest();
        params.add("type", type);
        return get("ask/price", params, new ResponseParser<PriceConfig>() {
            @Override
            public PriceConfig parse(String data) throws org.json.JSONException {
                return new PriceConfig(new org.json.JSONObject(data));
            }
        }, callback);
    }

    /** The pay channels of a scene: items [{name, payType, amount (the wallet's, in fen), icon}]. */
    public static ApiRequest<ApiResponse> getPayChannels(String scene, ApiCallback<ApiResponse> callback) {
        JsonRequest params = new JsonRequest();
        params.add("scene", scene);
        return get("pay/channels", params, null, callback);
    }

    /** Posts a question with its price (fen) or coupon; the answer carries postId and orderId. */
    public static ApiRequest<ApiResponse> postQuestion(com.telvito.constellation.entity.ForumEntity post,
            boolean fromTarot, ApiCallback<ApiResponse> callback) {
        org.json.JSONObject body = new org.json.JSONObject();
        try {
            body.put("title", post.getTitle()).put("content", post.getContent()).put("type", post.getType())
                    .put("imgs", new org.json.JSONArray(post.getImgs())).put("video", post.getVideo())
                    .put("is_anonymous", post.getIsAnonymous()).put("price", post.getPrice())
                    .put("coupon_id", post.getCouponId()).put("from_tarot", fromTarot ? 1 : 0);
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
        return post("ask/post", new JsonRequest(body.toString()), null, callback);
    }

    /** Pays an order from the signed-in user's wallet. */
    public static ApiRequest<ApiResponse> payOrderByWallet(String orderId, ApiCallback<ApiResponse> callback) {
        JsonRequest body = new JsonRequest();
        body.add("order_id", orderId);
        return post("pay/wallet", body, null, callback);
    }

    /** Begins paying an order through an outside channel; the answer carries its "amount" in fen. */
    public static ApiRequest<ApiResponse> prepayOrder(String orderId, int payType, ApiCallback<ApiResponse> callback) {
        JsonRequest body = new JsonRequest();
        body.add("order_id", orderId);
        body.add("pay_type", String.valueOf(payType));
        return post("pay/prepay", body, null, callback);
    }

    /** Tells the server that the outside channel took the order's payment. */
    public static ApiRequest<ApiResponse> confirmPay(String orderId, ApiCallback<ApiResponse> callback) {
        JsonRequest body = new JsonRequest();
        body.add("order_id", orderId);
        return post("pay/confirm", body, null, callback);
    }

    // ---- My questions and my answers (MuQuestionFragment, MuQuestionAnswerFragment) ----

    /** Page pageIndex (from 0) of the signed-in user's questions, newest first. */
    public static ApiRequest<AnswerListResult> getMyQuestions(Context context, String pageSize,
            String pageIndex, ApiCallback<AnswerListResult> callback) {
        return getPosts("question/my", pageSize, pageIndex, callback);
    }

    /** Page pageIndex (from 0) of the signed-in user's answers, newest first. */
    public static ApiRequest<AnswerListResult> getMyAnswers(Context context, String pageSize,
            String pageIndex, ApiCallback<AnswerListResult> callback) {
        return getPosts("answer/my", pageSize, pageIndex, callback);
    }

    /** The signed-in user's question of the post id, as the only item of the list. */
    public static ApiRequest<AnswerListResult> getQuestion(String postId, ApiCallback<AnswerListResult> callback) {
        JsonRequest params = new JsonRequest();
        params.add("post_id", postId);
        return getPosts("question", params, callback);
    }

    private static ApiRequest<AnswerListResult> getPosts(String path, String pageSize, String pageIndex,
            ApiCallback<AnswerListResult> callback) {
        JsonRequest params = new JsonRequest();
        params.add("page_size", pageSize);
        params.add("page", pageIndex);
        return getPosts(path, params, callback);
    }

    @SuppressWarnings("unchecked")
    private static ApiRequest<AnswerListResult> getPosts(String path, JsonRequest params,
            ApiCallback<AnswerListResult> callback) {
        return get(path, params, (ResponseParser<AnswerListResult>) (ResponseParser)
                new com.telvito.constellation.api.parser.PostListParser(), callback);
    }

    // ---- The live list (LiveListActivity) ----

    /** Page "page" (from 0) of a list of lives, with the action that opens a live if offered. */
    public static ApiRequest<com.telvito.constellation.entity.LiveListResponse> getLiveList(String listType,
            int page, int pageSize, ApiCallback<com.telvito.constellation.entity.LiveListResponse> callback) {
        JsonRequest params = new JsonRequest();
        params.add("type", listType);
        params.add("page", String.valueOf(page));
        params.add("page_size", String.valueOf(pageSize));
        return get("live/list", params, new com.telvito.constellation.api.parser.LiveListParser(), callback);
    }

    /** The banners of a place in the app ("live") for the device's position. */
    public static ApiRequest<BannerResponse> getBanners(double lat, double lng, String position,
            ApiCallback<BannerResponse> callback) {
        JsonRequest params = new JsonRequest();
        params.add("lat", String.valueOf(lat));
        params.add("lng", String.valueOf(lng));
        params.add("position", position);
        return get("banner/list", params, new com.telvito.constellation.api.parser.BannerParser(), callback);
    }

    // ---- IM login and the app's start (MyApplication, HomepageActivity) ----

    /** The IM settings: configs (key -> JSON object) and whether the app should log in again. */
    public static ApiRequest<ConfigResult> getImConfig(ApiCallback<ConfigResult> callback) {
        return get("im/config", null, new com.telvito.constellation.api.parser.ConfigResultParser(), callback);
    }

    /** The signed-in user's IM credentials: accid and token. */
    public static ApiRequest<ApiResponse> getImAccount(ApiCallback<ApiResponse> callback) {
        return get("im/account", null, null, callback);
    }

    /** New IM credentials (accid, token) in place of ones the IM server refused. */
    public static ApiRequest<ApiResponse> refreshImAccount(ApiCallback<ApiResponse> callback) {
        return post("im/account/refresh", null, null, callback);
    }

    /** The user behind an IM account: uid, name and avatar. */
    public static ApiRequest<ChatMasterInfo> getMasterInfoByAccid(String accid, String orderId,
            ApiCallback<ChatMasterInfo> callback) {
        JsonRequest params = new JsonRequest();
        params.add("accid", accid);
        params.add("order_id", orderId);
        return get("im/user", params, new com.telvito.constellation.api.parser.ChatMasterInfoParser(), callback);
    }

    /** A user's profile card. */
    @SuppressWarnings("unchecked")
    public static ApiRequest<UserDetail> getUserDetail(int uid, ApiCallback<UserDetail> callback) {
        JsonRequest params = new JsonRequest();
        params.add("uid", String.valueOf(uid));
        return get("user/detail", params,
                (ResponseParser<UserDetail>) (ResponseParser) new com.telvito.constellation.api.parser.UserProfileParser(),
                callback);
    }

    /** The profile the server keeps for a uid ({"info": {...}}), for MainFrameActivity. */
    public static ApiRequest<com.telvito.constellation.entity.ProfileResult> getProfile(String uid,
            ApiCallback<com.telvito.constellation.entity.ProfileResult> callback) {
        JsonRequest params = new JsonRequest();
        params.add("uid", uid);
        return get("user/profile", params, new ResponseParser<com.telvito.constellation.entity.ProfileResult>() {
            @Override
            public com.telvito.constellation.entity.ProfileResult parse(String data) throws org.json.JSONException {
                return new com.telvito.constellation.entity.ProfileResult(
                        new org.json.JSONObject(data).optJSONObject("info"));
            }
        }, callback);
    }

    // ---- The profile form after a sign-in (NewPerfectUserActivity) ----

    /** The signed-in user's profile as the server keeps it; gender -1 while it has none. */
    public static ApiRequest<com.telvito.constellation.entity.Person> getUserInfo(
            ApiCallback<com.telvito.constellation.entity.Person> callback) {
        JsonRequest params = new JsonRequest();
        params.add("uid", String.valueOf(MyApplication.getInstance().getCurrentUser().getUid()));
        return get("user/profile", params, new ResponseParser<com.telvito.constellation.entity.Person>() {
            @Override
            public com.telvito.constellation.entity.Person parse(String data) throws org.json.JSONException {
                org.json.JSONObject info = new org.json.JSONObject(data).optJSONObject("info");
                if (info == null) {
                    info = new org.json.JSONObject();
                }
                return com.telvito.constellation.utils.UserPrefs.toPerson(info);
            }
        }, callback);
    }

    /** Hands the user's profile to the server to keep. */
    public static ApiRequest<ApiResponse> updateUserInfo(com.telvito.constellation.entity.Person profile,
            ApiCallback<ApiResponse> callback) {
        return post("user/profile", new JsonRequest(com.telvito.constellation.utils.UserPrefs.profileJson(profile)
                .toString()), null, callback);
    }

    /** Whether the user's real name is certified: "certify_state" "1". */
    public static ApiRequest<ApiResponse> getCertifyState(ApiCallback<ApiResponse> callback) {
        return get("user/certify", null, null, callback);
    }

    /** The QQ/WeChat/Weibo user an access token and open id stand for. */
    public static ApiRequest<com.telvito.constellation.entity.SnsUserInfo> getSnsUserInfo(String token, String openId,
            ApiCallback<com.telvito.constellation.entity.SnsUserInfo> callback) {
        JsonRequest params = new JsonRequest();
        params.add("access_token", token);
        params.add("openid", openId);
        return get("sns/userinfo", params, new ResponseParser<com.telvito.constellation.entity.SnsUserInfo>() {
            @Override
            public com.telvito.constellation.entity.SnsUserInfo parse(String data) throws org.json.JSONException {
                return new com.telvito.constellation.entity.SnsUserInfo(new org.json.JSONObject(data));
            }
        }, callback);
    }

    /** Uploads the user's own profile as saved on the phone (UserPrefs), for the server to keep. */
    public static ApiRequest<ApiResponse> uploadBirthInfo(ApiCallback<ApiResponse> callback) {
        return post("user/profile", new JsonRequest(com.telvito.constellation.utils.UserPrefs.getProfileJson(
                MyApplication.getInstance())), null, callback);
    }

    // ---- The birthdays the signed-in user keeps (manager.PersonLoader) ----

    /** A kept person: the profile keys (UserPrefs.toPerson) and its "uuid". */
    private static final ResponseParser<com.telvito.constellation.entity.Person> KEPT_PERSON_PARSER =
            new ResponseParser<com.telvito.constellation.entity.Person>() {
        @Override
        public com.telvito.constellation.entity.Person parse(String data) throws org.json.JSONException {
            org.json.JSONObject json = new org.json.JSONObject(data);
            com.telvito.constellation.entity.Person person = com.telvito.constellation.utils.UserPrefs.toPerson(json);
            person.setUuid(json.getString("uuid"));
            return person;
        }
    };

    /** Keeps a person's birthday; the answer is the person as kept, under the uuid the server made. */
    public static ApiRequest<com.telvito.constellation.entity.Person> addPerson(
            com.telvito.constellation.entity.Person person,
            ApiCallback<com.telvito.constellation.entity.Person> callback) {
        return post("birthday/add", new JsonRequest(com.telvito.constellation.utils.UserPrefs.profileJson(person)
                .toString()), KEPT_PERSON_PARSER, callback);
    }

    /** The kept person of the uuid. */
    public static ApiRequest<com.telvito.constellation.entity.Person> getPerson(String uuid,
            ApiCallback<com.telvito.constellation.entity.Person> callback) {
        JsonRequest params = new JsonRequest();
        params.add("uuid", uuid);
        return get("birthday", params, KEPT_PERSON_PARSER, callback);
    }

    // ---- Timed wish SMS kept on the server (NewSendSmsActivity) ----

    /**
     * Page `page` (from 0) of the user's timed SMS to the uuid's person: those already sent with
     * history, else those still waiting; with the signature prefix and suffix.
     */
    public static ApiRequest<TimedSmsList> getTimedSmsList(boolean history, String uuid, int page, int pageSize,
            ApiCallback<TimedSmsList> callback) {
        JsonRequest params = new JsonRequest();
        params.add("history", history ? "1" : "0");
        params.add("uuid", uuid);
        params.add("page", String.valueOf(page));
        params.add("page_size", String.valueOf(pageSize));
        return get("sms/timed", params, new com.telvito.constellation.api.parser.TimedSmsListParser(), callback);
    }

    /** Schedules the SMS at its send time; the answer's "status" is "0" when kept, else "1" with a "message". */
    public static ApiRequest<ApiResponse> addTimedSms(com.telvito.constellation.entity.FavourSms sms,
            ApiCallback<ApiResponse> callback) {
        return post("sms/timed/add", new JsonRequest(sms.serialize()), null, callback);
    }

    /** Cancels a waiting timed SMS by its id; the answer carries a "message". */
    public static ApiRequest<ApiResponse> deleteTimedSms(String id, ApiCallback<ApiResponse> callback) {
        JsonRequest body = new JsonRequest();
        body.add("id", id);
        return post("sms/timed/delete", body, null, callback);
    }

    // ---- The "more" menu and name requests (BirthMenuActivity, RequestNameActivity) ----

    /** The tiles of the "more" menu. */
    @SuppressWarnings("unchecked")
    public static ApiRequest<com.telvito.constellation.entity.TabList> getTabList(
            ApiCallback<com.telvito.constellation.entity.TabList> callback) {
        return get("menu/tabs", null, (ResponseParser<com.telvito.constellation.entity.TabList>) (ResponseParser)
                new com.telvito.constellation.api.parser.NavTabParser(), callback);
    }

    /** Answers a request to record the user's birthday: status 3 agrees, 4 refuses. */
    public static ApiRequest<ApiResponse> respondNameRequest(int id, int status, ApiCallback<ApiResponse> callback) {
        JsonRequest body = new JsonRequest();
        body.add("id", String.valueOf(id));
        body.add("status", String.valueOf(status));
        return post("name/request/respond", body, null, callback);
    }

    // ---- Reminder settings (RemindSettingActivity) ----

    /** Hands the signed-in user's reminder settings (UserPrefs.remindSettingsJson) to the server to keep. */
    public static ApiRequest<ApiResponse> syncRemindSettings(ApiCallback<ApiResponse> callback) {
        return post("remind/settings", new JsonRequest(com.telvito.constellation.utils.UserPrefs.remindSettingsJson(
                MyApplication.getInstance()).toString()), null, callback);
    }

    // ---- The SMS plugin (SendSmsActivity) ----

    /** Where to download the SMS plugin: {"items": [{"url": ...}]}, as ConfigItem items. */
    public static ApiRequest<ListResponse> getSmsPluginConfig(ApiCallback<ListResponse> callback) {
        return get("sms/plugin/config", null, new ResponseParser<ListResponse>() {
            @Override
            public ListResponse parse(String data) throws org.json.JSONException {
                ListResponse<com.telvito.constellation.entity.ConfigItem> result =
                        new ListResponse<com.telvito.constellation.entity.ConfigItem>();
                org.json.JSONArray items = new org.json.JSONObject(data).getJSONArray("items");
                for (int i = 0; i < items.length(); i++) {
                    com.telvito.constellation.entity.ConfigItem item = new com.telvito.constellation.entity.ConfigItem();
                    item.setUrl(items.getJSONObject(i).getString("url"));
                    result.getItems().add(item);
                }
                return result;
            }
        }, callback);
    }

    // ---- Cart recommendations (ShopcarRecommendActivity) ----

    /**
     * Page "page" (from 0) of goods recommended for a cart of the given shops; the reply's
     * recommendId (the section's footnote) is sent back with the next page. The server knows the
     * user by the token, so the profile adds nothing.
     */
    @SuppressWarnings("unchecked")
    public static ApiRequest<com.telvito.constellation.entity.ShopSection> loadCartRecommend(
            com.telvito.constellation.entity.Person profile, java.util.ArrayList<String> shopIds, int page,
            int pageSize, String recommendId, ApiCallback<com.telvito.constellation.entity.ShopSection> callback) {
        JsonRequest params = new JsonRequest();
        params.add("shop_ids", com.telvito.constellation.utils.StringUtils.join(shopIds, ","));
        params.add("page", String.valueOf(page));
        params.add("page_size", String.valueOf(pageSize));
        if (recommendId != null) {
            params.add("recommend_id", recommendId);
        }
        return get("cart/recommend", params, (ResponseParser<com.telvito.constellation.entity.ShopSection>) (ResponseParser)
                new com.telvito.constellation.api.parser.GoodsListParser(), callback);
    }

    /**
     * Queues the request, signed with the login token of the signed-in user when there is one.
     */
    private static <T extends ApiEntity> ApiRequest<T> send(ApiRequest<T> request) {
        String token = com.telvito.constellation.utils.UserPrefs.getCurrentUser(MyApplication.getInstance()).getToken();
        if (token != null && !token.isEmpty()) {
            request.addHeader("Authorization", "Bearer " + token);
        }
        queue().add(request);
        return request;
    }
}
