/*
 * Hosts the app's four tab pages in one container and switches tabs by showing one fragment and
 * hiding the other three. The starting tab comes from the launching intent, either as plain extras
 * or as a URL-encoded JSON "intent" query parameter. Later changes come from bottom-bar clicks and
 * bus events, and every path ends in showPage, which records currentPosition, redraws the tab
 * icons and updates fragment visibility. A broadcast receiver reacts to profile updates and login
 * changes by redrawing icons, calling the application's login-state methods and re-requesting the
 * profile. The receiver and bus registrations made in initialize are released in onDestroy.
 */
package com.telvito.constellation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.netease.nim.uikit.impl.customization.DefaultP2PSessionCustomization;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.telvito.constellation.api.ApiCallback;
import com.telvito.constellation.api.ApiClient;
import com.telvito.constellation.api.ApiException;
import com.telvito.constellation.api.ApiResponse;
import com.telvito.constellation.entity.Notice;
import com.telvito.constellation.entity.ProfileResult;
import com.telvito.constellation.fragement.BaseHomeFragment;
import com.telvito.constellation.fragement.ForumFragment;
import com.telvito.constellation.fragement.FourFragment;
import com.telvito.constellation.fragement.NewMovementFragment;
import com.telvito.constellation.fragement.ThreeFragment;
import com.telvito.constellation.utils.ActivityNavigator;
import com.telvito.constellation.utils.CommonUtils;
import com.telvito.constellation.utils.StringUtils;
import com.telvito.constellation.utils.TabCacheManager;
import com.telvito.constellation.utils.ThemeUtils;
import com.telvito.constellation.utils.UserPrefs;
import com.umeng.analytics.MobclickAgent;

import io.agora.AgoraAPIOnlySignal;
import io.agora.rtc.RtcEngine;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class MainFrameActivity extends MainActionActivity {

    @BindView(R.id.container_layout)
    FrameLayout containerLayout;
    @BindView(R.id.bottomHomeIcon)
    ImageView bottomHomeIcon;
    @BindView(R.id.bottomHomeLayout)
    RelativeLayout bottomHomeLayout;
    @BindView(R.id.bottomBirthIcon)
    ImageView bottomBirthIcon;
    @BindView(R.id.bottomBirthDot)
    ImageView bottomBirthDot;
    @BindView(R.id.bottomBirthLayout)
    RelativeLayout bottomBirthLayout;
    @BindView(R.id.bottomActivityLayout)
    RelativeLayout bottomActivityLayout;
    @BindView(R.id.bottomActivityIcon)
    ImageView bottomActivityIcon;
    @BindView(R.id.bottomGiftIcon)
    ImageView bottomGiftIcon;
    @BindView(R.id.bottomGiftDot)
    ImageView bottomGiftDot;
    @BindView(R.id.bottomGiftLayout)
    RelativeLayout bottomGiftLayout;
    @BindView(R.id.bottomCenterIcon)
    ImageView bottomCenterIcon;
    @BindView(R.id.bottomCenterDot)
    ImageView bottomCenterDot;
    @BindView(R.id.bottomCenterLayout)
    RelativeLayout bottomCenterLayout;
    @BindView(R.id.bottomLayout)
    LinearLayout bottomLayout;
    @BindView(R.id.selectAll)
    CheckBox selectAll;
    @BindView(R.id.convert_layout)
    TextView convertLayout;
    @BindView(R.id.alarm_layout)
    TextView alarmLayout;
    @BindView(R.id.delete_layout)
    TextView deleteLayout;
    @BindView(R.id.managerLayout)
    LinearLayout managerLayout;
    @BindView(R.id.root)
    LinearLayout root;

    private final String logTag = "mainFrame";
    /**
     * Taken from the application in initSignal; logged out on each login broadcast, then logged
     * out and destroyed in onDestroy.
     */
    private AgoraAPIOnlySignal signal;
    /**
     * Set only from the "r" query parameter of a launch URI; a later intent without that parameter
     * leaves the old value in place.
     */
    private String source;
    /**
     * Set by showPage; the receiver, event handler and updateCenterDot read it so icons and the
     * center dot follow the visible tab.
     */
    int currentPosition;
    /**
     * Sub-page index handed to every fragment by showFragments; -1 means none, and switchTab
     * always passes -1.
     */
    int subPosition = -1;
    /**
     * Third-level index, handled the same way as subPosition, with -1 meaning none.
     */
    int thirdPosition = -1;
    /**
     * Holds the four tab fragments added by initFragments; showFragments matches them by
     * getPosition, not by list index.
     */
    private ArrayList<BaseHomeFragment> fragments = new ArrayList<BaseHomeFragment>();

    /**
     * Registered in initialize for two actions and unregistered in onDestroy; onReceive runs on
     * the main thread, so it can touch views directly.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e(logTag, "onReceive: ");
            if (intent.getAction().equals("com.telvito.person.update")) {
                updateTabIcons(currentPosition);
            } else if (intent.getAction().equals("com.telvito.login")) {
                if (isLoggedIn()) {
                    MyApplication.getInstance().syncLoginState();
                } else {
                    MyApplication.getInstance().logoutNim();
                }
                // The flag is reset before logging, so the analytics event is recorded once each
                // time the flag is set.
                if (pendingLoginEvent) {
                    pendingLoginEvent = false;
                    CommonUtils.logEvent(MainFrameActivity.this, "notlogin_morethantwo_login", "save");
                }
                updateTabIcons(currentPosition);
                // The signal session is logged out on any login change, whether the user is now
                // logged in or logged out.
                signal.logout();
                onUserChanged();
                // Re-fetches the profile of whichever user is current after the change; appending
                // "" turns the uid into a string.
                fetchProfile(MyApplication.getInstance().getCurrentUser().getUid() + "");
            }
        }

    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // 窗体样式
        setTheme(ThemeUtils.getThemeId(getApplicationContext()));
        // Window features must be requested before setContentView, which is why theme and window
        // setup come before super.onCreate and the layout.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFormat(PixelFormat.TRANSPARENT);// 支持透明
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_main);
        ButterKnife.bind(this);
        // initialize must run before handleIntent, because showPage needs the fragments list
        // filled and the icon views bound.
        initialize();
        handleIntent();
        fetchProfile(MyApplication.getInstance().getCurrentUser().getUid() + "");
    }

    /**
     * setIntent replaces the stored intent so that handleIntent, which reads getIntent, sees the
     * new extras instead of the original launch intent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent();
        refreshActions();
    }

    /**
     * Registers the receiver and the bus, creates the fragments and restores the birth dot;
     * initFragments must finish before any showPage call.
     */
    private void initialize() {
        initActions();

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.telvito.person.update");
        filter.addAction("com.telvito.login");
        registerReceiver(receiver, filter);
        ActivityNavigator.setup(this);
        initFragments();
        // Any exception from bus registration is ignored, so the activity still starts if the bus
        // rejects it.
        try {
            EventBus.getDefault().register(this);
        } catch (Exception e) {
        }
        // The birth dot's visibility persists across launches in UserPrefs; clickBirth clears it.
        bottomBirthDot.setVisibility(UserPrefs.isBirthDotVisible(this) ? View.VISIBLE : View.GONE);
        initSignal();
    }

    /**
     * main_gift opens the gift tab (position 2) and main_birth the birth tab (position 1).
     */
    @Subscribe
    public void onEvent(ApiResponse event) {
        if (event != null && event.getType().equals("main_gift")) {
            switchTab(2);
        } else if (event != null && event.getType().equals("main_birth")) {
            switchTab(1);
        } else if (event != null && event.getType().equals("maintab_update")) {
            // Posted to the UI thread because the event may be delivered on the thread that posted
            // it, as is the gift-dot update below.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateTabIcons(currentPosition);
                }
            });
        } else if (event != null && event.getType().equals("maintab_update_giftdot")) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateCenterDot();
                }
            });
        }
    }

    /**
     * Extras set all three positions first; a URI whose "intent" parameter holds JSON then
     * overrides them. Example: {"position":5,"subPosition":1} gives position 5, which the range
     * check resets to 0, with subPosition 1 and thirdPosition -1.
     */
    private void handleIntent() {
        Intent intent = getIntent();
        int type = intent.getIntExtra("type", -1);
        // Launches with type 1 are counted as alarm-notification opens in analytics; any other
        // value, including the default -1, logs nothing.
        if (type == 1) {
            
            Map<String, String> map = new HashMap<String, String>();
            map.put("type", "alarm");
            MobclickAgent.onEvent(getApplicationContext(), "LocalNotification", map);
        }
        // Without extras the positions default to 0, -1 and -1; only the JSON position below is
        // clamped to 0..3.
        currentPosition = intent.getIntExtra("position", 0);
        subPosition = intent.getIntExtra("subPosition", -1);
        thirdPosition = intent.getIntExtra("thirdPosition", -1);
        Uri uri = getIntent().getData();
        if (uri != null) {
            if (StringUtils.isNotEmpty(uri.getQueryParameter("r"))) {
                source = uri.getQueryParameter("r");
            }
            String jsonStr = uri.getQueryParameter("intent");
            if (StringUtils.isNotEmpty(jsonStr)) {
                try {
                    // The parameter value is URL-decoded once more before it is parsed as JSON.
                    jsonStr = URLDecoder.decode(jsonStr, "utf-8");
                    JSONObject jsonObject = new JSONObject(jsonStr);
                    // optInt without a fallback returns 0 when "position" is absent, so a JSON
                    // object lacking it opens tab 0.
                    currentPosition = jsonObject.optInt("position");
                    subPosition = jsonObject.optInt("subPosition", -1);
                    thirdPosition = jsonObject.optInt("thirdPosition", -1);
                    if (currentPosition > 3 || currentPosition < 0) {
                        currentPosition = 0;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        showPage(currentPosition, subPosition, thirdPosition);

        // A chat notification tap carries its messages in this extra; the first message's session
        // id opens a one-to-one chat through the app's imchat URI.
        ArrayList<IMMessage> messages = (ArrayList<IMMessage>) getIntent().getSerializableExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT");
        if (messages != null && messages.size() > 0) {
            Intent nimIntent = new Intent();
            nimIntent.setData(Uri.parse("constellation://imchat"));
            nimIntent.putExtra("account", messages.get(0).getSessionId());
            nimIntent.putExtra("customization", new DefaultP2PSessionCustomization());
            // SINGLE_TOP with CLEAR_TOP reuses an existing chat screen and removes the screens
            // above it instead of stacking another one.
            nimIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(nimIntent);
        }
    }

    /**
     * Adds all four fragments to the same container in a single transaction; afterwards they are
     * only shown or hidden, so each keeps its state across tab switches. The positions set here
     * must match the indexes used by switchTab, updateTabIcons and the click handlers.
     */
    private void initFragments() {
        homeFragment = NewMovementFragment.newInstance();
        birthFragment = ThreeFragment.newInstance();
        forumFragment = new ForumFragment();
        centerFragment = FourFragment.newInstance();
        homeFragment.setPosition(0);
        birthFragment.setPosition(1);
        forumFragment.setPosition(2);
        centerFragment.setPosition(3);
        fragments.add(homeFragment);
        fragments.add(birthFragment);
        fragments.add(forumFragment);
        fragments.add(centerFragment);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.container_layout, homeFragment);
        transaction.add(R.id.container_layout, birthFragment);
        transaction.add(R.id.container_layout, forumFragment);
        transaction.add(R.id.container_layout, centerFragment);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Home also clears the store notice.
     */
    @OnClick(R.id.bottomHomeLayout)
    public void clickHome(){
        switchTab(0);
        logTabClick("tab_main");
        setCurrentPage("store");
        MyApplication.getInstance().clearNotice(Notice.TYPE_STORE);
        onTabClicked();
    }
    
    /**
     * The birth dot is hidden both on screen and in UserPrefs, so initialize keeps it hidden on
     * later launches.
     */
    @OnClick(R.id.bottomBirthLayout)
    public void clickBirth(){
        logTabClick("tab_birth");
        setCurrentPage("birth");
        switchTab(1);
        bottomBirthDot.setVisibility(View.GONE);
        UserPrefs.setBirthDotVisible(this, false);
        onTabClicked();
    }
    
    /**
     * Does not switch tabs: it opens the cached activity URL if one exists, and updateTabIcons
     * always draws this icon as unselected.
     */
    @OnClick(R.id.bottomActivityLayout)
    public void clickActivity(){
        String linkUrl = TabCacheManager.getInstance().getActivityTabUrl();

        if (!TextUtils.isEmpty(linkUrl)) {
            openLink(linkUrl);
        }
        onTabClicked();
    }
    
    /**
     * The gift dot is hidden only on screen; unlike the birth dot, nothing is saved.
     */
    @OnClick(R.id.bottomGiftLayout)
    public void clickGift(){
        logTabClick("tab_gift");
        bottomGiftDot.setVisibility(View.GONE);
        switchTab(2);
        onTabClicked();
    }
    
    @OnClick(R.id.bottomCenterLayout)
    public void clickCenter(){
        
        logTabClick("tab_center");
        setCurrentPage("uc");
        bottomCenterDot.setVisibility(View.GONE);
        switchTab(3);
        onTabClicked();
    }

    /**
     * While the center tab is visible the dot is hidden. Otherwise the message count, IM count and
     * stored center count are added, so 2 + 0 + 1 = 3 shows the dot and 0 in all three hides it.
     */
    public void updateCenterDot() {
        if (currentPosition == 3) {
            bottomCenterDot.setVisibility(View.GONE);
            return;
        }
        int num = MyApplication.getInstance().getNoticeCount(Notice.TYPE_MESSAGE)
                + MyApplication.getInstance().getNoticeCount(Notice.TYPE_IM)
                + UserPrefs.getCenterNoticeCount(MainFrameActivity.this);
        if (bottomCenterDot != null)
            bottomCenterDot.setVisibility(num == 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * Single entry point for tab changes: the position is stored first so the receiver, bus
     * handler and updateCenterDot see it, then icons and fragment visibility are redrawn.
     */
    private void showPage(int position, int subPos, int thirdPos) {
        currentPosition = position;
        updateTabIcons(position);
        showFragments(position, subPos, thirdPos);
    }

    private void switchTab(int position) {
        showPage(position, -1, -1);
    }

    /**
     * Every fragment gets the sub and third positions, not only the shown one. The fragment whose
     * getPosition equals position is shown and gets onShow, and the others are hidden and get
     * onHide, so a position outside 0..3 hides all four.
     */
    private void showFragments(int position, int subPos, int thirdPos) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.size(); i++) {
            BaseHomeFragment fragment = fragments.get(i);
            fragment.setSubPosition(subPos);
            fragment.setThirdPosition(thirdPos);
            if (fragment.getPosition() == position) {
                transaction.show(fragment);
                fragment.onShow();
            } else {
                transaction.hide(fragment);
                fragment.onHide();
            }
        }
        transaction.commitAllowingStateLoss();
    }

    /**
     * The parameter shadows the field; TabCacheManager picks each icon by name and a selected
     * flag, so only the tab equal to the argument is drawn as selected.
     */
    private void updateTabIcons(int currentPosition) {
        TabCacheManager tabCacheManager = TabCacheManager.getInstance();
        tabCacheManager.setTabIcon(bottomHomeIcon, currentPosition == 0, "home");
        tabCacheManager.setTabIcon(bottomBirthIcon, currentPosition == 1, "birth");
        tabCacheManager.setTabIcon(bottomGiftIcon, currentPosition == 2, "gift");
        tabCacheManager.setTabIcon(bottomCenterIcon, currentPosition == 3, "center");
        tabCacheManager.setTabIcon(bottomActivityIcon, false, "activity");
    }

    /**
     * All teardown steps share one try block, so an exception from any step skips every step after
     * it; for example, if unregisterReceiver throws, the bus, RTC engine and signal are not
     * released.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            unregisterReceiver(receiver);
            EventBus.getDefault().unregister(this);
            MyApplication.getInstance().syncOperations();
            RtcEngine.destroy();
            signal.logout();
            signal.destroy();
        } catch (Exception e) {
        }
    }

    private void initSignal() {
        signal = MyApplication.getInstance().getAgoraSignal();
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshActions();
    }

    /**
     * Responses that arrive after the activity is finishing, null responses and errors are all
     * dropped; only a response with non-null info is saved to UserPrefs.
     */
    private void fetchProfile(String puid) {
        ApiClient.getProfile(puid == null ? "" : puid, new ApiCallback<ProfileResult>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(int httpStatus, ProfileResult response) {
                if (isFinishing()) {
                    return;
                }
                if (response == null) {
                    return;
                }

                if (response.getInfo() != null) {
                    UserPrefs.saveProfileInfo(response.getInfo());
                }
            }

            @Override
            public void onError(ApiException exception) {
            }
        });
    }
}
