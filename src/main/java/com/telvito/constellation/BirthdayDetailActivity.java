/*
 * Looks up the person for the "uuid" extra in BirthDao and shows its name, both as the title and
 * as text, along with its birthday text. An unknown uuid closes the screen.
 */
package com.telvito.constellation;

import android.os.Bundle;
import android.widget.TextView;

import com.telvito.constellation.Activity.BaseActivity;
import com.telvito.constellation.dao.BirthDao;
import com.telvito.constellation.entity.Person;

/**
 * Shows a kept birthday, the person of the "uuid" extra: name and birthday.
 */
public class BirthdayDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Person person = BirthDao.getInstance().getByUuid(getIntent().getStringExtra("uuid"));
        // Finishing before setContentView means no layout is inflated for a person who is not
        // found.
        if (person == null) {
            finish();
            return;
        }
        setContentView(R.layout.birthday_detail_layout);
        setTitle(person.getName());
        ((TextView) findViewById(R.id.name)).setText(person.getName());
        ((TextView) findViewById(R.id.birth)).setText(person.getBirthText());
    }
}
