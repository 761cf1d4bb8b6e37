/*
 * Same check-box list as the give-reason adapter, but over SUBBean entries. The checked flag lives
 * in each bean of the caller's list, which is held by reference. clearCheckState, checkPos and
 * getCheckedReason read and write those beans, and none of them asks the list to redraw. Calling
 * clearCheckState before checkPos leaves exactly one bean checked.
 */
package com.bellator.haowawang.adapter.removegoods;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.bellator.haowawang.R;
import com.bellator.haowawang.data.checkout.SubGiveBean;
import com.bellator.haowawang.util.CollectionUtils;

import java.util.List;

public class SubCheckAdapter extends BaseAdapter {


    Context mContext;
    List<SubGiveBean.DataBean.SUBBean> mSUBBeans;


    public SubCheckAdapter(Context context, List<SubGiveBean.DataBean.SUBBean> giveBeans) {
        mContext = context;
        mSUBBeans = giveBeans;
    }

    @Override
    public int getCount() {
        return mSUBBeans == null ? 0 : mSUBBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return mSUBBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder mViewHolder;

        if (convertView == null) {
            mViewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_check_box, null);
            mViewHolder.mCheckbox = (CheckBox) convertView.findViewById(R.id.check_box_reason);
            convertView.setTag(mViewHolder);

        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        // Both the text and the checked state come from the bean on each bind, so a recycled box
        // never keeps the previous row's tick.
        mViewHolder.mCheckbox.setText(mSUBBeans.get(position).getReason());
        mViewHolder.mCheckbox.setChecked(mSUBBeans.get(position).isChecked());

        return convertView;
    }

    /**
     * Clears the flag on each bean; a null or empty list does nothing.
     */
    public void clearCheckState() {
        if (!CollectionUtils.isEmpty(mSUBBeans)) {
            for (SubGiveBean.DataBean.SUBBean subBean : mSUBBeans) {
                subBean.setChecked(false);
            }
        }
    }

    /**
     * Marks one bean without clearing the others, so two positions can end up checked. An empty
     * list is ignored, but an out-of-range position throws from List.get.
     */
    public void checkPos(int position) {
        if (!CollectionUtils.isEmpty(mSUBBeans)) {
            mSUBBeans.get(position).setChecked(true);
        }
    }

    /**
     * Scans in list order and returns the first checked bean. If several are checked, later ones
     * are not seen, and null comes back when none is checked.
     */
    public SubGiveBean.DataBean.SUBBean getCheckedReason() {
        if (!CollectionUtils.isEmpty(mSUBBeans)) {
            for (SubGiveBean.DataBean.SUBBean subBean : mSUBBeans) {
                if (subBean.isChecked()) {
                    return subBean;
                }
            }
        }
        return null;
    }


    class ViewHolder {

        CheckBox mCheckbox;
    }
}
