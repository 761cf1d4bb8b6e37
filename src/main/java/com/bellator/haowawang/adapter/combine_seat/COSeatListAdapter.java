/*
 * Lists the seats that can be combined, with sticky headers. Each row wraps one SeatInfo in a
 * CoSeatInfo whose checked flag is toggled by tapping the row. setData(typeList, seatList) fills
 * the rows and turns the per-type seat counts into section start positions and titles for the
 * SectionIndexer methods. Headers themselves are grouped by the hash of each seat's room-type
 * string. Every bind redraws the state text, combine label, selection mark and name from the
 * model. The tap handler changes the model and then notifies, so the rows always follow the data
 * list.
 */
package com.bellator.haowawang.adapter.combine_seat;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.bellator.haowawang.R;
import com.bellator.haowawang.activity.home.combine_seat.CSeatActivity;
import com.bellator.haowawang.data.seat.CoSeatInfo;
import com.bellator.haowawang.data.seat.SeatInfo;
import com.bellator.haowawang.data.seat.SeatTypeInfo;
import com.bellator.haowawang.view.stickylistheaders.StickyListHeadersAdapter;

import java.util.ArrayList;
import java.util.List;

//并桌界面列表式显示
public class COSeatListAdapter extends BaseAdapter implements StickyListHeadersAdapter, SectionIndexer {

    /**
     * Rows in display order. Both setData overloads append to this list rather than replace it.
     */
    private List<CoSeatInfo> data = new ArrayList<CoSeatInfo>();//可选餐桌集合
    CSeatActivity context;

    /**
     * The activity is the Context for inflating rows and headers.
     */
    public COSeatListAdapter(CSeatActivity activity ) {
        this.context = activity;
    }
    /**
     * Seats must arrive grouped by type in typeList's order, because section starts come only from
     * each type's getSeatNum.
     */
    public void setData(List<SeatTypeInfo> typeList, List<SeatInfo> seatList) {
        for (int i = 0; i < seatList.size(); i++) {
            CoSeatInfo coSeatInfo = new CoSeatInfo();
            coSeatInfo.setSeatInfo(seatList.get(i));
            coSeatInfo.setChecked(false);
            data.add(coSeatInfo);
        }

        int size = typeList.size();//获取记录的条数
        // New arrays sized to the type count replace any earlier ones, while data keeps every seat
        // appended before.
        setmSectionIndices(new int[size]);
        setmSectionLetters(new CharSequence[size]);
        int totalsize = 0;
        for (int i = 0; i < size; i++) {
            // Each type's start is recorded before its count is added. With counts 3, 4 and 2 the
            // starts are 0, 3 and 7, and totalsize ends at 9, the number of seats the types
            // describe.
            typeList.get(i).setCurrentSeatPosition(totalsize);
            getmSectionIndices()[i] = totalsize;
            totalsize = totalsize + typeList.get(i).getSeatNum();
            getmSectionLetters()[i] = typeList.get(i).getSeatType();

        }
        // Redraws the list; the one-argument setData does not.
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return getData() == null ? 0 : getData().size();
    }

    @Override
    public Object getItem(int position) {
        return getData().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    /**
     * Holds the row's child views in its tag, so recycled rows skip findViewById.
     */
    class ViewHolder {
        public TextView tv_comb_seat;
        public TextView tv_comb_state;
        public ImageView cb_comb_choice;
        public TextView tv_binding;
        public FrameLayout fl_comb;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_combineseat_list, null);

            ViewHolder holder = new ViewHolder();
            holder.tv_comb_seat = (TextView) convertView.findViewById(R.id.tv_combineseats);
            holder.tv_comb_state = (TextView) convertView.findViewById(R.id.tv_comb_state);
            holder.cb_comb_choice = (ImageView) convertView.findViewById(R.id.cb_choice_state);
            holder.tv_binding = (TextView) convertView.findViewById(R.id.tv_binding);
            holder.fl_comb = (FrameLayout) convertView.findViewById(R.id.fl_comb);
            convertView.setTag(holder);
        }

        // The holder is read from the tag on both paths, including a row that was just inflated.
        ViewHolder holder = (ViewHolder) convertView.getTag();
        // State "0" shows 空闲 in green and state "2" shows 占用 in red.
        if ("0".equals(data.get(position).getSeatInfo().getSeatState())) {
            holder.tv_comb_state.setText("空闲");
            holder.tv_comb_state.setTextColor(Color.parseColor("#66cc00"));
        } else if ("2".equals(data.get(position).getSeatInfo().getSeatState())) {
            holder.tv_comb_state.setText("占用");
            holder.tv_comb_state.setTextColor(Color.parseColor("#ff3300"));
        }

        // Unbound rows hide the label with GONE so it takes no space. Bound rows show 并 plus the
        // id, so id 5 shows 并5.
        if ("0".equals(data.get(position).getSeatInfo().getCombine_id())) {//没绑定餐桌
            holder.tv_binding.setVisibility(View.GONE);
        } else {//绑定了餐桌
            holder.tv_binding.setVisibility(View.VISIBLE);
            holder.tv_binding.setText("并"+data.get(position).getSeatInfo().getCombine_id());
        }

        // Setting the selected state in both branches keeps a recycled row from showing the
        // previous row's mark.
        if (data.get(position).isChecked()) {
            holder.cb_comb_choice.setSelected(true);
        } else {
            holder.cb_comb_choice.setSelected(false);
        }
        holder.tv_comb_seat.setText(""+data.get(position).getSeatInfo().getSeatName());

        // A new listener is set on every bind, so the captured position matches the row this view
        // now shows. A tap flips that seat's flag, and notifyDataSetChanged redraws the list from
        // it.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                data.get(position).setChecked(!data.get(position).isChecked());
                notifyDataSetChanged();
            }
        });

        return convertView;

    }

    public List<CoSeatInfo> getData() {
        return data;
    }

    /**
     * Appends unchecked seats without touching the section arrays or notifying; the caller must
     * refresh the list.
     */
    public void setData(List<SeatInfo> seatList) {
        for (int i = 0; i < seatList.size(); i++) {
            CoSeatInfo coSeatInfo = new CoSeatInfo();
            coSeatInfo.setSeatInfo(seatList.get(i));
            coSeatInfo.setChecked(false);
            data.add(coSeatInfo);
        }
    }


    /**
     * Caches the header's title view in its tag.
     */
    class HeaderViewHolder {
        TextView text;
    }


    /**
     * Section start positions and titles used by the SectionIndexer methods below.
     */
    private int[] mSectionIndices;

    /**
     * Titles from getSeatType, index-aligned with mSectionIndices.
     */
    private CharSequence[] mSectionLetters;

    public int[] getmSectionIndices() {
        return mSectionIndices;
    }

    public void setmSectionIndices(int[] mSectionIndices) {
        this.mSectionIndices = mSectionIndices;
    }

    public CharSequence[] getmSectionLetters() {
        return mSectionLetters;
    }

    public void setmSectionLetters(CharSequence[] mSectionLetters) {
        this.mSectionLetters = mSectionLetters;
    }

    @Override
    public Object[] getSections() {
        return mSectionLetters;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Returns the section before the first start greater than position. With starts 0, 3, 7,
        // position 3 passes 0 and 3, stops at 7 and gives 1, and position 8 passes every start and
        // gives 2.
        for (int i = 0; i < mSectionIndices.length; i++) {

            if (position < mSectionIndices[i]) {

                return i - 1;
            }
        }

        return mSectionIndices.length - 1;
    }

    @Override
    public int getPositionForSection(int section) {
        // Any int section is accepted: it is clamped to the first or last section, and with no
        // sections the result is 0.
        if (mSectionIndices.length == 0) {//如果分组数为0
            return 0;
        }

        if (section >= mSectionIndices.length) {
            section = mSectionIndices.length - 1;
        } else if (section < 0) {
            section = 0;
        }

        return mSectionIndices[section];
    }

    /**
     * Here is where we handle the section heading views
     */
    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        // The title is the room type of the seat at position, or of the last seat when position is
        // past the end, so data needs at least one seat.
        HeaderViewHolder holder;
        if (convertView == null) {
            holder = new HeaderViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_header_item, parent, false);
            holder.text = (TextView) convertView.findViewById(R.id.tv_header_title);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }
        //设置头部数据到UI控件
        if (position >= data.size()) {
            holder.text.setText(data.get(data.size() - 1).getSeatInfo().getC_room_type());
        } else {
            holder.text.setText(data.get(position).getSeatInfo().getC_room_type());
        }

        return convertView;
    }

    /**
     * 获取每个section的唯一的id来判断他们是否在同一section里
     */
    @Override
    public long getHeaderId(int position) {
        // 以房间类型名的哈希值作为分组id
        if (position >= data.size()) {
            // Positions past the end use the last seat's room type for the id.
            return data.get(data.size() - 1).getSeatInfo().getC_room_type().hashCode();
        } else {
            // Equal room-type strings give equal ids, and this is how consecutive seats share one
            // header.
            return data.get(position).getSeatInfo().getC_room_type().hashCode();
        }

    }


}
