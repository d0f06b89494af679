/*
 * Copies the fields of a response's nested fact object onto a Fact, then builds a BirthDate from
 * the fact's year, month, day, type and lunar values. Without a fact key, the Fact is returned
 * with none of its setters called. Integer fields fall back to 0 and string fields to empty text
 * when a key is missing.
 */
package com.telvito.constellation.api.parser;

import com.telvito.constellation.entity.BirthDate;
import com.telvito.constellation.entity.Fact;

import org.json.JSONException;
import org.json.JSONObject;

public class FactParser extends ResponseParser {

    @Override
    public Object parse(String data) throws JSONException {
        return parseFact(data);
    }

    public Fact parseFact(String data) throws JSONException {
        Fact ret = new Fact();
        JSONObject json = new JSONObject(data);
        if (json.has("fact")) {
            // If fact exists but is not an object, optJSONObject returns null and the next line
            // throws NullPointerException.
            JSONObject factObj = json.optJSONObject("fact");
            ret.setUuid(factObj.optString("uuid"));
            ret.setProfileUuid(factObj.optString("profileUuid"));
            ret.setProfileGender(factObj.optInt("profileGender"));
            ret.setProfileAvatar(factObj.optString("profileAvatar"));
            ret.setProfileName(factObj.optString("profileName"));
            ret.setCate(factObj.optString("cate"));
            ret.setLabel(factObj.optString("label"));
            ret.setLogo(factObj.optString("logo"));
            ret.setFactY(factObj.optInt("fact_y"));
            ret.setFactM(factObj.optInt("fact_m"));
            ret.setFactD(factObj.optInt("fact_d"));
            ret.setFactT(factObj.optInt("fact_t"));
            ret.setFactL(factObj.optInt("fact_l"));
            ret.setSpecific(factObj.optString("specific"));
            ret.setFactBg(factObj.optString("fact_bg"));
            ret.setFactLogo(factObj.optString("fact_logo"));
            ret.setPastDays(factObj.optInt("pastDays"));
            ret.setFactYears(factObj.optInt("factYears"));
            // The BirthDate reads back the values stored by the setFactY to setFactL calls above,
            // so those calls must come first. Moving this block earlier would copy whatever the
            // Fact held before. For example, fact_y 1990, fact_m 5 and fact_d 12 give a BirthDate
            // with year 1990, month 5 and day 12.
            BirthDate birthDate = new BirthDate();
            birthDate.setYear(ret.getFactY());
            birthDate.setMonth(ret.getFactM());
            birthDate.setDay(ret.getFactD());
            birthDate.setType(ret.getFactT());
            birthDate.setLunar(ret.getFactL());
            ret.setBirthDate(birthDate);
            ret.setAddress(factObj.optString("address"));
            ret.setCoord(factObj.optString("coord"));
            ret.setRemindDays(factObj.optInt("remind_days"));
            ret.setRemindDouble(factObj.optInt("remind_double"));
            ret.setContent(factObj.optString("content"));
            ret.setRelationName(factObj.optString("relationName"));
            ret.setRelationUuid(factObj.optString("relationUuid"));
            ret.setRelationAvatar(factObj.optString("relationAvatar"));
            ret.setRemindStr(factObj.optString("remindStr"));
            ret.setTitle(factObj.optString("title"));
            ret.setObjNum(factObj.optInt("objNum"));
        }

        return ret;
    }

}
