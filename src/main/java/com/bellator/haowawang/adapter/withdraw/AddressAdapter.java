/*
 * Feeds a list of AddressBean items to a list widget, one row per item showing only its name.
 * setData stores the caller's list, and getCount reports zero until a non-null list is given.
 * getView reuses recycled rows through a ViewHolder kept in each row's tag, so findViewById runs
 * only once per inflated row.
 */
package com.bellator.haowawang.adapter.withdraw;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bellator.haowawang.R;
import com.bellator.haowawang.data.withdraw.AddressBean;

import java.util.List;

/**
 * 开户行省份/城市列表：每行显示地区名
 */
public class AddressAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Shared with the caller, not copied. getItem and getView index into it directly, so they need
     * setData to have been called with a non-null list.
     */
    private List<AddressBean> mData;

    public AddressAdapter(Context context) {
        mContext = context;
    }

    /**
     * Keeps the caller's list and does not notify; call notifyDataSetChanged after setting it.
     */
    public void setData(List<AddressBean> data) {
        mData = data;
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, so an item's id changes when items before it are
        // added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_bank_address, parent, false);
            holder = new ViewHolder();
            holder.tv_address_name = (TextView) convertView.findViewById(R.id.tv_address_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_address_name.setText(mData.get(position).getName());
        return convertView;
    }

    class ViewHolder {
        TextView tv_address_name;
    }
}
