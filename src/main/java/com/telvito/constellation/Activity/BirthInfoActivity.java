/*
 * Collects the user's own name, gender, birth date and avatar. It runs either on first entry (type
 * 0, with a fresh Contact whose gender -1 means unset) or when editing the profile held by
 * MyApplication (type 1). The pickers write straight into the shared profile object. Avatar
 * picking goes through TakePhotoActivity's crop flow and reports back in takeSuccess or takeFail.
 * save checks the name, birth and gender in that order, then stores the profile with RemindPrefs,
 * may trigger a care list refresh, posts an event and closes with RESULT_OK.
 */
package com.telvito.constellation.Activity;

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
import com.telvito.constellation.R;
import com.telvito.constellation.Utils.ChoiceDialog;
import com.telvito.constellation.Utils.DatePickerDialog;
import com.telvito.constellation.Utils.DialogCallbacks;
import com.telvito.constellation.Utils.PathConfig;
import com.telvito.constellation.Utils.RemindPrefs;
import com.telvito.constellation.Utils.ValidationUtils;
import com.telvito.constellation.api.Api;
import com.telvito.constellation.model.BirthDate;
import com.telvito.constellation.model.Contact;
import com.telvito.constellation.model.LogStatusEvent;

import org.greenrobot.eventbus.EventBus;

import java.io.File;

public class BirthInfoActivity extends TakePhotoActivity {
    @BindView(R.id.avatar)
    ImageView avatar;
    /**
     * File path chosen for the next avatar; it is set before picking and read again in
     * takeSuccess.
     */
    String avatarPath;
    @BindView(R.id.radiogroup)
    RadioGroup genderGroup;
    @BindView(R.id.inputName)
    TextView nameTv;
    @BindView(R.id.ok)
    Button okBtn;
    @BindView(R.id.selectBirth)
    TextView selectBirth;
    /**
     * 0 for first entry and 1 for editing; back only closes the screen when it is 1.
     */
    public int type;
    /**
     * The profile being filled in; every picker and save write into it.
     */
    Contact profile;
    private TakePhoto takePhoto;

    public BirthInfoActivity() {
        this.type = 0;
    }

    protected void onCreate(final Bundle bundle) {
        // Must come before super.onCreate and setContentView, because window features cannot be
        // requested after content is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(bundle);
        this.setContentView(LayoutInflater.from(this).inflate(R.layout.birth_layout, null));
        ButterKnife.bind(this);
        // Taken once from TakePhotoActivity so chooseAvatar can start gallery or camera picks with
        // cropping.
        this.takePhoto = this.getTakePhoto();
        this.type = this.getIntent().getIntExtra("type", 0);
        this.initViews();
    }

    private void initViews() {
        // In first-entry mode gender starts at -1, meaning not chosen, so no radio button is
        // checked and save refuses until one is picked.
        if (this.type == 0) {
            (this.profile = new Contact()).setGender(-1);
            this.setTitle("\u586b\u5199\u8d44\u6599");
            // The title bar is hidden on first entry.
            this.findViewById(R.id.titleLayout).setVisibility(View.GONE);
        } else {
            this.profile = MyApplication.getInstance().getBirthInfo();
            this.setTitle("\u4fee\u6539\u8d44\u6599");
            this.okBtn.setText("\u4fdd\u5b58");
            this.selectBirth.setText(this.profile.getBirthText());
            this.nameTv.setText(this.profile.getName());
            // The baby drawable shows until the stored avatar has loaded.
            Glide.with(this).load(this.profile.getAvatar()).placeholder(R.drawable.baby).into(this.avatar);
        }
        // The listener is set before the check below, so checking the saved gender fires it and
        // writes the same value back.
        this.genderGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(final RadioGroup radioGroup, final int checkedId) {
                // Male maps to 1 and anything else to 0.
                BirthInfoActivity.this.profile.setGender((checkedId == R.id.male) ? 1 : 0);
            }
        });
        if (this.profile.getGender() != -1) {
            this.genderGroup.check((this.profile.getGender() == 1) ? R.id.male : R.id.female);
        }
    }

    @OnClick
    public void addBirth() {
        new DatePickerDialog(this, this.profile).show(false, true, new DatePickerDialog.DateTimePickedListener() {
            @Override
            public void onDatePicked(final BirthDate birth) {
                BirthInfoActivity.this.profile.setBirth(birth);
                BirthInfoActivity.this.selectBirth.setText(BirthInfoActivity.this.profile.getBirthText());
            }
        });
    }

    @OnClick
    public void back() {
        // Only edit mode can close here; with any other type, both the back view and the system
        // back key do nothing, so the user has to save.
        if (this.type == 1) {
            this.finish();
        }
    }

    @OnClick
    public void chooseAvatar() {
        ChoiceDialog.showChoiceDialog(this, "", new String[]{"\u4ece\u76f8\u518c\u9009\u62e9", "\u62cd\u7167"}, new DialogCallbacks.ChoiceCallback() {
            @Override
            public void onChoice(final int index) {
                if (index == ChoiceDialog.CANCELLED) {
                    return;
                }
                // The crop is square, with a 400 by 400 output.
                final CropOptions.Builder builder = new CropOptions.Builder();
                builder.setAspectX(400);
                builder.setAspectY(400);
                builder.setOutputX(400);
                builder.setOutputY(400);
                builder.setWithOwnCrop(false);
                // Each pick gets a new file named by the current time in milliseconds, and missing
                // parent folders are created so the cropped image can be written there.
                BirthInfoActivity.this.avatarPath = PathConfig.DIR + System.currentTimeMillis() + ".jpg";
                final File file = new File(BirthInfoActivity.this.avatarPath);
                if (!file.getParentFile().exists()) {
                    file.getParentFile().mkdirs();
                }
                final Uri fromFile = Uri.fromFile(file);
                // 0 picks from the gallery, otherwise the camera is used
                if (index == 0) {
                    BirthInfoActivity.this.takePhoto.onPickFromGalleryWithCrop(fromFile, builder.create());
                } else {
                    BirthInfoActivity.this.takePhoto.onPickFromCaptureWithCrop(fromFile, builder.create());
                }
            }
        });
    }

    /**
     * super is not called, so the key follows back's rule instead of always closing the screen.
     */
    public void onBackPressed() {
        this.back();
    }

    @OnClick
    public void save() {
        final String name = this.nameTv.getText().toString();
        // Each failed check shows a toast and returns; the name is stored on profile before the
        // birth and gender checks, so it stays set even when those checks fail.
        if (ValidationUtils.isEmpty(name)) {
            Toast.makeText(this.getApplicationContext(), "\u8bf7\u586b\u5199\u59d3\u540d", Toast.LENGTH_SHORT).show();
            return;
        }
        this.profile.setName(name);
        if (!this.profile.hasBirth()) {
            Toast.makeText(this, "\u8bf7\u8865\u5145\u60a8\u7684\u751f\u65e5", Toast.LENGTH_SHORT).show();
            return;
        }
        if (this.profile.getGender() == -1) {
            Toast.makeText(this, "\u8bf7\u9009\u62e9\u6027\u522b", Toast.LENGTH_SHORT).show();
            return;
        }
        // The profile is saved before the refresh check and the event, and setResult comes before
        // finish so the caller receives RESULT_OK.
        RemindPrefs.save(this.profile);
        if (RemindPrefs.shouldRefresh(this.getApplicationContext())) {
            Api.refreshCareList(null);
        }
        // Subscribers on the default EventBus learn that the profile has changed.
        EventBus.getDefault().post(new LogStatusEvent("info_changed"));
        this.setResult(RESULT_OK);
        this.finish();
    }

    public void takeSuccess(final TResult result) {
        super.takeSuccess(result);
        // Loads the image from avatarPath, the file chosen in chooseAvatar, rather than from
        // result, and stores that local path as the profile avatar.
        Glide.with(this).load(this.avatarPath).into(this.avatar);
        this.profile.setAvatar(this.avatarPath);
    }

    public void takeFail(final TResult result, final String msg) {
        super.takeFail(result, msg);
        // The failure message from the library is appended to the toast.
        Toast.makeText(this, "failed" + msg, Toast.LENGTH_SHORT).show();
    }
}
