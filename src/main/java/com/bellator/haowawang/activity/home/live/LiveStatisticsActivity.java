/*
 * Statistics screen for one live stream, with an overall tab and a viewing tab, each backed by a
 * fragment that receives the live id. Both tab clicks go through showTab. In a single transaction,
 * showTab hides whatever fragments already exist, then either shows the chosen one or creates it
 * and adds it under its tag. onCreate opens the overall tab first.
 */
package com.bellator.haowawang.activity.home.live;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.TextView;

import com.bellator.haowawang.R;
import com.bellator.haowawang.activity.ActionBarActivity;
import com.bellator.haowawang.activity.home.live.fragment.TotalDataFragment;
import com.bellator.haowawang.activity.home.live.fragment.WatchDataFragment;

import net.duohuo.dhroid.ioc.annotation.InjectView;

/**
 * 直播数据统计："总体数据" 和 "观看数据" 两个标签，直播由 "live_key_live_id" 指定
 */
public class LiveStatisticsActivity extends ActionBarActivity {

    /**
     * showTab finds the fragments in the fragment manager by these tags, so the two values must
     * stay distinct.
     */
    private static final String TAG_TOTAL = "total";
    private static final String TAG_WATCH = "watch";

    @InjectView(id = R.id.tv_tab_total, click = "onClickTotal")
    TextView mTabTotalTV;
    @InjectView(id = R.id.tv_tab_watch, click = "onClickWatch")
    TextView mTabWatchTV;

    private String mLiveId;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_live_statistics;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("数据统计");
        mLiveId = getIntent().getStringExtra("live_key_live_id");
        // If the activity is recreated, super.onCreate restores the fragments. showTab then finds
        // them by tag and reuses them instead of adding duplicates.
        onClickTotal();
    }

    public void onClickTotal() {
        showTab(TAG_TOTAL);
    }

    public void onClickWatch() {
        showTab(TAG_WATCH);
    }

    /**
     * 每个标签的页面只建一次，切换时隐藏另一个，已加载的数据保留
     */
    private void showTab(String tag) {
        // Selected state drives the tab highlight. Exactly one of the two tabs is marked, because
        // each compares the tag with its own constant.
        mTabTotalTV.setSelected(TAG_TOTAL.equals(tag));
        mTabWatchTV.setSelected(TAG_WATCH.equals(tag));
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment total = fm.findFragmentByTag(TAG_TOTAL);
        Fragment watch = fm.findFragmentByTag(TAG_WATCH);
        if (total != null) {
            ft.hide(total);
        }
        if (watch != null) {
            ft.hide(watch);
        }
        Fragment show = TAG_TOTAL.equals(tag) ? total : watch;
        // First visit to this tab: the fragment is created with mLiveId and added to fl_container
        // under the same tag, so later calls find it and only show it.
        if (show == null) {
            show = TAG_TOTAL.equals(tag) ? TotalDataFragment.newInstance(mLiveId) : WatchDataFragment.newInstance(mLiveId);
            ft.add(R.id.fl_container, show, tag);
        } else {
            ft.show(show);
        }
        ft.commit();
    }
}
