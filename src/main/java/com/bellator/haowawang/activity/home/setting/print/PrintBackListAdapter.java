/*
 * Binds kitchen print entries to adapter_print_item rows through BaseQuickAdapter's convert. The
 * printer line has three states. With no machine number it shows a red no-printer message and the
 * break icon. With status "none" it shows a red disconnected message and the break icon. Otherwise
 * it shows the device number in the no66_black color with the online icon. Count and remark come
 * from the kitchen record. The edit icon opens DeviceBackEditActivity for that entry.
 */
package com.bellator.haowawang.activity.home.setting.print;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bellator.haowawang.R;
import com.bellator.haowawang.data.print.BackPrintList;
import com.bellator.haowawang.util.StringUtils;

public class PrintBackListAdapter extends BaseQuickAdapter<BackPrintList.DataBean.ListBean, BaseViewHolder> {

    private Context mContext;

    public PrintBackListAdapter(Context context) {
        // Only the layout is passed to the base class; rows come from data supplied later through
        // BaseQuickAdapter.
        super(R.layout.adapter_print_item);
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, final BackPrintList.DataBean.ListBean listBean) {

        helper.setText(R.id.tv_print_type, "打印类型:后厨打印");
        // The machine number is checked first, so status is read only for entries that have a
        // machine number.
        if (StringUtils.isEmpty(listBean.getPrinter().getMachine_sn())) {
            helper.setText(R.id.tv_print_no, "无连接的打印机");
            helper.setImageResource(R.id.iv_print_status, R.drawable.break_icon);
            helper.setTextColor(R.id.tv_print_no, mContext.getResources().getColor(R.color.red));
        } else {

            // Calling equals on the literal means a null status takes the else branch and is shown
            // as online, like any value other than "none".
            if ("none".equals(listBean.getPrinter().getStatus())) {
                helper.setTextColor(R.id.tv_print_no, mContext.getResources().getColor(R.color.red));
                helper.setImageResource(R.id.iv_print_status, R.drawable.break_icon);
                helper.setText(R.id.tv_print_no, "关联打印机连接断开");

            } else {
                helper.setTextColor(R.id.tv_print_no, mContext.getResources().getColor(R.color.no66_black));
                helper.setImageResource(R.id.iv_print_status, R.drawable.print_online);
                helper.setText(R.id.tv_print_no, "设备号:" + listBean.getPrinter().getMachine_sn());
            }
        }


        helper.setText(R.id.tv_print_num, "打印数量:" + listBean.getKitchen().getTimes());
        helper.setText(R.id.tv_print_mark, "备注:" + listBean.getKitchen().getAlias());

        helper.setOnClickListener(R.id.iv_print_edit, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The kitchen id and the printer id both come from the kitchen record, while the
                // machine number comes from the printer record.
                mContext.startActivity(new Intent(mContext, DeviceBackEditActivity.class).putExtra
                        ("extra_kitchen_id", listBean.getKitchen().getKitchen_id()).putExtra
                        ("print_no", listBean.getPrinter().getMachine_sn())
                        .putExtra("extra_print_id", listBean.getKitchen().getPrinter_id()));

            }
        });

    }
}
