/*
 * Builds a profile-completion form: it loads the current user's Person from the server, fills the
 * name and gender controls, then asks a social-login service for a nickname, gender and avatar,
 * and asks the server for the certification state, which can lock name and gender. The user picks
 * a birth date, chooses or shoots a cropped avatar, and saves; saving validates name, gender and
 * birth, sends the Person, refreshes birth data and stores the profile locally. Back, skip and
 * save leave through exitPage or goToGuide, which choose between the main screen, finishing the
 * login flow and signing out, using fromStart and the user type. userInfo is shared by every
 * callback, and setupViews makes sure it is non-null.
 */
package com.telvito.constellation;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.TResult;
import com.telvito.constellation.Activity.BaseActivity;
import com.telvito.constellation.api.ApiCallback;
import com.telvito.constellation.api.ApiResponse;
import com.telvito.constellation.api.ApiClient;
import com.telvito.constellation.api.ApiException;
import com.telvito.constellation.calendar.CalendarDate;
import com.telvito.constellation.dao.BirthDao;
import com.telvito.constellation.entity.BirthDate;
import com.telvito.constellation.entity.Person;
import com.telvito.constellation.entity.SnsUserInfo;
import com.telvito.constellation.utils.ActivityNavigator;
import com.telvito.constellation.utils.AlertHelper;
import com.telvito.constellation.utils.AppPaths;
import com.telvito.constellation.utils.CommonUtils;
import com.telvito.constellation.utils.DialogHelper;
import com.telvito.constellation.utils.StringUtils;
import com.telvito.constellation.utils.UserPrefs;
import com.telvito.constellation.utils.UserSession;
import com.telvito.constellation.view.DatePickerDialog;
import com.telvito.constellation.view.HintTextView;

import java.io.File;

public class NewPerfectUserActivity extends BaseActivity implements View.OnClickListener {


    @BindView(R.id.iv_back)
    ImageView ivBack;

    @BindView(R.id.tv_save)
    TextView tvSave;

    @BindView(R.id.avatar)
    ImageView avatar;

    @BindView(R.id.etName)
    EditText etName;

    @BindView(R.id.male)
    RadioButton maleRadio;

    @BindView(R.id.female)
    RadioButton femaleRadio;

    @BindView(R.id.genderGroup)
    RadioGroup genderGroup;

    @BindView(R.id.tvBirth)
    HintTextView tvBirth;

    @BindView(R.id.skip)
    TextView skip;

    @BindView(R.id.infoLayout)
    LinearLayout infoLayout;

    /**
     * Person being edited; it is taken from the server response or created empty in setupViews,
     * then read and written by the form's handlers.
     */
    private Person userInfo;
    private TakePhoto takePhoto;
    /**
     * Destination of the latest avatar crop, set in chooseAvatar and read in takeSuccess.
     */
    private String photoPath;

    /**
     * Read from the launch intent; it makes back go to the guide and makes exitPage open the main
     * screen instead of only finishing the login flow.
     */
    protected boolean fromStart;

    /**
     * Social-login details from the launch intent; snsId and token are passed on to loadSnsInfo.
     */
    private int snsType;
    private String snsId;
    private String token;
    @BindView(R.id.iv_certifyState)
    ImageView ivCertifyState;
    @BindView(R.id.natantView)
    View natantView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_perfect_user);
        ButterKnife.bind(this);
        // Missing extras give 0 and false; a missing snsId or token stays null and is still passed
        // to loadSnsInfo.
        snsType = getIntent().getIntExtra("snsType", 0);
        snsId = getIntent().getStringExtra("snsId");
        token = getIntent().getStringExtra("token");
        fromStart = getIntent().getBooleanExtra("fromStart", false);

        // Taken before any request so that chooseAvatar can use it.
        takePhoto = getTakePhoto();
        // Each outcome (a body, a null body or an error) ends in setupViews, so the form and its
        // listeners are set up whatever the request returns.
        ApiClient.getUserInfo(new ApiCallback<Person>() {
            @Override
            public void onStart() {
                showProgress();
            }

            @Override
            public void onComplete(int statusCode, Person content) {
                hideProgress();
                userInfo = content;
                // A null body shows a toast, and the form is built on an empty Person as on failure.
                if (userInfo == null) {
                    showToast("\u4e3a\u77e5\u9519\u8bef");
                    setupViews();
                } else {
                    setupViews();
                }
            }

            @Override
            public void onError(ApiException e) {
                hideProgress();
                showToast(e.getMessage());
                setupViews();
            }
        });
    }

    /**
     * Fills the form from userInfo and installs the listeners, then starts the social-info and
     * certification requests, so those only begin after the user info request has finished.
     */
    private void setupViews() {
        if (userInfo == null) {
            userInfo = new Person();
        }

        if (!TextUtils.isEmpty(userInfo.getName())) {
            etName.setText(userInfo.getName());
        }

        // Gender 1 checks male and 0 checks female; any other value leaves both unchecked, which
        // validateInput rejects unless the user picks one.
        if (userInfo.getGender() == 1) {
            maleRadio.setChecked(true);
        } else if (userInfo.getGender() == 0) {
            femaleRadio.setChecked(true);
        }


        // Same decision as onKeyDown: with fromStart or a type that UserPrefs.isValidType accepts
        // it opens the guide and signs out, otherwise exitPage(true) finishes the login flow and
        // signs out.
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int state = MyApplication.getInstance().getCurrentUser().getType();
                if (fromStart || UserPrefs.isValidType(state))
                    goToGuide();
                else exitPage(true);
            }
        });


        // Leaves without saving; exitPage(false) finishes this activity, after opening the main
        // screen when fromStart is set.
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showToast("\u60a8\u4e5f\u53ef\u4ee5\u5230'\u6211\u7684-\u70b9\u51fb\u5934\u50cf'\u8bbe\u7f6e\u751f\u65e5\u54e6\uff01");
                exitPage(false);
            }
        });


        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveUser();
            }
        });


        // Keeps userInfo's gender in step with the radios: the male button maps to 1, any other
        // checked id to 0.
        genderGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                userInfo.setGender(checkedId == R.id.male ? 1 : 0);
            }
        });

        tvBirth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setBirth();
            }
        });

        // loadSnsInfo may overwrite the name and gender that were just filled from userInfo.
        loadSnsInfo(token, snsId);
        applyCertifyState();

    }

    /**
     * Only set on etName and natantView, and only once applyCertifyState finds the user certified;
     * a tap then shows a fixed toast instead of editing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.etName:
            case R.id.natantView:
                showToast("\u5b9e\u540d\u8ba4\u8bc1\u540e\u4e0d\u652f\u6301\u4fee\u6539\u59d3\u540d\u548c\u6027\u522b");
                break;
        }
    }

    //申请认证状态
    private void applyCertifyState() {
        // Shows progress while waiting; an error only hides it and leaves the fields editable.
        ApiClient.getCertifyState(new ApiCallback<ApiResponse>() {
            @Override
            public void onStart() {
                showProgress();
            }

            @Override
            public void onComplete(int statusCode, ApiResponse content) {
                hideProgress();
                // The activity may have closed while the request ran, so no views are touched
                // then.
                if (isFinishing())
                    return;
                if (content == null) {
                    return;
                }
                String state = content.getString("certify_state");
                //已认证时禁止修改姓名和性别
                if ("1".equals(state)) {
                    // Only the string "1" locks the form: the name loses focusability, the radios
                    // stop taking clicks and turn grey, and both views route taps to this
                    // activity's onClick.
                    etName.setFocusable(false);
                    maleRadio.setClickable(false);
                    femaleRadio.setClickable(false);
                    //认证过的蒙层
                    ivCertifyState.setVisibility(View.VISIBLE);
                    maleRadio.setTextColor(getResources().getColor(R.color.grey_main));
                    femaleRadio.setTextColor(getResources().getColor(R.color.grey_main));
                    etName.setOnClickListener(NewPerfectUserActivity.this);
                    natantView.setOnClickListener(NewPerfectUserActivity.this);
                }
            }

            @Override
            public void onError(ApiException e) {
                hideProgress();
            }
        });

    }

    //从第三方获取信息
    public void loadSnsInfo(String token, String openId) {
        // No progress is shown and errors are dropped, so the form stays as setupViews left it.
        ApiClient.getSnsUserInfo(token, openId, new ApiCallback<SnsUserInfo>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onComplete(int statusCode, SnsUserInfo content) {
                // userInfo is already non-null here because setupViews ran before this request
                // started.
                if (content != null) {
                    String name = content.getNickname();
                    etName.setText(name);
                    // The service's gender 2 becomes 0 (female) and 1 stays 1 (male); any other
                    // value leaves the gender as it was.
                    if (content.getGender() == 2) {
                        userInfo.setGender(0);
                        femaleRadio.setChecked(true);
                    } else if (content.getGender() == 1) {
                        maleRadio.setChecked(true);
                        userInfo.setGender(1);
                    }
                    userInfo.setName(name);
                    UserPrefs.saveSnsInfo(NewPerfectUserActivity.this, name, content.getAvatarUrl());
                    Glide.with(NewPerfectUserActivity.this).load(content.getAvatarUrl()).placeholder(R.drawable.default_avator).into(avatar);
                    // The avatar URL goes into the app-wide profile and userInfo only when the
                    // profile has no avatar yet; the profile is saved locally in both cases.
                    Person profile = MyApplication.getInstance().getProfile();
                    if (StringUtils.isEmpty(profile.getAvatar())) {
                        profile.setAvatar(content.getAvatarUrl());
                        userInfo.setAvatar(content.getAvatarUrl());
                    }
                    UserPrefs.saveProfile(MyApplication.getInstance().getApplicationContext(), profile, true);
                }

            }

            @Override
            public void onError(ApiException e) {

            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed here, so the default back handling never runs; the choice
        // matches the back arrow.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            int state = MyApplication.getInstance().getCurrentUser().getType();
            if (fromStart || UserPrefs.isValidType(state))
                goToGuide();
            else exitPage(true);
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @OnClick
    public void setBirth() {
        DatePickerDialog dialog = new DatePickerDialog(this, userInfo);
        dialog.show(false, new DatePickerDialog.OnDateSelectListener() {
            @Override
            public void onClick(BirthDate birthDate) {
                CalendarDate birthDateCd = birthDate.getDate();
                //生日不能晚于今天
                if (birthDateCd != null && birthDateCd.isAfter(CalendarDate.today())) {
                    showToast("\u65e5\u671f\u4e0d\u80fd\u5927\u4e8e\u4eca\u5929\u54e6~");
                } else {
                    userInfo.setBirth(birthDate);
                    tvBirth.setText(userInfo.getBirthText());
                }

            }
        });

    }

    @OnClick
    public void chooseAvatar() {
        AlertHelper.showListDialog(this, "", new String[]{"\u4ece\u76f8\u518c\u9009\u62e9", "\u62cd\u7167"}, new DialogHelper.DialogClickListener() {
            @Override
            public void onClick(int position) {
                // Equal aspect and output values give a square crop written at 400 by 400.
                CropOptions.Builder cropBuilder = new CropOptions.Builder();
                cropBuilder.setAspectX(400);
                cropBuilder.setAspectY(400);
                cropBuilder.setOutputX(400);
                cropBuilder.setOutputY(400);
                cropBuilder.setWithOwnCrop(false);
                // The timestamp gives each attempt its own file, for example IMAGE_DIR plus
                // 1700000000000.jpg; missing parent directories are created first so the crop can
                // be written there.
                photoPath = AppPaths.IMAGE_DIR + System.currentTimeMillis() + ".jpg";
                File file = new File(photoPath);
                if (!file.getParentFile().exists()) {
                    file.getParentFile().mkdirs();
                }
                Uri imageUri = Uri.fromFile(file);
                //0为相册,其余为拍照
                if (position == 0) {
                    takePhoto.onPickFromGalleryWithCrop(imageUri, cropBuilder.create());
                } else {
                    takePhoto.onPickFromCaptureWithCrop(imageUri, cropBuilder.create());
                }
            }
        });
    }

    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        userInfo.setAvatar("file://" + photoPath);
        Glide.with(this).load(photoPath).into(avatar);
    }

    @Override
    public void takeFail(TResult result, String msg) {
        super.takeFail(result, msg);
        Toast.makeText(this, "failed" + msg, Toast.LENGTH_SHORT).show();
    }


    private void saveUser() {
        // Only the name is read from its field here; gender and birth were already put into
        // userInfo by their listeners.
        userInfo.setName(etName.getText().toString());

        if (!validateInput())
            return;

        submitUser();

    }

    private void submitUser() {
        // On completion the birth data is refreshed and userInfo saved locally before leaving with
        // exitPage(false); on error the user stays on the form and can retry.
        ApiClient.updateUserInfo(userInfo, new ApiCallback<ApiResponse>() {
            @Override
            public void onStart() {
                showProgress();
            }

            @Override
            public void onComplete(int statusCode, ApiResponse content) {
                hideProgress();
                if (isFinishing())
                    return;

                BirthDao.getInstance().refresh();
                UserPrefs.saveProfile(NewPerfectUserActivity.this, userInfo,
                        true);
                showToast("\u767b\u5f55\u6210\u529f\uff01");
                exitPage(false);
            }

            @Override
            public void onError(ApiException e) {
                hideProgress();
                showToast(e.getMessage());
            }
        });
    }

    private boolean validateInput() {
        // Checks run in order name, gender, birth, and stop at the first gap with its own toast;
        // gender must be exactly 0 or 1.
        if (StringUtils.isEmpty(userInfo.getName())) {
            showToast("\u8bf7\u5b8c\u5584\u59d3\u540d");
            return false;
        }
        if (userInfo.getGender() != 0 && userInfo.getGender() != 1) {
            showToast("\u8bf7\u5b8c\u5584\u6027\u522b");
            return false;
        }
        if (!userInfo.hasBirth()) {
            showToast("\u8bf7\u5b8c\u5584\u751f\u65e5\u4fe1\u606f");
            return false;
        }
        return true;
    }


    protected void goToMain() {
        // Opens MainFrameActivity with the configured transition, then finishes the login flow and
        // this activity; SINGLE_TOP reuses an instance already on top of the stack.
        UserPrefs.beforeMain(getApplicationContext());
        Intent i = new Intent();
        i.setClass(NewPerfectUserActivity.this, MainFrameActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        i.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        startActivity(i);
        overridePendingTransition(
                CommonUtils.getEnterAnim(getApplicationContext()),
                CommonUtils.getExitAnim(getApplicationContext()));
        ActivityNavigator.finishLoginFlow(this);
        ActivityNavigator.finish(NewPerfectUserActivity.this);
    }

    private void goToGuide() {
        // Opens GuideForNew and signs out; this activity is not finished here.
        UserPrefs.beforeGuide(NewPerfectUserActivity.this);
        Intent mIntent = new Intent();
        mIntent.setClass(NewPerfectUserActivity.this, GuideForNew.class);
        startActivity(mIntent);
        UserSession.signOut(NewPerfectUserActivity.this);
    }

    private void exitPage(boolean isBack) {
        // With fromStart the main screen is opened, which also finishes this activity; otherwise
        // only the login flow is finished. With isBack the user is signed out and finish() is not
        // called here.
        if (fromStart) {
            goToMain();
        } else {
            ActivityNavigator.finishLoginFlow(this);
        }

        if (isBack) {
            UserSession.signOut(NewPerfectUserActivity.this);
            return;
        }
        finish();
    }
}
