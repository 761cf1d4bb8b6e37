/*
 * Shows the cart of selected goods as a list with a remark box in the footer, running totals and a
 * submit button. Normal mode flattens the grouped selections and sends them through
 * ShopCartEvent.submitOrder. Fast-food mode first runs checkFastHasWeightZero. It then asks for a
 * table or a serial number, depending on the is_auto_sn flag of userinfo. It saves the held order
 * to DhDB, opens SnackCheckOutActivity and finishes with result 17. The back button returns the
 * remark with result 13. The static BooleanConfig.showReminderStatus flag is toggled from the
 * title bar and reset in onDestroy.
 */
package com.bellator.haowawang.activity.home.el_men;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bellator.haowawang.OrderApplication;
import com.bellator.haowawang.R;
import com.bellator.haowawang.activity.home.snack.SnackCheckOutActivity;
import com.bellator.haowawang.adapter.el_men.ShopCartAdapter;
import com.bellator.haowawang.data.BooleanConfig;
import com.bellator.haowawang.data.Config;
import com.bellator.haowawang.data.goods.GoodsOrderInfo;
import com.bellator.haowawang.data.seat.SeatList;
import com.bellator.haowawang.data.snack.OrderPutInfo;
import com.bellator.haowawang.event.el_men.ElMenEvents;
import com.bellator.haowawang.event.el_men.ShopCartEvent;
import com.bellator.haowawang.util.CollectionUtils;
import com.bellator.haowawang.util.DialogPlusUtil;
import com.bellator.haowawang.util.FastJsonUtil;
import com.bellator.haowawang.util.PopUtil;
import com.bellator.haowawang.util.StringUtils;
import com.bellator.haowawang.util.ToastUtil;
import com.bellator.haowawang.view.CustomListView;

import java.util.ArrayList;
import java.util.List;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.db.DhDB;
import net.duohuo.dhroid.ioc.annotation.Inject;
import net.duohuo.dhroid.ioc.annotation.InjectView;
import net.duohuo.dhroid.net.Response;

public class ShopCartActivity extends BaseActivity implements View.OnClickListener {
    @InjectView(id = R.id.lv_shopcart_list)
    CustomListView lv_shopcart_list;
    private ShopCartAdapter mShopCartAdapter;
    /**
     * Footer view that holds the order remark EditText; it is added to the list so the remark
     * scrolls below the last row.
     */
    private View footer;
    @InjectView(id = R.id.tv_cart_num)
    TextView tv_cart_num;
    @InjectView(id = R.id.tv_cart_prices)
    TextView tv_cart_prices;
    @InjectView(id = R.id.tv_submit_order)
    TextView tv_submit_order;
    @InjectView(id = R.id.tv_title_right)
    TextView tv_title_right; // 下单状态
    private ShopCartEvent mShopCartEvent;
    /**
     * Selections grouped as a list of lists, taken from ElMenEvents; submitOrder flattens this
     * same field.
     */
    private List<List<GoodsOrderInfo>> goodsSelectedList;
    EditText edt_order_remark;
    @InjectView(id = R.id.title_back)
    TextView title_back;
    private String orderId;
    private String seatId;
    private String orderMark;
    private OrderApplication application;
    /**
     * Reusable buffer for the flattened selections, cleared at the start of every submit.
     */
    private List<GoodsOrderInfo> orderSelecteds = new ArrayList<GoodsOrderInfo>();
    private Context mContext;
    @Inject
    DhDB db;
    /**
     * Held-order record passed in under "order_put_info"; null means a new hold. An existing
     * record is reused when held again, and the field is reset to null once checkout is launched.
     */
    private OrderPutInfo mOrderPutInfo;
    private String TAG = "ShopCartActivity";

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_shopcart;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        application = (OrderApplication) getApplication();
        seatId = getIntent().getStringExtra("seatId");
        orderMark = getIntent().getStringExtra("orderMark");
        mOrderPutInfo = (OrderPutInfo) getIntent().getSerializableExtra("order_put_info");
        mShopCartEvent = new ShopCartEvent(this);
        goodsSelectedList = ElMenEvents.getcOrderLists();
        orderId = getIntent().getStringExtra("orderId");

        footer = View.inflate(this, R.layout.list_footer_edit, null);
        edt_order_remark = (EditText) footer.findViewById(R.id.edt_order_remark);
        // The remark is prefilled from the "orderMark" extra before the watcher is attached, so
        // the prefill itself is not copied into Config.order_mark.
        edt_order_remark.setText(orderMark);
        edt_order_remark.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit mirrors the full remark text into the static Config.order_mark.
                Config.order_mark = s.toString();
            }
        });
        mShopCartAdapter = new ShopCartAdapter(this);
        mShopCartAdapter.setGoodsOrderInfoList(goodsSelectedList);
        lv_shopcart_list.addFooterView(footer);
        lv_shopcart_list.setAdapter(mShopCartAdapter);

        // Totals come from ElMenEvents, not from the adapter; refreshButtomData repeats these two
        // lines.
        tv_cart_num.setText("" +  ElMenEvents.getShopCartGoodsNum());
        tv_cart_prices.setText( "￥" +  ElMenEvents.getShopCartGoodsPrice());
        title_back.setOnClickListener(this);
        tv_submit_order.setOnClickListener(this);

        // In fast-food mode the button becomes checkout and the remark box is hidden, so
        // submitting there never reads the remark.
        if ( BooleanConfig.isFastFood(mContext)) {
            tv_submit_order.setText("结账");
            edt_order_remark.setVisibility(View.GONE);
        }
        // The order-status toggle appears only when windows mode and order-state support are both
        // on and fast-food mode is off.
        if (BooleanConfig.isWindows(mContext)&& !BooleanConfig.isFastFood(mContext)&& BooleanConfig.isOrderStateSupport(mContext)) {
            tv_title_right.setVisibility(View.VISIBLE);
            tv_title_right.setText("下单状态");
            tv_title_right.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The button label doubles as the toggle state. While it reads "下单状态", a click
                    // switches it to "编辑数量" and sets showReminderStatus to true; the next click
                    // reverses both. notifyDataSetChanged then redraws the rows.
                    if ("下单状态".equals(tv_title_right.getText())) {
                        tv_title_right.setText("编辑数量");
                        BooleanConfig.showReminderStatus = true;
                    } else {
                        tv_title_right.setText("下单状态");
                        BooleanConfig.showReminderStatus = false;
                    }
                    mShopCartAdapter.notifyDataSetChanged();
                }
            });
        }

    }

    /**
     * Recomputes the count and price shown at the bottom from ElMenEvents so the bar can be
     * updated after the cart changes.
     */
    public void refreshButtomData() {
        tv_cart_num.setText("" +  ElMenEvents.getShopCartGoodsNum());
        tv_cart_prices.setText( "￥" +  ElMenEvents.getShopCartGoodsPrice());
    }
    
    /**
     * 提交订单
     */
    public void submitOrder() {
        // Clearing first keeps repeated taps from sending the same items twice.
        orderSelecteds.clear();
        if (CollectionUtils.isEmpty(goodsSelectedList)) {
            Toast.makeText(this, "请选择菜品", Toast.LENGTH_SHORT).show();
            return;
        } else {
            // Flattens the groups in order; for example [[A,B],[C]] becomes [A,B,C].
            for (List<GoodsOrderInfo> mGoodsOrderInfos : goodsSelectedList) {
                orderSelecteds.addAll(mGoodsOrderInfos);
            }
            // The remark is read from the EditText at submit time, not from Config.order_mark.
            mShopCartEvent.submitOrder(orderId, orderSelecteds, seatId,
                    edt_order_remark.getEditableText().toString());
        }
    }

    /**
     * Hands the current remark back under "snack_order_mark" with result code 13. It does not
     * finish the activity; the title_back branch of onClick does that right after.
     */
    public void reviseSnackGoodsInfo() {
        Intent data = new Intent();
        data.putExtra("snack_order_mark", edt_order_remark
            .getEditableText()
            .toString());
        setResult(13, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_submit_order:
                if (BooleanConfig.isFastFood(mContext)) {
                    // When the weight check reports true, only a toast is shown and nothing is
                    // held or submitted.
                    if(checkFastHasWeightZero()){
                        ToastUtil.showToast(mContext, R.string.sumit_weightzero_goods);
                    }else{
                        checkPopWhich();
                    }
                } else {
                    submitOrder();
                }
                break;
            case R.id.title_back:
                reviseSnackGoodsInfo();
                finish();
                break;
            default:
                break;
        }
    }

    public void checkPopWhich() {
        // "1" fetches seats through the event, "0" goes the serial-number route, and any other
        // value does nothing.
        if ("1".equals(userinfo.getIs_auto_sn())) {
            mShopCartEvent.getFastFoodSeats();
        } else if ("0".equals(userinfo.getIs_auto_sn())) {
            // A held order passed in already has a name, so that name is reused as the serial
            // instead of fetching a new one.
            if (mOrderPutInfo == null) {
                // 查看队列里是否有挂单号码
                mShopCartEvent.getFastFoodSerial();
            } else {
                showPopSerialData(mOrderPutInfo.getName());
            }
        }
    }

    public void showPopSerialData(String serial) {
        // Only a serial that StringUtils.isNumeric accepts opens the popup; otherwise a format
        // toast is shown.
        if (StringUtils.isNumeric(serial)) {
            PopUtil.showPopWindowMark(mContext, tv_submit_order, serial,
                new PopUtil.PopCallBack() {

                    @Override
                    public void popTextBack(String seatName) {
                        if (StringUtils.isEmpty(seatName)) {
                            Toast.makeText(mContext, "请选择牌号", Toast.LENGTH_SHORT).show();
                        } else {
                            try {
                                // The order is saved before checkout opens. If saving throws, a
                                // failure toast is shown and the method returns, so the activity
                                // stays open and the result is not set.
                                saveMarkOrderInfo(seatName);
                            } catch (Exception e) {
                                Toast.makeText(mContext, "挂单失败", Toast.LENGTH_SHORT).show();
                                e.printStackTrace();
                                return;
                            }
                            // The held record is passed to checkout, then the field is cleared.
                            // Result 17 is set before finishing.
                            SnackCheckOutActivity.toCheckOutActivity(
                                ShopCartActivity.this,
                                ShopCartActivity.this.mOrderPutInfo, false);
                            mOrderPutInfo = null;
                            setResult(17);
                            finish();
                        }
                    }
                });
        } else {
            ToastUtil.showToast(mContext, "牌号格式不正确");
        }
    }

    public void showPopSeatData(Response response) {
        // Parses the raw response into SeatList and passes its seat list, with the current held
        // order, to the seat dialog.
        SeatList mSeatList = FastJsonUtil.model(response.result, SeatList.class);
        DialogPlusUtil.showPopSeatData(mContext, mSeatList.getData()
            .getSeat_list(), mOrderPutInfo, new PopUtil.PopCallBack() {

            @Override
            public void popTextBack(String seatName) {
                if (StringUtils.isEmpty(seatName)) {
                    Toast.makeText(mContext, "请选择桌号", Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        // The seat id is read from the static Config.snack_seat_id, not from this
                        // activity's seatId field.
                        saveSeatOrderInfo(seatName, Config.snack_seat_id);
                    } catch (Exception e) {
                        Toast.makeText(mContext, "挂单失败", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                        return;
                    }
                    SnackCheckOutActivity.toCheckOutActivity(ShopCartActivity.this,
                        ShopCartActivity.this.mOrderPutInfo, false);
                    mOrderPutInfo = null;
                    setResult(17);
                    finish();
                }
            }
        });
    }

    /**
     * Fills a new or existing OrderPutInfo as a seat hold. It sets the name, type
     * "order_type_seat", the current time in milliseconds, the seat id from Config, the merchant
     * user and the goods from ElMenEvents.getOrderList() as JSON, then saves it via db.save.
     */
    public void saveSeatOrderInfo(String seatName, String seatId) {
        if (mOrderPutInfo == null) {
            mOrderPutInfo = new OrderPutInfo();
        }
        mOrderPutInfo.setName(seatName);
        mOrderPutInfo.setType("order_type_seat");
        mOrderPutInfo.setOrder_put_time(System.currentTimeMillis());
        mOrderPutInfo.setSnack_seat_id(Config.snack_seat_id);
        String merchant_userid = application.getMerchantUserId();
        mOrderPutInfo.setMerchant_user(merchant_userid);
        mOrderPutInfo.setGoods_list_json(FastJsonUtil.toJsonString(ElMenEvents.getOrderList()));
        db.save(mOrderPutInfo);
    }

    /**
     * Same as saveSeatOrderInfo but with type "order_type_mark", and the given name also stored as
     * the snack serial.
     */
    public void saveMarkOrderInfo(String name) {
        if (mOrderPutInfo == null) {
            mOrderPutInfo = new OrderPutInfo();
        }
        mOrderPutInfo.setName(name);
        mOrderPutInfo.setType("order_type_mark");
        mOrderPutInfo.setOrder_put_time(System.currentTimeMillis());
        mOrderPutInfo.setSnack_serial(name);
        String merchant_userid = application.getMerchantUserId();
        mOrderPutInfo.setMerchant_user(merchant_userid);
        mOrderPutInfo.setGoods_list_json(FastJsonUtil.toJsonString(ElMenEvents.getOrderList()));
        db.save(mOrderPutInfo);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets the static flag so the next cart screen starts in quantity-editing mode.
        BooleanConfig.showReminderStatus = false;

    }

}
