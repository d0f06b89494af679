/*
 * Drives an endlessly cycling banner pager with a row of indicator bars. init wires up the pager
 * and the indicator. setBannerData then builds one page view per banner item in the style chosen
 * by setBannerStyle, sets the adapter, starts on a page near the middle of a huge virtual range
 * and rebuilds the bars. It also installs a scroll listener that stretches the current page's bar
 * and shrinks the rest as the user swipes. The adapter maps every virtual position onto pageViews
 * by remainder, and clicking a cropped banner flagged for removal drops it, records it in
 * UserPrefs and rebuilds the pager from the banners left; setBannerStyle must come before the
 * data, and auto-scroll calls need init first.
 */
package com.telvito.constellation.utils;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvito.constellation.R;
import com.telvito.constellation.RecommFindActivity;
import com.telvito.constellation.api.ApiEntity;
import com.telvito.constellation.entity.BannerItem;
import com.telvito.constellation.homeComponents.HomeComponents;
import com.telvito.constellation.calendar.Item;
import com.telvito.constellation.view.MyAutoSwitchPager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class BannerController {
    private MyAutoSwitchPager bannerPager;
    private LinearLayout bannerIndicator;
    private BannerPagerAdapter bannerAdapter;
    /**
     * One bar per page view, in page order; the scroll listener resizes the bars by index.
     */
    private ArrayList<View> indicatorViews = new ArrayList<View>();
    /**
     * The offset from the previous onPageScrolled call; comparing against it gives the swipe
     * direction.
     */
    private float lastOffset;
    /**
     * The built pages; the adapter and the listener both index into this list modulo its size.
     */
    private ArrayList<View> pageViews = new ArrayList<>();
    private ArrayList<Item> items = new ArrayList<Item>();
    /**
     * Used as the link when a banner's own url is empty.
     */
    private String defaultUrl;
    private Activity activity;
    private ViewGroup container;
    /**
     * 0 builds cropped images, 1 inflated image layouts, 2 recommend cards; it is read each time
     * the pages are built.
     */
    private int bannerStyle = 0;
    private int bannerType;
    private LinearLayout indicators;

    public BannerController(Activity activity, boolean supportFullScreen) {
        this.activity = activity;
    }

    public void startAutoScroll() {
        // bannerPager is set only in init, so both auto-scroll calls need init to have run.
        bannerPager.startAutoScroll();
    }

    public void stopAutoScroll() {
        bannerPager.stopAutoScroll();
    }

    public void setBannerStyle(int style) {
        this.bannerStyle = style;
    }

    public void init(int bannerType, ViewGroup container, final MyAutoSwitchPager viewPager, final LinearLayout indicator, ApiEntity entity) {
        // The entity must be a BannerData or the cast throws; a null entity leaves the pager
        // without pages until setBannerData is called.
        HomeComponents.BannerData bannerData = (HomeComponents.BannerData) entity;
        this.bannerType = bannerType;
        this.container = container;
        this.bannerPager = viewPager;
        this.bannerIndicator = indicator;
        bannerPager.setCycle(true);
        bannerPager.setStopScrollWhenTouch(true);

        if (bannerData != null) {
            setBannerData(bannerData.getHeight(), bannerData.getItems());
        }
    }

    /**
     * The adapter is made on the first call. Every call hands it the item list and rebuilds
     * pageViews from it.
     */
    public void setBannerData(double height, ArrayList<BannerItem> bannerItems) {
        if (bannerAdapter == null) {
            bannerAdapter = new BannerPagerAdapter();
        }
        bannerAdapter.setItems(bannerItems);
        // A height of 0 keeps the current height, which the removal path relies on. Otherwise the
        // value is cut to an int (180.7 gives 180), and the cast needs the pager to sit in a
        // RelativeLayout.
        if (height != 0) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bannerPager.getLayoutParams();
            layoutParams.height = (int) height;
            bannerPager.setLayoutParams(layoutParams);
        }

        // Cleared on each call so pages from an earlier list never linger; an unknown style adds
        // no page, so style 3 with four items leaves none.
        pageViews.clear();
        if (bannerItems != null) {
            for (int i = 0; i < bannerItems.size(); i++) {
                BannerItem item = bannerItems.get(i);
                switch (bannerStyle) {
                    case 0:
                        pageViews.add(createCroppedImage(item));
                        break;
                    case 1:
                        pageViews.add(createImageBanner(item));
                        break;
                    case 2:
                        pageViews.add(createWonderBanner(item));
                        break;
                    default:
                        break;
                }
            }
        }
        // With no pages the pager is hidden.
        bannerPager.setVisibility(pageViews.size() > 0 ? View.VISIBLE : View.GONE);
        bannerPager.setAdapter(bannerAdapter);
        bannerAdapter.notifyDataSetChanged();
        bannerPager.setCanScroll(pageViews.size() > 1);
        // Start point: Integer.MAX_VALUE / 2 is 1073741823. With two pages the remainder 1 is
        // subtracted, giving 1073741822, whose remainder is 0, so the first page shows with about
        // a billion positions to swipe either way.
        if (pageViews.size() > 1) {
            bannerPager.setCurrentItem(Integer.MAX_VALUE / 2 - Integer.MAX_VALUE / 2 % pageViews.size());
        }

        // Bars are rebuilt after pageViews, so their count matches the pages.
        if (bannerIndicator != null) {
            buildIndicators(bannerIndicator);
        }
        // Set, not added, so a later call replaces this listener instead of adding another.
        bannerPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Guards the modulo below against division by zero.
                if (pageViews.size() == 0) {
                    return;
                }
                if (bannerAdapter != null) {
                    // Folds the virtual position onto a page index, for example position
                    // 1073741825 with three pages gives index 2.
                    int currentPagePosition = position % pageViews.size();
                    if (currentPagePosition < 0) {
                        currentPagePosition += pageViews.size();
                    }
                    // When there are fewer bars than pages, as when no indicator layout was given,
                    // the listener returns early.
                    if (currentPagePosition >= indicatorViews.size()) {
                        return;
                    }
                    // Settled on a page: its bar gets 20 dp and every other bar 3 dp.
                    if (positionOffset == 0 && positionOffsetPixels == 0) {
                        View current = indicatorViews.get(currentPagePosition);
                        LinearLayout.LayoutParams currentLp = (LinearLayout.LayoutParams) current.getLayoutParams();
                        currentLp.width = CommonUtils.dpToPx(activity, 20);
                        current.setLayoutParams(currentLp);
                        for (int i = 0; i < indicatorViews.size(); i++) {
                            if (i == currentPagePosition) {
                                continue;
                            }
                            View other = indicatorViews.get(i);
                            LinearLayout.LayoutParams otherLp = (LinearLayout.LayoutParams) other.getLayoutParams();
                            otherLp.width = CommonUtils.dpToPx(activity, 3);
                            other.setLayoutParams(otherLp);
                        }
                    } else if (positionOffset - lastOffset > 0) {
                        View current = indicatorViews.get(currentPagePosition);
                        LinearLayout.LayoutParams currentLp = (LinearLayout.LayoutParams) current.getLayoutParams();
                        currentLp.width = (int) (CommonUtils.dpToPx(activity, 20) - CommonUtils.dpToPx(activity, 17) * positionOffset);
                        current.setLayoutParams(currentLp);
                        int nextPagePosition = currentPagePosition + 1;
                        if (nextPagePosition < indicatorViews.size()) {
                            View next = indicatorViews.get(nextPagePosition);
                            LinearLayout.LayoutParams nextLp = (LinearLayout.LayoutParams) next.getLayoutParams();
                            nextLp.width = (int) (CommonUtils.dpToPx(activity, 3) + CommonUtils.dpToPx(activity, 17) * positionOffset);
                            next.setLayoutParams(nextLp);
                        }
                        for (int i = 0; i < indicatorViews.size(); i++) {
                            if (i == currentPagePosition || i == nextPagePosition) {
                                continue;
                            }
                            View other = indicatorViews.get(i);
                            LinearLayout.LayoutParams otherLp = (LinearLayout.LayoutParams) other.getLayoutParams();
                            otherLp.width = CommonUtils.dpToPx(activity, 3);
                            other.setLayoutParams(otherLp);
                        }
                    } else if (positionOffset - lastOffset < 0) {
                        int nextPagePosition = currentPagePosition + 1;
                        if (nextPagePosition < indicatorViews.size()) {
                            View next = indicatorViews.get(nextPagePosition);
                            LinearLayout.LayoutParams nextLp = (LinearLayout.LayoutParams) next.getLayoutParams();
                            nextLp.width = (int) (CommonUtils.dpToPx(activity, 20) - CommonUtils.dpToPx(activity, 17) * (1 - positionOffset));
                            next.setLayoutParams(nextLp);
                        }
                        View currentPage = indicatorViews.get(currentPagePosition);
                        LinearLayout.LayoutParams currentLp = (LinearLayout.LayoutParams) currentPage.getLayoutParams();
                        currentLp.width = (int) (CommonUtils.dpToPx(activity, 3) + CommonUtils.dpToPx(activity, 17) * (1 - positionOffset));
                        currentPage.setLayoutParams(currentLp);
                        for (int i = 0; i < indicatorViews.size(); i++) {
                            if (i == currentPagePosition || i == nextPagePosition) {
                                continue;
                            }
                            View other = indicatorViews.get(i);
                            LinearLayout.LayoutParams otherLp = (LinearLayout.LayoutParams) other.getLayoutParams();
                            otherLp.width = CommonUtils.dpToPx(activity, 3);
                            other.setLayoutParams(otherLp);
                        }
                    }
                    // Stored after every pass that gets this far, including one with an unchanged
                    // offset, which resizes nothing.
                    lastOffset = positionOffset;
                }
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        if (container != null) {
            container.setVisibility(View.VISIBLE);
        }
        if (pageViews.size() > 1) {
            startAutoScroll();
        } else {
            stopAutoScroll();
        }
    }

    /**
     * Needs the adapter to exist, so it does nothing before the first setBannerData.
     */
    public void buildIndicators(LinearLayout ll) {
        this.indicators = ll;
        if (bannerAdapter != null) {
            indicatorViews.clear();
            indicators.removeAllViews();
            for (int i = 0; i < pageViews.size(); i++) {
                View view = new View(activity);
                // The view is added first because a new View has no layout params until the
                // LinearLayout assigns its own, which are then cast and edited.
                indicators.addView(view);
                view.setBackgroundResource(R.drawable.circle_indicator_normal);
                LinearLayout.LayoutParams viewLp = (LinearLayout.LayoutParams) view.getLayoutParams();
                viewLp.leftMargin = CommonUtils.dpToPx(activity, 3);
                viewLp.rightMargin = CommonUtils.dpToPx(activity, 3);
                viewLp.height = CommonUtils.dpToPx(activity, 3);
                // Each bar is 3 dp high with 3 dp side margins; the first starts 20 dp wide to
                // mark page one, the rest 3 dp.
                viewLp.width = CommonUtils.dpToPx(activity, i == 0 ? 20 : 3);
                view.setLayoutParams(viewLp);
                indicatorViews.add(view);
            }
            // The bars are hidden when there is one page or none.
            indicators.setVisibility(pageViews.size() > 1 ? View.VISIBLE : View.GONE);
        }
    }

    class BannerPagerAdapter extends PagerAdapter {

        private ArrayList<BannerItem> items = new ArrayList<BannerItem>();

        /**
         * bindPageView reads this list to build fresh views for two pages, and the removal path
         * copies it; the shown pages themselves come from pageViews.
         */
        public void setItems(ArrayList<BannerItem> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            // Reports a near-endless count so the pager can scroll either way without end;
            // positions are folded back onto pageViews.
            return Integer.MAX_VALUE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "";
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return bindPageView(container, position);
        }

        public View bindPageView(ViewGroup container, int position) {
            // Uses the same remainder folding as the listener; pageViews must not be empty here.
            int realPosition = position % pageViews.size();
            if (realPosition < 0) {
                realPosition += pageViews.size();
            }
            View pageView = pageViews.get(realPosition);
            ViewParent existParent = pageView.getParent();
            // With two pages, the positions on both sides of the current one map to the same view,
            // which may still be on screen, so a new view is built from the item. Otherwise the
            // view is taken from its old parent first, since a view can have only one parent.
            if (existParent != null) {
                if (pageViews.size() == 2 && realPosition < items.size()) {
                    BannerItem item = items.get(realPosition);
                    switch (bannerStyle) {
                        case 0:
                            pageView = createCroppedImage(item);
                            break;
                        case 1:
                            pageView = createImageBanner(item);
                            break;
                        case 2:
                            pageView = createWonderBanner(item);
                            break;
                        default:
                            break;
                    }
                } else {
                    ViewGroup existVg = (ViewGroup) existParent;
                    existVg.removeView(pageView);
                }
            }
            container.addView(pageView);
            return pageView;
        }

        /**
         * Pages of pageViews stay attached until bindPageView reuses them; a page taken out is
         * removed. With two pages no position reuses an attached view, so every page that leaves
         * is removed.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (pageViews.size() == 2 || !pageViews.contains(object)) {
                container.removeView((View) object);
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Page objects are the views themselves.
            return view == object;
        }
    }

    public View createImageBanner(final BannerItem item) {
        // Inflated with no parent; the adapter attaches it to the pager.
        View imgLayout = View.inflate(activity, R.layout.banner_img, null);
        final ImageView img = (ImageView) imgLayout.findViewById(R.id.img);
        // The Glide load is skipped once the activity is finishing; CommonUtils.imageSuffix is
        // appended to the image url.
        if (!activity.isFinishing()) {
            com.bumptech.glide.Glide.with(activity).load(item.getImgUrl() + CommonUtils.imageSuffix)
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE).dontAnimate().into(img);
        }
        img.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The logged number is the pager's virtual position plus one, not an index into
                // pageViews.
                CommonUtils.logEvent(activity, "Banner_left", String.valueOf(bannerPager.getCurrentItem() + 1));
                // A banner without a uri does nothing on click beyond the log; the url falls back
                // to defaultUrl when the item's own is empty.
                if (StringUtils.isNotEmpty(item.getUri())) {
                    String url = CommonUtils.buildUri(item.getUri(), StringUtils.isEmpty(item.getUrl()) ? defaultUrl : item.getUrl());
                    openLink(url);
                }
            }
        });
        return imgLayout;
    }


    public View createWonderBanner(BannerItem item) {
        View wonderBannerLayout = View.inflate(activity, R.layout.banner_recomm_wonder, null);
        final ImageView imgAvatar = (ImageView) wonderBannerLayout.findViewById(R.id.avatar);
        final TextView tvWonderTitle = (TextView) wonderBannerLayout.findViewById(R.id.tv_text);
        final LinearLayout llWonderWhat = (LinearLayout) wonderBannerLayout.findViewById(R.id.itemLayout);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) llWonderWhat.getLayoutParams();
        // The item row is forced to 80 dp tall.
        layoutParams.height = CommonUtils.dpToPx(activity, 80);
        llWonderWhat.setLayoutParams(layoutParams);
        tvWonderTitle.setText(item.getText());
        if (!activity.isFinishing()) {
            com.bumptech.glide.Glide.with(activity).load(item.getAvatar())
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE).dontAnimate().into(imgAvatar);
        }
        wonderBannerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the find screen on tab index 1 and logs an analytics event; the item plays
                // no part in the click.
                Intent intent = new Intent();
                intent.setClass(activity,
                        RecommFindActivity.class);
                intent.putExtra("tabSelecter", 1);
                activity.startActivity(intent);
                MobclickAgent.onEvent(activity, "wantToKnowModuleClick");
            }
        });
        return wonderBannerLayout;
    }

    public ImageView createCroppedImage(final BannerItem item) {
        final ImageView img = new ImageView(activity);
        // Fills its page; centre-crop scales the image to cover the page and trims the overflow.
        img.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));

        img.setScaleType(ImageView.ScaleType.CENTER_CROP);

        if (!activity.isFinishing()) {
            com.bumptech.glide.Glide.with(activity).load(item.getImgUrl() + CommonUtils.imageSuffix)
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE).dontAnimate().into(img);
        }
        img.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CommonUtils.logEvent(activity, "Banner_left", String.valueOf(bannerPager.getCurrentItem() + 1));
                if (StringUtils.isNotEmpty(item.getUri())) {
                    String url = CommonUtils.buildUri(item.getUri(), StringUtils.isEmpty(item.getUrl()) ? defaultUrl : item.getUrl());
                    openLink(url);
                    // Only flagged banners are removed, and only after their link was opened.
                    if (item.isRemoveAfterClick()) {
                        // 点击后移除该banner，并记录其id
                        pageViews.remove(img);
                        // The page views shrink at once; the pages are built anew below.
                        bannerPager.setCanScroll(pageViews.size() > 1);
                        // With one page left, the pager is sent to position 0.
                        if (pageViews.size() == 1) {
                            bannerPager.setCurrentItem(0);
                        }
                        if (bannerAdapter != null) {
                            bannerAdapter.notifyDataSetChanged();
                        }
                        // The id is recorded once, in its string form.
                        if (!UserPrefs.containsClickedBanner(String.valueOf(item.getId()))) {
                            UserPrefs.addClickedBanner(String.valueOf(item.getId()));
                        }
                        // The pages and their bars are built anew from the banners left.
                        ArrayList<BannerItem> left = new ArrayList<BannerItem>(bannerAdapter.items);
                        left.remove(item);
                        // The rebuild runs only while banners remain; a height of 0 keeps the
                        // pager's current height.
                        if (!left.isEmpty()) {
                            setBannerData(0, left);
                        }
                    }

                }
            }
        });
        return img;
    }

    private void openLink(String url) {
        // Any exception from opening the link is dropped, so a link that fails to open shows no
        // error.
        try {
            CommonUtils.openUri(activity, url);
        } catch (Exception e) {
        }
    }
}
