/*
 * Shows a paged list of reward or card detail rows, picked by the market_type extra: 0 for
 * rewards, 1 for cards. onCreate reads the type, and initData then builds the list, the adapter,
 * the title and the refresh and load-more hooks before asking for the first page. Swipe refresh
 * and load-more both go through getDetailData, which keeps the current page number and asks
 * MarketEvent for ten rows of that page. setData takes a reply, works out allPage from its member
 * count, fills the two header texts and hands the rows to the adapter that initData made for the
 * type.
 */
package com.bellator.haowawang.activity.home.market;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lhh.ptrrv.library.PullToRefreshRecyclerView;
import com.bellator.haowawang.R;
import com.bellator.haowawang.adapter.market.CardDetailListAdapter;
import com.bellator.haowawang.adapter.market.RewardDetailListAdapter;
import com.bellator.haowawang.data.BooleanConfig;
import com.bellator.haowawang.data.market.MarketDetailBean;
import com.bellator.haowawang.event.market.MarketEvent;
import com.bellator.haowawang.util.CollectionUtils;
import com.bellator.haowawang.util.LogUtil;
import com.bellator.haowawang.util.ToastUtil;
import com.bellator.haowawang.view.DemoLoadMoreView;
import com.bellator.haowawang.view.DividerItemDecoration;

import java.util.List;

import net.duohuo.dhroid.activity.BaseActivity;

public class MarketDetailActivity extends BaseActivity {
    private PullToRefreshRecyclerView mPtrrv;
    private Context mContext;
    private RewardDetailListAdapter mRewardAdapter;
    private CardDetailListAdapter mCardAdapter;
    private String tag = MarketDetailActivity.class.getSimpleName();
    private TextView top_detail_text1, top_detail_text2, tv_title_name;
    /**
     * Page last asked for, counted from 1. getDetailData sets it before each request, and setData
     * reads it to tell the first page from later ones.
     */
    private int page;
    private MarketEvent mMarketEvent;
    /**
     * allPage is 0 until setData has seen a reply, and is then the page count worked out from
     * totalCount, the reply's member count.
     */
    private int allPage, totalCount;
    private int market_type;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_market_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // A missing extra gives 0, the reward mode. Any value other than 0 or 1 leaves both
        // adapters null and the title unset.
        market_type = getIntent().getIntExtra("market_type", 0);
        initData();
    }

    public void back(View v) {
        finish();
    }

    private void initData() {
        mPtrrv = (PullToRefreshRecyclerView) findViewById(R.id.market_detail_list);
        tv_title_name = (TextView) findViewById(R.id.tv_title_name);
        top_detail_text1 = (TextView) findViewById(R.id.top_detail_text1);
        top_detail_text2 = (TextView) findViewById(R.id.top_detail_text2);

        // Only the adapter for the current type is created, so setData must get a type equal to
        // market_type or it reaches a null adapter.
        switch (market_type) {
            case 0:
                mRewardAdapter = new RewardDetailListAdapter(this);
                mPtrrv.setAdapter(mRewardAdapter);
                break;
            case 1:
                mCardAdapter = new CardDetailListAdapter(this);
                mPtrrv.setAdapter(mCardAdapter);
                break;
        }

        mPtrrv.setSwipeEnable(true);
        DemoLoadMoreView loadMoreView = new DemoLoadMoreView(this, mPtrrv.getRecyclerView());
        loadMoreView.setLoadmoreString(getString(R.string.loading));
        mPtrrv.setLayoutManager(new LinearLayoutManager(this));
        mPtrrv.setPagingableListener(new PullToRefreshRecyclerView.PagingableListener() {
            @Override
            public void onLoadMoreItems() {
                LogUtil.d(tag, "onLoadMoreItems");
                // Load-more moves on to the next page.
                getDetailData(false, false);
            }
        });
        mPtrrv.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                LogUtil.d(tag, "onRefresh");
                // Refresh restarts at page 1.
                getDetailData(true, false);
            }
        });

        mPtrrv.getRecyclerView().addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        View.inflate(this, R.layout.activity_marketdetail_header, null);
        mPtrrv.setLoadMoreFooter(loadMoreView);

        mMarketEvent = new MarketEvent(this);
        switch (market_type) {
            case 0:
                tv_title_name.setText(R.string.reward_detail_title);
                break;
            case 1:
                tv_title_name.setText(R.string.card_detail_title);
                break;
        }
        // The first load sets page to 1, and its isFirst flag is passed on to getMarketDetail.
        getDetailData(false, true);
    }

    public void getDetailData(boolean isRefresh, boolean isFirst) {

        // In intranet mode no request is made and page keeps its value.
        if (BooleanConfig.isIntrant(mContext)) {
            ToastUtil.showToast(mContext, R.string.intranet_cannot_support);
        } else {
            if (isFirst || isRefresh) {
                page = 1;
            } else {
                page += 1;
            }
            // Page 1 is always requested, even while allPage is still 0. A later page stops once
            // it is past allPage: with allPage 3, page 4 shows the no-more toast and ends the
            // load-more.
            if (page != 1 && page > allPage) {
                ToastUtil.showToast(mContext, R.string.loading_nomore);
                mPtrrv.onFinishLoading(false, false);
                return;
            } else {
                // The page size is fixed at 10, the same divisor setData uses for allPage.
                mMarketEvent.getMarketDetail(market_type, page, 10, isFirst);
            }

        }
    }

    public void setData(MarketDetailBean bean, int type) {
        // A reply with no data leaves the list, the header and the loading state as they were.
        if (bean.getData() != null) {
            totalCount = bean.getData().getMembers();
            // Ceiling division by the page size of 10: 25 members give 25 / 10 + 1 = 3 pages, 20
            // give 2 and 0 give 0.
            allPage = totalCount % 10 == 0 ? totalCount / 10 : totalCount / 10 + 1;

            List<MarketDetailBean.DataBean.ListBean> list = bean.getData().getList();
            if (CollectionUtils.isEmpty(list)) {
                // page still holds the number of the page this reply is taken to answer.
                if (page == 1) {
                    Toast.makeText(this, "没有数据", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, "没有更多数据", Toast.LENGTH_SHORT).show();
                }
                // The header keeps its label for the type and shows a total of 0.
                switch (type) {
                    case 0:
                        top_detail_text1.setText("总金额(元)");
                        top_detail_text2.setText("0");
                        break;
                    case 1:
                        top_detail_text1.setText("总数量(张)");
                        top_detail_text2.setText("0");
                        break;
                }
                mPtrrv.setOnRefreshComplete();
                mPtrrv.onFinishLoading(false, false);
            } else {
                switch (type) {
                    case 0:
                        top_detail_text1.setText("总金额(元)");
                        // For rewards the header shows the reply's total price, while for cards it
                        // shows the member count.
                        top_detail_text2.setText(bean.getData().getTotal_price() + "");

                        // setList gets false for page 1 and true for later pages, so a refresh and
                        // a load-more reach the adapter as different cases.
                        if (page == 1) {
                            mRewardAdapter.setList(list, false);
                        } else {
                            mRewardAdapter.setList(list, true);
                        }
                        mRewardAdapter.notifyDataSetChanged();
                        break;
                    case 1:
                        top_detail_text1.setText("总数量(张)");
                        top_detail_text2.setText(bean.getData().getMembers() + "");
                        if (page == 1) {
                            mCardAdapter.setList(list, false);
                        } else {
                            mCardAdapter.setList(list, true);
                        }
                        mCardAdapter.notifyDataSetChanged();

                        break;
                }

                mPtrrv.setOnRefreshComplete();
                mPtrrv.onFinishLoading(true, false);
            }
        }
    }

}
