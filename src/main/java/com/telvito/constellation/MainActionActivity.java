package com.telvito.constellation;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;

import com.telvito.constellation.Activity.WebActivity;
import com.telvito.constellation.fragement.BaseHomeFragment;
import com.telvito.constellation.utils.TabCacheManager;
import com.umeng.analytics.MobclickAgent;

/**
 * The bottom-tab shell under MainFrameActivity: its four tab pages, the activity tab that opens a
 * link, the tab analytics, and the record of a user who kept tapping tabs while signed out.
 */
public class MainActionActivity extends FragmentActivity {
    protected BaseHomeFragment homeFragment;
    protected BaseHomeFragment birthFragment;
    protected BaseHomeFragment forumFragment;
    protected BaseHomeFragment centerFragment;
    /**
     * Set once a signed-out user has tapped more than two tabs; the next login records it.
     */
    protected boolean pendingLoginEvent;
    private int signedOutClicks;
    private String currentPage;

    public boolean isLoggedIn() {
        return MyApplication.getInstance().isLoggedIn();
    }

    /**
     * A new user starts counting signed-out tab taps afresh.
     */
    protected void onUserChanged() {
        signedOutClicks = 0;
    }

    protected void initActions() {
        refreshActions();
    }

    /**
     * The activity tab shows only while the server has given it a link.
     */
    protected void refreshActions() {
        View tab = findViewById(R.id.bottomActivityLayout);
        if (tab != null) {
            boolean has = !TextUtils.isEmpty(TabCacheManager.getInstance().getActivityTabUrl());
            tab.setVisibility(has ? View.VISIBLE : View.GONE);
        }
    }

    protected void logTabClick(String tab) {
        MobclickAgent.onEvent(this, tab);
    }

    /**
     * Ends the analytics page of the tab left and starts the one of the tab shown.
     */
    protected void setCurrentPage(String page) {
        if (currentPage != null) {
            MobclickAgent.onPageEnd(currentPage);
        }
        currentPage = page;
        MobclickAgent.onPageStart(page);
    }

    protected void onTabClicked() {
        if (!isLoggedIn() && ++signedOutClicks > 2) {
            pendingLoginEvent = true;
        }
    }

    /**
     * A web address opens in WebActivity; any other link is viewed through the app's own screens.
     */
    public void openLink(String link) {
        Intent intent;
        if (link.startsWith("http://") || link.startsWith("https://")) {
            intent = new Intent(this, WebActivity.class).putExtra("url", link);
        } else {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).setPackage(getPackageName());
        }
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
        }
    }
}
