/*
 * Matches calendar items, day by day from today forward, against a JSON object keyed by item key,
 * and turns each match into a Reminder. load stores the callback and starts an AsyncTask. The scan
 * runs in doInBackground off the main thread, and onPostExecute hands the collected list to the
 * callback and then caches it in MyApplication. The callback field must be set before the task
 * finishes, and load ensures this by assigning it before execute.
 */
package com.telvito.constellation.api.parser;

import android.os.AsyncTask;

import com.telvito.constellation.MyApplication;
import com.telvito.constellation.calendar.CalendarDate;
import com.telvito.constellation.calendar.Item;
import com.telvito.constellation.calendar.ItemBuilder;
import com.telvito.constellation.calendar.ItemCatalog;
import com.telvito.constellation.calendar.ItemWrap;
import com.telvito.constellation.entity.Reminder;

import java.util.ArrayList;

import org.json.JSONObject;

public class ResultLoader {

    private String json;
    private ResultCallback callback;

    public interface ResultCallback {
        void onLoaded(ArrayList<Reminder> results);
    }

    public ResultLoader(String json) {
        this.json = json;
    }

    public void load(ResultCallback callback) {
        this.callback = callback;
        new ResultLoadTask().execute();
    }

    class ResultLoadTask extends AsyncTask<Void, Void, Void> {
        ArrayList<Reminder> results = new ArrayList<Reminder>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            return loadResults(params);
        }

        @Override
        protected void onPostExecute(Void result) {
            deliver(result);
        }

        protected Void loadResults(Void... params) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                CalendarDate current = CalendarDate.today();
                final int numDays = 1;
                // The bound is read again on every pass using the year current has reached. Each
                // pass covers one day, starting today, so ItemCatalog.count decides how many days
                // are scanned.
                for (int i = 0; i < ItemCatalog.count(current.getYear()); ++i) {
                    ArrayList<Item> items = new ArrayList<>();
                    ItemBuilder.build(current.getYear(), current.getMonth(), current.getDay(), items, true);
                    for (Item item : items) {
                        ItemWrap itemWrap = (ItemWrap) item;
                        // An item whose key has no object in the JSON yields no Reminder.
                        JSONObject obj = jsonObject.optJSONObject(itemWrap.getItem().getKey());
                        if (obj != null) {
                            Reminder r = new Reminder();
                            r.setItem(itemWrap.getItem());
                            r.setKey(itemWrap.getItem().getKey());
                            r.setOrigin(obj.optString("origin"));
                            r.setCustom(obj.optString("custom"));
                            r.setGood(obj.optString("good"));
                            r.setBad(obj.optString("bad"));
                            r.setImg(obj.optString("img"));
                            r.setAvatar(obj.optString("avatar"));
                            // A fresh CalendarDate is stored here because addDays below changes
                            // current in place.
                            r.setDate(new CalendarDate(current.getYear(),
                                    current.getMonth(), current.getDay()));
                            r.setType(itemWrap.getItem().getType());
                            results.add(r);
                        }
                    }
                    current.addDays(numDays);
                }
            } catch (Exception e) {
            }

            // Any exception, including malformed JSON or a failed cast, ends the scan without
            // being reported. results keeps whatever was added before it, and the callback still
            // receives that list.
            return null;
        }

        protected void deliver(Void result) {
            callback.onLoaded(results);
            // The cache receives the same list instance that was passed to the callback.
            MyApplication.getInstance().setCachedReminders(results);
        }

    }

}
