/*
 * Stand-in for kale CommonAdapter's CommonRcvAdapter (not served): a RecyclerView.Adapter over a
 * list (null counts as empty) whose rows are rendered by the AdapterItem that createItem() makes
 * for each created row. The item is kept on the row view under kale.adapter.R.id.tag_item.
 */
package kale.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import kale.adapter.item.AdapterItem;

public abstract class CommonRcvAdapter<T> extends RecyclerView.Adapter<CommonRcvAdapter.RcvAdapterItem> {

    private List<T> mDataList;

    public CommonRcvAdapter(List<T> data) {
        mDataList = data;
    }

    /** Makes the renderer for a new row; type is the row's view type. */
    public abstract AdapterItem createItem(Object type);

    @Override
    public int getItemCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public RcvAdapterItem onCreateViewHolder(ViewGroup parent, int viewType) {
        AdapterItem item = createItem(viewType);
        View view = LayoutInflater.from(parent.getContext()).inflate(item.getLayoutResId(), parent, false);
        view.setTag(R.id.tag_item, item);
        view.setTag(R.id.item_type, viewType);
        item.bindViews(view);
        item.setViews();
        return new RcvAdapterItem(view, item);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RcvAdapterItem holder, int position) {
        holder.item.handleData(mDataList.get(position), position);
    }

    static class RcvAdapterItem extends RecyclerView.ViewHolder {

        final AdapterItem item;

        RcvAdapterItem(View itemView, AdapterItem item) {
            super(itemView);
            this.item = item;
        }
    }
}
