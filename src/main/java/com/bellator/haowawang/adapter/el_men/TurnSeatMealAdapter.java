/*
 * Lists the sub-dishes of a set meal in the transfer/mark-dish flow, one row per GiveBackComponent
 * with its name and a "*count" label. The list comes from setDetail_goods, and rows are drawn only
 * after it is set.
 */
package com.bellator.haowawang.adapter.el_men;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bellator.haowawang.R;
import com.bellator.haowawang.data.GiveBackComponent;

import java.util.List;

/**
 * 转菜/划菜列表里套餐的子菜：每行显示菜名和份数
 */
public class TurnSeatMealAdapter extends BaseAdapter {

    private Context context;
    /**
     * Null until setDetail_goods is called; getCount treats null as an empty list.
     */
    private List<GiveBackComponent> detail_goods;

    public TurnSeatMealAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the caller's list and does not notify.
     */
    public void setDetail_goods(List<GiveBackComponent> detail_goods) {
        this.detail_goods = detail_goods;
    }

    @Override
    public int getCount() {
        return detail_goods == null ? 0 : detail_goods.size();
    }

    @Override
    public Object getItem(int position) {
        return detail_goods.get(position);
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
        GiveBackComponent component = detail_goods.get(position);
        holder.tv_setmeal_goods_name.setText(component.getName());
        // getNum is concatenated as it is, so the label follows that getter's own string form; no
        // whole-number trimming happens here, unlike the other sub-dish adapters.
        holder.tv_setmeal_goods_num.setText("*" + component.getNum());
        return convertView;
    }

    class SetMealGoodsHolder {
        TextView tv_setmeal_goods_name;
        TextView tv_setmeal_goods_num;
    }
}
