/*
 * Runs a Chinese-zodiac pairing screen. The user picks a zodiac sign and a gender for two people:
 * genders through ChoiceDialog, signs through a full-screen grid popup. The picks are stored in
 * two Contact objects, where -1 means nothing has been chosen yet. The start button checks both
 * people. If both are complete, it shrinks and hides the front panel, and only when that animation
 * ends does fetchMatch write the title and ask Api for the match. The match score and description
 * then appear in the result views.
 */
package com.telvito.constellation.Activity;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telvito.constellation.R;
import com.telvito.constellation.Utils.ChoiceDialog;
import com.telvito.constellation.Utils.DialogCallbacks;
import com.telvito.constellation.api.Api;
import com.telvito.constellation.api.ApiCallback;
import com.telvito.constellation.api.ApiException;
import com.telvito.constellation.model.Contact;
import com.telvito.constellation.model.ResponseData;

import java.util.ArrayList;

public class ShengxiaoActivity extends BaseActivity {

    String tag = "ShengxiaoActivity";
    /**
     * Parallel to zodiacIcons: position i in both arrays describes the same sign, and that
     * position is the zodiac index sent to the server.
     */
    private String[] zodiacNames = new String[]{"鼠", "牛", "虎", "兔", "龙", "蛇", "马", "羊", "猴", "鸡", "狗", "猪"};
    private int[] zodiacIcons = new int[]{R.drawable.icon_shu, R.drawable.icon_niu, R.drawable.icon_hu, R.drawable.icon_tu, R.drawable.dragon, R.drawable.icon_she, R.drawable.icon_ma, R.drawable.icon_yang, R.drawable.icon_hou, R.drawable.icon_ji, R.drawable.icon_gou, R.drawable.icon_zhu
    };
    private PopupWindow popupWindow;
    /**
     * Filled by setupViews, which appends without clearing, so setupViews must run only once per
     * activity. The grid adapter and the picker both read it.
     */
    private ArrayList<ZodiacItem> zodiacItems = new ArrayList<ZodiacItem>();
    private Contact firstProfile;
    private Contact secondProfile;

    /**
     * Holds the last non-null response from getZodiacMatch.
     */
    ResponseData matchResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shengxiao_container);
        setTitle("生肖配对");
        setupViews();
    }

    public void setupViews() {
        // The bound of 12 matches the length of both arrays. Each item's index equals its list
        // position, which onItemClick relies on.
        for (int i = 0; i < 12; i++) {
            ZodiacItem it = new ZodiacItem();
            it.iconRes = zodiacIcons[i];
            it.index = i;
            it.name = zodiacNames[i];
            zodiacItems.add(it);
        }
        firstProfile = new Contact();
        secondProfile = new Contact();
        // -1 stands for "not chosen" in both gender and zodiac, and the begin button tests for
        // exactly that value.
        firstProfile.setGender(-1);
        secondProfile.setGender(-1);
        firstProfile.setZodiac(-1);
        secondProfile.setZodiac(-1);
        final View frontView = findViewById(R.id.front);
        final TextView zuoshang_title = (TextView) findViewById(R.id.zuoshang_title);
        final TextView zuoshang_content = (TextView) findViewById(R.id.zuoshang_content);
        final TextView zuoxia_title = (TextView) findViewById(R.id.zuoxia_title);
        final TextView zuoxia_content = (TextView) findViewById(R.id.zuoxia_content);
        final TextView youshang_title = (TextView) findViewById(R.id.youshang_title);
        final TextView youshang_content = (TextView) findViewById(R.id.youshang_content);
        final TextView youxia_title = (TextView) findViewById(R.id.youxia_title);
        final TextView youxia_content = (TextView) findViewById(R.id.youxia_content);
        zuoshang_title.setText("生肖");
        zuoxia_title.setText("性别");
        youshang_title.setText("生肖");
        youxia_title.setText("性别");
        zuoshang_content.setText("选择生肖");
        zuoxia_content.setText("选择性别");
        youshang_content.setText("选择生肖");
        youxia_content.setText("选择性别");


        zuoxia_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chosen option index becomes the gender value: 0 for the first option (女), 1
                // for the second (男). fetchMatch reads 1 as male and anything else as female.
                ChoiceDialog.showChoice(ShengxiaoActivity.this, "选择性别", new String[]{"女", "男"}, new DialogCallbacks.ChoiceCallback() {
                    @Override
                    public void onChoice(int index) {
                        // A cancelled dialog leaves the earlier selection and label unchanged.
                        if (index != ChoiceDialog.CANCELLED) {
                            zuoxia_content.setText(index == 0 ? "女" : "男");
                            firstProfile.setGender(index);
                        }
                    }
                });
            }
        });
        youxia_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChoiceDialog.showChoice(ShengxiaoActivity.this, "选择性别", new String[]{"女", "男"}, new DialogCallbacks.ChoiceCallback() {
                    @Override
                    public void onChoice(int index) {
                        if (index != ChoiceDialog.CANCELLED) {
                            youxia_content.setText(index == 0 ? "女" : "男");
                            secondProfile.setGender(index);
                        }
                    }
                });
            }
        });
        zuoshang_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap builds a new popup. The callback decides which profile and label
                // receive the pick.
                showSignPicker(new SignPickCallback() {
                    @Override
                    public void onPicked(ZodiacItem item) {
                        if (item != null) {
                            firstProfile.setZodiac(item.index);
                            zuoshang_content.setText(item.name);
                        }
                    }
                });
            }
        });
        youshang_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSignPicker(new SignPickCallback() {
                    @Override
                    public void onPicked(ZodiacItem item) {
                        if (item != null) {
                            secondProfile.setZodiac(item.index);
                            youshang_content.setText(item.name);
                        }
                    }
                });
            }
        });
        ((Button) findViewById(R.id.begin)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Zodiac is checked before gender, so with both missing only the zodiac prompt is
                // shown.
                if (firstProfile.getZodiac() == -1 || secondProfile.getZodiac() == -1) {
                    showToast("请选择生肖");
                    return;
                }
                if (firstProfile.getGender() == -1 || secondProfile.getGender() == -1) {
                    showToast("请选择性别");
                    return;
                }
                // Scales the front panel from full size to half size around its own center, over
                // 500 ms.
                ScaleAnimation sa = new ScaleAnimation(1.0f, 0.5f, 1.0f, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                sa.setDuration(500);
                frontView.startAnimation(sa);
                sa.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Without fillAfter the view returns to full size once the animation ends;
                        // hiding it right away stops the panel from reappearing before the results
                        // show.
                        frontView.clearAnimation();
                        frontView.setVisibility(View.GONE);
                        // The request starts only after the panel is gone, so the loading dialog
                        // appears over the result area.
                        fetchMatch();
                    }
                });

            }
        });
    }

    public void fetchMatch() {
        final TextView title = (TextView) findViewById(R.id.title);
        final TextView shipeidu = (TextView) findViewById(R.id.shipeidu);
        final TextView peidui = (TextView) findViewById(R.id.peidui);
        // Example: zodiac 4 and gender 1 give "属龙 男生". With the second person at zodiac 0 and
        // gender 0, the title reads "属龙 男生  VS  属鼠 女生". The validation in the begin handler
        // guarantees both indexes are 0–11 here.
        String first = "属" + zodiacNames[firstProfile.getZodiac()] + " " + (firstProfile.getGender() == 1 ? "男生" : "女生");
        String second = "属" + zodiacNames[secondProfile.getZodiac()] + " " + (secondProfile.getGender() == 1 ? "男生" : "女生");
        title.setText(first + "  VS  " + second);
        // Api calls onPreExecute before the request and one of onException or onComplete after it;
        // both endings dismiss the loading dialog that onPreExecute opened.
        Api.getZodiacMatch(firstProfile, secondProfile, new ApiCallback<ResponseData>() {
            @Override
            public void onPreExecute() {
                showLoading("请稍候...");
            }

            @Override
            public void onException(ApiException error) {
                dismissLoading();
                showToast(error.getMessage());
            }

            @Override
            public void onComplete(int status, ResponseData responseData) {
                dismissLoading();
                // A null body is treated as a failed match and gets a toast; the result views keep
                // their previous text.
                if (null == responseData) {
                    showToast("大神逗你玩了，赶紧积攒人品去吧");
                } else {
                    matchResult = responseData;
                    // The score and its description come from the response fields "supei" and
                    // "supeidesc".
                    shipeidu.setText("速配度：" + responseData.getValue("supei"));
                    peidui.setText(responseData.getValue("supeidesc"));
                }
            }
        });
    }


    public void showSignPicker(final SignPickCallback callback) {
        View view = getLayoutInflater().inflate(R.layout.xingzuochoice_layout, null);
        // Passing true makes the popup focusable, so it receives touches and the back key. With
        // MATCH_PARENT on both sides it covers the whole screen.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        // A non-null background lets the popup close on a touch outside it or on back.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setAnimationStyle(R.style.ModePopupAnimation);
        GridView gv = (GridView) view.findViewById(R.id.gv);
        gv.setAdapter(new ZodiacAdapter());
        ((TextView) view.findViewById(R.id.title)).setText("选择生肖");
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                if (callback != null) {
                    // The grid position maps straight to zodiacItems, because the adapter shows
                    // that list in order.
                    ZodiacItem item = zodiacItems.get(position);
                    callback.onPicked(item);
                }
                // The popup closes after every cell tap, even when no callback was given.
                popupWindow.dismiss();
            }
        });
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        // Centered on the screen, using the view with id ancher as the window token.
        popupWindow.showAtLocation((View) findViewById(R.id.ancher), Gravity.CENTER, 0, 0);
    }

    interface SignPickCallback {
        void onPicked(ZodiacItem item);
    }

    class ZodiacItem {
        String name;
        int index;
        int iconRes;
    }

    /**
     * Shows zodiacItems as icon-and-name cells; the item id is simply the position.
     */
    class ZodiacAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return zodiacItems.size();
        }

        @Override
        public Object getItem(int position) {
            return zodiacItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh cell is inflated on every call and convertView is not used.
            View view = getLayoutInflater().inflate(R.layout.xingzuochoice_item, null);
            ImageView icon = (ImageView) view.findViewById(R.id.icon);
            TextView title = (TextView) view.findViewById(R.id.title);
            ZodiacItem item = zodiacItems.get(position);
            icon.setBackgroundResource(item.iconRes);
            title.setText(item.name);
            return view;
        }
    }

}
