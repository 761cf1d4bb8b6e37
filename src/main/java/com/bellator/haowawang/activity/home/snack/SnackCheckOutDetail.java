/*
 * Shows the goods of a pending order. onCreate reads the OrderPutInfo under "order_put_info",
 * parses its goods JSON, fills the list through SnackCheckOutAdapter and shows the number of
 * entries. Both launchers finish the calling activity, and the continue button simply closes this
 * screen.
 */
package com.bellator.haowawang.activity.home.snack;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.bellator.haowawang.R;
import com.bellator.haowawang.adapter.snack.SnackCheckOutAdapter;
import com.bellator.haowawang.data.goods.GoodsOrderInfo;
import com.bellator.haowawang.data.snack.OrderPutInfo;
import com.bellator.haowawang.util.FastJsonUtil;

import java.util.List;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.ioc.annotation.InjectView;
import net.duohuo.dhroid.net.Response;

/**
 * Description：套餐快餐结账页面
 */
public class SnackCheckOutDetail extends BaseActivity {
    @InjectView(id = R.id.check_goods_list)
    ListView check_goods_list;

    @InjectView(id = R.id.continue_order, click = "OnClickContinue")
    Button continue_order;
    @InjectView(id = R.id.goods_list_num)
    TextView goods_list_num;
    private SnackCheckOutAdapter mSnackCheckOutAdapter;
    private List<GoodsOrderInfo> mGoodsOrderInfos;
    private OrderPutInfo mOrderPutInfo;

    /**
     * Uses request code 0 and finishes the caller, so that screen leaves the back stack.
     */
    public static void toSnackCheckOutDetail(Activity context, OrderPutInfo mOrderPutInfo) {
        Intent intent = new Intent(context, SnackCheckOutDetail.class);
        intent.putExtra("order_put_info", mOrderPutInfo);
        context.startActivityForResult(intent, 0);
        context.finish();
    }

    /**
     * Puts the response under "response" with request code 1; onCreate reads only the
     * "order_put_info" extra.
     */
    public static void toSnackCheckOutDetail(Activity context, Response response) {
        Intent intent = new Intent(context, SnackCheckOutDetail.class);
        intent.putExtra("response", response);
        context.startActivityForResult(intent, 1);
        context.finish();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.snack_check_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mOrderPutInfo = (OrderPutInfo) this.getIntent().getSerializableExtra("order_put_info");
        String goods_json = mOrderPutInfo.getGoods_list_json();
        mGoodsOrderInfos = FastJsonUtil.list(goods_json, GoodsOrderInfo.class);
        mSnackCheckOutAdapter = new SnackCheckOutAdapter(SnackCheckOutDetail.this, mGoodsOrderInfos);
        check_goods_list.setAdapter(mSnackCheckOutAdapter);
        // Counts list entries, not the summed quantities of goods.
        goods_list_num.setText(mGoodsOrderInfos.size()+"");
    }

    /**
     * Bound through the click attribute of the injected button; it only closes the screen.
     */
    public void OnClickContinue(View view) {
        finish();
    }

}
