/*
 * Robolectric tests that drive the care-friend add and edit screen against a local ApiServer,
 * reaching it the way the care list does. They check the toasts and what the server stored, read
 * through CareListTest.stored. The server rule hands the started server to the field, and the
 * @Before step logs in as CareListTest.PHONE, so saves go out as that user unless a test resets
 * it. A ContentProvider registered under the contacts authority serves the single contact the
 * import test picks.
 */
package com.telvito.constellation.Activity;

import static com.telvito.constellation.Activity.CareListTest.addOnServer;
import static com.telvito.constellation.TestHelper.await;
import static com.telvito.constellation.Activity.CareListTest.friend;
import static com.telvito.constellation.Activity.CareListTest.stored;
import static com.telvito.constellation.TestHelper.idle;
import static com.telvito.constellation.TestHelper.pickDate;
import static com.telvito.constellation.TestHelper.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.telvito.constellation.R;
import com.telvito.constellation.TestHelper;
import com.telvito.constellation.Utils.RemindPrefs;
import com.telvito.constellation.api.Api;
import com.telvito.constellation.model.AppConfig;
import com.telvito.constellation.model.BirthDate;
import com.telvito.constellation.model.Contact;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.ApiServer;

/** Adding and editing a care friend, and importing one from the phone's contacts. */
@RunWith(RobolectricTestRunner.class)
public class AddCareFriendTest {
    /**
     * Set by the rule's callback once the server starts; tests read saved friends from it with
     * stored.
     */
    private ApiServer server;

    @Rule
    public final TestRule serverRule = TestHelper.server(started -> server = started);

    @Before
    public void startServer() throws Exception {
        // Saves go out as this logged-in user; the failed-save test undoes this partway.
        TestHelper.logIn(server, CareListTest.PHONE);
    }

    /** The add screen as the care list's "+" opens it. */
    private static AddCareFriendActivity addScreen() throws InterruptedException {
        CareListActivity list = CareListTest.open(null);
        // Clicks the menu item with id 2 on a freshly opened care list, then builds the add screen
        // from the intent that click started, so the screen gets the same extras as in the app.
        shadowOf(list).clickMenuItem(2);
        Intent add = shadowOf(list).getNextStartedActivity();
        return Robolectric.buildActivity(AddCareFriendActivity.class, add).setup().get();
    }

    private static void save(AddCareFriendActivity add) throws InterruptedException {
        // Clearing toasts first makes the await wait for the toast this save produces, not one
        // left over from an earlier save in the same test.
        ShadowToast.reset();
        tap(add, R.id.ok);
        await(() -> ShadowToast.getTextOfLatestToast() != null);
    }

    @Test
    public void addFromTheCareListStoresTheFriendOnTheServer() throws Exception {
        AddCareFriendActivity add = addScreen();
        assertEquals("添加好友", add.getTitle().toString());
        add.inputName.setText("小红");
        add.female.performClick();
        pickDate(add, R.id.selectBirth, null, 1990, "6月", 25);
        assertEquals("1990年6月25日", add.selectBirth.getText().toString());
        tap(add, R.id.selectTime);
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // The time is stored as minutes since midnight: 10 × 60 + 5 = 605, checked below.
        time.updateTime(10, 5);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("10时5分", add.selectTime.getText().toString());
        add.selectPhone.setText("13900001111");

        save(add);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        assertTrue(add.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        JSONArray list = stored(server);
        assertEquals(1, list.length());
        JSONObject f = list.getJSONObject(0);
        assertEquals("小红", f.getString("name"));
        // Clicking female stores gender 0; the next test leaves it unclicked and gets 1.
        assertEquals(0, f.getInt("gender"));
        assertEquals("{\"year\":1990,\"month\":6,\"day\":25,\"lunar\":false}", f.getJSONObject("birth").toString());
        assertEquals(605, f.getInt("time"));
        assertEquals("13900001111", f.getString("phone"));
        // The add also sends source "jryc" and category 1, and the stored entry gets a non-empty
        // id.
        assertEquals("jryc", f.getString("source"));
        assertEquals(1, f.getInt("category"));
        assertFalse(f.getString("id").isEmpty());
    }

    @Test
    public void saveAsksForNameThenBirthAndDropsAnInvalidPhone() throws Exception {
        AddCareFriendActivity add = addScreen();
        // A name of spaces only counts as missing, so the name prompt comes first. With a name but
        // no birth date, the birth prompt follows and nothing is stored.
        add.inputName.setText("  ");
        save(add);
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        add.inputName.setText("小刚");
        save(add);
        assertEquals("请完善生日信息", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
        assertEquals(0, stored(server).length());

        pickDate(add, R.id.selectBirth, null, 1988, "10月", 1);
        // A five-digit phone does not block the save; the friend is stored with no phone field at
        // all.
        add.selectPhone.setText("12345");
        save(add);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        JSONObject f = stored(server).getJSONObject(0);
        assertEquals(1, f.getInt("gender"));
        assertFalse(f.has("phone"));
    }

    @Test
    public void aFailedSaveToastsTheServersMessageAndKeepsTheScreen() throws Exception {
        AddCareFriendActivity add = addScreen();
        // With the saved settings replaced by a fresh AppConfig and Api reset, this save fails on
        // the server. Its message is toasted, and the screen stays open with its input while
        // nothing is stored.
        RemindPrefs.saveSettings(RuntimeEnvironment.getApplication(), new AppConfig());
        Api.reset();
        add.inputName.setText("小红");
        pickDate(add, R.id.selectBirth, null, 1990, "6月", 25);
        save(add);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
        assertEquals("小红", add.inputName.getText().toString());
        assertEquals(0, stored(server).length());
    }

    @Test
    public void tappingAFriendOnTheListEditsItInPlace() throws Exception {
        Contact friend = friend("小红", 0, new BirthDate(1990, 6, 25, false));
        // 615 minutes is 10 × 60 + 15, shown as 10时15分 on the edit screen.
        friend.setTime(615);
        friend.setPhone("13900001111");
        addOnServer(friend);
        String id = stored(server).getJSONObject(0).getString("id");
        CareListActivity list = CareListTest.open(null);
        CareListTest.row(list.recyclerView, 0, R.id.name);
        list.recyclerView.getChildAt(0).performClick();
        // The list opens the edit screen for a result with request code 1 and a type extra of 1,
        // which the screen shows as an edit.
        ShadowActivity.IntentForResult edit = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(1, edit.requestCode);
        assertEquals(1, edit.intent.getIntExtra("type", 0));

        AddCareFriendActivity add = Robolectric.buildActivity(AddCareFriendActivity.class, edit.intent).setup().get();
        assertEquals("修改", add.getTitle().toString());
        assertEquals("小红", add.inputName.getText().toString());
        assertTrue(add.female.isChecked());
        assertEquals("1990年6月25日", add.selectBirth.getText().toString());
        assertEquals("10时15分", add.selectTime.getText().toString());
        assertEquals("13900001111", add.selectPhone.getText().toString());

        // Saving an edit replaces the friend in place: still one entry, with the same id, the new
        // name and the untouched time.
        add.inputName.setText("小红红");
        save(add);
        assertTrue(add.isFinishing());
        JSONArray stored = stored(server);
        assertEquals(1, stored.length());
        assertEquals(id, stored.getJSONObject(0).getString("id"));
        assertEquals("小红红", stored.getJSONObject(0).getString("name"));
        assertEquals(615, stored.getJSONObject(0).getInt("time"));
    }

    /** The phone's contacts: one phone row, id 7. */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Columns follow the caller's projection; any URI other than phone row 7 gets an empty
            // cursor.
            MatrixCursor cursor = new MatrixCursor(projection);
            if (uri.equals(ContentUris.withAppendedId(Phone.CONTENT_URI, 7))) {
                Object[] row = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    // Every projected column other than the number gets the name, so the importer
                    // finds the name whichever name column it asks for.
                    row[i] = Phone.NUMBER.equals(projection[i]) ? "+86 138-0013-8000" : "王小丫";
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void contactIconImportsNameAndPhoneFromThePhonesContacts() throws Exception {
        // Registers the provider under the contacts authority so the importer's queries reach it.
        Robolectric.buildContentProvider(Contacts.class).create(ContactsContract.AUTHORITY);
        AddCareFriendActivity add = addScreen();
        // Female is picked before the import so the test can show the import leaves gender alone.
        add.female.performClick();
        add.contact.performClick();
        // Lets the click's posted work run before the started activity is read.
        idle();
        ShadowActivity.IntentForResult open = shadowOf(add).getNextStartedActivityForResult();
        assertEquals(ImportContactActivity.class.getName(), open.intent.getComponent().getClassName());

        ImportContactActivity importer = Robolectric.buildActivity(ImportContactActivity.class, open.intent).setup().get();
        Intent pick = shadowOf(importer).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(Phone.CONTENT_URI, pick.getData());
        // Returns phone row 7 as the pick's result.
        shadowOf(importer).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(ContentUris.withAppendedId(Phone.CONTENT_URI, 7)));
        assertTrue(importer.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(importer).getResultCode());

        // The importer's result intent is handed back to the add screen as the answer to its
        // request.
        shadowOf(add).receiveResult(open.intent, Activity.RESULT_OK, shadowOf(importer).getResultIntent());
        assertEquals("王小丫", add.inputName.getText().toString());
        // The provider's "+86 138-0013-8000" arrives as 13800138000, without the +86 prefix,
        // spaces and dashes.
        assertEquals("13800138000", add.selectPhone.getText().toString());
        assertTrue(add.female.isChecked());

        ImportContactActivity cancelled = Robolectric.buildActivity(ImportContactActivity.class, open.intent).setup().get();
        // A cancelled pick makes the importer finish with RESULT_CANCELED too.
        shadowOf(cancelled).receiveResult(shadowOf(cancelled).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertTrue(cancelled.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).getResultCode());
    }
}
