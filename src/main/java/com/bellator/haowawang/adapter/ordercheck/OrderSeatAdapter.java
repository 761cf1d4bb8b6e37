/*
 * Lists the seats of an order check under sticky headers, grouped by room type. As in the order
 * detail list, setData finds where each run of equal room type ids starts, and section names,
 * scroll lookups and header ids all come from those runs. Each header shows the room type name of
 * its row. Each item shows the seat name, and the order's goods count, guest count and remark when
 * the seat has an order. clear() empties the data and the sections and redraws, while setData
 * leaves redrawing to the caller.
 */
package com.bellator.haowawang.adapter.ordercheck;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.bellator.haowawang.R;
import com.bellator.haowawang.data.ordercheck.OrderCheckListBean;
import com.bellator.haowawang.util.CollectionUtils;
import com.bellator.haowawang.view.stickylistheaders.StickyListHeadersAdapter;

import java.util.ArrayList;
import java.util.List;

public class OrderSeatAdapter extends BaseAdapter implements StickyListHeadersAdapter,SectionIndexer{
    private Context mContext;
    private LayoutInflater mInflater;
    private List<OrderCheckListBean.DataBean.SeatListBean.CSeatBean> mCSeatBeans;
    private int[] mSectionIndices;
    private String[] mSectionLetters;

    public OrderSeatAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    public void setData(List<OrderCheckListBean.DataBean.SeatListBean.CSeatBean> data) {
        mCSeatBeans = data;
        // A null or empty list leaves the section arrays unchanged; clear() is the call that
        // empties them.
        if(!CollectionUtils.isEmpty(data)) {
            mSectionIndices = getSectionIndices();
            mSectionLetters = getSectionLetters();
        }
    }

    /**
     * Runs are contiguous and compared ignoring case. For example, room type ids R1, R1, R2, R1
     * give starts [0, 2, 3], so R1 appears as two sections.
     */
    private int[] getSectionIndices() {
        ArrayList<Integer> sectionIndices = new ArrayList<Integer>();
        String temp = mCSeatBeans.get(0).getC_room_type_id();
        sectionIndices.add(0);
        for (int i = 1; i < mCSeatBeans.size(); i++) {
            if (!mCSeatBeans.get(i).getC_room_type_id().equalsIgnoreCase(temp)) {
                temp = mCSeatBeans.get(i).getC_room_type_id();
                sectionIndices.add(i);
            }
        }
        int[] sections = new int[sectionIndices.size()];
        for (int i = 0; i < sectionIndices.size(); i++) {
            sections[i] = sectionIndices.get(i);
        }
        return sections;
    }
    /**
     * The section name is the room type name of the first seat in each run.
     */
    private String[] getSectionLetters() {
        String[] letters = new String[mSectionIndices.length];
        for (int i = 0; i < mSectionIndices.length; i++) {
            letters[i] = mCSeatBeans.get(mSectionIndices[i]).getC_room_type_name();
        }
        return letters;
    }

    /**
     * Sets empty arrays rather than null, so afterwards getCount gives 0, getPositionForSection
     * gives 0 and getSectionForPosition gives -1.
     */
    public void clear() {
        mCSeatBeans = null;
        mSectionIndices = new int[0];
        mSectionLetters = new String[0];
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mCSeatBeans == null ? 0 : mCSeatBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return mCSeatBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object[] getSections() {
        return mSectionLetters;
    }

    @Override
    public int getPositionForSection(int section) {
        // Clamps the section into range. With starts [0, 2], section 4 gives 2; with no sections
        // it gives 0.
        return mSectionIndices.length == 0 ? 0 : mSectionIndices[section >= mSectionIndices.length ? mSectionIndices.length - 1 : (section < 0 ? 0 : section)];
    }

    @Override
    public int getSectionForPosition(int position) {
        // With starts [0, 2], position 1 gives 0 and position 5 falls through to 1. With no
        // sections the loop is skipped and the result is -1.
        for (int i = 0; i < mSectionIndices.length; i++) {
            if (position < mSectionIndices[i]) {
                return i - 1;
            }
        }
        return mSectionIndices.length - 1;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        if (convertView == null) {
            holder = new HeaderViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_header_item, parent, false);
            holder.text = (TextView) convertView.findViewById(R.id.tv_header_title);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }
        // Only the room type name of the row at this position, with no count.
        holder.text.setText(mCSeatBeans.get(position).getC_room_type_name());
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // Rows whose room type id strings are equal share a header id.
        return mCSeatBeans.get(position).getC_room_type_id().hashCode();
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_checkorder_grid, parent, false);
            holder = new ViewHolder();

            holder.tv_goods_num = (TextView) convertView.findViewById(R.id.tv_goods_num);
            holder.tv_seat_name = (TextView) convertView.findViewById(R.id.tv_seat_name);
            holder.tv_seat_person = (TextView) convertView.findViewById(R.id.tv_seat_person);
            holder.tv_seat_mark = (TextView) convertView.findViewById(R.id.tv_seat_mark);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        OrderCheckListBean.DataBean.SeatListBean.CSeatBean mCSeatBean = mCSeatBeans.get(position);
        // With a null seat, the fields keep the text this recycled view showed before. With a
        // null order, the order fields are emptied.
        if(mCSeatBean != null) {
            if(mCSeatBean.getCOrder() != null) {
                holder.tv_goods_num.setText("" + mCSeatBean.getCOrder().getGoods_count());
                // The guest count is wrapped in parentheses and followed by 人, so 4 shows "(4人)".
                holder.tv_seat_person.setText("(" + mCSeatBean.getCOrder().getPersons() + "人)");
                holder.tv_seat_mark.setText("备注:" + mCSeatBean.getCOrder().getMark());
            } else {
                holder.tv_goods_num.setText("");
                holder.tv_seat_person.setText("");
                holder.tv_seat_mark.setText("");
            }
            // The room type name and the seat's number are joined with no separator.
            holder.tv_seat_name.setText(mCSeatBean.getC_room_type_name() + mCSeatBean.getNo());
        }
        return convertView;
    }

    class HeaderViewHolder {
        TextView text;
    }

    class ViewHolder {
        TextView tv_goods_num;
        TextView tv_seat_name;
        TextView tv_seat_person;
        TextView tv_seat_mark;
    }
}
