/*
 * Builds one checkout card per CheckOutOrderInfo showing the seat, order number, total portions,
 * amount including the service fee, room minimum charge, start and end times, a nested goods list
 * shown through CheckOutGoodsAdapter, and how long the meal lasted. Both time fields are text in
 * the pattern yyyy-MM-dd HH:mm:ss. dateFormat rewrites them as MM/dd HH:mm, stringToLong turns
 * them into epoch milliseconds, and getTime turns the end-minus-start difference into hours and
 * minutes. setData replaces the orders and redraws at once.
 */
package com.bellator.haowawang.adapter.checkout;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bellator.haowawang.R;
import com.bellator.haowawang.activity.home.checkout.CheckOutActivity;
import com.bellator.haowawang.data.checkout.CheckOutOrderInfo;
import com.bellator.haowawang.util.MathUtil;
import com.bellator.haowawang.view.CustomListView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CheckOutAdapter extends BaseAdapter{
    CheckOutActivity context;
    /**
     * Starts as an empty list, so the count is 0 before setData; setData can still set null, which
     * getCount treats as 0.
     */
    private List<CheckOutOrderInfo> data = new ArrayList<CheckOutOrderInfo>(); // orders
	public CheckOutAdapter(CheckOutActivity context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return getData() == null ? 0 : getData().size();
	}

	@Override
	public Object getItem(int position) {
		return getData() == null ? null : getData().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_checkout_item, null);
			ViewHolder holder = new ViewHolder();
			holder.tv_seat = (TextView) convertView.findViewById(R.id.tv_seat); // 座位
			holder.lv_checkout_goods = (CustomListView) convertView.findViewById(R.id.lv_checkout_goods); // 商品列表
			holder.tv_consume_count = (TextView) convertView.findViewById(R.id.tv_consume_count); //消费份数
			holder.tv_consume_money = (TextView) convertView.findViewById(R.id.tv_consume_money); // 消费金额（货品价格+服务费）
			holder.tv_min_consume = (TextView) convertView.findViewById(R.id.tv_min_consume); // 最低消费
			holder.tv_consume_date = (TextView) convertView.findViewById(R.id.tv_consume_date); // 消费时间
			holder.tv_consume_time = (TextView) convertView.findViewById(R.id.tv_consume_time); //就餐时间
			holder.tv_service_price = (TextView) convertView.findViewById(R.id.tv_service_price); //服务费
			holder.tv_order_no = (TextView) convertView.findViewById(R.id.tv_order_no); //订单号
			convertView.setTag(holder);
		}
        // Read once up front and used both for the service fee row's visibility and for its label.
        double service_price = getData().get(position).getService_price();
		ViewHolder holder = (ViewHolder) convertView.getTag();
		//座位号
		holder.tv_seat.setText(getData().get(position).getSeatTypeName()+getData().get(position).getSeat_no());
		// 订单号
		holder.tv_order_no.setText("订单号:"+getData().get(position).getOrder_sn());
		//消费份数
		int num = 0;
		// Portions are the goods counts summed after each one is cast to int, so counts 2 and 3
		// show as 5份 and any fraction is dropped per item. Each bind also builds a new
		// CheckOutGoodsAdapter for the nested list.
		for(int i=0; i< data.get(position).getList().size(); i++){
			num = num + (int) data.get(position).getList().get(i).getcOrderGood().getGoods_num();
		}
		holder.tv_consume_count.setText(num+"份");
		// 消费金额（总金额+服务费）
		holder.tv_consume_money.setText("￥"+ MathUtil.getBigDecimalScale(getData().get(position).getTotle_price()+getData().get(position).getService_price(),2));
		//最低消费
		holder.tv_min_consume.setText("房间最低消费："+getData().get(position).getMincharge()+"元");
		// 消费时间
		holder.tv_consume_date.setText("开台："+dateFormat(data.get(position).getStart_time())+" - 结束："+dateFormat(data.get(position).getCheck_time()));
		// 商品列表
		holder.lv_checkout_goods.setAdapter(new CheckOutGoodsAdapter(context, data.get(position).getList()));
		// 就餐时间
		holder.tv_consume_time.setText("就餐："+getTime(stringToLong(data.get(position).getCheck_time()),stringToLong(data.get(position).getStart_time())));
        // NaN needs its own test because NaN <= 0 is false. Zero, negative or NaN fees hide the
        // row, but its text is still set below.
        if (service_price <= 0 || Double.isNaN(service_price)){

			holder.tv_service_price.setVisibility(View.GONE);
		} else {
			holder.tv_service_price.setVisibility(View.VISIBLE);
		}
        holder.tv_service_price.setText("服务费:"+service_price+"元");
		return convertView;
	}

	class ViewHolder {
		TextView tv_seat; // 座位
		CustomListView lv_checkout_goods; // 商品列表
		TextView tv_consume_count; //消费份数
		TextView tv_consume_money; // 消费金额（货品价格+服务费）
		TextView tv_min_consume; // 最低消费
		TextView tv_consume_date; // 消费时间
		TextView tv_consume_time;
        TextView tv_service_price; // 服务费
		TextView tv_order_no; //订单号
	}

	public List<CheckOutOrderInfo> getData() {
		return data;
	}

	public void setData(List<CheckOutOrderInfo> data) {
		this.data = data;
		notifyDataSetChanged();
	}

	/**
	 * Any parse failure, null input included, is caught and gives an empty string instead of a
	 * date.
	 */
	public String dateFormat(String time) {
		// 输入日期的格式
		DateFormat from_type = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// 输出日期的格式
		DateFormat to_type = new SimpleDateFormat("MM/dd HH:mm");
		String strTime = time;	
		Date date = null;
		try {
			date = from_type.parse(strTime);
			System.out.println(date);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (date == null) return "";
		return to_type.format(date);
	}
	
	/**
	 * Returns 0 when the text cannot be parsed, and getTime then uses that 0 as is.
	 */
	public long stringToLong(String strTime){
		// 输入日期的格式
		DateFormat from_type = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");	
		Date date = null;
		try {
			date = from_type.parse(strTime);
			System.out.println(date);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(date != null) return date.getTime();
		else return 0;
	}
	
	/**
	 * 得到两个时间的间隔时间
	 */
	public String getTime(long time1, long time2) {
		long between = 0;
		// Seconds and leftover milliseconds are dropped: a gap of 9,000,000 ms is 9000 s, or 150
		// min, which is 2 hours and 30 minutes and gives 2小时30分钟, while a gap under an hour shows
		// only minutes.
		between = (time1-time2)/1000;//除以1000是为了转换成秒
		long min = between / 60;
		long hour = min / 60;
		long min2 = min - hour*60;
		if(hour>0) return hour+"小时" +min2+"分钟";
		else return min2+"分钟";
	}

}
