/*
 * Stand-in for WeekCalendar (not served): a strip showing one week (Monday to Sunday) as day
 * names over day numbers, the selected day in a filled circle and today in colour. Tapping a day
 * selects it and reports it to OnDateClickListener; Event.SetCurrentPageEvent posted on the
 * BusProvider turns the shown week back or on. Built in code.
 */
package noman.weekcalendar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.joda.time.DateTime;
import org.joda.time.DateTimeConstants;

import noman.weekcalendar.eventbus.BusProvider;
import noman.weekcalendar.eventbus.Event;
import noman.weekcalendar.listener.OnDateClickListener;

public class WeekCalendar extends LinearLayout {

    private static final String[] DAY_NAMES = {"一", "二", "三", "四", "五", "六", "日"};
    private static final int SELECTED_COLOR = 0xFF3F8CE8;

    private final TextView[] dayViews = new TextView[7];
    private DateTime selectedDate;
    private DateTime weekStart;
    private OnDateClickListener onDateClickListener;

    private final BusProvider.Subscriber subscriber = new BusProvider.Subscriber() {
        @Override
        public void onEvent(Object event) {
            if (event instanceof Event.SetCurrentPageEvent) {
                // In this stub the shown week moves only through this event, while the library's
                // WeekCalendar also lets the user swipe from week to week.
                weekStart = weekStart.plusWeeks(((Event.SetCurrentPageEvent) event).getDirection());
                refresh();
            }
        }
    };

    public WeekCalendar(Context context) {
        this(context, null);
    }

    /**
     * Apart from handing attrs to LinearLayout, this stub reads no styling from them and always
     * uses the fixed colours and text sizes set below, unlike the library's WeekCalendar, which
     * takes its colours and text sizes from XML attributes.
     */
    public WeekCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout names = new LinearLayout(context);
        LinearLayout days = new LinearLayout(context);
        for (int i = 0; i < 7; i++) {
            TextView name = new TextView(context);
            name.setText(DAY_NAMES[i]);
            name.setGravity(Gravity.CENTER);
            name.setTextColor(0xFF999999);
            name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            names.addView(name, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

            final int index = i;
            TextView day = new TextView(context);
            day.setGravity(Gravity.CENTER);
            day.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            day.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    DateTime date = weekStart.plusDays(index);
                    selectedDate = date;
                    refresh();
                    if (onDateClickListener != null) {
                        onDateClickListener.onDateClick(date);
                    }
                }
            });
            LinearLayout cell = new LinearLayout(context);
            cell.setGravity(Gravity.CENTER);
            int size = dp(34);
            cell.addView(day, new LayoutParams(size, size));
            days.addView(cell, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            dayViews[i] = day;
        }
        names.setPadding(0, dp(4), 0, dp(4));
        days.setPadding(0, 0, 0, dp(6));
        addView(names, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(days, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setStartDate(new DateTime());
    }

    /** Selects the day and shows its week. */
    public void setStartDate(DateTime startDate) {
        selectedDate = startDate.withTimeAtStartOfDay();
        weekStart = selectedDate.withDayOfWeek(DateTimeConstants.MONDAY);
        refresh();
    }

    public void setOnDateClickListener(OnDateClickListener onDateClickListener) {
        this.onDateClickListener = onDateClickListener;
    }

    private void refresh() {
        DateTime today = new DateTime().withTimeAtStartOfDay();
        for (int i = 0; i < 7; i++) {
            DateTime date = weekStart.plusDays(i);
            TextView day = dayViews[i];
            day.setText(String.valueOf(date.getDayOfMonth()));
            if (date.toLocalDate().equals(selectedDate.toLocalDate())) {
                GradientDrawable circle = new GradientDrawable();
                circle.setShape(GradientDrawable.OVAL);
                circle.setColor(SELECTED_COLOR);
                day.setBackground(circle);
                day.setTextColor(Color.WHITE);
            } else {
                day.setBackground(null);
                day.setTextColor(date.toLocalDate().equals(today.toLocalDate()) ? SELECTED_COLOR : 0xFF333333);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        BusProvider.getInstance().register(subscriber);
    }

    @Override
    protected void onDetachedFromWindow() {
        BusProvider.getInstance().unregister(subscriber);
        super.onDetachedFromWindow();
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
