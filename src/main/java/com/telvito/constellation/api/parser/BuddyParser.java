/*
 * Builds a list of Person records from the "buddy" array of a JSON response. parseBuddies copies
 * identity, contact, birthday, reminder, astrology, relationship and remark fields from each
 * element through the org.json opt accessors, so missing keys become empty strings or zero.
 * Address and hometown GeoAddress objects are attached only when their text is non-empty, while a
 * Job is attached to every person. Without a "buddy" key the result is returned without setBuddies
 * being called.
 */
package com.telvito.constellation.api.parser;

import com.telvito.constellation.api.BuddyResult;
import com.telvito.constellation.entity.GeoAddress;
import com.telvito.constellation.entity.Job;
import com.telvito.constellation.entity.Person;
import com.telvito.constellation.utils.StringUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BuddyParser extends ResponseParser {

    @Override
    public Object parse(String content) throws JSONException {
        return parseBuddies(content);
    }

    public BuddyResult parseBuddies(String content) throws JSONException {
        BuddyResult result = new BuddyResult();
        JSONObject obj = new JSONObject(content);
        // has only tests that the key exists; the array itself is then fetched with optJSONArray
        // and iterated in order, so buddies keep the response order.
        if (obj.has("buddy")) {
            JSONArray items = obj.optJSONArray("buddy");
            ArrayList<Person> buddies = new ArrayList<>();
            for (int i = 0; i < items.length(); i++) {
                JSONObject o = items.optJSONObject(i);
                Person p = new Person();
                p.setUuid(o.optString("uuid"));
                p.setName(o.optString("name"));
                p.setGender(o.optInt("gender"));
                p.setAvatar(o.optString("avatar"));
                p.setPhone1(o.optString("phone1"));
                p.setPhone2(o.optString("phone2"));
                p.setAddress(o.optString("address"));
                p.setWishUri(o.optString("wishUri"));
                p.setBirthYear(o.optInt("birth_y"));
                p.setBirthMonth(o.optInt("birth_m"));
                p.setBirthDay(o.optInt("birth_d"));
                p.setBirthType(o.optInt("birth_t"));
                p.setBirthLunar(o.optInt("birth_l"));
                p.setBirthRemindDays(o.optInt("birth_remind_days"));
                p.setBirthRemindDouble(o.optInt("birth_remind_double"));
                p.setWishUri(o.optString("wishUri"));
                p.setCardUri(o.optString("cardUri"));
                p.setAstro(o.optString("astro"));
                p.setShengxiao(o.optString("shengxiao"));
                p.setShouXing(o.optString("shouXing"));
                // The explicit "" default matches optString's default for a missing key; a
                // non-empty address, together with "coord", becomes a GeoAddress, while the plain
                // string has already gone through setAddress above.
                String addr = o.optString("address", "");
                if (StringUtils.isNotEmpty(addr)) {
                    GeoAddress addressInfo = new GeoAddress();
                    addressInfo.setAddress(addr);
                    addressInfo.setCoord(o.optString("coord"));
                    p.setAddressInfo(addressInfo);
                }
                // Same pattern as the address: "hometown_address" and "hometown_coord" form a
                // GeoAddress only when the address text is non-empty, otherwise setHometownInfo is
                // not called.
                String hometown = o.optString("hometown_address");
                if (StringUtils.isNotEmpty(hometown)) {
                    GeoAddress hometownInfo = new GeoAddress();
                    hometownInfo.setAddress(hometown);
                    hometownInfo.setCoord(o.optString("hometown_coord"));
                    p.setHometownInfo(hometownInfo);
                }
                p.setEmotionState(o.optString("emotion_state"));
                // A Job is created for each buddy, so callers always receive one; its company and
                // duty setters run only for non-empty values.
                Job job = new Job();
                String company = o.optString("company");
                if (StringUtils.isNotEmpty(company))
                    job.setCompany(company);
                String duty = o.optString("duty");
                if (StringUtils.isNotEmpty(duty))
                    job.setDuty(duty);
                p.setJob(job);
                p.setRemark(o.optString("remark"));
                buddies.add(p);
            }
            result.setBuddies(buddies);
        }
        return result;
    }
}
