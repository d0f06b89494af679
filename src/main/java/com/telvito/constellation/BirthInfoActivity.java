/*
 * Collects or edits the user's own profile: name, gender, birth date and avatar. The intent extra
 * "type" chooses between a fresh Person (0) and the application's current profile (1). The gender
 * listener, the date dialog and the photo callbacks all write into the shared birthInfo object.
 * Avatar selection goes through TakePhoto with a square crop into a timestamped file, and
 * takeSuccess records that file's path. save checks name, birth date and gender in that order,
 * stores the profile through UserPrefs, may upload it, posts an InfoChangedEvent and finishes with
 * RESULT_OK.
 */
package com.telvito.constellation;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoActivity;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.TResult;
import com.telvito.constellation.api.ApiClient;
import com.telvito.constellation.entity.InfoChangedEvent;
import com.telvito.constellation.entity.BirthDate;
import com.telvito.constellation.entity.Person;
import com.telvito.constellation.utils.AppPaths;
import com.telvito.constellation.utils.AlertHelper;
import com.telvito.constellation.utils.DialogHelper;
import com.telvito.constellation.utils.StringUtils;
import com.telvito.constellation.utils.UserPrefs;
import com.telvito.constellation.view.DatePickerDialog;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

public class BirthInfoActivity extends TakePhotoActivity {
    @BindView(R.id.ok)
    Button okBtn;
    @BindView(R.id.radiogroup)
    RadioGroup genderGroup;
    @BindView(R.id.inputName)
    TextView nameTv;
    @BindView(R.id.selectBirth)
    TextView selectBirth;
    @BindView(R.id.avatar)
    ImageView avatar;
    /**
     * The profile being built; every listener and callback below writes into this object, and save
     * persists it.
     */
    Person birthInfo;
    // 0: first-time fill in, 1: edit existing profile
    public int type = 0;
    private TakePhoto takePhoto;
    /**
     * Assigned just before each pick or capture starts; takeSuccess reads it back as the path of
     * the cropped output.
     */
    String avatarPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is added, so this call precedes
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        View v = LayoutInflater.from(this).inflate(R.layout.birth_layout, null);
        setContentView(v);
        // Binding must follow setContentView so that the views it looks up already exist.
        ButterKnife.bind(this);
        takePhoto = getTakePhoto();
        type = getIntent().getIntExtra("type", 0);
        setupViews();
    }

    private void setupViews() {
        if (type == 0) {
            birthInfo = new Person();
            // Gender -1 means not chosen yet; save refuses to continue until the radio group sets
            // 1 (male) or 0 (female).
            birthInfo.setGender(-1);
            setTitle("填写资料");
            // The title bar is hidden for first-time entry; together with back() ignoring presses
            // when type is 0, the only way out is to save.
            findViewById(R.id.titleLayout).setVisibility(View.GONE);
        } else {
            birthInfo = MyApplication.getInstance().getProfile();
            setTitle("修改资料");
            okBtn.setText("保存");
            selectBirth.setText(birthInfo.getBirthText());
            nameTv.setText(birthInfo.getName());
            Glide.with(this).load(birthInfo.getAvatarUrl()).into(avatar);
        }
        // The listener is attached before the programmatic check below, so that check also passes
        // through it and writes back the same gender value.
        genderGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                birthInfo.setGender(checkedId == R.id.male ? 1 : 0);
            }
        });
        // Preselects only a known gender; for example, gender 0 checks R.id.female and leaves an
        // unset (-1) profile with no selection.
        if (birthInfo.getGender() != -1) {
            genderGroup.check(birthInfo.getGender() == 1 ? R.id.male : R.id.female);
        }
    }

    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        // avatarPath is the file given as the crop output Uri, so it is shown and then stored on
        // the profile.
        Glide.with(this).load(avatarPath).into(avatar);
        birthInfo.setAvatarPath(avatarPath);
    }

    @Override
    public void takeFail(TResult result, String msg) {
        super.takeFail(result, msg);
        Toast.makeText(this, "failed" + msg, Toast.LENGTH_SHORT).show();
    }

    @OnClick
    public void addBirth() {
        DatePickerDialog dialog = new DatePickerDialog(this, this.birthInfo);
        dialog.show(false, true, new DatePickerDialog.OnDateSelectListener() {
            @Override
            public void onClick(BirthDate birthDate) {
                // Replaces the profile's birth date with the picked one and refreshes the label
                // from the profile's own text, not from the dialog.
                BirthInfoActivity.this.birthInfo.setBirthDate(birthDate);
                selectBirth.setText(BirthInfoActivity.this.birthInfo.getBirthText());
            }
        });
    }

    @OnClick
    public void chooseAvatar() {
        AlertHelper.showList(this, "", new String[]{"从相册选择", "拍照"}, new DialogHelper.DialogClickListener() {
            @Override
            public void onClick(int which) {
                CropOptions.Builder builder = new CropOptions.Builder();
                // Aspect 400:400 requests a square crop, and the output is 400 by 400 pixels.
                builder.setAspectX(400);
                builder.setAspectY(400);
                builder.setOutputX(400);
                builder.setOutputY(400);
                builder.setWithOwnCrop(false);
                // A millisecond timestamp gives each attempt its own file name, so an earlier
                // avatar file is not overwritten.
                avatarPath = AppPaths.PHOTO_DIR + System.currentTimeMillis() + ".jpg";
                File file = new File(avatarPath);
                // Creates the photo directory when it is missing so that the crop result can be
                // written there.
                if (!file.getParentFile().exists()) {
                    file.getParentFile().mkdirs();
                }
                Uri imageUri = Uri.fromFile(file);
                // 0: pick from album, otherwise take a photo
                if (which == 0) {
                    takePhoto.onPickFromGalleryWithCrop(imageUri, builder.create());
                } else {
                    takePhoto.onPickFromCaptureWithCrop(imageUri, builder.create());
                }
            }
        });
    }

    @OnClick
    public void save() {
        String name = nameTv.getText().toString();
        if (StringUtils.isEmpty(name)) {
            Toast.makeText(getApplicationContext(), "请填写姓名", Toast.LENGTH_SHORT).show();
            return;
        }
        // The name is stored before the birth-date and gender checks, so a save that fails later
        // still leaves the new name on birthInfo.
        birthInfo.setName(name);
        if (!birthInfo.hasBirthDate()) {
            Toast.makeText(this, "请补充您的生日", Toast.LENGTH_SHORT).show();
            return;
        }
        if (birthInfo.getGender() == -1) {
            Toast.makeText(this, "请选择性别", Toast.LENGTH_SHORT).show();
            return;
        }
        // The profile is saved locally first. The upload runs only when UserPrefs says one is
        // needed, and the null argument means no callback sees its result.
        UserPrefs.saveUser(birthInfo);
        if (UserPrefs.needsUpload(getApplicationContext())) {
            ApiClient.uploadBirthInfo(null);
        }
        // The event notifies EventBus subscribers; RESULT_OK tells a caller that started this
        // screen for a result that the profile changed.
        EventBus.getDefault().post(new InfoChangedEvent("info_changed"));
        setResult(RESULT_OK);
        finish();
    }

    // leaving is only allowed when editing an existing profile
    @OnClick
    public void back() {
        if (type == 1) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Routes the system back key through back(), so the same type rule applies to both exits.
        back();
    }
}
