/*
 * Lists the goods of a takeout order detail. Each COrderGoodBeanX supplies a name and unit from
 * its CGood part, and a quantity and price from its COrderGood part. The list is set through
 * setList and read back through getList, and a null list shows no rows. Rows are reused through a
 * ViewHolder kept in the view's tag.
 */
package com.bellator.haowawang.adapter.takeout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bellator.haowawang.R;
import com.bellator.haowawang.data.takeout.TakeOutDetail;

import java.util.List;

public class TakeOutGoodsAdapter extends BaseAdapter {


    private Context mContext;
    private LayoutInflater mLayoutInflater;

    private List<TakeOutDetail.DataBean.COrderGoodBeanX> list;

    public TakeOutGoodsAdapter(Context context) {
        mContext = context;
        // The inflater is created once here and reused for every new row.
        mLayoutInflater = LayoutInflater.from(mContext);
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

        // The item is fetched before the view is prepared; getView is only called for positions
        // below getCount, so the list is non-null here.
        TakeOutDetail.DataBean.COrderGoodBeanX mCOrderGoodBeanX = list.get(position);
        ViewHolder holder;

        // A new row caches its three TextViews in a holder; a reused row reads the holder back
        // instead of looking them up again.
        if (convertView==null) {
            holder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.takeout_dishitem_layout,null);
            holder.takeout_dish_name = (TextView) convertView.findViewById(R.id.takeout_dish_name);
            holder.takeout_dish_num = (TextView) convertView.findViewById(R.id.takeout_dish_num);
            holder.takeout_dish_price = (TextView) convertView.findViewById(R.id.takeout_dish_price);

            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Name and unit come from the goods part, quantity and price from the order-line part.
        TakeOutDetail.DataBean.COrderGoodBeanX.CGoodBean mCGoodBean = mCOrderGoodBeanX.getCGood();
        TakeOutDetail.DataBean.COrderGoodBeanX.COrderGoodBean mCOrderGoodBean = mCOrderGoodBeanX.getCOrderGood();

        holder.takeout_dish_name.setText(mCGoodBean.getName());
        // For example, quantity 2, price 15 and unit "box" show "*2" and "￥15/box".
        holder.takeout_dish_num.setText("*"+mCOrderGoodBean.getGoods_num());
        holder.takeout_dish_price.setText("￥"+mCOrderGoodBean.getPrice()+"/"+mCGoodBean.getUnit());

        return convertView;

    }

    public List<TakeOutDetail.DataBean.COrderGoodBeanX> getList() {
        return list;
    }

    public void setList(List<TakeOutDetail.DataBean.COrderGoodBeanX> list) {
        this.list = list;
    }

    class ViewHolder{
        TextView takeout_dish_num;
        TextView takeout_dish_name;
        TextView takeout_dish_price;
    }
}
