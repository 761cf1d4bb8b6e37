/*
 * Lets the signed-in user recommend a merchant and view past recommendations on one screen,
 * switching between a form panel and a record panel. Every request goes through RecommendTask,
 * which posts the account parameters from baseParams plus action-specific fields on a background
 * thread. It then passes the reply to handleResult once the task finishes. When the account's
 * mobile is unverified, submit first validates the SMS code, and submitInfo runs only from the
 * VALID_CODE success branch; otherwise submit calls submitInfo directly. A successful submit
 * clears the form, switches to the record tab and fetches the list again.
 */
package com.bellator.haowawang.activity.home.market;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bellator.haowawang.OrderApplication;
import com.bellator.haowawang.R;
import com.bellator.haowawang.adapter.market.RecommendPeopleAdapter;
import com.bellator.haowawang.data.UrlConfig;
import com.bellator.haowawang.data.market.MarketDetailBean;
import com.bellator.haowawang.util.CommonUtils;
import com.bellator.haowawang.util.DialogUtil;
import com.bellator.haowawang.util.FastJsonUtil;
import com.bellator.haowawang.util.LogUtil;
import com.bellator.haowawang.util.StringUtils;
import com.bellator.haowawang.util.ToastUtil;
import com.bellator.haowawang.util.TokenMap;
import com.bellator.haowawang.util.okhttp3.OkHttpUtil;

import java.util.Map;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.ioc.annotation.InjectView;
import net.duohuo.dhroid.util.NetworkUtils;

/**
 * 推荐有奖：“我要推荐”填写被推荐商家并提交，“推荐记录”列出已推荐的人。
 * "Tag" 为 "Recommend" 时先显示推荐表单，为 "Record" 时先显示推荐记录。
 * 推荐人手机号未验证（verified_mobile 为 "0"）时，需先验证短信验证码再提交
 */
public class NewSubmitRdActivity extends BaseActivity {

    /**
     * Tab keys, compared in showTab and against the incoming "Tag" extra; an absent or unknown
     * extra opens the recommend tab.
     */
    private static final String TAG_RECOMMEND = "Recommend";
    private static final String TAG_RECORD = "Record";

    @InjectView(id = R.id.title_text)
    TextView title_text;
    @InjectView(id = R.id.iv_titlebar_left)
    ImageView iv_titlebar_left;
    /**
     * The click value names the public method onClickRecommendTab in this class, as the other
     * click values name their methods, so a renamed method must be renamed here too.
     */
    @InjectView(id = R.id.tv_tab_recommend, click = "onClickRecommendTab")
    TextView tv_tab_recommend;
    @InjectView(id = R.id.tv_tab_record, click = "onClickRecordTab")
    TextView tv_tab_record;
    @InjectView(id = R.id.ll_recommend_form)
    LinearLayout ll_recommend_form;
    @InjectView(id = R.id.ll_recommend_record)
    LinearLayout ll_recommend_record;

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
    @InjectView(id = R.id.submit_send_code, click = "sendCode")
    TextView submit_send_code;
    @InjectView(id = R.id.tv_sure_submit, click = "submit")
    TextView tv_sure_submit;

    @InjectView(id = R.id.recommend_people_num)
    TextView recommend_people_num;
    @InjectView(id = R.id.lv_recommend_list)
    ListView lv_recommend_list;

    /**
     * Log tag used only by RecommendTask when it logs each reply.
     */
    private String tag = "NewSubmitRdActivity";

    /**
     * 发送验证码按钮的倒计时秒数，与旧版推荐页相同为90秒
     */
    private int time = 90;
    private Handler timeHandler = new Handler();
    /**
     * Countdown tick. While time is above zero, each run lowers it by one, shows the seconds left,
     * keeps the button unclickable and reposts itself one second later. At zero it restores the
     * label, re-enables the button and resets time to 90 for the next send. Example: the first
     * tick after a send shows 89s, and about ninety seconds later the button is usable again.
     */
    private Runnable timeRunable = new Runnable() {
        @Override
        public void run() {
            if (time == 0) {
                submit_send_code.setClickable(true);
                time = 90;
                submit_send_code.setText("发送验证码");
                timeHandler.removeCallbacks(this);
            } else {
                submit_send_code.setClickable(false);
                time -= 1;
                submit_send_code.setText(time + "s");
                timeHandler.postDelayed(this, 1000);
            }
        }
    };

    /**
     * 推荐记录只在第一次显示时加载，提交成功后重新加载
     */
    private boolean recordLoaded;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_new_recommend_submit;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title_text.setText("推荐有奖");
        iv_titlebar_left.setImageResource(R.drawable.dx2_back);
        iv_titlebar_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The form is filled from the account before a tab is chosen, so either panel opens with
        // the user's name and phone already in place.
        initForm();
        // Only an exact "Record" extra opens the record tab, which also triggers the first list
        // load; anything else falls to the recommend tab.
        if (TAG_RECORD.equals(getIntent().getStringExtra("Tag"))) {
            onClickRecordTab();
        } else {
            onClickRecommendTab();
        }
    }

    /**
     * 推荐人姓名和手机号取自当前账号；手机号已验证时不能修改，也不用再发验证码
     */
    private void initForm() {
        submit_phone.setText(userinfo.getTel());
        submit_name.setText(userinfo.getUser_name());
        // Only a verified_mobile of exactly "0" counts as unverified: the fields stay editable and
        // the code row stays visible. Any other value, including null, hides the code row and
        // locks name and phone.
        if ("0".equals(userinfo.getVerified_mobile())) {
            submit_phone.setEnabled(true);
            submit_name.setEnabled(true);
        } else {
            submit_send_code.setVisibility(View.GONE);
            submit_code.setVisibility(View.GONE);
            submit_name.setEnabled(false);
            submit_phone.setEnabled(false);
        }
    }

    public void onClickRecommendTab() {
        showTab(TAG_RECOMMEND);
    }

    public void onClickRecordTab() {
        showTab(TAG_RECORD);
        // Fetches only on the first visit; later visits show whatever the ListView already holds.
        if (!recordLoaded) {
            getRecommendList();
        }
    }

    private void showTab(String tab) {
        // Any value other than TAG_RECOMMEND selects the record side; the two tabs and the two
        // panels are always set opposite each other.
        boolean recommend = TAG_RECOMMEND.equals(tab);
        tv_tab_recommend.setSelected(recommend);
        tv_tab_record.setSelected(!recommend);
        ll_recommend_form.setVisibility(recommend ? View.VISIBLE : View.GONE);
        ll_recommend_record.setVisibility(recommend ? View.GONE : View.VISIBLE);
    }

    public void sendCode() {
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastUtil.showToast(this, "网络不可用");
            return;
        }
        if (StringUtils.isEmpty(submit_phone.getEditableText().toString())) {
            ToastUtil.showToast(this, "请输入手机号");
            return;
        }
        // The countdown starts as soon as the request is queued, not when the server answers, so
        // the button stays locked for the full ninety seconds whatever the reply.
        timeHandler.post(timeRunable);
        Map<String, String> params = baseParams();
        params.put("mobile", submit_phone.getEditableText().toString().trim());
        new RecommendTask(RecommendTask.SEND_CODE, "正在发送验证码").execute(UrlConfig.rest_AndroidApp_recommendCode, params);
    }

    public void submit() {
        // Checks run in order: form fields, then the network, then the code, which is checked only
        // for unverified accounts. The unverified path sends mobile and code to the validation
        // endpoint and returns; the actual submit happens later in handleResult, only after the
        // server reports success.
        if (!checkInput()) {
            return;
        }
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastUtil.showToast(this, "网络不可用");
            return;
        }
        if ("0".equals(userinfo.getVerified_mobile())) {
            if (StringUtils.isEmpty(submit_code.getEditableText().toString())) {
                ToastUtil.showToast(this, "请输入验证码");
                return;
            }
            Map<String, String> params = baseParams();
            params.put("mobile", submit_phone.getEditableText().toString().trim());
            params.put("code", submit_code.getEditableText().toString().trim());
            new RecommendTask(RecommendTask.VALID_CODE, "正在验证").execute(UrlConfig.rest_AndroidApp_recommendValidPhone, params);
        } else {
            submitInfo();
        }
    }

    /**
     * 按表单顺序检查，只提示第一个没填的
     */
    private boolean checkInput() {
        if (StringUtils.isEmpty(submit_name.getEditableText().toString())) {
            ToastUtil.showToast(this, "请输入姓名");
        } else if (StringUtils.isEmpty(submit_phone.getEditableText().toString())) {
            ToastUtil.showToast(this, "请输入手机号");
        } else if (StringUtils.isEmpty(submit_merchant.getEditableText().toString())) {
            ToastUtil.showToast(this, "请输入商家名");
        } else if (StringUtils.isEmpty(submit_principal.getEditableText().toString())) {
            ToastUtil.showToast(this, "请输入负责人");
        } else if (StringUtils.isEmpty(submit_principal_phone.getEditableText().toString())) {
            ToastUtil.showToast(this, "请输入负责人手机号");
        } else if (StringUtils.isEmpty(submit_principal_address.getEditableText().toString())) {
            ToastUtil.showToast(this, "请输入负责人地址");
        } else {
            return true;
        }
        return false;
    }

    /**
     * 提交内容放在 data 参数里，键名与旧版推荐页相同
     */
    private void submitInfo() {
        // Builds the payload as a fastjson object and sends it as one JSON string under "data",
        // next to the account parameters from baseParams.
        JSONObject jsondata = new JSONObject();
        jsondata.put("re_name", submit_name.getEditableText().toString().trim());
        jsondata.put("re_mobile", submit_phone.getEditableText().toString().trim());
        jsondata.put("m_name", submit_merchant.getEditableText().toString().trim());
        jsondata.put("m_person", submit_principal.getEditableText().toString().trim());
        jsondata.put("m_moblie", submit_principal_phone.getEditableText().toString().trim());
        jsondata.put("m_address", submit_principal_address.getEditableText().toString().trim());
        Map<String, String> params = baseParams();
        params.put("data", jsondata.toJSONString());
        new RecommendTask(RecommendTask.SUBMIT, "正在提交数据").execute(UrlConfig.rest_AndroidApp_recommendsubmit, params);
    }

    /**
     * 一次取回全部推荐记录
     */
    private void getRecommendList() {
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastUtil.showToast(this, "网络不可用");
            return;
        }
        Map<String, String> params = baseParams();
        // Page 0 with a limit of Integer.MAX_VALUE (2147483647) asks for every record in a single
        // reply; this screen has no paging.
        params.put("page", "0");
        params.put("limit", String.valueOf(Integer.MAX_VALUE));
        new RecommendTask(RecommendTask.LIST, "正在获取数据").execute(UrlConfig.rest_AndroidApp_recommendlist, params);
    }

    private Map<String, String> baseParams() {
        // Each call starts a fresh TokenMap for this context and adds the account's master_id and
        // worker_num, so keys added for one request never carry into another.
        Map<String, String> params = new TokenMap(mContext);
        params.put("master_id", userinfo.getMaster_id());
        params.put("worker_num", userinfo.getWorker_num());
        return params;
    }

    private void handleResult(int action, String result) {
        // A reply whose "result" is false or absent shows the server's msg and stops, so no
        // action-specific step runs on failure; fastjson's getBooleanValue gives false for a
        // missing key.
        JSONObject json = JSON.parseObject(result);
        boolean success = json.getBooleanValue("result");
        if (!success) {
            ToastUtil.showToast(this, json.getString("msg"));
            return;
        }
        switch (action) {
            case RecommendTask.SEND_CODE:
                // The send-code success text comes from data.msg, not the top-level msg; a reply
                // without a data object shows nothing.
                JSONObject data = json.getJSONObject("data");
                if (data != null) {
                    ToastUtil.showToast(this, data.getString("msg"));
                }
                break;
            case RecommendTask.VALID_CODE:
                submitInfo();
                break;
            case RecommendTask.SUBMIT:
                // 提交成功后手机号视为已验证，下次不再要求验证码
                userinfo.setVerified_mobile(submit_phone.getEditableText().toString().trim());
                ((OrderApplication) getApplication()).setUserInfo(userinfo);
                ToastUtil.showToast(this, "推荐成功");
                // Only the code and merchant fields are cleared; name and phone stay because they
                // come from the account.
                clearForm();
                onClickRecordTab();
                // Fetches the list again so the new recommendation appears in the record panel.
                getRecommendList();
                break;
            case RecommendTask.LIST:
                // Marked as loaded as soon as a successful reply arrives, even an empty one, so
                // revisiting the tab does not fetch again.
                recordLoaded = true;
                // 与旧版推荐页相同：接口 data 部分整体按 MarketDetailBean 解析
                String dataJson = json.getString("data");
                // An empty data string or a missing inner data object leaves both the count and
                // the list as they were; a null list updates the count but keeps the old adapter.
                MarketDetailBean bean = StringUtils.isEmpty(dataJson) ? null : FastJsonUtil.model(dataJson, MarketDetailBean.class);
                if (bean != null && bean.getData() != null) {
                    recommend_people_num.setText(bean.getData().getMembers() + "");
                    if (bean.getData().getList() != null) {
                        lv_recommend_list.setAdapter(new RecommendPeopleAdapter(bean.getData().getList(), this));
                    }
                }
                break;
            default:
                break;
        }
    }

    private void clearForm() {
        submit_code.setText("");
        submit_merchant.setText("");
        submit_principal.setText("");
        submit_principal_phone.setText("");
        submit_principal_address.setText("");
    }

    @Override
    protected void onDestroy() {
        // Drops any pending countdown tick so the runnable stops touching this activity's views
        // after it is destroyed.
        timeHandler.removeCallbacks(timeRunable);
        super.onDestroy();
    }

    /**
     * 推荐相关的四个请求：参数为地址和参数表，结果在界面线程按 action 处理
     */
    class RecommendTask extends AsyncTask<Object, Void, String> {
        /**
         * Action codes carried by each task and switched on in handleResult; each instance runs
         * one action once.
         */
        static final int SEND_CODE = 1;
        static final int VALID_CODE = 2;
        static final int SUBMIT = 3;
        static final int LIST = 4;

        private final int action;
        private final String loadingText;

        RecommendTask(int action, String loadingText) {
            this.action = action;
            this.loadingText = loadingText;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            DialogUtil.showDialog(mContext, loadingText);
        }

        @Override
        @SuppressWarnings("unchecked")
        protected String doInBackground(Object... params) {
            // Expects params[0] to be the URL string and params[1] the parameter map, which
            // matches every execute call in this activity; any other order fails the casts.
            return OkHttpUtil.okHttpPost2((String) params[0], (Map<String, String>) params[1]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The loading dialog is dismissed and the reply logged before the finishing check, so
            // leaving the screen mid-request still closes the dialog while nothing else runs.
            DialogUtil.dismissDialog();
            LogUtil.d(tag, "RecommendTask " + action + ":" + result);
            if (CommonUtils.isActivityFinished(NewSubmitRdActivity.this)) {
                return;
            }
            // An empty reply shows the generic data_null message and skips handleResult, so the
            // form and the list keep their current contents.
            if (StringUtils.isEmpty(result)) {
                ToastUtil.showToast(mContext, R.string.data_null);
                return;
            }
            handleResult(action, result);
        }
    }
}
