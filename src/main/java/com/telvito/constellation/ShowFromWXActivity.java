/*
 * Handles a message opened from WeChat. It parses the "showmsg_message" extra into a sender and a
 * message type, then asks the user to agree or refuse in a dialog. On agreement, type 1 adds the
 * sender as a person, type 2 replies over WeChat, and any other type opens the splash screen. The
 * activity finishes after a refusal, after a parse failure and right after any action starts, and
 * page time is reported to analytics between resume and pause.
 */
package com.telvito.constellation;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.telvito.constellation.Activity.SplashActivity;
import com.telvito.constellation.manager.PersonLoader;
import com.telvito.constellation.api.WeChatMessage;
import com.telvito.constellation.api.ApiException;
import com.telvito.constellation.dao.BirthDao;
import com.telvito.constellation.entity.Person;
import com.telvito.constellation.utils.AlertHelper;
import com.telvito.constellation.utils.DialogHelper;
import com.telvito.constellation.utils.ThemeUtils;
import com.telvito.constellation.utils.WeChatHelper;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class ShowFromWXActivity extends Activity {
    /**
     * Name under which analytics records this page's start and end.
     */
    String pageName = "ShowFromWXActivity";
    private Person sender;
    private int msgType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme has to be set before super.onCreate and setContentView so that the layout is
        // inflated with it.
        setTheme(ThemeUtils.getThemeId(getApplicationContext()));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.show_from_wx);
        showConfirmDialog();
    }

    private void showConfirmDialog() {
        String title = getIntent().getStringExtra("showmsg_title");
        String message = getIntent().getStringExtra("showmsg_message");
        WeChatMessage sr = null;
        // Parse errors are printed and leave sr null, which the check just below handles.
        try {
            sr = WeChatHelper.getInstance(ShowFromWXActivity.this, true)
                    .parseMessage(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Without a parsed message there is nothing to offer, so the activity closes.
        if (sr == null) {
            System.out.println("Resp is null//////////////");
            finish();
            return;
        }
        sender = sr.getPerson();
        msgType = sr.getType();
        String prompt;
        if (msgType == 1) {
            prompt = "你的好友" + sr.getPerson().getName()
                    + "已告诉Ta的生日，是否添加？";
        } else if (msgType == 2) {
            prompt = "你的好友想加入你的生日，是否通过微信告诉Ta?";
        } else {
            // Any type other than 1 or 2 gets an upgrade prompt, and agreeing to it leads to the
            // splash screen in handleAction.
            prompt = "生日管家客户端版本过低，无法处理此消息，请升级到最新版";
        }
        // One listener serves both buttons. The negative button closes the screen, and any other
        // button runs the action.
        DialogHelper.DialogClickListener listener = new DialogHelper.DialogClickListener() {
            @Override
            public void onClick(int button) {
                if (button == DialogInterface.BUTTON_NEGATIVE) {
                    finish();
                } else {
                    handleAction();
                }
            }
        };
        AlertHelper.showDialog(this, prompt, "同意", listener, "拒绝",
                listener);
    }

    private void handleAction() {
        switch (msgType) {
            case 1:
                // finish() below runs right after this call returns, so the callbacks may fire
                // after the activity is gone. That is why they use the application context for
                // their toasts.
                PersonLoader.getInstance().addPerson(sender,
                        new PersonLoader.Callback() {
                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onSuccess(
                                    ArrayList<String> errorList) {
                                // The local birthday data is refreshed only when the add succeeds.
                                // An error is shown.
                                BirthDao.getInstance().refresh();
                                Toast.makeText(getApplicationContext(), "添加成功",
                                        Toast.LENGTH_SHORT).show();
                            }


                            @Override
                            public void onError(
                                    ApiException e) {
                                Toast.makeText(getApplicationContext(), e.getMessage(),
                                        Toast.LENGTH_SHORT).show();
                            }

                        });
                break;
            case 2:
                WXAPIFactory.createWXAPI(
                        ShowFromWXActivity.this,
                        "YOUR_WECHAT_APP_ID", false);
                WeChatHelper.getInstance(ShowFromWXActivity.this, true)
                        .reply(1);
                break;
            default:
                Intent i = new Intent(ShowFromWXActivity.this,
                        SplashActivity.class);
                // NEW_TASK starts the splash screen in its own task. NO_USER_ACTION keeps this
                // launch from being treated as the user leaving the current screen.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                startActivity(i);
                break;
        }
        // Reached for every type, so the screen closes once the action has started.
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause under the same name, so each visit to this page is
        // timed.
        MobclickAgent.onPageStart(pageName);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(pageName);
    }

}
