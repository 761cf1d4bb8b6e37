/*
 * Lists each component of a set meal using one of two row layouts, chosen by the component's
 * total. A total of "0" marks a fixed component, shown as read-only text of name*num entries; any
 * other total marks a choice component, shown as a grid of options. Choices are written directly
 * onto the shared ListBean objects through setSelected. Grid taps, getSelectedGoodsComponents,
 * isChoosedCorrecet and clearSelectedState therefore all read or write the same flags, and
 * getFixedGoodsComponent returns the fixed component as it is.
 */
package com.bellator.haowawang.adapter.el_men;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bellator.haowawang.R;
import com.bellator.haowawang.data.goods.modify.CGoodsComponent;
import com.bellator.haowawang.data.goods.modify.ListBean;
import com.bellator.haowawang.util.CollectionUtils;
import com.bellator.haowawang.util.StringUtils;
import com.bellator.haowawang.view.CustomGridView;

import java.util.ArrayList;
import java.util.List;

public class SetMealListAdapter extends BaseAdapter {

    private Context context;
    /**
     * Held by reference, so the selection flags set here are visible to whoever owns the list.
     */
    private List<CGoodsComponent> mCGoodsComponents;
    public static final String tag = SetMealListAdapter.class.getSimpleName();
    public static final int TYPE_SETMEAL_CHOOSED = 0;
    public static final int TYPE_SETMEAL_FIXED = 1;
    /**
     * Total that marks a fixed component. It is compared as a string, so only exactly "0" matches.
     */
    public static final String FIX_TOTAL = "0";
    int count;

    public SetMealListAdapter(Context context, List<CGoodsComponent> mCGoodsComponents) {
        this.context = context;
        this.mCGoodsComponents = mCGoodsComponents;
    }

    @Override
    public int getCount() {
        return mCGoodsComponents == null ? 0 : mCGoodsComponents.size();
    }

    @Override
    public Object getItem(int position) {
        return mCGoodsComponents.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Two view types let the list recycle a row only into a row of the same layout, so each switch
     * case can cast the tag to a holder with its own fields filled.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return FIX_TOTAL.equals(mCGoodsComponents.get(position).getTotal()) ? TYPE_SETMEAL_FIXED : TYPE_SETMEAL_CHOOSED;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final CGoodsComponent mCGoodsComponent = mCGoodsComponents.get(position);
        final ViewHolder holder;
        final int type = getItemViewType(position);
        switch (type) {
            case TYPE_SETMEAL_CHOOSED:
                if (convertView == null) {
                    holder = new ViewHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.setmeal_choosed_item, null);
                    holder.tv_setmeal_title = (TextView) convertView.findViewById(R.id.tv_setmeal_title);
                    holder.mCustomGridView = (CustomGridView) convertView.findViewById(R.id.gv_setmeal);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                // The title is choose name + option count + "选" + total; for example, 5 options
                // with total 2 gives name5选2.
                holder.tv_setmeal_title.setText(mCGoodsComponent.getChoose_name() + mCGoodsComponent.getList().size() + "选" + mCGoodsComponent.getTotal());
                // A new grid adapter over the component's own ListBean list is built on every
                // bind, and the click handler below refreshes that same instance.
                final SetMealAdapterGai adapter = new SetMealAdapterGai(context, mCGoodsComponent.getList());
                holder.mCustomGridView.setAdapter(adapter);
                holder.mCustomGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Here position is the tapped grid cell, which hides the outer row
                        // position.
                        final List<ListBean> mListBeans = mCGoodsComponent.getList();
                        int chooseNum;
                        if (StringUtils.isNumeric(mCGoodsComponent.getTotal())) {
                            chooseNum = Integer.valueOf(mCGoodsComponent.getTotal());
                        } else {
                            chooseNum = Integer.MAX_VALUE;
                        }
                        // Same rule as SetMealAdapter. A total of 1 swaps the single pick;
                        // otherwise taps toggle until the limit is reached, after which only
                        // deselection works. A non-numeric total removes the limit.
                        if (chooseNum == SetMealAdapter.CHOOSE_MODE_SINGLE) {
                            for (ListBean mListBean : mListBeans) {
                                mListBean.setSelected(false);
                            }
                            mListBeans.get(position).setSelected(true);
                        } else {
                            int num = getSelectedNum(mListBeans);
                            if (num < chooseNum) {
                                if (mListBeans.get(position).isSelected()) {
                                    mListBeans.get(position).setSelected(false);
                                } else {
                                    mListBeans.get(position).setSelected(true);
                                }
                            } else {
                                if (mListBeans.get(position).isSelected()) {
                                    mListBeans.get(position).setSelected(false);
                                }
                            }
                        }
                        // Only the inner grid is redrawn; the outer list is not notified.
                        adapter.notifyDataSetChanged();
                    }
                });
                break;
            case TYPE_SETMEAL_FIXED:
                if (convertView == null) {
                    holder = new ViewHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.setmeal_fixed_item, null);
                    holder.tv_setmeal_title = (TextView) convertView.findViewById(R.id.tv_setmeal_title);
                    holder.tv_setmeal_fixed = (TextView) convertView.findViewById(R.id.tv_setmeal_content);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                holder.tv_setmeal_title.setText(mCGoodsComponent.getChoose_name());
                // Appends "name*num; " for each option, then deletes the last ';'. For example,
                // rice with num 1 and soup with num 2 give "rice*1; soup*2 ", keeping the trailing
                // space.
                StringBuffer buffer = new StringBuffer();
                if (!CollectionUtils.isEmpty(mCGoodsComponent.getList())) {
                    for (ListBean mListBean : mCGoodsComponent.getList()) {
                        buffer.append(mListBean.getName());
                        buffer.append("*");
                        buffer.append(mListBean.getNum());
                        buffer.append(";");
                        buffer.append(" ");
                    }
                    if (buffer.indexOf(";") != -1) {
                        buffer.deleteCharAt(buffer.lastIndexOf(";"));
                    }
                }
                holder.tv_setmeal_fixed.setText(buffer.toString());
                break;
        }
        return convertView;
    }

    class ViewHolder {
        private TextView tv_setmeal_title;
        private CustomGridView mCustomGridView;// 选择套餐的item
        private TextView tv_setmeal_fixed;// 内容固定的套餐描述
    }

    protected int getSelectedNum(List<ListBean> list) {
        int count = 0;
        for (ListBean bean : list) {
            if (bean.isSelected()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Skips fixed components and returns new CGoodsComponent and ListBean copies that hold only
     * the selected options, so later taps or clearSelectedState leave the result unchanged. A
     * choice component with nothing selected still appears, with an empty list.
     */
    public List<CGoodsComponent> getSelectedGoodsComponents() {
        List<CGoodsComponent> mCGoodsComponentselected = new ArrayList<>();
        for (CGoodsComponent mCGoodsComponent : mCGoodsComponents) {
            if (!FIX_TOTAL.equals(mCGoodsComponent.getTotal())) {
                CGoodsComponent c = new CGoodsComponent();
                c.setChoose_id(mCGoodsComponent.getChoose_id());
                c.setChoose_name(mCGoodsComponent.getChoose_name());
                c.setGood_id(mCGoodsComponent.getGood_id());
                c.setTotal(mCGoodsComponent.getTotal());
                List<ListBean> listBeans = new ArrayList<>();
                for (ListBean mListBean : mCGoodsComponent.getList()) {
                    if (mListBean.isSelected()) {
                        ListBean b = new ListBean();
                        b.setComponent_goods_id(mListBean.getComponent_goods_id());
                        b.setGoods_id(mListBean.getGoods_id());
                        b.setGroup_id(mListBean.getGroup_id());
                        b.setId(mListBean.getId());
                        b.setName(mListBean.getName());
                        b.setNum(mListBean.getNum());
                        b.setSelected(true);
                        listBeans.add(b);
                    }
                }
                c.setList(listBeans);
                mCGoodsComponentselected.add(c);
            }
        }
        return mCGoodsComponentselected;
    }

    // 判断是否是无效套餐
    public boolean isComponentNoGoods() {
        // Depends only on the component list itself, not on any selection.
        return CollectionUtils.isEmpty(mCGoodsComponents);
    }

    // 判断数据是否选择正确
    public boolean isChoosedCorrecet() {
        // With no components, validation fails outright.
        if (!CollectionUtils.isEmpty(mCGoodsComponents)) {
            for (CGoodsComponent c : mCGoodsComponents) {
                if (!FIX_TOTAL.equals(c.getTotal())) {
                    int shouldChoosedNum;
                    // A non-numeric total counts as 0, and the choosedCount == 0 test still
                    // demands at least one pick. For example, total 2 with one pick fails, while
                    // two picks pass. Fixed components are not checked.
                    if (StringUtils.isNumeric(c.getTotal())) {
                        shouldChoosedNum = Integer.valueOf(c.getTotal());
                    } else {
                        shouldChoosedNum = 0;
                    }
                    List<ListBean> lists = c.getList();
                    int choosedCount = 0;
                    for (ListBean bean : lists) {
                        if (bean.isSelected()) {
                            choosedCount++;
                        }
                    }

                    if (choosedCount == 0 || choosedCount < shouldChoosedNum) {
                        return false;
                    }
                }
            }
            return true;
        } else {
            // 本身没有数据可选
            return false;
        }
    }

    // 清除选择状态
    public void clearSelectedState() {
        // Only choice components are reset; fixed components keep their flags.
        if (mCGoodsComponents != null) {
            for (CGoodsComponent mCGoodsComponent : mCGoodsComponents) {
                if (!FIX_TOTAL.equals(mCGoodsComponent.getTotal())) {
                    for (ListBean bean : mCGoodsComponent.getList()) {
                        bean.setSelected(false);
                    }
                }
            }
        }
    }

    // 获取固定套餐内容对象
    public CGoodsComponent getFixedGoodsComponent() {
        // Returns the first component whose total is "0". Returns null when there is none or when
        // the list is null.
        if (mCGoodsComponents != null) {
            for (CGoodsComponent mCGoodsComponent : mCGoodsComponents) {
                if (FIX_TOTAL.equals(mCGoodsComponent.getTotal())) {
                    return mCGoodsComponent;
                }
            }
        }
        return null;
    }
}
