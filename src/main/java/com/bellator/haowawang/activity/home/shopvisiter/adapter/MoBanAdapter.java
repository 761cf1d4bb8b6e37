/*
 * Shows report templates as rows of the template name beside its icon. The icon is loaded from the
 * icon tag value, with 5dp rounded corners and a default image as placeholder.
 */
package com.bellator.haowawang.activity.home.shopvisiter.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bellator.haowawang.R;
import com.bellator.haowawang.data.shopvisit.WriteReportListBean;
import com.bellator.haowawang.util.ImageLoaderUtil;

import net.duohuo.dhroid.util.DhUtil;

public class MoBanAdapter extends BaseQuickAdapter<WriteReportListBean.DataBean, BaseViewHolder> {

    private Context context;

    public MoBanAdapter(Context mContext) {
        super(R.layout.adapter_moban_item);
        this.context = mContext;
    }

    @Override
    protected void convert(BaseViewHolder helper, WriteReportListBean.DataBean data) {
        helper.setText(R.id.item_title, data.getTpl_name());
        ImageView icon = (ImageView) helper.getView(R.id.item_img);
        // The 5dp radius is converted to pixels using the density of the stored context.
        ImageLoaderUtil.disPlayRounded(data.getTpl_icon_tag(), icon, R.drawable.default_icon, DhUtil.dip2px(context, 5), null);
    }
}
