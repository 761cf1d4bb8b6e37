/*
 * Confirmation screen for opening one seat. It shows the seat name, room type and minimum charge,
 * fills in a guest count, and on confirm checks the count. It then sends either a reserved-order
 * open through ReserveEvent or a normal open-seat request through SureSeatEvent. It is started for
 * a result from OpenSeatActivity.toIntent, and back or the back key returns RESULT_CANCELED.
 * reserveOpenSeat closes the seat list and, when good-seat cache support is on, the reservation
 * screen, and then closes this screen.
 */
package com.bellator.haowawang.activity.home.open_seat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bellator.haowawang.OrderApplication;
import com.bellator.haowawang.R;
import com.bellator.haowawang.activity.home.reserve.ReserveActivity;
import com.bellator.haowawang.data.BooleanConfig;
import com.bellator.haowawang.data.Config;
import com.bellator.haowawang.data.login.UserInfo;
import com.bellator.haowawang.data.seat.SeatInfo;
import com.bellator.haowawang.data.seat.SeatRoomBean;
import com.bellator.haowawang.event.open_seat.SureSeatEvent;
import com.bellator.haowawang.event.reserve.ReserveEvent;
import com.bellator.haowawang.util.StringUtils;

import net.duohuo.dhroid.activity.ActivityTack;
import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.ioc.annotation.InjectView;

/**
 * 开台确认界面
 */
public class SureSeatActivity extends BaseActivity {
    @InjectView(id = R.id.edt_person_num)
    EditText edt_person_num;
    @InjectView(id = R.id.tv_seat_name)
    TextView tv_seat;
    @InjectView(id = R.id.tv_seat_minCharge)
    TextView tv_minCharge;
    private SeatRoomBean.DataBean.SeatListBean.CSeatBean mCSeatBean;
    @InjectView(id = R.id.login_title)
    TextView tv_loginTitle;
    public SeatInfo seatInfo;
    @InjectView(id = R.id.edt_open_seat_remark)
    EditText edt_remark; // 备注
    @InjectView(id = R.id.liner_openseat_rd)
    LinearLayout liner_openseat_rd;
    @InjectView(id = R.id.supportmsg)
    TextView supportmsg;
    SureSeatEvent sureSeatEvent;

    ReserveEvent reserveEvent;// 预定事件

    /**
     * Uses request code 0, which OpenSeatActivity.onActivityResult does not act on.
     */
    public static void toSureSeatActivity(Activity context, SeatInfo seatInfo) {
        Intent intent = new Intent(context, SureSeatActivity.class);
        intent.putExtra("seatInfo", seatInfo);
        context.startActivityForResult(intent, 0);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_openseat_sure;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sureSeatEvent = new SureSeatEvent(this);
        seatInfo = (SeatInfo) getIntent().getSerializableExtra("seatInfo");
        reserveEvent = new ReserveEvent(this);
        tv_seat.setText(seatInfo.getSeatName());

        // If the room type is not empty, the title is the room type followed by the seat name;
        // otherwise it is the seat name alone.
        tv_loginTitle.setText(StringUtils.isEmpty(seatInfo.getC_room_type()) ? seatInfo.getSeatName() : seatInfo.getC_room_type()
                + seatInfo.getSeatName());

        // The guest count is filled in from the queue-number count when that mode is on. Otherwise
        // it uses the seat's maximum if that is above 0, and is left blank if not.
        if (BooleanConfig.IS_PAIHAO) {
            edt_person_num.setText("" + Config.paihao_people);
        } else if (seatInfo.getMaximum() > 0) {
            edt_person_num.setText("" + seatInfo.getMaximum());
        }

        // Puts the cursor at the end of the text, and the click listener does the same on every
        // tap.
        edt_person_num.setSelection(edt_person_num.length());

        edt_person_num.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                edt_person_num.setSelection(edt_person_num.length());
            }
        });

        // When there is no minimum charge the view is hidden, so the text set next to it is never
        // shown.
        if (seatInfo.getIs_mincharge()) {
            tv_minCharge.setText("该桌位最低消费" + seatInfo.getMincharge() + "元");
        } else {
            tv_minCharge.setVisibility(View.GONE);
            tv_minCharge.setText("该桌位没有最低消费");
        }
        UserInfo userinfo = ((OrderApplication) getApplication()).getUserInfo();
        if (!TextUtils.isEmpty(userinfo.getSite_name())) {
            supportmsg.setText(userinfo.getSite_name() + "提供技术支持");
        }
    }

    @Override
    public void onBack(View v) {
        // Returns RESULT_CANCELED with the original intent, the same as the back key.
        setResult(RESULT_CANCELED, getIntent());
        finish();
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED, getIntent());
        finish();
    }

    /**
     * 操作事件
     */
    public void onClick(View v) {
        String numString = edt_person_num.getText().toString().trim();
        // Text that is not a number, or is out of int range, counts as zero. Zero or less
        // shows the empty-count toast.
        int num = 0;
        if (!TextUtils.isEmpty(numString)) {
            try {
                num = Integer.parseInt(numString);
            } catch (NumberFormatException e) {
                num = 0;
            }
        }
        // The normal open request sends the trimmed text in numString, not the parsed num.
        if (num > 0) {
            if (BooleanConfig.IS_RESERVE) {
                // The reserve path does not send the guest count or the remark.
                reserveEvent.openReserveOrder(Config.reserve_id, seatInfo.getSeatId());
                // The flag is cleared after one reserve request, so the next confirmation takes
                // the normal open-seat path.
                BooleanConfig.IS_RESERVE = false;
            } else {
                // 确定开台
                sureSeatEvent.sureSeat(seatInfo, numString, edt_remark.getText().toString().trim());
            }

        } else {
            Toast.makeText(this, "客人数不能为空", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lets sureSeatEvent release its resources when the screen goes away.
        sureSeatEvent.onDestory();
    }

    /**
     * 处理预定开台成功
     */
    public void reserveOpenSeat() {

        // 关闭开台
        Activity mOpenSeatActivity = ActivityTack.getInstanse().getActivityByClass(OpenSeatActivity.class);
        // ActivityTack returns null when no OpenSeatActivity is open, and then there is nothing to
        // close.
        if (mOpenSeatActivity != null) {
            mOpenSeatActivity.finish();
        }

        // 关闭预定
        if (BooleanConfig.isGoodSeatCacheSupport(mContext)) {
            // The reservation screen is closed only when good-seat cache support is on.
            Activity mReserveActivity = ActivityTack.getInstanse().getActivityByClass(ReserveActivity.class);
            if (mReserveActivity != null) {
                mReserveActivity.finish();
            }
        }
        finish();
    }
}
