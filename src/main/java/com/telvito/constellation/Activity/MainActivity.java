/*
 * Main screen with four tabs. setupFragments builds one fragment per tab, tags each with its tab
 * index, and adds all four to the container in one transaction; selectTab then shows the fragment
 * whose index matches, hides the rest, and recolors the four labels and icons. If stored birth
 * info is missing or incomplete, it first opens BirthInfoActivity for a result, and a successful
 * result refreshes the home fragment. The screen also starts RemindService, reports resume and
 * pause to MobclickAgent, and exits only on two back presses within two seconds.
 */
package com.telvito.constellation.Activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telvito.constellation.Fragment.BaseFragment;
import com.telvito.constellation.Fragment.FourFragment;
import com.telvito.constellation.Fragment.HomeFragment;
import com.telvito.constellation.Fragment.ThreeFragment;
import com.telvito.constellation.Fragment.TwoFragment;
import com.telvito.constellation.R;
import com.telvito.constellation.Service.RemindService;
import com.telvito.constellation.Utils.DensityUtils;
import com.telvito.constellation.model.Contact;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class MainActivity extends BaseFragmentActivity {

    @BindView(R.id.container)
    FrameLayout container;
    @BindView(R.id.taba)
    TextView taba;

    @BindView(R.id.tabb)
    TextView tabb;
    @BindView(R.id.tabc)
    TextView tabc;
    @BindView(R.id.tabd)
    TextView tabd;


    /**
     * The four tab fragments in tab order, filled only by setupFragments; position 0 is the
     * HomeFragment, which onActivityResult relies on when it casts.
     */
    private ArrayList<BaseFragment> fragments = new ArrayList<BaseFragment>();

    private final int defaultTab = 0;
    /**
     * Tab indexes shared by setIndex and selectTab; each fragment is matched to a tab by comparing
     * its getIndex with these values.
     */
    final int tabAIndex = 0;
    final int tabBIndex = 1;
    final int tabCIndex = 2;
    final int tabDIndex = 3;
    /**
     * Time of the last back press that only showed the hint. Starting at 0 makes the first press
     * always show it.
     */
    private long lastBackPressTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        setupFragments();
        startService(new Intent(getApplicationContext(), RemindService.class));
        DensityUtils.init(this);
    }

    private void setupFragments() {

        Contact contact = MyApplication.getInstance().getBirthInfo();

        // Request code 0 here is the one onActivityResult checks. The fragments are still built
        // right away, behind the birth-info screen.
        if (contact == null || !contact.isComplete()) {
            Intent intent = new Intent();
            intent.setClass(this, BirthInfoActivity.class);
            startActivityForResult(intent, 0);
        }


        BaseFragment fragmentOne = HomeFragment.newInstance();
        fragmentOne.setIndex(tabAIndex);

        BaseFragment fragmentTwo = TwoFragment
                .newInstance();
        fragmentTwo.setIndex(tabBIndex);


        BaseFragment fragThree = ThreeFragment
                .newInstance();
        fragThree.setIndex(tabCIndex);

        BaseFragment fragmentFour = FourFragment.newInstance();
        fragmentFour.setIndex(tabDIndex);

        fragments.clear();
        fragments.add(fragmentOne);
        fragments.add(fragmentTwo);
        fragments.add(fragThree);
        fragments.add(fragmentFour);

        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        // Fragments restored from saved state are taken out, so only the four new ones stand.
        for (Fragment restored : getSupportFragmentManager().getFragments()) {
            transaction.remove(restored);
        }

        for (Fragment fragment : fragments) {
            transaction.add(R.id.container, fragment);
        }
        // Unlike commit, this does not throw when the activity state has already been saved,
        // though the change can then be lost on restore.
        transaction.commitAllowingStateLoss();
        // Starts on the first tab, which also hides the other three.
        selectTab(tabAIndex);
    }

    @Override
    public void onBackPressed() {
        // Example: a press at t = 10000 ms after one at t = 9000 ms gives a gap of 1000, which is
        // not over 2000, so the app exits. A press at t = 12000 gives 3000, so only the hint shows
        // and the window restarts.
        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
            lastBackPressTime = System.currentTimeMillis();
        } else {

            finish();
            // System.exit ends the whole process after finish, not just this activity.
            System.exit(0);
        }
    }

    public Drawable getTabDrawable(int resId) {
        Drawable drawable = getResources().getDrawable(resId);
        // setCompoundDrawables draws a drawable only within bounds already set on it, so the
        // bounds are set here to the drawable's minimum size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                drawable.getMinimumHeight());
        return drawable;
    }

    @OnClick
    public void tabA() {
        selectTab(tabAIndex);
    }

    @OnClick
    public void tabB() {
        selectTab(tabBIndex);
    }

    @OnClick
    public void tabC() {
        selectTab(tabCIndex);
    }

    @OnClick
    public void tabD() {
        selectTab(tabDIndex);
    }

    private void selectTab(int index) {
        // The second color marks the selected tab and every other label gets the first; the same
        // comparison picks the *_after icon for the selected tab.
        int colorDefault = android.graphics.Color.parseColor("#b8b8b8");
        int colorSelect = android.graphics.Color.parseColor("#5ecfce");

        taba.setTextColor(index == tabAIndex ? colorSelect : colorDefault);
        tabb.setTextColor(index == tabBIndex ? colorSelect : colorDefault);
        tabc.setTextColor(index == tabCIndex ? colorSelect : colorDefault);
        tabd.setTextColor(index == tabDIndex ? colorSelect : colorDefault);

        taba.setCompoundDrawables(
                null,
                getTabDrawable(index == tabAIndex ? R.drawable.tabbara_after
                        : R.drawable.tabbara),
                null,
                null
        );
        tabb.setCompoundDrawables(
                null,
                getTabDrawable(index == tabBIndex ? R.drawable.tabbarb_after
                        : R.drawable.tabbarb),
                null,
                null
        );

        tabc.setCompoundDrawables(
                null,
                getTabDrawable(index == tabCIndex ? R.drawable.tabbarc_after
                        : R.drawable.tabbarc),
                null,
                null
        );

        tabd.setCompoundDrawables(
                null,
                getTabDrawable(index == tabDIndex ? R.drawable.tabbard_after
                        : R.drawable.tabbard),
                null,
                null
        );

        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();

        // Each fragment gets exactly one of onShow or onHide on every call, including the one
        // already visible, so these hooks can run repeatedly for the same fragment.
        for (BaseFragment fragment : fragments) {
            if (fragment.getIndex() == index) {
                transaction.show(fragment);
                fragment.onShow();
            } else {
                transaction.hide(fragment);
                fragment.onHide();
            }
        }
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply to the birth-info request triggers the refresh; any other result
        // leaves the home tab as it was.
        if (requestCode == 0 && RESULT_OK == resultCode) {
            ((HomeFragment) fragments.get(0)).refresh();

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
