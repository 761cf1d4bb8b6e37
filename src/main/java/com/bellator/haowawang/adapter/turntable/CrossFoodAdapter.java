/*
 * Backs a list of ordered goods where each row shows the name, count, remark and a serving-state
 * label, and tapping the label either marks the item served or unmarks it through a
 * CrossTableEvent. Weighed goods whose weight is still 0 open a weight dialog instead, and its
 * input goes out as a weight-update request. The context passed in must be a CrossFoodActivity,
 * because the constructor casts it. setOrder_id must be called before a weight is entered, since
 * the order id goes into that request. Each row also gets its own nested TurnSeatMealAdapter for
 * the goods inside a set meal.
 */
package com.bellator.haowawang.adapter.turntable;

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
import com.bellator.haowawang.activity.home.crossfood.CrossFoodActivity;
import com.bellator.haowawang.adapter.el_men.TurnSeatMealAdapter;
import com.bellator.haowawang.data.checkout.GoodsWeightOrder;
import com.bellator.haowawang.data.checkout.GoodsWeightRevised;
import com.bellator.haowawang.data.goods.TurnGoods;
import com.bellator.haowawang.event.turntable.CrossTableEvent;
import com.bellator.haowawang.handler.DialogInputHandle;
import com.bellator.haowawang.util.CollectionUtils;
import com.bellator.haowawang.util.DialogUtil;
import com.bellator.haowawang.util.FastJsonUtil;
import com.bellator.haowawang.util.StringUtils;
import com.bellator.haowawang.view.CustomListView;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 划菜 / 取消划菜
 * 已上  判断  是否套餐上  在判断  是否全上 。
 *
 */

public class CrossFoodAdapter extends BaseAdapter {

    private Context context ;
    /**
     * The list is held by reference and read on every getCount and getView call, so changes the
     * caller makes to it show up on the next redraw.
     */
    private List<TurnGoods.DataBean.GoodsBean > mCrossGoodsList ;
    private LayoutInflater mLayoutInflater ;

    private CrossTableEvent mCrossTableEvent;
    private CrossFoodActivity activity;
    private String order_id;

    public CrossFoodAdapter(Context context ) {

        this.context = context ;
        // This throws ClassCastException unless the context is a CrossFoodActivity.
        activity = (CrossFoodActivity) context;
        mLayoutInflater  = LayoutInflater.from(context);

        // Every row shares this one event object for its serve, unserve and weight requests.
        mCrossTableEvent = new CrossTableEvent(activity);
    }

    /**
     * Used only in the weight-update payload. If it is never set, the payload carries a null order
     * id.
     */
    public void setOrder_id(String order_id){
        this.order_id = order_id;
    }

    public List<TurnGoods.DataBean.GoodsBean> getmCrossGoodsList() {
        return mCrossGoodsList;
    }

    public void setmCrossGoodsList(List<TurnGoods.DataBean.GoodsBean> mCrossGoodsList) {
        this.mCrossGoodsList = mCrossGoodsList;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so the adapter can be attached before data arrives.
        return mCrossGoodsList == null ? 0 : mCrossGoodsList.size();
    }

    @Override
    public Object getItem(int position) {
        return mCrossGoodsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position, not the goods id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder ;
        // A new view is inflated only when there is none to recycle. Its holder is kept in the tag
        // so a recycled row skips the findViewById lookups.
        if (convertView == null ){
            holder = new ViewHolder() ;
            convertView  = mLayoutInflater.inflate(R.layout.adapter_crossgoods_item, null) ;

            holder.tv_goods_name = (TextView) convertView.findViewById(R.id.tv_goods_name);
            holder.tv_goods_remarks = (TextView) convertView.findViewById(R.id.tv_goods_remarks);
            holder.tv_cross_state = (TextView) convertView.findViewById(R.id.tv_cross_state);
            holder.tv_goods_num = (TextView) convertView.findViewById(R.id.tv_goods_num);
            holder.lv_setmeal_goods = (CustomListView) convertView.findViewById(R.id.lv_setmeal_goods);

            convertView.setTag(holder);
        } else {

            holder = (ViewHolder) convertView.getTag() ;
        }

        // This is final so the click listener below captures this row's bean. The listener is set
        // again on every bind, so a recycled row never acts on an earlier bean.
        final TurnGoods.DataBean.GoodsBean mGoodsBean = mCrossGoodsList.get(position) ;

        SpannableStringBuilder style = new SpannableStringBuilder("【赠】 " +mGoodsBean.getName());
        // The prefix is four characters: bracket, character, bracket, space. Span 0 to 3 colours
        // only the bracketed tag green, not the space or the name.
        style.setSpan(new ForegroundColorSpan(Color.GREEN), 0, 3, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        if (mGoodsBean.isIs_give()) {
            holder.tv_goods_name.setText(style);
        } else {
            holder.tv_goods_name.setText(mGoodsBean.getName());
        }

        holder.tv_goods_num.setText("*" + mGoodsBean.getNumber());
        holder.tv_goods_remarks.setText(mGoodsBean.getMark());
        // When the remark is empty the view is hidden entirely, so the row does not keep a blank
        // line.
        holder.tv_goods_remarks.setVisibility(StringUtils.isEmpty(mGoodsBean.getMark()) ? View.GONE : View.VISIBLE);

        if (mGoodsBean.isIs_huacai()) {

            // For a served item, an empty detail-goods list means a single dish and gets one
            // label. A non-empty list means a set meal and gets the other label.
            if (CollectionUtils.isEmpty(mGoodsBean.getDetail_goods())) {

                holder.tv_cross_state.setText("已上");

            } else {
                holder.tv_cross_state.setText("全上");
            }
        } else {
            holder.tv_cross_state.setText("未上");
        }

        // Blue marks a served row and red an unserved one, following the same flag as the label.
        holder.tv_cross_state.setTextColor(mGoodsBean.isIs_huacai() ? context.getResources().getColor(R.color.no33_blue) : context.getResources().getColor(R.color.no36_red));

        holder.tv_cross_state.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The type is matched without regard to case. A zero-weight weighed item never
                // reaches the serve toggle; it has to get a weight first.
                if ("is_weight".equalsIgnoreCase(mGoodsBean.getGoods_type()) && mGoodsBean.getWeight() == 0) { //重量商品  判断 是否 0 重量

                    showZeroWightDialog(mGoodsBean);

                } else {
                    // The current flag decides which way to toggle. This adapter never flips the
                    // flag itself, so the label changes only when the list is refreshed elsewhere.
                    if(mGoodsBean.isIs_huacai()){//已上的 取消
                        mCrossTableEvent.unCrossFood(mGoodsBean.getId());
                    }else {
                        mCrossTableEvent.crossFood(mGoodsBean.getId());
                    }

                }
            }
        });

        // A fresh nested adapter is built on every bind, so the set-meal list always matches the
        // bean now in this row.
        TurnSeatMealAdapter mTurnSeatMealAdapter = new TurnSeatMealAdapter(context);
        mTurnSeatMealAdapter.setDetail_goods(mGoodsBean.getDetail_goods());
        holder.lv_setmeal_goods.setAdapter(mTurnSeatMealAdapter);

        return convertView;
    }

    /**
     * Asks for a weight and sends it as a one-order, one-goods update. If the entered value is 0
     * the bean still weighs 0, so the next tap on the label opens this dialog again.
     */
    private void showZeroWightDialog(final TurnGoods.DataBean.GoodsBean mGoodsBean) {

        DialogUtil.showDialogInputEdit(activity, -1, "商品重量", "请输入商品重量", 4, new DialogInputHandle() {
            @Override
            public void getInputString(String inputString) {

                // Empty input becomes 0, and non-numeric input is ignored and sends nothing.
                // The bean is changed here, before the request is sent.
                double weight;
                try {
                    weight = StringUtils.isEmpty(inputString) ? 0 : Double.parseDouble(inputString);
                } catch (NumberFormatException e) {
                    return;
                }
                mGoodsBean.setWeight(weight);

                // The payload is a list holding one order, and that order holds one goods entry
                // with its id and the weight as a string. For example, "1.5" is sent as value
                // "1.5" along with the stored order id.
                List<GoodsWeightOrder> mGoodsWeightOrders = new ArrayList<>();
                GoodsWeightOrder mGoodsWeightOrder = new GoodsWeightOrder();

                mGoodsWeightOrder.setOrder_id(order_id);

                List<GoodsWeightRevised> order_goods = new ArrayList<>();

                GoodsWeightRevised mGoodsWeightRevised = new GoodsWeightRevised();

                mGoodsWeightRevised.setId(mGoodsBean.getId());
                mGoodsWeightRevised.setValue("" + mGoodsBean.getWeight());

                order_goods.add(mGoodsWeightRevised);

                mGoodsWeightOrder.setOrder_goods(order_goods);

                mGoodsWeightOrders.add(mGoodsWeightOrder);

                // The list is turned into a JSON string before it is handed to the event object.
                mCrossTableEvent.updateWeightZero(FastJsonUtil.toJsonString(mGoodsWeightOrders));
            }
        });
    }

    /**
     * Caches the five views of one row so they are looked up only once, when the row is inflated.
     */
    class ViewHolder {
        TextView tv_goods_name;
        TextView tv_goods_remarks;
        TextView tv_cross_state;
        TextView tv_goods_num;
        CustomListView lv_setmeal_goods;
    }
}
