/*
 * Displays the sub-dishes of a set meal in the add-dish confirmation, one row each with the name
 * and a "*count" label. The count is a double, and whole values are printed without a decimal
 * part.
 */
package com.bellator.haowawang.adapter.el_men;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bellator.haowawang.R;
import com.bellator.haowawang.data.task.ElmenData;

import java.util.List;

/**
 * 加菜确认列表里套餐的子菜：每行显示菜名和份数
 */
public class CheckSeatMealAdapter extends BaseAdapter {

    private List<ElmenData.DataBean.OrderGoodsBean.CGoodsComponentBean> data;
    private Context context;

    public CheckSeatMealAdapter(List<ElmenData.DataBean.OrderGoodsBean.CGoodsComponentBean> data, Context context) {
        this.data = data;
        this.context = context;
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
        SetMealGoodsHolder holder;
        if (convertView == null) {
            // Inflated with no parent, so the row's root layout params from the XML are not
            // applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_setmeal_goods_item, null);
            holder = new SetMealGoodsHolder();
            holder.tv_setmeal_goods_name = (TextView) convertView.findViewById(R.id.tv_setmeal_goods_name);
            holder.tv_setmeal_goods_num = (TextView) convertView.findViewById(R.id.tv_setmeal_goods_num);
            convertView.setTag(holder);
        } else {
            holder = (SetMealGoodsHolder) convertView.getTag();
        }
        ElmenData.DataBean.OrderGoodsBean.CGoodsComponentBean component = data.get(position);
        // The count is a double, so fractional values keep their decimals in the label, e.g. 1.5
        // shows "*1.5".
        double num = component.getNum();
        holder.tv_setmeal_goods_name.setText(component.getName());
        // 整数份不带小数点，例如 2.0 显示 "*2"
        holder.tv_setmeal_goods_num.setText("*" + (num == (long) num ? String.valueOf((long) num) : String.valueOf(num)));
        return convertView;
    }

    class SetMealGoodsHolder {
        TextView tv_setmeal_goods_name;
        TextView tv_setmeal_goods_num;
    }
}
