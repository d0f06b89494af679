/*
 * Lets the user compose a birthday wish for a contact and either send it now through the device
 * messaging app or share sheet, or schedule it as a timed SMS on the server. onCreate reads the
 * contact and an optional preset body from the intent; when a uuid is passed, the contact is
 * fetched first and setupViews runs after that load ends. With a contact known, loadTimedSms asks
 * the server for existing schedules, and fillFromSmsTask either locks the form onto the first one
 * or hands off to resetForm for a new message. The date and time pickers share chosenDate,
 * selectedHour and selectedMinute and the contact's remind date and time, and use them to reject
 * send times in the past. Other screens opened for results hand back text or a new contact through
 * onActivityResult.
 */
package com.telvito.constellation;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telvito.constellation.Activity.BaseActivity;
import com.telvito.constellation.manager.PersonLoader;
import com.telvito.constellation.api.ApiCallback;
import com.telvito.constellation.api.ApiClient;
import com.telvito.constellation.api.ApiException;
import com.telvito.constellation.api.ApiResponse;
import com.telvito.constellation.api.TimedSmsList;
import com.telvito.constellation.calendar.CalendarDate;
import com.telvito.constellation.entity.BirthDate;
import com.telvito.constellation.entity.FavourSms;
import com.telvito.constellation.entity.Person;
import com.telvito.constellation.entity.ShareMessage;
import com.telvito.constellation.utils.AlertHelper;
import com.telvito.constellation.utils.DialogHelper;
import com.telvito.constellation.utils.ShareHelper;
import com.telvito.constellation.view.DateSelectDialog;
import com.telvito.constellation.view.TimeSelectDialog;

import java.util.Calendar;

public class NewSendSmsActivity extends BaseActivity {
    @BindView(R.id.btnSms)
    Button btnSms;
    @BindView(R.id.btnWx)
    Button btnWx;
    @BindView(R.id.dataLayout)
    LinearLayout dataLayout;
    @BindView(R.id.etSender)
    EditText etSender;
    @BindView(R.id.ivContact)
    ImageView ivContact;
    @BindView(R.id.ivFavour)
    ImageView ivFavour;
    @BindView(R.id.ivStamp)
    ImageView ivStamp;
    @BindView(R.id.senddate)
    TextView senddate;
    @BindView(R.id.sendeeLayout)
    LinearLayout sendeeLayout;
    @BindView(R.id.senderLayout)
    LinearLayout senderLayout;
    @BindView(R.id.sendtime)
    TextView sendtime;
    @BindView(R.id.tbTiming)
    ToggleButton tbTiming;
    @BindView(R.id.tvContent)
    TextView tvContent;
    @BindView(R.id.tvNext)
    TextView tvNext;

    @BindView(R.id.etSendee)
    EditText etSendee;
    /**
     * Date last chosen for a timed send, either the next birthday or a picked date; the time
     * picker uses it only to test whether the send falls on today, and it stays null until a date
     * is chosen.
     */
    private CalendarDate chosenDate;
    private Person person;
    /**
     * The next birthday. It is computed on the first tap on the date field and reused after that,
     * until another contact is picked.
     */
    private CalendarDate nextBirthday;
    /**
     * True while the form shows a message already scheduled on the server; it makes the main
     * button cancel and the date and time fields ignore taps. Set in fillFromSmsTask, cleared in
     * resetForm.
     */
    private boolean timedSent;
    /**
     * Server id of the shown schedule, passed back as a string by cancelTimedSms.
     */
    private int timedSmsId;
    /**
     * Last result of loadTimedSms; confirmPreview takes the signature prefix and suffix from it
     * and shows nothing while it is null.
     */
    private TimedSmsList timedSmsList;
    @BindView(R.id.ivBack)
    ImageView ivBack;
    @BindView(R.id.tvHint)
    TextView tvHint;
    @BindView(R.id.wishLayout)
    LinearLayout wishLayout;
    /**
     * Body passed in by the caller; when non-empty it fills the content and stops resetForm from
     * replacing it with the first stock wish.
     */
    private String smsBody;
    /**
     * Counts taps on the next button; it only grows and is taken modulo 5 to pick a wish.
     */
    private int wishIndex = 0;
    /**
     * One request object reused across attempts; the main button fills its fields step by step and
     * scheduleSms posts it.
     */
    private FavourSms sms = new FavourSms();

    private String[] wishes;
    /**
     * Choices in the date dialog: index 0 sends on the next birthday, index 1 opens the date
     * picker.
     */
    private static final String[] dateOptions = {"生日当天", "其他日期"};
    /**
     * Hour and minute picked in the time dialog, or -1 before any pick; pickSendDate reads them to
     * reject today when the picked time has passed.
     */
    private int selectedMinute = -1;
    private int selectedHour = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_sms);
        // The tvNext handler indexes this array with a fixed modulo 5, so its length and that
        // constant go together.
        wishes = new String[]{"愿你的生日充满无穷的快乐，愿你今天的回忆温馨，愿你今天的梦想甜美，愿你这一年称心如意！", "摘一颗星当礼物，采一片云作锦盒，载入思念的信号寄给你——衷心祝你生日快乐甜蜜，从此称心如意！", "也许你并不是为我而生，可我却有幸与你相伴。希望在我有生之年，年年为你点燃生日的烛焰。愿你快乐每一天！", "世界可以变化，岁月可以更改，但是每年的今天都要为你送上最诚挚的生日祝福，生日快乐，永远快乐，友谊长存！", "用我生命的力气，给你吹色彩斑斓的气球，送你环游世界的梦想；用我心跳的动力，给你做酷炫无比的玩具，送你童心永驻的容颜，祝你生日快乐。"};
        // Binding must come after setContentView, because the views are looked up in the layout
        // just set.
        ButterKnife.bind(this);
        this.person = (Person) getIntent().getSerializableExtra("person");
        this.smsBody = getIntent().getStringExtra("sms_body");
        // A uuid takes precedence over the serialized contact: views are set up only once the load
        // finishes, so setupViews runs at most once on either path.
        String uuid = getIntent().getStringExtra("uuid");
        if (!TextUtils.isEmpty(uuid)) {
            loadPerson(uuid);
        } else {
            setupViews();
        }
    }

    /**
     * Loads the contact by uuid behind a progress dialog. On success the loaded contact replaces
     * the one from the intent; on error the views are set up with whatever the intent carried,
     * which may be null and then shows the contact picker icon.
     */
    private void loadPerson(String uuid) {
        PersonLoader.getInstance().load(uuid, new PersonLoader.PersonLoadCallback() {
            public void onStart() {
                NewSendSmsActivity.this.showProgressDialog("");
            }

            public void onLoaded(Person person) {
                NewSendSmsActivity.this.dismissLoading();
                if (!NewSendSmsActivity.this.isFinishing()) {
                    NewSendSmsActivity.this.person = person;
                    NewSendSmsActivity.this.setupViews();
                }
            }

            public void onError(ApiException e) {
                NewSendSmsActivity.this.dismissLoading();
                NewSendSmsActivity.this.setupViews();
            }
        });
    }

    /**
     * Wires every listener. With a contact, the picker icon hides and loadTimedSms decides between
     * showing an existing schedule and a fresh form; without one, the form waits for
     * onActivityResult to supply a contact.
     */
    private void setupViews() {
        if (this.person == null) {
            this.ivContact.setVisibility(View.VISIBLE);
        } else {
            this.ivContact.setVisibility(View.GONE);
            loadTimedSms();
        }
        if (!TextUtils.isEmpty(this.smsBody)) {
            this.tvContent.setText(this.smsBody);
        }
        this.ivBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                NewSendSmsActivity.this.closeActivity();
            }
        });
        this.ivFavour.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                NewSendSmsActivity.this.openFavorites();
            }
        });
        this.ivContact.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                NewSendSmsActivity.this.openContacts();
            }
        });
        this.tvNext.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Example: starting at 0, taps give indexes 1, 2, 3, 4, then 5 % 5 = 0, so the
                // first wish returns on the fifth tap.
                NewSendSmsActivity.this.wishIndex = NewSendSmsActivity.this.wishIndex + 1;
                NewSendSmsActivity.this.tvContent.setText(NewSendSmsActivity.this.wishes[NewSendSmsActivity.this.wishIndex % 5]);
            }
        });
        this.wishLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                NewSendSmsActivity.this.openWishCategories();
            }
        });
        this.etSendee.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Only an empty recipient field opens the picker, so taps that edit a filled name
                // stay on this screen.
                if (NewSendSmsActivity.this.etSendee.length() == 0) {
                    NewSendSmsActivity.this.openContacts();
                }
            }
        });
        this.tbTiming.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    NewSendSmsActivity.this.showTimingMode();
                } else {
                    NewSendSmsActivity.this.showImmediateMode();
                }
            }
        });
        // Returning false leaves the long press unconsumed, so the view's own long-press handling
        // may still run after the copy.
        this.tvContent.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View view) {
                NewSendSmsActivity.this.clip(NewSendSmsActivity.this.tvContent.getText().toString());
                NewSendSmsActivity.this.showToast("已复制到剪切板");
                return false;
            }
        });
        this.btnSms.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The main button has three roles by state: cancel an existing schedule, send now,
                // or preview before scheduling. Checks run in order, contact, content, then sender
                // name; each failure shows a toast and stops, leaving the fields already copied
                // into sms in place.
                if (NewSendSmsActivity.this.timedSent) {
                    NewSendSmsActivity.this.cancelTimedSms();
                } else if (NewSendSmsActivity.this.person == null) {
                    NewSendSmsActivity.this.showToast("请选择联系人");
                } else {
                    NewSendSmsActivity.this.sms.setUuid(NewSendSmsActivity.this.person.getUuid());
                    NewSendSmsActivity.this.sms.setReceiverName(NewSendSmsActivity.this.etSendee.getText().toString());
                    if (TextUtils.isEmpty(NewSendSmsActivity.this.tvContent.getText())) {
                        NewSendSmsActivity.this.showToast("请填写发送内容");
                        return;
                    }
                    NewSendSmsActivity.this.sms.setContent(NewSendSmsActivity.this.tvContent.getText().toString());
                    if (TextUtils.isEmpty(NewSendSmsActivity.this.etSender.getText().toString())) {
                        NewSendSmsActivity.this.showToast("属个名吧，这样好友才知道是你发的祝福哦");
                        return;
                    }
                    NewSendSmsActivity.this.sms.setSenderName(NewSendSmsActivity.this.etSender.getText().toString());
                    // A timed send needs a birthday with a countdown of zero or more days; the
                    // send time is the contact's remind time text, which the date and time pickers
                    // update through setRemindDate and setRemindTime.
                    if (NewSendSmsActivity.this.tbTiming.isChecked()) {
                        if (NewSendSmsActivity.this.person.hasBirthday() && NewSendSmsActivity.this.person.getCountdownDays() >= 0) {
                            NewSendSmsActivity.this.sms.setSendTime(NewSendSmsActivity.this.person.getRemindTimeText());
                            NewSendSmsActivity.this.confirmPreview();
                            return;
                        }
                        NewSendSmsActivity.this.showToast("请选择短信发送时间~");
                        return;
                    }
                    // An empty send time marks an immediate send; the message goes out through the
                    // messaging app, not the server.
                    NewSendSmsActivity.this.sms.setSendTime("");
                    NewSendSmsActivity.this.openSmsApp();
                }
            }
        });
        this.btnWx.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                NewSendSmsActivity.this.shareWish();
            }
        });
        this.senddate.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Once a schedule exists its date stays fixed until cancelled, so taps are
                // ignored.
                if (NewSendSmsActivity.this.timedSent) {
                    return;
                }
                if (NewSendSmsActivity.this.person == null) {
                    NewSendSmsActivity.this.showToast("请选择联系人");
                } else if (NewSendSmsActivity.this.person.hasBirthday()) {
                    // This value is cached, so later taps reuse the contact's computed next birthday.
                    if (NewSendSmsActivity.this.nextBirthday == null) {
                        NewSendSmsActivity.this.nextBirthday = NewSendSmsActivity.this.person.getNextBirthday();
                    }
                    AlertHelper.showItemDialog(NewSendSmsActivity.this, "", NewSendSmsActivity.dateOptions, null, new DialogHelper.DialogClickListener() {
                        public void onClick(int which) {
                            // Option 0 takes the cached next birthday directly and skips the
                            // past-time checks in pickSendDate; option 1 opens the picker seeded
                            // with the birth date.
                            if (which == 0) {
                                NewSendSmsActivity.this.chosenDate = NewSendSmsActivity.this.nextBirthday;
                                NewSendSmsActivity.this.senddate.setText(NewSendSmsActivity.this.nextBirthday.getDisplayText() + "(" + NewSendSmsActivity.dateOptions[0] + ")");
                                NewSendSmsActivity.this.person.setRemindDate(new BirthDate(NewSendSmsActivity.this.nextBirthday.getYear(), NewSendSmsActivity.this.nextBirthday.getMonth(), NewSendSmsActivity.this.nextBirthday.getDay()));
                            } else if (which == 1) {
                                NewSendSmsActivity.this.pickSendDate(new BirthDate(NewSendSmsActivity.this.person.getBirthYear(), NewSendSmsActivity.this.person.getBirthMonth(), NewSendSmsActivity.this.person.getBirthDay()));
                            }
                        }
                    });
                } else {
                    // Without a birthday the picker opens at once, seeded with whatever birth
                    // fields the contact holds.
                    NewSendSmsActivity.this.pickSendDate(new BirthDate(NewSendSmsActivity.this.person.getBirthYear(), NewSendSmsActivity.this.person.getBirthMonth(), NewSendSmsActivity.this.person.getBirthDay()));
                }
            }
        });
        this.sendtime.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (NewSendSmsActivity.this.timedSent) {
                    return;
                }
                if (NewSendSmsActivity.this.person == null) {
                    NewSendSmsActivity.this.showToast("请选择联系人");
                } else {
                    // The dialog starts at the contact's current remind hour and minute.
                    new TimeSelectDialog(NewSendSmsActivity.this, NewSendSmsActivity.this.person.getRemindHour(), NewSendSmsActivity.this.person.getRemindMinute()).show(new TimeSelectDialog.OnTimeSetListener() {
                        public void onTimeSet(int hour, int minute, String text) {
                            // a send time on today's date must lie after the current time
                            if (NewSendSmsActivity.this.chosenDate != null && CalendarDate.today().isSameDay(NewSendSmsActivity.this.chosenDate)) {
                                Calendar calendar = Calendar.getInstance();
                                int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
                                // Example: at 14:30 on the chosen day, 14:30 and 13:59 are
                                // rejected and 14:31 is accepted; on any other day every time
                                // passes.
                                if (hour < currentHour || (hour == currentHour && minute <= calendar.get(Calendar.MINUTE))) {
                                    NewSendSmsActivity.this.showToast("请把时间设置到当前时间之后");
                                    return;
                                }
                            }
                            // Picking the time already stored changes nothing, so selectedHour and
                            // selectedMinute keep their values, possibly -1.
                            if (hour == NewSendSmsActivity.this.person.getRemindHour() && minute == NewSendSmsActivity.this.person.getRemindMinute()) {
                                return;
                            }
                            NewSendSmsActivity.this.selectedMinute = minute;
                            NewSendSmsActivity.this.selectedHour = hour;
                            // The remind time on the contact is what the main button later reads
                            // through getRemindTimeText when scheduling.
                            NewSendSmsActivity.this.person.setRemindTime(hour, minute);
                            NewSendSmsActivity.this.sendtime.setText(text);
                        }
                    });
                }
            }
        });
    }

    /**
     * Shows the exact text the recipient will get: receiver name and a comma, the wish, then the
     * sender name wrapped in the server's sign prefix and suffix. Confirming schedules only if
     * timing mode is still on; the second button just closes the dialog.
     */
    private void confirmPreview() {
        if (timedSmsList != null) {
            String greeting = sms.getReceiverName() + ",";
            AlertHelper.showConfirmDialog(this, "预览", greeting + sms.getContent() + this.timedSmsList.getSignPrefix() + sms.getSenderName() + this.timedSmsList.getSignSuffix(), "确认发送", new DialogHelper.DialogClickListener() {
                @Override
                public void onClick(int which) {
                    if (NewSendSmsActivity.this.tbTiming.isChecked()) {
                        NewSendSmsActivity.this.scheduleSms();
                    }
                }
            }, "我再改改", null);
        }
    }

    /**
     * Hands the trimmed text to the system messaging app through a smsto: URI built from the
     * contact's phone; sending happens there.
     */
    private void openSmsApp() {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + this.person.getPhone()));
        intent.putExtra("sms_body", this.tvContent.getText().toString().trim());
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        startActivity(intent);
    }

    /**
     * Posts sms to the server. Status 0 and 1 each show a toast, and any non-null response closes
     * the screen whatever its status; a null response or an exception only hides the loading view
     * and keeps the form.
     */
    private void scheduleSms() {
        ApiClient.addTimedSms(this.sms, new ApiCallback<ApiResponse>() {
            public void onStart() {
                NewSendSmsActivity.this.showLoading();
            }

            public void onComplete(int code, ApiResponse apiResponse) {
                NewSendSmsActivity.this.dismissLoading();
                if (!NewSendSmsActivity.this.isFinishing() && apiResponse != null) {
                    if ("0".equals(apiResponse.getString("status"))) {
                        NewSendSmsActivity.this.showToast("定时短信设置成功");
                    } else if ("1".equals(apiResponse.getString("status"))) {
                        NewSendSmsActivity.this.showToast(apiResponse.getString("message"));
                    }
                    NewSendSmsActivity.this.closeActivity();
                }
            }

            public void onException(ApiException apiException) {
                NewSendSmsActivity.this.dismissLoading();
            }
        });
    }

    /**
     * Shares the trimmed content through ShareHelper with a fixed title and a source tag.
     */
    private void shareWish() {
        ShareMessage shareMessage = new ShareMessage();
        shareMessage.setTitle("来自生日管家的祝福");
        shareMessage.setContent(this.tvContent.getText().toString().trim());
        shareMessage.setSource("sendSms");
        new ShareHelper().share(shareMessage, this, true);
    }

    /**
     * Opens the date picker seeded with birthDate and checks the pick: a past day is rejected, and
     * today is rejected only when a time was already picked that is not later than now. An
     * accepted date becomes chosenDate and, when it differs from the stored remind date, the new
     * remind date and label.
     */
    private void pickSendDate(BirthDate birthDate) {
        DateSelectDialog.create(this, birthDate).show(false, new DateSelectDialog.OnDateSelectListener() {
            public void onClick(BirthDate birthDate) {
                String pastTimeHint = "请把时间设置到当前时间之后";
                CalendarDate selected = birthDate.toCalendarDate();
                if (selected != null) {
                    CalendarDate today = CalendarDate.today();
                    if (today.isSameDay(selected)) {
                        // With no time picked yet, today passes; the time picker later checks the
                        // time against chosenDate.
                        if (NewSendSmsActivity.this.selectedHour != -1 || NewSendSmsActivity.this.selectedMinute != -1) {
                            Calendar now = Calendar.getInstance();
                            int currentHour = now.get(Calendar.HOUR_OF_DAY);
                            if (NewSendSmsActivity.this.selectedHour < currentHour || (NewSendSmsActivity.this.selectedHour == currentHour && NewSendSmsActivity.this.selectedMinute <= now.get(Calendar.MINUTE))) {
                                NewSendSmsActivity.this.showToast(pastTimeHint);
                                return;
                            }
                        }
                    } else if (selected.isBefore(today)) {
                        NewSendSmsActivity.this.showToast(pastTimeHint);
                        return;
                    }
                }
                // A lunar pick is converted by toCalendarDate to the matching solar date, and the
                // toast tells the user so.
                if (birthDate.isLunar()) {
                    NewSendSmsActivity.this.showToast("您选择了农历日期，已自动转成对应的公历日期");
                }
                // chosenDate is set even when the date matches the stored remind date, so the time
                // check still knows the day.
                CalendarDate pickedDate = birthDate.toCalendarDate();
                NewSendSmsActivity.this.chosenDate = pickedDate;
                // A null conversion leaves the remind date and label as they were, while
                // chosenDate becomes null.
                if (pickedDate != null && !pickedDate.isSameDay(NewSendSmsActivity.this.person.getRemindDate())) {
                    NewSendSmsActivity.this.person.setRemindDate(new BirthDate(pickedDate.getYear(), pickedDate.getMonth(), pickedDate.getDay()));
                    NewSendSmsActivity.this.senddate.setText(pickedDate.getDisplayText());
                }
            }
        });
    }

    /**
     * Timing mode shows the date and time row, sender row and hint, and hides the share button, so
     * the main button only previews.
     */
    private void showTimingMode() {
        this.dataLayout.setVisibility(View.VISIBLE);
        this.btnSms.setText("预览");
        this.btnWx.setVisibility(View.GONE);
        this.senderLayout.setVisibility(View.VISIBLE);
        this.tvHint.setVisibility(View.VISIBLE);
    }

    /**
     * Immediate mode is the reverse: date, sender and hint hidden, share button shown.
     */
    private void showImmediateMode() {
        this.dataLayout.setVisibility(View.GONE);
        this.btnSms.setText("发送");
        this.btnWx.setVisibility(View.VISIBLE);
        this.senderLayout.setVisibility(View.GONE);
        this.tvHint.setVisibility(View.GONE);
    }

    /**
     * Fetches the contact's timed messages from the server. The list is kept for confirmPreview;
     * only its first entry is used, and an empty or missing list resets the form for a new
     * message. Results arriving while the activity finishes are dropped.
     */
    private void loadTimedSms() {
        if (this.person != null) {
            ApiClient.getTimedSmsList(false, this.person.getUuid(), 0, 10, new ApiCallback<TimedSmsList>() {
                @Override
                public void onStart() {
                    NewSendSmsActivity.this.showLoading();
                }

                @Override
                public void onComplete(int code, TimedSmsList result) {
                    NewSendSmsActivity.this.dismissLoading();
                    if (!NewSendSmsActivity.this.isFinishing() && result != null) {
                        NewSendSmsActivity.this.timedSmsList = result;
                        if (result.getSmsList() != null && result.getSmsList().size() > 0) {
                            NewSendSmsActivity.this.fillFromSmsTask(result.getSmsList().get(0));
                        } else {
                            NewSendSmsActivity.this.fillFromSmsTask(null);
                        }
                    }
                }

                @Override
                public void onException(ApiException e) {
                    NewSendSmsActivity.this.dismissLoading();
                }
            });
        }
    }

    private void fillFromSmsTask(FavourSms favourSms) {
        if (this.person != null) {
            if (favourSms == null) {
                resetForm(false);
                return;
            }
            // From here the form becomes a read-only view of the schedule: timing locked on, edit
            // controls hidden, stamp shown, main button cancelling.
            this.timedSent = true;
            this.timedSmsId = favourSms.getId();
            this.etSendee.setText(favourSms.getReceiverName());
            this.etSender.setText(favourSms.getSenderName());
            this.tvContent.setText(favourSms.getContent());
            // Checking the toggle fires its listener, which runs showTimingMode; the button text
            // and sender row set below come after it so they override what that mode sets.
            this.tbTiming.setChecked(true);
            this.tbTiming.setEnabled(false);
            this.btnSms.setText("取消定时短信");
            this.ivFavour.setVisibility(View.GONE);
            this.tvNext.setVisibility(View.GONE);
            this.wishLayout.setVisibility(View.GONE);
            this.sendeeLayout.setVisibility(View.GONE);
            this.senderLayout.setVisibility(View.GONE);
            this.ivStamp.setVisibility(View.VISIBLE);
            if (!(this.timedSmsList == null || this.timedSmsList.getSmsList() == null || this.timedSmsList.getSmsList().size() <= 0)) {
                // The stored time is in seconds, hence the factor of 1000 before setTimeInMillis;
                // Calendar.MONTH counts from 0, so 1 is added.
                long sendTimestamp = this.timedSmsList.getSmsList().get(0).getSendTimestamp();
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(1000 * sendTimestamp);
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH) + 1;
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                int hour = calendar.get(Calendar.HOUR_OF_DAY);
                int minute = calendar.get(Calendar.MINUTE);
                this.person.setRemindDate(new BirthDate(year, month, day));
                this.person.setRemindTime(hour, minute);
                // Zero padding gives fixed-width labels, e.g. hour 9 and minute 5 show as 09:05.
                this.senddate.setText(String.format("%04d年%02d月%02d日", year, month, day));
                this.sendtime.setText(String.format("%02d:%02d", hour, minute));
            }
        }
    }

    /**
     * Returns the form to a new message for the current contact: recipient from the contact's
     * name, sender from the profile's name, and the first stock wish unless a caller body exists.
     * It needs a non-null person.
     */
    private void resetForm(boolean timingChecked) {
        // The sender row is shown only in timing mode.
        int visibility = View.VISIBLE;
        this.timedSent = false;
        this.etSendee.setText(this.person.getName());
        this.etSender.setText(MyApplication.getInstance().getProfile().getName());
        if (TextUtils.isEmpty(this.smsBody)) {
            this.tvContent.setText(this.wishes[0]);
        }
        // If this changes the toggle state, its listener switches the mode layout; setting the
        // same state does not fire it, so cancelTimedSms calls showTimingMode itself afterwards.
        this.tbTiming.setChecked(timingChecked);
        this.tbTiming.setEnabled(true);
        this.ivFavour.setVisibility(View.VISIBLE);
        this.tvNext.setVisibility(View.VISIBLE);
        this.wishLayout.setVisibility(View.VISIBLE);
        this.sendeeLayout.setVisibility(View.VISIBLE);
        if (!this.tbTiming.isChecked()) {
            visibility = View.GONE;
        }
        this.senderLayout.setVisibility(visibility);
        this.ivStamp.setVisibility(View.GONE);
    }

    /**
     * Deletes the schedule by id. Any non-null response, whatever its content, resets the form to
     * a new timed message and shows the server's message; a failure only hides the loading view,
     * so timedSent stays true.
     */
    private void cancelTimedSms() {
        ApiClient.deleteTimedSms(String.valueOf(this.timedSmsId), new ApiCallback<ApiResponse>() {
            public void onStart() {
                NewSendSmsActivity.this.showLoading();
            }

            public void onComplete(int code, ApiResponse apiResponse) {
                NewSendSmsActivity.this.dismissLoading();
                if (apiResponse != null && !NewSendSmsActivity.this.isFinishing()) {
                    NewSendSmsActivity.this.resetForm(true);
                    NewSendSmsActivity.this.showTimingMode();
                    NewSendSmsActivity.this.showToast(apiResponse.getString("message"));
                }
            }

            public void onException(ApiException apiException) {
                NewSendSmsActivity.this.dismissLoading();
            }
        });
    }

    /**
     * Request code 1 is shared with openWishCategories; both return the chosen text as sms_body.
     */
    private void openFavorites() {
        Intent intent = new Intent();
        intent.setClass(this, FavoriteActivity.class);
        intent.putExtra("callback", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        startActivityForResult(intent, 1);
    }

    /**
     * Request code 2 marks a contact pick; the extras ask the search screen to return a contact
     * instead of opening it.
     */
    private void openContacts() {
        Intent intent = new Intent();
        intent.setClass(this, SearchBirthActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        intent.putExtra("fromWishSms", true);
        intent.putExtra("chooseContact", true);
        startActivityForResult(intent, 2);
        overridePendingTransition(0, R.anim.anim_right_out);
    }

    private void openWishCategories() {
        Intent intent = new Intent();
        intent.setClass(this, SmsCategoryActivity.class);
        intent.putExtra("categoryid", 1);
        intent.putExtra("callback", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        startActivityForResult(intent, 1);
    }

    private void closeActivity() {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Person person;
        super.onActivityResult(requestCode, resultCode, intent);
        // Cancelled pickers leave the form unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    this.tvContent.setText(intent.getStringExtra("sms_body"));
                    return;
                case 2:
                    if (intent != null && (person = (Person) intent.getSerializableExtra("data")) != null) {
                        this.person = person;
                        this.nextBirthday = null;
                        loadTimedSms();
                        return;
                    }
                    return;
                default:
                    return;
            }
        }
    }
}
