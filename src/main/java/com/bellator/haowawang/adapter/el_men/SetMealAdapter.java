/*
 * Shows the options of one CGoodsComponent as selectable buttons and tracks which ones are chosen.
 * The constructor wraps each ListBean in a map holding "tag" (the bean) and "status" (its selected
 * flag), with the first option preselected. A button tap applies the selection rule taken from the
 * component's total, hands the callback a new CGoodsComponent holding only the chosen beans, and
 * then redraws. The count, the selected list and the selected component are all derived from the
 * same status flags.
 */
package com.bellator.haowawang.adapter.el_men;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.bellator.haowawang.R;
import com.bellator.haowawang.data.goods.modify.CGoodsComponent;
import com.bellator.haowawang.data.goods.modify.ListBean;
import com.bellator.haowawang.util.CollectionUtils;
import com.bellator.haowawang.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SetMealAdapter extends BaseAdapter {

    /**
     * A total of exactly 1 makes a new pick replace the old one, like radio buttons. Any other
     * total lets taps toggle options up to that many.
     */
    public static final int CHOOSE_MODE_SINGLE = 1;
    private List<HashMap<String, Object>> data = new ArrayList<>();
    private Context context;
    private String tag = SetMealAdapter.class.getSimpleName();
    private CGoodsComponent mCGoodsComponent;
    /**
     * Must be set before the first tap, since the click handler calls it directly.
     */
    private CGoodsComponentCallBack callback;

    public void setCallback(CGoodsComponentCallBack callback) {
        this.callback = callback;
    }

    public interface CGoodsComponentCallBack {
        void choosedCallBack(CGoodsComponent mCGoodsComponent);
    }

    /**
     * A null component or an empty option list leaves no rows. The component is kept so that each
     * tap can read its total and ids.
     */
    public SetMealAdapter(Context context, CGoodsComponent mCGoodsComponent) {
        this.mCGoodsComponent = mCGoodsComponent;
        if (mCGoodsComponent != null) {
            if (!CollectionUtils.isEmpty(mCGoodsComponent.getList())) {
                for (int i = 0; i < mCGoodsComponent.getList().size(); i++) {
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("tag", mCGoodsComponent.getList().get(i));
                    // Only index 0 starts selected, so a multi-choice component begins with one
                    // pick already counted toward its total.
                    if (i == 0) {
                        map.put("status", true);
                    } else {
                        map.put("status", false);
                    }
                    data.add(map);
                }
            }
        }
        this.context = context;
    }

    @Override
    public int getCount() {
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_goods_norms, null);
            holder.button = (Button) convertView.findViewById(R.id.btn_goods_norms);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final ListBean mListBean = (ListBean) data.get(position).get("tag");
        holder.button.setText(mListBean.getName());
        // The map stores values as Object, so status is read back through toString and
        // parseBoolean.
        if (Boolean.parseBoolean(data.get(position).get("status").toString())) {
            holder.button.setSelected(true);
        } else {
            holder.button.setSelected(false);
        }

        holder.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int chooseNum;
                // A non-numeric total means no limit: Integer.MAX_VALUE keeps num < chooseNum true
                // for any realistic count.
                if (StringUtils.isNumeric(mCGoodsComponent.getTotal())) {
                    chooseNum = Integer.valueOf(mCGoodsComponent.getTotal());
                } else {
                    chooseNum = Integer.MAX_VALUE;
                }
                // Single mode first clears every flag, then sets only the tapped one, so exactly
                // one option stays selected.
                if (chooseNum == CHOOSE_MODE_SINGLE) {
                    for (HashMap<String, Object> map : data) {
                        map.put("status", false);
                    }
                    data.get(position).put("status", true);
                } else {
                    // With a limit, for example total 2 with two already selected, tapping an
                    // unselected option does nothing and tapping a selected one deselects it.
                    // Below the limit a tap simply toggles.
                    int num = getSelectedMealNum();
                    if (num < chooseNum) {
                        if (Boolean.parseBoolean(data.get(position).get("status").toString())) {
                            data.get(position).put("status", false);
                        } else {
                            data.get(position).put("status", true);
                        }
                    } else {
                        if (Boolean.parseBoolean(data.get(position).get("status").toString())) {
                            data.get(position).put("status", false);
                        }
                    }
                }
                // The callback gets the selection as it stands after the flag change, before the
                // buttons are redrawn.
                callback.choosedCallBack(getSelectedComponent());
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    class ViewHolder {
        Button button;
    }

    /**
     * Counts the maps whose status parses as true.
     */
    public int getSelectedMealNum() {
        ArrayList<HashMap<String, Object>> infos = new ArrayList<HashMap<String, Object>>();
        for (HashMap<String, Object> map : data) {
            if (Boolean.parseBoolean(map.get("status").toString())) {
                infos.add(map);
            }
        }
        return infos.size();
    }

    public List<ListBean> getSelectedMeal() {
        List<ListBean> infos = new ArrayList<ListBean>();
        for (HashMap<String, Object> map : data) {
            if (Boolean.parseBoolean(map.get("status").toString())) {
                infos.add((ListBean) map.get("tag"));
            }
        }
        return infos;
    }

    /**
     * Copies the ids, name and total from the source component. Its list holds the same ListBean
     * instances that are selected, not copies of them.
     */
    public CGoodsComponent getSelectedComponent() {
        CGoodsComponent mCGoodsComponentSelected = new CGoodsComponent();
        mCGoodsComponentSelected.setChoose_id(mCGoodsComponent.getChoose_id());
        mCGoodsComponentSelected.setChoose_name(mCGoodsComponent.getChoose_name());
        mCGoodsComponentSelected.setGood_id(mCGoodsComponent.getGood_id());
        mCGoodsComponentSelected.setList(getSelectedMeal());
        mCGoodsComponentSelected.setTotal(mCGoodsComponent.getTotal());
        return mCGoodsComponentSelected;
    }
}
