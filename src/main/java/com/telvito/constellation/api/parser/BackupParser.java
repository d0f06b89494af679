/*
 * Turns a backup JSON text into a Backup that holds persons, groups and the relations between
 * them. parse hands off to parseBackup. That method first logs the raw text and stores it through
 * UserPrefs, then reads the three optional arrays birthdays, groups and relations in turn. Each
 * person is marked with sync state 0 and gets a fallback local id when its own cannot be read.
 * Groups and relations copy their numeric ids as given, with 0 for a missing value.
 */
package com.telvito.constellation.api.parser;

import com.telvito.constellation.api.Backup;
import com.telvito.constellation.entity.BirthGroup;
import com.telvito.constellation.entity.BirthRelation;
import com.telvito.constellation.entity.Person;
import com.telvito.constellation.utils.TextFileHelper;
import com.telvito.constellation.utils.UserPrefs;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BackupParser extends ResponseParser {

    @Override
    public Object parse(String data) throws JSONException {
        return parseBackup(data);
    }

    public Backup parseBackup(String data) throws JSONException {
        TextFileHelper helper = new TextFileHelper();
        // The raw text is logged and saved before any parsing starts, so it is kept even when the
        // JSON is malformed and the JSONObject constructor below throws.
        helper.writeLogFile("back", data);

        UserPrefs.saveBackup(data);

        Backup ret = new Backup();
        JSONObject json = new JSONObject(data);
        // A missing backup_time becomes 0 through optLong.
        ret.setBackupTime(json.optLong("backup_time"));
        if (json.has("birthdays")) {
            // getJSONArray throws JSONException when birthdays exists but is not an array. The
            // cast below throws ClassCastException for any element that is not an object. Either
            // one ends the whole parse with no Backup returned.
            JSONArray birthdays = json.getJSONArray("birthdays");
            for (int i = 0; i < birthdays.length(); i++) {
                JSONObject obj = (JSONObject) birthdays.get(i);
                Person person = new Person();
                // localid arrives as a string. A missing or non-numeric value, such as "", makes
                // Long.valueOf throw, and the current time in milliseconds, plus the person's index so
                // that persons parsed in one millisecond differ, becomes the id instead.
                String localId = obj.optString("localid");
                try {
                    person.setLocalId(Long.valueOf(localId));
                } catch (Exception e) {
                    person.setLocalId(System.currentTimeMillis() + i);
                }
                person.setName(obj.optString("name"));
                person.setGender(obj.optInt("gender"));
                person.setAvatar(obj.optString("avatar"));
                person.setBirthY(obj.optInt("birth_y"));
                person.setBirthM(obj.optInt("birth_m"));
                person.setRelation(obj.optInt("relation"));
                person.setBirthD(obj.optInt("birth_d"));
                person.setBirthLunar(obj.optInt("birth_is_lunar"));
                person.setPhone(obj.optString("phone"));
                person.setEmail(obj.optString("email"));
                person.setCategory(obj.optInt("category"));
                person.setNote(obj.optString("note"));
                person.setBirthT(obj.optInt("birth_t"));
                person.setAddress(obj.optString("address"));
                person.setRemindDays(obj.optInt("remind_setting_days"));
                person.setRemindDouble(obj.optInt("remind_setting_double"));
                person.setSrc(obj.optString("src"));
                // Every restored person starts at sync state 0, whatever the backup held.
                person.setSyncState(0);
                ret.addPerson(person);
            }
        }
        if (json.has("groups")) {
            JSONArray groups = json.getJSONArray("groups");
            for (int i = 0; i < groups.length(); i++) {
                JSONObject obj = (JSONObject) groups.get(i);
                BirthGroup birthGroup = new BirthGroup();
                birthGroup.setGroupId(obj.optLong("groupid"));
                birthGroup.setGroupName(obj.optString("group_name"));
                ret.addGroup(birthGroup);
            }
        }

        if (json.has("relations")) {
            JSONArray relations = json.getJSONArray("relations");
            for (int i = 0; i < relations.length(); i++) {
                JSONObject obj = (JSONObject) relations.get(i);
                BirthRelation birthRelation = new BirthRelation();
                birthRelation.setGroupId(obj.optLong("groupid"));
                // Here a missing or non-numeric localid becomes 0 through optLong, not the
                // time-based fallback used for persons above.
                birthRelation.setLocalId(obj.optLong("localid"));
                ret.addRelation(birthRelation);
            }
        }
        return ret;
    }

}
