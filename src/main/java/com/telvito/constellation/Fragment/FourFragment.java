/*
 * Runs the profile tab: a login card with name, gender and avatar, the current reminder time, and
 * entries that open other screens. Views and click handlers are attached by
 * FourFragment_ViewBinding through ButterKnife.bind in onCreateView. The care list needs a login,
 * and the card opens either birth info or login depending on login state. onResume refreshes the
 * card and the reminder text and starts analytics page timing, which onPause ends. onShow and
 * onHide start and stop an endless rotation of the clover image.
 */
package com.telvito.constellation.Fragment;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.telvito.constellation.Activity.BirthInfoActivity;
import com.telvito.constellation.Activity.CareListActivity;
import com.telvito.constellation.Activity.FateTestActivity;
import com.telvito.constellation.Activity.LoginActivity;
import com.telvito.constellation.Activity.LuckyRemindActivity;
import com.telvito.constellation.Activity.MyApplication;
import com.telvito.constellation.Activity.SettingActivity;
import com.telvito.constellation.R;
import com.telvito.constellation.Utils.CircleCropTransform;
import com.telvito.constellation.Utils.RemindPrefs;
import com.telvito.constellation.model.Contact;
import com.umeng.analytics.MobclickAgent;

public class FourFragment extends BaseFragment {
    public static FourFragment newInstance() {
        return new FourFragment();
    }
    /**
     * These fields are assigned by FourFragment_ViewBinding and are cleared again when it unbinds.
     */
    @BindView(R.id.remindTime)
    TextView remindTime;
    @BindView(R.id.info1)
    TextView info1;
    @BindView(R.id.info2)
    TextView info2;
    @BindView(R.id.baby)
    ImageView avatar;
    /**
     * Keeps the running rotation so that onHide and the next start can cancel it.
     */
    private ObjectAnimator cloverAnimator;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.layout_four, null);
        // Assigns the @BindView fields and attaches the click handlers through the generated
        // FourFragment_ViewBinding.
        ButterKnife.bind(this, rootView);
        return rootView;
    }
    /**
     * 界面跳转
     */
    //查询关心
    @OnClick
    public void IntentToCare() {
        //判断是否登陆
        if (RemindPrefs.isLoggedIn(getActivity())) {
            startActivity(new Intent(getActivity(), CareListActivity.class));
        } else {
            // When logged out, a toast explains why the login screen opens instead of the care
            // list.
            Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
            Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
            startActivity(loginIntent);
        }
    }
    //查看提醒
    @OnClick
    public void IntentToRemind() {
        Intent remind = new Intent(getActivity(), LuckyRemindActivity.class);
        getActivity().startActivity(remind);
    }

    //登录
    @OnClick
    public void loginOrNot() {
        // When logged in, opens BirthInfoActivity with the extra "type" set to 1; otherwise opens
        // the login screen.
        if (RemindPrefs.isLoggedIn(getActivity())) {
            Intent intent = new Intent();
            intent.setClass(getActivity(), BirthInfoActivity.class);
            intent.putExtra("type", 1);
            startActivity(intent);
        } else {
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            startActivity(intent);
        }
    }

    //界面跳转 - 命格测试

    @OnClick
    public void IntentToTools() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), FateTestActivity.class);
        startActivity(intent);
    }

    //设置
    @OnClick
    public void IntentToSetting() {
        Intent intent = new Intent(getActivity(), SettingActivity.class);
        startActivity(intent);
    }
    //打开应用市场
    @OnClick
    public void IntentToApp(){
        // If no installed app can handle the market link, startActivity throws, and the
        // exception's message is shown as a toast.
        try {

            Uri uri = Uri.parse("market://search?q=pname:com.telvito.birthdayplus");

            Intent intent = new Intent(Intent.ACTION_VIEW, uri);

            startActivity(intent);

        }catch (Exception e){

            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();

        }
    }
    @Override
    public void onShow() {
        super.onShow();
        // Restarts the clover rotation each time the tab becomes visible.
        startCloverAnimation();
    }

    /**
     * Splits a minute count into hours and minutes, so 510 gives 510 / 60 = 8 and 510 % 60 = 30,
     * which is "8时30分". A value of -1 gives an empty string.
     */
    public String formatMinutes(int min) {
        if (min == -1) {
            return "";
        }

        return min / 60 + "时" + min % 60 + "分";
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing here picks up login and reminder changes made on other screens.
        updateUserInfo();
        updateRemindTime();
        MobclickAgent.onPageStart("four");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("four");
    }

    private void updateRemindTime() {
        boolean isOpen = RemindPrefs.isRemindOn();
        int min = RemindPrefs.getRemindMinutes();
        // When reminders are off, "关闭中" is shown whatever minutes are stored.
        remindTime.setText(isOpen ? formatMinutes(min) : "关闭中");
    }

    private void updateUserInfo() {
        if (RemindPrefs.isLoggedIn(getActivity())) {
            // Gender 1 shows ♂; any other value shows ♀.
            Contact contact = MyApplication.getInstance().getBirthInfo();
            info1.setText(contact.getName() + (contact.getGender() == 1 ? " ♂" : " ♀"));
            info2.setText(contact.getSummaryText() + "|" + contact.getDetailText());
            // Removes the placeholder background, so the avatar that Glide loads, cropped to a
            // circle with the baby image as its placeholder, is shown on its own.
            avatar.setBackgroundResource(0);
            Glide.with(this)
                    .load(contact.getAvatar())
                    .transform(new CircleCropTransform(getActivity()))
                    .placeholder(R.drawable.baby)
                    .into(avatar);
        } else {
            info1.setText("注册/登录");
            info2.setText("你的运势小顾问");
            avatar.setBackgroundResource(R.drawable.baby);
            // Clears any avatar loaded while logged in, so only the default background remains.
            avatar.setImageBitmap(null);
        }
    }

    @Override
    public void onHide() {
        super.onHide();
        // Stops the clover's rotation while the tab is hidden.
        if (cloverAnimator != null) {
            cloverAnimator.cancel();
        }
    }

    private void startCloverAnimation() {
        // Each call replaces the running rotation with a new endless one of 10 seconds per turn.
        if (cloverAnimator != null) {
            cloverAnimator.cancel();
        }
        // getView is only non-null after onCreateView, so onShow must not run before the view
        // exists.
        ImageView clover = (ImageView) getView().findViewById(R.id.clover);
        ObjectAnimator anim = ObjectAnimator.ofFloat(clover, "rotation", 0, 360);
        cloverAnimator = anim;
        anim.setDuration(10 * 1000);
        anim.setRepeatCount(ObjectAnimator.INFINITE);
        anim.start();
    }
}
