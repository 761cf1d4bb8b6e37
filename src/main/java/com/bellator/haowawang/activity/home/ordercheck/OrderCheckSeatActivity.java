/*
 * Lists the orders waiting for review as seats grouped by seat type. A left-hand list shows the
 * types and a sticky-header list shows the seats. Each onResume fetches the pending list: when
 * BooleanConfig.IS_LAN is set it runs an AsyncTask over HTTP, and otherwise it sends a message
 * tagged with a random task id and takes the reply from the "event_receive_message" event. Both
 * paths end in handleOrderCheckList, which fills the type adapter and flattens all seats into the
 * seat adapter. Tapping a type scrolls the seat list, scrolling moves the type highlight, and
 * choosing a seat with an order opens OrderCheckDetailActivity.
 */
package com.bellator.haowawang.activity.home.ordercheck;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.bellator.haowawang.R;
import com.bellator.haowawang.activity.home.search.SearchActivity;
import com.bellator.haowawang.adapter.ordercheck.OrderSeatAdapter;
import com.bellator.haowawang.adapter.ordercheck.SeatTypeAdapter;
import com.bellator.haowawang.data.BooleanConfig;
import com.bellator.haowawang.data.Config;
import com.bellator.haowawang.data.UrlConfig;
import com.bellator.haowawang.data.ordercheck.OrderCheckListBean;
import com.bellator.haowawang.data.seat.SeatInfo;
import com.bellator.haowawang.listener.OnStickyHeaderChangedListener;
import com.bellator.haowawang.util.CollectionUtils;
import com.bellator.haowawang.util.CommonUtils;
import com.bellator.haowawang.util.DialogUtil;
import com.bellator.haowawang.util.FastJsonUtil;
import com.bellator.haowawang.util.LogUtil;
import com.bellator.haowawang.util.StringUtils;
import com.bellator.haowawang.util.ToastUtil;
import com.bellator.haowawang.util.okhttp3.OkHttpUtilUsage;
import com.bellator.haowawang.view.stickylistheaders.StickyListHeadersListView;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.eventbus.ann.OnEvent;
import net.duohuo.dhroid.ioc.annotation.InjectView;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.util.NetworkUtils;

/**
 * 待审核的座位和菜品
 */
public class OrderCheckSeatActivity extends BaseActivity {

    private String TAG = "OrderCheckSeatActivity";

    @InjectView(id = R.id.ll_seat_select)
    LinearLayout ll_seat_select;

    @InjectView(id = R.id.tv_no_data)
    TextView tv_no_data;


    /**
     * Single-choice list whose checked row follows the section at the top of stickyList; tapping a
     * row scrolls stickyList to that section.
     */
    @InjectView(id = R.id.lv_seat_type)
    ListView lv_seat_type;//座位选择类型

    //用来填充座位列表
    @InjectView(id = R.id.ll_seat_content)
    StickyListHeadersListView stickyList;//座位列表

    private SeatTypeAdapter seatTypeAdapter;

    private OrderSeatAdapter mOrderSeatAdapter;
    /**
     * Index of the last tapped seat type, cleared to 0 once the scroll reaches that section; while
     * it is 0, every sticky header change updates the highlight.
     */
    private int clickPositon;

    private List<OrderCheckListBean.DataBean.SeatListBean> mSeatListBeans;//待审核的订单

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_ordercheck_seatlist;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();

    }

    @Override
    protected void onResume() {
        super.onResume();
        initData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 2 is the search started in onSearch; a result code of 2 carries the chosen
        // seat as "seatInfo", and its order id is forwarded to the detail screen.
        if (2 == requestCode
                && resultCode == 2) {
            SeatInfo seatInfo = (SeatInfo) data
                    .getSerializableExtra("seatInfo");
            startActivityForResult(new Intent(mContext, OrderCheckDetailActivity.class).putExtra("extra_shenhe_orderid", seatInfo.getOrderId()), 20);
        }
    }


    private void initView() {
        //条目被选中的模式
        lv_seat_type.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        seatTypeAdapter = new SeatTypeAdapter(this, lv_seat_type);
        lv_seat_type.setAdapter(seatTypeAdapter);

        mOrderSeatAdapter = new OrderSeatAdapter(this);

        stickyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Seats whose COrder is null have no pending order, so tapping them does nothing.
                OrderCheckListBean.DataBean.SeatListBean.CSeatBean mCSeatBean = (OrderCheckListBean.DataBean.SeatListBean.CSeatBean) mOrderSeatAdapter.getItem(position);
                if (mCSeatBean.getCOrder() != null) {
                    startActivityForResult(new Intent(OrderCheckSeatActivity.this.mContext, OrderCheckDetailActivity.class).putExtra("extra_shenhe_orderid", mCSeatBean.getCOrder().getId()), 20);
                }
            }
        });

        //将stickyListHeaders和listView绑定起来
        stickyList.setAreHeadersSticky(true);
        stickyList.setOnStickyHeaderChangedListener(new OnStickyHeaderChangedListener() {
            @Override
            public void onStickyHeaderChanged(View view, View header, int itemPosition,
                                              long headerId) {
                // The section index is used directly as the row index in lv_seat_type; for
                // example, after a tap on type 3, header changes in sections 0, 1 and 2 fail the
                // check, and section 3 passes it, checks row 3 and resets clickPositon.
                int postion = mOrderSeatAdapter.getSectionForPosition(itemPosition);

                // After a tap on a seat type, the list scrolls past earlier headers on its way
                // down; until the tapped section is reached, only sections at or after it move the
                // highlight, so it does not flicker back to earlier types.
                if (clickPositon <= postion) {
                    clickPositon = 0;
                    lv_seat_type.setItemChecked(postion, true);
                    seatTypeAdapter.notifyDataSetChanged();
                }
            }
        });

        stickyList.setAdapter(mOrderSeatAdapter);


        lv_seat_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LogUtil.d(TAG, "onItemClick:" + position);
                // Set before setSelection so that the header callbacks fired during the scroll are
                // filtered against it.
                clickPositon = position;

                lv_seat_type.setItemChecked(position, true);
                seatTypeAdapter.notifyDataSetChanged();
                // Converts the type index into the position of the first seat of that section.
                stickyList.setSelection(mOrderSeatAdapter.getPositionForSection(position));
            }
        });
    }


    private void initData() {
        getCheckOrderListReal();
    }


    private void getCheckOrderListReal() {
        // Without a network only a toast is shown, and the list keeps what it last displayed.
        if (!NetworkUtils.isNetworkAvailable()) {
            Toast.makeText(this, "网络不可用", Toast.LENGTH_SHORT).show();
        } else {
            if (BooleanConfig.IS_LAN) {
                getCheckOrderListLan();
            } else {
                getCheckOrderListOut();
            }
        }
    }


    private void getCheckOrderListLan() {
        new OrderCheckTask().execute();
    }

    /**
     * 获取审核订单的回调
     *
     * @param result
     */
    private void handleOrderCheckList(String result) {
        // A reply can arrive after the screen has closed; returning avoids updating views that are
        // going away.
        if (isFinishing()) {
            return;
        }
        OrderCheckListBean mOrderCheckListBean = FastJsonUtil.model(result, OrderCheckListBean.class);
        List<OrderCheckListBean.DataBean.SeatListBean> seatLists = mOrderCheckListBean.getData().getSeat_list();


        //快餐模式下不处理座位数据
        if (!BooleanConfig.isFastFood(OrderCheckSeatActivity.this)) {
            seatTypeAdapter.setmSeatListBeans(seatLists);
            seatTypeAdapter.notifyDataSetChanged();
            // Checks the first type by default, but only when at least one type came back.
            if (seatTypeAdapter.getCount() != 0) {
                //默认点击第一个
                lv_seat_type.setItemChecked(0, true);
            }

            List<OrderCheckListBean.DataBean.SeatListBean.CSeatBean> mCSeatBeans = initOrderSeatData(seatLists);
            // When no type has seats, the empty text is shown and the seat adapter keeps its
            // previous data.
            if (CollectionUtils.isEmpty(mCSeatBeans)) {
                ll_seat_select.setVisibility(View.GONE);
                tv_no_data.setVisibility(View.VISIBLE);
            } else {
                ll_seat_select.setVisibility(View.VISIBLE);
                tv_no_data.setVisibility(View.GONE);
                mOrderSeatAdapter.setData(mCSeatBeans);
                mOrderSeatAdapter.notifyDataSetChanged();
            }


        }
    }


    /**
     * 审核订单
     */
    class OrderCheckTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is dismissed in onPostExecute, which skips the dismissal if the activity
            // has already finished.
            DialogUtil.showDialog(mContext, "加载中...");
        }


        @Override
        protected String doInBackground(Void... params) {

            return OkHttpUtilUsage.getOrderCheckList(userinfo.getMaster_id(), "");
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            LogUtil.d(TAG, "OrderCheckTask:" + result);
            if (CommonUtils.isActivityFinished((Activity) mContext)) {
                return;
            }
            DialogUtil.dismissDialog();
            // A null or empty body leaves the list unchanged and shows no message.
            if (StringUtils.isEmpty(result)) {
                return;
            }
            handleOrderCheckList(result);
        }
    }


    private void getCheckOrderListOut() {
        DialogUtil.showDialog(mContext, "加载中...");
        // The random task id ties the reply to this request; handleOrderCheckListOut looks it up
        // in Config.allChannelMap.
        String taskId = UUID.randomUUID().toString();

        // The request is nested as custom_content holding api, param, task_id, platform and
        // action.
        JSONObject msgJson = new JSONObject();
        msgJson.put("api", "/android_app/Order/auditSeatList");
        JSONObject paramJson = new JSONObject();
        paramJson.put("master_id", userinfo.getMaster_id());
        paramJson.put("staff_id", userinfo.getId());
        paramJson.put("keyword", "");
        msgJson.put("param", paramJson);
        msgJson.put("task_id", taskId);
        msgJson.put("platform", "cmember");
        msgJson.put("action", "android.api");
        JSONObject paramsXmpp = new JSONObject();
        paramsXmpp.put("custom_content", msgJson);
        // The reply handler compares the channel URL stored for the task id with this exact
        // string, so the two must stay identical.
        outMessageSend(false, UrlConfig.URL_CHECK_ORDER_LIST + "ordercheck", paramsXmpp.toString(), taskId);

    }

    private List<OrderCheckListBean.DataBean.SeatListBean.CSeatBean> initOrderSeatData(List<OrderCheckListBean.DataBean.SeatListBean> mSeatListBeans) {


        // Flattens rooms into one seat list in input order; for example, room A with seats A1 and
        // A2, room B with none and room C with C1 give A1, A2, C1.
        List<OrderCheckListBean.DataBean.SeatListBean.CSeatBean> mCSeatBeanAll = new ArrayList<OrderCheckListBean.DataBean.SeatListBean.CSeatBean>();
        if (!CollectionUtils.isEmpty(mSeatListBeans)) {
            for (OrderCheckListBean.DataBean.SeatListBean mSeatListBean : mSeatListBeans) {
                OrderCheckListBean.DataBean.SeatListBean.CRoomBean mCRoomBean = mSeatListBean.getCRoom();
                List<OrderCheckListBean.DataBean.SeatListBean.CSeatBean> mCSeatBeans = mSeatListBean.getCSeat();
                if (!CollectionUtils.isEmpty(mCSeatBeans)) {
                    for (OrderCheckListBean.DataBean.SeatListBean.CSeatBean mCSeatBean : mCSeatBeans) {
                        // Writes the room name onto each seat bean in place, so the parsed beans
                        // themselves change.
                        mCSeatBean.setC_room_type_name(mCRoomBean.getName());
                    }
                    mCSeatBeanAll.addAll(mCSeatBeans);
                }
            }
        }
        return mCSeatBeanAll;
    }


    //外网模式处理消息
    @OnEvent(name = "event_receive_message", onBefore = false, ui = true)
    public void handleOrderCheckListOut(Response response) {
        // A response without a task id is treated as an error: the dialog closes and its message
        // is shown.
        if (StringUtils.isEmpty(response.getTaskId())) {
            DialogUtil.dismissDialog();
            ToastUtil.showToast(this, response.getMsg());
            return;
        }
        // Replies for unknown task ids or other URLs are ignored and leave the dialog open.
        if (!Config.allChannelMap.containsKey(response.getTaskId())
                || !(UrlConfig.URL_CHECK_ORDER_LIST + "ordercheck")
                .equals(Config.allChannelMap.get(response.getTaskId()).getUrl()))
            return;
        LogUtil.d(TAG, "handleOrderCheckList:" + response.result);
        DialogUtil.dismissDialog();
        if (response.success) {
            handleOrderCheckList(response.result);
        } else {
            ToastUtil.showToast(this, response.getMsg());
        }
        // Removing the task id makes any later copy of the same reply fail the check above.
        Config.allChannelMap.remove(response.getTaskId());

    }


    /**
     * Opens the search screen with searchType 2 under request code 2, and its result is handled in
     * onActivityResult.
     */
    public void onSearch(View v) {
        Intent intent = new Intent();
        intent.setClass(getApplicationContext(), SearchActivity.class);
        intent.putExtra("searchType", 2);
        startActivityForResult(intent, 2);
    }

}
