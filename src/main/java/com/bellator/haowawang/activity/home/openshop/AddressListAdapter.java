/*
 * Shows a flat list of place-name strings in a ListView, one bank_address_item row per entry, and
 * reuses rows through a ViewHolder kept in each row's tag. Callers replace the whole list with
 * setList and then notify the adapter themselves.
 */
package com.bellator.haowawang.activity.home.openshop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bellator.haowawang.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 省/市名称列表，与地区选择页用同一行布局
 */
public class AddressListAdapter extends BaseAdapter {

    private Context mContext;
    private List<String> mList = new ArrayList<>();

    public AddressListAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * 持有传入的列表，之后需 notifyDataSetChanged 才会刷新
     */
    public void setList(List<String> list) {
        this.mList = list;
    }

    @Override
    public int getCount() {
        // A null list passed to setList counts as zero rows, so getItem and getView are never
        // reached with it.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        // The item is just the string and its id is its position, so ids follow the current list
        // and change when setList replaces it.
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.bank_address_item, parent, false);
            holder = new ViewHolder();
            holder.tv_address_name = (TextView) convertView.findViewById(R.id.tv_address_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_address_name.setText(mList.get(position));
        return convertView;
    }

    class ViewHolder {
        TextView tv_address_name;
    }
}
