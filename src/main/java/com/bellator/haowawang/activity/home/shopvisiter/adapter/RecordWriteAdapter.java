/*
 * Binds report template entries to grid cells, each showing the template's name and a rounded icon
 * loaded from its icon URL. For a head admin, the last cell shows a local add drawable instead.
 */
package com.bellator.haowawang.activity.home.shopvisiter.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bellator.haowawang.R;
import com.bellator.haowawang.data.BooleanConfig;
import com.bellator.haowawang.data.shopvisit.WriteReportListBean;
import com.bellator.haowawang.util.ImageLoaderUtil;

import net.duohuo.dhroid.util.DhUtil;

public class RecordWriteAdapter extends BaseQuickAdapter<WriteReportListBean.DataBean, BaseViewHolder> {
	private Context context;

	public RecordWriteAdapter(Context mContext) {
		super(R.layout.recycle_item_work);
		context = mContext;
	}

	@Override
	protected void convert(BaseViewHolder helper, WriteReportListBean.DataBean mDataBean) {
		ImageView icon = helper.getView(R.id.work_item_img);
		helper.setText(R.id.work_item_title, mDataBean.getTpl_name());
		// mContext here is the adapter's inherited field, not the constructor argument. With 4
		// items, only the cell at position 3 gets the drawable, and only when the admin check
		// passes.
		if (helper.getLayoutPosition() == getItemCount() - 1 && BooleanConfig.isHeadAdmin(mContext)) {
			icon.setImageResource(R.drawable.xinzeng);
		} else {
			// Corners are rounded by 5dp converted to pixels, and default_icon is passed as the
			// fallback drawable.
			ImageLoaderUtil.disPlayRounded(mDataBean.getTpl_icon_tag(), icon, R.drawable.default_icon, DhUtil.dip2px(context, 5), null);
		}
	}
}
