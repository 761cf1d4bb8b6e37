/*
 * Shows goods as list rows on an ordering screen and builds goods objects from audited order
 * lines. fillPageGoodsInfoByCategoryId turns each audit bean into a GoodsInfo through getGoodsInfo
 * and hands it to ElMenEvents to record the ordered quantity. getView binds each row from the
 * adapter's own data list, which setData, addMore and clearData manage. It reads counts back
 * through ElMenEvents.getOrderNum and hides order controls for sold-out goods. Add and reduce
 * clicks branch by goods kind: plain goods change by one directly, and components, weighed or
 * attributed goods go through dialogs.
 */
package com.bellator.haowawang.adapter.el_men;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bellator.haowawang.R;
import com.bellator.haowawang.data.BooleanConfig;
import com.bellator.haowawang.data.goods.GoodsAttrInfo;
import com.bellator.haowawang.data.goods.GoodsInfo;
import com.bellator.haowawang.data.goods.GoodsOrderInfo;
import com.bellator.haowawang.data.goods.GoodsRemarkInfo;
import com.bellator.haowawang.data.goods.GoodsTypeInfo;
import com.bellator.haowawang.data.goods.modify.CGoodsComponent;
import com.bellator.haowawang.data.goods.modify.CGoodsDisabledBean;
import com.bellator.haowawang.data.goods.modify.CMerchantUnitBean;
import com.bellator.haowawang.data.goods.modify.ListBean;
import com.bellator.haowawang.data.ordercheck.OrderCheckDetail;
import com.bellator.haowawang.event.el_men.ElMenEvents;
import com.bellator.haowawang.util.CollectionUtils;
import com.bellator.haowawang.util.DialogUtil;
import com.bellator.haowawang.util.ImageLoaderUtil;
import com.bellator.haowawang.util.StringUtils;
import com.bellator.haowawang.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.util.DhUtil;

/**
 * @ClassName: GoodsCategoryListAdapter.java
 * @Description: 商品列表
 */

public class GoodsCategoryListAdapter extends BaseGoodsListAdapter {

    /**
     * 商品列表数据
     */
    private List<GoodsInfo> data = new ArrayList<GoodsInfo>();

    public GoodsCategoryListAdapter(BaseActivity context) {
        // Only passes the activity on; the row inflater and the activity used by the click
        // handlers come from the base adapter.
        super(context);
    }

    public List<GoodsInfo> getData() {
        return data;
    }

    public void setData(List<GoodsInfo> data) {
        // Keeps the caller's list by reference, so later addMore and clearData calls change that
        // same list; null is accepted, and getCount then reports 0.
        this.data = data;
    }


    /**
     * 填充分页后的商品分类id数据
     *
     * @param mCOrderGoodAuditBeans
     */
    public void fillPageGoodsInfoByCategoryId(ArrayList<OrderCheckDetail.DataBean.COrderGoodAuditBean> mCOrderGoodAuditBeans) {
        // Every bean gets the size of the whole batch as its totalCount, e.g. 5 beans give each
        // GoodsTypeInfo a goods number of 5. The built GoodsInfo objects go only to
        // ElMenEvents.setOrderGoodsNum and are not added to data.
        for (OrderCheckDetail.DataBean.COrderGoodAuditBean mCOrderGoodAuditBean : mCOrderGoodAuditBeans) {
            GoodsInfo goodsInfo = getGoodsInfo(mCOrderGoodAuditBean, mCOrderGoodAuditBeans.size());
            ElMenEvents.setOrderGoodsNum(goodsInfo, mCOrderGoodAuditBean);
        }
    }

    /**
     * 获取组装数据的对象
     *
     * @param mCOrderGoodAuditBean
     * @param totalCount
     * @return
     */
    private static GoodsInfo getGoodsInfo(OrderCheckDetail.DataBean.COrderGoodAuditBean mCOrderGoodAuditBean, int totalCount) {
        GoodsInfo goodsInfo = new GoodsInfo();

        // Each part of the audit bean may be null or empty; every block below checks its part, so
        // missing parts leave defaults or empty lists rather than failing.
        OrderCheckDetail.DataBean.COrderGoodAuditBean.CGoodBean mCGoodBean = mCOrderGoodAuditBean.getCGood();
        OrderCheckDetail.DataBean.COrderGoodAuditBean.COrderGoodBean mCOrderGoodBean = mCOrderGoodAuditBean.getCOrderGood();
        List<OrderCheckDetail.DataBean.COrderGoodAuditBean.CGoodsKindBean> mCGoodsKindBeans = mCOrderGoodAuditBean.getCGoodsKind();
        OrderCheckDetail.DataBean.COrderGoodAuditBean.CGoodsCategoryBean mCGoodsCategoryBean = mCOrderGoodAuditBean.getCGoodsCategory();
        List<OrderCheckDetail.DataBean.COrderGoodAuditBean.CGoodsComponentBean> mCGoodsComponents = mCOrderGoodAuditBean.getCGoodsComponent();
        List<OrderCheckDetail.DataBean.COrderGoodAuditBean.CGoodsRemarkBean> mCGoodsRemarks = mCOrderGoodAuditBean.getCGoodsRemark();

        // A unit object is always attached, even without a good bean, because getView reads its
        // name for the price text without a null check.
        CMerchantUnitBean mCMerchantUnit = new CMerchantUnitBean();
        if (mCGoodBean != null) {
            goodsInfo.setName(mCGoodBean.getName());
            goodsInfo.setId(mCGoodBean.getId());
            goodsInfo.setCategory_id(mCGoodBean.getCategory_id());
            goodsInfo.setHas_component(mCGoodBean.isHas_component());
            mCMerchantUnit.setName(mCGoodBean.getUnit());//这里只有单位名称，没有id
            goodsInfo.setUrl(mCGoodBean.getPic_url());
        }
        if (mCOrderGoodBean != null) {
            goodsInfo.setGoods_type(mCOrderGoodBean.getGoods_type());
            goodsInfo.setSell_price(mCOrderGoodBean.getPrice());
        }
        goodsInfo.setmCMerchantUnitBean(mCMerchantUnit);

        // 设置商品种类
        GoodsTypeInfo goodsTypeInfo = new GoodsTypeInfo();
        if (mCGoodsCategoryBean != null) {

            goodsTypeInfo.setCategoryId(mCGoodsCategoryBean.getId());
            goodsTypeInfo.setCategoryName(mCGoodsCategoryBean.getName());
        }
        // Copies the category id taken from the good bean, not the category bean, so with no good
        // bean it keeps whatever GoodsInfo holds by default.
        goodsTypeInfo.setCategory_id(goodsInfo.getCategory_id());
        goodsTypeInfo.setGoodsNum(totalCount);
        goodsInfo.setGoodsTypeInfo(goodsTypeInfo);

        //商品属性
        List<GoodsAttrInfo> attrInfoList = new ArrayList<GoodsAttrInfo>();
        // Each kind bean becomes one attribute entry; the same emptiness test later sets the
        // is_attr1 flag that changes how add and reduce clicks behave.
        if (!CollectionUtils.isEmpty(mCGoodsKindBeans)) {
            for (OrderCheckDetail.DataBean.COrderGoodAuditBean.CGoodsKindBean mCGoodsKindBean : mCGoodsKindBeans) {
                GoodsAttrInfo attrInfo = new GoodsAttrInfo();
                attrInfo.setId(mCGoodsKindBean.getId());
                attrInfo.setGoods_id(mCGoodsKindBean.getGoods_id());
                attrInfo.setAttr_name(mCGoodsKindBean.getAttr_name());
                attrInfo.setPrice(mCGoodsKindBean.getPrice());
                attrInfoList.add(attrInfo);
            }
        }
        goodsInfo.setAttrInfo(attrInfoList);

        // 商品备注信息
        List<GoodsRemarkInfo> remarkList = new ArrayList<GoodsRemarkInfo>();
        if (!CollectionUtils.isEmpty(mCGoodsRemarks)) {
            for (OrderCheckDetail.DataBean.COrderGoodAuditBean.CGoodsRemarkBean mCGoodsRemarkBean : mCGoodsRemarks) {
                GoodsRemarkInfo remarkInfo = new GoodsRemarkInfo();
                remarkInfo.setId(mCGoodsRemarkBean.getId());
                remarkInfo.setName(mCGoodsRemarkBean.getName());
                remarkList.add(remarkInfo);
            }
        }
        goodsInfo.setRemarkInfo(remarkList);

        //组合商品的组装
        List<CGoodsComponent> goodsComponents = new ArrayList<CGoodsComponent>();
        // All component beans are packed into one CGoodsComponent, so the resulting list holds
        // either zero or exactly one entry, e.g. 3 component beans give one component with 3 list
        // items.
        if (!CollectionUtils.isEmpty(mCGoodsComponents)) {
            List<ListBean> list = new ArrayList<>();
            CGoodsComponent mCGoodsComponent = new CGoodsComponent();
            for (OrderCheckDetail.DataBean.COrderGoodAuditBean.CGoodsComponentBean cBean : mCGoodsComponents) {
                ListBean mListBean = new ListBean();
                mListBean.setGoods_id(cBean.getId());
                mListBean.setName(cBean.getName());
                mListBean.setNum(cBean.getNum()); // 数量
                list.add(mListBean);
            }
            mCGoodsComponent.setList(list);// 子条目对象
            goodsComponents.add(mCGoodsComponent); // 在数据列表中添加组装商品
        }
        goodsInfo.setmCGoodsComponents(goodsComponents); //组合商品的集合
        if (mCGoodBean != null) {
            goodsInfo.setIsRecommend(mCGoodBean.getIs_recommend());
        }
        // Set only from the kind list: true when at least one kind exists, which sends the add
        // click to the attribute dialog instead of a direct add.
        goodsInfo.setIs_attr1(!CollectionUtils.isEmpty(mCGoodsKindBeans));// 填充是否有属性标识
        return goodsInfo;
    }

    /**
     * 商品分类列表加载更多
     */
    public void addMore(List<GoodsInfo> more) {
        // A null list on either side makes this a no-op rather than an error.
        if (data != null && more != null) {
            data.addAll(more);
        }
    }

    public void clearData() {
        if (data != null) {
            data.clear();
        }
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public GoodsInfo getItem(int position) {
        // No null or range check, unlike getCount; callers must stay within 0 to getCount() - 1.
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            // Inflated without a parent, so the row layout's root layout params are not applied
            // from the list.
            convertView = mLayoutInflater.inflate(R.layout.adapter_goods_list, null);

            holder = new ViewHolder();
            holder.tv_goods_name = (TextView) convertView.findViewById(R.id.tv_goods_name);
            holder.tv_goods_price = (TextView) convertView.findViewById(R.id.tv_goods_price);
            holder.tv_goods_num = (TextView) convertView.findViewById(R.id.tv_goods_order_num);
            holder.img_pic = (ImageView) convertView.findViewById(R.id.img_goods_pic);
            holder.img_add = (ImageView) convertView.findViewById(R.id.img_goods_add);
            holder.img_reduce = (ImageView) convertView.findViewById(R.id.img_goods_reduce);
            holder.ll_order_num = (LinearLayout) convertView.findViewById(R.id.ll_goods_order_num);
            holder.sellout = (TextView) convertView.findViewById(R.id.sellout);

            // The holder rides on the row's tag so a recycled row skips the findViewById calls.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final GoodsInfo mGoodsInfo = data.get(position);
        // A final copy of the holder, so the click listeners created below can refer to it.
        final ViewHolder holder1 = holder;
        // Direct count editing is allowed only for plain goods: no components, no attributes and
        // type "normal" in any letter case. Other rows drop the listener, since a recycled view
        // may still carry one from a plain item.
        if (mGoodsInfo.isHas_component() || mGoodsInfo.isIs_attr1() || mGoodsInfo.isIs_attr2() || !"normal".equalsIgnoreCase(mGoodsInfo.getGoods_type())) {
            holder.tv_goods_num.setOnClickListener(null);
        } else {
            holder.tv_goods_num.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDialogGoodsNumEdit(mGoodsInfo, holder1.tv_goods_num, "商品数量", "请输入商品数量");
                }
            });
        }
        holder.tv_goods_name.setText(mGoodsInfo.getName());
        // With sell price 12.5 and unit name "kg" this shows "￥12.5/kg"; the unit bean must be
        // non-null.
        holder.tv_goods_price.setText("￥" + mGoodsInfo.getSell_price() + "/" + mGoodsInfo.getmCMerchantUnitBean().getName());
        holder.tv_goods_num.setText(ElMenEvents.getOrderNum(mGoodsInfo) + ""); // 显示订单商品数量
        CGoodsDisabledBean mCGoodsDisabledBean = mGoodsInfo.getmCGoodsDisabledBean();
        // A row counts as sold out only when the disabled bean has state 1 and a numeric remaining
        // number of 0 or less. Every other case shows the order controls again, because the view
        // may be recycled from a sold-out row.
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
        // Loads the picture with corners rounded by 4dp converted to pixels, falling back to the
        // default goods drawable.
        ImageLoaderUtil.disPlayRounded(mGoodsInfo.getUrl(), holder.img_pic,
                R.drawable.dx2_pic_cp, DhUtil.dip2px(activity, 4), null);

        holder.img_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked before anything else with the current ordered count, so sold-out goods
                // never reach a dialog or a direct add.
                if (checkSellout(mGoodsInfo, ElMenEvents.getOrderNum(mGoodsInfo))) {
                    return;
                }
                // Component goods are refused with a toast on one device config, and on another
                // config that lacks set-meal support; otherwise they open the component dialog.
                if (mGoodsInfo.isHas_component()) { // 套餐类
                    if (BooleanConfig.isHaoDianBao(activity)) {
                        ToastUtil.showToast(activity, R.string.android0_not_support);
                    } else if (BooleanConfig.isYiTiJi(activity) && !BooleanConfig.isAndroidSetMealSupport(activity)) {
                        ToastUtil.showToast(activity, R.string.android2_not_support);
                    } else {
                        DialogUtil.showPopDialog(activity, showGoodsDialog(mGoodsInfo, "component"), 0.6);
                    }

                } else {
                    // Plain goods get exactly one unit added and the row's count view updated in
                    // place.
                    if (!mGoodsInfo.isIs_attr1() && !mGoodsInfo.isIs_attr2() && "normal".equalsIgnoreCase(mGoodsInfo.getGoods_type())) { // 普通商品
                        addNormalGoods(mGoodsInfo, 1, holder1.tv_goods_num);
                    } else if ("is_weight".equals(mGoodsInfo.getGoods_type())) { //称重商品
                        DialogUtil.showPopDialog(activity, showGoodsDialog(mGoodsInfo, "is_weight"), 0.6);
                    } else { // 属性商品
                        // Every remaining case, attributed goods or an unmatched type, opens the
                        // dialog in "normal" mode.
                        DialogUtil.showPopDialog(activity, showGoodsDialog(mGoodsInfo, "normal"), 0.6);


                    }
                }
            }
        });
        holder.img_reduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Plain goods drop by 1 directly; every other goods, as on the add path, is
                // reduced through a dialog over its order lines.
                if (!mGoodsInfo.isHas_component() && !mGoodsInfo.isIs_attr1() && !mGoodsInfo.isIs_attr2() && "normal".equalsIgnoreCase(mGoodsInfo.getGoods_type())) { // 普通商品
                    reduceNormalGoods(mGoodsInfo, 1, holder1.tv_goods_num);
                } else { // 称重商品/属性商品/套餐类
                    // The same device and set-meal checks as on the add path stop component goods
                    // before the order list is searched.
                    if (mGoodsInfo.isHas_component()) {
                        if (BooleanConfig.isHaoDianBao(activity)) {
                            ToastUtil.showToast(activity, R.string.android0_not_support);
                            return;
                        } else if (BooleanConfig.isYiTiJi(activity) && !BooleanConfig.isAndroidSetMealSupport(activity)) {
                            ToastUtil.showToast(activity, R.string.android2_not_support);
                            return;
                        }
                    }
                    boolean isFound = false;
                    // Matches by goods id, so any order line of this goods, with any attribute or
                    // component choice, counts as found. Each order entry must have a GoodsInfo
                    // with a non-null id for equals to be called.
                    List<GoodsOrderInfo> orderInfos = ElMenEvents.getOrderList();
                    for (GoodsOrderInfo info : orderInfos) {
                        if (info.getGoodsInfo().getId().equals(mGoodsInfo.getId())) {
                            isFound = true;
                            break;
                        }
                    }
                    if (!isFound) {
                        // With no matching order line there is nothing to reduce, so a toast is
                        // shown instead of the dialog.
                        Toast.makeText(activity, R.string.num_zero, Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        showOrderDialog(mGoodsInfo);
                        return;
                    }
                }
            }
        });
        return convertView;
    }

    /**
     * 优化视图查找
     */
    class ViewHolder {
        /**
         * Holds one row's child views; tv_goods_num is both the shown count and, for plain goods,
         * the tap target for typing a count.
         */
        TextView tv_goods_name;
        TextView tv_goods_price;
        TextView tv_goods_num;
        ImageView img_pic;
        ImageView img_add;
        ImageView img_reduce;
        LinearLayout ll_order_num;
        TextView sellout;
    }

}
