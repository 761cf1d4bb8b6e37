/*
 * Sends merchant requests for the logged-in user: binding a staff account to a merchant, sending
 * an invitation SMS, and refreshing the login token. Each public method stores the caller's
 * context, checks the network and starts an AsyncTask that posts JSON to the user service. Bind
 * results go out as a "bind_merchant" event and invitation results as toasts. A token refresh
 * saves the new token data to preferences, or returns the user to the login screen on two error
 * codes. Instances come from getInstance, which creates the single instance lazily with no
 * locking.
 */
package com.bellator.haowawang.task;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.bellator.haowawang.OrderApplication;
import com.bellator.haowawang.R;
import com.bellator.haowawang.activity.login.NewLoginActivity;
import com.bellator.haowawang.data.BooleanConfig;
import com.bellator.haowawang.data.MsgBaseResult;
import com.bellator.haowawang.data.login.LoginRequest;
import com.bellator.haowawang.data.login.TokenRefreshResponse;
import com.bellator.haowawang.data.merchant.UserBaseInfoRequest;
import com.bellator.haowawang.event.login.LoginOutEvent;
import com.bellator.haowawang.util.CommonUtils;
import com.bellator.haowawang.util.DialogUtil;
import com.bellator.haowawang.util.FastJsonUtil;
import com.bellator.haowawang.util.PreferenceUtils;
import com.bellator.haowawang.util.StringUtils;
import com.bellator.haowawang.util.ToastUtil;
import com.bellator.haowawang.util.okhttp3.OkHttpUtil;

import net.duohuo.dhroid.eventbus.EventBus;
import net.duohuo.dhroid.eventbus.EventInjectUtil;
import net.duohuo.dhroid.ioc.InjectUtil;
import net.duohuo.dhroid.ioc.annotation.Inject;
import net.duohuo.dhroid.util.MD5;
import net.duohuo.dhroid.util.NetworkUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shared singleton. Each call overwrites mContext, currentRequest and jsonRequest. The bind task
 * takes the URL and body when it is started; the other tasks read the fields when they run.
 */
public class MerchantTask {
    private Context mContext;
    private static MerchantTask instance;

    @Inject
    protected EventBus eventBus;
    private String currentRequest;
    private UserBaseInfoRequest jsonRequest;

    /**
     * Runs dhroid field and event injection so eventBus is set before BindRequestTask fires its
     * event.
     */
    public MerchantTask() {
        InjectUtil.inject(this);
        EventInjectUtil.inject(this);
    }

    public static MerchantTask getInstance() {
        if (instance == null) {
            instance = new MerchantTask();
        }
        return instance;
    }

    /**
     * The password is MD5-hashed before sending; if hashing throws, the exception is printed and
     * the request still goes out with no password set. finishActivity is stored on the task.
     */
    public void doTaskBind(String merchantId, String staffId, String pwd, Activity activity, boolean finishActivity) {
        mContext = activity;
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastUtil.showToast(OrderApplication.getContext(), R.string.tip_nonet);
        } else {
            jsonRequest = new UserBaseInfoRequest();
            jsonRequest.setMaster_id(merchantId);
            jsonRequest.setWorker_num(staffId);
            try {
                jsonRequest.setPwd(MD5.encryptMD5(pwd));
            } catch (Exception e) {
                e.printStackTrace();
            }
            jsonRequest.setToken(BooleanConfig.getLoginToken(mContext));
            currentRequest = "https://api.service.example/HXEUser/bindStaff/";
            // URL and body are passed as arguments, so later calls cannot overwrite them.
            new BindRequestTask(finishActivity).execute(currentRequest, FastJsonUtil.toJsonString(jsonRequest));
        }
    }

    class BindRequestTask extends AsyncTask<String, Void, String> {
        boolean finishActivity = true;

        public BindRequestTask(boolean finishActivity) {
            this.finishActivity = finishActivity;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown on mContext, which holds the context of the most recent call to any method of
            // this instance.
            DialogUtil.showDialog(mContext, "商户绑定中...");
        }

        @Override
        protected String doInBackground(String... params) {
            return OkHttpUtil.okHttpRequestJson(params[0], params[1]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            DialogUtil.dismissDialog();
            // The empty-reply toast uses the application context, while the parse-failure and
            // failure toasts use mContext.
            if (!TextUtils.isEmpty(result)) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // A missing or non-boolean "result" reads as false and shows the failure
                    // toast; a reply that is not JSON shows it too.
                    boolean status = jsonObject.optBoolean("result");
                    if (status) {
                        // The raw reply is passed unchanged to "bind_merchant" listeners; this
                        // task saves nothing itself.
                        eventBus.fireEvent("bind_merchant", result);
                    } else {
                        ToastUtil.showToast(mContext, "绑定失败，请稍后重试");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showToast(mContext, "绑定失败，请稍后重试");
                }
            } else {
                ToastUtil.showToast(OrderApplication.getContext(), "绑定失败，请稍后重试");
            }
        }
    }


    /**
     * No progress dialog is shown, and the phone is not checked for emptiness before it is sent.
     */
    public void sendInvitationSMS(String phone, Context context) {
        mContext = context;
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastUtil.showToast(mContext, R.string.tip_nonet);
        } else {
            jsonRequest = new UserBaseInfoRequest();
            jsonRequest.setToken(BooleanConfig.getLoginToken(mContext));
            jsonRequest.setMobile(phone);
            currentRequest = "https://api.service.example/HXEUser/invitationSMS/";
            new SendInvitationTask().execute();
        }
    }

    class SendInvitationTask extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... params) {
            return OkHttpUtil.okHttpRequestJson(currentRequest, FastJsonUtil.toJsonString(jsonRequest));
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // mContext must be an Activity; once it has finished, the reply is dropped without a
            // toast.
            if (!CommonUtils.isActivityFinished((Activity) mContext)) {
                if (!StringUtils.isEmpty(result)) {
                    MsgBaseResult msgBaseResult = FastJsonUtil.model(result, MsgBaseResult.class);
                    ToastUtil.showToast(mContext, msgBaseResult.isResult() ? "邀请成功" : msgBaseResult.getMsg());
                } else {
                    ToastUtil.showToast(mContext, "邀请失败，请稍后重试");
                }
            }
        }
    }

    public void refreshToken(Context context) {
        // Only one refresh runs at a time. The flag is cleared when there is no network or once
        // the reply arrives, so later calls can refresh again.
        if (!BooleanConfig.isRefreshingToken) {
            BooleanConfig.isRefreshingToken=true;
            mContext = context;
            if (!NetworkUtils.isNetworkAvailable()) {
                ToastUtil.showToast(mContext, R.string.tip_nonet);
                BooleanConfig.isRefreshingToken=false;
            } else {
                new RefreshTokenTask().execute();
            }
        }
    }

    class RefreshTokenTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            // Read at run time on the background thread, so it uses whatever refresh code login or
            // the last refresh saved; with none saved, the empty default is sent.
            String code = PreferenceUtils.getPrefString(mContext, "refresh_toke", "");
            LoginRequest loginRequest=new LoginRequest();
            loginRequest.setRefresh_code(code);
            return OkHttpUtil.okHttpRequestJson("https://api.service.example/HXEUser/refreshToken/", FastJsonUtil.toJsonString(loginRequest));
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The flag is cleared before the reply is examined, so an empty, failed or unparseable
            // reply still allows the next refreshToken call to run.
            if (mContext != null) {
                BooleanConfig.isRefreshingToken=false;
                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        boolean status = jsonObject.optBoolean("result");
                        if (status) {
                            // Both the token and the refresh code are replaced, and the expiry
                            // uses the same 200-second margin as login: expires_in 3600 stores
                            // token_keep_time 3400 and an expiry of now plus 3,400,000 ms.
                            TokenRefreshResponse tokenRefreshResponse=FastJsonUtil.model(result,TokenRefreshResponse.class);
                            PreferenceUtils.setPrefString(mContext, "new_login_token", tokenRefreshResponse.getData().getToken());
                            PreferenceUtils.setPrefString(mContext, "refresh_toke", tokenRefreshResponse.getData().getRefresh_code());
                            //set expires time
                            int expires_in = tokenRefreshResponse.getData().getExpires_in() - 200;
                            long next_expires_time = expires_in * 1000 + System.currentTimeMillis();
                            PreferenceUtils.setSettingLong(mContext, "expires_in", next_expires_time);
                            PreferenceUtils.setPrefInt(mContext, "token_keep_time", expires_in);

                        } else {
                            // A missing code reads as 0; only codes 40101 and 40103 open
                            // NewLoginActivity, fire the logout event and show the expiry toast,
                            // and any other failure leaves the stored token unchanged.
                            int error_code = jsonObject.optInt("code");
                            if (error_code == 40101 || error_code == 40103) {
                                mContext.startActivity(new Intent(mContext, NewLoginActivity.class));
                                LoginOutEvent.getInstance().loginOutEvent(mContext);
                                ToastUtil.showToast(mContext, "登录已过期,请重新登录");
                            }
                        }
                    } catch (JSONException e) {
                        // A non-JSON reply is only printed; the refresh flag was already cleared,
                        // so a later call can try again.
                        e.printStackTrace();
                    }
                }

            }
        }
    }
}
