/*
 * Shows each optional set-meal component as a button in a grid. Each button's text is the bean's
 * name, and its selected state is copied from the bean on every bind. The button cannot take
 * clicks itself, so a tap reaches the grid's item click listener.
 */
package com.bellator.haowawang.adapter.el_men;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.bellator.haowawang.R;
import com.bellator.haowawang.data.goods.modify.ListBean;

import java.util.List;

/**
 * 可选套餐组件的按钮格子：选中状态直接读写 ListBean.selected，点击由 GridView 的 OnItemClickListener 处理
 */
public class SetMealAdapterGai extends BaseAdapter {

    private Context context;
    private List<ListBean> data;

    public SetMealAdapterGai(Context context, List<ListBean> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated with no parent, so the cell's root layout params from the XML are not
            // applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_goods_norms, null);
            holder.button = (Button) convertView.findViewById(R.id.btn_goods_norms);
            // 按钮不抢点击，让格子的点击交给 GridView
            holder.button.setClickable(false);
            // Also made non-focusable, because a focusable child can keep the list from receiving
            // item clicks.
            holder.button.setFocusable(false);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ListBean mListBean = data.get(position);
        holder.button.setText(mListBean.getName());
        // The selected state is read from the bean on each bind, so after a bean's flag changes
        // the highlight updates once the grid is notified.
        holder.button.setSelected(mListBean.isSelected());
        return convertView;
    }

    class ViewHolder {
        Button button;
    }
}
