/*
 * Lists first-level categories from a shared list of MainCategoryBean. Each row shows mainName and
 * copies the bean's selected flag onto both the row and its text view. The adapter keeps no
 * selection of its own, so changing the highlight means updating the beans' flags and refreshing
 * the list.
 */
package com.bellator.haowawang.activity.home.bindmerchant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bellator.haowawang.R;
import com.bellator.haowawang.activity.home.bindmerchant.model.bean.MainCategoryBean;

import java.util.ArrayList;

/**
 * 经营分类左侧的一级分类列表，选中项高亮
 */
public class MerchantMainCategoryAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Same list the caller owns; the selection lives in each bean's selected flag.
     */
    private ArrayList<MainCategoryBean> mDatas;

    public MerchantMainCategoryAdapter(Context context, ArrayList<MainCategoryBean> datas) {
        this.mContext = context;
        this.mDatas = datas;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflating with the parent and false keeps the row's layout params without attaching
            // the view twice.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_merchant_main_category, parent, false);
            holder = new ViewHolder();
            holder.main_name = (TextView) convertView.findViewById(R.id.main_category_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Position maps straight to list index, matching getItemId.
        MainCategoryBean bean = mDatas.get(position);
        holder.main_name.setText(bean.getMainName());
        // 选中状态由背景和文字颜色的 selector 表现，每次绑定都重设，避免复用的行带着旧状态
        holder.main_name.setSelected(bean.isSelected());
        convertView.setSelected(bean.isSelected());
        return convertView;
    }

    class ViewHolder {
        TextView main_name;
    }
}
