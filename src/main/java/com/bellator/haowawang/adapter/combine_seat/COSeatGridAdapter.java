/*
 * Shows the seats that can be combined in a grid with sticky section headers. Each cell wraps one
 * SeatInfo in a CoSeatInfo that also carries a checked flag. setData(typeList, seatList) fills the
 * cell list and turns the per-type seat counts into section start positions and titles, which the
 * SectionIndexer methods use to map between positions and sections. Headers are grouped on their
 * own, by the hash of each seat's room-type string, so getHeaderId and getHeaderView read only the
 * seat list. Each bind reads seat state, combine id, person count and the checked flag, so after a
 * flag changes the adapter must be notified to redraw.
 */
package com.bellator.haowawang.adapter.combine_seat;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.bellator.haowawang.R;
import com.bellator.haowawang.activity.home.combine_seat.CSeatActivity;
import com.bellator.haowawang.data.seat.CoSeatInfo;
import com.bellator.haowawang.data.seat.SeatInfo;
import com.bellator.haowawang.data.seat.SeatTypeInfo;
import com.bellator.haowawang.util.StringUtils;
import com.bellator.haowawang.view.stickygridheaders.StickyGridHeadersSimpleAdapter;

import java.util.ArrayList;
import java.util.List;

//并桌界面网格式显示
public class COSeatGridAdapter extends BaseAdapter implements StickyGridHeadersSimpleAdapter, SectionIndexer {

    /**
     * Cells in display order. Both setData overloads append to this list rather than replace it,
     * so each repeated call adds the seats again.
     */
    private List<CoSeatInfo> data = new ArrayList<CoSeatInfo>();//可选餐桌集合
    CSeatActivity context;
    private GridView mGridView;


    /**
     * The activity is the Context for inflating cells and headers and for loading the border
     * drawables.
     */
    public COSeatGridAdapter(CSeatActivity activity, GridView mGridView) {
        this.context = activity;
        this.mGridView = mGridView;
    }
    /**
     * Expects seatList to be grouped by type in typeList's order, because section starts come only
     * from each type's getSeatNum and not from the seats. Each type's start is also written back
     * through setCurrentSeatPosition, which is the value getCurrentSeatPosition later returns.
     */
    public void setData(List<SeatTypeInfo> typeList, List<SeatInfo> seatList) {
        for (int i = 0; i < seatList.size(); i++) {
            // Every seat starts unchecked, and the flag lives in the wrapper, not in SeatInfo.
            CoSeatInfo coSeatInfo = new CoSeatInfo();
            coSeatInfo.setSeatInfo(seatList.get(i));
            coSeatInfo.setChecked(false);
            data.add(coSeatInfo);
        }

        int size = typeList.size();//获取记录的条数
        // Fresh arrays sized to the type count replace any from an earlier call, while data keeps
        // growing. With zero types both arrays are empty and getPositionForSection returns 0.
        setmSectionIndices(new int[size]);
        setmSectionLetters(new CharSequence[size]);
        // For types with 3, 4 and 2 seats, mSectionIndices becomes 0, 3, 7, which is the running
        // total before each type. currentSeatPosition becomes 0 for the first type and 3, 7 for
        // the others.
        int totalsize = 0;
        for (int i = 0; i < size; i++) {
            if (i == 0) {
                totalsize = 0;
                typeList.get(i).setCurrentSeatPosition(0);

            } else {
                // The start of type i is the sum of getSeatNum over types 0 to i-1, so the first
                // branch only needs to set zero.
                totalsize = totalsize + typeList.get(i - 1).getSeatNum();
                typeList.get(i).setCurrentSeatPosition(totalsize);

            }

            // Index i of both arrays describes the same section.
            getmSectionIndices()[i] = totalsize;
            getmSectionLetters()[i] = typeList.get(i).getSeatType();

        }
        // Redraws the grid with the new cells; the one-argument setData below does not do this.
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
     * Caches the cell's child views in the view's tag, so a recycled cell skips findViewById.
     */
    class ViewHolder {
        public FrameLayout fl_square;
        public TextView tv_comb_seat;
        public TextView tv_binding;
        public TextView tv_seat_person_num;
        public View center_divide;


    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Passing parent with attachToRoot false keeps the cell XML's layout params and leaves
            // attaching to the GridView.
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_combineseat_grid, parent, false);

            holder = new ViewHolder();
            holder.fl_square = (FrameLayout) convertView.findViewById(R.id.fl_square);
            holder.tv_comb_seat = (TextView) convertView.findViewById(R.id.tv_combineseats);
            holder.tv_binding = (TextView) convertView.findViewById(R.id.tv_binding);
            holder.tv_seat_person_num = (TextView) convertView.findViewById(R.id.tv_seat_person_num);
            holder.center_divide = convertView.findViewById(R.id.center_divide);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // State "0" draws a centered, name-only cell with the divider, person count and binding
        // label hidden. State "2" shows the divider and person count and moves the name to the top
        // with 10px of padding.
        if ("0".equals(data.get(position).getSeatInfo().getSeatState())) {
            holder.tv_comb_seat.setPadding(0,0,0,0);
            holder.tv_comb_seat.setGravity(Gravity.CENTER);
            holder.center_divide.setVisibility(View.INVISIBLE);
            holder.tv_seat_person_num.setVisibility(View.INVISIBLE);
            holder.tv_binding.setVisibility(View.INVISIBLE);

        } else if ("2".equals(data.get(position).getSeatInfo().getSeatState())) {
            holder.tv_seat_person_num.setVisibility(View.VISIBLE);
            holder.center_divide.setVisibility(View.VISIBLE);
            holder.tv_comb_seat.setGravity(Gravity.CENTER_HORIZONTAL);
            holder.tv_comb_seat.setPadding(0,10,0,0);
            // Combine id "0" means no group; any other id is shown as 并 followed by the id, so id
            // 3 shows 并3.
            if ("0".equals(data.get(position).getSeatInfo().getCombine_id())) {//没绑定餐桌
                holder.tv_binding.setVisibility(View.INVISIBLE);
            } else {//绑定了餐桌
                holder.tv_binding.setVisibility(View.VISIBLE);
                holder.tv_binding.setText("并"+data.get(position).getSeatInfo().getCombine_id());
            }
        }

        // Concatenating with an empty string accepts any name type, and a null name shows as the
        // text null.
        holder.tv_comb_seat.setText(""+data.get(position).getSeatInfo().getSeatName());
        // An empty persons value, as StringUtils.isEmpty judges it, shows 0人; any other value gets
        // the 人 suffix, so 4 shows 4人.
        holder.tv_seat_person_num.setText(StringUtils.isEmpty(data.get(position).getSeatInfo().getPersons())?"0人":data.get(position).getSeatInfo().getPersons()+"人");

        // Both branches set a background, so a recycled cell never keeps the previous cell's
        // highlight.
        if (data.get(position).isChecked()) {
            holder.fl_square.setBackground(context.getResources().getDrawable(R.drawable.square_border_bg_sel));
        } else {
            holder.fl_square.setBackground(context.getResources().getDrawable(R.drawable.square_border_bg));
        }
        return convertView;

    }

    public List<CoSeatInfo> getData() {
        return data;
    }

    /**
     * Appends unchecked seats but leaves the section arrays as they were and does not notify, so
     * the caller must refresh the grid.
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
     * Section boundaries and titles used by the SectionIndexer methods below.
     */
    private int[] mSectionIndices;

    /**
     * Titles from getSeatType, index-aligned with mSectionIndices; getSections returns this array
     * itself.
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
        // Finds the first section whose start is greater than position and returns the one before
        // it. With starts 0, 3, 7, position 5 stops at 7 (i = 2) and gives 1, and position 9
        // passes every start and gives the last section, 2. setData must have created the arrays
        // first.
        for (int i = 0; i < mSectionIndices.length; i++) {

            if (position < mSectionIndices[i]) {

                return i - 1;
            }
        }

        return mSectionIndices.length - 1;
    }

    @Override
    public int getPositionForSection(int section) {
        // Clamps section into range, so with starts 0, 3, 7, section 5 returns 7 and section -1
        // returns 0.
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
        // The header title is the room type of the seat at position. A position past the end falls
        // back to the last seat, so with 10 seats position 12 shows seat 9's room type, and data
        // must hold at least one seat.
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
            // Equal room-type strings give equal ids, and this is how consecutive seats of one
            // room type end up under a single header.
            return data.get(data.size() - 1).getSeatInfo().getC_room_type().hashCode();
        } else {

            return data.get(position).getSeatInfo().getC_room_type().hashCode();
        }

    }
}
