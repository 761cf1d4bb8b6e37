/*
 * Lists search-result goods, one row per GoodsInfo, showing the name, the price per unit, the
 * ordered quantity read from ElMenEvents, and plus and minus controls. Rows reuse a ViewHolder
 * stored in the view tag, and each getView rebinds every listener to its own position, so a
 * recycled row acts on the right item. Plain goods (no components, no attributes, type "normal")
 * are added or removed one at a time through the inherited addNormalGoods and reduceNormalGoods,
 * and their quantity can be typed in. Other goods go through the inherited dialogs. setData swaps
 * the list and redraws.
 */
package com.bellator.haowawang.adapter.el_men;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bellator.haowawang.R;
import com.bellator.haowawang.data.goods.GoodsInfo;
import com.bellator.haowawang.data.goods.GoodsOrderInfo;
import com.bellator.haowawang.data.goods.modify.CGoodsDisabledBean;
import com.bellator.haowawang.event.el_men.ElMenEvents;
import com.bellator.haowawang.util.DialogUtil;
import com.bellator.haowawang.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import net.duohuo.dhroid.activity.BaseActivity;

public class SearchGoodsAdapter extends BaseGoodsListAdapter {

    private BaseActivity context;
    /**
     * Starts as an empty list so the adapter can draw before setData is called. setData stores the
     * caller's reference as it is.
     */
    private List<GoodsInfo> data = new ArrayList<GoodsInfo>();
    private String tag = SearchGoodsAdapter.class.getSimpleName();

    public SearchGoodsAdapter(BaseActivity context) {
        super(context);
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list given to setData yields zero rows here instead of failing.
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A row is inflated only when no recycled view is offered; otherwise the holder kept in
        // the view's tag is reused.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_search_goods, null);
            holder = new ViewHolder();
            holder.tv_goods_name = (TextView) convertView.findViewById(R.id.tv_goods_name);
            holder.tv_goods_price = (TextView) convertView.findViewById(R.id.tv_goods_price);
            holder.tv_goods_num = (TextView) convertView.findViewById(R.id.tv_goods_order_num);
            holder.img_add = (ImageView) convertView.findViewById(R.id.img_goods_add);
            holder.img_reduce = (ImageView) convertView.findViewById(R.id.img_goods_reduce);
            holder.ll_order_num = (LinearLayout) convertView.findViewById(R.id.ll_goods_order_num);
            holder.sellout = (TextView) convertView.findViewById(R.id.sellout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // 手动输入数量
        if (data.get(position).isHas_component() || data.get(position).isIs_attr1() || data.get(position).isIs_attr2() || !"normal".equalsIgnoreCase(data.get(position).getGoods_type())) {
            // Typed-in quantity is allowed only for plain goods. For all other goods the listener
            // is cleared on purpose, because a recycled row may still carry one from a plain item.
            holder.tv_goods_num.setOnClickListener(null);
        } else {
            holder.tv_goods_num.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDialogGoodsNumEdit(data.get(position), holder.tv_goods_num, "商品数量", "请输入商品数量");
                }
            });
        }

        holder.tv_goods_name.setText(data.get(position).getName());
        // Price text is "￥" + sell price + "/" + unit name; for example, price 12.5 with unit kg
        // shows ￥12.5/kg.
        holder.tv_goods_price.setText("￥" + data.get(position).getSell_price() + "/" + data.get(position).getmCMerchantUnitBean().getName());
        // The quantity is read again from ElMenEvents on every bind rather than being kept in the
        // row.
        holder.tv_goods_num.setText(ElMenEvents.getOrderNum(data.get(position)) + "");

        // 判断是否售罄
        CGoodsDisabledBean mCGoodsDisabledBean = data.get(position).getmCGoodsDisabledBean();
        // The row shows "sold out" only when the disabled record has state 1 and a numeric
        // remaining count of 0 or less. A non-numeric count, a null record or any other state
        // keeps the quantity controls. Every branch sets both views, because a recycled row may
        // hold the other state.
        if (mCGoodsDisabledBean != null && mCGoodsDisabledBean.getState() == 1) {
            String remain_num = mCGoodsDisabledBean.getRemain_number();
            if (StringUtils.isNumeric(remain_num)) {
                int remain_intnum = Integer.valueOf(remain_num);
                if (remain_intnum <= 0) {
                    holder.ll_order_num.setVisibility(View.GONE);
                    holder.sellout.setVisibility(View.VISIBLE);
                } else {
                    holder.ll_order_num.setVisibility(View.VISIBLE);
                    holder.sellout.setVisibility(View.GONE);
                }
            } else {
                holder.ll_order_num.setVisibility(View.VISIBLE);
                holder.sellout.setVisibility(View.GONE);
            }
        } else {
            holder.ll_order_num.setVisibility(View.VISIBLE);
            holder.sellout.setVisibility(View.GONE);
        }

        // 增加购物车条目
        holder.img_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens when the inherited checkSellout returns true for the current
                // ordered quantity. Otherwise the order of tests decides the path: component goods
                // open the "component" dialog, plain goods are added by one directly, weighed
                // goods open the "is_weight" dialog, and anything left, such as goods with
                // attributes, opens the "normal" dialog.
                if (!checkSellout(data.get(position), ElMenEvents.getOrderNum(data.get(position)))) {
                    if (data.get(position).isHas_component()) {// 组件
                        DialogUtil.showPopDialog(context, showGoodsDialog(data.get(position), "component"), 0.6);
                    } else if (!data.get(position).isIs_attr1() && !data.get(position).isIs_attr2() && (data.get(position).getGoods_type().equals("normal"))) {// 普通类型的商品或单规格处理方式：直接添加购物车
                        addNormalGoods(data.get(position), 1, holder.tv_goods_num);
                    } else if ("is_weight".equals(data.get(position).getGoods_type())) {
                        DialogUtil.showPopDialog(context, showGoodsDialog(data.get(position), "is_weight"), 0.6);
                    } else {
                        DialogUtil.showPopDialog(context, showGoodsDialog(data.get(position), "normal"), 0.6);
                    }
                }
            }
        });

        // 减少购物车条目
        holder.img_reduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Plain goods use the same test as adding and drop by one directly.
                if (!data.get(position).isHas_component() && !data.get(position).isIs_attr1() && !data.get(position).isIs_attr2() && (data.get(position).getGoods_type().equals("normal"))) {
                    reduceNormalGoods(data.get(position), 1, holder.tv_goods_num);
                } else {
                    // For non-plain goods the shared order list is scanned for an entry whose
                    // goods id equals this item's id. With no match, the num_zero toast is shown;
                    // with a match, the item goes to showOrderDialog.
                    boolean isFound = false;
                    List<GoodsOrderInfo> mGoodsOrderInfos = ElMenEvents.getOrderList();
                    for (GoodsOrderInfo mGoodsOrderInfo : mGoodsOrderInfos) {
                        if (mGoodsOrderInfo.getGoodsInfo().getId().equals(data.get(position).getId())) {
                            isFound = true;
                            break;
                        }
                    }
                    if (!isFound) {
                        Toast.makeText(context, R.string.num_zero, Toast.LENGTH_SHORT).show();
                    } else {
                        showOrderDialog(data.get(position));
                    }
                }
            }
        });
        return convertView;

    }

    /**
     * Returns the live list, not a copy; changes made through it appear only after
     * notifyDataSetChanged.
     */
    public List<GoodsInfo> getData() {
        return data;
    }

    class ViewHolder {
        TextView tv_goods_name;
        TextView tv_goods_price;
        TextView tv_goods_num;
        TextView sellout;
        ImageView img_add;
        ImageView img_reduce;
        LinearLayout ll_order_num;
    }

    /**
     * Replaces the list reference and redraws at once. Null is accepted and gives zero rows.
     */
    public void setData(List<GoodsInfo> data) {
        this.data = data;
        this.notifyDataSetChanged();
    }

}
