/*
 * Confirms a finished supplier registration. On creation it starts two requests through
 * CommonTask, and the two event handlers below receive JSON strings. The
 * "merchant_supplier_role_info" handler fills supplyInfoRep and reveals the content with the
 * account expiry date. The "merchant_bind_userinfo_event" handler updates the stored user, the
 * saved bind flag and the supplier role, then fires refresh events. Save reads supplyInfoRep to
 * build a tokenized page address, opens it in ApplyWebViewActivity and closes this screen.
 */
package com.bellator.haowawang.activity.home.supply;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellator.haowawang.OrderApplication;
import com.bellator.haowawang.R;
import com.bellator.haowawang.activity.home.apply.ApplyWebViewActivity;
import com.bellator.haowawang.activity.home.supply.data.SupplyInfoRep;
import com.bellator.haowawang.data.BooleanConfig;
import com.bellator.haowawang.data.MsgBaseResult;
import com.bellator.haowawang.data.merchant.UserBaseInfo;
import com.bellator.haowawang.task.CommonTask;
import com.bellator.haowawang.util.CommonUtils;
import com.bellator.haowawang.util.FastJsonUtil;
import com.bellator.haowawang.util.Ljlfun;
import com.bellator.haowawang.util.PreferenceUtils;
import com.bellator.haowawang.util.StringUtils;
import com.bellator.haowawang.util.ToastUtil;
import com.bellator.haowawang.util.okhttp3.OkHttpUtil;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.eventbus.ann.OnEvent;

public class RegistOkActivity extends BaseActivity {

    private RelativeLayout content;
    private Button save;
    private TextView time;
    /**
     * Stays null until a successful role-info response arrives. The save click reads it, and
     * refreshView is the step that enables save.
     */
    private SupplyInfoRep supplyInfoRep;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_regist_supply_ok;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    private void initData() {
        CommonTask.getSupplyInfo(mContext);
        CommonTask.getUserBaseInfo(mContext,"merchant_bind_userinfo_event");
    }

    private void initView() {
        content = (RelativeLayout) findViewById(R.id.content);
        save = (Button) findViewById(R.id.save);
        time = (TextView) findViewById(R.id.time);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String link = supplyInfoRep.getData().getOther().getAddProductUrl();
                // The server-provided path is placed after the base address, and the login token
                // is appended as a query parameter.
                String webUrl = "https://api.example/" + link + "?token=" +
                        BooleanConfig.getLoginToken(mContext);
                startActivity(new Intent(mContext, ApplyWebViewActivity.class).
                        putExtra("extra_url",webUrl));
                // Because this screen finishes, pressing back from the web page does not come back
                // here.
                finish();
            }
        });
    }

    @OnEvent(name = "merchant_supplier_role_info", onBefore = false, ui = true)
    public void supplierInfoRep(String result) {

        // An empty response is ignored silently. A response whose result flag is false shows the
        // server's message instead.
        if (!StringUtils.isEmpty(result)) {

            // The same JSON is parsed twice: first as the MsgBaseResult envelope to check the
            // flag, then as the full typed response.
            MsgBaseResult msgBaseResult = FastJsonUtil.model(result, MsgBaseResult.class);
            if (msgBaseResult.isResult()) {
                supplyInfoRep = FastJsonUtil.model(result, SupplyInfoRep.class);
                refreshView();
            } else {
                ToastUtil.showToast(mContext, msgBaseResult.getMsg());
            }
        }
    }

    private void refreshView() {
        content.setVisibility(View.VISIBLE);
        save.setEnabled(true);
        // This reads data and its SCMSupplier from the response without null checks, so a
        // successful response is expected to contain both.
        time.setText("账号有效期至："+ Ljlfun.getStrTime(supplyInfoRep.getData().getSCMSupplier().getExpiry_time()));
    }

    @OnEvent(name = "merchant_bind_userinfo_event", onBefore = false, ui = true)
    public void getBaseUserInfoRep(String result) {
        if (!StringUtils.isEmpty(result)) {
            MsgBaseResult msgBaseResult = FastJsonUtil.model(result, MsgBaseResult.class);
            if (msgBaseResult.isResult()) {
                UserBaseInfo userBaseInfo = FastJsonUtil.model(result, UserBaseInfo.class);
                UserBaseInfo.DataBean userBaseInfoData = userBaseInfo.getData();
                // Only a bound account replaces the user. The HaoWaWang id is copied from the user
                // the application already holds, so that field survives the replacement.
                if (userBaseInfoData.isIs_bind()) {
                    userinfo = CommonUtils.getUserInfoFromData(userBaseInfoData.getBind_data());
                    userinfo.setHaoWaWangId(OrderApplication.getContext().getUserInfo().getHaoWaWangId());
                    OrderApplication application = (OrderApplication) getApplication();
                    application.setUserInfo(userinfo);
                    // The application and OkHttpUtil each receive the new user. Updating only one
                    // would leave the two holding different users.
                    OkHttpUtil.setUserinfo(userinfo);
                }
                // These steps run for bound and unbound accounts alike, so the saved flag and role
                // are overwritten even when is_bind is false.
                PreferenceUtils.setPrefBoolean(OrderApplication.getContext(), "bind_merchant", userBaseInfoData.isIs_bind());
                PreferenceUtils.saveObject(mContext, userBaseInfoData.getScmRole(), "supply_info_bean");
                bus.fireEvent("merchant_refresh_bind");
                bus.fireEvent("merchant_create_to_fragment", 2);
            }
        }

    }

}
