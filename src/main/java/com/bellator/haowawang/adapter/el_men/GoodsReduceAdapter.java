/*
 * Lets the user take back portions of one ordered dish before confirming. The constructor pulls
 * every entry of the shared order list from ElMenEvents whose goods id matches the given goods and
 * zeroes its changeNum, which then holds the pending reduction. Each tap on a row's minus image
 * raises changeNum and redraws, so the shown quantity is num minus changeNum. sureReduceGoods
 * commits the pending amounts into num and drops emptied entries from the shared list, while
 * cancelOperate discards them; without either, the pending amounts stay on the shared entries
 * until the next constructor for that goods resets them.
 */
package com.bellator.haowawang.adapter.el_men;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bellator.haowawang.R;
import com.bellator.haowawang.data.goods.GoodsInfo;
import com.bellator.haowawang.data.goods.GoodsOrderInfo;
import com.bellator.haowawang.data.goods.GoodsRemarkInfo;
import com.bellator.haowawang.event.el_men.ElMenEvents;
import com.bellator.haowawang.util.CollectionUtils;
import com.bellator.haowawang.util.Ljlfun;

import java.util.ArrayList;
import java.util.List;

public class GoodsReduceAdapter extends BaseAdapter {
	/**
	 * Holds the same entry objects as the shared order list, so changes to num and changeNum show
	 * there too.
	 */
	private List<GoodsOrderInfo> data = new ArrayList<GoodsOrderInfo>();
	Context context;
	/**
	 * Index of each matched entry within the shared order list at construction time, in the same
	 * order as data.
	 */
	List<Integer> positionList = new ArrayList<Integer>();
	boolean isOrder = true;
	GoodsOrderInfo goodsOrderInfo;

	public GoodsReduceAdapter(Context context, GoodsInfo goodsInfo) {
		this.context = context;
		int index = 0;
		for (GoodsOrderInfo item : ElMenEvents.getOrderList()) {
			if (item.getGoodsInfo().getId().equals(goodsInfo.getId())) {
				// Each matched entry starts with no pending reduction.
				item.setChangeNum(0);
				data.add(item);
				positionList.add(index);
			}
			index++;
		}
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the order entry.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_reduce_goods, null);
			holder = new ViewHolder();
			holder.tv_goods_name = (TextView) convertView
					.findViewById(R.id.tv_goods_name);
			holder.tv_goods_price = (TextView) convertView
					.findViewById(R.id.tv_goods_price);
			holder.tv_goods_num = (TextView) convertView
					.findViewById(R.id.tv_goods_order_num);
			holder.tv_attr = (TextView) convertView.findViewById(R.id.tv_attr);

			holder.tv_mark = (TextView) convertView.findViewById(R.id.tv_mark);

			holder.img_reduce = (ImageView) convertView
					.findViewById(R.id.img_goods_reduce);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The attribute line is shown only for goods with attributes.
		if (data.get(position).getGoodsInfo().isIs_attr1()) {
			holder.tv_attr.setVisibility(View.VISIBLE);
		} else {
			holder.tv_attr.setVisibility(View.GONE);
		}

		holder.tv_goods_name
				.setText(data.get(position).getGoodsInfo().getName());
		// Component goods show the sell price followed by a slash and the merchant unit name.
		if (data.get(position).getGoodsInfo().isHas_component()) {
			holder.tv_goods_price.setText("￥"
					+ data.get(position).getGoodsInfo().getSell_price()
					+ "/"
					+ data.get(position).getGoodsInfo()
							.getmCMerchantUnitBean().getName());
		} else {
			// Weighted goods show a total of price times weight, formatted with moneyDF_F; for
			// example a price of 30 and a weight of 0.5 give 15. The price is the attribute's when
			// the goods has attributes, otherwise the goods' sell price.
			if ("is_weight".equals(data.get(position).getGoodsInfo()
					.getGoods_type())) {
				if (data.get(position).getGoodsInfo().isIs_attr1()) {
					holder.tv_attr.setText(data.get(position).getAttrInfo()
							.getAttr_name());
					holder.tv_goods_price.setText("￥"
							+ Ljlfun.moneyDF_F.format(data.get(position)
									.getAttrInfo().getPrice()
									* data.get(position).getWeight()));
				} else {
					holder.tv_attr.setText(data.get(position).getGoodsInfo()
							.getName());
					holder.tv_goods_price.setText("￥"
							+ Ljlfun.moneyDF_F.format(data.get(position)
									.getGoodsInfo().getSell_price()
									* data.get(position).getWeight()));

				}
			} else {
				// Other goods show the chosen attribute's name and its price per unit.
				holder.tv_attr.setText(data.get(position).getAttrInfo()
						.getAttr_name());
				holder.tv_goods_price.setText("￥"
						+ data.get(position).getAttrInfo().getPrice()
						+ "/"
						+ data.get(position).getGoodsInfo()
								.getmCMerchantUnitBean().getName());
			}
		}

		// Shows the quantity left after the pending reduction: num 3 with changeNum 2 shows 1.
		holder.tv_goods_num.setText(""
				+ (data.get(position).getNum() - data.get(position)
						.getChangeNum()));

		String mark = data.get(position).getMark();
		List<GoodsRemarkInfo> remarks_selected = data.get(position)
				.getOrderRemarkList();
		StringBuffer remarks = new StringBuffer();
		// Joins the selected remark names and the free-text mark with commas: remarks A and B with
		// mark X give "A,B,X"; the mark alone gives "X"; remarks alone give "A,B" once the
		// trailing comma is removed. With neither, the text is empty and the view is hidden.
		if (!TextUtils.isEmpty(mark) && !CollectionUtils.isEmpty(remarks_selected)) {
			for (GoodsRemarkInfo mGoodsRemarkInfo : remarks_selected) {
				remarks.append(mGoodsRemarkInfo.getName());
				remarks.append(",");
			}
			remarks.append(mark);
		} else if (!TextUtils.isEmpty(mark)
				&& CollectionUtils.isEmpty(remarks_selected)) {
			remarks.append(mark);
		} else if (TextUtils.isEmpty(mark)
				&& !CollectionUtils.isEmpty(remarks_selected)) {
			for (GoodsRemarkInfo mGoodsRemarkInfo : remarks_selected) {
				remarks.append(mGoodsRemarkInfo.getName());
				remarks.append(",");
			}
			if (remarks.indexOf(",") != -1) {
				remarks.deleteCharAt(remarks.lastIndexOf(","));
			}
		}
		if (remarks.length() > 0) {
			holder.tv_mark.setVisibility(View.VISIBLE);
		} else {
			holder.tv_mark.setVisibility(View.GONE);
		}
		holder.tv_mark.setText(remarks.toString());
		final ViewHolder holder1 = holder;
		// A new listener is set on every bind because rows are recycled and the captured position
		// changes.
		holder.img_reduce.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads the quantity from the row's text and refuses once it reaches zero, so this
				// button never pushes changeNum past num.
				if (Integer.parseInt(holder1.tv_goods_num.getText()
						.toString()) <= 0) {
					Toast.makeText(context, R.string.num_zero,
							Toast.LENGTH_SHORT).show();
					return;
				}
				// Raises the pending reduction by one and redraws so the row shows the new
				// quantity.
				data.get(position).setChangeNum(
						data.get(position).getChangeNum() + 1);
				notifyDataSetChanged();
			}
		});

		return convertView;
	}

	/**
	 * Applies each pending reduction to num and clears it; an entry whose num falls to zero or
	 * below is removed from the shared order list but stays in this adapter's data. For example
	 * num 2 with changeNum 2 becomes 0 and is removed.
	 */
	public void sureReduceGoods() {
		for (GoodsOrderInfo item : data) {
			if (item.getChangeNum() > 0) {
				item.setNum(item.getNum() - item.getChangeNum());
				item.setChangeNum(0);
				if (item.getNum() <= 0) {
					ElMenEvents.getOrderList().remove(item);
				}
			}
		}
	}

	/**
	 * Drops every pending reduction, leaving num as it was.
	 */
	public void cancelOperate() {
		for (GoodsOrderInfo item : data) {
			item.setChangeNum(0);
		}
	}

	/**
	 * Keeps the row's views in the row tag so findViewById runs only when a row is inflated.
	 */
	class ViewHolder {
		TextView tv_goods_name, tv_goods_price, tv_goods_num, tv_attr, tv_mark;
		ImageView img_reduce;
	}

}
