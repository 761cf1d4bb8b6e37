/*
 * Android screen that lists takeout orders in four swipeable tabs, shows a count per tab and
 * reacts to server replies that reach it through the event bus. Requests go out through
 * TakeOutEvent. Replies come back into the @OnEvent handlers, are parsed with FastJsonUtil, and
 * are pushed into whichever TakeOutFragment the pager adapter last marked as current. Several
 * handlers carry the same event name, so the checkout and cancel handlers filter replies by task
 * id and URL in Config.allChannelMap. QR-code payment status is polled on a timer until it
 * succeeds, is cancelled or runs out of attempts. onCreate must run initView first, since every
 * handler uses the mTakeOutEvent and adapter it creates.
 */
package com.bellator.haowawang.activity.home.takeout;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bellator.haowawang.R;
import com.bellator.haowawang.activity.fragment.TakeOutFragment;
import com.bellator.haowawang.data.BaseBean;
import com.bellator.haowawang.data.BooleanConfig;
import com.bellator.haowawang.data.Config;
import com.bellator.haowawang.data.ConstantsConfig;
import com.bellator.haowawang.data.UrlConfig;
import com.bellator.haowawang.data.takeout.TakeOutCount;
import com.bellator.haowawang.data.takeout.TakeOutDetail;
import com.bellator.haowawang.data.takeout.TakeOutDistance;
import com.bellator.haowawang.data.takeout.TakeoutListBean;
import com.bellator.haowawang.event.takeout.TakeOutEvent;
import com.bellator.haowawang.util.CommonUtils;
import com.bellator.haowawang.util.DialogUtil;
import com.bellator.haowawang.util.FastJsonUtil;
import com.bellator.haowawang.util.LogUtil;
import com.bellator.haowawang.util.RolePrivilegeUtil;
import com.bellator.haowawang.util.StringUtils;
import com.bellator.haowawang.util.ToastUtil;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.eventbus.ann.OnEvent;
import net.duohuo.dhroid.ioc.annotation.InjectView;
import net.duohuo.dhroid.net.Response;

/**
 * Hosts the pager and its tab headers, and acts as the click listener for the four header layouts.
 */
public class TakeOutActivity extends BaseActivity implements View.OnClickListener {
    private String TAG = "TakeOutActivity";
    @InjectView(id = R.id.iv_tab_bottom_img)
    ImageView cursorIv;
    @InjectView(id = R.id.takeout_viewpager)
    ViewPager viewPager;
    @InjectView(id = R.id.title_text)
    TextView title_text;

    @InjectView(id = R.id.lv_check_pending)
    LinearLayout lv_check_pending;
    @InjectView(id = R.id.tv_check_pending)
    TextView tv_check_pending;
    @InjectView(id = R.id.tv_check_pending_num)
    TextView tv_check_pending_num;

    @InjectView(id = R.id.lv_delivery)
    LinearLayout lv_delivery;
    @InjectView(id = R.id.tv_delivery)
    TextView tv_delivery;
    @InjectView(id = R.id.tv_delivery_num)
    TextView tv_delivery_num;

    @InjectView(id = R.id.lv_deliverying)
    LinearLayout lv_deliverying;
    @InjectView(id = R.id.tv_deliverying)
    TextView tv_deliverying;
    @InjectView(id = R.id.tv_deliverying_num)
    TextView tv_deliverying_num;

    @InjectView(id = R.id.lv_history)
    LinearLayout lv_history;
    @InjectView(id = R.id.tv_history)
    TextView tv_history;
    @InjectView(id = R.id.tv_history_num)
    TextView tv_history_num;

    /**
     * Parallel to titleNums and indexed by pager position 0 to 3, so onPageSelected can recolour a
     * header and its count with the same index.
     */
    private TextView[] titles;
    private TextView[] titleNums;

    private Resources res;
    private LayoutInflater mInflater;

    /**
     * Left gap of the cursor image inside one tab slot; with lineWidth set to a full slot width,
     * initImageView computes it as 0.
     */
    private int offset = 0;
    /**
     * Tab whose header is currently highlighted; onPageSelected reads it as the animation start
     * and the header to reset before overwriting it.
     */
    private int current_index = 0;
    private int lineWidth;

    private static final int TAB_0 = 0;
    private static final int TAB_1 = 1;
    private static final int TAB_2 = 2;
    private static final int TAB_3 = 3;
    /**
     * Drives the pager page count, the cursor width and the length that both header arrays must
     * have.
     */
    private static final int TAB_COUNT = 4;

    private FragmentAdapter adapter;

    private Context mContext;
    private TakeOutEvent mTakeOutEvent;

    public boolean isCancelPayWx() {
        return isCancelPayWx;
    }

    /**
     * Resets the WeChat poll counter as well, so a new payment gets the full maxRequestCount
     * attempts. Passing false is needed before polling can resume after cancelPay has set the
     * flag.
     */
    public void setCancelPayWx(boolean isCancelPayWx) {
        countWeixin = 0;
        this.isCancelPayWx = isCancelPayWx;

    }

    public boolean isCancelPayAli() {
        return isCancelPayAli;
    }

    /**
     * Same as setCancelPayWx for the Alipay loop: resets countAlipay and sets the stop flag.
     */
    public void setCancelPayAli(boolean isCancelPayAli) {
        countAlipay = 0;
        this.isCancelPayAli = isCancelPayAli;
    }

    /**
     * Checked before each re-poll is scheduled; true stops the loop without a message.
     */
    private boolean isCancelPayWx;
    private boolean isCancelPayAli;
    /**
     * Number of status replies received for the current payment, counted whether they succeeded or
     * failed.
     */
    private int countWeixin;
    private int countAlipay;
    /**
     * A loop ends on the reply that brings its counter to 25, so at most 24 delayed re-polls are
     * scheduled, about 48 seconds of waiting at spitTime.
     */
    public int maxRequestCount = 25;
    /**
     * Delay in milliseconds between one failed status reply and the next status request.
     */
    private long spitTime = 2000L;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_takeout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before the count request because initView creates mTakeOutEvent.
        initView();
        checkIsSupprotDada();
        // Requests counts for every tab at once; the reply is shown by showTakeoutCounts.
        mTakeOutEvent.getTakeOutCount("all");
    }

    private void checkIsSupprotDada() {
    }

    /**
     * Sizes the cursor to one quarter of the screen. For a 1080 px wide display, lineWidth is 270
     * and offset is (270 - 270) / 2 = 0, so the matrix adds no shift.
     */
    private void initImageView() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;
        lineWidth = screenW / TAB_COUNT;
        offset = (screenW / TAB_COUNT - lineWidth) / 2;// 计算偏移量
        Matrix matrix = new Matrix();
        matrix.postTranslate(offset, 0);
        ViewGroup.LayoutParams para;
        para = cursorIv.getLayoutParams();
        para.width = lineWidth;
        cursorIv.setLayoutParams(para);
        cursorIv.setImageMatrix(matrix);
    }

    /**
     * Builds the pager, header click targets and cursor. initImageView runs before the listener is
     * made because the listener reads offset and lineWidth once, when it is constructed.
     */
    private void initView() {
        mContext = this;
        mInflater = LayoutInflater.from(mContext);
        mTakeOutEvent = new TakeOutEvent(this);

        title_text.setText(R.string.takeout);
        adapter = new FragmentAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);

        lv_check_pending.setOnClickListener(this);
        lv_delivery.setOnClickListener(this);
        lv_deliverying.setOnClickListener(this);
        lv_history.setOnClickListener(this);

        titles = new TextView[]{tv_check_pending, tv_delivery, tv_deliverying, tv_history};
        titleNums = new TextView[]{tv_check_pending_num, tv_delivery_num, tv_deliverying_num, tv_history_num};

        initImageView();

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Distance the cursor moves per tab: 0 * 2 + 270 = 270 px on a 1080 px screen, so
            // going from tab 0 to tab 2 animates from 0 to 540.
            int one = offset * 2 + lineWidth;// 页卡1 -> 页卡2 偏移量

            @Override
            public void onPageSelected(int position) {
                float fromX = one * current_index;
                float toX = one * position;
                Animation animation = new TranslateAnimation(fromX, toX, 0, 0);
                // Keeps the cursor at the end position; without fill-after the view would snap
                // back to its layout position when the animation ends.
                animation.setFillAfter(true);
                animation.setDuration(500);
                cursorIv.startAnimation(animation);
                // Highlights the new header before resetting the old one, and current_index is
                // updated last, because both the animation start and the reset depend on its old
                // value.
                titles[position].setTextColor(getResources().getColor(R.color.no26_orange));
                titles[current_index].setTextColor(getResources().getColor(R.color.no19_black));
                titleNums[position].setTextColor(getResources().getColor(R.color.no26_orange));
                titleNums[current_index].setTextColor(getResources().getColor(R.color.no19_black));
                current_index = position;
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Supplies one TakeOutFragment per tab and remembers the primary one, so the reply handlers
     * know which page to update.
     */
    public class FragmentAdapter extends FragmentPagerAdapter {

        //记录当前Item
        private TakeOutFragment mCurFragment;

        @Override
        public void setPrimaryItem(ViewGroup container, int position,
                                   Object object) {
            // The pager calls this with its visible page, so mCurFragment follows swipes and
            // header clicks. It stays null until the pager has set a primary item, and the
            // handlers dereference it without a check.
            mCurFragment = (TakeOutFragment) object;
            super.setPrimaryItem(container, position, object);
        }

        public TakeOutFragment getCurrentFragment() {
            return mCurFragment;
        }

        public FragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Each position is paired with the entry of the same index in
            // ConstantsConfig.TAKEOUT_ACTIVES, so that array needs at least TAB_COUNT entries.
            return TakeOutFragment.newInstance(position, ConstantsConfig.TAKEOUT_ACTIVES[position]);
        }

        @Override
        public int getCount() {
            return TAB_COUNT;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles come from the takeout_titles array resource by position; the visible headers
            // are the separate TextViews.
            return getResources().getStringArray(R.array.takeout_titles)[position];
        }
    }

    public FragmentAdapter getAdapter() {
        return adapter;
    }

    /**
     * Static entry point that starts the activity only after a chain of checks, each failing one
     * ending in a toast. Admins are refused first, then users without the wmddckjcz privilege.
     * Windows clients need isTakeoutSupport. On Android, HaoDianBao devices are refused, YiTiJi
     * devices need isAndroidTakeoutSupport, and all other devices are refused.
     */
    public static void toTakeOutActivity(Context mContext) {
        if (BooleanConfig.isAdmin(mContext)) {
            ToastUtil.showToast(mContext, R.string.order_admin_tip1);
        } else {
            if (!RolePrivilegeUtil.hasPrivilege(mContext, "wmddckjcz")) {
                ToastUtil.showToast(mContext, R.string.no_permission);
            } else {
                if (BooleanConfig.isWindows(mContext)) {
                    //如果是win端则检验客户端的内核

                    if (BooleanConfig.isTakeoutSupport(mContext)) {
                        mContext.startActivity(new Intent(mContext, TakeOutActivity.class));
                    } else {
                        ToastUtil.showToast(mContext, "客户端内核大于1.6.84支持该功能");
                    }

                } else {
                    //如果是android端则校验版本
                    if (BooleanConfig.isHaoDianBao(mContext)) {
                        //如果是好店保则不支持外卖
                        ToastUtil.showToast(mContext, R.string.android0_not_support);
                    } else {
                        //如果等于一体机
                        if (BooleanConfig.isYiTiJi(mContext)) {
                            if (BooleanConfig.isAndroidTakeoutSupport(mContext)) {
                                mContext.startActivity(new Intent(mContext, TakeOutActivity.class));
                            } else {
                                ToastUtil.showToast(mContext, R.string.android3_not_support);
                            }

                        } else {
                            ToastUtil.showToast(mContext, R.string.android3_not_support);
                        }

                    }
                }
            }
        }


    }

    /**
     * Writes each count in parentheses, so an audit count of 3 shows as "(3)". A null bean leaves
     * the previous numbers in place.
     */
    public void showTakeoutCounts(TakeOutCount data) {
        if (data != null) {
            tv_check_pending_num.setText("(" + data.getData().getAudit() + ")");
            tv_delivery_num.setText("(" + data.getData().getCon() + ")");
            tv_deliverying_num.setText("(" + data.getData().getDis() + ")");
            tv_history_num.setText("(" + data.getData().getDone() + ")");
        }
    }

    @OnEvent(name = "event_receive_message", onBefore = false, ui = true)
    public void setTakeOutNumWorkman(Response response) {
        LogUtil.e(TAG, "setTakeOutNumWorkman:" + response.result);
        DialogUtil.dismissDialog();
        if (response.success) {
            handleTakeoutCount(response.result);
        } else {
            ToastUtil.showToast(mContext, response.getMsg());
        }
    }

    //处理获取外卖订单数量结果
    public void handleTakeoutCount(String result) {
        // Skips parsing and view updates once the activity is finishing, so a late reply does not
        // touch dead views.
        if (!CommonUtils.isActivityFinished(this)) {
            TakeOutCount mTakeOutCount = FastJsonUtil.model(result, TakeOutCount.class);
            showTakeoutCounts(mTakeOutCount);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lv_check_pending:
                // Only changes the page when it differs, so onPageSelected runs once and the
                // cursor animates from the old tab.
                if (viewPager.getCurrentItem() != 0) {
                    viewPager.setCurrentItem(0);
                }
                break;
            case R.id.lv_delivery:
                if (viewPager.getCurrentItem() != 1) {
                    viewPager.setCurrentItem(1);
                }
                break;
            case R.id.lv_deliverying:
                if (viewPager.getCurrentItem() != 2) {
                    viewPager.setCurrentItem(2);
                }
                break;
            case R.id.lv_history:
                if (viewPager.getCurrentItem() != 3) {
                    viewPager.setCurrentItem(3);
                }
                break;
            default:
                break;
        }
    }


    @OnEvent(name = "event_receive_message", onBefore = false, ui = true)
    public void setTakeOutListsWorkman(Response response) {
        TakeOutFragment current = adapter.getCurrentFragment();
        // Loading is cleared before the success check, so a failed reply does not leave the
        // fragment marked as loading.
        current.setLoading(false);
        DialogUtil.dismissDialog();

        if (response.success) {
            TakeoutListBean mTakeoutListBean = FastJsonUtil.model(response.result, TakeoutListBean.class);
            current.setListData(mTakeoutListBean);
        } else {
            ToastUtil.showToast(mContext, response.getMsg());
        }


    }


    @OnEvent(name = "event_receive_message", onBefore = false, ui = true)
    public void setTakeOutDetailWorkman(Response response) {
        Log.e(TAG, "setTakeOutDetailWorkman:" + response.result);
        DialogUtil.dismissDialog();
        if (response.success) {
            TakeOutDetail mTakeOutDetail = FastJsonUtil.model(response.result, TakeOutDetail.class);
            // Detail data goes to the list adapter of the visible fragment, which expands the
            // order it belongs to.
            adapter.getCurrentFragment().getmTakeOutLazyAdapter().setExpandList(mTakeOutDetail);
        } else {
            ToastUtil.showToast(mContext, response.getMsg());
        }
    }


    /**
     * Reloads the counts for all tabs and the data of the visible page only; the active argument
     * is not read here.
     */
    public void refreshData(String active) {

        mTakeOutEvent.getTakeOutCount("all");
        adapter.getCurrentFragment().refreshPageData();

    }

    public void closeFragmentDialog(boolean success) {
        adapter.getCurrentFragment().getmTakeOutLazyAdapter().closeDialog(success);
    }

    @OnEvent(name = "event_receive_message", onBefore = false, ui = true)
    public void setTakeOutChangeWorkman(Response response) {
        Log.e(TAG, "setTakeOutChangeWorkman:" + response.result);
        DialogUtil.dismissDialog();
        if (response.success) {
            refreshData("");
        } else {
            ToastUtil.showToast(mContext, response.getMsg());
        }
    }

    /**
     * Same result handling as setTakeOutChangeWorkman but without the event annotation, for direct
     * calls with a Response.
     */
    public void setTakeOutChange(Response response) {
        DialogUtil.dismissDialog();
        if (response.success) {
            refreshData("");
        } else {
            ToastUtil.showToast(mContext, response.getMsg());
        }
    }

    /**
     * Takes the QR-code reply for a WeChat payment. The params bundle carries the order keys that
     * are handed on to the status polling, with total_fee defaulting to "0".
     */
    @OnEvent(name = "event_receive_message", onBefore = false, ui = true)
    public void setPayWeiXin(Response response, Bundle params) {

        String vcode = params.getString("vcode", "");
        String orderId = params.getString("platform_id", "");
        String realPrice = params.getString("total_fee", "0");
        String takeOrderId = params.getString("takeOrderId", "");

        DialogUtil.dismissDialog();
        if (response.isSuccess()) {
            // code_url is read from the reply's data object and defaults to empty when that key is
            // absent.
            String code_url = response.jSONFromData().optString("code_url", "");
            //获取二维码成功
            //设置二维码
            adapter.getCurrentFragment().getmTakeOutLazyAdapter().setQrImageUrlCode(code_url, "wx");
            //请求获取支付状态
            mTakeOutEvent.payWeiXinResult(vcode, orderId, takeOrderId, realPrice);
        } else {
            //获取二维码失败
            adapter.getCurrentFragment().getmTakeOutLazyAdapter().setQrImageUrlCodeFailed();
            // Failure shows the QR error state in the fragment and the server message; no polling
            // is started.
            Toast.makeText(mContext, response.getMsg(), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Alipay counterpart of setPayWeiXin: the same keys and flow, with the QR tagged "alipay" and
     * polling through payAlipayResult.
     */
    @OnEvent(name = "event_receive_message", onBefore = false, ui = true)
    public void setPayAlipay(Response response, Bundle params) {
        LogUtil.d(TAG, "setPayAlipay:" + response.result);
        DialogUtil.dismissDialog();

        String vcode = params.getString("vcode", "");
        String orderId = params.getString("platform_id", "");
        String realPrice = params.getString("total_fee", "0");
        String takeOrderId = params.getString("takeOrderId", "");

        if (response.success) {
            String code_url = response.jSONFromData().optString("code_url", "");
            //获取二维码成功
            //设置二维码
            adapter.getCurrentFragment().getmTakeOutLazyAdapter().setQrImageUrlCode(code_url, "alipay");
            //请求获取支付状态
            mTakeOutEvent.payAlipayResult(vcode, orderId, takeOrderId, realPrice);
        } else {
            //获取二维码失败
            adapter.getCurrentFragment().getmTakeOutLazyAdapter().setQrImageUrlCodeFailed();
            Toast.makeText(mContext, response.getMsg(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Checkout reply handler. A reply with no taskId is treated as an error and toasted. Otherwise
     * it is acted on only if its taskId is still in Config.allChannelMap with the checkout URL.
     * Removing the entry first means a second delivery of the same reply is ignored.
     */
    @OnEvent(name = "event_receive_message", onBefore = false, ui = true)
    public void setChByTakeOutCashWorkMan(Response response) {
        //返回的taskId为空，证明是请求错误回来的数据
        if (StringUtils.isEmpty(response.getTaskId())) {
            DialogUtil.dismissDialog();
            ToastUtil.showToast(mContext, response.getMsg());
        } else {
            //本次回调为本次请求的回调
            if(Config.allChannelMap.containsKey(response.getTaskId())&&
                    UrlConfig.URL_TAKEAWAY_CHECKOUT.equals(Config.allChannelMap.get(response.getTaskId()).getUrl())){
                //清空当前的Task
                Config.allChannelMap.remove(response.getTaskId());
                LogUtil.d(TAG, "setChByTakeOutCash:" + response.result);
                DialogUtil.dismissDialog();
                if (response.success) {
                    // Closes the fragment's open dialog before refreshing, so the refresh runs
                    // with the dialog already gone.
                    closeFragmentDialog(true);
                    refreshData("");
                } else {
                    ToastUtil.showToast(mContext, response.getMsg());
                }
            }

        }
    }

    /**
     * Direct-call form of the checkout result handling, without the task id filtering.
     */
    public void setChByTakeOutCash(Response response) {
        DialogUtil.dismissDialog();
        if (response.success) {
            closeFragmentDialog(true);
            refreshData("");
        } else {
            ToastUtil.showToast(mContext, response.getMsg());
        }
    }

    /**
     * Cancel reply handler, filtered the same way as the checkout one but matched against the
     * cancel URL. On success it refreshes with "1".
     */
    @OnEvent(name = "event_receive_message", onBefore = false, ui = true)
    public void setCancelTakeOutWorkMan(Response response) {
        //返回的taskId为空，证明是请求错误回来的数据
        if (StringUtils.isEmpty(response.getTaskId())) {
            DialogUtil.dismissDialog();
            //无taskId的消息，由setChByTakeOutCashWorkMan提示
        } else {
            //本次回调为本次请求的回调
            if(Config.allChannelMap.containsKey(response.getTaskId())&&
                    UrlConfig.URL_TAKEAWAY_CANCEL.equals(Config.allChannelMap.get(response.getTaskId()).getUrl())){
                //清空当前的Task
                Config.allChannelMap.remove( response.getTaskId());
                LogUtil.d(TAG, "setCancelTakeOut:" + response.result);
                DialogUtil.dismissDialog();
                if (response.success) {
                    closeFragmentDialog(true);
                    refreshData("1");
                } else {
                    ToastUtil.showToast(mContext, response.getMsg());
                }
            }

        }
    }

    /**
     * Direct-call form of the cancel result handling, without the task id filtering.
     */
    public void setCancelTakeOut(Response response) {
        DialogUtil.dismissDialog();
        if (response.success) {
            closeFragmentDialog(true);
            refreshData("1");
        } else {
            ToastUtil.showToast(mContext, response.getMsg());
        }
    }


    /**
     * One step of the WeChat status loop. A success reply triggers takeoutOrderCheck with "wxpay".
     * A failure schedules the same status request again after spitTime, unless the loop is
     * cancelled. When the 25th reply fails, cancelPay stops both loops and the dialog is closed.
     */
    @OnEvent(name = "event_receive_message", onBefore = false, ui = true)
    public void setPayWeiXinReSult(Response response, Bundle params) {
        LogUtil.d(TAG, "setPayWeiXinReSult:" + response.result);
        // Counted before the success check, so every reply uses up one of the maxRequestCount
        // attempts.
        countWeixin++;
        // Final locals let the delayed Runnable resend exactly the keys of this reply.
        final String vcode = params.getString("vcode", "");
        final String orderId = params.getString("platform_id", "");
        final String realPrice = params.getString("total_fee", "0");
        final String takeOrderId = params.getString("takeOrderId", "");

        if (response.success) {
            //支付成功
            LogUtil.d(TAG, "takeoutOrderCheck");
            mTakeOutEvent.takeoutOrderCheck(realPrice, takeOrderId, "wxpay", false);
        } else {
            if (countWeixin < maxRequestCount) {
                // A cancelled loop stops here quietly: no request is scheduled and no message is
                // shown.
                if (!isCancelPayWx) {

                    // 延时后再次查询支付状态
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Log.d(TAG, "轮训微信:" + countWeixin);
                            mTakeOutEvent.payWeiXinResult(vcode, orderId, takeOrderId, realPrice);
                        }
                    }, spitTime);


                }

            } else {
                cancelPay();
                closeFragmentDialog(true);
                ToastUtil.showToast(mContext, "长时间未支付，取消支付");
            }

        }
    }

    /**
     * Alipay mirror of setPayWeiXinReSult, using countAlipay, isCancelPayAli and the "alipay"
     * channel for takeoutOrderCheck.
     */
    @OnEvent(name = "event_receive_message", onBefore = false, ui = true)
    public void setPayAlipayReSult(Response response, Bundle params) {
        LogUtil.d(TAG, "setPayAlipayReSult:" + response.result);
        countAlipay++;
        final String vcode = params.getString("vcode", "");
        final String orderId = params.getString("platform_id", "");
        final String realPrice = params.getString("total_fee", "0");
        final String takeOrderId = params.getString("takeOrderId", "");

        if (response.success) {
            //支付成功
            mTakeOutEvent.takeoutOrderCheck(realPrice, takeOrderId, "alipay", false);
        } else {
            if (countAlipay < maxRequestCount) {
                if (!isCancelPayAli) {
                    // 延时后再次查询支付状态
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Log.d(TAG, "轮训支付宝:" + countAlipay);
                            mTakeOutEvent.payAlipayResult(vcode, orderId, takeOrderId, realPrice);
                        }
                    }, spitTime);

                }

            } else {
                cancelPay();
                closeFragmentDialog(true);
                ToastUtil.showToast(mContext, "长时间未支付，取消支付");
            }

        }
    }

    //    主动取消轮询  isCancelPayWx   isCancelPayAli
    public void cancelPay() {
        handler.removeCallbacksAndMessages(null);
        isCancelPayAli = true;
        isCancelPayWx = true;
        countWeixin = 0;
        countAlipay = 0;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Cancel-dispatch replies and call-dispatch replies share the same result handling in
     * okHttpResult.
     */
    @OnEvent(name = "cancel_dispatch", onBefore = false, ui = true)
    public void handlecanFnDispatchOut(String result){
             okHttpResult(result);
    }
    @OnEvent(name = "call_fn_dispatch", onBefore = false, ui = true)
    public void handleFnDispatchOut(String result){
          okHttpResult(result);
    }
    /**
     * A null result is ignored, and a reply whose result flag is false is dropped without a
     * message. Only success refreshes the data and shows the server text.
     */
    private void okHttpResult(String result){
        if (result != null){
            BaseBean mBaseBean = FastJsonUtil.model(result,BaseBean.class);
            if (mBaseBean.isResult()){
                refreshData("");
                ToastUtil.showToast(this,mBaseBean.getMsg());
        }
        }}


    @OnEvent(name = "refresh_distance", onBefore = false, ui = true)
    public void handleRefreshDistanceOut(String result){

        if (result != null){
            TakeOutDistance mBaseBean = FastJsonUtil.model(result,TakeOutDistance.class);
            if (mBaseBean.isResult()){
                int distance = mBaseBean.getData().getInfo().getDistance();
                adapter.getCurrentFragment().RefreshDistance(distance+"");
            }
        }

    }


}
