/*
 * Lets the user move the seat passed in the launching intent to a free seat in any room. The
 * current seat fills the top labels, then ChangeSeatEvent is asked for room and seat data and
 * reports back through setSeatListUI. That callback stores the room list and builds the two
 * adapters with a default choice. The room and seat dialogs write the chosen indexes into those
 * shared adapters, and the confirm button reads the same indexes to find the target seat id. Until
 * the callback succeeds, freeSeatList stays null: the room row and the confirm button do nothing,
 * and the seat row only shows a toast.
 */
package com.bellator.haowawang.activity.home.change_seat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bellator.haowawang.R;
import com.bellator.haowawang.adapter.change_seat.CSeatListAdapter;
import com.bellator.haowawang.adapter.change_seat.CSeatTypeAdapter;
import com.bellator.haowawang.data.seat.SeatInfo;
import com.bellator.haowawang.data.seat.SeatTypeInfo;
import com.bellator.haowawang.event.change_seat.ChangeSeatEvent;
import com.bellator.haowawang.view.dialog.SelectDialog;

import java.util.List;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.ioc.annotation.InjectView;

public class ChangeSeatActivity extends BaseActivity {
    @InjectView(id = R.id.tv_person_num)
    TextView tv_num;
    @InjectView(id = R.id.tv_seattype_id)
    TextView tv_room;
    @InjectView(id = R.id.tv_seat_name)
    TextView tv_seat;
    @InjectView(id = R.id.tv_change_room)
    TextView tv_select_room;
    @InjectView(id = R.id.tv_change_seat)
    TextView tv_select_seat;

    /**
     * seatTypeadapter holds the chosen room index into freeSeatList, and seatListadapter holds the
     * chosen seat index within that room, where -1 means no seat is chosen. Both stay null until
     * setSeatListUI succeeds.
     */
    CSeatTypeAdapter seatTypeadapter;
    CSeatListAdapter seatListadapter;

    ChangeSeatEvent changeSeatEvent;

    SeatInfo oldSeatInfo;           //当前选中座位
    List<SeatInfo> seatList;
    List<SeatTypeInfo> freeSeatList;//获取包含可换座位

    /**
     * Starts the screen for a result with request code 0. The seat travels as a Serializable extra
     * under "seatInfo", which initView reads back.
     */
    public static void toChangeSeatActivity(Activity context, SeatInfo seatInfo) {
        Intent intent = new Intent(context, ChangeSeatActivity.class);
        intent.putExtra("seatInfo", seatInfo);
        context.startActivityForResult(intent, 0);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_change_seat;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        changeSeatEvent = new ChangeSeatEvent(this);
        oldSeatInfo = (SeatInfo) getIntent().getSerializableExtra("seatInfo");
        // When the extra is missing, the current-seat labels keep their layout text.
        if (oldSeatInfo != null) {
            tv_room.setText(oldSeatInfo.getC_room_type());
            tv_seat.setText(oldSeatInfo.getSeatName());
            tv_num.setText(oldSeatInfo.getPersons()+"人");
        }

        //获取座位列表数据
        changeSeatEvent.getSeatListData("0");
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_change_room://选择房间
                if (freeSeatList != null) {
                    showTypeDialog();
                }
                break;
            // freeSeatList is tested first because seatListadapter is created in the same
            // callback. While the list is null the adapter is null too, and the short-circuit
            // keeps it from being touched.
            case R.id.ll_change_seat://选择桌位
                //当前房间有可选桌位时选择座位
                if (freeSeatList != null && seatListadapter.getNewSeatPosition() != -1) {
                    showSeatDialog();
                } else {
                    Toast.makeText(this, "请选择其他房间桌位", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btn_change_seat_sure://确认更换
                if (freeSeatList != null) {
                    // The target is found through two indexes. The room index picks an entry of
                    // freeSeatList, and the seat index picks a seat in that room's list, so room 1
                    // and seat 2 send freeSeatList.get(1).getSeatList().get(2).getSeatId().
                    if (seatListadapter.getNewSeatPosition() != -1) {
                        //更换选中更换桌位
                        changeSeatEvent.changeSeat(this, oldSeatInfo.getSeatId(), freeSeatList.get(seatTypeadapter
                                .getNewSTypePosition()).getSeatList().get(seatListadapter.getNewSeatPosition()).getSeatId());
                    } else {
                        Toast.makeText(this, "请选择可换桌位", Toast.LENGTH_SHORT).show();
                    }
                }
        }
    }

    /**
     * 房间选择弹窗
     */
    private void showTypeDialog() {
        // The dialog is final so the click listener can dismiss it.
        final SelectDialog dialog = new SelectDialog(this);
        final CSeatTypeAdapter adapter = seatTypeadapter;

        View v = LayoutInflater.from(this).inflate(R.layout.dialog_select_seat, null);
        TextView tv_title = (TextView) v.findViewById(R.id.tv_title);
        tv_title.setText("房间");
        ListView lv = (ListView) v.findViewById(R.id.lv_select_seat);
        lv.setAdapter(adapter);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // The choice goes into the activity's seatTypeadapter, which the seat dialog and
                // confirm read. This dialog lists the same adapter.
                seatTypeadapter.setNewSTypePosition(position);
                adapter.notifyDataSetChanged();

                tv_select_room.setText(freeSeatList.get(position).getSeatType());

                //判断该房间是否有座位
                if (freeSeatList.get(position).getSeatList().size() > 0) {
                    seatListadapter.setNewSeatPosition(0);
                    tv_select_seat.setText(freeSeatList.get(position).getSeatList().get(0).getSeatName());
                } else {
                    seatListadapter.setNewSeatPosition(-1);
                    tv_select_seat.setText("该房间无可选桌位");
                }

                // The dialog closes 100 ms after the click. The Handler is created on the UI
                // thread that runs the click, so the dismiss runs there too.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        dialog.dismiss();
                    }
                }, 100);
            }
        });
        dialog.setContentView(v);
        dialog.show();
    }

    /**
     * 座位选择弹窗
     */
    private void showSeatDialog() {
        final SelectDialog dialog = new SelectDialog(this);
        // The seat list is reloaded from the currently chosen room each time the dialog opens,
        // because a room change only moves the index.
        seatListadapter.setData(freeSeatList.get(seatTypeadapter.getNewSTypePosition()).getSeatList());

        View v = LayoutInflater.from(this).inflate(R.layout.dialog_select_seat, null);
        TextView tv_title = (TextView) v.findViewById(R.id.tv_title);
        tv_title.setText("桌位");
        ListView lv = (ListView) v.findViewById(R.id.lv_select_seat);
        lv.setAdapter(seatListadapter);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                seatListadapter.setNewSeatPosition(position);
                seatListadapter.notifyDataSetChanged();

                // This uses the same room index as the list shown in the dialog, so position maps
                // to the seat that was tapped.
                tv_select_seat.setText(freeSeatList.get(seatTypeadapter.getNewSTypePosition()).getSeatList().get(position).getSeatName());

                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        dialog.dismiss();
                    }
                }, 100);
            }
        });
        dialog.setContentView(v);
        dialog.show();
    }

    /**
     * Called by ChangeSeatEvent with the room list. On failure nothing changes and msg is not
     * shown. On success new adapters replace any earlier selection. The default is the first room
     * that has at least one seat, with its first seat: rooms with 0, 3 and 2 seats select room 1,
     * seat 0.
     */
    public void setSeatListUI(boolean isSuccess, String msg, List<SeatTypeInfo> list) {
        if (isSuccess) {
            freeSeatList = list;

            seatListadapter = new CSeatListAdapter(this);
            seatTypeadapter = new CSeatTypeAdapter(this, freeSeatList);

            //判断有无空座位可换
            boolean deafult = false;
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getSeatList().size() > 0) {
                    seatListadapter.setNewSeatPosition(0);
                    seatTypeadapter.setNewSTypePosition(i);

                    tv_select_room.setText(list.get(i).getSeatType());
                    tv_select_seat.setText(list.get(i).getSeatList().get(0).getSeatName());

                    deafult = true;

                    break;
                }
            }

            //没有空座位为初始默认数据
            if (!deafult) {
                seatListadapter.setNewSeatPosition(-1);
                seatTypeadapter.setNewSTypePosition(0);
                if (!list.isEmpty()) {
                    tv_select_room.setText(list.get(0).getSeatType());
                }
                tv_select_seat.setText("没有房间可选");
            }

        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the event helper created in initView.
        changeSeatEvent.onDestory();
    }
}
