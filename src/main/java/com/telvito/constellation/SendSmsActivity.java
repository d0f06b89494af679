/*
 * Lets the user write a text message for one or more recipients and either hand it to the system
 * messaging app right away or save it as timed message rows through SmsProvider. onCreate reads
 * the launch intent's type and shows either a card for an already saved timed message
 * (showTimingCard) or the editor (showEditView). Both views swap inside contentLayout and both
 * read and write the shared sendInfo. Recipients live in selectedContacts, which addContact fills
 * from the phone field, the contact picker result and the launch data. sendOrSchedule is the
 * editor's commit step, and broadcasts tell other components that timed messages or person data
 * changed.
 */
package com.telvito.constellation;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.telvito.constellation.Activity.BaseActivity;
import com.telvito.constellation.Activity.WebActivity;
import com.telvito.constellation.api.ApiCallback;
import com.telvito.constellation.api.ApiClient;
import com.telvito.constellation.api.ApiException;
import com.telvito.constellation.api.ListResponse;
import com.telvito.constellation.calendar.CalendarDate;
import com.telvito.constellation.dao.BirthDao;
import com.telvito.constellation.dao.SmsLocalStore;
import com.telvito.constellation.dao.SmsProvider;
import com.telvito.constellation.entity.BirthDate;
import com.telvito.constellation.entity.ConfigItem;
import com.telvito.constellation.entity.Person;
import com.telvito.constellation.entity.ShareMessage;
import com.telvito.constellation.entity.SMSData;
import com.telvito.constellation.entity.SmsContent;
import com.telvito.constellation.utils.AlertHelper;
import com.telvito.constellation.utils.AppUtils;
import com.telvito.constellation.utils.CommonUtils;
import com.telvito.constellation.utils.DialogHelper;
import com.telvito.constellation.utils.DownloadDialog;
import com.telvito.constellation.utils.ShareHelper;
import com.telvito.constellation.utils.StringUtils;
import com.telvito.constellation.utils.ThemeUtils;
import com.telvito.constellation.view.DatePickerDialog;
import com.telvito.constellation.Utils.TimePickerDialog;
import com.telvito.tracker.EventTracker;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * Screen for sending a message now or saving it as a timed message, switching between an editor
 * and a saved-message card.
 */
public class SendSmsActivity extends BaseActivity {

	private LinearLayout contentLayout;
	private TextView titleText;
	private LinearLayout favorLayout;
	/**
	 * Launch mode from the "type" extra: 2 opens a person's pending or new message, 3 opens a
	 * saved timed message, and any other value opens the editor with a "sms_body" text.
	 */
	private int type = 1;
	/**
	 * Held as an enum ordinal; addContact compares it with SingMode's ordinal to decide whether a
	 * new recipient replaces the old ones.
	 */
	private int mode = SendMode.MultiMode.ordinal();
	private SendInfo sendInfo = new SendInfo();
	/**
	 * True once a message has been sent or saved, or when a saved one is opened; exitPage logs a
	 * cancel event only while this is false.
	 */
	private boolean scheduled = false;
	private ToggleButton timingToggle;
	private LinearLayout timingSettingLayout;
	private EditText phoneNumberInput;
	private EditText smsContentInput;
	private TextView dayText;
	private TextView timeText;
	private Button actionButton;
	private TextView toSmsButton;
	private ImageView importContactButton;
	/**
	 * Maps recipient name to phone; addContact uses the phone as the key when no name is given, so
	 * a second entry with the same name overwrites the first phone.
	 */
	private HashMap<String, String> selectedContacts = new HashMap<String, String>();
	private LinearLayout changeWordsLayout;
	/**
	 * Index 0 is also appended in parentheses to a displayed date that matches the person's
	 * birthday.
	 */
	private static final String[] dateOptions = { "生日当天", "其他日期" };
	private String[] wishTexts = {
			"其实我构思了很多的段子， 有占你便宜的，有煽情的，有掏心掏肺的，但最后觉得还是简单点好，祝你生日快乐！",
			"一句小小的问候，是我对你无限的挂念，一句轻轻的祝福，是我对你真诚的眷恋，一封简短的短信，是我对你生日的祝福，生日快乐！",
			"有限的空间，有限的文字，给你无限的祝福，大声地对你说：生日快乐！愿你天天开心，事事顺心，身体健康，万事如意！",
			"生日到了！愿你今天有数不完的快乐，写不完的祝福，收不完的礼物，用不完的幸福！在这个美丽的时刻，祝福你生日快乐！",
			"岁月为您增添了皱纹、华发和沧桑，岁月记载着您的辛劳，想念着您的慈祥；今天是您的生日，祝您福如东海、寿比南山，愿健康与快乐永远伴随着您！" };

	/**
	 * Advanced before each use, so the first tap on the change-words row shows entry 1, not entry
	 * 0.
	 */
	private int wishIndex = 0;
	private View timingView;
	private View editView;
	private String eventFrom;
	private String pluginUrl;
	String pageName = "SendSmsActivity";

	private enum SendMode {
		SingMode, MultiMode
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setTheme(ThemeUtils.getThemeResId(getApplicationContext()));
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.sendsms);
		titleText = (TextView) this.findViewById(R.id.title);
		favorLayout = (LinearLayout) findViewById(R.id.favorLayout);
		this.findViewById(R.id.back).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						exitPage();

					}
				});
		titleText.setText("定时短信");
		contentLayout = (LinearLayout) findViewById(R.id.content);
		Intent args = this.getIntent();
		// Type 2 first looks for a stored message under "localid"; only one whose send time is
		// still in the future is shown as a card, otherwise the editor opens for the passed
		// person.
		type = args.getIntExtra("type", 1);
		eventFrom = args.getStringExtra("eventfrom");
		if (StringUtils.isEmpty(eventFrom))
			eventFrom = "fromfind";
		if (type == 2) {
			scheduled = false;
			long smsLocalId = args.getLongExtra("localid", 0);
			person = (Person) args.getSerializableExtra("person");
			SMSData sms = SmsProvider.getInstance().querySms(
					getApplicationContext(), smsLocalId);
			if (sms != null
					&& Calendar.getInstance().getTimeInMillis() < sms.getSendTime()) {
				fillSendInfo(sendInfo, sms);
				showTimingCard();
			} else {
				if (person != null) {
					sendInfo.receiverPhone = person.getPhone();
					sendInfo.receiverName = person.getName();
					CalendarDate birth = person.getBirthday();
					// When the birthday is today, date stays null, so showEditView starts with the
					// timing switch off and the message goes out immediately; a later birthday, or
					// a missing one, becomes the prefilled send date at 00:00.
					if (birth == null
							|| !birth.isSameDay(CalendarDate.today())) {
						sendInfo.date = birth;
						sendInfo.hour = 0;
						sendInfo.minute = 0;
					}
					showEditView();
				}
			}
		} else if (3 == type) {
			// A message opened by type 3 counts as already handled, so leaving the screen logs no
			// cancel event.
			scheduled = true;
			long smsLocalId = args.getLongExtra("localid", 0);
			SMSData sms = SmsProvider.getInstance().querySms(
					getApplicationContext(), smsLocalId);
			if (sms != null) {
				fillSendInfo(sendInfo, sms);
				showTimingCard();
			}
		} else {
			titleText.setText("祝福短信");
			sendInfo.content = args.getStringExtra("sms_body");
			if (sendInfo.content == null)
				sendInfo.content = "";
			showEditView();
		}
		// Fetched on every launch so showPluginDialog can use the server's download address; until
		// the request succeeds pluginUrl stays null.
		loadPluginUrl();
	}

	/**
	 * Working copy of the message shared by both views; date null means no send date chosen yet,
	 * and hour and minute are 24-hour values.
	 */
	class SendInfo {
		public long id;
		public String receiverName = "";
		public String receiverPhone = "";
		public String content = "";
		public CalendarDate date = null;
		public int hour = 0;
		public int minute = 0;
	}

	private Person person = null;

	public void loadPluginUrl() {
		ApiClient.getSmsPluginConfig(new ApiCallback<ListResponse>() {

			@Override
			public void onSuccess(int status, ListResponse response) {
				// Only the first config item's URL is kept; start and error callbacks leave
				// pluginUrl unchanged.
				pluginUrl = ((ConfigItem) response.getItems().get(0)).getUrl();
			}

			@Override
			public void onStart() {

			}

			@Override
			public void onError(ApiException e) {

			}
		});
	}

	/**
	 * Splits the stored send timestamp into date, hour and minute with the default time zone.
	 */
	private void fillSendInfo(SendInfo info, SMSData sms) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(sms.getSendTime());
		info.id = sms.getId();
		info.receiverPhone = sms.getPhone();
		info.receiverName = sms.getName();
		info.content = sms.getContent();
		info.date = new CalendarDate(calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH) + 1,
				calendar.get(Calendar.DAY_OF_MONTH));
		info.hour = calendar.get(Calendar.HOUR_OF_DAY);
		info.minute = calendar.get(Calendar.MINUTE);
	}

	/**
	 * Opens the date picker seeded with birth; a lunar choice is converted to its solar date and a
	 * toast says so.
	 */
	private void showDatePicker(BirthDate birth) {
		com.telvito.constellation.view.DatePickerDialog
				.create(SendSmsActivity.this, birth).show(false,
						new DatePickerDialog.OnDateSelectListener() {

							@Override
							public void onClick(BirthDate selected) {
								if (selected.isLunar())
									Toast.makeText(
											getApplicationContext(),
											"您选择了农历日期，已自动转成对应的公历日期",
											Toast.LENGTH_SHORT).show();
								CalendarDate date = selected.toSolarDate();
								// Picking the current date again leaves sendInfo and the label
								// untouched.
								if (date.isSameDay(sendInfo.date))
									return;
								sendInfo.date = date;
								dayText.setText(sendInfo.date.format());
							}

						});
	}

	/**
	 * Replaces the content area with a card summarising the timed message, with a button that
	 * deletes it.
	 */
	public void showTimingCard() {
		favorLayout.setVisibility(View.GONE);
		// A name means the card can show name and phone on separate lines; without one only the
		// phone is shown, in the receiver line.
		boolean showPhone = !TextUtils.isEmpty(sendInfo.receiverName);
		LayoutInflater factory = LayoutInflater.from(this);
		timingView = factory.inflate(R.layout.timingsms, null);
		TextView receiverText = (TextView) timingView
				.findViewById(R.id.receiver);
		TextView dateText = (TextView) timingView.findViewById(R.id.senddate);
		TextView timeText = (TextView) timingView.findViewById(R.id.sendtime);
		TextView phoneText = (TextView) timingView
				.findViewById(R.id.receiverPhone);
		TextView contentText = (TextView) timingView
				.findViewById(R.id.sendcontent);
		Button cancelButton = (Button) timingView.findViewById(R.id.cancle);
		TextView noticText = (TextView) timingView.findViewById(R.id.notic);
		noticText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				i.setClass(SendSmsActivity.this, WebActivity.class);
				i.putExtra("url", CommonUtils.getTimingSmsHelpUrl());
				i.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(i);
			}
		});
		// phoneNumberInput is set only once the editor has been built, so a card shown right after
		// saving lists every selected recipient's name joined by ";" rather than the single name
		// in sendInfo.
		if (phoneNumberInput != null) {
			receiverText.setText(StringUtils.join(getReceiverNames(), ";"));
			phoneText.setVisibility(View.GONE);
		} else {
			phoneText.setVisibility(View.GONE);
			if (showPhone) {
				receiverText.setText(sendInfo.receiverName);
				phoneText.setText(sendInfo.receiverPhone);
				phoneText.setVisibility(View.VISIBLE);
			} else
				receiverText.setText(sendInfo.receiverPhone);
		}
		String date = sendInfo.date.format();
		if (person != null && sendInfo.date.isSameDay(person.getBirthday()))
			date += "(" + dateOptions[0] + ")";
		dateText.setText(date);
		timeText.setText(String.format("%02d:%02d", sendInfo.hour,
				sendInfo.minute));
		contentText.setText(sendInfo.content);
		cancelButton.setText("取消定时短信");
		cancelButton.setBackgroundResource(R.drawable.btn_grey_border_selector);
		cancelButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertHelper.showConfirmDialog(SendSmsActivity.this, "你确定要取消吗？",
						new DialogHelper.DialogClickListener() {

							@Override
							public void onClick(int which) {
								// Deletes the stored row by sendInfo.id, then broadcasts so
								// listeners can drop the pending send, and reopens the editor with
								// the same data.
								SmsProvider.getInstance().deleteSms(
										SendSmsActivity.this, sendInfo.id);
								sendScheduleBroadcast();
								showToast("取消定时短信成功");
								showEditView();
								scheduled = false;
								sendPersonUpdateBroadcast();
							}
						});
			}
		});
		contentLayout.removeAllViews();
		contentLayout.addView(timingView);
	}

	/**
	 * Builds the editor, wires every button and picker, and puts it in the content area; it reuses
	 * sendInfo, so after a cancel the old values reappear.
	 */
	public void showEditView() {
		favorLayout.setVisibility(View.VISIBLE);
		favorLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				i.setClass(SendSmsActivity.this, FavoriteActivity.class);
				i.putExtra("callback", true);
				i.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				startActivityForResult(i, 1);
			}
		});
		LayoutInflater factory = LayoutInflater.from(this);
		editView = factory.inflate(R.layout.sendsms_edit, null);
		boolean showPhone = !TextUtils.isEmpty(sendInfo.receiverName);
		// Must be assigned before addContact, which writes the joined phone numbers into this
		// field.
		phoneNumberInput = (EditText) editView
				.findViewById(R.id.tv_phone_number);
		addContact(sendInfo.receiverName, sendInfo.receiverPhone);
		// Any launch other than type 1 allows one recipient at a time; the switch happens after
		// the initial contact is added.
		if (type != 1) {
			mode = SendMode.SingMode.ordinal();
		}
		OnEditorActionListener onEditorActionListener = new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (v.getId() == R.id.tv_phone_number) {
					// Hides the keyboard only while the message body is still empty; focus still
					// moves to the body, and returning false lets the default editor action run as
					// well.
					if (TextUtils.isEmpty(smsContentInput.getText().toString()
							.trim())) {
						((InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE))
								.hideSoftInputFromWindow(
										phoneNumberInput.getWindowToken(),
										InputMethodManager.HIDE_IMPLICIT_ONLY);
					}
					smsContentInput.requestFocus();
				}
				return false;
			}
		};
		phoneNumberInput.setOnEditorActionListener(onEditorActionListener);
		importContactButton = (ImageView) editView
				.findViewById(R.id.importcontact);
		importContactButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				i.setClass(SendSmsActivity.this,
						ImportFromContactActivity.class);
				i.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				i.putExtra("multiple", false);
				// Request code 1553 is what onActivityResult uses to recognise a picked contact.
				startActivityForResult(i, 1553);
			}
		});
		smsContentInput = (EditText) editView.findViewById(R.id.smscontent);
		if (type == 1)
			smsContentInput.setText(sendInfo.content);
		if (!TextUtils.isEmpty(sendInfo.receiverPhone))
			smsContentInput.requestFocus();
		smsContentInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable editable) {
				// Keeps the cursor at the end whenever the text changes, including text set from a
				// template or the built-in wishes.
				smsContentInput.setSelection(smsContentInput.length());
			}

		});
		toSmsButton = (TextView) editView.findViewById(R.id.btn_tosms);
		changeWordsLayout = (LinearLayout) editView
				.findViewById(R.id.changeWords);
		Drawable drawable = ThemeUtils.getDrawable(this, R.drawable.sms_favorite);
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight());
		toSmsButton.setCompoundDrawables(drawable, null, null, null);
		toSmsButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				i.setClass(SendSmsActivity.this, SmsCategoryActivity.class);
				i.putExtra("categoryid", 1);
				i.putExtra("callback", true);
				i.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				// Request code 1 is shared with the favorites screen; both return the chosen text
				// as "sms_body".
				startActivityForResult(i, 1);
			}
		});
		changeWordsLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cycle through the built-in wishes
				wishIndex++;
				// Wraps over the five built-in texts: after five taps wishIndex is 5 and 5 % 5
				// brings back entry 0.
				smsContentInput.setText(wishTexts[wishIndex % 5]);
			}
		});
		// Type 1 arrives with its own text, so the template and change-words entries are hidden.
		if (type == 1) {
			toSmsButton.setVisibility(View.GONE);
			changeWordsLayout.setVisibility(View.GONE);
		}
		final Button weixinButton = (Button) editView
				.findViewById(R.id.btn_weixin);
		weixinButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				shareWeixin();
			}
		});
		timingToggle = (ToggleButton) editView.findViewById(R.id.timingToggle);
		timingToggle
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton button,
							boolean isChecked) {
						int plugin = AppUtils
								.getSmsPluginState(getApplicationContext());
						// Any plugin state other than 1 shows the install dialog instead and
						// leaves the layout as it was.
						if (plugin != 1) {
							showPluginDialog(plugin);
							return;
						}
						if (isChecked) {
							timingSettingLayout.setVisibility(View.VISIBLE);
							actionButton.setText("保存定时短信");
							// With no date yet, the timed send defaults to tomorrow at the current
							// sendInfo hour and minute.
							if (sendInfo.date == null) {
								CalendarDate calendar = CalendarDate
										.today();
								sendInfo.date = calendar.addDays(1);
							}
							String date = sendInfo.date.format();
							if (person != null
									&& sendInfo.date.isSameDay(person
											.getBirthday()))
								date += "(" + dateOptions[0] + ")";
							dayText.setText(date);
							timeText.setText(String.format("%02d:%02d",
									sendInfo.hour, sendInfo.minute));
							// Sharing is hidden while timing is on because a timed message is only
							// stored, not sent.
							weixinButton.setVisibility(View.GONE);
						} else {
							timingSettingLayout.setVisibility(View.GONE);
							actionButton.setText("系统短信发送");
							weixinButton.setVisibility(View.VISIBLE);
						}
					}
				});

		Bitmap img = ThemeUtils.getBitmap(this, R.drawable.sms_edit);
		ImageView dateImg = (ImageView) editView
				.findViewById(R.id.image_edit_date);
		dateImg.setImageBitmap(img);
		ImageView hourImg = (ImageView) editView
				.findViewById(R.id.image_edit_hour);
		hourImg.setImageBitmap(img);
		dayText = (TextView) editView.findViewById(R.id.tv_day);
		LinearLayout day = (LinearLayout) editView
				.findViewById(R.id.edit_date);
		day.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// For a person with a birthday, a two-item list offers the birthday itself or any
				// other date through the picker; without one the picker opens directly on
				// sendInfo.date.
				if (person != null && person.hasBirthday()) {
					AlertHelper.showListDialog(SendSmsActivity.this, "",
							dateOptions, null,
							new DialogHelper.DialogClickListener() {

								@Override
								public void onClick(int which) {
									if (which == 0) {
										sendInfo.date = person
												.getBirthday();
										dayText.setText(sendInfo.date.format()
												+ "(" + dateOptions[0] + ")");
									} else if (which == 1)
										showDatePicker(new BirthDate(sendInfo.date.getYear(),
												sendInfo.date.getMonth(),
												sendInfo.date.getDay()));
								}
							});
					return;
				}
				showDatePicker(new BirthDate(sendInfo.date.getYear(), sendInfo.date.getMonth(),
						sendInfo.date.getDay()));
			}
		});
		timeText = (TextView) editView.findViewById(R.id.tv_time);
		LinearLayout time = (LinearLayout) editView
				.findViewById(R.id.edit_time);
		time.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new TimePickerDialog(SendSmsActivity.this, sendInfo.hour,
						sendInfo.minute)
						.show(new TimePickerDialog.OnTimeSetListener() {
							@Override
							public void onTimeSet(int hour, int minute,
									String timeValue) {
								// An unchanged time leaves sendInfo and the label untouched;
								// otherwise the picker's own formatted string is shown.
								if (hour == sendInfo.hour
										&& sendInfo.minute == minute)
									return;
								sendInfo.hour = hour;
								sendInfo.minute = minute;
								timeText.setText(timeValue);
							}
						});
			}
		});
		actionButton = (Button) editView.findViewById(R.id.btn_action);
		actionButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sendOrSchedule();
			}
		});
		timingSettingLayout = (LinearLayout) editView
				.findViewById(R.id.timing_setting_layout);
		// Timing starts on only when a send date exists and the plugin state is 1; otherwise the
		// button sends right away.
		if (sendInfo.date == null
				|| AppUtils.getSmsPluginState(getApplicationContext()) != 1) {
			actionButton.setText("发送短信");
			timingSettingLayout.setVisibility(View.GONE);
			timingToggle.setChecked(false);
		} else {
			actionButton.setText("保存定时短信");
			timingSettingLayout.setVisibility(View.VISIBLE);
			timingToggle.setChecked(true);
		}
		contentLayout.removeAllViews();
		contentLayout.addView(editView);
	}

	// plugin == -1: not installed, otherwise the installed version is too old
	private void showPluginDialog(int plugin) {
		// A plugin value of -1 picks the install prompt; any other value picks the upgrade prompt.
		String message = plugin == -1 ? "开启定时短信功能，需要安装\"生日管家-定时短信插件\"，生日管家帮你发送短信,由运营商收取普通短信费用，是否立即下载安装（16kb）？"
				: "您当前使用的短信插件版本过低，需要安装最新版插件，是否立即下载安装（16kb）？";
		// Falls back to the built-in download address when loadPluginUrl has not yet succeeded or
		// returned an empty URL.
		if (TextUtils.isEmpty(pluginUrl))
			pluginUrl = DownloadDialog.DEFAULT_URL;
		String apkPath = Environment.getExternalStorageDirectory().toString()
				+ "/365shengri/Birthday.apk";
		new DownloadDialog(SendSmsActivity.this, "需要安装插件", message,
				pluginUrl, apkPath, new DownloadDialog.DownloadListener() {

					@Override
					public void onSuccess() {
						// After the download finishes, opens the saved file as an Android package
						// archive so the system installer can take over.
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
						intent.setDataAndType(
								Uri.fromFile(new File(Environment
										.getExternalStorageDirectory(),
										"/365shengri/Birthday.apk")),
								"application/vnd.android.package-archive");
						startActivity(intent);
					}

					@Override
					public void onError(String errorMsg) {
						Toast.makeText(getApplicationContext(), errorMsg,
								Toast.LENGTH_LONG).show();
					}

					@Override
					public void onCancel() {

					}
				});
		// Resets the switch so the editor stays in send-now mode whatever the user does in the
		// dialog.
		timingToggle.setChecked(false);
	}

	/**
	 * Commits the editor: sends through the system messaging app when the timing switch is off,
	 * otherwise validates and stores one timed row per recipient.
	 */
	private void sendOrSchedule() {
		// A phone typed for a known person is written back to that person's record through
		// BirthDao, updating only the PHONE column.
		if (person != null && !TextUtils.isEmpty(sendInfo.receiverPhone)
				&& !sendInfo.receiverPhone.equals(person.getPhone())) {
			person.setPhone(sendInfo.receiverPhone);
			ContentValues cv = new ContentValues();
			cv.put("PHONE", person.getPhone());
			BirthDao.getInstance().update(person, cv);
		}
		if (!timingToggle.isChecked()) {
			// With no picked recipient, the trimmed text of the phone field becomes the recipient;
			// an empty field adds nothing.
			if (getSelectedContacts().isEmpty())
				addContact("", phoneNumberInput.getText().toString().trim());
			// Both branches send the same intent; when the com.tencent.mm package is present, an
			// extra EventTracker event is also recorded.
			if (AppUtils.getVersionCode(this,
					"com.tencent.mm") > 0) {
				CommonUtils.logEvent(this, "birth_sms",
						eventFrom, "defaultsms");
				sendSmsIntent();
				EventTracker.onEvent(getApplicationContext(), "sendsms",
						eventFrom, "defaultsms");
			} else {
				sendSmsIntent();
				CommonUtils.logEvent(this, "birth_sms",
						eventFrom, "defaultsms");
			}
			// Marks the screen as handled so exitPage does not log a cancel.
			scheduled = true;
			return;
		}
		CommonUtils.logEvent(this, "birth_sms", eventFrom,
				"schudulesms");
		// The emptiness check uses the untrimmed text, while the stored content below is trimmed.
		if (smsContentInput.getText().toString().equals("")) {
			showToast("你还没有写祝福的话语呢");
			return;
		}
		long triggerTime = sendInfo.date.getTimeInMillis(sendInfo.hour, sendInfo.minute);
		// A date and time already past is rejected, for example today at 08:00 when the clock
		// reads 09:30.
		if (Calendar.getInstance().getTimeInMillis() > triggerTime) {
			showToast("往时不可追，您设置了过去的时间，请重新设置吧");
			return;
		}
		sendInfo.content = smsContentInput.getText().toString().trim();
		SMSData sms = new SMSData();
		if (person == null) {
			// Row ids start from the current millisecond for an ad-hoc message or from the
			// person's local id, and grow by one per recipient: base 1000 with two recipients
			// gives 1000 and 1001.
			sendInfo.id = System.currentTimeMillis();
		} else {
			sendInfo.id = person.getLocalId();
		}
		// This is the same map as selectedContacts, so the addContact call below adds the typed
		// phone to the map this loop walks.
		HashMap<String, String> contacts = getSelectedContacts();
		if (contacts.size() == 0) {
			if (phoneNumberInput.getText().toString().trim().length() == 0) {
				showToast("请输入手机号");
				return;
			} else {
				addContact("", phoneNumberInput.getText().toString().trim());
			}
		}
		long id = sendInfo.id;
		for (Map.Entry<String, String> entry : contacts.entrySet()) {
			sms.setId(id++);
			sms.setStatus(1);
			sms.setContent(sendInfo.content);
			sms.setName(entry.getKey());
			sms.setPhone(entry.getValue());
			sms.setCreateTime(System.currentTimeMillis());
			sms.setSendTime(triggerTime);
			try {
				SmsProvider.getInstance().insertSms(getApplicationContext(),
						sms);
			} catch (Exception e) {
			}
		}
		EventTracker.onEvent(getApplicationContext(), "sendsms",
				eventFrom, "schudulesms");
		scheduled = true;
		saveToHistory();
		showToast("定时短信保存成功！");
		sendScheduleBroadcast();
		sendPersonUpdateBroadcast();
		// After saving, the card replaces the editor; its cancel button deletes by sendInfo.id,
		// which is the first row's id.
		showTimingCard();
	}

	private void shareWeixin() {
		ShareMessage wx = new ShareMessage();
		wx.setTitle("来自生日管家的祝福");
		wx.setContent(smsContentInput.getText().toString().trim());
		wx.setSource("sendSms");
		new ShareHelper().share(wx, SendSmsActivity.this, true);
	}

	/**
	 * Opens the messaging app addressed to every selected phone joined by ";" with the trimmed
	 * body prefilled; the message is sent there, not here.
	 */
	private void sendSmsIntent() {
		Intent smsToIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"
				+ StringUtils.join(getReceiverPhones(), ";")));
		smsToIntent.putExtra("sms_body", smsContentInput.getText().toString()
				.trim());
		smsToIntent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		startActivity(smsToIntent);
		saveToHistory();
	}

	private void saveToHistory() {
		SmsContent sc = new SmsContent();
		// Uses the text's hash code as the history id, so the same text always yields the same id.
		sc.setId("" + smsContentInput.getText().toString().hashCode());
		sc.setContent(smsContentInput.getText().toString());
		sc.setTime(System.currentTimeMillis());
		SmsLocalStore.saveHistory(sc, getApplicationContext());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
									Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled pickers change nothing.
		if (resultCode != RESULT_OK)
			return;
		switch (requestCode) {
		case 1:
			smsContentInput.setText(data.getStringExtra("sms_body"));
			break;
		case 1553:
			if (data == null)
				break;
			// This local person shadows the field, so a picked contact only adds a recipient and
			// never replaces the person whose record sendOrSchedule updates.
			Person person = (Person) data.getSerializableExtra("person");
			String name = "";
			String phone = "";
			if (person != null) {
				name = person.getName();
				phone = person.getPhone();
			}
			// A contact without a phone is ignored inside addContact.
			addContact(name, phone);
			break;
		}
	}

	/**
	 * Closes the screen with the app's back animation, recording a cancel event only if nothing
	 * was sent, saved or opened as a saved message.
	 */
	private void exitPage() {
		if (!scheduled) {
			EventTracker.onEvent(getApplicationContext(), "sendsms",
					eventFrom, "cancel");
			CommonUtils.logEvent(this, "birth_sms", eventFrom, "cancel");
		}
		finish();
		overridePendingTransition(CommonUtils.getBackEnterAnim(getApplicationContext()),
				CommonUtils.getBackExitAnim(getApplicationContext()));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here so exitPage can log the cancel and play the back animation.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitPage();
			return true;
		}
		// An unknown key code opens the favorites screen, like tapping the favorites row, and
		// still falls through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_UNKNOWN) {
			Intent i = new Intent();
			i.setClass(SendSmsActivity.this, FavoriteActivity.class);
			i.putExtra("callback", true);
			i.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			startActivityForResult(i, 1);
		}
		return super.onKeyDown(keyCode, event);
	}

	private void sendScheduleBroadcast() {
		// Sent after every insert or delete of timed rows so receivers can reload the schedule.
		Intent scheduleIntent = new Intent("com.telvito.action.SCHEDULE_SMS");
		this.sendBroadcast(scheduleIntent);
	}

	private void sendPersonUpdateBroadcast() {
		Intent intent = new Intent("com.telvito.person.update");
		this.sendBroadcast(intent);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause so page time is measured for each visible stretch.
		MobclickAgent.onPageStart(pageName);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(pageName);
	}

	/**
	 * Lists names in the HashMap's iteration order, not the order they were added.
	 */
	private ArrayList<String> getReceiverNames() {
		ArrayList<String> contacts = new ArrayList<String>();
		for (Map.Entry<String, String> entry : selectedContacts.entrySet()) {
			contacts.add(entry.getKey());
		}
		return contacts;
	}

	// In single mode a newly picked contact replaces the previous one
	private void addContact(String name, String phone) {
		// Ignores an empty phone, and with no name the phone doubles as the key; single mode
		// clears previous recipients first, then the field is rewritten with all phones joined by
		// ";".
		if (TextUtils.isEmpty(phone))
			return;
		if (TextUtils.isEmpty(name))
			name = phone;
		if (mode == SendMode.SingMode.ordinal()) {
			phoneNumberInput.setText("");
			selectedContacts.clear();
		}
		selectedContacts.put(name, phone);
		phoneNumberInput.setText(StringUtils.join(getReceiverPhones(), ";"));
	}

	private HashMap<String, String> getSelectedContacts() {
		return selectedContacts;
	}

	/**
	 * Walks the same map as getReceiverNames, so while the map is unchanged the two lists pair up
	 * by position.
	 */
	private ArrayList<String> getReceiverPhones() {
		ArrayList<String> contacts = new ArrayList<String>();
		for (Map.Entry<String, String> entry : selectedContacts.entrySet()) {
			contacts.add(entry.getValue());
		}
		return contacts;
	}
}
