/*
 * Lets the user pick a zodiac sign and a gender for each of two people, then requests a
 * compatibility result and shows it as rows of stars and three texts. setupViews fills the shared
 * choices list and wires the four pickers. Both Contact profiles start at -1, so the start button
 * refuses to go on until all four values are set. On start, the front panel shrinks over 500 ms
 * and is hidden, then showResult sends both profiles to Api.getConstellationMatch. showSignPicker
 * and ConstellationAdapter read the list that setupViews fills, so setupViews must run before any
 * sign picker opens.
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
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telvito.constellation.R;
import com.telvito.constellation.Utils.DialogCallbacks;
import com.telvito.constellation.Utils.ChoiceDialog;
import com.telvito.constellation.api.Api;
import com.telvito.constellation.api.ApiCallback;
import com.telvito.constellation.api.ApiException;
import com.telvito.constellation.model.FateResult;
import com.telvito.constellation.model.Contact;

import java.util.ArrayList;

/**
 * 星座分析
 */
public class XingZuoActivity extends BaseActivity {
    String TAG = "XingZuoActivity";

    /**
     * Holds the latest non-null result delivered to showResult's success callback.
     */
    FateResult fateResult;
    /**
     * Replaced by a new popup on every showSignPicker call; the grid's item click dismisses
     * whichever popup this field then holds.
     */
    private PopupWindow choicePopup;
    /**
     * The left-hand person, edited by the zuoshang and zuoxia views; secondProfile is the
     * right-hand one. In both, -1 in constellation or gender means not chosen yet.
     */
    private Contact firstProfile;
    private Contact secondProfile;
    private LinearLayout friendLayout, loveLayout, weddingLayout, parentLayout;
    private TextView celebrityText, loveText, masterText;
    /**
     * Position in this array is the constellation index stored in Contact, and it lines up with
     * signIcons; showResult reads names back by that index.
     */
    private String[] signNames = {"白羊座", "金牛座", "双子座", "巨蟹座",
            "狮子座", "处女座", "天秤座", "天蝎座", "射手座",
            "摩羯座", "水瓶座", "双鱼座"};
    private int[] signIcons = {R.drawable.icon_baiyang, R.drawable.icon_jinniu, R.drawable.icon_shuangzi,
            R.drawable.icon_juxie, R.drawable.icon_shizi, R.drawable.icon_chunv,
            R.drawable.icon_tianping, R.drawable.icon_tianxie, R.drawable.icon_sheshou,
            R.drawable.icon_mojie, R.drawable.icon_shuiping, R.drawable.icon_shuangyu};
    /**
     * Filled by setupViews with 12 items whose index equals their position, so a grid position can
     * be used directly as an index into this list.
     */
    private ArrayList<ConstellationItem> choices = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xingzuo_container);
        setTitle("星座测试");

        friendLayout = (LinearLayout) findViewById(R.id.friendlayout);
        weddingLayout = (LinearLayout) findViewById(R.id.weddingcontent);
        loveLayout = (LinearLayout) findViewById(R.id.lovelayout);
        parentLayout = (LinearLayout) findViewById(R.id.parentlayout);


        celebrityText = (TextView) findViewById(R.id.mingxingfan);
        loveText = (TextView) findViewById(R.id.lovecontent);
        masterText = (TextView) findViewById(R.id.dashifan);
        // Runs after the result views are looked up, since the start button's chain ends in
        // showResult, which uses them.
        setupViews();
    }

    /**
     * 初始化按钮
     */
    public void setupViews() {
        // The input panel that is animated away before the result is requested.
        final View frontView = findViewById(R.id.front);

        final TextView zuoshangTitle = (TextView) findViewById(R.id.zuoshang_title);
        final TextView zuoshangContent = (TextView) findViewById(R.id.zuoshang_content);
        final TextView zuoxiaTitle = (TextView) findViewById(R.id.zuoxia_title);
        final TextView zuoxiaContent = (TextView) findViewById(R.id.zuoxia_content);
        final TextView youshangTitle = (TextView) findViewById(R.id.youshang_title);
        final TextView youshangContent = (TextView) findViewById(R.id.youshang_content);
        final TextView youxiaTitle = (TextView) findViewById(R.id.youxia_title);
        final TextView youxiaContent = (TextView) findViewById(R.id.youxia_content);

        zuoshangTitle.setText("星座");
        zuoxiaTitle.setText("性别");
        youshangTitle.setText("星座");
        youxiaTitle.setText("性别");

        zuoshangContent.setText("选择星座");
        zuoxiaContent.setText("选择性别");
        youshangContent.setText("选择星座");
        youxiaContent.setText("选择性别");

        // The count of 12 matches both signNames and signIcons, so position i pairs name i with
        // icon i.
        for (int i = 0; i < 12; i++) {
            ConstellationItem item = new ConstellationItem();
            item.index = i;
            item.iconRes = signIcons[i];
            item.name = signNames[i];
            choices.add(item);
        }

        // The -1 values are the "not chosen" markers that the start button checks before any
        // request is sent.
        firstProfile = new Contact();
        secondProfile = new Contact();
        firstProfile.setConstellation(-1);
        secondProfile.setConstellation(-1);
        firstProfile.setGender(-1);
        secondProfile.setGender(-1);


        zuoxiaContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChoiceDialog.show(XingZuoActivity.this, "选择性别", new String[]{"女", "男"}, new DialogCallbacks.ChoiceCallback() {
                    @Override
                    public void onChoice(int index) {
                        // A cancelled dialog leaves the label and the profile as they were. Index 0
                        // is 女 and 1 is 男, matching the options array above.
                        if (index != ChoiceDialog.CANCELLED) {
                            zuoxiaContent.setText(index == 0 ? "女" : "男");
                            firstProfile.setGender(index);
                        }
                    }
                });
            }
        });

        // Same mapping as the left gender picker (0 女, 1 男), but it writes to secondProfile.
        youxiaContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChoiceDialog.show(XingZuoActivity.this, "选择性别", new String[]{"女", "男"}, new DialogCallbacks.ChoiceCallback() {
                    @Override
                    public void onChoice(int index) {
                        if (index != ChoiceDialog.CANCELLED) {
                            youxiaContent.setText(index == 0 ? "女" : "男");
                            secondProfile.setGender(index);
                        }
                    }
                });
            }
        });

        // A null item is ignored, so the label and the profile keep their previous sign.
        zuoshangContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSignPicker(new SignSelectListener() {
                    @Override
                    public void onSelected(ConstellationItem item) {
                        if (item != null) {
                            firstProfile.setConstellation(item.index);
                            zuoshangContent.setText(item.name);
                        }
                    }
                });
            }
        });

        youshangContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSignPicker(new SignSelectListener() {
                    @Override
                    public void onSelected(ConstellationItem item) {
                        if (item != null) {
                            secondProfile.setConstellation(item.index);
                            youshangContent.setText(item.name);
                        }
                    }
                });
            }
        });

        Button justDoIt = (Button) findViewById(R.id.begin);
        justDoIt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Signs are checked before genders, so if both are missing the user is first asked
                // to choose a sign.
                if (firstProfile.getConstellation() == -1 || secondProfile.getConstellation() == -1) {
                    showToast("请选择星座");
                } else if (firstProfile.getGender() == -1 || secondProfile.getGender() == -1) {
                    showToast("请选择性别");
                } else {
                    // Shrinks the panel from full to half size about its own centre.
                    ScaleAnimation animation = new ScaleAnimation(1, 0.5f, 1, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    animation.setDuration(500);
                    frontView.startAnimation(animation);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // Clears the finished animation and removes the panel from the layout
                            // before the result is requested.
                            frontView.clearAnimation();
                            frontView.setVisibility(View.GONE);

                            showResult();
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                }
            }
        });
    }

    /**
     * Builds a heading such as "白羊座 女生  VS  金牛座 男生" (gender 0 is 女生, anything else 男生), then
     * fetches the match and fills the result views.
     */
    public void showResult() {
        TextView title = (TextView) findViewById(R.id.title);
        // The constellation indices are 0 to 11 here, because the start button only calls this
        // once neither profile holds -1.
        title.setText(signNames[firstProfile.getConstellation()] + " "
                + (firstProfile.getGender() == 0 ? "女生" : "男生") + "  VS  " + signNames[secondProfile.getConstellation()]
                + " " + (secondProfile.getGender() == 0 ? "女生" : "男生"));

        Api.getConstellationMatch(firstProfile, secondProfile, new ApiCallback<FateResult>() {
            @Override
            public void onStart() {
                // The progress shown here is hidden on both the error path and the success path.
                showProgress("请稍候...");
            }

            @Override
            public void onError(ApiException exception) {
                hideProgress();
                XingZuoActivity.this.showToast(exception.getMessage());
            }

            @Override
            public void onSuccess(int code, FateResult result) {
                hideProgress();
                // A null result only shows a toast; the star rows and texts keep whatever they
                // showed before.
                if (result == null) {
                    XingZuoActivity.this.showToast("大神外出了，一会再来吧");
                } else {
                    fateResult = result;
                    showStars(friendLayout, result.getFriendScore());
                    showStars(loveLayout, result.getLoveScore());
                    showStars(weddingLayout, result.getWeddingScore());
                    showStars(parentLayout, result.getParentScore());
                    celebrityText.setText(result.getCelebrityText());
                    masterText.setText(result.getMasterText());
                    loveText.setText(result.getLoveText());
                }
            }
        });
    }

    /**
     * Draws a score out of 10 as one full star per two whole points, plus a half star when the
     * score has a fraction. For example, 7.5 gives (int)7.5 / 2 = 3 full stars, and floor(7.5) <
     * 7.5 adds a half star. 8 gives 4 full stars and no half star. Scores above 10 or at or below
     * 0 are drawn as 5, which is 2 full stars.
     */
    public void showStars(LinearLayout lay, double score) {
        if (score > 10 || score <= 0) {
            score = 5;
        }

        // The cast applies before the division, so this is integer division of the whole part.
        int fullStars = (int) score / 2;
        // This comes after fullStars is computed, so it only affects the half-star test: a score
        // of 1 gives 0 full stars, becomes 1.5, and draws one half star instead of an empty row.
        if (score == 1) {
            score += 0.5;
        }
        // Clears stars from an earlier result so repeated requests do not append to the row.
        lay.removeAllViews();
        for (int k = 0; k < fullStars; k++) {
            ImageView star = new ImageView(this);
            star.setBackgroundResource(R.drawable.shop_star_full);
            lay.addView(star);
        }
        if (Math.floor(score) < score) {
            ImageView star = new ImageView(this);
            star.setBackgroundResource(R.drawable.shop_star_half);
            lay.addView(star);
        }
    }

    /**
     * One grid entry; index is the 0 to 11 value stored in Contact, and iconRes and name come from
     * the two parallel arrays.
     */
    class ConstellationItem {
        int index;
        int iconRes;
        String name;
    }

    interface SignSelectListener {
        void onSelected(ConstellationItem item);
    }

    /**
     * Inflates a full-screen focusable popup holding a grid of all choices, reports the tapped
     * item to the listener and then dismisses the popup.
     */
    public void showSignPicker(final SignSelectListener listener) {
        View view = getLayoutInflater().inflate(R.layout.xingzuochoice_layout, null);

        choicePopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        choicePopup.setBackgroundDrawable(new BitmapDrawable());
        choicePopup.setAnimationStyle(R.style.ModePopupAnimation);
        GridView grid = (GridView) view.findViewById(R.id.gv);

        grid.setAdapter(new ConstellationAdapter());

        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    // The adapter is backed by the same choices list, so the grid position selects
                    // the matching item.
                    ConstellationItem item = choices.get(position);
                    listener.onSelected(item);
                }
                choicePopup.dismiss();
            }
        });

        if (choicePopup.isShowing()) {
            choicePopup.dismiss();
        }
        // The anchor view only supplies the window to show in; the popup is centred with no
        // offset.
        choicePopup.showAtLocation((View) findViewById(R.id.ancher), Gravity.CENTER, 0, 0);
    }

    /**
     * Serves the choices list to the grid; item ids are simply positions.
     */
    class ConstellationAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return choices.size();
        }

        @Override
        public Object getItem(int position) {
            return choices.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each call inflates a new item view and fills its icon and name from choices at that
            // position.
            convertView = getLayoutInflater().inflate(R.layout.xingzuochoice_item, null);
            ImageView iv = (ImageView) convertView.findViewById(R.id.icon);
            TextView tv = (TextView) convertView.findViewById(R.id.title);
            ConstellationItem item = choices.get(position);
            iv.setBackgroundResource(item.iconRes);
            tv.setText(item.name);
            return convertView;
        }
    }


}
