/*
 * Shows the detail of one withdrawal record, fetched by the "id" extra from the staff or merchant
 * method according to "extra_withdraw_type". The "flag" extra decides at once whether the SMS
 * confirm button is visible. That button opens MessageValideActivity with the same id and type,
 * and after a successful confirm that screen finishes this one itself. The reply arrives on an
 * OkHttp thread and is parsed on the main thread with modelOrNull, so an unparseable body gives a
 * toast instead of filling the fields.
 */
package com.bellator.haowawang.activity.home.withdraw;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bellator.haowawang.R;
import com.bellator.haowawang.data.withdraw.DepositDetail;
import com.bellator.haowawang.util.DialogUtil;
import com.bellator.haowawang.util.FastJsonUtil;
import com.bellator.haowawang.util.LogUtil;
import com.bellator.haowawang.util.TimeUtils;
import com.bellator.haowawang.util.ToastUtil;
import com.bellator.haowawang.util.okhttp3.OkHttpUtilRed;

import java.io.IOException;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.ioc.annotation.InjectView;
import net.duohuo.dhroid.util.NetworkUtils;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class WithDrawRecordDetail extends BaseActivity {

    @InjectView(id = R.id.withdraw_username)
    TextView withdraw_username;
    @InjectView(id = R.id.withdraw_receipt)
    TextView withdraw_receipt;
    @InjectView(id = R.id.withdraw_mark)
    TextView withdraw_mark;
    @InjectView(id = R.id.withdraw_money)
    TextView withdraw_money;
    @InjectView(id = R.id.withdraw_charge)
    TextView withdraw_charge;
    @InjectView(id = R.id.withdraw_create_time)
    TextView withdraw_create_time;
    @InjectView(id = R.id.withdraw_username2)
    TextView withdraw_username2;
    @InjectView(id = R.id.withdraw_cardno)
    TextView withdraw_cardno;
    @InjectView(id = R.id.withdraw_bankname)
    TextView withdraw_bankname;
    @InjectView(id = R.id.bank_sms_valide)
    Button bank_sms_valide;

    @InjectView(id = R.id.withdraw_state_title)
    TextView withdraw_state_title;
    @InjectView(id = R.id.withdraw_arrival_money)
    TextView withdraw_arrival_money;
    @InjectView(id = R.id.withdraw_arrival_time)
    TextView withdraw_arrival_time;

    private Context context;
    private String tag = "WithDrawRecordDetail";
    /**
     * Assigned after the click listener is registered but read only when it is clicked.
     */
    private String withdraw_type;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_withdraw_rddetail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;

        // Declared final so the anonymous click listener can capture it.
        final String id = getIntent().getStringExtra("id");
        String flag = getIntent().getStringExtra("flag");
        // Visibility depends on the flag passed from the list row, not on the flag in the loaded
        // detail, which only sets the title colour and text.
        if ("2".equalsIgnoreCase(flag)) {

            bank_sms_valide.setVisibility(View.VISIBLE);
        } else bank_sms_valide.setVisibility(View.GONE);

        // The listener reads the withdraw_type field when clicked, not when registered, so it sees
        // the value assigned below.
        bank_sms_valide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 6; on a successful confirm MessageValideActivity finishes this
                // activity through ActivityTack, and the list screen then reloads in its
                // onActivityResult.
                startActivityForResult(
                        new Intent(context, MessageValideActivity.class).putExtra("id", id)
                                .putExtra("extra_withdraw_type", withdraw_type), 6);
            }
        });

        withdraw_type = getIntent().getStringExtra("extra_withdraw_type");
        if (!NetworkUtils.isNetworkAvailable()) {

            ToastUtil.showToast(context, R.string.tip_nonet);
        } else {
            DialogUtil.showDialog(context, "加载中...");
            // Same rule as elsewhere: "1" uses the staff method, any other value, null included,
            // the merchant one.
            if ("1".equalsIgnoreCase(withdraw_type)) {

                OkHttpUtilRed.getWithdrawRecordDetail(this, "liquidation.HXEStaffCashController.getCashRecordDetail", id, recordDetailCall);
            } else {

                OkHttpUtilRed.getWithdrawRecordDetail(this, "liquidation.HXEMerchantCashController.getCashRecordDetail", id, recordDetailCall);
            }
        }
    }

    /**
     * Both callbacks run on an OkHttp thread; each moves to the main thread before touching the
     * dialog or views.
     */
    private Callback recordDetailCall = new Callback() {
        @Override
        public void onFailure(Call call, final IOException e) {

            LogUtil.d(tag, "onFailure:" + Log.getStackTraceString(e));
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DialogUtil.dismissDialog();
                    ToastUtil.showToast(context, "数据获取失败:" + e.getMessage());
                }
            });
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {

            String result = response.body().string();
            handleDepositDetail(result);
        }
    };

    protected void handleDepositDetail(final String result) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                DialogUtil.dismissDialog();
                // modelOrNull yields null for a body it cannot parse, and that case is reported as
                // a failed load.
                DepositDetail mDepositDetail = FastJsonUtil.modelOrNull(result, DepositDetail.class);
                if (mDepositDetail == null) {
                    ToastUtil.showToast(context, "数据获取失败");
                    return;
                }
                if ("success".equalsIgnoreCase(mDepositDetail.getResult())) {

                    DepositDetail.DataBean mDataBean = mDepositDetail.getData();
                    DepositDetail.DataBean.CustomerAccountBean mCustomerAccountBean = mDataBean.getCustomerAccount();
                    DepositDetail.DataBean.CashBean mCashBean = mDataBean.getCash();

                    // The title is set first from the cash bean's flag and flag text.
                    handleWithDrawState(mCashBean.getFlag(), mCashBean.getFlag_text());
                    withdraw_username.setText(mCustomerAccountBean.getAcct_name());
                    // Every amount and note is set as the server's string, with no formatting.
                    withdraw_receipt.setText(mCashBean.getTran_amount());
                    withdraw_mark.setText(mCashBean.getRequest_note());
                    withdraw_money.setText(mCashBean.getRequest_amount());
                    withdraw_charge.setText(mCashBean.getHand_fee());
                    // The created field is taken as seconds and multiplied by 1000 to get
                    // milliseconds for TimeUtils, e.g. "1500000000" becomes 1500000000000.
                    Long timestamp = Long.parseLong(mCashBean.getCreated()) * 1000;
                    withdraw_create_time.setText(TimeUtils.getTime(timestamp));
                    // The account holder's name appears in two fields: withdraw_username and
                    // withdraw_username2.
                    withdraw_username2.setText(mCustomerAccountBean.getAcct_name());
                    withdraw_cardno.setText(mCustomerAccountBean.getAcct_no());
                    withdraw_bankname.setText(mCustomerAccountBean.getBank_name());
                } else {

                    ToastUtil.showToast(context, mDepositDetail.getResult_msg());
                }
            }
        });
    }

    /**
     * Flags "3" and "6" turn the title red, "5" green, and "1", "2" and "4" orange; any other flag
     * keeps the current colour. The text is always flag_text.
     */
    protected void handleWithDrawState(String flag, String flag_text) {
        switch (flag) {
            case "1":
                withdraw_state_title.setTextColor(context.getResources().getColor(R.color.orange));
                break;
            case "2":
                withdraw_state_title.setTextColor(context.getResources().getColor(R.color.orange));
                break;
            case "3":
                withdraw_state_title.setTextColor(context.getResources().getColor(R.color.no36_red));
                break;
            case "4":
                withdraw_state_title.setTextColor(context.getResources().getColor(R.color.orange));
                break;
            case "5":
                withdraw_state_title.setTextColor(context.getResources().getColor(R.color.no38_green));
                break;
            case "6":
                withdraw_state_title.setTextColor(context.getResources().getColor(R.color.no36_red));
                break;
        }

        withdraw_state_title.setText(flag_text);
    }
}
