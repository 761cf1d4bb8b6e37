/*
 * Lists call-center messages in a ListView, with each row showing the content, the creation time
 * and a read or unread icon picked by is_done. The list starts null and is shown as empty. setList
 * swaps the reference and addList appends to the current list; neither redraws, so a redraw is
 * left to the caller.
 */
package com.bellator.haowawang.adapter.callcenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellator.haowawang.R;
import com.bellator.haowawang.data.callcenter.CallMessageBean;
import com.bellator.haowawang.util.CollectionUtils;

import java.util.List;

public class CallCenterListAdapter extends BaseAdapter {

    private List<CallMessageBean.DataBean.ListBean> list;
    private Context mContext;

    public final int TYPE_DONE = 1;
    public final int TYPE_UNDONE = 0;

    public CallCenterListAdapter(Context context) {
        this.mContext = context;
    }

    public List<CallMessageBean.DataBean.ListBean> getList() {
        return list;
    }

    public void setList(List<CallMessageBean.DataBean.ListBean> list) {
        this.list = list;
    }

    /**
     * Input that CollectionUtils.isEmpty judges empty is ignored, and so is any input while no
     * list has been set, so the first page has to go through setList. Appending changes the very
     * list that was given to setList.
     */
    public void addList(List<CallMessageBean.DataBean.ListBean> addList) {
        if (!CollectionUtils.isEmpty(addList)) {
            if (list != null) {
                list.addAll(addList);
            }
        }
    }

    @Override
    public int getCount() {
        // A null list counts as 0 rows, so the list is safe to show before data arrives.
        return list == null ? 0 : list.size();
    }

    @Override
    public CallMessageBean.DataBean.ListBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_callcenter_item,null);
            holder.iv_call_icon = (ImageView) convertView.findViewById(R.id.iv_call_icon);
            holder.content = (TextView) convertView.findViewById(R.id.tv_call_content);
            holder.created = (TextView) convertView.findViewById(R.id.tv_call_created);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CallMessageBean.DataBean.ListBean mListBean = list.get(position);
        holder.content.setText(mListBean.getContent());
        holder.created.setText(mListBean.getCreated());
        holder.iv_call_icon.setImageResource(mListBean.is_done() ? R.drawable.message_readed : R.drawable.message_unread);
        return convertView;
    }

    @Override
    public int getItemViewType(int position) {
        // Done rows are type 1 and undone rows are type 0, both below the count of 2 returned by
        // getViewTypeCount, so a recycled row is only reused for a message with the same done
        // state.
        return list.get(position).is_done()  ? TYPE_DONE : TYPE_UNDONE;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }
    class ViewHolder {
        ImageView iv_call_icon;
        TextView content;
        TextView created;
    }
}
