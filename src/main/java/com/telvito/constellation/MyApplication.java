/*
 * Sets up the app process at start: the image cache, the local database, the IM, push and
 * analytics SDKs, a sync account and activity tracking, and keeps one static instance that other
 * code reaches through getInstance. IM login runs as a chain. syncLoginState or loginIm either use
 * stored credentials or fetch new ones from the API. loginNim then signs in after a delay, clears
 * the credentials on failure and retries once through a refreshed account on code 302. The
 * lifecycle callbacks keep a started-activity count that drives the background flag, and record
 * the current activity that the incoming-message observer checks before it raises red dots and an
 * in-app chat notice.
 */
package com.telvito.constellation;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.kf5.sdk.system.b.a_2;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.model.session.SessionEventListener;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderTip;
import com.netease.nim.uikit.common.adapter.CustomAttachParser;
import com.netease.nim.uikit.common.adapter.CustomAttachment;
import com.netease.nim.uikit.common.adapter.CustomRecentCustomization;
import com.netease.nim.uikit.common.adapter.MsgViewHolderCustom;
import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.telvito.constellation.api.parser.ResultLoader;
import com.telvito.constellation.api.ChatMasterInfo;
import com.telvito.constellation.api.ConfigResult;
import com.telvito.constellation.api.ApiCallback;
import com.telvito.constellation.api.ApiResponse;
import com.telvito.constellation.api.ApiClient;
import com.telvito.constellation.api.ApiException;
import com.telvito.constellation.dao.BirthDao;
import com.telvito.constellation.e.ImageCacheManager;
import com.telvito.constellation.entity.Notice;
import com.telvito.constellation.entity.Reminder;
import com.telvito.constellation.entity.Person;
import com.telvito.constellation.entity.CurrentUser;
import com.telvito.constellation.entity.ChatNotification;
import com.telvito.constellation.service.ActionService;
import com.telvito.constellation.utils.TextFileHelper;
import com.telvito.constellation.utils.CurrentActivityHolder;
import com.telvito.constellation.utils.AppKeyUtils;
import com.telvito.constellation.utils.UserPrefs;
import com.telvito.constellation.utils.StringUtils;
import com.telvito.constellation.utils.CommonUtils;
import com.telvito.constellation.utils.ConfigUtils;
import com.telvito.constellation.view.NoticeDisplayer;
import com.telvito.constellation.action.ActionMessage;
import com.telvito.constellation.action.ActionParser;
import com.telvito.tracker.EventTracker;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import io.agora.AgoraAPIOnlySignal;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.litepal.LitePal;

public class MyApplication extends MultiDexApplication {
    /**
     * Set in onCreate, so getInstance returns null if it is called before the Application has been
     * created.
     */
    private static MyApplication instance;
    // 内存缓存大小
    private static int memoryCacheSize = 10485760;
    // 缓存图片类型
    private static Bitmap.CompressFormat cacheCompressFormat = Bitmap.CompressFormat.PNG;
    // 缓存图片质量
    private static int cacheCompressQuality = 100;

    private String TAG = MyApplication.class.getName();
    public static boolean isDevMode = false;
    public static boolean isTestMode = false;
    private boolean isDebugBuild = false;
    private boolean isImBound = false;
    // 是否处于后台状态，true代表处于后台 与 activityCount配合使用
    private boolean inBackground = false;
    private boolean isNotifyEnabled = false;
    private boolean isFirstLaunch = false;

    private boolean isSupported;
    /**
     * Set on the first refresh attempt and never reset in this class, so fetchAccountAndLoginRetry
     * sends its request at most once per process.
     */
    private boolean loginRetried;

    public static int TAB_HOME = 0;
    public static int TAB_CONSULT = 1;
    public static int TAB_MINE = 2;
    public static int TAB_NONE = 0;

    public static MyApplication getInstance() {
        return instance;
    }

    /**
     * Holds the counts and dot flags behind hasDot, getNoticeCount, setCount and the clear
     * methods. setNotice can replace it, even with null, which is why each of those wrappers
     * checks for null.
     */
    private Notice notice = new Notice();
    private HashMap<String, Object> extras = new HashMap<>();
    private HashMap<String, String> stringExtras = new HashMap<>();
    private ArrayList<Reminder> cachedReminders = new ArrayList<Reminder>();
    private Typeface typeface;
    private int unused = 0;

    public void setNotice(Notice notice) {
        this.notice = notice;
    }

    public boolean isForeground = false;
    public boolean isLoggedIn = false;
    private boolean isInitialized = false;
    public ArrayList<String> tabNames = new ArrayList<String>();

    @Override
    public void onCreate() {
        super.onCreate();
        final DisplayMetrics dm = getResources().getDisplayMetrics();
        // Setting scaledDensity to density makes sp sizes scale exactly like dp, so text in this
        // resources object no longer follows the system font-size setting.
        dm.scaledDensity = dm.density;
        instance = this;

        initImageCache();
        //Litepal
        LitePal.initialize(this);

        //NIM
        NIMClient.init(this, null, AppKeyUtils.getSdkOptions(this));

        a_2.a(this.getApplicationContext());

        // 是否是开发模式
        isDebugBuild = UserPrefs.isDevMode(this.getApplicationContext());

        isSupported = CommonUtils.checkSupport(0);

        // Push, the sync account and the lifecycle callbacks are set up in every process, before
        // the process check.
        initUmeng();
        initSyncAccount();
        registerActivityCallbacks();

        com.channel.packer.data.ChannelInfo channel = ConfigUtils.getChannelInfo(this.getApplicationContext());
        // When no channel info is found, the analytics channel falls back to "2000".
        String channelString = channel == null ? "2000" : channel.getChannel();
        MobclickAgent.UMAnalyticsConfig config = new MobclickAgent.UMAnalyticsConfig(this.getApplicationContext(), "YOUR_UMENG_APPKEY", channelString);
        MobclickAgent.startWithConfigure(config);

        //判断进程
        String process = CommonUtils.getProcessName(this, android.os.Process.myPid());
        // Only the process whose name equals the package name counts as main. A null name from the
        // lookup also skips the IM UI setup.
        boolean isMainProcess = (process != null) && process.equals("com.telvito.constellation");
        if (isMainProcess) {
            initIm();
        }

        // Runs in every process, whatever the result of the check above.
        initAgora();
    }


    /**
     * Stays null if initAgora caught an exception, so getAgoraSignal can return null.
     */
    private AgoraAPIOnlySignal agoraSignal;

    public AgoraAPIOnlySignal getAgoraSignal() {
        return agoraSignal;
    }

    private void initAgora() {
        String appid = getString(R.string.agora_app_id);
        try {
            // Binds the signalling client to this Application with the app id from resources. Any
            // exception is only logged and leaves agoraSignal null.
            agoraSignal = AgoraAPIOnlySignal.getInstance(MyApplication.this, appid);
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    private void initImageCache() {
        // One eighth of the maximum heap, in kilobytes. For example, a 256 MB heap (268435456
        // bytes) gives 268435456 / 1024 / 8 = 32768.
        memoryCacheSize = (int) ((Runtime.getRuntime().maxMemory() / 1024) / 8);
        ImageCacheManager.getInstance().init(this, "365Shengri/ImageCache", memoryCacheSize, cacheCompressFormat, cacheCompressQuality,
                ImageCacheManager.CacheType.MEMORY);
    }

    /**
     * Delegates to UserPrefs on every call and keeps no copy here. isLoggedIn and the IM login
     * code all read the user through this method.
     */
    public CurrentUser getCurrentUser() {
        return UserPrefs.getCurrentUser(getApplicationContext());
    }

    /**
     * Called only from the main process in onCreate, after NIMClient.init has run, which the
     * NimUIKit calls here build on.
     */
    private void initIm() {
        // 初始化UIKit模块
        NimUIKit.init(this);
        // 耳机的会话

        NimUIKit.setEarPhoneModeEnable(false);
        // 注册 实现自定义消息的解析器
        NIMClient.getService(MsgService.class).registerCustomAttachmentParser(new CustomAttachParser());

        // add 实现自定义消息的 ViewHolder
        NimUIKit.registerMsgItemViewHolder(CustomAttachment.class, MsgViewHolderCustom.class);
        NimUIKit.registerTipMsgViewHolder(MsgViewHolderTip.class);

        // 设置最近联系人的消息为自定义消息
        NimUIKitImpl.setRecentCustomization(new CustomRecentCustomization());

        // 监听收到的消息
        observeIncomingMessages(true);

        // 启动听NotificationBar状态监听
        NIMClient.toggleNotification(true);

        // A tap on an avatar opens the sender's homepage. Ack taps and long presses do nothing.
        NimUIKit.setSessionListener(new SessionEventListener() {

            @Override
            public void onAvatarClicked(Context context, IMMessage message) {
                if (message == null)
                    return;
                // The sender's IM account id is looked up on the server in openHomepage before any
                // screen opens.
                openHomepage(context, message.getFromAccount());
            }

            @Override
            public void onAckMsgClicked(Context context, IMMessage message) {
                return;
            }

            @Override
            public void onAvatarLongClicked(Context context, IMMessage message) {

            }
        });
    }

    /**
     * 注册收到消息的监听：不在聊天页面时更新红点并显示私聊通知
     *
     * @param register
     */
    private void observeIncomingMessages(boolean register) {
        // register is passed straight through to observeReceiveMessage, and initIm calls this
        // method with true.
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(new Observer<List<IMMessage>>() {
            @Override
            public void onEvent(List<IMMessage> messages) {
                // CurrentActivityHolder is set by the lifecycle callbacks. While the last created
                // or resumed activity is a chat screen, incoming messages raise no dots and no
                // notice.
                Activity activity = CurrentActivityHolder.getInstance().getActivity();
                if (activity instanceof ChatMessageActivity)
                    return;
                if (activity instanceof IMChatActivity)
                    return;
                // An empty batch changes nothing.
                if (messages.size() > 0) {
                    // Counts are set to 1, not incremented, so repeated batches leave the IM, consult-me
                    // and my-consult counts at 1.
                    MyApplication.getInstance().setCount(Notice.TYPE_CONSULTME, 1);
                    MyApplication.getInstance().setCount(Notice.TYPE_MYCONSULT, 1);
                    // Each count change is followed by an EventBus post, so subscribed screens can
                    // redraw their dots.
                    EventBus.getDefault().post(new ApiResponse("REDDOT_CONSULTME"));
                    EventBus.getDefault().post(new ApiResponse("REDDOT_MYCONSULT"));
                    MyApplication.getInstance().setCount(Notice.TYPE_IM, 1);
                    EventBus.getDefault().post(new ApiResponse("maintab_update_giftdot"));
                    // Only the newest message of the batch is shown. For example, a batch of three
                    // shows messages.get(2) as "nick:content" with a duration of 2500.
                    IMMessage message = messages.get(messages.size() - 1);
                    ChatNotification notification = new ChatNotification();
                    notification.setDuration(2500L);
                    notification.setTitle("私聊信息");
                    notification.setContent(message.getFromNick() + ":" + message.getContent());
                    notification.setSessionId(message.getSessionId());
                    NoticeDisplayer.getInstance().show(notification);
                }
            }
        }, register);
    }

    /**
     * Does nothing for an empty account id or a null server result. API errors are ignored as
     * well, so a failed lookup opens no screen.
     */
    private void openHomepage(final Context context, String accid) {
        if (TextUtils.isEmpty(accid))
            return;
        ApiClient.getMasterInfoByAccid(accid, "", new ApiCallback<ChatMasterInfo>() {

            @Override
            public void onComplete(int statusCode, ChatMasterInfo info) {
                if (info == null)
                    return;
                Intent intent = new Intent(context, HomepageActivity.class);
                // HomepageActivity receives the app uid from the server result as a string, not
                // the IM account id.
                intent.putExtra("uid", String.valueOf(info.getUid()));
                context.startActivity(intent);

            }

            @Override
            public void onPreExecute() {

            }

            @Override
            public void onException(ApiException e) {

            }
        });
    }

    /**
     * Runs only for a logged-in user. If no IM login has been recorded for this uid, login starts
     * at once. Otherwise the server's IM config is fetched first, and login happens only when the
     * result asks for it.
     */
    public void syncLoginState() {
        if (!isLoggedIn())
            return;
        // The uid becomes a string because the per-user IM login flag is keyed that way, which
        // matches the key written in loginNim.
        String uid = String.valueOf(getCurrentUser().getUid());
        if (!UserPrefs.hasImLogin(uid)) {
            loginIm();
            return;
        }
        ApiClient.getImConfig(new ApiCallback<ConfigResult>() {

            @Override
            public void onComplete(int statusCode, ConfigResult result) {
                if (result == null)
                    return;
                // Each config is stored under its key as JSON text. A null or empty map stores
                // nothing, but the shouldLogin check below still runs.
                if (result.getConfigs() != null && result.getConfigs().size() > 0) {
                    HashMap<String, JSONObject> configs = result.getConfigs();
                    for (String key : configs.keySet()) {
                        UserPrefs.saveConfig(key, configs.get(key).toString());
                    }
                }
                if (result.shouldLogin()) {
                    loginIm();
                }

            }

            @Override
            public void onPreExecute() {

            }

            @Override
            public void onException(ApiException e) {

            }
        });
    }

    // 登录
    public void loginIm() {
        // IM login is tied to the app user, so nothing happens without an app login token.
        if (!isLoggedIn())
            return;
        String account = UserPrefs.getImAccount();
        String token = UserPrefs.getImToken();
        // If either value is missing, both are fetched again together instead of mixing an old
        // value with a new one.
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(token)) {
            fetchAccountAndLogin();
        } else {
            LoginInfo info = new LoginInfo(account, token);
            loginNim(info);
        }
    }

    // 拉取并login
    private void fetchAccountAndLogin() {
        // Stores the new accid and token before logging in, so a later loginIm can reuse them. A
        // null response leaves the stored values as they are and ends the chain.
        ApiClient.getImAccount(new ApiCallback<ApiResponse>() {

            @Override
            public void onComplete(int statusCode, ApiResponse response) {
                if (response == null)
                    return;
                UserPrefs.setImAccount(response.getString("accid"));
                UserPrefs.setImToken(response.getString("token"));
                LoginInfo info = new LoginInfo(response.getString("accid"), response.getString("token"));
                loginNim(info);
            }

            @Override
            public void onPreExecute() {

            }

            @Override
            public void onException(ApiException e) {

            }
        });
    }

    private void fetchAccountAndLoginRetry() {
        // Stops a retry loop: a second 302 after the refreshed login returns here without a
        // request.
        if (loginRetried) {
            return;
        } else {
            loginRetried = true;
        }
        // Uses refreshImAccount rather than getImAccount, then stores the result and logs in just
        // as fetchAccountAndLogin does.
        ApiClient.refreshImAccount(new ApiCallback<ApiResponse>() {

            @Override
            public void onComplete(int statusCode, ApiResponse response) {
                if (response == null)
                    return;
                UserPrefs.setImAccount(response.getString("accid"));
                UserPrefs.setImToken(response.getString("token"));
                LoginInfo info = new LoginInfo(response.getString("accid"), response.getString("token"));
                loginNim(info);
            }

            @Override
            public void onPreExecute() {

            }

            @Override
            public void onException(ApiException e) {

            }
        });
    }

    public void loginNim(final LoginInfo loginInfo) {
        // Login is posted to the main looper with a 3000 ms delay. It therefore runs on the main
        // thread about three seconds after the call, whatever thread made the call.
        Handler handler = new Handler(getMainLooper());
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                NIMClient.getService(AuthService.class).login(loginInfo)
                        .setCallback(new RequestCallbackWrapper<LoginInfo>() {

                            @Override
                            public void onResult(int code, LoginInfo result, Throwable throwable) {
                                // On success the UIKit gets the account, and the IM login is
                                // recorded against the app user's uid, read again at callback
                                // time. The com.telvito.nimlogin broadcast then tells listeners.
                                if (code == 200) {
                                    NimUIKit.setAccount(loginInfo.getAccount());
                                    UserPrefs.setImLogin(String.valueOf(getCurrentUser().getUid()), true);
                                    Intent intent = new Intent();
                                    intent.setAction("com.telvito.nimlogin");
                                    MyApplication.this.sendBroadcast(intent);
                                } else {
                                    // Any failure clears the stored credentials, so the next
                                    // loginIm fetches fresh ones, and the error code is sent to
                                    // analytics.
                                    UserPrefs.removeImAccount("accid");
                                    UserPrefs.removeImToken("token");
                                    MobclickAgent.onEvent(MyApplication.getInstance(), "wangyiLoginFailed", "errorCode:" + code);
                                }
                                // Code 302 takes both branches. The credentials are cleared above,
                                // then one retry runs through refreshImAccount and loginNim. If
                                // that retry also gets 302, the credentials are only cleared,
                                // because loginRetried is already set.
                                if (code == 302) {
                                    fetchAccountAndLoginRetry();
                                }
                            }
                        });
            }

        }, 3000);
    }

    /**
     * Also clears the stored IM credentials, so the next loginIm fetches new ones from the API.
     */
    public void logoutNim() {
        NIMClient.getService(AuthService.class).logout();
        UserPrefs.removeImAccount("accid");
        UserPrefs.removeImToken("token");
    }

    /**
     * Becomes true when the started-activity count reaches zero and false on any activity start.
     * setInBackground can also set it directly.
     */
    public boolean isInBackground() {
        return inBackground;
    }

    public void setInBackground(boolean b) {
        this.inBackground = b;
    }

    public boolean isNotifyOn() {
        return isNotifyEnabled;
    }

    public void setNotifyOn(boolean isNotifyOn) {
        this.isNotifyEnabled = isNotifyOn;
    }

    public Person getProfile() {
        return UserPrefs.getProfile(getApplicationContext());
    }

    /**
     * Logged in means the stored user has a non-empty token. Every IM login method returns early
     * otherwise.
     */
    public boolean isLoggedIn() {
        return !TextUtils.isEmpty(getCurrentUser().getToken());
    }


    private void initPush() {
        UMConfigure.init(this, 1, "YOUR_UMENG_MESSAGE_SECRET");
        final PushAgent mPushAgent = PushAgent.getInstance(getApplicationContext());
        // When registration succeeds, the device token is uploaded to EventTracker with a "umeng:"
        // prefix. An empty token or a failure uploads nothing.
        mPushAgent.register(new IUmengRegisterCallback() {

            @Override
            public void onSuccess(String deviceToken) {
                if (StringUtils.isNotEmpty(deviceToken)) {
                    EventTracker.upload(getApplicationContext(), "umeng:" + deviceToken);
                }
            }

            @Override
            public void onFailure(String code, String desc) {
            }
        });
        // A click is tracked and its custom payload parsed into an ActionMessage, which
        // ActionService runs. A dismissal is only tracked.
        UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler() {
            @Override
            public void dealWithCustomAction(Context context, UMessage msg) {
                if (msg == null) return;
                try {
                    if (msg.clickOrDismiss) {
                        UTrack.getInstance(getApplicationContext()).trackMsgClick(msg);
                        String custom = msg.custom;
                        Intent intent = new Intent();
                        intent.setClass(context, ActionService.class);
                        ActionMessage action = ActionParser.parse(custom);
                        // A payload that does not parse stops here. The click has already been
                        // tracked, but no service starts.
                        if (action == null) return;
                        intent.putExtra("action", action);
                        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startService(intent);
                    } else {
                        UTrack.getInstance(getApplicationContext()).trackMsgDismissed(msg);
                    }
                } catch (Exception e) {
                }
            }
        };
        mPushAgent.setNotificationClickHandler(notificationClickHandler);
    }

    /**
     * Loads the font from assets on the first call and returns the same Typeface on every later
     * call.
     */
    public Typeface getAppTypeface() {
        if (typeface == null) {
            typeface = Typeface.createFromAsset(getAssets(), "fonts/Helvetica_neue_thin.ttf");
        }
        return typeface;
    }

    /**
     * True when any of the given types shows a dot. For example, hasDot(TYPE_IM, TYPE_MYCONSULT)
     * is true if only TYPE_MYCONSULT shows one. No types, or a null notice, give false.
     */
    public boolean hasDot(int... type) {
        if (notice == null)
            return false;
        boolean flag = false;
        for (int p : type) {
            if (notice.showDot(p)) {
                flag = true;
                continue;
            }
        }
        return flag;
    }

    public int getNoticeCount(int p) {
        if (notice == null)
            return 0;
        return notice.getNoticeCount(p);
    }

    public void clearNotice(int p) {
        if (notice != null)
            notice.clearNotice(p);
    }

    public void clearDot(int p) {
        if (notice != null)
            notice.clearDot(p);
    }

    /**
     * Replaces the count for that type rather than adding to it. observeIncomingMessages relies on
     * this when it sets 1.
     */
    public void setCount(int type, int count) {
        if (notice != null)
            notice.setCount(type, count);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    public void initUmeng() {
        initPush();
    }

    /**
     * Started activities minus stopped ones, so zero means no activity is visible. Only the
     * lifecycle callbacks change it.
     */
    private int activityCount = 0;

    public void initSyncAccount() {
        // The ContentResolver sync settings below need an account to attach to. The authority
        // string must be the same in all three calls.
        Account account = new Account("birthdayplus", "com.telvito.constellation.type");
        AccountManager accountManager = (AccountManager) getSystemService(ACCOUNT_SERVICE);
        accountManager.addAccountExplicitly(account, null, null);
        //设置同步账户允许同步
        ContentResolver.setIsSyncable(account, "com.telvito.constellation.provider", 1);
        //设置同步账号可以自动更新
        ContentResolver.setSyncAutomatically(account, "com.telvito.constellation.provider", true);
        //设置周期性数据同步
        ContentResolver.addPeriodicSync(account, "com.telvito.constellation.provider", new Bundle(), 240);
    }

    private void registerActivityCallbacks() {
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {

            @Override
            public void onActivityStopped(Activity activity) {
                // Reaching zero marks the app as backgrounded. The IM chatting account is set to
                // none, and the time is saved in UserPrefs.
                activityCount--;
                if (activityCount == 0) {
                    NIMClient.getService(MsgService.class).setChattingAccount(MsgService.MSG_CHATTING_ACCOUNT_NONE,
                            SessionTypeEnum.None);
                    inBackground = true;
                    UserPrefs.setLastBackgroundTime(getApplicationContext(), System.currentTimeMillis());
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // Any start brings the app to the foreground. The chatting account is set to "all"
                // and inBackground is cleared, which mirrors the stopped branch.
                activityCount++;
                if (activityCount > 0) {
                    NIMClient.getService(MsgService.class).setChattingAccount("all", SessionTypeEnum.None);
                    inBackground = false;
                }

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Updated on create and resume and never cleared here, so the holder keeps the
                // last such activity, which observeIncomingMessages checks.
                CurrentActivityHolder.getInstance().setActivity(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }

            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
                CurrentActivityHolder.getInstance().setActivity(activity);
            }

        });
    }

    // 同步操作
    public void syncOperations() {
        // Sends operations of every type (OPER_ALL) from BirthDao in a single upload, then flushes
        // the tracker.
        EventTracker.upload(getApplicationContext(), BirthDao.getInstance().getOperations(BirthDao.OperType.OPER_ALL));
        EventTracker.flush(getApplicationContext());
    }

    public ArrayList<Reminder> getCachedReminders() {
        return cachedReminders;
    }

    public void setCachedReminders(ArrayList<Reminder> arr) {
        // Stores the given list itself, so later changes the caller makes to it show up here.
        cachedReminders = arr;
    }

    public void loadFestivals(ResultLoader.ResultCallback callback) {
        // Reads the bundled festival.json as text, and ResultLoader parses it and reports through
        // callback.
        String data = TextFileHelper.readAssetText(getApplicationContext(), "festival.json");
        ResultLoader loader = new ResultLoader(data);
        loader.load(callback);
    }
}
