/*
 * Lists market vouchers five per page, loading more rows as the list is scrolled to its end. Each
 * request runs in a MarketListTask that sends the page, the page size, the user token and the
 * device id through OkHttpUtilUsage. The reply goes on to handleMarketListData and then
 * showListData, or to dealGetDataFailed. A swipe refresh restarts at page 1, while onScroll raises
 * mPage and calls loadNext. The flags isLoading, isLoadingFinished and first, together with
 * countAllPage, are shared across these steps and decide whether a reply counts as a refresh or a
 * load-more, and when loading stops. Clicks open the voucher detail, a recommendation screen or
 * the card and reward QR code screens.
 */
package com.bellator.haowawang.activity.home.market;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bellator.haowawang.R;
import com.bellator.haowawang.adapter.market.MarketVouncherAdapter;
import com.bellator.haowawang.data.BooleanConfig;
import com.bellator.haowawang.data.globle.GlobalData;
import com.bellator.haowawang.data.market.MarketListBean;
import com.bellator.haowawang.util.CollectionUtils;
import com.bellator.haowawang.util.CommonUtils;
import com.bellator.haowawang.util.FastJsonUtil;
import com.bellator.haowawang.util.LogUtil;
import com.bellator.haowawang.util.StringUtils;
import com.bellator.haowawang.util.ToastUtil;
import com.bellator.haowawang.util.okhttp3.OkHttpUtilUsage;
import com.bellator.haowawang.view.CustomListView;

import java.io.IOException;
import java.util.List;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.util.NetworkUtils;

import okhttp3.Response;

public class MarketMainActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private MarketVouncherAdapter adapter;
    private ImageView recommended_btn;
    private LinearLayout card_layout, reward_layout;
    private CustomListView mCustomListView;
    private String TAG = MarketMainActivity.class.getSimpleName();

    private LinearLayout mLoadingFooter;
    private ProgressBar pb_footer;
    private TextView tv_footer;
    private boolean isLoading;
    /**
     * Page last asked for, from 1. onScroll raises it before a load-more, and dealGetDataFailed
     * lowers it again after a failed one.
     */
    private int mPage;
    /**
     * Sent with every request and used as the divisor for countAllPage.
     */
    private int mPageSize = 5;
    /**
     * True while the next reply counts as a refresh or first load, and false for a load-more. It
     * is passed to addData.
     */
    private boolean first = true;
    private TextView emptyView;
    private int countAll;
    /**
     * Set once a load-more goes past countAllPage. Only a refresh reply clears it, and that lets
     * load-more run again.
     */
    private boolean isLoadingFinished;
    /**
     * Starts at 1, so no load-more goes past page 1 until a reply gives the real count. A value of
     * 0 puts no limit on loadNext.
     */
    private int countAllPage = 1;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragemnt_market;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        refreshMarketList();
    }

    private void refreshMarketList() {
        // Always restarts at page 1. When there is no network or the app is on the intranet, only
        // a toast is shown and the swipe spinner is left on, so onRefresh checks both itself
        // before calling here.
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastUtil.showToast(this, R.string.tip_nonet);
        } else if (BooleanConfig.isIntrant(this)) {
            ToastUtil.showToast(this, R.string.intranet_cannot_support);
        } else {
            mPage = 1;
            new MarketListTask().execute(mPage + "", mPageSize + "");

        }
    }

    private void initView() {
        recommended_btn = (ImageView) findViewById(R.id.recommended_btn);
        card_layout = (LinearLayout) findViewById(R.id.card_layout);
        reward_layout = (LinearLayout) findViewById(R.id.reward_layout);
        recommended_btn.setOnClickListener(this);
        card_layout.setOnClickListener(this);
        reward_layout.setOnClickListener(this);
        emptyView = (TextView) findViewById(R.id.empty_text);

        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_widget);
        mCustomListView = (CustomListView) findViewById(R.id.lv_market_list);
        mCustomListView.setOnScrollListener(this);
        mCustomListView.setOnItemClickListener(this);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        adapter = new MarketVouncherAdapter(this);
        mLoadingFooter = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.loading_footer, null);
        tv_footer = (TextView) mLoadingFooter.findViewById(R.id.tv_footer);
        pb_footer = (ProgressBar) mLoadingFooter.findViewById(R.id.pb_footer);
        // The footer is added before setAdapter and stays hidden until a load-more shows it.
        // onItemClick ignores positions at or past adapter.getCount(), so a tap on this footer is
        // ignored.
        mCustomListView.addFooterView(mLoadingFooter);
        mCustomListView.setAdapter(adapter);
        mLoadingFooter.setVisibility(View.GONE);
    }

    @Override
    public void onRefresh() {
        LogUtil.d(TAG, "onRefresh");
        // These two checks repeat the ones in refreshMarketList so the spinner can be stopped,
        // which refreshMarketList does not do.
        if (!NetworkUtils.isNetworkAvailable()) {
            mSwipeRefreshLayout.setRefreshing(false);
            ToastUtil.showToast(mContext, R.string.tip_nonet);
        } else if (BooleanConfig.isIntrant(mContext)) {
            mSwipeRefreshLayout.setRefreshing(false);
            ToastUtil.showToast(mContext, R.string.intranet_cannot_support);
        } else {
            refreshMarketList();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // A load-more needs the last row in view, for example 10 + 5 >= 15 for the first visible,
        // visible and total counts. The list must also hold more than its header and footer rows,
        // with no load, refresh or end of list in force.
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastUtil.showToast(mContext, R.string.tip_nonet);
        } else if (!isLoading && !isLoadingFinished && !mSwipeRefreshLayout.isRefreshing()
                && (firstVisibleItem + visibleItemCount >= totalItemCount)
                && (totalItemCount != 0)
                && (totalItemCount != (mCustomListView.getHeaderViewsCount() + mCustomListView.getFooterViewsCount()))) {
            // isLoading is set before the request so that repeated onScroll calls start no second
            // request. It is cleared in showListData, in dealGetDataFailed, or in loadNext once
            // past the last page. No load-more starts while a refresh is pending, so its reply
            // can't be taken for the refresh's.
            isLoading = true;
            // mPage is raised before the request, so the new value is the page asked for.
            mPage++;
            mLoadingFooter.setVisibility(View.VISIBLE);
            tv_footer.setText(R.string.loading);
            pb_footer.setVisibility(View.VISIBLE);
            loadNext(mPage, false);
        }
    }

    /**
     * 滚动加载更多
     */
    void loadNext(int page, boolean hasDialog) {
        Log.d(TAG, "加载更多:" + page);
        // With three pages, page 4 sets isLoadingFinished and shows the no-more text in the footer
        // instead of sending a request.
        if ((countAllPage != 0) && (page > countAllPage)) {
            isLoading = false;
            isLoadingFinished = true;
            tv_footer.setText(R.string.loading_nomore);
            pb_footer.setVisibility(View.GONE);
        } else {
            new MarketListTask().execute(page + "", mPageSize + "");
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions past the adapter's rows, such as the loading footer, open nothing.
        if (position < adapter.getCount()) {
            MarketListBean.DataBean.ItemBean bean = (MarketListBean.DataBean.ItemBean) adapter.getItem(position);
            startActivity(new Intent(mContext, MarketVoucherDetail.class).putExtra("extra_market_data", bean));
        }
    }

    //数据网络获取失败
    private void dealGetDataFailed(String msg) {
        // A reply that comes after the activity is finishing is dropped.
        if (!CommonUtils.isActivityFinished(this)) {
            // isLoading tells a failed load-more apart from a failed refresh or first load.
            if (isLoading) {
                mLoadingFooter.setVisibility(View.GONE);
                first = false;
                isLoading = false;
                // The next scroll to the end asks for the failed page again, unless a pending
                // refresh has already gone back to page 1.
                if (!mSwipeRefreshLayout.isRefreshing()) {
                    mPage--;
                }
            } else {
                // A failed refresh keeps the rows already shown. first goes back to true, so the
                // next reply is again handled as a refresh.
                first = true;
                mSwipeRefreshLayout.setRefreshing(false);
            }
            ToastUtil.showToast(mContext, msg);
        }
    }

    private void handleMarketListData(String result) {
        if (!CommonUtils.isActivityFinished(this)) {
            // The body is parsed as JSON into MarketListBean. A false result sends its msg to
            // dealGetDataFailed as a failed load.
            MarketListBean mMarketListBean = FastJsonUtil.model(result, MarketListBean.class);
            if (mMarketListBean.isResult()) {
                MarketListBean.DataBean data = mMarketListBean.getData();
                if (data == null) {
                    showListData(null);
                } else {
                    List<MarketListBean.DataBean.ItemBean> items = data.getItem();
                    MarketListBean.DataBean.PagingBean mPagingBean = data.getPaging();
                    countAll = mPagingBean.getCount();
                    // Ceiling division: countAll 12 with 5 per page gives 12 % 5 = 2 and 12 / 5 =
                    // 2, raised to 3 pages. countAll 0 gives 0, which loadNext treats as no limit.
                    int size1 = countAll % mPageSize;
                    int size2 = countAll / mPageSize;
                    if (size1 != 0) {
                        size2 += 1;
                    }
                    countAllPage = size2;
                    showListData(items);
                }
            } else {
                dealGetDataFailed(mMarketListBean.getMsg());
            }
        }
    }

    /**
     * Shows the loaded page, or the empty view when there is nothing to show.
     */
    private void showListData(List<MarketListBean.DataBean.ItemBean> items) {
        // A load-more reply that comes while a refresh is pending is appended, and the spinner
        // keeps on. The refresh's own reply, which the serial AsyncTask executor delivers after
        // it, then replaces the rows.
        if (mSwipeRefreshLayout.isRefreshing() && !isLoading) {
            // first is set so addData gets the refresh reply's rows as a first page.
            // isLoadingFinished is cleared so load-more can start again.
            first = true;
            isLoadingFinished = false;
            mSwipeRefreshLayout.setRefreshing(false);
        }
        if (isLoading) {
            mLoadingFooter.setVisibility(View.GONE);
            // The reply to a load-more hides the footer and marks its rows as a later page.
            first = false;
            isLoading = false;
        }
        List<MarketListBean.DataBean.ItemBean> itemsCurrent = adapter.getmListItems();
        // With no rows shown yet, an empty reply shows the empty text and clears its click
        // handler. A reply with rows hides the empty text and shows the list.
        if (CollectionUtils.isEmpty(itemsCurrent)) {
            if (CollectionUtils.isEmpty(items)) {
                adapter.clearListItems();
                emptyView.setText(R.string.loading_nodata);
                emptyView.setVisibility(View.VISIBLE);
                emptyView.setOnClickListener(null);
                mCustomListView.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.GONE);
                mCustomListView.setVisibility(View.VISIBLE);

                adapter.addData(items, first);
                adapter.notifyDataSetChanged();
            }
        } else {
            // Any reply with no items, whether a refresh or a load-more, clears the rows and shows
            // the empty text.
            if (CollectionUtils.isEmpty(items)) {
                adapter.clearListItems();
                emptyView.setText(R.string.loading_nodata);
                emptyView.setVisibility(View.VISIBLE);
                mCustomListView.setVisibility(View.GONE);
            } else {
                adapter.addData(items, first);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.recommended_btn:
                intent.setClass(MarketMainActivity.this, NewRdRewardActivity.class);
                startActivity(intent);
                break;
            case R.id.card_layout:
                // Cards and rewards both open MarketQRCodeActivity and are told apart by
                // market_type 1 and 0, the same values MarketDetailActivity reads.
                intent.setClass(MarketMainActivity.this, MarketQRCodeActivity.class);
                intent.putExtra("market_type", 1);
                startActivity(intent);
                break;
            case R.id.reward_layout:
                intent.setClass(MarketMainActivity.this, MarketQRCodeActivity.class);
                intent.putExtra("market_type", 0);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Each execute sends one request. doInBackground runs off the UI thread, and onPostExecute
     * runs back on it, where all list and flag state is changed.
     */
    class MarketListTask extends AsyncTask<String, Void, Response> {

        @Override
        protected Response doInBackground(String... params) {
            Response mResponse = null;
            try {
                // params[0] is the page and params[1] the page size, both as strings. An
                // IOException gives a null response, which onPostExecute reports as a failure.
                mResponse = OkHttpUtilUsage.getMarketList(userinfo.getToken(), GlobalData.getDeviceSId(), params[0],
                        params[1]);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return mResponse;
        }

        @Override
        protected void onPostExecute(Response response) {
            super.onPostExecute(response);
            if (response != null) {
                try {
                    // The body is read before the status check, so the text of a failed response
                    // becomes the toast message. A successful reply with an empty body leads to no
                    // further call.
                    String result = response.body().string();
                    LogUtil.d(TAG, "result:" + result);
                    if (response.isSuccessful()) {
                        if (!StringUtils.isEmpty(result)) {
                            handleMarketListData(result);
                        }

                    } else {
                        dealGetDataFailed(result);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                dealGetDataFailed(getString(R.string.refresh_failed));
            }
        }


    }

}
