/*
 * Shows the list returned by ApiClient.getMyAnswers one page at a time, in a list that supports
 * pull-to-refresh and load-more. onCreateView binds the views, sets up the list and its adapter,
 * then loads page 0. Pulling down, or tapping either placeholder view, calls onRefresh, which
 * resets pageIndex to 0 before loading. Scrolling to the end calls onLoadMore, which loads
 * whatever page pageIndex names. loadData and its callback share pageIndex and adapter: page 0
 * clears the adapter first, each success appends items and advances the page, and a failure shows
 * either the offline view or the empty view.
 */
package com.telvito.constellation.fragement;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.OnLoadMoreListener;
import com.aspsine.irecyclerview.OnRefreshListener;
import com.telvito.constellation.R;
import com.telvito.constellation.adapter.QuestionAnswerAdapter;
import com.telvito.constellation.api.AnswerListResult;
import com.telvito.constellation.api.ApiCallback;
import com.telvito.constellation.api.ApiClient;
import com.telvito.constellation.api.ApiException;
import com.telvito.constellation.utils.CommonUtils;
import com.telvito.constellation.view.FavouriteRefreshHeaderView;

public class MuQuestionAnswerFragment extends BaseFragment implements OnLoadMoreListener, OnRefreshListener {

    /**
     * Filled by ButterKnife.bind in onCreateView and cleared by the binding's unbind; these fields
     * are null before binding and after unbinding.
     */
    @BindView(R.id.irv_common)
    IRecyclerView irvCommon;
    @BindView(R.id.noInternetLayout)
    LinearLayout noInternetLayout;
    @BindView(R.id.rl_nothing)
    RelativeLayout rlNothing;
    @BindView(R.id.btn_nothing_img_refresh)
    Button btnNothingImgRefresh;

    private QuestionAnswerAdapter adapter;
    /**
     * Items asked for per request, sent as the string "10".
     */
    private int pageSize = 10;
    /**
     * Next page to request. It starts at 0, goes up by one only after a successful load, and
     * returns to 0 in onRefresh(). After two successful loads it is 2, so the next request sends
     * pageSize "10" and pageIndex "2".
     */
    private int pageIndex = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent; the container argument is not used.
        View view = View.inflate(getActivity(), R.layout.fragment_myquestion, null);
        // Must run before initRecyclerView and initViews, since both read the bound fields.
        ButterKnife.bind(this, view);
        initRecyclerView();
        // Creates the adapter and attaches it to the list, so it has to run before loadData, whose
        // success callback appends to that adapter.
        initViews();
        // A new view has a new, empty adapter, so it starts again from the first page.
        pageIndex = 0;
        loadData();
        return view;
    }

    private void initViews() {
        // Both placeholder views act as retry buttons and reload from the first page.
        noInternetLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRefresh();
            }
        });
        rlNothing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRefresh();
            }
        });
        btnNothingImgRefresh.setText("刷新");
        btnNothingImgRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MuQuestionAnswerFragment.this.onRefresh();
            }
        });
        adapter = new QuestionAnswerAdapter(getActivity());
        adapter.setTitle("我的解答");
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        irvCommon.setLayoutManager(manager);
        FavouriteRefreshHeaderView header = new FavouriteRefreshHeaderView(getContext());
        // The header height is 80 run through CommonUtils.dip2px, with MATCH_PARENT width.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CommonUtils.dip2px(getActivity(), 80.0F));
        header.setLayoutParams(params);
        irvCommon.setRefreshHeaderView(header);
        irvCommon.setRefreshEnabled(true);
        irvCommon.setLoadMoreEnabled(true);
        irvCommon.setOnRefreshListener(this);
        irvCommon.setOnLoadMoreListener(this);
        // The adapter is attached only here; initRecyclerView does the same list setup without it.
        irvCommon.setIAdapter(adapter);
    }

    /**
     * Sets the vertical layout, refresh header, refresh and load-more switches and both listeners,
     * which initViews then sets again before attaching the adapter.
     */
    private void initRecyclerView() {
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        irvCommon.setLayoutManager(manager);
        FavouriteRefreshHeaderView header = new FavouriteRefreshHeaderView(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CommonUtils.dip2px(getContext(), 80.0F));
        header.setLayoutParams(params);
        irvCommon.setRefreshHeaderView(header);
        irvCommon.setRefreshEnabled(true);
        irvCommon.setLoadMoreEnabled(true);
        irvCommon.setOnRefreshListener(this);
        irvCommon.setOnLoadMoreListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void loadData() {
        // On page 0 the old rows are cleared so a refresh replaces the list instead of appending
        // to it; the null check skips this if no adapter exists yet.
        if (pageIndex == 0 && adapter != null) {
            adapter.clear();
        }
        // Page size and index go as decimal strings with a null first argument; after two
        // successful loads this sends "10" and "2".
        ApiClient.getMyAnswers(null, pageSize + "", pageIndex + "", new ApiCallback<AnswerListResult>() {
            @Override
            public void onStart() {
                MuQuestionAnswerFragment.this.showProgress("加载中...");
            }

            @Override
            public void onSuccess(int code, AnswerListResult result) {
                MuQuestionAnswerFragment.this.hideProgress();
                // The page advances only on success, so a failed load-more asks for the same page
                // again next time.
                pageIndex++;
                noInternetLayout.setVisibility(View.GONE);
                rlNothing.setVisibility(View.GONE);
                // Ends the pull-to-refresh animation whether this load came from a pull or not.
                irvCommon.setRefreshing(false);
                adapter.addItems(result.getItems());
                // The empty view shows only if the adapter reports no items after the append, so
                // an empty later page leaves the existing rows visible.
                if (adapter.getItemCount() < 1) {
                    rlNothing.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(ApiException e) {
                MuQuestionAnswerFragment.this.hideProgress();
                irvCommon.setRefreshing(false);
                // With no connection the offline view is shown; otherwise the empty view is shown.
                // In both cases the error message is shown as a toast.
                if (!MuQuestionAnswerFragment.this.isNetworkConnected()) {
                    noInternetLayout.setVisibility(View.VISIBLE);
                    rlNothing.setVisibility(View.GONE);
                } else {
                    rlNothing.setVisibility(View.VISIBLE);
                    noInternetLayout.setVisibility(View.GONE);
                }
                MuQuestionAnswerFragment.this.showToast(e.getMessage());
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onLoadMore() {
        loadData();
    }

    @Override
    public void onRefresh() {
        // Returning to 0 makes loadData clear the adapter and request the first page.
        pageIndex = 0;
        loadData();
    }
}
