/*
 * Loads the stored favourite texts from SmsLocalStore and lists them in a plain ListView. The
 * tapped text goes back to the caller, and the screen then closes.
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
import com.telvito.constellation.entity.FavourSms;

import java.util.ArrayList;

/**
 * The wish texts the user keeps as favourites; a tapped one goes back as result "sms_body".
 */
public class FavoriteActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("我的收藏");
        // Final so that the click listener can read it; its order matches the adapter's, so a
        // position maps straight to its text.
        final ArrayList<String> texts = new ArrayList<String>();
        for (FavourSms sms : SmsLocalStore.loadFavours(this)) {
            texts.add(sms.getContent());
        }
        // An empty store still shows the empty list; the toast only tells the user how to add a
        // favourite, and backing out returns no result.
        if (texts.isEmpty()) {
            showToast("还没有收藏的祝福，在祝福短信里长按一条即可收藏");
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, texts));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setResult(RESULT_OK, new Intent().putExtra("sms_body", texts.get(position)));
                finish();
            }
        });
        setContentView(list);
    }
}
