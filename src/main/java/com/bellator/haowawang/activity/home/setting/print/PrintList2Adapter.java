/*
 * Supplies the rows of DeviceListActivity's printer list. Each row shows the device number, a
 * checkmark whose visibility follows the bean's selected flag, and a status icon. The adapter
 * never changes selection itself while it binds rows. The activity marks one bean after
 * clearSelected and then calls notifyDataSetChanged. The list reference is held as passed in, so
 * flag changes on its beans show on the next redraw.
 */
package com.bellator.haowawang.activity.home.setting.print;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellator.haowawang.R;
import com.bellator.haowawang.data.print.PrintListBean;

import java.util.List;

public class PrintList2Adapter extends BaseAdapter {

    private Context mContext;
    private List<PrintListBean.DataBean.ListBean> mListBeans;
    private String tag="PrintList2Adapter";

    public PrintList2Adapter(Context context, List<PrintListBean.DataBean.ListBean> listBeans) {

        this.mContext = context;
        this.mListBeans = listBeans;

    }

    @Override
    public int getCount() {
        // A null list yields zero rows, which is how an empty server reply shows.
        return mListBeans == null ? 0 : mListBeans.size();
    }

    @Override
    public PrintListBean.DataBean.ListBean getItem(int position) {
        return mListBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The bean is fetched by position on each call, and every field it drives is set again,
        // because rows are reused.
        PrintListBean.DataBean.ListBean listBean = mListBeans.get(position);
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_print2_item, null);
            holder.tv_print_no = (TextView) convertView.findViewById(R.id.tv_print_no);
            holder.tv_print_addtime = (TextView) convertView.findViewById(R.id.tv_print_addtime);
            holder.iv_selected = (ImageView) convertView.findViewById(R.id.iv_selected_device);
            holder.tv_print_type = (TextView) convertView.findViewById(R.id.tv_print_type);
            holder.iv_print_type = (ImageView) convertView.findViewById(R.id.iv_print_type);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tv_print_no.setText("设备号:" + listBean.getMachine_sn());

        // GONE rather than INVISIBLE, so an unselected row reserves no space for the checkmark.
        holder.iv_selected.setVisibility(listBean.isSelected() ? View.VISIBLE : View.GONE);

        // Status must be non-null, since a switch on a null String throws NullPointerException.
        // "none", "offline" and "no_paper" show the break icon and "online" shows the online icon.
        // Any other value sets nothing, so a recycled row keeps the icon it last displayed.
        switch (listBean.getStatus()) {
            case "none":
            case "offline":
            case "no_paper":
                holder.iv_print_type.setBackgroundResource(R.drawable.break_icon);
                break;
            case "online":
                holder.iv_print_type.setBackgroundResource(R.drawable.print_online);
                break;

        }


        return convertView;

    }


    /**
     * Resets every bean's flag without notifying; the caller redraws afterwards.
     */
    public void clearSelected() {
        for (PrintListBean.DataBean.ListBean bean : mListBeans) {
            bean.setSelected(false);
        }
    }

    class ViewHolder {
        TextView tv_print_no;
        TextView tv_print_addtime;
        ImageView iv_selected;
        TextView tv_print_type;
        ImageView iv_print_type;

    }
}
