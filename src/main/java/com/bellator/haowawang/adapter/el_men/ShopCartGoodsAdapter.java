/*
 * Renders the goods of one cart category: image, name, unit price, remarks, a quantity counter or
 * weight, set-meal components in a nested list, and a reminder status. Quantity edits change the
 * GoodsOrderInfo in place and call activity.refreshButtomData. The plus and minus buttons refresh
 * the parent list later through delayRun. Deleting an item removes it from ElMenEvents' order list
 * and from this group. If the group becomes empty, the parent ShopCartAdapter removes the category
 * at categoryId before redrawing. setmShopCartAdapter and setActivity must be called before any
 * row is clicked, because the listeners dereference both.
 */
package com.bellator.haowawang.adapter.el_men;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bellator.haowawang.R;
import com.bellator.haowawang.activity.home.el_men.ShopCartActivity;
import com.bellator.haowawang.activity.home.el_men.addgoods.EditGoodsListView;
import com.bellator.haowawang.data.BooleanConfig;
import com.bellator.haowawang.data.goods.GoodsOrderInfo;
import com.bellator.haowawang.data.goods.modify.CGoodsComponent;
import com.bellator.haowawang.data.goods.modify.ListBean;
import com.bellator.haowawang.event.el_men.ElMenEvents;
import com.bellator.haowawang.util.CollectionUtils;
import com.bellator.haowawang.util.DialogUtil;
import com.bellator.haowawang.util.ImageLoaderUtil;
import com.bellator.haowawang.util.LogUtil;
import com.bellator.haowawang.util.PopupWindowUtil;
import com.bellator.haowawang.util.StringUtils;
import com.bellator.haowawang.util.ToastUtil;
import com.bellator.haowawang.view.CustomListView;

import java.util.ArrayList;
import java.util.List;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.dialog.DialogCallBack;
import net.duohuo.dhroid.util.DhUtil;

/**
 * 点餐Activity中购物车里面的商品显示的adapter
 */
public class ShopCartGoodsAdapter extends BaseGoodsListAdapter{

    private String TAG = "ShopCartGoodsAdapter";
    private BaseActivity context;
    /**
     * This is the parent list adapter. It is used to redraw every category after a change and to
     * drop a category once its group is empty.
     */
    private ShopCartAdapter mShopCartAdapter;

    public ShopCartAdapter getmShopCartAdapter() {
        return mShopCartAdapter;
    }

    public void setmShopCartAdapter(ShopCartAdapter mShopCartAdapter) {
        this.mShopCartAdapter = mShopCartAdapter;
    }

    /**
     * This is the group's index in the parent list. ShopCartAdapter passes its own row position
     * here, and it is only used as the argument to removeEmptyCategory.
     */
    private int categoryId;
    public ShopCartGoodsAdapter(BaseActivity context, int categoryId) {
        super(context);
        this.context = context;
        this.categoryId = categoryId;
    }

    /**被选择的备选商品列表数据，每种商品类型，一个集合里面。每个对象是一个备选商品*/
    private List<GoodsOrderInfo> goodsTypeSelected;

    @Override
    public int getCount() {

        // An unset group shows no rows.
        return (goodsTypeSelected == null) ? 0 : goodsTypeSelected.size();
    }

    @Override
    public Object getItem(int position) {
        return goodsTypeSelected.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ViewHolder holder;
        // Views are inflated only when there is no recycled row. Otherwise the cached holder is
        // reused, so every field set below must be reset for each position.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_goods_item, null);
            holder.iv_goods_icon = (ImageView) convertView.findViewById(R.id.img_goods_pic);
            holder.tv_goods_name = (TextView) convertView.findViewById(R.id.tv_goods_name);
            holder.tv_goods_standard = (TextView) convertView.findViewById(R.id.tv_goods_standard);
            holder.tv_goods_price = (TextView) convertView.findViewById(R.id.tv_goods_price);
            holder.tv_goods_remarks = (TextView) convertView.findViewById(R.id.tv_goods_remarks);
            holder.tv_goods_order_num = (TextView) convertView.findViewById(R.id.tv_goods_order_num);
            holder.et_goods_order_num = (TextView) convertView.findViewById(R.id.et_goods_order_num);
            holder.img_goods_reduce = (ImageView) convertView.findViewById(R.id.img_goods_reduce);
            holder.img_goods_add = (ImageView) convertView.findViewById(R.id.img_goods_add);
            holder.lv_setmeal_goods = (CustomListView) convertView.findViewById(R.id.lv_setmeal_goods);
            holder.counter_layout = (LinearLayout) convertView.findViewById(R.id.counter_layout);
            holder.tv_reminder_status = (TextView) convertView.findViewById(R.id.tv_reminder_status);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // This is the entry for this row. The listeners below capture it, so they act on the entry
        // that was shown when the row was last bound.
        final GoodsOrderInfo mGoodsOrderInfo = goodsTypeSelected.get(position);
        String goods_type = mGoodsOrderInfo.getGoodsInfo().getGoods_type();
        ImageLoaderUtil.disPlayRounded(mGoodsOrderInfo.getGoodsInfo().getUrl(), holder.iv_goods_icon, R.drawable.dx2_pic_cp, DhUtil.dip2px(context, 4.0F), null);
        holder.tv_goods_name.setText(mGoodsOrderInfo.getGoodsInfo().getName());
        // 当BooleanConfig.showReminderStatus为true的时候隐藏数量编辑按钮
        if ("is_weight".equalsIgnoreCase(goods_type)) {
            // Weighed goods hide the plus and minus counter and show the weight instead. When
            // showReminderStatus is true, the weight is hidden as well.
            holder.counter_layout.setVisibility(View.GONE);
            holder.et_goods_order_num.setText(""+mGoodsOrderInfo.getWeight());
            holder.et_goods_order_num.setVisibility(BooleanConfig.showReminderStatus ? View.GONE : View.VISIBLE);
        } else if ("normal".equalsIgnoreCase(goods_type)) {
            // Normal goods and any other type are drawn the same way, with the counter showing
            // getNum.
            holder.et_goods_order_num.setVisibility(View.GONE);
            holder.counter_layout.setVisibility(BooleanConfig.showReminderStatus ? View.GONE : View.VISIBLE);
            holder.tv_goods_order_num.setText(""+mGoodsOrderInfo.getNum());
        } else {
            holder.et_goods_order_num.setVisibility(View.GONE);
            holder.counter_layout.setVisibility(BooleanConfig.showReminderStatus ? View.GONE : View.VISIBLE);
            holder.tv_goods_order_num.setText(""+mGoodsOrderInfo.getNum());
        }

        // Tapping the number opens a numeric input dialog instead of stepping one at a time.
        holder.tv_goods_order_num.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogGoodsNumEdit(mGoodsOrderInfo, holder.tv_goods_order_num, "商品数量", "请输入商品数量");

            }
        });

        // When a spec is chosen, the price comes from the spec, otherwise from the goods' sell
        // price. The merchant unit name is appended either way, so a price of 12 with unit name X
        // shows "￥12/X".
        if (mGoodsOrderInfo.getAttrInfo()!=null) {
            holder.tv_goods_standard.setVisibility(View.VISIBLE);
            holder.tv_goods_standard.setText("(" + mGoodsOrderInfo.getAttrInfo().getAttr_name() + ")");
            holder.tv_goods_price.setText("￥"+mGoodsOrderInfo.getAttrInfo().getPrice() + "/" +
                    mGoodsOrderInfo.getGoodsInfo().getmCMerchantUnitBean().getName());
        }
        else{
            holder.tv_goods_standard.setVisibility(View.GONE);
            holder.tv_goods_price.setText("￥"+mGoodsOrderInfo.getGoodsInfo().getSell_price() + "/" +
                    mGoodsOrderInfo.getGoodsInfo().getmCMerchantUnitBean().getName());
        }

        // The fixed remarks come from the remark list through StringUtils.getRemarks, and the
        // free-text remark is stored separately as the mark.
        String fix_remark = StringUtils.getRemarks(mGoodsOrderInfo.getOrderRemarkList());
        String custom_remark = mGoodsOrderInfo.getMark();

        // The remark line is hidden only when both parts are empty. When both exist they are
        // joined with a comma, free text first.
        if (StringUtils.isEmpty(custom_remark)&&StringUtils.isEmpty(fix_remark)){
            holder.tv_goods_remarks.setVisibility(View.GONE);
        }
        else{
            holder.tv_goods_remarks.setVisibility(View.VISIBLE);
            if (!StringUtils.isEmpty(custom_remark)&&!StringUtils.isEmpty(fix_remark)){
                holder.tv_goods_remarks.setText(custom_remark+","+fix_remark);
            }
            else if (!StringUtils.isEmpty(custom_remark)&&StringUtils.isEmpty(fix_remark)){
                holder.tv_goods_remarks.setText(custom_remark);
            }
            else if (StringUtils.isEmpty(custom_remark)&&!StringUtils.isEmpty(fix_remark)){
                holder.tv_goods_remarks.setText(fix_remark);
            }
        }


        holder.img_goods_reduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current count is parsed from the displayed text, not read from the entry. At
                // 1, pressing minus asks to delete the item instead of going to 0.
                int num = Integer.valueOf(holder.tv_goods_order_num.getText().toString());
                if (num == 1) {
                    DialogUtil.showDelecteDialog(context, new DialogUtil.DialogCallBack() {
                        @Override
                        public void dialogOnSureClick() {
                            // Deletion zeroes the count and removes the entry from the global
                            // order list and from this group. That group is the same list the
                            // parent holds, so the parent's data shrinks too.
                            mGoodsOrderInfo.setNum(0);
                            ElMenEvents.getOrderList().remove(mGoodsOrderInfo);
                            goodsTypeSelected.remove(mGoodsOrderInfo);
                            if (CollectionUtils.isEmpty(goodsTypeSelected)){
                                // The whole category is dropped once its last item is gone.
                                // Redrawing the parent then recreates every child adapter with
                                // fresh positions.
                                mShopCartAdapter.removeEmptyCategory(categoryId);
                            }
                            mShopCartAdapter.notifyDataSetChanged();
                            activity.refreshButtomData();
                        }
                    });
                } else {
                    // The view and the entry update at once. The parent redraw is debounced: each
                    // click cancels any pending delayRun and posts it again, so rapid clicks cause
                    // one redraw 500 ms after the last one.
                    num--;
                    holder.tv_goods_order_num.setText("" + num);
                    mGoodsOrderInfo.setNum(num);
                    if (delayRun != null) {
                        handler.removeCallbacks(delayRun);
                    }
                    handler.postDelayed(delayRun, 500);
                    activity.refreshButtomData();
                }
            }
        });

        holder.img_goods_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adding is only possible when checkSellout reports the goods are not sold out at
                // the current ordered total.
                if (!checkSellout(mGoodsOrderInfo.getGoodsInfo(), ElMenEvents.getOrderNum(mGoodsOrderInfo.getGoodsInfo()))){
                    int num = Integer.valueOf(holder.tv_goods_order_num.getText().toString());
                    // The upper limit of 9999 matches the four-digit limit in the number input
                    // dialog.
                    if (num >= 9999) {
                        ToastUtil.showToast(activity, R.string.goods_max_num);
                    } else {
                        num++;
                        holder.tv_goods_order_num.setText("" + num);
                        mGoodsOrderInfo.setNum(num);
                        if (delayRun != null) {
                            handler.removeCallbacks(delayRun);
                        }
                        handler.postDelayed(delayRun, 500);
                        activity.refreshButtomData();
                    }
                }
            }
        });

        // Tapping the row opens the edit dialog for this entry. Its callbacks either redraw after
        // an edit or run the same confirmed deletion as the minus button.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dialog dialog = new EditGoodsListView(context, mGoodsOrderInfo, new EditGoodsListView.onDialogListener() {

                    @Override
                    public void onDialog(GoodsOrderInfo mGoodsOrderInfo) {
                        mGoodsOrderInfo.setOrderRemarkList(mGoodsOrderInfo.getOrderRemarkList());
                        mGoodsOrderInfo.setMark(mGoodsOrderInfo.getMark());
                        if("is_weight".equalsIgnoreCase(mGoodsOrderInfo.getGoodsInfo().getGoods_type())){
                            mGoodsOrderInfo.setWeight(mGoodsOrderInfo.getWeight());
                        }
                        // After an edit, the bottom totals and the parent list are refreshed at
                        // once, not debounced.
                        activity.refreshButtomData();
                        mShopCartAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onDelete() {

                        // Deleting from the edit dialog asks for confirmation first, then follows
                        // the same steps as deleting at count 1.
                        DialogUtil.showDelecteDialog(context, new DialogUtil.DialogCallBack() {
                            @Override
                            public void dialogOnSureClick() {
                                mGoodsOrderInfo.setNum(0);
                                ElMenEvents.getOrderList().remove(mGoodsOrderInfo);
                                goodsTypeSelected.remove(mGoodsOrderInfo);
                                if (CollectionUtils.isEmpty(goodsTypeSelected)){
                                    mShopCartAdapter.removeEmptyCategory(categoryId);
                                }
                                mShopCartAdapter.notifyDataSetChanged();
                                activity.refreshButtomData();
                            }
                        });
                    }
                });
                DialogUtil.showPopDialog(context, dialog, 0.6);
            }
        });

        // The set-meal component list is built from every item of the fixed component, plus only
        // the selected items of each chosen component.
        CGoodsComponent mFixed = mGoodsOrderInfo.getmCGoodsComponentSolid();

        List<CGoodsComponent> mChoosedComponents = mGoodsOrderInfo.getmComponentsChoosed();

        List<ListBean> listBeans = new ArrayList<ListBean>();
        // A goods entry without a fixed component contributes only its chosen items. When neither
        // is present, the nested list is empty.
        if (mFixed != null) {
            listBeans.addAll(mFixed.getList());
        }

        if (!CollectionUtils.isEmpty(mChoosedComponents)) {
            for (CGoodsComponent c : mChoosedComponents) {
                List<ListBean> lists = c.getList();
                if (!CollectionUtils.isEmpty(lists)) {
                    LogUtil.e(TAG, "lists:" + lists.size());
                    for (ListBean list : lists) {
                        if (list.isSelected()) {
                            listBeans.add(list);
                        }
                    }
                }
            }
        }

        // A new nested adapter is built on each bind, so the component list always matches the
        // entry currently in this row.
        ShopCartMeaLAdapter mShopCartMeatAdapter = new ShopCartMeaLAdapter(context);
        mShopCartMeatAdapter.setmListBeans(listBeans, mGoodsOrderInfo);
        holder.lv_setmeal_goods.setAdapter(mShopCartMeatAdapter);

        // 是否显示即起等状态 true表示显示
        holder.tv_reminder_status.setVisibility(BooleanConfig.showReminderStatus ? View.VISIBLE : View.GONE);
        // The stored code is mapped to display text by getReminderStatus.
        holder.tv_reminder_status.setText(getReminderStatus(mGoodsOrderInfo.getReminder_status()));
        holder.tv_reminder_status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is tied to this row's position, so a choice changes the entry at that
                // index in goodsTypeSelected.
                showPopupWindow(holder.tv_reminder_status, position);
            }
        });
        return convertView;
    }

    /**
     * 根据数值获取对应的文字
     */
    private String getReminderStatus(String reminder_status) {
        // Codes that are not listed fall back to "即起". A switch on a String calls hashCode, so
        // reminder_status must not be null.
        String status = "即起";
        switch (reminder_status) {
            case "ji_qi":
                status = "即起";
                break;
            case "jiao_qi":
                status = "叫起";
                break;
            case "jia_ji":
                status = "加急";
                break;
        }
        return status;
    }

    /**
     * Opens a numeric input dialog for the item count. The four-character limit keeps the value at
     * 9999 or below, so Integer.valueOf cannot overflow.
     */
    public void showDialogGoodsNumEdit(final GoodsOrderInfo mGoodsOrderInfo, final TextView tv_goods_order_num, String title, String message) {
        LinearLayout dialog_lv = (LinearLayout) mLayoutInflater.inflate(R.layout.dialog_edit, null);
        final EditText dialog_et = (EditText) dialog_lv.findViewById(R.id.dialog_edittext);
        dialog_et.setInputType(InputType.TYPE_CLASS_NUMBER);
        dialog_et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
        dialog_et.setHint(message);

        activity.showDialogCustom(activity, title, "", dialog_lv, new DialogCallBack() {

            @Override
            public void onClick(int what) {
                // Only the positive button with non-empty text acts. Any other button or empty input leaves
                // the entry unchanged.
                if (DialogInterface.BUTTON_POSITIVE == what) {
                    if (!StringUtils.isEmpty(dialog_et.getEditableText().toString())) {
                        // The sold-out check runs before the typed value is applied, using the
                        // goods' current ordered total.
                        if (!checkSellout(mGoodsOrderInfo.getGoodsInfo(), ElMenEvents.getOrderNum(mGoodsOrderInfo.getGoodsInfo()))){
                            int num = Integer.valueOf(dialog_et.getEditableText().toString());
                            // Entering 0 asks to delete the item, just like pressing minus at 1.
                            // Any other value is written to the view and the entry, and the parent
                            // redraws at once.
                            if (num == 0) {
                                    DialogUtil.showDelecteDialog(context, new DialogUtil.DialogCallBack() {
                                        @Override
                                        public void dialogOnSureClick() {
                                            mGoodsOrderInfo.setNum(0);
                                            ElMenEvents.getOrderList().remove(mGoodsOrderInfo);
                                            goodsTypeSelected.remove(mGoodsOrderInfo);
                                            if (CollectionUtils.isEmpty(goodsTypeSelected)){
                                                mShopCartAdapter.removeEmptyCategory(categoryId);
                                            }
                                            mShopCartAdapter.notifyDataSetChanged();
                                            activity.refreshButtomData();
                                        }
                                    });
                            }
                            else {
                                tv_goods_order_num.setText("" + num);
                                mGoodsOrderInfo.setNum(num);
                                mShopCartAdapter.notifyDataSetChanged();
                                activity.refreshButtomData();
                            }
                        }
                    }
                }
            }
        });

    }

    /**
     * 获取选中的商品列表
     */
    public List<GoodsOrderInfo> getGoodsTypeSelected() {
        return goodsTypeSelected;
    }

    /**
     * ShopCartAdapter passes its own inner list here without copying it, so removals in this
     * adapter also change the parent's category data.
     */
    public void setGoodsTypeSelected(List<GoodsOrderInfo> goodsTypeSelected) {
        this.goodsTypeSelected = goodsTypeSelected;
    }

    class ViewHolder  {
        private ImageView iv_goods_icon;
        private TextView tv_goods_name;
        private TextView tv_goods_standard;
        private TextView tv_goods_price;
        private TextView tv_goods_remarks;
        private TextView tv_goods_order_num;
        private TextView et_goods_order_num;
        private TextView tv_reminder_status;
        private ImageView img_goods_reduce;
        private ImageView img_goods_add;
        private CustomListView lv_setmeal_goods;
        private LinearLayout counter_layout;
    }

    /**
     * The cart activity is used to refresh the bottom totals, show toasts and host the number
     * dialog. Clicks fail if it has not been set.
     */
    private ShopCartActivity activity;

    public ShopCartActivity getActivity() {
        return activity;
    }

    public void setActivity(ShopCartActivity activity) {
        this.activity = activity;
    }

    /**
     * This holds the most recent reminder popup, kept so a menu choice can close it.
     */
    private PopupWindow mPopupWindow;

    /**
     * This task redraws the whole parent list. It is shared by the plus and minus buttons so that
     * pending posts can be cancelled.
     */
    private Runnable delayRun = new Runnable() {

        @Override
        public void run() {
            mShopCartAdapter.notifyDataSetChanged();
        }
    };

    /**
     * Inflates the reminder menu. The three items set the codes ji_qi, jiao_qi and jia_ji, from
     * top to bottom, on the entry at position.
     */
    private View getPopupWindowContentView(final int position) {
        int layoutId = R.layout.popup_reminder_layout;
        View contentView = LayoutInflater.from(context).inflate(layoutId,null);
        // menuItems 依次从上往下, item点击事件
        View.OnClickListener menuItemOnClickListener = new View.OnClickListener() {
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.menu_item1:
                        goodsTypeSelected.get(position).setReminder_status("ji_qi");
                        break;
                    case R.id.menu_item2:
                        goodsTypeSelected.get(position).setReminder_status("jiao_qi");
                        break;
                    case R.id.menu_item3:
                        goodsTypeSelected.get(position).setReminder_status("jia_ji");
                        break;
                    default:
                        break;
                }
                // Only this group's rows are redrawn here, because the parent list is not
                // notified.
                notifyDataSetChanged();
                if (mPopupWindow != null) {
                    mPopupWindow.dismiss();
                }
            }
        };
        contentView.findViewById(R.id.menu_item1).setOnClickListener(menuItemOnClickListener);
        contentView.findViewById(R.id.menu_item2).setOnClickListener(menuItemOnClickListener);
        contentView.findViewById(R.id.menu_item3).setOnClickListener(menuItemOnClickListener);
        return contentView;
    }

    /**
     * 展示PopupWindow
     */
    private void showPopupWindow(View anchorView, int position) {
        View contentView = getPopupWindowContentView(position);
        // The popup wraps its content and is focusable, so it takes input while shown.
        mPopupWindow = new PopupWindow(contentView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable());
        // The position is calculated from the anchor and content views, then moved 20 px toward
        // the start edge before the popup is shown.
        int[] windowPos = PopupWindowUtil.calculatePopWindowPos(anchorView, contentView);
        int xOff = 20;// 可以自己调整偏移
        windowPos[0] -= xOff;
        mPopupWindow.showAtLocation(anchorView, Gravity.TOP | Gravity.START, windowPos[0], windowPos[1]);
    }
}
