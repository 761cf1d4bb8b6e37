/*
 * Lists the goods of one checkout order, showing the unit price at two decimals with the unit,
 * then either a weight or a count. Goods whose type is is_weight, in any letter case, show *weight
 * and a 重 prefix on the name; other goods show *count and, when given free, a red 赠 prefix.
 * Attribute and remark lines appear only when they hold text, their shared container hides when
 * both are empty, and the divider hides on the last row. The list is kept by reference and setData
 * does not redraw.
 */
package com.bellator.haowawang.adapter.checkout;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bellator.haowawang.R;
import com.bellator.haowawang.activity.home.checkout.CheckOutActivity;
import com.bellator.haowawang.data.checkout.CheckOutGoodsInfo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 结账商品列表适配器
 */
public class CheckOutGoodsAdapter extends BaseAdapter {
    CheckOutActivity context;
    private List<CheckOutGoodsInfo> data = new ArrayList<CheckOutGoodsInfo>();
    
    public CheckOutGoodsAdapter(CheckOutActivity context, List<CheckOutGoodsInfo> data) {
        this.context = context;
        this.data=data;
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
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_order_item, null);
			ViewHolder holder = new ViewHolder();
			holder.tv_goods_name = (TextView) convertView.findViewById(R.id.tv_goods_name);
			holder.tv_goods_price = (TextView) convertView.findViewById(R.id.tv_goods_price);
			holder.tv_goods_num = (TextView) convertView.findViewById(R.id.tv_order_num);
			holder.tv_weight_num = (TextView) convertView.findViewById(R.id.tv_weight_num);
			holder.tv_attr = (TextView) convertView.findViewById(R.id.tv_attr);
			holder.tv_mark = (TextView) convertView.findViewById(R.id.tv_mark);
			holder.ll_attr = (LinearLayout) convertView.findViewById(R.id.ll_attr);
			holder.v_line = convertView.findViewById(R.id.v_line);
			convertView.setTag(holder);
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();

		// The double price is rounded half up to two places, so 12.5 shows as ￥12.50 followed by a
		// slash and the unit.
		BigDecimal bd = new BigDecimal(data.get(position).getcOrderGood().getPrice()).setScale(2, BigDecimal.ROUND_HALF_UP);
		holder.tv_goods_price.setText("￥"+bd+"/"+data.get(position).getGoodsInfo().getUnit());
		if("is_weight".equalsIgnoreCase(data.get(position).getcOrderGood().getGoods_type())) {
			holder.tv_goods_num.setVisibility(View.GONE);
			holder.tv_weight_num.setVisibility(View.VISIBLE);
			double weight = data.get(position).getcOrderGood().getWeight();//称重的重量
			holder.tv_weight_num.setText("*" + weight);
			/** 如果为0则是红色失败 */
			if (weight == 0) {
				// The weight number turns red only for exactly 0, while the prefix below is red
				// for any weight at or below 0, so a negative weight shows a gray number beside a
				// red prefix.
				holder.tv_weight_num.setTextColor(Color.RED);
			} else {
				holder.tv_weight_num.setTextColor(context.getResources().getColor(R.color.no12_gray));
			}

			String str = "重 " + data.get(position).getGoodsInfo().getName();
			SpannableStringBuilder builder = null;


			if (data.get(position).getcOrderGood().getWeight()<=0){
				builder = new SpannableStringBuilder(str);
				ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
				// The span covers just index 0, the single prefix character, and the rest of the
				// name keeps the default color.
				builder.setSpan(redSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			} else {
				builder = new SpannableStringBuilder(str);
				ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.GREEN);
				builder.setSpan(redSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			}

			holder.tv_goods_name.setText(builder);




		} else {
			// Both visibilities are set in each branch because a recycled row may come from the
			// other kind of goods.
			holder.tv_weight_num.setVisibility(View.GONE);
			holder.tv_goods_num.setVisibility(View.VISIBLE);
			holder.tv_goods_num.setText("*"+data.get(position).getcOrderGood().getGoods_num());
			if(!data.get(position).getcOrderGood().getIs_give()){
				holder.tv_goods_name.setText(data.get(position).getGoodsInfo().getName());
			} else {
				String str = "赠 " + data.get(position).getGoodsInfo().getName();
				SpannableStringBuilder builder = new SpannableStringBuilder(str);
				ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
				builder.setSpan(redSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				holder.tv_goods_name.setText(builder);
			}
		}

		// Literal null text is treated like an empty attribute, both here and again when deciding
		// the container below.
		String attrString = data.get(position).getAttrInfo().getAttr_name();
		//规格属性（加大）
        if (!TextUtils.isEmpty(attrString) && !"null".equals(attrString)) {
			holder.tv_attr.setVisibility(View.VISIBLE);
			holder.tv_attr.setText(attrString);
		} else {
			holder.tv_attr.setVisibility(View.GONE);
		}

		String remark = data.get(position).getcOrderGood().getRemark();
		String goodsMark = data.get(position).getcOrderGood().getMark();
		// A JSON null arrives as the text "null" and is left out.
		String mark = ("null".equals(remark) ? "" : remark)+","+("null".equals(goodsMark) ? "" : goodsMark);
		//备注属性（不要葱、不要辣）
		if(TextUtils.isEmpty(mark)) holder.tv_mark.setVisibility(View.GONE);
		else {
			//去掉字符串前和后的逗号
			if(mark.startsWith(",")) mark = mark.substring(1, mark.length());
			// Only one comma is cut from each end. A remark of null text and a mark of 不要辣 give
			// ,不要辣 and then 不要辣, while two empty parts give a lone comma that the first cut
			// empties.
			if(mark.endsWith(",")) mark = mark.substring(0, mark.length()-1);
			// After trimming, the mark can be empty even though the joined text never is, so the
			// remark line's visibility is decided here.
			if(TextUtils.isEmpty(mark)){
				holder.tv_mark.setVisibility(View.GONE);
			} else {
				holder.tv_mark.setVisibility(View.VISIBLE);
				holder.tv_mark.setText(mark);
			}
		}

		//判断该项下面是否有属性和备注
		if(TextUtils.isEmpty(attrString) || "null".equals(attrString)){
			// This reads the trimmed mark, so a row with no attribute and only separators left is
			// hidden entirely.
			if(TextUtils.isEmpty(mark)){  // 既没有属性，也没有备注
				holder.ll_attr.setVisibility(View.GONE);
			} else {   // 有备注
				holder.ll_attr.setVisibility(View.VISIBLE);
			}
		} else {   // 有属性
			holder.ll_attr.setVisibility(View.VISIBLE);
		}

		//根据条目个数设置线的显示
		if(data.size() == position+1){
			// With 3 goods, position 2 is the last row and drops the divider.
			holder.v_line.setVisibility(View.GONE);
		} else {
			holder.v_line.setVisibility(View.VISIBLE);
		}


        return convertView;
    }
    
    public List<CheckOutGoodsInfo> getData() {
        return data;
    }
    
    public void setData(List<CheckOutGoodsInfo> data) {
        // Assigns only; the caller has to redraw the list.
        this.data = data;
    }
    
    class ViewHolder {
	    TextView tv_goods_name;
	    TextView tv_goods_price;
	    TextView tv_goods_num; // order_num
		public TextView tv_weight_num;
	    TextView tv_attr; // 规格属性
	    TextView tv_mark; // 备注  // (不要葱、不要辣椒等)
	    LinearLayout ll_attr;
	    View v_line;
	}
    
    
}
