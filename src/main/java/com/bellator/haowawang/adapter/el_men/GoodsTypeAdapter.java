/*
 * Drives the category list of ElMenActivity: each row shows a category name, is highlighted when
 * that GoodsTypeInfo is selected, and carries a badge with the count that ElMenEvents.getTypeNum
 * returns for it. A tap first marks the selection on the activity, then picks how the activity
 * loads that category's goods from the BooleanConfig flags: paged loading, seat-cache loading or
 * the normal path in setPageGoodsNormal. The list is supplied from outside through setData.
 */
package com.bellator.haowawang.adapter.el_men;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bellator.haowawang.R;
import com.bellator.haowawang.activity.home.el_men.ElMenActivity;
import com.bellator.haowawang.data.BooleanConfig;
import com.bellator.haowawang.data.goods.GoodsTypeInfo;
import com.bellator.haowawang.event.el_men.ElMenEvents;
import com.bellator.haowawang.view.text.CircleText;

import java.util.ArrayList;
import java.util.List;

public class GoodsTypeAdapter extends BaseAdapter {
	private List<GoodsTypeInfo> data = new ArrayList<GoodsTypeInfo>();
	ElMenActivity activity;
	/**
	 * Stored for callers through getOldPosition and setOldPosition.
	 */
	private int oldPosition = 0;
	private String tag = "GoodsTypeAdapter";

	public GoodsTypeAdapter(ElMenActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public GoodsTypeInfo getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.adapter_goods_type, null);
			holder = new ViewHolder();
			holder.tv_goods_num = (CircleText) convertView
					.findViewById(R.id.tv_goods_num);
			holder.tv_goods_type = (TextView) convertView
					.findViewById(R.id.tv_goods_type);
			// The badge colour is set once at inflation, since it is the same for every row.
			holder.tv_goods_num.setBackgroundColor(activity.getResources()
					.getColor(R.color.no5_green));

			holder.fl = (FrameLayout) convertView
					.findViewById(R.id.fl_goods_type);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final GoodsTypeInfo mGoodsTypeInfo = data.get(position);// 当前条目数据
		// Counts are looked up in the shared order state on each bind, so a redraw picks up
		// changed orders.
		int count = ElMenEvents.getTypeNum(mGoodsTypeInfo.getCategoryId(),
				mGoodsTypeInfo.getCategory_id());


		// A zero count hides the badge with INVISIBLE, which keeps its space in the row; the
		// category whose id is "0" has its badge hidden whatever the count.
		if (count == 0) {
			holder.tv_goods_num.setVisibility(View.INVISIBLE);
		} else {
			holder.tv_goods_num.setVisibility(View.VISIBLE);
		}
		if (("0").equals(mGoodsTypeInfo.getCategoryId())) {
			holder.tv_goods_num.setVisibility(View.INVISIBLE);
		} else {
			holder.tv_goods_num.setNotifiText(count);
		}
		holder.tv_goods_num.setNotifiText(count);

		// Selected categories get the blue background and white text, others the gray background
		// and dark text.
		if (mGoodsTypeInfo.isSelected()) {
			holder.fl.setBackgroundResource(R.drawable.draw1_blue);
			holder.tv_goods_type.setTextColor(activity.getResources().getColor(
					R.color.white));
		} else {
			holder.fl.setBackgroundResource(R.drawable.draw1_gray);
			holder.tv_goods_type.setTextColor(activity.getResources().getColor(
					R.color.no19_black));
		}
		holder.tv_goods_type.setText(mGoodsTypeInfo.getCategoryName());
		holder.fl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Marks the selection as made from this menu before any loading path runs.
				activity.setSelectGoodsType(true);// 设置 左侧菜单条目被选中

				// On windows builds, fast-food mode uses paged loading when supported and the
				// normal path otherwise; other modes prefer seat caching, then paged loading, then
				// the normal path.
				if (BooleanConfig.isWindows(activity)) {
					if (BooleanConfig.isFastFood(activity)) { // 是否是快餐

						if (BooleanConfig.isGoodsPagingSupport(activity)) { // 是否支持切换条目时候加载
							activity.setPageGoodsSelection(position,
									mGoodsTypeInfo);
						} else {
							setPageGoodsNormal(position, mGoodsTypeInfo);
						}

					} else {// 不是快餐
						if (BooleanConfig.isGoodSeatCacheSupport(activity)) {
							activity.setCacheGoodsSelection(position);
						} else {
							if (BooleanConfig.isGoodsPagingSupport(activity)) { // 是否支持切换条目时候加载
								activity.setPageGoodsSelection(position,
										mGoodsTypeInfo);
							} else {
								setPageGoodsNormal(position, mGoodsTypeInfo);
							}
						}
					}

				} else {
					// Elsewhere, only YiTiJi devices with Android paging support use paged
					// loading; all others take the normal path.
					if (BooleanConfig.isYiTiJi(activity)) {
						if (BooleanConfig.isAndroidGoodsPageSupport(activity)) {
							activity.setPageGoodsSelection(position,
									mGoodsTypeInfo);
						} else {
							setPageGoodsNormal(position, mGoodsTypeInfo);
						}
					} else {
						setPageGoodsNormal(position, mGoodsTypeInfo);
					}

				}
			}
		});

		return convertView;

	}

	/**
	 * 一般菜单加载
	 */
	public void setPageGoodsNormal(final int position,  GoodsTypeInfo mGoodsTypeInfo) {
		// Selects the category's goods by category_id and name, then updates the category UI 70 ms
		// later through a Handler on the calling thread's looper, which is the main thread when
		// reached from a click.
		activity.setGoodsSelection(position, mGoodsTypeInfo.getCategory_id(),
				mGoodsTypeInfo.getCategoryName());
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				activity.setGoodsTypeUI(position);
			}
		}, 70);
	}

	class ViewHolder {
		CircleText tv_goods_num;
		TextView tv_goods_type;
		FrameLayout fl;
	}

	public List<GoodsTypeInfo> getData() {
		return data;
	}

	/**
	 * Replaces the list reference without refreshing; a notifyDataSetChanged call is needed before
	 * the new list is drawn.
	 */
	public void setData(List<GoodsTypeInfo> data) {
		this.data = data;
	}

	public int getOldPosition() {
		return oldPosition;
	}

	public void setOldPosition(int oldPosition) {
		this.oldPosition = oldPosition;
	}
}
