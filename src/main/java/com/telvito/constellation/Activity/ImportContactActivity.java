/*
 * Opens the system phone-number picker once and reads the display name and number of the picked
 * row. The number goes through toMobile, and the result goes back to the caller as a Contact. A
 * cancel or a missing row ends the screen with no result set.
 */
package com.telvito.constellation.Activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;

import com.telvito.constellation.model.Contact;

/**
 * Lets the user pick a phone number from the phone's contacts (the system picker, which grants
 * access to the picked entry) and returns it as a Contact with name and phone under extra "data".
 */
public class ImportContactActivity extends BaseActivity {
    private static final int PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a recreation the picker launched earlier is still pending, and launching again
        // would stack a second picker; its result still reaches onActivityResult.
        if (savedInstanceState != null) {
            return;
        }
        try {
            startActivityForResult(new Intent(Intent.ACTION_PICK,
                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI), PICK);
        } catch (ActivityNotFoundException e) {
            showToast("无法打开通讯录");
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PICK) {
            return;
        }
        // A cancelled pick or missing data gives null, so no result is set and the caller gets the
        // default cancelled result.
        Contact contact = resultCode == RESULT_OK && data != null ? read(data.getData()) : null;
        if (contact != null) {
            setResult(RESULT_OK, new Intent().putExtra("data", contact));
        }
        finish();
    }

    private Contact read(Uri uri) {
        if (uri == null) {
            return null;
        }
        Cursor cursor = getContentResolver().query(uri, new String[]{
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            // An empty cursor gives null rather than a half-filled Contact; the finally block
            // closes the cursor on every path.
            if (!cursor.moveToFirst()) {
                return null;
            }
            Contact contact = new Contact();
            contact.setName(cursor.getString(0));
            contact.setPhone(toMobile(cursor.getString(1)));
            return contact;
        } finally {
            cursor.close();
        }
    }

    /** Digits only, without the country code 86: "+86 138-0013-8000" gives "13800138000". */
    private static String toMobile(String number) {
        if (number == null) {
            return null;
        }
        String digits = number.replaceAll("\\D", "");
        // Only a 13-digit string that begins with 86 loses its first two digits; an 11-digit
        // "13800138000" is kept whole.
        return digits.length() == 13 && digits.startsWith("86") ? digits.substring(2) : digits;
    }
}
