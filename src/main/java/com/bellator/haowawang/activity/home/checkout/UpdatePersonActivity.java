/*
 * Edits the guest count of an opened seat. The launcher stores the calling CheckOutActivity in a
 * static field and passes the seat id. onCreate asks CommonTask to look up that seat, and the
 * "search_check_seat_byactive" callback fills mSeatInfo and the title and count fields. Confirming
 * sends the new count for the seat's order. On success the "check_change_persons" callback stores
 * it, asks the checkout screen to refresh and closes. Replies arrive as event-bus callbacks
 * matched by name, so each name passed to CommonTask has to equal the name in its @OnEvent
 * annotation.
 */
package com.bellator.haowawang.activity.home.checkout;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bellator.haowawang.R;
import com.bellator.haowawang.data.OrderSeatInfo;
import com.bellator.haowawang.data.seat.SeatInfo;
import com.bellator.haowawang.task.CommonTask;
import com.bellator.haowawang.util.FastJsonUtil;
import com.bellator.haowawang.util.StringUtils;
import com.bellator.haowawang.util.ToastUtil;

import java.util.List;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.eventbus.ann.OnEvent;
import net.duohuo.dhroid.ioc.annotation.InjectView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改人数界面
 */
public class UpdatePersonActivity extends BaseActivity {
    @InjectView(id = R.id.edt_person_num)
    EditText edt_person_num;
    @InjectView(id = R.id.login_title)
    TextView tv_loginTitle;

    private String seatId;
    private String seatName;
    private CommonTask mCommonTask;
    private SeatInfo mSeatInfo;
    /**
     * This is static so the success callback can reach the screen that launched this one. It is
     * set by toUpdatePersonActivity and cleared in onDestroy when the activity is finishing.
     */
    private static CheckOutActivity mActivity;
    /**
     * Keeps the count that was sent, so mSeatInfo is only updated once the server accepts it.
     */
    private String mPersonNum;//修改的人数

    /**
     * The screen is started without a result; the caller is reached through mActivity instead.
     */
    public static void toUpdatePersonActivity(CheckOutActivity context, String seat) {
        mActivity = context;
        Intent intent = new Intent(context, UpdatePersonActivity.class);
        intent.putExtra("seatId", seat);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_update_person;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        seatId = getIntent().getStringExtra("seatId");
        checkGetSeatInfo();

    }

    private void updateView() {
        String seatType = mSeatInfo.getC_room_type();
        // The title is the room name followed by the seat name, or the seat name alone when there
        // is no room type, so room "Hall" and seat "8" show "Hall8".
        tv_loginTitle.setText(StringUtils.isEmpty(seatType) ? mSeatInfo.getSeatName() : seatType + mSeatInfo.getSeatName());
        edt_person_num.setText(mSeatInfo.getPersons());
        edt_person_num.setSelection(edt_person_num.getText().length());//光标设置到最后

    }

    /**
     * 确认修改人数
     */
    public void toChange(View v) {
        String person_num = edt_person_num.getText().toString().trim();
        // An empty count is rejected with a toast. While the seat lookup has not filled mSeatInfo,
        // a tap does nothing.
        if (TextUtils.isEmpty(person_num)) {
            ToastUtil.showToast(this, "已开台座位人数不允许为空");
        } else if (mSeatInfo != null) {
            mPersonNum = person_num;
            final CommonTask commonTask = new CommonTask(this);
            commonTask.changePersons(mSeatInfo.getOrderId(), person_num, "check_change_persons", getString(R.string.change_person), true);
        }

    }

    /**
     * 改变客人数
     */
    @OnEvent(name = "check_change_persons", onBefore = false, ui = true)
    public void handleChangePerson(String response) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(response);
            // optBoolean returns false when "result" is absent, so such replies, like failures,
            // leave the screen open without a message.
            boolean result = jsonObject.optBoolean("result");
            if (result) {
                String msg = jsonObject.optString("msg");
                // The reply can arrive after the screen has closed, so the toast is shown only
                // while the activity is alive.
                if (!isFinishing() && !isDestroyed()) {
                    ToastUtil.showToast(this, "客人数修改成功");
                }
                mSeatInfo.setPersons(mPersonNum);//修改数据
                if (mActivity != null) {
                    mActivity.refreshData();
                }
                finish();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // The static reference is dropped only when the activity is really finishing, not when it
        // is destroyed for recreation.
        if (isFinishing()) {
            mActivity = null;
        }
        super.onDestroy();
    }

    /**
     * 获取桌位信息
     */
    private void checkGetSeatInfo() {
        mCommonTask = new CommonTask(this);
        // An empty seat id sends no request, so the fields stay as laid out.
        if (!StringUtils.isEmpty(seatId)) {
            mCommonTask.searchCheckSeat(seatId, "2", getString(R.string.footer_type_loading), "search_check_seat_byactive", true);
        }
    }

    /**
     * 获取桌位信息的回调
     */
    @OnEvent(name = "search_check_seat_byactive", onBefore = false, ui = true)
    public void handleSearchSeat(String result) {
        OrderSeatInfo orderSeatInfo = FastJsonUtil.model(result, OrderSeatInfo.class);
        if (orderSeatInfo.isResult()) {//获取成功
            List<OrderSeatInfo.DataBean.SeatListBean> seat_list = orderSeatInfo.getData().getSeat_list();
            // Only the first entry of seat_list is used. An empty list leaves the view unchanged
            // without a message, while a failed result shows a toast.
            if (seat_list != null && seat_list.size() > 0) {
                if (mSeatInfo == null) {
                    // The object is created once and reused, so a later reply overwrites its
                    // fields.
                    mSeatInfo = new SeatInfo();
                }
                mSeatInfo.setPersons(seat_list.get(0).getCOrder().getPersons());
                mSeatInfo.setSeatName(seat_list.get(0).getCSeat().getNo());
                mSeatInfo.setC_room_type(seat_list.get(0).getCRoom().getName());
                mSeatInfo.setOrderId(seat_list.get(0).getCOrder().getId());
                mSeatInfo.setSeatId(seat_list.get(0).getCSeat().getId());
                updateView();
            }
        } else {
            ToastUtil.showToast(this, "桌位信息获取为空");
        }
    }
}
