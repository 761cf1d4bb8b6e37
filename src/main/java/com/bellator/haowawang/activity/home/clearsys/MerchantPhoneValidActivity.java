/*
 * Checks a phone number by SMS code before the caller continues. The three tap handlers are bound
 * by name through the click values of @InjectView. Sending and submitting both check the number
 * locally first: an empty number shows a toast and a malformed one shows the inline error.
 * Submitting also needs a code. Send posts the number with the user's master key and, on any
 * non-empty reply, starts a 120 s countdown that locks the button. Submit posts the number and
 * code and, on any non-empty reply, shows the server message and closes with result code 20.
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
import com.bellator.haowawang.data.BaseBean;
import com.bellator.haowawang.util.CommonUtils;
import com.bellator.haowawang.util.DialogUtil;
import com.bellator.haowawang.util.FastJsonUtil;
import com.bellator.haowawang.util.LogUtil;
import com.bellator.haowawang.util.StringUtils;
import com.bellator.haowawang.util.ToastUtil;
import com.bellator.haowawang.util.ValidatorUtil;
import com.bellator.haowawang.util.okhttp3.OkHttpUtilMerchant;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.ioc.annotation.InjectView;

/**
 * 手机验证码验证
 */
public class MerchantPhoneValidActivity extends BaseActivity {
    private String tag = "MerchantPhoneValidActivity";

    @InjectView(id = R.id.et_valid_phone)
    EditText et_valid_phone;

    @InjectView(id = R.id.et_valid_code)
    EditText et_valid_code;

    /**
     * The click value names the method of this activity that runs on tap, here onSendCode; the
     * same holds for onValidCodeTip and onSubmit.
     */
    @InjectView(click = "onSendCode", id = R.id.bt_get_code)
    Button bt_get_code;

    @InjectView(id = R.id.tv_phone_error)
    TextView tv_phone_error;

    @InjectView(click = "onValidCodeTip", id = R.id.tv_code_tip)
    TextView tv_code_tip;

    @InjectView(click = "onSubmit", id = R.id.bt_submit_valid)
    Button bt_submit_valid;

    private CountDownTimer mCountDownTimer;

    /**
     * Built once in initView and shown again on each tap of the tip text.
     */
    private AlertView tip1;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_merchant_phonevalid;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        tip1 = new AlertView("未收到验证码?", getString(R.string.merchant_tip2), null,
                new String[]{"确定"}, null,
                mContext, AlertView.Style.Alert, null);

        // Same timing as the bind screen: 120 s in 1 s ticks, and the label shows the whole
        // seconds left.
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
                bt_get_code.setText("获取验证码");
            }
        };
    }

    public void onValidCodeTip() {
        tip1.show();
    }

    /**
     * 发送验证码
     */
    public void onSendCode() {
        // The inline error is hidden on every attempt, so it shows only when this attempt fails
        // the format check.
        tv_phone_error.setVisibility(View.GONE);
        String phoneNumber = et_valid_phone.getText().toString();

        // The empty check comes first so that ValidatorUtil is never asked to judge an empty
        // string.
        if (StringUtils.isEmpty(phoneNumber)) {
            ToastUtil.showToast(mContext, R.string.bank_phone_empty);
        } else if (!ValidatorUtil.isPhoneLegal(phoneNumber)) {
            tv_phone_error.setVisibility(View.VISIBLE);
        } else {
            new SendPhoneValidTask().execute(phoneNumber);
        }

    }

    /**
     * 手机验证
     */
    public void onSubmit() {
        tv_phone_error.setVisibility(View.GONE);

        String phoneNumber = et_valid_phone.getText().toString();
        String code = et_valid_code.getText().toString();

        // The checks run in order and only the first failure is reported; the code is checked only
        // after the number passes.
        if (StringUtils.isEmpty(phoneNumber)) {
            ToastUtil.showToast(mContext, R.string.bank_phone_empty);
        } else if (!ValidatorUtil.isPhoneLegal(phoneNumber)) {
            tv_phone_error.setVisibility(View.VISIBLE);
        } else if (StringUtils.isEmpty(code)) {
            ToastUtil.showToast(mContext, R.string.verification_code_empty);
        } else {
            new submitValidTask().execute(phoneNumber, code);
        }

    }

    /**
     * 开始记时
     */
    public void startCountDwon() {
        // Called from an AsyncTask callback, so this guard keeps a finished activity from starting
        // the timer or touching the button.
        if (!CommonUtils.isActivityFinished(this)) {
            mCountDownTimer.start();
            bt_get_code.setEnabled(false);
            bt_get_code.setBackgroundResource(R.color.no12_gray);
        }
    }

    public void stoptCountDwon() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stoptCountDwon();
    }

    /**
     * 发送手机验证码
     */
    class SendPhoneValidTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            DialogUtil.showDialog(mContext, "发送验证码");
        }

        @Override
        protected String doInBackground(String... phones) {
            // The master key comes from the inherited userinfo, and phones[0] is the number that
            // was checked in onSendCode.
            return OkHttpUtilMerchant.sendValideMsgCode("https://api.merchant.example/rest/ApiLiquidationHXE/masterGetMsgCode",
                    userinfo.getMaster_key(), phones[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            DialogUtil.dismissDialog();
            LogUtil.d(tag, "SendPhoneValidTask:" + result);
            // Any non-empty reply starts the countdown; the body is only logged and is not parsed.
            if (!StringUtils.isEmpty(result)) {
                startCountDwon();
            }
        }
    }

    /**
     * 提交手机和验证码
     */
    class submitValidTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            DialogUtil.showDialog(mContext, "验证中...");
        }

        @Override
        protected String doInBackground(String... strings) {
            return OkHttpUtilMerchant.valideMsgCode("https://api.merchant.example/rest/ApiLiquidationHXE/masterValidateMobile"
                    , userinfo.getMaster_key(), strings[0], strings[1]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            LogUtil.d(tag, "submitValidTask:" + result);
            if (!CommonUtils.isActivityFinished((Activity) mContext)) {
                DialogUtil.dismissDialog();
                if (!StringUtils.isEmpty(result)) {
                    // The reply's msg is shown, then the activity returns result code 20 to the
                    // caller for any non-empty reply.
                    BaseBean mBean = FastJsonUtil.model(result, BaseBean.class);
                    ToastUtil.showToast(mContext, mBean.getMsg());

                    setResult(20);
                    finish();
                }
            }
        }
    }
}
