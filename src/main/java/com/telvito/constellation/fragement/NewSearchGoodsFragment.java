/*
 * Shows the goods found by one search. The arguments from newInstance give the keyword, city,
 * category and context. onActivityCreated then asks for the sort options and the first page of
 * goods, and for two category values it also asks for the filter groups. Tapping a sort tab sets
 * selectedSort; confirming the filter popup copies pendingConditions into appliedConditions.
 * Either action resets paging and asks for page 0 again through loadGoods. Stale answers are
 * dropped by comparing a per-search number. Pages are appended to the grid or list adapter for the
 * current mode. The filter popup is built once and reused for every filter-group tab.
 */
package com.telvito.constellation.fragement;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.IViewHolder;
import com.aspsine.irecyclerview.OnLoadMoreListener;
import com.aspsine.irecyclerview.OnRefreshListener;
import com.bumptech.glide.Glide;
import com.telvito.constellation.MyApplication;
import com.telvito.constellation.R;
import com.telvito.constellation.api.ApiCallback;
import com.telvito.constellation.api.ApiClient;
import com.telvito.constellation.api.ApiException;
import com.telvito.constellation.entity.FilterGroup;
import com.telvito.constellation.entity.FilterOption;
import com.telvito.constellation.entity.FilterSet;
import com.telvito.constellation.entity.GoodsItem;
import com.telvito.constellation.entity.GoodsSearchResult;
import com.telvito.constellation.entity.SortGroup;
import com.telvito.constellation.entity.ZodiacInfo;
import com.telvito.constellation.utils.CommonUtils;
import com.telvito.constellation.utils.StringUtils;
import com.telvito.constellation.utils.ThemeUtils;
import com.telvito.constellation.utils.UserPrefs;
import com.telvito.constellation.view.FavouriteLoadFooterView;
import com.telvito.constellation.view.FavouriteRefreshHeaderView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Refresh and load-more callbacks come from the IRecyclerView registered in bindViews. Every
 * search parameter is held in fields, so each load reads the latest sort, page and filter state.
 */
public class NewSearchGoodsFragment extends BaseFragment implements OnRefreshListener, OnLoadMoreListener {
    /**
     * Anchor for the filter popup on API 24 and above: the popup is placed just under its bottom
     * edge.
     */
    private View divider;
    /**
     * Tabs built from the server's sort options; each tab's tag is the FilterOption that becomes
     * selectedSort.
     */
    private TabLayout filterTabs;
    /**
     * Tabs for filter groups, shown only for the categories that load filter options; each tab's
     * tag is a FilterGroup.
     */
    private TabLayout specTabs;
    private IRecyclerView goodsRecycler;
    private FavouriteLoadFooterView loadMoreFooter;
    /**
     * Created on the first call to showFilterPopup and reused afterwards, together with the views
     * found inside it.
     */
    private PopupWindow filterPopup;
    private View filterPopupView;
    private RecyclerView conditionList;
    private Button resetButton;
    private Button confirmButton;
    private View outsideView;
    private String trace;
    private String from;
    private String keyword;
    private int cityId;
    private String category;
    private String address;
    private String searchContext = "searchBoxProduct";
    /**
     * Index of the next page to request; 0 means a fresh first page, and each successful answer
     * adds one.
     */
    private int pageIndex = 0;
    private final int pageSize = 20;
    /**
     * Becomes false when a page comes back empty, which stops onLoadMore from sending more
     * requests.
     */
    private boolean hasMore = true;
    /**
     * True from sending a goods search until the answer to the latest search arrives; only blocks
     * next-page requests.
     */
    private boolean loading = false;
    /** Counts the searches sent; only the answer to the latest one is used. */
    private int searchCount = 0;
    /**
     * Starts as an empty option, so the first goods search runs before any sort tab exists, using
     * whatever defaults an empty FilterOption holds.
     */
    private FilterOption selectedSort = new FilterOption();
    /**
     * Picks which adapter receives new pages in loadGoods; bindViews sets it to true.
     */
    private boolean gridMode;
    private GoodsGridAdapter gridAdapter = new GoodsGridAdapter();
    private GoodsListAdapter listAdapter = new GoodsListAdapter();
    /**
     * Filter groups as last returned by the server, and null when none were loaded. The whole
     * object is passed to every goods search. Its option objects are the same ones the popup lists
     * and marks checked on confirm.
     */
    private FilterSet filterData;
    /**
     * Conditions in force for the search. Only the popup's confirm button replaces them, and they
     * drive which group tabs stay highlighted.
     */
    private ArrayList<FilterOption> appliedConditions = new ArrayList<>();
    /**
     * Working copy edited while the popup is open. It is filled from appliedConditions on open and
     * emptied on dismiss.
     */
    private ArrayList<FilterOption> pendingConditions = new ArrayList<>();
    private FilterConditionAdapter filterAdapter;

    public NewSearchGoodsFragment() {
    }

    /**
     * Keys written here must match those read in onActivityCreated ("cate", "addr" and "context"
     * in particular), or the values arrive as null or defaults.
     */
    public static NewSearchGoodsFragment newInstance(String trace, String from, String keyword, int cityId, String category, String address, String searchContext) {
        NewSearchGoodsFragment fragment = new NewSearchGoodsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("trace", trace);
        bundle.putString("from", from);
        bundle.putInt("cityId", cityId);
        bundle.putString("keyword", keyword);
        bundle.putString("cate", category);
        bundle.putString("addr", address);
        bundle.putString("context", searchContext);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Views are bound here, but no request starts until onActivityCreated has read the
        // arguments the requests need.
        View view = View.inflate(getActivity(), R.layout.fragment_goods_search, null);
        bindViews(view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            trace = bundle.getString("trace");
            from = bundle.getString("from");
            keyword = bundle.getString("keyword");
            cityId = bundle.getInt("cityId");
            category = bundle.getString("cate");
            address = bundle.getString("addr");
            // A missing context key falls back to the same default as the field's initializer.
            searchContext = bundle.getString("context", "searchBoxProduct");
        }
        // Runs after the argument fields are set; the requests in setupContent read address,
        // category, cityId and searchContext.
        setupContent();
    }

    private void bindViews(View root) {
        divider = root.findViewById(R.id.divider);
        filterTabs = root.findViewById(R.id.tab_filter);
        specTabs = root.findViewById(R.id.tab_spec);
        goodsRecycler = root.findViewById(R.id.list_goods);
        FavouriteRefreshHeaderView headerView = new FavouriteRefreshHeaderView(getActivity());
        // The refresh header is a fixed 80 dp tall, converted to pixels for the current screen
        // density.
        headerView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CommonUtils.dip2px(getActivity(), 80.0f)));
        goodsRecycler.setRefreshHeaderView(headerView);
        loadMoreFooter = (FavouriteLoadFooterView) goodsRecycler.getLoadMoreFooterView();
        goodsRecycler.setOnRefreshListener(this);
        goodsRecycler.setOnLoadMoreListener(this);
        // The list therefore starts as a two-column grid. getActivity is non-null here, so
        // setGridMode goes on to install a layout manager and an adapter.
        setGridMode(true);
    }

    private void setupContent() {
        // The sort request and the first goods request are sent together. The first page uses the
        // empty initial selectedSort and does not wait for the sort tabs.
        loadSortOptions();
        loadGoods();
        // Filter groups exist only for these two category values; for any other, filterData stays
        // null and is sent as null with every search.
        if ("cake".equals(category) || "flower".equals(category)) {
            specTabs.setVisibility(View.VISIBLE);
            loadSpecOptions();
        } else {
            specTabs.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRefresh() {
        // Resets paging before loading. pageIndex 0 lets loadGoods send even while another load is
        // running, and the answer of that other load is then dropped.
        loadMoreFooter.setStatus(FavouriteLoadFooterView.Status.GONE);
        hasMore = true;
        pageIndex = 0;
        loadGoods();
    }

    @Override
    public void onLoadMore() {
        // Once an empty page has arrived, a load-more gesture only stops the refresh indicator and
        // sends nothing until a refresh or a new sort or filter resets hasMore.
        if (!hasMore) {
            goodsRecycler.setRefreshing(false);
            return;
        }
        // The footer decides whether it is in a state that may start a load.
        if (loadMoreFooter.canLoadMore()) {
            loadGoods();
        }
    }

    /**
     * Called for a new sort tab and for a reselect that flipped the direction. A null tag is
     * ignored.
     */
    private void onSortChanged(FilterOption sort) {
        if (sort == null) {
            return;
        }
        Log.e("anet.DownloadManager", "tabChange: ");
        MobclickAgent.onEvent(getActivity(), "seach_result", "sort");
        pageIndex = 0;
        hasMore = true;
        selectedSort = sort;
        // Both adapters are emptied at once so the old results vanish before the first page of the
        // new order arrives.
        if (gridAdapter != null) {
            gridAdapter.clearGoods();
        }
        if (listAdapter != null) {
            listAdapter.clearGoods();
        }
        loadGoods();
    }

    /**
     * Opens or refreshes the shared popup for one filter group. It is called on every select or
     * reselect of a group tab, and it re-registers all button listeners so they act on the group
     * just opened.
     */
    private void showFilterPopup(final FilterGroup group) {
        final ArrayList<FilterOption> options = group.getOptions();
        // A group without options opens nothing; the tab still shows the up arrow and highlight
        // set by onSpecTabSelected.
        if (options == null || options.size() == 0) {
            return;
        }
        // The checked flag of every option in this group is cleared on each open. Only the confirm
        // button sets it again, and then only on the pending options.
        for (FilterOption option : options) {
            option.setChecked(false);
        }
        if (filterPopup == null) {
            filterPopupView = View.inflate(getActivity(), R.layout.pop_filter_search, null);
            filterPopup = new PopupWindow(filterPopupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            conditionList = filterPopupView.findViewById(R.id.list_condition);
            resetButton = filterPopupView.findViewById(R.id.btn_reset);
            confirmButton = filterPopupView.findViewById(R.id.btn_confirm);
            outsideView = filterPopupView.findViewById(R.id.view_out);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            conditionList.setLayoutManager(layoutManager);
        }
        // When another group tab is tapped while the popup shows, this block is skipped. The popup
        // stays where it is and only its option list and listeners are swapped.
        if (!filterPopup.isShowing()) {
            // Pending choices start as a copy of the applied ones, so the popup opens showing the
            // current filter. onDismiss empties pendingConditions again, so choices not confirmed
            // are dropped when the popup closes. A tab tapped while it shows keeps them.
            pendingConditions.addAll(appliedConditions);
            // Below API 24 the popup drops down under the spec tabs. From API 24 on, it is placed
            // at an absolute screen y just under the divider. Example: a divider at screen y 300
            // with height 2 puts the popup top at 302.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                filterPopup.showAsDropDown(specTabs);
            } else {
                int[] location = new int[2];
                divider.getLocationOnScreen(location);
                int screenY = location[1];
                filterPopup.showAtLocation(divider, Gravity.NO_GRAVITY, 0, screenY + divider.getHeight());
            }
        }
        // The adapter is made once and then given each group's option list in turn; the list
        // object itself is held, not a copy.
        if (filterAdapter == null) {
            filterAdapter = new FilterConditionAdapter();
            conditionList.setAdapter(filterAdapter);
        }
        filterAdapter.setConditions(options);
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // drop the pending choices that belong to this group only
                ArrayList<FilterOption> snapshot = new ArrayList<>();
                snapshot.addAll(pendingConditions);
                for (FilterOption option : snapshot) {
                    if (group.getName().equals(option.getGroupName())) {
                        pendingConditions.remove(option);
                    }
                }
                if (filterAdapter != null) {
                    filterAdapter.notifyDataSetChanged();
                }
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The applied set becomes exactly the pending set, replacing every group's
                // conditions at once, not just the open group's.
                appliedConditions.clear();
                appliedConditions.addAll(pendingConditions);
                // The checked flag is set on the same option objects that filterData holds, so the
                // next search sees them through filterData.
                for (FilterOption option : pendingConditions) {
                    option.setChecked(true);
                }
                // Dismissing triggers onDismiss, which empties pendingConditions. By then that set
                // has already been copied into appliedConditions above.
                filterPopup.dismiss();
                // The filter change restarts paging at page 0, which loadGoods sends even while an
                // older load is running.
                pageIndex = 0;
                hasMore = true;
                loadGoods();
            }
        });
        // The transparent area of the popup layout acts as a tap-outside-to-close region; it
        // discards pending choices through onDismiss.
        outsideView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filterPopup.dismiss();
            }
        });
        filterPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Closing the popup by any route discards unconfirmed choices. It then turns every
                // arrow back down and restores tab highlights, tinting those arrows, from the
                // applied conditions.
                pendingConditions.clear();
                // Any exception while resetting the arrows is swallowed so the highlight pass
                // below still runs.
                try {
                    for (int i = 0; i < specTabs.getTabCount(); i++) {
                        TabLayout.Tab tab = specTabs.getTabAt(i);
                        FilterGroup tabGroup = (FilterGroup) tab.getTag();
                        updateTabView(tab.getCustomView(), tabGroup.getName(), R.drawable.group_arrow_down);
                    }
                } catch (Exception e) {
                }
                // Runs after the arrows are reset, because setTabHighlight tints whatever drawable
                // the arrow holds at that moment.
                refreshConditionTabs();
            }
        });
    }

    /**
     * Highlights each group tab that has at least one applied condition and clears all the others.
     * Example: with applied options from groups "size" and "price", only those two tabs turn red.
     */
    private void refreshConditionTabs() {
        for (int i = 0; i < specTabs.getTabCount(); i++) {
            TabLayout.Tab tab = specTabs.getTabAt(i);
            setTabHighlight(tab.getCustomView(), false);
            FilterGroup tabGroup = (FilterGroup) tab.getTag();
            Iterator<FilterOption> it = appliedConditions.iterator();
            // One matching condition is enough, so the scan stops at the first match.
            while (it.hasNext()) {
                if (tabGroup.getName().equals(it.next().getGroupName())) {
                    setTabHighlight(tab.getCustomView(), true);
                    break;
                }
            }
        }
    }

    /**
     * Rebuilds the sort tabs from scratch; a null or empty list hides the whole strip.
     */
    private void setupSortTabs(ArrayList<FilterOption> sorts) {
        filterTabs.removeAllTabs();
        if (sorts == null || sorts.size() == 0) {
            filterTabs.setVisibility(View.GONE);
            return;
        }
        filterTabs.setVisibility(View.VISIBLE);
        for (FilterOption sort : sorts) {
            // Orders 0 and 1 are the two directions that reselecting toggles: 1 shows the up arrow
            // and 0 the down arrow, as a reselect writes them. Other order values get no marker,
            // and reselecting them only reloads.
            boolean isAsc = sort.getOrder() == 1;
            // Each tab's tag is the option object itself. A reselect changes its order in place,
            // and onSortChanged then sends that same object as selectedSort.
            filterTabs.addTab(filterTabs.newTab().setText(sort.getName() + (isAsc ? " \u2191" : sort.getOrder() == 0 ? " \u2193" : "")).setTag(sort));
        }
        // The listener is set after all tabs are added, so adding the tabs does not send a sort
        // search through it.
        filterTabs.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                onSortChanged((FilterOption) tab.getTag());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // selecting the same tab again flips the sort direction
                FilterOption sort = (FilterOption) tab.getTag();
                // Example: an option with order 0 becomes order 1 and its text is rewritten with
                // the other marker, then a first-page search is sent with order 1.
                if (sort.getOrder() == 0) {
                    sort.setOrder(1);
                    tab.setText(sort.getName() + " \u2191");
                } else if (sort.getOrder() == 1) {
                    sort.setOrder(0);
                    tab.setText(sort.getName() + " \u2193");
                }
                onSortChanged(sort);
            }
        });
    }

    /**
     * Rebuilds the filter-group tabs; each tab gets a custom view with a name and arrow, which the
     * highlight code later looks up by id.
     */
    private void setupSpecTabs(ArrayList<FilterGroup> groups) {
        specTabs.removeAllTabs();
        if (groups == null || groups.size() == 0) {
            specTabs.setVisibility(View.GONE);
            return;
        }
        specTabs.setVisibility(View.VISIBLE);
        for (FilterGroup group : groups) {
            specTabs.addTab(specTabs.newTab()
                            .setCustomView(createTabView(group.getName(), R.drawable.group_arrow_down))
                            .setTag(group));
        }
        specTabs.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                onSpecTabSelected(tab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            // A reselect runs the same handler, so tapping the current group tab again reopens or
            // refreshes its popup.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                onSpecTabSelected(tab);
            }
        });
    }

    /**
     * Resets every group tab to a down arrow and normal colour, then marks the tapped one with an
     * up arrow and highlight before opening its popup.
     */
    private void onSpecTabSelected(TabLayout.Tab tab) {
        try {
            for (int i = 0; i < specTabs.getTabCount(); i++) {
                TabLayout.Tab tabItem = specTabs.getTabAt(i);
                FilterGroup group = (FilterGroup) tabItem.getTag();
                updateTabView(tabItem.getCustomView(), group.getName(), R.drawable.group_arrow_down);
                // Highlight is applied after the arrow image is set, since the tint is computed
                // from the arrow's current drawable.
                setTabHighlight(tabItem.getCustomView(), false);
            }
        } catch (Exception e) {
        }
        FilterGroup group = (FilterGroup) tab.getTag();
        // A tab without a group tag is left reset and opens no popup.
        if (group != null) {
            updateTabView(tab.getCustomView(), group.getName(), R.drawable.group_arrow_up);
            setTabHighlight(tab.getCustomView(), true);
            showFilterPopup(group);
        }
    }

    /**
     * The layout must contain the tv_name and iv_indicator views; updateTabView and
     * setTabHighlight look up those same ids.
     */
    private View createTabView(String title, int arrowRes) {
        View view = View.inflate(getActivity(), R.layout.tab_filter_search, null);
        TextView tvName = view.findViewById(R.id.tv_name);
        ImageView ivArrow = view.findViewById(R.id.iv_indicator);
        tvName.setText(title);
        ivArrow.setImageResource(arrowRes);
        return view;
    }

    /**
     * Works only on views created by createTabView; any other view yields null lookups.
     */
    private void updateTabView(View view, String title, int arrowRes) {
        TextView tvName = view.findViewById(R.id.tv_name);
        ImageView ivArrow = view.findViewById(R.id.iv_indicator);
        tvName.setText(title);
        ivArrow.setImageResource(arrowRes);
    }

    /**
     * The arrow is tinted by building a new bitmap from its current drawable. Calling this after
     * changing the arrow resource tints the new image; calling it before would tint an image that
     * is then replaced.
     */
    private void setTabHighlight(View view, boolean highlighted) {
        TextView tvName = view.findViewById(R.id.tv_name);
        ImageView ivArrow = view.findViewById(R.id.iv_indicator);
        int color = getResources().getColor(highlighted ? R.color.red : R.color.dark_light);
        tvName.setTextColor(color);
        ivArrow.setImageBitmap(ThemeUtils.tintBitmap(getActivity(), ivArrow.getDrawable(), color));
    }

    /**
     * The zodiac code from user preferences is sent with the address, category and context, so the
     * server can return sort options for that user.
     */
    public void loadSortOptions() {
        ZodiacInfo zodiac = UserPrefs.getZodiacInfo(getActivity());
        ApiClient.getSortOptions(address, category, zodiac.getCode(), searchContext, new ApiCallback<SortGroup>() {
            @Override
            public void onComplete(int statusCode, SortGroup result) {
                // The answer is ignored once the activity is gone or finishing, because building
                // tabs needs a live context.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                // Any missing or empty option list ends in setupSortTabs(null), which hides the
                // sort tabs.
                if (result != null && result.getOptions() != null && result.getOptions().size() != 0) {
                    setupSortTabs(result.getOptions());
                } else {
                    setupSortTabs(null);
                }
            }

            @Override
            public void onError(ApiException exception) {
                showLoadError();
            }

            @Override
            public void onStart() {
            }
        });
    }

    /**
     * The answer feeds both the filter tabs and filterData, which every later goods search sends.
     */
    private void loadSpecOptions() {
        ApiClient.getFilterOptions(address, category, cityId, new ApiCallback<FilterSet>() {
            @Override
            public void onComplete(int statusCode, FilterSet result) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                // filterData is replaced even by a null result, so later searches then send no
                // filter set.
                filterData = result;
                if (filterData != null) {
                    // The fragment's city id is stamped onto the set, so it travels with the
                    // filter in searchGoods.
                    filterData.setCityId(cityId);
                }
                if (result != null && result.getGroups() != null && result.getGroups().size() != 0) {
                    setupSpecTabs(result.getGroups());
                } else {
                    setupSpecTabs(null);
                }
            }

            @Override
            public void onError(ApiException exception) {
            }

            @Override
            public void onStart() {
            }
        });
    }

    private void loadGoods() {
        // Only one search runs at a time. A next page asked for while loading is true returns
        // without sending; a first page (a new sort, filter or refresh) is sent, and the answer of
        // the search it replaces is dropped.
        if ((loading && pageIndex != 0) || selectedSort == null) {
            return;
        }
        loading = true;
        // Each call takes a new number captured by the callbacks; an answer whose number is no
        // longer the latest is discarded by both callbacks.
        final int search = ++searchCount;
        // The sort value is turned into a string by concatenation. The filter goes as the whole
        // filterData object, not as appliedConditions.
        ApiClient.searchGoods(address, keyword, trace, null,
                selectedSort.getKey(), "" + selectedSort.getValue(), selectedSort.getOrder(),
                category, cityId, pageIndex, pageSize, filterData, new ApiCallback<GoodsSearchResult>() {
                    @Override
                    public void onComplete(int statusCode, GoodsSearchResult result) {
                        // A stale answer returns before touching loading, so the flag stays set
                        // for the newer search still running.
                        if (search != searchCount) {
                            return;
                        }
                        loading = false;
                        goodsRecycler.setRefreshing(false);
                        loadMoreFooter.setStatus(FavouriteLoadFooterView.Status.GONE);
                        // Loading state and the indicators are reset before this check, so a null
                        // result or a closed activity still leaves the list idle.
                        if (getActivity() == null || getActivity().isFinishing() || result == null) {
                            return;
                        }
                        // A first-page answer clears both adapters before adding, which also
                        // removes the old results after a refresh.
                        if (pageIndex == 0) {
                            gridAdapter.clearGoods();
                            listAdapter.clearGoods();
                        }
                        if (result.getGoods() == null) {
                            // nothing to add: the page is read as empty below
                        } else if (gridMode) {
                            gridAdapter.appendGoods(result.getGoods());
                        } else {
                            listAdapter.appendGoods(result.getGoods());
                        }
                        // pageIndex rises even when the page is empty. Example: page 0 returns 20
                        // items, so pageIndex becomes 1; page 1 then returns 0 items, pageIndex
                        // becomes 2 and hasMore false.
                        pageIndex++;
                        // More pages are assumed whenever a page is non-empty; a page shorter than
                        // pageSize does not end the paging.
                        hasMore = result.getGoods() != null && result.getGoods().size() != 0;
                        // The end notice is shown only when earlier pages exist. An empty first
                        // page leaves pageIndex at 1, so no toast or end footer appears.
                        if (!hasMore && pageIndex > 1) {
                            showToast("\u6ca1\u6709\u66f4\u591a\u4e86");
                            loadMoreFooter.setStatus(FavouriteLoadFooterView.Status.THE_END);
                        }
                    }

                    @Override
                    public void onStart() {
                        loadMoreFooter.setStatus(FavouriteLoadFooterView.Status.LOADING);
                    }

                    @Override
                    public void onError(ApiException exception) {
                        // Same stale check as in onComplete; an error from a replaced search
                        // leaves the footer and loading flag alone.
                        if (search != searchCount) {
                            return;
                        }
                        loading = false;
                        goodsRecycler.setRefreshing(false);
                        // The error footer stays until a later load changes it. pageIndex is
                        // unchanged, so the next load asks for the same page again.
                        loadMoreFooter.setStatus(FavouriteLoadFooterView.Status.ERROR);
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            showToast(exception.getMessage());
                        }
                    }
                });
    }

    /**
     * Switches between a two-column grid and a vertical list. The current items are carried over
     * by handing the other adapter's list to the one being shown.
     */
    public void setGridMode(boolean grid) {
        gridMode = grid;
        // Before the fragment has an activity only the flag is stored; the layout and adapter are
        // not changed.
        if (getActivity() == null) {
            return;
        }
        if (gridAdapter == null) {
            gridAdapter = new GoodsGridAdapter();
        }
        if (listAdapter == null) {
            listAdapter = new GoodsListAdapter();
        }
        if (grid) {
            goodsRecycler.setLayoutManager(new GridLayoutManager(getActivity(), 2));
            // replaceGoods keeps the passed list object. Both adapters then hold one shared list,
            // and clearing or appending through either changes both.
            gridAdapter.replaceGoods(listAdapter.getGoods());
            goodsRecycler.setIAdapter(gridAdapter);
        } else {
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            goodsRecycler.setLayoutManager(layoutManager);
            listAdapter.replaceGoods(gridAdapter.getGoods());
            goodsRecycler.setIAdapter(listAdapter);
        }
    }

    /**
     * Opening the link is best effort: any exception from CommonUtils.openLink is swallowed and
     * the tap does nothing.
     */
    private void openTarget(String target) {
        try {
            CommonUtils.openLink(getActivity(), target);
        } catch (Exception e) {
        }
    }

    /**
     * The formatted number from StringUtils is prefixed with a fixed currency sign.
     */
    public String formatPrice(double price) {
        return "\uffe5" + StringUtils.formatNumber(price);
    }

    /**
     * One holder type serves both goods layouts. The grid's createHolder leaves contentText null,
     * and the grid's bindHolder never reads it.
     */
    class GoodsViewHolder extends IViewHolder {
        ImageView image;
        ImageView coverImage;
        TextView nameText;
        TextView contentText;
        TextView priceText;
        TextView leftInfoText;
        TextView rightInfoText;
        RecyclerView trackList;

        GoodsViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Vertical-list adapter for goods. It holds a plain list that loadGoods appends to page by
     * page and setGridMode may replace with the grid adapter's list.
     */
    class GoodsListAdapter extends RecyclerView.Adapter {
        private ArrayList<GoodsItem> goods = new ArrayList<>();

        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((GoodsViewHolder) holder, position);
        }

        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        /**
         * The list is updated and the whole adapter redrawn; callers in this class never pass null
         * here.
         */
        public void appendGoods(ArrayList<GoodsItem> items) {
            goods.addAll(items);
            notifyDataSetChanged();
        }

        /**
         * Stores the given list itself, not a copy.
         */
        public void replaceGoods(ArrayList<GoodsItem> items) {
            goods = items;
            notifyDataSetChanged();
        }

        public void clearGoods() {
            goods.clear();
            notifyDataSetChanged();
        }

        public ArrayList<GoodsItem> getGoods() {
            return goods;
        }

        @Override
        public int getItemCount() {
            return goods.size();
        }

        /**
         * Each row has a horizontal list for track icons; its layout manager is set once here and
         * its adapter on every bind.
         */
        public GoodsViewHolder createHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(getActivity(), R.layout.item_search_goods, null);
            GoodsViewHolder holder = new GoodsViewHolder(view);
            holder.image = view.findViewById(R.id.iv_img);
            holder.coverImage = view.findViewById(R.id.iv_cover);
            holder.nameText = view.findViewById(R.id.tv_name);
            holder.contentText = view.findViewById(R.id.tv_content);
            holder.priceText = view.findViewById(R.id.tv_price);
            holder.leftInfoText = view.findViewById(R.id.tv_leftInfo);
            holder.rightInfoText = view.findViewById(R.id.tv_rightInfo);
            holder.trackList = view.findViewById(R.id.list_track);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            holder.trackList.setLayoutManager(layoutManager);
            return holder;
        }

        /**
         * Every optional view is set in both branches, because recycled holders would otherwise
         * keep the previous item's cover, icons or text.
         */
        public void bindHolder(GoodsViewHolder holder, int position) {
            final GoodsItem item = goods.get(position);
            // Image addresses get the shared suffix from CommonUtils appended before loading; the
            // main image is loaded even when its address is empty.
            Glide.with(getActivity())
                    .load(item.getImage() + CommonUtils.imageSuffix)
                    .dontAnimate()
                    .into(holder.image);
            if (!TextUtils.isEmpty(item.getCover())) {
                holder.coverImage.setVisibility(View.VISIBLE);
                Glide.with(getActivity())
                        .load(item.getCover() + CommonUtils.imageSuffix)
                        .dontAnimate()
                        .into(holder.coverImage);
            } else {
                holder.coverImage.setVisibility(View.GONE);
            }
            // A new icon adapter is built on each bind, so a recycled row never shows the icons of
            // the item it held before.
            if (item.getTrackIcons() != null && item.getTrackIcons().size() > 0) {
                holder.trackList.setVisibility(View.VISIBLE);
                holder.trackList.setAdapter(new TrackIconAdapter(item.getTrackIcons()));
            } else {
                holder.trackList.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(item.getName())) {
                holder.nameText.setText(item.getName());
            } else {
                holder.nameText.setText("");
            }
            // The subtitle is preferred over the description, and a literal "null" string counts
            // as missing. Example: subtitle "null" with description "Fresh" shows "Fresh".
            if (!TextUtils.isEmpty(item.getSubtitle()) && !"null".equals(item.getSubtitle())) {
                holder.contentText.setText(item.getSubtitle());
            } else if (!TextUtils.isEmpty(item.getDescription()) && !"null".equals(item.getDescription())) {
                holder.contentText.setText(item.getDescription());
            } else {
                holder.contentText.setText("");
            }
            holder.priceText.setText(formatPrice(item.getPrice()));
            holder.leftInfoText.setText(item.getLeftInfo());
            holder.rightInfoText.setText(item.getRightInfo());
            // The listener closes over this position's item, and rebinding replaces it.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openTarget(item.getTarget());
                }
            });
        }
    }

    /**
     * Grid adapter with the same list handling as the list adapter, but a card layout without the
     * content line.
     */
    class GoodsGridAdapter extends RecyclerView.Adapter {
        private ArrayList<GoodsItem> goods = new ArrayList<>();

        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((GoodsViewHolder) holder, position);
        }

        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        public void appendGoods(ArrayList<GoodsItem> items) {
            goods.addAll(items);
            notifyDataSetChanged();
        }

        /**
         * Stores the given list itself; after setGridMode this is the list adapter's list.
         */
        public void replaceGoods(ArrayList<GoodsItem> items) {
            goods = items;
            notifyDataSetChanged();
        }

        public void clearGoods() {
            goods.clear();
            notifyDataSetChanged();
        }

        public ArrayList<GoodsItem> getGoods() {
            return goods;
        }

        @Override
        public int getItemCount() {
            return goods.size();
        }

        /**
         * contentText is left unset because the grid card has no content view.
         */
        public GoodsViewHolder createHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(getActivity(), R.layout.grid_search_goods, null);
            GoodsViewHolder holder = new GoodsViewHolder(view);
            holder.image = view.findViewById(R.id.iv_img);
            holder.coverImage = view.findViewById(R.id.iv_cover);
            holder.nameText = view.findViewById(R.id.tv_name);
            holder.priceText = view.findViewById(R.id.tv_price);
            holder.leftInfoText = view.findViewById(R.id.tv_leftInfo);
            holder.rightInfoText = view.findViewById(R.id.tv_rightInfo);
            holder.trackList = view.findViewById(R.id.list_track);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            holder.trackList.setLayoutManager(layoutManager);
            return holder;
        }

        /**
         * Like the list bind minus the subtitle and description, and likewise setting every
         * optional view in both branches for recycled holders.
         */
        public void bindHolder(GoodsViewHolder holder, int position) {
            final GoodsItem item = goods.get(position);
            Glide.with(getActivity())
                    .load(item.getImage() + CommonUtils.imageSuffix)
                    .dontAnimate()
                    .into(holder.image);
            if (!TextUtils.isEmpty(item.getCover())) {
                holder.coverImage.setVisibility(View.VISIBLE);
                Glide.with(getActivity())
                        .load(item.getCover() + CommonUtils.imageSuffix)
                        .dontAnimate()
                        .into(holder.coverImage);
            } else {
                holder.coverImage.setVisibility(View.GONE);
            }
            if (item.getTrackIcons() != null && item.getTrackIcons().size() > 0) {
                holder.trackList.setVisibility(View.VISIBLE);
                holder.trackList.setAdapter(new TrackIconAdapter(item.getTrackIcons()));
            } else {
                holder.trackList.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(item.getName())) {
                holder.nameText.setText(item.getName());
            } else {
                holder.nameText.setText("");
            }
            holder.priceText.setText(formatPrice(item.getPrice()));
            holder.leftInfoText.setText(item.getLeftInfo());
            holder.rightInfoText.setText(item.getRightInfo());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openTarget(item.getTarget());
                }
            });
        }
    }

    class FilterConditionViewHolder extends RecyclerView.ViewHolder {
        TextView conditionText;
        ImageView checkIcon;

        FilterConditionViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Lists the options of the group whose tab opened the popup. The check marks come from
     * pendingConditions, so they show the choices not yet confirmed, not the checked flags.
     */
    class FilterConditionAdapter extends RecyclerView.Adapter {
        private ArrayList<FilterOption> conditions = new ArrayList<>();

        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((FilterConditionViewHolder) holder, position);
        }

        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        /**
         * Keeps the group's own list, so the options shown are the same objects held in
         * filterData.
         */
        public void setConditions(ArrayList<FilterOption> items) {
            conditions = items;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return conditions.size();
        }

        public FilterConditionViewHolder createHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(getActivity(), R.layout.item_filter_condition, null);
            FilterConditionViewHolder holder = new FilterConditionViewHolder(view);
            holder.conditionText = view.findViewById(R.id.tv_condition);
            holder.checkIcon = view.findViewById(R.id.iv_duigou);
            return holder;
        }

        public void bindHolder(FilterConditionViewHolder holder, int position) {
            final FilterOption item = conditions.get(position);
            holder.conditionText.setText(item.getName());
            // contains relies on FilterOption's equals. INVISIBLE keeps the icon's space so row
            // text does not shift when it toggles.
            holder.checkIcon.setVisibility(pendingConditions.contains(item) ? View.VISIBLE : View.INVISIBLE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // a single-choice group keeps at most one pending option
                    if (!item.isMultiSelect()) {
                        for (FilterOption pending : pendingConditions) {
                            if (item.getGroupName().equals(pending.getGroupName())) {
                                pendingConditions.remove(pending);
                                break;
                            }
                        }
                    }
                    if (pendingConditions.contains(item)) {
                        pendingConditions.remove(item);
                    } else {
                        pendingConditions.add(item);
                    }
                    // The open group is taken from the selected tab, and its highlight follows the
                    // pending choices live, before they are confirmed.
                    TabLayout.Tab tab = specTabs.getTabAt(specTabs.getSelectedTabPosition());
                    setTabHighlight(tab.getCustomView(), false);
                    FilterGroup group = (FilterGroup) tab.getTag();
                    for (FilterOption pending : pendingConditions) {
                        if (pending.getGroupName().equals(group.getName())) {
                            setTabHighlight(tab.getCustomView(), true);
                            break;
                        }
                    }
                    // The whole list is redrawn, because a single-choice tap may clear the mark on
                    // another row.
                    FilterConditionAdapter.this.notifyDataSetChanged();
                }
            });
        }
    }

    class TrackIconViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;

        TrackIconViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Shows a row of small icons for one goods item. The icon names come from the item and are
     * resolved to drawables in the app's own package.
     */
    class TrackIconAdapter extends RecyclerView.Adapter {
        private ArrayList<String> trackIcons = new ArrayList<>();

        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((TrackIconViewHolder) holder, position);
        }

        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        /**
         * Keeps the item's list itself; callers pass only non-empty lists.
         */
        TrackIconAdapter(ArrayList<String> icons) {
            trackIcons = icons;
        }

        @Override
        public int getItemCount() {
            return trackIcons.size();
        }

        public TrackIconViewHolder createHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(getActivity(), R.layout.item_track_icon, null);
            TrackIconViewHolder holder = new TrackIconViewHolder(view);
            holder.icon = view.findViewById(R.id.iv_track);
            return holder;
        }

        public void bindHolder(TrackIconViewHolder holder, int position) {
            String icon = trackIcons.get(position);
            // Any exception during resolving or setting the image is swallowed, so a bad name
            // leaves the icon view without a new image instead of failing the bind.
            try {
                // icons are drawable resource names
                int resId = getResources().getIdentifier(icon, "drawable", MyApplication.getInstance().getPackageName());
                holder.icon.setImageResource(resId);
            } catch (Exception e) {
            }
        }
    }
}
