/*
 * Screen for viewing, opening and reordering the user's apps. myApplyList feeds a drag grid, and
 * moreList holds the other apps, which dealApplyType groups by type into applyTypeList for a
 * sticky-header list. Data arrives as JSON, first from the "apply_result" intent extra and later
 * from "apply_list" events, and dealApplyData parses it into both lists. In edit mode, taps move
 * apps between the two lists. Leaving edit mode uploads the grid order, whose "apply_sort" reply
 * triggers a reload. Outside edit mode, a tap opens the app either as a native screen or as a web
 * page started for result, and a RESULT_OK return also reloads.
 */
package com.bellator.haowawang.activity.home.apply;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.TextView;

import com.bellator.haowawang.R;
import com.bellator.haowawang.activity.home.OaActivity;
import com.bellator.haowawang.activity.home.live.LiveListActivity;
import com.bellator.haowawang.activity.home.market.MarketMainActivity;
import com.bellator.haowawang.activity.home.member.MemBerListActivity;
import com.bellator.haowawang.activity.home.setting.WebViewActivity;
import com.bellator.haowawang.activity.home.shopvisiter.ShopVisitActivity;
import com.bellator.haowawang.adapter.apply.ApplyDragAdapter;
import com.bellator.haowawang.adapter.apply.ApplyStickAdapter;
import com.bellator.haowawang.data.BooleanConfig;
import com.bellator.haowawang.data.apply.ApplyListBean;
import com.bellator.haowawang.data.apply.ApplyTypeBean;
import com.bellator.haowawang.task.CommonTask;
import com.bellator.haowawang.util.FastJsonUtil;
import com.bellator.haowawang.util.StringUtils;
import com.bellator.haowawang.util.ToastUtil;
import com.bellator.haowawang.view.CustomStickyHeaderListView;
import com.bellator.haowawang.view.DragGridView;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.eventbus.ann.OnEvent;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.Predicate;

/**
 * 应用管理
 */
public class ApplyManageActivity extends BaseActivity implements View.OnClickListener {

    private TextView title_apply;
    private TextView edit_apply;
    private DragGridView my_apply_ry;
    private DragGridView more_apply_ry;
    private CustomStickyHeaderListView more_apply_lv;
    /**
     * False is the read view. True lets taps move apps between the lists, and the value is passed
     * to both adapters through setEditAble.
     */
    private boolean mEditAble = false;
    private ApplyDragAdapter myApplyAdapter;
    private ApplyStickAdapter applyStickAdapter;
    private ApplyDragAdapter moreApplyAdapter;
    /**
     * Grouped form of moreList, rebuilt by dealApplyType. It is cleared and refilled in place
     * rather than replaced, because the sticky adapter was built with this instance.
     */
    private ArrayList<ApplyTypeBean> applyTypeList = new ArrayList<>();
    private List<ApplyListBean.DataBean.ApplyBean> moreList = new ArrayList<>();
    /**
     * Apps shown in the grid; its order is what refreshApplyData uploads as the sort.
     */
    private ArrayList<ApplyListBean.DataBean.ApplyBean> myApplyList;
    private ArrayList<ApplyListBean.DataBean.ApplyBean> moreApplyList;
    private TextView my_apply_notice;
    private TextView more_apply_notice;
    private static final String TAG = "ApplyManageActivity";
    private CommonTask commonTask;
    /**
     * Request code for every ApplyWebViewActivity launch; a RESULT_OK return with it reloads the
     * app list.
     */
    private static final int CODE_APPLY_PAY = 100;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_apply_manage;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be found before initData attaches adapters and listeners to them.
        initView();
        initData();
    }

    private void initData() {
        commonTask = new CommonTask(this);
        // Later code changes these lists in place and then notifies the adapters, so they must
        // exist before the adapters are built.
        myApplyList = new ArrayList<>();
        moreApplyList = new ArrayList<>();
        myApplyAdapter = new ApplyDragAdapter(this, myApplyList, true);
        my_apply_ry.setLayoutAnimation(getAnimationController());
        my_apply_ry.setAdapter(myApplyAdapter);
        applyStickAdapter = new ApplyStickAdapter(this, applyTypeList, false);
        more_apply_lv.setAdapter(applyStickAdapter);

        my_apply_ry.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ApplyListBean.DataBean.ApplyBean applyBean = myApplyList.get(position);
                if (!mEditAble) {
                    openApply(applyBean);
                } else {
                    // A removed app moves to moreList and the groups are rebuilt. The last
                    // remaining app can't be removed, so a tap can never empty the grid.
                    if (myApplyList.size() > 1) {
                        myApplyList.remove(position);
                        myApplyAdapter.notifyDataSetChanged();
                        moreList.add(applyBean);
                        dealApplyType(moreList);
                    } else {
                        ToastUtil.showToast(ApplyManageActivity.this, "至少得有一个应用哦");
                    }
                }
            }
        });
        // The initial data is a JSON string extra; without it both lists start empty.
        String apply_result = getIntent().getStringExtra("apply_result");
        if (apply_result != null) {
            dealApplyData(apply_result);
        }

    }

    /**
     * An app whose COpenServer status is not "using" (compared ignoring case) opens its purchase
     * page. An opened app routes by its OpenServer alias to a native screen, and any alias not
     * listed falls back to its management web page.
     */
    private void openApply(ApplyListBean.DataBean.ApplyBean applyBean) {

        if (!applyBean.getCOpenServer().getStatus().equalsIgnoreCase("using")) {//未开通状态
            showWebViewActivity(getPayWebUrl(applyBean), applyBean.getOpenServer().getName_text());
        } else {//已开通-直接打开
            String type = applyBean.getOpenServer().getAlias();
            if (type.equals("open_xundian")) {//巡店
                mContext.startActivity(new Intent(mContext, ShopVisitActivity.class));
            } else if (type.equals("open_marketing")) {//营销工具
                mContext.startActivity(new Intent(mContext, MarketMainActivity.class));
            } else if (type.equals("open_mobile_office")) {//手机OA
                // The OA page gets the login token as the identityToken query parameter.
                String url = "https://office.example/CMobileOffice/index?" +
                        "identityToken=" + BooleanConfig.getLoginToken(mContext);
                mContext.startActivity(new Intent(mContext, OaActivity.class).putExtra("url", url));
            } else if (type.equals("open_member")) {//会员
                MemBerListActivity.toMemBerListActivity((Activity) mContext);
            } else if (type.equals("open_customer_analyse")) {//顾客分析
                mContext.startActivity(new Intent(mContext, AnalyseActivity.class));
            } else if (type.equals("open_live")) {//直播
                mContext.startActivity(new Intent(mContext, LiveListActivity.class));
            } else if (type.equals("open_purchase")) {
                //在线订货模块
                String url = URLDecoder.decode(userinfo.getCcb_url());
                // An empty decoded URL means the account has no ordering page, so a toast is shown
                // instead of navigating.
                if (!StringUtils.isEmpty(url)) {
                    WebViewActivity.toWebViewActivity(mContext, url, "在线订货");
                } else {
                    ToastUtil.showToast(this, "该账号不是品牌商/加盟商");
                }
            } else {
                showWebViewActivity(getWebUrl(applyBean), applyBean.getOpenServer().getName_text());
            }
        }

    }

    /**
     * Management page for an opened app, keyed by the COpenServer id; for example, id 7 gives
     * .../openServerManage/7?identityToken=<token>.
     */
    private String getWebUrl(ApplyListBean.DataBean.ApplyBean applyBean) {
        String url_id = applyBean.getCOpenServer().getId();
        String url = "https://office.example/CMobileOffice/" + "openServerManage/" + url_id +
                "?identityToken=" + BooleanConfig.getLoginToken(mContext);
        return url;
    }

    /**
     * Purchase detail page, keyed by the OpenServer id rather than the COpenServer id that
     * getWebUrl uses.
     */
    private String getPayWebUrl(ApplyListBean.DataBean.ApplyBean applyBean) {
        String url_id = applyBean.getOpenServer().getId();
        String url = "https://office.example/CMobileOffice/" + "openServerDetail/" + url_id +
                "?identityToken=" + BooleanConfig.getLoginToken(mContext);

        return url;
    }

    /**
     * Every web page starts for result with CODE_APPLY_PAY, so any RESULT_OK from
     * ApplyWebViewActivity reloads the list, including one from the purchase record page.
     */
    private void showWebViewActivity(String url, String titleName) {
        startActivityForResult(new Intent(this, ApplyWebViewActivity.class)
                .putExtra("extra_url", url)
                .putExtra("extra_title_name", titleName), CODE_APPLY_PAY);
    }

    private void initView() {
        my_apply_ry = (DragGridView) findViewById(R.id.my_apply_ry);
        edit_apply = (TextView) findViewById(R.id.edit_apply);
        title_apply = (TextView) findViewById(R.id.title_apply);
        my_apply_notice = (TextView) findViewById(R.id.my_apply_notice);
        more_apply_notice = (TextView) findViewById(R.id.more_apply_notice);
        more_apply_lv = (CustomStickyHeaderListView) findViewById(R.id.more_apply_lv);
        // Sets the texts for the initial non-edit state.
        dealNoticeText();
        edit_apply.setOnClickListener(this);
        my_apply_notice.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.edit_apply:
                mEditAble = !mEditAble;
                dealNoticeText();
                // Leaving edit mode only uploads the order. The adapters stay in edit mode until
                // the server round trip ends in dealApplyData, which passes them the now-false
                // flag.
                if (!mEditAble) {
                    refreshApplyData();
                } else {
                    if (myApplyAdapter != null) {
                        myApplyAdapter.setEditAble(mEditAble);
                    }
                    if (applyStickAdapter != null) {
                        applyStickAdapter.setEditAble(mEditAble);
                    }
                }
                break;
            case R.id.my_apply_notice:
                // The purchase record page uses the same base URL and token parameter as the other
                // web pages.
                String webUrl = "https://office.example/CMobileOffice/" + "openServerBuyRecord" + "?identityToken=" + BooleanConfig.getLoginToken(mContext);
                showWebViewActivity(webUrl, "购买记录");
                break;
        }
    }

    /**
     * In edit mode the notice line becomes a drag hint and the more-apps notice appears. Out of
     * it, the same view reads as the purchase-record link in a link color.
     */
    private void dealNoticeText() {
        title_apply.setText(mEditAble ? "应用编辑" : "应用管理");
        edit_apply.setText(mEditAble ? "完成" : "编辑");
        if (mEditAble) {
            my_apply_notice.setText("长按并拖拽调整");
            my_apply_notice.setTextColor(getResources().getColor(R.color.text_light));
            more_apply_notice.setVisibility(View.VISIBLE);
        } else {
            my_apply_notice.setText("购买记录");
            my_apply_notice.setTextColor(getResources().getColor(R.color.no24_blue));
            more_apply_notice.setVisibility(View.GONE);
        }
    }

    private void refreshApplyData() {
        String apply_id = "";
        // Joins the OpenServer ids of myApplyList in grid order with commas, with no comma before
        // the first id.
        for (int i = 0; i < myApplyList.size(); i++) {
            String s = myApplyList.get(i).getOpenServer().getId();

            if (i == 0) {
                apply_id = s;
            } else {
                apply_id = apply_id + "," + s;
            }

        }
        // The joined ids are wrapped in single quotes; for example, ids 3, 8 and 5 give '3,8,5'.
        apply_id = "'" + apply_id + "'";
        // The reply arrives as the apply_sort event, which setApplySort handles.
        commonTask.setApplySort("apply_sort", apply_id);
    }

    /**
     * 功能描述：GridView进入动画效果
     */

    protected LayoutAnimationController getAnimationController() {
        // Each grid item fades from alpha 0 to 1 while sliding down from one own-height above,
        // over 300 ms. AnimationSet(true) makes the two parts share one interpolator.
        int duration = 300;
        AnimationSet set = new AnimationSet(true);

        Animation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(duration);
        set.addAnimation(animation);

        animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, -1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        animation.setDuration(duration);
        set.addAnimation(animation);

        // A delay of 0.5 staggers item starts by half the animation duration, so items begin 150
        // ms apart in normal order.
        LayoutAnimationController controller = new LayoutAnimationController(
                set, 0.5f);
        controller.setOrder(LayoutAnimationController.ORDER_NORMAL);
        return controller;
    }

    private void dealApplyData(String result) {
        // A false result leaves both lists unchanged and only passes the current mode to both
        // adapters. On success, the sort part replaces myApplyList and the list part replaces
        // moreList, which is then regrouped. A null part leaves its side unchanged.
        ApplyListBean applyListBean = FastJsonUtil.model(result, ApplyListBean.class);
        if (!applyListBean.isResult()) {
            if (myApplyAdapter != null) {
                myApplyAdapter.setEditAble(mEditAble);
            }
            if (applyStickAdapter != null) {
                applyStickAdapter.setEditAble(mEditAble);
            }
        } else {
            List<ApplyListBean.DataBean.ApplyBean> mylist = applyListBean.getData().getSort();
            if (mylist != null) {
                // Clearing and refilling keeps the same list instance that initData gave the grid
                // adapter.
                myApplyList.clear();
                myApplyList.addAll(mylist);
            }
            List<ApplyListBean.DataBean.ApplyBean> list = applyListBean.getData().getList();
            if (list != null) {
                moreList.clear();
                moreList.addAll(list);
                dealApplyType(moreList);
            }
            if (myApplyAdapter != null) {
                myApplyAdapter.setEditAble(mEditAble);
            }

        }
    }

    /**
     * 处理activity 返回结果
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only CODE_APPLY_PAY with RESULT_OK reloads; any other result is ignored.
        switch (requestCode) {
            case CODE_APPLY_PAY:
                if (resultCode == RESULT_OK) {
                    //刷新
                    commonTask.getApplyList("apply_list");
                }
                break;
        }
    }

    /**
     * Runs on the UI thread when an apply_list request answers; a null result leaves the screen
     * unchanged.
     */
    @OnEvent(name = "apply_list", onBefore = false, ui = true)
    public void getApplyList(String result) {
        if (result != null) {
            dealApplyData(result);
        }
    }

    @OnEvent(name = "apply_sort", onBefore = false, ui = true)
    public void setApplySort(String result) {
        // The sort reply is not inspected. The list always reloads, and RESULT_OK is set for the
        // caller.
        commonTask.getApplyList("apply_list");
        setResult(RESULT_OK);
    }

    /**
     * Groups apps by type_text. Groups keep the order in which each type is first seen
     * (LinkedHashSet), and the apps in a group keep list order. A null or empty list clears
     * applyTypeList and refreshes the adapter.
     */
    public void dealApplyType(List<ApplyListBean.DataBean.ApplyBean> list) {
        if (list != null && list.size() > 0) {
            final LinkedHashSet<String> set = new LinkedHashSet<>();
            for (ApplyListBean.DataBean.ApplyBean myApplyBean : list) {
                final String type = myApplyBean.getOpenServer().getType_text();
                set.add(type);
            }
            applyTypeList.clear();
            for (final String typeText : set) {
                Predicate<ApplyListBean.DataBean.ApplyBean> iseqlated = new Predicate<ApplyListBean.DataBean.ApplyBean>() {
                    @Override
                    public boolean evaluate(ApplyListBean.DataBean.ApplyBean object) {
                        return object.getOpenServer().getType_text().equals(typeText);
                    }
                };
                // Each type rescans the whole list, so grouping costs types times apps predicate
                // calls; for example, 3 types over 12 apps make 36 calls. commons-collections4
                // select returns a new ArrayList, which is what the cast expects.
                ArrayList<ApplyListBean.DataBean.ApplyBean> applyList = (ArrayList<ApplyListBean.DataBean.ApplyBean>) CollectionUtils.select(list, iseqlated);
                ApplyTypeBean applyTypeBean = new ApplyTypeBean();
                applyTypeBean.setType(typeText);
                applyTypeBean.setApplyBeen(applyList);
                applyTypeList.add(applyTypeBean);
            }
            if (applyStickAdapter != null) {
                applyStickAdapter.setEditAble(mEditAble);
            }
        } else {
            applyTypeList.clear();
            if (applyStickAdapter != null) {
                applyStickAdapter.setEditAble(mEditAble);
            }
        }
    }

    /**
     * Outside edit mode this opens the app. In edit mode it appends the app to the grid and takes
     * it out of the grouped list.
     */
    public void refreshItem(ApplyListBean.DataBean.ApplyBean applyBean) {
        if (!mEditAble) {
            openApply(applyBean);
        } else {
            // Caps the grid at eleven: with 10 apps an 11th is added, and with 11 the toast is
            // shown instead.
            if (myApplyList.size() < 11) {
                myApplyList.add(applyBean);
                myApplyAdapter.notifyDataSetChanged();
                // Only a bean that moreList contains, by its equals, is removed and triggers a
                // rebuild of the groups.
                if (moreList.size() > 0 && moreList.contains(applyBean)) {
                    moreList.remove(applyBean);
                    dealApplyType(moreList);
                    if (applyStickAdapter != null) {
                        applyStickAdapter.setEditAble(mEditAble);
                    }
                }
            } else {
                ToastUtil.showToast(this, "我的应用最多显示十一个哦");
            }
        }
    }
}
