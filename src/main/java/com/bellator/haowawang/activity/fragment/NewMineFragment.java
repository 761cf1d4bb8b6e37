/*
 * Shows the signed-in user's profile page and keeps it fresh. Each time the fragment resumes, and
 * on pull-to-refresh, three independent requests run: base user info through CommonTask (its
 * answer arrives as the "mine_userinfo_event" event), the IM profile through
 * FriendshipManagerPresenter (answer in showUserInfo), and the account balance over OkHttp (answer
 * in accountBalanceCall). Their results fill the views and are also kept in Config.userBaseInfo,
 * timUserProfile and max_money, which the click handlers read later. Every row click goes through
 * the one onClick switch on view id.
 */
package com.bellator.haowawang.activity.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tencent.imsdk.TIMUserProfile;
import com.bellator.haowawang.R;
import com.bellator.haowawang.activity.BaseFragment;
import com.bellator.haowawang.activity.home.apply.ApplyWebViewActivity;
import com.bellator.haowawang.activity.home.bindmerchant.MerchantCreateActivity;
import com.bellator.haowawang.activity.home.market.NewRdRewardActivity;
import com.bellator.haowawang.activity.home.merchant_manage.MerchantBaseInfoActivity;
import com.bellator.haowawang.activity.home.merchant_manage.MerchantManageActivity;
import com.bellator.haowawang.activity.home.redpacket.RedPacketActivity;
import com.bellator.haowawang.activity.home.setting.BusinessCardActivity;
import com.bellator.haowawang.activity.home.setting.SettingsActivity;
import com.bellator.haowawang.activity.home.setting.WebViewActivity;
import com.bellator.haowawang.activity.home.setting.print.DeviceBindSettingActivity;
import com.bellator.haowawang.activity.home.user_manage.UserInfoChangeActivity;
import com.bellator.haowawang.activity.home.withdraw.WithdrawActivity;
import com.bellator.haowawang.data.BooleanConfig;
import com.bellator.haowawang.data.Config;
import com.bellator.haowawang.data.MsgBaseResult;
import com.bellator.haowawang.data.merchant.UserBaseInfo;
import com.bellator.haowawang.imsdk.model.IMUserInfo;
import com.bellator.haowawang.imsdk.presenter.FriendshipManagerPresenter;
import com.bellator.haowawang.imsdk.util.AvatarShow;
import com.bellator.haowawang.imsdk.viewfeatures.FriendInfoView;
import com.bellator.haowawang.task.CommonTask;
import com.bellator.haowawang.util.DialogUtil;
import com.bellator.haowawang.util.FastJsonUtil;
import com.bellator.haowawang.util.LogUtil;
import com.bellator.haowawang.util.StringUtils;
import com.bellator.haowawang.util.ToastUtil;
import com.bellator.haowawang.util.okhttp3.OkHttpUtilRed;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.List;

import net.duohuo.dhroid.eventbus.ann.OnEvent;
import net.duohuo.dhroid.util.NetworkUtils;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 *         功能: 个人页面(当前是商户信息展示)
 */
public class NewMineFragment extends BaseFragment implements View.OnClickListener,FriendInfoView {
    /**
     * Log tag passed to LogUtil.d in the lifecycle and balance callbacks.
     */
    private String tag="NewMineFragment";
    private ImageView user_icon;
    // 头像fl
    private FrameLayout avatar_fl;
    private TextView img_text;

    /**
     * Menu rows; rv_yunyin and rv_device_bind have their visibility set only once base info has
     * arrived for a bound merchant.
     */
    private RelativeLayout rv_redpacket,rv_yunyin,rv_settings,rv_wallet,rv_device_bind,shangji;
    /**
     * Host activity, kept from onCreate so OkHttp callbacks can post to its UI thread and some
     * screens can be started for a result on the activity itself.
     */
    private Activity activity;
    private TextView user_account,tv_update_icon,tv_username,tv_merchant_name,tv_qianbao_value;
    private TextView tuiguang;
    private ImageView iv_user_qrcode;
    private LinearLayout lv_get_cash;
    private LinearLayout lv_order_system;
    // 在线订单
    private LinearLayout lv_online_order;
    /**
     * Balance string from the server, or "0" when the server does not report success; stays null
     * until a balance response arrives, or for admins, who never request it. It is forwarded as
     * the "max_money" extra to WithdrawActivity.
     */
    private String max_money;

    /**
     * Created lazily on the first profile fetch and reused for every later fetch.
     */
    private FriendshipManagerPresenter friendshipManagerPresenter;
    /**
     * First profile delivered to showUserInfo; while it is null, a tap on the QR code does
     * nothing.
     */
    private TIMUserProfile timUserProfile;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored here, before any request can start, so the balance callbacks always have a host
        // to post to.
        activity = this.getActivity();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.d(tag,"onCreateView");
        // Inflating with a null parent means the root element's layout_* attributes are not
        // applied.
        return inflater.inflate(R.layout.fragment_new_mine, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LogUtil.d(tag,"onViewCreated");
        // Binds all views before onResume, whose initData writes into them.
        initView(view);
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.d(tag,"onResume");
        // Runs on every resume, so returning from settings, withdraw or profile editing reloads
        // all three data sources.
        initData();
    }

    private void initData() {
        // Without a network only a toast is shown, and the values already on screen stay as they
        // are.
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastUtil.showToast(mContext, R.string.tip_nonet);
        } else {
            // The three requests do not depend on each other, and their responses may arrive in
            // any order.
            getUserBaseInfo();// 拉取个人信息
            getIMUserInfo();//拉取IM用户信息
            getAccountBalance();// 账户余额
        }
    }

    private void getIMUserInfo() {
        // Lazy creation passes this fragment as the FriendInfoView that receives the result.
        if(friendshipManagerPresenter==null){
            friendshipManagerPresenter=new FriendshipManagerPresenter(this);
        }
        // The result comes back through showUserInfo.
        friendshipManagerPresenter.getMyProfile();
    }


    private void initView(View view) {
        user_icon = (ImageView) view.findViewById(R.id.user_icon);
        avatar_fl = (FrameLayout) view.findViewById(R.id.avatar_fl);
        user_account = (TextView) view.findViewById(R.id.user_account);
        rv_redpacket = (RelativeLayout) view.findViewById(R.id.rv_redpacket);
        tuiguang = (TextView) view.findViewById(R.id.tuiguang);
        rv_settings = (RelativeLayout) view.findViewById(R.id.rv_settings);
        tv_update_icon = (TextView) view.findViewById(R.id.tv_update_icon);
        rv_yunyin = (RelativeLayout) view.findViewById(R.id.rv_yunyin);
        lv_get_cash = (LinearLayout) view.findViewById(R.id.ll_get_cash);
        lv_order_system = (LinearLayout) view.findViewById(R.id.lv_order_system);
        lv_online_order = (LinearLayout) view.findViewById(R.id.lv_online_order);
        shangji=(RelativeLayout)view.findViewById(R.id.shangji);
        img_text = (TextView) view.findViewById(R.id.img_text);
        rv_wallet = (RelativeLayout) view.findViewById(R.id.rv_wallet);
        rv_device_bind = (RelativeLayout) view.findViewById(R.id.rv_device_bind);
        tv_username = (TextView) view.findViewById(R.id.tv_username);
        tv_merchant_name = (TextView) view.findViewById(R.id.tv_merchant_name);
        tv_qianbao_value = (TextView) view.findViewById(R.id.tv_qianbao_value);
        iv_user_qrcode = (ImageView) view.findViewById(R.id.iv_user_qrcode);

        final SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is stopped at once, so the refresh gesture never waits for the
                // requests to finish.
                refreshLayout.setRefreshing(false);//不显示下拉刷新的view
                initData();
            }
        });
        // Colour of the refresh spinner.
        refreshLayout.setColorSchemeResources(R.color.lite_blue);

        //监听事件
        rv_settings.setOnClickListener(this);
        rv_yunyin.setOnClickListener(this);
        rv_redpacket.setOnClickListener(this);
        tuiguang.setOnClickListener(this);
        lv_get_cash.setOnClickListener(this);
        avatar_fl.setOnClickListener(this);
        rv_wallet.setOnClickListener(this);
        iv_user_qrcode.setOnClickListener(this);
        tv_username.setOnClickListener(this);
        rv_device_bind.setOnClickListener(this);
        // The listeners for lv_order_system, lv_online_order and tv_merchant_name are attached
        // later, once user info shows that these entries apply.
        shangji.setOnClickListener(this);

        // The update badge shows only when a new version is flagged and the device is not a WPOS
        // terminal.
        tv_update_icon.setVisibility(((BooleanConfig.HAS_NEW_VERSION && !BooleanConfig.IS_WPOS(mContext))) ? View.VISIBLE : View.GONE);
    }

    /**
     * Decides which ordering entry to show from userInfo's ccb_app_tag: "pps" shows
     * lv_order_system, "jms" shows lv_online_order, and any other tag shows neither. Both ignore
     * case, and a null URL or tag exits early. Entries are only ever made visible here, never
     * hidden again.
     */
    private void isShowOrderGoods() {
        final String ccb_url=userInfo.getCcb_url();
        final String ccb_app_tag=userInfo.getCcb_app_tag();
        if(ccb_url==null || ccb_app_tag==null){
            return;
        }

        if("pps".equalsIgnoreCase(ccb_app_tag)){
            lv_order_system.setVisibility(View.VISIBLE);
            lv_order_system.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ccb_url is percent-decoded when tapped, not when stored.
                    WebViewActivity.toWebViewActivity(mContext, URLDecoder.decode(ccb_url),"在线订货");
                }
            });
        }else if("jms".equalsIgnoreCase(ccb_app_tag)){
            lv_online_order.setVisibility(View.VISIBLE);
            lv_online_order.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WebViewActivity.toWebViewActivity(mContext, URLDecoder.decode(ccb_url),"订货系统");
                }
            });
        }
    }

    /**
     * OkHttp calls these methods on a worker thread, so all view and dialog work is posted to the
     * UI thread.
     */
    private Callback accountBalanceCall = new Callback() {
        @Override
        public void onResponse(Call call, Response response) throws IOException {
            handlerAccountBalance(response);
        }

        @Override
        public void onFailure(Call call, final IOException e) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DialogUtil.dismissDialog();
                    ToastUtil.showToast(activity, "数据获取失败:" + e.getMessage());
                }
            });
        }
    };

    /**
     * Reads the body on the calling worker thread and then parses it on the UI thread. For example
     * {"result":"success","data":"12.50"} sets user_account to "￥12.50" and tv_qianbao_value to
     * "12.50元"; any other result sets max_money to "0" and shows "0元", leaving user_account as it
     * was.
     */
    protected void handlerAccountBalance(final Response response) {
        String body = null;
        try {
            // If reading fails, body stays null and the UI runnable only dismisses the dialog.
            body = response.body().string();
        } catch (IOException e) {
            e.printStackTrace();
        }
        final String jsonStr = body;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    DialogUtil.dismissDialog();
                    // Returning here still runs the finally block, so the response is closed even
                    // when no body was read.
                    if (jsonStr == null) {
                        return;
                    }
                    LogUtil.d(tag,"accountBalanceCall:"+jsonStr);
                    JSONObject jsonObject = JSON.parseObject(jsonStr);
                    String result = jsonObject.getString("result");
                    String result_msg = jsonObject.getString("result_msg");
                    if ("success".equalsIgnoreCase(result)) {
                        max_money = jsonObject.getString("data");
                        user_account.setText("￥" + max_money);
                    } else {
                        max_money = "0";
                    }
                    tv_qianbao_value.setText(max_money+"元");
                } finally {
                    // Closes the response; its body was read before posting.
                    response.close();
                }
            }
        });
    }

    public void getAccountBalance() {
        // Admin accounts skip the request, so their balance views keep whatever they showed
        // before.
        if (!BooleanConfig.isAdmin(mContext)) {
            OkHttpUtilRed.getAccountBalance(mContext, "liquidation.HXEStaffCustomerInfoController.getAccountBalance",accountBalanceCall);
        }
    }

    private void getUserBaseInfo() {
        // The event name must match the @OnEvent name on getBaseUserInfoRep, or the result is
        // never delivered.
        CommonTask.getUserBaseInfo(mContext, "mine_userinfo_event");
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_merchant_name: //商户名称
                // Roles other than super admin, system manager or merchant manager open the
                // read-only merchant details built from Config.userBaseInfo. This listener is
                // attached only in refreshUserInfo for bound users, so that info is already set
                // when the tap happens.
                if (!(BooleanConfig.isSuperAdmin(mContext) || BooleanConfig.isSystemManage(mContext) || BooleanConfig.isMerchantManage(mContext))) { //直推用户
                    startActivity(new Intent(mContext, MerchantBaseInfoActivity.class)
                            .putExtra("extra_merchant_name", Config.userBaseInfo.getData().getBind_data().getMerchant().getName())
                            .putExtra("extra_merchant_no", Config.userBaseInfo.getData().getBind_data().getMerchant().getRoot_id())
                            .putExtra("extra_merchant_city", Config.userBaseInfo.getData().getBind_data().getMerchant().getCity())
                            .putExtra("extra_merchant_address", Config.userBaseInfo.getData().getBind_data().getMerchant().getAddress())
                            .putExtra("extra_merchant_phone", Config.userBaseInfo.getData().getBind_data().getMerchant().getTel()));
                } else {
                    startActivity(new Intent(mContext, MerchantManageActivity.class).putExtra("userInfo",userInfo));
                }
                break;
            case R.id.iv_user_qrcode: // 个人用户二维码
                if (timUserProfile != null) {
                    // Opens the personal business card from the cached IM profile, passing an
                    // empty fourth argument and the "personal" type.
                    BusinessCardActivity.toBusinessCardActivity(mContext,timUserProfile.getNickName(),timUserProfile.getIdentifier(),timUserProfile.getFaceUrl(),"","personal");
                }
                break;
            case R.id.avatar_fl: //用户头像
            case R.id.tv_username: // 用户名称
                // USERCHANGE_REQ lets onActivityResult reload the IM profile after an edit.
                startActivityForResult(new Intent(mContext,UserInfoChangeActivity.class),USERCHANGE_REQ);
                break;
            case R.id.rv_yunyin: // 运营培训
                // The training page URL is the fixed base with userInfo's master id appended.
                startActivity(new Intent(mContext, WebViewActivity.class).putExtra("extra_url","https://api.example/CFoodFranchisee/operateView/"+userInfo.getMaster_id()).putExtra("extra_title_name","运营培训"));
                break;
            case R.id.rv_settings://设置
                startActivity(new Intent(mContext, SettingsActivity.class));
                break;
            case R.id.ll_get_cash:// 提现
                // Started from the host activity with request code 6, so the result goes to the
                // activity's onActivityResult, not this fragment's.
                activity.startActivityForResult(new Intent(mContext, WithdrawActivity.class).putExtra("max_money", max_money)
                        .putExtra("extra_withdraw_type", "1"), 6);
                break;
            case R.id.rv_wallet://钱包
                // Bound merchants go to withdrawal with the cached balance; unbound users are sent
                // to merchant creation.
                if (BooleanConfig.isBind(mContext)) {
                    activity.startActivityForResult(new Intent(mContext, WithdrawActivity.class).putExtra("max_money", max_money)
                            .putExtra("extra_withdraw_type", "1"), 6);
                } else {
                    startActivity(new Intent(mContext, MerchantCreateActivity.class));
                }
                break;
            case R.id.rv_redpacket://支付有礼
                // Also started on the activity with request code 6, so its result never reaches
                // this fragment.
                activity.startActivityForResult(new Intent(mContext, RedPacketActivity.class), 6);
                break;
            case R.id.tuiguang://招募合伙人
                startActivity(new Intent(mContext, NewRdRewardActivity.class));
                break;
            case R.id.rv_device_bind: //设备绑定
                startActivity(new Intent(mContext, DeviceBindSettingActivity.class));
                break;
            case R.id.shangji: //创业商机
                // Opens the opportunities page in ApplyWebViewActivity rather than
                // WebViewActivity.
                startActivity(new Intent(mContext, ApplyWebViewActivity.class).putExtra("extra_url", "http://biz.example").putExtra("extra_title_name","创业商机"));
                break;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing the fragment again with hide/show calls this method instead of onResume, so base
        // info is fetched here only if it was never loaded.
        if (!hidden && NetworkUtils.isNetworkAvailable() && Config.userBaseInfo == null) {
            getUserBaseInfo();
        }
    }
    /**
     * 刷新用户信息
     *
     * @param userBaseInfo
     */
    public void refreshUserInfo(UserBaseInfo userBaseInfo) {
        // A fragment that has no context does nothing, which includes not storing the info
        // globally.
        if (mContext != null) {
            // Updates the app-wide copy, which the merchant-name click handler reads.
            Config.userBaseInfo = userBaseInfo;

            // Bound users get their merchant name and a clickable label; others see a fixed
            // "personal user" label with no listener.
            if (BooleanConfig.isBind(mContext)) { //商户用户
                tv_merchant_name.setText(userBaseInfo.getData().getBind_data().getMerchant().getName());//商户名称
                tv_merchant_name.setOnClickListener(this);
            } else { // 未绑定商户的商户用户（直推用户）
                tv_merchant_name.setText("个人用户");
            }

            // 是否显示在线订单
            if (BooleanConfig.isBind(mContext)) {
                //运营培训
                rv_yunyin.setVisibility("1".equals(userInfo.getIs_show_operate())?View.VISIBLE:View.GONE);
                // Reads userInfo rather than the userBaseInfo passed in.
                isShowOrderGoods();
                // Device binding is shown only to super admins.
                rv_device_bind.setVisibility(BooleanConfig.isSuperAdmin(mContext)?View.VISIBLE:View.GONE);
            }
        }
    }

    /**
     * 展示用户信息
     * @param users
     */
    @Override
    public void showUserInfo(List<TIMUserProfile> users) {
        // A null or empty list is ignored; only the first profile is used.
        if(users!=null && users.size()>0){
            timUserProfile=users.get(0);
            // When the avatar URL cannot be shown, the nickname after cutStringFromEnd with 2
            // serves as text.
            AvatarShow.setUserIcon(user_icon, img_text, timUserProfile.getFaceUrl(), StringUtils.cutStringFromEnd(timUserProfile.getNickName(),2));
            // Shares the profile through the IMUserInfo singleton so other code can read it.
            IMUserInfo.getInstance().setTimUserProfile(users.get(0));
            tv_username.setText(timUserProfile.getNickName());
        }
    }

    /**
     * Request code shared by the startActivityForResult call in onClick and the check in
     * onActivityResult.
     */
    private final int USERCHANGE_REQ=1050;
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored, and only USERCHANGE_REQ triggers a reload.
        if(resultCode == Activity.RESULT_OK){
            switch (requestCode){
                case USERCHANGE_REQ:
                    getIMUserInfo();
                    break;
            }
        }
    }

    /**
     * Receives the result string that getUserBaseInfo asked CommonTask to post under this event
     * name.
     */
    @OnEvent(name = "mine_userinfo_event", onBefore = false, ui = true)
    public void getBaseUserInfoRep(String result) {
        // An empty result is dropped without a message.
        if(!StringUtils.isEmpty(result)){
            // Parsed twice: first as MsgBaseResult to check the success flag, then, on success, as
            // the full UserBaseInfo for refreshUserInfo.
            MsgBaseResult base=FastJsonUtil.model(result, MsgBaseResult.class);
            if (base.isResult()) {
                UserBaseInfo userBaseInfo = FastJsonUtil.model(result, UserBaseInfo.class);
                refreshUserInfo(userBaseInfo);
            } else {
                ToastUtil.showToast(mContext, "获取用户资料失败,请稍后重试");
            }
        }
    }
}
