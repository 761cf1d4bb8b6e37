/*
 * Binds a list of map POI results to list rows, each showing a place name and address. Row views
 * are recycled through a ViewHolder kept in the view's tag, so findViewById runs only when a row
 * is first inflated.
 */
package com.bellator.haowawang.activity.home.supply.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.bellator.haowawang.R;

import java.util.List;

/**
 * 地点列表：每行显示地点名称和地址。持有调用方的列表，调用方改动列表后 notify 即可刷新
 */
public class PlaceListAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private List<PoiInfo> mPoiInfos;

    public PlaceListAdapter(LayoutInflater inflater, List<PoiInfo> poiInfos) {
        this.mInflater = inflater;
        this.mPoiInfos = poiInfos;
    }

    @Override
    public int getCount() {
        return mPoiInfos == null ? 0 : mPoiInfos.size();
    }

    @Override
    public Object getItem(int position) {
        // Throws IndexOutOfBoundsException outside 0 to getCount() - 1, as List.get does.
        return mPoiInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id changes whenever items are inserted or removed
        // before it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Passing parent with false gives the row the list's layout params without attaching
            // it; the list view attaches the returned row itself.
            convertView = mInflater.inflate(R.layout.item_place_list, parent, false);
            holder = new ViewHolder();
            holder.place_name = (TextView) convertView.findViewById(R.id.place_name);
            holder.place_address = (TextView) convertView.findViewById(R.id.place_address);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        PoiInfo poiInfo = mPoiInfos.get(position);
        // Also runs on recycled rows, overwriting whatever place the row showed before.
        holder.place_name.setText(poiInfo.name);
        holder.place_address.setText(poiInfo.address);
        return convertView;
    }

    class ViewHolder {
        TextView place_name;
        TextView place_address;
    }
}
