/*
 * Confirms a bank card binding with a verification code. A log_no from the intent starts the
 * resend countdown at once, and asking for a new code replaces log_no. Submitting sends the typed
 * code together with the current log_no. A successful check shows a dialog whose confirm closes
 * BankBindingActivity and this screen with RESULT_OK. A failed check shows the server message and
 * leaves the user here to retry.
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

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.bellator.haowawang.R;
import com.bellator.haowawang.util.CommonUtils;
import com.bellator.haowawang.util.DialogUtil;
import com.bellator.haowawang.util.LogUtil;
import com.bellator.haowawang.util.StringUtils;
import com.bellator.haowawang.util.ToastUtil;
import com.bellator.haowawang.util.okhttp3.OkHttpUtilRed;

import net.duohuo.dhroid.activity.ActivityTack;
import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.ioc.annotation.InjectView;
import net.duohuo.dhroid.util.NetworkUtils;

/**
 *  验证绑定银行卡
 */
public class BankBindSureActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Counts 120 seconds in one-second ticks. It is built in initView and cancelled in onDestroy.
     */
    private CountDownTimer mCountDownTimer;

    @InjectView(id=R.id.bt_get_code)
    Button bt_get_code;
    @InjectView(id=R.id.et_bank_code)
    EditText et_bank_code;
    @InjectView(id=R.id.bt_submit_bankbind)
    Button bt_submit_bankbind;
    @InjectView(id=R.id.bank_code_tip)
    TextView bank_code_tip;
    private AlertView tip;
    private AlertView bindResut;

    private Context context;
    /**
     * Id of the current code request. It comes from the intent, is replaced by each successful
     * resend, and must be non-empty to submit.
     */
    private String log_no="";
    private String tag="BankBindSureActivity";

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_bankbind_sure;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        context = this;
        bank_code_tip.setOnClickListener(this);
        bt_get_code.setOnClickListener(this);
        bt_submit_bankbind.setOnClickListener(this);
        tip= new AlertView("未收到验证码?", getString(R.string.bank_bind_tip3),null, new String[]{"确定"},null,
                context, AlertView.Style.Alert, null);
        log_no=getIntent().getStringExtra("log_no");
        // 2*60*1000 = 120000 ms. onTick shows whole seconds by integer division, so 119500 ms left
        // shows "119s". onFinish re-enables the button.
        mCountDownTimer=new CountDownTimer(2*60*1000,1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                int remain= (int) (millisUntilFinished/1000);
                bt_get_code.setText(remain+"s后重新发送");
            }
            @Override
            public void onFinish() {
                bt_get_code.setEnabled(true);
                bt_get_code.setBackgroundResource(R.color.no1_blue);
                bt_get_code.setText("获取验证码");

            }
        };
        // With a log_no in the intent, the resend button is locked for the full countdown right
        // away.
        if(!StringUtils.isEmpty(log_no)){
            clickValideBt();
        }

    }
    public void clickValideBt(){
        mCountDownTimer.start();
        bt_get_code.setEnabled(false);
        bt_get_code.setBackgroundResource(R.color.no12_gray);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.bt_get_code:
                // The button is disabled while the countdown runs, so a new request is possible
                // only outside it.
                if(!NetworkUtils.isNetworkAvailable()){
                    ToastUtil.showToast(context,R.string.tip_nonet);
                    return;
                }
                //获取验证码
                new SendValidCodeAsyn().execute();
                break;
            case R.id.bank_code_tip:
                tip.show();
                break;
            case R.id.bt_submit_bankbind:
                //验证绑定银行卡
                valideBindBankCard();
                break;

        }

    }

    private void valideBindBankCard() {
        // Checks run in order and only the first failure is shown. The code is sent as typed,
        // without trimming.
        if(StringUtils.isEmpty(et_bank_code.getText().toString())){
            ToastUtil.showToast(context,R.string.verification_code_empty);
        }else if(StringUtils.isEmpty(log_no)){
            ToastUtil.showToast(context,R.string.log_no_empty);
        }else if(!NetworkUtils.isNetworkAvailable()){
            ToastUtil.showToast(context,R.string.tip_nonet);
        }else{
            new ValidCodeAsyn().execute(et_bank_code.getText().toString());
        }
    }

    protected void clearOtherActivities() {
        // RESULT_OK is set before finishing. The earlier BankBindingActivity, if ActivityTack
        // still holds it, is finished too so Back does not return to it.
        setResult(RESULT_OK);
        Activity mBankBindingActivity= ActivityTack.getInstanse().getActivityByClass(BankBindingActivity.class);
        if(mBankBindingActivity!=null){
            mBankBindingActivity.finish();
        }
        finish();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the ticks after destroy so onTick and onFinish no longer touch the button.
        mCountDownTimer.cancel();
    }



//    获取验证码
    class SendValidCodeAsyn extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Dismissed in onPostExecute whatever the outcome. An empty response shows no message.
            DialogUtil.showDialog(context, "获取验证码...");
        }
        @Override
        protected String doInBackground(Void... params) {
            // Runs off the main thread and returns the raw JSON text that onPostExecute handles.
            return  OkHttpUtilRed.sendVerification(context,"liquidation.HXEStaffCustomerAccountController.sendAuthMessageCode");
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            LogUtil.d(tag,"SendValidCodeAsyn:"+result);
            DialogUtil.dismissDialog();
            if(!StringUtils.isEmpty(result)) {
                handleValidCode(result);
            }
        }
    }
    public void handleValidCode(String jsonStr){
        // The reply can arrive after the screen has closed, and it is ignored in that case.
        if(!CommonUtils.isActivityFinished((Activity)mContext)){
            JSONObject jsonObject=JSON.parseObject(jsonStr);
            // "result" is matched against "success" ignoring case. On any other value result_msg
            // is shown, and log_no and the countdown stay unchanged.
            if(!"success".equalsIgnoreCase(jsonObject.getString("result"))){
                ToastUtil.showToast(mContext, jsonObject.getString("result_msg"));
                return;
            }
            JSONObject data = jsonObject.getJSONObject("data");
            // The countdown starts on a success response. If "data" is missing, log_no becomes
            // empty and submitting is refused.
            clickValideBt();
            log_no=(data==null?"":data.getString("log_no"));
        }
    }
//    验证绑定银行卡
    class ValidCodeAsyn extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            DialogUtil.showDialog(context, "验证码验证中...");
        }
        @Override
        protected String doInBackground(String... params) {
            // log_no is read when the task runs, so the latest resend's value is used. params[0]
            // is the typed code.
            return  OkHttpUtilRed.validVerification(context,"liquidation.HXEStaffCustomerAccountController.checkAuthByUnionPay",log_no,params[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            DialogUtil.dismissDialog();
            LogUtil.d(tag,"ValidCodeAsyn:"+result);
            if(!StringUtils.isEmpty(result)){
                handleValid(result);
            }
        }
    }
    public void handleValid(String jsonStr){
        if(!CommonUtils.isActivityFinished((Activity)mContext)){
            JSONObject jsonObject=JSON.parseObject(jsonStr);
            String result= jsonObject.getString("result");
            String result_msg = jsonObject.getString("result_msg");
            String card_no = jsonObject.getString("card_no");
            if("success".equalsIgnoreCase(result)){
                // Shows only the last four digits, so "6222001234" gives "1234". A card number of
                // four characters or fewer is shown whole.
                String message = "尾号:"+(card_no.length()>4?card_no.substring(card_no.length()-4):card_no)+"银行卡绑定成功";
                showValideResult(true,message);
            }else{
                showValideResult(false,result_msg);
            }
        }

    }
    public void showValideResult(boolean success,String message){
        // Only the success dialog has a listener, and its confirm runs clearOtherActivities. The
        // failure dialog just closes.
        if(success) {
            bindResut = new AlertView("绑定成功", message, null, new String[]{"确认"}, null,
                    context, AlertView.Style.Alert, new OnItemClickListener() {
                @Override
                public void onItemClick(Object o, int position) {
                    clearOtherActivities();
                }
            });
        }else{
            bindResut = new AlertView("绑定失败", message, null, new String[]{"确认"}, null,
                    context, AlertView.Style.Alert, null);

        }
        bindResut.show();
    }
}
