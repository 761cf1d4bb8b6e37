/*
 * Adds letter headers to the staff rows of MerchantStaffOtherAdapter, which supplies the data list
 * and rows. Each header shows the employee's firstLetter, or "#" when it is empty. getHeaderId
 * groups by the first character of that letter, so employees with the same letter need to be next
 * to each other in the list.
 */
package com.bellator.haowawang.activity.home.bindmerchant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bellator.haowawang.R;
import com.bellator.haowawang.activity.home.bindmerchant.model.bean.StaffListBean;
import com.bellator.haowawang.util.StringUtils;
import com.bellator.haowawang.view.stickylistheaders.StickyListHeadersAdapter;

import java.util.ArrayList;

/**
 * 部门员工列表，按姓名拼音首字母分组，组标题为该字母；行与未分部门的员工列表相同
 */
public class MerchantStaffAdapter extends MerchantStaffOtherAdapter implements StickyListHeadersAdapter {

    public MerchantStaffAdapter(Context context, ArrayList<StaffListBean> datas) {
        super(context, datas);
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_merchant_staff_header, parent, false);
            holder = new HeaderHolder();
            holder.letter = (TextView) convertView.findViewById(R.id.staff_header_letter);
            convertView.setTag(holder);
        } else {
            holder = (HeaderHolder) convertView.getTag();
        }
        // The whole firstLetter string is the title, while grouping uses only its first char.
        String letter = mDatas.get(position).getFirstLetter();
        holder.letter.setText(StringUtils.isEmpty(letter) ? "#" : letter);
        return convertView;
    }

    /**
     * 同一首字母的员工共用一个组号；没有首字母时归入 "#"
     */
    @Override
    public long getHeaderId(int position) {
        String letter = mDatas.get(position).getFirstLetter();
        // The id is the char's code: "A" gives 65, and an empty or null letter gives '#' which is
        // 35.
        return StringUtils.isEmpty(letter) ? '#' : letter.charAt(0);
    }

    class HeaderHolder {
        TextView letter;
    }
}
