/*
 * Shows a list of member remarks, each row with its content and a creation time formatted by
 * StringUtils.getDateString3. The list is supplied later through setList, and the adapter shows
 * zero rows until then.
 */
package com.bellator.haowawang.adapter.member;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bellator.haowawang.R;
import com.bellator.haowawang.data.member.MemberMark;
import com.bellator.haowawang.util.StringUtils;

import java.util.List;

/**
 * Each row shows one member remark and the time it was written.
 */
public class MemberMarkAdapter extends BaseAdapter {
    /**
     * Null until setList is called; getCount treats that as zero rows.
     */
    private List<MemberMark.DataBean.ListBean> list;
    /**
     * Created from the constructor's context, which is not kept; the adapter uses the context only
     * to create this inflater.
     */
    private LayoutInflater mLayoutInflater;

    public MemberMarkAdapter(Context context) {
        mLayoutInflater = LayoutInflater.from(context);
    }

    /**
     * Keeps the caller's list and does not notify; call notifyDataSetChanged after setting it.
     */
    public void setList(List<MemberMark.DataBean.ListBean> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated with no parent, so the row's root layout params from the XML are not
            // applied.
            convertView = mLayoutInflater.inflate(R.layout.adapter_member_mark, null);
            holder.tv_mark_content = (TextView) convertView.findViewById(R.id.tv_mark_content);
            holder.tv_mark_created = (TextView) convertView.findViewById(R.id.tv_mark_created);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MemberMark.DataBean.ListBean mListBean = list.get(position);
        holder.tv_mark_content.setText(mListBean.getContent());
        holder.tv_mark_created.setText(StringUtils.getDateString3(mListBean.getCreated()));
        return convertView;
    }

    class ViewHolder {
        TextView tv_mark_content, tv_mark_created;
    }
}
