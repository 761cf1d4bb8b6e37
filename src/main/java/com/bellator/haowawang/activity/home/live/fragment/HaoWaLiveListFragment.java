/*
 * Fragment that shows a list of live videos in a RecyclerView inside a pull-to-refresh layout. It
 * inflates its layout, wires the adapter's child-click and load-more callbacks to itself, and
 * shows an empty-state layout when the adapter has no data. The refresh, child-click and load-more
 * callbacks have empty bodies, so no data is loaded here.
 */
package com.bellator.haowawang.activity.home.live.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.bellator.haowawang.R;
import com.bellator.haowawang.activity.BaseFragment;
import com.bellator.haowawang.activity.home.live.adapter.LiveVideoAdapter;

/**
 * 浩娃王直播列表
 */

public class HaoWaLiveListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        BaseQuickAdapter.OnItemChildClickListener,BaseQuickAdapter.RequestLoadMoreListener {

    SwipeRefreshLayout mListRefreshSRL;
    RecyclerView mLiveListRV;
    LiveVideoAdapter mAdapter;

    /**
     * Attaches an empty argument bundle, so the fragment takes no parameters.
     */
    public static HaoWaLiveListFragment newInstance() {
        Bundle args = new Bundle();
        HaoWaLiveListFragment fragment = new HaoWaLiveListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container
            , @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_hao_wa_live_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mListRefreshSRL = view.findViewById(R.id.srl_list_refresh);
        // Sets the refresh spinner colour, the same RGB value used by the user live list.
        mListRefreshSRL.setColorSchemeColors(Color.rgb(47, 223, 189));
        mListRefreshSRL.setOnRefreshListener(this);
        // Pull-to-refresh is switched off, so onRefresh cannot be triggered by a swipe.
        mListRefreshSRL.setEnabled(false);

        mAdapter = new LiveVideoAdapter();
        mAdapter.setOnItemChildClickListener(this);
        mAdapter.setOnLoadMoreListener(this, mLiveListRV);

        mLiveListRV = view.findViewById(R.id.rv_live_list);
        mLiveListRV.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter must be set on the RecyclerView before the empty view is attached below,
        // because that call takes the RecyclerView as the parent to inflate into.
        mLiveListRV.setAdapter(mAdapter);

        // Shows this layout whenever the adapter holds no items, which is the state it starts in.
        mAdapter.setEmptyView(R.layout.empty_hao_wa_live, mLiveListRV);
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

    }

    @Override
    public void onLoadMoreRequested() {

    }
}
