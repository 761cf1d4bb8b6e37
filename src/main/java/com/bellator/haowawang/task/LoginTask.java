/*
 * Drives the phone-number login screen in two steps: it sends a verification code by SMS, then
 * logs in with that code. Each step runs as an AsyncTask that posts JSON to the user service in
 * the background and handles the reply on the main thread. doTaskSendSms and doTaskLogin check the
 * network and a non-empty mobile before starting their task. A successful login writes the tokens,
 * expiry, bind flag and role to preferences. It also sets the bound merchant's user info on the
 * application and the HTTP helper, then asks the login activity to open the home screen.
 */
package com.bellator.haowawang.task;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;

import com.bellator.haowawang.OrderApplication;
import com.bellator.haowawang.R;
import com.bellator.haowawang.activity.login.NewLoginActivity;
import com.bellator.haowawang.data.BooleanConfig;
import com.bellator.haowawang.data.MsgBaseResult;
import com.bellator.haowawang.data.globle.GlobalData;
import com.bellator.haowawang.data.login.LoginRequest;
import com.bellator.haowawang.data.login.LoginResponse;
import com.bellator.haowawang.data.login.UserInfo;
import com.bellator.haowawang.data.snack.OrderPutInfo;
import com.bellator.haowawang.util.CommonUtils;
import com.bellator.haowawang.util.DialogUtil;
import com.bellator.haowawang.util.FastJsonUtil;
import com.bellator.haowawang.util.MiscUtils;
import com.bellator.haowawang.util.PreferenceUtils;
import com.bellator.haowawang.util.StringUtils;
import com.bellator.haowawang.util.ToastUtil;
import com.bellator.haowawang.util.okhttp3.OkHttpUtil;

import net.duohuo.dhroid.db.DhDB;
import net.duohuo.dhroid.ioc.annotation.Inject;
import net.duohuo.dhroid.util.NetworkUtils;

public class LoginTask extends BaseTask {

    private static final String TAG = "LoginTask";
    /**
     * Set only by doTaskSendSms; SendSmsTask checks it for null before calling refreshCodeTime, so
     * a send started without an activity still reports through toasts.
     */
    private NewLoginActivity newLoginActivity;
    private OrderApplication app;
    /**
     * Stored by doTaskLogin before the request starts and read in LoginRequestTask.onPostExecute
     * to save as "LoginPhone"; a second login started before the first returns overwrites it.
     */
    private String mPhone;
    @Inject
    DhDB db;
    private Handler handler = new Handler();

    /**
     * The context is cast to Activity to reach OrderApplication, so a non-Activity context throws
     * ClassCastException here; the login reply handler further requires it to be a
     * NewLoginActivity.
     */
    public LoginTask(Context mContext) {
        super(mContext);
        app = (OrderApplication) ((Activity) mContext).getApplication();
    }


    /**
     * Returns the raw response body synchronously, so it must run off the main thread as in
     * SendSmsTask.doInBackground; the caller treats an empty result as a failed send.
     */
    public String sendSms(String mobile) {
        LoginRequest loginRequest = new LoginRequest();
        loginRequest.setMobile(mobile);
        return OkHttpUtil.okHttpRequestJson("https://api.service.example/HXEUser/sendLoginCode/", FastJsonUtil.toJsonString(loginRequest));
    }


    /**
     * Without network only a toast is shown; an empty mobile does nothing at all, with no toast
     * and no refreshCodeTime callback.
     */
    public void doTaskSendSms(String mobile, NewLoginActivity activity) {
        newLoginActivity = activity;
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastUtil.showToast(mContext, R.string.tip_nonet);
        } else {
            if (!TextUtils.isEmpty(mobile)){
                new SendSmsTask().execute(mobile);
            }

        }
    }

    class SendSmsTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            DialogUtil.showDialog(mContext, "发送中...");
        }

        @Override
        protected String doInBackground(String... params) {
            return sendSms(params[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The dialog is closed before branching, so it closes whether or not a reply arrived.
            DialogUtil.dismissDialog();
            // With a reply, the toast and the flag passed to refreshCodeTime both follow the
            // server's result; with no reply the activity is still called, with false, so it
            // always learns the outcome.
            if (!StringUtils.isEmpty(result)) {
                MsgBaseResult msgBaseResult = FastJsonUtil.model(result, MsgBaseResult.class);
                ToastUtil.showToast(mContext, msgBaseResult.isResult() ? "发送成功，请到手机上查看" : msgBaseResult.getMsg());
                if (newLoginActivity != null) {
                    newLoginActivity.refreshCodeTime(msgBaseResult.isResult());
                }
            } else {
                ToastUtil.showToast(mContext, "发送失败");
                if (newLoginActivity != null) {
                    newLoginActivity.refreshCodeTime(false);
                }
            }

        }
    }

    /**
     * Same guards as doTaskSendSms; vcode is not checked, so an empty code is still sent and left
     * for the server to reject.
     */
    public void doTaskLogin(String mobile, String vcode) {
        mPhone = mobile;
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastUtil.showToast(mContext, R.string.tip_nonet);
        } else {
            if (!TextUtils.isEmpty(mobile)){
                new LoginRequestTask().execute(mobile, vcode);
            }
        }
    }

    /**
     * Builds the login body from the mobile, the code, fixed "hxe" and "android" values, the
     * device id in GlobalData and the app version; blocking, so it runs in
     * LoginRequestTask.doInBackground.
     */
    public String LoginRequest(String mobile, String code) {
        LoginRequest loginRequest = new LoginRequest();
        loginRequest.setFrom("hxe");
        loginRequest.setCode(code);
        loginRequest.setMobile(mobile);
        loginRequest.setDevice_sn(GlobalData.deviceSId);
        loginRequest.setSystem("android");
        loginRequest.setDevice_version(MiscUtils.getAppVersion(app));
        return OkHttpUtil.okHttpRequestJson("https://api.service.example/HXEUser/login/", FastJsonUtil.toJsonString(loginRequest));
    }

    class LoginRequestTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            DialogUtil.showDialog(mContext, "正在登录...");
        }

        @Override
        protected String doInBackground(String... params) {
            return LoginRequest(params[0], params[1]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // When the activity has already finished, the reply is dropped entirely: nothing is
            // saved and the dialog is not dismissed here.
            if (!CommonUtils.isActivityFinished((Activity) mContext)) {
                if (!StringUtils.isEmpty(result)) {
                    LoginResponse responseBean = FastJsonUtil.model(result, LoginResponse.class);
                    LoginResponse.DataBean data = responseBean.getData();
                    if (responseBean.isResult()) {

                        // All session values are saved before navigation, so the next screen finds
                        // the new token, refresh code and bind flag in preferences.
                        PreferenceUtils.setPrefString(mContext, "LoginPhone", mPhone);
                        PreferenceUtils.setPrefString(mContext, "refresh_toke", data.getToken_data().getRefresh_code());
                        PreferenceUtils.setPrefBoolean(mContext, "bind_merchant", data.isIs_bind());
                        PreferenceUtils.setPrefString(mContext, "new_login_token", data.getToken_data().getToken());
                        PreferenceUtils.setPrefString(mContext, "im_user_sig", data.getUsersig());
                        PreferenceUtils.setPrefBoolean(mContext,"hasLogined",true);
                        PreferenceUtils.saveObject(mContext, data.getScmRole(), "supply_info_bean");


                        //set expires time
                        int expires_in = data.getToken_data().getExpires_in() - 200;
                        long next_expires_time = expires_in * 1000 + System.currentTimeMillis();
                        PreferenceUtils.setSettingLong(mContext, "expires_in", next_expires_time);
                        PreferenceUtils.setPrefInt(mContext, "token_keep_time", expires_in);


                        // The application's user info is replaced only when the account is bound
                        // and bind data came back; otherwise the previous user info is left as it
                        // was.
                        if (BooleanConfig.isBind(mContext) && data.getBind_data() != null) {
                            // 绑定了商家
                            UserInfo userInfo = CommonUtils.getUserInfoFromData(data.getBind_data());
                            userInfo.setHaoWaWangId(data.getHxe().getId());
                            UserInfo userLocal = app.getUserInfo();
                            // In fast-food mode, a change in is_auto_sn between the previous and
                            // the new user deletes every stored OrderPutInfo row.
                            if (userLocal != null && BooleanConfig.isFastFood(mContext)) {
                                if (!userLocal.getIs_auto_sn().equals(userInfo.getIs_auto_sn())) {
                                    db.deleteAll(OrderPutInfo.class);
                                }
                            }
                            // The application and OkHttpUtil are given the same UserInfo object
                            // together.
                            app.setUserInfo(userInfo);
                            OkHttpUtil.setUserinfo(userInfo);
                        }
                        ((NewLoginActivity) mContext).toHomeActivity(mContext);
                    } else {
                        ToastUtil.showToast(mContext, responseBean.getMsg());
                    }
                } else {
                    ToastUtil.showToast(mContext, "登录失败，请稍后重试");
                }
                // Dismissed after the toast or navigation, on every path where the activity is
                // still alive.
                DialogUtil.dismissDialog();
            }
        }
    }


}
