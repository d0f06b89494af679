/*
 * Adds a new cared-for contact or edits an existing one. initData reads the "type" extra: 1 means
 * editing, and the form is filled from the Contact passed as "data"; any other value starts from
 * an empty Contact. The shared friend object collects the birth date and time from the picker
 * dialogs and the name and phone from the contact import screen. save then copies the name, gender
 * and a valid phone into friend and sends it to the server. On success the screen returns
 * RESULT_OK and closes.
 */
package com.telvito.constellation.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telvito.constellation.R;
import com.telvito.constellation.Utils.DatePickerDialog;
import com.telvito.constellation.Utils.TimePickerDialog;
import com.telvito.constellation.Utils.ValidationUtils;
import com.telvito.constellation.api.Api;
import com.telvito.constellation.api.ApiCallback;
import com.telvito.constellation.model.AddCareResult;
import com.telvito.constellation.api.ApiException;
import com.telvito.constellation.model.BirthDate;
import com.telvito.constellation.model.Contact;

import java.util.ArrayList;

public class AddCareFriendActivity extends BaseActivity {
    @BindView(R.id.contact)
    ImageView contact;
    @BindView(R.id.female)
    RadioButton female;
    @BindView(R.id.genderGroup)
    RadioGroup genderGroup;
    @BindView(R.id.inputName)
    EditText inputName;
    @BindView(R.id.male)
    RadioButton male;
    @BindView(R.id.ok)
    Button ok;
    @BindView(R.id.selectBirth)
    TextView selectBirth;
    @BindView(R.id.selectPhone)
    EditText selectPhone;
    @BindView(R.id.selectTime)
    TextView selectTime;
    /**
     * The contact being built or edited; the pickers, the import result and save all write into
     * this one object, and refreshViews redraws the form from it.
     */
    Contact friend;
    /**
     * 1 when editing an existing contact, anything else for a new one; a missing extra reads as 0.
     */
    int type;
    private final int initialType = 1;

    {
        // Starts as an empty Contact so the pickers and save have an object to write into in add
        // mode; edit mode replaces it in initData.
        this.friend = new Contact();
    }

    @Override
    protected void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.addcare_layout);
        ButterKnife.bind(this);
        this.setTitle("添加好友");
        this.initData();
    }

    private void initData() {
        this.type = this.getIntent().getIntExtra("type", 0);
        if (this.type == 1) {
            this.setTitle("修改");
            this.friend = (Contact) this.getIntent().getSerializableExtra("data");
            this.inputName.setText(this.friend.getName());
            // Gender 0 checks the female button and any other value checks male, the same mapping
            // save writes back.
            this.genderGroup.check((this.friend.getGender() == 0) ? R.id.female : R.id.male);
            this.selectBirth.setText(this.friend.getBirthText());
            this.selectTime.setText(this.formatTime(this.friend.getTime()));
            this.selectPhone.setText(this.friend.getPhone());
        }
        this.inputName.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(final Editable editable) {
            }

            public void beforeTextChanged(final CharSequence charSequence, final int start, final int count, final int after) {
            }

            // Greys the text while it equals the literal that save shows when the name is empty,
            // and uses the normal color otherwise.
            public void onTextChanged(final CharSequence charSequence, final int start, final int before, final int count) {
                if (charSequence.toString().equals("\u8bf7\u8f93\u5165\u59d3\u540d")) {
                    AddCareFriendActivity.this.inputName.setTextColor(AddCareFriendActivity.this.getResources().getColor(R.color.dark_light));
                    return;
                }
                AddCareFriendActivity.this.inputName.setTextColor(AddCareFriendActivity.this.getResources().getColor(R.color.dark));
            }
        });
    }

    /**
     * Rewrites the name, birth, time and phone text from friend, so anything typed into those
     * fields is replaced by the stored values.
     */
    private void refreshViews() {
        this.inputName.setText(this.friend.getName());
        this.selectBirth.setText(this.friend.getBirthText());
        this.selectTime.setText(this.formatTime(this.friend.getTime()));
        this.selectPhone.setText(this.friend.getPhone());
    }

    @OnClick
    public void chooseContact() {
        // Request code 1 is matched in onActivityResult to copy the picked contact into the form.
        this.startActivityForResult(new Intent(this, ImportContactActivity.class), 1);
    }

    // Minutes of the day as hours and minutes; -1 means no time set
    public String formatTime(final int minutes) {
        // Integer division gives the hours and the remainder the minutes: 545 becomes 9 and 5,
        // each followed by its unit string.
        return minutes == -1 ? "" : minutes / 60 + "\u65f6" + minutes % 60 + "\u5206";
    }

    @OnClick
    public void save() {
        final String name = this.inputName.getText().toString();
        // Each failed check shows a toast and returns before friend is changed, so a rejected save
        // leaves the object as it was.
        if (ValidationUtils.isEmpty(name)) {
            this.showToast("\u8bf7\u8f93\u5165\u59d3\u540d");
            return;
        }
        if (!this.friend.hasBirth()) {
            this.showToast("\u8bf7\u5b8c\u5584\u751f\u65e5\u4fe1\u606f");
            return;
        }
        this.friend.setName(name);
        this.friend.setSource("jryc");
        this.friend.setCategory(1);
        // The female button maps to 0, and every other selection, including none, maps to 1.
        this.friend.setGender((this.genderGroup.getCheckedRadioButtonId() == R.id.female) ? 0 : 1);
        final String phone = this.selectPhone.getText().toString();
        // A phone that fails validation is not written, so friend keeps whatever phone it already
        // had from edit data or an imported contact.
        if (ValidationUtils.isValidPhone(phone)) {
            this.friend.setPhone(phone);
        }
        // Sends 2 for an edit and 1 for a new contact.
        this.friend.setType(this.type == 1 ? 2 : 1);
        this.addCareFriend(this.friend);
    }

    @OnClick
    public void selectBirth() {
        new DatePickerDialog(this, this.friend).show(false, true, new DatePickerDialog.DateTimePickedListener() {
            @Override
            public void onDatePicked(final BirthDate birth) {
                AddCareFriendActivity.this.friend.setBirth(birth);
                AddCareFriendActivity.this.selectBirth.setText(AddCareFriendActivity.this.friend.getBirthText());
            }
        });
    }

    @OnClick
    public void selectTime() {
        // Splits the stored minutes of the day into hour and minute to preset the picker; no
        // time yet (-1) starts at 0:00.
        final int preset = Math.max(0, this.friend.getTime());
        new TimePickerDialog(this, preset / 60, preset % 60).show(new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(final int hourOfDay, final int minute, final String time) {
                // Stored as minutes of the day: 9:05 becomes 9 * 60 + 5 = 545, which formatTime
                // turns back into 9 and 5.
                AddCareFriendActivity.this.friend.setTime(hourOfDay * 60 + minute);
                AddCareFriendActivity.this.selectTime.setText(AddCareFriendActivity.this.formatTime(AddCareFriendActivity.this.friend.getTime()));
            }
        });
    }

    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the import started by chooseContact is handled; a cancelled import leaves the form
        // unchanged.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            final Contact picked = (Contact) data.getSerializableExtra("data");
            // Only the name and phone come from the picked contact; birth, time and gender keep
            // the values set on this screen.
            this.friend.setName(picked.getName());
            this.friend.setPhone(picked.getPhone());
            this.refreshViews();
        }
    }

    private void addCareFriend(Contact data) {
        // The API takes a list, so the single contact is wrapped in a one-element list.
        ArrayList<Contact> result = new ArrayList<>();
        result.add(data);
        Api.addCareFriends(result, new ApiCallback<AddCareResult>() {
            @Override
            public void onSuccess(final int code, final AddCareResult addCareResult) {
                AddCareFriendActivity.this.showToast("添加成功");
                // RESULT_OK lets the caller reload; CareListActivity refreshes its list when this
                // comes back for its request 1.
                AddCareFriendActivity.this.setResult(RESULT_OK);
                AddCareFriendActivity.this.finish();
            }

            @Override
            public void onError(final ApiException ex) {
                // On failure the message is shown and the screen stays open with the form intact,
                // so the user can try again.
                AddCareFriendActivity.this.showToast(ex.getMessage());
            }

            @Override
            public void onStart() {
            }
        });
    }
}
