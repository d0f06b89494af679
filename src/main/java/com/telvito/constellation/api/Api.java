package com.telvito.constellation.api;

import com.google.gson.Gson;
import com.telvito.constellation.Activity.MyApplication;
import com.telvito.constellation.Utils.RemindPrefs;
import com.telvito.constellation.api.parser.AddCareResultParser;
import com.telvito.constellation.api.parser.CareListParser;
import com.telvito.constellation.api.parser.FateResultParser;
import com.telvito.constellation.api.parser.LoginResponseParser;
import com.telvito.constellation.api.parser.ResponseDataParser;
import com.telvito.constellation.e.JsonRequest;
import com.telvito.constellation.model.AddCareResult;
import com.telvito.constellation.model.AppConfig;
import com.telvito.constellation.model.CareListResult;
import com.telvito.constellation.model.Contact;
import com.telvito.constellation.model.FateResult;
import com.telvito.constellation.model.LoginResponse;
import com.telvito.constellation.model.ResponseData;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The zodiac screens' calls to the server, sent through ApiClient. Calls about the user carry the
 * session token of the stored login settings; it is read once and kept until reset().
 */
public class Api {
    private static String token;

    private static String token() {
        if (token == null) {
            AppConfig settings = RemindPrefs.getSettings(MyApplication.getInstance());
            token = settings == null || settings.getToken() == null ? "" : settings.getToken();
        }
        return token;
    }

    /** Forgets the kept token, so the next call reads the settings of the current login. */
    public static void reset() {
        token = null;
    }

    /** A JSON body of the token and one more value, which Gson writes out (contacts too). */
    private static JsonRequest body(String key, Object value) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("token", token());
        json.put(key, value);
        return new JsonRequest(new Gson().toJson(json));
    }

    /** Sends a sign-in code by SMS; the answer carries the "ticket" to log in with. */
    public static void requestSmsCode(String phone, int length, String imgCode, String imgTicket,
                                      ApiCallback<ResponseData> callback) {
        JsonRequest params = new JsonRequest();
        params.add("phone", phone);
        params.add("length", String.valueOf(length));
        params.add("img_code", imgCode);
        params.add("img_ticket", imgTicket);
        ApiClient.post("sms/code", params, new ResponseDataParser(), callback);
    }

    /** Reads a sign-in code out in a phone call; the answer carries the "ticket". */
    public static void requestVoiceCode(String phone, int length, ApiCallback<ResponseData> callback) {
        JsonRequest params = new JsonRequest();
        params.add("phone", phone);
        params.add("length", String.valueOf(length));
        ApiClient.post("voice/code", params, new ResponseDataParser(), callback);
    }

    /** Logs in with a sign-in code and the ticket of its request. */
    public static void login(String phone, String code, String ticket, ApiCallback<LoginResponse> callback) {
        JsonRequest params = new JsonRequest();
        params.add("phone", phone);
        params.add("code", code);
        params.add("ticket", ticket);
        ApiClient.post("user/login", params, new LoginResponseParser(), callback);
    }

    /** Ends the session on the server, then forgets its token. */
    public static void logout() {
        JsonRequest params = new JsonRequest();
        params.add("token", token());
        ApiClient.post("user/logout", params, new ResponseDataParser(), null);
        reset();
    }

    /** Uploads the own birth info kept on the phone. */
    public static void syncBirthInfo(ApiCallback<ResponseData> callback) {
        ApiClient.post("user/birth", body("birth_info", RemindPrefs.getBirthInfo()),
                new ResponseDataParser(), callback);
    }

    /** Hands the changed own birth info to the server, which answers with the care list. */
    public static void refreshCareList(ApiCallback<CareListResult> callback) {
        ApiClient.post("care/refresh", body("birth_info", RemindPrefs.getBirthInfo()),
                new CareListParser(), callback);
    }

    public static void getCareList(ApiCallback<CareListResult> callback) {
        JsonRequest params = new JsonRequest();
        params.add("token", token());
        ApiClient.get("care/list", params, new CareListParser(), callback);
    }

    /** Adds (type 1) or changes (type 2) care friends. */
    public static void addCareFriends(ArrayList<Contact> friends, ApiCallback<AddCareResult> callback) {
        ApiClient.post("care/add", body("list", friends), new AddCareResultParser(), callback);
    }

    /** The star-sign pair test of two people (constellation 0-11 and gender each). */
    public static void getConstellationMatch(Contact first, Contact second, ApiCallback<FateResult> callback) {
        JsonRequest params = new JsonRequest();
        params.add("first_constellation", String.valueOf(first.getConstellation()));
        params.add("first_gender", String.valueOf(first.getGender()));
        params.add("second_constellation", String.valueOf(second.getConstellation()));
        params.add("second_gender", String.valueOf(second.getGender()));
        ApiClient.get("match/constellation", params, new FateResultParser(), callback);
    }

    /** The zodiac pair match of two people (zodiac 0-11 and gender each): "supei", "supeidesc". */
    public static void getZodiacMatch(Contact first, Contact second, ApiCallback<ResponseData> callback) {
        JsonRequest params = new JsonRequest();
        params.add("first_zodiac", String.valueOf(first.getZodiac()));
        params.add("first_gender", String.valueOf(first.getGender()));
        params.add("second_zodiac", String.valueOf(second.getZodiac()));
        params.add("second_gender", String.valueOf(second.getGender()));
        ApiClient.get("match/zodiac", params, new ResponseDataParser(), callback);
    }

    /** Sends the user's feedback. */
    public static void sendFeedback(String content, ApiCallback<ResponseData> callback) {
        JsonRequest params = new JsonRequest();
        params.add("token", token());
        params.add("content", content);
        ApiClient.post("feedback", params, new ResponseDataParser(), callback);
    }
}
