/*
 * Shows the dishes of one seat's order so they can be checked off. onCreate reads the seat id,
 * order id, seat display name and order mark from the launching intent, fills the header, and
 * attaches an adapter that is given the order id. It then asks TurnTableEvent for the seat's
 * goods. setCrossGoodsList renders a goods response into the list and switches between the list
 * and an empty view. The two refresh methods repeat the same request with the stored ids.
 */
package com.bellator.haowawang.activity.home.crossfood;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellator.haowawang.R;
import com.bellator.haowawang.adapter.turntable.CrossFoodAdapter;
import com.bellator.haowawang.data.goods.TurnGoods;
import com.bellator.haowawang.data.seat.SeatInfo;
import com.bellator.haowawang.event.turntable.TurnTableEvent;
import com.bellator.haowawang.util.CollectionUtils;

import java.util.List;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.ioc.annotation.InjectView;

public class CrossFoodActivity extends BaseActivity {

    private String tag = CrossFoodActivity.class.getSimpleName();
    @InjectView(id = R.id.title_text)
    TextView title_text;
    @InjectView(id = R.id.tv_button_right)
    TextView tv_button_right;
    @InjectView(id = R.id.empty_view)
    LinearLayout empty_view;
    @InjectView(id = R.id.tv_empty_seat)
    TextView tv_empty_seat;
    @InjectView(id = R.id.tv_goods_total)
    TextView tv_goods_total;
    @InjectView(id = R.id.tv_tablename)
    TextView tv_tablename;
    @InjectView(id = R.id.tv_order_mark)
    TextView tv_order_mark;
    @InjectView(id = R.id.lv_cross_list)
    ListView lv_cross_list;
    @InjectView(id = R.id.rv_tablename)
    RelativeLayout rv_tablename;

    private String seat_id;
    private String order_id;
    private String seat_name;
    private String order_mark;

    private CrossFoodAdapter adapter;

    private TurnTableEvent mTurnTableEvent;

    /**
     * Puts four string extras under the keys that onCreate reads back. The display name is the
     * room type followed directly by the seat name. The activity is started for a result with
     * request code 31, so the caller's onActivityResult can tell this return apart.
     */
    public static void toCrossFoodActivity(Activity context, SeatInfo seatInfo){
        context.startActivityForResult(new Intent(context, CrossFoodActivity.class)
                .putExtra("extra_seat_id",seatInfo.getSeatId())
                .putExtra("extra_order_id",seatInfo.getOrderId())
                .putExtra("extra_order_seatname",seatInfo.getC_room_type() + seatInfo.getSeatName())
                .putExtra("extra_order_mark", seatInfo.getOrderMark())
        ,31);
    }


    @Override
    protected int getLayoutResId() {
        return R.layout.activity_cross_food;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created before the request at the end of onCreate, which depends on it.
        mTurnTableEvent = new TurnTableEvent(this);

        seat_id = getIntent().getStringExtra("extra_seat_id");
        order_id = getIntent().getStringExtra("extra_order_id");
        seat_name = getIntent().getStringExtra("extra_order_seatname");
        order_mark = getIntent().getStringExtra("extra_order_mark");
        title_text.setText("划菜");

        tv_tablename.setText(seat_name);
        tv_order_mark.setText("备注:" + order_mark);

        adapter = new CrossFoodAdapter(this);
        // The adapter gets the order id before any goods are given to it.
        adapter.setOrder_id(order_id);
        lv_cross_list.setAdapter(adapter);

        mTurnTableEvent.getTurnTableGoods(seat_id, order_id);
    }

    public void setCrossGoodsList(TurnGoods mTurnGoods) {
        TurnGoods.DataBean data = mTurnGoods.getData();
        // A response without data leaves the current list and view visibility as they were.
        if (data != null) {
            List<TurnGoods.DataBean.GoodsBean> mGoodsBeans = data.getGoods();
            // The total counts list entries, not portions: two entries of 3 portions each show 2.
            tv_goods_total.setText("总计:" + mGoodsBeans.size() + "份");
            adapter.setmCrossGoodsList(mGoodsBeans);
            adapter.notifyDataSetChanged();

            // Every response sets all four views, so one refresh that returns goods fully undoes
            // an earlier empty state.
            if (CollectionUtils.isEmpty(mGoodsBeans)) {
                rv_tablename.setVisibility(View.GONE);
                empty_view.setVisibility(View.VISIBLE);
                tv_empty_seat.setText(seat_name);
                tv_order_mark.setVisibility(View.GONE);
            } else {
                tv_order_mark.setVisibility(View.VISIBLE);
                rv_tablename.setVisibility(View.VISIBLE);
                empty_view.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 刷新划菜列表
     */
    public void refreshCrossList() {
        mTurnTableEvent.getTurnTableGoods(seat_id,order_id);
    }

    /**
     * 修改重量后刷新数据
     * @param result
     */
    public void handleUpdateCheckWeight(String result) {
        // The result string is not read; the goods are simply fetched again for the same seat and
        // order.
        mTurnTableEvent.getTurnTableGoods(seat_id, order_id);
    }
}
