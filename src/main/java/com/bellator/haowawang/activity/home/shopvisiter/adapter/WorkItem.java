/*
 * Item view for a grid of work entries, following the kale AdapterItem contract. bindViews looks
 * up the title, icon and clickable row once for each inflated view. handleData then fills them for
 * each WorkModel and installs a click handler that picks an action by the entry's title.
 */
package com.bellator.haowawang.activity.home.shopvisiter.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bellator.haowawang.R;
import com.bellator.haowawang.activity.home.shopvisiter.MoBanWriteActivity;
import com.bellator.haowawang.activity.home.shopvisiter.ShopVisitActivity;
import com.bellator.haowawang.activity.home.shopvisiter.model.WorkModel;
import com.bellator.haowawang.activity.home.shopvisiter.model.WriteReportModel;

import kale.adapter.item.AdapterItem;

public class WorkItem implements AdapterItem<WorkModel> {

    /**
     * Filled by bindViews; handleData dereferences them, so it must not run before bindViews on
     * the same instance.
     */
    TextView work_item_title;
    ImageView work_item_img;
    LinearLayout liner_work_item;

    String tag = "WorkItem";
    /**
     * Context the click handler uses to start activities.
     */
    Context mContext;

    public WorkItem(Context context) {
        this.mContext = context;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.recycle_item_work;
    }

    @Override
    public void bindViews(View root) {
        work_item_title = (TextView) root.findViewById(R.id.work_item_title);
        work_item_img = (ImageView) root.findViewById(R.id.work_item_img);
        liner_work_item = (LinearLayout) root.findViewById(R.id.liner_work_item);
    }

    @Override
    public void setViews() {
    }

    @Override
    public void handleData(final WorkModel workModel, int position) {
        work_item_title.setText(workModel.title);
        work_item_img.setImageResource(workModel.icon);
        // A new listener is set on each bind so that a recycled row acts on the model it currently
        // shows, captured through the final parameter.
        liner_work_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A switch on a String throws NullPointerException when title is null, so every
                // clickable entry needs a title.
                switch (workModel.title) {
                    case "巡店":
                        mContext.startActivity(new Intent(mContext, ShopVisitActivity.class));
                        break;
                    case "订货":

                        break;
                    case "营销":

                        break;
                    case "监控":

                        break;
                    case "日程":

                        break;
                    case "新增":

                        break;
                    case "服务":

                        break;
                    case "培训":

                        break;
                    case "宣传":

                        break;
                    case "品控":
                        // The cast requires that an entry titled "品控" was built as a
                        // WriteReportModel. Its tpl_id, which may be null, is sent as the
                        // extra_tpl_id extra.
                        WriteReportModel model = (WriteReportModel) workModel;
                        mContext.startActivity(new Intent(mContext, MoBanWriteActivity.class).putExtra("extra_tpl_id", model.getTpl_id()));
                        break;
                    case "卫生":

                        break;
                }
            }
        });
    }
}
