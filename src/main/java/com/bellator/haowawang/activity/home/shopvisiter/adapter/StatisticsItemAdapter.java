/*
 * Shows each step of a statistics row as a label with its template name, on a rounded background
 * chosen from its send flag and colour code.
 */
package com.bellator.haowawang.activity.home.shopvisiter.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bellator.haowawang.R;
import com.bellator.haowawang.activity.home.shopvisiter.model.StatiscticsBean;

public class StatisticsItemAdapter extends BaseQuickAdapter<StatiscticsBean.DataBean.ListBean.StepBean, BaseViewHolder> {
    private Context context;

    public StatisticsItemAdapter(Context mContext) {
        super(R.layout.adapter_statistics_round);
        this.context = mContext;
    }

    @Override
    protected void convert(BaseViewHolder helper, StatiscticsBean.DataBean.ListBean.StepBean stepBean) {
        helper.setText(R.id.tv_statics_kind, stepBean.getTpl_name());
        // Sent steps get yellow, green or pink for colour 0, 1 or 2. Any other code sets no
        // background, which leaves whatever the layout or an earlier bind of the recycled view
        // applied.
        if (stepBean.is_send()) {
            switch (stepBean.getColor()) {
                case 0:
                    helper.setBackgroundRes(R.id.tv_statics_kind, R.drawable.round_yellow);
                    break;
                case 1:
                    helper.setBackgroundRes(R.id.tv_statics_kind, R.drawable.round_green);
                    break;
                case 2:
                    helper.setBackgroundRes(R.id.tv_statics_kind, R.drawable.round_pink);
                    break;
            }
        } else {
            // Unsent steps are grey, whatever their colour code.
            helper.setBackgroundRes(R.id.tv_statics_kind, R.drawable.round_grey);
        }
    }
}
