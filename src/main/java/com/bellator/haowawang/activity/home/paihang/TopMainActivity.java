/*
 * Shows the staff ranking list. onCreate attaches an adapter to mTopList and asks CommonTask to
 * fetch the rankings, naming "event_top_list" as the event for the reply. onTopList, subscribed to
 * that name, refills mTopList in place, refreshes the adapter and toggles the empty-state text. A
 * failed result shows the server message instead.
 */
package com.bellator.haowawang.activity.home.paihang;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bellator.haowawang.R;
import com.bellator.haowawang.adapter.paihang.TopItemAdapter;
import com.bellator.haowawang.data.paihang.TopBean;
import com.bellator.haowawang.task.CommonTask;
import com.bellator.haowawang.util.FastJsonUtil;
import com.bellator.haowawang.util.StringUtils;
import com.bellator.haowawang.util.ToastUtil;

import java.util.ArrayList;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.eventbus.ann.OnEvent;
import net.duohuo.dhroid.ioc.annotation.InjectView;

/**
 * 员工排行榜（从排行消息进入）
 */
public class TopMainActivity extends BaseActivity {

    @InjectView(id = R.id.title_text)
    TextView title_text;
    @InjectView(id = R.id.iv_titlebar_left)
    ImageView iv_titlebar_left;
    @InjectView(id = R.id.lv_top_list)
    ListView lv_top_list;
    @InjectView(id = R.id.tv_top_empty)
    TextView tv_top_empty;

    private ArrayList<TopBean.DataBean.ListBean> mTopList = new ArrayList<>();
    private TopItemAdapter mTopItemAdapter;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_top_main;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title_text.setText("员工排行");
        iv_titlebar_left.setImageResource(R.drawable.dx2_back);
        iv_titlebar_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 适配器持有这个列表，回复到达后原地刷新
        mTopItemAdapter = new TopItemAdapter(mContext, mTopList);
        lv_top_list.setAdapter(mTopItemAdapter);
        // This event name must stay the same as the name in onTopList's @OnEvent.
        new CommonTask(this).getTopList("event_top_list");
    }

    @OnEvent(name = "event_top_list", onBefore = false, ui = true)
    public void onTopList(String result) {
        // An empty reply is ignored without any message, leaving the previous list and the
        // empty-state view as they were.
        if (StringUtils.isEmpty(result)) {
            return;
        }
        TopBean topBean = FastJsonUtil.model(result, TopBean.class);
        if (topBean.isResult()) {
            // The list is cleared and refilled rather than replaced because the adapter holds this
            // same object. A null data or null list leaves it empty, which shows tv_top_empty.
            mTopList.clear();
            if (topBean.getData() != null && topBean.getData().getList() != null) {
                mTopList.addAll(topBean.getData().getList());
            }
            mTopItemAdapter.notifyDataSetChanged();
            tv_top_empty.setVisibility(mTopList.isEmpty() ? View.VISIBLE : View.GONE);
        } else {
            // On failure the list and the empty-state view keep their previous state.
            ToastUtil.showToast(mContext, topBean.getMsg());
        }
    }
}
