/*
 * Shows the result of a submitted withdrawal and loads that record's detail. On creation it reads
 * the record id and the withdrawal type from the launching intent. It then starts a three-second
 * countdown that opens the withdrawal record screen and closes this one. The type string "1"
 * selects the staff detail endpoint; any other value, including a missing one, selects the
 * merchant endpoint. The OkHttp callback runs off the main thread, so both outcomes go through
 * runOnUiThread before touching the loading dialog or the views. The OK button and the countdown
 * lead to the same record screen and pass the type along.
 */
package com.bellator.haowawang.activity.home.withdraw;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bellator.haowawang.R;
import com.bellator.haowawang.data.withdraw.DepositDetail;
import com.bellator.haowawang.util.DialogUtil;
import com.bellator.haowawang.util.FastJsonUtil;
import com.bellator.haowawang.util.LogUtil;
import com.bellator.haowawang.util.ToastUtil;
import com.bellator.haowawang.util.okhttp3.OkHttpUtilRed;

import java.io.IOException;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.ioc.annotation.InjectView;
import net.duohuo.dhroid.util.NetworkUtils;

import okhttp3.Call;
import okhttp3.Response;

public class WithDrawSuccessActivity extends BaseActivity {
    private Context context;
    private String id;
    @InjectView(id = R.id.withdraw_submit_ok)
    Button withdraw_submit_ok;
    @InjectView(id = R.id.deposit_detail_cardno)
    TextView deposit_detail_cardno;
    @InjectView(id = R.id.deposit_detail_username)
    TextView deposit_detail_username;
    @InjectView(id = R.id.deposit_detail_momey)
    TextView deposit_detail_momey;
    @InjectView(id = R.id.deposit_detail_charge)
    TextView deposit_detail_charge;
    @InjectView(id = R.id.deposit_detail_receipt)
    TextView deposit_detail_receipt;
    @InjectView(id = R.id.remain_time_finish)
    TextView remain_time_finish;
    private CountDownTimer mCountDownTimer;
    private String tag = WithDrawSuccessActivity.class.getSimpleName();
    private String withdraw_type;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_withdraw_submitok;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // The record id comes only from this extra and is passed unchanged to the detail request.
        id = getIntent().getStringExtra("id");
        withdraw_type = getIntent().getStringExtra("extra_withdraw_type");
        withdraw_submit_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, WithDrawRecordActivity.class).putExtra("extra_withdraw_type", withdraw_type));
                finish();
            }
        });
        // Ticks arrive about once a second and the seconds value is truncated, so 2,999 ms left
        // shows as 2.
        mCountDownTimer = new CountDownTimer(3000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                int remain = (int) (millisUntilFinished / 1000);
                remain_time_finish.setText(remain + "秒后返回提现记录");
            }

            @Override
            public void onFinish() {
                // This does the same as the OK button, so whichever happens first leaves the
                // screen; cancelling in onDestroy stops a second launch after the button was used.
                startActivity(new Intent(context, WithDrawRecordActivity.class).putExtra("extra_withdraw_type", withdraw_type));
                finish();

            }
        };
        mCountDownTimer.start();
        // Without a network only a toast appears and no request is made, but the countdown still
        // leaves the screen after three seconds.
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastUtil.showToast(context, R.string.tip_nonet);
        } else {
            // This dialog is dismissed by whichever callback path runs, success or failure.
            DialogUtil.showDialog(context, "加载中...");
            if ("1".equalsIgnoreCase(withdraw_type)) {
                OkHttpUtilRed.getWithdrawRecordDetail(this, "liquidation.HXEStaffCashController.getCashRecordDetail", id, recordDetailCall);
            } else {
                OkHttpUtilRed.getWithdrawRecordDetail(this, "liquidation.HXEMerchantCashController.getCashRecordDetail", id, recordDetailCall);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }

    /**
     * This field initializer runs at construction, before onCreate, so the callback already exists
     * when the request is started.
     */
    private okhttp3.Callback recordDetailCall = new okhttp3.Callback() {
        @Override
        public void onResponse(Call call, Response response) throws IOException {
            // The body is read fully on the OkHttp thread; only the parsing and view updates are
            // moved to the UI thread.
            final String result = response.body().string();
            handleDepositDetail(result);
        }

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
    };

    /**
     * Parses the detail with the null-returning parser: unparsable text gives a generic failure
     * toast, a "success" result (any case) fills five views from the customer-account and cash
     * sub-objects, and any other result shows the server's result_msg.
     */
    protected void handleDepositDetail(final String result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogUtil.dismissDialog();
                DepositDetail mDepositDetail = FastJsonUtil.modelOrNull(result, DepositDetail.class);
                if (mDepositDetail == null) {
                    ToastUtil.showToast(context, "数据获取失败");
                    return;
                }
                if ("success".equalsIgnoreCase(mDepositDetail.getResult())) {
                    DepositDetail.DataBean mDataBean = mDepositDetail.getData();
                    DepositDetail.DataBean.CustomerAccountBean mCustomerAccountBean = mDataBean.getCustomerAccount();
                    DepositDetail.DataBean.CashBean mCashBean = mDataBean.getCash();
                    deposit_detail_username.setText(mCustomerAccountBean.getAcct_name());
                    deposit_detail_cardno.setText(mCustomerAccountBean.getAcct_no());
                    deposit_detail_momey.setText(mCashBean.getRequest_amount());
                    deposit_detail_charge.setText(mCashBean.getHand_fee());
                    deposit_detail_receipt.setText(mCashBean.getTran_amount());
                } else {
                    ToastUtil.showToast(context, mDepositDetail.getResult_msg());
                }
            }
        });

    }
}
