/*
 * Lists goods taken out of an order, each row showing name, price, quantity, attribute and a
 * reason line read from a CheckOutGoodsInfo. The constructor's flag picks the reason label: 0 uses
 * the returned-dish label, and any other value uses the given-dish label. Data starts as an empty
 * list and setData replaces it by reference. getCount treats a null list as empty.
 */
package com.bellator.haowawang.adapter.removegoods;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bellator.haowawang.R;
import com.bellator.haowawang.activity.home.remove_goods.RGoodListActivity;
import com.bellator.haowawang.data.BooleanConfig;
import com.bellator.haowawang.data.checkout.CheckOutGoodsInfo;

import java.util.ArrayList;
import java.util.List;

public class GRGoodsAdapter extends BaseAdapter {
    RGoodListActivity context;
    private List<CheckOutGoodsInfo> data = new ArrayList<>();
    int flag = 0;

    public GRGoodsAdapter(RGoodListActivity context, int flag) {
        this.context = context;
        this.flag = flag;

    }

    @Override
    public int getCount() {
        return getData() == null ? 0 : getData().size();
    }

    @Override
    public Object getItem(int position) {
        return getData().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a newly inflated row gets a ViewHolder. The tag is then read back below for new and
        // recycled rows alike.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_backgoods, null);
            ViewHolder holder = new ViewHolder();
            holder.tv_goods_name = (TextView) convertView.findViewById(R.id.tv_goods_name);
            holder.tv_goods_price = (TextView) convertView.findViewById(R.id.tv_goods_price);
            holder.tv_goods_num = (TextView) convertView.findViewById(R.id.tv_goods_num);
            holder.tv_attr = (TextView) convertView.findViewById(R.id.tv_note1_name);
            holder.tv_remark = (TextView) convertView.findViewById(R.id.tv_note2_name);
            holder.tv_reason = (TextView) convertView.findViewById(R.id.tv_back_reason);
            convertView.setTag(holder);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        holder.tv_goods_name.setText(getData().get(position).getGoodsInfo().getName());
        holder.tv_goods_price.setText("￥" + getData().get(position).getcOrderGood().getPrice());
        // The (int) cast drops any fraction, so a count of 2.0 is shown as "*2".
        holder.tv_goods_num.setText("*" + (int) getData().get(position).getcOrderGood().getGoods_num());

        String attr = getData().get(position).getAttrInfo().getAttr_name();
        // The attribute row is hidden when the text is empty or the literal string "null". Both
        // branches set visibility because a recycled row may still carry the state of an earlier
        // item.
        if (!TextUtils.isEmpty(attr) && !"null".equals(attr)) {
            holder.tv_attr.setVisibility(View.VISIBLE);
            holder.tv_attr.setText(attr);
        } else {
            holder.tv_attr.setVisibility(View.GONE);
        }
        // These two visibilities are set on every bind, so the remark row is always hidden and the
        // reason row always shown, whatever the recycled view held before.
        holder.tv_remark.setVisibility(View.GONE);
        holder.tv_reason.setVisibility(View.VISIBLE);

        String mark = "";
        // The reason text comes from operate_remark or from mark, depending on
        // BooleanConfig.isWindows(context).
        if (BooleanConfig.isWindows(context)) {
            mark = getData().get(position).getcOrderGood().getOperate_remark();
        } else {
            mark = getData().get(position).getcOrderGood().getMark();
        }
        // An empty or "null" reason falls back to the "none" text, so the line never keeps the
        // text of a recycled row. The flag only chooses which prefix is used.
        if (flag == 0) {
            if(!TextUtils.isEmpty(mark)&&!"null".equals(mark)) {
                holder.tv_reason.setText("退菜原因：" + mark);
            }else{
                holder.tv_reason.setText("退菜原因：" + "无");
            }
        } else {
            if(!TextUtils.isEmpty(mark)&&!"null".equals(mark)) {
                holder.tv_reason.setText("赠菜原因：" + mark);
            }else{
                holder.tv_reason.setText("赠菜原因：" + "无");
            }
        }
        return convertView;
    }

    public List<CheckOutGoodsInfo> getData() {
        return data;
    }

    public void setData(List<CheckOutGoodsInfo> data) {
        this.data = data;
    }

    class ViewHolder {
        TextView tv_goods_name;
        TextView tv_goods_price;
        TextView tv_goods_num;
        TextView tv_attr;
        TextView tv_remark;
        TextView tv_reason;

    }
}
