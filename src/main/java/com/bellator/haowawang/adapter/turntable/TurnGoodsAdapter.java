/*
 * Backs a list of goods that can be moved to another table, with two row modes chosen by
 * showEditLayout. In counter mode, the plus and minus buttons and a number dialog set each bean's
 * count, kept between 1 and its max_number. The count is written both to the bean and to the count
 * text. In move mode, the move button puts just that one goods and its displayed count into the
 * shared Config.mOrderGoodsIds list, then asks TurnTableEvent for seats. The context must be a
 * net.duohuo.dhroid BaseActivity, because the constructor casts it and the dialog uses it.
 */
package com.bellator.haowawang.adapter.turntable;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bellator.haowawang.R;
import com.bellator.haowawang.adapter.el_men.TurnSeatMealAdapter;
import com.bellator.haowawang.data.Config;
import com.bellator.haowawang.data.goods.OrderGoodsId;
import com.bellator.haowawang.data.goods.TurnGoods;
import com.bellator.haowawang.event.turntable.TurnTableEvent;
import com.bellator.haowawang.util.StringUtils;
import com.bellator.haowawang.util.ToastUtil;
import com.bellator.haowawang.view.CustomListView;

import java.util.List;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.dialog.DialogCallBack;

public class TurnGoodsAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater mLayoutInflater;
    private List<TurnGoods.DataBean.GoodsBean> mmTurnGoodsList;//转菜
    /**
     * One flag for every row. A change shows only when rows are bound again.
     */
    private boolean showEditLayout;
    private TurnTableEvent mTurnTableEvent;
    private BaseActivity activity;

    public void setShowEditLayout(boolean showEditLayout) {
        this.showEditLayout = showEditLayout;
    }

    public boolean isShowEditLayout() {
        return showEditLayout;
    }

    public void setMmTurnGoodsList(List<TurnGoods.DataBean.GoodsBean> mmTurnGoodsList) {
        this.mmTurnGoodsList = mmTurnGoodsList;
    }


    public List<TurnGoods.DataBean.GoodsBean> getMmTurnGoodsList() {
        return mmTurnGoodsList;
    }

    public TurnGoodsAdapter(Context context) {
        this.context = context;
        // This throws ClassCastException if the context is not a dhroid BaseActivity.
        activity = (BaseActivity) context;
        mLayoutInflater = LayoutInflater.from(context);

        mTurnTableEvent = new TurnTableEvent(activity);
    }

    @Override
    public int getCount() {
        // A null list gives zero rows.
        return mmTurnGoodsList == null ? 0 : mmTurnGoodsList.size();
    }

    @Override
    public Object getItem(int position) {
        return mmTurnGoodsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The holder is final so the click listeners below can read and write this row's count
        // text.
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.adapter_turngoods_item, null);
            holder.tv_goods_name = (TextView) convertView.findViewById(R.id.tv_goods_name);
            holder.tv_goods_remarks = (TextView) convertView.findViewById(R.id.tv_goods_remarks);
            holder.tv_goods_order_num = (TextView) convertView.findViewById(R.id.tv_goods_order_num);
            holder.tv_goods_num = (TextView) convertView.findViewById(R.id.tv_goods_num);

            holder.tv_table_turn = (TextView) convertView.findViewById(R.id.tv_table_turn);
            holder.counter_layout = (LinearLayout) convertView.findViewById(R.id.counter_layout);

            holder.img_goods_reduce = (ImageView) convertView.findViewById(R.id.img_goods_reduce);
            holder.img_goods_add = (ImageView) convertView.findViewById(R.id.img_goods_add);

            holder.zhuantai_layout = (LinearLayout) convertView.findViewById(R.id.zhuantai_layout);
            holder.lv_setmeal_goods = (CustomListView) convertView.findViewById(R.id.lv_setmeal_goods);

            convertView.setTag(holder);
        } else {

            holder = (ViewHolder) convertView.getTag();
        }

        // Captured by the listeners below. Because they are set again on each bind, a recycled row
        // works on its current bean.
        final TurnGoods.DataBean.GoodsBean mGoodsBean = mmTurnGoodsList.get(position);

        SpannableStringBuilder style = new SpannableStringBuilder("【赠】 " + mGoodsBean.getName());
        // The span 0 to 3 covers the three-character bracketed tag and leaves out the following
        // space and the name.
        style.setSpan(new ForegroundColorSpan(Color.GREEN), 0, 3, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        if (mGoodsBean.isIs_give()) {
            holder.tv_goods_name.setText(style);
        } else {
            holder.tv_goods_name.setText(mGoodsBean.getName());
        }

        holder.tv_goods_remarks.setText(mGoodsBean.getMark());
        holder.tv_goods_remarks.setVisibility(StringUtils.isEmpty(mGoodsBean.getMark()) ? View.GONE : View.VISIBLE);

        holder.tv_goods_num.setText("*" + mGoodsBean.getNumber());
        holder.tv_table_turn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Config.mOrderGoodsIds is a shared static list. Clearing it first means only this
                // one goods is sent, with the count parsed from the text shown in the row.
                Config.mOrderGoodsIds.clear();

                OrderGoodsId mOrderGoodsId = new OrderGoodsId();
                mOrderGoodsId.setId(mGoodsBean.getId());
                mOrderGoodsId.setNum(Integer.parseInt(holder.tv_goods_order_num.getText().toString()));

                Config.mOrderGoodsIds.add(mOrderGoodsId);

                // The seat lookup goes through the event object, which reads the ids gathered
                // above.
                mTurnTableEvent.getSeatsByActive("2");
            }
        });

        holder.img_goods_reduce.setOnClickListener(new View.OnClickListener() { //减操作

            @Override
            public void onClick(View v) {

                // Parsing as a double and then cutting to int accepts text such as "3" or "3.0".
                // Both give 3.
                double currDouble = Double.valueOf(holder.tv_goods_order_num.getText().toString());

                int currentNum = (int) currDouble;

                // The count never goes below 1. For example, 2 becomes 1 and is stored on the
                // bean; at 1 a toast is shown and nothing changes.
                if (currentNum > 1) {

                    currentNum -= 1;
                    mGoodsBean.setNumber(currentNum);
                    holder.tv_goods_order_num.setText("" + currentNum);
                } else {
                    ToastUtil.showToast(context, "至少输入一个菜");
                }
            }
        });


        holder.img_goods_add.setOnClickListener(new View.OnClickListener() { //加操作


            @Override
            public void onClick(View v) {

                // The upper bound comes from the bean. For example, with a max of 3, a count of 2
                // becomes 3, and at 3 a toast is shown.
                int maxNum = mGoodsBean.getMax_number();

                double currDouble = Double.valueOf(holder.tv_goods_order_num.getText().toString());

                int currentNum = (int) currDouble;

                if (currentNum < maxNum) {
                    currentNum += 1;

                    mGoodsBean.setNumber(currentNum);
                    holder.tv_goods_order_num.setText("" + currentNum);
                } else {
                    ToastUtil.showToast(context, "不能超出菜品数量");
                }
            }
        });

        // The dialog gets this row's bean and count view, so a confirmed value updates both at
        // once.
        holder.tv_goods_order_num.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showDialogGoodsNumEdit(mGoodsBean, holder.tv_goods_order_num,  "商品数量", "请输入商品数量");
            }
        });

        // This runs on every bind, so a recycled row shows its own bean's count. The number is cut
        // to int first, so a fraction is dropped from the display.
        holder.tv_goods_order_num.setText("" + (int) mGoodsBean.getNumber());

        // Only one of the two layouts is visible at a time, picked by the adapter-wide flag.
        if (showEditLayout) { //显示  计数器layout 隐藏  转菜  layout

            holder.zhuantai_layout.setVisibility(View.GONE);
            holder.counter_layout.setVisibility(View.VISIBLE);
        } else {

            holder.zhuantai_layout.setVisibility(View.VISIBLE);
            holder.counter_layout.setVisibility(View.GONE);
        }


        //设置 套餐的 adapter
        TurnSeatMealAdapter mTurnSeatMealAdapter = new TurnSeatMealAdapter(context);
        mTurnSeatMealAdapter.setDetail_goods(mGoodsBean.getDetail_goods());
        holder.lv_setmeal_goods.setAdapter(mTurnSeatMealAdapter);


        return convertView;
    }

    /**
     * Shows a numeric input dialog and applies the value only if it passes the same 1 to
     * max_number limits as the buttons.
     */
    public void showDialogGoodsNumEdit(final TurnGoods.DataBean.GoodsBean mGoodsBean, final TextView tv, String title, String hintMsg) {

        LinearLayout dialog_lv = (LinearLayout) mLayoutInflater.inflate(R.layout.dialog_edit, null);
        final EditText dialog_et = (EditText) dialog_lv.findViewById(R.id.dialog_edittext);
        // TYPE_CLASS_NUMBER brings up a digit keyboard, so the text normally holds only digits.
        dialog_et.setInputType(InputType.TYPE_CLASS_NUMBER);
        dialog_et.setHint(hintMsg);
        activity.showDialogCustom(activity, title, "", dialog_lv, new DialogCallBack() {
            @Override
            public void onClick(int what) {
                // Acts only on the positive button when the field is not empty. Any other button or blank
                // input leaves the count as it is.
                if (DialogInterface.BUTTON_POSITIVE == what && !StringUtils.isEmpty(dialog_et.getEditableText().toString())) {

                    int number = Integer.parseInt(dialog_et.getEditableText().toString());

                    // For example, with a max of 4: an input of 0 shows the at-least-one toast, 5
                    // shows the over-limit toast, and 3 sets the bean's number and the text to 3.
                    if (number <= 0) {
                        ToastUtil.showToast(context, "至少输入一个菜");
                    } else if (number > mGoodsBean.getMax_number()) {

                        ToastUtil.showToast(context, "不能超出菜品数量");
                    } else {

                        mGoodsBean.setNumber(number);
                        tv.setText("" + number);
                    }
                }
            }
        });
    }

    /**
     * Caches the row views for both modes and the nested set-meal list, so they are looked up only
     * once per inflated row.
     */
    class ViewHolder {
        TextView tv_goods_name;
        TextView tv_goods_remarks;
        TextView tv_goods_order_num;
        TextView tv_goods_num;

        TextView tv_table_turn;
        ImageView img_goods_reduce;
        ImageView img_goods_add;
        LinearLayout zhuantai_layout;
        LinearLayout counter_layout;

        //套餐的 列表
        CustomListView lv_setmeal_goods;


    }

}
