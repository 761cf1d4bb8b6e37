/*
 * Drives the customer-recommendation screens: loading the recommendation list, sending and
 * checking a mobile verification code, and submitting a recommendation. validCode and
 * submitRecommendInfo form a chain on RdSubmitActivity. A successful code check calls submitInfo
 * on that screen, and a successful submission calls finishActivity on it. Each request carries
 * master_id and worker_num, closes any progress dialog in its callbacks and reports failure with a
 * toast of the response message. The outcome is delivered only when the calling activity is the
 * expected screen class. No method returns a value; results flow back solely through these
 * activity calls and toasts.
 */
package com.bellator.haowawang.event.market;

import android.os.Bundle;
import android.widget.Toast;

import com.bellator.haowawang.R;
import com.bellator.haowawang.activity.home.market.RdRewardActivity;
import com.bellator.haowawang.activity.home.market.RdSubmitActivity;
import com.bellator.haowawang.data.BooleanConfig;
import com.bellator.haowawang.data.market.MarketDetailBean;
import com.bellator.haowawang.event.BaseEvent;
import com.bellator.haowawang.util.DialogUtil;
import com.bellator.haowawang.util.FastJsonUtil;
import com.bellator.haowawang.util.LogUtil;
import com.bellator.haowawang.util.ToastUtil;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.net.NetTask;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.util.NetworkUtils;

import org.json.JSONException;

public class RecommendRewardEvent extends BaseEvent {
    private String TAG = "RecommendRewardEvent";
    private BaseActivity activity;

    public RecommendRewardEvent(BaseActivity context) {
        super(context);
        this.activity = context;
    }

    /**
     * Intranet configurations are refused with a resource-string toast before the network check.
     * Page 0 with a limit of Integer.MAX_VALUE asks for the whole list in one response; both
     * values are put as ints, unlike the string page and limit in MarketEvent.
     */
    public void getRecommendList() {
        if (BooleanConfig.isIntrant(activity)) {
            ToastUtil.showToast(activity, R.string.intranet_cannot_support);
        } else if (!NetworkUtils.isNetworkAvailable()) {
            Toast.makeText(activity, "网络不可用", Toast.LENGTH_SHORT).show();
        } else {
            Bundle params = new Bundle();
            params.putString("master_id", userinfo.getMaster_id());
            params.putString("worker_num", userinfo.getWorker_num());
            params.putInt("page", 0);
            params.putInt("limit", Integer.MAX_VALUE);
            setUrl("https://api.example/rest/CCustomerRecommend/recommend_list");
            setParams(params);
            DialogUtil.showDialog(activity, "正在获取数据");
            onEventOccured(new NetTask(activity) {
                @Override
                public void doInUI(Response response, Integer transfer) {
                    // Logs the full response JSON rather than just the result string.
                    LogUtil.d(TAG, "response:" + response.jSON().toString());
                    DialogUtil.dismissDialog();
                    if (response.success) {
                        // Only the data object is parsed; it is turned back into a string because
                        // FastJsonUtil.model takes text.
                        MarketDetailBean bean = FastJsonUtil.model(response.jSONFromData().toString(), MarketDetailBean.class);
                        if (activity instanceof RdRewardActivity) {
                            RdRewardActivity rewardActivity = (RdRewardActivity) activity;
                            rewardActivity.setData(bean);
                        }
                    } else {
                        Toast.makeText(activity, response.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onErray(Response response) {
                    super.onErray(response);
                    DialogUtil.dismissDialog();
                    Toast.makeText(activity, response.getMsg(), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * jsondata is passed through unchanged as the "data" parameter, so the caller is responsible
     * for its format. There is no intranet check here, unlike getRecommendList.
     */
    public void submitRecommendInfo(String jsondata) {
        if (!NetworkUtils.isNetworkAvailable()) {
            Toast.makeText(activity, "网络不可用", Toast.LENGTH_SHORT).show();
        } else {
            Bundle params = new Bundle();
            params.putString("master_id", userinfo.getMaster_id());
            params.putString("worker_num", userinfo.getWorker_num());
            params.putString("data", jsondata);
            setUrl("https://api.example/rest/CCustomerRecommend/post_recommend");
            setParams(params);
            DialogUtil.showDialog(activity, "正在提交数据");
            onEventOccured(new NetTask(activity) {
                @Override
                public void doInUI(Response response, Integer transfer) {
                    LogUtil.d(TAG, "response:" + response.jSON().toString());
                    DialogUtil.dismissDialog();
                    if (response.success) {
                        // Success is the end of the chain started by validCode: the submit screen
                        // is closed.
                        if (activity instanceof RdSubmitActivity) {
                            RdSubmitActivity submitActivity = (RdSubmitActivity) activity;
                            submitActivity.finishActivity();
                        }
                    } else {
                        Toast.makeText(activity, response.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onErray(Response response) {
                    super.onErray(response);
                    DialogUtil.dismissDialog();
                    Toast.makeText(activity, response.getMsg(), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }


    /**
     * 发送验证码
     */
    public void sendCode(final String phone, boolean showMsg) {
        // This call does not check network availability before sending; a failed request surfaces
        // through onErray as a toast.
        Bundle params = new Bundle();
        params.putString("master_id", userinfo.getMaster_id());
        params.putString("worker_num", userinfo.getWorker_num());
        params.putString("mobile", phone);
        setUrl("https://api.example/rest/CCustomerRecommend/send_verify_mobile");
        setParams(params);
        DialogUtil.showDialog(activity, "正在发送验证码");
        onEventOccured(new NetTask(activity) {
            @Override
            public void doInUI(Response response, Integer transfer) {
                LogUtil.d(TAG, "response:" + response.jSON().toString());
                DialogUtil.dismissDialog();
                if (response.success) {
                    // On success the toast text comes from the msg field of the data object, not
                    // from response.getMsg().
                    Toast.makeText(activity, response.jSONFromData().optString("msg"), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(activity, response.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onErray(Response response) {
                super.onErray(response);
                DialogUtil.dismissDialog();
                Toast.makeText(activity, response.getMsg(), Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Checks the code the user entered for phone. Only a successful check goes on to submitInfo,
     * so a wrong code stops the chain with a toast. No dialog is opened here; the callbacks still
     * call dismissDialog.
     */
    public void validCode(String phone, String validCode) {
        if (!NetworkUtils.isNetworkAvailable()) {
            Toast.makeText(activity, "网络不可用", Toast.LENGTH_SHORT).show();
        } else {
            Bundle params = new Bundle();
            params.putString("master_id", userinfo.getMaster_id());
            params.putString("worker_num", userinfo.getWorker_num());
            params.putString("mobile", phone);
            params.putString("code", validCode);
            setUrl("https://api.example/rest/CCustomerRecommend/verify_mobile");
            setParams(params);
            onEventOccured(new NetTask(activity) {
                @Override
                public void doInUI(Response response, Integer transfer) {
                    LogUtil.d(TAG, "response:" + response.jSON().toString());
                    DialogUtil.dismissDialog();
                    if (response.success) {
                        //验证成功提交数据
                        if (activity instanceof RdSubmitActivity) {
                            RdSubmitActivity submitActivity = (RdSubmitActivity) activity;
                            // submitInfo can throw JSONException; it is only printed, so in that
                            // case the screen stays open with no message to the user.
                            try {
                                submitActivity.submitInfo();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        Toast.makeText(activity, response.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onErray(Response response) {
                    super.onErray(response);
                    DialogUtil.dismissDialog();
                    Toast.makeText(activity, response.getMsg(), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
