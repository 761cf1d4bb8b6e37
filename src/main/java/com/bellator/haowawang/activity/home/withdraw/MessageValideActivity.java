/*
 * Confirms a withdrawal with an SMS code. The get-code button requests a code for the record id
 * from the intent, and a "success" reply starts a 120-second cooldown that greys the button out.
 * The submit button sends the typed code. Each request runs in an AsyncTask that shows a progress
 * dialog, calls OkHttpUtilRed off the main thread and passes a non-empty reply to a handle method
 * on the main thread. A successful submit shows a dialog whose button sets RESULT_OK and closes
 * this screen and any open WithDrawRecordDetail.
 */
package com.bellator.haowawang.activity.home.withdraw;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.bellator.haowawang.R;
import com.bellator.haowawang.data.RestBean;
import com.bellator.haowawang.util.CommonUtils;
import com.bellator.haowawang.util.DialogUtil;
import com.bellator.haowawang.util.FastJsonUtil;
import com.bellator.haowawang.util.LogUtil;
import com.bellator.haowawang.util.StringUtils;
import com.bellator.haowawang.util.ToastUtil;
import com.bellator.haowawang.util.okhttp3.OkHttpUtilRed;

import net.duohuo.dhroid.activity.ActivityTack;
import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.ioc.annotation.InjectView;
import net.duohuo.dhroid.util.NetworkUtils;

public class MessageValideActivity extends BaseActivity {

    @InjectView(id = R.id.tv_valid_tip)
    TextView tv_valid_tip;
    @InjectView(id = R.id.bank_code_tip)
    TextView bank_code_tip;
    @InjectView(id = R.id.et_bank_code)
    EditText et_bank_code;
    @InjectView(id = R.id.bt_submit_withdraw)
    Button bt_submit_withdraw;
    @InjectView(id = R.id.bt_get_code)
    Button bt_get_code;
    private Context context;

    /**
     * Log tag under which both tasks write the raw server reply.
     */
    private String tag = "MessageValideActivity";
    /**
     * Both dialogs are built once in initView and reused each time they are shown.
     */
    private AlertView tipValid, withDrawResut;
    /**
     * Created in initView, started only by clickValideBt and cancelled in onDestroy so no tick
     * touches the button after the activity is gone.
     */
    private CountDownTimer mCountDownTimer;
    /**
     * Record id from the "id" extra, sent with both the code request and the submit; null when the
     * extra is absent.
     */
    private String id;
    /**
     * "1" selects the staff controller method names for both requests; any other value, null
     * included, selects the merchant ones.
     */
    private String withdraw_type;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_withdraw_sure;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        id = getIntent().getStringExtra("id");
        withdraw_type = getIntent().getStringExtra("extra_withdraw_type");

        // initView creates the timer and dialogs that the click handlers and handle methods use,
        // so it has to run before any click.
        initView();
    }

    @Override
    protected void onDestroy() {
        if (mCountDownTimer != null) mCountDownTimer.cancel();
        super.onDestroy();
    }

    private void initView() {
        context = this;
        // Help dialog with a single button and no listener; it only closes when tapped.
        tipValid = new AlertView("未收到验证码?", getString(R.string.bank_bind_tip3), null, new String[]{"确定"}, null, context, AlertView.Style.Alert, null);

        bank_code_tip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipValid.show();
            }
        });

        bt_submit_withdraw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // An empty code is rejected locally and sends no request; unlike the get-code
                // button, network availability is not checked here.
                if (StringUtils.isEmpty(et_bank_code.getText().toString())) {

                    ToastUtil.showToast(context, R.string.verification_code_empty);
                } else {

                    // Calling equalsIgnoreCase on the literal lets a null withdraw_type fall
                    // through to the merchant branch instead of throwing.
                    if ("1".equalsIgnoreCase(withdraw_type)) {

                        // params[0] is the server method name and params[1] the typed code, read
                        // in that order by ValidCodeAsyn.doInBackground.
                        new ValidCodeAsyn().execute("liquidation.HXEStaffCashController.cashToAccount", et_bank_code.getText().toString());
                    } else new ValidCodeAsyn().execute("liquidation.HXEMerchantCashController.cashToAccount", et_bank_code.getText().toString());
                }
            }
        });

        bt_get_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a network no task starts, so neither the progress dialog nor the
                // cooldown appears.
                if (!NetworkUtils.isNetworkAvailable()) {

                    ToastUtil.showToast(context, R.string.tip_nonet);
                } else {

                    if ("1".equalsIgnoreCase(withdraw_type)) {

                        new SendValidCodeAsyn().execute("liquidation.HXEStaffCashController.getMessageCode");
                    } else new SendValidCodeAsyn().execute("liquidation.HXEMerchantCashController.getMessageCode");
                }
            }
        });

        // 1 * 120 * 1000 = 120000 ms in total, ticking every 1000 ms.
        mCountDownTimer = new CountDownTimer(1 * 120 * 1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, e.g. 119600 ms left shows as 119.
                int second = (int) (millisUntilFinished / 1000);
                bt_get_code.setText(second + "s后重新发送");
            }

            @Override
            public void onFinish() {
                // Undoes exactly what clickValideBt changed: enabled state, background colour and
                // label.
                bt_get_code.setEnabled(true);
                bt_get_code.setBackgroundResource(R.color.no1_blue);
                bt_get_code.setText("获取验证码");
            }
        };

        // Whichever button is pressed, the listener ignores the position and clears the flow.
        withDrawResut = new AlertView("验证成功", "预计1-2个工作日到账", null, new String[]{"确认"}, null, context, AlertView.Style.Alert, new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {

                clearOtherActivities();
            }
        });
    }

    /* 清除前面activity */
    protected void clearOtherActivities() {

        // The result must be set before finish so the activity that started this screen receives
        // RESULT_OK.
        setResult(RESULT_OK);
        // Returns null when no WithDrawRecordDetail is being tracked, in which case only this
        // screen closes.
        Activity mWithDrawRecordDetail = ActivityTack.getInstanse().getActivityByClass(WithDrawRecordDetail.class);
        if (mWithDrawRecordDetail != null) mWithDrawRecordDetail.finish();
        finish();
    }

    /**
     * Called only after the code request answered success; starts the resend cooldown.
     */
    public void clickValideBt() {
        mCountDownTimer.start();
        bt_get_code.setEnabled(false);
        bt_get_code.setBackgroundResource(R.color.no12_gray);
    }

    /**
     * A success shows the success dialog, a refusal the server's message. The check avoids
     * showing a dialog for an activity that is already finishing.
     */
    public void handleValid(String jsonStr) {

        if (!CommonUtils.isActivityFinished((Activity) mContext)) {

            RestBean mRestBean = FastJsonUtil.model(jsonStr, RestBean.class);
            // The result field is compared without regard to case; any other value, for either
            // request, shows the server's result_msg.
            if ("success".equalsIgnoreCase(mRestBean.getResult())) {
                withDrawResut.show();
            } else ToastUtil.showToast(context, mRestBean.getResult_msg());
        }
    }

    /**
     * Same guard and parse as handleValid, but a success starts the cooldown; on failure the
     * button stays enabled so the user can ask again.
     */
    public void handleValidCode(String jsonStr) {

        if (!CommonUtils.isActivityFinished((Activity) mContext)) {

            RestBean mRestBean = FastJsonUtil.model(jsonStr, RestBean.class);
            if ("success".equalsIgnoreCase(mRestBean.getResult())) {
                clickValideBt();
            } else ToastUtil.showToast(context, mRestBean.getResult_msg());
        }
    }

    /**
     * Takes one parameter, the server method name, and pairs it with the id field.
     */
    class SendValidCodeAsyn extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            DialogUtil.showDialog(context, "获取验证码...");
        }

        @Override
        protected String doInBackground(String... params) {

            return OkHttpUtilRed.sendWithdrawCode(context, params[0], id);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // The progress dialog is dismissed before the reply is checked, so it closes even when
            // the reply is empty.
            DialogUtil.dismissDialog();
            LogUtil.d(tag, "SendValidCodeAsyn:" + result);
            // A null or empty reply is only logged: no toast appears and the cooldown does not
            // start.
            if (!StringUtils.isEmpty(result)) {
                handleValidCode(result);
            }
        }
    }

    /**
     * Takes the method name and the typed code, and sends both along with the id field.
     */
    class ValidCodeAsyn extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            DialogUtil.showDialog(context, "验证中...");
        }

        @Override
        protected String doInBackground(String... params) {

            return OkHttpUtilRed.withdrawToBank(context, params[0], id,
                    params[1]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            DialogUtil.dismissDialog();
            LogUtil.d(tag, "ValidCodeAsyn:" + result);
            // As in SendValidCodeAsyn, an empty reply leaves the screen unchanged after the dialog
            // closes.
            if (!StringUtils.isEmpty(result)) {
                handleValid(result);
            }
        }
    }
}
