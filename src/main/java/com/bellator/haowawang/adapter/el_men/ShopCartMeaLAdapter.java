/*
 * Displays the sub-dishes of a set meal in the shopping cart. Each row's quantity is the sub-dish
 * amount multiplied by how many of the meal are ordered, scaled to two decimals by MathUtil, and
 * printed without ".0" when it is whole. Both the list and the order come from setmListBeans and
 * stay null until it is called.
 */
package com.bellator.haowawang.adapter.el_men;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bellator.haowawang.R;
import com.bellator.haowawang.data.goods.GoodsOrderInfo;
import com.bellator.haowawang.data.goods.modify.ListBean;
import com.bellator.haowawang.util.MathUtil;

import java.util.List;

/**
 * 购物车里套餐的子菜：每行显示菜名和数量（子菜份数 × 套餐份数）
 */
public class ShopCartMeaLAdapter extends BaseAdapter {

    private Context context;
    private List<ListBean> mListBeans;
    /**
     * Provides the meal count used as the multiplier; when it is null, each sub-dish counts once.
     */
    private GoodsOrderInfo mGoodsOrderInfo;

    public ShopCartMeaLAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the caller's list and does not notify.
     */
    public void setmListBeans(List<ListBean> listBeans, GoodsOrderInfo goodsOrderInfo) {
        mListBeans = listBeans;
        mGoodsOrderInfo = goodsOrderInfo;
    }

    @Override
    public int getCount() {
        return mListBeans == null ? 0 : mListBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return mListBeans.get(position);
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
        ListBean mListBean = mListBeans.get(position);
        int mealNum = mGoodsOrderInfo == null ? 1 : mGoodsOrderInfo.getNum();
        // Example: a sub-dish of 0.5 in a meal ordered 3 times gives 1.5 and shows "*1.5"; 1 × 2
        // gives 2.0 and shows "*2".
        double num = MathUtil.getBigDecimalScale(mListBean.getNum() * mealNum, 2);
        holder.tv_setmeal_goods_name.setText(mListBean.getName());
        holder.tv_setmeal_goods_num.setText("*" + formatNum(num));
        return convertView;
    }

    /**
     * 整数不带小数点，例如 2.0 显示 "2"，1.5 显示 "1.5"
     */
    private static String formatNum(double num) {
        return num == (long) num ? String.valueOf((long) num) : String.valueOf(num);
    }

    class SetMealGoodsHolder {
        TextView tv_setmeal_goods_name;
        TextView tv_setmeal_goods_num;
    }
}
