/*
 * Binds ranking entries to rows of R.layout.item_top, each showing rank, name, count and avatar.
 * The caller's ArrayList is kept by reference, so getCount and getView read whatever it holds at
 * call time, and getItemId uses the position, so ids follow list order.
 */
package com.bellator.haowawang.adapter.paihang;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bellator.haowawang.R;
import com.bellator.haowawang.data.paihang.TopBean;
import com.bellator.haowawang.imsdk.ui.CircleImageView;
import com.bellator.haowawang.imsdk.util.AvatarShow;
import com.bellator.haowawang.util.StringUtils;

import java.util.ArrayList;

public class TopItemAdapter extends BaseAdapter {

    public Context mContext;
    public ArrayList<TopBean.DataBean.ListBean> mDatas;


    public TopItemAdapter(Context context, ArrayList<TopBean.DataBean.ListBean> datas) {
        mContext = context;
        mDatas = datas;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public TopBean.DataBean.ListBean getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder;

        // A row is inflated only when there is no view to recycle. Its ViewHolder is stored in the
        // view's tag, so a recycled row skips the findViewById lookups.
        if (convertView == null) {
            mViewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_top, null);
            mViewHolder.top_num = (TextView) convertView.findViewById(R.id.top_num);
            mViewHolder.top_name = (TextView) convertView.findViewById(R.id.top_name);
            mViewHolder.top_icon = (CircleImageView) convertView.findViewById(R.id.top_icon);
            mViewHolder.top_order = (TextView) convertView.findViewById(R.id.top_order);
            mViewHolder.top_icon_tv = (TextView) convertView.findViewById(R.id.top_icon_tv);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        TopBean.DataBean.ListBean info = mDatas.get(position);

        int rank = info.getRank();
        // A rank of -1 marks an entry with no place. It shows the fixed label instead of a number.
        if (rank == -1) {
            mViewHolder.top_num.setText("未上榜");
        } else {
            // Concatenating with "" passes a String, because TextView.setText(int) would read the
            // rank as a resource id. The count on the next lines is turned into text the same way
            // by appending its unit suffix.
            mViewHolder.top_num.setText("" + rank);
        }
        mViewHolder.top_name.setText(info.getName());
        mViewHolder.top_order.setText(info.getNumber() + "份");
        // The avatar call gets the round image view and the text view of the row, plus the name
        // cut by StringUtils.cutStringFromEnd with length 2.
        AvatarShow.setUserIcon(mViewHolder.top_icon, mViewHolder.top_icon_tv,
                info.getAvatar(), StringUtils.cutStringFromEnd(info.getName(), 2));


        return convertView;
    }

    class ViewHolder {
        TextView top_num;
        TextView top_name;
        CircleImageView top_icon;
        TextView top_order;
        TextView top_icon_tv;
    }

}
