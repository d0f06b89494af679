/*
 * Builds a LoginResponse from the settings and birth_info objects. Gson maps each one, written
 * back to JSON text, into an AppConfig and a Contact.
 */
package com.telvito.constellation.api.parser;

import com.google.gson.Gson;
import com.telvito.constellation.model.AppConfig;
import com.telvito.constellation.model.Contact;
import com.telvito.constellation.model.LoginResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads {"settings": {...}, "birth_info": {...}}. Without "birth_info" the user has an empty
 * profile.
 */
public class LoginResponseParser extends ResponseParser<LoginResponse> {
    @Override
    public LoginResponse parse(String data) throws JSONException {
        JSONObject json = new JSONObject(data);
        Gson gson = new Gson();
        JSONObject settings = json.optJSONObject("settings");
        JSONObject birthInfo = json.optJSONObject("birth_info");
        // A missing or non-object block falls back to a freshly constructed default object, so
        // neither part is null.
        return new LoginResponse(
                settings == null ? new AppConfig() : gson.fromJson(settings.toString(), AppConfig.class),
                birthInfo == null ? new Contact() : gson.fromJson(birthInfo.toString(), Contact.class));
    }
}
