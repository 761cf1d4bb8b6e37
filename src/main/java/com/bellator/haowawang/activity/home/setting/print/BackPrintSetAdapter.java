/*
 * Backs a grid of kitchen categories, each drawn as one text cell whose selected state mirrors the
 * bean's is_select flag. The adapter holds the caller's list rather than a copy, so clicks that
 * flip a bean's flag, followed by notifyDataSetChanged, are what change the display.
 * clearSelected, getCheckedItems and isAllSelected read or reset those same flags for the screen
 * that owns the grid.
 */
package com.bellator.haowawang.activity.home.setting.print;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bellator.haowawang.R;
import com.bellator.haowawang.data.print.BackPrintSetList.DataBean.KitchenBean.CategoryBean;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

public class BackPrintSetAdapter extends BaseAdapter {
    private Context mContext;
    private List<CategoryBean> mCategoryBeans;

    public BackPrintSetAdapter(Context context, List<CategoryBean> categoryBeans) {
        mContext = context;
        mCategoryBeans = categoryBeans;
    }

    @Override
    public int getCount() {
        // A null list counts as zero cells, so the grid shows nothing instead of failing on the
        // count.
        return mCategoryBeans == null ? 0 : mCategoryBeans.size();
    }

    @Override
    public CategoryBean getItem(int position) {
        return mCategoryBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Recycles rows: a new row is inflated only when there is no convertView, and its TextView
        // is cached in a ViewHolder tag so that reused rows skip findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_back_print_setting, null);
            holder = new ViewHolder();
            holder.tv = (TextView) convertView.findViewById(R.id.tv_back_setting);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tv.setText(mCategoryBeans.get(position).getName());
        // Selection is shown only through the TextView's selected state, so the layout must style
        // the selected look.
        holder.tv.setSelected(mCategoryBeans.get(position).isIs_select());

        return convertView;
    }

    class ViewHolder {
        TextView tv;
    }

    public void clearSelected() {
        // Only resets the flags; callers must call notifyDataSetChanged to redraw.
        for (CategoryBean mCategoryBean : mCategoryBeans) {
            mCategoryBean.setIs_select(false);
        }
    }

    public List<CategoryBean> getCheckedItems() {
        // Returns a new list in the adapter's order, holding the same bean objects; it is empty
        // when nothing is checked.
        List<CategoryBean> datas = new ArrayList<>();
        for (CategoryBean mCategoryBean : mCategoryBeans) {
            if (mCategoryBean.isIs_select()) {
                datas.add(mCategoryBean);
            }
        }
        return datas;
    }

    public boolean isAllSelected() {
        // An empty or null list gives false, so "all selected" is never true with no categories.
        if (!CollectionUtils.isEmpty(mCategoryBeans)) {
            for (CategoryBean mCategoryBean : mCategoryBeans) {
                if (!mCategoryBean.isIs_select()) {
                    return false;
                }
            }
        } else {
            return false;
        }
        return true;
    }

}
