/*
 * Shows the queue screen: queue categories appear as tabs over a ViewPager of PaiduiFragment
 * pages, with an extra combined tab at the front. toPaiDuiActivity decides from BooleanConfig
 * flags whether the screen may open at all. init wires the take-number button, the adapter and the
 * tabs, then asks PaiduiEvent for categories, and setQueueBean later receives the result to build
 * the tabs. The three event_receive_message handlers share Config.allChannelMap. Each looks up the
 * request stored under the response's task id, handles the response only if its URL matches,
 * passes the result to the visible page and then removes the entry.
 */
package com.bellator.haowawang.activity.home.paihao;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.bellator.haowawang.R;
import com.bellator.haowawang.data.BooleanConfig;
import com.bellator.haowawang.data.Config;
import com.bellator.haowawang.data.ResultInfo;
import com.bellator.haowawang.data.UrlConfig;
import com.bellator.haowawang.data.queue.QueueBean;
import com.bellator.haowawang.event.turntable.PaiduiEvent;
import com.bellator.haowawang.util.CollectionUtils;
import com.bellator.haowawang.util.DialogUtil;
import com.bellator.haowawang.util.LogUtil;
import com.bellator.haowawang.util.StringUtils;
import com.bellator.haowawang.util.ToastUtil;
import com.bellator.haowawang.view.text.CircleText;

import java.util.List;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.eventbus.ann.OnEvent;
import net.duohuo.dhroid.ioc.annotation.InjectView;
import net.duohuo.dhroid.net.Response;

import org.json.JSONException;

/**
 * Describe:排队队列
 * Class: PaiDuiActivity
 */
public class PaiDuiActivity extends BaseActivity {

    /**
     * Used only as the log tag for LogUtil output.
     */
    private String tag = PaiDuiActivity.class.getSimpleName();
    @InjectView(id = R.id.title_text)
    TextView title_text;
    @InjectView(id = R.id.empty_text)
    TextView empty_text;
    @InjectView(id = R.id.sliding_tabs)
    TabLayout sliding_tabs;
    @InjectView(id = R.id.viewpager_paidui)
    ViewPager viewpager_paidui;
    @InjectView(id = R.id.tv_button_right)
    TextView tv_button_right;
    /**
     * Created in init before any category request, so setQueueBean and the page lookups can rely
     * on it being non-null.
     */
    private PaiduiPagerAdapter mPaiduiPagerAdapter;
    /**
     * Assigned in init and replaced again on every onResume; the refresh methods use whichever
     * instance was assigned last.
     */
    private PaiduiEvent mPaiduiEvent;

    /**
     * Launch gate. Admins always get a toast and the screen never opens. A Windows client needs
     * isPaiDuiSupport, and a YiTiJi device needs isAndroidPaiduiSupport. HaoDianBao is always
     * refused, and any other device type gets the same message as an unsupported YiTiJi.
     */
    public static void toPaiDuiActivity(Context mContext) {
        if (BooleanConfig.isAdmin(mContext)) {
            ToastUtil.showToast(mContext, R.string.order_admin_tip1);
        } else {
            if (BooleanConfig.isWindows(mContext)) {
                if (BooleanConfig.isPaiDuiSupport(mContext)) {
                    mContext.startActivity(new Intent(mContext, PaiDuiActivity.class));
                } else {
                    ToastUtil.showToast(mContext, R.string.client4_not_support);
                }
            } else if (BooleanConfig.isHaoDianBao(mContext)) {
                ToastUtil.showToast(mContext, R.string.android0_not_support);
            } else if (BooleanConfig.isYiTiJi(mContext)) {
                if (BooleanConfig.isAndroidPaiduiSupport(mContext)) {
                    mContext.startActivity(new Intent(mContext, PaiDuiActivity.class));
                } else {
                    ToastUtil.showToast(mContext, R.string.android3_not_support);
                }
            } else {
                ToastUtil.showToast(mContext, R.string.android3_not_support);
            }

        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_paidui;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 24 is the one used when opening QuHaoActivity, so only a successful return
        // from that screen reloads the counts and the visible page.
        if (requestCode == 24 && resultCode == Activity.RESULT_OK) {
            refreshCurrentPage();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Replaces the instance created in init, so the first resume after onCreate builds a
        // second PaiduiEvent.
        mPaiduiEvent = new PaiduiEvent(this);
    }

    private void init() {
        title_text.setText("排队");
        tv_button_right.setVisibility(View.VISIBLE);
        tv_button_right.setText("取号");
        tv_button_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivityForResult(new Intent(mContext, QuHaoActivity.class), 24);
            }
        });
        // The adapter must be set before setupWithViewPager, which builds the tabs from the
        // adapter's pages.
        mPaiduiPagerAdapter = new PaiduiPagerAdapter(this, getSupportFragmentManager());
        viewpager_paidui.setAdapter(mPaiduiPagerAdapter);
        sliding_tabs.setupWithViewPager(viewpager_paidui);
        mPaiduiEvent = new PaiduiEvent(this);
        try {
            // The first load passes true; later refreshes pass false. A JSONException is only
            // printed, which leaves the pager with no tabs.
            mPaiduiEvent.getQueueCategory(true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * With null data nothing changes. An empty list hides the tabs and shows the empty text.
     * Otherwise a synthetic entry with id -1 is prepended to the bean's own list, so the list is
     * changed in place before the adapter gets it.
     */
    public void setQueueBean(QueueBean mQueueBean) {
        QueueBean.DataBean data = mQueueBean.getData();
        if (data != null) {
            List<QueueBean.DataBean.ListBean> listbean = data.getList();
            if (CollectionUtils.isEmpty(listbean)) {
                sliding_tabs.setVisibility(View.GONE);
                empty_text.setVisibility(View.VISIBLE);
            } else {
                sliding_tabs.setVisibility(View.VISIBLE);
                empty_text.setVisibility(View.GONE);
                QueueBean.DataBean.ListBean all = new QueueBean.DataBean.ListBean();
                all.setName("全部");
                all.setId("-1");
                // Index 0 is reserved for the combined tab, and getTabView treats position 0 as
                // the one that sums every entry.
                listbean.add(0, all);
                mPaiduiPagerAdapter.setListbeans(listbean);
                mPaiduiPagerAdapter.notifyDataSetChanged();
                // Custom views are applied after notifyDataSetChanged because the TabLayout
                // rebuilds its tabs from the adapter. Tab i is assumed to match list entry i, so
                // the adapter must yield one tab per entry.
                for (int i = 0; i < sliding_tabs.getTabCount(); i++) {
                    TabLayout.Tab tab = sliding_tabs.getTabAt(i);
                    tab.setCustomView(getTabView(i, listbean.get(i), listbean));
                }
            }
        }
    }

    /**
     * Inflates one tab: the name, the number range in parentheses (hidden when the range is empty)
     * and a green badge with the unpassed count. The badge shows only when the count is above
     * zero. For example, entries with 2 and 3, plus a combined entry holding 0, give the combined
     * tab 5.
     */
    public View getTabView(int position, QueueBean.DataBean.ListBean bean, List<QueueBean.DataBean.ListBean> listbean) {
        View v = LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        TextView tv_seat_room = (TextView) v.findViewById(R.id.tv_seat_room);
        TextView tv_seat_people = (TextView) v.findViewById(R.id.tv_seat_people);
        CircleText tv_paidui_num = (CircleText) v.findViewById(R.id.tv_paidui_num);
        tv_seat_room.setText(bean.getName());
        tv_seat_people.setVisibility(StringUtils.isEmpty(bean.getNumber_range()) ? View.GONE : View.VISIBLE);
        tv_seat_people.setText("(" + bean.getNumber_range() + ")");
        tv_paidui_num.setBackgroundColor(getResources().getColor(R.color.no5_green));
        int unpass = 0;
        if (position == 0) {
            // The sum includes the combined entry itself, because it sits in the same list.
            for (QueueBean.DataBean.ListBean lb : listbean) {
                unpass += lb.getUnpass();
            }
        } else {
            unpass = bean.getUnpass();
        }
        tv_paidui_num.setVisibility(unpass > 0 ? View.VISIBLE : View.GONE);
        tv_paidui_num.setNotifiText(unpass);
        return v;
    }

    /**
     * Reloads only the category counts; the visible page's list is not refreshed here.
     */
    @OnEvent(name = "event_refresh_paidui_number", onBefore = false, ui = true)
    public void handleTabNumberRefresh() {
        try {
            mPaiduiEvent.getQueueCategory(false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @OnEvent(name = "event_refresh_paidui_page", onBefore = false, ui = true)
    public void handleCurrentPageRefresh() {
        refreshCurrentPage();
    }

    /**
     * instantiateItem is used to get the fragment at the current pager index. The counts are
     * requested first, and if that throws JSONException the page refresh is skipped too.
     */
    public void refreshCurrentPage() {
        try {
            LogUtil.d(tag, "currentPage:" + viewpager_paidui.getCurrentItem());
            PaiduiFragment currenrFragment = (PaiduiFragment) mPaiduiPagerAdapter.instantiateItem(viewpager_paidui, viewpager_paidui.getCurrentItem());
            mPaiduiEvent.getQueueCategory(false);
            currenrFragment.refresh(true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * All three handlers receive every event_receive_message. Each one acts only when the URL
     * stored for the task id matches its own request type, so a matched response is handled once
     * and then removed. An empty task id is the one case where this handler shows the message; the
     * other two only dismiss the dialog.
     */
    @OnEvent(name = "event_receive_message", onBefore = false, ui = true)
    public void handleQueueListOut(Response response) {
        if (StringUtils.isEmpty(response.getTaskId())) {
            DialogUtil.dismissDialog();
            ToastUtil.showToast(mContext, response.getMsg());
            return;
        }
        // A task id with no stored request or no bundle is ignored without dismissing the dialog.
        ResultInfo info = Config.allChannelMap.get(response.getTaskId());
        if (info != null) {
            Bundle bd = info.getBundle();
            if (bd != null) {
                String queue_id = bd.getString("queue_id");
                LogUtil.e(tag, "queue_id:" + queue_id);
                // The stored URL must equal the queue-list URL plus the queue_id saved in the
                // bundle, which limits this branch to queue-list requests.
                if (Config.allChannelMap.containsKey(response.getTaskId()) && (UrlConfig.URL_PAIDUI_ITEM + queue_id).equals(Config.allChannelMap.get(response.getTaskId()).getUrl())) {
                    LogUtil.d(tag, "handleQueueListOut:" + response.result);
                    DialogUtil.dismissDialog();
                    if (response.success) {
                        // The result goes to whichever page is visible now, not necessarily the
                        // page that sent the request.
                        PaiduiFragment currenrFragment = (PaiduiFragment) mPaiduiPagerAdapter.instantiateItem(viewpager_paidui, viewpager_paidui.getCurrentItem());
                        currenrFragment.handleQueueList(response.result);
                    } else {
                        ToastUtil.showToast(mContext, response.getMsg());
                    }
                    // The entry is removed on both success and failure, so a repeat delivery with
                    // the same task id is ignored.
                    Config.allChannelMap.remove(response.getTaskId());
                }
            }
        }
    }

    @OnEvent(name = "event_receive_message", onBefore = false, ui = true)
    public void handlePassPaiHaoNumberOut(Response response) {
        if (StringUtils.isEmpty(response.getTaskId())) {
            DialogUtil.dismissDialog();
            return;
        }
        ResultInfo info = Config.allChannelMap.get(response.getTaskId());
        if (info != null) {
            Bundle bd = info.getBundle();
            if (bd != null) {
                String item_id = bd.getString("item_id");
                String position = bd.getString("position");
                if (Config.allChannelMap.containsKey(response.getTaskId()) && (UrlConfig.URL_PAIDUI_CANCELITEM + item_id).equals(Config.allChannelMap.get(response.getTaskId()).getUrl())) {
                    LogUtil.d(tag, "handlePassPaiHaoNumberOut:" + response.result);
                    DialogUtil.dismissDialog();
                    if (response.success) {
                        PaiduiFragment currenrFragment = (PaiduiFragment) mPaiduiPagerAdapter.instantiateItem(viewpager_paidui, viewpager_paidui.getCurrentItem());
                        currenrFragment.getmPaiduiAdapter().handlePassPaiHaoNumber(response.result, position);
                    } else {
                        ToastUtil.showToast(mContext, response.getMsg());
                    }
                    Config.allChannelMap.remove(response.getTaskId());
                }
            }
        }
    }

    @OnEvent(name = "event_receive_message", onBefore = false, ui = true)
    public void handleCallPaiHaoOut(Response response) {
        if (StringUtils.isEmpty(response.getTaskId())) {
            DialogUtil.dismissDialog();
            return;
        }
        ResultInfo info = Config.allChannelMap.get(response.getTaskId());
        if (info != null) {
            Bundle bd = info.getBundle();
            if (bd != null) {
                String item_id = bd.getString("item_id");
                String position = bd.getString("position");
                if (Config.allChannelMap.containsKey(response.getTaskId()) && (UrlConfig.URL_PAIDUI_CALLITEM + item_id).equals(Config.allChannelMap.get(response.getTaskId()).getUrl())) {
                    LogUtil.d(tag, "handleCallPaiHaoOut:" + response.result);
                    DialogUtil.dismissDialog();
                    if (response.success) {
                        PaiduiFragment currenrFragment = (PaiduiFragment) mPaiduiPagerAdapter.instantiateItem(viewpager_paidui, viewpager_paidui.getCurrentItem());
                        currenrFragment.getmPaiduiAdapter().handleCallPaiHao(response.result, position);
                    } else {
                        ToastUtil.showToast(mContext, response.getMsg());
                    }
                    Config.allChannelMap.remove(response.getTaskId());
                }
            }
        }
    }
}
