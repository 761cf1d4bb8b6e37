/*
 * Shows a form for recommending a merchant and sends it through a RecommendRewardEvent. The user's
 * stored verified_mobile value decides the path. When it is "0", name and phone stay editable,
 * sendCode starts a 90-second countdown and requests a code, and submit asks for that code to be
 * checked. Otherwise name and phone are locked and submit sends the form as JSON. finishActivity
 * records the phone as verified, saves the user in the application and returns RESULT_OK.
 */
package com.bellator.haowawang.activity.home.market;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bellator.haowawang.OrderApplication;
import com.bellator.haowawang.R;
import com.bellator.haowawang.event.market.RecommendRewardEvent;
import com.bellator.haowawang.util.LogUtil;
import com.bellator.haowawang.util.StringUtils;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.eventbus.EventInjectUtil;
import net.duohuo.dhroid.ioc.annotation.InjectView;
import net.duohuo.dhroid.util.NetworkUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提交推荐信息
 */
public class RdSubmitActivity extends BaseActivity{


    @InjectView(id = R.id.submit_name)
    EditText submit_name;
    @InjectView(id = R.id.submit_phone)
    EditText submit_phone;
    @InjectView(id = R.id.submit_code)
    EditText submit_code;
    @InjectView(id = R.id.submit_merchant)
    EditText submit_merchant;
    @InjectView(id = R.id.submit_principal)
    EditText submit_principal;
    @InjectView(id = R.id.submit_principal_phone)
    EditText submit_principal_phone;
    @InjectView(id = R.id.submit_principal_address)
    EditText submit_principal_address;
    @InjectView(id = R.id.tv_sure_submit)
    TextView tv_sure_submit;
    @InjectView(id = R.id.submit_send_code)
    TextView submit_send_code;
    /**
     * Sends the send-code, check-code and submit requests; it is built with this activity in
     * onCreate.
     */
    private RecommendRewardEvent event;
    private OrderApplication application;
    /**
     * Seconds left on the send-code countdown; the runnable puts it back to 90 when it reaches 0.
     */
    private int time = 90;

    private String tag = "RdSubmitActivity";

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_recommend_submit;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        event = new RecommendRewardEvent(this);
        application = (OrderApplication) getApplication();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes any pending countdown tick so the runnable does not update the button after the
        // activity is destroyed.
        handler.removeCallbacks(timeRunable);
    }

    private void initData(){

        // Only the exact string "0" counts as unverified; any other value, null included, hides
        // the send-code button and locks name and phone.
        if("0".equals(userinfo.getVerified_mobile())){
            submit_phone.setEnabled(true);
            submit_name.setEnabled(true);
        }else{
            submit_send_code.setVisibility(View.GONE);
            submit_name.setEnabled(false);
            submit_phone.setEnabled(false);
        }

        // Both fields are filled from the stored user either way, so a verified user submits the
        // name and phone already on record.
        submit_phone.setText(userinfo.getTel());
        submit_name.setText(userinfo.getUser_name());
    }


    public void back(View view){
        finish();
    }

    public void toShare(View view){
    }

    public void sendCode(View view){

        LogUtil.d(tag, "sendCode");

        if(!NetworkUtils.isNetworkAvailable()){

            Toast.makeText(this,"网络不可用",Toast.LENGTH_SHORT).show();
            return;

        }

        // The empty check reads the raw text, while the request below sends the trimmed text.
        if(StringUtils.isEmpty(submit_phone.getEditableText().toString())){

            Toast.makeText(this,"请输入手机号",Toast.LENGTH_SHORT).show();
            return;

        }

        // The countdown starts as soon as the request is sent, whatever the reply.
        handler.post(timeRunable);

        event.sendCode(submit_phone.getEditableText().toString().trim(),true);

    }
    private Handler handler = new Handler();
    /**
     * Each tick lowers time and reposts itself one second later: 90 becomes "89s", and after the
     * "0s" tick the next run restores the label, makes the button clickable and resets time to 90.
     */
    private Runnable timeRunable = new Runnable() {
        @Override
        public void run() {
            if (time == 0) {
                submit_send_code.setClickable(true);
                time = 90;
                submit_send_code.setText("发送验证码");
                handler.removeCallbacks(this);
            } else {
                submit_send_code.setClickable(false);
                time -= 1; // 时间-1
                submit_send_code.setText(time + "s");
                handler.postDelayed(this, 1000); // 间隔多少毫秒，调用一下
            }
        }
    };

    public void submit(View view){

        // In the unverified branch the form is not sent here; only the phone and code are passed
        // on for checking.
        if("0".equals(userinfo.getVerified_mobile())){
            if(StringUtils.isEmpty(submit_code.getEditableText().toString())){

                Toast.makeText(this,"请输入验证码",Toast.LENGTH_SHORT).show();
                return;
            }

            event.validCode(
                    submit_phone.getEditableText().toString().trim(),
                    submit_code.getEditableText().toString().trim());

        }else{
            try {
                submitInfo();
            } catch (JSONException e) {
                // A JSONException from building the body is only printed, and nothing is sent.
                e.printStackTrace();
            }
        }

    }

    /**
     * Checks the six fields in screen order and stops at the first empty one with a toast, so at
     * most one message shows per tap.
     */
    public void submitInfo() throws JSONException {

        if(StringUtils.isEmpty(submit_name.getEditableText().toString())){

            Toast.makeText(this,"请输入姓名",Toast.LENGTH_SHORT).show();
            return;
        }

        if(StringUtils.isEmpty(submit_phone.getEditableText().toString())){

            Toast.makeText(this,"请输入手机号",Toast.LENGTH_SHORT).show();
            return;
        }

        if(StringUtils.isEmpty(submit_merchant.getEditableText().toString())){

            Toast.makeText(this,"请输入商家名",Toast.LENGTH_SHORT).show();
            return;
        }

        if(StringUtils.isEmpty(submit_principal.getEditableText().toString())){

            Toast.makeText(this,"请输入负责人",Toast.LENGTH_SHORT).show();
            return;
        }

        if(StringUtils.isEmpty(submit_principal_phone.getEditableText().toString())){

            Toast.makeText(this,"请输入负责人手机号",Toast.LENGTH_SHORT).show();
            return;
        }

        if(StringUtils.isEmpty(submit_principal_address.getEditableText().toString())){

            Toast.makeText(this,"请输入负责人地址",Toast.LENGTH_SHORT).show();
            return;
        }

        // The body keys are the ones the request expects, each paired with its trimmed field text.
        JSONObject jsondata = new JSONObject();

        jsondata.put("re_name",submit_name.getEditableText().toString().trim());
        jsondata.put("re_mobile",submit_phone.getEditableText().toString().trim());
        jsondata.put("m_name",submit_merchant.getEditableText().toString().trim());
        jsondata.put("m_person",submit_principal.getEditableText().toString().trim());
        jsondata.put("m_moblie",submit_principal_phone.getEditableText().toString().trim());
        jsondata.put("m_address",submit_principal_address.getEditableText().toString().trim());

        event.submitRecommendInfo(jsondata.toString());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Events are injected on resume and removed on pause, so this activity handles them only
        // while it is in the foreground.
        EventInjectUtil.inject(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventInjectUtil.unInject(this);

    }

    public void finishActivity() {

        // Storing the phone number replaces the "0", so initData later treats the user as
        // verified.
        userinfo.setVerified_mobile(submit_phone.getEditableText().toString().trim());

        application.setUserInfo(userinfo);

        setResult(RESULT_OK);

        finish();


    }
}
