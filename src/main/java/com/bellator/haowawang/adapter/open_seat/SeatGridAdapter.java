/*
 * Backs a sticky-header seat grid for OpenSeatActivity. setData takes seat-type groups and a flat
 * seat list, tags each seat with its group index and records where each group starts. Those start
 * positions drive the SectionIndexer methods, while getHeaderId and getHeaderView label seats by
 * room type. getView lays out each cell by the activity's current seat select type and attaches a
 * click handler that, for the same mode value, opens the matching screen or pushes an order.
 * setData with both lists must run before any section lookup, since the section arrays are null
 * until then.
 */
package com.bellator.haowawang.adapter.open_seat;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import com.bellator.haowawang.R;
import com.bellator.haowawang.activity.home.change_seat.ChangeSeatActivity;
import com.bellator.haowawang.activity.home.checkout.CheckOutActivity;
import com.bellator.haowawang.activity.home.crossfood.CrossFoodActivity;
import com.bellator.haowawang.activity.home.el_men.ElMenActivity;
import com.bellator.haowawang.activity.home.open_seat.OpenSeatActivity;
import com.bellator.haowawang.activity.home.open_seat.SureSeatActivity;
import com.bellator.haowawang.activity.home.remove_goods.RGoodListActivity;
import com.bellator.haowawang.activity.home.turntable.TurnTableActivity;
import com.bellator.haowawang.data.ConstantsConfig;
import com.bellator.haowawang.data.login.UserInfo;
import com.bellator.haowawang.data.seat.SeatInfo;
import com.bellator.haowawang.data.seat.SeatTypeInfo;
import com.bellator.haowawang.event.turntable.TurnTableEvent;
import com.bellator.haowawang.util.LogUtil;
import com.bellator.haowawang.util.MathUtil;
import com.bellator.haowawang.util.PreferenceUtils;
import com.bellator.haowawang.util.StringUtils;
import com.bellator.haowawang.util.ToastUtil;
import com.bellator.haowawang.view.stickygridheaders.StickyGridHeadersSimpleAdapter;

import java.util.ArrayList;
import java.util.List;

import net.duohuo.dhroid.util.NetworkUtils;

public class SeatGridAdapter extends BaseAdapter implements StickyGridHeadersSimpleAdapter, SectionIndexer {
    //seat数据列表
    private List<SeatInfo> data = new ArrayList<SeatInfo>();
    /**
     * Start position in data of each seat-type group, written by the two-argument setData; null
     * before that call.
     */
    private int[] mSectionIndices;
    /**
     * Seat-type label for each group, in the same order as mSectionIndices; getSections hands this
     * array out as the section list.
     */
    private CharSequence[] mSectionLetters;

    private String tag = "SeatGridAdapter";

    OpenSeatActivity context;
    /**
     * Used only in mode 16 to push the chosen seat's order.
     */
    private TurnTableEvent mTurnTableEvent;
    private UserInfo userInfo;

    public SeatGridAdapter(OpenSeatActivity context) {
        this.context = context;
        mTurnTableEvent = new TurnTableEvent(context);
        // The stored user's master id keys the push-order timer checked in the click handler.
        userInfo = (UserInfo) PreferenceUtils.readObject(context, ConstantsConfig.USER_INFO, "");
    }

    /**
     * 将基础座位数据 类型list和座位数据list传入
     *
     * @param list 座位类型
     * @param data 座位数据
     */
    public void setData(List<SeatTypeInfo> list, List<SeatInfo> data) {

        LogUtil.d(tag, "list:" + list.size());
        LogUtil.d(tag, "data:" + data.size());
        // Seats must be ordered group by group and hold at least the sum of all seat counts,
        // because the loop below indexes data straight from the running total; fewer entries throw
        // IndexOutOfBoundsException.
        this.data = data;
        int size = list.size(); //seat类型
        int totalsize = 0; //默认总座位数为 0
        setmSectionIndices(new int[size]); //已经分了类型的
        setmSectionLetters(new CharSequence[size]); //类型数量
        // Example with seat counts 3, 5, 2: section starts become 0, 3, 8. Seats 0-2 get current
        // position 0, seats 3-7 get 1 and seats 8-9 get 2. The types' current seat positions
        // become 0, 18 and 23, since every group after the first adds 15 to its start.
        for (int i = 0; i < size; i++) {
            getmSectionIndices()[i] = totalsize; //第一个size还为0
            for (int j = totalsize; j < (list.get(i).getSeatNum() + totalsize); j++) {
                data.get(j).setCurrentPosition(i); //设置当前座位的position
            }
            // The first group always starts at 0; resetting totalsize here changes nothing because
            // nothing has been added yet.
            if (i == 0) {
                totalsize = 0;
                list.get(i).setCurrentSeatPosition(0); //设置当前seat类型首个座位的位置。
            } else {
                list.get(i).setCurrentSeatPosition(totalsize + 15);
            }
            // The running total advances only after this group's seats are tagged, so the next
            // group starts right after it.
            totalsize = totalsize + list.get(i).getSeatNum(); //座位总数
            getmSectionLetters()[i] = list.get(i).getSeatType();
        }
    }

    @Override
    public int getCount() {
        // A null list counts as zero cells instead of throwing.
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LogUtil.d(tag, "getView:" + position);
        ViewHolder viewHolder;
        // Cells are recycled through the ViewHolder kept in the view tag, so each mode branch sets
        // visibilities itself. Otherwise a cell could keep the state of the seat it showed last.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_openseat_grid, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.tv_binding = (TextView) convertView.findViewById(R.id.tv_binding);
            viewHolder.tv_seat = (TextView) convertView.findViewById(R.id.tv_seatno);
            viewHolder.tv_person_num = (TextView) convertView.findViewById(R.id.tv_seat_person_num);
            viewHolder.tv_person_price = (TextView) convertView.findViewById(R.id.tv_seat_price);
            viewHolder.ll_cseat = (RelativeLayout) convertView.findViewById(R.id.lv_cseat);
            viewHolder.fl_seat = (FrameLayout) convertView.findViewById(R.id.fl_seat);
            viewHolder.line = convertView.findViewById(R.id.center_divide);
            viewHolder.tv_checkout_pay = (TextView) convertView.findViewById(R.id.tv_checkout_pay);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        //默认结账完成角标不显示
        viewHolder.tv_checkout_pay.setVisibility(View.GONE);

        //设置基本数据信息
        if (context.getSeatSelectType() == 0) { //开台
            // The paid badge was already hidden above, so only mode 4 can show it again. Mode 0
            // then hides price, head count and divider so the name sits alone, centered.
            viewHolder.tv_person_price.setVisibility(View.INVISIBLE);
            viewHolder.tv_person_num.setVisibility(View.INVISIBLE);
            viewHolder.line.setVisibility(View.INVISIBLE);
            viewHolder.tv_seat.setGravity(Gravity.CENTER);
        } else if (context.getSeatSelectType() == 1) { //换台
            viewHolder.tv_seat.setGravity(Gravity.CENTER_HORIZONTAL); //标题居中
            viewHolder.tv_seat.setPadding(0, 10, 0, 0);
            viewHolder.tv_person_price.setVisibility(View.INVISIBLE);
            viewHolder.tv_binding.setVisibility(View.INVISIBLE);
            // Head count is shown as the number followed by 人, with 0人 when persons is empty; for
            // example "4" gives 4人.
            viewHolder.tv_person_num.setText(StringUtils.isEmpty(data.get(position).getPersons()) ? "0人" : data.get(position).getPersons() + "人"); //人数
            viewHolder.tv_person_num.setVisibility(View.VISIBLE);
        } else { //其余的都是显示如下信息内容。给座位上自动填充数据就行。
            // Every mode other than 0 and 1 shows the total price and divider, with the name
            // pushed toward the top.
            viewHolder.tv_person_price.setVisibility(View.VISIBLE);
            viewHolder.line.setVisibility(View.VISIBLE);
            viewHolder.tv_seat.setGravity(Gravity.CENTER_HORIZONTAL); //标题居中

            viewHolder.tv_seat.setPadding(0, 15, 0, 0);
            viewHolder.tv_person_num.setVisibility(View.INVISIBLE);

            //结账功能显示座位
            if (context.getSeatSelectType() == 4) {
                if (data.get(position).isHas_paid()) { //有结账完成标识
                    viewHolder.tv_checkout_pay.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.tv_checkout_pay.setVisibility(View.GONE);
                }
                // A combine id of "0" means the seat is not combined. Any other id is shown after
                // 并, so id 3 gives 并3.
                if ("0".equals(data.get(position).getCombine_id())) {  //组合没有
                    viewHolder.tv_binding.setVisibility(View.INVISIBLE);
                } else { //有组合就有标识
                    viewHolder.tv_binding.setVisibility(View.VISIBLE);
                    viewHolder.tv_binding.setText("并" + data.get(position).getCombine_id());
                }
            } else if (context.getSeatSelectType() == 5) { //退菜

            }
            // The total price is passed to MathUtil.getBigDecimalScale with scale 2 and prefixed
            // with ￥.
            viewHolder.tv_person_price.setText("￥" + MathUtil.getBigDecimalScale(data.get(position).getTotalPrice(), 2));

            viewHolder.ll_cseat.setVisibility(View.VISIBLE);
        }
        // Appending "" makes a null name show as the text null instead of throwing.
        viewHolder.tv_seat.setText(data.get(position).getSeatName() + ""); //座位名称

        // The listener is replaced on every bind so a recycled cell acts on its current position.
        // It reads the mode at click time, and modes not matched below, such as 3, ignore the
        // click.
        viewHolder.fl_seat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //开点单
                if (context.getSeatSelectType() == 0) {
                    SureSeatActivity.toSureSeatActivity(context, data.get(position));
                }
                //改单
                else if (context.getSeatSelectType() == 2) {
                    ElMenActivity.toElMenActivity(context, data.get(position));
                }
                //更换座位
                else if (context.getSeatSelectType() == 1) {
                    // Changing seats is only started while the network is available; otherwise a
                    // toast is shown.
                    if (NetworkUtils.isNetworkAvailable()) {
                        ChangeSeatActivity.toChangeSeatActivity(context, data.get(position));
                    } else {
                        Toast.makeText(context, "请在网络正常情况下换台", Toast.LENGTH_SHORT).show();
                    }
                }
                //结账
                else if (context.getSeatSelectType() == 4) {
                    CheckOutActivity.toCheckOutActivity(context, data.get(position));
                }
                //退菜
                else if (context.getSeatSelectType() == 5) {
                    // A seat with a total price of 0 has nothing to return, so only a toast is
                    // shown.
                    if (data.get(position).getTotalPrice() == 0) {
                        Toast.makeText(context, "亲，该桌位还未点菜额,无法退菜", Toast.LENGTH_SHORT).show();
                    } else {
                        RGoodListActivity.toRGoodListActivity(context, data.get(position));
                    }
                }
                //转台
                else if (context.getSeatSelectType() == 13) {
                    TurnTableActivity.toTurnTableActivity(context, data.get(position));
                }
                //转菜
                else if (context.getSeatSelectType() == 14) {
                    CrossFoodActivity.toCrossFoodActivity(context, data.get(position));
                }
                //推单
                else if (context.getSeatSelectType() == 16) {
                    LogUtil.d(tag, " userInfo.getMaster_id():" + userInfo.getMaster_id());
                    long current = System.currentTimeMillis();
                    long sava_time = PreferenceUtils.getPrefLong(context, "push_goods_time" + userInfo.getMaster_id(), -1);
                    // Pushes are refused within 300000 ms of the time saved under push_goods_time
                    // plus the master id. With 1000000 saved and a click at 1200000, the 200000 ms
                    // gap shows push_time_error. The default of -1 makes the gap large enough to
                    // push.
                    if (current != -1 && (current - sava_time) <= 1000 * 60 * 5) {
                        ToastUtil.showToast(context, R.string.push_time_error);
                    } else {
                        mTurnTableEvent.pushFood(data.get(position).getSeatId());
                    }
                }
            }
        });
        return convertView;
    }

    public List<SeatInfo> getData() {
        return data;
    }

    /**
     * Replaces only the seat list; the section arrays keep the values from the last two-argument
     * setData.
     */
    public void setData(List<SeatInfo> data) {
        this.data = data;
    }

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
        // Returns the group before the first start greater than position. With starts 0, 3, 8,
        // position 4 gives 1 and position 9 falls through to 2.
        for (int i = 0; i < mSectionIndices.length; i++) {
            if (position < mSectionIndices[i]) {
                return i - 1;
            }
        }
        return mSectionIndices.length - 1;
    }

    @Override
    public int getPositionForSection(int section) {
        // Out-of-range sections are clamped, so with starts 0, 3, 8 section 7 maps to position 8
        // and section -1 maps to 0.
        if (mSectionIndices.length == 0) {
            return 0;
        }
        if (section >= mSectionIndices.length) {
            section = mSectionIndices.length - 1;
        } else if (section < 0) {
            section = 0;
        }
        return mSectionIndices[section];
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Reporting false makes the view ask isEnabled per position, which BaseAdapter answers
        // true.
        return false;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {

        LogUtil.d(tag, "getHeaderView:" + position);
        final HeaderViewHolder holder;
        if (convertView == null) {
            holder = new HeaderViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_header_item, parent, false);
            holder.text = (TextView) convertView.findViewById(R.id.tv_header_title);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }
        // Positions at or past the end fall back to the last seat's room type, which requires data
        // to hold at least one seat.
        if (data.size() <= position) {
            holder.text.setText(data.get(data.size() - 1).getC_room_type());
        } else {
            holder.text.setText(data.get(position).getC_room_type());
        }

        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // The header id is the room-type string's hash, using the same last-seat fallback as
        // getHeaderView, so seats with the same room type get the same id.
        return data.size() <= position ? data.get(data.size() - 1).getC_room_type().hashCode() : data.get(position).getC_room_type().hashCode();
    }

    /*header头View holder*/
    class HeaderViewHolder {
        TextView text;
    }

    /*座位界面信息View Holder*/
    class ViewHolder {
        TextView tv_seat, tv_person_num, tv_person_price, tv_binding, tv_checkout_pay;
        RelativeLayout ll_cseat;
        FrameLayout fl_seat;
        View line;
    }

}
