/*
 * Shows the settings tab's list of templates and lets the user open one for editing or start a new
 * one. getTplList fetches the list on every onResume and from the retry button; its callback posts
 * through mHandler to handleSuccessData or handleErrorData. Each success builds a fresh
 * MoBanAdapter bound to that response's list. When the tab becomes visible, it sets the host
 * activity's title.
 */
package com.bellator.haowawang.activity.home.shopvisiter;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.bellator.haowawang.activity.home.shopvisiter.adapter.MoBanAdapter;
import com.bellator.haowawang.data.shopvisit.WriteReportListBean;
import com.bellator.haowawang.util.LogUtil;
import com.bellator.haowawang.util.okhttp3.OkHttpUtilUsage;
import com.bellator.haowawang.util.okhttp3.RetrofitListener;

import java.util.List;

public class ShopSettingFragment extends BaseViewPagerFragment {
    private String tag = "ShopSetFragment";


    private RecyclerView mRecyclerViewMoban;
    private ShopVisitActivity mShopVisitActivity;
    private TextView tv_create_moban;
    private Button bt_retry;
    private LinearLayout liner_loading;
    private TextView tv_loading;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d(tag, "onCreate");
        // The cast assumes the host is ShopVisitActivity, whose title methods
        // onFragmentVisibleChange calls.
        mShopVisitActivity = (ShopVisitActivity) getActivity();
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.d(tag, "onResume");
        // Runs on every resume, including a return from CreateMoBanActivity or
        // MobanReviseDetailActivity, so the list is fetched again then. onResume comes after
        // onCreateView, so tv_loading and liner_loading are already bound.
        getTplList();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LogUtil.d(tag, "onCreateView");
        View view = inflater.inflate(R.layout.fragment_shop_setting, null);
        initView(view);

        return view;
    }

    private void initView(View view) {
        tv_create_moban = (TextView) view.findViewById(R.id.tv_create_moban);
        mRecyclerViewMoban = (RecyclerView) view.findViewById(R.id.mRecyclerViewMoban);
        mRecyclerViewMoban.setLayoutManager(new LinearLayoutManager(mContext));

        //初始化布局
        bt_retry = (Button) view.findViewById(R.id.bt_retry);
        liner_loading = (LinearLayout) view.findViewById(R.id.liner_loading);
        tv_loading = (TextView) view.findViewById(R.id.tv_loading);

        tv_create_moban.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 38. onActivityResult only calls super, so the list is refreshed by
                // onResume, not by the result.
                startActivityForResult(new Intent(mContext, CreateMoBanActivity.class), 38);
            }
        });
        bt_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getTplList();
            }
        });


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
        // Only the title text changes; setTitleTextVisible has an empty body in ShopVisitActivity.
        if (isVisible) {
            //设置toolbar
            mShopVisitActivity.setTitleText("设置");
            mShopVisitActivity.setTitleTextVisible(true);
        }
    }

    @Override
    protected void onFragmentFirstVisible() {
        LogUtil.d(tag, "onFragmentFirstVisible");

    }
    /**
     * Shows the loading panel before each request; it stays visible until one of the two result
     * handlers hides it.
     */
    public void getTplList() {
        tv_loading.setText(R.string.loading);
        showViewVisible(liner_loading, true);

        OkHttpUtilUsage.getTplNameList(mContext, new RetrofitListener<WriteReportListBean>() {

            @Override
            public void onSuccess(final WriteReportListBean data) {

                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (data.isResult()) {
                            handleSuccessData(data.getData());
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

    /**
     * Shows retry and hides the loading panel; the message is not displayed.
     */
    private void handleErrorData(String msg) {
        showViewVisible(bt_retry, true);
        showViewVisible(liner_loading, false);
    }

    private void handleSuccessData(final List<WriteReportListBean.DataBean> data) {
        showViewVisible(liner_loading, false);
        showViewVisible(bt_retry, false);
        // A new adapter and click listener are built on each success. The listener indexes the
        // same list it was given, so position matches the row; request code 40.
        MoBanAdapter adapter = new MoBanAdapter(mContext);
        adapter.setNewData(data);
        mRecyclerViewMoban.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                startActivityForResult(new Intent(mContext, MobanReviseDetailActivity.class).putExtra("extra_tpl_id", data.get(position).getId())
                        .putExtra("extra_moban_name", data.get(position).getTpl_name()), 40);
            }
        });
    }
}
