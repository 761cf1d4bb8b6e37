/*
 * Shows an order's goods for a seat in one of two modes, chosen by whether the intent carries a
 * serialized ElmenData. With it, the list is drawn read-only from that data and the bottom action
 * bar is hidden. Without it, the "current bill" mode wires checkout, add, remove and more actions
 * and requests the order detail through CommonTask. The reply arrives at the home_checkout_detail
 * handler, which renders it and then requests the seat's goods for the give_back_goods handler.
 * That handler rebuilds backOrderGoodsIds for the more dialog. mSeatInfo is built from the extras,
 * updated from server data, and passed to the other activities.
 */
package com.bellator.haowawang.activity.home.el_men;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bellator.haowawang.R;
import com.bellator.haowawang.activity.home.checkout.CheckOutActivity;
import com.bellator.haowawang.activity.home.remove_goods.RGoodListActivity;
import com.bellator.haowawang.adapter.el_men.CheckAddAdapter;
import com.bellator.haowawang.data.BaseBean;
import com.bellator.haowawang.data.BooleanConfig;
import com.bellator.haowawang.data.goods.BackGoodsBean;
import com.bellator.haowawang.data.goods.OrderGoodsId;
import com.bellator.haowawang.data.seat.SeatInfo;
import com.bellator.haowawang.data.seat.SeatTypeInfo;
import com.bellator.haowawang.data.task.ElmenData;
import com.bellator.haowawang.task.CommonTask;
import com.bellator.haowawang.util.CollectionUtils;
import com.bellator.haowawang.util.DialogPlusUtil;
import com.bellator.haowawang.util.FastJsonUtil;
import com.bellator.haowawang.util.LogUtil;
import com.bellator.haowawang.util.PreferenceUtils;
import com.bellator.haowawang.util.RolePrivilegeUtil;
import com.bellator.haowawang.util.StringUtils;
import com.bellator.haowawang.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.eventbus.ann.OnEvent;
import net.duohuo.dhroid.ioc.annotation.InjectView;

public class CheckAddActivity extends BaseActivity{

    @InjectView(id = R.id.lv_checkadd_list)
    ListView lv_checkadd_list;

    @InjectView(id = R.id.liner_more)
   LinearLayout liner_more;
    @InjectView(id = R.id.liner_remove_goods)
   LinearLayout liner_remove_goods;
    @InjectView(id = R.id.liner_add_goods)
   LinearLayout liner_add_goods;
    @InjectView(id = R.id.liner_checkout)
   LinearLayout liner_checkout;

    @InjectView(id = R.id.title_text)
    TextView title_text;

    @InjectView(id = R.id.tv_tablename)
    TextView tv_tablename;

    @InjectView(id = R.id.tv_goods_total)
    TextView tv_goods_total;

    @InjectView(id = R.id.tv_order_mark)
    TextView tv_order_mark;
    @InjectView(id = R.id.empty_view)
    LinearLayout empty_view;
    @InjectView(id = R.id.tv_empty_seat)
    TextView tv_empty_seat;
    @InjectView(id = R.id.rv_tablename)
    RelativeLayout rv_tablename;
    @InjectView(id = R.id.scroll_list)
    ScrollView scroll_list;
    @InjectView(id = R.id.liner_bottom)
    LinearLayout liner_bottom;
    @InjectView(id = R.id.line)
    View line;


    private String tag = CheckAddActivity.class.getSimpleName();
    private String seat_name;
    private String order_mark;
    private String persons;
    private String room_name;
    private String seat_id;
    private String order_id;

    private ElmenData mElmenData;
    private CheckAddAdapter mCheckAddAdapter;
    private SeatInfo mSeatInfo;
    private CommonTask mCommonTask;

    private ElmenData.DataBean data;
    /**
     * Rebuilt by handleGiveBackGoods and handed to the more dialog. It stays empty until the first
     * give_back_goods reply arrives.
     */
    private ArrayList<OrderGoodsId> backOrderGoodsIds = new ArrayList<>();

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_check_add;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // The extras are read once here, but initView runs on every onResume. In bill mode this
        // means the detail is fetched again each time the user returns, for example from adding
        // goods or checking out.
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        initView();
    }

    private void initData(){
        Intent intent = getIntent();
        seat_name = intent.getStringExtra("extra_order_seatname");
        order_mark = intent.getStringExtra("extra_order_mark");
        persons = intent.getStringExtra("extra_order_persons");
        room_name = intent.getStringExtra("extra_order_roomname");
        seat_id = intent.getStringExtra("extra_order_seatid");
        order_id = intent.getStringExtra("extra_order_orderid");
        // Null when the caller passes no list; initView uses this to choose the mode.
        mElmenData = (ElmenData) intent.getSerializableExtra("extra_checkadd_list");

        mCommonTask = new CommonTask(this);

        // The room name fills both the seat type and the room type. This SeatInfo is what the
        // checkout, add, remove and more actions receive.
        mSeatInfo = new SeatInfo();
        mSeatInfo.setSeatId(seat_id);
        mSeatInfo.setOrderId(order_id);
        SeatTypeInfo mSeatTypeInfo = new SeatTypeInfo();
        mSeatTypeInfo.setSeatType(room_name);
        mSeatInfo.setSeatTypeInfo(mSeatTypeInfo);
        mSeatInfo.setSeatName(seat_name);
        mSeatInfo.setC_room_type(room_name);
        mSeatInfo.setPersons(persons);
        mSeatInfo.setOrderMark(order_mark);
    }

    public void getCheckOutData(){
        // The reply is delivered under the event name home_checkout_detail and handled by
        // handleCheckOutDetail.
        mCommonTask.getCheckOutDetail(seat_id,order_id,"one","home_checkout_detail",false);
    }

    //退菜的id值
    public void getBackGoodsData(){
        // The reply is delivered under the event name give_back_goods and handled by
        // handleGiveBackGoods.
        mCommonTask.getBackGiveGoodsData("give_back_goods", "", false, "SUB", seat_id);
    }

    private void initView(){
        tv_tablename.setText(seat_name);
        // A null or empty mark shows only the label.
        tv_order_mark.setText("备注:" + (StringUtils.isEmpty(order_mark) ? "" : order_mark));

        if (mElmenData == null){
            showNewPage();
        } else {
            // In read-only mode nothing is fetched and the action buttons stay hidden.
            liner_bottom.setVisibility(View.GONE);
            title_text.setText("已点");
            LogUtil.d(tag,"旧首页");
            showPageData(mElmenData);
        }
    }

    /**
     * 新加点菜页面
     */
    private void showNewPage() {
        title_text.setText("当前账单");
        LogUtil.d(tag,"新首页");
        liner_checkout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Admin accounts are stopped before any privilege check, here and in the add and
                // remove actions.
                if (BooleanConfig.isAdmin(mContext)){
                    ToastUtil.showToast(mContext,R.string.order_admin_tip1);
                } else {
                    if (RolePrivilegeUtil.hasPrivilege(mContext,"jzsy")) {
                        CheckOutActivity.toCheckOutActivity((Activity)mContext,mSeatInfo);
                    } else {
                        ToastUtil.showToast(mContext,R.string.no_permission);
                    }
                }
            }
        });

        liner_add_goods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BooleanConfig.isAdmin(mContext)){
                    ToastUtil.showToast(mContext,R.string.order_admin_tip1);
                } else {
                    ElMenActivity.toElMenActivity((Activity) mContext, mSeatInfo);
                }
            }
        });

        liner_remove_goods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BooleanConfig.isAdmin(mContext)){
                    ToastUtil.showToast(mContext,R.string.order_admin_tip1);
                } else {
                    // Either of the two privileges is enough to open the remove-goods screen.
                    if (RolePrivilegeUtil.hasPrivilege(mContext,"zs") || RolePrivilegeUtil.hasPrivilege(mContext,"tc")){
                        RGoodListActivity.toRGoodListActivity((Activity) mContext, mSeatInfo);
                    } else {
                        ToastUtil.showToast(mContext,R.string.no_permission);
                    }
                }

            }
        });

        liner_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The more action has no admin check. It passes whatever ids are in
                // backOrderGoodsIds at the moment of the click.
                DialogPlusUtil.showCheckBillDialog(mContext, userinfo, mSeatInfo, backOrderGoodsIds);
            }
        });

        getCheckOutData();
    }

    /**
     * 展示页面数据
     * @param elmenData
     */
    private void showPageData(ElmenData elmenData){
        List<ElmenData.DataBean> dataList = elmenData.getData();
        if (!CollectionUtils.isEmpty(dataList)) {
            // Only the first data entry is used. Its seat and order ids replace those from the
            // intent, so later actions use the server's ids.
            data = dataList.get(0);

            mSeatInfo.setSeatId(data.getSeat_id());
            mSeatInfo.setOrderId(data.getOrder_id());

            List<ElmenData.DataBean.OrderGoodsBean> mOrderGoodsBeans = data.getOrder_goods();
            if (!CollectionUtils.isEmpty(mOrderGoodsBeans)){
                hideEmptyView();

                // Unlike a count of entries, this shows summed quantities: entries of 2 and 3
                // portions show 5.
                tv_goods_total.setText("总计:" + getTotalNum(mOrderGoodsBeans) + "份");

                // A fresh adapter is created on every render with goods. handleReviseWeightEvent
                // later refreshes this same adapter.
                mCheckAddAdapter = new CheckAddAdapter(this);
                mCheckAddAdapter.setOrder_id(data.getOrder_id());

                mCheckAddAdapter.setmOrderGoodsBeans(mOrderGoodsBeans);
                lv_checkadd_list.setAdapter(mCheckAddAdapter);
            } else {
                showEmptyView();
            }
        } else {
            showEmptyView();
        }
    }

    /**
     * Toggles the same four views as hideEmptyView, in the opposite direction.
     */
    private void showEmptyView() {
        tv_empty_seat.setText(seat_name);

        empty_view.setVisibility(View.VISIBLE);
        rv_tablename.setVisibility(View.GONE);
        line.setVisibility(View.GONE);
        scroll_list.setVisibility(View.GONE);
    }

    private void hideEmptyView() {
        empty_view.setVisibility(View.GONE);
        rv_tablename.setVisibility(View.VISIBLE);
        line.setVisibility(View.VISIBLE);
        scroll_list.setVisibility(View.VISIBLE);
    }

    /**
     * 计算总份量
     * @param mOrderGoodsBeans
     * @return
     */
    private int getTotalNum(List<ElmenData.DataBean.OrderGoodsBean> mOrderGoodsBeans) {
        int totalNum = 0;
        for (ElmenData.DataBean.OrderGoodsBean mOrderGoodsBean : mOrderGoodsBeans){
            // If goods_num has a fraction, the cast drops it for each entry before summing: 1.5
            // and 2 give 1 + 2 = 3.
            int goodNum = (int) mOrderGoodsBean.getCOrderGood().getGoods_num();
            totalNum += goodNum;
        }
        return totalNum;
    }

    /**
     * 修改重量后需要更改适配器的值
     * @param result
     */
    @OnEvent(name = "revise_weight", onBefore = false, ui = true)
    public void handleReviseWeightEvent(String result){
        LogUtil.e(tag,"handleReviseWeightEvent:" + result);
        // Only redraws the adapter's current items; no data is fetched again.
        mCheckAddAdapter.notifyDataSetChanged();
    }

    /**
     * 获取checkout数据
     * @param result
     */
    @OnEvent(name = "home_checkout_detail", onBefore = false, ui = true)
    public void handleCheckOutDetail(String result){
        LogUtil.d(tag,"handleCheckOutDetail:" + result);
        mProgressLoading.dismiss();

        ElmenData mElmenData = FastJsonUtil.model(result, ElmenData.class);

        // The page is redrawn first, and only then are the return ids requested. So each detail
        // load is followed by one give_back_goods refresh.
        showPageData(mElmenData);
        getBackGoodsData();
    }

    /**
     * 推送订单
     * @param result
     */
    @OnEvent(name = "check_push_goods", onBefore = false, ui = true)
    public void handlePushGoods(String result){
        LogUtil.d(tag,"handlePushGoods:" + result);

        BaseBean bean = FastJsonUtil.model(result, BaseBean.class);
        ToastUtil.showToast(mContext,bean.getMsg());

        long current = System.currentTimeMillis();
        // The push time is stored under a key that includes the master id, so each master keeps
        // its own timestamp.
        PreferenceUtils.setSettingLong(mContext,"push_goods_time" + userinfo.getMaster_id(), current);
    }

    @OnEvent(name = "give_back_goods", onBefore = false, ui = true)
    public void handleGiveBackGoods(String result){
        LogUtil.d(tag,"handleGiveBackGoods:" + result);
        // Cleared before parsing, so ids from an earlier reply never remain. A reply with no data
        // leaves the list empty.
        backOrderGoodsIds.clear();
        BackGoodsBean mBackGoodsBean = FastJsonUtil.model(result,BackGoodsBean.class);
        List<BackGoodsBean.DataBean> mBackGoodsDatas = mBackGoodsBean.getData();
        if (!CollectionUtils.isEmpty(mBackGoodsDatas)) {
            BackGoodsBean.DataBean data = mBackGoodsDatas.get(0);
            List<BackGoodsBean.DataBean.OrderGoodsBean> mOrderGoodsBeans = data.getOrder_goods();

            for (BackGoodsBean.DataBean.OrderGoodsBean bean : mOrderGoodsBeans){
                OrderGoodsId mOrderGoodsId = new OrderGoodsId();
                mOrderGoodsId.setId(bean.getCOrderGood().getId());
                // The quantity is cast to int in the same way as in getTotalNum.
                mOrderGoodsId.setNum((int) bean.getCOrderGood().getGoods_num());
                backOrderGoodsIds.add(mOrderGoodsId);
            }
        }
    }

}
