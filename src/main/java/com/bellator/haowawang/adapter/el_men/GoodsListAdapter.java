/*
 * Backs a list of goods split into category sections, with sticky headers and a section index for
 * fast scrolling, and lets each row change how many of a goods is on the order. setData(types,
 * goods) stores the goods list and works out each category's first row from the types' goods
 * counts. getSectionForPosition, getPositionForSection, getHeaderId and getHeaderView all read
 * from that. getView binds one goods per row, shows a sold-out label when the remaining stock is
 * used up, and sends add and reduce taps either to a simple one-step change or to a dialog. Which
 * path is taken depends on whether the goods has components, attributes or a non-"normal" type.
 */
package com.bellator.haowawang.adapter.el_men;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import com.bellator.haowawang.R;
import com.bellator.haowawang.data.BooleanConfig;
import com.bellator.haowawang.data.goods.GoodsInfo;
import com.bellator.haowawang.data.goods.GoodsOrderInfo;
import com.bellator.haowawang.data.goods.GoodsTypeInfo;
import com.bellator.haowawang.data.goods.modify.CGoodsComponent;
import com.bellator.haowawang.data.goods.modify.CGoodsDisabledBean;
import com.bellator.haowawang.data.goods.modify.ListBean;
import com.bellator.haowawang.data.ordercheck.OrderCheckDetail;
import com.bellator.haowawang.event.el_men.ElMenEvents;
import com.bellator.haowawang.util.CollectionUtils;
import com.bellator.haowawang.util.DialogUtil;
import com.bellator.haowawang.util.ImageLoaderUtil;
import com.bellator.haowawang.util.StringUtils;
import com.bellator.haowawang.util.ToastUtil;
import com.bellator.haowawang.view.stickylistheaders.StickyListHeadersAdapter;

import java.util.ArrayList;
import java.util.List;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.util.DhUtil;

/**
 * @Type GoodsListAdapter
 * @Desc 商品列表
 */
public class GoodsListAdapter extends BaseGoodsListAdapter implements StickyListHeadersAdapter, SectionIndexer {

    /**
     * Goods in display order. setData(types, goods) expects them grouped by category, in the same
     * order as the types list.
     */
    private List<GoodsInfo> data = new ArrayList<>();
    private String tag = "GoodsListAdapter";
    /**
     * First row of each section, so getPositionForSection and getSectionForPosition can map
     * between rows and sections.
     */
    private int[] mSectionIndices;
    /**
     * Category name for each section. It is returned unchanged as the SectionIndexer sections.
     */
    private CharSequence[] mSectionLetters;

    public GoodsListAdapter(BaseActivity mContext) {
        super(mContext);
    }

    /**
     * Builds the section arrays as running totals of the types' goods counts and writes each start
     * row back into its GoodsTypeInfo. For example, counts 3, 2 and 4 give indices 0, 3 and 5.
     * This only lines up if each getGoodsNum equals the size of its group in the goods list.
     */
    public void setData(List<GoodsTypeInfo> mCGoodsTypes, List<GoodsInfo> mCGoodsGoodsListBeans) {
        this.data = mCGoodsGoodsListBeans;
        int sectionSize = mCGoodsTypes.size();
        setmSectionIndices(new int[sectionSize]);
        setmSectionLetters(new CharSequence[sectionSize]);
        int currSize = 0;
        for (int i = 0; i < sectionSize; i++) {
            getmSectionIndices()[i] = currSize;
            mCGoodsTypes.get(i).setFirstGoodsPosition(currSize);
            currSize += mCGoodsTypes.get(i).getGoodsNum();
            getmSectionLetters()[i] = mCGoodsTypes.get(i).getCategoryName();
        }
        notifyDataSetChanged();
    }

    /**
     * 填充购物车数据
     */
    public void fillGoodsInfoByGoodsId(OrderCheckDetail.DataBean.COrderGoodAuditBean mCOrderGoodAuditBean) {
        // Finds the first listed goods whose id matches the audit line, ignoring case, and hands
        // both to ElMenEvents.setOrderGoodsNum. Nothing happens if there is no match or the list
        // is empty.
        String goodsId = mCOrderGoodAuditBean.getCGood().getId();
        if (!CollectionUtils.isEmpty(data)) {
            for (GoodsInfo goodsInfo : data) {
                if (goodsId.equalsIgnoreCase(goodsInfo.getId())) {
                    ElMenEvents.setOrderGoodsNum(goodsInfo, mCOrderGoodAuditBean);
                    break;
                }

            }
        }
    }

    @Override
    public int getCount() {
        // A null list counts as empty, since setData(List) can store null.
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
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so the views are looked up once and kept in the tag. Every listener
        // and visibility below is set again on each call, so a reused row does not keep the
        // previous goods' state.
        final ViewHolder holder;
        if (convertView == null) {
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
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final GoodsInfo mGoodsInfo = data.get(position);

        // 输入框数量修改
        if (mGoodsInfo.isHas_component() || mGoodsInfo.isIs_attr1() || mGoodsInfo.isIs_attr2() || !"normal".equalsIgnoreCase(mGoodsInfo.getGoods_type())) {
            // Only plain normal goods can have their quantity typed in. For other goods any
            // listener left by a recycled row is cleared.
            holder.tv_goods_num.setOnClickListener(null);
        } else {
            holder.tv_goods_num.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDialogGoodsNumEdit(mGoodsInfo, holder.tv_goods_num
                            , "商品数量", "请输入商品数量");
                }
            });
        }

        holder.tv_goods_name.setText(mGoodsInfo.getName());
        // Shown as "￥" followed by the sell price, "/" and the merchant unit name.
        holder.tv_goods_price.setText("￥" + mGoodsInfo.getSell_price() + "/" + mGoodsInfo.getmCMerchantUnitBean().getName());

        // The count shown comes from ElMenEvents' order state, not from the goods object.
        holder.tv_goods_num.setText(ElMenEvents.getOrderNum(mGoodsInfo) + "");

        CGoodsDisabledBean mCGoodsDisabledBean = mGoodsInfo.getmCGoodsDisabledBean();
        if (mCGoodsDisabledBean != null && mCGoodsDisabledBean.getState() == 1) {// 数量受限
            // Stock is limited only when state is 1. A remain_number that is not numeric is
            // treated as still available.
            String remain_num = mCGoodsDisabledBean.getRemain_number();
            if (StringUtils.isNumeric(remain_num)) {
                int remain_intnum = Integer.valueOf(remain_num);
                // Zero or below hides the quantity controls and shows the sold-out label instead.
                // For example, "0" gives sold out and "3" keeps the controls.
                if (remain_intnum <= 0) {// 售空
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

        // Loads the picture with 5dp rounded corners and uses dx2_pic_cp as the placeholder.
        ImageLoaderUtil.disPlayRounded(mGoodsInfo.getUrl(), holder.img_pic, R.drawable.dx2_pic_cp, DhUtil.dip2px(activity, 5), null);
        holder.img_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 售空判断
                if (!checkSellout(mGoodsInfo, ElMenEvents.getOrderNum(mGoodsInfo))) {
                    // Runs only when checkSellout returns false for the current order count. Goods
                    // with components are then refused on the two device configurations checked
                    // below, and otherwise open the component dialog.
                    if (mGoodsInfo.isHas_component()) {
                        if (BooleanConfig.isHaoDianBao(activity)) {
                            ToastUtil.showToast(activity, R.string.android0_not_support);
                            return;
                        }
                        if (BooleanConfig.isYiTiJi(activity) && !BooleanConfig.isAndroidSetMealSupport(activity)) {
                            ToastUtil.showToast(activity, R.string.android2_not_support);
                            return;
                        }
                        DialogUtil.showPopDialog(activity, showGoodsDialog(mGoodsInfo, "component"), 0.6);
                    } else if (mGoodsInfo.isIs_attr1() || mGoodsInfo.isIs_attr2() || !"normal".equalsIgnoreCase(mGoodsInfo.getGoods_type())) {
                        // "is_weight" is compared case-sensitively, while "normal" is compared
                        // ignoring case. Any other non-normal type, or a goods with attributes,
                        // opens the "normal" dialog.
                        if ("is_weight".equals(mGoodsInfo.getGoods_type())) {
                            DialogUtil.showPopDialog(activity, showGoodsDialog(mGoodsInfo, "is_weight"), 0.6);
                        } else {
                            DialogUtil.showPopDialog(activity, showGoodsDialog(mGoodsInfo, "normal"), 0.6);
                        }
                    } else {
                        // Plain normal goods are added one at a time straight into the row's count
                        // view.
                        addNormalGoods(mGoodsInfo, 1, holder.tv_goods_num);
                    }
                }
            }
        });

        holder.img_reduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every goods that is not plain normal, as on the add path, is reduced through a
                // dialog over its order lines.
                if (mGoodsInfo.isHas_component() || "is_weight".equals(mGoodsInfo.getGoods_type())
                        || mGoodsInfo.isIs_attr1() || mGoodsInfo.isIs_attr2()
                        || !"normal".equalsIgnoreCase(mGoodsInfo.getGoods_type())) {
                    if (mGoodsInfo.isHas_component()) {
                        if (BooleanConfig.isHaoDianBao(activity)) {
                            ToastUtil.showToast(activity, R.string.android0_not_support);
                            return;
                        }
                        if (BooleanConfig.isYiTiJi(activity) && !BooleanConfig.isAndroidSetMealSupport(activity)) {
                            ToastUtil.showToast(activity, R.string.android2_not_support);
                            return;
                        }
                    }

                    // The dialog is opened only if the order already holds a line for this goods
                    // id. Otherwise a zero-quantity toast is shown.
                    boolean isFound = false;
                    List<GoodsOrderInfo> mGoodsOrderInfos = ElMenEvents.getOrderList();
                    for (GoodsOrderInfo mGoodsOrderInfo : mGoodsOrderInfos) {
                        String goodsId = mGoodsInfo.getId();
                        if (mGoodsOrderInfo.getGoodsInfo().getId().equals(goodsId)) {
                            isFound = true;
                            break;
                        }
                    }
                    if (!isFound) {
                        Toast.makeText(activity, R.string.num_zero, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    showOrderDialog(mGoodsInfo);
                } else if (!mGoodsInfo.isHas_component() && !mGoodsInfo.isIs_attr1() && !mGoodsInfo.isIs_attr2()
                        && "normal".equalsIgnoreCase(mGoodsInfo.getGoods_type())) {
                    // Reaching here means plain normal goods, which are reduced by one straight in
                    // the row's count view.
                    reduceNormalGoods(mGoodsInfo, 1, holder.tv_goods_num);
                }
            }
        });
        return convertView;
    }

    protected void clearComponents(GoodsInfo mGoodsInfo) {
        // Clears the selection of every option in every component group of the goods. It assumes
        // the component list and each inner list are non-null.
        List<CGoodsComponent> mCGoodsComponents = mGoodsInfo.getmCGoodsComponents();
        for (CGoodsComponent mCGoodsComponent : mCGoodsComponents) {
            for (ListBean mListBean : mCGoodsComponent.getList()) {
                mListBean.setSelected(false);
            }
        }
    }

    /**
     * Caches one row's views so findViewById runs only when a row is first inflated.
     */
    class ViewHolder {
        TextView tv_goods_name;
        TextView tv_goods_price;
        TextView tv_goods_num;
        TextView sellout;
        LinearLayout ll_order_num;
        ImageView img_pic;
        ImageView img_add;
        ImageView img_reduce;
    }

    /*********
     * stickyListHeader
     ***********/
    public List<GoodsInfo> getData() {
        return data;
    }

    /**
     * Replaces only the list. The section arrays are left as they are and notifyDataSetChanged is
     * not called.
     */
    public void setData(List<GoodsInfo> data) {
        this.data = data;
    }

    public int[] getmSectionIndices() {
        return mSectionIndices;
    }

    public void setmSectionIndices(int[] mSectionIndices) {
        this.mSectionIndices = mSectionIndices;
    }

    public CharSequence[] getmSectionLetters() {
        return mSectionLetters;
    }

    public void setmSectionLetters(CharSequence[] mSectionLetters) {
        this.mSectionLetters = mSectionLetters;
    }

    @Override
    public Object[] getSections() {
        // Category names in section order, as filled by setData(types, goods).
        return mSectionLetters;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Returns the section just before the first start row greater than the position. With
        // starts 0, 3 and 5, position 4 gives 1, and position 7 falls through to the last section,
        // 2.
        for (int i = 0; i < mSectionIndices.length; i++) {
            if (position < mSectionIndices[i]) {
                return i - 1;
            }
        }
        return mSectionIndices.length - 1;
    }

    @Override
    public int getPositionForSection(int section) {
        // With no sections this returns row 0. Otherwise out-of-range sections are clamped, so
        // with starts 0, 3 and 5 section 9 maps to row 5 and -1 maps to row 0.
        if (mSectionIndices.length == 0) {
            return 0;
        }
        if (section >= mSectionIndices.length) {
            section = mSectionIndices.length - 1;
        } else if (section < 0) {
            section = 0;
        }
        return mSectionIndices[section];
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        if (convertView == null) {
            holder = new HeaderViewHolder();
            // Inflated against the parent without attaching, so the header layout's parameters
            // apply.
            convertView = mLayoutInflater.inflate(R.layout.adapter_header_item, parent, false);
            holder.text = (TextView) convertView.findViewById(R.id.tv_header_title);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }
        // A position past the end reuses the last goods' category, so the header still shows a
        // name.
        if (data.size() != 0 && data.size() <= position) {
            holder.text.setText(data.get(data.size() - 1).getGoodsTypeInfo().getCategoryName());
        } else {
            holder.text.setText(data.get(position).getGoodsTypeInfo().getCategoryName());
        }
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // The header id is the hash of the category name, so consecutive rows of one category
        // share a header. As in getHeaderView, a position past the end maps to the last goods.
        if (data.size() != 0) {
            if (data.size() <= position) {
                return data.get(data.size() - 1).getGoodsTypeInfo().getCategoryName().hashCode();
            } else {
                return data.get(position).getGoodsTypeInfo().getCategoryName().hashCode();
            }
        }
        return data.get(position).getGoodsTypeInfo().getCategoryName().hashCode();
    }

    class HeaderViewHolder {
        TextView text;
    }
}
