/*
 * Shows remark tags as toggle buttons while keeping the selection inside the adapter, so this
 * adapter leaves the GoodsRemarkInfo objects unchanged. Each remark is wrapped in a map holding it
 * under "tag" and a Boolean under "status", all starting unselected; a tap flips that status and
 * redraws, and getSelectedRemarkInfos returns the tags whose status is true, in the original
 * order.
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
import com.bellator.haowawang.util.CollectionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GoodsRemarksNewAdapter extends BaseAdapter {
	private List<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
	private Context context;

	public GoodsRemarksNewAdapter(Context contexts,
			List<GoodsRemarkInfo> mGoodsRemarkInfos) {
		// A null or empty input leaves data empty, so no buttons are shown.
		if (!CollectionUtils.isEmpty(mGoodsRemarkInfos)) {
			for (int i = 0; i < mGoodsRemarkInfos.size(); i++) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("tag", mGoodsRemarkInfos.get(i));
				map.put("status", false);
				data.add(map);
			}
		}
		context = contexts;
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the wrapper map, not the GoodsRemarkInfo.
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView,
			final ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_goods_norms, null);
			holder.button = (Button) convertView
					.findViewById(R.id.btn_goods_norms);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final GoodsRemarkInfo mGoodsRemarkInfo = (GoodsRemarkInfo) data
				.get(position).get("tag");
		holder.button.setText(mGoodsRemarkInfo.getName());

		// The status is read back through toString and parseBoolean, which is true only for the
		// text "true".
		if (Boolean.parseBoolean(data.get(position).get("status").toString())) {
			holder.button.setSelected(true);
		} else {
			holder.button.setSelected(false);
		}
		holder.button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Flips the stored status of the tapped row; the button then redraws from that
				// status.
				if (Boolean.parseBoolean(data.get(position).get("status")
						.toString())) {
					data.get(position).put("status", false);
				} else {
					data.get(position).put("status", true);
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
		List<GoodsRemarkInfo> infos = new ArrayList<GoodsRemarkInfo>();
		for (HashMap<String, Object> map : data) {
			if (Boolean.parseBoolean(map.get("status").toString())) {
				infos.add((GoodsRemarkInfo) map.get("tag"));
			}
		}
		return infos;
	}

	/**
	 * Holds the row's button so findViewById runs only on inflation.
	 */
	class ViewHolder {
		private Button button;
	}
}
