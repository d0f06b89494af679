/*
 * Lists the stored wish texts of one category and returns the tapped one. onCreate looks up the
 * category name for the title and loads that category's texts from SmsLocalStore. It then builds a
 * plain ListView in code. Tap and long press both index the same contents list, and the adapter's
 * strings mirror that list in order.
 */
package com.telvito.constellation;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.telvito.constellation.Activity.BaseActivity;
import com.telvito.constellation.dao.SmsLocalStore;
import com.telvito.constellation.entity.SmsCategory;
import com.telvito.constellation.entity.SmsContent;

import java.util.ArrayList;

/**
 * The bundled wish texts of the category "categoryid": a tapped one goes back as result
 * "sms_body"; a long press keeps it as a favourite, or drops it when it is one.
 */
public class SmsCategoryActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing "categoryid" extra falls back to category 1. The id is turned into a string
        // for the find and loadSmsContents calls.
        String categoryId = String.valueOf(getIntent().getIntExtra("categoryid", 1));
        SmsLocalStore store = new SmsLocalStore();
        SmsCategory categories = store.loadSmsCategories(this);
        SmsCategory category = categories == null ? null : categories.find(categoryId);
        // The title falls back to "祝福短信" when the category list or that category is not found.
        setTitle(category == null ? "祝福短信" : category.getName());
        final ArrayList<SmsContent> contents = store.loadSmsContents(this, categoryId);
        ArrayList<String> texts = new ArrayList<String>();
        // texts mirrors contents one to one, so a list position picks the matching SmsContent.
        for (SmsContent sms : contents) {
            texts.add(sms.getContent());
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, texts));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setResult(RESULT_OK, new Intent().putExtra("sms_body", contents.get(position).getContent()));
                finish();
            }
        });
        list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                SmsContent sms = contents.get(position);
                // The favourite keys are read again on each long press, so the toggle follows the
                // currently stored state.
                if (SmsLocalStore.loadFavourKeys(SmsCategoryActivity.this).contains(sms.getId())) {
                    SmsLocalStore.removeFavour(sms, SmsCategoryActivity.this);
                    showToast("已取消收藏");
                } else {
                    SmsLocalStore.addFavour(sms, SmsCategoryActivity.this);
                    showToast("已收藏");
                }
                // Returning true consumes the long press, so the item click does not also fire and
                // close the screen.
                return true;
            }
        });
        setContentView(list);
    }
}
