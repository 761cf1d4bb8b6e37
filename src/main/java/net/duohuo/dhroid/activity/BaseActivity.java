/*
 * Abstract base for the app's screens. In onCreate it turns off StrictMode thread checks, sets the
 * subclass layout from getLayoutResId (the setContentView override runs view injection when
 * Const.auto_inject is on) and registers the activity in the shared ActivityTack. It also loads
 * the cached user and role from preferences, holds a wake lock and prepares a progress dialog.
 * onResume injects event handlers and onDestroy undoes the injection and releases the lock.
 * Helpers cover IDialog dialogs, cut_price role checks, "event_send_message" dispatch chosen by
 * BooleanConfig, charge-type filtering and ConvertBeanTask posting. userinfo and role are only set
 * in onCreate, so the privilege helpers must run after it.
 */
package net.duohuo.dhroid.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.StrictMode;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.avast.android.dialogs.fragment.ListDialogFragment;
import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.umeng.analytics.MobclickAgent;
import com.bellator.haowawang.R;
import com.bellator.haowawang.activity.HomePageActivity;
import com.bellator.haowawang.data.BooleanConfig;
import com.bellator.haowawang.data.Config;
import com.bellator.haowawang.data.ConstantsConfig;
import com.bellator.haowawang.data.ResultInfo;
import com.bellator.haowawang.data.checkout.WipeLimit;
import com.bellator.haowawang.data.goods.GoodsOrderInfo;
import com.bellator.haowawang.data.login.RolePrivilge;
import com.bellator.haowawang.data.login.UserInfo;
import com.bellator.haowawang.data.member.MemberChargeType;
import com.bellator.haowawang.data.workman.MessageBeanUtil;
import com.bellator.haowawang.event.checkout.jalrarix.CheckPosData;
import com.bellator.haowawang.event.el_men.ElMenEvents;
import com.bellator.haowawang.imsdk.activity.ChatActivity;
import com.bellator.haowawang.task.reset.ConvertBeanTask;
import com.bellator.haowawang.task.reset.Param;
import com.bellator.haowawang.util.CollectionUtils;
import com.bellator.haowawang.util.DialogUtil;
import com.bellator.haowawang.util.FastJsonUtil;
import com.bellator.haowawang.util.PreferenceUtils;
import com.bellator.haowawang.util.RolePrivilegeUtil;
import com.bellator.haowawang.util.SoftInputUtil;
import com.bellator.haowawang.util.StatusBarUtil;
import com.bellator.haowawang.util.StringUtils;
import com.bellator.haowawang.util.TaskUtils;
import com.bellator.haowawang.util.ToastUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.duohuo.dhroid.Const;
import net.duohuo.dhroid.dialog.DialogCallBack;
import net.duohuo.dhroid.dialog.IDialog;
import net.duohuo.dhroid.eventbus.EventBus;
import net.duohuo.dhroid.eventbus.EventInjectUtil;
import net.duohuo.dhroid.ioc.InjectUtil;
import net.duohuo.dhroid.ioc.IocContainer;
import net.duohuo.dhroid.ioc.annotation.Inject;

public abstract class BaseActivity extends FragmentActivity {

    public static final int ITEM_SIZE_LIMIT = 10;

    public static final int MSG_CODE_LOADMORE = 1;

    public static final int MSG_CODE_REFRESH = 10;

    private String tag = "BaseActivity";
    protected Context mContext;
    protected RolePrivilge role;
    protected UserInfo userinfo;
    private PowerManager.WakeLock wl;
    protected LayoutInflater mLayoutInflater;

    /**
     * Per-activity map of ResultInfo by string key, exposed and replaceable through getChannelMap
     * and setChannelMap.
     */
    protected HashMap<String, ResultInfo> channelMap = new HashMap<String, ResultInfo>();

    protected AlertView mRetry;

    protected ProgressDialog mProgressLoading;

    protected Handler handler = new Handler();

    /**
     * Reusable buffer filled by getOtherCharges. Every call clears and refills this same list, so
     * a list returned earlier changes when the method runs again.
     */
    protected List<MemberChargeType.DataBean> showTypeList = new ArrayList<>();

    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_LOADING = 1;
    public static final int TYPE_NO_MORE = 2;
    public static final int TYPE_ERROR = 3;
    public static final int TYPE_NET_ERROR = 4;

    /**
     * 跳转到主页
     */
    public void toHomeActivity(Context context) {
        // Only the Intent uses the context argument. The activity is started from this activity,
        // which then finishes and so also leaves the tack.
        Intent intent = new Intent(context, HomePageActivity.class);
        startActivity(intent);
        finish();
    }

    protected void showViewVisible(View view, boolean show) {
        // A null view is ignored. GONE is used instead of INVISIBLE, so a hidden view also gives
        // up its layout space.
        if (view != null) {
            view.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);//关闭UI线程查网络的严格模式:StrictMode.ThreadPolicy
        // StrictMode exists from API 9. permitAll drops all thread-policy checks, so network or
        // disk work on the main thread no longer throws NetworkOnMainThreadException.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                    .permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        // Runs the overridden setContentView, so view injection happens here, before the fields
        // below are filled.
        setContentView(getLayoutResId());
        // Paired with removeActivity in finish, which keeps the shared tack in step with open
        // screens.
        tack.addActivity(this);
        setStatusBar();
        // Both objects come from preferences with an empty default; getRolePrivilege checks role
        // for null, but checkWipePriceLimit reads userinfo directly.
        userinfo = (UserInfo) PreferenceUtils.readObject(this, ConstantsConfig.USER_INFO, "");
        role = (RolePrivilge) PreferenceUtils.readObject(this, "role", "");
        mContext = this;
        mLayoutInflater = LayoutInflater.from(this);
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // The dim-screen wake lock is acquired with no timeout, so it stays held until onDestroy
        // releases it.
        wl = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "My Tag");
        wl.acquire();
        // Created but not shown here; subclasses decide when to show it.
        mProgressLoading = new ProgressDialog(this);
        mProgressLoading.setMessage("加载中...");
        mProgressLoading.setCanceledOnTouchOutside(false);
    }

    //设置状态栏
    protected void setStatusBar() {
        // Second argument is the status bar colour resource no26_blue, third an alpha of 0 passed
        // to StatusBarUtil.
        StatusBarUtil.setColor(this, getResources().getColor(R.color.no26_blue), 0);
    }

    /**
     * Holds the most recent dialog from showItemDialog or showDialogCustom; dismissDialog acts
     * only on this one.
     */
    protected Dialog dialog;

    public void showItemDialog(Context context, String title, String[] items, DialogCallBack callback) {
        IDialog dialoger = IocContainer.getShare().get(IDialog.class);
        // If no IDialog is bound in the container, nothing is shown and the dialog field keeps its
        // previous value.
        if (dialoger != null) {
            Dialog dialog = dialoger.showItemDialog(context, title, items, callback);
            this.dialog = dialog;
            this.dialog.show();
        }
    }

    public void showDialogCustom(Context context, String title, String msg, View v, DialogCallBack callback) {

        IDialog dialoger = IocContainer.getShare().get(IDialog.class);
        if (dialoger != null) {
            Dialog dialog = dialoger.showDialogCustom(context, title, msg, v, callback);
            // Outside touches cannot close the custom dialog, so it ends only through its own
            // buttons or callback.
            dialog.setCanceledOnTouchOutside(false);
            this.dialog = dialog;
            this.dialog.show();
        }

    }

    public void dismissDialog() {
        // Checking isShowing avoids dismissing a dialog that is already closed; dialogs opened
        // through DialogUtil are separate.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // MobclickAgent session tracking; onResume and onPause here are paired calls.
        MobclickAgent.onResume(this);
        // Event injection is redone on every resume and only removed in onDestroy.
        EventInjectUtil.inject(this);
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPause(this);
        super.onPause();
    }


    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish, so the activity leaves the tack only when finished through this
        // method.
        tack.removeActivity(this);
    }

    /**
     * Supplied by each subclass and used as the layout in onCreate.
     */
    protected abstract int getLayoutResId();

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        if (Const.auto_inject) {
            InjectUtil.inject(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the shared DialogUtil loading dialog, such as the one outMessageSend may have
        // opened.
        DialogUtil.dismissDialog();
        // 注解切断
        InjectUtil.unInjectView(this);
        // eventbus切断
        EventInjectUtil.unInject(this);
        // Releases the wake lock taken in onCreate; the two calls must stay paired.
        wl.release();
    }

    /**
     * Takes a View so a layout can name it as an onClick handler.
     */
    public void onBack(View v) {
        finish();
    }

    /**
     * outMessageSend fires events through this field, so it must be filled by injection before
     * that call.
     */
    @Inject
    protected EventBus bus;

    public EventBus getBus() {
        return bus;
    }

    public HashMap<String, ResultInfo> getChannelMap() {
        return channelMap;
    }

    public void setChannelMap(HashMap<String, ResultInfo> channelMap) {
        this.channelMap = channelMap;
    }

    /**
     * Static, so every subclass instance shares one activity stack.
     */
    private static ActivityTack tack = ActivityTack.getInstanse();


    public static void finishAll() {
        tack.clear();
    }

    /**
     * The stack is cleared first, then the process is killed by its own pid; System.exit is only
     * reached if killProcess returns.
     */
    public static void exit() {
        finishAll();
        //完全结束进程
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    /**
     * 四舍五入保留两位数
     *
     * @param money
     * @return
     */
    public BigDecimal getMonetary(double money) {
        // valueOf goes through Double.toString, so 1.005 becomes exactly 1.005 and HALF_UP gives
        // 1.01. new BigDecimal(1.005) would start below 1.005 and round to 1.00.
        BigDecimal number = BigDecimal.valueOf(money);
        return number.setScale(2, BigDecimal.ROUND_HALF_UP);
    }

    /**
     * 拼接POS支付接口数据
     *
     * @param total_fee    钱
     * @param out_trade_no 订单号
     * @return
     */
    public CheckPosData getCheckPosData(double total_fee, String out_trade_no) {
        // Every field except out_trade_no and total_fee is fixed, so callers vary only the order
        // number and amount.
        CheckPosData checkPosData = new CheckPosData();
        checkPosData.setBp_id("YOUR_BP_ID");
        checkPosData.setCashier_KEY("YOUR_CASHIER_KEY");
        checkPosData.setChannel("POS");
        checkPosData.setSdCode("CASH002");
        checkPosData.setPay_type("1001");
        checkPosData.setOut_trade_no(out_trade_no);
        checkPosData.setBody("收银结账");
        checkPosData.setAttach("attach");
        checkPosData.setFee_type("1");
        checkPosData.setTotal_fee(total_fee);
        return checkPosData;
    }

    /**
     * 获取当前角色的某一个功能的权限权限
     * eg:权限唯一标识
     * "cut_price":{
     * "max_value":"60",
     * "min_value":"20",
     * "totle_value":"20"
     * }
     *
     * @return
     */
    public RolePrivilge.DataBean.ListBean getRolePrivilege(String FeatureId) {
        // Returns null when role, its data or its list is absent, or when no alias matches.
        // FeatureId must be non-null, since equals is called on it.
        if (role != null) {
            RolePrivilge.DataBean data = role.getData();
            if (data != null) {
                List<RolePrivilge.DataBean.ListBean> lists = data.getList();
                if (!CollectionUtils.isEmpty(lists)) {
                    for (RolePrivilge.DataBean.ListBean bean : lists) {
                        if (FeatureId.equals(bean.getAlias())) {
                            // The first match wins. jsonWipeEsc rewrites the cached bean's data in
                            // place, so later calls run it again on the already cleaned string.
                            bean.setData(FastJsonUtil.jsonWipeEsc(bean.getData()));
                            return bean;
                        }
                    }
                }
            }

        }
        return null;
    }

    /**
     * 检查改价范围及权限
     *
     * @param wipeMoney
     * @return
     */
    public boolean checkWipePriceLimit(Context context, String wipeMoney) {
        // Checks run in order: role_flag "-1" is refused first, then a missing cut_price
        // privilege, then the configured limits.
        if ("-1".equals(userinfo.getRole_flag())) {
            ToastUtil.showToast(context, R.string.no_permission);
            return false;
        } else if (!RolePrivilegeUtil.hasPrivilege(context, "cut_price")) {
            ToastUtil.showToast(context, R.string.no_permission);
            return false;
        } else {
            RolePrivilge.DataBean.ListBean listbean = getRolePrivilege("cut_price");
            // With no cut_price entry, or data that StringUtils.isJsonNull rejects, the code falls
            // through to the final return true, so an unset limit allows any amount.
            if (listbean != null) {
                String data = listbean.getData();
                if (!StringUtils.isJsonNull(data)) {
                    WipeLimit mWipeLimit = FastJsonUtil.model(listbean.getData(), WipeLimit.class);
                    // A non-numeric wipeMoney makes parseDouble throw NumberFormatException.
                    double wipe = Double.parseDouble(wipeMoney);
                    // An empty max or min refuses the change with its own toast rather than
                    // treating the bound as open.
                    if (StringUtils.isEmpty(mWipeLimit.getMax_value())) {
                        ToastUtil.showToast(mContext, R.string.wipe_max_null);
                        return false;
                    } else if (StringUtils.isEmpty(mWipeLimit.getMin_value())) {
                        ToastUtil.showToast(mContext, R.string.wipe_min_null);
                        return false;
                    } else {
                        // Bounds are inclusive. With max "60" and min "20", "70" fails with the
                        // max text plus 60, "10" fails with the min text plus 20, and "20", "30"
                        // or "60" returns true.
                        double wipeMax = Double.parseDouble(mWipeLimit.getMax_value());
                        if (wipe > wipeMax) {
                            ToastUtil.showToast(context, context.getString(R.string.wipe_max) + mWipeLimit.getMax_value());
                            return false;
                        }
                        double wipeMin = Double.parseDouble(mWipeLimit.getMin_value());
                        if (wipe < wipeMin) {
                            ToastUtil.showToast(context, context.getString(R.string.wipe_min) + mWipeLimit.getMin_value());
                            return false;
                        } else {
                            return true;
                        }
                    }
                }
            }
            return true;
        }
    }

    /**
     * 通知电脑操作状态
     * 消息发送类
     *
     * @param sendMessage（String）：消息的参数
     */
    public void outMessageSend(boolean hasDialog, String url, String sendMessage, String taskId) {
        // The loading dialog stays open after sending; it is closed through DialogUtil, in the
        // no-channel branch here or in onDestroy.
        if (hasDialog) {
            DialogUtil.showDialog(mContext, R.string.loading);
        }
        ResultInfo info = new ResultInfo();
        info.setUrl(url);
        // The ResultInfo holding the url is stored in Config.allChannelMap under taskId before any
        // message is sent, and it stays there even when no channel is enabled.
        Config.allChannelMap.put(taskId, info);
        // The first enabled flag wins. WORKMAN and ANDROID_LAN send the message wrapped in a bean
        // and serialized to JSON, while XMPP sends sendMessage as is.
        if (BooleanConfig.IS_WORKMAN) {
            bus.fireEvent("event_send_message", FastJsonUtil.toJsonString(MessageBeanUtil.createMessageBean(this, userinfo, sendMessage)));
        } else if (BooleanConfig.IS_XMPP) {
            bus.fireEvent("event_send_message", sendMessage);
        } else if (BooleanConfig.IS_ANDROID_LAN) {
            bus.fireEvent("event_send_message", FastJsonUtil.toJsonString(MessageBeanUtil.createMessageBean(this, userinfo, sendMessage)));
        } else {
            DialogUtil.dismissDialog();
            ToastUtil.showToast(mContext, R.string.tip_pc_none);
        }
    }

    /**
     * 其它费用展示
     *
     * @param list
     */
    public void showDialogList(List<MemberChargeType.DataBean> list, int request) {
        // Names come from getOtherCharges in the same order. The request code identifies this
        // single-choice list when the fragment reports the selection.
        final String[] names = getOtherChargeNames(list);
        ListDialogFragment.createBuilder(mContext, getSupportFragmentManager())
                .setTitle("其他")
                .setItems(names)
                .setRequestCode(request)
                .setChoiceMode(ListView.CHOICE_MODE_SINGLE)
                .show();
    }

    /**
     * 获取其它费用列表名称
     *
     * @return
     */
    public String[] getOtherChargeNames(List<MemberChargeType.DataBean> list) {
        // Index i in the returned names matches index i in the filtered list, so a chosen position
        // maps back to its charge.
        List<MemberChargeType.DataBean> real = getOtherCharges(list);
        List<String> items = new ArrayList<>();
        for (MemberChargeType.DataBean data : real) {
            items.add(data.getName());
        }
        return items.toArray(new String[items.size()]);
    }

    /**
     * 获取其它费用的类型
     *
     * @param list
     * @return
     */
    public List<MemberChargeType.DataBean> getOtherCharges(List<MemberChargeType.DataBean> list) {
        // Clearing first stops entries from earlier calls from building up in the shared list.
        showTypeList.clear();
        for (MemberChargeType.DataBean bean : list) {
            // alipay, wxpay and bank types are matched without regard to case and left out.
            if ("alipay".equalsIgnoreCase(bean.getType()) || "wxpay".equalsIgnoreCase(bean.getType()) || "bank".equalsIgnoreCase(bean.getType())) {
                // 支付宝、微信、银行卡不列入其它费用
            } else if ("custom".equalsIgnoreCase(bean.getType())) {
                List<MemberChargeType.DataBean.ItemBean> items = bean.getItem();
                for (MemberChargeType.DataBean.ItemBean item : items) {
                    if (item.getAllow_recharge() == 1) {
                        MemberChargeType.DataBean custom = new MemberChargeType.DataBean();
                        custom.setName(item.getName());
                        custom.setCustom_id(item.getCustom_id());
                        custom.setType("custom");
                        showTypeList.add(custom);
                    }
                }
            } else {
                // Any other type is added as the same object, not a copy.
                showTypeList.add(bean);
            }
        }
        return showTypeList;
    }

    /**
     * 显示Alert
     */
    public void showDialogPrompt(String title, String alert_content, String left, String right, OnItemClickListener listener) {
        // left is passed as the cancel button and right as the single other button; setCancelable
        // lets the alert be closed without choosing.
        AlertView cancelAlertView = new AlertView(title, alert_content, left, new String[]{right}, null, mContext, AlertView.Style.Alert, listener).setCancelable(true);
        cancelAlertView.show();
    }

    /**
     * 检测快速菜单是否有重量为0的商品
     *
     * @return true:有为0的商品
     * false:没有为0的商品
     */
    protected boolean checkFastHasWeightZero() {
        // An empty or absent order list means no zero-weight goods.
        if (CollectionUtils.isEmpty(ElMenEvents.getOrderList())) {
            return false;
        } else {
            for (GoodsOrderInfo goodsOrderInfo : ElMenEvents.getOrderList()) {
                // Only goods whose goods_type is "is_weight" are checked. For example, a weighed
                // item with weight 0 returns true, and a non-weighed item with weight 0 is
                // skipped.
                if ("is_weight".equalsIgnoreCase(goodsOrderInfo.getGoodsInfo().getGoods_type())) {
                    if (goodsOrderInfo.getWeight() == 0) {
                        return true;
                    }
                }
            }
            return false;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The check uses the tack's current activity, not this. On ACTION_DOWN outside
        // ChatActivity, SoftInputUtil decides from the focused view and the touch whether to hide
        // the keyboard.
        final Activity current = tack.currentActivity();
        if (ev.getAction() == MotionEvent.ACTION_DOWN && !current.getClass().equals(ChatActivity.class)) {
            View v = getCurrentFocus();
            boolean isShouldHideInput = SoftInputUtil.isShouldHideInput(v, ev);
            if (isShouldHideInput) {
                SoftInputUtil.hideInputMethod(this, v);
            }
        }
        return super.dispatchTouchEvent(ev); // 必不可少，否则所有的组件都不会有TouchEvent了
    }

    /**
     * Shorthand that shows the loading dialog with the default text.
     */
    protected void postEvent(Param param) {
        postEvent(true, param);
    }

    protected void postEvent(boolean showDialog, Param param) {
        postEvent(showDialog, null, param);
    }

    protected void postEvent(boolean showDialog, String loadingText, Param param) {
        // Every overload ends here. The ConvertBeanTask runs through TaskUtils with param as its
        // only argument, and a null loadingText is passed on unchanged.
        TaskUtils.executeAsyncTask(new ConvertBeanTask(this, showDialog, loadingText), param);
    }
}
