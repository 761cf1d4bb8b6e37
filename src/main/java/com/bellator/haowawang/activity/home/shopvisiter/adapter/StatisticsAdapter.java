/*
 * Binds one row per ListBean: the name fields go into text views, the mean of the row's step
 * scores is shown, and the steps themselves fill a nested horizontal list driven by
 * StatisticsItemAdapter.
 */
package com.bellator.haowawang.activity.home.shopvisiter.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bellator.haowawang.R;
import com.bellator.haowawang.activity.home.shopvisiter.model.StatiscticsBean;
import com.bellator.haowawang.util.MathUtil;

import java.util.List;

public class StatisticsAdapter extends BaseQuickAdapter<StatiscticsBean.DataBean.ListBean, BaseViewHolder> {
    private Context context;

    public StatisticsAdapter(Context mContext) {
        super(R.layout.adapter_statistics_item);
        this.context = mContext;
    }

    @Override
    protected void convert(BaseViewHolder helper, StatiscticsBean.DataBean.ListBean listBean) {
        // The layout manager and a fresh StatisticsItemAdapter are set on every bind, so a
        // recycled row view shows only the current row's steps.
        RecyclerView rv_list = helper.getView(R.id.rv_list);
        rv_list.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));


        helper.setText(R.id.tv_rp_img, listBean.getPinyin());
        helper.setText(R.id.tv_rp_title, listBean.getMerchantName());
        helper.setText(R.id.tv_rp_user, listBean.getName());
        helper.setText(R.id.tv_rp_score, getAverageScore(listBean.getStep()));

        StatisticsItemAdapter adapter = new StatisticsItemAdapter(context);
        adapter.setNewData(listBean.getStep());
        rv_list.setAdapter(adapter);
    }

    /**
     * Adds up getScore over the steps and divides by their count; scores 3, 4 and 4 give 11 / 3 =
     * 3.666..., passed to MathUtil.getBigDecimalScale with scale 2 and followed by "分".
     */
    private String getAverageScore(List<StatiscticsBean.DataBean.ListBean.StepBean> stepList) {
        double total = 0;
        for (StatiscticsBean.DataBean.ListBean.StepBean mStepBean : stepList) {
            total += mStepBean.getScore();
        }
        // The isEmpty check yields 0 for a row with no steps instead of the NaN that 0.0 / 0 would
        // give.
        return MathUtil.getBigDecimalScale(stepList.isEmpty() ? 0 : total / stepList.size(), 2) + "分";
    }
}
