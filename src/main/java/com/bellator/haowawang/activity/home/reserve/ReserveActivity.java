/*
 * Lists reservation orders for one day chosen on a week calendar, one page at a time. initData
 * resets to page 1 with clear set and asks ReserveEvent for that page. Results come back through
 * setReserveListData, which either replaces or appends rows depending on clear, or through
 * setReserveFailed. Scrolling to the last row and letting the list settle calls loadMore for the
 * next page until pageAll is passed. The footer view switches between loading, failed with tap to
 * retry, and hidden, and the filter fields are shared by every request.
 */
package com.bellator.haowawang.activity.home.reserve;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.andexert.expandablelayout.library.ExpandableLayoutListView;
import com.bellator.haowawang.R;
import com.bellator.haowawang.adapter.reserve.ReserveExpandAdapter;
import com.bellator.haowawang.data.BooleanConfig;
import com.bellator.haowawang.data.reserve.ReserveListBean;
import com.bellator.haowawang.event.reserve.ReserveEvent;
import com.bellator.haowawang.util.LogUtil;
import com.bellator.haowawang.util.ToastUtil;

import java.util.List;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.ioc.annotation.InjectView;

import noman.weekcalendar.WeekCalendar;
import noman.weekcalendar.eventbus.BusProvider;
import noman.weekcalendar.eventbus.Event;
import noman.weekcalendar.listener.OnDateClickListener;

import org.joda.time.DateTime;

/**
 * 预订
 */

public class ReserveActivity extends BaseActivity {
    @InjectView(id = R.id.load_more_expand_list)
    ExpandableLayoutListView expandList;
    @InjectView(id = R.id.img_left)
    ImageView img_left;
    @InjectView(id = R.id.img_right)
    ImageView img_right;
    @InjectView(id = R.id.tv_current_date)
    TextView tv_current_date;
    @InjectView(id = R.id.weekCalendar)
    WeekCalendar weekCalendar;
    @InjectView(id = R.id.empty_text)
    TextView empty_text;
    @InjectView(id = R.id.title_text)
    TextView title_text;

    private String tag = "ReserveActivity";
    private ReserveExpandAdapter mExpandAdapter;
    private ReserveEvent mReserveEvent;

    private TextView tv_footer;
    private ProgressBar pb_footer;
    private View view;
    private LinearLayout footLoading;

    /**
     * Status filter sent unchanged with every request; initView sets it to a fixed array literal.
     */
    private String active;
    /**
     * Start and end of the selected day in epoch seconds, both inclusive, sent as strings.
     */
    private String s_time;
    private String e_time;
    private String keyword;
    /**
     * Page numbers start at 1; pageAll, countAll and currentNum come from the server's paging
     * block in the latest response.
     */
    private int page;
    private int limit = 20;
    private int pageAll;
    private int countAll;
    private int currentNum;

    /**
     * Set by onScroll when the bottom is reached and consumed by onScrollStateChanged, so one idle
     * event triggers at most one load.
     */
    private boolean isLastRow;
    /**
     * True means the next result replaces the list instead of appending to it; setReserveListData
     * resets it after applying a result.
     */
    private boolean clear;

    private DateTime mDateTime;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_reverse;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    /**
     * Runs after onCreate, so initView has already set the filters; the list reloads from page 1
     * every time the screen returns to the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mReserveEvent = new ReserveEvent(this);
        initData();
    }

    private void initData() {
        clear = true;
        page = 1;
        mReserveEvent.getReserveOrderList(false, page + "", limit + "", active, s_time, e_time, keyword);
    }

    /**
     * page is incremented before the check. For example, with pageAll 3 and page 3, page becomes 4
     * and exceeds 3, so only the footer is hidden and no request is made.
     */
    private void loadMore() {
        page++;
        if (page <= pageAll) {
            showFooterLoading();
            mReserveEvent.getReserveOrderList(false, page + "", limit + "", active, s_time, e_time, keyword);
        } else {
            showFooterNomore();
        }
    }

    private void initView() {
        // The footer is inflated once and added before the adapter is set; its three states are
        // driven by the showFooter methods.
        view = LayoutInflater.from(this).inflate(R.layout.loading_footer, null);
        footLoading = (LinearLayout) view.findViewById(R.id.footer_loading);
        pb_footer = (ProgressBar) footLoading.findViewById(R.id.pb_footer);
        tv_footer = (TextView) footLoading.findViewById(R.id.tv_footer);
        expandList.addFooterView(view);
        // Taps on the footer do nothing until showFooterFailed installs a retry listener.
        footLoading.setOnClickListener(null);
        mExpandAdapter = new ReserveExpandAdapter(this);
        expandList.setAdapter(mExpandAdapter);
        title_text.setText("预订记录");
        mDateTime = new DateTime();
        weekCalendar.setStartDate(mDateTime);
        tv_current_date.setText(mDateTime.toLocalDate().toString());
        // set a onclick listener for go to previous page button
        img_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BusProvider.getInstance().post(new Event.SetCurrentPageEvent(-1));
            }
        });

        // set a onclick listener for go to next page button
        img_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BusProvider.getInstance().post(new Event.SetCurrentPageEvent(1));
            }
        });

        //set a onDateClick listener for handling date clicks
        weekCalendar.setOnDateClickListener(new OnDateClickListener() {
            @Override
            public void onDateClick(DateTime dateTime) {
                weekCalendar.setStartDate(dateTime);
                tv_current_date.setText(dateTime.toString("yyyy-MM-dd"));
                // Start of the day in the device time zone, in milliseconds. If the start is S
                // seconds, then e_time is S + 86399, the last second before the next day.
                long start_time = dateTime.withTimeAtStartOfDay().toDate().getTime();
                s_time = (start_time / 1000) + "";
                e_time = (start_time / 1000 + 24 * 60 * 60 - 1) + "";
                clear = true;
                initData();
            }
        });
        // Sets the initial range to today the same way the date click handler does.
        long start_time = mDateTime.withTimeAtStartOfDay().toDate().getTime();
        s_time = (start_time / 1000) + "";
        e_time = (start_time / 1000 + 24 * 60 * 60 - 1) + "";
        keyword = "";
        active = "[-1,1,2,3]";

        expandList.setOnScrollListener(new ExpandableLayoutListView.OnExpandableLayoutScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                super.onScrollStateChanged(view, scrollState);
                LogUtil.d(tag, "onScrollStateChanged:" + scrollState);
                // The next page loads only once the list comes to rest at the bottom; clearing
                // isLastRow stops later idle events from loading again.
                if (isLastRow && scrollState == SCROLL_STATE_IDLE) {
                    isLastRow = false;
                    LogUtil.d(tag, "我获取更多数据");
                    loadMore();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                LogUtil.d(tag, "firstVisibleItem:" + firstVisibleItem);
                LogUtil.d(tag, "visibleItemCount:" + visibleItemCount);
                LogUtil.d(tag, "totalItemCount:" + totalItemCount);
                // Example: first 15, visible 6, total 21 means the last row is on screen. The
                // total also counts the footer view.
                if ((firstVisibleItem + visibleItemCount) == totalItemCount && totalItemCount > 0) {
                    isLastRow = true;
                    LogUtil.d(tag, "我滚动到最后一行了");
                }
            }
        });
    }

    private void initPullRefreshView() {

    }

    /**
     * A result with no data block is ignored. When replacing existing rows, the list first jumps
     * to the top. A currentNum of 0 shows the empty text, and a currentNum equal to countAll hides
     * the footer.
     */
    public void setReserveListData(ReserveListBean mReserveListBean) {
        ReserveListBean.DataBean data = mReserveListBean.getData();
        if (data != null) {
            ReserveListBean.DataBean.PagingBean pageBean = data.getPaging();
            pageAll = pageBean.getPageCount();
            countAll = pageBean.getCount();
            currentNum = pageBean.getCurrent();
            List<ReserveListBean.DataBean.OrderBean> orderBeanList = data.getOrder();
            if (clear && mExpandAdapter.getCount() > 0) {
                expandList.setSelection(0);
            }
            mExpandAdapter.setOrderBeanList(orderBeanList, clear);
            mExpandAdapter.notifyDataSetChanged();
            clear = false;
            if (currentNum == 0) {
                empty_text.setVisibility(View.VISIBLE);
                expandList.setVisibility(View.GONE);
            } else {
                expandList.setVisibility(View.VISIBLE);
                empty_text.setVisibility(View.GONE);
                if (currentNum == countAll) {
                    showFooterNomore();
                }
            }
        }
    }

    /**
     * Shows the retry footer along with the error message.
     */
    public void setReserveFailed(String msg) {
        showFooterFailed();
        ToastUtil.showToast(mContext, msg);
    }


    public void showFooterLoading() {
        footLoading.setVisibility(View.VISIBLE);
        footLoading.setOnClickListener(null);
        pb_footer.setVisibility(View.VISIBLE);
        tv_footer.setText(R.string.loading);
    }

    public void showFooterFailed() {
        footLoading.setVisibility(View.VISIBLE);
        footLoading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Undoes the earlier increment so that loadMore, which increments again, requests
                // the same page that failed.
                page--;
                loadMore();
            }
        });
        pb_footer.setVisibility(View.GONE);
        tv_footer.setText(R.string.loading_failed);
    }

    public void showFooterNomore() {
        footLoading.setVisibility(View.GONE);
        footLoading.setOnClickListener(null);
    }

    public void showEmptyData() {

    }

    /**
     * 处理取消预订的结果
     */
    public void dealCancelReserve() {
        // Cancelling reloads from page 1 so the cancelled order's state is refreshed.
        initData();
    }

    /**
     * 处理开台的结果
     *
     * @param weixin 是否是微信开台
     */
    public void dealOpenReserve(boolean weixin) {
        // Only a non-WeChat opening triggers a reload here.
        if (!weixin) {
            initData();
        }
    }

    /**
     * Static launcher that checks the account type and client support before starting the screen;
     * in every other case it only shows a toast.
     */
    public static void toReserveActivity(Context mContext) {
        if (BooleanConfig.isAdmin(mContext)) { // 如果是管理员,提示不支持
            ToastUtil.showToast(mContext, R.string.order_admin_tip1);
        } else if (BooleanConfig.isWindows(mContext)) { // 如果是客户端
            if (BooleanConfig.isReserveSupport(mContext)) {
                mContext.startActivity(new Intent(mContext, ReserveActivity.class));
            } else {
                ToastUtil.showToast(mContext, R.string.client3_not_support);
            }
        } else { //android没有预订
            ToastUtil.showToast(mContext, R.string.android_not_support);
        }
    }
}
