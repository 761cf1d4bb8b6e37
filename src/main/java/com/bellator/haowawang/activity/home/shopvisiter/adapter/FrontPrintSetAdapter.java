/*
 * Binds print-setting items to rows that show each item's alias beside a switch. Flipping the
 * switch writes the new state straight back into the bound item, so the adapter's own data holds
 * the edited settings.
 */
package com.bellator.haowawang.activity.home.shopvisiter.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bellator.haowawang.R;
import com.bellator.haowawang.data.print.FrontPrintSetting;
import com.bellator.haowawang.view.SwitchButton;

public class FrontPrintSetAdapter extends BaseQuickAdapter<FrontPrintSetting.DataBean.ItemsBean, BaseViewHolder> {
    private Context mContext;

    public FrontPrintSetAdapter(Context context) {
        super(R.layout.adapter_front_print_setting);
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, final FrontPrintSetting.DataBean.ItemsBean itemsBean) {
        helper.setText(R.id.tv_front_print,itemsBean.getAlias());
        helper.setChecked(R.id.sb_front_print,itemsBean.isIs_print());
        SwitchButton mSwitchButton = helper.getView(R.id.sb_front_print);
        // A new listener replaces the old one on each bind, so a recycled row writes only to the
        // item it currently shows.
        mSwitchButton.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                itemsBean.setIs_print(isChecked);
            }
        });

    }



}
