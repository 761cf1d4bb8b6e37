/*
 * Lists placed orders on the order-taking screen, one row per OrderPutInfo, with the total dish
 * count, a seat or tag label and a formatted order time. Each row is tinted orange when the owning
 * ListView marks it checked and white otherwise. The host supplies data through setData. It can
 * turn on setRefreshItemChecked so later redraws of existing rows only recolor them through
 * updateItemChecked instead of reparsing and rebinding. A full bind parses the row's goods from
 * the JSON string held in the order and sums them with getTotalDishesNum.
 */
package com.bellator.haowawang.adapter.snack;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bellator.haowawang.R;
import com.bellator.haowawang.activity.home.snack.SnackOrderGetActivity;
import com.bellator.haowawang.data.goods.GoodsOrderInfo;
import com.bellator.haowawang.data.snack.OrderPutInfo;
import com.bellator.haowawang.util.FastJsonUtil;
import com.bellator.haowawang.util.LogUtil;
import com.bellator.haowawang.util.StringUtils;
import com.bellator.haowawang.util.TimeUtils;

import java.util.List;

/**
 * 点餐的界面的适配器
 */
public class SnackOrderPutAdapter extends BaseAdapter {

    private String tag = "SnackOrderPutAdapter";
    private SnackOrderGetActivity activity;
    private ListView mListview;
    private List<OrderPutInfo> mOrderPutInfos;
    /**
     * When this is true, getView skips all text binding for recycled rows and only recolors the row
     * by its checked state.
     */
    private boolean isRefreshItemChecked;

    public void setRefreshItemChecked(boolean isRefreshItemChecked) {
        this.isRefreshItemChecked = isRefreshItemChecked;
    }

    public void setData(List<OrderPutInfo> mOrderPutInfos) {
        this.mOrderPutInfos = mOrderPutInfos;
    }

    public SnackOrderPutAdapter(SnackOrderGetActivity activity, ListView listview) {
        this.activity = activity;
        this.mListview = listview;
    }

    @Override
    public int getCount() {
        return mOrderPutInfos == null ? 0 : mOrderPutInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return mOrderPutInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A full bind runs when the flag is off or there is no view to reuse; a newly inflated
        // view has no text yet, so it is always bound.
        if (!isRefreshItemChecked || convertView == null) {
            OrderPutInfo mOrderPutInfo = mOrderPutInfos.get(position);
            String goods_json = mOrderPutInfo.getGoods_list_json();
            // The goods list is parsed again on every full bind rather than cached, so this cost
            // repeats each time the row is drawn.
            List<GoodsOrderInfo> mGoodsOrderInfos = FastJsonUtil.list(goods_json, GoodsOrderInfo.class);
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(activity).inflate(R.layout.adapter_orderput_item, null);
                holder.orderpt_dish_num = (TextView) convertView.findViewById(R.id.orderpt_dish_num);//菜品数量
                holder.orderpt_name = (TextView) convertView.findViewById(R.id.orderpt_name);//菜品名称
                holder.orderpt_time = (TextView) convertView.findViewById(R.id.orderpt_time);//点餐时间
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // getTotalDishesNum runs twice per bind, once for the log and once for the text.
            LogUtil.d(tag, "totalNum:" + getTotalDishesNum(mGoodsOrderInfos));
            holder.orderpt_dish_num.setText(getTotalDishesNum(mGoodsOrderInfos));
            // The order type picks the prefix put before the name; a type matching neither string
            // leaves the name text a reused view already had.
            if ("order_type_mark".equals(mOrderPutInfo.getType())) {
                holder.orderpt_name.setText("牌号" + mOrderPutInfo.getName());
            } else if ("order_type_seat".equals(mOrderPutInfo.getType())) {
                holder.orderpt_name.setText("座号" + mOrderPutInfo.getName());
            }
            // The stored order time is converted by TimeUtils.getTime and the result formatted by
            // StringUtils.friendly_time4 for display.
            holder.orderpt_time.setText(StringUtils.friendly_time4(TimeUtils.getTime(mOrderPutInfo.getOrder_put_time())));
        }
        // Recoloring runs on every call, including the skipped-bind path, so the highlight always
        // follows mListview.isItemChecked for this position.
        updateItemChecked(convertView, mListview.isItemChecked(position));
        return convertView;
    }

    /**
     * 获得所有菜品的总量，需要加上份数
     *
     * @param mGoodsOrderInfos
     * @return
     */
    private String getTotalDishesNum(List<GoodsOrderInfo> mGoodsOrderInfos) {
        // Sums each line's getNum so multiple portions count, e.g. lines with 3 and 4 give "7".
        // Totals above 99 show "99+" (120 gives "99+", exactly 99 gives "99"), and an empty list
        // gives "0".
        int total = 0;
        String totalText;
        for (GoodsOrderInfo mGoodsOrderInfo : mGoodsOrderInfos) {
            total += mGoodsOrderInfo.getNum();
        }
        if (total > 99) {
            totalText = "99+";
        } else {
            totalText = total + "";
        }
        return totalText;
    }

    class ViewHolder {
        private TextView orderpt_dish_num;
        private TextView orderpt_name;
        private TextView orderpt_time;
    }

    /**
     * A null view is ignored; otherwise the background is set from the checked flag, with colors
     * read from resources on each call.
     */
    public void updateItemChecked(View view, boolean isChecked) {
        if (view != null) {
            if (isChecked) {
                view.setBackgroundColor(activity.getResources().getColor(R.color.no27_orange));
            } else {
                view.setBackgroundColor(activity.getResources().getColor(R.color.no7_white));
            }
        }
    }
}
