/*
 * Shows the available single-item remarks as toggle buttons for one ordered goods entry. A button
 * starts selected when the order's remark list contains that remark, and a tap flips its selected
 * state and reports the remark, the order goods position given at construction and the new state
 * to the listener. The adapter changes neither list itself; the listener has to keep
 * orderGoodsRemarkList in step, or a redraw shows the old selection.
 */
package com.bellator.haowawang.adapter.el_men;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.bellator.haowawang.R;
import com.bellator.haowawang.data.goods.GoodsRemarkInfo;

import java.util.List;

public class GoodsRemarkAdapter extends BaseAdapter {
	private Context context;
	private List<GoodsRemarkInfo> goodsRemarkList;
	private List<GoodsRemarkInfo> orderGoodsRemarkList;
	private OnRemarkItemClickListener clickListener;
	/**
	 * Position of the ordered goods these remarks belong to, passed back unchanged with every
	 * click.
	 */
	private int orderGoodsPosition;


	/**
	 * 点餐单品备注
	 */
	public GoodsRemarkAdapter(Context c, List<GoodsRemarkInfo> goodsRemarkList,
			List<GoodsRemarkInfo> orderGoodsRemarkList,
			OnRemarkItemClickListener listener, int selectPosition) {
		context = c;
		this.orderGoodsRemarkList = orderGoodsRemarkList;
		this.goodsRemarkList = goodsRemarkList;
		this.clickListener = listener;
		orderGoodsPosition = selectPosition;
	}

	@Override
	public int getCount() {
		return goodsRemarkList == null ? 0 : goodsRemarkList.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();

			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_goods_remark, null);

			holder.remarkBtn = (Button) convertView
					.findViewById(R.id.btn_goods_remark);

			convertView.setTag(holder);
		}

		// Read from the tag on both paths, so a freshly inflated row uses the holder just stored.
		holder = (Holder) convertView.getTag();

		holder.remarkBtn.setText(goodsRemarkList.get(position).getName());

		// Selection is found with contains, so it follows how GoodsRemarkInfo defines equals.
		holder.remarkBtn.setSelected(orderGoodsRemarkList.contains(goodsRemarkList.get(position)));

		final Holder holder1=holder;
		holder.remarkBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The button is flipped first so the listener receives the new state.
				holder1.remarkBtn
						.setSelected(!holder1.remarkBtn.isSelected());
				clickListener.onRemarkItemClick(
						goodsRemarkList.get(position), orderGoodsPosition,
						holder1.remarkBtn.isSelected());

			}
		});

		return convertView;
	}

	class Holder {
		Button remarkBtn;
	}

	/**
	 * 单品备注点击事件接口
	 */

	public interface OnRemarkItemClickListener {

		public void onRemarkItemClick(GoodsRemarkInfo goodsRemarkInfo,
				int goodsOrderPosition, boolean isSelect);

	}

}
