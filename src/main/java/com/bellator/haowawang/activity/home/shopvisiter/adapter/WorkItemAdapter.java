/*
 * BaseQuickAdapter over the same recycle_item_work layout as WorkItem. It binds only the title and
 * icon, with no click handling, and sets the icon resource as the image view's background rather
 * than its source.
 */
package com.bellator.haowawang.activity.home.shopvisiter.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bellator.haowawang.R;
import com.bellator.haowawang.activity.home.shopvisiter.model.WorkModel;

public class WorkItemAdapter extends BaseQuickAdapter<WorkModel, BaseViewHolder> {
    private Context context;

    public WorkItemAdapter(Context mContext) {
        super(R.layout.recycle_item_work);
        this.context = mContext;
    }

    @Override
    protected void convert(BaseViewHolder helper, WorkModel workModel) {
        helper.setText(R.id.work_item_title, workModel.title);
        helper.setBackgroundRes(R.id.work_item_img, workModel.icon);
    }
}
