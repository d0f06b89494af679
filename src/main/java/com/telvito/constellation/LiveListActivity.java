/*
 * Shows a two-column grid of live entries with pull-to-refresh and load-more. A banner header
 * appears once the device location is known, and an optional action button takes its label and
 * target URI from each list reply. The list type comes from the launch URI's "r" parameter.
 * onCreate only sets things up and fetches the banner; the list is first loaded from onResume,
 * which refreshes from page 0 every time the screen comes back. Both the back icon and the back
 * key go through goHome.
 */
package com.telvito.constellation;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.OnLoadMoreListener;
import com.aspsine.irecyclerview.OnRefreshListener;
import com.telvito.constellation.Activity.BaseActivity;
import com.telvito.constellation.adapter.LiveListAdapter;
import com.telvito.constellation.api.ApiCallback;
import com.telvito.constellation.api.ApiClient;
import com.telvito.constellation.api.ApiException;
import com.telvito.constellation.api.BannerResponse;
import com.telvito.constellation.entity.LiveListResponse;
import com.telvito.constellation.entity.LocationInfo;
import com.telvito.constellation.homeComponents.HomeComponents;
import com.telvito.constellation.location.LocationHelper;
import com.telvito.constellation.utils.BannerController;
import com.telvito.constellation.utils.CommonUtils;
import com.telvito.constellation.view.FavouriteRefreshHeaderView;
import com.telvito.constellation.view.MyAutoSwitchPager;

import java.util.ArrayList;

import org.json.JSONObject;

public class LiveListActivity extends BaseActivity
        implements OnLoadMoreListener, OnRefreshListener {

    @BindView(R.id.tvActionOpen)
    TextView tvActionOpen;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.llNoData)
    LinearLayout llNoData;
    @BindView(R.id.llNoInternet)
    LinearLayout llNoInternet;
    @BindView(R.id.tvNointernet)
    TextView tvNointernet;
    @BindView(R.id.icv)
    IRecyclerView icv;
    @BindView(R.id.titleLayout)
    RelativeLayout titleLayout;
    @BindView(R.id.ivBack)
    ImageView ivBack;
    private RelativeLayout itemLayout;
    private LinearLayout bannerLayout;
    private MyAutoSwitchPager banner;
    private LinearLayout indicator;
    private View divider;
    private BannerController bannerController;

    private LiveListAdapter adapter;
    /**
     * Number of entries asked for per request.
     */
    private int pageSize = 10;
    /**
     * Next page to request; onRefresh resets it to 0 and only a non-empty reply advances it.
     */
    private int page = 0;
    /**
     * Sent with every list request; it stays "livelist" unless the URI params override it.
     */
    private String listType = "livelist";

    /**
     * Target of the open-live action, taken from the latest reply; the button does nothing while
     * it is empty.
     */
    private String openUri;

    private View headerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_live_list);
        ButterKnife.bind(this);
        readArguments();
        initList();
        loadBanner();
    }

    @OnClick(R.id.ivBack)
    public void back() {
        goHome();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goHome();
            // Returning true consumes the back key, so the default back handling does not run
            // alongside goHome.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @OnClick(R.id.tvActionOpen)
    public void gotoOpenLive() {
        if (!TextUtils.isEmpty(openUri)) {
            // CommonUtils.onEvent is called with this event key before the URI is opened.
            CommonUtils.onEvent(this, "zhibo_kaiqizhibo");
            CommonUtils.openUri(this, openUri);
        }
    }

    @Override
    public void onLoadMore() {
        // Load-more keeps the current page and asks loadLives to append.
        loadLives(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        onRefresh();
    }

    @Override
    public void onRefresh() {
        page = 0;
        loadLives(false);
    }

    private void readArguments() {
        JSONObject args = getUriParams();
        if (args != null) {
            // Params that lack "r" keep the default.
            listType = args.optString("r", listType);
        }
    }

    private void initList() {
        adapter = new LiveListAdapter(this, new ArrayList<>());
        // Two cells per row.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        icv.setLayoutManager(layoutManager);
        icv.setRefreshEnabled(true);
        icv.setLoadMoreEnabled(true);
        FavouriteRefreshHeaderView header = new FavouriteRefreshHeaderView(this);
        // The refresh header is 80dp tall.
        header.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, CommonUtils.dip2px(this, 80.0F)));
        icv.setRefreshHeaderView(header);
        icv.setOnRefreshListener(this);
        icv.setOnLoadMoreListener(this);
        icv.setIAdapter(adapter);

        initHeader();
        // The header is added only when the container is empty, so repeated calls don't stack
        // copies. A view can have only one parent, so headerView is first detached from any
        // LinearLayout still holding it; adding it otherwise would throw.
        if (icv.getHeaderContainer().getChildCount() == 0) {
            if (headerView.getParent() != null) {
                ((LinearLayout) headerView.getParent()).removeAllViews();
            }
            icv.getHeaderContainer().removeAllViews();
            icv.addHeaderView(headerView);
        }
    }

    private void initHeader() {
        // Inflation and lookups happen once; later calls reuse the same header and its banner
        // views.
        if (headerView == null) {
            headerView = View.inflate(this, R.layout.live_list_head, null);
            bannerLayout = (LinearLayout) headerView.findViewById(R.id.bannerLayout);
            itemLayout = (RelativeLayout) headerView.findViewById(R.id.itemView);
            banner = (MyAutoSwitchPager) headerView.findViewById(R.id.banner);
            indicator = (LinearLayout) headerView.findViewById(R.id.indicator);
            divider = headerView.findViewById(R.id.divider);
        }
    }

    private void loadLives(final boolean loadMore) {
        ApiClient.getLiveList(listType, page, pageSize, new ApiCallback<LiveListResponse>() {
            @Override
            public void onStart() {
                showProgress();
            }

            @Override
            public void onComplete(int code, LiveListResponse result) {
                if (isFinishing()) {
                    return;
                }
                hideProgress();
                llNoData.setVisibility(View.GONE);
                llNoInternet.setVisibility(View.GONE);
                icv.setRefreshing(false);
                // A refresh (loadMore false) clears the adapter before adding, so stale entries
                // are replaced; a load-more appends.
                if (!loadMore && adapter != null) {
                    adapter.clear();
                }
                // The button shows whenever the openAction map is present, its label changes only
                // for a non-empty "name", and "uri" is stored for gotoOpenLive.
                if (result != null && result.getOpenAction() != null) {
                    tvActionOpen.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(result.getOpenAction().get("name"))) {
                        tvActionOpen.setText(result.getOpenAction().get("name"));
                    }
                    openUri = result.getOpenAction().get("uri");
                } else {
                    tvActionOpen.setVisibility(View.GONE);
                }
                // Example: a refresh at page 0 returns 10 items, so page becomes 1 and the items
                // are added. A load-more then asks for page 1; an empty reply leaves page at 1 and
                // shows the "no more" toast. An empty reply at page 0 shows the no-data view
                // instead.
                if (result != null && result.getLiveList() != null && result.getLiveList().getItems() != null
                        && result.getLiveList().getItems().size() >= 1) {
                    page++;
                    adapter.addItems(result.getLiveList().getItems());
                } else if (page != 0) {
                    showToast("没有更多了~");
                } else {
                    llNoData.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(ApiException e) {
                hideProgress();
                if (isFinishing()) {
                    return;
                }
                icv.setRefreshing(false);
                llNoData.setVisibility(View.GONE);
                llNoInternet.setVisibility(View.GONE);
                // Both placeholders are hidden first, then exactly one is shown: the no-internet
                // view when the device reports no connection, otherwise the no-data view.
                if (!isNetworkConnected()) {
                    llNoInternet.setVisibility(View.VISIBLE);
                } else {
                    llNoData.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    private void loadBanner() {
        // The banner request needs coordinates, so it runs only after a location arrives; location
        // errors leave the banner area unchanged.
        LocationHelper.getInstance().requestLocation(new LocationHelper.LocationListener() {
            @Override
            public void onLocated(LocationInfo info) {
                if (isFinishing() || info == null) {
                    return;
                }
                ApiClient.getBanners(info.getLatitude(), info.getLongitude(), "live", new ApiCallback<BannerResponse>() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onComplete(int code, BannerResponse response) {
                        if (isFinishing()) {
                            return;
                        }
                        if (response == null) {
                            bannerLayout.setVisibility(View.GONE);
                            return;
                        }
                        if (response.getBanners().size() > 0) {
                            // The controller is created once, with style 1, and reused by later
                            // banner replies.
                            if (bannerController == null) {
                                bannerController = new BannerController(LiveListActivity.this, false);
                                bannerController.setBannerStyle(1);
                            }
                            bannerLayout.setVisibility(View.VISIBLE);
                            itemLayout.setVisibility(View.VISIBLE);
                            divider.setVisibility(View.GONE);
                            HomeComponents homeComponents = new HomeComponents();
                            // BannerData is an inner class of HomeComponents, so it needs an
                            // enclosing instance, created here just for that.
                            HomeComponents.BannerData bannerData = homeComponents.new BannerData();
                            // banner height follows the content width (screen minus 40dp) and the server ratio
                            float bannerHeight = (getScreenWidth() - CommonUtils.dip2px(LiveListActivity.this, 40.0F)) * (float) response.getRatio();
                            // e.g. a 1080px screen at density 3 minus 120px gives 960px. With
                            // ratio 0.5 that is 480px, the pager's height in pixels.
                            bannerData.setHeight(bannerHeight);
                            bannerData.setBanners(response.getBanners());
                            bannerController.init(0, itemLayout, banner, indicator, bannerData);
                        } else {
                            bannerLayout.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        bannerLayout.setVisibility(View.GONE);
                    }
                });
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onError(ApiException e) {
            }
        });
    }

    /**
     * When the application's notify flag is off, this opens MainFrameActivity with SINGLE_TOP, so
     * an instance already on top is reused, and NO_USER_ACTION, and plays the transition
     * animations from CommonUtils. In every case this screen then finishes.
     */
    private void goHome() {
        if (!MyApplication.getInstance().isNotifyOn()) {
            Intent intent = new Intent();
            intent.setClass(LiveListActivity.this, MainFrameActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            startActivity(intent);
            overridePendingTransition(CommonUtils.getEnterAnim(this), CommonUtils.getExitAnim(this));
        }
        finish();
    }
}
