/*
 * Lists the user's withdrawal records in a list with sticky headers, loaded by one OkHttp request.
 * The request is sent with "1" and "2147483647" (Integer.MAX_VALUE) and goes to the staff or
 * merchant method depending on whether the "extra_withdraw_type" extra is "1". OkHttp calls
 * recordListsCall on its own thread, which moves parsing and UI work onto the main thread. Tapping
 * a row opens WithDrawRecordDetail with request code 6, and any returning result reloads the whole
 * list.
 */
package com.bellator.haowawang.activity.home.withdraw;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.bellator.haowawang.R;
import com.bellator.haowawang.adapter.withdraw.WithDrawAdapter;
import com.bellator.haowawang.data.withdraw.DepositList;
import com.bellator.haowawang.util.DialogUtil;
import com.bellator.haowawang.util.FastJsonUtil;
import com.bellator.haowawang.util.LogUtil;
import com.bellator.haowawang.util.ToastUtil;
import com.bellator.haowawang.util.okhttp3.OkHttpUtilRed;
import com.bellator.haowawang.view.stickylistheaders.StickyListHeadersListView;

import java.io.IOException;
import java.util.List;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.ioc.annotation.InjectView;
import net.duohuo.dhroid.util.NetworkUtils;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class WithDrawRecordActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private Context context;

    @InjectView(id = R.id.ll_withdraw_list)
    StickyListHeadersListView stickyList;
    @InjectView(id = R.id.empty_withdraw)
    TextView empty_withdraw;

    /**
     * Replaced by a new adapter on every successful load; onItemClick reads rows from whichever
     * adapter is current.
     */
    private WithDrawAdapter mWithDrawAdapter;
    private String tag = "WithDrawRecordActivity";
    /**
     * Read from the intent in initView, then passed on to the detail screen so it calls the same
     * controller.
     */
    private String withdraw_type;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Runs the same load as onCreate for every request code and result code, so changes made
        // on the detail or confirm screens appear on return.
        super.onActivityResult(requestCode, resultCode, data);

        if (!NetworkUtils.isNetworkAvailable()) {

            ToastUtil.showToast(context, R.string.tip_nonet);
        } else {

            // The dialog is dismissed by either callback path, on success or on failure.
            DialogUtil.showDialog(context, "加载中...");

            if ("1".equalsIgnoreCase(withdraw_type)) {

                OkHttpUtilRed.getWithdrawRecordLists(context, "liquidation.HXEStaffCashController.getCashList", "1", "2147483647",
                        recordListsCall);
            } else {
                OkHttpUtilRed.getWithdrawRecordLists(context, "liquidation.HXEMerchantCashController.getCashList", "1", "2147483647",
                        recordListsCall);
            }
        }

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_withdraw_record;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set before initView and the load because the toasts, dialogs and adapter built in
        // callbacks all use this field.
        context = this;
        // initView must run before the branch below, since it is where withdraw_type is read.
        initView();

        if (!NetworkUtils.isNetworkAvailable()) {

            ToastUtil.showToast(context, R.string.tip_nonet);
        } else {

            DialogUtil.showDialog(context, "加载中...");

            if ("1".equalsIgnoreCase(withdraw_type)) {

                OkHttpUtilRed.getWithdrawRecordLists(context, "liquidation.HXEStaffCashController.getCashList", "1", "2147483647",
                        recordListsCall);
            } else {
                OkHttpUtilRed.getWithdrawRecordLists(context, "liquidation.HXEMerchantCashController.getCashList", "1", "2147483647",
                        recordListsCall);
            }

        }
    }

    private void initView() {

        withdraw_type = getIntent().getStringExtra("extra_withdraw_type");

        stickyList.setOnItemClickListener(this);
        // The list shows this view in its place whenever the adapter has no rows.
        stickyList.setEmptyView(empty_withdraw);// 设置空视图
        stickyList.setDrawingListUnderStickyHeader(true);
        stickyList.setAreHeadersSticky(true);
    }

    /**
     * Shared by the onCreate and onActivityResult loads; both paths switch to the main thread
     * before touching views.
     */
    private Callback recordListsCall = new Callback() {
        @Override
        public void onFailure(Call call, final IOException e) {

            LogUtil.d(tag, "onFailure:" + Log.getStackTraceString(e));
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DialogUtil.dismissDialog();
                    // The toast shows the IOException's own message after a fixed prefix.
                    ToastUtil.showToast(context, "数据获取失败:" + e.getMessage());
                }
            });
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {

            // The body is read in full on the OkHttp thread; only the parsed work runs on the main
            // thread.
            String result = response.body().string();
            handleRecordLists(result);
        }
    };

    protected void handleRecordLists(final String result) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                DialogUtil.dismissDialog();
                DepositList mDepositList = FastJsonUtil.model(result, DepositList.class);
                // Only a "success" result, compared without regard to case, replaces the list;
                // otherwise the previous rows stay and result_msg is shown.
                if ("success".equalsIgnoreCase(mDepositList.getResult())) {

                    DepositList.DataBean mDataBean = mDepositList.getData();
                    List<DepositList.DataBean.ListBean> mListBeans = mDataBean.getList();
                    // Building a new adapter each time, rather than updating the old one, means a
                    // reload replaces every row.
                    mWithDrawAdapter = new WithDrawAdapter(context, mListBeans);
                    stickyList.setAdapter(mWithDrawAdapter);
                } else {

                    ToastUtil.showToast(context, mDepositList.getResult_msg());
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent,
                            View view, int position, long id) {

        // The position is used directly as an index into the current adapter's list.
        DepositList.DataBean.ListBean mListBean = mWithDrawAdapter.getmListBeans().get(position);
        // The detail screen receives the cash id, its flag and the withdraw type; request code 6
        // comes back through onActivityResult, which reloads.
        startActivityForResult(
                new Intent(context, WithDrawRecordDetail.class).putExtra("id", mListBean.getCash().getId())
                        .putExtra("flag", mListBean.getCash().getFlag())
                        .putExtra("extra_withdraw_type", withdraw_type), 6);
    }

}
