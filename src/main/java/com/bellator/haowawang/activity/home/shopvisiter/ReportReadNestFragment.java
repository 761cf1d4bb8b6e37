/*
 * Shows one paged list of reports inside a view-pager tab. The tab index given to newInstance
 * picks the list type requested from the server (index 0 asks for "2", any other index for "1")
 * and is also passed to the adapter and the detail screen. The first visible moment, the retry
 * button and pull-to-refresh all restart at page 1, and the adapter's load-more callback moves to
 * the next page. Every request goes through getReportList, which posts its result through mHandler
 * to handleReportListSuccess or handleReportListFailed; these share page and countAll to decide
 * whether to replace rows, append them, end paging or roll back. When the view is destroyed, the
 * adapter's rows are kept in mListBeans and put back when the tab is visible again.
 */
package com.bellator.haowawang.activity.home.shopvisiter;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.bellator.haowawang.R;
import com.bellator.haowawang.activity.BaseViewPagerFragment;
import com.bellator.haowawang.activity.home.shopvisiter.adapter.ReportReadAdapter;
import com.bellator.haowawang.activity.home.shopvisiter.model.ReportListBean;
import com.bellator.haowawang.util.CollectionUtils;
import com.bellator.haowawang.util.LogUtil;
import com.bellator.haowawang.util.ToastUtil;
import com.bellator.haowawang.util.okhttp3.OkHttpUtilUsage;
import com.bellator.haowawang.util.okhttp3.RetrofitListener;

import java.util.List;

public class ReportReadNestFragment extends BaseViewPagerFragment {
    private String tag = "ReportReadNestFragment";

    /**
     * Stores the tab index under "extra_position". onCreate reads it back from getArguments, so
     * the fragment must be built through this factory or onCreate fails on null arguments.
     */
    public static Fragment newInstance(int position) {
        Fragment fragment = new ReportReadNestFragment();
        Bundle bd = new Bundle();
        bd.putInt("extra_position", position);
        fragment.setArguments(bd);
        return fragment;
    }

    private int position;

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private Button bt_retry;
    private LinearLayout liner_loading, liner_empty;
    private TextView tv_loading, tv_empty_text;

    private ReportReadAdapter mReportReadAdapter;
    /**
     * One-based number of the page last requested. It is raised before a load-more request and
     * lowered again if that request fails.
     */
    private int page;
    /**
     * Total item count from the server's paging data, refreshed on each successful response.
     * Comparing it with the adapter size decides whether more pages exist.
     */
    private int countAll;
    private ShopVisitActivity mShopVisitActivity;
    /**
     * Snapshot of the adapter rows taken in onDestroyView and reused when the view is rebuilt.
     */
    private List<ReportListBean.DataBean.ListBean> mListBeans;
    /**
     * Set in onDestroyView and cleared once onFragmentVisibleChange has restored or reloaded the
     * list.
     */
    private boolean isDestoryView;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        position = getArguments().getInt("extra_position");
        LogUtil.d(tag, "position:" + position);
        LogUtil.d(tag, "onCreate:" + position);
        // The cast assumes the host is ShopVisitActivity; any other host throws ClassCastException
        // here.
        mShopVisitActivity = (ShopVisitActivity) getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LogUtil.d(tag, "onCreateView:" + position);
        View view = inflater.inflate(R.layout.fragment_nest_read, null);
        initView(view);
        return view;
    }


    private void initView(View view) {
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.mSwipeRefreshLayout);
        mSwipeRefreshLayout.setColorSchemeColors(Color.rgb(47, 223, 189));
        mRecyclerView = (RecyclerView) view.findViewById(R.id.mRecyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));

        liner_loading = (LinearLayout) view.findViewById(R.id.liner_loading);
        liner_empty = (LinearLayout) view.findViewById(R.id.liner_data_empty);
        tv_loading = (TextView) view.findViewById(R.id.tv_loading);
        tv_empty_text = (TextView) view.findViewById(R.id.tv_empty_text);
        bt_retry = (Button) view.findViewById(R.id.bt_retry);

        // The adapter receives the tab index, so the two report tabs can render rows differently.
        mReportReadAdapter = new ReportReadAdapter(mContext, position);
        mRecyclerView.setAdapter(mReportReadAdapter);

        bt_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
            }
        });

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
        mReportReadAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                LogUtil.e(tag, "onLoadMoreRequested:" + page);
                // With countAll 12 and 10 rows loaded, this calls loadMoreData, which fetches page
                // 3 of 5-row pages; with 12 rows loaded, it only ends paging.
                if (mReportReadAdapter.getData().size() >= countAll) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mReportReadAdapter.loadMoreEnd();
                        }
                    });
                } else {
                    loadMoreData();
                }
            }
        });
        mReportReadAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int pos) {
                ReportListBean.DataBean.ListBean bean = mReportReadAdapter.getItem(pos);
                // Request code 36. The detail screen gets the sender name as its title, the record
                // id, and the tab index as the record type.
                startActivityForResult(new Intent(mContext, ReportReadDetailActivity.class).putExtra("extra_title", bean.getFromName())
                        .putExtra("extra_record_id", bean.getId()).putExtra("extra_record_type", position), 36);
                // The mark-as-read request is sent for every item whose is_read is not -1, even
                // one already read.
                if (bean.getIs_read() != -1) {
                    readReportMethod(bean.getId());
                }
            }
        });
    }

    /**
     * Fire-and-forget: both callbacks are empty, so neither the success nor the failure of the
     * read request changes this list.
     */
    public void readReportMethod(String record_id) {
        OkHttpUtilUsage.readReport(mContext, record_id, new RetrofitListener() {

            @Override
            public void onSuccess(Object data) {

            }

            @Override
            public void onError(String description) {

            }
        });
    }

    /**
     * Unlike initData, this shows no loading panel; the swipe spinner is the indicator, and both
     * result handlers stop it.
     */
    private void refresh() {
        page = 1;
        getReportList();
    }

    /**
     * Shows the loading panel and hides retry before the first-page request; both result handlers
     * hide the panel again.
     */
    private void initData() {
        tv_loading.setText(R.string.loading);
        showViewVisible(liner_loading, true);
        showViewVisible(bt_retry, false);
        page = 1;
        getReportList();
    }

    /**
     * The page is raised before the request so getReportList asks for the next page;
     * handleReportListFailed undoes this on failure.
     */
    private void loadMoreData() {
        page++;
        getReportList();
    }


    private void getReportList() {
        // Page size is fixed at 5. Both callbacks post through mHandler so the view changes run on
        // the handler's thread.
        OkHttpUtilUsage.getReportListData(mContext, position == 0 ? "2" : "1", page, 5, new RetrofitListener<ReportListBean>() {

            @Override
            public void onSuccess(final ReportListBean bean) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (bean.isResult()) {
                            handleReportListSuccess(bean);
                        } else {
                            handleReportListFailed(bean.getMsg());
                        }
                    }
                });
            }

            @Override
            public void onError(final String description) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        handleReportListFailed(description);
                    }
                });
            }
        });
    }

    private void handleReportListFailed(String description) {
        showViewVisible(liner_loading, false);
        mSwipeRefreshLayout.setRefreshing(false);
        // A first-page failure leaves the list as it is and offers retry. A later failure rolls
        // the page back and calls loadMoreFail: if page 3 fails, page returns to 2, and the next
        // load-more asks for 3 again.
        if (page == 1) {
            showViewVisible(bt_retry, true);
        } else {
            showViewVisible(bt_retry, false);
            page--;
            mReportReadAdapter.loadMoreFail();
        }
        // The error text is shown as a toast in both branches.
        ToastUtil.showToast(mContext, description);
    }

    private void handleReportListSuccess(ReportListBean bean) {
        showViewVisible(liner_loading, false);
        showViewVisible(bt_retry, false);
        mSwipeRefreshLayout.setRefreshing(false);
        List<ReportListBean.DataBean.ListBean> report_list = bean.getData().getList();
        countAll = bean.getData().getPaging().getCount();

        if (page == 1) {
            // An empty first page only shows the empty-state panel; the adapter's rows are not
            // touched.
            if (countAll == 0) {
                tv_empty_text.setText(R.string.loading_nodata);
                liner_empty.setVisibility(View.VISIBLE);

            } else {
                liner_empty.setVisibility(View.GONE);
                // The first page replaces all rows; if it already holds everything (countAll 3 and
                // 3 rows), paging ends at once.
                mReportReadAdapter.setNewData(report_list);
                if (mReportReadAdapter.getData().size() >= countAll) {
                    mReportReadAdapter.loadMoreEnd();
                }
            }
        } else {
            // With countAll 12, the second page brings the size to 10 and calls loadMoreComplete;
            // the third brings it to 12 and calls loadMoreEnd.
            mReportReadAdapter.addData(report_list);
            if (mReportReadAdapter.getData().size() >= countAll) {
                mReportReadAdapter.loadMoreEnd();
            } else {
                mReportReadAdapter.loadMoreComplete();
            }
        }
    }

    @Override
    protected void onFragmentFirstVisible() {
        super.onFragmentFirstVisible();
        LogUtil.d(tag, "onFragmentFirstVisible:" + position);
        initData();

    }

    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        LogUtil.d(tag, "onFragmentVisibleChange:" + isVisible + "|position:" + position);
        // Acts only after the view was destroyed and rebuilt: an empty snapshot triggers a full
        // reload, otherwise the saved rows are put back without a request.
        if (isVisible && isDestoryView) {
            isDestoryView = false;
            if (CollectionUtils.isEmpty(mListBeans)) {
                initData();
            } else {
                mReportReadAdapter.setNewData(mListBeans);
                mReportReadAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogUtil.d(tag, "onDestroyView:" + position);
        isDestoryView = true;
        mListBeans = mReportReadAdapter.getData();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.d(tag, "onDestroy:" + position);
    }
}
