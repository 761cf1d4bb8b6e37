/*
 * Confirms opening a seat. It shows the seat name and guest count passed in by
 * toOpenSeatSureActivity, then checks the entered count and the "zwkd" privilege. It then asks
 * CommonTask to open the seat, either normally or from a reservation, depending on the open-seat
 * type extra. Both requests use the event name "sure_openseat", which the @OnEvent annotation on
 * handleSureOpenSeat also names for the JSON reply. On success the screen may first open the
 * ordering screen for the new order, then finishes and closes any ReserveActivity that
 * ActivityTack still tracks.
 */
package com.bellator.haowawang.activity.home.seatorder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bellator.haowawang.R;
import com.bellator.haowawang.activity.home.el_men.ElMenActivity;
import com.bellator.haowawang.activity.home.reserve.ReserveActivity;
import com.bellator.haowawang.data.BooleanConfig;
import com.bellator.haowawang.data.seat.SeatInfo;
import com.bellator.haowawang.data.seatorder.OpenSeatResult;
import com.bellator.haowawang.task.CommonTask;
import com.bellator.haowawang.util.FastJsonUtil;
import com.bellator.haowawang.util.LogUtil;
import com.bellator.haowawang.util.RolePrivilegeUtil;
import com.bellator.haowawang.util.StringUtils;
import com.bellator.haowawang.util.ToastUtil;

import net.duohuo.dhroid.activity.ActivityTack;
import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.eventbus.ann.OnEvent;
import net.duohuo.dhroid.ioc.annotation.InjectView;

public class OpenSeatSureActivity extends BaseActivity {

    private String tag = OpenSeatSureActivity.class.getSimpleName();

    private String seat_id;
    private String seat_name;
    private String person_num;
    private String number;
    private String order_mark;
    //普通开台，还是预定开台
    private String open_seat_type;
    private String open_seat_opreation;

    @InjectView(id = R.id.edt_person_num)
    EditText edt_person_num;
    @InjectView(id = R.id.edt_open_seat_remark)
    EditText edt_open_seat_remark;
    @InjectView(id = R.id.btn_open_seat_sure)
    Button btn_open_seat_sure;
    @InjectView(id = R.id.liner_openseat_rd)
    LinearLayout liner_openseat_rd;

    @InjectView(id = R.id.rd_openseat)
    RadioGroup rd_openseat;

    private CommonTask mCommonTask;
    private String reserve_id;

    @InjectView(id = R.id.login_title)
    TextView login_title;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_openseat_sure;
    }

    /**
     * Starts this screen for a result with request code 29. The extra keys, including the spelling
     * "extra_oepn_seat_type", must match those read in initData. open_seat_type is compared
     * against "open_seat_normal" and "open_seat_reserve".
     */
    public static void toOpenSeatSureActivity(Activity context, SeatInfo mSeatInfo, String open_seat_type) {
        context.startActivityForResult(new Intent(context, OpenSeatSureActivity.class)
                .putExtra("extra_seat_id", mSeatInfo.getSeatId())
                .putExtra("extra_order_seatname", mSeatInfo.getSeatName())
                .putExtra("extra_oepn_seat_type", open_seat_type)
                .putExtra("extra_order_persons", mSeatInfo.getPersons())
                .putExtra("extra_reserve_id", mSeatInfo.getReservation_id())
                , 29);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initData();
        initView();

    }

    private void initData() {
        Intent intent = getIntent();
        seat_id = intent.getStringExtra("extra_seat_id");
        reserve_id = intent.getStringExtra("extra_reserve_id");
        open_seat_type = intent.getStringExtra("extra_oepn_seat_type");
        seat_name = intent.getStringExtra("extra_order_seatname");
        person_num = intent.getStringExtra("extra_order_persons");

        mCommonTask = new CommonTask(this);
    }


    private void initView() {
        login_title.setText(seat_name + "\u5f00\u53f0");
        edt_person_num.setText(person_num);
        // The open-then-order choice is shown only when the cache option is on. handleSureOpenSeat
        // still reads the group's checked id while the group is hidden.
        if (BooleanConfig.isGoodSeatCacheSupport(mContext)) {
            liner_openseat_rd.setVisibility(View.VISIBLE);
        }

        // The listener only logs; the checked option is read when the reply arrives.
        rd_openseat.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                LogUtil.d(tag, "checkedId:" + checkedId);
            }
        });
        btn_open_seat_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                number = edt_person_num.getText().toString();
                order_mark = edt_open_seat_remark.getText().toString();

                // Rejects a count that is empty, non-numeric, too large for an int, zero or
                // negative. For example "0", "-2", "abc" and "99999999999" all show the toast,
                // while "4" goes on.
                boolean invalidNumber;
                try {
                    invalidNumber = StringUtils.isEmpty(number) || Integer.parseInt(number) <= 0;
                } catch (NumberFormatException e) {
                    invalidNumber = true;
                }
                if (invalidNumber) {
                    ToastUtil.showToast(mContext, R.string.input_person_zero);
                    return;
                }

                //检测是否有操作权限
                if (!RolePrivilegeUtil.hasPrivilege(mContext, "zwkd")) {
                    ToastUtil.showToast(mContext, R.string.no_permission);
                    return;
                }

                // Type matching ignores case. Any other type value means no request is sent, even
                // after both checks pass.
                if ("open_seat_normal".equalsIgnoreCase(open_seat_type)) {
                    mCommonTask.sureOpenSeat(seat_id, number, order_mark,
                            "sure_openseat", getString(R.string.sure_openseat), true);

                } else if ("open_seat_reserve".equalsIgnoreCase(open_seat_type)) {
                    // The reserve flag is reset before the request. This path sends reserve_id, an
                    // empty string and the worker number.
                    BooleanConfig.IS_RESERVE = false;
                    mCommonTask.reserveOpenSeat(reserve_id,"",
                            userinfo.getWorker_num(),
                            "sure_openseat", mContext.getString(R.string.reserve_openseat), true);
                }
            }
        });
    }

    @OnEvent(name = "sure_openseat", onBefore = false, ui = true)
    public void handleSureOpenSeat(String result) {
        LogUtil.d(tag, "handleSureOpenSeat:" + result);
        OpenSeatResult mOpenSeatResult = FastJsonUtil.model(result, OpenSeatResult.class);
        // A false result keeps this screen open and shows the server's message.
        if (!mOpenSeatResult.isResult()) {
            ToastUtil.showToast(mContext, mOpenSeatResult.getMsg());
            return;
        }
        ToastUtil.showToast(mContext, R.string.open_seat_ok);
        // With the add-goods option checked, a SeatInfo is built from this screen's seat, the
        // returned order id (when data is present) and the remark. The ordering screen is opened
        // with it before this screen finishes.
        if (rd_openseat.getCheckedRadioButtonId() == R.id.rd_add_goods) {
            OpenSeatResult.DataBean data = mOpenSeatResult.getData();
            SeatInfo mSeatInfo = new SeatInfo();
            mSeatInfo.setSeatId(seat_id);
            mSeatInfo.setSeatName(seat_name);
            if (data != null) {
                mSeatInfo.setOrderId(data.getOrder_id());
            }
            mSeatInfo.setOrderMark(edt_open_seat_remark.getText().toString());
            ElMenActivity.toElMenActivity((Activity) mContext, mSeatInfo);
        }

        finish();
        // ActivityTack looks up a tracked ReserveActivity by class; null means none is open, so
        // nothing more is closed.
        Activity mReserveActivity = ActivityTack.getInstanse().getActivityByClass(ReserveActivity.class);
        if (mReserveActivity != null) {
            mReserveActivity.finish();
        }
    }
}
