/*
 * Shows the dishes chosen for a restaurant order as list rows, one per GoodsOrderInfo, with name,
 * optional attribute, unit price per unit name, quantity and a remark line. getView reuses row
 * views through a ViewHolder stored as the view's tag. It calls getOrderMarkList to join the
 * preset remarks, then appends the free-text mark. The list is passed in at construction and read
 * directly on each bind, so later changes to it appear when rows are next drawn.
 */
package com.bellator.haowawang.adapter.snack;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bellator.haowawang.R;
import com.bellator.haowawang.data.goods.GoodsAttrInfo;
import com.bellator.haowawang.data.goods.GoodsInfo;
import com.bellator.haowawang.data.goods.GoodsOrderInfo;
import com.bellator.haowawang.data.goods.GoodsRemarkInfo;
import com.bellator.haowawang.data.goods.modify.CMerchantUnitBean;
import com.bellator.haowawang.util.StringUtils;

import java.util.List;

/**
 * 饭店选中的产品的适配器
 */
public class SnackCheckOutAdapter extends BaseAdapter {
    private Context mContext;
    private List<GoodsOrderInfo> mGoodsOrderInfos;

    public SnackCheckOutAdapter(Context context, List<GoodsOrderInfo> mGoodsOrderInfos) {
        this.mContext = context;
        this.mGoodsOrderInfos = mGoodsOrderInfos;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the adapter can be created before any order data
        // exists.
        return mGoodsOrderInfos == null ? 0 : mGoodsOrderInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return mGoodsOrderInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        GoodsOrderInfo mGoodsOrderInfo = mGoodsOrderInfos.get(position);

        // A new row inflates the layout once and caches its five TextViews in a holder; a reused
        // row reads that holder back from the tag instead of searching the view tree again.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.snack_adapter_order_item,
                    null);
            holder = new ViewHolder();
            holder.tv_goods_name = (TextView) convertView
                    .findViewById(R.id.tv_goods_name);
            holder.tv_order_num = (TextView) convertView
                    .findViewById(R.id.tv_order_num);
            holder.tv_goods_price = (TextView) convertView
                    .findViewById(R.id.tv_goods_price);
            holder.tv_attr = (TextView) convertView.findViewById(R.id.tv_attr);
            holder.tv_mark = (TextView) convertView.findViewById(R.id.tv_mark);


            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        GoodsAttrInfo mGoodsAttrInfo = mGoodsOrderInfo.getAttrInfo();
        GoodsInfo mGoodsInfo = mGoodsOrderInfo.getGoodsInfo();
        // With no GoodsInfo the row is returned unbound, so a reused view keeps the texts of the
        // row it showed before.
        if (mGoodsInfo != null) {
            holder.tv_goods_name.setText("" + mGoodsInfo.getName());
            CMerchantUnitBean mCMerchantUnitBean = mGoodsInfo.getmCMerchantUnitBean();
            // A chosen attribute overrides the plain sell price, e.g. attribute "large" priced 12
            // with unit "bowl" shows "(large)" and "￥12/bowl"; without one, the goods' sell price
            // is used.
            if (mGoodsAttrInfo != null) {
                holder.tv_goods_name.setText("" + mGoodsInfo.getName());
                holder.tv_attr.setVisibility(View.VISIBLE);
                holder.tv_attr.setText("(" + mGoodsAttrInfo.getAttr_name() + ")");
                holder.tv_goods_price.setText("￥" + mGoodsAttrInfo.getPrice() + "/" + mCMerchantUnitBean.getName());
            } else {
                // The attribute view is hidden explicitly because a reused row may have had it
                // visible.
                holder.tv_attr.setVisibility(View.GONE);
                holder.tv_goods_price.setText("￥" + mGoodsInfo.getSell_price() + "/" + mCMerchantUnitBean.getName());
            }
            String solidMarks = getOrderMarkList(mGoodsOrderInfo);
            String customMark = mGoodsOrderInfo.getMark();
            // The remark view hides only when both parts are empty; otherwise the parts are joined
            // with no separator, e.g. "less salt,no onion" plus "extra rice" gives "less salt,no
            // onionextra rice". A null custom mark adds nothing rather than the text "null".
            if (StringUtils.isEmpty(solidMarks) && StringUtils.isEmpty(customMark)) {
                holder.tv_mark.setVisibility(View.GONE);
            } else {
                holder.tv_mark.setVisibility(View.VISIBLE);
                holder.tv_mark.setText(solidMarks + (customMark == null ? "" : customMark));
            }
            // Quantity is shown with a leading "*", e.g. 3 becomes "*3".
            holder.tv_order_num.setText("*" + mGoodsOrderInfo.getNum());
        }
        return convertView;
    }

    /**
     * 获得选中的备注列表
     *
     * @param mGoodsOrderInfo
     * @return
     */
    private String getOrderMarkList(GoodsOrderInfo mGoodsOrderInfo) {
        // Appends each remark name followed by a comma, then deletes from the last comma to the
        // end, so ["A","B"] gives "A,B," and then "A,B". An empty list leaves no comma and returns
        // "".
        StringBuffer buffer = new StringBuffer();
        List<GoodsRemarkInfo> list = mGoodsOrderInfo.getOrderRemarkList();
        for (GoodsRemarkInfo info : list) {
            buffer.append(info.getName());
            buffer.append(",");
        }
        if (buffer.lastIndexOf(",") != -1) {
            buffer.delete(buffer.lastIndexOf(","), buffer.length());
        }
        return buffer.toString();
    }

    /**
     * Holds the row's views so getView can rebind a reused row without looking them up again.
     */
    class ViewHolder {
        TextView tv_goods_name;// 商品名称
        TextView tv_goods_price;// 商品价格
        TextView tv_order_num; // 选中的商品订单数量
        TextView tv_attr; // 商品属性
        TextView tv_mark; // 商品备注
    }
}
