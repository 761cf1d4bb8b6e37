/*
 * Backs the cart's outer list. Each row is one category group, given as an inner list of
 * GoodsOrderInfo, and shows the category name, a portion count and a nested ShopCartGoodsAdapter
 * for that group. The nested adapter gets this adapter and the activity. After a deletion it calls
 * removeEmptyCategory and notifyDataSetChanged here. setGoodsOrderInfoList must be called before
 * rows are drawn, and the inner lists are passed to the child adapters by reference, so removals
 * there change this data too.
 */
package com.bellator.haowawang.adapter.el_men;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bellator.haowawang.R;
import com.bellator.haowawang.activity.home.el_men.ShopCartActivity;
import com.bellator.haowawang.data.goods.GoodsOrderInfo;
import com.bellator.haowawang.view.CustomListView;

import java.util.List;

/**
 * 点餐Activity中购物车里面的按分类显示的adapter
 */
public class ShopCartAdapter extends BaseAdapter{

    private String TAG = "ShopCartAdapter";
    private ShopCartActivity context;


    public ShopCartAdapter(Activity context) {
        // The constructor requires a ShopCartActivity. Passing any other Activity throws a
        // ClassCastException here.
        this.context = (ShopCartActivity) context;
    }

    /**被选择的备选商品列表数据，每种商品类型，一个集合里面。每个对象是一个备选商品*/
    private List<List<GoodsOrderInfo>> goodsOrderInfoList;


    public List<List<GoodsOrderInfo>> getGoodsOrderInfoList() {
        return goodsOrderInfoList;
    }

    public void setGoodsOrderInfoList(List<List<GoodsOrderInfo>> goodsOrderInfoList) {
        this.goodsOrderInfoList = goodsOrderInfoList;
    }

    @Override
    public int getCount() {

        // A list that has not been set yet shows as an empty list instead of throwing.
        return (goodsOrderInfoList == null) ? 0 : goodsOrderInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        // There is no null check here. The list widget only asks for positions below getCount.
        return goodsOrderInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // This is the category group for this row, and the same list object is later handed to the
        // child adapter.
        final List<GoodsOrderInfo> mGoodsOrderInfos = goodsOrderInfoList.get(position);

        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_goods_list_item, null);
            holder = new ViewHolder();
            holder.tv_goods_category = (TextView) convertView.findViewById(R.id.tv_goods_type);
            holder.tv_category_num = (TextView) convertView.findViewById(R.id.tv_goods_num);
            holder.lv_shopcart_goods = (CustomListView) convertView.findViewById(R.id.lv_shopcart_goods);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The category name comes from the group's first entry. An empty group keeps whatever text
        // the recycled row showed before.
        if (mGoodsOrderInfos.size()>0){
            holder.tv_goods_category.setText(mGoodsOrderInfos.get(0).getGoodsInfo().getGoodsTypeInfo().getCategoryName());
        }
        // Each weighed item counts as one portion whatever its weight, and every other item adds
        // its getNum. For example, one weighed item plus a normal item with num 3 gives "4份".
        int categorry_goodsnum = 0;
        for(GoodsOrderInfo mGoodsOrderInfo:mGoodsOrderInfos){
            if ("is_weight".equals(mGoodsOrderInfo.getGoodsInfo().getGoods_type())) {
                categorry_goodsnum ++ ;
            } else {
                categorry_goodsnum += mGoodsOrderInfo.getNum();
            }
        }
        holder.tv_category_num.setText(categorry_goodsnum+"份");

        // A new child adapter is built on every getView. The row position is passed as its
        // categoryId, so the index the child later removes matches this row's place in
        // goodsOrderInfoList.
        ShopCartGoodsAdapter mGoodsAdapter = new ShopCartGoodsAdapter(context,position);
        mGoodsAdapter.setmShopCartAdapter(this);
        mGoodsAdapter.setActivity(context);
        mGoodsAdapter.setGoodsTypeSelected(mGoodsOrderInfos);
        holder.lv_shopcart_goods.setAdapter(mGoodsAdapter);

        return convertView;
    }

    /**
     * index is a position in the outer list. Removing it shifts every later category down by one.
     */
    public void removeEmptyCategory(int index){
        goodsOrderInfoList.remove(index);
    }

    /**
     * This method has an empty body and does nothing when called.
     */
    public void refreshCategoryNum(){
    }


    class ViewHolder{
        private TextView tv_goods_category;//商品大类名
        private TextView tv_category_num;//商品大类数量
        private CustomListView lv_shopcart_goods;
    }

}
