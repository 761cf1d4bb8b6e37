/*
 * Shows remark tags as toggle buttons whose selection is stored in each GoodsRemarkInfo's choosed
 * flag rather than in the adapter. The constructor flags every entry of the full list that equals
 * one in the already-selected list, and getSelectedRemarkInfos later collects the flagged entries
 * in list order. Because the flag lives on the passed objects, it stays set after this adapter is
 * gone.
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

import java.util.ArrayList;
import java.util.List;

public class GoodsRemarksAdapter extends BaseAdapter {
	private List<GoodsRemarkInfo> mGoodsRemarkInfos;
	private Context context;

	public GoodsRemarksAdapter(Context contexts,
			List<GoodsRemarkInfo> mGoodsRemarkInfos,
			List<GoodsRemarkInfo> mGoodsRemarkSelected) {
		this.mGoodsRemarkInfos = mGoodsRemarkInfos;
		// Only sets flags to true, so entries flagged by earlier use keep their flag even when
		// absent from mGoodsRemarkSelected. Matching uses equals through contains and indexOf, so
		// the first equal entry is the one flagged.
		for (final GoodsRemarkInfo mGoodsRemarkInfo : mGoodsRemarkSelected) {
			if (mGoodsRemarkInfos
					.contains(mGoodsRemarkInfo)) {
				int index = mGoodsRemarkInfos.indexOf(mGoodsRemarkInfo);
				mGoodsRemarkInfos.get(index).setChoosed(true);
			}
		}
		context = contexts;
	}

	@Override
	public int getCount() {
		return mGoodsRemarkInfos == null ? 0 : mGoodsRemarkInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return mGoodsRemarkInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_goods_norms, null);
			Button button = (Button) convertView
					.findViewById(R.id.btn_goods_norms);
			// The tag holds the Button directly, with no holder class.
			convertView.setTag(button);
		}
		final Button button = (Button) convertView.getTag();
		final GoodsRemarkInfo mGoodsRemarkInfo = mGoodsRemarkInfos.get(position);
		button.setText(mGoodsRemarkInfo.getName());
		if (mGoodsRemarkInfo.isChoosed()) {
			button.setSelected(true);
		} else {
			button.setSelected(false);
		}
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles the remark's own flag and redraws, so the button's state follows the
				// data on the next bind.
				if (mGoodsRemarkInfo.isChoosed()) {
					mGoodsRemarkInfo.setChoosed(false);
				} else {
					mGoodsRemarkInfo.setChoosed(true);
				}
				notifyDataSetChanged();
			}
		});
		return convertView;
	}

	/**
	 * 得到选择标签list
	 */
	public List<GoodsRemarkInfo> getSelectedRemarkInfos() {
		// Returns a new list, empty when nothing is chosen.
		List<GoodsRemarkInfo> infos = new ArrayList<GoodsRemarkInfo>();
		for (GoodsRemarkInfo mGoodsRemarkInfo : mGoodsRemarkInfos) {
			if (mGoodsRemarkInfo.isChoosed()) {
				infos.add(mGoodsRemarkInfo);
			}
		}
		return infos;
	}
}
