/*
 * Shows the grid of shop-visit report templates and opens the chosen one. Each resume calls
 * initData, which shows the loading view and requests the template list through OkHttpUtilUsage. A
 * successful result builds a fresh adapter for a three-column grid. A false result or a transport
 * error toasts the message and shows a retry button that repeats the same load. For head admins,
 * an extra trailing "新增" entry opens template creation instead of a template. The host must be a
 * ShopVisitActivity, because onCreate casts to it and onFragmentVisibleChange sets its title.
 */
package com.bellator.haowawang.activity.home.shopvisiter;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.bellator.haowawang.R;
import com.bellator.haowawang.activity.BaseViewPagerFragment;
import com.bellator.haowawang.activity.home.shopvisiter.adapter.RecordWriteAdapter;
import com.bellator.haowawang.data.BooleanConfig;
import com.bellator.haowawang.data.shopvisit.WriteReportListBean;
import com.bellator.haowawang.util.LogUtil;
import com.bellator.haowawang.util.ToastUtil;
import com.bellator.haowawang.util.okhttp3.OkHttpUtilUsage;
import com.bellator.haowawang.util.okhttp3.RetrofitListener;

import java.util.List;

public class RecordWriteFragment extends BaseViewPagerFragment {

    private String tag = "RecordWriteFragment";
    private RecyclerView mRecyclerView;
    private LinearLayout loading;
    private Button bt_retry;
    private LinearLayout liner_data_empty;
    /**
     * Set by the cast in onCreate, so a host of any other activity type fails there with a
     * ClassCastException.
     */
    private ShopVisitActivity mShopVisitActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d(tag, "onCreate");
        mShopVisitActivity = (ShopVisitActivity) getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LogUtil.d(tag, "onCreateView");
        View view = inflater.inflate(R.layout.fragment_record_write, null);
        initView(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.d(tag, "onResume");
        // Loading from onResume rather than onCreateView re-fetches the grid every time the
        // fragment resumes, for example after returning from a template screen.
        initData();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogUtil.d(tag, "onActivityCreated");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogUtil.d(tag, "onDestroyView");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.d(tag, "onDestroy");
    }

    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {
        LogUtil.d(tag, "onFragmentVisibleChange:" + isVisible);
        // Only the becoming-visible case acts; hiding the page leaves the host title untouched.
        if (isVisible) {
            mShopVisitActivity.setTitleTextVisible(true);
            mShopVisitActivity.setTitleText("巡店");
        }
    }

    @Override
    protected void onFragmentFirstVisible() {
        LogUtil.d(tag, "onFragmentFirstVisible");
    }

    /**
     * Resets the page to its loading state before each request; both onResume and the retry button
     * come through here.
     */
    void initData() {
        showRetryButton(false);
        showLoading(true);
        getTplNameList();
    }

    public void showLoading(boolean show) {
        loading.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void showRetryButton(boolean show) {
        bt_retry.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private void getTplNameList() {
        OkHttpUtilUsage.getTplNameList(mContext, new RetrofitListener<WriteReportListBean>() {
            @Override
            public void onSuccess(final WriteReportListBean data) {
                // Both callbacks post their handling through mHandler instead of touching views
                // inside the network callback itself.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A response whose result flag is false is handled like a transport error:
                        // its msg is toasted and the retry button is offered.
                        if (data.isResult()) {
                            List<WriteReportListBean.DataBean> record_write_list = data.getData();
                            handleSuccessData(record_write_list);
                        } else {
                            handleErrorData(data.getMsg());
                        }
                    }
                });
            }

            @Override
            public void onError(final String description) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        handleErrorData(description);
                    }
                });

            }
        });
    }

    private void handleErrorData(String error) {
        ToastUtil.showToast(mContext, error);
        showLoading(false);
        showRetryButton(true);
    }

    private void handleSuccessData(final List<WriteReportListBean.DataBean> record_write_list) {
        // A new adapter and click listener are built on every successful load, replacing whatever
        // the RecyclerView held before.
        RecordWriteAdapter mRecordWriteAdapter = new RecordWriteAdapter(mContext);
        // The placeholder is appended to the returned list itself, so it is always the last
        // element; e.g. 5 templates become 6 items with "新增" at index 5.
        if (BooleanConfig.isHeadAdmin(mContext)) {
            WriteReportListBean.DataBean addMoBan = new WriteReportListBean.DataBean();
            addMoBan.setId("");
            addMoBan.setTpl_icon_tag("");
            addMoBan.setTpl_name("新增");
            record_write_list.add(addMoBan);
        }
        mRecordWriteAdapter.setNewData(record_write_list);
        mRecyclerView.setAdapter(mRecordWriteAdapter);
        mRecordWriteAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                WriteReportListBean.DataBean data = record_write_list.get(position);
                // The last position opens template creation only for head admins; for anyone else
                // it is an ordinary template. With 6 items, a head admin tapping position 5 starts
                // CreateMoBanActivity, while position 4 opens MoBanWriteActivity.
                if (position == record_write_list.size() - 1 && BooleanConfig.isHeadAdmin(mContext)) {
                    startActivityForResult(new Intent(mContext, CreateMoBanActivity.class), 38);
                } else {
                    // The template id and name travel as intent extras to the write screen.
                    startActivity(new Intent(mContext, MoBanWriteActivity.class)
                            .putExtra("extra_tpl_id", data.getId())
                            .putExtra("extra_title_name", data.getTpl_name()));
                }
            }
        });

        showLoading(false);
        showRetryButton(false);
    }

    private void initView(View mView) {
        mRecyclerView = (RecyclerView) mView.findViewById(R.id.mRecordWrite);
        loading = (LinearLayout) mView.findViewById(R.id.liner_loading);

        // liner_data_empty is bound to the same liner_loading view as loading and is not read
        // elsewhere in the shown code.
        liner_data_empty = (LinearLayout) mView.findViewById(R.id.liner_loading);

        bt_retry = (Button) mView.findViewById(R.id.bt_retry);
        // Three columns, so templates are laid out three per row.
        GridLayoutManager mManager = new GridLayoutManager(getActivity(), 3);

        mRecyclerView.setLayoutManager(mManager);

        bt_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
            }
        });
    }

}
