/*
 * Stand-in for Bigkoo pickerview 2.x's TimePickerView (not served): a bottom sheet with wheels for
 * year, month, day, hour and minute (Type.ALL, the only type the app asks for); the day wheel
 * follows the month's length. 确定 reports the chosen moment as a Date.
 */
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView extends BasePickerView {

    public enum Type {
        ALL
    }

    private static final int START_YEAR = 1900;
    private static final int END_YEAR = 2100;

    private final Type type;
    private final Calendar time = Calendar.getInstance();
    private boolean cyclic;
    private OnTimeSelectListener timeSelectListener;
    private NumberPicker year, month, day, hour, minute;

    public TimePickerView(Context context, Type type) {
        super(context);
        // type is stored but never read, so every picker shows all five wheels; the library uses
        // the type to choose which wheels appear.
        this.type = type;
    }

    public void setTime(Date date) {
        time.setTime(date == null ? new Date() : date);
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
    }

    public void setOnTimeSelectListener(OnTimeSelectListener timeSelectListener) {
        this.timeSelectListener = timeSelectListener;
    }

    @Override
    View createWheels() {
        // The wheels are the platform's NumberPickers, where the library draws its own wheel
        // views.
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        year = wheel(labels(START_YEAR, END_YEAR, "年"), time.get(Calendar.YEAR) - START_YEAR, cyclic);
        month = wheel(labels(1, 12, "月"), time.get(Calendar.MONTH), cyclic);
        day = wheel(labels(1, time.getActualMaximum(Calendar.DAY_OF_MONTH), "日"), time.get(Calendar.DAY_OF_MONTH) - 1, cyclic);
        hour = wheel(labels(0, 23, "时"), time.get(Calendar.HOUR_OF_DAY), cyclic);
        minute = wheel(labels(0, 59, "分"), time.get(Calendar.MINUTE), cyclic);
        NumberPicker.OnValueChangeListener monthLength = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateDays();
            }
        };
        year.setOnValueChangedListener(monthLength);
        month.setOnValueChangedListener(monthLength);
        NumberPicker[] wheels = {year, month, day, hour, minute};
        for (NumberPicker wheel : wheels) {
            row.addView(wheel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        }
        return row;
    }

    private void updateDays() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(START_YEAR + year.getValue(), month.getValue(), 1);
        int max = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        int current = Math.min(day.getValue(), max - 1);
        day.setDisplayedValues(null);
        day.setMaxValue(max - 1);
        day.setDisplayedValues(labels(1, max, "日"));
        day.setValue(current);
    }

    private static String[] labels(int from, int to, String unit) {
        String[] labels = new String[to - from + 1];
        for (int i = from; i <= to; i++) {
            labels[i - from] = (i < 10 ? "0" + i : String.valueOf(i)) + unit;
        }
        return labels;
    }

    @Override
    void onSubmit() {
        time.set(START_YEAR + year.getValue(), month.getValue(), day.getValue() + 1,
                hour.getValue(), minute.getValue(), 0);
        time.set(Calendar.MILLISECOND, 0);
        if (timeSelectListener != null) {
            timeSelectListener.onTimeSelect(time.getTime());
        }
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }
}
