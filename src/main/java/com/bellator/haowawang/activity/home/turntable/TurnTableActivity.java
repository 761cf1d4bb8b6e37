/*
 * Moves the goods ordered at the current seat to another open seat. Callers start the screen for a
 * result with the seat, order, display name and remark, and can also pass extra goods; onCreate
 * shows these and asks TurnTableEvent for the seat's goods. setTurnGoodsList fills the list from a
 * TurnGoods result. The tv_table_turnall button copies every listed good into
 * Config.mOrderGoodsIds and requests active seats. showOpenedSeats filters that data and opens
 * TurnDialogFragment. Once a seat is confirmed there, showChangeSeatGoods reads the choice from
 * Config.allCSeatBean, asks for confirmation and sends the move.
 */
package com.bellator.haowawang.activity.home.turntable;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.bellator.haowawang.R;
import com.bellator.haowawang.adapter.turntable.TurnGoodsAdapter;
import com.bellator.haowawang.data.Config;
import com.bellator.haowawang.data.goods.OrderGoodsId;
import com.bellator.haowawang.data.goods.TurnGoods;
import com.bellator.haowawang.data.seat.SeatActiveBean;
import com.bellator.haowawang.data.seat.SeatInfo;
import com.bellator.haowawang.event.turntable.TurnTableEvent;
import com.bellator.haowawang.util.CollectionUtils;
import com.bellator.haowawang.util.FastJsonUtil;
import com.bellator.haowawang.util.LogUtil;
import com.bellator.haowawang.util.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.ioc.annotation.InjectView;

/**
 * 转台
 */

public class TurnTableActivity extends BaseActivity implements View.OnClickListener {

    @InjectView(id = R.id.lv_turngoods_list)
    ListView lv_turngoods_list;
    @InjectView(id = R.id.title_text)
    TextView title_text;
    @InjectView(id = R.id.tv_button_right)
    TextView tv_button_right;
    @InjectView(id = R.id.tv_table_turnall)
    TextView tv_table_turnall;
    @InjectView(id = R.id.empty_view)
    LinearLayout empty_view;
    @InjectView(id = R.id.rv_tablename)
    RelativeLayout rv_tablename;
    @InjectView(id = R.id.tv_tablename)
    TextView tv_tablename;
    @InjectView(id = R.id.tv_empty_seat)
    TextView tv_empty_seat;
    @InjectView(id = R.id.tv_order_mark)
    TextView tv_order_mark;

    private String seat_id;
    private String order_id;
    private String order_mark;
    private String seat_name;
    private TurnTableEvent mTurnTableEvent;
    private String tag = "TurnTableActivity";

    private TurnGoodsAdapter adapter;
    private Dialog seatDialog;
    private List<OrderGoodsId> mOrderGoodsIdsBack;

    /**
     * Starts the screen for a result with request code 32. The display name joins the room type
     * and seat name with no separator, so room type "A" and seat "5" give "A5".
     */
    public static void toTurnTableActivity(Activity context, SeatInfo seatInfo) {
        context.startActivityForResult(new Intent(context, TurnTableActivity.class)
                .putExtra("extra_seat_id", seatInfo.getSeatId())
                .putExtra("extra_order_id", seatInfo.getOrderId())
                .putExtra("extra_order_seatname", seatInfo.getC_room_type() + seatInfo.getSeatName())
                .putExtra("extra_order_mark", seatInfo.getOrderMark()), 32
        );
    }

    /**
     * Same as above, and also passes a list of goods that the tv_table_turnall action appends
     * after the listed goods.
     */
    public static void toTurnTableActivity(Activity context, SeatInfo seatInfo, ArrayList<OrderGoodsId> backOrderGoodsIds) {
        context.startActivityForResult(new Intent(context, TurnTableActivity.class)
                        .putExtra("extra_seat_id", seatInfo.getSeatId())
                        .putExtra("extra_order_id", seatInfo.getOrderId())
                        .putExtra("extra_order_seatname", seatInfo.getC_room_type() + seatInfo.getSeatName())
                        .putExtra("extra_order_mark", seatInfo.getOrderMark())
                        .putExtra("extra_back_goods", backOrderGoodsIds)
                , 32
        );
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_turn_table;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mTurnTableEvent = new TurnTableEvent(this);

        seat_id = getIntent().getStringExtra("extra_seat_id");
        order_id = getIntent().getStringExtra("extra_order_id");
        seat_name = getIntent().getStringExtra("extra_order_seatname");
        order_mark = getIntent().getStringExtra("extra_order_mark");

        // This is null when the screen was started through the first launcher, which the
        // tv_table_turnall branch handles with CollectionUtils.isEmpty.
        mOrderGoodsIdsBack = (List<OrderGoodsId>) getIntent().getSerializableExtra("extra_back_goods");

        title_text.setText(R.string.title_zhuantai);
        tv_button_right.setText(R.string.text_edit);

        tv_tablename.setText(seat_name);
        tv_order_mark.setText("备注:" + order_mark);

        adapter = new TurnGoodsAdapter(this);

        tv_table_turnall.setOnClickListener(this);
        tv_button_right.setOnClickListener(this);


        lv_turngoods_list.setAdapter(adapter);

        // Requests this seat's goods for this order through the event object.
        mTurnTableEvent.getTurnTableGoods(seat_id, order_id);
    }

    /**
     * Returns the first non-null value in the map's iteration order, or null when the map is empty
     * or every value is null. For example, entries a→null and b→X visited in that order give X. A
     * HashMap defines no iteration order.
     */
    public static <K, V> V getFirstOrNull(Map<K, V> map) {
        V obj = null;
        for (Map.Entry<K, V> entry : map.entrySet()) {
            obj = entry.getValue();
            if (obj != null) {
                break;
            }
        }
        return obj;
    }

    /**
     * 显示换台菜
     */
    public void showChangeSeatGoods() {
        // After a seat tap, Config.allCSeatBean holds a single entry, a room-to-seat map that in
        // turn holds one pair. The dialog calls this only when the map is not empty, so both
        // iterators have an element.
        HashMap<SeatActiveBean.DataBean.SeatListBean.CRoomBean, SeatActiveBean.DataBean.SeatListBean.CSeatBean> firstMap = getFirstOrNull(Config.allCSeatBean);
        SeatActiveBean.DataBean.SeatListBean.CRoomBean mCRoomBean = firstMap.keySet().iterator().next();
        final SeatActiveBean.DataBean.SeatListBean.CSeatBean mCSeatBean = firstMap.values().iterator().next();
        // The goods ids stored by the tv_table_turnall action are serialized now, so the request
        // sent after confirmation uses this snapshot.
        final String order_goods_id = FastJsonUtil.toJsonString(Config.mOrderGoodsIds);
        LogUtil.e(tag, "order_goods_id:" + order_goods_id);
        // Clearing here makes the dialog's confirm check fail until a new seat is tapped. The room
        // and seat needed later are already held in locals.
        Config.allCSeatBean.clear();
        AlertView sureAlertView = new AlertView("提示", "确认将【" + seat_name + "】菜品转至【" +
                mCRoomBean.getName()
                + mCSeatBean.getNo() + "】？", "取消", new String[]{"确定"}, null, mContext,
                AlertView.Style.Alert, new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                // Position 0 sends the move of the serialized goods from the current seat to the
                // chosen seat's id. Other positions do nothing, and the selection stays cleared
                // either way.
                if (position == 0) {
                    mTurnTableEvent.changeTurnTableGoods(seat_id, mCSeatBean.getId(), order_goods_id);
                }
            }
        }).setCancelable(true);
        sureAlertView.show();
    }

    /**
     * Passes the room list as a Serializable argument. The cast holds because showOpenedSeats
     * builds an ArrayList.
     */
    private void showSeatGridView(List<SeatActiveBean.DataBean.SeatListBean> mSeatListBeansShow) {
        TurnDialogFragment mTurnDialogFragment = new TurnDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("seat_list", (Serializable) mSeatListBeansShow);
        mTurnDialogFragment.setArguments(bundle);
        mTurnDialogFragment.show(getSupportFragmentManager(), "fragment_bottom_dialog");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_button_right:
                // Toggles edit mode: while editing, the tv_table_turnall button is hidden and the
                // right button reads 完成, and leaving edit mode restores both. notifyDataSetChanged
                // redraws the rows for the new mode.
                if (adapter.isShowEditLayout()) {
                    tv_table_turnall.setVisibility(View.VISIBLE);
                    tv_button_right.setText("编辑");
                    adapter.setShowEditLayout(false);
                } else {
                    tv_table_turnall.setVisibility(View.GONE);
                    tv_button_right.setText("完成");
                    adapter.setShowEditLayout(true);
                }
                adapter.notifyDataSetChanged();
                break;
            case R.id.tv_table_turnall:
                // Rebuilds the shared goods list from scratch, so ids from an earlier attempt are
                // not sent again.
                Config.mOrderGoodsIds.clear();

                List<TurnGoods.DataBean.GoodsBean> mGoodsBeans = adapter.getMmTurnGoodsList();
                List<OrderGoodsId> mOrderGoodsIds = new ArrayList<>();
                for (TurnGoods.DataBean.GoodsBean mGoodsBean : mGoodsBeans) {
                    OrderGoodsId mOrderGoodsId = new OrderGoodsId();
                    mOrderGoodsId.setId(mGoodsBean.getId());
                    mOrderGoodsId.setNum((int) mGoodsBean.getNumber());
                    mOrderGoodsIds.add(mOrderGoodsId);
                }
                Config.mOrderGoodsIds.addAll(mOrderGoodsIds);

                // Goods passed in through the second launcher are appended after the listed goods.
                if (!CollectionUtils.isEmpty(mOrderGoodsIdsBack)) {
                    Config.mOrderGoodsIds.addAll(mOrderGoodsIdsBack);
                }
                // Requests the active seat list. showOpenedSeats turns active-seat data into the
                // seat dialog.
                mTurnTableEvent.getSeatsByActive("2");
                break;
        }
    }

    /**
     * A result with null data changes nothing. Otherwise the adapter receives the goods list even
     * when it is empty, so old rows disappear together with the switch to the empty view.
     */
    public void setTurnGoodsList(TurnGoods mTurnGoods) {
        TurnGoods.DataBean mData = mTurnGoods.getData();
        if (mData != null) {
            List<TurnGoods.DataBean.GoodsBean> mGoodsBeans = mData.getGoods();
            if (CollectionUtils.isEmpty(mGoodsBeans)) {
                rv_tablename.setVisibility(View.GONE);
                tv_order_mark.setVisibility(View.GONE);
                empty_view.setVisibility(View.VISIBLE);
                tv_button_right.setVisibility(View.GONE);
                tv_empty_seat.setText(seat_name);
            } else {
                for (TurnGoods.DataBean.GoodsBean mGoodsBean : mGoodsBeans) {
                    // Copies each loaded quantity, narrowed to int, into max_number, so the
                    // adapter keeps the loaded amount alongside the current number.
                    mGoodsBean.setMax_number((int) mGoodsBean.getNumber());
                }
                tv_order_mark.setVisibility(View.VISIBLE);
                tv_button_right.setVisibility(View.VISIBLE);
                rv_tablename.setVisibility(View.VISIBLE);
                empty_view.setVisibility(View.GONE);
            }
            adapter.setMmTurnGoodsList(mGoodsBeans);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Keeps only rooms that still have a seat other than the current one, removing the current
     * seat from each room's list in place. For example, room A with [current, s2] becomes [s2] and
     * is kept, while room B with only [current] becomes empty and is dropped. Rooms with null or
     * empty seat lists are skipped, and the dialog opens even if no room is left.
     */
    public void showOpenedSeats(SeatActiveBean activeBean) {
        List<SeatActiveBean.DataBean.SeatListBean> mSeatListBeansShow = new ArrayList<>();

        SeatActiveBean.DataBean mData = activeBean.getData();
        if (mData != null) {
            List<SeatActiveBean.DataBean.SeatListBean> mSeatListBeans = mData.getSeat_list();
            LogUtil.d(tag, "mSeatListBeans:" + mSeatListBeans.size());
            for (SeatActiveBean.DataBean.SeatListBean mSeatListBean : mSeatListBeans) {
                mSeatListBean.getCRoom();
                List<SeatActiveBean.DataBean.SeatListBean.CSeatBean> mCSeatBeans = mSeatListBean.getCSeat();
                if (!CollectionUtils.isEmpty(mCSeatBeans)) {
                    for (Iterator<SeatActiveBean.DataBean.SeatListBean.CSeatBean> it = mCSeatBeans.iterator(); it.hasNext(); ) {
                        SeatActiveBean.DataBean.SeatListBean.CSeatBean mCSeatBean = it.next();
                        // The id match ignores case. Removing through the iterator avoids a
                        // ConcurrentModificationException during the loop.
                        if (seat_id.equalsIgnoreCase(mCSeatBean.getId())) {
                            it.remove();
                        }
                    }
                    if (!mCSeatBeans.isEmpty()) {
                        mSeatListBeansShow.add(mSeatListBean);
                    }
                }
            }
            LogUtil.d(tag, "mSeatListBeansShow:" + mSeatListBeansShow.size());
            showSeatGridView(mSeatListBeansShow);
        } else {
            // Without data, only a toast is shown and no dialog opens.
            ToastUtil.showToast(TurnTableActivity.this, R.string.data_null);
        }
    }

    /**
     * Reloads the goods with the same seat and order ids that onCreate used.
     */
    public void refreashData() {
        mTurnTableEvent.getTurnTableGoods(seat_id, order_id);
    }
}
