/*
 * Lists the pending orders stored locally for the current merchant user from the last 24 hours,
 * newest first, with their count. Tapping a row marks it, shows the action panel and stores it in
 * mOrderPutInfo. The panel actions all use that order: add returns it with result code 11, check
 * out opens SnackCheckOutActivity, and invalid asks for confirmation before deleting it and
 * reloading the list. Back returns RESULT_CANCELED.
 */
package com.bellator.haowawang.activity.home.snack;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bellator.haowawang.OrderApplication;
import com.bellator.haowawang.R;
import com.bellator.haowawang.adapter.snack.SnackOrderPutAdapter;
import com.bellator.haowawang.data.snack.OrderPutInfo;
import com.bellator.haowawang.util.LogUtil;
import com.bellator.haowawang.view.dialog.ToastDialog;

import java.util.List;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.db.DhDB;
import net.duohuo.dhroid.ioc.annotation.Inject;
import net.duohuo.dhroid.ioc.annotation.InjectView;

/**
 * 取餐界面
 */
public class SnackOrderGetActivity extends BaseActivity {
    @InjectView(id = R.id.ll_orderget_way)
    LinearLayout ll_orderget_way;

    @InjectView(id = R.id.order_put_list)
    ListView order_put_list;
    @InjectView(id = R.id.order_put_num)
    TextView order_put_num;

    @Inject
    DhDB db;

    @InjectView(id = R.id.tv_checkout, click = "onClickCheckOut")
    TextView tv_checkout;

    @InjectView(id = R.id.tv_add, click = "onClickAdd")
    TextView tv_add;
    @InjectView(id = R.id.tv_invalid, click = "onClickInValid")
    TextView tv_invalid;
    @InjectView(click = "onClickBack", id = R.id.back)
    TextView back;


    private SnackOrderPutAdapter mSnackOrderPutAdapter;
    private List<OrderPutInfo> mOrderPutInfos;
    /**
     * Order picked by the last row tap; the add, check out and delete actions all act on it.
     */
    private OrderPutInfo mOrderPutInfo;
    private String tag = "OrderGetActivity";


    public static void toOrderGetActivity(Activity context) {
        Intent intent = new Intent(context, SnackOrderGetActivity.class);
        // Request code 28 identifies this screen's result to the caller.
        context.startActivityForResult(intent, 28);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_order_get;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cutoff is now minus 24 * 3600 * 1000 = 86,400,000 ms, which fits in an int before it
        // is widened for the long subtraction.
        mOrderPutInfos = db.queryList(OrderPutInfo.class, "merchant_user=? and order_put_time>? order by order_put_time desc", ((OrderApplication) getApplication()).getMerchantUserId(), System.currentTimeMillis() - 24 * 3600 * 1000);
        order_put_num.setText("共计" + mOrderPutInfos.size() + "单");
        mSnackOrderPutAdapter = new SnackOrderPutAdapter(this, order_put_list);
        mSnackOrderPutAdapter.setData(mOrderPutInfos);
        // Added as a non-selectable footer before setAdapter. It counts in parent.getCount(), so
        // the last position is always the footer.
        TextView footer = (TextView) TextView.inflate(SnackOrderGetActivity.this, R.layout.orderput_list_footer, null);
        order_put_list.addFooterView(footer, null, false);
        order_put_list.setAdapter(mSnackOrderPutAdapter);
        // Single choice lets onClickInValid read the tapped row through getCheckedItemPosition.
        order_put_list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        order_put_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LogUtil.d(tag, "position:" + position);
                // Ignores taps on the footer; with 3 orders getCount is 4 and position 3 is
                // skipped.
                if (position != parent.getCount() - 1) {
                    mSnackOrderPutAdapter.setRefreshItemChecked(true);
                    mSnackOrderPutAdapter.notifyDataSetChanged();
                    ll_orderget_way.setVisibility(View.VISIBLE);
                    // Bounds check, so only positions backed by an order update the selection.
                    if (position < mOrderPutInfos.size()) {
                        mOrderPutInfo = mOrderPutInfos.get(position);
                    }
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void onClickBack(View view) {
        // RESULT_CANCELED tells the caller that nothing was chosen.
        setResult(RESULT_CANCELED);
        finish();
    }

    public void onClickInValid(View view) {
        // The label reads "座号" plus the name for seat orders and "牌号" plus the name otherwise,
        // taken from the checked row.
        showConfirmDialog("order_type_seat".equals(mOrderPutInfos.get(order_put_list.getCheckedItemPosition()).getType()) ? "座号" + mOrderPutInfos.get(order_put_list.getCheckedItemPosition()).getName() : "牌号" + mOrderPutInfos.get(order_put_list.getCheckedItemPosition()).getName());
    }

    public void onClickAdd(View view) {
        Intent intent = new Intent();
        intent.putExtra("order_put_info", mOrderPutInfo);
        // Result code 11 carries the selected order back to the caller under "order_put_info".
        setResult(11, intent);
        finish();
    }

    /**
     * 回到结账中，传值
     */
    public void onClickCheckOut(View view) {
        // Passes the selected order on and closes the list, so returning goes to the screen that
        // opened it.
        SnackCheckOutActivity.toCheckOutActivity(this, mOrderPutInfo, true);
        finish();
    }

    /**
     * Deletes only when tv_sure is tapped, and the dialog is dismissed either way. After the
     * delete, the list is reloaded with the same 24-hour query, the choice is cleared and the
     * panel is hidden until another row is picked.
     */
    private void showConfirmDialog(String name) {
        final ToastDialog dialog = new ToastDialog(this);
        dialog.show();
        dialog.setTextMsg("你确定删除" + name + "吗?");
        dialog.setDialogListener(new ToastDialog.onDialogListener() {
            @Override
            public void onDialog(View v) {
                dialog.dismiss();
                if (v.getId() == R.id.tv_sure) {
                    db.delete(mOrderPutInfo);
                    mOrderPutInfos = db.queryList(OrderPutInfo.class, "merchant_user=? and order_put_time>? order by order_put_time desc", ((OrderApplication) getApplication()).getMerchantUserId(), System.currentTimeMillis() - 24 * 3600 * 1000);
                    order_put_num.setText("共计" + mOrderPutInfos.size() + "单");
                    mSnackOrderPutAdapter.setData(mOrderPutInfos);
                    mSnackOrderPutAdapter.setRefreshItemChecked(false);
                    order_put_list.clearChoices();
                    mSnackOrderPutAdapter.notifyDataSetChanged();
                    ll_orderget_way.setVisibility(View.GONE);
                }
            }
        });
    }


}
