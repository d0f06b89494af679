/*
 * Builds a list of CountdownItem objects from the "items" array of a JSON response. Each item gets
 * its display fields, and when a "detail" key exists also a CountdownDetail with its own text
 * fields plus optional "small" and "backgrouds" string lists. A missing, non-array or empty
 * "items" leaves setCountdowns uncalled.
 */
package com.telvito.constellation.api.parser;

import com.telvito.constellation.api.CountdownResult;
import com.telvito.constellation.entity.CountdownDetail;
import com.telvito.constellation.entity.CountdownItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CountdownParser extends ResponseParser {

    @Override
    public Object parse(String content) throws JSONException {
        return parseCountdowns(content);
    }

    public CountdownResult parseCountdowns(String content) throws JSONException {
        CountdownResult result = new CountdownResult();
        JSONObject obj = new JSONObject(content);
        if (obj.has("items")) {
            JSONArray array = obj.optJSONArray("items");
            if (array != null && array.length() > 0) {
                ArrayList<CountdownItem> countDowns = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject o = array.optJSONObject(i);
                    CountdownItem item = new CountdownItem();
                    item.setImg(o.optString("img"));
                    item.setTitle(o.optString("title"));
                    // birth_l is the only integer field of an item; days, dt and the other values
                    // are kept as strings exactly as optString returns them.
                    item.setBirthLunar(o.optInt("birth_l"));
                    item.setColor(o.optString("color"));
                    item.setDays(o.optString("days"));
                    item.setUnit(o.optString("unit"));
                    item.setDt(o.optString("dt"));
                    item.setUri(o.optString("uri"));
                    item.setWeekday(o.optString("weekday"));
                    // has checks presence only; the detail object is then fetched with
                    // optJSONObject and read field by field with defaults for missing keys.
                    if (o.has("detail")) {
                        JSONObject d = o.optJSONObject("detail");
                        CountdownDetail detail = new CountdownDetail();
                        detail.setTitle(d.optString("title"));
                        detail.setDt(d.optString("dt"));
                        detail.setLabel(d.optString("label"));
                        detail.setDays(d.optString("days"));
                        detail.setUnit(d.optString("unit"));
                        detail.setBig(d.optString("big"));
                        detail.setId(d.optString("id"));
                        // The "small" strings are copied in array order into a new list that is
                        // set on the detail.
                        if (d.has("small")) {
                            JSONArray ar = d.optJSONArray("small");
                            ArrayList<String> smalls = new ArrayList<>();
                            for (int j = 0; j < ar.length(); j++) {
                                smalls.add(ar.optString(j));
                            }
                            detail.setSmall(smalls);
                        }
                        // The lookup key is exactly "backgrouds" while the values go to
                        // setBackgrounds; changing the key string would stop this branch from
                        // reading responses that use it.
                        if (d.has("backgrouds")) {
                            JSONArray ar = d.optJSONArray("backgrouds");
                            ArrayList<String> backgrounds = new ArrayList<>();
                            for (int j = 0; j < ar.length(); j++) {
                                backgrounds.add(ar.optString(j));
                            }
                            detail.setBackgrounds(backgrounds);
                        }
                        item.setDetail(detail);
                    }
                    countDowns.add(item);
                }
                result.setCountdowns(countDowns);
            }
        }
        return result;
    }
}
