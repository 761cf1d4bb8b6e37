/*
 * Runs the cash payment step for a pending snack order passed in under the "order_put_info" extra.
 * initView parses the order's goods JSON and shows the total from getMonetary, and a text watcher
 * cleans up the received amount as it is typed and shows the change. The confirm button checks
 * that the amount covers the total. It then submits the order through checkoutEvent when there is
 * no snack_order_id yet, or checks out the existing order with the received amount. finishActivity
 * deletes the stored order record and closes this screen together with any tracked ElMenActivity
 * and SnackCheckOutActivity.
 */
package com.bellator.haowawang.activity.home.snack;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bellator.haowawang.R;
import com.bellator.haowawang.activity.home.el_men.ElMenActivity;
import com.bellator.haowawang.data.goods.GoodsAttrInfo;
import com.bellator.haowawang.data.goods.GoodsInfo;
import com.bellator.haowawang.data.goods.GoodsOrderInfo;
import com.bellator.haowawang.data.snack.OrderPutInfo;
import com.bellator.haowawang.event.snack.SnackChByCashEvent;
import com.bellator.haowawang.util.CommonUtils;
import com.bellator.haowawang.util.FastJsonUtil;
import com.bellator.haowawang.util.StringUtils;

import java.math.BigDecimal;
import java.util.List;

import net.duohuo.dhroid.activity.ActivityTack;
import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.db.DhDB;
import net.duohuo.dhroid.ioc.annotation.Inject;
import net.duohuo.dhroid.ioc.annotation.InjectView;

/**
 * Description：现金付款
 */
public class SnackChByCashActivity extends BaseActivity {


    /**
     * Cash received as typed; the watcher keeps it to at most two decimals with no leading zeros.
     */
    @InjectView(id = R.id.edt_bycash_gathering)
    EditText edt_gathering;
    @InjectView(id = R.id.tv_bycash_monetary)
    TextView tv_monetary;
    @InjectView(id = R.id.tv_bycash_change)
    TextView tv_change;
    @Inject
    DhDB db;

    /**
     * Order total rounded to two places, set once in initView and compared against every received
     * amount.
     */
    private BigDecimal monetary;
    /**
     * Last parsed received amount, updated by the watcher on each numeric edit and again on
     * confirm; checkOutSnackOrder sends its double value.
     */
    private BigDecimal gatherNmu;

    /**
     * Unrounded total as a double, reset and rewritten on each getMonetary call.
     */
    private double money;
    private OrderPutInfo mOrderPutInfo;
    private List<GoodsOrderInfo> mGoodsOrderInfos;
    private SnackChByCashEvent checkoutEvent;

    /**
     * Empty means the order has not been submitted yet, so confirm submits instead of checking
     * out.
     */
    private String snack_order_id;

    /**
     * Starts with request code 0 and passes the order as a serializable extra; initView reads it
     * back with the same key.
     */
    public static void toChByCashActivity(Activity context, OrderPutInfo mOrderPutInfo) {
        Intent intent = new Intent(context, SnackChByCashActivity.class);
        intent.putExtra("order_put_info", mOrderPutInfo);
        context.startActivityForResult(intent, 0);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_checkout_bycash;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {

        checkoutEvent = new SnackChByCashEvent(this);
        mOrderPutInfo = (OrderPutInfo) this.getIntent().getSerializableExtra("order_put_info");
        snack_order_id = mOrderPutInfo.getSnack_order_id();
        String goods_json = mOrderPutInfo.getGoods_list_json();
        mGoodsOrderInfos = FastJsonUtil.list(goods_json, GoodsOrderInfo.class);
        // Must follow the JSON parse, because getMonetary iterates mGoodsOrderInfos.
        monetary = getMonetary();
        tv_monetary.setText(monetary + "");
        edt_gathering.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Cuts anything past two decimals, so "12.345" becomes "12.34" with the cursor at
                // the end; setText fires the watcher again on the shortened text.
                if (s.toString().contains(".")) {
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0,
                                s.toString().indexOf(".") + 3);
                        edt_gathering.setText(s);
                        edt_gathering.setSelection(s.length());
                    }
                }
                // A lone "." becomes "0." with the cursor placed after the dot at index 2.
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    edt_gathering.setText(s);
                    edt_gathering.setSelection(2);
                }

                // A leading zero followed by anything but a dot, such as "05", is cut back to "0",
                // so only "0" or "0." may start a number.
                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        edt_gathering.setText(s.subSequence(0, 1));
                        edt_gathering.setSelection(1);
                        return;
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty input shows zero change; gatherNmu keeps its previous value.
                if (TextUtils.isEmpty(s.toString())) {
                    tv_change.setText("0.00");
                } else {
                    // Text that is not a decimal number leaves both the change display and
                    // gatherNmu unchanged.
                    if (CommonUtils.isNumberDecimal(s.toString().trim())) {
                        gatherNmu = new BigDecimal(s.toString().trim());
                        // A short payment shows 0.00 rather than negative change, for example 10
                        // against 12.50.
                        if (gatherNmu.subtract(monetary).doubleValue() < 0) {
                            tv_change.setText("0.00");
                        } else {
                            // Rounded half up. For example, receiving 20 against a total of 12.50 shows 7.50.
                            BigDecimal bd = gatherNmu.subtract(monetary).setScale(2, BigDecimal.ROUND_HALF_UP);
                            tv_change.setText(bd + "");
                        }
                    }
                }
            }
        });


    }

    /**
     * 提交订单
     */
    public void submitSnackOrder(String serial, String seat_id, String order_mark) {
        // The arguments are passed on in the order mark, seat, serial, not in this method's own
        // parameter order.
        checkoutEvent.submitSnackOrder(mGoodsOrderInfos, order_mark, seat_id, serial);
    }

    /**
     * 结账订单
     */
    public void checkOutSnackOrder(String orderId) {
        // The received amount is sent as a double, converted from the BigDecimal parsed on
        // confirm.
        checkoutEvent.checkOutByCash(orderId, gatherNmu.doubleValue());
    }

    /**
     * Reacts only to the confirm button. With is_auto_sn "0" a new order is submitted with its
     * serial and an empty seat, with "1" with an empty serial and its seat id, and any other value
     * does nothing. An existing order id is checked out in both cases.
     */
    public void onClick(View v) {
        if (v.getId() == R.id.btn_bycash_sure) {
            // Parses the field again here instead of relying on the watcher's last value.
            if (CommonUtils.isNumberDecimal(edt_gathering.getText().toString().trim())) {
                gatherNmu = new BigDecimal(edt_gathering.getText().toString().trim());
                if (gatherNmu.subtract(monetary).doubleValue() < 0) {
                    // Rejects an amount below the total; an equal amount is accepted.
                    Toast.makeText(this, "支付金额必须大于等于总金额", Toast.LENGTH_SHORT).show();
                } else {
                    if ("0".equals(userinfo.getIs_auto_sn())) {
                        if (StringUtils.isEmpty(snack_order_id)) {
                            submitSnackOrder(mOrderPutInfo.getSnack_serial(), "", mOrderPutInfo.getOrder_mark());
                        } else {
                            checkOutSnackOrder(snack_order_id);
                        }
                    } else if ("1".equals(userinfo.getIs_auto_sn())) {
                        if (StringUtils.isEmpty(snack_order_id)) {
                            submitSnackOrder("", mOrderPutInfo.getSnack_seat_id(), mOrderPutInfo.getOrder_mark());
                        } else {
                            checkOutSnackOrder(snack_order_id);
                        }
                    }
                }
            } else {
                Toast.makeText(this, "请输入收款金额", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases checkoutEvent once the activity is torn down.
        checkoutEvent.onDestory();
    }

    /**
     * Adds up weight, or num for other goods, times the attribute price when an attribute is set,
     * else the sell price. Entries without GoodsInfo are skipped, and an empty list gives 0.00.
     * For example, 0.5 weight at 12.00 plus 2 at 3.50 gives 13.00. The sum is kept as a decimal,
     * rounded half-up to two places at the end.
     */
    public BigDecimal getMonetary() {
        // Reset so that repeated calls do not accumulate.
        money = 0;
        BigDecimal sum = BigDecimal.ZERO;
        for (GoodsOrderInfo mGoodsOrderInfo : mGoodsOrderInfos) {
            GoodsInfo mGoodsInfo = mGoodsOrderInfo.getGoodsInfo();
            GoodsAttrInfo mGoodsAttrInfo = mGoodsOrderInfo.getAttrInfo();
            if (mGoodsInfo != null) {
                String goods_type = mGoodsInfo.getGoods_type();
                if ("is_weight".equalsIgnoreCase(goods_type)) {
                    if (mGoodsAttrInfo != null) {
                        sum = sum.add(BigDecimal.valueOf(mGoodsOrderInfo.getWeight()).multiply(BigDecimal.valueOf(mGoodsAttrInfo.getPrice())));
                    } else {
                        sum = sum.add(BigDecimal.valueOf(mGoodsOrderInfo.getWeight()).multiply(BigDecimal.valueOf(mGoodsInfo.getSell_price())));
                    }
                } else {
                    if (mGoodsAttrInfo != null) {
                        sum = sum.add(BigDecimal.valueOf(mGoodsOrderInfo.getNum()).multiply(BigDecimal.valueOf(mGoodsAttrInfo.getPrice())));
                    } else {
                        sum = sum.add(BigDecimal.valueOf(mGoodsOrderInfo.getNum()).multiply(BigDecimal.valueOf(mGoodsInfo.getSell_price())));
                    }
                }
            }
        }
        // Keeps the unrounded sum; only the returned value is rounded.
        money = sum.doubleValue();
        return sum.setScale(2, BigDecimal.ROUND_HALF_UP);
    }

    /**
     * Deletes the local record of this order, then finishes this screen and any open ElMenActivity
     * and SnackCheckOutActivity that ActivityTack still tracks, skipping those it returns as null.
     */
    public void finishActivity() {
        db.delete(mOrderPutInfo);
        finish();
        Activity mElMenActivity = ActivityTack.getInstanse().getActivityByClass(ElMenActivity.class);
        Activity mSnackCheckOutActivity = ActivityTack.getInstanse().getActivityByClass(SnackCheckOutActivity.class);
        if (mElMenActivity != null) {
            mElMenActivity.finish();
        }
        if (mSnackCheckOutActivity != null) {
            mSnackCheckOutActivity.finish();
        }
    }
}
