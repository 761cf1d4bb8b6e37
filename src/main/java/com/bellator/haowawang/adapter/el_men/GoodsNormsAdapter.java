/*
 * Shows a row of tag buttons for one attribute of a goods and keeps exactly one of them selected,
 * the first to begin with. Tapping an unselected button reports its index to the owning
 * AddGoodsListView as either kind 1 or kind 2 (chosen by flag), moves the selection, redraws, and
 * then asks the view to recompute the order attributes.
 */
package com.bellator.haowawang.adapter.el_men;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.bellator.haowawang.R;
import com.bellator.haowawang.activity.home.el_men.addgoods.AddGoodsListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GoodsNormsAdapter extends BaseAdapter {
	Context context;
	AddGoodsListView alv;
	int flag;
	/** 原位置 */
	int oldPosition = 0;
	/**
	 * One map per tag, holding the label under "tag" and the selected state under "status".
	 */
	List<HashMap<String, Object>> data = new ArrayList<>();

	public GoodsNormsAdapter(AddGoodsListView alv, Context context,
			String[] tags, int n) {
		for (int i = 0; i < tags.length; i++) {
			HashMap<String, Object> hashMap = new HashMap<String, Object>();
			hashMap.put("tag", tags[i]);
			// The first tag starts selected, which matches oldPosition starting at 0.
			if (i == 0) {
				hashMap.put("status", true);
			} else {
				hashMap.put("status", false);
			}
			data.add(hashMap);
		}
		this.alv = alv;
		this.flag = n;
		this.context = context;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Button button = null;
		// The tag stores the Button itself, so a recycled row needs no further lookup.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_goods_norms, null);
			button = (Button) convertView.findViewById(R.id.btn_goods_norms);
			convertView.setTag(button);
		}
		button = (Button) convertView.getTag();
		button.setText(data.get(position).get("tag").toString());
		if (Boolean.parseBoolean(data.get(position).get("status").toString())) {
			button.setSelected(true);
		} else {
			button.setSelected(false);
		}
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the tag that is already selected does nothing. Otherwise the index is
				// reported before setOrderAttr, so that call sees the new choice.
				if (!Boolean.parseBoolean(data.get(position).get("status").toString())) {
					if (flag == 0) {
						alv.setKind1_Position(position);
					} else {
						alv.setKind2_Position(position);
					}
					data.get(position).put("status", true);
					// Only the previous selection is cleared, which keeps a single selected tag.
					data.get(oldPosition).put("status", false);
					oldPosition = position;
					notifyDataSetChanged();
					alv.setOrderAttr();
				}
			}
		});
		return convertView;
	}
}
