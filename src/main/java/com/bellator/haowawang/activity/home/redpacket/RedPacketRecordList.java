/*
 * Lists red packet records. onCreate requests the list once behind a loading dialog, and onRefresh
 * sends the same request from page 1. Both requests share one okhttp Callback, which reads the
 * body on the okhttp thread and then moves to the main thread. There setListData fills the
 * adapter, or showLoadingFailed picks a failure view. The paging fields mPage, countAllPage, first
 * and the loading flags decide which failure view appears and when the footer says there is no
 * more data.
 */
package com.bellator.haowawang.activity.home.redpacket;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bellator.haowawang.R;
import com.bellator.haowawang.adapter.redpacket.RedPacketAdapter;
import com.bellator.haowawang.data.redpacket.RedPacketList;
import com.bellator.haowawang.util.CollectionUtils;
import com.bellator.haowawang.util.DialogUtil;
import com.bellator.haowawang.util.FastJsonUtil;
import com.bellator.haowawang.util.LogUtil;
import com.bellator.haowawang.util.ToastUtil;
import com.bellator.haowawang.util.okhttp3.OkHttpUtilRed;

import java.io.IOException;
import java.util.List;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.ioc.annotation.InjectView;
import net.duohuo.dhroid.util.NetworkUtils;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class RedPacketRecordList extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    @InjectView(id = R.id.swipe_refresh_redpacket)
    SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Total page count; 0 turns off the end-of-list check in loadNext.
     */
    private int countAllPage = 1;
    private LayoutInflater mLayoutInflater;
    private LinearLayout mLoadingFooter;
    private TextView tv_footer;
    private ProgressBar pb_footer;
    private Context context;
    private int countAll;
    private String TAG = "RedPacketRecordList";
    private boolean isLoading;
    private boolean loadingFailed;
    private boolean isLoadingFinished;
    private int mPageSize = 10;
    private int mPage = 1;
    /**
     * Passed to the adapter's addData and read by showLoadingFailed to pick the full-screen
     * failure view; a failed refresh sets it back to true.
     */
    private boolean first = true;
    private String active;
    private RedPacketAdapter mRedPacketAdapter;
    private boolean isRefreshing;
    @InjectView(id = R.id.lv_redpacket_list)
    ListView lv_redpacket_list;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_redpackect_record;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        active = "con";
        initView();
        initData();
    }

    private void initData() {
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastUtil.showToast(context, R.string.tip_nonet);
        } else {
            DialogUtil.showDialog(this, "加载中...");
            OkHttpUtilRed.getRedPackteList(context, "liquidation.HXEStaffActivityRedPacketController.getList", redPacketListCallback);
        }
    }

    private void initView() {
        mLayoutInflater = LayoutInflater.from(this);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // Pull-to-refresh starts disabled, so the gesture cannot call onRefresh until it is
        // enabled again.
        mSwipeRefreshLayout.setEnabled(false);
        mSwipeRefreshLayout.setColorScheme(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        mRedPacketAdapter = new RedPacketAdapter(this);
        mLoadingFooter = (LinearLayout) mLayoutInflater.inflate(R.layout.loading_footer, null);
        tv_footer = (TextView) mLoadingFooter.findViewById(R.id.tv_footer);
        pb_footer = (ProgressBar) mLoadingFooter.findViewById(R.id.pb_footer);
        // The footer is added before setAdapter, which older ListView versions require; it stays
        // hidden until paging shows it.
        lv_redpacket_list.addFooterView(mLoadingFooter);
        mLoadingFooter.setVisibility(View.GONE);
        lv_redpacket_list.setAdapter(mRedPacketAdapter);

    }

    @Override
    public void onRefresh() {
        Log.d(TAG, "下拉刷新");
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastUtil.showToast(context, R.string.tip_nonet);
        } else {
            // isRefreshing stops a second refresh request while one is in flight; both callback
            // paths clear it.
            if (!isRefreshing) {
                isRefreshing = true;
                mPage = 1;
                OkHttpUtilRed.getRedPackteList(context, "liquidation.HXEStaffActivityRedPacketController.getList", redPacketListCallback);
            }
        }
    }

    /**
     * okhttp calls these methods on its own background thread, so all UI work is posted to the
     * main thread through runOnUiThread or the handler.
     */
    private Callback redPacketListCallback = new Callback() {
        @Override
        public void onFailure(Call call, final IOException e) {
            LogUtil.d(TAG, "onFailure:" + e.getMessage());
            isRefreshing = false;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DialogUtil.dismissDialog();
                    ToastUtil.showToast(context, "数据获取失败:" + e.getMessage());
                }
            });

        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            isRefreshing = false;
            // try-with-resources closes the response body once it has been read into a string.
            try (ResponseBody responseBody = response.body()) {
                final String responseStr = response.body().string();
                Log.d(TAG, "onResponse:" + responseStr);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        RedPacketList mRedPacketList = FastJsonUtil.modelOrNull(responseStr, RedPacketList.class);
                        // A null parse result is treated as a failed load and goes to
                        // showLoadingFailed instead of setListData.
                        if (mRedPacketList == null) {
                            showLoadingFailed();
                            return;
                        }
                        setListData(mRedPacketList);
                    }
                });

            }

        }
    };

    protected void loadNext(int page, boolean hasDialog) {
        Log.d(TAG, "加载更多:" + page);
        // Stops once the requested page is past the total; with countAllPage 3, page 4 marks the
        // list finished and the footer reads "no more". When countAllPage is 0 this check never
        // stops.
        if (countAllPage != 0 && page > countAllPage) {
            // 已经完成
            isLoading = false;
            isLoadingFinished = true;// 服务器到最后一页
            tv_footer.setText(R.string.loading_nomore);
            pb_footer.setVisibility(View.GONE);
            return;
        }

    }


    public void showLoadingFailed() {
        DialogUtil.dismissDialog();
        // First load with no refresh running: the empty view shows the failure text and retries
        // page 1 on tap, while the list is hidden.
        if (first && !mSwipeRefreshLayout.isRefreshing()) {
            emptyView.setText(R.string.loading_failed);
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadNext(1, true);
                }
            });
            lv_redpacket_list.setVisibility(View.GONE);
        } else if (mSwipeRefreshLayout.isRefreshing()) {
            first = true;
            isRefreshing = false;
            mSwipeRefreshLayout.setRefreshing(false);
        } else {
            // A failed page load steps mPage back by one, so with mPage 3 the footer tap calls
            // loadNext(2).
            mPage--;
            isLoading = false;
            loadingFailed = true;//加载失败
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

    /**
     * The same text view serves as the "no records" message and as the failure view that retries
     * on tap.
     */
    @InjectView(id = R.id.empty_text)
    private TextView emptyView;

    public void setListData(RedPacketList mRedPacketList) {
        // The loading dialog is dismissed on every path, including a non-success result, which
        // only shows the server's message.
        DialogUtil.dismissDialog();
        String result = mRedPacketList.getResult();
        if ("success".equalsIgnoreCase(result)) {
            RedPacketList.DataBean data = mRedPacketList.getData();
            List<RedPacketList.DataBean.ListBean> items = data.getList();
            if (CollectionUtils.isEmpty(items)) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
                //进行分页操作
                mRedPacketAdapter.addData(items, first);
                mRedPacketAdapter.notifyDataSetChanged();
            }
        } else {
            ToastUtil.showToast(context, mRedPacketList.getResult_msg());
        }

    }
}
