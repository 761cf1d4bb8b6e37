/*
 * Shows statistics records for the shop visit screen. A radio group picks day, week or month mode,
 * the left and right arrows shift a period offset, and each change recomputes start_time and
 * end_time and reloads page 1 through OkHttpUtilUsage.getTotalRecordList. Responses are handled
 * through mHandler and dropped if a newer request has started since. A kept response either fills
 * the RecyclerView with a fresh StatisticsAdapter, shows the empty view, or shows the retry
 * button. The first load happens when the fragment first becomes visible, not in onCreateView.
 */
package com.bellator.haowawang.activity.home.shopvisiter;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bellator.haowawang.R;
import com.bellator.haowawang.activity.BaseViewPagerFragment;
import com.bellator.haowawang.activity.home.shopvisiter.adapter.StatisticsAdapter;
import com.bellator.haowawang.activity.home.shopvisiter.model.StatiscticsBean;
import com.bellator.haowawang.util.CalendarUtil;
import com.bellator.haowawang.util.CollectionUtils;
import com.bellator.haowawang.util.LogUtil;
import com.bellator.haowawang.util.okhttp3.OkHttpUtilUsage;
import com.bellator.haowawang.util.okhttp3.RetrofitListener;
import com.bellator.haowawang.view.SpacesItemDecoration;

public class StatisticsFragment extends BaseViewPagerFragment {

    private String tag = "StatisticsFragment";

    /**
     * Query window sent with every request; it is written only by the get*Data methods and their
     * arrow listeners, so retry and paging reuse the window last set up.
     */
    private long start_time;
    private long end_time;
    private int page = 1;
    /**
     * Page size passed to the request; page restarts at 1 on every fresh load and only
     * loadMoreStatisticsList advances it.
     */
    private int limit = 100;
    /**
     * Counter of issued requests; each callback compares its own number against it so only the
     * newest request's response updates the views.
     */
    private int requestSeq;
    private RecyclerView rv_statistics_list;
    private RadioGroup radio_calendar;
    private TextView tv_calendar_text;
    /**
     * Offsets handed to CalendarUtil, kept across mode switches because nothing resets them; day
     * starts at 0 and can return to 0, while week and month start at 1 and never go below 1.
     */
    private int day;
    private int week = 1;//表示上周
    private int month = 1;//表示上月
    private ImageView iv_left;
    private ImageView iv_right;
    private ImageView iv_titlebar_left;
    private TextView tv_shop_rank;
    private LinearLayout liner_loading;
    private TextView tv_loading;
    private Button bt_retry;
    private LinearLayout liner_empty;
    private TextView tv_empty_text;
    private ShopVisitActivity mShopVisitActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d(tag, "onCreate");
        // The cast requires the host activity to be ShopVisitActivity; any other host throws
        // ClassCastException here, and onFragmentVisibleChange relies on this reference.
        mShopVisitActivity = (ShopVisitActivity) getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LogUtil.d(tag, "onCreateView");
        View view = inflater.inflate(R.layout.fragment_statistics, null);
        initView(view);
        return view;
    }

    private void initView(View view) {
        liner_empty = (LinearLayout) view.findViewById(R.id.liner_data_empty);
        tv_empty_text = (TextView) view.findViewById(R.id.tv_empty_text);
        rv_statistics_list = (RecyclerView) view.findViewById(R.id.rv_statistics_list);
        radio_calendar = (RadioGroup) view.findViewById(R.id.radio_calendar);
        // Checked before the change listener is attached, so this does not start a load;
        // onFragmentFirstVisible starts the first one.
        radio_calendar.check(R.id.rb_day);
        iv_left = (ImageView) view.findViewById(R.id.iv_left);
        iv_right = (ImageView) view.findViewById(R.id.iv_right);
        iv_titlebar_left = (ImageView) view.findViewById(R.id.iv_titlebar_left);
        tv_calendar_text = (TextView) view.findViewById(R.id.tv_calendar_text);
        tv_shop_rank = (TextView) view.findViewById(R.id.tv_shop_rank);
        rv_statistics_list.setLayoutManager(new LinearLayoutManager(mContext));
        rv_statistics_list.addItemDecoration(new SpacesItemDecoration(10));
        bt_retry = (Button) view.findViewById(R.id.bt_retry);
        liner_loading = (LinearLayout) view.findViewById(R.id.liner_loading);
        tv_loading = (TextView) view.findViewById(R.id.tv_loading);
        radio_calendar.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                LogUtil.d(tag, "onCheckedChanged:" + checkedId);
                showCalendarDate(checkedId);
            }
        });
        // Retry reloads page 1 with whatever start_time and end_time the last mode switch or arrow
        // click left in place.
        bt_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initStatisticsList();
            }
        });
    }

    /**
     * Sets up the label, the arrow listeners and the time window for the chosen mode, then always
     * reloads from page 1; an id outside the three cases keeps the previous window but still
     * reloads.
     */
    private void showCalendarDate(int checkedRadioButtonId) {
        switch (checkedRadioButtonId) {
            case R.id.rb_day:
                getDayData();
                break;
            case R.id.rb_week:
                getLastWeekData();
                break;
            case R.id.rb_month:
                getLastMonthData();
                break;
        }
        initStatisticsList();
    }

    private void getLastMonthData() {
        tv_calendar_text.setText(CalendarUtil.getMonthString(month));
        // Each mode replaces both arrow listeners, so after a switch the arrows move only the
        // current mode's offset. Left raises the offset; right lowers it but stops at 1, e.g.
        // month=2 goes to 1 and month=1 stays.
        iv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                month++;
                tv_calendar_text.setText(CalendarUtil.getMonthString(month));
                start_time = CalendarUtil.getMonthBegin(month);
                end_time = CalendarUtil.getMonthEnd(month);
                initStatisticsList();
            }
        });

        iv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (month > 1) {
                    month--;
                    tv_calendar_text.setText(CalendarUtil.getMonthString(month));
                    start_time = CalendarUtil.getMonthBegin(month);
                    end_time = CalendarUtil.getMonthEnd(month);
                    initStatisticsList();
                }
            }
        });
        // Window for the initial display of this mode; no request is made here, showCalendarDate
        // issues it afterwards.
        start_time = CalendarUtil.getMonthBegin(month);
        end_time = CalendarUtil.getMonthEnd(month);

    }

    private void getLastWeekData() {
        // The label and the window span two adjacent offsets: with week=1 the range runs from
        // getWeekBegin(1) to getWeekEnd(0).
        tv_calendar_text.setText(CalendarUtil.getWeekString(week) + "~" + CalendarUtil.getWeekString(week - 1));
        iv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                week++;
                tv_calendar_text.setText(CalendarUtil.getWeekString(week) + "~" + CalendarUtil.getWeekString(week - 1));
                start_time = CalendarUtil.getWeekBegin(week);
                end_time = CalendarUtil.getWeekEnd(week - 1);
                initStatisticsList();
            }
        });

        iv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stopping at 1 keeps week - 1 from falling below 0.
                if (week > 1) {
                    week--;
                    tv_calendar_text.setText(CalendarUtil.getWeekString(week) + "~" + CalendarUtil.getWeekString(week - 1));
                    start_time = CalendarUtil.getWeekBegin(week);
                    end_time = CalendarUtil.getWeekEnd(week - 1);
                    initStatisticsList();
                }
            }
        });
        start_time = CalendarUtil.getWeekBegin(week);
        end_time = CalendarUtil.getWeekEnd(week - 1);
    }

    private void getDayData() {
        tv_calendar_text.setText(CalendarUtil.getDayString(day));
        iv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                day++;
                tv_calendar_text.setText(CalendarUtil.getDayString(day));
                start_time = CalendarUtil.getDayBegin(day);
                end_time = CalendarUtil.getDayEnd(day);
                initStatisticsList();
            }
        });
        iv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The day offset floors at 0, unlike week and month which floor at 1; begin and
                // end both use the same offset.
                if (day > 0) {
                    day--;
                    tv_calendar_text.setText(CalendarUtil.getDayString(day));
                    start_time = CalendarUtil.getDayBegin(day);
                    end_time = CalendarUtil.getDayEnd(day);
                    initStatisticsList();
                }
            }
        });

        start_time = CalendarUtil.getDayBegin(day);
        end_time = CalendarUtil.getDayEnd(day);
        LogUtil.d(tag, "start_time:" + start_time);
        LogUtil.d(tag, "end_time:" + end_time);
    }

    /**
     * Starts a fresh load: shows the loading view, hides retry and resets page to 1 before
     * requesting.
     */
    public void initStatisticsList() {
        tv_loading.setText(R.string.loading);
        showViewVisible(liner_loading, true);
        showViewVisible(bt_retry, false);
        page = 1;
        getStatisticsList();
    }

    /**
     * Advances page without resetting it; the success handler builds a new adapter from the
     * response alone, so the list shows just the page that came back.
     */
    public void loadMoreStatisticsList() {
        tv_loading.setText(R.string.loading);
        showViewVisible(liner_loading, true);
        page++;
        getStatisticsList();
    }

    public void getStatisticsList() {
        // Pre-increment gives this request a new number that becomes the current one; a response
        // whose number no longer matches, e.g. request 1 answering after request 2 was sent, is
        // discarded.
        final int seq = ++requestSeq;
        OkHttpUtilUsage.getTotalRecordList(mContext, start_time, end_time, page, limit, new RetrofitListener<StatiscticsBean>() {
            @Override
            public void onSuccess(final StatiscticsBean bean) {
                // Handling is posted to mHandler, so the view updates run there and not inside the
                // network callback.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (seq != requestSeq) {
                            return;
                        }
                        if (bean.isResult()) {
                            handleTotalRecordSuccess(bean.getData());
                        } else {
                            handleTotalRecordFailed(bean.getMsg());
                        }
                    }
                });
            }

            @Override
            public void onError(final String description) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (seq != requestSeq) {
                            return;
                        }
                        handleTotalRecordFailed(description);
                    }
                });
            }
        });
    }

    /**
     * Hides loading and offers retry; the previous list and the empty view are left as they were.
     */
    private void handleTotalRecordFailed(String description) {
        showViewVisible(liner_loading, false);
        showViewVisible(bt_retry, true);
    }

    private void handleTotalRecordSuccess(StatiscticsBean.DataBean data) {
        showViewVisible(liner_loading, false);
        showViewVisible(bt_retry, false);
        // An empty list, as CollectionUtils.isEmpty judges it, clears the adapter and shows the
        // no-data text.
        if (CollectionUtils.isEmpty(data.getList())) {
            liner_empty.setVisibility(View.VISIBLE);
            tv_empty_text.setText(R.string.loading_nodata);
            rv_statistics_list.setAdapter(null);
        } else {
            liner_empty.setVisibility(View.GONE);
            for (StatiscticsBean.DataBean.ListBean bean : data.getList()) {
                if (!CollectionUtils.isEmpty(bean.getStep())) {
                    for (int i = 0; i < bean.getStep().size(); i++) {
                        StatiscticsBean.DataBean.ListBean.StepBean mStepBean = bean.getStep().get(i);
                        // Only sent steps get a color, cycling by position: indexes 0,1,2,3,4 map
                        // to 0,1,2,0,1; unsent steps keep the color they already had.
                        if (mStepBean.is_send()) {
                            mStepBean.setColor(i % 3);
                        }
                    }
                }
            }
            // A new adapter is created on every successful response rather than updating the old
            // one.
            StatisticsAdapter mStatisticsAdapter = new StatisticsAdapter(mContext);
            mStatisticsAdapter.setNewData(data.getList());
            rv_statistics_list.setAdapter(mStatisticsAdapter);
        }
    }

    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {
        LogUtil.d(tag, "onFragmentVisibleChange:" + isVisible);
        // Each time the fragment becomes visible it hides the activity's title text and sets it to
        // the statistics label.
        if (isVisible) {
            mShopVisitActivity.setTitleTextVisible(false);
            mShopVisitActivity.setTitleText("统计");
        }
    }

    @Override
    protected void onFragmentFirstVisible() {
        LogUtil.d(tag, "onFragmentFirstVisible");
        // Day mode is loaded directly because the radio group was already checked on rb_day
        // without firing its listener.
        showCalendarDate(R.id.rb_day);
    }
}
