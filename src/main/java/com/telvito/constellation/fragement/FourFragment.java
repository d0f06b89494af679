/*
 * Builds the user's "me" tab: a profile card, the remind time, and red-dot hints on the chat,
 * consult and my-questions rows, each of which opens another screen. Hints are recomputed from
 * notice counts held by MyApplication and from UserPrefs in four cases: when the page resumes,
 * when the tab is selected, when an EventBus ApiResponse arrives, and when the login broadcast
 * fires. onCreateView registers the EventBus subscriber and the broadcast receiver, and onDestroy
 * unregisters them. Clicks arrive through the view binding class. Selecting the tab starts an
 * endless clover rotation, which unselecting it cancels.
 */
package com.telvito.constellation.fragement;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.telvito.constellation.Activity.CareListActivity;
import com.telvito.constellation.Activity.FateTestActivity;
import com.telvito.constellation.Activity.LoginActivity;
import com.telvito.constellation.Activity.LuckyRemindActivity;
import com.telvito.constellation.Activity.SettingActivity;
import com.telvito.constellation.BirthInfoActivity;
import com.telvito.constellation.CenterAskOtherActivity;
import com.telvito.constellation.ChatMessageActivity;
import com.telvito.constellation.CouponNoLogActivity;
import com.telvito.constellation.LKCWalletActivity;
import com.telvito.constellation.MyApplication;
import com.telvito.constellation.R;
import com.telvito.constellation.UserQuestionActivity;
import com.telvito.constellation.api.ApiResponse;
import com.telvito.constellation.entity.EventUtils;
import com.telvito.constellation.entity.Notice;
import com.telvito.constellation.entity.Person;
import com.telvito.constellation.utils.AvatarTransformation;
import com.telvito.constellation.utils.UserPrefs;
import com.telvito.constellation.utils.CommonUtils;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 我
 */

public class FourFragment extends BaseHomeFragment {
    /**
     * These fields are filled by the view binding during ButterKnife.bind in onCreateView. They
     * must not be read before that.
     */
    @BindView(R.id.baby)
    ImageView avatar;
    @BindView(R.id.info1)
    TextView info1;
    @BindView(R.id.info2)
    TextView info2;
    @BindView(R.id.remindTime)
    TextView remindTime;
    @BindView(R.id.tv_chat_hint)
    TextView tvChatHint;
    @BindView(R.id.tv_myconsult_hint)
    TextView tvConsultHint;
    @BindView(R.id.tv_myask_hint)
    TextView tvMyaskHint;
    @BindView(R.id.myconsult)
    LinearLayout myconsult;

    public static FourFragment newInstance() {
        return new FourFragment();
    }

    /**
     * Events are told apart by EventUtils.isEvent. The gift-dot update re-reads the stored my-ask
     * count and the IM notice count, while the consult red-dot event re-reads only the consult
     * count. A hint shows only when its count is nonzero.
     */
    @Subscribe
    public void onEvent(ApiResponse message) {
        if (getActivity().isFinishing())
            return;
        if (EventUtils.isEvent(message, "maintab_update_giftdot")) {
            int myask = UserPrefs.getMyAskCount(getActivity());
            tvMyaskHint.setVisibility(myask == 0 ? View.GONE : View.VISIBLE);
            int chat = MyApplication.getInstance().getNoticeCount(Notice.TYPE_IM);
            tvChatHint.setVisibility(chat == 0 ? View.GONE : View.VISIBLE);
        } else if (EventUtils.isEvent(message, "REDDOT_MYCONSULT")) {
            refreshConsultHint();
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_four, null);
        ButterKnife.bind(this, view);
        // The layout is shared with the zodiac Me tab, which has no consult, chat, wallet or
        // question rows.
        view.findViewById(R.id.centerRows).setVisibility(View.VISIBLE);
        // An exception from registration, such as registering the same subscriber twice, is
        // ignored so the view is still returned.
        try {
            EventBus.getDefault().register(this);
        } catch (Exception e) {
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.telvito.login");
        // The receiver is registered on the activity, so onDestroy unregisters it from that same
        // activity.
        getActivity().registerReceiver(loginReceiver, filter);
        return view;
    }

    @OnClick
    public void IntentToCare() {
        // Only the care list needs login. A logged-out user gets a toast asking them to log in,
        // and the login screen opens instead.
        if (UserPrefs.isLogin(getActivity())){
            startActivity(new Intent(getActivity(), CareListActivity.class));
        }else {
            Toast.makeText(getActivity(),"请先登录",Toast.LENGTH_SHORT).show();
            startActivity(new Intent(getActivity(), LoginActivity.class));
        }

    }

    @OnClick
    public void IntentToRemind() {
        getActivity().startActivity(new Intent(getActivity(), LuckyRemindActivity.class));
    }

    @OnClick
    public void loginOrNot() {
        // A logged-in user's card opens BirthInfoActivity with extra type 1. Otherwise the login
        // screen opens.
        if (UserPrefs.isLogin(getActivity())) {
            Intent intent = new Intent();
            intent.setClass(getActivity(), BirthInfoActivity.class);
            intent.putExtra("type", 1);
            startActivity(intent);
        } else {
            startActivity(new Intent(getActivity(), LoginActivity.class));
        }
    }

    @OnClick
    public void IntentToTools() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), FateTestActivity.class);
        startActivity(intent);
    }

    @OnClick
    public void IntentToSetting() {
        startActivity(new Intent(getActivity(), SettingActivity.class));
    }

    @OnClick
    public void IntentToApp() {
        // With no app to handle the market URI, startActivity throws, and the exception message is
        // shown as a toast instead.
        try {
            Uri uri = Uri.parse("market://details?id=" + getActivity().getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @OnClick
    public void gotoMyConsule() {
        // The consult notice is cleared before refreshConsultHint, so the refresh reads the
        // cleared count.
        startActivity(new Intent(getContext(), CenterAskOtherActivity.class));
        MyApplication.getInstance().clearNotice(Notice.TYPE_MYCONSULT);
        refreshConsultHint();
    }

    private void refreshConsultHint() {
        // This hint shows only for a positive count, while the chat hint shows for any nonzero
        // count.
        int myconsult = MyApplication.getInstance().getNoticeCount(Notice.TYPE_MYCONSULT);
        tvConsultHint.setVisibility(myconsult > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onTabReselected() {
        super.onTabReselected();
    }

    @Override
    public void onTabSelected() {
        // Each selection restarts the clover rotation and recomputes the consult and chat hints.
        super.onTabSelected();
        startCloverAnimation();
        refreshConsultHint();

        int chat = MyApplication.getInstance().getNoticeCount(Notice.TYPE_IM);
        tvChatHint.setVisibility(chat == 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * Splits minutes into hours and minutes text. For example, 90 gives "1时30分" and 5 gives
     * "0时5分", while -1 gives an empty string.
     */
    public String formatRemindTime(int minutes) {
        if (minutes == -1) {
            return "";
        }
        return (minutes / 60) + "时" + minutes % 60 + "分";
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume re-reads the profile and remind settings, so changes made on other screens
        // show here on return.
        refreshUserInfo();
        refreshRemindTime();
        // The consult notice count is overwritten with the IM SDK's total unread count before the
        // hint is refreshed.
        int count = NIMClient.getService(MsgService.class).getTotalUnreadCount();
        MyApplication.getInstance().setCount(Notice.TYPE_MYCONSULT, count);
        refreshConsultHint();

        // This is paired with onPageEnd in onPause, so page analytics under "four" span each
        // visible period.
        MobclickAgent.onPageStart("four");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("four");
    }

    private void refreshRemindTime() {
        // When reminders are off, the label reads "关闭中" instead of a time.
        boolean isRemindOpen = UserPrefs.isRemindOpen();
        int remindTime = UserPrefs.getRemindTime();
        this.remindTime.setText(isRemindOpen ? formatRemindTime(remindTime) : "关闭中");
    }

    private void refreshUserInfo() {
        if (UserPrefs.isLogin(getActivity())) {
            Person profile = MyApplication.getInstance().getProfile();
            // Gender 1 gets ♂ and any other value gets ♀. An incomplete profile then swaps this
            // text for a prompt and hides the second line.
            info1.setText(profile.getName() + (profile.getGender() == 1 ? " ♂" : " ♀"));
            info2.setText(profile.getProfileInfo() + "|" + profile.getProfileDetail());
            // The placeholder background is cleared so only the loaded avatar shows. The
            // logged-out branch restores it and clears the image.
            avatar.setBackgroundResource(0);
            Glide.with(this).load(profile.getAvatar()).transform(new AvatarTransformation(getActivity())).placeholder(R.drawable.baby).into(avatar);
            if (CommonUtils.isProfileComplete())
                info2.setVisibility(View.VISIBLE);
            else {
                info1.setText("请完善资料");
                info2.setVisibility(View.GONE);
            }
        } else {
            info1.setText("注册/登录");
            info2.setText("你的运势小顾问");
            avatar.setBackgroundResource(R.drawable.baby);
            avatar.setImageBitmap(null);
        }
    }

    /**
     * The animator is kept so the next start or the tab's unselection can cancel the running
     * rotation.
     */
    private ObjectAnimator cloverAnimator;

    private void startCloverAnimation() {
        // Each call replaces the running animator with a new one: one full turn per 10 seconds,
        // repeating without end.
        if (cloverAnimator != null) {
            cloverAnimator.cancel();
        }
        // getView() must already exist, so this runs only after onCreateView has returned.
        ImageView mLoadingImg = (ImageView) getView().findViewById(R.id.clover);
        ObjectAnimator rotation = ObjectAnimator.ofFloat(mLoadingImg, "rotation", 0f, 360f);
        cloverAnimator = rotation;
        rotation.setDuration(10000);
        rotation.setRepeatCount(ValueAnimator.INFINITE);
        rotation.start();
    }

    @Override
    public void onTabUnselected() {
        super.onTabUnselected();
        // The rotation is an animator, which clearAnimation does not stop.
        if (cloverAnimator != null) {
            cloverAnimator.cancel();
        }
        // This guard covers the tab being unselected when no view exists.
        if (getView() != null) {
            ImageView mLoadingImg = (ImageView) getView().findViewById(R.id.clover);
            if (mLoadingImg != null) {
                mLoadingImg.clearAnimation();
            }
        }
    }

    @OnClick
    public void gotoChat() {
        Intent intent = new Intent(getContext(), ChatMessageActivity.class);
        getContext().startActivity(intent);
        // The IM notice is cleared and the dot hidden as the chat opens. The dot returns only when
        // a later refresh reads a nonzero count.
        MyApplication.getInstance().clearNotice(Notice.TYPE_IM);
        tvChatHint.setVisibility(View.GONE);
    }

    @OnClick
    public void gotoWallet() {
        MobclickAgent.onEvent(MyApplication.getInstance().getApplicationContext(), "tab_center_action",
                "coupon");
        Intent i = new Intent();
        // SINGLE_TOP reuses a target already on top of the stack. NO_USER_ACTION stops this
        // departure from counting as a user leave hint.
        i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        i.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        // Logged-out users get the coupon screen instead of the wallet.
        if (MyApplication.getInstance().isLoggedIn()) {
            i.setClass(getActivity(), LKCWalletActivity.class);
        } else {
            i.setClass(getActivity(), CouponNoLogActivity.class);
        }
        startActivity(i);
    }

    @OnClick
    public void gotoAsk() {
        Intent intent = new Intent(getContext(), UserQuestionActivity.class);
        getContext().startActivity(intent);
        // Resetting the stored count keeps the gift-dot event from showing the hint again until
        // the count is raised.
        UserPrefs.setMyAskCount(getActivity(), 0);
        tvMyaskHint.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Nothing is unregistered once the fragment is detached. Exceptions, such as one for a
        // receiver that is not registered, are ignored.
        if (getActivity() != null) {
            try {
                getActivity().unregisterReceiver(loginReceiver);
                EventBus.getDefault().unregister(this);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Only "com.telvito.login" is registered, and it refreshes the chat dot from notice key 11.
     */
    BroadcastReceiver loginReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (getActivity().isFinishing())
                return;
            if (intent.getAction().equals("com.telvito.login")) {
                int chat = MyApplication.getInstance().getNoticeCount(Notice.TYPE_IM);
                tvChatHint.setVisibility(chat == 0 ? View.GONE : View.VISIBLE);
            }
        }
    };
}
