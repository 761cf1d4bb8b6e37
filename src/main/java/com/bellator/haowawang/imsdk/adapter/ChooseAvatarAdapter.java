package com.bellator.haowawang.imsdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bellator.haowawang.R;
import com.bellator.haowawang.imsdk.ui.CircleImageView;

import java.util.List;

/**
 * Grid adapter over drawable resource ids; at most one position is shown as selected at a time.
 */
public class ChooseAvatarAdapter extends BaseAdapter  {

    private Context mContext;
    private List<Integer> mData;
    /**
     * -1 means nothing is selected, because no position ever equals it.
     */
    private int mSelected = -1;

    public ChooseAvatarAdapter(Context context, List<Integer> avatarResIds) {
        mContext = context;
        mData = avatarResIds;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // Inflating against the parent without attaching keeps the layout params from the item
            // XML.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_choose_avatar, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.imageView = (CircleImageView) convertView.findViewById(R.id.friend_img);
            viewHolder.choose_status = (CircleImageView) convertView.findViewById(R.id.choose_status);
            viewHolder.selected_bg = (CircleImageView) convertView.findViewById(R.id.selected_bg);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

            Integer res = mData.get(position);
            viewHolder.imageView.setImageResource(res);

            // Both markers are set on every bind because a recycled cell keeps whatever state its
            // previous position left.
            viewHolder.choose_status.setVisibility(position == mSelected ? View.VISIBLE : View.GONE);
        viewHolder.selected_bg.setVisibility(position == mSelected ? View.VISIBLE : View.GONE);
        return convertView;
    }
    /**
     * Redraws every cell so the old selection clears; pass -1 to clear all.
     */
    public void setSelected(int position){
        mSelected=position;
        notifyDataSetChanged();
    }
    class ViewHolder {
        CircleImageView imageView;
        CircleImageView choose_status;
        CircleImageView selected_bg;
    }

}
