/*
 * Shows the outcome of a login QR scan and, when the scan succeeded, sends the user's confirm or
 * cancel answer. onCreate reads the scan result bean, device id and expiry flag from the intent
 * and reveals one of three layouts, reusing the single tv_login_scan button with a different label
 * and action for each. An expired code offers a rescan; a successful scan offers confirm or
 * cancel, each run through AuthResultTask; any other result offers cancel or switching account.
 * The user name from userinfo is shown in every case.
 */
package com.bellator.haowawang.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bellator.haowawang.R;
import com.bellator.haowawang.activity.home.barcode.CaptureActivity;
import com.bellator.haowawang.data.BaseBean;
import com.bellator.haowawang.util.CommonUtils;
import com.bellator.haowawang.util.DialogUtil;
import com.bellator.haowawang.util.FastJsonUtil;
import com.bellator.haowawang.util.LogUtil;
import com.bellator.haowawang.util.StringUtils;
import com.bellator.haowawang.util.ToastUtil;
import com.bellator.haowawang.util.okhttp3.OkHttpUtilUsage;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.ioc.annotation.InjectView;

public class ScanLoginResult extends BaseActivity {

    private String deviceId;
    /**
     * False when the intent carries no "extra_login_expire" value.
     */
    private boolean hasExpire;

    private String tag = "ScanLoginResult";

    @InjectView(id = R.id.scan_login_result1)
    LinearLayout scan_login_result1;
    @InjectView(id = R.id.scan_login_result2)
    LinearLayout scan_login_result2;
    @InjectView(id = R.id.scan_login_result3)
    LinearLayout scan_login_result3;

    @InjectView(id=R.id.tv_change_account)
    TextView tv_change_account;
    @InjectView(id=R.id.tv_login_scan)
    TextView tv_login_scan;
    @InjectView(id = R.id.tv_login_scan_cancel)
    TextView tv_login_scan_cancel;

    @InjectView(id=R.id.login_scan_user)
    TextView login_scan_user;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_loginscan_result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // bean is read only in the non-expired branch, so the expired path never touches it.
        BaseBean bean = (BaseBean) getIntent().getSerializableExtra("extra_login_scan");
        deviceId = getIntent().getStringExtra("extra_login_deviceid");
        hasExpire = getIntent().getBooleanExtra("extra_login_expire",false);

        if(hasExpire){//二维码过期

            scan_login_result2.setVisibility(View.VISIBLE);
            tv_login_scan.setText("重新扫码");
            tv_login_scan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the scanner with seat_type 12 and closes this screen.
                    startActivity(new Intent(mContext, CaptureActivity.class)
                            .putExtra("seat_type", 12));
                    finish();

                }
            });


        }else{
            if(bean.isResult()){//扫码成功
                scan_login_result3.setVisibility(View.VISIBLE);
                tv_login_scan.setText("确认登录");
                tv_login_scan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Both buttons use AuthResultTask and differ only in the answer sent:
                        // "yes" here, "no" for cancel.
                        new AuthResultTask().execute("yes");
                    }
                });

                tv_login_scan_cancel.setVisibility(View.VISIBLE);
                tv_login_scan_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new AuthResultTask().execute("no");
                    }
                });

            }else{

                scan_login_result1.setVisibility(View.VISIBLE);
                tv_login_scan.setText("取消登录");
                tv_login_scan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Cancelling here only closes the screen; no auth request is sent.
                        finish();
                    }
                });

                tv_change_account.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Calls BaseActivity.finishAll, then starts NewLoginActivity, which itself
                        // clears the tracked activities in its onCreate.
                        BaseActivity.finishAll();
                        startActivity(new Intent(mContext, NewLoginActivity.class));
                    }
                });

            }

        }


        login_scan_user.setText(userinfo.getUser_name());
    }


    /**
     * Sends the answer in params[0] to getAuthResult together with deviceId and the current user's
     * operator id and auth code. The progress dialog is shown before the request and dismissed
     * after it, while the network call runs in doInBackground off the main thread.
     */
    class AuthResultTask extends AsyncTask<String,Void,String>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            DialogUtil.showDialog(mContext,"处理中...");
        }

        @Override
        protected String doInBackground(String... params) {
            return OkHttpUtilUsage.getAuthResult(deviceId,userinfo.getOperate_user_id(),userinfo.getAuth_code(),params[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            DialogUtil.dismissDialog();
            // If the activity finished while the request ran, the result is dropped; otherwise a
            // non-empty response is parsed and its message toasted, and the screen closes even
            // when the response is empty.
            if(!CommonUtils.isActivityFinished((Activity) mContext)){
                LogUtil.d(tag,"result:"+result);
                if(!StringUtils.isEmpty(result)){
                    BaseBean bean = FastJsonUtil.model(result,BaseBean.class);
                    ToastUtil.showToast(mContext,bean.getMsg());
                }

                finish();
            }
        }
    }


}
