/*
 * Stand-in for Bigkoo pickerview 2.x's OptionsPickerView (not served): a bottom sheet with one
 * wheel over the list given to setPicker (read when shown, so the list may fill in later);
 * 确定 reports the chosen index as options1 (option2 and options3 are 0: one wheel only).
 */
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import java.util.ArrayList;

public class OptionsPickerView<T> extends BasePickerView {

    private ArrayList<T> options;
    private boolean cyclic;
    private int selected;
    private NumberPicker wheel;
    private OnOptionsSelectListener optionsSelectListener;

    public OptionsPickerView(Context context) {
        super(context);
    }

    public void setPicker(ArrayList<T> optionsItems) {
        this.options = optionsItems;
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
    }

    public void setSelectOptions(int option1) {
        this.selected = option1;
    }

    public void setOnoptionsSelectListener(OnOptionsSelectListener optionsSelectListener) {
        this.optionsSelectListener = optionsSelectListener;
    }

    @Override
    View createWheels() {
        int size = options == null ? 0 : options.size();
        String[] labels = new String[size];
        for (int i = 0; i < size; i++) {
            T item = options.get(i);
            labels[i] = item == null ? "" : item.toString();
        }
        wheel = wheel(labels, selected, cyclic && size > 1);
        wheel.setEnabled(size > 0);
        return wheel;
    }

    @Override
    void onSubmit() {
        if (options == null || options.isEmpty()) {
            return;
        }
        selected = wheel.getValue();
        if (optionsSelectListener != null) {
            optionsSelectListener.onOptionsSelect(selected, 0, 0);
        }
    }

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int option2, int options3);
    }
}
