/*
 * Binds front-desk print settings to the same adapter_print_item rows as the kitchen list, with
 * the same three-state printer line. With no machine number, the text is red and the break icon
 * shows. With status "none", the text is red and the break icon shows. Otherwise the row shows the
 * device number and the online icon. The remark shows the printer's print range. The edit icon
 * opens DeviceFrontEditActivity with that printer's id and machine number.
 */
package com.bellator.haowawang.activity.home.setting.print;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bellator.haowawang.R;
import com.bellator.haowawang.data.print.FrontPrintSetting;
import com.bellator.haowawang.util.CollectionUtils;
import com.bellator.haowawang.util.StringUtils;

public class PrintListAdapter extends BaseQuickAdapter<FrontPrintSetting.DataBean,BaseViewHolder> {

    private Context mContext;
    public PrintListAdapter(Context context ) {
        super(R.layout.adapter_print_item);
        this.mContext=context;
    }

    @Override
    protected void convert(BaseViewHolder helper, final FrontPrintSetting.DataBean listBean) {

        helper.setText(R.id.tv_print_type,"打印类型:前台打印");

        // Status is consulted only when a machine number is present.
        if(StringUtils.isEmpty(listBean.getPrinter().getMachine_sn())){
            helper.setText(R.id.tv_print_no,"无连接的打印机");
            helper.setImageResource(R.id.iv_print_status,R.drawable.break_icon );
            helper.setTextColor(R.id.tv_print_no,mContext.getResources().getColor(R.color.red));
        }else {

            // A null or unknown status falls to the else branch and is shown as online.
            if("none".equals(listBean.getPrinter().getStatus())){
                helper.setTextColor(R.id.tv_print_no,mContext.getResources().getColor(R.color.red));
                helper.setImageResource(R.id.iv_print_status,R.drawable.break_icon );
                helper.setText(R.id.tv_print_no,"关联打印机连接断开");

            }  else {
                helper.setTextColor(R.id.tv_print_no,mContext.getResources().getColor(R.color.no66_black));
                helper.setImageResource(R.id.iv_print_status,R.drawable.print_online );
                helper.setText(R.id.tv_print_no,"设备号:"+listBean.getPrinter().getMachine_sn());
            }
        }


        // Only the first item's times is shown; items with times 3 and 5 display a count of 3, and
        // an empty item list displays "1".
        helper.setText(R.id.tv_print_num,"打印数量:"+( CollectionUtils.isEmpty(listBean.getItems()) ? "1" :
                listBean.getItems().get(0).getTimes()));
        helper.setText(R.id.tv_print_mark,"备注:"+listBean.getPrinter().getPrint_range());

        helper.setOnClickListener(R.id.iv_print_edit, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mContext.startActivity(new Intent(mContext, DeviceFrontEditActivity.class).putExtra("extra_print_id", listBean.getPrinter().getPrinter_id())
                .putExtra("print_no",listBean.getPrinter().getMachine_sn()));

            }
        });

    }
}
