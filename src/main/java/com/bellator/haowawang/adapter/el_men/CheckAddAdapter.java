/*
 * Shows the goods of an existing order for checking, one row per goods line. Each row has the name
 * with an optional attribute, a gift marker, the remark, either the weight or the count, and a
 * nested list of set-meal components. A weighed line whose weight is 0 becomes tappable. The tap
 * opens a weight input dialog that writes the weight into the bean and sends it through
 * ElMenTask.updateWeightZero under order_id. Callers provide the data with setmOrderGoodsBeans and
 * setOrder_id, and neither setter calls notifyDataSetChanged.
 */
package com.bellator.haowawang.adapter.el_men;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bellator.haowawang.R;
import com.bellator.haowawang.data.checkout.GoodsWeightOrder;
import com.bellator.haowawang.data.checkout.GoodsWeightRevised;
import com.bellator.haowawang.data.task.ElmenData;
import com.bellator.haowawang.handler.DialogInputHandle;
import com.bellator.haowawang.task.ElMenTask;
import com.bellator.haowawang.util.DialogUtil;
import com.bellator.haowawang.util.FastJsonUtil;
import com.bellator.haowawang.util.MathUtil;
import com.bellator.haowawang.util.StringUtils;
import com.bellator.haowawang.util.ToastUtil;
import com.bellator.haowawang.view.CustomListView;

import java.util.ArrayList;
import java.util.List;

import net.duohuo.dhroid.activity.BaseActivity;

public class CheckAddAdapter extends BaseAdapter {

    private LayoutInflater mLayoutInflater;
    /**
     * May be null, in which case getCount reports 0 rows.
     */
    private List<ElmenData.DataBean.OrderGoodsBean> mOrderGoodsBeans;
    private Context context;
    private ElMenTask mElMenTask;
    /**
     * Sent with every weight update; it stays null until setOrder_id is called.
     */
    private String order_id;

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public CheckAddAdapter(Context context) {
        this.context = context;
        // One ElMenTask serves all weight updates made from this adapter.
        mElMenTask = new ElMenTask(context);
        mLayoutInflater = LayoutInflater.from(context);
    }

    public void setmOrderGoodsBeans(List<ElmenData.DataBean.OrderGoodsBean> mOrderGoodsBeans) {
        this.mOrderGoodsBeans = mOrderGoodsBeans;
    }

    @Override
    public int getCount() {
        return mOrderGoodsBeans == null ? 0 : mOrderGoodsBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return mOrderGoodsBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // Rows are inflated once and then reused through the ViewHolder kept in the view's tag.
        if(convertView==null){
            holder=new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.adapter_check_add, null);
            holder.tv_goods_name = (TextView) convertView.findViewById(R.id.tv_goods_name);
            holder.tv_goods_remarks = (TextView) convertView.findViewById(R.id.tv_goods_remarks);
            holder.tv_weight_num = (TextView) convertView.findViewById(R.id.tv_weight_num);
            holder.tv_goods_num = (TextView) convertView.findViewById(R.id.tv_goods_num);
            holder.lv_setmeal_goods = (CustomListView) convertView.findViewById(R.id.lv_setmeal_goods);
            convertView.setTag(holder);
        }else{
            holder= (ViewHolder) convertView.getTag();
        }
        ElmenData.DataBean.OrderGoodsBean mOrderGoodsBean = mOrderGoodsBeans.get(position);
        final ElmenData.DataBean.OrderGoodsBean.CGoodBean mCGoodBean = mOrderGoodsBean.getCGood();
        final ElmenData.DataBean.OrderGoodsBean.COrderGoodBean mCOrderGoodBean = mOrderGoodsBean.getCOrderGood();
        ElmenData.DataBean.OrderGoodsBean.CGoodsKindBean mCGoodsKindBean = mOrderGoodsBean.getCGoodsKind();
        List<ElmenData.DataBean.OrderGoodsBean.CGoodsComponentBean> mCGoodsComponentBeans = mOrderGoodsBean.getCGoodsComponent();
        //goods name
        if (mCGoodsKindBean != null && !StringUtils.isEmpty(mCGoodsKindBean.getId())) {
            holder.tv_goods_name.setText(mCGoodBean.getName() + "(" + mCGoodsKindBean.getAttr_name() + ")");
        } else {
            holder.tv_goods_name.setText(mCGoodBean.getName());
        }
        // The span covers indexes 0 to 3, which is the bracketed three-character prefix, so only
        // the marker turns green. The styled text replaces the name only for gift lines.
        SpannableStringBuilder style = new SpannableStringBuilder("【赠】 " + holder.tv_goods_name.getText());
        style.setSpan(new ForegroundColorSpan(Color.GREEN), 0, 3, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        if (mCOrderGoodBean.is_give()) {
            holder.tv_goods_name.setText(style);
        }
        //goods remark
        holder.tv_goods_remarks.setText(mCOrderGoodBean.getRemark());
        holder.tv_goods_remarks.setVisibility(StringUtils.isEmpty(mCOrderGoodBean.getRemark()) ? View.GONE : View.VISIBLE);
        // Weighed lines show the weight rounded to 2 decimals and hide the count. All other lines
        // show "*" followed by the count and hide the weight.
        if ("is_weight".equals(mCOrderGoodBean.getGoods_type())) {
            holder.tv_weight_num.setVisibility(View.VISIBLE);
            holder.tv_goods_num.setVisibility(View.GONE);
            holder.tv_weight_num.setText(MathUtil.getBigDecimalScale(mCOrderGoodBean.getWeight(), 2) + "");
            // The listener is set or cleared on every bind because the row view is recycled.
            // Otherwise a reused row could keep a zero-weight listener that belongs to another
            // bean.
            if (mCOrderGoodBean.getWeight() == 0) {
                holder.tv_weight_num.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showZeroWightDialog(mCOrderGoodBean);
                    }
                });
            } else {
                holder.tv_weight_num.setOnClickListener(null);
            }
        } else {
            holder.tv_goods_num.setVisibility(View.VISIBLE);
            holder.tv_weight_num.setVisibility(View.GONE);
            holder.tv_goods_num.setText("*" + mCOrderGoodBean.getGoods_num());
        }
        // A new component adapter is built on each bind, so the nested list always reflects the
        // current row's bean.
        CheckSeatMealAdapter adapter = new CheckSeatMealAdapter(mCGoodsComponentBeans, context);
        holder.lv_setmeal_goods.setAdapter(adapter);
        return convertView;
    }

    private void showZeroWightDialog(final ElmenData.DataBean.OrderGoodsBean.COrderGoodBean mGoodsBean) {

        // The context is cast to BaseActivity, so this adapter must be created with a BaseActivity
        // context, or the cast throws ClassCastException on tap.
        DialogUtil.showDialogInputEdit((BaseActivity) context, -1, "商品重量", "请输入商品重量", 4, new DialogInputHandle() {

            @Override
            public void getInputString(String input) {
                // Empty or unparsable input shows a toast and sends nothing.
                if (StringUtils.isEmpty(input)) {
                    ToastUtil.showToast(context, "请输入重量");
                } else {
                    double weight;
                    try {
                        weight = Double.parseDouble(input);
                    } catch (NumberFormatException e) {
                        ToastUtil.showToast(context, "请输入重量");
                        return;
                    }
                    // The bean is updated in place before the request is sent.
                    mGoodsBean.setWeight(weight);
                    // The payload is a one-element list of GoodsWeightOrder holding order_id and
                    // one GoodsWeightRevised with the line id and the weight as text, serialized
                    // by FastJson. A weight of 1.5 is sent as "1.5".
                    List<GoodsWeightOrder> mGoodsWeightOrders = new ArrayList<>();
                    GoodsWeightOrder mGoodsWeightOrder = new GoodsWeightOrder();
                    mGoodsWeightOrder.setOrder_id(order_id);
                    List<GoodsWeightRevised> order_goods = new ArrayList<>();
                    GoodsWeightRevised mGoodsWeightRevised = new GoodsWeightRevised();
                    mGoodsWeightRevised.setId(mGoodsBean.getId());
                    mGoodsWeightRevised.setValue(mGoodsBean.getWeight() + "");//give weight to backend
                    order_goods.add(mGoodsWeightRevised);
                    mGoodsWeightOrder.setOrder_goods(order_goods);
                    mGoodsWeightOrders.add(mGoodsWeightOrder);
                    mElMenTask.updateWeightZero(FastJsonUtil.toJsonString(mGoodsWeightOrders));
                }
            }
        });
    }

    /**
     * Caches a row's views so getView skips repeated findViewById calls on recycled rows.
     */
    class ViewHolder{
        public TextView tv_goods_name;
        public TextView tv_weight_num;
        public TextView tv_goods_num;
        public CustomListView lv_setmeal_goods;
        public TextView tv_goods_remarks;
    }

}
