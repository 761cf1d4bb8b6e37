/*
 * Shows the seats gathered by CSeatActivity for a final confirmation. onCreate binds
 * CSeatActivity's static list to SureCSeatAdapter. The confirm button collects the SeatInfo of the
 * checked entries, re-validates them and passes them to SureCSeatEvent.combineSeat. The static
 * list must be filled before this activity is created, which CSeatActivity.comSeat does right
 * before calling toSureCSeatActivity.
 */
package com.bellator.haowawang.activity.home.combine_seat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bellator.haowawang.R;
import com.bellator.haowawang.adapter.combine_seat.SureCSeatAdapter;
import com.bellator.haowawang.data.seat.CoSeatInfo;
import com.bellator.haowawang.data.seat.SeatInfo;
import com.bellator.haowawang.event.combineseat.SureCSeatEvent;

import java.util.ArrayList;
import java.util.List;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.ioc.annotation.InjectView;

/**
 * @ClassName: SureCSeatActivity
 * @Description: 并台确认界面
 */
public class SureCSeatActivity extends BaseActivity implements View.OnClickListener {
    @InjectView(id = R.id.tv_combtype_id)
    TextView tv_room;
    @InjectView(id = R.id.tv_comb_name)
    TextView tv_seat;
    @InjectView(id = R.id.lv_combineseats_type)
    ListView lv_combine;
    @InjectView(id = R.id.btn_sure)
    Button btn_sure;
    SeatInfo seatInfo;
    SureCSeatAdapter sureCSAdapter;
    /**
     * Rebuilt from the adapter data on every click and sent as the combine request.
     */
    List<SeatInfo> seatList = new ArrayList<>();// 座位集合
    SureCSeatEvent combineSeatEvent;
    private int freeSeatPosition = 0;
    private int useSeatPosition = 0;

    /**
     * @Title: toSureCSeatActivity
     * @Description: 跳转到确认界面
     * @param context
     * @return void
     */
    public static void toSureCSeatActivity(Activity context) {
        Intent intent = new Intent(context, SureCSeatActivity.class);
        // The caller is finished right after the start, so the seat picker does not stay open
        // beneath this screen.
        context.startActivityForResult(intent,0);
        context.finish();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_combineseats_home;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        combineSeatEvent = new SureCSeatEvent(this);
        sureCSAdapter = new SureCSeatAdapter(this);
        lv_combine.setAdapter(sureCSAdapter);
        // Reads the shared static list, so what is shown depends on the last successful comSeat
        // call.
        sureCSAdapter.setData(CSeatActivity.list);

    }

    @Override
    public void onClick(View v) {
        // Cleared before the button check, so any click empties the previous collection.
        seatList.clear();
        if (v == btn_sure) {
            List<CoSeatInfo> data = sureCSAdapter.getData();
            for (CoSeatInfo coSeatInfo : data) {
                // Only entries whose checked flag is set are sent; the list from comSeat can also
                // hold members of a combined group that were not checked.
                if (coSeatInfo.isChecked()) {
                    seatList.add(coSeatInfo.getSeatInfo());
                }
            }
            if (checkCombineOk()) {// 确认并台
                combineSeatEvent.combineSeat(this, seatList);
            }
        }
    }

    public int getFreeSeatPosition() {
        return freeSeatPosition;
    }

    public void setFreeSeatPosition(int freeSeatPosition) {
        this.freeSeatPosition = freeSeatPosition;
    }

    public int getUseSeatPosition() {
        return useSeatPosition;
    }

    public void setUseSeatPosition(int useSeatPosition) {
        this.useSeatPosition = useSeatPosition;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the event object created in onCreate.
        combineSeatEvent.onDestory();
    }

    /*
     * 并台验证
     */
    private boolean checkCombineOk() {
        // Same rules as CSeatActivity's check except the combine_id rule: at least two seats, and
        // not all of them idle (state "0"). Example: two seats both in state "0" are rejected.
        boolean checkOk = false;
        if (seatList == null) {
            Toast.makeText(this, "亲,没有座位可选！", Toast.LENGTH_SHORT).show();

        } else {
            if (seatList.size() > 1) {
                checkOk = true;
            } else {
                checkOk = false;
                Toast.makeText(this, "亲,至少选择2个座位！", Toast.LENGTH_SHORT).show();
                return checkOk;
            }

            boolean isAllIdle = true;// 判断是否都是空闲座位
            for (int i = 0; i < seatList.size(); i++) {
                if (!"0".equals(seatList.get(i).getSeatState())) {
                    isAllIdle = false;
                    break;
                }
            }
            if (isAllIdle) {
                Toast.makeText(this, "亲,全是空闲的座位不能并台！", Toast.LENGTH_SHORT).show();
                checkOk = false;
                return checkOk;
            }

        }

        return checkOk;
    }
}
