/*
 * Shows a tab strip and a pager inside ShopVisitActivity. It sets the host's title whenever it
 * becomes visible, and builds its tabbed pages only the first time it is shown, through
 * BaseViewPagerFragment's visibility callbacks.
 */
package com.bellator.haowawang.activity.home.shopvisiter;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bellator.haowawang.R;
import com.bellator.haowawang.activity.BaseViewPagerFragment;
import com.bellator.haowawang.activity.home.shopvisiter.adapter.ReportSendAdapter;
import com.bellator.haowawang.util.LogUtil;

/**
 * 工作记录巡查的fragment <br>
 */

public class RecordReadFragment extends BaseViewPagerFragment {
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    /**
     * The host is cast in onCreate, so attaching this fragment to any other activity throws
     * ClassCastException.
     */
    private ShopVisitActivity mShopVisitActivity;

    //////打印日志
    private String tag = RecordReadFragment.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d(tag, "onCreate");
        mShopVisitActivity = (ShopVisitActivity) getActivity();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LogUtil.d(tag, "onCreateView");
        View view = inflater.inflate(R.layout.fragment_record_read, null);
        mTabLayout = (TabLayout) view.findViewById(R.id.mTabLayout);
        mViewPager = (ViewPager) view.findViewById(R.id.mViewPager);
        return view;
    }

    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        LogUtil.d(tag, "onFragmentVisibleChange:" + isVisible);
        // The title is set again each time the fragment becomes visible; becoming hidden changes
        // nothing.
        if (isVisible) {
            //设置标题
            mShopVisitActivity.setTitleTextVisible(true);
            mShopVisitActivity.setTitleText("巡店");
        }
    }

    @Override
    protected void onFragmentFirstVisible() {
        super.onFragmentFirstVisible();
        LogUtil.d(tag, "onFragmentFirstVisible");
        // The tabs and pages are built once, on first visibility, not in onCreateView.
        createReadFragmentTab();
    }

    private void createReadFragmentTab() {
        // Uses the child fragment manager because the pages are fragments nested inside this one.
        ReportSendAdapter pagerAdapter = new ReportSendAdapter(getActivity(), getChildFragmentManager());
        mViewPager.setAdapter(pagerAdapter);
        mTabLayout.setupWithViewPager(mViewPager);
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        // Custom tab views are set after setupWithViewPager, which creates one tab per adapter
        // page; tab i gets getTabView(i).
        for (int i = 0; i < mTabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = mTabLayout.getTabAt(i);
            tab.setCustomView(pagerAdapter.getTabView(i));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.d(tag, "onDestroy");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogUtil.d(tag, "onDestroyView");
    }
}
