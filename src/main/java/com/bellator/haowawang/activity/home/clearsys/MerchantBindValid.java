/*
 * Runs the check step of card binding, either by a bank transfer amount (bind type "0") or by an
 * SMS code (any other value, including none). onCreate reads the bind type and the log_no extra,
 * then sets the texts and wires the same two buttons to the tasks for that mode. log_no ties each
 * check request to an earlier send: it comes from the intent, from the server's last auth data, or
 * from a successful SMS send. Each request runs in an AsyncTask that shows a dialog, posts a
 * service method name, and only touches the UI if the activity is still alive. A 120 s countdown
 * locks the send button, and a successful check closes the screen with RESULT_OK.
 */
package com.bellator.haowawang.activity.home.clearsys;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bigkoo.alertview.AlertView;
import com.bellator.haowawang.R;
import com.bellator.haowawang.activity.home.clearsys.data.BindSubmit;
import com.bellator.haowawang.activity.home.clearsys.data.ValidBean;
import com.bellator.haowawang.data.RestBean;
import com.bellator.haowawang.util.CommonUtils;
import com.bellator.haowawang.util.DialogUtil;
import com.bellator.haowawang.util.FastJsonUtil;
import com.bellator.haowawang.util.LogUtil;
import com.bellator.haowawang.util.StringUtils;
import com.bellator.haowawang.util.ToastUtil;
import com.bellator.haowawang.util.okhttp3.OkHttpUtilMerchant;
import com.bellator.haowawang.util.okhttp3.OkHttpUtilUsage;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.ioc.annotation.InjectView;

/**
 * 绑定卡验证（验证短信码或银行打款金额）
 */
public class MerchantBindValid extends BaseActivity {
    /**
     * Prefix for the LogUtil lines that record each raw server response.
     */
    private String tag = "MerchantBindValid";

    @InjectView(id = R.id.bt_get_code)
    Button bt_get_code;

    @InjectView(id = R.id.tv_code_tip)
    TextView tv_code_tip;
    @InjectView(id = R.id.et_valid_text)
    EditText et_valid_text;

    @InjectView(id = R.id.bt_submit_valid)
    Button bt_submit_valid;

    @InjectView(id = R.id.merchant_bindcard_tip1)
    TextView merchant_bindcard_tip1;

    @InjectView(id = R.id.merchant_bindcard_tip2)
    TextView merchant_bindcard_tip2;

    private String bindType;//绑定卡方式 "0"：打款金额验证，其他：验证码
    /**
     * Serial of the current verification, sent with both check requests; it can still be null if
     * no extra was passed and the last-auth lookup returns no data.
     */
    private String log_no;

    /**
     * Used by both modes; it is built after the listeners, so a tap can only reach it once
     * onCreate has finished.
     */
    private CountDownTimer mCountDownTimer;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_bind_valid;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra leaves bindType null; the literal-first equalsIgnoreCase below then
        // returns false, so the screen falls back to SMS mode without throwing.
        bindType = getIntent().getStringExtra("extra_merchant_bindtype");
        log_no = getIntent().getStringExtra("extra_log_no");

        if ("0".equalsIgnoreCase(bindType)) {//公转私
            merchant_bindcard_tip2.setVisibility(View.VISIBLE);
            merchant_bindcard_tip1.setText(R.string.merchant_tip10);
            bt_get_code.setText("让银行打款");
            et_valid_text.setHint("输入验证金额");
            bt_submit_valid.setText("确认绑定");
            bt_get_code.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new PubBankPayTask().execute();
                }
            });
            bt_submit_valid.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Blank input is stopped here, so a check task never sends an empty amount.
                    if (!StringUtils.isEmpty(et_valid_text.getText().toString())) {
                        new ValidBankPayTask().execute(et_valid_text.getText().toString());
                    } else {
                        ToastUtil.showToast(mContext, "金额不能为空");
                    }
                }
            });
            tv_code_tip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showValidTip(getString(R.string.merchant_tip8));
                }
            });
        } else {//短信验证码
            merchant_bindcard_tip2.setVisibility(View.GONE);
            merchant_bindcard_tip1.setText(R.string.merchant_tip7);
            bt_get_code.setText("获取验证码");
            et_valid_text.setHint("输入验证码");
            bt_submit_valid.setText("绑定");
            bt_get_code.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new SendAuthMessageCodeTask().execute();
                }
            });
            bt_submit_valid.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same guard as the amount mode: only a non-blank code starts
                    // ValidAuthMessageCodeTask.
                    if (!StringUtils.isEmpty(et_valid_text.getText().toString())) {
                        new ValidAuthMessageCodeTask().execute(et_valid_text.getText().toString());
                    } else {
                        ToastUtil.showToast(mContext, "验证码不能为空");
                    }
                }
            });
            tv_code_tip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showValidTip(getString(R.string.merchant_tip9));
                }
            });
        }
        // 120 000 ms total in 1 000 ms ticks; onTick gets the remaining milliseconds, and the
        // integer division drops the fraction, e.g. 119 400 ms shows as "119s".
        mCountDownTimer = new CountDownTimer(1000 * 120, 1000) {
            @Override
            public void onTick(long l) {
                int mInt = (int) (l / 1000);
                bt_get_code.setText(mInt + "s后重新发送");
            }

            @Override
            public void onFinish() {
                bt_get_code.setEnabled(true);
                bt_get_code.setBackgroundResource(R.color.no1_blue);
                // Puts back the label for the current mode, because onTick overwrote it.
                bt_get_code.setText("0".equalsIgnoreCase(bindType) ? "让银行打款" : "获取验证码");
            }
        };

        // With no log_no, one is fetched from the server but the button stays enabled. With a
        // log_no from the caller, a code or transfer is taken as already sent, so the button is
        // locked at once.
        if (StringUtils.isEmpty(log_no)) {
            //获取上次认证数据
            new getLastAuthDataTask().execute();
        } else {
            startCountDown();
        }

    }

    /**
     * 开始记时
     */
    public void startCountDown() {
        // The button is disabled for the whole run and only onFinish enables it again, so the
        // timer cannot be started twice from a tap.
        mCountDownTimer.start();
        bt_get_code.setEnabled(false);
        bt_get_code.setBackgroundResource(R.color.no12_gray);
    }

    public void stoptCountDown() {
        // Cancelling in onDestroy stops onTick and onFinish from changing the button after the
        // screen is gone.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stoptCountDown();
    }

    /**
     * A new dialog is built on every tap; the title is the same in both modes and only the body
     * text differs.
     */
    public void showValidTip(final String content) {
        AlertView tip1 = new AlertView("未收到验证码?", content, null,
                new String[]{"确定"}, null,
                mContext, AlertView.Style.Alert, null);
        tip1.show();
    }

    /**
     * 发送验证码
     */
    class SendAuthMessageCodeTask extends AsyncTask<Void, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            DialogUtil.showDialog(mContext, "加载中...");
        }

        @Override
        protected String doInBackground(Void... voids) {
            // No extra parameters are sent here; the reply is read as a BindSubmit whose data
            // holds the new log_no.
            return OkHttpUtilUsage.getDataCustom(mContext, "liquidation.HXEMerchantCustomerAccountController.sendAuthMessageCode");
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            LogUtil.d(tag, "SendAuthMessageCodeTask:" + result);
            // mContext is cast to Activity so the reply can be dropped once the screen has
            // finished, before the dialog or views are touched.
            if (!CommonUtils.isActivityFinished((Activity) mContext)) {
                DialogUtil.dismissDialog();
                if (!StringUtils.isEmpty(result)) {
                    BindSubmit mBindSubmit = FastJsonUtil.model(result, BindSubmit.class);
                    // The countdown starts only when the reply carries data. The new log_no
                    // replaces any earlier one, so the code check that follows uses this send.
                    if (mBindSubmit.getData() != null) {
                        log_no = mBindSubmit.getData().getLog_no();
                        startCountDown();
                    }

                }
            }

        }
    }

    /**
     * 验证码验证
     * code：验证码
     */
    class ValidAuthMessageCodeTask extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            DialogUtil.showDialog(mContext, "验证中...");
        }

        @Override
        protected String doInBackground(String... strings) {
            // strings[0] is the code as typed; it is sent with the log_no that is current when the
            // task runs.
            return OkHttpUtilMerchant.validBindBankCode(mContext, "liquidation.HXEMerchantCustomerAccountController.checkAuthByUnionPay",
                    log_no, strings[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            LogUtil.d(tag, "ValidAuthMessageCodeTask:" + result);
            if (!CommonUtils.isActivityFinished((Activity) mContext)) {
                DialogUtil.dismissDialog();
                // A non-empty response shows result_msg; a successful one closes with RESULT_OK.
                // A refused or empty one keeps the screen open.
                if (!StringUtils.isEmpty(result)) {
                    ValidBean bean = FastJsonUtil.model(result, ValidBean.class);
                    ToastUtil.showToast(mContext, bean.getResult_msg());
                    if (!"success".equalsIgnoreCase(bean.getResult())) {
                        return;
                    }
                    setResult(RESULT_OK);
                    finish();
                }
            }
        }
    }


    /**
     * 获取上次认证信息（log_no）
     */
    class getLastAuthDataTask extends AsyncTask<Void, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            DialogUtil.showDialog(mContext, "加载中...");
        }

        @Override
        protected String doInBackground(Void... voids) {
            // Same call shape as the SMS send, but the reply is only used to get back a log_no
            // from an earlier verification.
            return OkHttpUtilUsage.getDataCustom(mContext, "liquidation.HXEMerchantCustomerAccountController.getLastAuthData");
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            LogUtil.d(tag, "getLastAuthDataTask:" + result);
            if (!CommonUtils.isActivityFinished((Activity) mContext)) {
                DialogUtil.dismissDialog();
                if (!StringUtils.isEmpty(result)) {
                    BindSubmit mBindSubmit = FastJsonUtil.model(result, BindSubmit.class);
                    // Only log_no is updated; the countdown is not started, so the user can ask
                    // for a new code or transfer right away.
                    if (mBindSubmit.getData() != null) {
                        log_no = mBindSubmit.getData().getLog_no();
                    }
                }
            }

        }
    }

    /**
     * 公转私打款金额验证
     */
    class ValidBankPayTask extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            DialogUtil.showDialog(mContext, "验证中...");
        }

        @Override
        protected String doInBackground(String... strings) {
            // The amount is sent exactly as typed, with no parsing or formatting on the client.
            return OkHttpUtilMerchant.validBindBankMoney(mContext, "liquidation.HXEMerchantCustomerAccountController.checkAuthByMoney",
                    log_no, strings[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            LogUtil.d(tag, "ValidBankPayTask:" + result);
            if (!CommonUtils.isActivityFinished((Activity) mContext)) {
                DialogUtil.dismissDialog();
                // Same handling as the SMS check: a non-empty response toasts result_msg, and a
                // successful one closes with RESULT_OK.
                if (!StringUtils.isEmpty(result)) {
                    // Read as a RestBean rather than the ValidBean used by the SMS check, but the
                    // result and result_msg fields are handled the same way.
                    RestBean mRestBean = FastJsonUtil.model(result, RestBean.class);
                    ToastUtil.showToast(mContext, mRestBean.getResult_msg());
                    if (!"success".equalsIgnoreCase(mRestBean.getResult())) {
                        return;
                    }
                    setResult(RESULT_OK);
                    finish();
                }
            }
        }
    }

    /**
     * 公转私打款，请求银行打款
     */
    class PubBankPayTask extends AsyncTask<Void, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            DialogUtil.showDialog(mContext, "加载中...");
        }

        @Override
        protected String doInBackground(Void... voids) {
            // Asks the server to make the verification transfer; no log_no or amount is sent.
            return OkHttpUtilUsage.getDataCustom(mContext, "liquidation.HXEMerchantCustomerAccountController.sendAuthMoney");
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            LogUtil.d(tag, "PubBankPayTask:" + result);
            // The reply is only logged: log_no and the countdown stay unchanged, and no message is
            // shown.
            DialogUtil.dismissDialog();
        }
    }

}
