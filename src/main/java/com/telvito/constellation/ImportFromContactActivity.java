/*
 * Starts ImportContactActivity once, then turns the Contact it returns under "data" into a Person
 * with the same name and phone. That Person is returned under "person".
 */
package com.telvito.constellation;

import android.content.Intent;
import android.os.Bundle;

import com.telvito.constellation.Activity.BaseActivity;
import com.telvito.constellation.Activity.ImportContactActivity;
import com.telvito.constellation.entity.Person;
import com.telvito.constellation.model.Contact;

/**
 * Picks one contact through ImportContactActivity and returns it as result "person" (a Person
 * with the name and the phone).
 */
public class ImportFromContactActivity extends BaseActivity {
    private static final int PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a fresh start launches the picker screen; after a recreation, the result of the
        // earlier launch still arrives here.
        if (savedInstanceState == null) {
            startActivityForResult(new Intent(this, ImportContactActivity.class), PICK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PICK) {
            return;
        }
        if (resultCode == RESULT_OK && data != null) {
            Contact contact = (Contact) data.getSerializableExtra("data");
            Person person = new Person();
            person.setName(contact.getName());
            person.setPhone(contact.getPhone());
            setResult(RESULT_OK, new Intent().putExtra("person", person));
        }
        // The screen closes on every result of its request, and a cancel leaves the default
        // cancelled result for the caller.
        finish();
    }
}
