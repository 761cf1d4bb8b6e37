/*
 * Lists the seat room categories held in a SeatLeftModel, one row per entry, showing the room name
 * and a badge with its seat count. The row whose index equals the model's selected position is
 * highlighted. setDishModel must be called before the list asks for a count, since getCount
 * dereferences the model without a null check. The seat select type is fixed at construction and
 * only picks the badge colour.
 */
package com.bellator.haowawang.adapter.open_seat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bellator.haowawang.R;
import com.bellator.haowawang.data.seat.SeatLeftModel;
import com.bellator.haowawang.data.seat.SeatRoomBean;
import com.bellator.haowawang.util.CollectionUtils;
import com.bellator.haowawang.view.text.CircleText;

import java.util.List;

public class SeatLeftAdapter extends BaseAdapter {
    private SeatLeftModel dishModel;
    private Context context;
    /**
     * Mode values 4 and 5 give a red count badge; any other value gives green.
     */
    private int seatSelectType;

    public void setDishModel(SeatLeftModel dishModel) {
        this.dishModel = dishModel;
    }

    public SeatLeftAdapter(Context context, int seatSelectType) {
        this.context = context;
        this.seatSelectType = seatSelectType;
    }

    @Override
    public int getCount() {
        return dishModel.getmSeatListBeans() == null ? 0 : dishModel
                .getmSeatListBeans().size();
    }

    @Override
    public Object getItem(int position) {
        return dishModel.getmSeatListBeans().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        if (convertView == null) {
            // Badge colour is set only when a row is inflated, which is enough because
            // seatSelectType has no setter and never changes for this adapter.
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_openseat_type, null);
            holder = new ViewHolder();
            holder.tv_seat_num = (CircleText) convertView.findViewById(R.id.tv_openseat_num);
            holder.tv_seat_type = (TextView) convertView.findViewById(R.id.tv_openseat_type);
            // 结账(4)和退菜(5)时数量角标为红色
            if (seatSelectType == 4 || seatSelectType == 5) {
                holder.tv_seat_num.setBackgroundColor(context.getResources().getColor(R.color.no6_red));
            } else {
                holder.tv_seat_num.setBackgroundColor(context.getResources().getColor(R.color.no5_green));
            }
            holder.fl = (FrameLayout) convertView.findViewById(R.id.fl_openseat_type);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        SeatRoomBean.DataBean.SeatListBean.CRoomBean mCRoomBean = dishModel.getmSeatListBeans().get(position).getCRoom();
        List<SeatRoomBean.DataBean.SeatListBean.CSeatBean> seats = dishModel.getmSeatListBeans().get(position).getCSeat();
        // Rooms with no seats still take a list position, but their frame, name and badge are
        // hidden, so the indexes used for selection stay aligned with the model's list.
        if (CollectionUtils.isEmpty(seats)) {
            holder.fl.setVisibility(View.GONE);
            holder.tv_seat_type.setVisibility(View.GONE);
            holder.tv_seat_num.setVisibility(View.GONE);
        } else {
            holder.fl.setVisibility(View.VISIBLE);
            holder.tv_seat_type.setVisibility(View.VISIBLE);
            holder.tv_seat_num.setVisibility(View.VISIBLE);
            holder.tv_seat_type.setText(mCRoomBean.getName());
            holder.tv_seat_num.setNotifiText(dishModel.getmSeatListBeans().get(position).getCSeat().size());
            // The highlight follows the model's selected position at bind time; the other visible
            // rows get the gray background, replacing any highlight left on a recycled view.
            if (dishModel.getLeftPositionSelected() == position) {
                holder.fl.setBackgroundResource(R.drawable.dx2_kt_selected);
            } else {
                holder.fl.setBackgroundResource(R.drawable.draw1_gray);
            }
        }
        return convertView;
    }

    static class ViewHolder {
        TextView tv_seat_type;
        FrameLayout fl;
        CircleText tv_seat_num;
    }
}
