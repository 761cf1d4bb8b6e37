/*
 * A plain list adapter for the cut-type options of a kitchen print setting. Each row shows the
 * option's alias and description and a checkbox. Selection lives only in each bean's is_select
 * flag: getView copies the flag into the checkbox and attaches no listener to it. The caller
 * changes selection with clearSelected and the beans' setters, then notifies. getSelectedItem
 * reads the result back.
 */
package com.bellator.haowawang.activity.home.setting.print;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bellator.haowawang.R;
import com.bellator.haowawang.data.print.BackPrintSetList;

import java.util.List;

public class PrintCutAdapter extends BaseAdapter {
    private Context mContext;
    private List<BackPrintSetList.DataBean.KitchenBean.CutTypeBean> mCutTypeBeans;

    /**
     * Only resets the flags; the caller must call notifyDataSetChanged for the checkboxes to
     * redraw.
     */
    public void clearSelected() {
        for (BackPrintSetList.DataBean.KitchenBean.CutTypeBean bean : mCutTypeBeans) {
            bean.setIs_select(false);
        }
    }

    public PrintCutAdapter(Context context, List<BackPrintSetList.DataBean.KitchenBean.CutTypeBean>
            mCutTypeBeans) {

        this.mContext = context;
        this.mCutTypeBeans = mCutTypeBeans;

    }

    @Override
    public int getCount() {
        // A null list yields zero rows rather than an exception.
        return mCutTypeBeans == null ? 0 : mCutTypeBeans.size();
    }

    @Override
    public BackPrintSetList.DataBean.KitchenBean.CutTypeBean getItem(int position) {
        return mCutTypeBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the row index, so it changes when items move.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        final BackPrintSetList.DataBean.KitchenBean.CutTypeBean mCutTypeBean = mCutTypeBeans.get(position);
        // A row is inflated only when no recycled view is offered; its holder is kept in the
        // view's tag so reused rows skip the findViewById lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflating with a null parent means the root's layout parameters from the XML are not
            // applied.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_print_cut, null);
            holder.tv_cut_type = (TextView) convertView.findViewById(R.id.tv_cut_type);
            holder.tv_cut_content = (TextView) convertView.findViewById(R.id.tv_cut_content);
            holder.cut_box = (CheckBox) convertView.findViewById(R.id.cut_box);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        holder.tv_cut_type.setText(mCutTypeBean.getAlias());
        holder.tv_cut_content.setText(mCutTypeBean.getDesc());

        // Set on every bind, because a recycled row still shows the checkbox state of the item it
        // last displayed.
        holder.cut_box.setChecked(mCutTypeBean.isIs_select());


        return convertView;
    }

    /**
     * Returns the first bean in list order whose flag is set, or null when none is; if beans 1 and
     * 3 are both marked, bean 1 is returned.
     */
    public BackPrintSetList.DataBean.KitchenBean.CutTypeBean getSelectedItem() {

        for (BackPrintSetList.DataBean.KitchenBean.CutTypeBean mCutTypeBean : mCutTypeBeans) {
            if (mCutTypeBean.isIs_select())
                return mCutTypeBean;
        }
        return null;
    }

    class ViewHolder {
        TextView tv_cut_type;
        TextView tv_cut_content;
        CheckBox cut_box;

    }

}
