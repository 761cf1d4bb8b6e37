/*
 * Shows how many people the user has recommended, with a list of them. A RecommendRewardEvent
 * bound to this activity requests the list in onCreate, and again whenever RdSubmitActivity
 * returns RESULT_OK. setData then writes the member count, builds a fresh adapter and scrolls
 * slightly down.
 */
package com.bellator.haowawang.activity.home.market;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bellator.haowawang.R;
import com.bellator.haowawang.adapter.market.RecommendPeopleAdapter;
import com.bellator.haowawang.data.market.MarketDetailBean;
import com.bellator.haowawang.event.market.RecommendRewardEvent;
import com.bellator.haowawang.view.CustomListView;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.eventbus.EventInjectUtil;
import net.duohuo.dhroid.ioc.annotation.InjectView;

public class RdRewardActivity extends BaseActivity {
    @InjectView(id = R.id.lv_recommend_list)
    CustomListView lv_recommend_list;
    private RecommendRewardEvent event;
    @InjectView(id = R.id.recommend_people_num)
    TextView recommend_people_num;
    @InjectView(id = R.id.scoll_view)
    ScrollView scollView;
    private RecommendPeopleAdapter adapter;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_recommend;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        event = new RecommendRewardEvent(this);
        event.getRecommendList();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked; request code 1 from clickToRecommend is not compared.
        if (resultCode == Activity.RESULT_OK) {
            event.getRecommendList();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventInjectUtil.inject(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventInjectUtil.unInject(this);
    }


    public void clickToRecommend(View view) {
        startActivityForResult(new Intent(this, RdSubmitActivity.class), 1);
    }

    public void toShare(View view) {

    }

    public void back(View view) {
        finish();
    }

    public void setData(MarketDetailBean bean) {
        // Assumes the bean carries a data part; string concatenation passes the member count as
        // text.
        recommend_people_num.setText(bean.getData().getMembers() + "");
        // A new adapter is created on every call, so a reload replaces the whole list rather than
        // appending to it.
        adapter = new RecommendPeopleAdapter(bean.getData().getList(), this);
        lv_recommend_list.setAdapter(adapter);
        // Scrolls the page to 20 pixels from the top once the list is bound.
        scollView.smoothScrollTo(0, 20);
    }
}
