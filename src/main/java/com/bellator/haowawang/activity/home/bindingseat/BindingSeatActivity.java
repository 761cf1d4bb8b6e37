/*
 * Lets the user pick a free room type and a seat in it, then binds that seat using the encode
 * string passed in the launching intent. On create it reads an optional previous SeatInfo to
 * choose which of two layouts to show, then asks BindingSeatEvent for the seat list. setSeatListUI
 * stores that list as freeSeatList, builds both adapters and preselects the first room type that
 * has seats. The selected positions held by the two adapters are the shared state: the dialogs
 * change them and copy names into both layouts' text views, and the confirm button reads them to
 * find the seat id. Until a list is stored, room and confirm clicks do nothing and seat clicks
 * only show a toast.
 */
package com.bellator.haowawang.activity.home.bindingseat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bellator.haowawang.R;
import com.bellator.haowawang.adapter.change_seat.CSeatListAdapter;
import com.bellator.haowawang.adapter.change_seat.CSeatTypeAdapter;
import com.bellator.haowawang.data.seat.SeatInfo;
import com.bellator.haowawang.data.seat.SeatTypeInfo;
import com.bellator.haowawang.event.bindingseat.BindingSeatEvent;
import com.bellator.haowawang.view.dialog.SelectDialog;

import java.util.List;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.ioc.annotation.InjectView;

public class BindingSeatActivity extends BaseActivity {

    @InjectView(id = R.id.tv_change_room)
    TextView tv_select_room;
    @InjectView(id = R.id.tv_change_seat)
    TextView tv_select_seat;
    @InjectView(id = R.id.tv_change_room1)
    TextView tv_select_room1;
    @InjectView(id = R.id.tv_change_seat1)
    TextView tv_select_seat1;
    @InjectView(id = R.id.ll_binding)
    LinearLayout ll_binding;
    @InjectView(id = R.id.ll_binding1)
    LinearLayout ll_binding1;
    @InjectView(id = R.id.tv_seattype_id)
    TextView tv_room;
    CSeatTypeAdapter seatTypeadapter;
    CSeatListAdapter seatListadapter;

    /**
     * Puts the old seat and the encode string into the intent, then finishes the calling activity
     * so going back does not return to it.
     */
    public static void toBindingSeatActivity(Activity context, String encode, SeatInfo seatInfo) {
        Intent i = new Intent(context, BindingSeatActivity.class);
        i.putExtra("seatInfo", seatInfo);
        i.putExtra("encode", encode);
        context.startActivity(i);
        context.finish();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_bindingseat;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        bindingSeatEvent = new BindingSeatEvent(this);
        oldSeatInfo = (SeatInfo) getIntent().getSerializableExtra("seatInfo");
        encodeString = getIntent().getStringExtra("encode");
        // A non-null old seat shows the ll_binding layout with its current room type and seat
        // name; otherwise ll_binding1 is shown. Later code fills the text views of both layouts,
        // so whichever one is visible stays current.
        if (oldSeatInfo != null) {
            ll_binding1.setVisibility(View.GONE);
            ll_binding.setVisibility(View.VISIBLE);
            tv_room.setText(oldSeatInfo.getC_room_type() + " " + oldSeatInfo.getSeatName());
        } else {
            ll_binding1.setVisibility(View.VISIBLE);
            ll_binding.setVisibility(View.GONE);
        }
        // Until setSeatListUI stores a list, freeSeatList stays null and the click handlers below
        // skip the dialogs.
        bindingSeatEvent.getSeatList();
    }

    /**
     * Each action has one id per layout, so both layouts share the same handling.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_change_room:
            case R.id.ll_change_room1:
                if (freeSeatList != null) {
                    showTypeDialog();
                }
                break;
            case R.id.ll_change_seat:
            case R.id.ll_change_seat1:
                // freeSeatList is checked first because seatListadapter is only created together
                // with the list. A seat position of -1 means the chosen room has no seats, so a
                // toast asks the user to pick another room.
                if (freeSeatList != null && seatListadapter.getNewSeatPosition() != -1) {
                    showSeatDialog();
                } else {
                    Toast.makeText(this, "请选择其他房间桌位", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btn_change_seat_sure:
            case R.id.btn_change_seat_sure1:
                if (freeSeatList != null) {
                    if (seatListadapter.getNewSeatPosition() != -1) {
                        // The seat id is found through two indexes, first the room type and then
                        // the seat: for example, type 2 and seat 0 give
                        // freeSeatList.get(2).getSeatList().get(0).
                        bindingSeatEvent.bindSeat(encodeString, freeSeatList.get(seatTypeadapter.getNewSTypePosition())
                                .getSeatList().get(seatListadapter.getNewSeatPosition()).getSeatId());
                    } else {
                        Toast.makeText(this, "请选择可绑定桌位", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }

    }

    /**
     * Null until setSeatListUI succeeds; several handlers use that null to skip work.
     */
    List<SeatTypeInfo> freeSeatList;


    private void showTypeDialog() {
        final SelectDialog dialog = new SelectDialog(this);
        // A final local alias, so the anonymous listener can use it. It is the same object as
        // seatTypeadapter.
        final CSeatTypeAdapter adapter = seatTypeadapter;
        View v = LayoutInflater.from(this).inflate(R.layout.dialog_select_seat, null);
        TextView tv_title = (TextView) v.findViewById(R.id.tv_title);
        tv_title.setText("房间");
        ListView lv = (ListView) v.findViewById(R.id.lv_select_seat);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                seatTypeadapter.setNewSTypePosition(position);
                adapter.notifyDataSetChanged();
                tv_select_room.setText(freeSeatList.get(position).getSeatType());
                tv_select_room1.setText(freeSeatList.get(position).getSeatType());

                // Choosing a room resets the seat selection to that room's first seat, or to -1
                // when the room is empty, so the seat index always refers to the current room.
                if (freeSeatList.get(position).getSeatList().size() > 0) {
                    seatListadapter.setNewSeatPosition(0);
                    tv_select_seat.setText(freeSeatList.get(position).getSeatList().get(0).getSeatName());
                    tv_select_seat1.setText(freeSeatList.get(position).getSeatList().get(0).getSeatName());
                } else {
                    seatListadapter.setNewSeatPosition(-1);
                    tv_select_seat.setText("该房间无可选桌位");
                    tv_select_seat1.setText("该房间无可选桌位");
                }
                // Dismissal waits 100 ms, so the refreshed selection is drawn briefly before the
                // dialog closes.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                    }
                }, 100);
            }

        });
        dialog.setContentView(v);
        dialog.show();
    }

    private void showSeatDialog() {
        final SelectDialog dialog = new SelectDialog(this);
        // The seat adapter is created without data, so each time this dialog opens it is filled
        // with the seats of the currently selected room.
        seatListadapter.setData(freeSeatList.get(seatTypeadapter.getNewSTypePosition()).getSeatList());
        View v = LayoutInflater.from(this).inflate(R.layout.dialog_select_seat, null);
        TextView tv_title = (TextView) v.findViewById(R.id.tv_title);
        tv_title.setText("桌位");
        ListView lv = (ListView) v.findViewById(R.id.lv_select_seat);
        lv.setAdapter(seatListadapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                seatListadapter.setNewSeatPosition(position);
                seatListadapter.notifyDataSetChanged();
                tv_select_seat.setText(freeSeatList.get(seatTypeadapter.getNewSTypePosition()).getSeatList()
                        .get(position).getSeatName());
                tv_select_seat1.setText(freeSeatList.get(seatTypeadapter.getNewSTypePosition()).getSeatList()
                        .get(position).getSeatName());
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                    }
                }, 100);
            }

        });
        dialog.setContentView(v);
        dialog.show();
    }

    BindingSeatEvent bindingSeatEvent;
    SeatInfo oldSeatInfo;
    List<SeatInfo> seatList;
    String encodeString = "";

    /**
     * Only a successful result changes state. It selects the first room type that has seats: with
     * [A (0 seats), B (3 seats)] the type index becomes 1, the seat index 0, and both layouts show
     * B and B's first seat name. If no type has seats, the seat index is -1 and the type index 0.
     * The room text then shows the first type, or is empty when the list is empty, and the seat
     * text says no room is available.
     */
    public void setSeatListUI(boolean isSuccess, String msg, List<SeatTypeInfo> list) {
        if (isSuccess) {
            freeSeatList = list;
            seatListadapter = new CSeatListAdapter(this, 1);
            seatTypeadapter = new CSeatTypeAdapter(this, freeSeatList);
            boolean deafult = false;
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getSeatList().size() > 0) {
                    seatListadapter.setNewSeatPosition(0);
                    seatTypeadapter.setNewSTypePosition(i);
                    tv_select_room.setText(list.get(i).getSeatType());
                    tv_select_room1.setText(list.get(i).getSeatType());
                    tv_select_seat.setText(list.get(i).getSeatList().get(0).getSeatName());
                    tv_select_seat1.setText(list.get(i).getSeatList().get(0).getSeatName());
                    deafult = true;
                    break;
                }
            }
            if (!deafult) {
                seatListadapter.setNewSeatPosition(-1);
                seatTypeadapter.setNewSTypePosition(0);
                tv_select_room.setText(list.isEmpty() ? "" : list.get(0).getSeatType());
                tv_select_seat.setText("没有房间可选");
                tv_select_room1.setText(list.isEmpty() ? "" : list.get(0).getSeatType());
                tv_select_seat1.setText("没有房间可选");
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passes destruction on to the event object. That object always exists here because
        // initView creates it during onCreate.
        bindingSeatEvent.onDestory();
    }
}
