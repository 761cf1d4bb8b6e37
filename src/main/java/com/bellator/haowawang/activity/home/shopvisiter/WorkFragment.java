/*
 * Shows a fixed menu of six work entries in a four-column grid. getDatas builds the entries in a
 * set order, WorkItemAdapter renders them, and the item click listener maps grid positions to
 * actions, so reordering the list changes which entry opens what. Only position 1 does anything:
 * it starts ShopVisitActivity.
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
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.bellator.haowawang.R;
import com.bellator.haowawang.activity.BaseFragment;
import com.bellator.haowawang.activity.home.shopvisiter.adapter.WorkItemAdapter;
import com.bellator.haowawang.activity.home.shopvisiter.model.WorkModel;

import java.util.ArrayList;
import java.util.List;

public class WorkFragment extends BaseFragment {

    private TextView title_text;
    private RecyclerView recyclerViewWork;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the root layout's params are not applied against the
        // container.
        View view = inflater.inflate(R.layout.fragment_work, null);
        initView(view);
        return view;
    }

    private void initView(View view) {
        title_text = (TextView) view.findViewById(R.id.title_text);
        title_text.setText(R.string.work_title);
        recyclerViewWork = (RecyclerView) view.findViewById(R.id.recyclerViewWork);
        // Four columns, so the six entries fill one full row and half of a second.
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 4);
        recyclerViewWork.setLayoutManager(manager);
        WorkItemAdapter mWorkItemAdapter = new WorkItemAdapter(mContext);
        mWorkItemAdapter.setNewData(getDatas());
        recyclerViewWork.setAdapter(mWorkItemAdapter);
        mWorkItemAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                // Positions index the list from getDatas; position 1 is the second entry added
                // there, and taps on the other five fall through without action.
                switch (position) {
                    case 1:
                        mContext.startActivity(new Intent(mContext, ShopVisitActivity.class));
                        break;
                }
            }
        });
    }

    /**
     * Every entry uses the same drawable; the order of the add calls fixes each entry's grid
     * position and therefore which click case it hits.
     */
    private List<WorkModel> getDatas() {
        List<WorkModel> mWorkModels = new ArrayList<>();
        WorkModel schedule = new WorkModel("日程", R.drawable.ic_video);
        WorkModel shopvisit = new WorkModel("巡店", R.drawable.ic_video);
        WorkModel order = new WorkModel("订货", R.drawable.ic_video);
        WorkModel market = new WorkModel("营销", R.drawable.ic_video);
        WorkModel train = new WorkModel("培训", R.drawable.ic_video);
        WorkModel monitoring = new WorkModel("监控", R.drawable.ic_video);
        mWorkModels.add(schedule);
        mWorkModels.add(shopvisit);
        mWorkModels.add(order);
        mWorkModels.add(market);
        mWorkModels.add(train);
        mWorkModels.add(monitoring);
        return mWorkModels;
    }
}
