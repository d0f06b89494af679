/*
 * Lets the user pick one stored birthday by name. search runs once on start with "" and again
 * after every change to the keyword field. Each search cancels any previous SearchTask and starts
 * a new one over BirthDao's full list. The result refills the found list and the adapter in the
 * same order. A tap returns the Person at that position as "data" with RESULT_OK.
 */
package com.telvito.constellation;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.telvito.constellation.Activity.BaseActivity;
import com.telvito.constellation.dao.BirthDao;
import com.telvito.constellation.dao.SearchTask;
import com.telvito.constellation.entity.Person;

import java.util.ArrayList;

/**
 * Picks one of the birthdays kept on the device: the keyword searches their names (SearchTask),
 * and the tapped person goes back as the result's "data". NewSendSmsActivity starts it.
 */
public class SearchBirthActivity extends BaseActivity {
    /**
     * Kept in step with the adapter rows, so a tapped position indexes the same Person shown on
     * that row.
     */
    private final ArrayList<Person> found = new ArrayList<Person>();
    private ArrayAdapter<String> adapter;
    private SearchTask task;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_birth);
        ListView list = (ListView) findViewById(R.id.search_list);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        list.setAdapter(adapter);
        // The empty view shows while the current result holds no one.
        list.setEmptyView(findViewById(R.id.search_empty));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes found directly, which holds because onResult rebuilds found and
                // the adapter together.
                setResult(RESULT_OK, new Intent().putExtra("data", found.get(position)));
                finish();
            }
        });
        ((EditText) findViewById(R.id.search_keyword)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The keyword is trimmed, so leading or trailing spaces do not change the results.
                search(s.toString().trim());
            }
        });
        // The empty keyword matches everyone, so the screen starts with a full list before any
        // typing.
        search("");
    }

    /** Shows the kept people whose name holds the keyword (everyone for ""); an older search is dropped. */
    private void search(String keyword) {
        if (task != null) {
            // cancel(false) is called on the previous task before the next one starts.
            task.cancel(false);
        }
        // The full list is read again for every search, so each search runs over the birthdays
        // stored at that moment.
        task = new SearchTask(BirthDao.getInstance().getAll(), keyword, new SearchTask.SearchCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onResult(ArrayList<Person> result) {
                found.clear();
                found.addAll(result);
                adapter.clear();
                for (Person person : result) {
                    // Each row shows the name and the birthday text, separated by two spaces.
                    adapter.add(person.getName() + "  " + person.getBirthText());
                }
            }
        });
        task.execute();
    }
}
