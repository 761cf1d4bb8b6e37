/*
 * Lists market voucher items in a ListView, one row per item showing the linked action's name, the
 * voucher's time range and its count. Pages arrive through addData, which either replaces the held
 * list or appends to it, and getCount, getItem and getView all read that same list. None of the
 * list-changing methods notify the view, so the caller refreshes it after a change. Tapping a
 * row's image opens a MarketDialogFragment for that row's item, hosted by the activity given to
 * the constructor.
 */
package com.bellator.haowawang.adapter.market;

import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellator.haowawang.R;
import com.bellator.haowawang.activity.home.market.MarketDialogFragment;
import com.bellator.haowawang.data.market.MarketListBean;
import com.bellator.haowawang.util.CollectionUtils;
import com.bellator.haowawang.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class MarketVouncherAdapter extends BaseAdapter {
    /**
     * Backing list for every row; null means zero rows.
     */
    private List<MarketListBean.DataBean.ItemBean> mListItems;
    /**
     * Kept as a FragmentActivity because the row click shows the dialog fragment through it.
     */
    private FragmentActivity activity;
    private LayoutInflater mLayoutInflater;
    public List<MarketListBean.DataBean.ItemBean> getmListItems() {
        return mListItems;
    }

    public MarketVouncherAdapter(FragmentActivity context) {
        activity=context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    public void setmListItems(List<MarketListBean.DataBean.ItemBean> mListItems) {
        this.mListItems = mListItems;
    }
    /**
     * With first true, the passed list itself is stored and earlier pages are dropped, even when
     * it is null. Otherwise the items are appended to the held list, which is created if absent,
     * and a null or empty page adds nothing.
     */
    public void addData(List<MarketListBean.DataBean.ItemBean> items, boolean first) {
        if (first) {
            mListItems = items;
        } else {
            if (mListItems == null) {
                mListItems = new ArrayList<MarketListBean.DataBean.ItemBean>();
            }
            if (!CollectionUtils.isEmpty(items)) {
                mListItems.addAll(items);
            }
        }
    }
    /**
     * Empties the held list in place and leaves a null list as it is.
     */
    public void clearListItems(){
        if(mListItems!=null){
            mListItems.clear();
        }
    }
    @Override
    public int getCount() {
        return mListItems ==null?0: mListItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mListItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row inflates the layout and keeps its views in a holder stored as the tag. A
        // recycled row reads that holder back, so each row view runs findViewById only once.
        if (convertView==null){
            holder=new ViewHolder();
            convertView=mLayoutInflater.inflate(R.layout.adapter_market_item,null);
            holder.img_market= (ImageView) convertView.findViewById(R.id.img_market);
            holder.tv_market_title= (TextView) convertView.findViewById(R.id.tv_market_title);
            holder.tv_market_time= (TextView) convertView.findViewById(R.id.tv_market_time);
            holder.tv_market_huo= (TextView) convertView.findViewById(R.id.tv_market_huo);
            convertView.setTag(holder);
        }else {
            holder= (ViewHolder) convertView.getTag();
        }
        final MarketListBean.DataBean.ItemBean bean=mListItems.get(position);
        MarketListBean.DataBean.ItemBean.CVoucherBean mCVoucherBean=bean.getCVoucher();
        MarketListBean.DataBean.ItemBean.CActionBean mCActionBean=bean.getCAction();
        holder.tv_market_title.setText(mCActionBean.getAction_name());
        // The label is followed by the start and end times joined by a hyphen, as 活动时间:start-end.
        holder.tv_market_time.setText("活动时间:"+mCVoucherBean.getStart_time()+"-"+mCVoucherBean.getEnd_time());
        // Joining with an empty string turns the count into text before it reaches setText.
        holder.tv_market_huo.setText(""+mCVoucherBean.getCount());
        // The listener is set again on every bind, so a recycled row opens the item now shown in
        // it and not an earlier one.
        holder.img_market.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeated quick taps are ignored, so one tap opens one dialog.
                if(!CommonUtils.isFastDoubleClick()){
                    MarketDialogFragment mMarketDialogFragment=MarketDialogFragment.getInstance();
                    // The item is given to the dialog before show, so the dialog has data when it
                    // appears.
                    mMarketDialogFragment.setItemBean(bean);
                    mMarketDialogFragment.show(activity);
                }
            }
        });
        return convertView;
    }
    class ViewHolder{
        ImageView img_market;
        TextView tv_market_title,tv_market_time,tv_market_huo;
    }

}
