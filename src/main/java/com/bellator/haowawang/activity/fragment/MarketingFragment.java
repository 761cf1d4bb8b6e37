/*
 * Shows the marketing screen: three entry views that open reward, QR-code and recommendation
 * pages, and a paged list of voucher items fetched from the server five at a time. onCreate starts
 * the first page load. Pull-to-refresh reloads page 1, and scrolling to the end of the list asks
 * for the next page. Every request runs through MarketListTask, whose reply goes to
 * handleMarketListData or to dealGetDataFailed. The flags isLoading, loadingFailed,
 * isLoadingFinished and first, together with mPage and countAllPage, are shared by these paths.
 * They decide which footer or empty text shows and which flag is handed to the adapter with new
 * rows.
 */
package com.bellator.haowawang.activity.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bellator.haowawang.OrderApplication;
import com.bellator.haowawang.R;
import com.bellator.haowawang.activity.BaseFragment;
import com.bellator.haowawang.activity.home.market.MarketQRCodeActivity;
import com.bellator.haowawang.activity.home.market.MarketVoucherDetail;
import com.bellator.haowawang.activity.home.market.NewRdRewardActivity;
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

import net.duohuo.dhroid.util.NetworkUtils;

import okhttp3.Response;

/**
 *  营销
 */
public class MarketingFragment extends BaseFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

    private String TAG = "MarketingFragment";
    private Activity context;
    private LayoutInflater mLayoutInflater;
    private OrderApplication application;

    private TextView emptyView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private CustomListView mCustomListView;
    private MarketVouncherAdapter adapter;
    private LinearLayout reward_layout;//营销奖励二维码
    private LinearLayout card_layout;//打折卡营销
    private ImageView recommended_btn;
    private LinearLayout mLoadingFooter;
    private TextView tv_footer;
    private ProgressBar pb_footer;

    private String token;
    /**
     * Set by onScroll just before a load-more request and cleared when its reply is handled;
     * first-load and refresh requests leave it false, which is how the reply handlers tell the two
     * kinds apart.
     */
    private boolean isLoading;
    private boolean loadingFailed;//加载更多失败true
    private boolean isLoadingFinished;//已加载全部页true
    private boolean isRefresh;
    /**
     * One-based number of the page last asked for; reset to 1 by the first load and by refresh.
     */
    private int mPage;//当前请求页码
    private int mPageSize = 5;//分页加载的时候需要加载的数据
    private int countAll; //总数
    /**
     * Passed to adapter.addData with each batch of rows: true after a first load or refresh, false
     * after a load-more.
     */
    private boolean first = true; //第一次是显示刷新图标
    /**
     * Recomputed from each reply's total count; 0 means the server reported no items, and loadNext
     * then never blocks a request.
     */
    private int countAllPage = 1;//总页数
    private String device_sid;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        application = (OrderApplication) context.getApplication();
        // The token and device id are read once here and sent with every list request this
        // fragment makes.
        token = userInfo.getToken();
        mLayoutInflater = LayoutInflater.from(mContext);
        device_sid = GlobalData.getDeviceSId();
        // The first page is requested only with a network and outside the intranet mode; otherwise
        // a toast is shown and the list stays empty until a pull-to-refresh succeeds.
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastUtil.showToast(mContext, R.string.tip_nonet);
        } else if (BooleanConfig.isIntrant(mContext)) {
            ToastUtil.showToast(mContext, R.string.intranet_cannot_support);
        } else {
            initMarketList();
        }
    }

    /**
     * 第一次开始初始化card List页面
     */
    private void initMarketList() {
        // Neither isLoading nor the refresh spinner is set, so the reply is handled as a first
        // load.
        mPage = 1;
        new MarketListTask().execute("" + mPage, "" + mPageSize);
    }

    /**
     * 刷新卡券
     */
    private void refreshMarketList() {
        isRefresh = true;
        // Starting again at page 1 means later scrolling continues from page 2 of the fresh data.
        mPage = 1;
        new MarketListTask().execute("" + mPage, "" + mPageSize);
    }

    @Override
    public void onRefresh() {
        LogUtil.d(TAG, "onRefresh");
        if (!NetworkUtils.isNetworkAvailable()) {
            // When no request is sent, the spinner has to be stopped here, since otherwise only
            // the reply handlers stop it.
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
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastUtil.showToast(mContext, R.string.tip_nonet);
        } else if (!isLoading && !loadingFailed && !isLoadingFinished && !mSwipeRefreshLayout.isRefreshing() && (firstVisibleItem + visibleItemCount >= totalItemCount)
                && (totalItemCount != 0) && (totalItemCount != mCustomListView.getHeaderViewsCount() + mCustomListView.getFooterViewsCount())) {
            isLoading = true;
            // The page is advanced before the request, and dealGetDataFailed steps it back on
            // failure so the retry asks for the same page. No load-more starts while a refresh is
            // pending, so its reply can't be taken for the refresh's.
            mPage++;
            mLoadingFooter.setVisibility(View.VISIBLE);
            tv_footer.setText(R.string.loading);
            pb_footer.setVisibility(View.VISIBLE);
            loadNext(mPage, false);
        }
    }

    /**
     * 滚动到底部加载更多
     *
     * @param page 加载页码
     */
    void loadNext(int page, boolean hasDialog) {
        Log.d(TAG, "加载更多:" + page);
        // Example: a total of 12 items gives countAllPage 3, so asking for page 4 sends nothing
        // and marks the list finished, which stops later scroll triggers.
        if (countAllPage == 0 || page <= countAllPage) {
            new MarketListTask().execute("" + page, "" + mPageSize);
        } else {
            isLoading = false;
            isLoadingFinished = true;
            tv_footer.setText(R.string.loading_nomore);
            pb_footer.setVisibility(View.GONE);
        }
    }

    /**
     * item 点击事件
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions at or past the adapter's count, such as the loading footer row, are ignored;
        // an item opens the detail page under the extra key "extra_market_data".
        if (position < adapter.getCount()) {
            MarketListBean.DataBean.ItemBean bean = (MarketListBean.DataBean.ItemBean) adapter.getItem(position);
            startActivity(new Intent(mContext, MarketVoucherDetail.class).putExtra("extra_market_data", bean));
        }
    }

    /**
     * 请求失败处理
     */
    private void dealGetDataFailed(String msg) {
        // Nothing is touched once the host activity has finished, since the views may be gone.
        if (!CommonUtils.isActivityFinished(getActivity())) {
            // A pending load-more hides the footer so scrolling can retry; any other failure is a
            // first load or refresh, so the spinner is stopped and first stays true for the next
            // success.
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
                first = true;
                mSwipeRefreshLayout.setRefreshing(false);
            }
            // The message is either the server's msg field, the raw body of an unsuccessful HTTP
            // reply, or the generic refresh-failed text.
            ToastUtil.showToast(mContext, msg);
        }
    }

    /**
     * 处理卡券列表数据
     */
    private void handleMarketListData(String result) {
        if (!CommonUtils.isActivityFinished(getActivity())) {
            MarketListBean mMarketListBean;
            // A false result flag from the server is treated like a failed request, and its msg is
            // shown.
            mMarketListBean = FastJsonUtil.model(result, MarketListBean.class);
            if (mMarketListBean.isResult()) {
                MarketListBean.DataBean data = mMarketListBean.getData();
                // A reply without a data object is shown as an empty list, clearing any rows
                // already shown.
                if (data == null) {//无数据
                    showListData(null);
                } else {
                    List<MarketListBean.DataBean.ItemBean> items = data.getItem();
                    MarketListBean.DataBean.PagingBean mPagingBean = data.getPaging();
                    countAll = mPagingBean.getCount();
                    //获取总页数
                    int size1 = countAll % mPageSize;
                    int size2 = countAll / mPageSize;
                    countAllPage = (size1 == 0) ? size2 : (size2 + 1);
                    showListData(items);
                }
            } else {
                dealGetDataFailed(mMarketListBean.getMsg());
            }
        }
    }

    /**
     * 整理卡券数据
     */
    private void showListData(List<MarketListBean.DataBean.ItemBean> items) {
        // A finished pull-to-refresh resets the paging flags and sets first to true. A finished
        // load-more sets first to false. That flag is then passed to addData. A load-more reply
        // that comes while a refresh is pending is appended, and the refresh's own reply, which
        // the serial AsyncTask executor delivers after it, then replaces the rows.
        if (mSwipeRefreshLayout.isRefreshing() && !isLoading) {
            first = true;
            isLoadingFinished = false;
            loadingFailed = false;
            mSwipeRefreshLayout.setRefreshing(false);
        }
        if (isLoading) {
            mLoadingFooter.setVisibility(View.GONE);
            first = false;
            isLoading = false;
        }
        List<MarketListBean.DataBean.ItemBean> itemsCurrent = adapter.getmListItems();
        // Four cases, by whether the adapter already holds rows and whether the reply has any: an
        // empty reply always clears the adapter and shows the no-data text in place of the list,
        // while a non-empty reply shows the list and hands the rows to addData.
        if (CollectionUtils.isEmpty(itemsCurrent)) {
            if (CollectionUtils.isEmpty(items)) {
                adapter.clearListItems();
                emptyView.setText(R.string.loading_nodata);
                emptyView.setVisibility(View.VISIBLE);
                // Removes the tap-to-retry listener that showLoadingFailed may have put on the
                // empty text.
                emptyView.setOnClickListener(null);
                mCustomListView.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.GONE);
                mCustomListView.setVisibility(View.VISIBLE);
                adapter.addData(items, first);
                adapter.notifyDataSetChanged();
            }
        } else {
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

    /**
     * 展示请求失败界面
     */
    public void showLoadingFailed() {
        // With first set and no refresh running, the whole list is replaced by a failure text
        // whose tap requests page 1 again; a running refresh only has its spinner stopped.
        if (first && !mSwipeRefreshLayout.isRefreshing()) {
            emptyView.setText(R.string.loading_failed);
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setOnClickListener((new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadNext(1, true);
                }
            }));
            mCustomListView.setVisibility(View.GONE);
        } else {
            if (mSwipeRefreshLayout.isRefreshing()) {
                first = true;
                mSwipeRefreshLayout.setRefreshing(false);
            } else {
                // Load-more failure: the page is stepped back and loadingFailed stops onScroll
                // from asking again, so the footer tap, which calls loadNext with the current
                // mPage, becomes the way to retry.
                mPage--; //数据请求失败时将请求页码-1
                isLoading = false;
                loadingFailed = true;
                tv_footer.setText(R.string.loading_failed);
                pb_footer.setVisibility(View.GONE);
                mLoadingFooter.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadNext(mPage, true);
                    }
                });
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragemnt_market, null);
        initView(view);
        return view;
    }

    /**
     * 初始化控件
     */
    private void initView(View view) {
        //营销的一些图标
        recommended_btn = (ImageView) view.findViewById(R.id.recommended_btn);//推荐有奖
        card_layout = (LinearLayout) view.findViewById(R.id.card_layout);//打折卡营销二维码
        reward_layout = (LinearLayout) view.findViewById(R.id.reward_layout);//营销奖励二维码
        recommended_btn.setOnClickListener(this);
        card_layout.setOnClickListener(this);
        reward_layout.setOnClickListener(this);

        //推荐有奖只在站点名匹配时显示
        if (!application.getUserInfo().getSite_name().contains("好哇")){
            recommended_btn.setVisibility(View.GONE);
        }

        //卡券营销
        emptyView = (TextView) view.findViewById(R.id.empty_text);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_widget);
        mCustomListView = (CustomListView) view.findViewById(R.id.lv_market_list);
        mCustomListView.setOnScrollListener(this);
        mCustomListView.setOnItemClickListener(this);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorScheme(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        adapter = new MarketVouncherAdapter(getActivity());
        // The footer is inflated without a parent and added to the list before setAdapter, the
        // order ListView requires on older Android versions; it stays hidden until a load-more
        // starts.
        mLoadingFooter = (LinearLayout) mLayoutInflater.inflate(R.layout.loading_footer, null);
        tv_footer = (TextView) mLoadingFooter.findViewById(R.id.tv_footer);
        pb_footer = (ProgressBar) mLoadingFooter.findViewById(R.id.pb_footer);

        mCustomListView.addFooterView(mLoadingFooter);
        mCustomListView.setAdapter(adapter);
        mLoadingFooter.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.recommended_btn:
                intent.setClass(context,NewRdRewardActivity.class);
                startActivity(intent);
                break;
            case R.id.card_layout: //打折卡营销二维码
                intent.setClass(context, MarketQRCodeActivity.class);
                // market_type picks which QR page MarketQRCodeActivity shows: 1 for the
                // discount-card view, 0 for the reward view.
                intent.putExtra("market_type", 1);
                startActivity(intent);
                break;
            case R.id.reward_layout: //营销奖励二维码
                intent.setClass(context, MarketQRCodeActivity.class);
                intent.putExtra("market_type", 0);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Each instance runs once, with params[0] the page number and params[1] the page size, both as
     * decimal strings.
     */
    class MarketListTask extends AsyncTask<String, Void, Response> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Response doInBackground(String... params) {
            // A null return means the request threw, and onPostExecute then reports the failure.
            Response response = null;
            try {
                response = OkHttpUtilUsage.getMarketList(token, device_sid, params[0], params[1]);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(Response response) {
            super.onPostExecute(response);
            // The body is read in onPostExecute, on the UI thread; if reading it throws, the
            // exception is only printed and no handler runs.
            if (response != null) {
                try {
                    String result = response.body().string();
                    LogUtil.d(TAG, "result:" + result);
                    if (response.isSuccessful()) {
                        // A successful reply with an empty body is not passed on, so the list and
                        // flags stay as they were.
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
